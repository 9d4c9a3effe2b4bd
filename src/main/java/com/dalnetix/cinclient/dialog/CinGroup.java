/*
 * Sends group operations through a shared CinClient and turns the replies into Event4Group
 * callbacks. Each request method builds a CinRequest with the peer header and, in most cases, a
 * type-13 header whose byte selects the operation, then sends it in a transaction that reports
 * back to this object. onResponseReceived routes each reply by request method and that byte,
 * caches topic, portrait, max member, creator and version, and calls the matching callback.
 * Rejections and timeouts go through onSendFailed to the failure callbacks. initialize must run
 * before any request is sent, because every instance shares one static client.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The class acts as its own CinTransactionEvent: every transaction created here passes this as the
 * listener, so all replies for this group come back to the same instance.
 */
public class CinGroup extends CinDialog implements CinTransactionEvent {
	/**
	 * Called without a null check in every reply path, so a group needs a non-null Event before
	 * any reply, failure or timeout is handled.
	 */
	public Event4Group Event;
	/**
	 * Shared by all CinGroup instances; each request method calls _client.createTransaction, so a
	 * call made before initialize throws a NullPointerException.
	 */
	private static CinClient _client;
	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * Sent by initializeGroup as a type-18 header only when it is non-negative; no reply in this
	 * class sets it, only setGourpMsgKey.
	 */
	private long gourpMsgKey;
	/**
	 * Holds the list passed to the latest kickBuddyOut call, that same list object, and is null
	 * until the first kick.
	 */
	List<Long> kickUserIds;
	long groupMaxMember;
	String groupTopic;
	/**
	 * Starts at -1 and createGroup sends it as-is, so a group created without setGroupPortrait
	 * sends -1 in its type-22 header.
	 */
	long groupPortrait = -1;
	long groupCreaterUserid;
	/**
	 * Overwritten by any success reply that carries a type-21 header (cases 1, 2, 3, 6, 7 and 9),
	 * and sent back to the server by initializeGroup.
	 */
	long groupVersion;
	
	public List<Long> getKickUserIds() {
		return kickUserIds;
	}

	public void setGroupTopic(String Topic) {
		groupTopic = Topic;
	}

	public void setGroupPortrait(long Portrait) {
		groupPortrait = Portrait;
	}

	public void setGroupMaxMember(long MaxMember) {
		groupMaxMember = MaxMember;
	}

	public void setGroupCreaterUserid(long Userid) {
		groupCreaterUserid = Userid;
	}

	public void setGourpMsgKey(long _gourpMsgKey) {
		gourpMsgKey = _gourpMsgKey;
	}
	
	public long getGroupVersion() {
		return groupVersion;
	}
	public void setGroupVersion(long groupVersion) {
		// Negative input is clamped, e.g. setGroupVersion(-5) stores 0; the reply handlers assign
		// groupVersion directly and bypass this clamp.
		this.groupVersion = groupVersion<0?0:groupVersion;
	}
	
	public String getGroupTopic() {
		return groupTopic;
	}

	public long getGroupPortrait() {
		return groupPortrait;
	}

	public long getGroupMaxMember() {
		return groupMaxMember;
	}

	public long getGroupCreaterUserid() {
		return groupCreaterUserid;
	}

	public long getGourpMsgKey() {
		return gourpMsgKey;
	}

	/**
	 * The peer id goes to CinDialog; the creation reply later replaces it with the id the server
	 * returns.
	 */
	public CinGroup(long peerId,Event4Group event) {
		super(peerId);
		Event = event;
	}
	
