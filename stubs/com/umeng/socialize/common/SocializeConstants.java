/* Stand-in for the share SDK's constants. */
package com.umeng.socialize.common;

public class SocializeConstants {
	public static String APPKEY;
}
