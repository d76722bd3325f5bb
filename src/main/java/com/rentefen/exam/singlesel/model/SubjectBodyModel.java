/*
 * Holds a question's text and four answer options as strings, with a getter and setter for each
 * one. All five start as "" so a getter never returns null unless a setter is given null.
 */
package com.rentefen.exam.singlesel.model;

public class SubjectBodyModel {
	String Sub;
	String An1;
	String An2;
	String An3;
	String An4;

	public SubjectBodyModel(){
		Sub = "";
		An1 = "";
		An2 = "";
		An3 = "";
		An4 = "";
	}
	public String getSub() {
		return Sub;
	}
	public void setSub(String sub) {
		Sub = sub;
	}
	public String getAn1() {
		return An1;
	}
	public void setAn1(String an1) {
		An1 = an1;
	}
	public String getAn2() {
		return An2;
	}
	public void setAn2(String an2) {
		An2 = an2;
	}
	public String getAn3() {
		return An3;
	}
	public void setAn3(String an3) {
		An3 = an3;
	}
	public String getAn4() {
		return An4;
	}
	public void setAn4(String an4) {
		An4 = an4;
	}
	
	
}
