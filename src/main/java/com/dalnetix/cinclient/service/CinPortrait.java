/*
 * Runs a portrait transfer split into chunks. An upload starts with sendIndex, which announces
 * file size, chunk size and chunk count. sendThumb and sendPackage then carry data tagged with the
 * message id from the index response, and receiveThumb and receivePackage fetch a peer's portrait
 * the same way. uploadPortrait and the delete methods each send a single method-1 request instead.
 * Every request registers this object as its own callback, so onResponseReceived and onSendFailed
 * route results by request method and event byte to the SendEvent, ReceiveEvent or DelEvent
 * listener. initialize must set the static client before any request is built.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.service.event.Event4PortraitDelete;
import com.dalnetix.cinclient.service.event.Event4PortraitDownload;
import com.dalnetix.cinclient.service.event.Event4PortraitUpload;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * One instance holds the state of one transfer; responses write the message id, portrait id and
 * sizes that later requests on the same object read.
 */
public class CinPortrait implements CinTransactionEvent {

	/** 请求上传头像Event */
	public static final byte Event_Upload_User_Portrait = 10;
	/** 删除头像事件 */
	public static final byte Event_DeletePortrait = 64 - 12;
	/** 获取头像 */
	public static final byte Event_Get_Portrait = 0x02;
	// 头像唯一标识
	private long portraitId;
	/**
	 * Receive requests send this in header 2; a successful index response overwrites it with the
	 * request's To value.
	 */
	private long _peerId;
	public long getPortraitId() {
		return portraitId;
	}

	public void setPortraitId(long portraitId) {
		this.portraitId = portraitId;
	}

	public long getPeerId() {
		return _peerId;
	}

	public void setPeerId(long peerId) {
		_peerId = peerId;
	}

	/**
	 * Shared by all instances and null until initialize runs; every request method calls through
	 * it.
	 */
	protected static CinClient _client;

	/**
	 * 文件字节长度
	 */
	private int fileSize;
	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 分包大小
	 */
	private int packageSize = 8 * 1024;
	/**
	 * 图片分包后形成的总的包数
	 */
	private int packageTotalCount;
	/**
	 * 图片原始数据（byte数组）
	 */
	private byte[] image;
	/**
	 * 消息ID
	 */
	private byte[] _messageId;
	
	/*
	 * 原始消息messageId
	 */
	private long originalId = 0;
	/**
	 * 头像发送进度事件派发器
	 */
	protected Event4PortraitUpload SendEvent;
	/**
	 * 头像接收进度事件派发器
	 */
	protected Event4PortraitDownload ReceiveEvent;
	/**
	 * 头像删除事件派发器
	 */
	protected Event4PortraitDelete DelEvent;
	
	/**
	 * Set from header 22 of a package-upload or delete response, and null until one arrives.
	 */
	String sequence;
	public String getSequence() {
		return sequence;
	}

	public static void initialize(CinClient client) {
		_client = client;
	}

	public void setDelEvent(Event4PortraitDelete delEvent) {
		DelEvent = delEvent;
	}

