/*
 * Small replacement for the SlidingMenu library, with the members the app calls. Attached to an
 * activity's content, it hosts that content and one menu panel on the right, in which the menu and
 * then the secondary menu are inflated (so findViewById finds their views, and the secondary menu
 * lies on top). The panel slides in and out on toggle and on a swipe from the right edge; shadows
 * and fading are not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout panel;
	private final int edge;
	private final int slop;
	private boolean showing;
	private boolean dragging;
	private float downX;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		panel = new FrameLayout(context);
		panel.setClickable(true);
		panel.setVisibility(View.INVISIBLE);
		edge = (int) (48 * context.getResources().getDisplayMetrics().density);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Ignored here. The library places the menu by this mode (left, right or both), while this
	 * stub always slides its single panel in from the right.
	 */
	public void setMode(int mode) {
	}

	/**
	 * Ignored here. The library uses it to choose where a drag may start, while this stub always
	 * takes a swipe from the right 48 dp, or from anywhere while the menu is open.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/* the part of the content left visible beside the open menu */
	public void setBehindOffsetRes(int resId) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.leftMargin = getResources().getDimensionPixelSize(resId);
		panel.setLayoutParams(lp);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(panel, panel.getLayoutParams() != null ? panel.getLayoutParams()
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		LayoutInflater.from(getContext()).inflate(layoutResId, panel, true);
	}

	public void setSecondaryMenu(int layoutResId) {
		LayoutInflater.from(getContext()).inflate(layoutResId, panel, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isSecondaryMenuShowing() {
		return showing;
	}

	public void toggle(boolean animate) {
		showing = !showing;
		float hidden = panel.getWidth();
		panel.animate().cancel();
		if (showing) {
			panel.setTranslationX(hidden);
			panel.setVisibility(View.VISIBLE);
		}
		Runnable done = new Runnable() {
			public void run() {
				if (showing) {
					if (openedListener != null)
						openedListener.onOpened();
				} else {
					panel.setVisibility(View.INVISIBLE);
					if (closedListener != null)
						closedListener.onClosed();
				}
			}
		};
		if (animate) {
			panel.animate().translationX(showing ? 0 : hidden).setDuration(250).withEndAction(done);
		} else {
			panel.setTranslationX(showing ? 0 : hidden);
			done.run();
		}
	}

	/* a swipe to the left from the right edge opens the menu, a swipe to the right beside or on it closes it */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = showing || downX > getWidth() - edge;
		}
		return dragging && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > slop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragging && ev.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			float dx = ev.getX() - downX;
			if (showing ? dx > slop : dx < -slop)
				toggle(true);
		}
		return dragging || ev.getAction() == MotionEvent.ACTION_UP;
	}
}
