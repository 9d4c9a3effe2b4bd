/*
 * Holds two full-height FrameLayouts. mBehind holds the menu, laid out at the LEFT or RIGHT edge
 * and narrower by mBehindOffset; mAbove holds the content and is drawn over it. The open state is
 * one number, mOpenFraction, which setOpenFraction turns into a horizontal translation of mAbove,
 * an optional fade of the menu, and a shadow at the content's edge. showMenu and showContent
 * animate that number, and onLayout re-applies it after size changes. Touch handling intercepts
 * horizontal drags and taps on uncovered content and turns their release into showMenu or
 * showContent.
 */
package com.icbc.widget.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A content view (above) that slides aside to uncover a menu view (behind) on its left or right.
 * The menu is as wide as this view less the behind offset. While the menu shows, a tap on the
 * uncovered strip of content closes it. Swiping the content opens and closes the menu unless the
 * above touch mode is TOUCHMODE_NONE.
 */
public class SlidingMenu extends ViewGroup {

	/** The menu sits on the left and the content slides right. */
	public static final int LEFT = 0;
	/** The menu sits on the right and the content slides left. */
	public static final int RIGHT = 1;
	/** Swiping the content does not move the menu. */
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Duration of each open or close animation, in milliseconds.
	 */
	private static final int ANIMATION_MS = 250;

	private final FrameLayout mAbove;
	private final FrameLayout mBehind;
	private int mMode = LEFT;
	private int mBehindOffset;
	/**
	 * Defaults to 0, which is not TOUCHMODE_NONE, so swiping is on by default.
	 */
	private int mTouchModeAbove;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private boolean mFadeEnabled;
	/**
	 * The menu's alpha when closed is 1 minus this; for example, 0.35 gives 0.65 closed, rising to
	 * 1 when fully open.
	 */
	private float mFadeDegree;
	/** 0 shows the content only, 1 shows the menu fully. */
	private float mOpenFraction;
	/**
	 * Set when an animation starts, so it reflects the target state and not the current position.
	 */
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	private final int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		// Hidden while closed, so the menu under the content is neither drawn nor touchable.
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after mBehind, so the content is drawn over the menu.
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		// Holds one content view at a time; the earlier one is removed.
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return mAbove.getChildCount() > 0 ? mAbove.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return mBehind.getChildCount() > 0 ? mBehind.getChildAt(0) : null;
	}

	public void setMode(int mode) {
		mMode = mode;
		// The new layout moves mBehind to the other edge and re-applies the translation in the
		// other direction.
		requestLayout();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		animateTo(1f);
	}

	public void showContent() {
		mMenuShowing = false;
		animateTo(0f);
	}

	private int behindWidth() {
		// Clamped at 0, so an offset wider than the view gives no slide rather than a negative
		// one.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			// cancel also fires onAnimationEnd, but by then mMenuShowing holds the new target, so
			// the menu is not hidden by mistake. The new animation starts from the current
			// fraction, so reversing halfway is smooth.
			mAnimator.cancel();
		}
		// Made visible even for closing, and hidden again only once a close has fully finished.
		mBehind.setVisibility(View.VISIBLE);
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
		mAnimator.setDuration(ANIMATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hides the menu only if a close ended at exactly 0 and no later showMenu has set
				// mMenuShowing.
				if (!mMenuShowing && mOpenFraction == 0f) {
					mBehind.setVisibility(View.INVISIBLE);
				}
			}
		});
		mAnimator.start();
	}

	private void setOpenFraction(float fraction) {
		// For example, width 1080 and offset 180 give a menu width of 900; fraction 0.5 moves the
		// content 450 px, to the left (-450) in RIGHT mode.
		mOpenFraction = Math.max(0f, Math.min(1f, fraction));
		float distance = behindWidth() * mOpenFraction;
		mAbove.setTranslationX(mMode == RIGHT ? -distance : distance);
		if (mFadeEnabled) {
			// With degree 0.35 and fraction 0.5, alpha is 1 - 0.35 * 0.5 = 0.825.
			mBehind.setAlpha(1f - mFadeDegree * (1f - mOpenFraction));
		}
		// Redraws so the shadow in dispatchDraw follows the content's new edge.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0, this takes the spec size for EXACTLY and AT_MOST, and 0 for
		// UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// Uses the same clamp as behindWidth, so the menu's measured width matches the slide
		// distance.
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mAbove.layout(0, 0, width, height);
		int behindWidth = mBehind.getMeasuredWidth();
		if (mMode == RIGHT) {
			mBehind.layout(width - behindWidth, 0, width, height);
		} else {
			mBehind.layout(0, 0, behindWidth, height);
		}
		// The translation depends on the width, so it is recomputed after every layout, for
		// example a rotation while the menu is open.
		setOpenFraction(mOpenFraction);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mShadowWidth > 0 && mOpenFraction > 0f) {
			// In RIGHT mode the shadow sits just right of the moved content, and in LEFT mode just
			// left of it. For example, LEFT with translation 450 and shadow width 20 draws from
			// 430 to 450.
			int edge = (int) (mMode == RIGHT ? mAbove.getRight() + mAbove.getTranslationX()
					: mAbove.getLeft() + mAbove.getTranslationX() - mShadowWidth);
			mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** True when the event lies on the strip of content left uncovered by the open menu. */
	private boolean onUncoveredContent(MotionEvent ev) {
		// Only x is compared, against the content's translated span. With LEFT mode, translation
		// 900 and width 1080, any x from 900 to the right edge qualifies.
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		return ev.getX() >= left && ev.getX() <= left + mAbove.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// The down position is saved for the slop and direction tests. While the menu shows, a
		// down on the content is intercepted so the content's children never get it.
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, the uncovered content takes no touches of its own.
			return mMenuShowing && onUncoveredContent(ev);
		case MotionEvent.ACTION_MOVE:
			// Closing swipes are allowed while the menu shows, even with TOUCHMODE_NONE; opening
			// swipes need swiping enabled.
			if (mTouchModeAbove != TOUCHMODE_NONE || mMenuShowing) {
				float dx = ev.getX() - mDownX;
				// The move must pass the slop and be more horizontal than vertical. With slop 16,
				// dx 30 and dy 10 intercepts, while dx 30 and dy 40 does not.
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
					mDragging = true;
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// A down reaches here only when no child took it. Returning true keeps the rest of the
		// gesture coming here.
		case MotionEvent.ACTION_DOWN:
			// Touches that the content left unhandled may still start a swipe.
			return mMenuShowing ? onUncoveredContent(ev) : mTouchModeAbove != TOUCHMODE_NONE;
		case MotionEvent.ACTION_MOVE:
			// The content does not follow the finger; the move only marks a drag, and the release
			// alone decides the result.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (!mDragging) {
				// A tap on the uncovered content closes the menu.
				showContent();
			} else {
				// A swipe towards the menu side closes it, the other way opens it.
				boolean towardsOpen = mMode == RIGHT ? dx < 0 : dx > 0;
				// For example, in LEFT mode dx +120 opens the menu if swiping is enabled, and dx
				// -120 closes it.
				if (towardsOpen && (mTouchModeAbove != TOUCHMODE_NONE)) {
					showMenu();
				} else if (!towardsOpen) {
					showContent();
				}
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture only resets the drag flag, leaving the menu in its current
			// state.
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
