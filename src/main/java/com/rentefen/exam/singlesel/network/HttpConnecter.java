package com.rentefen.exam.singlesel.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP over HttpURLConnection; the reply body comes back as UTF-8 text.
 */
public class HttpConnecter
{
	private static final int TIMEOUT = 15000;

	public static String get(String uri) throws Exception
	{
		return request(uri, "GET", null);
	}

	/**
	 * postStr is sent as a form body.
	 */
	public static String post(String uri, String postStr) throws Exception
	{
		return request(uri, "POST", postStr == null ? "" : postStr);
	}

	private static String request(String uri, String method, String body) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeNonAscii(uri)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		try
		{
			if (body != null)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				bos.write(buffer, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		}
		finally
		{
			conn.disconnect();
		}
	}

	/**
	 * Some callers put unencoded text, such as user names, into URLs; its non-ASCII characters and
	 * spaces are sent as UTF-8 percent escapes, the rest stays as it is.
	 */
	private static String encodeNonAscii(String uri) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : uri.getBytes("UTF-8"))
		{
			if (b < 0 || b == ' ')
				sb.append(String.format("%%%02X", b & 0xff));
			else
				sb.append((char) b);
		}
		return sb.toString();
	}
}
