package com.rentefen.exam.singlesel;

import com.rentefen.exam.singlesel.network.HttpConnecter;

/**
 * Plain GET requests to the app's servers.
 */
public class ExamUserManager {
	private static ExamUserManager instance = new ExamUserManager();

	public static ExamUserManager getInstance() {
		return instance;
	}

	/**
	 * The reply body as text; type is the caller's request kind and does not change the call.
	 */
	public static String requestHttpData(String url, int type) throws Exception {
		return HttpConnecter.get(url);
	}
}
