/*
 * Requests a peer's portrait with one request of code 15 and event byte 2 through the shared
 * client, and reports the result to the listener from setEvent; initialize and setEvent must both
 * be called first. Error statuses, failed sends and timeouts all end in onTakePortraitFailed.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.service.event.Event4TakePortrait;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * CIN获取头像实现
 * @see Event4TakePortrait
 */
public class TakePortrait implements CinTransactionEvent 
{
	protected static CinClient _client = null;

	public static void initialize(CinClient client) 
	{
		_client = client;
	}

	Event4TakePortrait event;
	

	/**
	 * 设置监听器
	 * @param event
	 */
	public void setEvent(Event4TakePortrait event) {
		this.event = event;
	}
	/**获取监听器*/
	public Event4TakePortrait getEvent() {
		return event;
	}

	/**
	 * 获取头像
	 * @param peerId 为对端的peerId
	 */
	public void takePortrait(long peerId)
	{
		CinRequest req = new CinRequest((byte) 15);
		req.addHeader(new CinHeader((byte) 2,peerId));
		req.addHeader(new CinHeader((byte) 13,(byte)2));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) 
	{
		if (trans.response().isResponseCode((byte) -128)){
			// The peer id is read back from the request so the listener can tell which portrait
			// arrived; -1 means the header was absent.
			long peerId = -1;
			if (trans.request().containsHeader((byte) 2)){
				peerId = trans.request().getHeader((byte) 2).getInt64();
			}

			// Header 18 gives the update time, or -1 when the reply lacks it.
			long updateTime=-1;
            if (trans.response().containsHeader((byte) 18)){
            	updateTime = trans.response().getHeader((byte) 18).getInt64();
			}
			
			// A reply with no body still counts as success and passes null data; the tracer logs
			// only when it is a CinDebugTracer.
			byte[] data = null;
			CinTracer tracer=CinClient.getTracer();
			if(trans.response().getBody() != null){
				data = trans.response().getBody().getValue();
				if (tracer instanceof CinDebugTracer) {
					tracer.info("####onTakePortraitOK length" + trans.response().getBody().getValue().length);
				}
			}
			else {
				if(tracer instanceof CinDebugTracer){
					tracer.info("####onTakePortraitOK no body date");
				}
			}
			event.onTakePortraitOK(peerId, updateTime,data);
		}
		else{
			// Error statuses go through onSendFailed, so the listener gets the same failure call
			// as for a lost request.
			onSendFailed(trans);
		}
	}

	@Override
	public void onSendFailed(CinTransaction trans) 
	{
		long peerId = -1;
		if (trans.request().containsHeader((byte) 2)){
			peerId = trans.request().getHeader((byte) 2).getInt64();
		}
		event.onTakePortraitFailed(peerId);
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		onSendFailed(trans);
	}
}
