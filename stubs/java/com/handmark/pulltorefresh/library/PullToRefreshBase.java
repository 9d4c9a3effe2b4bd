// Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library.
// PullToRefreshBase): a vertical layout holding a header and the refreshable view. When the
// refreshable view is at its top, a downward drag pulls the header open; let go past the header's
// full height, it refreshes (OnRefreshListener2.onPullDownToRefresh) until onRefreshComplete. Each
// state change goes to the OnPullEventListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		PULL_FROM_START
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * Never called here, since only a pull from the start exists; the library calls it when a
		 * pull from the end refreshes.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private static final float FRICTION = 2f;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final int mTouchSlop;
	private final int mRefreshHeight;
	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private float mDownY;
	private boolean mDragging;
	private OnRefreshListener2<T> mRefreshListener;
	private OnPullEventListener<T> mPullListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so that a pull can start. */
	protected abstract boolean isReadyForPullStart();

	/** Children given in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final LoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mRefreshListener = listener;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mPullListener = listener;
	}

	/**
	 * Drops to RESET at once and hides the header with no animation, whereas the library scrolls
	 * the header back smoothly.
	 */
	public final void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING || mMode != Mode.PULL_FROM_START) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mDragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !mDragging) {
			mDragging = event.getY() - mDownY > mTouchSlop && isReadyForPullStart();
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (onInterceptTouchEvent(event)) {
				int pulled = (int) Math.max(0, (event.getY() - mDownY) / FRICTION);
				showHeader(pulled);
				setState(pulled >= mRefreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
			}
			return true;
		}
		return true;
	}

	private void showHeader(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	private void setState(State state) {
		if (state == mState) {
			return;
		}
		mState = state;
		mHeader.show(state);
		if (state == State.RESET) {
			showHeader(0);
		} else if (state == State.REFRESHING) {
			showHeader(mRefreshHeight);
		}
		if (mPullListener != null) {
			mPullListener.onPullEvent(this, state, Mode.PULL_FROM_START);
		}
		if (state == State.REFRESHING && mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}
}
