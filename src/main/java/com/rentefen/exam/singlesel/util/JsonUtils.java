/*
 * Holds JSON helpers: the bind methods pass the argument's string form to ObjectMapper, and the
 * lookup methods read the top level of a JSON object with org.json.
 */
package com.rentefen.exam.singlesel.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{
	/**
	 * 获取内部对象
	 */
	public static <T> T bindData(Object object, Class<T> cls)
	{
		// Any object whose toString is JSON text works here, such as a JSONObject or a String.
		return ObjectMapper.bindModel(object.toString(), cls);
	}

	public static <T> List<T> bindDataList(Object object, Class<T> cls)
	{
		return ObjectMapper.bindModelList(object.toString(), cls);
	}

	public static Map bindDataToMap(String content)
	{
		return ObjectMapper.bindDataToMap(content);
	}

	/**
	 * 根据key获取值
	 */
	public static String getValue(String json, String key)
	{
		if (json == null || key == null)
			return null;
		try
		{
			JSONObject mjson = new JSONObject(json);
			Iterator it = mjson.keys();
			while (it.hasNext())
			{
				String name = it.next().toString();
				// Keys match without regard to case, and the first match in iteration order wins.
				// A nested value comes back as JSON text.
				if (name.equalsIgnoreCase(key))
				{
					return mjson.get(name).toString();
				}
			}
		}
		catch (JSONException e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static List<String> getList(String json)
	{
		if (json == null)
			return null;
		// The list is created before parsing, so malformed JSON gives an empty list, while null
		// input gives null.
		List<String> list = new ArrayList<String>();
		try
		{
			JSONObject mjson = new JSONObject(json);
			Iterator it = mjson.keys();
			while (it.hasNext())
			{
				String name = it.next().toString();
				String value = mjson.get(name).toString();
				list.add(value);
			}
		}
		catch (JSONException e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return list;
	}

}
