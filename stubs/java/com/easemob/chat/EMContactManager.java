package com.easemob.chat;

/**
 * Stand-in for the chat service's contact manager, which is not rebuilt here: a request is
 * accepted and goes nowhere.
 */
public class EMContactManager {
	private static EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addContact(String username, String reason) throws Exception {
	}
}
