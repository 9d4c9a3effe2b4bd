/*
 * Declares every callback the client layer raises toward the application. These cover logon
 * results, contact and portrait notifications, robot list updates, the say-hi variants, switch and
 * do-not-disturb results, push-token updates, group joins and read replies. CinClient receives one
 * implementation in newInstance and hands it to the other classes through getEvent. Every method
 * is abstract, so a subclass must implement each one, including those it ignores.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.dialog.ICBCNotify;
import com.dalnetix.cinclient.service.contact.ContactIMSerciceTypeInfo;
import com.dalnetix.cinclient.service.contact.FriendBodyInfo;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo;
import com.dalnetix.cinclient.service.entity.TokenInfo;
import com.dalnetix.cinclient.util.LogonFailedType;

import java.util.List;

public abstract class CinClientEvent {

	/**
	 * onLogonOK and onLogonFailed form the result pair for a logon. The failure carries a
	 * LogonFailedType that describes the kind of failure.
	 */
	public abstract void onLogonOK();

	public abstract void onLogonFailed(LogonFailedType type);

	/**
	 * The value arrives as raw bytes, with the type string saying how to read them; no parsing
	 * happens at this level.
	 */
	public abstract void systemNotify(long from, String type, byte[] value);

	public abstract void notifySayHiAgree(long userId);

	public abstract void onReplyReceived(long from, byte[] body, long time);

	public abstract void onTypingReceived(long from);

	public abstract void notifyAddedContactByOthers(long from, long uris,
			String name);

	public abstract void notifyRemarkPortrait(long from, long to,
			String portraitId, long time);

	public abstract void notifyLikePortrait(long from, long to,
			String portraitId, long time);

	public abstract void notifyKissPortrait(long from, long to,
			String portraitId, long time);

	public abstract void notifyAddFriend(FriendBodyInfo friendInfo, long time);

	public abstract void notifyDeleteFriend(FriendBodyInfo friendBody, long time);
	public abstract void notifyAgreeAddFriend(FriendBodyInfo friendBody, long time);

	/**
	 * These methods carry robot list changes. The list, version and seqId values are passed
	 * straight to the implementation.
	 */
	public abstract void dpNotifyUnSubscribe(List<Long> robotids);

	public abstract void dpNotifyRobotInfos(List<CinRobotInfo> robotInfos);

	public abstract void dpNotifyRobotListVersion(long version);

	public abstract void dpNotifyRobotInfoForUnSub(long version,
                                                   List<CinRobotInfo> robotInfos, String seqId);

	public abstract void dpNotifyIdRemoveForUnSub(long version, long userId,
                                                  long time, String seqId);

	public abstract void dpNotifyRobotInfoForSub(long version,
                                                 List<CinRobotInfo> robotInfos, String seqId);

	/**
	 * The switch and do-not-disturb callbacks come as OK and Failed pairs. Only the OK forms carry
	 * a status value.
	 */
	public abstract void onSetSwitchOK(long status);

	public abstract void onSetSwitchFailed();

	public abstract void onGetSwitchOK(long status);

	public abstract void onGetSwitchFailed();

	public abstract void notifyNewNoteSayHi(long from, long time, String to,
                                            String msgid);

	public abstract void notifySearchSayHi(long from, long version, String nick, String sms);

	public abstract void notifyLocationSayHi(long from, long version,
                                             String nick, String location, String sms);

	public abstract void notifyShakeSayHi(long from, long version,
                                          String nick, String location);

	public abstract void notifyNewShakeSayHi(long from, long version,
                                                 String body, String sms);

	public abstract void notifyNoteSayHi(long from, long time, String to,
                                         String msgId, String note, long timestmp, String nick);

	public abstract void onSMSQuotaChanged(long quota);

	/**
	 * Called from the static CinClient.needToRegister with the server return code passed through
	 * unchanged.
	 */
	public abstract void needToRegister(long returnCode);

	public abstract void notifyContactsVersionUpdated(long uris);

	public abstract void notifyICBCMessage(ICBCNotify notify);

	public abstract void blocked(String desc);

	public abstract void setDoNotDisturbOK();

	public abstract void setDoNotDisturbFailed();

    public abstract void notifyContactIMServiceOpen(ContactIMSerciceTypeInfo object);

    public abstract void onUpdatePushTokenOK(TokenInfo tokenInfo);

    public abstract void onUpdatePushTokenFailed();

    public abstract void notifyBlockListUpdated(long uris);

	/**
	 * Reports a group join with the group's owner, its file version and its limits on file and
	 * member counts.
	 */
	public abstract void onGroupJoinned(long groupId, String groupName, long owner, long fileVersion, long maxFileCount, long maxMemberCount);

	public abstract void onReadReplyReceived(long from, byte[] body);

	/**
	 * Separate from onLogonFailed, so a wrong password can be handled on its own path.
	 */
	public abstract void logonPwdError();
}
