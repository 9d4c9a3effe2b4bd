/*
 * Callbacks and message codes through which a verification-code worker reports readiness and
 * results.
 */
package com.icbc.ui.seckill.vercode;

public interface VerificationCodeResultListener<S> {
	public static final int RESULT_CODE_START_FINISH = 0xbc091;
	public static final int RESULT_CODE_OTHER = 0xbc092;
	void updateVeriCodeResult(S s);
	void notifyStartFinish();
}
