/*
 * Wraps the cloud storage requests of the shared client: listing files, fetching one file by
 * content id, uploading a file or image description, and reading the user's account details. Each
 * constructor fills only the fields one kind of request needs, so an instance must be built with
 * the constructor that matches the method it will call. Every request has code 22, carries the
 * peer header and an event byte in header 13, and registers this object for the reply.
 * onResponseReceived switches on that byte and reports to the listener set by setEvet, which must
 * be set before any reply arrives; error statuses, failed sends and timeouts all call
 * failedInvoke.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.ColorCloudFileInfo;
import com.dalnetix.cinclient.service.event.Event4ColorCloud;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩云相关接口
 * @see Event4ColorCloud  
 */
public class ColorCloud implements CinTransactionEvent {
	/**
	 * Static and shared by all instances; initialize must run before any request is sent.
	 */
	private static CinClient _client;
	private Event4ColorCloud eventListener;
	private byte contentType;// 文件内容的类型
	private byte contentSortType;// 文件内容的排序依据
	private String fileName = null;
	private Long fileSize;
	private Long startNum;// 起始记录号
	private Long endNum;// 结束记录号
	private Long packageCount;
	/**
	 * Default of 51200 bytes; only the upload constructor replaces it.
	 */
	private Long packageSize = 50 * 1024l;
	private String contentId;
	private CinHeader peerHeader;

	/**
	 * Sent in header 5 of upload requests.
	 */
	private byte[] messageId;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public ColorCloud(long peerId, Long startNum, Long endNum, byte contentType,
			byte contentSortType) {

		// The peer header is built once and reused in every request; getPeerId reads the id back
		// from it.
		this.peerHeader = new CinHeader((byte) 2, peerId);
		this.contentSortType = contentSortType;
		this.contentType = contentType;
		this.startNum = startNum;
		this.endNum = endNum;
	}

	/**
	 * 获取文件时传入的的构造参数
	 * 
	 * @param peerId
	 * @param contentid
	 */
	public ColorCloud(long peerId, String contentid) {
		this.peerHeader = new CinHeader((byte) 2, peerId);
		this.contentId = contentid;
	}

	/**
	 * 获取彩云用户信息
	 * 
	 * @param peerId
	 */
	public ColorCloud(long peerId) {
		// Leaves contentId, the range fields and the file fields unset, so getClUserserInfo is the
		// request an instance built this way can send.
		this(peerId, null);
	}

	/**
	 * 构造上传文件、图片时所传入的参数
	 * 
	 * @param peerId
	 * @param saveType
	 * @param messageid
	 * @param fileName
	 * @param fileSize
	 * @param packageSize
	 */
	public ColorCloud(long peerId, byte saveType, byte[] messageid,
			String fileName, Long fileSize, long packageSize) {
		this.peerHeader = new CinHeader((byte) 2, peerId);
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.packageSize = packageSize;
		this.messageId = messageid;
		// Ceiling division: a 122880-byte file with 51200-byte packages gives (122880 + 51199) /
		// 51200 = 3, a 102400-byte file gives exactly 2 and an empty file 0. A zero packageSize
		// throws ArithmeticException, and a null fileSize throws on unboxing.
		this.packageCount = (fileSize + packageSize - 1) / packageSize;

	}

	public void setEvet(Event4ColorCloud event) {
		this.eventListener = event;
	}

	public Long getPeerId() {
		return peerHeader.getInt64();
	}

	/**
	 * 获取彩云文件数据
	 */
	public void sendColorCloud() {

		CinRequest download = new CinRequest((byte) 22);
		download.addHeader(peerHeader);
		// String.getBytes() uses the platform default charset; contentId must come from the
		// two-argument constructor.
		download.addHeader(new CinHeader((byte) 18, this.contentId
				.getBytes()));
		download.addHeader(new CinHeader((byte) 13,
				(byte) 33));

		// 向服务器发出请求并获取结果
		CinTransaction trans = _client.createTransaction(download, this);

		trans.sendRequest();

	}

