// Stand-in for the pull-to-refresh library's header (com.handmark.pulltorefresh.library): the label
// shown while pulling ("pull", "release", "refreshing" texts) and the last-update label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's header, which also shows an arrow or spinner image, this one has only the
 * two text labels.
 */
public class LoadingLayout extends LinearLayout {
	private final TextView mState;
	private final TextView mLastUpdated;
	private CharSequence mPull = "Pull to refresh";
	private CharSequence mRelease = "Release to refresh";
	private CharSequence mRefreshing = "Loading...";

	LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mState = new TextView(context);
		mLastUpdated = new TextView(context);
		addView(mState);
		addView(mLastUpdated);
	}

	public void setPullLabel(CharSequence label) {
		mPull = label;
	}

	public void setReleaseLabel(CharSequence label) {
		mRelease = label;
	}

	public void setRefreshingLabel(CharSequence label) {
		mRefreshing = label;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated.setText(label);
	}

	void show(PullToRefreshBase.State state) {
		mState.setText(state == PullToRefreshBase.State.RELEASE_TO_REFRESH ? mRelease
				: state == PullToRefreshBase.State.REFRESHING ? mRefreshing : mPull);
	}
}
