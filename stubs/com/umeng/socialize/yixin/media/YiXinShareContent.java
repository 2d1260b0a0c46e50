/* Stand-in for the share SDK's YiXin content. */
package com.umeng.socialize.yixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class YiXinShareContent extends BaseShareContent {
}
