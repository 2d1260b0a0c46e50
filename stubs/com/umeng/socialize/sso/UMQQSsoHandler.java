/* Stand-in for the share SDK's UMQQSsoHandler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMTencentSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
