/*
 * Stand-in for the push SDK's registrar: without the push server there is no device token.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
