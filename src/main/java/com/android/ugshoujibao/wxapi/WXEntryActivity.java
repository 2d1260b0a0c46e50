/*
 * Adds nothing; all behavior comes from the inherited Umeng weixin callback activity.
 */
package com.android.ugshoujibao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
