// Stand-in for the Xiaomi push SDK's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
	private final String mCommand;
	private final ArrayList<String> mArguments;
	private final long mResultCode;
	private final String mReason;

	public MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason) {
		mCommand = command;
		mArguments = arguments == null ? null : new ArrayList<String>(arguments);
		mResultCode = resultCode;
		mReason = reason;
	}

	public String getCommand() {
		return mCommand;
	}

	public List<String> getCommandArguments() {
		return mArguments;
	}

	public long getResultCode() {
		return mResultCode;
	}

	public String getReason() {
		return mReason;
	}

	@Override
	public String toString() {
		return "command=" + mCommand + ", arguments=" + mArguments + ", resultCode=" + mResultCode
				+ ", reason=" + mReason;
	}
}
