/*
 * Builds 200 ms slide animations. Offsets are fractions of the view's own size, so 1 means one
 * full width or height.
 */
package com.icbc.im.utils.lang;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the chat panels: 2 out downwards, 3 in from the right, 4 out to the left,
 * 5 in from below.
 */
public class AnimationFactory {
	private static final int DURATION = 200;

	public Animation getAnimation(Context context, int kind) {
		float fromX = 0, toX = 0, fromY = 0, toY = 0;
		switch (kind) {
		case 2: toY = 1; break;
		case 3: fromX = 1; break;
		case 4: toX = -1; break;
		case 5: fromY = 1; break;
		// Any other kind yields a zero-distance translation that still lasts 200 ms.
		default: break;
		}
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(DURATION);
		return a;
	}
}
