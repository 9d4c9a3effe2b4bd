/*
 * Fetches a peer's visiting card with a request of code 15 carrying the peer id, mobile number,
 * event byte and the card version the caller already holds, and reports to the Event4VisitingCard
 * listener. One overload also attaches a caller object to the transaction, handed back through
 * getStateObject with a successful result so the caller can match replies to requests. Error
 * statuses, failed sends and timeouts all end in takeVisitingCardFailed with the peer id read back
 * from the request.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.service.entity.VisitingCard;
import com.dalnetix.cinclient.service.event.Event4VisitingCard;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * 用户名片信息
 * @see Event4VisitingCard
 */
public class VisitingCardHandler implements CinTransactionEvent 
{

	/**
	 * Shared by all instances; initialize must be called before takeVisitingCard.
	 */
	static CinClient _client = null;

	public static void initialize(CinClient client) 
	{
		_client = client;
	}
	Event4VisitingCard event;
	/**获取名片事件*/
	public final static byte Event_Take_TakeVisitingCard = 1;
	public VisitingCardHandler(){}

	public VisitingCardHandler(Event4VisitingCard event) 
	{
		setEvent(event);
	}
	/**
	 * 设置获取名片的事件监听器
	 * @param event 获取名片的事件监听器
	 */
	public void setEvent(Event4VisitingCard event) 
	{
		this.event = event;
	}

	public void takeVisitingCard(long peerId,long mobileNum,long visitingCardVersion) 
	{
		CinRequest req = new CinRequest((byte) 15);
		req.addHeader(new CinHeader((byte) 2,peerId));
		req.addHeader(new CinHeader((byte) 11,mobileNum));
		req.addHeader(new CinHeader((byte) 13,Event_Take_TakeVisitingCard));
		// Header 21 carries the version the caller holds; the reply's header 21 gives the version
		// returned.
		req.addHeader(new CinHeader((byte) 21,visitingCardVersion));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}
	
	/**
	 * 同 takeVisitingCard(long peerId,long mobileNum,long visitingCardVersion)，
	 * 另以 StateObject 存入调用方传入的对象，获取成功时随结果一并返回。
	 */
	public void takeVisitingCard(long peerId,long mobileNum,long visitingCardVersion,Object object) 
	{
		CinRequest req = new CinRequest((byte) 15);
		req.addHeader(new CinHeader((byte) 2,peerId));
		req.addHeader(new CinHeader((byte) 11,mobileNum));
		req.addHeader(new CinHeader((byte) 13,Event_Take_TakeVisitingCard));
		req.addHeader(new CinHeader((byte) 21,visitingCardVersion));

		CinTransaction cinTransaction=_client.createTransaction(req, this);
		// The object is attached before sending so the reply handler can pass it back.
		cinTransaction.setStateObject(object);
		cinTransaction.sendRequest();
	}
	

	@Override
	public void onResponseReceived(CinTransaction trans) 
	{
		if (trans.response().isResponseCode((byte) -128)){
			// A success whose event byte is not Event_Take_TakeVisitingCard matches no case and
			// produces no callback.
			switch(trans.request().Event.getValue()[0]) 
			{
			case Event_Take_TakeVisitingCard:{
				VisitingCard itemInfo = null;
				// Version defaults to 0 when the reply lacks header 21; with no body the card
				// stays null and takeVisitingCardOK receives null.
				long visitingCardVersion = 0;
				if(trans.response().containsHeader((byte) 21)){
					visitingCardVersion = trans.response().getHeader((byte) 21).getInt64();
				}
				
				if(trans.response().getBody() != null){
					CinMessage body = CinMessageReader.parse(trans.response().getBody().getValue());
					itemInfo = new VisitingCard(body);
					itemInfo.setVisitingCardVersion(visitingCardVersion);
				}

				long peerId = -1;
				if (trans.request().containsHeader((byte) 2)){
					peerId = trans.request().getHeader((byte) 2).getInt64();
				}
				
				CinTracer tracer=CinClient.getTracer();
				if (tracer instanceof CinDebugTracer) {
					tracer.info("#### Event_Take_TakeVisitingCard ok peerId:"+peerId);
				}
				
				// Only the four-argument overload sets the state object passed here.
				event.takeVisitingCardOK(peerId, itemInfo,trans.getStateObject());
				break;
			}
			}

		}
		else{
			onSendFailed(trans);
		}

	}
	@Override
	public void onSendFailed(CinTransaction trans) 
	{
		// -1 is used when the request has no peer header, though both send methods add one.
		long peerId = -1;
		if (trans.request().containsHeader((byte) 2)){
			peerId = trans.request().getHeader((byte) 2).getInt64();
		}
		event.takeVisitingCardFailed(peerId);
	}

	@Override
	public void onTimeout(CinTransaction trans) 
	{
		onSendFailed(trans);
	}
}
