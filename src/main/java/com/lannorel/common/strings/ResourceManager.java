/*
 * Static helper around the shared LannorelResourceManager that looks up strings by id and package,
 * optionally for a locale or with one or two MessageFormat arguments. Every lookup yields the
 * empty string instead of null or a LannorelStringException.
 */
package com.lannorel.common.strings;

import com.lannorel.common.context.LocaleInfo;

import java.text.MessageFormat;

public class ResourceManager
{
	/**
	 * Fetched once when the class loads and shared by all calls.
	 */
	private static LannorelResourceManager ResourceMgr = LannorelResourceManager.getInstance();
	
	private static String NULL_STRING = "";
	
	private ResourceManager() {
	}
	
	public static String getString(LannorelStringId stringId)
	{
		String ret;
		try
		{
			ret = ResourceMgr.getString(stringId);
			if (ret == null)
				ret = NULL_STRING;
		}
		catch (LannorelStringException e)
		{
			ret = NULL_STRING;
		}
		
		return ret;
	}
	
	public static String getString(String id, String pkg)
	{
		return getString(new LannorelStringId(id, pkg));
	}
	
	public static String getString(String id, String pkg, LocaleInfo locale)
	{
		return getString(new LannorelStringId(id, pkg), locale);
	}
	
	public static String getString(String id, String pkg, Object arg1)
	{
	   Object[] arguments = new Object[1];
	   arguments[0] = arg1;
	   // The looked-up text serves as the pattern, so an id that fails to resolve formats to the
	   // empty string; arg1 fills placeholder {0}.
	   return MessageFormat.format(getString(id, pkg), arguments);
	}
	
	public static String getString(String id, String pkg, Object arg1, Object arg2)
	{
		Object[] arguments = new Object[2];
		arguments[0] = arg1;
		arguments[1] = arg2;
		return MessageFormat.format(getString(id, pkg), arguments);
	}
	
	public static String getString(LannorelStringId stringId, LocaleInfo locale)
	{
		String ret;
		try
		{
			ret = ResourceMgr.getString(stringId, locale);
			if (ret == null)
				ret = NULL_STRING;
		}
		catch (LannorelStringException e)
		{
			ret = NULL_STRING;
		}
		
		return ret;		
	}
}
