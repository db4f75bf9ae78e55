/*
 * Caches resolved resource strings in one process-wide map, keyed by base name, package, key and
 * locale suffix. The static synchronized get and put methods serialize all access, and both reject
 * a null key.
 */
package com.lannorel.common.strings;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LannorelStringCache 
{
	private static final String LANNOREL_STRING_CACHE_NAME = "LannorelStringCache";
	protected static Log logger = LogFactory.getLog(LANNOREL_STRING_CACHE_NAME);
	
	private static LannorelStringCache INSTANCE = new LannorelStringCache();
	
	private static HashMap<String, String> map;
	
	private LannorelStringCache()
	{
		logger.trace("Creating LannorelStringCache");
		// Runs once while INSTANCE is initialized, so the static map exists before any get or put.
		map = new HashMap<String, String>();
	}
	
	public static LannorelStringCache getInstance()
	{
		return INSTANCE;
	}
	
	public static synchronized String get(String key)
	{
		String str = null;
		if (key == null)
		{
			throw new IllegalArgumentException();
		}
		if (map != null)
		{
			str = (String)map.get(key);
		}
		// Null signals a miss, and the resource manager then loads the bundle itself.
		return str;
	}
	
	public static synchronized void put(String key, String value)
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}
		if (map != null)
		{
			map.put(key, value);
		}
	}
	
}
