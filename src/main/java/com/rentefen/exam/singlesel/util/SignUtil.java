/*
 * Builds a signature from the arguments: it joins them in order, appends Config.RANDOM_KEY,
 * lower-cases the result, hashes it with MD5Util.md5 and upper-cases the hash.
 */
package com.rentefen.exam.singlesel.util;

import com.rentefen.exam.singlesel.config.Config;

public class SignUtil
{
	public static String sign(String... strings)
	{
		StringBuffer oriSB = new StringBuffer();
		for (String string : strings)
		{
			oriSB.append(string);
		}
		return MD5Util.md5((oriSB.toString() + Config.RANDOM_KEY).toLowerCase()).toUpperCase();
	}
}
