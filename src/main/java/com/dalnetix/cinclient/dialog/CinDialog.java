/*
 * Represents a conversation with one peer, identified by _peerId. All instances share one static
 * CinClient, so initialize must be called before readReply, typing or getToSelfHeader.
 * createMessage only builds a ClientMessage for the caller to send. readReply and typing build
 * small requests addressed with the peer header and send them through the shared client with no
 * response handler.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * 会话基类，以对方为标识。
 *
 */
public class CinDialog {
	//关联的用户
	public long _peerId; 
	//对方的id头
	protected CinHeader _peerHeader;
	/**
	 * 与服务器通讯的客户端，所有CinDialog共享
	 */
	private static CinClient _client;
	
	/**
	 * Set by the public constructor; the package-private constructor leaves it null.
	 */
	public Event4Dialog Event;
	
	/**
	 * A value of 0 means unset; only positive numbers are copied into created messages.
	 */
	long _mobileNum; //关联的手机号码
	public CinDialog(long userId,Event4Dialog callback) {
		_peerId = userId; 
		this.Event=callback;
	}
	/**
	 * 供内部使用的构造函数
	 */
	CinDialog(long userId){
		_peerId = userId;
	}
	/**
	 * 保存与服务器通讯的调度客户端，静态成员所有CinDialog共享
	 */
	public static void initialize(CinClient client) {
		_client= client;
	}

	/**
	 * 创建发送给对方的消息
	 * @param willSendMessage 消息内容
	 * @return 构造后尚未发送
	 */
	public ClientMessage createMessage(String willSendMessage, Event4Message event) {
		CinTracer tracer = CinClient.getTracer();
		// Logs only when the global tracer is the debug tracer.
		if(tracer instanceof CinDebugTracer)
			tracer.info("####CinDialog createMessage() _peerId:" + _peerId);
		ClientMessage msg =ClientMessage.createClientMessage(_peerId, willSendMessage, event);		
		if(_mobileNum > 0) msg.setMoblieNum(_mobileNum);
		return msg;
	}
	public ClientVoice createVoice(long peerid, byte[] voiceMessage) {
		return null;		
	}
	
	public void setMobileNum(long mobilenum) {
		this._mobileNum = mobilenum;
	}

	/**
	 * 获得对方的标识Id
	 */
	public long getPeerId(){
		return _peerId;
	}
	/**
	 * Built on first use from _peerId and then cached, so assigning the public _peerId afterwards
	 * does not change the header returned here.
	 */
	public CinHeader getPeerHeader(){
		if(this._peerHeader==null) 
			this._peerHeader=new CinHeader((byte) 2, _peerId);
		return this._peerHeader;
	}

	/**
	 * 获取发送给自己的头
	 */
	public CinHeader getToSelfHeader()
	{
		return _client.getToSelfHeader();
	}

	public void readReply(byte[] messageId) {
		CinTracer tracer = CinClient.getTracer();
		if(tracer instanceof CinDebugTracer)
			tracer.info("####CinDialog readReply() _peerId:" + _peerId);
		// Request type 4 carries the peer header and the message id in header 5; passing a null
		// handler means no reply is processed.
		CinRequest message =new CinRequest((byte) 4);
		message.addHeader(getPeerHeader()); //添加对方的id头
		message.addHeader(new CinHeader((byte) 5, messageId));
		_client.createTransaction(message, null).sendRequest();
	}

	public void typing() {
		CinTracer tracer = CinClient.getTracer();
		if(tracer instanceof CinDebugTracer)
			tracer.info("####CinDialog typing() _peerId:" + _peerId);
		// Request type 12 carries only the peer header.
		CinRequest message =new CinRequest((byte) 12);
		message.addHeader(getPeerHeader()); //添加对方的id头
		_client.createTransaction(message, null).sendRequest();
	}
	
}
