/*
 * Small replacement for the gesture-imageview library: an ImageView for layouts that zooms the
 * picture with a pinch (1x to 4x) and toggles 2x with a double tap. A single tap is a click.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(getScaleX() * detector.getScaleFactor());
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom(getScaleX() > 1f ? 1f : 2f);
				return true;
			}
		});
	}

	/**
	 * Scales the whole view about its centre, and a zoomed picture cannot be dragged, unlike the
	 * library, which lets the user pan it.
	 */
	private void zoom(float scale) {
		scale = Math.max(1f, Math.min(4f, scale));
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		return true;
	}
}
