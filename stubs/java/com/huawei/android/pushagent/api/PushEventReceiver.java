// Stand-in for the Huawei push SDK's receiver base (com.huawei.android.pushagent.api.
// PushEventReceiver): the push service (PushService) hands it an Intent whose extras hold either
// "token" (with "belongId"), "msg" (bytes) or "event" (an Event name) and that event's extras.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushEventReceiver extends BroadcastReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (extras.containsKey("token")) {
			onToken(context, extras.getString("token"), extras);
		} else if (extras.containsKey("msg")) {
			onPushMsg(context, extras.getByteArray("msg"), extras);
		} else if (extras.containsKey("event")) {
			onEvent(context, Event.valueOf(extras.getString("event")), extras);
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	/** Returns whether the message was handled. */
	public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}
}
