/*
 * Stand-in for the push SDK's message handler base. The SDK's default notification for messages
 * the app does not handle itself is not reproduced: none is shown.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
