/*
 * Runs a voice-mood exchange through the shared client: each send method builds one request of
 * code 18, tags it with an event byte from the constants below, and sends it as a transaction
 * whose callbacks come back to this object. Replies are routed by that event byte to the send
 * listener or, for session registration, to the receive listener. The message id from a successful
 * start is stored and put on the later clip, end, session and cancel requests, so sendStart must
 * succeed first. initialize must be called before any request.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4ReceiveVoice;
import com.dalnetix.cinclient.service.event.Event4VoiceMoodSend;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * @see ClientVoice
 *
 */
public class CinVoiceMood extends ClientVoice implements CinTransactionEvent {
	/**
	 * Event bytes written into header 13 of each request; onResponseReceived and onSendFailed
	 * switch on the same byte read back from the request, so each value must stay distinct.
	 */
	public static final byte Event_VoiceMoodStart = 49;
	public static final byte Event_VoiceMoodClip = 50;
	public static final byte Event_VoiceMoodEnd = 51;
	public static final byte Event_VoiceMoodRegSession = 52;
	public static final byte Event_VoiceMoodDeleteSession = 53;
	public static final byte Event_CancelReceive = 54;
	public static final byte Event_DeleteVoiceMood = 55;
	/**
	 * Static and shared by all instances; set by initialize, and every request method dereferences
	 * it.
	 */
	protected static CinClient _client = null;

	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * Filled from response header 6 when the start request succeeds; stays 0 until then.
	 */
	private long updateTime; // 更新时间
	/**
	 * Sent in header 6 of the start request, so set it before sendStart; defaults to 0.
	 */
	private long voiceMoodLength = 0;

	public CinVoiceMood(long peerId, byte[] messageId, long type, long rate,
			Event4ReceiveVoice receive, Event4VoiceMoodSend send) {
		super(peerId, messageId, type, rate);
		this._receiveEvent = receive;
		this._sendEvent = send;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	@Override
	public byte[] getMessageId() {
		return _messageId;
	}

	public long getVoiceMoodLength() {
		return this.voiceMoodLength;
	}

	public void setVoiceMoodLength(long moodLength) {
		this.voiceMoodLength = moodLength;
	}

	/**
	 * Carries only the event byte and no message id; success calls onDeleteOK and failure
	 * onDeleteFailed on the send listener.
	 */
	public void deleteVoiceMood() {
		CinRequest req = new CinRequest((byte) 18);
		req.addHeader(new CinHeader((byte) 13,
				Event_DeleteVoiceMood));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	@Override
	public void sendStart() {
		// Start sends type, rate and length but no message id; the server's reply supplies one.
		CinRequest req = new CinRequest((byte) 18);
		req.addHeader(new CinHeader((byte) 10, this._type));
		req.addHeader(new CinHeader((byte) 19, this._rate));
		req.addHeader(_client.getToSelfHeader());
		req.addHeader(new CinHeader((byte) 6,
				voiceMoodLength));
		req.addHeader(new CinHeader((byte) 13, Event_VoiceMoodStart));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	@Override
	public void sendVoiceClip(byte[] clip) {
		CinRequest req = new CinRequest((byte) 18);
		req.addHeader(new CinHeader((byte) 5, this._messageId));
		req.addHeader(_client.getToSelfHeader());
		req.addHeader(new CinHeader((byte) 13, Event_VoiceMoodClip));
		// The clip bytes travel as the request body; each call is its own transaction,
		// acknowledged by its own onSendClipOk or onSendClipFailed.
		req.addBody(clip);
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	@Override
	public void sendVoiceEnd() {
		CinRequest req = new CinRequest((byte) 18);
		req.addHeader(new CinHeader((byte) 5, this._messageId));
		req.addHeader(_client.getToSelfHeader());
		req.addHeader(new CinHeader((byte) 13, Event_VoiceMoodEnd));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	@Override
	public void sendRegSession(long index) {
		CinRequest req = new CinRequest((byte) 18);
		req.addHeader(new CinHeader((byte) 5, this._messageId));
		req.addHeader(new CinHeader((byte) 2, this._peerId));
		// The index goes in header 22 next to the peer id; the outcome reaches the receive
		// listener, not the send listener.
		req.addHeader(new CinHeader((byte) 22, index));
		req.addHeader(new CinHeader((byte) 13,
				Event_VoiceMoodRegSession));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	@Override
	public void sendDelSession() {
		CinRequest req = new CinRequest((byte) 18);
		req.addHeader(new CinHeader((byte) 5, this._messageId));
		req.addHeader(new CinHeader((byte) 2, this._peerId));
		req.addHeader(new CinHeader((byte) 13,
				Event_VoiceMoodDeleteSession));

		// Neither handler matches this event, so no listener callback follows on success or
		// failure.
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * 取消接收
	 */
	public void cancelReceive() {
		CinRequest req = new CinRequest((byte) 18);
		req.addHeader(new CinHeader((byte) 5, this._messageId));
		// As with session deletion, no callback follows this event.
		req.addHeader(new CinHeader((byte) 13, Event_CancelReceive));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	public void processVoiceClip(long index, byte[] clip) {
		// Forwards received data to the receive listener; without one the clip is dropped.
		if (_receiveEvent != null)
			_receiveEvent.onReceiveClip(index, clip);
	}

	public void processVoiceEnd() {
		if (_receiveEvent != null)
			_receiveEvent.onReceiveEnd();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Status -128 is the success path; any other status goes through onSendFailed so both
		// paths report the same way.
		if (trans.response().isResponseCode((byte) -128)) {
			if (trans.request().containsHeader((byte) 13)) {
				switch (trans.request().Event.getValue()[0]) {
				case Event_VoiceMoodStart:
					// The server-assigned id replaces _messageId here, which is why later requests
					// must wait for onSendStartOk.
					_messageId = trans.response()
							.getHeader((byte) 5).getValue();
					updateTime = trans.response()
							.getHeader((byte) 6).getInt64();
					_sendEvent.onSendStartOk();
					break;
				case Event_VoiceMoodClip:
					_sendEvent.onSendClipOk();
					break;
				case Event_VoiceMoodEnd:
					_sendEvent.onSendEndOk();
					break;
				case Event_DeleteVoiceMood:
					((Event4VoiceMoodSend) _sendEvent).onDeleteOK();
					break;
				}
			}

			// Registration is checked apart from the switch because its outcome goes to the
			// receive listener, which may be null.
			if (_receiveEvent != null
					&& trans.request().Event.getValue()[0] == Event_VoiceMoodRegSession)
				_receiveEvent.onRegSessionOk();
		} else {
			onSendFailed(trans);
		}

	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		if (trans.request().containsHeader((byte) 13)) {
			switch (trans.request().Event.getValue()[0]) {
			case Event_VoiceMoodStart:
				_sendEvent.onSendStartFailed();
				break;
			case Event_VoiceMoodClip:
				_sendEvent.onSendClipFailed();
				break;
			case Event_VoiceMoodEnd:
				_sendEvent.onSendEndFailed();
				break;
			case Event_DeleteVoiceMood:
				((Event4VoiceMoodSend) _sendEvent).onDeleteFailed();
				break;
			}
		}

		if (_receiveEvent != null
				&& trans.request().Event.getValue()[0] == Event_VoiceMoodRegSession)
			_receiveEvent.onRegSessionFailed();

	}

	@Override
	public void onTimeout(CinTransaction trans) {
		// A timeout is reported exactly like a failed send.
		onSendFailed(trans);
	}
}
