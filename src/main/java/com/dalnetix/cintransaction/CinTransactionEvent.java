/*
 * Callback for a transaction's owner, each method receiving the transaction that ended.
 */
package com.dalnetix.cintransaction;

/**
 * The outcome of a transaction; exactly one of these fires.
 */
public interface CinTransactionEvent {
	void onResponseReceived(CinTransaction trans);

	void onSendFailed(CinTransaction trans);

	void onTimeout(CinTransaction trans);
}
