/*
 * Record for a single comment; all three strings start empty.
 */
package com.rentefen.exam.singlesel.model;

public class BbsCommentModel {

	public BbsCommentModel() {
		content = "";
		author = "";
		addtime = "";
	}

	public String  content;
	public String  author;
	public String  addtime;
	

}
