/*
 * Subclass of CinClientEvent whose every override appends only the callback's name to one
 * thread-safe queue; arguments are dropped. Tests read the queue with await, or with ImUser.next,
 * which picks entries out of order; ImUser overrides some callbacks again to add details. got is
 * package-private so ImUser's socket and transaction callbacks can queue lines too. Entries are
 * never removed except by those readers.
 */
package com.dalnetix.cinclient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test support: a CinClientEvent that queues the name of each callback it receives. */
public class RecordingEvent extends CinClientEvent {
	/**
	 * Filled by client threads and drained by the test thread, hence a blocking queue.
	 */
	public final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

	void got(String name) {
		// add never blocks here: the queue has no capacity limit.
		calls.add(name);
	}

	/** Waits up to 10 s for the named callback, skipping others. */
	public boolean await(String name) throws InterruptedException {
		// The deadline is fixed once, so skipped entries eat into the same 10 s.
		long end = System.currentTimeMillis() + 10000;
		// Each poll removes what it returns, so callbacks queued before the named one are gone for
		// later reads; after the deadline the timeout is zero or negative and poll still returns
		// entries already queued, ending only when the queue is empty.
		for (String s; (s = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
			if (s.equals(name)) return true;
		}
		return false;
	}

	/**
	 * The name alone is kept; a test that needs arguments overrides again, as ImUser does for
	 * replies and joined groups.
	 */
	@Override public void onLogonOK() { got("onLogonOK"); }
	/**
	 * Recorded like any other, so await("onLogonOK") passes over it and waits out its full time.
	 */
	@Override public void onLogonFailed(com.dalnetix.cinclient.util.LogonFailedType a0) { got("onLogonFailed"); }
	@Override public void systemNotify(long a0, String a1, byte[] a2) { got("systemNotify"); }
	@Override public void notifySayHiAgree(long a0) { got("notifySayHiAgree"); }
	/**
	 * ImUser replaces this with sender, hex id and status.
	 */
	@Override public void onReplyReceived(long a0, byte[] a1, long a2) { got("onReplyReceived"); }
	@Override public void onTypingReceived(long a0) { got("onTypingReceived"); }
	@Override public void notifyAddedContactByOthers(long a0, long a1, String a2) { got("notifyAddedContactByOthers"); }
	@Override public void notifyRemarkPortrait(long a0, long a1, String a2, long a3) { got("notifyRemarkPortrait"); }
	@Override public void notifyLikePortrait(long a0, long a1, String a2, long a3) { got("notifyLikePortrait"); }
	@Override public void notifyKissPortrait(long a0, long a1, String a2, long a3) { got("notifyKissPortrait"); }
	@Override public void notifyAddFriend(com.dalnetix.cinclient.service.contact.FriendBodyInfo a0, long a1) { got("notifyAddFriend"); }
	@Override public void notifyDeleteFriend(com.dalnetix.cinclient.service.contact.FriendBodyInfo a0, long a1) { got("notifyDeleteFriend"); }
	@Override public void notifyAgreeAddFriend(com.dalnetix.cinclient.service.contact.FriendBodyInfo a0, long a1) { got("notifyAgreeAddFriend"); }
	@Override public void dpNotifyUnSubscribe(java.util.List<java.lang.Long> a0) { got("dpNotifyUnSubscribe"); }
	@Override public void dpNotifyRobotInfos(java.util.List<com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo> a0) { got("dpNotifyRobotInfos"); }
	@Override public void dpNotifyRobotListVersion(long a0) { got("dpNotifyRobotListVersion"); }
	@Override public void dpNotifyRobotInfoForUnSub(long a0, java.util.List<com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo> a1, String a2) { got("dpNotifyRobotInfoForUnSub"); }
	@Override public void dpNotifyIdRemoveForUnSub(long a0, long a1, long a2, String a3) { got("dpNotifyIdRemoveForUnSub"); }
	@Override public void dpNotifyRobotInfoForSub(long a0, java.util.List<com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo> a1, String a2) { got("dpNotifyRobotInfoForSub"); }
	@Override public void onSetSwitchOK(long a0) { got("onSetSwitchOK"); }
	@Override public void onSetSwitchFailed() { got("onSetSwitchFailed"); }
	@Override public void onGetSwitchOK(long a0) { got("onGetSwitchOK"); }
	@Override public void onGetSwitchFailed() { got("onGetSwitchFailed"); }
	@Override public void notifyNewNoteSayHi(long a0, long a1, String a2, String a3) { got("notifyNewNoteSayHi"); }
	@Override public void notifySearchSayHi(long a0, long a1, String a2, String a3) { got("notifySearchSayHi"); }
	@Override public void notifyLocationSayHi(long a0, long a1, String a2, String a3, String a4) { got("notifyLocationSayHi"); }
	@Override public void notifyShakeSayHi(long a0, long a1, String a2, String a3) { got("notifyShakeSayHi"); }
	@Override public void notifyNewShakeSayHi(long a0, long a1, String a2, String a3) { got("notifyNewShakeSayHi"); }
	@Override public void notifyNoteSayHi(long a0, long a1, String a2, String a3, String a4, long a5, String a6) { got("notifyNoteSayHi"); }
	@Override public void onSMSQuotaChanged(long a0) { got("onSMSQuotaChanged"); }
	@Override public void needToRegister(long a0) { got("needToRegister"); }
	@Override public void notifyContactsVersionUpdated(long a0) { got("notifyContactsVersionUpdated"); }
	@Override public void notifyICBCMessage(com.dalnetix.cinclient.dialog.ICBCNotify a0) { got("notifyICBCMessage"); }
	@Override public void blocked(String a0) { got("blocked"); }
	@Override public void setDoNotDisturbOK() { got("setDoNotDisturbOK"); }
	@Override public void setDoNotDisturbFailed() { got("setDoNotDisturbFailed"); }
	@Override public void notifyContactIMServiceOpen(com.dalnetix.cinclient.service.contact.ContactIMSerciceTypeInfo a0) { got("notifyContactIMServiceOpen"); }
	@Override public void onUpdatePushTokenOK(com.dalnetix.cinclient.service.entity.TokenInfo a0) { got("onUpdatePushTokenOK"); }
	@Override public void onUpdatePushTokenFailed() { got("onUpdatePushTokenFailed"); }
	@Override public void notifyBlockListUpdated(long a0) { got("notifyBlockListUpdated"); }
	/**
	 * ImUser replaces this with id, topic and source.
	 */
	@Override public void onGroupJoinned(long a0, String a1, long a2, long a3, long a4, long a5) { got("onGroupJoinned"); }
	@Override public void onReadReplyReceived(long a0, byte[] a1) { got("onReadReplyReceived"); }
	/**
	 * A password error is queued under its own name, apart from onLogonFailed.
	 */
	@Override public void logonPwdError() { got("logonPwdError"); }
}
