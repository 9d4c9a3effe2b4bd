/*
 * Carries one image transfer with a single peer, both sending and receiving, as a series of
 * CinRequest transactions. A send first posts an index request that describes the file size,
 * package size and package count, may post a thumbnail, then posts each package cut from the image
 * bytes. sendTo and sendScratchCardTo then forward a method-2 request to a list of recipients. A
 * receive is built from the sizes the peer announced, then pulls the thumbnail and packages one by
 * one through getThumb and receivePackage. Requests share _messageId, which is created lazily on
 * first use. Outgoing results come back through onResponseReceived, onSendFailed and onTimeout
 * into SendEvent, while inbound results reach ReceiveEvent through per-request callbacks.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class ClientImage extends ClientMessage {
	/**
	 * Receives the outcomes of this object's own sends; only the sending constructor sets it.
	 */
	protected Event4SendImage SendEvent;
	/**
	 * Receives thumbnail and package download outcomes. It must be set with setReceiveEvent before
	 * getThumb or receivePackage, because their callbacks dereference it.
	 */
	protected Event4ReceiveImage ReceiveEvent;
	
	private int filesize;
	/**
	 * Derived from filesize and packageSize by prepareSize or prepareSizes; extractPackage uses it
	 * to find the last, possibly short, package.
	 */
	private int packageTotalCount;
	private int packageSize;
	private byte[] imageData;
	
	/**
	 * A type-2 header carrying peerId, built once and added to most requests to address the peer.
	 */
	private CinHeader _peerHeader;
	
	/**
	 * Value of the header type 10 that the scratch-card variants append to an otherwise normal
	 * request.
	 */
	public static final byte ImageType_ScratchCard=1;
	
	/**
	 * Serves as the event byte of index requests and also as the type of the inner info message
	 * that carries the three IMAGEINFO headers.
	 */
	public static final byte IMAGE_Index = 0x10;
	public static final byte IMAGEINFO_FILESIZE = 0x2;
	public static final byte IMAGEINFO_PACKAGESIZE = 0x3;
	public static final byte IMAGEINFO_PACKAGECOUNT = 0x4;

	
	/**
	 * The cast means event must also implement Event4Message, otherwise a ClassCastException is
	 * thrown. The same object then serves as both SendEvent and the base-class event.
	 */
	public static ClientImage createImage4Send(long peerId,Event4SendImage event)
	{
		ClientImage clientImage = new ClientImage(peerId,event);
		clientImage.setEvent((Event4Message) event);
		return clientImage;
	}
	
	/**
	 * The sizes come from the peer, so packageSize is taken as given, and prepareSizes turns 0
	 * into 4096. dateTime is stored unchanged; the overload below passes 0.
	 */
	public static ClientImage createImage4Receive(long peerId,int filesize,int packageSize,byte[] messageId,long dateTime)
	{
		ClientImage clientImage = new ClientImage(peerId,dateTime);
		clientImage.setMessageId(messageId);
		clientImage.prepareSizes(filesize,packageSize);		
		
		return clientImage;
	}
	
	public static ClientImage createImage4Receive(long peerId,int filesize,int packageSize,byte[] messageId)
	{
		return createImage4Receive(peerId,filesize,packageSize,messageId,0);
	}
	
	
	/**
	 * The sending side fixes packageSize at 4096 here, and prepareSize keeps that value for every
	 * later size computation.
	 */
	private ClientImage(long peerId,Event4SendImage event) {
		super(peerId);
		
		this.SendEvent =  event;
		packageSize = 4096;
		_peerHeader = new CinHeader((byte) 2, peerId);
	}
	
	private ClientImage(long peerId,long dateTime) {
		super(peerId);
		_peerHeader = new CinHeader((byte) 2, peerId);
		_datetime = dateTime;
	}
	
	
	/**
	 * Keeps the current packageSize and only replaces 0 with 4096. Example: size 10000 with
	 * packageSize 4096 gives (10000 + 4095) / 4096 = 3 packages. Returns whether size is at most
	 * 10485760 bytes (10 MiB).
	 */
	private boolean prepareSize(int size){
		this.filesize = size;
		if(packageSize==0)
			packageSize = 4096;
			
		// number of packages, rounded up
		packageTotalCount = (int) ((filesize + packageSize - 1) / packageSize);
		return filesize<=10485760;
	}
	
	/**
	 * Like prepareSize, but takes the package size announced by the peer, so the count matches the
	 * peer's split.
	 */
	private boolean prepareSizes(int fileSize,int pkgSize){
		this.filesize = fileSize;
		this.packageSize = pkgSize;
		if(packageSize==0)
			packageSize = 4096;

		packageTotalCount = (int) ((filesize + packageSize - 1) / packageSize);
		return filesize<=10485760;
	}
	
	public void setImage(byte[] image) {
		this.imageData = image;
	}

	@Override
	public void setMessageId(byte[] messageId) {
		this._messageId = messageId;
	}
	
	public void setReceiveEvent(Event4ReceiveImage event)
	{
		ReceiveEvent = event;
	}
	
	public int getPackageTotalCount()
	{
		return packageTotalCount;
	}
	
	public int getFilesize()
	{
		return filesize;
	}
	
	public int getPackageSize()
	{
		return packageSize;
	}
	

	/**
	 * Sends over a new transaction with this object as handler, so the outcome arrives in
	 * onResponseReceived, onSendFailed or onTimeout. size is the full image length in bytes.
	 */
	public void sendIndex(int size) {
		
		CinRequest index = buildIndexRequest(size);
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
		
	}
	
	public void sendIndexToFetion(int size) {
		CinRequest index = buildIndexToFetionRequest(size);
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
	}
	
	public void sendIndexToMobile(int size) {
		CinRequest index = buildIndexToMobileRequest(size);
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
	}
	
	public void sendAttachment(int size) {

		CinRequest index = buildAttachmentRequest(size);
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
		
	}
	
	public void sendScratchCardIndex(int size) {
		
		CinRequest index = buildIndexRequest(size);
		// Same request as sendIndex, plus a header 10 with ImageType_ScratchCard added after the
		// built headers and body.
		index.addHeader(new CinHeader((byte) 10, ImageType_ScratchCard));
		
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
		
	}
	
	public void sendScratchCardAttachment(int size) {

		CinRequest index = buildAttachmentRequest(size);
		index.addHeader(new CinHeader((byte) 10, ImageType_ScratchCard));
		
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
		
	}
		
	public void sendScratchCardToFetion(int size) {
		
		CinRequest index = buildIndexToFetionRequest(size);
		index.addHeader(new CinHeader((byte) 10, ImageType_ScratchCard));
		
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
		
	}
	
	public void sendScratchCardToMobile(int size) {
		
		CinRequest index = buildIndexToMobileRequest(size);
		index.addHeader(new CinHeader((byte) 10, ImageType_ScratchCard));
		
		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();
		
	}
	
	/**
	 * Only this builder adds the mobile-number header 11 (when _mobileNum is positive),
	 * routeHeader, and the optional text body inside the info message. The event's setMobileNo is
	 * called before _mobileNum is read.
	 */
	private CinRequest buildIndexRequest(int size){
		if(_event!=null)
			_event.setMobileNo();
		
		prepareSize(size);	

		CinRequest index = new CinRequest((byte) 14);
		if(_mobileNum > 0)
			index.addHeader(new CinHeader((byte) 11, _mobileNum));
		index.addHeader(_peerHeader);
		index.addHeader(routeHeader);
		index.addHeader(new CinHeader((byte) 13, IMAGE_Index));
		// The id is generated once and kept, so the index, thumbnail and every package of one
		// image go out under the same message id.
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		index.addHeader(new CinHeader((byte) 5, _messageId));

		// The size details travel as a nested message serialized into the request body, with type
		// IMAGE_Index and headers 2, 3 and 4.
		CinMessage info = new CinMessage(IMAGE_Index);
		info.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));
		if(_message!=null && !_message.equals("")){
			info.addBody(new CinBody(_message));
		}		
		index.addBody(info.toBytes());

		return index;
	}
	
	
	/**
	 * Same layout as the index request, but with event byte 32 and no route header.
	 * onResponseReceived and onSendFailed handle 32 exactly like IMAGE_Index.
	 */
	private CinRequest buildAttachmentRequest(int size){
		
		prepareSize(size);

		CinRequest index = new CinRequest((byte) 14);
		index.addHeader(_peerHeader);
		index.addHeader(new CinHeader((byte) 13, (byte) 32));
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		index.addHeader(new CinHeader((byte) 5, _messageId));

		CinMessage info = new CinMessage(IMAGE_Index);
		info.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));

		index.addBody(info.toBytes());

		return index;
	}

	
	/**
	 * Uses fetionRouteHeader in place of routeHeader, placed after the message id, and carries no
	 * mobile-number header or text body.
	 */
	private CinRequest buildIndexToFetionRequest(int size) {
		prepareSize(size);

		CinRequest index = new CinRequest((byte) 14);
		index.addHeader(_peerHeader);
		index.addHeader(new CinHeader((byte) 13, IMAGE_Index));
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		index.addHeader(new CinHeader((byte) 5, _messageId));
		index.addHeader(fetionRouteHeader);

		CinMessage info = new CinMessage(IMAGE_Index);
		info.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));

		index.addBody(info.toBytes());

		return index;
	}
	
	/**
	 * Addresses the request to _mobileNum as header 2 instead of using _peerHeader, and adds no
	 * route header. setMobileNo is called before _mobileNum is read.
	 */
	private CinRequest buildIndexToMobileRequest(int size) {
		if(_event!=null)
			_event.setMobileNo();
		
		prepareSize(size);

		CinRequest index = new CinRequest((byte) 14);
		index.addHeader(new CinHeader((byte) 2, _mobileNum));
		index.addHeader(new CinHeader((byte) 13, IMAGE_Index));
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		index.addHeader(new CinHeader((byte) 5, _messageId));

		CinMessage info = new CinMessage(IMAGE_Index);
		info.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		info.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));

		index.addBody(info.toBytes());

		return index;
	}

	/**
	 * A thumbnail upload uses event byte 17; the response handlers treat that byte as the thumb
	 * case.
	 */
	public void sendThumb(byte[] thumb) {
		CinRequest index = new CinRequest((byte) 14);
		index.addHeader(_peerHeader);
		index.addHeader(new CinHeader((byte) 13, (byte) 17));
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		index.addHeader(new CinHeader((byte) 5, _messageId));

		index.addBody(thumb);

		CinTransaction trans = _client.createTransaction(index, this);
		trans.sendRequest();

	}

	/**
	 * Cuts the package from imageData, so setImage must hold the same bytes whose length was
	 * passed to the index send. After clearImage, imageData is null and the copy throws a
	 * NullPointerException.
	 */
	public void sendPackage(int packageId) {

		byte[] packageData = extractPackage(packageId);
		sendPackage(packageId, packageData);
		
	}
	
	/**
	 * Event byte 18 with the package number in header 22. The response handlers read header 22
	 * back from the request to report which package finished or failed.
	 */
	public void sendPackage(int packageId, byte[] packageData)
	{

		CinRequest pack = new CinRequest((byte) 14);
		pack.addHeader(_peerHeader);
		pack.addHeader(new CinHeader((byte) 13, (byte) 18));
		pack.addHeader(new CinHeader((byte) 22, packageId));
		if(_messageId==null)
			_messageId = CinHelper.getUUID();
		pack.addHeader(new CinHeader((byte) 5, _messageId));
		
		pack.addBody(packageData);

		CinTransaction trans = _client.createTransaction(pack, this);
		trans.sendRequest();
		
	}
	
	
	@Override
	public void sendTo(long[] list) {
		CinRequest req = buildRequestTo(list);
		_client.createTransaction(req, this).sendRequest();
	}
	
	public void sendScratchCardTo(long[] list) {
		
		CinRequest req = buildRequestTo(list);
		req.addHeader(new CinHeader((byte) 10, ImageType_ScratchCard));
		
		_client.createTransaction(req, this).sendRequest();		
		
	}

	/**
	 * Each call replaces _datetime and _messageId with fresh values, so the forwarded message gets
	 * a new id rather than the upload's id. Every recipient gets its own header 22, and the id is
	 * written both as header 18 and header 5. Headers 19 and 21 carry the packageSize and filesize
	 * left by the earlier index call.
	 */
	private CinRequest buildRequestTo(long[] list){
		CinRequest req = new CinRequest((byte) 2);
		req.addHeader(_client.getToSelfHeader());

		for (long to : list) {
			req.addHeader(new CinHeader((byte) 22, to));
		}

		_datetime = System.currentTimeMillis();
		_messageId = CinHelper.getUUID();

		req.addHeader(new CinHeader((byte) 13, (byte) 3));
		req.addHeader(new CinHeader((byte) 18, _messageId));
		req.addHeader(new CinHeader((byte) 19,
				packageSize));
		req.addHeader(new CinHeader((byte) 21, filesize));
		req.addHeader(new CinHeader((byte) 5, _messageId));

		req.addBody(new CinBody(_message));		
		return req;
	}
	

	/**
	 * Uses its own callback instead of this object, and stores this as the transaction's state
	 * object so each callback can reach ReceiveEvent. A response without a body counts as a failed
	 * download.
	 */
	public void getThumb() {
		CinRequest index = new CinRequest((byte) 14);
		index.addHeader(_peerHeader);
		index.addHeader(new CinHeader((byte) 13, (byte) 3));
		index.addHeader(new CinHeader((byte) 5, _messageId));
		
		CinTransaction trans = _client.createTransaction(index,
				new CinTransactionEvent() {

					@Override
					public void onTimeout(CinTransaction trans) {
						ClientImage parent = (ClientImage) trans
								.getStateObject();
						parent.ReceiveEvent.onThumbReceiveFaild(parent);
					}

					@Override
					public void onSendFailed(CinTransaction trans) {
						ClientImage parent = (ClientImage) trans
								.getStateObject();
						parent.ReceiveEvent.onThumbReceiveFaild(parent);
					}

					@Override
					public void onResponseReceived(CinTransaction trans) {
						ClientImage parent = (ClientImage) trans
								.getStateObject();
						if (trans.response() == null || trans.response().getBody()==null)
							parent.ReceiveEvent.onThumbReceiveFaild(parent);
						else
							parent.ReceiveEvent.onThumbReceived(parent, trans
									.response().getBody().getValue());
					}

				});
		trans.setStateObject(this);
		trans.sendRequest();

	}
	
	/**
	 * Addressed with a fresh type-2 header from _peerId rather than _peerHeader, uses event byte
	 * 2, and is handled by this object's own response methods.
	 */
	public void delImage() {
		CinRequest req = new CinRequest((byte) 14);
		req.addHeader(new CinHeader((byte) 2, this._peerId));
		req.addHeader(new CinHeader((byte) 13, (byte) 2));
		req.addHeader(new CinHeader((byte) 5, _messageId));
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Requests one package by number under event byte 1. The result goes to ReceiveEvent, not to
	 * onResponseReceived.
	 */
	public void receivePackage(int packageId) {
		CinRequest index = new CinRequest((byte) 14);
		index.addHeader(_peerHeader);
		index.addHeader(new CinHeader((byte) 13, (byte) 1));
		index.addHeader(new CinHeader((byte) 5, _messageId));
		index.addHeader(new CinHeader((byte) 22, packageId));
		
		CinTransaction trans = _client.createTransaction(index,
				new CinTransactionEvent() {

					@Override
					public void onTimeout(CinTransaction trans) {
						ClientImage parent = (ClientImage) trans
								.getStateObject();
						// The package number is recovered from the request's header 22 and
						// narrowed to int, defaulting to 0 when the header is absent.
						int index = (int) (trans.request()
								.containsHeader((byte) 22) ? trans
								.request().getHeader((byte) 22)
								.getInt64() : 0);
						parent.ReceiveEvent.onPackageReceiveFailed(parent,
								index);
					}

					@Override
					public void onSendFailed(CinTransaction trans) {
						ClientImage parent = (ClientImage) trans
								.getStateObject();
						int index = (int) (trans.request()
								.containsHeader((byte) 22) ? trans
								.request().getHeader((byte) 22)
								.getInt64() : 0);
						parent.ReceiveEvent.onPackageReceiveFailed(parent,
								index);
					}

					@Override
					public void onResponseReceived(CinTransaction trans) {
						ClientImage parent = (ClientImage) trans
								.getStateObject();
						int index = (int) (trans.request()
								.containsHeader((byte) 22) ? trans
								.request().getHeader((byte) 22)
								.getInt64() : 0);
						// Only response code -128 with a body delivers data; any other code, or a
						// missing body, is reported as a failed package.
						if (trans.response().isResponseCode(
								(byte) -128)
								&& trans.response().getBody() != null)
							parent.ReceiveEvent.onPackageReceived(parent,
									index, trans.response().getBody()
											.getValue());
						else
							parent.ReceiveEvent.onPackageReceiveFailed(parent,
									index);
					}

				});
		trans.setStateObject(this);
		trans.sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Code -128 is the success branch. Method-2 requests come from sendTo and report sendOK,
		// with header 6 as server time or -1 when absent. Method-14 requests dispatch on the first
		// byte of the request's event value.
		if (trans.response().isResponseCode((byte) -128)) {

			if (trans.request().isMethod((byte) 2)) {
				long serverTime = -1;
				if(trans.response().containsHeader((byte) 6))
					serverTime = trans.response().getHeader((byte) 6).getInt64();

				_event.sendOK(this,serverTime);
			}
			else {
				byte resultCode = 0;
				if (trans.request().Event != null)
					resultCode = trans.request().Event.getValue()[0];

				if (resultCode == IMAGE_Index
						|| resultCode == 32) {
					// A message id returned in header 5 replaces the local one, and the later
					// thumbnail and package requests then reuse it.
					if (trans.response().containsHeader((byte) 5))
						_messageId = trans.response().getHeader((byte) 5).getValue();
					
					// Header 12, when present, updates the user's SMS quota and notifies the
					// client event.
					if (trans.response().containsHeader((byte) 12)) {
						this._user.setSmsLeftQuota(trans.response().getHeader((byte) 12).getInt64());
						this._client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
					}
					
					// Index success is reported only when a message id exists, whether kept
					// locally or taken from the response.
					if (_messageId != null){
						
						long serverTime = -1;
						if(trans.response().containsHeader((byte) 6))
							serverTime = trans.response().getHeader((byte) 6).getInt64();
						
						SendEvent.onSendIndexOK(this,serverTime);
					}
				}
				if (resultCode == 17) {
					if (trans.response().containsHeader((byte) 12)) {
						this._user.setSmsLeftQuota(trans.response().getHeader((byte) 12).getInt64());
						this._client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
					}
					
					SendEvent.onSendThumbOK(this);
				}
				if (resultCode == 18) {
					// The package number comes back from the request's header 22, 0 if that header
					// is missing, and is truncated to int.
					Long packageId = 0L;
					if (trans.request().getHeader((byte) 22) != null)
						packageId = trans.request().getHeader((byte) 22).getInt64();
					SendEvent.onSendPackageOK(this, packageId.intValue());
				}
			}
		}
		else if (trans.response().isResponseCode((byte) -122)) {
			// Code -122 reports that a picture verification is required. Codes other than -128,
			// -122 and -127 fall through to onSendFailed.
			SendEvent.onSendImageFailedNeedPicVerify(this);
		}
		else if (trans.response().isResponseCode((byte) -127)) {
			// Over-quota is reported first. When header 19 equals 1, the black-friend case is also
			// reported, with header 6 as server time or -1.
			SendEvent.onSendImageFailedOverQuota(this);
			if(trans.response().containsHeader((byte) 19))
			{
				long serverTime = -1;
				if (trans.response().containsHeader((byte) 6))
					serverTime = trans.response().getHeader((byte) 6).getInt64();
				if(trans.response().getHeader((byte) 19).getInt64()==1)
				{
					SendEvent.onSendMessageToBlackFriend(this, serverTime);
				}
			}
		}
		else 
			onSendFailed(trans);
		
	}

	/**
	 * Every package is packageSize bytes except the last, which holds the remainder when the
	 * length is not a multiple. Example: with 10000 bytes and packageSize 4096 there are 3
	 * packages, and package 2 starts at 8192 and takes 10000 % 4096 = 1808 bytes. With 8192 bytes
	 * the remainder is 0, so the last package takes the full 4096. The method relies on
	 * packageTotalCount having been derived from this same length.
	 */
	private byte[] extractPackage(int packageId) {
		int chunkSize = ((imageData.length % packageSize) > 0
				&& (packageId + 1) == packageTotalCount) ? (imageData.length % packageSize)
				: packageSize;

		byte[] imagePackage = new byte[chunkSize];
		System.arraycopy(imageData, packageId * packageSize, imagePackage, 0,
				chunkSize);

		return imagePackage;
	}
	
	public void clearImage(){
		imageData = null;
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		if (trans.request().isMethod((byte) 14) && trans.request().Event != null &&
				trans.request().Event.getValue() != null) {
			byte event = trans.request().Event.getValue()[0];
			switch (event) {
			case IMAGE_Index:
			case 32:
				SendEvent.onSendIndexFailed(this);
				break;
			case 17:
				SendEvent.onSendThumbFailed(this);
				break;
			case 18:
				Long packageId = (long) 0;
				if (trans.request().getHeader((byte) 22) != null)
					packageId = trans.request().getHeader((byte) 22).getInt64();
				SendEvent.onSendPackageFailed(this, packageId.intValue());
				break;
			}
		}
		if(trans.request().isMethod((byte) 2))
		{
			_event.sendFailed();
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		// Timeouts are treated exactly like send failures.
		onSendFailed(trans);
	}
}
