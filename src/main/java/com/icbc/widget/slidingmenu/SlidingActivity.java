/*
 * Wraps the activity's content in a SlidingMenu created in onCreate. It has two modes, chosen by
 * setSlidingActionBarEnabled before content is set. Normally setContentView puts the view into the
 * menu's content area and installs the menu as the activity's content once. With sliding enabled,
 * content is set the usual way, and onPostCreate moves the decor view's first child, title
 * included, into the menu and puts the menu into the decor. mAttached makes sure the menu is
 * installed only once. The menu methods just delegate to the SlidingMenu.
 */
package com.icbc.widget.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * A fragment activity whose content sits on a SlidingMenu: setContentView fills the sliding
 * content and setBehindContentView the menu behind it. findViewById also finds views of the menu,
 * so fragments can be put into containers there.
 */
public class SlidingActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mActionBarSliding;
	/**
	 * Becomes true once the menu is in the window; after that, setContentView only swaps the
	 * content.
	 */
	private boolean mAttached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the content set there is already inside the decor child being
		// moved.
		if (mActionBarSliding && !mAttached) {
			// The whole window content, title included, slides.
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			// The decor's first child holds the title and content area; it is detached before
			// being handed to the menu, since a view can have only one parent.
			View decorChild = decor.getChildAt(0);
			decor.removeView(decorChild);
			mSlidingMenu.setContent(decorChild);
			decor.addView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mAttached = true;
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the layout's root params are dropped and replaced by
		// MATCH_PARENT in the next overload.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		// In sliding mode the content stays in the normal content area; onPostCreate moves it
		// together with the title.
		if (mActionBarSliding) {
			super.setContentView(view, params);
			return;
		}
		// Replaces any earlier content view.
		mSlidingMenu.setContent(view);
		if (!mAttached) {
			super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mAttached = true;
		}
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public View findViewById(int id) {
		// Menu views are searched only when the activity's own hierarchy lacks the id. This covers
		// the time before the menu is attached, such as onCreate in sliding mode.
		View view = super.findViewById(id);
		if (view == null && mSlidingMenu != null && mSlidingMenu.getMenu() != null) {
			view = mSlidingMenu.getMenu().findViewById(id);
		}
		return view;
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** There is one menu, on the side the mode names; it is shown as the secondary menu too. */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/** Must be called before setContentView: true lets the title area slide with the content. */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mActionBarSliding = slidingActionBarEnabled;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first and leaves the activity only when the content is already
		// showing.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}
}
