/* Stand-in for the share SDK's platforms (the SDK itself is not available). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SMS, EMAIL, SINA, QZONE, QQ, RENREN, WEIXIN, WEIXIN_CIRCLE, TENCENT, YIXIN, YIXIN_CIRCLE
}
