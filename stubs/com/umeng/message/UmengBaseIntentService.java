/*
 * Stand-in for the push SDK's intent service base: a real service that hands each intent it is
 * started with (extra "body": the message JSON) to onMessage.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {
	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null)
			onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