	/**
	 * The reply is handled by case 20, which reports name, member count and source user and also
	 * refreshes groupMaxMember.
	 */
	public void getGroupBasicInfo(){
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 20));
		_client.createTransaction(req, this).sendRequest();
	}
	/**
	 * status travels in a type-19 header; on failure onSendFailed turns response codes -124 and
	 * -127 into the error code it reports, and any other code into 0.
	 */
	public void jionGroup(long status){
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 21));
		req.addHeader(new CinHeader((byte) 19,status));
		_client.createTransaction(req, this).sendRequest();
	}
	/**
	 * A field equal to -1 is left out, so a member with both values at -1 sends only the peer and
	 * type-13 headers; case 9 rebuilds the member from whichever headers were sent.
	 */
	public void updateGroupmemberMask(CinGroupMember cinGroupMember){
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 9));
		if(cinGroupMember.getUserId()!=-1){
			req.addHeader(new CinHeader((byte) 18,cinGroupMember.getUserId()));
		}
		if(cinGroupMember.getGroupInfoType()!=-1){
			req.addHeader(new CinHeader((byte) 10,cinGroupMember.getGroupInfoType()));
		}
		_client.createTransaction(req, this).sendRequest();
	}
	/**
	 * Success reaches case 8 and failure onDissolutionGroupFailed; neither path changes any cached
	 * field.
	 */
	public void DissolutionGroup(){
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 8));
		_client.createTransaction(req, this).sendRequest();
	}
	/**
	 * Topic and portrait come from the fields, so setGroupTopic and setGroupPortrait must run
	 * first; this is the only method-16 request here with no type-13 header, and the null-Event
	 * branch of onResponseReceived handles it as creation.
	 */
	public void createGroup(long groupMaxMember) {
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 23,groupTopic));
		req.addHeader(new CinHeader((byte) 22,this.groupPortrait));
		// The parameter shadows the field and is sent only when positive, e.g. 0 or -1 leaves out
		// the type-19 header; the field itself is set later from the creation reply.
		if(groupMaxMember>0){
			req.addHeader(new CinHeader((byte) 19,groupMaxMember));
			CinTracer tracer = CinClient.getTracer();
			if (tracer instanceof CinDebugTracer) {
				tracer.info("####createGroup maxMember:" +groupMaxMember);
			}
		}
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * The nickname is sent only when non-null and the info type only when not -1; no user id
	 * header is added, so case 7 fills in the reported member from nickname and info type alone.
	 */
	public void updateGroupMemberInfo(CinGroupMember cinGroupMember){
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 7));
		if(cinGroupMember.getGroupInfoType()!=-1){
			req.addHeader(new CinHeader((byte) 10,cinGroupMember.getGroupInfoType()));
		}
		if(cinGroupMember.getGroupNickName()!=null){
			req.addHeader(new CinHeader((byte) 23,cinGroupMember.getGroupNickName()));
		}
		
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * groupTopic changes before the request is sent and is not restored on failure; case 1
	 * recognises this request by its type-23 header.
	 */
	public void updateGroupTopic(String topic) {
		this.groupTopic = topic;
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 1));
		req.addHeader(new CinHeader((byte) 23,topic));
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Shares value 1 with updateGroupTopic; the type-22 header makes case 1 call the portrait
	 * callback instead of the topic callback. groupPortrait is assigned before sending, as with
	 * the topic.
	 */
	public void updateGroupPortrait(long portrait) {
		this.groupPortrait = portrait;
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 1));
		req.addHeader(new CinHeader((byte) 22,portrait));
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * The raw bytes go in as the body; on success case 10 stores the portrait id from the reply's
	 * type-22 header when it is present, and otherwise leaves groupPortrait unchanged.
	 */
	public void uploadGroupPortrait(byte[] portrait) {
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 10));
		req.addBody(portrait);
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * An id equal to this group's own _peerId is skipped, so inviting [5, 7] into group 7 sends
	 * one type-22 header, for 5; case 2 rebuilds the invited list from these headers, so skipped
	 * ids are not reported back.
	 */
	public void inviteBuddy(List<Long> userIds) {
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 2));
		for(Long userId:userIds){
			if(userId.longValue()!=_peerId){
				req.addHeader(new CinHeader((byte) 22,userId.longValue()));
			}
		}
		_client.createTransaction(req, this).sendRequest();
	}
	
	
	/**
	 * Each member becomes its own nested CinMessage body, with the user id under type 1 and the
	 * info type under type 2; case 6 parses these same bodies back and reads both headers without
	 * checking that they are present.
	 */
	public void inviteGroupmemberSetInfo(List<CinGroupMember> cinGroupMembers){
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 6));
		for(int i=0;i<cinGroupMembers.size();i++){
			CinMessage msg = new CinMessage((byte) 16);
			msg.addHeader(new CinHeader((byte) 1,cinGroupMembers.get(i).getUserId()));
			msg.addHeader(new CinHeader((byte) 2,cinGroupMembers.get(i).getGroupInfoType()));
			req.addBody(msg.toBytes());
		}
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Shares value 3 with kickBuddyOut; with no type-18 headers in the request, the reply goes to
	 * the quit callbacks.
	 */
	public void quitGroup() {
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 3));
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Each id becomes a type-18 header ahead of the type-13 header; an empty list adds none, so
	 * case 3 and onSendFailed report the outcome as a quit, not a kick.
	 */
	public void kickBuddyOut(List<Long> userIds) {
		this.kickUserIds = userIds;
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		for(Long userId:kickUserIds){
			req.addHeader(new CinHeader((byte) 18,userId.longValue()));
		}
		req.addHeader(new CinHeader((byte) 13,(byte) 3));
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * With a null group only the peer and type-13 headers are sent; otherwise the message key is
	 * added only when it is >= 0 and the version is always added, taken from the group passed in
	 * rather than from this object.
	 */
	public void initializeGroup(CinGroup group) {
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) 4));
		if(group!=null){
			if (group.getGourpMsgKey() >= 0)
				req.addHeader(new CinHeader((byte) 18,group.getGourpMsgKey()));
			req.addHeader(new CinHeader((byte) 21,group.getGroupVersion()));
			CinTracer tracer = CinClient.getTracer();
			if (tracer instanceof CinDebugTracer) {
				tracer.info("####initializeGroup Version:" +group.getGroupVersion()+" groupid:"+_peerId);
			}
		}
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Uses value -128 in the type-13 header, which matches no case in onResponseReceived or
	 * onSendFailed, so its reply raises no callback.
	 */
	public void initializeGroupACK() {
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(getPeerHeader());
		req.addHeader(new CinHeader((byte) 13,(byte) -128));
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * Method 15 with value 2: onResponseReceived checks the method before reading the Event, so
	 * this reply never reaches case 2, which belongs to inviteBuddy.
	 */
	public void takeGroupPortrait() {
		CinRequest req = new CinRequest((byte) 15);
		req.addHeader(new CinHeader((byte) 13,(byte) 2));
		req.addHeader(getPeerHeader());
		_client.createTransaction(req, this).sendRequest();
	}
	
	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Only response code -128 counts as success; -124 for an initialize request means the
		// group is gone, and every other code falls through to onSendFailed.
		if (trans.response().isResponseCode((byte) -128)) {
			if (trans.request().isMethod((byte) 15)) {
					Event.OnTakeGroupPortraitOK(this,trans.response().getBody().getValue());
			} else if (trans.request().Event == null) {
				// Creation reply: the new group id comes from type 18 and _peerHeader is rebuilt
				// as a type-2 header with it, while max member and creator come from types 19 and
				// 2.
				_peerId = trans.response().getHeader((byte) 18)
						.getInt64();
				_peerHeader = new CinHeader((byte) 2, _peerId);
				this.groupMaxMember = trans.response()
						.getHeader((byte) 19).getInt64();
				this.groupCreaterUserid = trans.response()
						.getHeader((byte) 2).getInt64();
				
				Event.OnGroupCreated(this);
				
			} else {
				// The first byte of the request's Event selects the case, and each value matches
				// the type-13 value one sender writes, e.g. 20 from getGroupBasicInfo and 21 from
				// jionGroup.
				byte eventType = trans.request().Event.getValue()[0];
				switch (eventType) {
					case 1:{
						if(trans.response().containsHeader((byte) 21)){
							this.groupVersion=trans.response().getHeader((byte) 21).getInt64();
							CinTracer tracer = CinClient.getTracer();
							if (tracer instanceof CinDebugTracer) {
								tracer.info("####EVENT_UPDATEGROUPINFO Version:" +this.groupVersion);
							}
						}
						// Topic and portrait updates share value 1, so the request's own headers
						// decide which callback fires; a request carrying neither header fires
						// none.
						if(trans.request().containsHeader((byte) 23)){
							Event.OnGroupTopicUpdateOK(this);
							CinTracer tracer = CinClient.getTracer();
							if (tracer instanceof CinDebugTracer) {
								tracer.info("####OnGroupTopicUpdateOK ");
							}
						} else if(trans.request().containsHeader((byte) 22)){
							Event.OnGroupPortraitUpdateOK(this);
							CinTracer tracer = CinClient.getTracer();
							if (tracer instanceof CinDebugTracer) {
								tracer.info("####OnGroupPortraitUpdateOK ");
							}
						}
					}
					break;
					case 8:{
						Event.onDissolutionGroupOK(this);
						CinTracer tracer = CinClient.getTracer();
						if (tracer instanceof CinDebugTracer) {
							tracer.info("####onDissolutionGroupOK ");
						}
					}
					break;
					case 7:{
						// The member is rebuilt from the request, not the reply; the user id
						// branch fills in only when a type-22 header was sent, and
						// updateGroupMemberInfo sends none.
						CinGroupMember cinGroupMember=new CinGroupMember();
						if(trans.request().containsHeader((byte) 22)){
							cinGroupMember.setUserId(trans.request().getHeader((byte) 22).getInt64());
						}
						if(trans.request().containsHeader((byte) 23)){
							cinGroupMember.setGroupNickName(trans.request().getHeader((byte) 23).getString());
						}
						if(trans.request().containsHeader((byte) 10)){
							cinGroupMember.setGroupInfoType(trans.request().getHeader((byte) 10).getInt64());
						}
						if(trans.response().containsHeader((byte) 21)){
							this.groupVersion=trans.response().getHeader((byte) 21).getInt64();
							CinTracer tracer = CinClient.getTracer();
							if (tracer instanceof CinDebugTracer) {
								tracer.info("####EVENT_UPDATE_GROUPMEMBERINFO Version:" +this.groupVersion);
							}
						}
						Event.OnUpdateGroupMemberInfoOK(this, cinGroupMember);
						CinTracer tracer = CinClient.getTracer();
						if (tracer instanceof CinDebugTracer) {
							tracer.info("####OnUpdateGroupMemberInfoOK ");
						}
					}
					break;
					case 9:{
						CinGroupMember cinGroupMember=new CinGroupMember();
						if(trans.request().containsHeader((byte) 18)){
							cinGroupMember.setUserId(trans.request().getHeader((byte) 18).getInt64());
						}
						if(trans.request().containsHeader((byte) 10)){
							cinGroupMember.setGroupInfoType(trans.request().getHeader((byte) 10).getInt64());
						}
						
						if(trans.response().containsHeader((byte) 21)){
							this.groupVersion=trans.response().getHeader((byte) 21).getInt64();
							CinTracer tracer = CinClient.getTracer();
							if (tracer instanceof CinDebugTracer) {
								tracer.info("####EVENT_UPDATEGROUPMEMBERMASK Version:" +this.groupVersion);
							}
						}
						Event.onUpdateGroupmemberMaskOK(this, cinGroupMember);
						CinTracer tracer = CinClient.getTracer();
						if (tracer instanceof CinDebugTracer) {
							tracer.info("####onUpdateGroupmemberMaskOK ");
						}
					}
					break;
					case 20:{
						CinTracer tracer = CinClient.getTracer();
						if (tracer instanceof CinDebugTracer) {
							tracer.info("####EVENT_GETGROUPBASICINFO ok ");
						}
						// These defaults are reported when the reply leaves out a header: empty
						// name, -1 member count and -1 source user; groupMaxMember is overwritten
						// only when type 19 is present.
						String groupName="";
						long groupMembers = -1;
						long sourceUserId=-1;
						if(trans.response().containsHeader((byte) 23)){
							groupName=trans.response().getHeader((byte) 23).getString();
						}
						if(trans.response().containsHeader((byte) 10)){
							groupMembers=trans.response().getHeader((byte) 10).getInt64();
						}
						if(trans.response().containsHeader((byte) 18)){
							sourceUserId=trans.response().getHeader((byte) 18).getInt64();
						}
						if(trans.response().containsHeader((byte) 19)){
							this.groupMaxMember=trans.response().getHeader((byte) 19).getInt64();
						}
						
						Event.OnGetGroupBasicInfoOk(this,groupName,groupMembers,sourceUserId);
					}
						
					break;
				case 21:
					{
						CinTracer tracer = CinClient.getTracer();
						if (tracer instanceof CinDebugTracer) {
							tracer.info("####EVENT_JOINGROUP ok ");
						}
					}
					Event.OnJionGroupOk(this);
					break;
				case 4: {
						CinTracer tracer;
						// Every reply header is scanned in order, so a reply holding several of
						// types 22, 23, 10 and 19 fires one callback per header before
						// OnInitializeOK; _dateTime stays -1 without a type-6 header.
						ArrayList<CinHeader> headers = trans.response()
								.getHeaders();
						long _dateTime = -1;
						if (trans.response().containsHeader(
								(byte) 6))
							_dateTime = trans.response()
									.getHeader((byte) 6)
									.getInt64();
						for (CinHeader header : headers) {
							switch (header.getType()) {
							case 22:
								groupPortrait = header.getInt64();
								Event.OnGroupPortraitUpdated(this,-1,_dateTime);
								tracer = CinClient.getTracer();
								if (tracer instanceof CinDebugTracer) {
									tracer.info("####OnGroupPortraitUpdated ");
								}
								break;
							case 23:
								groupTopic = header.getString();
								Event.OnGroupNameUpdated(this,-1,_dateTime);
								tracer = CinClient.getTracer();
								if (tracer instanceof CinDebugTracer) {
									tracer.info("####OnGroupNameUpdated ");
								}
								break;
							// Here a type-10 header sets the creator id, while case 20 reads the
							// same type as the member count.
							case 10:
								groupCreaterUserid = header.getInt64();
								Event.OnGroupCreateUserIdReceived(this);
								tracer = CinClient.getTracer();
								if (tracer instanceof CinDebugTracer) {
									tracer.info("####OnGroupCreateUserIdReceived ");
								}
								break;
							case 19:
								groupMaxMember = header.getInt64();
								Event.OnGroupMaxMemberUpdated(this,groupMaxMember,_dateTime);
								tracer = CinClient.getTracer();
								if (tracer instanceof CinDebugTracer) {
									tracer.info("####OnGroupMaxMemberUpdated ");
								}
								break;
							}
						}
						ArrayList<CinGroupMember> members = new ArrayList<CinGroupMember>();
						// Member bodies are parsed only when the reply has a type-19 header;
						// without it OnInitializeOK still fires, with an empty list.
						if (trans.response().containsHeader(
								(byte) 19)) {
							for (CinBody body : trans.response().getBodys()) {
								CinGroupMember cinGroupMember = new CinGroupMember();
								// Each body is a nested CinMessage with user id under type 1,
								// nickname under 2 and info type under 3, each one optional.
								CinMessage buddyInfo = CinMessageReader
										.parse(body.getValue());
								if (buddyInfo
										.containsHeader((byte) 1)) {
									cinGroupMember
											.setUserId(buddyInfo
													.getHeader(
															(byte) 1)
													.getInt64());
								}
								if (buddyInfo
										.containsHeader((byte) 2)) {
									cinGroupMember.setGroupNickName(buddyInfo
											.getHeader((byte) 2)
											.getString());
								}
								if (buddyInfo
										.containsHeader((byte) 3)) {
									cinGroupMember.setGroupInfoType(buddyInfo
											.getHeader(
													(byte) 3)
											.getInt64());
								}
								members.add(cinGroupMember);
							}
							if (members.size() > 0) {
								tracer = CinClient.getTracer();
								if (tracer instanceof CinDebugTracer) {
									tracer.info("####OnInitializeOK members.size() > 0");
								}
							}
						}
						Event.OnInitializeOK(this,members);
						tracer = CinClient.getTracer();
						if (tracer instanceof CinDebugTracer) {
							tracer.info("####OnInitializeOK groupid:"+_peerId);
						}
					}
					break;
				case 10:
					if (trans.response().containsHeader(
							(byte) 22)) {
						groupPortrait = trans.response()
								.getHeader((byte) 22)
								.getInt64();
					}
					Event.OnUploadGroupPortraitOK(this);
					CinTracer tracer = CinClient.getTracer();
					if (tracer instanceof CinDebugTracer) {
						tracer.info("####OnUploadGroupPortraitOK ");
					}
					break;
				case 3: {
						// Kick and quit share this case; both record the version from type 21, but
						// only the kick callback receives the type-6 time, which is -1 when
						// absent.
						long _dateTime = -1;
						if (trans.response().containsHeader(
								(byte) 6))
							_dateTime = trans.response()
									.getHeader((byte) 6)
									.getInt64();
						
						if(trans.response().containsHeader((byte) 21)){
							this.groupVersion=trans.response().getHeader((byte) 21).getInt64();
							CinTracer tracer2 = CinClient.getTracer();
							if (tracer2 instanceof CinDebugTracer) {
								tracer2.info("####EVENT_QUITGROUP Version:" +this.groupVersion);
							}
						}
							
						if (trans.request().containsHeader(
								(byte) 18)) {
							Event.OnKickBuddyOutOK(this,_dateTime);
							tracer = CinClient.getTracer();
							if (tracer instanceof CinDebugTracer) {
								tracer.info("####OnKickBuddyOutOK ");
							}
						} else{
							Event.OnQuitGroupOK(this);
							tracer = CinClient.getTracer();
							if (tracer instanceof CinDebugTracer) {
								tracer.info("####OnQuitGroupOK ");
							}
						}
					
					}
					break;
				case 2: {
						ArrayList<Long> userIds = new ArrayList<Long>();
						// Ids are read back from the request rather than the reply, so the
						// callback lists exactly the ids that were sent, after the own-group id
						// was filtered out.
						ArrayList<CinHeader> indexes = trans.request().getHeaders(
								(byte) 22);
						for (CinHeader userId : indexes) {
							userIds.add(userId.getInt64());
						}
						long _dateTime = -1;
						if (trans.response().containsHeader(
								(byte) 6))
							_dateTime = trans.response()
									.getHeader((byte) 6)
									.getInt64();
						
						if(trans.response().containsHeader((byte) 21)){
							this.groupVersion=trans.response().getHeader((byte) 21).getInt64();
							CinTracer tracer2 = CinClient.getTracer();
							if (tracer2 instanceof CinDebugTracer) {
								tracer2.info("####EVENT_INVITEBUDDY Version:" +this.groupVersion);
							}
						}
						Event.OnInviteBuddyOK(this,userIds,_dateTime);
						tracer = CinClient.getTracer();
						if (tracer instanceof CinDebugTracer) {
							tracer.info("####OnInviteBuddyOK ");
						}
						break;
					}
				case 6:{
					long _dateTime = -1;
					if (trans.response().containsHeader(
							(byte) 6))
						_dateTime = trans.response()
								.getHeader((byte) 6)
								.getInt64();
					
					if(trans.response().containsHeader((byte) 21)){
						this.groupVersion=trans.response().getHeader((byte) 21).getInt64();
						CinTracer tracer2 = CinClient.getTracer();
						if (tracer2 instanceof CinDebugTracer) {
							tracer2.info("####EVENT_INVITEBUDDY Version:" +this.groupVersion);
						}
					}
					List<CinGroupMember> cinGroupMembers=new ArrayList<CinGroupMember>();
					// Members come from the request bodies written by inviteGroupmemberSetInfo,
					// not from the reply.
					for(CinBody body:trans.request().getBodys()){
						CinMessage msg=CinMessageReader.parse(body.getValue());
						CinGroupMember cinGroupMember=new CinGroupMember();
						cinGroupMember.setUserId(msg.getHeader((byte) 1).getInt64());
						cinGroupMember.setGroupInfoType(msg.getHeader((byte) 2).getInt64());
						cinGroupMembers.add(cinGroupMember);
					}
					Event.OnInviteGroupMemberSetInfoOK(this,cinGroupMembers,_dateTime);
					tracer = CinClient.getTracer();
					if (tracer instanceof CinDebugTracer) {
						tracer.info("####OnInviteGroupMemberSetInfoOK ");
					}
				}
					break;
				}
			}
		} else if (trans.response().isResponseCode((byte) -124)
				&& trans.request().Event != null
				&& trans.request().Event.getValue()[0] == 4) {
				
				Event.OnGroupDestroyed(this);
				CinTracer tracer = CinClient.getTracer();
				if (tracer instanceof CinDebugTracer) {
					tracer.info("####OnGroupDestroyed ");
				}
		} else {
			onSendFailed(trans);
		}
	}
	
	@Override
	public void onSendFailed(CinTransaction trans) {
		if (trans.request().isMethod((byte) 15)) {
			Event.OnTakeGroupPortraitFailed(this);
		} else if (trans.request().Event == null) {
			Event.OnGroupCreateFailed(this);
		} else {
			byte eventType = trans.request().Event.getValue()[0];
			CinTracer tracer = CinClient.getTracer();
			switch (eventType) {
				case 8:{
					Event.onDissolutionGroupFailed(this);
					break;
				}
				case 7:{
						Event.OnUpdateGroupMemberInfoFailed(this);
					break;
				}
				case 9:{
						Event.onUpdateGroupmemberMaskFailed(this);
					break;
				}
				case 20:{
					if (tracer instanceof CinDebugTracer) {
						tracer.info("####EVENT_GETGROUPBASICINFO Failed");
					}
					Event.OnGetGroupBasicInfoFailed(this);
				}
					break;
				case 21:{
					if (tracer instanceof CinDebugTracer) {
						tracer.info("####EVENT_JOINGROUP Failed");
					}
					long errorCode=0;
					// Only -124 and -127 are passed through as the error code; any other response
					// code gives 0.
					if(trans.response().isResponseCode((byte) -124)){
						errorCode = -124;
					}else if(trans.response().isResponseCode((byte) -127)){
						errorCode = -127;
					}
					Event.OnJionGroupFailed(this,errorCode);
				}
					break;
			case 4:
				if (tracer instanceof CinDebugTracer) {
					tracer.info("####OnInitializeFailed groupid:"+_peerId);
				}
				Event.OnInitializeFailed(this);
				break;
			case 10:
				Event.OnUploadGroupPortraitFailed(this);
				break;
			case 3:
				// A kick is told apart from a quit by type-18 headers in the request, the same
				// test the success path uses.
				if (trans.request().containsHeader(
						(byte) 18))
					Event.OnKickBuddyOutFailed(this);
				else
					Event.OnQuitGroupFailed(this);
				break;
			case 1:
				// If the request has neither type 23 nor type 22, no failure callback fires for
				// value 1.
				if (trans.request().containsHeader(
						(byte) 23))
					Event.OnGroupTopicUpdateFailed(this);
				else if (trans.request().containsHeader(
						(byte) 22))
					Event.OnGroupPortraitUpdateFailed(this);
				break;
			case 2:
				Event.OnInviteBuddyFailed(this);
				break;
			case 6:
				Event.OnInviteGroupMemberSetInfoFailed(this);
				break;
				
			}
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		onSendFailed(trans);
	}

}