	/**
	 * Stores the name and size and computes the chunk count before checking limits, so the fields
	 * change even when false is returned. The count uses ceiling division, so 20000 bytes at 8192
	 * per chunk gives (20000 + 8191) / 8192 = 3. A size of exactly 10 * 1024 * 1024 passes, and
	 * one byte more fails.
	 */
	private boolean validateFileInfo(String filename, int filesize) {
		fileName = filename;
		fileSize = filesize;
		packageTotalCount = (fileSize + packageSize - 1) / (int) packageSize;

		if (fileSize > 10 * 1024 * 1024) // 10M 判断
			return false;
		if (fileName.length() > 256)
			return false;
		return true;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOriginalId(long originalId) {
		this.originalId = originalId;
	}

	public long getOriginalId() {
		return originalId;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setMessageId(byte[] id) {
		_messageId = id;
	}

	public byte[] getMessageId() {
		return _messageId;
	}

	public void setReceiveEvent(Event4PortraitDownload event) {
		ReceiveEvent = event;
	}

	public void setSendEvent(Event4PortraitUpload event) {
		SendEvent = event;
	}
	
	
	public int getPackageTotalCount() {
		return packageTotalCount;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getPackageSize() {
		return packageSize;
	}

	public byte[] getImage() {
		return image;
	}

	public void sendIndex(String filename, int filesize) {
		sendIndex(filename, filesize, false);
	}
	
	public void sendBackgroundIndex(String filename, int filesize) {
		sendIndex(filename, filesize, true);
	}
	
	/**
	 * Invalid file info is reported through onSendIndexFailed without any request being sent.
	 * Otherwise it sends event 48 with the background flag in header 10, plus header 18 only when
	 * originalId is non-zero.
	 */
	public void sendIndex(String filename, int filesize, boolean isBackGround) {
		if (!validateFileInfo(filename, filesize)) {
			SendEvent.onSendIndexFailed(this);
			return;
		}

		CinRequest Index = new CinRequest((byte) 14);
		Index.addHeader(_client.getToSelfHeader()); // current user.
		Index.addHeader(new CinHeader((byte) 13, (byte) 48));
		if (originalId != 0)
			Index.addHeader(new CinHeader((byte) 18, originalId));
		Index.addHeader(new CinHeader((byte) 10, isBackGround ? (byte) 1 : (byte) 0));

		// The nested message carries size, chunk size and chunk count; case 48 of
		// onResponseReceived parses this same body back out of the request.
		CinMessage Info = new CinMessage((byte) 16);
		Info.addHeader(new CinHeader((byte) 2, fileSize));
		Info.addHeader(new CinHeader((byte) 3, packageSize));
		Info.addHeader(new CinHeader((byte) 4, packageTotalCount));
		Index.addBody(Info.toBytes());
		CinTransaction trans = _client.createTransaction(Index, this);
		trans.sendRequest();
	}

	/**
	 * Needs _messageId from a successful index response, because header 5 links the thumbnail to
	 * that transfer.
	 */
	public void sendThumb(byte[] thumbdata) {
		CinRequest uploadPortrait = new CinRequest((byte) 14);
		uploadPortrait.addHeader(_client.getToSelfHeader()); // current user.
		uploadPortrait.addHeader(new CinHeader((byte) 13, (byte) 49));
		uploadPortrait.addHeader(new CinHeader((byte) 5, _messageId));
		uploadPortrait.addBody(thumbdata);
		CinTransaction trans = _client.createTransaction(uploadPortrait, this);
		trans.sendRequest();
	}

	/**
	 * Slices the chunk out of image, so setImage must have been called and not cleared by
	 * clearImage.
	 */
	public void sendPackage(int packageId) {
		byte[] packageData = getPackageData(packageId);
		sendPackage(packageId, packageData);
	}

	/**
	 * The chunk number in header 22 is what both callbacks read back to tell the listener which
	 * chunk succeeded or failed.
	 */
	public void sendPackage(int packageId, byte[] packageData) {

		CinRequest NoteRequest = new CinRequest((byte) 14);
		NoteRequest.addHeader(_client.getToSelfHeader()); // current user.
		NoteRequest.addHeader(new CinHeader((byte) 13, (byte) 50));
		NoteRequest.addHeader(new CinHeader((byte) 22, packageId));
		NoteRequest.addHeader(new CinHeader((byte) 5, _messageId));
		NoteRequest.addBody(packageData);

		CinTransaction trans = _client.createTransaction(NoteRequest, this);
		trans.sendRequest();
	}

	/**
	 * Needs peerId and portraitId set; the event-52 response supplies the sizes, chunk count and
	 * message id that receivePackage relies on.
	 */
	public void receiveThumb() {
		CinRequest thumb = new CinRequest((byte) 14);
		thumb.addHeader(new CinHeader((byte) 2, _peerId)); 
		thumb.addHeader(new CinHeader((byte) 13, (byte) 52));
		thumb.addHeader(new CinHeader((byte) 18, portraitId));
		_client.createTransaction(thumb, this).sendRequest();
	}

	/**
	 * Call only after receiveThumb succeeds, since _messageId comes from that response.
	 */
	public void receivePackage(int packageId) {
		CinRequest thumb = new CinRequest((byte) 14);
		thumb.addHeader(new CinHeader((byte) 2, _peerId)); 
		thumb.addHeader(new CinHeader((byte) 13, (byte) 53));
		thumb.addHeader(new CinHeader((byte) 22, packageId));
		thumb.addHeader(new CinHeader((byte) 5, _messageId));
		thumb.addHeader(new CinHeader((byte) 18, portraitId));
		_client.createTransaction(thumb, this).sendRequest();
	}

	/**
	 * Event 51 falls into the default branch of both callbacks, so neither success nor failure
	 * notifies a listener.
	 */
	public void cancelPortrait() {
		CinRequest req = new CinRequest((byte) 14);
		req.addHeader(_client.getToSelfHeader()); // current user.
		req.addHeader(new CinHeader((byte) 5, _messageId));
		req.addHeader(new CinHeader((byte) 13, (byte) 51));
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * Sends the whole portrait as one method-1 request with event 10; a null or oversized array
	 * throws before anything is sent. The length is logged only when the tracer is a
	 * CinDebugTracer.
	 */
	public void uploadPortrait(byte[] portraitdata) throws Exception{
		CinTracer tracer = CinClient.getTracer();
		
		if(portraitdata == null){
			throw new Exception("upload Portrait date is null");
		}
		// 60 * 1024 = 61440 bytes is accepted, and 61441 throws.
		if(portraitdata.length > 60 * 1024){
            if (tracer instanceof CinDebugTracer) {
                tracer.info("####"+"uploadPortrait length" + portraitdata.length);
            }
			throw new Exception("upload Portrait date is large than 60kb");
		}
		CinRequest uploadPortrait = new CinRequest((byte) 1);
		uploadPortrait.addHeader(_client.getToSelfHeader()); // current user.
		uploadPortrait.addHeader(new CinHeader((byte) 13, Event_Upload_User_Portrait));
		uploadPortrait.addBody(portraitdata);
		_client.createTransaction(uploadPortrait, this).sendRequest();
	}
	 
	public void deletePortrait(){
		sendDeleteRequest(false);
	}
	
	public void deleteBackground(){
		sendDeleteRequest(true);
	}
	
	/**
	 * Identifies the portrait by portraitId rather than the message id, and adds no to-self
	 * header, unlike the upload requests.
	 */
	private void sendDeleteRequest(boolean isBackGround) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 18, portraitId));
		req.addHeader(new CinHeader((byte) 10, isBackGround ? (byte) 1 : (byte) 0));
		req.addHeader(new CinHeader((byte) 13, Event_DeletePortrait));
		_client.createTransaction(req, this).sendRequest();
	}
	
	public void clearImage() {
		image = null;
	}
	/**
	 * 发送和接收共用此回调，按请求方法和事件类型区分处理。
	 */
	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Any response code other than -128 goes to onSendFailed, so listeners get the same
		// failure callback as for a timeout.
		if (!trans.response().isResponseCode((byte) -128))
			onSendFailed(trans);
		else if (trans.request().isMethod((byte) 14)) {
			// The first byte of the request's event header picks the branch; the response is read
			// only for data.
			final byte eventType = trans.request().Event.getValue()[0];
			switch (eventType) {
			// Adopts the message id from response header 5, then re-reads size and chunk size from
			// the request body this object sent and recomputes the count. Both sizes are zeroed
			// first, so they stay 0 if either nested header is missing.
			case 48:
				if (trans.response().containsHeader((byte) 5)) {
					_messageId = trans.response().getHeader((byte) 5).getValue();
					_peerId = trans.request().To.getInt64();
					packageSize = 0;
					fileSize = 0;

					CinMessage Info = CinMessageReader.parse(trans.request().getBody().getValue());
					CinHeader filesize = Info.getHeader((byte) 2);
					CinHeader packsize = Info.getHeader((byte) 3);
					if (filesize != null && packsize != null) {
						packageSize = (int) packsize.getInt64();
						fileSize = (int) filesize.getInt64();
						packageTotalCount = (fileSize + packageSize - 1) / (int) packageSize;
						SendEvent.onSendIndexOK(this);
					} else {
						SendEvent.onSendIndexFailed(this);
					}
				} else
					SendEvent.onSendIndexFailed(this);
				break;
			case 49:
				SendEvent.onSendThumbOK(this);
				break;
			case 50:
				// Defaults to chunk 0 when the request has no header 22.
				Long packageId = (long) 0;
				if (trans.request().getHeader((byte) 22) != null) {
					packageId = trans.request().getHeader((byte) 22).getInt64();
				}
				// portraitId and sequence are overwritten only when the response carries them, so
				// earlier values survive otherwise.
				if(trans.response().containsHeader((byte) 18)){
					portraitId = trans.response().getHeader((byte) 18).getInt64();
				}
				if(trans.response().containsHeader((byte) 22)){
					sequence = trans.response().getHeader((byte) 22).getString();
				}
				SendEvent.onSendPackageOK(this, (int) (long) packageId);
				break;
			case 52: {
				// File size comes from header 21, chunk size from 19, chunk count from 10 and the
				// message id from 5, the state receivePackage then uses. A response without a body
				// reports a null thumbnail.
				fileSize = (int) trans.response().getHeader((byte) 21).getInt64();
				packageSize = (int) trans.response().getHeader((byte) 19).getInt64();
				packageTotalCount = (int) trans.response().getHeader((byte) 10).getInt64();
				this._messageId = trans.response().getHeader((byte) 5).getValue();
				if (trans.response().getBodys().size() > 0) {
					byte[] thumb = trans.response().getBody().getValue();
					ReceiveEvent.onThumbReceived(this, thumb);
				}
				else {
					ReceiveEvent.onThumbReceived(this, null);
				}
				break;
			}
			case 53: {
				// The chunk index is taken from the request, so the listener gets the number that
				// was asked for.
				int packageIndex = (int) trans.request().getHeader((byte) 22).getInt64();
				byte[] data = trans.response().getBody().getValue();
				ReceiveEvent.onPackageReceived(this, packageIndex, data);
				break;
			}
			default:
				break;
			}
		}else if(trans.request().isMethod((byte) 1)){
			// Event_DeletePortrait is 64 - 12 = 52, the same byte as the thumbnail fetch; only the
			// method check keeps the two apart.
			if(trans.request().Event.getValue()[0] == Event_DeletePortrait){
				if(trans.response().containsHeader((byte) 22)){
					sequence = trans.response().getHeader((byte) 22).getString();
				}
				DelEvent.onDelPortraitOK();
			}
			if(trans.request().Event.getValue()[0] == Event_Upload_User_Portrait){
				SendEvent.onUploadPortraitOK(this);
			}
			
		}
	}

