// Stand-in for the safe keyboard SDK's key callbacks of a safeEditText (com.utils.NewTransferInterface).
package com.utils;

public interface NewTransferInterface {
	/** Caps key: kind 1 upper case on, 0 off. */
	void CapsLockDown(int kind);

	void AnimSetDown(int kind);

	void ChangeModeDown(int kind);

	/** The finish key (second label of setExitShowText). */
	void finishDown();

	/** The exit key (first label of setExitShowText). */
	void ExitDown();
}
