/*
 * Record for a post summary; strings start empty and numbers at 0.
 */
package com.rentefen.exam.singlesel.model;

public class BbsIntroduceModel {
	public BbsIntroduceModel() {
		bbsid = 0;
		title ="";
		author = "";
		addtime = "";
		content = "";
		commentnum = 0;
	}
	public int bbsid;
	public String title;
	public String author;
	public String addtime;
	public String content;
	public int commentnum;
}