	/**
	 * 向服务器请求彩云上的文件\图片列表
	 */
	public void getColorCloudList() {

		CinRequest download = new CinRequest((byte) 22);
		download.addHeader(peerHeader);
		download.addHeader(new CinHeader((byte) 13,
				(byte) 32));

		// Query parameters travel in a nested message serialised into the body, with headers 1 to
		// 4 holding content type, sort order and the start and end record numbers; startNum and
		// endNum are unboxed, so they must come from the range constructor.
		CinMessage body = new CinMessage((byte) 1);
		body.addHeader(new CinHeader((byte) 1,
				contentType));
		body.addHeader(new CinHeader((byte) 2,
				contentSortType));
		body.addHeader(new CinHeader((byte) 3,
				startNum.longValue()));
		body.addHeader(new CinHeader((byte) 4,
				endNum.longValue()));

		download.addBody(body.toBytes());

		// 向服务器发出请求并获取结果
		CinTransaction trans = _client.createTransaction(download, this);

		trans.sendRequest();

	}

	/**
	 * 向服务器上传一个文件
	 */
	public void saveFileToColorCloud() {
		// Event 35 marks a file upload; saveImageToColorCloud differs only by sending event 36.
		sendFileData((byte) 35);
	}

	/**
	 * 向服务器上传一个图片
	 */
	public void saveImageToColorCloud() {
		sendFileData((byte) 36);
	}

	/**
	 * 向彩云发送文件信息，eventType 区分文件或图片
	 */
	private void sendFileData(byte eventType) {
		// Only the file description is sent: a nested message with name, size, package size and
		// the package count worked out in the constructor.
		CinRequest index = new CinRequest((byte) 22);
		index.addHeader(peerHeader);
		index.addHeader(new CinHeader((byte) 13, eventType));
		index.addHeader(new CinHeader((byte) 5, messageId));

		CinMessage file = new CinMessage(
				(byte) 16);
		file.addHeader(new CinHeader((byte) 1,
				fileName));
		file.addHeader(new CinHeader((byte) 2,
				fileSize.longValue()));
		file.addHeader(new CinHeader((byte) 3,
				packageSize.longValue()));
		file.addHeader(new CinHeader((byte) 4,
				packageCount.longValue()));
		index.addBody(file.toBytes());

		// 向服务器发出请求并获取结果
		CinTransaction trans = _client.createTransaction(index, this);

		trans.sendRequest();
	}

