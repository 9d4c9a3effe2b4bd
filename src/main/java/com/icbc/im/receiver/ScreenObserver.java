/*
 * Turns screen broadcasts into listener calls: requestScreenStateUpdate stores the listener and
 * registers one receiver for screen-on, screen-off and user-present. Unlocking also counts as
 * screen-on, so a single wake-and-unlock can call onScreenOn twice.
 */
package com.icbc.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes off or comes on.
 */
public class ScreenObserver {
	private final Context mContext;
	private ScreenStateListener mListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passing a null listener makes the receiver ignore every broadcast.
			if (mListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.onScreenOff();
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())
					|| Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				mListener.onScreenOn();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mReceiver, filter);
	}
}
