package com.rentefen.exam.singlesel.util;

public class StringUtils
{
	/**
	 * null, "" and the text "null" count as empty.
	 */
	public static boolean isNull(String str)
	{
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/**
	 * Milliseconds as minutes and seconds, 65000 gives "01:05".
	 */
	public static String long2Time(long time)
	{
		long sec = time / 1000;
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}
}
