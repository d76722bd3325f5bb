/*
 * Tracks a question's right answer, the chosen answer, two tool-use strings and an error counter.
 * The strings start as "" and the counter at 0.
 */
package com.rentefen.exam.singlesel.model;

public class SubjectResultModel {
	String rightAns;
	String resultAns;
	String used_tool_1;
	String used_tool_2;
	int numErrorDo;
	public SubjectResultModel(){
		rightAns ="";
		resultAns ="";
		used_tool_1 ="";
		used_tool_2 ="";
		numErrorDo =0;
	}
	public String getRightAns() {
		return rightAns;
	}

	public void setRightAns(String rightAns) {
		this.rightAns = rightAns;
	}

	public String getResultAns() {
		return resultAns;
	}

	public void setResultAns(String resultAns) {
		this.resultAns = resultAns;
	}

	public String getUsed_tool_1() {
		return used_tool_1;
	}

	public void setUsed_tool_1(String used_tool_1) {
		this.used_tool_1 = used_tool_1;
	}

	public String getUsed_tool_2() {
		return used_tool_2;
	}

	public void setUsed_tool_2(String used_tool_2) {
		this.used_tool_2 = used_tool_2;
	}

	/**
	 * Each call adds one, so three calls make getErrorNum return 3. No method here resets or
	 * lowers the count.
	 */
	public void setErrorOne(){
		numErrorDo ++;
	}
	
	public int getErrorNum(){
		return numErrorDo;
	}
}
