/*
 * Runs a download session over one CinSocket: the caller connects, then sends challenge,
 * authenticate, file-info and package requests, each built as a request of the same type that
 * carries its event code in header 13. Replies reach onResponseReceived, which reads the event
 * back from the request and calls the matching success method on the callback. Replies with any
 * other response code, send failures and timeouts all go through onSendFailed to the matching
 * failure method. Socket events are forwarded only when a callback is set, and connect must run
 * before any request, since every send goes through the socket it creates.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinDownloaderWithAuth implements ICinSocketCallback, CinTransactionEvent {
	/**
	 * These four codes are written into header 13 of each outgoing request and read back from the
	 * request when its reply arrives, to choose which callback to call.
	 */
	public static final int GetIndex=1;
	public static final int GetPackage=2;
	//Challenge 会返回随机数
	public static final int Challenge=3;
	public static final int Authenticate=4;//发送认证消息
	
	private ICinDownloaderWithAuthCallback callback;
	private CinSocket socket;
	
	public CinDownloaderWithAuth(ICinDownloaderWithAuthCallback callback)
	{
		this.callback=callback;
	}
	
	public void connect(String host,int port,int timeoutMilliseconds){
		socket=new CinSocket(this);
		socket.connect(host,port,timeoutMilliseconds);
	}

	/**
	 * Uses the socket's transaction manager, so connect must have been called first; cb receives
	 * the reply, failure and timeout events for this transaction.
	 */
	private CinTransaction createTransaction(CinRequest req, CinTransactionEvent cb) {
		CinTransaction trans;
		trans=this.socket.getManager().create(req, cb);
		return trans;
	}
	
	// 发送Request
	private synchronized void sendTransaction(CinTransaction tran){
		if(tran.request()!=null) 
			this.socket.send(tran);	
	}
	
	//-------回调--------
	@Override
	public void disconnected() {
		if(callback!=null) this.callback.onDisconnected();
	}
	
	@Override
	public void onconnected() {
		if(callback!=null) this.callback.onConnected();
	}

	@Override
	public void connectFailed() {
		if(callback!=null) this.callback.onConnectFailed();
	}
	
	@Override
	public void onSendBack(int len) {
		
	}

	@Override
	public void onRecvBack(int len) {
		
	}

	public boolean isConnected(){
		// Reports false before connect has created a socket.
		return socket==null?false:socket.isConnected();
	}
	/**
	 * First step of authentication: the user id goes in header 1, and the value in header 18 of
	 * the reply is handed to onChallengeOk.
	 */
	public void challenge(long userId){
		CinRequest req=new CinRequest((byte) 32);
		req.addHeader(new CinHeader((byte) 1, userId));
		req.addHeader(new CinHeader((byte) 13, (long) Challenge));
		CinTransaction trans=this.createTransaction(req, this);
		this.sendTransaction(trans);
	}
	/**
	 * pinCipher goes in header 9 as raw bytes; how it is derived from the challenge value is left
	 * to the caller.
	 */
	public void authenticate(byte[] pinCipher){
		CinRequest req=new CinRequest((byte) 32);
		req.addHeader(new CinHeader((byte) 13, (long) Authenticate));
		req.addHeader(new CinHeader((byte) 9, pinCipher));
		CinTransaction trans=this.createTransaction(req, this);
		this.sendTransaction(trans);
	}
	/**
	 * The file name is sent in header 7 and is read back from the request as the token passed to
	 * the callbacks.
	 */
	public void getFileInfo(String fileName){
		CinRequest req=new CinRequest((byte) 32);
		req.addHeader(new CinHeader((byte) 13, (long) GetIndex));
		req.addHeader(new CinHeader((byte) 7, CinHelper.toByteArray(fileName)));
		CinTransaction trans=this.createTransaction(req, this);
		this.sendTransaction(trans);
	}
	/**
	 * packageId goes in header 22 and packageLength in header 21; the index passed to the
	 * callbacks is taken from the request, so each reply can be matched to the package that was
	 * asked for.
	 */
	public void download(String fileName,int packageId,int packageLength){
		CinRequest req=new CinRequest((byte) 32);
		req.addHeader(new CinHeader((byte) 13, (long) GetPackage));
		req.addHeader(new CinHeader((byte) 22, packageId));
		req.addHeader(new CinHeader((byte) 7, CinHelper.toByteArray(fileName)));
		req.addHeader(new CinHeader((byte) 21, packageLength));
		CinTransaction trans=this.createTransaction(req, this);
		this.sendTransaction(trans);
	}
	@Override
	public void onResponseReceived(CinTransaction trans) {
		// The event comes from the request, not the response, so the server does not need to echo
		// it; the long is narrowed to int to compare with the constants.
		int event=(int)trans.request().Event.getInt64();
		// Only this response code counts as success; any other code is reported through the same
		// path as a send failure.
		if(trans.response().isResponseCode((byte) 0x80)){
			if(event==GetIndex){
				// The reply body is itself an encoded message: size comes from header 2, type from
				// the first byte of header 1, and width and height stay -1 when headers 3 and 4
				// are absent.
				CinMessage msg=CinMessageReader.parse(trans.response().getBody().getValue());
				int fileSize=(int)msg.getHeader((byte) 2).getInt64();
				byte fileType=msg.getHeader((byte) 1).getValue()[0];
				int width=-1;
				if(msg.containsHeader((byte) 3)) width=(int)msg.getHeader((byte) 3).getInt64();
				int height=-1;
				if(msg.containsHeader((byte) 4)) height=(int)msg.getHeader((byte) 4).getInt64();
				String token=trans.request().getHeader((byte) 7).getString();
				this.callback.onGetInfoOk(token, fileSize, fileType, width, height);
			}
			else if(event==GetPackage){
				long index=trans.request().getHeader((byte) 22).getInt64();
				String token=CinHelper.bytes2String(trans.request().getHeader((byte) 7).getValue());
				this.callback.onPackageReceived(token,(int)index, trans.response().getBody().getValue());
			}
			else if(event==Challenge){
				this.callback.onChallengeOk(trans.response().getHeader((byte) 18).getValue());
			}
			else if(event==Authenticate){
				this.callback.onAuthenticateOk();
			}
		}else{
			this.onSendFailed(trans);
		}
	}
	@Override
	public void onSendFailed(CinTransaction trans) {
		int event=(int)trans.request().Event.getInt64();
		// err stays null when there is no response or no body, as on a timeout.
		String err = null;
		if (trans.response()!=null && trans.response().getBody()!=null) err = trans.response().getBody().getString();	
		if(event==GetIndex){
			String token=trans.request().getHeader((byte) 7).getString();
			this.callback.onGetInfoFailed(token,err);
		}
		else if(event==GetPackage){
			String token=trans.request().getHeader((byte) 7).getString();
			this.callback.onPackageReceivedFailed(token, (int)trans.request().getHeader((byte) 22).getInt64(),err);
		}
		else if(event==Challenge){
			this.callback.onChallengeFailed(err);
		}
		else if(event==Authenticate){
			this.callback.onAuthenticateFailed(err);
		}
	}
	
	@Override
	public void onTimeout(CinTransaction trans)
	{
		onSendFailed(trans);
	}

	public boolean isConnecting() {
		return socket==null?false:socket.isConnecting();
	}
	public void close(){
		this.socket.removeCallback();
		this.socket.close();
	}
}
