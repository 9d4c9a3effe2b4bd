/*
 * Builds chat requests (plain text, location, contact card, kiss, emoticon and a type-255 binary
 * payload), sends each through a transaction from a shared client, and turns the transaction
 * outcome into callbacks on an Event4Message listener. The static client and user are set once by
 * initialize, and every send and every success response reads them, so initialize must run first.
 * Each send picks one of four request builders, which set the target, route and message-id
 * headers. It then adds a type header 10 and one or two bodies, and registers this object as the
 * transaction listener. The message id is created lazily and then reused, so resending the same
 * object keeps its id, but a success response can replace it with the server's id.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

/**
 * One instance holds the state of a single message. It is also the CinTransactionEvent for its own
 * requests, so the outcome of a send arrives back on the object that was sent.
 */
public class ClientMessage implements CinTransactionEvent {
	protected String _message;
	protected long _peerId;
	/**
	 * Filled from header 6 of an incoming request, or set to the local clock by each request
	 * builder at send time. Zero means unset to init.
	 */
	protected long _datetime;
	/**
	 * Created once by getUUID when the first request is built, then reused. A -128 response
	 * carrying header 5 overwrites it.
	 */
	protected byte[] _messageId;
	protected boolean _isOffline;

	/**
	 * Used in two ways: newRequest adds it as header 11 only when it is positive, and
	 * newMobileRequest uses it as the target in header 2.
	 */
	protected long _mobileNum;
	private long sourceId;

	protected static CinClient _client;
	protected static CinUser _user;

	protected Event4Message _event;

	public static void initialize(CinClient client, CinUser user) {
		_client = client;
		_user = user;
	}

	/**
	 * Sets only the peer. Text and listener come later, as createClientMessage shows.
	 */
	protected ClientMessage(long peerId) {
		_peerId = peerId;
	}

	/**
	 * Reads an incoming request: the body text becomes the message, and headers 6, 5 and 1 give
	 * time, id and peer. A missing header leaves its field at null or 0.
	 */
	public ClientMessage(CinRequest req) {
		if (req.getBody() != null) {
			_message = req.getBody().getString();
		}
		if (req.containsHeader((byte) 6)) {
			_datetime = req.getHeader((byte) 6).getInt64();
		}
		if (req.containsHeader((byte) 5)) {
			_messageId = req.getHeader((byte) 5).getValue();
		}
		if (req.containsHeader((byte) 1)) {
			_peerId = req.getHeader((byte) 1).getInt64();
		}
	}

	/**
	 * Fills only fields that are still unset, so values already present win over the request's
	 * values. A _datetime of 0 counts as unset, and the peer is never changed here.
	 */
	public void init(CinRequest req) {
		if (req.getBody() != null && _message == null) {
			_message = req.getBody().getString();
		}
		if (req.containsHeader((byte) 6) && _datetime == 0) {
			_datetime = req.getHeader((byte) 6).getInt64();
		}
		if (req.containsHeader((byte) 5) && _messageId == null) {
			_messageId = req.getHeader((byte) 5).getValue();
		}
	}

	public static ClientMessage createClientMessage(long peerId,
			String message, Event4Message event) {
		ClientMessage clientMsg = new ClientMessage(peerId);
		clientMsg.setMessage(message);
		clientMsg.setEvent(event);
		return clientMsg;
	}

	public void setMessage(String message) {
		_message = message;
	}

	public void setEvent(Event4Message event) {
		_event = event;
	}

	public String getMessage() {
		// Never returns null; an unset message reads as an empty string.
		return _message != null ? _message : "";
	}

	/**
	 * Addresses userId in header 2 instead of _peerId, yet still uses _peerId to choose between
	 * kind 17 for group ids and kind 2 for others. No route header is added. There are two bodies:
	 * the context text first, then the raw bytes.
	 */
	public void sendICBCMessage(long userId, String context, byte[] ICBCMessage) {
		if (_event != null) {
			_event.setMobileNo();
		}
		CinRequest message = null;
		if (CinHelper.isGroupId(_peerId))
			/* 群聊 */
			message = new CinRequest((byte) 17);
		else
			/* 普通聊天 */
			message = new CinRequest((byte) 2);

		message.addHeader(new CinHeader((byte) 2, userId));
		message.addHeader(new CinHeader((byte) 10,
				MessageType_ICBCMessage));
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		message.addHeader(new CinHeader((byte) 5, _messageId));
		message.addBody(new CinBody(context));
		message.addBody(new CinBody(ICBCMessage));
		CinTracer tracer = CinClient.getTracer();
		// Hex dumps the payload only under a debug tracer and only when it is non-null.
		if (tracer instanceof CinDebugTracer && ICBCMessage != null)
			tracer.info("####sendICBCMessage ICBCMessage length:"
					+ ICBCMessage.length + " body:"
					+ (new CinBody(ICBCMessage).toHexString()));
		_client.createTransaction(message, this).sendRequest();
	}

