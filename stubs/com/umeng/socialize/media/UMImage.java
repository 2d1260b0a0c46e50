/* Stand-in for the share SDK's image: a drawable of the app or a picture's URL or path. */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {
	private final int resId;
	private final String path;

	public UMImage(Context context, int resId) {
		this.resId = resId;
		this.path = null;
	}

	public UMImage(Context context, String path) {
		this.resId = 0;
		this.path = path;
	}

	public Uri toUri(Context context) {
		return path != null ? Uri.parse(path) : Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
	}
}
