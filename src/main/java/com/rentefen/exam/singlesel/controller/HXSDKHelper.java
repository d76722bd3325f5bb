package com.rentefen.exam.singlesel.controller;

import android.content.Context;

import com.rentefen.exam.singlesel.util.SPUtil;

/**
 * Keeps who is logged in across starts. The instance is made once by the application.
 */
public class HXSDKHelper {
	private static final String KEY_HXID = "hxid";
	private static HXSDKHelper me = null;
	protected Context appContext = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
		appContext = context;
	}

	/**
	 * The logged-in user name, "" when nobody is logged in.
	 */
	public String getHXId() {
		return SPUtil.getSharedPreferencesValue(appContext, KEY_HXID, "");
	}

	public void setHXId(String hxId) {
		SPUtil.setSharedPreferences(appContext, KEY_HXID, hxId);
	}

	public boolean isLogined() {
		return getHXId().length() > 0;
	}
}
