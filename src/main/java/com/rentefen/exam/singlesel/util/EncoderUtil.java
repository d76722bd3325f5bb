/*
 * URL-encodes a string as UTF-8. Null yields an empty string, and an encoding error returns the
 * input unchanged.
 */
package com.rentefen.exam.singlesel.util;

import java.net.URLEncoder;

public class EncoderUtil {

	public static String encode(String chinese) {
		if (chinese == null) {
			chinese = "";
		}else {
			try {
				chinese = URLEncoder.encode(chinese, "UTF-8");
			} catch (Exception e) {
				LogDebugger.exception(e.getMessage());
			} 
		}	
		return chinese;

	}
}
