/*
 * Builds 500 ms slide animations, each a new TranslateAnimation whose offsets are fractions of the
 * parent's size, so -1.0f or 1.0f moves a view by one full parent width or height.
 * NavigatorAnimation slides horizontally and PopupMenuAnimation vertically; each call returns a
 * fresh instance, so callers can run several independently.
 */
package com.android.ugshoujibao;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationCenter
{
	static class NavigatorAnimation
	{
		private static final int SLEEPTIME = 500;

		public static Animation inLeft()
		{
			// Arguments are from-x, to-x, from-y, to-y: here x starts one parent width to the left
			// (-1) and ends at 0, the view's laid-out place.
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}

		public static Animation toRight()
		{
			// x goes from 0 to 1, so the view leaves by a full parent width to the right.
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}

		public static Animation inRight()
		{
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}

		public static Animation toLeft()
		{
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}
	}

	static class PopupMenuAnimation
	{
		private static final int SLEEPTIME = 500;

		public static Animation inTop()
		{
			// Only y moves: from -1, one parent height above, down to 0.
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}

		public static Animation outButtom()
		{
			// y goes from 0 to 1, so the view leaves downward by a full parent height.
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}

		public static Animation inButtom()
		{
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}

		public static Animation outTop()
		{
			Animation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, -1.0f);
			an.setDuration(SLEEPTIME);
			return an;
		}
	}
}
