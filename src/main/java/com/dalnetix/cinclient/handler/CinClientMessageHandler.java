/*
 * Routes an incoming chat message request to the dialog it belongs to and raises the matching
 * event. The dialog is chosen as for images: header 0x15 equal to 2 selects getFetion, a group
 * sender id selects the group and stores header 0x12 as its message key, and any other id selects
 * the one-to-one dialog. Event values 3 to 6 are treated as multimedia and return early. All other
 * requests become a ClientMessage, and its 0x0A header, if present, picks a special type such as
 * rich text, emoticon, card, location or kiss. For group dialogs the sending member id comes from
 * header 0x03 and is set on the message before the group's own event is called.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinFetionDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientFile;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

/**
 * 飞信客户端消息处理程序类
 * 
 */
public class CinClientMessageHandler {

	/**
	 * Package-visible and set only by initialize; process needs it before the first request.
	 */
	static CinClient _client;// CinClient对象

	/**
	 * 初始化消息处理程序
	 * 
	 * @param client
	 *            客户端
	 */
	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * 处理消息
	 * 
	 * @param request
	 *            请求
	 * @param trans
	 *            事务
	 */
	public static void process(CinRequest request, CinTransaction trans) {
		// A request without From keeps peerId 0, which is then used for the dialog lookup.
		Long peerId = 0L;

		if (request.From != null) {
			peerId = request.From.getInt64();
		}

		CinDialog dialog = null;
		if (request.containsHeader((byte) 0x15)
				&& request
						.getHeader((byte) 0x15)
						.getInt64() == 2) {
			dialog = _client.getFetion(peerId);
		} else {
			if (CinHelper.isGroupId(peerId)) {
				dialog = _client.getGroup(peerId);
				if (dialog != null && request.containsHeader((byte) 0x12))
					((CinGroup) dialog).setGourpMsgKey(request.getHeader(
							(byte) 0x12).getInt64());
			} else
				dialog = _client.getDialog(peerId);
		}

		// Multimedia requests for an unknown dialog are dropped. Event 6 passes this check but
		// matches none of the branches below, so it returns without firing any event.
		if (request.Event != null
				&& (request.Event.getInt64() == 3
						|| request.Event.getInt64() == 4
						|| request.Event.getInt64() == 5 || request.Event
						.getInt64() == 6)) {
			// 多媒体消息
			// 3 图片
			// 4 语音
			// 5 文件
			if (dialog == null)
				return;
			// Image notifications take the two size arguments from headers 0x15 and 0x13 and the
			// message id from 0x12, all without presence checks; init then reads the rest of the
			// request.
			if (request.Event.getInt64() == 3) {
				// 收到图片消息通知

				ClientImage image = ClientImage.createImage4Receive(request.From
						.getInt64(), (int) request.getHeader(
						(byte) 0x15).getInt64(),
						(int) request.getHeader((byte) 0x13)
								.getInt64(), request.getHeader(
								(byte) 0x12).getValue());

				image.init(request);

				if (request.containsHeader((byte) 0x0C)) {

					image.setIsOffline(request.getHeader(
							(byte) 0x0C).getInt64() == 1);

					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####MessageHandler receive image Message header Expire:"
								+ request.getHeader(
										(byte) 0x0C)
										.getInt64()
								+ " messageid:"
								+ image.getMessageId().toString());
					}

				}

				// True only when header 0x0A is present and its first byte is 1. It is passed
				// along with the image rather than choosing a separate event.
				boolean isScratchCard = request
						.containsHeader((byte) 0x0A)
						&& request
								.getHeader((byte) 0x0A)
								.getValue()[0] == 1;

				dialog.Event.onMultipleMessageReceived(
						new ClientMessage(request), image, isScratchCard);

			} else if (request.Event.getInt64() == 4) {
				// 收到语音消息通知
				ClientVoice voice = ClientVoice.createVoice4Receive(request.From
						.getInt64(), request.getHeader(
						(byte) 0x12).getValue(), request
						.getHeader((byte) 0x15)
						.getInt64(), request.getHeader(
						(byte) 0x13).getInt64());

				// Voice notifications pass 0x15 and 0x13 as longs without narrowing, and no
				// scratch-card flag applies.
				voice.init(request);

				if (request.containsHeader((byte) 0x0C)) {

					voice.setIsOffline(request.getHeader(
							(byte) 0x0C).getInt64() == 1);

					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####MessageHandler receive voice Message header Expire:"
								+ request.getHeader(
										(byte) 0x0C)
										.getInt64()
								+ " messageid:"
								+ voice.getMessageId().toString());
					}

				}

				dialog.Event.onMultipleMessageReceived(
						new ClientMessage(request), voice);
			} else if (request.Event.getInt64() == 5) {
				// 收到文件消息通知
				ClientFile file = ClientFile.createFile4Receive(request.From
						.getInt64(), request.getHeader(
						(byte) 0x17).getString(),
						(int) request.getHeader(
								(byte) 0x15)
								.getInt64(), (int) request.getHeader(
								(byte) 0x13)
								.getInt64(), request.getHeader(
								(byte) 0x12).getValue());

				file.init(request);
				// For files, a 0x0A first byte of 1 routes to onMultipleMessageVideoReceived
				// instead of the normal multimedia event.
				if (request.containsHeader((byte) 0x0A)
						&& request.getHeader((byte) 0x0A)
								.getValue()[0] == 1) {
					dialog.Event.onMultipleMessageVideoReceived(
							new ClientMessage(request), file);
				} else {

					dialog.Event.onMultipleMessageReceived(
							new ClientMessage(request), file);
				}
			}
			// Multimedia requests never fall through to the text handling below.
			return;
		}

		// Text messages for an unknown dialog are dropped without any event.
		if (dialog != null) {
			// 消息
			ClientMessage message = new ClientMessage(request);

			if (request.containsHeader((byte) 0x0C)) {

				message.setIsOffline(request.getHeader(
						(byte) 0x0C).getInt64() == 1);

				if (CinClient.getTracer() instanceof CinDebugTracer) {
					CinDebugTracer _tracer = (CinDebugTracer) CinClient
							.getTracer();
					_tracer.info("####MessageHandler receive Message header Expire:"
							+ request
									.getHeader((byte) 0x0C)
									.getInt64()
							+ " messageid:"
							+ message.getMessageId().toString());
				}

			}

			ArrayList<Long> userIds = new ArrayList<Long>();
			if (request.containsHeader((byte) 0x16)) {

				// The 0x16 headers are read from the transaction's request, not from the request
				// parameter. Each becomes one user id passed to group listeners; for example,
				// headers 7 and 9 give [7, 9].
				ArrayList<CinHeader> indexes = trans.request().getHeaders(
						(byte) 0x16);

				for (CinHeader userId : indexes) {
					userIds.add(userId.getInt64());
				}

				if (userIds.size() > 0) {
					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####Group receive Message header Index @@@");
					}
				}
			}

			// A message with no 0x0A type, or any message in a CinFetionDialog whatever its type,
			// is delivered as a plain message and the switch below is skipped.
			if (!request.containsHeader((byte) 0x0A)
					|| dialog instanceof CinFetionDialog) {

				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event.onMessageReceived(message,
							userIds);
				} else
					dialog.Event.onMessageReceived(message);

				return;

			} // 特殊消息

			// Only the first byte of header 0x0A is used as the type. Because it is a signed byte,
			// 0xFF reads as -1 and selects that case.
			byte messageType = request.getHeader(
					(byte) 0x0A).getValue()[0];
			switch (messageType) {// 消息类型
			case 5:// 带样式文本消息
				// Rich text takes its markup from the second body, so the request must carry at
				// least two bodies.
				String html = request.getBodys().get(1).getString();

				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event.onRichTextMessageReceived(message,
							html);
				} else
					dialog.Event.onRichTextMessageReceived(message, html);

				break;
			case 3:// 表情
				// The emoticon token is the raw value of header 0x07, passed through unparsed.
				byte token[] = request
						.getHeader((byte) 0x07)
						.getValue();

				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event
							.onEmoticonReceived(message, token);
				} else
					dialog.Event.onEmoticonReceived(message, token);
				break;

			case 2:// 名片

				// Card details sit in a nested message inside the second body: 0x01 is the id,
				// 0x02 the nickname and 0x03 the mobile number, all required. The callback
				// receives them in the order id, mobile number, nickname.
				CinMessage body = CinMessageReader.parse(request.getBodys()
						.get(1).getValue());

				long cardId = body.getHeader(
						(byte) 0x01).getInt64();
				String cardNickName = body.getHeader(
						(byte) 0x02).getString();
				String cardMobileNo = body.getHeader(
						(byte) 0x03)
						.getString();

				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event.onCardMessageReceived(message,
							cardId, cardMobileNo, cardNickName);
				} else

					dialog.Event.onCardMessageReceived(message, cardId,
							cardMobileNo, cardNickName);

				break;
			case 1:// 定位
				CinMessage body2 = CinMessageReader.parse(request.getBodys()
						.get(1).getValue());

				// Each coordinate is subtracted from a fixed constant. For example, a 0x01 value
				// of 60000000 gives longitude 180000000 - 60000000 = 120000000, and latitude is
				// derived from 90000000 in the same way.
				long longitude = 180000000 - body2.getHeader(
						(byte) 0x01).getInt64();
				long latitude = 90000000 - body2.getHeader(
						(byte) 0x02).getInt64();

				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event.onLoactionMessageReceived(
							message, longitude, latitude);
				} else

					dialog.Event.onLoactionMessageReceived(message, longitude,
							latitude);

				break;
			case -1:// 工行
				if (CinClient.getTracer() instanceof CinDebugTracer) {
					CinDebugTracer _tracer = (CinDebugTracer) CinClient
							.getTracer();
					_tracer.info("####receive MessageType_ICBCMessage");
				}

				// The title is the first body read as a string, and the payload is the second
				// body's raw bytes.
				String ICBCTitle = request.getBodys().get(0).getString();
				byte[] ICBCMessage = request.getBodys().get(1).getValue();

				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event.onICBCMessageReceived(message,
							ICBCTitle, ICBCMessage);
				} else

					dialog.Event
							.onICBCMessageReceived(message, ICBCTitle, ICBCMessage);

				break;
			case 4:// 亲亲
				// Carries no extra payload, so only the message itself is passed.
				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event.onKissMessageReceived(message);
				} else

					dialog.Event.onKissMessageReceived(message);

				break;
			default:// 普通消息
				// Unknown type bytes fall back to the same delivery as a plain message, including
				// the user id list for groups.
				if (CinHelper.isGroupId(peerId)) {
					message.setSourceId(request.getHeader(
							(byte) 0x03)
							.getInt64());
					((CinGroup) dialog).Event.onMessageReceived(message,
							userIds);
				} else
					dialog.Event.onMessageReceived(message);

				break;
			}
		}
	}
}
