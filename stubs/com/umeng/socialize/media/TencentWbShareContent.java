/* Stand-in for the share SDK's TencentWb content. */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
