/*
 * Holds two strings for a question's header, each starting as "" with a plain getter and setter.
 */
package com.rentefen.exam.singlesel.model;

public class SubjectHeadModel {
	String Part;
	String Rem;

	public SubjectHeadModel(){
		Part = "";
		Rem = "";
	}
	public String getPart() {
		return Part;
	}

	public void setPart(String part) {
		Part = part;
	}


	public String getRem() {
		return Rem;
	}

	public void setRem(String rem) {
		Rem = rem;
	}

}
