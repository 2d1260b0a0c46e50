/*
 * Stand-in for the share SDK's service. directShare hands the content the app built (title, text,
 * link, image) to Android's own share intent: SMS and e-mail to their ACTION_SENDTO schemes, every
 * other platform to ACTION_SEND. The listener hears 200 when an activity took it, 40000 when none did.
 */
package com.umeng.socialize.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent media;
	private String content;

	public void setShareMedia(BaseShareContent media) {
		this.media = media;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		String text = content;
		Intent intent;
		if (platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL) {
			if (platform == SHARE_MEDIA.SMS && media != null)
				text = media.getShareContent();
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(platform == SHARE_MEDIA.SMS ? "smsto:" : "mailto:"));
			intent.putExtra("sms_body", text);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			if (media != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
				text = media.getShareContent() + (media.getTargetUrl() == null ? "" : " " + media.getTargetUrl());
				if (media.getShareImage() != null)
					intent.putExtra(Intent.EXTRA_STREAM, media.getShareImage().toUri(context));
			}
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		media = null;
		int code = 200;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			code = 40000;
		}
		listener.onComplete(platform, code, new SocializeEntity());
	}
}
