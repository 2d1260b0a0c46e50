/*
 * Thin static wrappers over the Umeng MobclickAgent for custom events, page timing, session timing
 * and location.
 */
package com.android.ugshoujibao.global;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/*
 * 友盟统计
 * */
public class UMAnalytics {
	//自定义事件
	public static void Analytics_Event_onEvent(Context context, String eventId){
		MobclickAgent.onEvent(context, eventId);
	}
	
	//页面统计（开始和结束成对使用）
	public static void Analytics_Page_onPageStart(String pageName){
		MobclickAgent.onPageStart(pageName);
	}
	
	public static void Analytics_Page_onPageEnd(String pageName){
		MobclickAgent.onPageEnd(pageName);
	}
	
	//使用时长统计
	public static void Analytics_Time_onResume(Context context){
		// Call from each Activity's onResume, paired with Analytics_Time_onPause in onPause.
		MobclickAgent.onResume(context);
	}
	
	public static void Analytics_Time_onPause(Context context){
		MobclickAgent.onPause(context);
	}
	
	//自动获取位置
	public static void Analytics_Location_AutoLocation(){
		// Turns automatic location collection on; no method here turns it off.
		MobclickAgent.setAutoLocation(true);
	}
}
