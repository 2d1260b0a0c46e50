/* Stand-in for the share SDK's Sina content. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
