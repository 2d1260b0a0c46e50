/* Stand-in for the share SDK's QZoneSsoHandler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMTencentSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
