/* Stand-in for the share SDK's YiXinCircle content. */
package com.umeng.socialize.yixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class YiXinCircleShareContent extends BaseShareContent {
}
