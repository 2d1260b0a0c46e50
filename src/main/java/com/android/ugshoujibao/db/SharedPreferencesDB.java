/*
 * Reads, writes and removes string entries in one private preferences file, rejecting null or
 * empty keys with an exception before touching storage.
 */
package com.android.ugshoujibao.db;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * -------------------------------------------------------
 * Description: 获取和保存共享数据类
 * -------------------------------------------------------
**/
public class SharedPreferencesDB 
{
	private final static String DBNAME = "UXinHuaSheShouJiBao";
	
	public static String getString(Context context, String key, String defvalue) throws Exception
	{
		if(key==null || key.length()==0){
			throw new Exception("defvalue key");
		}
		// A null or empty default is also rejected, so the fallback returned for a missing key is
		// never empty.
		if(defvalue==null || defvalue.length()==0){
			throw new Exception("defvalue invalid");
		}
		
		SharedPreferences sharedPrefs = context.getSharedPreferences(DBNAME, Context.MODE_PRIVATE);
		return sharedPrefs.getString(key, defvalue);
	}
	
	public static boolean putString(Context context, String key, String value) throws Exception
	{
		if(key==null || key.length()==0){
			throw new Exception("defvalue key");
		}
		if(value==null || value.length()==0){
			throw new Exception("defvalue invalid");
		}
		
		SharedPreferences sharedPrefs = context.getSharedPreferences(DBNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, value);
		// commit writes to storage before returning, so a read straight after sees the value.
		editor.commit();
		
		return true;
	}
	
	public static boolean removeString(Context context, String key) throws Exception
	{
		if(key==null || key.length()==0){
			throw new Exception("defvalue key");
		}
		
		SharedPreferences sharedPrefs = context.getSharedPreferences(DBNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove(key);
		editor.commit();
		
		return true;
	}
}
