/*
 * Sends a greeting to a peer as a method-19 request tagged with event 32. A source code in header
 * 10 records how the peer was found, and the optional message text goes in the body. The same
 * object receives the results and maps that header-10 byte back to a SayHiType for the Event4SayHi
 * listener's OK or failed call, using the request's To value as the peer. initialize must set the
 * static client first.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.event.Event4SayHi;
import com.dalnetix.cinclient.util.SayHiType;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinSayHi implements CinTransactionEvent {
	public static final byte Event_SayHi_FromLocation = 32;
	private static CinClient _client;
	
	Event4SayHi event;
	String sayHiMessage;
	long _peerId;
	long noteId;
	
	public long getPeerId() {
		return _peerId;
	}
	
	public long getNoteId(){
		return this.noteId;
	}
	
	public String getMessage(){
		return sayHiMessage;
	}
	
	public static void initialize(CinClient client) {
		_client = client;	
	}
	
	public void setEvent(Event4SayHi event){
		this.event = event;
	}
	
	/**
	 * Stores the peer and message for the getters. All four types write the same event byte and
	 * differ only in header 10: search 1, note 2, location 3, shake 4, the codes both callbacks
	 * decode.
	 */
	public void sayHi(long peerId, SayHiType type, String message) {
		_peerId = peerId;
		sayHiMessage = message;
		CinRequest Search = new CinRequest((byte) 19);
		Search.addHeader(new CinHeader((byte) 2, _peerId)); 
		switch (type) {
		case FromShake:
			Search.addHeader(new CinHeader((byte) 13, Event_SayHi_FromLocation));
			Search.addHeader(new CinHeader((byte) 10, 4L));
			break;
		case FromSearch:
			Search.addHeader(new CinHeader((byte) 13, Event_SayHi_FromLocation));
			Search.addHeader(new CinHeader((byte) 10, 1L));
			break;
		case FromLocation:
			Search.addHeader(new CinHeader((byte) 13, Event_SayHi_FromLocation));
			Search.addHeader(new CinHeader((byte) 10, 3L));
			break;
		case FromNote:
			Search.addHeader(new CinHeader((byte) 13, Event_SayHi_FromLocation));
			Search.addHeader(new CinHeader((byte) 10, 2L));
			break;
		default:
			break;
		}
		
		// A null message sends the request with no body.
		if(message!=null)
			Search.addBody(new CinBody(message));
		_client.createTransaction(Search, this).sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		if (trans.response().isResponseCode((byte) -128)) {
			// Reads header 10 back from the request; codes 1 to 4 pick the type, and any other
			// code notifies nobody.
			switch (trans.request().getHeader((byte) 10).getValue()[0]) {
			case 1:
				// The listener is optional, so a missing one skips notification without error.
				if(event!=null){
					event.sayHiOK(trans.request().To.getInt64(), SayHiType.FromSearch);
				}
				break;
			case 2:
				if(event!=null){
					event.sayHiOK(trans.request().To.getInt64(), SayHiType.FromNote);
				}
				break;
			case 3:
				if(event!=null){
					event.sayHiOK(trans.request().To.getInt64(), SayHiType.FromLocation);
				}
				break;
			case 4:
				if(event!=null){
					event.sayHiOK(trans.request().To.getInt64(), SayHiType.FromShake);
				}
				break;
			default:
				break;
			}
		} else
			onSendFailed(trans);
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		// Uses the same code-to-type mapping as the success path, reporting through sayHiFailed.
		switch (trans.request().getHeader((byte) 10).getValue()[0]) {
		case 1:
			if(event!=null){
				event.sayHiFailed(trans.request().To.getInt64(), SayHiType.FromSearch);
			}
			break;
		case 2:
			if(event!=null){
				event.sayHiFailed(trans.request().To.getInt64(), SayHiType.FromNote);
			}
			break;
		case 3:
			if(event!=null){
				event.sayHiFailed(trans.request().To.getInt64(), SayHiType.FromLocation);
			}
			break;
		case 4:
			if(event!=null){
				event.sayHiFailed(trans.request().To.getInt64(), SayHiType.FromShake);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A timeout is reported through the same sayHiFailed call as a failed send.
	 */
	@Override
	public void onTimeout(CinTransaction trans) {
		this.onSendFailed(trans);
	}
}
