/*
 * Wraps TelephonyManager so that a failing lookup is logged and turned into null or false instead
 * of an exception.
 */
package com.android.ugshoujibao.global;

import android.content.Context;
import android.telephony.TelephonyManager;

/*
 * SIM卡信息：本机号码和SIM卡是否可用
 * */
public class SIMCardInfo {
	private TelephonyManager _telephonyManager;
	
	public SIMCardInfo(Context context){
		_telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	//取得本机号码，取不到时返回 null
	public String getNativePhoneNumber(){
		try{
			// getLine1Number can also return null or an empty string when the SIM does not store
			// the number.
			return _telephonyManager.getLine1Number();
		}
		catch(Exception ex){
			LogUtils.Log_w("获取本机号码出现异常:" + ex.getMessage());
			return null;
		}
	}
	
	//SIM卡是否就绪
	public boolean isCanUseSim(){
		try{
			// Any SIM state other than READY, such as absent or locked, gives false.
			return _telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
		}
		catch(Exception ex){
			LogUtils.Log_w("获取SIM卡状态出现异常:" + ex.getMessage());
			return false;
		}
	}
}
