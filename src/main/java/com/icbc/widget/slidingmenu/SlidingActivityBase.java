/*
 * Contract for an activity that hosts a SlidingMenu. It attaches the behind view from a View, with
 * or without layout params, or from a layout resource. It exposes the menu, switches between
 * content, left and right views, toggles them, and sets whether the action bar slides.
 */
package com.icbc.widget.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
	/**
	 * Set the behind view of the SlidingMenu.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	/**
	 * Set the behind view of the SlidingMenu.
	 */
	public void setBehindContentView(View view);
	/**
	 * Set the behind view of the SlidingMenu from a layout resource.
	 */
	public void setBehindContentView(int layoutResID);

    /**
     * Get the SlidingMenu, e.g. for adding listeners.
     */
    public SlidingMenu getSlidingMenu();

    /**
     * Go back to the content view.
     */
    public void showContent();
    /**
     * Show the left behind view.
     */
    public void showMenu();
    /**
     * Show the right behind view.
     */
    public void showSecondaryMenu();
	public void toggle();
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
