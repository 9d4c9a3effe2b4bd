/*
 * Handles an incoming image notification when the Event value is 0x10 and both a message-id header
 * (0x05) and a sender are present. The request body is parsed as a nested message whose headers
 * 0x02 and 0x03 give the two sizes. The peer picks the dialog: a 0x15 header equal to 2 selects
 * getFetion, a group id selects the group, and anything else the one-to-one dialog. A ClientImage
 * is built for receiving and delivered to that dialog's event sink, either as a scratch card or as
 * a normal image. Requests that fail any check are dropped silently, and no path sends a response
 * on the transaction.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * 飞信客户端图片消息处理程序类
 * 
 */
public class CinClientImageHandler {

	/**
	 * Set by initialize and read on every process call.
	 */
	private static CinClient _client;// CinClient对象
	/**
	 * Supplies the owner id for images that are not from a group.
	 */
	private static CinUser _user;// 当前登录用户

	/**
	 * 初始化消息处理程序
	 * 
	 * @param client
	 *            CinClient对象
	 * @param user
	 *            当前用户
	 */
	public static void initialize(CinClient client, CinUser user) {
		_client = client;
		_user = user;
	}

	/**
	 * 处理飞信图片消息
	 * 
	 * @param request
	 * @param trans
	 */
	public static void process(CinRequest request, CinTransaction trans) {

		// All four conditions must hold; otherwise the request is ignored.
		if (request.Event != null
				&& request.Event.getInt64() == 0x10
				&& request.containsHeader((byte) 0x05)
				&& request.From != null) {

			byte[] messageId = request.getHeader(
					(byte) 0x05).getValue();
			long peerId = request.From.getInt64();

			Long size = 0L;
			Long fileSize = 0L;

			// The outer request's body is itself an encoded message, so its raw bytes are parsed
			// again.
			CinMessage msg = CinMessageReader.parse(request.getBody().getValue());

			CinHeader filesize = msg
					.getHeader((byte) 0x02);
			CinHeader packsize = msg
					.getHeader((byte) 0x03);

			CinBody text = msg.getBody();

			// Both size headers are required, and the image is ignored if either is missing. The
			// sizes are later narrowed with intValue, which keeps only the low 32 bits of larger
			// values.
			if (filesize != null && packsize != null) {

				size = packsize.getInt64();
				fileSize = filesize.getInt64();

				// Defaults to 0 when header 0x06 is absent, unlike the -1 used by the group
				// handler.
				long dateTime = 0;// 时间
				if (request.containsHeader((byte) 0x06))
					dateTime = request.getHeader(
							(byte) 0x06).getInt64();

				CinDialog dialog = null;
				if (request
						.containsHeader((byte) 0x15)
						&& request
								.getHeader(
										(byte) 0x15)
								.getInt64() == 2) {
					dialog = _client.getFetion(peerId);
				} else {
					// For a group, header 0x12 is stored as the group's message key before the
					// image is built, but only if the group exists.
					if (CinHelper.isGroupId(peerId)) {
						dialog = _client.getGroup(peerId);
						if (dialog != null
								&& request.containsHeader((byte) 0x12))
							((CinGroup) dialog).setGourpMsgKey(request.getHeader(
									(byte) 0x12).getInt64());
					} else
						dialog = _client.getDialog(peerId);
				}

				// An unknown peer leaves dialog null, and the image is dropped.
				if (dialog != null) {
					ClientImage image = null;

					if (CinHelper.isGroupId(peerId)) {
						// Group images are keyed by the group id and record the sending member
						// from header 0x03, which is read without a containsHeader check.
						image = ClientImage.createImage4Receive(peerId,
								fileSize.intValue(), size.intValue(),
								messageId, dateTime);
						image.setSourceId(request.getHeader(
								(byte) 0x03)
								.getInt64());

						if (request
								.containsHeader((byte) 0x0C)) {

							// Offline is true only when header 0x0C equals exactly 1.
							image.setIsOffline(request
									.getHeader(
											(byte) 0x0C)
									.getInt64() == 1);

							if (CinClient.getTracer() instanceof CinDebugTracer) {
								CinDebugTracer _tracer = (CinDebugTracer) CinClient
										.getTracer();
								_tracer.info("####ImageHandler receive Group image Message header Expire:"
										+ request.getHeader(
												(byte) 0x0C)
												.getInt64()
										+ " messageid:"
										+ image.getMessageId().toString());
							}

						}
						// The caption is set only when the nested body has non-empty text.
						if (text != null && text.getValue() != null
								&& !text.getString().equals("")) {
							image.setMessage(text.getString());
						}

						// A scratch card is signalled by the first byte of header 0x0A being 1;
						// any other first byte, or no header at all, gives a normal image.
						if (request
								.containsHeader((byte) 0x0A)
								&& request
										.getHeader(
												(byte) 0x0A)
										.getValue() != null
								&& request
										.getHeader(
												(byte) 0x0A)
										.getValue()[0] == 1) {

							((CinGroup) dialog).Event
									.onScratchCardImageReceived(image);

						} else {

							((CinGroup) dialog).Event.onImageReceived(image);

						}
					} else {
						// One-to-one images are created with the logged-in user's id rather than
						// the peer id, and no source id is set.
						image = ClientImage.createImage4Receive(
								_user.getUserId(), fileSize.intValue(),
								size.intValue(), messageId, dateTime);

						if (request
								.containsHeader((byte) 0x0C)) {

							image.setIsOffline(request
									.getHeader(
											(byte) 0x0C)
									.getInt64() == 1);

							if (CinClient.getTracer() instanceof CinDebugTracer) {
								CinDebugTracer _tracer = (CinDebugTracer) CinClient
										.getTracer();
								_tracer.info("####ImageHandler receive image Message header Expire:"
										+ request.getHeader(
												(byte) 0x0C)
												.getInt64()
										+ " messageid:"
										+ image.getMessageId().toString());
							}

						}
						if (text != null && text.getValue() != null
								&& !text.getString().equals("")) {
							image.setMessage(text.getString());
						}

						if (request
								.containsHeader((byte) 0x0A)
								&& request
										.getHeader(
												(byte) 0x0A)
										.getValue() != null
								&& request
										.getHeader(
												(byte) 0x0A)
										.getValue()[0] == 1) {
							dialog.Event.onScratchCardImageReceived(image);
						} else {
							dialog.Event.onImageReceived(image);
						}

					}

				}
			}

		}

	}

}
