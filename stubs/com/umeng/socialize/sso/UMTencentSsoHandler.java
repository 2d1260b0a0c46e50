/* Stand-in for the share SDK's Tencent handler base. */
package com.umeng.socialize.sso;

public class UMTencentSsoHandler extends UMSsoHandler {
}
