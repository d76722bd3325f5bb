package com.rentefen.exam.singlesel.model;

/**
 * One "LessonN" entry of the question index: Head holds the star times and NumQ as JSON text,
 * Body the question file names.
 */
public class PartJModel {
	String Head;
	String Body;

	public String getHead() {
		return Head;
	}

	public String getBody() {
		return Body;
	}
}
