/*
 * Callback contract for code that reacts to the screen locking or unlocking.
 */
package com.icbc.im.receiver;

public interface ScreenStateListener {
	/**
	 * 屏幕锁屏
	 */
	void onScreenOff();

	/**
	 * 屏幕解锁
	 */
	void onScreenOn();

}
