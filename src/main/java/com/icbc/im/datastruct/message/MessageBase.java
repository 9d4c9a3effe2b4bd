/*
 * Serves as the abstract base for chat messages. It holds the fields every message shares, the
 * integer codes for direction, status and content type, and the conversion of each subclass's
 * extra fields to and from one JSON attachment string. getMessageAttachment builds that string
 * from the subclass getters picked by content type, and setMessageAttachment reads it back through
 * the matching setters, so the content type must be set before either is called. statusChanged
 * first saves the message through the DAO singleton and then notifies the listener of the owning
 * session, which it picks by session type 1, 2 or 3.
 */
package com.icbc.im.datastruct.message;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.utils.lang.LocalStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 消息基类
 */
public abstract class MessageBase {
	/**
	 * Direction codes stored in messageDirection, with 0 for unknown, 1 for outgoing and 2 for
	 * incoming.
	 */
	public static final int MessageType_Unknow = 0;
	public static final int MessageType_Send = 1;
	public static final int MessageType_Recv = 2;

	/**
	 * Status codes stored in messageStatus, where 0 means no status has been set yet.
	 */
	public static final int MessageState_None = 0;
	
	/**
	 * Codes 1 to 5 describe outgoing messages, from sending through to the read reply.
	 */
	public static final int MessageState_Send_Sending = 1;
	public static final int MessageState_Send_Ok = 2;	//发送成功
	public static final int MessageState_Send_Failed = 3;	//发送失败
	public static final int MessageState_Send_Arrived = 4;	//发送到达
	public static final int MessageState_Send_ReadedReply = 5;

	/**
	 * Codes 6 to 13 describe incoming messages and continue the same number range, so one int
	 * holds the status for either direction.
	 */
	public static final int MessageState_Receive_Index = 6;
	public static final int MessageState_Receive_Thumb = 7;
	public static final int MessageState_Receive_Receiving = 8;
	public static final int MessageState_Receive_Ok = 9;
	public static final int MessageState_Receive_Failed = 10;
	public static final int MessageState_Receive_ReadReplyOk = 11;
	public static final int MessageState_Receive_ReadReplyFailed = 12;
	public static final int MessageState_Receive_Readed = 13;

	/**
	 * Content-type codes chosen in jsonToString and stringToJson. They are not declared in numeric
	 * order: 15 and 16 sit between 9 and 10, so check the value itself, not the line order, before
	 * adding a new code.
	 */
	public static final int Message_ContentType_Unknow = 0;
	public static final int Message_ContentType_Text = 1;
	public static final int Message_ContentType_Image = 2;
	public static final int Message_ContentType_Voice = 3;
	public static final int Message_ContentType_VisitingCard = 4;
	public static final int Message_ContentType_ICBCSMS = 5;
	public static final int Message_ContentType_ImageText = 6;
	public static final int Message_ContentType_Link = 7;
	public static final int Message_ContentType_Location = 8;
	public static final int Message_ContentType_Aiservice = 9;
	public static final int Message_ContentType_Manager_Aiservice = 15;
	public static final int Message_Manager_ContentType_PublicText = 16;
	public static final int Message_ContentType_Click = 10;
	public static final int Message_ContentType_PublicText = 11;

	/**
	 * Codes from 20 upward, plus 30, 80 and 99, get no branch in the attachment conversion, so
	 * their attachment is always "{}".
	 */
	public static final int Message_ContentType_FriendChange = 20;
	public static final int Message_ContentType_Attention = 21;

	public static final int Message_ContentType_Time = 30;

	public static final int Message_ContentType_Draft = 99;

	// 未支持类型
	public static final int Message_ContentType_NotSupport = 80;

	/**
	 * Kept apart from messageStatus and only set through setIsOffLineMsg.
	 */
	private boolean isOffLineMsg;
	
