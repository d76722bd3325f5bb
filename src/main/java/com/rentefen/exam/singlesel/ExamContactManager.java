/*
 * Posts a friend request to the app server and turns the JSON reply into success or an exception.
 * The four values go into one form body, HttpConnecter.post sends it to the URL from
 * RequestConstant, and JsonUtils turns the reply into a map.
 */
package com.rentefen.exam.singlesel;

import com.rentefen.exam.singlesel.network.HttpConnecter;
import com.rentefen.exam.singlesel.network.RequestConstant;
import com.rentefen.exam.singlesel.util.EncoderUtil;
import com.rentefen.exam.singlesel.util.JsonUtils;

import java.util.Map;

/**
 * Friend requests through the app's own server.
 */
public class ExamContactManager {
	private static ExamContactManager instance = new ExamContactManager();

	public static ExamContactManager getInstance() {
		return instance;
	}

	/**
	 * Sends the request; a refused or failed one throws with the server's message.
	 */
	public void addNewFriend(String myId, String myName, String friendId, String friendName) throws Exception {
		String postStr = "myid=" + EncoderUtil.encode(myId) + "&myname=" + EncoderUtil.encode(myName)
				+ "&friendid=" + EncoderUtil.encode(friendId) + "&friendname=" + EncoderUtil.encode(friendName);
		Map<?, ?> map = JsonUtils.bindDataToMap(HttpConnecter.post(RequestConstant.getFriendRequestUrl(), postStr));
		// A reply that cannot be bound to a map throws with an empty message.
		if (map == null) {
			throw new Exception("");
		}
		// Succeeds only when "code" is exactly the string "0". Any other value, or no code at all,
		// throws with "msg".
		if (!"0".equals(map.get("code"))) {
			throw new Exception((String) map.get("msg"));
		}
	}
}
