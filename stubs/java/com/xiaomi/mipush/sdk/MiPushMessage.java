// Stand-in for the Xiaomi push SDK's pushed message (com.xiaomi.mipush.sdk.MiPushMessage).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Keeps only content and the notified flag and has no getContent, unlike the SDK's message.
 */
public class MiPushMessage implements Serializable {
	private final String mContent;
	private final boolean mNotified;

	/** notified: the message was shown in the notification bar before it reached the app. */
	public MiPushMessage(String content, boolean notified) {
		mContent = content;
		mNotified = notified;
	}

	public boolean isNotified() {
		return mNotified;
	}

	@Override
	public String toString() {
		return "content=" + mContent + ", notified=" + mNotified;
	}
}
