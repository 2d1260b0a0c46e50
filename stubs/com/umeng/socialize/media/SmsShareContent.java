/* Stand-in for the share SDK's Sms content. */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
