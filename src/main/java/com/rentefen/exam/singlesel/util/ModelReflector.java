package com.rentefen.exam.singlesel.util;

import java.lang.reflect.Field;

public class ModelReflector
{
	/**
	 * Sets the field named key, on the class or a superclass, from its text. String and int
	 * fields are filled; an unknown key is skipped.
	 */
	public static void setProperty(Object obj, String key, String value)
	{
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass())
		{
			try
			{
				Field f = clazz.getDeclaredField(key);
				f.setAccessible(true);
				Class<?> type = f.getType();
				if (type == int.class || type == Integer.class)
					f.set(obj, Integer.parseInt(value));
				else
					f.set(obj, value);
				return;
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (Exception e)
			{
				LogDebugger.exception(e.getMessage());
				return;
			}
		}
	}
}
