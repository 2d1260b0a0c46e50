/* Stand-in for the share SDK's QQ content. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
