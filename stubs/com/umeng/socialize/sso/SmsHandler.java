/* Stand-in for the share SDK's SmsHandler. */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
