/*
 * Wraps Android logging and console output behind Config.showDebugLog. Every method returns with
 * no output when that flag is false or the message is null, and otherwise forwards to Log or
 * System.out.
 */
package com.rentefen.exam.singlesel.util;

import android.util.Log;

import com.rentefen.exam.singlesel.config.Config;

/**
 * 调试显示 
 *
 */
public class LogDebugger
{

	public static void debug(String tag, String info)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		Log.d(tag, info);
	}

	public static void error(String tag, String info)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		Log.e(tag, info);
	}

	public static void info(String tag, String info)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		Log.i(tag, info);

	}

	public static void warn(String tag, String info)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		Log.w(tag, info);
	}

	public static void print(String info)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		// Unlike println, this adds no newline.
		System.out.print(info);
	}

	public static void println(String info)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		System.out.println(info);
	}

	public static void exception(String info)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		// This writes to standard output rather than to the Android log.
		System.out.println(info);
	}

	public static void exception(String info, Exception e)
	{
		if (!Config.showDebugLog)
			return;

		if (info == null)
			return;

		System.out.println(info);
		// The stack trace is printed only when a non-null message gets past both checks.
		e.printStackTrace();
	}

}
