/*
 * Sends contact and friend requests to the server and routes each reply back to abstract callbacks
 * that a subclass implements. Request types are friend add, delete, agree and remark, friend list,
 * contact upload, block and unblock, contact search, and buddy get, add and remove. Every send
 * method writes its event byte into header 13 and hands the request to the static client as a
 * transaction with this handler as listener. onResponseReceived reads that byte back from the
 * request and splits on the reply code into an OK branch, a processing branch that carries a
 * paging cookie, and a failure branch; onTimeout reuses onSendFailed. The cookie and buddy lists
 * are per-instance state written by a send or a reply and read by the next call.
 */
package com.dalnetix.cinclient.service.contact;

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
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply the result callbacks; the public send methods and the three transaction events
 * are implemented here and call back into them.
 */
public abstract class UrapportContactHandler implements CinTransactionEvent {
	/**
	 * Shared by every handler instance; stays null until initialize runs, so any send method
	 * called before that throws a NullPointerException.
	 */
	protected static CinClient _client;

	// UC Event (sent in header 13)
	public static final byte Event_SearchUrapportContact = (byte) 0x5d;
	public static final byte Event_GetUrapportContact = (byte) 0x50;
	public static final byte Event_AddUrapportContact = 0x51;
	public static final byte Event_RemoveUrapportContact = 0x52;
	public static final byte Event_UserBlockOpertaion = 0x5b;
	public static final byte Event_GetUserBlockList = 92;

	/**
	 * Values of 0x80 and up do not fit a signed byte, so the cast wraps them to negatives, for
	 * example 0x84 becomes -124. The switch statements compare against these same byte values, so
	 * every event constant must stay distinct.
	 */
	public static final byte Event_Get_FriendList = (byte) 0x84;
	public static final byte Event_UploadContacts = (byte) 0x8a;
	public static final byte Event_Add_Friend = (byte) 0x82;
	public static final byte Event_Delete_Friend = (byte) 0x83;
	public static final byte Event_Agree_Add_Friend = (byte) 0x85;
	public static final byte Event_Remark_Friend = (byte) 0x86;

	// Header Type

	public static final byte Header_UploadContacts_BodyMobileNo = 1;

	/**
	 * Must be called once before any request is built, because every send method uses this client
	 * for the to-self header and for transactions.
	 */
	public static void initialize(CinClient server) {
		_client = server;
	}

	/**
	 * Sent in header 18 by getFeiliaoContact. A processing reply for a buddy get stores the
	 * server's next cookie here, and an OK reply for a get or an add resets it to 0.
	 */
	long cookie = 0L; // 0 means a new query
	List<Long> userIds;
	long key;
	/**
	 * Replaced with a new list, not appended to, on each buddy get or add reply. During a paged
	 * get, each processing reply replaces it with that page only.
	 */
	List<UrapportBuddy> feiliaoBuddies;
	/**
	 * The buddies from the latest add request; mergeBuddies matches reply bodies against this list
	 * by user id.
	 */
	List<UrapportBuddy> pendingBuddies;

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