	public void send() {
		if (_event != null) {
			_event.setMobileNo();
		}
		CinRequest message = newRequest();
		message.addBody(new CinBody(_message));
		_client.createTransaction(message, this).sendRequest();
	}

	/**
	 * Each id becomes its own header 22 alongside the peer target. A null or empty list sends to
	 * the peer alone.
	 */
	public void send(ArrayList<Long> userIds) {
		if (_event != null) {
			_event.setMobileNo();
		}
		CinRequest message = newRequest();
		message.addBody(new CinBody(_message));
		if (userIds != null && userIds.size() > 0) {
			for (Long userId : userIds) {
				message.addHeader(new CinHeader((byte) 22, userId.longValue()));
			}
		}
		_client.createTransaction(message, this).sendRequest();
	}

	/**
	 * The list must be non-null because newRequestTo iterates over it.
	 */
	public void sendTo(long[] list) {
		CinRequest message = newRequestTo(list);

		message.addBody(new CinBody(_message));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendToFetion() {
		CinRequest message = newFetionRequest();
		message.addBody(new CinBody(_message));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendToMobile() {
		CinRequest message = newMobileRequest();
		message.addBody(new CinBody(_message));
		_client.createTransaction(message, this).sendRequest();
	}

	protected static final byte MULTIPLE_MESSAGE = 2;
	protected static final byte MULTIPLE_IMAGE = 3;
	protected static final byte MULTIPLE_VOICE = 4;
	protected static final byte MULTIPLE_FILE = 5;
	protected static final byte MULTIPLE_EMOTICON = 6;

	/**
	 * Values carried in header 10 to tell the receiver how to read the bodies.
	 */
	public static final byte MessageType_Location = 1;
	public static final byte MessageType_Card = 2;
	public static final byte MessageType_Emoticon = 3;
	public static final byte MessageType_Kiss = 4;
	public static final byte MessageType_RichText = 5;
	/**
	 * As a signed Java byte this is -1.
	 */
	public static final byte MessageType_ICBCMessage = (byte) 255;

	public static final byte LocationBody_Longitude = 1;
	public static final byte LocationBody_Latitude = 2;

	/**
	 * The first body is a readable label and the second is the encoded coordinate message.
	 */
	public void sendLocation(long longitude, long latitude, String location) {
		CinRequest message = newRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Location));
		message.addBody(new CinBody(location));
		message.addBody(createLocationBody(longitude, latitude));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendLocationTo(long[] list, long longitude, long latitude,
			String location) {
		CinRequest message = newRequestTo(list);
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Location));
		message.addBody(new CinBody(location));
		message.addBody(createLocationBody(longitude, latitude));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendLocationToFetion(long longitude, long latitude,
			String location) {
		CinRequest message = newFetionRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Location));
		message.addBody(new CinBody(location));
		message.addBody(createLocationBody(longitude, latitude));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendLocationToMobile(long longitude, long latitude,
			String location) {
		CinRequest message = newMobileRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Location));
		message.addBody(new CinBody(location));
		message.addBody(createLocationBody(longitude, latitude));
		_client.createTransaction(message, this).sendRequest();
	}

	/**
	 * Packs the coordinates into a nested kind-2 CinMessage, each stored as its maximum minus the
	 * input. With inputs in millionths of a degree, as the constant names state, longitude
	 * 116400000 becomes 180000000 - 116400000 = 63600000, and latitude 39900000 becomes 90000000 -
	 * 39900000 = 50100000. Inputs within ±180 and ±90 degrees therefore give values that are never
	 * negative.
	 */
	private CinBody createLocationBody(long longitude, long latitude) {
		CinMessage msg = new CinMessage((byte) 2);

		final long maxMicroDegreeOfLongitude = 180000000;
		msg.addHeader(new CinHeader(LocationBody_Longitude,
				maxMicroDegreeOfLongitude - longitude));
		final long maxMicroDegreeOfLatitude = 90000000;
		msg.addHeader(new CinHeader(LocationBody_Latitude,
				maxMicroDegreeOfLatitude - latitude));

		return new CinBody(msg.toBytes());
	}

	/**
	 * Header ids for the nested card message. The name uses 2 and the mobile number uses 3, which
	 * is not the order the constants are declared in.
	 */
	public static final byte CardBody_UserId = 1;
	public static final byte CardBody_MobileNum = 3;
	public static final byte CardBody_Name = 2;

	/**
	 * The first body is the plain "name mobileNum" text. A null name or number is concatenated as
	 * the word "null".
	 */
	public void sendCard(long userId, String mobileNum, String name) {
		CinRequest message = newRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Card));
		message.addBody(new CinBody(name + " " + mobileNum));
		message.addBody(createCardBody(userId, mobileNum, name));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendCardTo(long[] list, long userId, String mobileNum,
			String name) {
		CinRequest message = newRequestTo(list);

		message.addHeader(new CinHeader((byte) 10,
				MessageType_Card));
		message.addBody(new CinBody(name + " " + mobileNum));
		message.addBody(createCardBody(userId, mobileNum, name));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendCardToFetion(long userId, String mobileNum, String name) {
		CinRequest message = newFetionRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Card));
		message.addBody(new CinBody(name + " " + mobileNum));
		message.addBody(createCardBody(userId, mobileNum, name));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendCardToMobile(long userId, String mobileNum, String name) {
		CinRequest message = newMobileRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Card));
		message.addBody(new CinBody(name + " " + mobileNum));
		message.addBody(createCardBody(userId, mobileNum, name));
		_client.createTransaction(message, this).sendRequest();
	}

	/**
	 * Nests id, number and name as headers of a kind-2 message, serialized into one body.
	 */
	private CinBody createCardBody(long userId, String mobileNum, String name) {
		CinMessage msg = new CinMessage((byte) 2);

		msg.addHeader(new CinHeader(CardBody_UserId, userId));
		msg.addHeader(new CinHeader(CardBody_MobileNum, mobileNum));
		msg.addHeader(new CinHeader(CardBody_Name, name));

		return new CinBody(msg.toBytes());
	}

	public void sendKiss(String bodyMessage) {
		CinRequest message = newRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Kiss));
		message.addBody(new CinBody(bodyMessage));

		_client.createTransaction(message, this).sendRequest();
	}

	public void sendKissTo(long[] list, String bodyMessage) {
		CinRequest message = newRequestTo(list);

		message.addHeader(new CinHeader((byte) 10,
				MessageType_Kiss));
		message.addBody(new CinBody(bodyMessage));

		_client.createTransaction(message, this).sendRequest();
	}

	public void sendKissToFetion(String bodyMessage) {
		CinRequest message = newFetionRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Kiss));
		message.addBody(new CinBody(bodyMessage));

		_client.createTransaction(message, this).sendRequest();
	}

	public void sendKissToMobile(String bodyMessage) {
		CinRequest message = newMobileRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Kiss));
		message.addBody(new CinBody(bodyMessage));

		_client.createTransaction(message, this).sendRequest();
	}

	/**
	 * Emoticons carry no text body; the token travels as header 7.
	 */
	public void sendEmoticon(byte[] token) {

		CinRequest message = newRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Emoticon));
		message.addHeader(new CinHeader((byte) 7, token));

		_client.createTransaction(message, this).sendRequest();
	}

	public void sendEmoticonToFetion(byte[] token) {
		CinRequest message = newFetionRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Emoticon));
		message.addHeader(new CinHeader((byte) 7, token));

		_client.createTransaction(message, this).sendRequest();
	}

	public void sendEmoticonTo(byte[] token, long[] list) {
		CinRequest message = newRequestTo(list);
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Emoticon));
		message.addHeader(new CinHeader((byte) 7, token));
		_client.createTransaction(message, this).sendRequest();
	}

	public void sendEmoticonToMobile(byte[] token) {
		CinRequest message = newMobileRequest();
		message.addHeader(new CinHeader((byte) 10,
				MessageType_Emoticon));
		message.addHeader(new CinHeader((byte) 7, token));
		_client.createTransaction(message, this).sendRequest();
	}

	/**
	 * Shared static header instances with the same id 21 but route values 2 and 1. They are added
	 * by reference to many requests.
	 */
	static final CinHeader fetionRouteHeader = new CinHeader((byte) 21,
			(byte) 2);
	static final CinHeader routeHeader = new CinHeader((byte) 21,
			(byte) 1);

	/**
	 * Calls setMobileNo before any header is read, so send() and the type-255 send can trigger
	 * that callback twice. Header order is target, route 1, optional mobile 11, then id 5.
	 * _datetime is restamped on every call, so each send reflects its own send time.
	 */
	private CinRequest newRequest() {
		if (_event != null) {
			_event.setMobileNo();
		}
		CinRequest message = null;
		if (CinHelper.isGroupId(_peerId))
			/* 群聊 */
			message = new CinRequest((byte) 17);
		else
			/* 普通聊天 */
			message = new CinRequest((byte) 2);

		message.addHeader(new CinHeader((byte) 2, _peerId));
		message.addHeader(routeHeader);
		if (_mobileNum > 0) {
			message.addHeader(new CinHeader((byte) 11, _mobileNum));
		}
		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		message.addHeader(new CinHeader((byte) 5, _messageId));
		return message;
	}

	/**
	 * Always builds kind 2 and addresses the client's own to-self header, with header 13 set to 2.
	 * Each recipient is listed as a header 22. An empty array yields no recipient headers.
	 */
	private CinRequest newRequestTo(long[] list) {
		CinRequest message = new CinRequest((byte) 2);
		message.addHeader(_client.getToSelfHeader());
		message.addHeader(new CinHeader((byte) 13,
				(byte) 2));
		for (long to : list) {
			message.addHeader(new CinHeader((byte) 22, to));
		}
		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		message.addHeader(new CinHeader((byte) 5, _messageId));
		return message;
	}

	/**
	 * Route 2 comes before the peer target. Unlike the other builders, this one never calls
	 * setMobileNo.
	 */
	private CinRequest newFetionRequest() {

		CinRequest message = new CinRequest((byte) 2);
		message.addHeader(fetionRouteHeader);
		message.addHeader(new CinHeader((byte) 2, _peerId));
		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		message.addHeader(new CinHeader((byte) 5, _messageId));
		return message;
	}

	/**
	 * The setMobileNo callback runs before _mobileNum is read into header 2. If _mobileNum is
	 * still 0, the target sent is 0.
	 */
	private CinRequest newMobileRequest() {
		if (_event != null) {
			_event.setMobileNo();
		}
		CinRequest message = new CinRequest((byte) 2);
		message.addHeader(new CinHeader((byte) 2, _mobileNum));
		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		message.addHeader(new CinHeader((byte) 5, _messageId));
		return message;
	}

	public long getDateTime() {
		return _datetime;
	}

	public byte[] getMessageId() {
		return _messageId;
	}

	/**
	 * Accepts only 16-byte ids and silently ignores anything else, including null.
	 */
	public void setMessageId(byte[] messageId) {
		if (messageId != null && messageId.length == 16) {
			_messageId = messageId;
		}
	}

	public boolean isOffline() {
		return _isOffline;
	}

	public void setIsOffline(boolean isOffline) {
		_isOffline = isOffline;
	}

	/**
	 * A -128 response means success. Header 5 replaces the id, and header 12 updates the user's
	 * SMS quota and notifies the client even when there is no listener. sendOK then receives the
	 * server time from header 6, or -1 without it. A -122 response reports that picture
	 * verification is needed. A -127 response always reports over quota to a listener, and if
	 * header 19 equals 1 it also reports a blacklisted friend. Every other code maps to
	 * sendFailed.
	 */
	@Override
	public void onResponseReceived(CinTransaction trans) {
		if (trans.response().isResponseCode((byte) -128)) {
			if (trans.response().containsHeader((byte) 5)) {
				_messageId = trans.response().getHeader((byte) 5)
						.getValue();
			}
			if (trans.response().containsHeader((byte) 12)) {
				_user.setSmsLeftQuota(trans.response()
						.getHeader((byte) 12).getInt64());
				_client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
			}
			if (_event != null) {
				long serverTime = -1;
				if (trans.response().containsHeader((byte) 6)) {
					serverTime = trans.response().getHeader((byte) 6)
							.getInt64();
				}
				_event.sendOK(this, serverTime);
			}
		} else if (trans.response().isResponseCode((byte) -122)) {
			if (_event != null) {
				_event.onSendMessageFailedNeedPicVerify(this);
			}
		} else if (trans.response().isResponseCode((byte) -127)) {
			if (_event != null) {
				_event.onSendMessageFailedOverQuota(this);
			}
			if (trans.response().containsHeader((byte) 19)) {
				long serverTime = -1;
				if (trans.response().containsHeader((byte) 6)) {
					serverTime = trans.response().getHeader((byte) 6)
							.getInt64();
				}
				if (trans.response().getHeader((byte) 19).getInt64() == 1
						&& _event != null) {
					// 无法给黑名单好友发消息
					_event.onSendMessageToBlackFriend(this, serverTime);
				}
			}

		} else {
			if (_event != null) {
				_event.sendFailed();
			}
		}
	}

	/**
	 * Transport failures and timeouts both end in the same sendFailed callback as an unknown
	 * response code.
	 */
	@Override
	public void onSendFailed(CinTransaction trans) {
		if (_event != null) {
			_event.sendFailed();
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		if (_event != null) {
			_event.sendFailed();
		}
	}

	/**
	 * Boxes the primitive peer, so the result is never null.
	 */
	public Long getPeerId() {
		return _peerId;
	}

	public void setInterface(Event4Message _interface) {
		this._event = _interface;
	}

	/**
	 * Stores the number read by newRequest and newMobileRequest. It takes effect only for requests
	 * built after this call.
	 */
	public void setMoblieNum(long mobileNum) {
		this._mobileNum = mobileNum;
	}

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}
}
