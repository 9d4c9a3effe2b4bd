/*
 * Start, stop, and image and check requests of a verification-code worker.
 */
package com.icbc.ui.seckill.vercode;

public interface VerificationCodeRequestInterface<T> {
	public void start();
	public void stop();
	public void requestVerificationCodeImg(T t);
	public void requestVerificationCodeResult(T t);
}
