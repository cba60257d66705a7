/*
 * Keeps one shared ConfigCache, created lazily by getInstance and returned on every later call;
 * the constructor ignores its Context, and init, remove and every put method have empty bodies, so
 * none of the declared fields ever leaves its default value.
 */
package com.b.a.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigCache {

	private static ConfigCache instance = null;
	private Context context = null;
	private boolean initialized = false;
	private long lastTime = 0;
	private HashMap<String,Long> longValues = null;
	private HashMap<String,Boolean> boolValues = null;
	private ConfigCache(Context context)
	{
		
	}
	
	public static ConfigCache getInstance(Context context)
	{
		if(instance == null)
			instance = new ConfigCache(context);
		
		return instance;
	}
	
	public void init(Context context)
	{
		
	}
	
	public void remove(String key)
	{
		
	}
	
	public void putString(String key, String value)
	{
	}
	
	public void putSession(String key, String value)
	{
	}
	
	public void putConfig(String key, String value)
	{
	}
	
	public void putValue(String key, String value)
	{
	}
	
	public void putAll(String session, Map<String,String> keyValues)
	{
	}
	
}
