/*
 * Stores and reads cached JSON strings and the chosen language as string entries through
 * SharedPreferencesDB, with one fixed key per kind of data. getInstance hands out a single shared
 * instance and replaces the static context on every call. Each read or write therefore uses the
 * context from the most recent getInstance call. Every save returns false and every read returns
 * null when the storage call throws; reading a key never saved returns "-".
 */
package com.android.ugshoujibao.next;

import android.content.Context;

import com.android.ugshoujibao.db.SharedPreferencesDB;
import com.android.ugshoujibao.global.LogUtils;

public class LocalDataStore {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LocalDataStore _instance;
	/**
	 * Each key is shared by one save method and its matching get method; changing a value leaves
	 * data stored under the old key unreachable.
	 */
	private final String HOMEPAGE_LOCALSTORE_FLAG = "HOMEPAGE_LOCALSTORE_FLAG";
	private final String NEWSCLASS_LOCALSTORE_FLAG = "NEWSCLASS_LOCALSTORE_FLAG";
	private final String CLIENTCONFIG_LOCALSTORE_FLAG = "CLIENTCONFIG_LOCALSTORE_FLAG";
	private final String WELCOME_AD_LOCALSTORE_FLAG = "WELCOME_AD_LOCALSTORE_FLAG";

	private final String LANGUAGE_SELECTION_FLAG = "LANGUAGE_SELECTION_FLAG";

	/**
	 * Static and overwritten by every getInstance call, so all methods use whichever context was
	 * passed last. It must be set before any save or get runs.
	 */
	private static Context _context;

	public LocalDataStore()
	{

	}
	public static LocalDataStore getInstance(Context c)
	{
		if (_instance == null)
		{
			_instance = new LocalDataStore();
		}
		// Runs on every call, not only when the instance is created.
		_context = c;
		return _instance;
	}
	/**
	 * 保存主页综合信息的json字符串到缓存中
	 */
	public boolean saveHomePageData(String jsonString)
	{
		try
		{
			// Overwrites any earlier home page data stored under the same key.
			SharedPreferencesDB.putString(_context, HOMEPAGE_LOCALSTORE_FLAG,jsonString);
			return true;
		}catch (Exception e)
		{
			LogUtils.Log_w("\u4e3b\u9875\u603b\u548c\u4fe1\u606f\u7f13\u5b58\u51fa\u73b0\u5f02\u5e38");
			return false;
		}		
	}
	public boolean saveClientConfig(String jsonString)
	{
		try
		{
			SharedPreferencesDB.putString(_context, CLIENTCONFIG_LOCALSTORE_FLAG,jsonString);
			return true;
		}catch (Exception e)
		{
			LogUtils.Log_w("\u914d\u7f6e\u4fe1\u606f\u7f13\u5b58\u51fa\u73b0\u5f02\u5e38");
			return false;
		}	
	}
	public String getClientConfig()
	{
		try 
		{			
			// Returns "-" when nothing has been saved and null when the read throws, so callers
			// must check for both.
			return SharedPreferencesDB.getString(_context, CLIENTCONFIG_LOCALSTORE_FLAG, "-");
		} catch (Exception e) {
			LogUtils.Log_w("\u83b7\u53d6\u914d\u7f6e\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38");
		}
		return null;
	}
	public boolean saveWelcomeAd(String jsonString)
	{
		try
		{
			SharedPreferencesDB.putString(_context, WELCOME_AD_LOCALSTORE_FLAG,jsonString);
			return true;
		}catch (Exception e)
		{
			LogUtils.Log_w("\u6b22\u8fce\u754c\u9762\u5e7f\u544a\u4fe1\u606f\u7f13\u5b58\u51fa\u73b0\u5f02\u5e38");
			return false;
		}	
	}
	public String getWelcomeAd()
	{
		try
		{
			return SharedPreferencesDB.getString(_context, WELCOME_AD_LOCALSTORE_FLAG, "-");
		}catch (Exception e)
		{
			LogUtils.Log_w("\u83b7\u53d6\u6b22\u8fce\u754c\u9762\u5e7f\u544a\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38");
			return null;
		}
	}
	
	public boolean removeWelcomeAd()
	{
		try
		{
			// After removal, getWelcomeAd returns "-" again.
			SharedPreferencesDB.removeString(_context, WELCOME_AD_LOCALSTORE_FLAG);
			return true;
		}catch(Exception e)
		{
			LogUtils.Log_w("\u6e05\u9664\u6b22\u8fce\u754c\u9762\u5e7f\u544a\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38");
			return false;
		}
	}
	
	/**
	 * 获取缓存的主页综合信息
	 * @return 失败返回null
	 */
	public String getHomePageData()
	{
		try
		{
			return SharedPreferencesDB.getString(_context, HOMEPAGE_LOCALSTORE_FLAG, "-");
		} catch (Exception e) {
			LogUtils.Log_w("\u83b7\u53d6\u4e3b\u9875\u7efc\u5408\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38");
		}		
		return null;
	}
	
	public boolean saveNewsClass(String jsonString)
	{
		try
		{
			SharedPreferencesDB.putString(_context, NEWSCLASS_LOCALSTORE_FLAG,jsonString);
			return true;
		}catch (Exception e)
		{
			LogUtils.Log_w("\u680f\u76ee\u4fe1\u606f\u7f13\u5b58\u51fa\u73b0\u5f02\u5e38");
			return false;
		}	
	}
	/**
	 * 获取缓存的新闻栏目信息
	 * @return 失败返回null
	 */
	public String getNewsClassData()
	{
		try 
		{			
			// The same "-" and null rules as getClientConfig apply to this key.
			return SharedPreferencesDB.getString(_context, NEWSCLASS_LOCALSTORE_FLAG, "-");
		} catch (Exception e) {
			LogUtils.Log_w("\u83b7\u53d6\u680f\u76ee\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38");
		}
		return null;
	}
	public boolean saveLanguage(String language)
	{
		try
		{
			SharedPreferencesDB.putString(_context, LANGUAGE_SELECTION_FLAG,language);
			return true;
		}catch (Exception e)
		{
			LogUtils.Log_w("\u4fdd\u5b58\u8bed\u8a00\u51fa\u73b0\u5f02\u5e38");
			return false;
		}
	}
	public String getLanguage()
	{
		try
		{
			// Returns "-" until saveLanguage has stored a value.
			return SharedPreferencesDB.getString(_context, LANGUAGE_SELECTION_FLAG, "-");			
		} catch (Exception e) {
			LogUtils.Log_w("\u83b7\u53d6\u8bed\u8a00\u51fa\u73b0\u5f02\u5e38");
		}
		return null;
	}
}
