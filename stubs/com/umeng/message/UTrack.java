/*
 * Stand-in for the push SDK's message statistics: it only logs what would be reported.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static final UTrack instance = new UTrack();

	public static UTrack getInstance(Context context) {
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.i("UTrack", "click: " + msg.text);
	}

	public void trackMsgDismissed(UMessage msg) {
		Log.i("UTrack", "dismissed: " + msg.text);
	}
}
