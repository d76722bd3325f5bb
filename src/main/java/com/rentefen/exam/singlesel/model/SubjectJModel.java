package com.rentefen.exam.singlesel.model;

/**
 * The "Q" object of a question file, each part kept as JSON text.
 */
public class SubjectJModel {
	String Head;
	String Body;
	String Key;

	public String getHead() {
		return Head;
	}

	public String getBody() {
		return Body;
	}

	public String getKey() {
		return Key;
	}
}
