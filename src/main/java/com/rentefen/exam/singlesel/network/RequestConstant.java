/*
 * Builds each server endpoint URL by joining Config.WEB_DOMAIN with a fixed path. Most paths sit
 * under /v1 and are grouped by area, such as auth, basic, user, find, friend, message and upload.
 */
package com.rentefen.exam.singlesel.network;

import com.rentefen.exam.singlesel.config.Config;

/**
 * 请求参数常量
 * 
 */
public class RequestConstant {

	/**
	 * The login, logout, set-password, get-code, auto-login and register paths all share the
	 * /v1/auth prefix.
	 */
	public static final String getLogoutUrl() {
		return Config.WEB_DOMAIN + "/v1/auth/logout";
	}
	
	public static final String getLoginUrl() {
		return Config.WEB_DOMAIN + "/v1/auth/login";
	}

	public static final String getSetPassUrl() {
		return Config.WEB_DOMAIN + "/v1/auth/setpass";
	}
	
	/**
	 * The public key and handshake endpoints live under /v1/basic, beside the phone area code
	 * list.
	 */
	public static final String getPublickeyUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/pubkey";
	}
	
	public static final String getHandShakeUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/handshake";
	}
	
	public static final String getCountryCodesUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/phonearea";
	}
	
	public static final String getGetCodesUrl() {
		return Config.WEB_DOMAIN + "/v1/auth/getcode";
	}

	public static final String getAutoLoginUrl() {
		return Config.WEB_DOMAIN + "/v1/auth/autologin";
	}
	
	public static final String getRankUrl() {
		return Config.WEB_DOMAIN + "/v1/user/rank";
	}
	
	/**
	 * The player list and player count share /v1/find/player; the friend recommend list and count
	 * do the same under /v1/friend/recommend.
	 */
	public static final String getFindListUrl() {
		return Config.WEB_DOMAIN + "/v1/find/player/list";
	}
	
	public static final String getFindNumUrl() {
		return Config.WEB_DOMAIN + "/v1/find/player/num";
	}
	
	public static final String getFriendRequestUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/request";
	}

	public static final String getRecommendNumUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/recommend/num";
	}
	
	public static final String getRecommendListUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/recommend/list";
	}
	
	public static final String getFriendListUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/list";
	}
	
	/**
	 * The message count uses the activity path while the message list uses the notice path, so the
	 * two do not share a subpath.
	 */
	public static final String getMsgNumUrl() {
		return Config.WEB_DOMAIN+"/v1/message/activity/num";
	}
	
	public static final String getMsgListUrl() {
		return Config.WEB_DOMAIN+"/v1/message/notice/list";
	}
	
	public static final String getUserScoreUrl() {
		return Config.WEB_DOMAIN + "/v1/user/score";
	}
	
	public static final String getUploadFaceUrl() {
		return Config.WEB_DOMAIN + "/v1/upload/face";
	}
	
	public static final String getRegisterUrl() {
		return Config.WEB_DOMAIN + "/v1/auth/register";
	}
	
	public static final String getFriendConfirmUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/confirm";
	}
	
	public static final String getUserInfoUrl() {
		return Config.WEB_DOMAIN + "/v1/user/info";
	}
	
	public static final String getUserUpdateUrl() {
		return Config.WEB_DOMAIN + "/v1/user/update";
	}
	
	/**
	 * Contact upload and contact list share the /v1/friend/contact prefix, next to the delete,
	 * neglect, confirm and request friend actions.
	 */
	public static final String getContactUploadUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/contact/upload";
	}
	
	public static final String getContactListUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/contact/list";
	}
	
	public static final String getFriendDeleteUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/delete";
	}
	
	public static final String getFriendNeglectUrl() {
		return Config.WEB_DOMAIN + "/v1/friend/neglect";
	}
	
	/**
	 * This is the only getter that takes an argument and the only path outside /v1. The id is
	 * appended as given, with no encoding; for example, id 12 yields WEB_DOMAIN +
	 * /notice/index/id/12.
	 */
	public static final String getNoticeUrl(String id) {
		return Config.WEB_DOMAIN+"/notice/index/id/"+id;
	}
	
}