	/**
	 * Holds one of the MessageState_ codes. setMessageStatus stores it without calling
	 * statusChanged, so saving and notifying happen only when a subclass calls statusChanged.
	 */
	private int messageStatus;
	/**
	 * Long index, unlike lastGroupMessageIndex, which is an int.
	 */
	private long messageIndex;
	/**
	 * Raw id bytes. In the attachment JSON they travel as a hex string under "mMessageId" for the
	 * image, location and voice types.
	 */
	private byte[] messageId;
	private long messageFrom;
	private long messageTo;
	private int messageDirection;
	/**
	 * Selects both the subclass cast and the JSON keys in the attachment conversion, so it must
	 * agree with the runtime subclass.
	 */
	private int messageContentType;
	public static final String MESSAGE_BUSINESS_OTHER = "其他";
	/**
	 * Starts as an empty string rather than null, so getMessageBusiness gives a non-null value
	 * until a caller passes null to the setter.
	 */
	private String messageBusiness = "";
	private String messageContent;
	private String messageAttachment;
	private long messageTime;
	private SessionBase ownerSession;
	/**
	 * An int, while messageIndex is a long.
	 */
	private int lastGroupMessageIndex;// 最后消息的索引
	private String have_remind_userId;
 /**
  * Flag kept only in memory, with no part in the JSON or DAO calls in this class.
  */
 private boolean mShowMessageTime = false;
 public boolean getShowMessageTime() {
		return mShowMessageTime;
	}
	public void setShowMessageTime(boolean showMessageTime) {
		mShowMessageTime = showMessageTime;
	}

 /**
  * Selection state for multi-select delete, read by isSelected and written by setSelectFlag. It
  * starts false.
  */
 private boolean mSelectFlag = false;	
	
	/**
	 * Only subclasses can create a message, and each one is bound to its owning session from the
	 * start. statusChanged needs that session to be non-null.
	 */
	protected MessageBase(SessionBase session) {
		this.ownerSession = session;
	}
	
	/**
	 * Has no body here, so calling it on this class has no effect.
	 */
	public void blockListMsgNotify(MessageBase msg, ClientMessage clientMessage){
	}
	
	/*
	 * 状态改变
	 */
	protected void statusChanged(){
		// Saves first, so any listener that reads the message back sees the stored status. The
		// session-type checks then cast the owner session: type 1 must be a SessionSingle, type 2
		// a SessionGroup and type 3 a SessionPublicAccount, or the cast throws. Any other type is
		// saved but notifies no one.
		SessionAndMessageDAO.getInstance().updateMessage(this);
		if (getOwnerSession().getSessionType() == 1) {
			SessionSingle sigle = (SessionSingle) getOwnerSession();
			if (sigle.getSessionSingleListener() != null) {
				sigle.getSessionSingleListener().messageStatusChanged(this);
			}
		} else if (getOwnerSession().getSessionType() == 2) {
			SessionGroup group = (SessionGroup) getOwnerSession();
			if (group.getSessionGroupListener() != null) {
				group.getSessionGroupListener().messageStatusChanged(this);
			}
		} else if (getOwnerSession().getSessionType() == 3) {
			SessionPublicAccount publicAccount = (SessionPublicAccount) getOwnerSession();
			// Public-account sessions use the single-chat listener getter, not a group one.
			if (publicAccount.getSessionSingleListener() != null) {
				publicAccount.getSessionSingleListener().messageStatusChanged(this);
			}
		}
	}
	
