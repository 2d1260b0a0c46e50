/* Stand-in for the share SDK's Renren handler. */
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {
	public RenrenSsoHandler(Context context, String appId, String apiKey, String secretKey) {
	}
}
