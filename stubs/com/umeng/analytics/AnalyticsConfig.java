/*
 * Stand-in for the analytics SDK's configuration: it keeps the app key; nothing is sent anywhere.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
	public static String appkey;

	public static void setAppkey(String key) {
		appkey = key;
	}
}
