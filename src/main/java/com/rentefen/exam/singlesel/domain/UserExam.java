/*
 * Mutable record for one user's profile and progress, with one public field per column of the user
 * table. The constructor sets every String to "" and every int to 0, so a record that was never
 * filled has no nulls.
 */
package com.rentefen.exam.singlesel.domain;

public class UserExam{
	public String username;
	public String userpwd;
	public int numcoins;
	public int numbuy;
	public int numlevels;
	public String pentagon;
	public String stars;
	public String doneno;
	
	public String gfId;
	public String facePic;
	public String trueName;
	public String engName;
	public int iSex;
	public String school;
	public String training;
	public String tel;
	
	public UserExam(){
		username="";
		userpwd ="";
		numcoins =0;
		numbuy = 0;
		numlevels = 0;
		pentagon ="";
		stars = "";
		doneno ="";
		
		gfId = "";
		facePic = "";
		trueName = "";
		engName = "";
		iSex =0;
		school = "";
		training = "";
		tel = "";

	}
	
}