	/*
	* 把messageattachment转换成json字符串
	* */
	public String jsonToString(MessageBase message) {
		// Builds the JSON from the given message, not from this, and picks keys by content type.
		// The content type must match the subclass, for example 2 with MessageImage, or the cast
		// throws ClassCastException. For a type with no branch the result is "{}".
		JSONObject json = new JSONObject();
		if (message.getMessageContentType() == MessageBase.Message_ContentType_Image) {
			MessageImage messageImage = (MessageImage) message;
			try {
				// Each put sits in a try block. If one throws, the keys already added stay and the
				// rest are skipped, so the returned string can be partial.
				json.put("mMessageId", LocalStringUtils.byteArray2HEXString(messageImage.getMessageId()));
				json.put("mThumbPath", messageImage.getThumbPath());
				json.put("mImagePath", messageImage.getImagePath());
				json.put("mImageSize", messageImage.getImageSize());
				json.put("mPackageSize", messageImage.getPackageSize());
				json.put("mCurrentPackageIndex", messageImage.getCurrentPackageIndex());
				json.put("mTotalPackageCount", messageImage.getTotalPackageCount());
				json.put("mProgress", messageImage.getProgress());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Location) {
			MessageLocation messageImage = (MessageLocation) message;
			try {
				json.put("mMessageId",LocalStringUtils.byteArray2HEXString(messageImage.getMessageId()));
				json.put("mThumbPath", messageImage.getThumbPath());
				json.put("title", messageImage.getTitle());
				json.put("address", messageImage.getAddress());
				json.put("latitude", messageImage.getLatitude());
				json.put("longitude", messageImage.getLongitude());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Voice) {
			MessageVoice messageVoice = (MessageVoice)message;
			try {
				json.put("mMessageId", LocalStringUtils.byteArray2HEXString(messageVoice.getMessageId()));
				json.put("mVoicePath", messageVoice.getVoicePath());
				json.put("mLastClipNum", messageVoice.getLastClipNum());
				json.put("mTotalTime", messageVoice.getTotalTime());
				json.put("mFrameSize",messageVoice.getFrameSize());
				json.put("mMode", messageVoice.getMode());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getMessageContentType() == MessageBase.Message_ContentType_ICBCSMS) {
			MessageICBCSMSGuide messageICBCSMSGuide = (MessageICBCSMSGuide)message;
			try {
				// menuInfo is stored as the string from getJsonString, not as a nested array.
				// stringToJson re-parses it with new JSONArray on the way back.
				json.put("isguide", messageICBCSMSGuide.getIsGuide());
				json.put("isguideclosed", messageICBCSMSGuide.getIsGuideClosed());
				json.put("menuInfo",messageICBCSMSGuide.getJsonString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getMessageContentType() == MessageBase.Message_ContentType_ImageText) {
			MessageICBCImageText messageICBCImageText = (MessageICBCImageText)message;
			try {
				// articles is also stored as a string. On reading, each element must hold the keys
				// title, description, url, picurl, sourceuser, imagetextattachid and attachno.
				json.put("articles", messageICBCImageText.getJsonString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		else if (message.getMessageContentType() == MessageBase.Message_ContentType_Link) {
			MessageICBCLinkMessage messageICBCLinkMessage = (MessageICBCLinkMessage)message;
			try {
				json.put("title",messageICBCLinkMessage.getTitle());
				json.put("description",messageICBCLinkMessage.getDescription());
				json.put("url",messageICBCLinkMessage.getUrl());
				json.put("imageurl",messageICBCLinkMessage.getImageUrl());
				// imagethumbdata is written every time, but when reading stringToJson accepts its
				// absence.
				json.put("imagethumbdata",messageICBCLinkMessage.getImageThumbData());
				json.put("linktype",messageICBCLinkMessage.getType());
				json.put("businesstype",messageICBCLinkMessage.getBusinessType());
				json.put("businessdata",messageICBCLinkMessage.getBusinessData());
				json.put("sourceuser",messageICBCLinkMessage.getSourceUser());
				json.put("imagetextattachid",messageICBCLinkMessage.getImageTextAttachId());
				json.put("imagetextattachno",messageICBCLinkMessage.getImageTextAttachNo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Location) {
			MessageLocation messageLocation = (MessageLocation)message;
			try {
				json.put("longitude", messageLocation.getLongitude());
				json.put("longitude", messageLocation.getLongitude());
				json.put("latitude", messageLocation.getLatitude());
				json.put("title", messageLocation.getTitle());
				json.put("address", messageLocation.getAddress());
				json.put("image", messageLocation.getImage());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Aiservice) {
			MessageAiservice messageAiservice = (MessageAiservice)message;
			try {
				json.put("msgid", messageAiservice.getMsgid());
				json.put("answers", messageAiservice.getJsonString());
				json.put("questionid", messageAiservice.getQuestionid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Manager_Aiservice) {
			MessageManagerAiservice messageAiservice = (MessageManagerAiservice)message;
			try {
				json.put("msgid", messageAiservice.getMsgid());
				json.put("answers", messageAiservice.getJsonString());
				json.put("questionid", messageAiservice.getQuestionid());
				// serverFlag is the only key this type adds to what type 9 writes.
				json.put("serverFlag", messageAiservice.getServerFlag());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Always returns a JSON object string, even when every put failed or no branch matched.
		return json.toString();
	}

	/*
	* 把string 转换成messageAttachment
	* */
	public void stringToJson(MessageBase message,String messageAttachment) {
		JSONObject json;
		try {
			// Text that is not valid JSON is caught by the outer handler and leaves the message
			// unchanged. The content type then picks a branch and its cast, just as in
			// jsonToString.
			json = new JSONObject(messageAttachment);
			if (message.getMessageContentType() == MessageBase.Message_ContentType_Image) {
				MessageImage messageImage = (MessageImage) message;
				try {
					// Setters run in key order, and the first missing key stops the branch. For
					// example, type-2 JSON without "mImageSize" still sets the id, thumb path and
					// image path, but leaves the size, package and progress fields as they were.
					messageImage.setMessageId(LocalStringUtils.hexToBytes(json.getString("mMessageId")));
					messageImage.setThumbPath(json.getString("mThumbPath"));
					messageImage.setImagePath(json.getString("mImagePath"));
					messageImage.setImageSize(json.getLong("mImageSize"));
					messageImage.setPackageSize(json.getInt("mPackageSize"));
					messageImage.setCurrentPackageIndex(json.getInt("mCurrentPackageIndex"));
					messageImage.setTotalPackageCount(json.getInt("mTotalPackageCount"));
					messageImage.setProgress(json.getInt("mProgress"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Location) {
				MessageLocation messageImage = (MessageLocation) message;
				try {
					messageImage.setMessageId(LocalStringUtils.hexToBytes(json.getString("mMessageId")));
					messageImage.setThumbPath(json.getString("mThumbPath"));
					messageImage.setTitle(json.getString("title"));
					messageImage.setAddress(json.getString("address"));
					messageImage.setLatitude(json.getString("latitude"));
					messageImage.setLongitude(json.getString("longitude"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Voice) {
				MessageVoice messageVoice = (MessageVoice)message;
				try {
					messageVoice.setMessageId(LocalStringUtils.hexToBytes(json.getString("mMessageId")));
					messageVoice.setVoicePath(json.getString("mVoicePath"));
					messageVoice.setLastClipNum(json.getLong("mLastClipNum"));
					messageVoice.setTotalTime(json.getInt("mTotalTime"));
					messageVoice.setFrameSize(json.getLong("mFrameSize"));
					messageVoice.setMode(json.getLong("mMode"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.getMessageContentType() == MessageBase.Message_ContentType_ICBCSMS) {
				MessageICBCSMSGuide messageICBCSMSGuide = (MessageICBCSMSGuide)message;
				try {
					messageICBCSMSGuide.setIsGuide(json.getString("isguide"));
					// A null or missing menuInfo skips the block, so the old menu list is kept,
					// not cleared. When it is present, the list is cleared and rebuilt in array
					// order.
					if (!json.isNull("menuInfo") ) {
						JSONArray jsonArray = new JSONArray(json.getString("menuInfo"));
						messageICBCSMSGuide.getMenuInfoList().clear();
						for (int i=0; i<jsonArray.length(); i++) {
							// The cast assumes each element is a JSON object. Any other element
							// raises ClassCastException, which the JSONException handlers do not
							// catch.
							JSONObject tempJson = (JSONObject)jsonArray.get(i);
							// MenuInfo is an inner class, so it is created through the owning
							// message instance.
							MessageICBCSMSGuide.MenuInfo menuInfo = messageICBCSMSGuide.new MenuInfo();
							menuInfo.setMenuName(tempJson.getString("menuName"));
							menuInfo.setMenuUrl(tempJson.getString("menuUrl"));
							messageICBCSMSGuide.getMenuInfoList().add(menuInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.getMessageContentType() == MessageBase.Message_ContentType_ImageText) {
				MessageICBCImageText messageICBCImageText = (MessageICBCImageText)message;
				try {
					// Unlike menuInfo, articles is required: if it is missing, getString throws
					// and the list is not cleared.
					JSONArray jsonArray = new JSONArray(json.getString("articles"));
					messageICBCImageText.getImageTextList().clear();
					for (int i=0; i<jsonArray.length(); i++) {
						JSONObject tempJson = (JSONObject)jsonArray.get(i);
						// Each article becomes a new link message bound to the same owner session.
						// It is kept only in the list and is neither saved nor given a content
						// type here.
						MessageICBCLinkMessage messageICBCLinkMessage = new MessageICBCLinkMessage(message.getOwnerSession());
						messageICBCLinkMessage.setTitle(tempJson.getString("title"));
						messageICBCLinkMessage.setDescription(tempJson.getString("description"));
						messageICBCLinkMessage.setUrl(tempJson.getString("url"));
						messageICBCLinkMessage.setImageUrl(tempJson.getString("picurl"));
						messageICBCLinkMessage.setSourceUser(tempJson.getString("sourceuser"));
						messageICBCLinkMessage.setImageTextAttachId(tempJson.getString("imagetextattachid"));
						messageICBCLinkMessage.setImageTextAttachNo(tempJson.getString("attachno"));
						messageICBCImageText.getImageTextList().add(messageICBCLinkMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			else if (message.getMessageContentType() == MessageBase.Message_ContentType_Link) {
				MessageICBCLinkMessage messageICBCLinkMessage = (MessageICBCLinkMessage)message;
				try {
					messageICBCLinkMessage.setTitle(json.getString("title"));
					messageICBCLinkMessage.setDescription(json.getString("description"));
					messageICBCLinkMessage.setUrl(json.getString("url"));
					messageICBCLinkMessage.setImageUrl(json.getString("imageurl"));
					// The one optional key for type 7. Every other key is read with getString and
					// must be present.
					if(json.has("imagethumbdata")) {
						messageICBCLinkMessage.setImageThumbData(json.getString("imagethumbdata"));
					}
					// linktype in the JSON fills the link's type field, so the key names differ
					// from the setter names.
					messageICBCLinkMessage.setType(json.getString("linktype"));
					messageICBCLinkMessage.setBusinessType(json.getString("businesstype"));
					messageICBCLinkMessage.setBusinessData(json.getString("businessdata"));
					messageICBCLinkMessage.setSourceUser(json.getString("sourceuser"));
					messageICBCLinkMessage.setImageTextAttachId(json.getString("imagetextattachid"));
					messageICBCLinkMessage.setImageTextAttachNo(json.getString("imagetextattachno"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Location) {
				MessageLocation messageLocation = (MessageLocation)message;
				try {
					messageLocation.setLongitude(json.getString("longitude"));
					messageLocation.setLatitude(json.getString("latitude"));
					messageLocation.setTitle(json.getString("title"));
					messageLocation.setAddress(json.getString("address"));
					messageLocation.setImage(json.getString("image"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Aiservice) {
				MessageAiservice messageAiservice = (MessageAiservice)message;
				try {
					// msgid and questionid are set before answers, so they are kept even if
					// parsing the answers later fails.
					messageAiservice.setMsgid(json.getString("msgid"));
					messageAiservice.setQuestionid(json.getString("questionid"));
					// As with menuInfo, a null answers value keeps the current list, while a
					// present one replaces it fully.
					if(!json.isNull("answers")) {
						JSONArray jsonArray = new JSONArray(json.getString("answers"));
						messageAiservice.getAnswersList().clear();
						for (int i=0; i<jsonArray.length(); i++) {
							JSONObject tempJson = (JSONObject)jsonArray.get(i);
							// Answers is an inner class, so it is created through the message
							// instance. Each of its five keys is required.
							MessageAiservice.Answers Answers = messageAiservice.new Answers();
							Answers.setQuestion(tempJson.getString("question"));
							Answers.setAnswer(tempJson.getString("answer"));
							Answers.setMatchscore(tempJson.getString("matchscore"));
							Answers.setFeedback(tempJson.getString("feedback"));
							Answers.setTranshuman(tempJson.getString("transhuman"));
							messageAiservice.getAnswersList().add(Answers);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.getMessageContentType() == MessageBase.Message_ContentType_Manager_Aiservice) {
				MessageManagerAiservice messageAiservice = (MessageManagerAiservice)message;
				try {
					messageAiservice.setMsgid(json.getString("msgid"));
					messageAiservice.setQuestionid(json.getString("questionid"));
					// serverFlag is required here and read before answers, so a missing flag
					// leaves msgid and questionid set and the answers untouched.
					messageAiservice.setServerFlag(json.getString("serverFlag"));
					if(!json.isNull("answers")) {
						JSONArray jsonArray = new JSONArray(json.getString("answers"));
						messageAiservice.getAnswersList().clear();
						for (int i=0; i<jsonArray.length(); i++) {
							JSONObject tempJson = (JSONObject)jsonArray.get(i);
							// CMAnswers adds transmanager to the five keys used for type 9.
							MessageManagerAiservice.CMAnswers Answers = messageAiservice.new CMAnswers();
							Answers.setQuestion(tempJson.getString("question"));
							Answers.setAnswer(tempJson.getString("answer"));
							Answers.setMatchscore(tempJson.getString("matchscore"));
							Answers.setFeedback(tempJson.getString("feedback"));
							Answers.setTranshuman(tempJson.getString("transhuman"));
							Answers.setTransManager(tempJson.getString("transmanager"));
							messageAiservice.getAnswersList().add(Answers);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getMessageIndex() {
		return messageIndex;
	}

	public void setMessageIndex(long messageIndex) {
		this.messageIndex = messageIndex;
	}

	/**
	 * Returns the stored array itself, so changes made by a caller show up in this message.
	 */
	public byte[] getMessageId() {
		return messageId;
	}

	public void setMessageId(byte[] messageId) {
		this.messageId = messageId;
	}

	public long getMessageFrom() {
		return messageFrom;
	}

	public void setMessageFrom(long messageFrom) {
		this.messageFrom = messageFrom;
	}

	public long getMessageTo() {
		return messageTo;
	}
	
	public int getMessageDirection() {
		return messageDirection;
	}
	
	public void setMessageDirection(int messageDirection) {
		this.messageDirection = messageDirection;
	}

	public void setMessageTo(long messageTo) {
		this.messageTo = messageTo;
	}

	public int getMessageContentType() {
		return messageContentType;
	}

	public void setMessageContentType(int messageContentType) {
		this.messageContentType = messageContentType;
	}

	public String getMessageBusiness() {
		return messageBusiness;
	}

	public void setMessageBusiness(String messageBusiness) {
		this.messageBusiness = messageBusiness;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	/**
	 * Built fresh from the subclass fields on every call, so it shows the current getters for the
	 * content types handled in jsonToString.
	 */
	public String getMessageAttachment() {
		return jsonToString(this);
	}

	/**
	 * Applies the parsed fields to the message argument, not to this, and gives no sign that
	 * parsing failed.
	 */
	public void setMessageAttachment(MessageBase message,String messageAttachment) {
		stringToJson(message,messageAttachment);
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	/**
	 * Only stores the code. Call statusChanged to save it and notify listeners.
	 */
	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageLongTime) {
		this.messageTime = messageLongTime;
	}

	public int getLastGroupMessageIndex() {
		return lastGroupMessageIndex;
	}

	public void setLastGroupMessageIndex(int lastGroupMessageIndex) {
		this.lastGroupMessageIndex = lastGroupMessageIndex;
	}

	/**
	 * Replacing the session changes which listener statusChanged notifies and which session the
	 * parsed articles are bound to.
	 */
	public void setOwnerSession(SessionBase session) {
		this.ownerSession = session;
	}
	
	public SessionBase getOwnerSession() {
		return this.ownerSession;
	}

	/*
	 * 多选删除时标志选中消息
	 * */
	public boolean isSelected(){
		return mSelectFlag;
	}

	/*
	* 多选删除时标志选中消息
	* */
	public void setSelectFlag(boolean b){
		// Set per message and read back by isSelected. Clearing a selection means calling this
		// with false on each message.
		mSelectFlag = b;
	}
	
	public boolean getIsOffLineMsg() {
		return isOffLineMsg;
	}
	
	/**
	 * Only stores the flag. No other method in this class reads or saves it.
	 */
	public void setIsOffLineMsg(boolean isOffLineMsg) {
		this.isOffLineMsg = isOffLineMsg;
	}

	public String getHave_remind_userId() {
		return have_remind_userId;
	}

	public void setHave_remind_userId(String have_remind_userId) {
		// Stored as given, with no checks, and not part of the attachment JSON.
		this.have_remind_userId = have_remind_userId;
	}
}
