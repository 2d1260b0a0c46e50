/*
 * Callbacks an asynchronous image loader reports through: start for an ImageView, success with the
 * loaded Drawable (answered with a boolean), log messages, and load errors.
 */
package com.android.ugshoujibao.customwidget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IAsynImageViewEvent {
	public void AsynImageViewEvent_Startup(ImageView iVBack);
	public boolean AsynImageViewEvent_LoadSuccess(ImageView iVBack, Drawable result);
	public void AsynImageViewEvent_Log(String Msg);
	public void AsynImageViewEvent_LoadError(ImageView iVBack, String Msg);
}
