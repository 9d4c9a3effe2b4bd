/*
 * Sends a search request of code 26 through the shared client and, on a successful reply, parses
 * the reply body into a UserInfo4Interaction kept in userInfo, which the caller reads with
 * getUserInfo once searchOK fires. Failures reach the listener's searchFailed with a status code
 * and an optional description. initialize and setEvent must both be called before preciseSeach.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.UserInfo4Interaction;
import com.dalnetix.cinclient.service.event.Event4PreciseSearch;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

//精确搜索
public class PreciseSearch implements CinTransactionEvent {

	private static CinClient _client;
	long mobileNo;
	String email;
	long sid;
	UserInfo4Interaction userInfo;
	Event4PreciseSearch event;
	
	
	public long getSid() {
		return sid;
	}
	
	public void setSid(long sid) {
		this.sid = sid;
	}
	
	public long getMobileNo() {
		return mobileNo;
	}
	
	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public UserInfo4Interaction getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo4Interaction userInfo) {
		this.userInfo = userInfo;
	}
	
	public static void initialize(CinClient client) {
		_client = client;
	}

	public void setEvent(Event4PreciseSearch event) {
		this.event = event;
	}
	
	public Event4PreciseSearch getEvent() {
		return event;
	}
	
	public void preciseSeach() {
		CinRequest req = new CinRequest((byte) 26);	
		CinTransaction trans = PreciseSearch._client.createTransaction(req, this);
		trans.sendRequest();
	}
	

	@Override
	public void onSendFailed(CinTransaction trans) {
		// Send failures and timeouts have no server status, so code 0 and a null description are
		// passed.
		this.event.searchFailed((byte) 0, null);
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		this.event.searchFailed((byte) 0, null);
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		
		String desc = null;
		
		// A success status with no body is still reported as failure, with that success code and a
		// null description.
		if(trans.response().isResponseCode((byte) -128)) {

			CinBody body = trans.response().getBody();
			if(body != null){
				// The parsed message replaces any userInfo left from an earlier search before
				// searchOK is called.
				CinMessage msg = CinMessageReader.parse(body.getValue());
				userInfo = UserInfo4Interaction
						.getFromInfoFromLBS(msg);
				this.event.searchOK();
			
			}else {
				this.event.searchFailed(trans.response().getStatusCode(), desc);
			}
			
		}else {
			
			// On an error status the body text, if any, becomes the description.
			desc = trans.response().getBody() != null ? trans.response().getBody().getString() : desc;
			this.event.searchFailed(trans.response().getStatusCode(), desc);
		}
			
	
	}

}
