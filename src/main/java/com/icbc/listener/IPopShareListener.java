/*
 * Callback pair called when the share dialog shows and when it is dismissed.
 */
package com.icbc.listener;

public interface IPopShareListener {
	
	public void onShareDialogShow();
	
	public void onShareDialogDismiss();
	
}