	/**
	 * 获取彩云个人信息
	 * 
	 */
	public void getClUserserInfo() {
		CinRequest index = new CinRequest((byte) 22);
		index.addHeader(peerHeader);
		index.addHeader(new CinHeader((byte) 13,
				(byte) 34));

		// 向服务器发出请求并获取结果
		CinTransaction trans = _client.createTransaction(index, this);

		trans.sendRequest();

	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Responses are routed by the event byte the request was sent with. A reply with an error
		// status is reported as failure.
		if (!trans.response().isResponseCode((byte) -128)) {
			eventListener.failedInvoke(this);
			return;
		}
		switch (trans.request().Event.getValue()[0]) {
		case 32: {

			// Each response body is one nested message describing one file; a reply with no body
			// list yields an empty list rather than a failure.
			List<ColorCloudFileInfo> fileList = new ArrayList<ColorCloudFileInfo>();
			ArrayList<CinBody> bodyArrays = trans.response().getBodys();

			if (bodyArrays != null) {
				for (CinBody body : bodyArrays) {

					CinMessageReader reader = new CinMessageReader();

					CinMessage msg = reader.load(body.getValue());

					// 获取头信息
					String contentid = null;
					String contentName = null;
					String contentSuffix = null;
					long contentSize = 0L;
					String updateTime = null;
					String thumbnailURL = null;
					String bigthumbnailURL = null;
					String presentURL = null; // 直接访问地址
					String uploadTime = null;// 上传时间

					// Headers that are absent leave the defaults above, null strings and size 0.
					if (msg.getHeader((byte) 1) != null) {
						contentid = msg.getHeader(
								(byte) 1).getString();
					}

					if (msg.getHeader((byte) 2) != null) {
						contentName = msg
								.getHeader(
										(byte) 2)
								.getString();
					}

					if (msg.getHeader((byte) 3) != null) {
						contentSuffix = msg.getHeader(
								(byte) 3)
								.getString();
					}
					if (msg.getHeader((byte) 4) != null) {
						contentSize = msg
								.getHeader(
										(byte) 4)
								.getInt64();
					}
					if (msg.getHeader((byte) 5) != null) {
						updateTime = msg
								.getHeader(
										(byte) 5)
								.getString();
					}
					if (msg.getHeader((byte) 8) != null) {
						presentURL = msg.getHeader(
								(byte) 8)
								.getString();
					}
					if (msg.getHeader((byte) 9) != null) {
						uploadTime = msg.getHeader(
								(byte) 9)
								.getString();
					}

					// 获取缩略图
					CinBody body1 = msg.getBodys().get(0);
					if (body1 != null) {
						if (body1.isNotNullValue()) {
							thumbnailURL = body1.getString();
						}
					}

					CinBody body2 = msg.getBodys().size() > 1 ? msg.getBodys().get(1) : null;
					if (body2 != null) {
						if (body2.isNotNullValue()) {
							bigthumbnailURL = body2.getString();
						}
					}

					ColorCloudFileInfo model = new ColorCloudFileInfo();
					model.setContenteid(contentid);
					model.setContentName(contentName);
					model.setContentSuffix(contentSuffix);
					model.setContentSize(new Long(contentSize));
					// Update and upload times arrive as strings and are parsed into Long values
					// here.
					model.setUpdateTime(new Long(updateTime));
					model.setThumbnailURL(thumbnailURL);
					model.setBigthumbnailURL(bigthumbnailURL);
					model.setPresentURL(presentURL);
					model.setUploadTime(new Long(uploadTime));

					fileList.add(model);

				}

			}

			// 调用 ColorCloud列表获取成功事件
			eventListener.getFileListInvoke(this, fileList);
			break;
		}
		case 33: {

			eventListener.getFileInvoke(this);
			break;
		}

		// File (35) and image (36) uploads both report through saveFileInvoke.
		case 35: {

			eventListener.saveFileInvoke(this);
			break;
		}
		case 36: {

			eventListener.saveFileInvoke(this);
			break;
		}
		case 34: {
			boolean status = false;
			long freeDisk = 0l;
			String errorMessage = null;

			CinBody body = trans.response().getBody();
			// An account reply without a body is reported as failure.
			if (body == null) {
				eventListener.failedInvoke(this);
				break;
			}
			CinMessageReader reader = new CinMessageReader();
			CinMessage msg = reader.load(body.getValue());
			// Status is true only when the first byte of header 1 is 1; headers 2 and 3 give free
			// disk space and an error message.
			status = msg.getHeader((byte) 1)
					.getValue()[0] == 1;
			freeDisk = msg
					.getHeader((byte) 2)
					.getInt64();
			errorMessage = msg.getHeader((byte) 3)
					.getString();
			eventListener.getGetUserInfoInvoke(this, status, freeDisk,
					errorMessage);
			break;

		}

		// Any event byte not listed above is reported as failure.
		default:
			eventListener.failedInvoke(this);
			break;

		}

	}

	@Override
	public void onSendFailed(CinTransaction trans) {

		// Failed sends pass the listener nothing beyond this instance.
		eventListener.failedInvoke(this);

	}

	@Override
	public void onTimeout(CinTransaction trans) {
		eventListener.failedInvoke(this);

	}

}
