/*
 * Models a one-to-one chat session that builds, sends and receives messages of several kinds
 * (text, image, voice, link, location, click, JSON-typed card messages) over a CinDialog, and
 * receives that dialog's callbacks through Event4Dialog. Each outgoing send builds a MessageBase
 * subclass with direction 1 and status 1, wraps it in a ClientMessage, ClientImage or ClientVoice,
 * copies that transport object's id back onto the message, and sends it. For most types it also
 * adds the message to the session list and moves the session to the top. Incoming callbacks first
 * drop the session's own user and repeated ids, then route by robot or contact status to a
 * recv...Deal method. That method either shows the message (direction 2, status 8) or queues it
 * until the peer's user card is fetched. The fields notSupFlag and needAddListFlag carry state
 * from those deal methods back to onICBCMessageReceived, which resets both after each message.
 */
package com.icbc.im.datastruct;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.ClientFile;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4Dialog;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.message.Eventdata;
import com.icbc.im.datastruct.message.MessageAiservice;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageCMClick;
import com.icbc.im.datastruct.message.MessageCMPublicText;
import com.icbc.im.datastruct.message.MessageClick;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageLocation;
import com.icbc.im.datastruct.message.MessageManagerAiservice;
import com.icbc.im.datastruct.message.MessageNotSupport;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessagePublicText;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.datastruct.message.UserCardObject;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionSingle extends SessionBase implements Event4Dialog {
	/**
	 * Set to "1" by onICBCMessageReceived when the incoming payload is handled as unsupported,
	 * which keeps the listener from receiving that payload's message; it is reset to "0" once the
	 * payload is handled.
	 */
	private String notSupFlag = "0";
	/**
	 * Transport dialog for this peer; getCinDialog replaces it with a fresh dialog bound to
	 * getUserId() whenever its peer id is 0.
	 */
	protected CinDialog cinDialog;
	protected SessionSingleListener sessionSingleListener;
	private long lastLoginTime;
	private JSONArray jsonArray;
	// 回调接口
	public interface SessionSingleListener {
		/**
		 * Of these callbacks, this class itself invokes receiveMessage, receiveTyping and
		 * messageStatusChanged, each only after checking that a listener is registered.
		 */
		public void receiveMessage(MessageBase message);

		public void receiveTyping();

		public void receiveAskCallback();

		public void needCheckPicCode();

		public void receiveVoiceClip(MessageVoice message, byte[] data);

		public void receiveVoiceEnd(MessageVoice message);

		public void voiceStartResult(MessageVoice message, boolean result);

		public void messageStatusChanged(MessageBase message);
	}

	/**
	 * Only one listener is held at a time: registering replaces the previous one, and
	 * unRegisteListener clears it, after which every callback in this class is skipped by its null
	 * check.
	 */
	public void registeListener(SessionSingleListener sessionSingleListener) {
		this.sessionSingleListener = sessionSingleListener;
	}

	public void unRegisteListener() {
		sessionSingleListener = null;
	}

	/**
	 * @return the sessionSingleListener
	 */
	public SessionSingleListener getSessionSingleListener() {
		return sessionSingleListener;
	}

	/**
	 * Cleared by the aiservice deal methods when the answer array is empty, so that message is
	 * neither added to the list nor passed to the listener by the robot branch of
	 * onICBCMessageReceived; the caller sets it back to true after each payload.
	 */
	private boolean needAddListFlag = true;

	/**
	 * Session type 1 is the value recvAndSendICBCNotSupportDeal and recvICBCNotSupportDeal test to
	 * choose the one-to-one branch over the type 3 branch.
	 */
	public SessionSingle() {
		setSessionType(1);
	}

	// 外发文本消息，包含清分
	@Override
	public MessageText sendTextMessage(String Content) {
		// The local outgoing record is built before any transport work, so it exists and is added
		// to the list even when sending later throws.
		MessageText message = new MessageText(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id());
		message.setMessageTo(getUserId());
		message.setMessageContent(Content);
		message.setMessageDirection(1);
		message.setMessageStatus(1);

		IMLog.i("sendTextMessage===", String.valueOf(getUserId()));
		// createMessage links the local message as the send event; copying the transport id onto
		// the message is what lets onReplyReceived and onReadReplyReceived find it later by id.
		ClientMessage clientmessage = getCinDialog().createMessage(Content,
				message);
		message.setClientMessage(clientmessage);
		message.setMessageId(clientmessage.getMessageId());
		try {
			// Three routes: robot peers get a JSON public-text payload, peers whose user type is 4
			// get the timed routing below, and all others get a plain send of the text.
			if (ContactManager
					.isRobotId(getUserId())) {
				MessagePublicText publicTextMessage = new MessagePublicText(
						this);
				publicTextMessage.setMessageTime(System.currentTimeMillis());
				publicTextMessage.getMessageId();
				publicTextMessage.setMessageFrom(IMApp.getInstance()
						.getContactManager().getSelfCard().getUser_id());
				publicTextMessage.setMessageTo(getUserId());
				publicTextMessage
						.setMessageDirection(1);
				publicTextMessage
						.setMessageStatus(1);
				publicTextMessage.setText(Content);
				publicTextMessage.setClientType("1");
				publicTextMessage.setClientVersion(Constants.ClientVerName);
				publicTextMessage.setOsType("1");

				IMLog.i("sendPublicTextMessage===", String.valueOf(getUserId()));
				// A second ClientMessage is attached to the public-text message, while the payload
				// is sent through the first clientmessage and the id copied onto publicTextMessage
				// is that first message's id.
				ClientMessage clientnewmessage = getCinDialog()
						.createMessage(Content, publicTextMessage);
				publicTextMessage.setClientMessage(clientnewmessage);
				publicTextMessage.setMessageId(clientmessage.getMessageId());
				clientmessage.sendICBCMessage(getUserId(), null,
						publicTextMessageToByteArray(publicTextMessage));
			} else if (UserCard.getUsetTypeByUserId(getUserId()) == 4) {
				ContactICBCRelationShipDAO dao = ContactICBCRelationShipDAO
						.getInstance();
				ContactICBCRelationShip relation = dao
						.queryContactICBCRelationById(String.valueOf(getUserId()));
				// The relation row supplies the auto-answer switch used for off-hours sends; a
				// missing row makes this line throw, which the outer catch absorbs before the
				// message is still added below.
				String autoAnswerFlag = relation.getWorktime_switch();
				/**
				 * 单位毫秒，这里设置15分钟清分一次
				 */
				long settingTime = 900000;
				SharedPreferences sp = IMApp.getInstance()
						.getApplicationContext()
						.getSharedPreferences("tipFlagFile", 0);
				/**
				 * 读取上次记录的时间
				 */
				long startTime = sp.getLong("transCMTime", 0);
				// Elapsed time since the stored "transCMTime" value, which reads as 0 when the key
				// is absent so the gap is then larger than 900000 ms (15 minutes).
				long currentTime = System.currentTimeMillis();
				/**
				 * 判断本次发送消息是否和上一次发送消息相差15分钟
				 */
				long resultTime = currentTime - startTime;
				SharedPreferences.Editor editor = sp.edit();
				// Within working hours a gap under 15 minutes sends plainly; otherwise the text
				// goes out as a routed message. Example: stored 1,000,000 and now 1,500,000 give
				// 500,000 < 900,000, so clientmessage.send() runs; now 2,000,000 gives 1,000,000,
				// so sendNewTextMessage runs instead.
				if (isInWorkingTime(getUserId())) {
					if (resultTime < settingTime) {
						clientmessage.send();
					} else {
						sendNewTextMessage(clientmessage, Content, "1", true);
					}
				} else {
					// Makes sure a single-session object for this peer exists in the session
					// manager, creating one when the lookup returns null.
					SessionSingle singleSession = IMApp.getInstance()
							.getSessionManager()
							.findSessionSingleByUserId(getUserId());
					if (singleSession == null) {
						singleSession = IMApp.getInstance()
								.getSessionManager()
								.createSessionSingle(getUserId(), -1, true);
					}
					// Off hours with the auto-answer switch at "1", the text goes out plainly and
					// the "showAutoAnswerFlag" preference is written so an auto-reply hint can be
					// shown; this is the only branch here that commits the editor.
					if ("1".equals(autoAnswerFlag)) {
						// 发送消息给行内客户经理发送消息
						clientmessage.send();
						/**
						 * 发送非工作时间的消息后，显示自动回复的提示语句
						 */
						editor.putBoolean("showAutoAnswerFlag", true);
						editor.commit();
					} else {
						// Off hours without auto-answer, the same 15-minute rule as working hours
						// picks between a plain send and a routed send.
						if (resultTime < settingTime) {
							clientmessage.send();
						} else {
							sendNewTextMessage(clientmessage, Content, "1", true);
						}
					}
				}
			} else {
				// Peers that are neither robots nor of user type 4 take a plain send.
				clientmessage.send();
			}
		} catch (Exception e) {
			// Any failure in the routing above, including a missing relation row or a non-numeric
			// working-hours parameter, is only printed; the message is still added and returned
			// with status 1.
			e.printStackTrace();
		}
		// Added to the list and moved to the top whatever the send outcome, so the UI always shows
		// the outgoing text.
		addMessage(message, true);
		// 发送消息或者接收到消息后把这个session放在列表的第一位
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}

	/**
	 * 判断当前是否是工作时间.
	 * 
	 * @param userId
	 *            用户ID
	 */
	public boolean isInWorkingTime(long userId) {
		// Returns false when no user card is found for userId; otherwise compares the current hour
		// of day with start and end hours read from system parameters, with both ends inclusive.
		ContactManager mContactManager = IMApp.getInstance()
				.getContactManager();
		UserCard userCard = mContactManager.findUserCardById(userId);
		boolean z;
		if (userCard == null) {
			z = false;
		} else {
			String type = userCard.getManager_type();
			String bigType, smallTypeStart, smallTypeEnd;
			boolean flag;
			// Manager type "1" and "2" select their own STARTTIME/ENDTIME pair, and any other
			// value, including null, falls back to the "_03" pair.
			if ("1".equals(type)) {
				bigType = "MANAGEPARAM";
				smallTypeStart = "STARTTIME_01";
				smallTypeEnd = "ENDTIME_01";
			} else if ("2".equals(type)) {
				bigType = "MANAGEPARAM";
				smallTypeStart = "STARTTIME_02";
				smallTypeEnd = "ENDTIME_02";
			} else {
				bigType = "MANAGEPARAM";
				smallTypeStart = "STARTTIME_03";
				smallTypeEnd = "ENDTIME_03";
			}
			String startTime = SystemParamManager
					.getSystemParamFromCommonDB(bigType, smallTypeStart);
			String endTime = SystemParamManager
					.getSystemParamFromCommonDB(bigType, smallTypeEnd);

			// Both parameters must be integer strings; a null or non-numeric value throws
			// NumberFormatException to the caller.
			int startT = Integer.parseInt(startTime);
			int endT = Integer.parseInt(endTime);
			// An end hour of 0 is treated as 24, so with start 8 every hour from 8 to 23 counts as
			// working time.
			if (endT == 0) {
				endT = 24;
			}
			/*
			 * 获取当前时间
			 */
			int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

			// Example: start 9 and end 17 give true for hours 9 through 17 and false for 8 or 18,
			// since only hours strictly outside the range fail.
			if (currentHour < startT || currentHour > endT) {
				flag = false;
			} else {
				flag = true;
			}

			if (flag) {
				z = true;
			} else {
				z = false;
			}
		}
		return z;
	}

	/**
	 * 清分消息的发送
	 * 
	 * @param Content
	 * @param resultFlag
	 */
	public void sendNewTextMessage(ClientMessage clientmessage, String Content,
			String resultFlag, boolean isSendPub) {
		//  清分留言
		MessageCMPublicText publicTextMessage = new MessageCMPublicText(this);
		// Builds a routed public-text record carrying the text, this peer's id as server user id
		// and resultFlag, and sends it as a JSON payload through the given clientmessage instead
		// of calling send() on it; the record itself is not added to the session list.
		publicTextMessage.setMessageTime(System.currentTimeMillis());
		publicTextMessage.getMessageId();
		publicTextMessage.setMessageFrom(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		publicTextMessage.setMessageTo(getUserId());
		publicTextMessage
				.setMessageDirection(1);
		publicTextMessage
				.setMessageStatus(1);
		publicTextMessage.setText(Content);
		// 发送的ServerUserId
		publicTextMessage
				.setServerUserId(new StringBuilder(String.valueOf(getUserId()))
						.toString());
		// 结果标识
		publicTextMessage.setResultFlag(resultFlag);

		IMLog.i("sendPublicTextMessage===", String.valueOf(getUserId()));
		// A new ClientMessage is attached to the routed record, but its id is overwritten with the
		// caller's clientmessage id, and both sends below go through the caller's clientmessage.
		ClientMessage clientnewmessage = getCinDialog().createMessage(Content,
				publicTextMessage);
		publicTextMessage.setClientMessage(clientnewmessage);
		publicTextMessage.setMessageId(clientmessage.getMessageId());
		clientmessage.sendICBCMessage(getUserId(), null,
				publicTextMessageToByteArray(publicTextMessage));
		// When isSendPub is true, the same payload is sent a second time to the fixed id 90000000;
		// sendTextMessage always passes true.
		if (isSendPub) {
			// 清分消息同时发送至固定账户
			clientmessage.sendICBCMessage(90000000, null,
					publicTextMessageToByteArray(publicTextMessage));
		}
	}

	@Override
	public MessageImage sendImageMessage(String ImagePath, String ThumbPath,
			byte[] ImageDate, String Content) {
		// Builds the outgoing image record with progress and package counters at 0; ImageDate must
		// be non-null because its length supplies both the stored size and the size announced to
		// the transport.
		MessageImage message = new MessageImage(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id());
		message.setMessageTo(getUserId());
		message.setMessageContent(Content);
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		message.setImageSize(ImageDate.length);
		message.setImagePath(ImagePath);
		message.setThumbPath(ThumbPath);
		message.setImageData(ImageDate);
		message.setProgress(0);
		message.setCurrentPackageIndex(0);
		message.setTotalPackageCount(0);

		IMLog.i("sendImageMessage===", String.valueOf(getUserId()));
		// The ClientImage is created for this peer with the message as its event target, so
		// transfer callbacks update this record.
		ClientImage clientimage = ClientImage.createImage4Send(getUserId(),
				message);
		message.setClientImage(clientimage);
		clientimage.setMessage(Content);
		message.setMessageId(clientimage.getMessageId());
		@SuppressWarnings("unused")
		File file = new File(ImagePath);
		// Sending starts by announcing the total byte count; the packages themselves are driven by
		// the ClientImage after this call.
		clientimage.sendIndex(ImageDate.length);

		addMessage(message, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}

	@Override
	public MessageVoice sendVoiceMessage(long Mode, long FrameSize,
			String VoicePath) {
		// Outgoing voice record; Mode and FrameSize are stored on the message and also passed to
		// createVoice4Send so both sides agree on the encoding.
		MessageVoice message = new MessageVoice(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id());
		message.setMessageTo(getUserId());
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		message.setVoicePath(VoicePath);
		message.setMode(Mode);
		message.setFrameSize(FrameSize);

		IMLog.i("sendVoiceMessage===", String.valueOf(getUserId()));
		ClientVoice clientvoice = ClientVoice.createVoice4Send(getUserId(),
				Mode, FrameSize);
		// The send-event target is registered before sendStart so the start result and later
		// progress reach this message.
		clientvoice.setSendEvent(message);
		message.setClientVoice(clientvoice);
		message.setMessageId(clientvoice.getMessageId());
		clientvoice.sendStart();

		addMessage(message, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}

	public MessageICBCLinkMessage sendICBCLinkMessage(String title,
			String description, String picUrl, String imageThumbData,
			String url, String type, String businessType, String businessData) {
		// Builds an outgoing link card; the fields are serialized by messageToByteArray, and the
		// title is also the text passed to createMessage.
		MessageICBCLinkMessage icbcLinkMessage = new MessageICBCLinkMessage(
				this);
		// 赋值到messageContent
		if ("3".equals(businessType) || "5".equals(businessType)) {
			// Only business types "3" and "5" copy the title into the message content, which is
			// also the plain-text part passed with the JSON payload.
			icbcLinkMessage.setMessageContent(title);
		}
		icbcLinkMessage.setMessageTime(System.currentTimeMillis());
		icbcLinkMessage.setMessageFrom(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		icbcLinkMessage.setMessageTo(getUserId());
		icbcLinkMessage
				.setMessageDirection(1);
		icbcLinkMessage
				.setMessageStatus(1);
		icbcLinkMessage.setTitle(title);
		icbcLinkMessage.setDescription(description);
		icbcLinkMessage.setImageUrl(picUrl);
		icbcLinkMessage.setImageThumbData(imageThumbData);
		icbcLinkMessage.setUrl(url);
		icbcLinkMessage.setType(type);
		icbcLinkMessage.setBusinessType(businessType);
		icbcLinkMessage.setBusinessData(businessData);

		IMLog.i("sendICBCLinkMessage===", String.valueOf(getUserId()));
		ClientMessage clientmessage = getCinDialog().createMessage(title,
				icbcLinkMessage);
		icbcLinkMessage.setClientMessage(clientmessage);
		icbcLinkMessage.setMessageId(clientmessage.getMessageId());
		try {
			// A failed send is logged and the card is still added to the list with status 1.
			clientmessage.sendICBCMessage(getUserId(),
					icbcLinkMessage.getMessageContent(),
					messageToByteArray(icbcLinkMessage));
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}

		addMessage(icbcLinkMessage, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return icbcLinkMessage;
	}

	/**
	 * 发送位置消息
	 * 
	 * @param content 名称@地址@纬度+经度
	 * @param data
	 * @return
	 */
	@Override
	public MessageLocation sendICBCLocationMessage(String content, byte[] data,
			String thumPath) {
		String[] addrs = content.split("@");
		String name = addrs[0];
		String addr = addrs[1];
		// The '+' is escaped because split takes a regular expression.
		String[] latLngs = addrs[2].split("\\+");
		MessageLocation locationMsg = new MessageLocation(this);
		locationMsg.setMessageTime(System.currentTimeMillis());
		locationMsg.setMessageFrom(IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id());
		locationMsg.setMessageTo(getUserId());
		locationMsg.setMessageDirection(1);
		locationMsg.setMessageStatus(1);
		locationMsg.setLatitude(latLngs[0]);
		locationMsg.setLongitude(latLngs[1]);
		locationMsg.setTitle(name);
		locationMsg.setAddress(addr);
		// The thumbnail bytes are carried as a hex string inside the JSON payload.
		locationMsg.setImage(LocalStringUtils.byteArray2HEXString(data));
		IMLog.i("sendICBCLocationMessage===", String.valueOf(getUserId()));
		ClientMessage clientmessage = getCinDialog().createMessage(name,
				locationMsg);
		locationMsg.setClientMessage(clientmessage);
		try {
			// The content is set only after this send, so the text argument is whatever
			// getMessageContent returned before that, and the JSON is built from the fields set
			// above.
			clientmessage.sendICBCMessage(getUserId(),
					locationMsg.getMessageContent(), locationMsg
							.formatMsgToJsonString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}
		// The id is copied after the send, unlike the other send methods; an exception in the send
		// still leaves the id and thumbnail path set here.
		locationMsg.setMessageId(clientmessage.getMessageId());
		locationMsg.setThumPath(thumPath);
		locationMsg.setMessageContent(content);
		addMessage(locationMsg, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return locationMsg;
	}

	public MessageClick sendClickMessage(String msgtype, String eventcode,
			ArrayList<Eventdata> eventdatalist, byte[] AIMessageId) {
		// Sends a menu click or aiservice event to this peer; the record is neither added to the
		// session list nor persisted here, only the session is moved to the top.
		MessageClick clickMessage = new MessageClick(this);
		clickMessage.setMessageTime(System.currentTimeMillis());
		clickMessage.getMessageId();
		clickMessage.setMessageFrom(IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id());
		clickMessage.setMessageTo(getUserId());
		clickMessage
				.setMessageDirection(1);
		clickMessage
				.setMessageStatus(1);
		// The hex form of AIMessageId and the event code are stored on the application object,
		// overwriting whatever the previous click stored.
		IMApp.getInstance().AIMessageId = LocalStringUtils
				.byteArray2HEXString(AIMessageId);
		IMApp.getInstance().EventCode = eventcode;
		// Both recognised types set the same three fields; any other msgtype leaves them unset and
		// nothing is sent below.
		if ("click".equals(msgtype)) {
			clickMessage.setType(msgtype);
			clickMessage.setEventcode(eventcode);
			clickMessage.setEventdataList(eventdatalist);
		} else if ("aiservice".equals(msgtype)) {
			clickMessage.setType(msgtype);
			clickMessage.setEventcode(eventcode);
			clickMessage.setEventdataList(eventdatalist);
		}
		IMLog.i("sendICBCLinkMessage===", String.valueOf(getUserId()));
		// An empty text body is passed because the content travels only in the JSON payload.
		ClientMessage clientmessage = getCinDialog().createMessage("",
				clickMessage);
		clickMessage.setClientMessage(clientmessage);
		clickMessage.setMessageId(clientmessage.getMessageId());
		try {
			// "click" and "aiservice" use different serializers for the same record.
			if ("click".equals(msgtype)) {
				clientmessage.sendICBCMessage(getUserId(), null,
						clic35MenuMessageToByteArray(clickMessage));
			} else if ("aiservice".equals(msgtype)) {
				clientmessage.sendICBCMessage(getUserId(), null,
						clickMessageToByteArray(clickMessage));
			}
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}
		// Reached even when nothing was sent, for example for an unrecognised msgtype.
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return clickMessage;
	}

	public MessageCMClick sendCMClickMessage(String msgtype, String eventcode,
			ArrayList<Eventdata> eventdatalist, byte[] AIMessageId) {
		// Same flow as sendClickMessage, but with the MessageCMClick type and the separate
		// CMAIMessageId and CMEventCode slots on the application object.
		MessageCMClick clickMessage = new MessageCMClick(this);
		clickMessage.setMessageTime(System.currentTimeMillis());
		clickMessage.getMessageId();
		clickMessage.setMessageFrom(IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id());
		clickMessage.setMessageTo(getUserId());
		clickMessage
				.setMessageDirection(1);
		clickMessage
				.setMessageStatus(1);
		// Kept apart from AIMessageId and EventCode so the two click flows do not overwrite each
		// other's last values.
		IMApp.getInstance().CMAIMessageId = LocalStringUtils
				.byteArray2HEXString(AIMessageId);
		IMApp.getInstance().CMEventCode = eventcode;
		if ("click".equals(msgtype)) {
			clickMessage.setType(msgtype);
			clickMessage.setEventcode(eventcode);
			clickMessage.setEventdataList(eventdatalist);
		} else if ("aiservice".equals(msgtype)) {
			clickMessage.setType(msgtype);
			clickMessage.setEventcode(eventcode);
			clickMessage.setEventdataList(eventdatalist);
		}
		IMLog.i("sendICBCLinkMessage===", String.valueOf(getUserId()));
		ClientMessage clientmessage = getCinDialog().createMessage("",
				clickMessage);
		clickMessage.setClientMessage(clientmessage);
		clickMessage.setMessageId(clientmessage.getMessageId());
		try {
			if ("click".equals(msgtype)) {
				clientmessage.sendICBCMessage(getUserId(), null,
						clic35MenuMessageToByteArray(clickMessage));
			} else if ("aiservice".equals(msgtype)) {
				clientmessage.sendICBCMessage(getUserId(), null,
						clickMessageToByteArray(clickMessage));
			}
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return clickMessage;
	}

	public MessageNotSupport sendNotSupportMessage(String msgid) {
		// The visible text comes from the "notsupport_recv" string resource and is used both as
		// message content and as the plain-text part of the send.
		String Content = IMApp
				.getInstance()
				.getApplicationContext()
				.getString(
						MResource.getIdByName(IMApp.getInstance()
								.getApplicationContext(), "string",
								"notsupport_recv"));
		MessageNotSupport notSupportMessage = new MessageNotSupport(this);
		notSupportMessage.setMessageTime(System.currentTimeMillis());
		notSupportMessage.getMessageId();
		notSupportMessage.setMessageFrom(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		notSupportMessage.setMessageTo(getUserId());
		notSupportMessage.setMessageContent(Content);
		notSupportMessage
				.setMessageDirection(1);
		notSupportMessage
				.setMessageStatus(1);
		// msgid is the hex id of the incoming message that could not be handled, as produced by
		// recvAndSendICBCNotSupportDeal.
		notSupportMessage.setMsgid(msgid);

		IMLog.i("sendICBCNotSupportMessage===", String.valueOf(getUserId()));
		ClientMessage clientmessage = getCinDialog().createMessage(Content,
				notSupportMessage);
		notSupportMessage.setClientMessage(clientmessage);
		notSupportMessage.setMessageId(clientmessage.getMessageId());
		try {
			// The reply goes to the peer only; the record is not added to this session's list.
			clientmessage.sendICBCMessage(getUserId(), Content,
					notSupportMessageToByteArray(notSupportMessage));
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}
		// The session is moved to the top even though no visible message was added.
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return notSupportMessage;
	}

	// 重发链接消息
	@Override
	protected void resendLinkMsg(MessageICBCLinkMessage linkMsg) {
		// Reuses the message's existing ClientMessage so a resend keeps the same id; a new one is
		// created, and its id copied, only when none is attached.
		ClientMessage clientmessage = linkMsg.getClientMessage();
		if (clientmessage == null) {
			clientmessage = getCinDialog().createMessage(linkMsg.getTitle(),
					linkMsg);
			linkMsg.setClientMessage(clientmessage);
			linkMsg.setMessageId(clientmessage.getMessageId());
		}
		try {
			clientmessage.sendICBCMessage(getUserId(), null,
					messageToByteArray(linkMsg));
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}
	}

	// 重发位置消息
	@Override
	protected void resendLocationMsg(MessageLocation linkMsg) {
		// Same reuse rule as resendLinkMsg, but the payload is the location's JSON encoded as
		// UTF-8.
		ClientMessage clientmessage = linkMsg.getClientMessage();
		if (clientmessage == null) {
			clientmessage = getCinDialog().createMessage(linkMsg.getTitle(),
					linkMsg);
			linkMsg.setClientMessage(clientmessage);
			linkMsg.setMessageId(clientmessage.getMessageId());
		}
		try {
			clientmessage.sendICBCMessage(getUserId(), null, linkMsg
					.formatMsgToJsonString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}
	}

	@Override
	public void onMessageReceived(ClientMessage message) {
		// Messages in a session with one's own user id, and ids already seen, are dropped before
		// any handling.
		if ((getUserId() != IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id())
				&& !(isRepeat(message.getMessageId()))) {
			// A sensitive-text notice, when isSensitiveText returns one, is shown in addition to
			// the message itself, which is still processed below.
			MessageBase sensitiveMSG = isSensitiveText(this,
					message.getMessage(), message.getDateTime());
			if (sensitiveMSG != null) {
				addMessage(sensitiveMSG, true);
				if (null != sessionSingleListener) {
					sessionSingleListener.receiveMessage(sensitiveMSG);
				}
			}
			// Robot peers are looked up among public accounts, other peers among friends.
			if (ContactManager
					.isRobotId(getUserId())) {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactPublicAccountByUserId(getUserId());
				// A followed public account whose switch 8 is non-zero gets normal display; an
				// account found with switch 8 at 0 falls through and the message is dropped.
				if (contactFriend != null
						&& (contactFriend.getContectFriendSwitch(8) != 0)) {
					MessageText msg = recvTextMessageDeal(message, false);
					if (null != sessionSingleListener) {
						sessionSingleListener.receiveMessage(msg);
					}
					return;
				} else if (contactFriend == null) {
					// With no public-account record, the message is queued and the peer's card is
					// requested, and the listener is not called.
					recvTextMessageDeal(message, true);
				}
			} else {
				// Friends are displayed normally unless their is_black value is 1.
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactFriendByUserId(getUserId());
				if (contactFriend != null
						&& contactFriend.getIs_black() != (long) 1) {
					MessageText msg = recvTextMessageDeal(message, false);
					if (null != sessionSingleListener) {
						sessionSingleListener.receiveMessage(msg);
					}
					return;
				} else {
					// Unknown peers and blacklisted friends both go through the card-request path,
					// so the listener is not called for them.
					recvTextMessageDeal(message, true);
				}
			}

		}
	}

	@Override
	public void onImageReceived(ClientImage image) {
		// Same routing as onMessageReceived: own id and repeats dropped, robots by public-account
		// switch 8, others by friend blacklist state, with the card-request path when no usable
		// record exists.
		if (getUserId() != IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id()
				&& !isRepeat(image.getMessageId())) {
			if (ContactManager
					.isRobotId(getUserId())) {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactPublicAccountByUserId(getUserId());
				if (contactFriend != null
						&& (contactFriend.getContectFriendSwitch(8) != 0)) {
					MessageImage msg = recvImageMessageDeal(image, 0, false);
					if (null != sessionSingleListener) {
						sessionSingleListener.receiveMessage(msg);
					}
					return;
				} else if (contactFriend == null) {
					recvImageMessageDeal(image, 0, true);
				}
			} else {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactFriendByUserId(getUserId());
				if (contactFriend != null
						&& contactFriend.getIs_black() != (long) 1) {
					MessageImage msg = recvImageMessageDeal(image, 0, false);
					if (null != sessionSingleListener) {
						sessionSingleListener.receiveMessage(msg);
					}
					return;
				} else {
					recvImageMessageDeal(image, 0, true);
				}
			}

		}
	}

	@Override
	public void onVoiceReceived(ClientVoice voice) {
		// Same routing as onImageReceived, handing the ClientVoice to recvVoiceMessageDeal so
		// streaming callbacks reach the created record.
		if (getUserId() != IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id()
				&& !isRepeat(voice.getMessageId())) {
			if (ContactManager
					.isRobotId(getUserId())) {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactPublicAccountByUserId(getUserId());
				if (contactFriend != null
						&& (contactFriend.getContectFriendSwitch(8) != 0)) {
					MessageVoice msg = recvVoiceMessageDeal(voice, 0, false);
					if (null != sessionSingleListener) {
						sessionSingleListener.receiveMessage(msg);
					}
					return;
				} else if (contactFriend == null) {
					recvVoiceMessageDeal(voice, 0, true);
				}
			} else {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactFriendByUserId(getUserId());
				if (contactFriend != null
						&& contactFriend.getIs_black() != (long) 1) {
					MessageVoice msg = recvVoiceMessageDeal(voice, 0, false);
					if (null != sessionSingleListener) {
						sessionSingleListener.receiveMessage(msg);
					}
					return;
				} else {
					recvVoiceMessageDeal(voice, 0, true);
				}
			}

		}
	}

	/**
	 * This and the other empty callbacks below leave the event unhandled by this session.
	 */
	@Override
	public void onFileReceived(ClientFile file) {

	}

	@Override
	public void onVideoFileReceived(ClientFile file) {

	}

	@Override
	public void onLoactionMessageReceived(ClientMessage message,
			long longitude, long latitude) {

	}

	@Override
	public void onCardMessageReceived(ClientMessage message, long userId,
			String mobileNum, String name) {

	}

	@Override
	public void onKissMessageReceived(ClientMessage message) {

	}

	@Override
	public void onScratchCardImageReceived(ClientImage image) {

	}

	@Override
	public void onRichTextMessageReceived(ClientMessage message, String html) {

	}

	@Override
	public void onEmoticonReceived(ClientMessage message, byte[] token) {

	}

	@Override
	public void onMultipleMessageReceived(ClientMessage message,
			ClientImage image, boolean isScratchCard) {

	}

	@Override
	public void onMultipleMessageReceived(ClientMessage message,
			ClientVoice voice) {

	}

	@Override
	public void onMultipleMessageReceived(ClientMessage message,
			ClientFile file) {

	}

	@Override
	public void onMultipleMessageVideoReceived(ClientMessage message,
			ClientFile file) {

	}

	@Override
	public void onICBCMessageReceived(ClientMessage message, String sContent,
			byte[] Content) {
		// Own id and repeated ids are dropped first; the body is a UTF-8 JSON object whose
		// "msgtype" selects the handler.
		if (getUserId() != IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id()
				&& !isRepeat(message.getMessageId())) {
			// A null body ends handling without effect, including no card request.
			if (Content == null) {
				return;
			}
			// Robot peers accept "icbcnotice", "news", "link", "salary", "location", "aiservice"
			// and "notsupport"; any other type is answered as unsupported.
			if (ContactManager
					.isRobotId(getUserId())) {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactPublicAccountByUserId(getUserId());
				// A public-account record with switch 8 at 0 returns at the end of this block
				// without handling; with no record at all, control falls to the card-request
				// parsing at the end of the method.
				if (contactFriend != null) {
					if (contactFriend.getContectFriendSwitch(8) != 0) {
						MessageBase icbcMsg = null;
						try {
							// A UTF-8 decode failure or a JSON error is only printed; icbcMsg then
							// stays null and the flag checks below decide whether the listener is
							// still called.
							String icbcMessageString = new String(Content, "UTF-8");
							try {
								JSONObject json = new JSONObject(icbcMessageString);
								String msgType = json.getString("msgtype");
								if (msgType.equals("icbcnotice")) {
									icbcMsg = recvICBCSMSDeal(message, json, false);
								} else if (msgType.equals("news")) {
									icbcMsg = recvICBCImageTextDeal(message, json,
											false);
								} else if (msgType.equals("link")) {
									String businessType = "";
									new MessageICBCLinkMessage(this);
									try {
										// A missing "businesstype" leaves the empty string, which
										// fails the 0–5 test and makes the link unsupported.
										businessType = json.getJSONObject("link")
												.getString("businesstype");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Link cards with business type "0" through "5" are displayed;
									// any other value is answered with a not-supported reply.
									if ("0".equals(businessType)
											|| "1".equals(businessType)
											|| "2".equals(businessType)
											|| "3".equals(businessType)
											|| "4".equals(businessType)
											|| "5".equals(businessType)) {
										icbcMsg = recvICBCLinkMessageDeal(message,
												json, false);
									} else {
										// Marking "1" before the handler runs keeps the listener
										// from receiving this message at the check below.
										notSupFlag = "1";
										icbcMsg = recvAndSendICBCNotSupportDeal(
												message, json, false);
									}
								} else if (msgType.equals("salary")) {
									// "salary" is only recognised in this robot branch.
									icbcMsg = recvICBCLinkMessageForSalary(message,
											json, false);
								} else if (msgType.equals("location")) {
									icbcMsg = recvICBCLocationMessageDeal(message,
											json, false);
								} else if (msgType.equals("aiservice")) {
									// May clear needAddListFlag when the answer array is empty.
									icbcMsg = recvICBCAiserviceDeal(message, json,
											false);
								} else if (msgType.equals("notsupport")) {
									// An incoming "notsupport" payload only posts a local notice;
									// icbcMsg stays null and the flag keeps it from the listener.
									notSupFlag = "1";
									recvICBCNotSupportDeal(message, json, false);
								} else {
									notSupFlag = "1";
									icbcMsg = recvAndSendICBCNotSupportDeal(message,
											json, false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The listener is called only when the message was added (needAddListFlag)
						// and handled as supported (notSupFlag "0").
						if (needAddListFlag
								&& null != sessionSingleListener
								&& "0".equals(notSupFlag)) {
							sessionSingleListener.receiveMessage(icbcMsg);
						}
						// Both flags are fields, so they are reset here to avoid carrying one
						// payload's state into the next.
						needAddListFlag = true;
						notSupFlag = "0";
					}
					return;
				}
			} else {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager()
						.getContactFriendByUserId(getUserId());
				// Friends that are not blacklisted get full handling here; "cmAIService" replaces
				// the robot branch's "salary" and "aiservice" types.
				if (contactFriend != null
						&& contactFriend.getIs_black() != (long) 1) {
					MessageBase icbcMsg = null;
					try {
						String icbcMessageString = new String(Content, "UTF-8");
						try {
							JSONObject json = new JSONObject(icbcMessageString);
							String msgType = json.getString("msgtype");
							if (msgType.equals("icbcnotice")) {
								icbcMsg = recvICBCSMSDeal(message, json, false);
							} else if (msgType.equals("news")) {
								icbcMsg = recvICBCImageTextDeal(message, json,
										false);
							} else if (msgType.equals("link")) {
								String businessType = "";
								new MessageICBCLinkMessage(this);
								try {
									businessType = json.getJSONObject("link")
											.getString("businesstype");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if ("0".equals(businessType)
										|| "1".equals(businessType)
										|| "2".equals(businessType)
										|| "3".equals(businessType)
										|| "4".equals(businessType)
										|| "5".equals(businessType)) {
									icbcMsg = recvICBCLinkMessageDeal(message,
											json, false);
								} else {
									notSupFlag = "1";
									icbcMsg = recvAndSendICBCNotSupportDeal(
											message, json, false);
								}
							} else if (msgType.equals("cmAIService")) {
								// The manager aiservice handler can also clear needAddListFlag,
								// but this branch's listener check below looks only at notSupFlag.
								icbcMsg = recvICBCManagerAiserviceDeal(message,
										json, false);
							} else if (msgType.equals("location")) {
								icbcMsg = recvICBCLocationMessageDeal(message,
										json, false);
							} else if (msgType.equals("notsupport")) {
								notSupFlag = "1";
								recvICBCNotSupportDeal(message, json, false);
							} else {
								notSupFlag = "1";
								icbcMsg = recvAndSendICBCNotSupportDeal(message,
										json, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (null != sessionSingleListener
							&& "0".equals(notSupFlag)) {
						sessionSingleListener.receiveMessage(icbcMsg);
					}
					// Flags are reset the same way as in the robot branch before returning.
					notSupFlag = "0";
					needAddListFlag = true;
					return;
				}
			}
			// Reached for robots with no public-account record, and for non-robots that are
			// unknown or blacklisted; only four types are handled here, all through the
			// card-request path, and other types are ignored.
			try {
				String icbcMessageString = new String(Content, "UTF-8");
				try {
					JSONObject json = new JSONObject(icbcMessageString);
					String msgType = json.getString("msgtype");
					if (msgType.equals("icbcnotice")) {
						recvICBCSMSDeal(message, json, true);
					} else if (msgType.equals("news")) {
						recvICBCImageTextDeal(message, json, true);
					} else if (msgType.equals("link")) {
						recvICBCLinkMessageDeal(message, json, true);
					} else if (msgType.equals("location")) {
						recvICBCLocationMessageDeal(message, json, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the incoming text record with direction 2 and status 8, using the transport's id and
	 * time.
	 */
	private MessageText recvTextMessageDeal(ClientMessage msg,
			boolean isUserCardNull) {
		MessageText message = new MessageText(this);
		message.setMessageId(msg.getMessageId());
		message.setMessageTime(msg.getDateTime());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(msg.getMessage());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(msg.isOffline());
		// Without a usable contact record, the user card is requested with this peer's id
		// attached, and the message goes into the pending queue instead of the visible list.
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			// With a contact, the session is made visible if it is not already, then the message
			// is added, the unread count raised, the session moved to the top, traffic counted and
			// a sound or vibration raised.
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.text, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}

	private MessageImage recvImageMessageDeal(ClientImage image,
			int isMultiple, boolean isUserCardNull) {

		// Incoming image record; only the thumbnail is requested here, and the progress counters
		// start at 0 with the package total taken from the transport.
		MessageImage message = new MessageImage(this);

		message.setMessageId(image.getMessageId());
		message.setMessageTime(image.getDateTime());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(image.getMessage());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setImageSize(image.getFilesize());
		message.setPackageSize(image.getPackageSize());
		message.setClientImage(image);
		message.setProgress(0);
		message.setCurrentPackageIndex(0);
		message.setTotalPackageCount(image.getPackageTotalCount());
		message.setIsOffLineMsg(image.isOffline());
		// 此处设置缩略图的路径
		String ThumbPath = new StringBuilder(String.valueOf(IMApp.getInstance()
				.getApplicationContext().getFilesDir().getPath()))
				.append("/").append(Long.valueOf(System.currentTimeMillis()).toString()).append(".ic").toString();
		// Thumbnail and full-image paths are named by the current millisecond plus ".ic", the
		// thumbnail under the app's files directory and the full image under ABS_IMAGE_DIR.
		message.setThumbPath(ThumbPath);
		// 此处设置原图的路径
		String ImagePath = new StringBuilder(String.valueOf(
				UserEnvCreator.ABS_IMAGE_DIR)).append(Long.valueOf(System.currentTimeMillis()).toString()).append(".ic").toString();
		message.setImagePath(ImagePath);
		// The receive target is set and the message is registered in isDownloadingThumb before
		// getThumb is called, so the download callbacks can find this record.
		image.setReceiveEvent(message);
		isDownloadingThumb.put(image.getMessageId(), message);
		image.getThumb();
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.image, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}

	private MessageVoice recvVoiceMessageDeal(ClientVoice voice,
			int isMultiple, boolean isUserCardNull) {

		// Incoming voice record; the audio path is ABS_AUDIO_DIR plus the current millisecond plus
		// ".amr", and the transport's type and rate become mode and frame size.
		MessageVoice message = new MessageVoice(this);

		message.setClientVoice(voice);
		message.setMessageId(voice.getMessageId());
		message.setMessageTime(voice.getDateTime());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		// 此处设置语音文件的路径
		message.setVoicePath(new StringBuilder(String.valueOf(UserEnvCreator.ABS_AUDIO_DIR)).append(Long.valueOf(System.currentTimeMillis()).toString()).append(".amr").toString());
		message.setMode(voice.getType());
		message.setFrameSize(voice.getRate());
		message.setListen(false);
		message.setIsOffLineMsg(voice.isOffline());
		// The receive target is set before regSession so streamed clips reach this record, which
		// starts with its listened flag false.
		voice.setReceiveEvent(message);
		message.regSession(0);
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}

	private MessageICBCSMSGuide recvICBCSMSDeal(ClientMessage clientMessage,
			JSONObject json, boolean isUserCardNull) {
		// Incoming notice record; content, business type and guide flag come from the "message"
		// object, and the guide starts as not closed.
		MessageICBCSMSGuide message = new MessageICBCSMSGuide(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		try {
			// A missing key throws JSONException, which leaves the remaining fields unset; the
			// record is still timed and added below.
			JSONObject jsonMessage = json.getJSONObject("message");
			message.setMessageBusiness(jsonMessage.getString("busstype"));
			message.setIsGuide(jsonMessage.getString("isguide"));
			message.setMessageContent(jsonMessage.getString("content"));
			message.setIsGuideClosed(0);
			// "menuInfo" is optional; when present, its raw JSON is kept on the message and each
			// entry becomes a MenuInfo with name and url.
			if (!jsonMessage.isNull("menuInfo")) {
				JSONArray jsonArray = jsonMessage.getJSONArray("menuInfo");
				message.setJsonString(jsonArray.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = (JSONObject) jsonArray.get(i);
					// 另一个类，实例化只能这样写...
					MessageICBCSMSGuide.MenuInfo menuInfo = message.new MenuInfo();
					menuInfo.setMenuName(tempJson.getString("menuName"));
					menuInfo.setMenuUrl(tempJson.getString("menuUrl"));
					message.getMenuInfoList().add(menuInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The time is set after parsing so it is applied even when parsing failed part-way.
		message.setMessageTime(clientMessage.getDateTime());
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			// This and the other JSON card handlers count their traffic under MsgType.audio.
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}

	private MessageICBCImageText recvICBCImageTextDeal(
			ClientMessage clientMessage, JSONObject json, boolean isUserCardNull) {
		// Incoming multi-article record; each article becomes a link card whose source user and
		// attach id come from this message.
		MessageICBCImageText message = new MessageICBCImageText(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		try {
			JSONObject jsonNews = json.getJSONObject("news");
			message.setAttachId(jsonNews.getString("attachid"));
			JSONArray jsonArray = jsonNews.getJSONArray("articles");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempJson = (JSONObject) jsonArray.get(i);
				// The attach id and sender are written into each article object too, and the array
				// is serialized only after the loop, so the stored JSON string carries these added
				// keys.
				tempJson.put("imagetextattachid",
						String.valueOf(message.getAttachId()));
				tempJson.put("sourceuser",
						String.valueOf(message.getMessageFrom()));
				MessageICBCLinkMessage messageICBCLinkMessage = new MessageICBCLinkMessage(
						this);
				// title description url picurl
				messageICBCLinkMessage.setTitle(tempJson.getString("title"));
				messageICBCLinkMessage.setDescription(tempJson
						.getString("description"));
				messageICBCLinkMessage.setUrl(tempJson.getString("url"));
				messageICBCLinkMessage.setImageUrl(tempJson.getString("picurl"));
				// sourceuser imageTextAttachId imageTextAttachNo
				messageICBCLinkMessage.setSourceUser(String.valueOf(message
						.getMessageFrom()));
				messageICBCLinkMessage.setImageTextAttachId(String
						.valueOf(message.getAttachId()));
				messageICBCLinkMessage.setImageTextAttachNo(tempJson
						.getString("attachno"));
				message.getImageTextList().add(messageICBCLinkMessage);
			}
			// On a JSON error this line is skipped, leaving the JSON string unset while the
			// articles parsed so far remain in the list.
			message.setJsonString(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(clientMessage.getDateTime());
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}

	private MessageAiservice recvICBCAiserviceDeal(ClientMessage clientMessage,
			JSONObject json, boolean isUserCardNull) {
		// Incoming robot answer record; msgid and questionid are required, while "answers" may be
		// absent, in which case the record is added with no answers.
		MessageAiservice message = new MessageAiservice(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		try {
			JSONObject AiserviceJson = json.getJSONObject("aiservice");
			message.setMsgid(AiserviceJson.getString("msgid"));
			message.setQuestionid(AiserviceJson.getString("questionid"));
			if (!AiserviceJson.isNull("answers")) {
				JSONArray jsonArray = AiserviceJson.getJSONArray("answers");
				// An empty answer array clears needAddListFlag, adds a placeholder answer and
				// posts the "entry_human_tips" notice instead of showing the answer record.
				if (jsonArray.length() == 0) {
					/* 添加本地提示语 */
					/*
					 * 当jsonArray没有数据时不需要执行addMessagelist操作
					 */
					needAddListFlag = false;

					MessageAiservice.Answers Answers1 = message.new Answers();
					Answers1.setQuestion("未#搜索#到#结果");
					Answers1.setAnswer("");
					Answers1.setMatchscore("");
					message.getAnswersList().add(Answers1);
					// The placeholder object is put at index 0 so the stored JSON string is not
					// empty.
					jsonArray.put(0, Answers1);
					message.setJsonString(jsonArray.toString());
					/*
					 * 返回错误信息给当前发送消息的聊天窗口
					 */
					long mMessageFrom = getUserId();
					// The session found for this peer is cast to SessionPublicAccount, so this
					// path requires that the lookup return that type.
					SessionPublicAccount publicSesison = (SessionPublicAccount) IMApp
							.getInstance().getSessionManager()
							.findSessionSingleByUserId(mMessageFrom);
					publicSesison
							.recvMessageNotifyDeal(
									IMApp.getInstance()
											.getApplicationContext()
											.getString(
													MResource
															.getIdByName(
																	IMApp.getInstance()
																			.getApplicationContext(),
																	"string",
																	"entry_human_tips")),
									publicSesison);
				} else {
					// Each answer needs "question", "answer" and "matchscore"; a missing key stops
					// the loop with a JSONException, keeping the answers parsed so far.
					message.setJsonString(jsonArray.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tempJson = (JSONObject) jsonArray.get(i);
						// 另一个类，实例化只能这样写...
						MessageAiservice.Answers Answers1 = message.new Answers();
						Answers1.setQuestion(tempJson.getString("question"));
						Answers1.setAnswer(tempJson.getString("answer"));
						Answers1.setMatchscore(tempJson
								.getString("matchscore"));
						message.getAnswersList().add(Answers1);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(clientMessage.getDateTime());
		// With the flag cleared the record is returned without being added, and the flag stays
		// false until onICBCMessageReceived resets it.
		if (needAddListFlag) {
			if (isUserCardNull) {
				UserCardObject userCardObj = new UserCardObject();
				userCardObj.setObjType(1);
				userCardObj.setObj(getUserId());
				IMApp.getInstance().getContactManager()
						.takeUserCardWithMessage(getUserId(), userCardObj);
				// 加入消息队列异常业务
				addMessageWithOutUserCard(message);
			} else {
				if (!IMApp.getInstance().getSessionManager()
						.isHaveDisplayList(this)) {
					setIs_display(1);
					IMApp.getInstance().getSessionManager()
							.addToDisplaySession(this, true);
				}
				addMessage(message, true);
				notReadMsgCountIncrease(message);
				IMApp.getInstance().getSessionManager()
						.setSessionFirstPosition(this);
				IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
						.statistics(DataFlowSetting.MsgType.audio, false);
				NotificationManager.getInstance()
						.notifySoundAndVibrate(message);
			}
		} else {
			/*
			 * 应答数据为空，不需要执行addMessagelist
			 */
			return message;
		}
		return message;
	}

	private MessageManagerAiservice recvICBCManagerAiserviceDeal(
			ClientMessage clientMessage, JSONObject json, boolean isUserCardNull) {
		// Same flow as recvICBCAiserviceDeal for the "cmAIService" object, which also requires
		// "serverFlag".
		MessageManagerAiservice message = new MessageManagerAiservice(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		try {
			JSONObject AiserviceJson = json.getJSONObject("cmAIService");
			message.setMsgid(AiserviceJson.getString("msgid"));
			message.setQuestionid(AiserviceJson.getString("questionid"));
			message.setServerFlag(AiserviceJson.getString("serverFlag"));
			if (!AiserviceJson.isNull("answers")) {
				JSONArray jsonArray = AiserviceJson.getJSONArray("answers");
				if (jsonArray.length() == 0) {
					/* 添加本地提示语 */
					/*
					 * 当jsonArray没有数据时不需要执行addMessagelist操作
					 */
					needAddListFlag = false;
					MessageManagerAiservice.CMAnswers Answers = message.new CMAnswers();
					Answers.setQuestion("未#搜索#到#结果");
					Answers.setAnswer("");
					Answers.setMatchscore("");
					message.getAnswersList().add(Answers);
					jsonArray.put(0, Answers);
					message.setJsonString(jsonArray.toString());
					/*
					 * 返回错误信息给当前发送消息的聊天窗口
					 */
					long mMessageFrom = getUserId();
					// Unlike the robot version, the notice goes to the session found for this peer
					// without a cast; a null lookup result would throw here.
					SessionSingle publicSesison = IMApp
							.getInstance().getSessionManager()
							.findSessionSingleByUserId(mMessageFrom);
					publicSesison
							.recvMessageNotifyDeal(
									IMApp.getInstance()
											.getApplicationContext()
											.getString(
													MResource
															.getIdByName(
																	IMApp.getInstance()
																			.getApplicationContext(),
																	"string",
																	"entry_human_tips")),
									publicSesison);
				} else {
					message.setJsonString(jsonArray.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tempJson = (JSONObject) jsonArray.get(i);
						// 另一个类，实例化只能这样写...
						MessageManagerAiservice.CMAnswers Answers = message.new CMAnswers();
						Answers.setQuestion(tempJson.getString("question"));
						Answers.setAnswer(tempJson.getString("answer"));
						Answers.setMatchscore(tempJson.getString("matchscore"));
						message.getAnswersList().add(Answers);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(clientMessage.getDateTime());
		if (needAddListFlag) {
			if (isUserCardNull) {
				UserCardObject userCardObj = new UserCardObject();
				userCardObj.setObjType(1);
				userCardObj.setObj(getUserId());
				IMApp.getInstance().getContactManager()
						.takeUserCardWithMessage(getUserId(), userCardObj);
				// 加入消息队列异常业务
				addMessageWithOutUserCard(message);
			} else {
				if (!IMApp.getInstance().getSessionManager()
						.isHaveDisplayList(this)) {
					setIs_display(1);
					IMApp.getInstance().getSessionManager()
							.addToDisplaySession(this, true);
				}
				addMessage(message, true);
				notReadMsgCountIncrease(message);
				IMApp.getInstance().getSessionManager()
						.setSessionFirstPosition(this);
				IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
						.statistics(DataFlowSetting.MsgType.audio, false);
				NotificationManager.getInstance()
						.notifySoundAndVibrate(message);
			}
		} else {
			/*
			 * 应答数据为空，不需要执行addMessagelist
			 */
			return message;
		}
		return message;
	}

	private MessageNotSupport recvAndSendICBCNotSupportDeal(
			ClientMessage clientMessage, JSONObject json, boolean isUserCardNull) {
		// Builds a not-supported record for the incoming payload without adding it to any list;
		// the caller's notSupFlag keeps it from the listener.
		MessageNotSupport message = new MessageNotSupport(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		// The incoming id is hex-encoded once and reused for the record, its JSON string and the
		// reply.
		String msgid = LocalStringUtils.byteArray2HEXString(clientMessage
				.getMessageId());
		message.setMsgid(msgid);
		// Example: msgid "0A1B" gives {"msgtype":"notsupport","notsupport":{"msgid":"0A1B"}}.
		String str = "{\"msgtype\":\"notsupport\",\"notsupport\":{\"msgid\":\""
				+ msgid + "\"";
		str = String.valueOf(str) + "}}";
		message.setJsonString(str);
		message.setMessageTime(clientMessage.getDateTime());
		int sessionType = getSessionType();
		// For type 1 sessions the local "notsupport_send" notice is posted, and the peer is told
		// through sendNotSupportMessage; type 3 sessions only get the notice; other types get
		// nothing.
		if (sessionType == 1) {
			SessionSingle singleSession = IMApp.getInstance()
					.getSessionManager().findSessionSingleByUserId(getUserId());
			if (singleSession == null) {
				singleSession = IMApp
						.getInstance()
						.getSessionManager()
						.createSessionSingle(getUserId(), -1,
								true);
			}
			singleSession
					.recvMessageNotifyDeal(
							IMApp.getInstance()
									.getApplicationContext()
									.getString(
											MResource
													.getIdByName(
															IMApp.getInstance()
																	.getApplicationContext(),
															"string",
															"notsupport_send")),
							singleSession);
			sendNotSupportMessage(msgid);
		} else if (sessionType == 3) {
			// Type 3 relies on the session returned for this peer being a SessionPublicAccount.
			SessionPublicAccount publicSesison = (SessionPublicAccount) IMApp
					.getInstance().getSessionManager()
					.findSessionSingleByUserId(getUserId());
			publicSesison
					.recvMessageNotifyDeal(
							IMApp.getInstance()
									.getApplicationContext()
									.getString(
											MResource
													.getIdByName(
															IMApp.getInstance()
																	.getApplicationContext(),
															"string",
															"notsupport_send")),
							publicSesison);
		}
		return message;
	}

	private void recvICBCNotSupportDeal(ClientMessage clientMessage,
			JSONObject json, boolean isUserCardNull) {
		// Handles an incoming "notsupport" payload by posting only the local "notsupport_recv"
		// notice; no reply is sent. Type 1 expects the session lookup to return non-null.
		int sessionType = getSessionType();
		if (sessionType == 1) {
			SessionSingle singleSession = IMApp.getInstance()
					.getSessionManager().findSessionSingleByUserId(getUserId());
			singleSession
					.recvMessageNotifyDeal(
							IMApp.getInstance()
									.getApplicationContext()
									.getString(
											MResource
													.getIdByName(
															IMApp.getInstance()
																	.getApplicationContext(),
															"string",
															"notsupport_recv")),
							singleSession);
		} else if (sessionType == 3) {
			SessionPublicAccount publicSesison = (SessionPublicAccount) IMApp
					.getInstance().getSessionManager()
					.findSessionSingleByUserId(getUserId());
			publicSesison
					.recvMessageNotifyDeal(
							IMApp.getInstance()
									.getApplicationContext()
									.getString(
											MResource
													.getIdByName(
															IMApp.getInstance()
																	.getApplicationContext(),
															"string",
															"notsupport_recv")),
							publicSesison);
		}
	}

	public MessageNotify recvMessageNotifyDeal(String Content,
			SessionBase publicSesison) {
		// Creates a status-5 notice owned by the given session, whose sender is still this
		// session's peer.
		MessageNotify message = new MessageNotify(publicSesison);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(Content);
		message.setMessageDirection(2);
		message.setMessageStatus(5);

		// The notice goes into the given session's list and that session moves to the top, while
		// the callback below goes to this session's listener.
		publicSesison.addMessage(message, true);
		IMApp.getInstance().getSessionManager()
				.setSessionFirstPosition(publicSesison);
		if (null != sessionSingleListener) {
			sessionSingleListener.receiveMessage(message);
		}
		return message;
	}

	private MessageICBCLinkMessage recvICBCLinkMessageDeal(
			ClientMessage clientMessage, JSONObject json, boolean isUserCardNull) {
		// Incoming link card; title, description, url, image url, link type, business type, source
		// user and attach id and number are required keys.
		MessageICBCLinkMessage message = new MessageICBCLinkMessage(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		try {
			JSONObject linkJson = json.getJSONObject("link");
			message.setTitle(linkJson.getString("title"));
			message.setDescription(linkJson.getString("description"));
			message.setUrl(linkJson.getString("url"));
			message.setImageUrl(linkJson.getString("imageurl"));
			message.setType(linkJson.getString("linktype"));
			String businessType = linkJson.getString("businesstype");
			message.setBusinessType(businessType);
			// 赋值到messageContent
			if ("3".equals(businessType) || "5".equals(businessType)) {
				message.setMessageContent(linkJson.getString("title"));
			}
			// "businessdata" is required for every business type except "0".
			if (!"0".equals(businessType)) {
				message.setBusinessData(linkJson.getString("businessdata"));
			}

			message.setSourceUser(linkJson.getString("sourceuser"));
			message.setImageTextAttachId(linkJson
					.getString("imagetextattachid"));
			message.setImageTextAttachNo(linkJson.getString("imagetextattachno"));
			if (linkJson.has("imagethumbdata")) {
				String imageThumbData = linkJson.getString("imagethumbdata");
				if (!TextUtils.isEmpty(imageThumbData)) {
					if (imageThumbData.startsWith("localfile://")) {// 携带的是本地图片路径
						message.setImageThumbData(imageThumbData);
					} else {
						// The decoded bytes are written to ABS_IMAGE_DIR under the current
						// millisecond plus "LinkImage.ic", and that path replaces the hex on the
						// message.
						byte[] bytes = LocalStringUtils.hexToBytes(imageThumbData);
						String thumbPath = new StringBuilder(String.valueOf(UserEnvCreator.ABS_IMAGE_DIR)).append(System.currentTimeMillis()).append("LinkImage.ic").toString();
						FileUtils.copyFile(new ByteArrayInputStream(bytes), thumbPath);
						message.setImageThumbData(thumbPath);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(clientMessage.getDateTime());
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		// A business type "3" card with this exact description also posts the "aa_notice" notice
		// in this peer's session, after the card itself has been added.
		if ("3".equals(message.getBusinessType())
				&& "AA收款待支付".equals(message.getDescription())) {
			SessionSingle singleSession = IMApp.getInstance()
					.getSessionManager().findSessionSingleByUserId(getUserId());
			singleSession
					.recvMessageNotifyDeal(
							IMApp.getInstance()
									.getApplicationContext()
									.getString(
											MResource
													.getIdByName(
															IMApp.getInstance()
																	.getApplicationContext(),
															"string",
															"aa_notice")),
							singleSession);
		}
		return message;
	}

	/**
	 * 电子工资单消息处理
	 * 
	 * @param clientMessage
	 * @param json
	 * @param isUserCardNull
	 * @return
	 */
	private MessageICBCLinkMessage recvICBCLinkMessageForSalary(
			ClientMessage clientMessage, JSONObject json, boolean isUserCardNull) {
		// Builds a link card from a "salary" object: fixed title, description from the date,
		// business type "6", link type "1", and the whole object kept as business data.
		MessageICBCLinkMessage message = new MessageICBCLinkMessage(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		try {
			JSONObject linkJson = json.getJSONObject("salary");
			message.setTitle("电子工资单");
			// The date must have at least 7 characters; for a value shaped "XXXX-MM-DD",
			// substring(5,7) gives "MM" for the description and substring(5,6) only its first
			// character for the lookup key. A shorter string throws
			// StringIndexOutOfBoundsException, which is not caught here.
			String mTempDate = linkJson.getString("date").substring(5, 6);
			message.setDescription(new StringBuilder(String.valueOf(linkJson.getString("date").substring(5, 7)))
					.append("月工资单").toString());
			ForwardConfig forwardConfig = null;
			try {
				String mUserId = new StringBuilder(String.valueOf(IMApp
						.getInstance().getContactManager().getSelfCard()
						.getUser_id())).toString();
				// The forward URL is looked up under code "88" with the key "selfId,c,c", where c
				// is that single date character.
				forwardConfig = IMApp
						.getInstance()
						.getPublicThirdAcountManager()
						.getForwardConfig(
								"88",
								new StringBuilder(String.valueOf(mUserId))
										.append(",").append(mTempDate)
										.append(",").append(mTempDate)
										.toString());

			} catch (Exception e) {
				// Any lookup failure shows a toast and leaves the url unset; the card is still
				// added.
				ToastUtils.toast("客户信息正在下载中,请稍后再点击.");
			}
			if (forwardConfig != null) {
				message.setUrl(forwardConfig.getForwardURL());
			}
			message.setType("1");
			message.setBusinessType("6");
			message.setBusinessData(linkJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(clientMessage.getDateTime());
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}

	private MessageLocation recvICBCLocationMessageDeal(
			ClientMessage clientMessage, JSONObject json, boolean isUserCardNull) {
		// Incoming location card; latitude, longitude, title, address and a hex-encoded image are
		// required keys.
		MessageLocation message = new MessageLocation(this);
		message.setMessageId(clientMessage.getMessageId());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(clientMessage.isOffline());
		try {
			JSONObject locationkJson = json.getJSONObject("location");
			message.setLatitude(locationkJson.getString("latitude"));
			message.setLongitude(locationkJson.getString("longitude"));
			message.setTitle(locationkJson.getString("title"));
			message.setAddress(locationkJson.getString("address"));
			byte[] bytes = LocalStringUtils.hexToBytes(locationkJson.getString("image"));
			// 图片过大时先压缩
			if (bytes.length > 31744) 
			{
				// Decoded images larger than 31744 bytes are decoded to a bitmap and recompressed
				// before being stored.
				bytes = BitmapUtils.getCompressedBytes(BitmapFactory	.decodeByteArray(bytes, 0, bytes.length, BitmapUtils.getBitmapOptions()));
			}
			// The image file name is the current millisecond plus "map.ic" under ABS_IMAGE_DIR,
			// and its path becomes the thumbnail path.
			String thumbPath = new StringBuilder(String.valueOf(
					UserEnvCreator.ABS_IMAGE_DIR)).append(Long.valueOf(System.currentTimeMillis()).toString()).append("map.ic").toString();
			FileUtils.copyFile(new ByteArrayInputStream(bytes), thumbPath);
			message.setThumPath(thumbPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(clientMessage.getDateTime());
		if (isUserCardNull) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(1);
			userCardObj.setObj(getUserId());
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(getUserId(), userCardObj);
			// 加入消息队列异常业务
			addMessageWithOutUserCard(message);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(this)) {
				setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(this, true);
			}
			addMessage(message, true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager()
					.setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}

	public MessageNotify recvMessageNotify(String Content, int msgContentType) {
		// Posts a status-5 notice in this session with the given content type, and passes it to
		// this session's listener.
		MessageNotify message = new MessageNotify(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(getUserId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(Content);
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		message.setMessageContentType(msgContentType);
		addMessage(message, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		if (null != sessionSingleListener) {
			sessionSingleListener.receiveMessage(message);
		}
		return message;
	}

	public void sendTyping() {
		// Tells the peer that the user is typing, through the lazily rebuilt dialog.
		getCinDialog().typing();
	}

	public void onTypingReceived() {
		if (null != sessionSingleListener) {
			sessionSingleListener.receiveTyping();
		}
	}

	/**
	 * Looks up the message by id with type 1; a message already at status 5 keeps its state, and
	 * for any other found message the record is persisted and the listener told even when status
	 * is not 1.
	 */
	public void onReplyReceived(byte[] messageId, long status) {
		// 寻找状态需要修改的消息，如果没有就不处理
		MessageBase message = findMessageByIdAndType(messageId, 1);
		// 如果消息已经被设置为已读，则不再修改
		if (message != null
				&& message.getMessageStatus() != 5) {
			// 回复状态为1时更新消息状态
			if (status == 1) {
				// Reply status 1 moves the message to status 4; other reply statuses leave the
				// status unchanged.
				message.setMessageStatus(4);
			}
			// 数据库变更
			SessionAndMessageDAO.getInstance().updateMessage(message);
			// 通知UI
			if (null != sessionSingleListener) {
				sessionSingleListener.messageStatusChanged(message);
			}
		}
	}

	/**
	 * Runs only when the unread count is positive, and then scans the whole list rather than only
	 * the unread tail.
	 */
	public void sendReadReply() {
		if (this.getNot_read_count() > 0) {
			for (int i = 0; i < this.getMessageListCount(); i++) {
				MessageBase message = this.getMessageByPostion(i);
				// Content-type 2 messages not already at status 5 or 9 are marked 5, persisted,
				// and acknowledged to the peer one id at a time; status 9 records from
				// recvMessageTextDeal are skipped.
				if (message.getMessageContentType() == 2
						&& message.getMessageStatus() != 5
						&& message.getMessageStatus() != 9) {
					message.setMessageStatus(5);
					// 数据库变更
					SessionAndMessageDAO.getInstance().updateMessage(message);
					getCinDialog().readReply(message.getMessageId());
				}
			}
		}
	}

	/**
	 * Marks messages read after the peer's read receipt; the path depends on whether the found
	 * message is from and to the same user.
	 */
	public void onReadReplyReceived(byte[] messageId) {
		// 寻找状态需要修改的消息，如果没有就不处理
		MessageBase message = findMessageByIdAndType(messageId, 1);
		// 如果消息已經找到，則數據庫修改
		if (message != null) {
			// When sender and receiver are the same, only the newest outgoing (direction 1)
			// message with this id is marked 5, and the persisted record is the one found by
			// findMessageByIdAndType.
			if (message.getMessageFrom() == (message.getMessageTo())) {
				for (int i = this.getMessageListCount() - 1; i >= 0; i--) {
					MessageBase msg = this.getMessageByPostion(i);
					if (Arrays.equals(msg.getMessageId(), messageId)
							&& msg.getMessageDirection() == (1)) {
						msg.setMessageStatus(5);
						// 数据库变更
						SessionAndMessageDAO.getInstance().updateMessage(
								message);
						break;
					}
				}
			} else {
				// 将本会话中符合条件的消息设置为已读状态
				for (int i = this.getMessageListCount() - 1; i >= 0; i--) {
					// With another peer, every content-type-1 message at status 2 or 4 is marked read,
					// scanning from newest to oldest.
					MessageBase msg = this.getMessageByPostion(i);
					if (msg != null
							&& msg.getMessageContentType() == 1
							&& (msg.getMessageStatus() == 2 || msg
									.getMessageStatus() == 4)) {
						msg.setMessageStatus(5);
						// 数据库变更
						SessionAndMessageDAO.getInstance().updateMessage(msg);
					}
				}
			}
			// 通知UI
			if (null != sessionSingleListener) {
				// The listener gets the message looked up by id, even when the second branch
				// changed several others.
				sessionSingleListener.messageStatusChanged(message);
			}
		}
	}

	/**
	 * Adds a local text record with a generated UUID id, sender 90000002, the stored account id as
	 * receiver and status 9; nothing is sent to the network.
	 */
	public MessageText recvMessageTextDeal(String sContent) {
		MessageText message = new MessageText(this);
		message.setMessageId(CinHelper.getUUID());
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(90000002);
		message.setMessageTo(IMApp.getInstance()
				.getSystemSetting().mAccountID);
		message.setMessageContent(sContent);
		message.setMessageDirection(2);
		message.setMessageStatus(9);

		addMessage(message, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		if (null != sessionSingleListener) {
			sessionSingleListener.receiveMessage(message);
		}
		return message;
	}

	public void setCinDialog(CinDialog cindialog) {
		cinDialog = cindialog;
	}

	public CinDialog getCinDialog() {
		// setCinDialog must have been called first, since the peer id is read from the current
		// dialog; a peer id of 0 is replaced by a new dialog for getUserId() with this session as
		// event handler.
		if (cinDialog.getPeerId() == 0) {
			cinDialog = new CinDialog(getUserId(), this);
		}
		return cinDialog;
	}

	/**
	 * Stored and returned as given; this class does not read it.
	 */
	public void setLastLoginTime(long logintime) {
		lastLoginTime = logintime;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}
}
