/* Stand-in for the share SDK's Renren content. */
package com.umeng.socialize.media;

public class RenrenShareContent extends BaseShareContent {
}