	/**
	 * Every chunk is packageSize bytes except the last, when the image length is not a multiple of
	 * it. For 20000 bytes at 8192 with 3 chunks, ids 0 and 1 copy 8192 bytes from offsets 0 and
	 * 8192, and id 2 copies 20000 % 8192 = 3616 bytes from offset 16384. packageTotalCount comes
	 * from fileSize, so it must agree with image.length.
	 */
	private byte[] getPackageData(int packageId) {
		int length;
		if (this.image.length % packageSize > 0 && packageId + 1 == packageTotalCount) {
			length = this.image.length % packageSize;
		} else {
			length = (int) packageSize;
		}
		byte[] imagePackage = new byte[length];
		System.arraycopy(image, (int) packageSize * packageId, imagePackage, 0, length);
		return imagePackage;
	}

	/**
	 * Mirrors the success dispatch; a missing header 22 reports chunk 0.
	 */
	@Override
	public void onSendFailed(CinTransaction trans) {
		if (trans.request().isMethod((byte) 14)) {
			byte event = trans.request().Event.getValue()[0];
			switch (event) {
			case 48:
				SendEvent.onSendIndexFailed(this);
				break;
			case 49:
				SendEvent.onSendThumbFailed(this);
				break;
			case 50: {
				long packageId = 0;
				if (trans.request().getHeader((byte) 22) != null) {
					packageId = trans.request().getHeader((byte) 22).getInt64();
				}
				SendEvent.onSendPackageFailed(this, (int) packageId);
				break;
			}
			case 52:
				ReceiveEvent.onThumbReceiveFaild(this);
				break;
			case 53: {
				long packageId = 0;
				if (trans.request().containsHeader((byte) 22)) {
					packageId = trans.request().getHeader((byte) 22).getInt64();
				}

				ReceiveEvent.onPackageReceiveFailed(this, (int) packageId);
				break;
			}
			default:
				break;
			}
		}else if(trans.request().isMethod((byte) 1)){
			if(trans.request().Event.getValue()[0] == Event_DeletePortrait){
				DelEvent.onDelPortraitFailed();
			}
			
			if(trans.request().Event.getValue()[0] == Event_Upload_User_Portrait){
				SendEvent.onUploadPortraitFailed(this);
			}
		}
	}

	/**
	 * A timeout is reported through the same listener calls as a failed send.
	 */
	@Override
	public void onTimeout(CinTransaction trans) {
		this.onSendFailed(trans);
	}
}
