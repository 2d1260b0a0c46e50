/* Stand-in for the share SDK's Yixin handler. */
package com.umeng.socialize.yixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMYXHandler extends UMSsoHandler {
	public UMYXHandler(Context context, String appId) {
	}

	public void setToCircle(boolean circle) {
	}
}
