/*
 * Adds nothing; all behavior comes from the inherited Umeng yixin callback activity.
 */
package com.android.ugshoujibao.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {
}
