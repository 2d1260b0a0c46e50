/* Stand-in for the share SDK's SinaSsoHandler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
