/*
 * Reads device identifiers from the telephony service and the secure settings, and caches the
 * device ID and Android ID in static fields so later calls skip the system lookup. Calling
 * initImei fills the cache early, so the no-argument getImei can answer without a Context; until
 * then it gives an empty string.
 */
package com.rentefen.exam.singlesel.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

public class IMEIUtil
{
	private static String imei = null;
	private static String android_id = null;

	public static String getImei(Context act)
	{
		// Only a non-null device ID is ever cached. A failure returns empty without caching
		// anything, so the next call tries again.
		if (imei != null)
			return imei;

		try
		{
			TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telMgr.getDeviceId();
			return imei;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static void initImei(Context act)
	{
		getImei(act);
	}

	public static String getImei()
	{
		return imei == null ? "" : imei;
	}

	public static String getAndroidId(Context act)
	{
		if (android_id != null)
			return android_id;

		try
		{
			// Appending "" turns a null setting into the text "null", so once this line runs the
			// cache is never null.
			android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
			return android_id;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获得push的clientId
	 */
	public static String creatPushClientId(Context act)
	{
		String key = getImei(act) + getAndroidId(act);
		// The time-seeded random number below 1000000 makes repeated calls give different ids.
		// Only the first 22 characters of the MD5Util.md5 result are kept.
		Random rm = new Random(System.currentTimeMillis());
		int mark = rm.nextInt(1000000);
		String mkey = MD5Util.md5(key + mark);
		return mkey.substring(0, 22);
	}

	public static String getSimId(Context act)
	{
		String id = "";
		try
		{
			TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			id = telMgr.getSimSerialNumber();
			if (id == null)
				id = "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return id;
	}

	public static String getDeviceIdAndroidId(Context act)
	{
		return getImei(act) + "-" + getAndroidId(act);
	}

}
