/*
 * Record pairing a level number with its star count; both start at 0.
 */
package com.rentefen.exam.singlesel.domain;

public class UserExamLevel{
	public int iLevel;
	public int stars;
	
	public UserExamLevel(){
		iLevel =0;
		stars =0;
	}
	
}
