/*
 * Holds app-wide settings in static fields: some, such as the server domain, device id and token,
 * can be reassigned at run time and are read by any class, while others are fixed file paths, type
 * tags and a broadcast action name. The cache-path helpers build a package-specific cache
 * directory path under external storage.
 */
package com.rentefen.exam.singlesel.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Config {
	public static String WEB_DOMAIN = "http://api.exam.example";
	public static String APP_ID = "YOUR_APP_ID";
	public static String DEVICE_ID = "";
	public static String RANDOM_KEY = "";
	public static String TOKEN = "";
	
	public static final String FILE_SEPARATOR = "###";
	/**
	 * Read once, when the class is first loaded, so every path derived below is based on that
	 * directory.
	 */
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, "examdemo/exam");
	
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "screenshot");
	public static boolean showDebugLog = true;

	public static final String TYPE_NORMAL = "TYPE_NORMAL";

	public static final String TYPE_SEE_ANS = "TYPE_SEE_ANS";

	public static final String TYPE_ERROR = "TYPE_ERROR";
	public static final long ERROR_TIME = 10000;

	public static final String BROADCAST_UPDATE_UI = "GS_BROADCAST_UPDATE_UI";

	/**
	 * A null context yields an empty string instead of throwing; otherwise the call uses the
	 * context's package name.
	 */
	public static String getCachePath(Context context) {
		return context == null ? "" : getCachePath(context.getPackageName());
	}

	/**
	 * Example: package "a.b" gives "<external storage>/Android/data/a.b/cache/", with a trailing
	 * slash; a null package gives "".
	 */
	public static String getCachePath(String packageName) {
		return packageName == null ? "" : new StringBuilder()
				.append(Config.FILE_SDCARD.getAbsolutePath()).append("/Android/data/")
				.append(packageName).append("/cache/").toString();
	}
}
