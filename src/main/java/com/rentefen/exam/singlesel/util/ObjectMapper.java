/*
 * Converts between JSON text and model objects by reflection. bindJson writes an object's fields
 * as string values, and bindModel creates an instance and passes each top-level key and value
 * string to ModelReflector.setProperty. bindModelList repeats that for each array element, and
 * bindDataToMap pulls err, msg and data into a map. On failure each method logs and returns null
 * instead of throwing.
 */
package com.rentefen.exam.singlesel.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectMapper
{

	public static <T> String bindJson(T model)
	{
		JSONObject mjson = new JSONObject();
		try
		{
			Class clazz = model.getClass();
			// Only fields declared on the runtime class itself are read, not inherited ones. Null
			// values are left out, and every other value becomes its toString text.
			Field[] fields = clazz.getDeclaredFields();
			if (fields != null)
			{
				for (int i = 0; i < fields.length; i++)
				{
					Field f = clazz.getDeclaredField(fields[i].getName());
					f.setAccessible(true);
					Object obj = f.get(model);
					if (obj != null)
						mjson.put(fields[i].getName(), obj.toString() + "");
				}
			}
			return mjson.toString();
		}
		catch (Exception e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static <T> T bindModel(String content, Class<T> cls)
	{
		try
		{
			JSONObject mjson = new JSONObject(content);
			try
			{
				// The class needs a no-argument constructor that newInstance can reach; otherwise
				// the result is null.
				T mt = cls.newInstance();
				Iterator it = mjson.keys();
				while (it.hasNext())
				{
					String key = it.next().toString();
					Object value = mjson.get(key);
					ModelReflector.setProperty(mt, key, value.toString());
				}
				return mt;
			}
			catch (IllegalAccessException e)
			{
				LogDebugger.exception(e.getMessage());
			}
			catch (InstantiationException e)
			{
				LogDebugger.exception(e.getMessage());
			}
		}
		catch (JSONException e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static <T> List<T> bindModelList(String content, Class<T> cls)
	{
		try
		{
			JSONArray mjson = new JSONArray(content);
			List<T> mlist = new ArrayList<T>();
			for (int i = 0; i < mjson.length(); i++)
			{
				// Elements that fail to bind are skipped, so the list can be shorter than the
				// array.
				T mt = bindModel(mjson.get(i).toString(), cls);
				if (mt != null)
					mlist.add(mt);
			}
			return mlist;

		}
		catch (JSONException e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static Map bindDataToMap(String content)
	{
		try
		{
			// 解析返回的json数据
			JSONObject mjson = new JSONObject(content);
			Map<String, String> map = new HashMap<String, String>();
			// err and data are required: if either is missing, getString throws and the method
			// returns null. msg is optional.
			map.put("code", mjson.getString("err"));

			String msg = "";
			try
			{
				msg = mjson.getString("msg");
			}
			catch (Exception e)
			{

			}
			// The method falls back to the message key when StringUtils.isNull holds for msg. If
			// neither key is present, msg keeps its starting value.
			if (StringUtils.isNull(msg))
			{
				try
				{
					msg = mjson.getString("message");
				}
				catch (Exception e)
				{

				}

			}
			map.put("msg", msg);
			map.put("data", mjson.getString("data"));
			return map;
		}
		catch (JSONException e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

}
