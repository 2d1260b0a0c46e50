/* Stand-in for the share SDK's EmailHandler. */
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
