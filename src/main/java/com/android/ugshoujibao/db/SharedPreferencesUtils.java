/*
 * Stores the user's font size and browsing mode as integers in the setting_data preferences file
 * and loads them into GlobalVariable at start-up. init writes the defaults (2 and 0) for any
 * missing key, then reads each value back and turns it into an enum constant by ordinal. The
 * generic read and write helpers catch every exception and fall back to a default or false.
 */
package com.android.ugshoujibao.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.ugshoujibao.global.EFontSize;
import com.android.ugshoujibao.global.ELookMode;
import com.android.ugshoujibao.global.GlobalVariable;

/**
 * setting（设置）-> 字体大小(默认2), 浏览模式(默认0)
 */
public class SharedPreferencesUtils {
	public static final String NAMESPACE_SETTINGDATA = "setting_data";
	public static final String FEILD_FONTSIZE        = "fontsize";
	public static final String FEILD_LOOKLMODE        = "lookmode";
	
	public static void init(Context context) {   

		   // The stored number is used as an index into the enum's values(), so 2 picks the third
		   // EFontSize constant; a stored number outside the enum's range would throw
		   // ArrayIndexOutOfBoundsException, which init does not catch.
		   if(!(CheckFeild(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_FONTSIZE)))   
		   {   
		    SharedPreferencesUtils.WriteIntValue(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_FONTSIZE,2);   
		    // After writing the default the value is read back rather than used directly, so both
		    // branches take the same path and end with the same result.
		    GlobalVariable.FSize = EFontSize.values()[(SharedPreferencesUtils.ReadIntValue(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_FONTSIZE,2))];   
		   }   
		   else   
		   {   
		    GlobalVariable.FSize = EFontSize.values()[(SharedPreferencesUtils.ReadIntValue(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_FONTSIZE,2))]; 
		   }  
		   
		   if(!(CheckFeild(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_LOOKLMODE)))   
		   {   
		    SharedPreferencesUtils.WriteIntValue(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_LOOKLMODE,0);   
		    GlobalVariable.LMode = ELookMode.values()[(SharedPreferencesUtils.ReadIntValue(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_LOOKLMODE,0))];   
		   }   
		   else   
		   {   
		    GlobalVariable.LMode = ELookMode.values()[(SharedPreferencesUtils.ReadIntValue(context,SharedPreferencesUtils.NAMESPACE_SETTINGDATA,SharedPreferencesUtils.FEILD_LOOKLMODE,0))];
		   }  
	}

	/**
	 * 判断指定的字段是否存在
	 * @param namespace 要查询的共享文件的名字
	 * @param feild 要检查的特征值
	 * @return true 存在指定字段，否则为false
	 */
	public static boolean CheckFeild(Context context, String namespace, String feild){
		// Any exception, such as a null context, is reported as the key being absent.
		try {					 
			SharedPreferences sharedata = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
			return sharedata.contains(feild);
		} catch (Exception e) {			 
		}
		return false;
	}
	/**
	 * 将指定的字段信息写入到相应的namespace中
	 * @param namespace 要写入的共享文件的名字
	 * @param feild 要写入的特征值
	 * @param value 要写入的值
	 * @return true 表示写入过程未出现异常，否则为false
	 */
	public static boolean WriteStringValue(Context context,String namespace, String feild, String value){
		try {
			SharedPreferences.Editor sharedata = context.getSharedPreferences(namespace,Context.MODE_PRIVATE).edit();
			sharedata.putString(feild, value);
			sharedata.commit();
			// true only means no exception was thrown; commit's own boolean is not consulted.
			return true;
		}catch(Exception e){
			return false;
		}
	}
	public static boolean WriteIntValue(Context context,String namespace, String feild, int value){
		try {
			SharedPreferences.Editor sharedata = context.getSharedPreferences(namespace,Context.MODE_PRIVATE).edit();
			sharedata.putInt(feild, value);
			sharedata.commit();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	public static String ReadStringValue(Context context,String namespace, String feild, String defvalue){
		try {
			SharedPreferences sharedata = context.getSharedPreferences(namespace,Context.MODE_PRIVATE);
			return sharedata.getString(feild, defvalue);
		}catch(Exception e){}
		return defvalue;
	}
	public static int ReadIntValue(Context context,String namespace, String feild, int defvalue){
		try {
			SharedPreferences sharedata = context.getSharedPreferences(namespace,Context.MODE_PRIVATE);
			// getInt throws ClassCastException if the key holds a non-int value; that lands in the
			// catch and the default is returned.
			return sharedata.getInt(feild, defvalue);
		}catch(Exception e){}
		return defvalue;
	}
	

}
