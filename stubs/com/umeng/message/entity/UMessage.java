/*
 * Stand-in for the push SDK's message: {"body":{"text":...}}, or a top-level "text".
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
	public String text;

	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.optJSONObject("body");
		text = (body != null ? body : json).getString("text");
	}
}
