/*
 * Static wrappers that send each level to the matching android.util.Log call.
 */
package com.android.ugshoujibao.global;

import android.util.Log;

/*
 * 日志输出工具，所有日志使用同一个标签
 * */
public class LogUtils {
	private static final String TAG = "ugshoujibao";
	
	//android.util.Log 不接受空消息
	private static String msg(String msg){
		return msg == null ? "null" : msg;
	}
	
	public static void Log_v(String msg){
		Log.v(TAG, msg(msg));
	}
	
	public static void Log_d(String msg){
		Log.d(TAG, msg(msg));
	}
	
	public static void Log_i(String msg){
		Log.i(TAG, msg(msg));
	}
	
	public static void Log_w(String msg){
		Log.w(TAG, msg(msg));
	}
	
	public static void Log_e(String msg){
		Log.e(TAG, msg(msg));
	}
}
