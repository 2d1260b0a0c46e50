/* Stand-in for the share SDK's platform handler base; without the SDK there is nothing to register. */
package com.umeng.socialize.sso;

public class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