	public List<Long> getUserIds() {
		return userIds;
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	/**
	 * Returns the live list held by this handler, not a copy.
	 */
	public List<UrapportBuddy> getFeiliaoBuddies() {
		return feiliaoBuddies;
	}

	/**
	 * Receives the reply status code on an error reply, and 0 when sending failed or timed out.
	 */
	public abstract void agreeAddFriendFailed(long requestid);

	public abstract void agreeAddFriendOK(long newversion,
			FriendBodyInfo friendBodyInfo, long requestid);

	/**
	 * Receives the reply status code on an error reply, and 0 on send failure or timeout.
	 */
	public abstract void addFriendFailed(long requestid);

	public abstract void addFriendOK();

	public abstract void deleteFriendFailed();

	public abstract void deleteFriendOK(long newversion,
			FriendBodyInfo friendBodyInfo);

	public abstract void getFriendListFailed();

	public abstract void getFriendListOK(
			LinkedList<FriendBodyInfo> friendsBodyInfos, long lastTime);

	public abstract void remarkFriendFailed();

	public abstract void remarkFriendOK(FriendBodyInfo friendBodyInfo);

	public abstract void onUploadContactsFailed();

	public abstract void onUploadContactsOK(long lasttime,
			List<ContactIMSerciceTypeInfo> infolist);

	/**
	 * Called for a buddy-get page that arrives with the processing code, and also before the
	 * specific failure callback on any error reply; flag is -1 when the transaction carried no
	 * state object.
	 */
	public abstract void processing(byte event, int flag);

	/**
	 * version is -1 for buddy get and for events with no own case; for buddy add it is header 21
	 * of the reply.
	 */
	public abstract void handleOK(byte event, int flag, long version);

	public abstract void userBlockOperationOk(long userid, boolean isblock,
			long version);

	public abstract void searchContactResult(boolean isOk,
			UrapportBuddy urapportBuddy, long requestId);

	public abstract void getUserBlockListOk(List<UrapportBuddy> buddies);

	public abstract void userBlockOperationFailed(boolean isblock);

	public abstract void getUserBlockListFailed();

	public abstract void removeContactOK(boolean isclesrAll, long newversion);

	public abstract void removeContactFailed(boolean isclesrAll, byte code,
			String msg);

	/**
	 * On send failure or timeout, code is 0 and msg is null; on an error reply msg is the reply
	 * body text, or null if there is no body.
	 */
	public abstract void handleFailed(byte event, byte code, String msg,
			int flag);

	/**
	 * Validates the list before building anything, so nothing is sent on bad input: 1000 entries
	 * pass, 1001 throw, and null or empty throw. Each entry becomes its own body, a message whose
	 * method byte is the entry's type and whose header holds the mobile number. requestId travels
	 * in header 10.
	 */
	public void uploadContacts(long requestId,
			List<ContactIMSerciceTypeInfo> infolist) throws Exception {

		CinTracer tracer = CinClient.getTracer();
		if (tracer instanceof CinDebugTracer)
			tracer.info("####upload Contacts type:" + requestId);

		// The null guard lets an over-size check run first; a null list falls through to the next
		// check and throws there.
		if (infolist != null && infolist.size() > 1000) {
			throw new Exception("upload Contacts list size over 1000");
		}

		if (infolist == null || infolist.size() <= 0) {
			throw new Exception("upload Contacts list is null or empty");
		}

		if (tracer instanceof CinDebugTracer)
			tracer.info("####upload Contacts size:" + infolist.size());

		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(_client.getToSelfHeader());
		req.addHeader(new CinHeader((byte) 10, requestId));
		req.addHeader(new CinHeader((byte) 13, Event_UploadContacts));

		if (infolist != null) {
			for (int i = 0; i < infolist.size(); i++) {
				CinMessage msg = new CinMessage(infolist.get(i).getType());
				msg.addHeader(new CinHeader(Header_UploadContacts_BodyMobileNo,
						infolist.get(i).getMobileNo()));
				req.addBody(msg.toBytes());
			}
		}
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * The request id goes in header 6. On success addFriendOK gets no data. On an error reply the
	 * failure callback receives the status code, and on send failure or timeout it receives 0.
	 */
	public void addFriend(FriendBodyInfo friendBodyInfo, long requestId) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 2, friendBodyInfo
				.getUserId()));
		req.addHeader(new CinHeader((byte) 23, friendBodyInfo
				.getVerifyMsg()));
		req.addHeader(new CinHeader((byte) 10, friendBodyInfo
				.getFriendTypeInfo()));
		req.addHeader(new CinHeader((byte) 13, Event_Add_Friend));
		req.addHeader(new CinHeader((byte) 6, requestId));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * Only the user id is sent. The reply handler rebuilds the FriendBodyInfo from this request's
	 * header 2 and takes the new version from reply header 21.
	 */
	public void deleteFriend(FriendBodyInfo friendBodyInfo) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 2, friendBodyInfo
				.getUserId()));
		req.addHeader(new CinHeader((byte) 13, Event_Delete_Friend));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * The version goes out in header 21; on success the reply's header 21 is passed on as lastTime
	 * and each reply body becomes one FriendBodyInfo.
	 */
	public void getFriendList(long version) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 21, version));
		req.addHeader(new CinHeader((byte) 13, Event_Get_FriendList));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * Header 10 must be present, because the success branch reads request headers 2 and 10
	 * unconditionally to rebuild the friend info.
	 */
	public void agreeAddFriend(FriendBodyInfo friendBodyInfo) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 2, friendBodyInfo
				.getUserId()));
		req.addHeader(new CinHeader((byte) 10, friendBodyInfo
				.getFriendTypeInfo()));
		req.addHeader(new CinHeader((byte) 13,
				Event_Agree_Add_Friend));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * A null local name and a friend type of -1 leave their headers out. The success branch checks
	 * for each header first, so omitted fields keep their defaults in the object passed to
	 * remarkFriendOK.
	 */
	public void remarkFriend(FriendBodyInfo friendBodyInfo) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 2, friendBodyInfo
				.getUserId()));
		if (friendBodyInfo.getLocalname() != null)
			req.addHeader(new CinHeader((byte) 23,
					friendBodyInfo.getLocalname()));
		if (friendBodyInfo.getFriendTypeInfo() != -1)
			req.addHeader(new CinHeader((byte) 10, friendBodyInfo
					.getFriendTypeInfo()));
		req.addHeader(new CinHeader((byte) 13, Event_Remark_Friend));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * The user id goes in a body message rather than a header. The success branch parses that body
	 * to recover it and treats any nonzero header 10 as a block.
	 */
	public void userBlockOperation(Long userid, boolean isBlock) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 10,
				isBlock ? 1 : 0)); // 1 block, 0 unblock
		req.addHeader(new CinHeader((byte) 13,
				Event_UserBlockOpertaion));
		CinMessage msg = new CinMessage((byte) 1);
		msg.addHeader(new CinHeader((byte) 1, userid));
		req.addBody(msg.toBytes());

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * Header 10 carries 2 and no body is added. In the success branch the user id stays 0 and
	 * isblock is true, since 2 is nonzero.
	 */
	public void clearBlockList() {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 10, 2L));
		req.addHeader(new CinHeader((byte) 13,
				Event_UserBlockOpertaion));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	public void getUserBlockList() {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				(Event_GetUserBlockList)));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * The success and failure branches both read header 11 back from the request, so the mobile
	 * number is what reaches searchContactResult as requestId.
	 */
	public void searchUrapportContact(long mobilenum) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				(Event_SearchUrapportContact)));
		req.addHeader(new CinHeader((byte) 11, mobilenum));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * Each buddy contributes one body from its get message. flag is stored as the transaction's
	 * state object and reaches the processing, handleOK or handleFailed callback; an empty list
	 * sends a request with no body.
	 */
	public void getFeiliaoContact(List<UrapportBuddy> buddies, int flag) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				Event_GetUrapportContact));
		req.addHeader(new CinHeader((byte) 18, cookie));
		for (UrapportBuddy buddy : buddies) {
			req.addBody(buddy.getMsg4Get().toBytes());
		}
		CinTransaction trans = _client.createTransaction(req, this);
		trans.setStateObject(flag);
		trans.sendRequest();
	}

	/**
	 * Replaces pendingBuddies with a new one-element list before sending. Header 10 is 0 when
	 * isRemark is true and 1 otherwise.
	 */
	public void addFeiliaoContact(boolean isRemark, UrapportBuddy buddy,
			int flag) {
		pendingBuddies = new ArrayList<UrapportBuddy>();
		pendingBuddies.add(buddy);
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				Event_AddUrapportContact));
		req.addHeader(new CinHeader((byte) 10, isRemark ? 0 : 1));
		req.addBody(buddy.getMsg4Add().toBytes());
		CinTransaction trans = _client.createTransaction(req, this);
		trans.setStateObject(flag);
		trans.sendRequest();
	}

	public void addFeiliaoContact(boolean isRemark, List<UrapportBuddy> buddies,
			int flag) {
		// Stores the caller's own list, so changes the caller makes before the reply arrives
		// affect which reply bodies mergeBuddies can match.
		pendingBuddies = buddies;
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				((byte) Event_AddUrapportContact)));
		req.addHeader(new CinHeader((byte) 10, isRemark ? 0 : 1));
		for (UrapportBuddy buddy : buddies) {
			req.addBody(buddy.getMsg4Add().toBytes());
		}

		CinTransaction trans = _client.createTransaction(req, this);
		trans.setStateObject(flag);
		trans.sendRequest();
	}

	/**
	 * An empty id list still sends the request, with no bodies. The success branch reports
	 * isClearAll as false because no header 18 is added here.
	 */
	public void removeFeiliaoContact(List<Long> userids) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				(Event_RemoveUrapportContact)));
		CinMessage msg = new CinMessage((byte) 1);
		CinHeader header = new CinHeader((byte) 1, 0L);
		msg.addHeader(header);
		// the same message is reused, only its user id header changes per body
		for (Long id : userids) {
			header.setInt64(id);
			req.addBody(msg.toBytes());
		}
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * The presence of header 18 is what both reply branches test to tell a clear-all from a
	 * removal by id.
	 */
	public void clearFeiliaoContact() {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				(Event_RemoveUrapportContact)));
		req.addHeader(new CinHeader((byte) 18, (byte) 0x1));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// The event type comes from the request's event header rather than from the reply, so
		// every branch below relies on the request sent by one of the methods above.
		byte type = trans.request().Event.getValue()[0];

		CinTracer tracer = CinClient.getTracer();
		if (tracer instanceof CinDebugTracer)
			tracer.info("####onResponseReceived type:" + type);

		// The code -128 is handled as success; the branches that follow read header 21 from the
		// reply for the new version or time.
		if (trans.response().isResponseCode((byte) -128)) {
			if (tracer instanceof CinDebugTracer)
				tracer.info("####onResponseReceived ResponseCode OK");
			switch (type) {
			case Event_UploadContacts:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####onUploadContactsOK");
				// Stays -1 when the reply has no header 21.
				long lasttime = -1;
				if (trans.response().containsHeader((byte) 21)) {
					lasttime = trans.response()
							.getHeader((byte) 21).getInt64();
				}

				// One info object is built per reply body, in reply order.
				List<ContactIMSerciceTypeInfo> respBodyInfos = new ArrayList<ContactIMSerciceTypeInfo>();
				for (CinBody body : trans.response().getBodys()) {
					CinMessage msg = CinMessageReader.parse(body.getValue());
					respBodyInfos.add(new ContactIMSerciceTypeInfo(msg));
				}
				onUploadContactsOK(lasttime, respBodyInfos);
				break;

			case Event_Add_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####addFriendOK");

				addFriendOK();
				break;

			case Event_Delete_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####deleteFriendOK");

				long deleteVersion = trans.response()
						.getHeader((byte) 21).getInt64();
				FriendBodyInfo friendBodyInfoDelete = new FriendBodyInfo();
				friendBodyInfoDelete.setUserId(trans.request()
						.getHeader((byte) 2).getInt64());

				deleteFriendOK(deleteVersion, friendBodyInfoDelete);
				break;

			case Event_Get_FriendList:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####getFriendListOK");
				LinkedList<FriendBodyInfo> friendsBodyInfos = new LinkedList<FriendBodyInfo>();

				// Guards against a null or empty body collection, which yields an empty list
				// rather than an error.
				if (trans.response().getBodys() != null
						&& trans.response().getBodys().size() > 0) {
					for (CinBody body : trans.response().getBodys()) {

						CinMessage msg = CinMessageReader.parse(body.getValue());
						friendsBodyInfos.add(new FriendBodyInfo(msg));
					}
				}

				long getFriendsVersion = trans.response()
						.getHeader((byte) 21).getInt64();

				getFriendListOK(friendsBodyInfos, getFriendsVersion);
				break;

			case Event_Agree_Add_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####agreeAddFriendOK");
				long addVersion = trans.response()
						.getHeader((byte) 21).getInt64();
				FriendBodyInfo friendBodyInfoAdd = new FriendBodyInfo();
				friendBodyInfoAdd.setUserId(trans.request()
						.getHeader((byte) 2).getInt64());
				friendBodyInfoAdd.setFriendTypeInfo(trans.request()
						.getHeader((byte) 10).getInt64());

				// The request id is read from the reply's header 6 and stays -1 when that header
				// is absent.
				long requestid = -1;
				if (trans.response().containsHeader((byte) 6)) {
					requestid = trans.response().getHeader((byte) 6).getInt64();
				}

				agreeAddFriendOK(addVersion, friendBodyInfoAdd, requestid);
				break;
			case Event_Remark_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####remarkFriendOK");

				FriendBodyInfo friendBodyInfoRemark = new FriendBodyInfo();
				friendBodyInfoRemark.setUserId(trans.request()
						.getHeader((byte) 2).getInt64());
				if (trans.request().containsHeader((byte) 23))
					friendBodyInfoRemark.setLocalname(trans.request()
							.getHeader((byte) 23).getString());
				if (trans.request().containsHeader((byte) 10))
					friendBodyInfoRemark.setFriendTypeInfo(trans.request()
							.getHeader((byte) 10).getInt64());
				remarkFriendOK(friendBodyInfoRemark);
				break;

			case Event_AddUrapportContact:
				// Merging runs before the cookie reset and the callback, so handleOK sees
				// feiliaoBuddies already updated.
				mergeBuddies(trans.response());
				cookie = 0L;
				// The state object is the flag given to the send method; methods that set none
				// yield -1 here.
				Integer flag = (Integer) trans.getStateObject();
				flag = flag == null ? -1 : flag;
				handleOK(type, flag, trans.response().getHeader((byte) 21).getInt64());
				break;
			case Event_GetUrapportContact:
				parseBuddies(trans.response());

				cookie = 0L;
				flag = (Integer) trans.getStateObject();
				flag = flag == null ? -1 : flag;
				// A buddy get has no version to report, so -1 is passed.
				handleOK(type, flag,-1);
				break;
			case Event_RemoveUrapportContact:
				boolean isClearAll = trans.request().containsHeader(
						(byte) 18);
				removeContactOK(isClearAll, trans.response()
						.getHeader((byte) 21).getInt64());
				break;
			case Event_UserBlockOpertaion:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####userBlockOperationOk");
				// Declared at switch scope, so the search and block-list cases below reuse this
				// variable instead of declaring their own.
				CinMessage msg = null;
				long blockUserId = 0L; // clearBlockList sends no body, so no user id
				if (trans.request().getBody() != null) {
					msg = CinMessageReader.parse(trans.request()
							.getBody().getValue());
					blockUserId = new UrapportBuddy(msg).getUserId();
				}
				if (tracer instanceof CinDebugTracer)
					tracer.info("####onResponseReceived Event_UserBlockOpertaion userid:"
							+ blockUserId);
				// Any nonzero header 10 counts as a block, so clearBlockList's value 2 is reported
				// as a block of user 0.
				boolean isblock = true;
				if (trans.request().getHeader((byte) 10)
						.getInt64() == 0)
					isblock = false;
				userBlockOperationOk(blockUserId, isblock, trans
						.response().getHeader((byte) 21)
						.getInt64());
				break;
			case Event_SearchUrapportContact:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####searchContactResult ok");

				// Only the first reply body is parsed into the found buddy.
				msg = CinMessageReader.parse(trans.response().getBody()
						.getValue());
				UrapportBuddy buddy = new UrapportBuddy(msg);
				searchContactResult(true, buddy, trans.request()
						.getHeader((byte) 11).getInt64());
				break;
			case Event_GetUserBlockList:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####getUserBlockListOk");
				List<UrapportBuddy> buddies = new LinkedList<UrapportBuddy>();
				for (CinBody body : trans.response().getBodys()) {
					msg = CinMessageReader.parse(body.getValue());
					buddy = new UrapportBuddy(msg);
					buddies.add(buddy);
				}
				getUserBlockListOk(buddies);
				break;
			default:
				handleOK(type, -1,-1);
				break;
			}

		} else if (trans.response().isResponseCode((byte) -79)) {
			if (tracer instanceof CinDebugTracer)
				tracer.info("####onResponseReceived ResponseCode Processing");
			switch (type) {
			case Event_GetUrapportContact:
				cookie = trans.response().getHeader((byte) 18)
						.getInt64();
				parseBuddies(trans.response());
				Integer flag = (Integer) trans.getStateObject();
				flag = flag == null ? -1 : flag;
				processing(type, flag);
				break;
			default:
				break;
			}
		} else {
			// Every error reply first triggers processing with the flag, then the event-specific
			// failure callback below.
			Integer flag = null;
			if (tracer instanceof CinDebugTracer)
				tracer.info("####onResponseReceived ResponseCode code:"
						+ trans.response().getStatusCode());
			flag = (Integer) trans.getStateObject();
			flag = flag == null ? -1 : flag;
			processing(type, flag);
			// The body text, or null without a body, is passed on only by the remove case and the
			// default case.
			String msg;
			if (trans.response().getBody() == null) {
				msg = null;
			} else {
				msg = trans.response().getBody().getString();
			}
			switch (type) {
			case Event_UploadContacts:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####onUploadContactsFailed");
				onUploadContactsFailed();
				break;
			case Event_Add_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####addFriendFailed");
				addFriendFailed(trans.response().getStatusCode());
				break;
			case Event_Delete_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####deleteFriendFailed");
				deleteFriendFailed();
				break;
			case Event_Get_FriendList:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####getFriendListFailed");
				getFriendListFailed();
				break;
			case Event_Agree_Add_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####agreeAddFriendFailed");
				agreeAddFriendFailed(trans.response().getStatusCode());
				break;
			case Event_Remark_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####remarkFriendFailed");
				remarkFriendFailed();
				break;

			case Event_RemoveUrapportContact:
				boolean isClearAll = trans.request().containsHeader(
						(byte) 18);
				removeContactFailed(isClearAll, trans.response()
						.getStatusCode(), msg);
				break;
			case Event_UserBlockOpertaion:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####userBlockOperationFailed");
				// Unlike the success branch, this checks that header 10 exists first;
				// clearBlockList's value 2 still counts as a block.
				boolean isblock = true;
				if (trans.request().containsHeader((byte) 10)
						&& trans.request().getHeader((byte) 10)
								.getInt64() == 0)
					isblock = false;
				userBlockOperationFailed(isblock);
				break;
			case Event_SearchUrapportContact:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####searchContactResult failed");
				searchContactResult(false, null, trans.request()
						.getHeader((byte) 11).getInt64());
				break;
			case Event_GetUserBlockList:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####getUserBlockListFailed");
				getUserBlockListFailed();
				break;
			default:
				// Events without their own case, including buddy get and add, reach handleFailed
				// with the status code, body text and flag.
				handleFailed(type, trans.response().getStatusCode(), msg, flag);
				break;
			}
		}
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		// handleFailed runs for every event first, then method-1 requests also get their specific
		// callback. Upload, friend and block-list events are reported twice, while block, search,
		// remove and buddy get or add get only handleFailed.
		Integer flag = (Integer) trans.getStateObject();
		flag = flag == null ? -1 : flag;
		handleFailed(trans.request().Event.getValue()[0],
				(byte) 0, null, flag);

		CinTracer tracer = CinClient.getTracer();
		if (trans.request().isMethod((byte) 1)) {
			byte type = trans.request().Event.getValue()[0];
			switch (type) {
			case Event_UploadContacts:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####onUploadContactsFailed..");
				onUploadContactsFailed();
				break;

			case Event_Add_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####addFriendFailed..");
				// 0 stands in for the status code, since no reply exists.
				addFriendFailed(0L);
				break;

			case Event_Delete_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####deleteFriendFailed..");
				deleteFriendFailed();
				break;

			case Event_Get_FriendList:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####getFriendListFailed..");
				getFriendListFailed();
				break;

			case Event_Agree_Add_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####agreeAddFriendFailed..");
				agreeAddFriendFailed(0L);
				break;
			case Event_Remark_Friend:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####remarkFriendFailed..");
				remarkFriendFailed();
				break;
			case Event_GetUserBlockList:
				if (tracer instanceof CinDebugTracer)
					tracer.info("####getUserBlockListFailed..");
				getUserBlockListFailed();
				break;
			}
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		// A timeout is reported exactly as a send failure, with the same callbacks.
		onSendFailed(trans);
	}

	/**
	 * Builds a new list from every reply body, discarding the previous contents.
	 */
	private void parseBuddies(CinResponse response) {
		feiliaoBuddies = new LinkedList<UrapportBuddy>();
		for (CinBody body : response.getBodys()) {
			CinMessage msg = CinMessageReader.parse(body.getValue());
			UrapportBuddy buddy = new UrapportBuddy(msg);
			feiliaoBuddies.add(buddy);
		}
	}

	/**
	 * For each reply body, reads the user id in header 64 and updates the first pending buddy with
	 * that id in place. Bodies with no matching pending buddy are dropped. For example, with
	 * pending ids 5 and 7 and reply bodies for 7 and 9, the list holds only buddy 7.
	 */
	private void mergeBuddies(CinResponse response) {
		feiliaoBuddies = new LinkedList<UrapportBuddy>();
		for (CinBody body : response.getBodys()) {
			CinMessage msg = CinMessageReader.parse(body.getValue());
			long userid = msg.getHeader((byte) 64)
					.getInt64();
			for (UrapportBuddy buddy : pendingBuddies) {
				if (buddy.getUserId() == userid) {
					buddy.parseFromMsg(msg);
					feiliaoBuddies.add(buddy);
					break;
				}
			}
		}
	}
}
