package com.rentefen.exam.singlesel.model;

/**
 * The answer letter (a to d), the explanation and the skill tip of one question.
 */
public class SubjectKeyModel {
	String Ans;
	String Content;
	String Skill;

	public SubjectKeyModel(){
		Ans = "";
		Content = "";
		Skill = "";
	}

	public String getAns() {
		return Ans;
	}

	public String getContent() {
		return Content;
	}

	public String getSkill() {
		return Skill;
	}
}
