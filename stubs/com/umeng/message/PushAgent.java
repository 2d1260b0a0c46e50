/*
 * Stand-in for the push SDK's client (the SDK itself is not available). It keeps the message
 * handler and the app's intent service; no push server is reached. A push message reaches the app
 * when something starts the intent service with it (see UmengBaseIntentService).
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private UmengMessageHandler messageHandler;
	private Class<? extends UmengBaseIntentService> intentServiceClass;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> cls) {
		intentServiceClass = cls;
	}

	/**
	 * Does nothing in this stub, whereas the SDK starts registering the device for push messages.
	 */
	public void enable() {
	}

	public void onAppStart() {
	}
}
