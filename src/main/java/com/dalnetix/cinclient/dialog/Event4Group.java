/*
 * Group callbacks layered on the dialog ones, so a group listener also receives every Event4Dialog
 * content callback. Most operations come as an OK/Failed pair reporting the outcome of a request
 * the user made. The rest report changes pushed by others, usually with the acting user's id and a
 * dateTime. Method names mix On and on and keep their spelling, so implementations must match them
 * exactly.
 */
package com.dalnetix.cinclient.dialog;

import java.util.ArrayList;
import java.util.List;

public interface Event4Group extends Event4Dialog {

	void OnInitializeOK(CinGroup group,ArrayList<CinGroupMember> members);
	void OnInitializeFailed(CinGroup group);
	
	/**
	 * Overload of the dialog onMessageReceived that adds a list of user ids.
	 */
	void onMessageReceived(ClientMessage msg,ArrayList<Long> userids);
	
	void OnJionGroupOk(CinGroup group);
	void OnJionGroupFailed(CinGroup group,long reason);
	
	void OnUpdateGroupMemberInfoOK(CinGroup group,CinGroupMember member);
	void OnUpdateGroupMemberInfoFailed(CinGroup group);
	
	void OnKickBuddyOutOK(CinGroup group,long userid);
	void OnKickBuddyOutFailed(CinGroup group);
	
	void OnGroupDestroyed(CinGroup group);
	void OnGroupNameUpdated(CinGroup group,long updateUserId,long dateTime);
	void OnGroupCreated(CinGroup group);
	void OnGroupCreateFailed(CinGroup group);
	void OnGroupMaxMemberUpdated(CinGroup group,long memberNum,long datetime);
	
	/**
	 * onceJoinNumber is passed along with the invited user ids.
	 */
	void OnInviteBuddyOK(CinGroup group, ArrayList<Long> users,long onceJoinNumber);
	void OnInviteBuddyFailed(CinGroup group);
	
	void OnQuitGroupOK(CinGroup group);
	void OnQuitGroupFailed(CinGroup group);
	
	void OnGroupTopicUpdateOK(CinGroup group);
	void OnGroupTopicUpdateFailed(CinGroup group);

	void OnUploadGroupPortraitOK(CinGroup group);
	void OnUploadGroupPortraitFailed(CinGroup group);
	
	void OnGroupPortraitUpdated(CinGroup group, long updateUserId, long dateTime);
	
	void OnTakeGroupPortraitOK(CinGroup group,byte[] potrait);
	void OnTakeGroupPortraitFailed(CinGroup group);
	
	void OnGroupPortraitUpdateOK(CinGroup group);
	void OnGroupPortraitUpdateFailed(CinGroup group);
	
	void onDissolutionGroupOK(CinGroup group);
	void onDissolutionGroupFailed(CinGroup group);
	
	/**
	 * Member updates and departures carry the acting user's id and the time of the change.
	 */
	void OnGroupMemberUpdated(CinGroup group,ArrayList<CinGroupMember> members,long updateUserId,long dateTime);
	void OnGroupMemberLeaved(CinGroup group,ArrayList<Long> memberIds,long updateUserId,long dateTime);
	
	void OnGroupMembersReset(CinGroup group,ArrayList<CinGroupMember> members);
	
	void OnGroupCreateUserIdReceived(CinGroup group);
	
	void OnGetGroupBasicInfoOk(CinGroup group,String createTime,long groupCreaterUserId,long groupType);
	void OnGetGroupBasicInfoFailed(CinGroup group);
	
	void onUpdateGroupmemberMaskOK(CinGroup group,CinGroupMember member);
	void onUpdateGroupmemberMaskFailed(CinGroup group);
	void OnInviteGroupMemberSetInfoOK(CinGroup group,List<CinGroupMember> recomendGroupMemberInfo,long onceJoinNumber);
	void OnInviteGroupMemberSetInfoFailed(CinGroup group);
}
