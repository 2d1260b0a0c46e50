/*
 * Builds a short, vertically centred toast from a custom layout whose text view uses the font
 * named by R.string.uyghur_font.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}
	
	/**
	 * Inflates the layout, sets the message, and installs the view before setting gravity and
	 * duration.
	 */
	public CustomToast(Context context, String szwMessage)
	{
		super(context);
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast_layout, null);
		
		TextView csltv = (TextView) view.findViewById(R.id.txtv_custom_toast_text);

		// If the font cannot be loaded, the error is ignored and the message shows in the default
		// typeface.
		try
		{
			String szFontPathName = view.getResources().getString(R.string.uyghur_font).toString();
			Typeface tf = Typeface.createFromAsset(view.getResources().getAssets(), szFontPathName);
			csltv.setTypeface(tf);
		} catch (Exception e) {}
		
		csltv.setText(szwMessage);
		setView(view);
		setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
	}
}
