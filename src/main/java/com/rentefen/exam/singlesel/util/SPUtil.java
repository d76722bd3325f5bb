/*
 * Saves and reads string values in one private shared preferences file named by NAME.
 */
package com.rentefen.exam.singlesel.util;

import android.content.Context;

/**
 * String values kept in the app's shared preferences.
 */
public class SPUtil
{
	private static final String NAME = "singlesel";

	public static void setSharedPreferences(Context context, String key, String value)
	{
		// commit writes before it returns, so a read right after sees the new value. Its boolean
		// result is ignored.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getSharedPreferencesValue(Context context, String key, String defValue)
	{
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
