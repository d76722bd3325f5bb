package com.rentefen.exam.singlesel.domain;

/**
 * A friend or a search result; the user* fields are shown as text.
 */
public class User {
	public String username;
	private String nick;
	public String userid;
	public String usersex;
	public String userbirthday;
	public String userschool;
	public String usersign;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
