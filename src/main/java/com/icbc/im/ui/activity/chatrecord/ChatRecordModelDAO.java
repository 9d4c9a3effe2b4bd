/*
 * Reads a session's stored chat history and converts it between forms. Each session's rows live in
 * a table named chat_message_ followed by the session's user or group id, and the query methods
 * return nothing when that table is missing. Rows are mapped either to flat ChatRecordModel
 * records or, for image and voice rows only, to MessageBase objects rebuilt from the stored
 * attachment JSON. In a ChatRecordModel, image and voice attachments are reduced to a hex id
 * string, with the total time appended for voice. chatRecordModelToMessageBase reverses this
 * mapping: stringToJson rebuilds those short strings using file paths from ChatRecordUtils, and
 * the private read*Json helpers parse the structured attachments. Content type 2 is handled as
 * MessageImage and type 3 as MessageVoice throughout.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.database.Cursor;

import com.icbc.im.dao.BaseDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageAiservice;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordModelDAO extends BaseDAO {

	/**
	 * Created eagerly; getInstance builds a new one only if this field is null.
	 */
	private static ChatRecordModelDAO chatRecordModelDAO = new ChatRecordModelDAO();

	public static ChatRecordModelDAO getInstance() {
		if (chatRecordModelDAO == null) {
			chatRecordModelDAO = new ChatRecordModelDAO();
		}
		return chatRecordModelDAO;
	}
	
	/**
	 * 数据库查询所有信息
	 * 
	 */
	public List<ChatRecordModel> queryAllMessages(SessionBase session) {
		List<ChatRecordModel> messageList = new ArrayList<ChatRecordModel>();
		Cursor cursor = null;
		boolean inTransaction = false;
		// For example, a session whose id is 1001 reads table chat_message_1001.
		String tablename = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
		String sql = "select * from " + tablename + " order by message_time";
		try {
			// A session with no table yet yields an empty list instead of a query error.
			if (!isTableExists(tablename)) {
				if (inTransaction) {
					cursor.close();
				}
				return messageList;
			}
			cursor = super.rawQuery(sql, new String[] {});
			while (cursor != null && cursor.moveToNext()) {
				// Rows arrive ordered by message_time, so the list runs oldest first.
				messageList.add(initAllMessage(cursor,session));
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// If an exception stops the loop, the rows read before it are still returned.
		return messageList;
	}
	
	/**
	 * 数据库查询所有图片信息
	 * 
	 */
	public List<MessageBase> queryAllImageMessages(SessionBase session) {
		List<MessageBase> messageList = new ArrayList<MessageBase>();
		Cursor cursor = null;
		boolean inTransaction = false;
		String tablename = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
		String sql = "select * from " + tablename + " order by message_time";
		try {
			if (!isTableExists(tablename)) {
				if (inTransaction) {
					cursor.close();
				}
				return messageList;
			}
			cursor = super.rawQuery(sql, new String[] {});
			while (cursor != null && cursor.moveToNext()) {
				// initAllImageMessage returns null for every row that is not type 2, so only image
				// rows are kept.
				MessageBase messageBase = initAllImageMessage(cursor,session);
				if(messageBase!=null){
					messageList.add(messageBase);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messageList;
	}
	
	/**
	 * 数据库查询所有音频信息
	 * 
	 */
	public List<MessageBase> queryAllVoiceMessages(SessionBase session) {
		List<MessageBase> messageList = new ArrayList<MessageBase>();
		Cursor cursor = null;
		boolean inTransaction = false;
		String tablename = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
		String sql = "select * from " + tablename + " order by message_time";
		try {
			if (!isTableExists(tablename)) {
				if (inTransaction) {
					cursor.close();
				}
				return messageList;
			}
			cursor = super.rawQuery(sql, new String[] {});
			while (cursor != null && cursor.moveToNext()) {
				// Likewise only type 3 rows survive here.
				MessageBase messageBase = initAllVoiceMessage(cursor,session);
				if(messageBase!=null){
					messageList.add(messageBase);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messageList;
	}
	
	/**
	 * 本地数据库是否已有该消息
	 * 
	 */
	public boolean queryMessageIfExist(MessageBase messageBase,SessionBase session) {
		Cursor cursor = null;
		boolean inTransaction = false;
		String tablename = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
		String sql = "select * from " + tablename + " where message_id =? ";
		try {
			if (!isTableExists(tablename)) {
				if (inTransaction) {
					cursor.close();
				}
				return false;
			}
			// The id column is matched against the hex form of the message id bytes, so rows must
			// store ids in that form.
			cursor = super.rawQuery(sql, new String[] {LocalStringUtils.byteArray2HEXString(messageBase.getMessageId())});
			if(cursor!=null){
				// Any match, including duplicates, gives true.
				if(cursor.getCount()>0){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the cursor is null, no row matches, or the query throws.
		return false;
	}
	
	/**
	 * 查询所有初始化Message
	 * 
	 * @param cursor
	 */
	public ChatRecordModel initAllMessage(Cursor cursor,SessionBase session) {
		ChatRecordModel chatRecordModel = new ChatRecordModel();
		// The content type is read first because it decides how the attachment column is reduced.
		int messageContentType = cursor.getInt(cursor
				.getColumnIndex("message_content_type"));
		if (messageContentType == 2) {
			MessageImage messageImage = new MessageImage(session);
			// The stored attachment JSON is loaded into a temporary message, and only its id is
			// kept.
			messageImage.setMessageAttachment(messageImage,cursor.getString(cursor
					.getColumnIndex("message_attachment")));
			chatRecordModel.setMessageAttachment(initMessageToChatRecordString(messageImage));
		}else if(messageContentType == 3){
			MessageVoice messageVoice = new MessageVoice(session);
			messageVoice.setMessageAttachment(messageVoice,cursor.getString(cursor
					.getColumnIndex("message_attachment")));
			// Voice becomes "hexId,totalTime", for example "0a1f,12", the two-part form that
			// stringToJson recognises as voice.
			chatRecordModel.setMessageAttachment(initMessageToChatRecordString(messageVoice));
		}else if(messageContentType == 9){
			MessageAiservice messageAiservice = new MessageAiservice(session);
			messageAiservice.setMessageAttachment(messageAiservice,cursor.getString(cursor
					.getColumnIndex("message_attachment")));
			// Type 9 keeps its whole attachment as JSON rather than an id string.
			chatRecordModel.setMessageAttachment(messageAiservice.formatMsgToJsonString());
		}
		// Other types leave the attachment unset; the fields below are copied for every type.
		chatRecordModel.setMessageId(cursor.getString(cursor
				.getColumnIndex("message_id")));
		chatRecordModel.setMessageFrom(cursor.getLong(cursor
				.getColumnIndex("message_from")));
		chatRecordModel.setMessageTo(cursor.getLong(cursor
				.getColumnIndex("message_to")));
		chatRecordModel.setMessageDirection(cursor.getInt(cursor
				.getColumnIndex("message_direction")));
		chatRecordModel.setMessageType(cursor.getInt(cursor
				.getColumnIndex("message_content_type")));
		chatRecordModel.setMessageBusiness(cursor.getString(cursor
				.getColumnIndex("message_business")));
		chatRecordModel
				.setMessageContent(cursor.getString(cursor
						.getColumnIndex("message_content")));
		chatRecordModel.setMessageStatus(cursor.getInt(cursor
				.getColumnIndex("message_status")));
		chatRecordModel.setSendTime(cursor.getLong(cursor
				.getColumnIndex("message_time")));

		return chatRecordModel;
	}
	
	/**
	 * 查询所有初始化图片Message
	 * 
	 * @param cursor
	 */
	public MessageBase initAllImageMessage(Cursor cursor,SessionBase session) {
		int messageContentType = cursor.getInt(cursor
				.getColumnIndex("message_content_type"));
		MessageBase messageBase = null;
		// Only type 2 produces a message; any other type returns null.
		if (messageContentType == 2) {
			messageBase = new MessageImage(session);
			messageBase = initVoiceOrImageMessage(messageBase,cursor.getString(cursor
					.getColumnIndex("message_attachment")));
		}
		return messageBase;
	}
	
	/**
	 * 查询所有初始化音频Message
	 * 
	 * @param cursor
	 */
	public MessageBase initAllVoiceMessage(Cursor cursor,SessionBase session) {
		int messageContentType = cursor.getInt(cursor
				.getColumnIndex("message_content_type"));
		MessageBase messageBase = null;
		if(messageContentType == 3){
			messageBase = new MessageVoice(session);
			messageBase = initVoiceOrImageMessage(messageBase,cursor.getString(cursor
					.getColumnIndex("message_attachment")));
		}
		return messageBase;
	}
	
	/**
	 * Messagesbase转String
	 * 
	 * @param messageBase
	 */
	public String initMessageToChatRecordString(MessageBase messageBase) {
		String messageAttachment = "";
		// Types other than 2 and 3 produce an empty string.
		if (messageBase.getMessageContentType() == 2) {
			MessageImage messageImage = (MessageImage) messageBase;
			messageAttachment = LocalStringUtils
					.byteArray2HEXString(messageImage.getMessageId());
		}else if(messageBase.getMessageContentType() == 3){
			MessageVoice messageVoice = (MessageVoice) messageBase;
			messageAttachment = LocalStringUtils.byteArray2HEXString(messageVoice.getMessageId())+","+messageVoice.getTotalTime();
		}	
		return messageAttachment;
	}
	
	/**
	 * 查询所有初始化音频,图片Message
	 * 
	 * @param messageBase
	 * @param attachment
	 */
	public MessageBase initVoiceOrImageMessage(MessageBase messageBase,String attachment) {	
		try {
			// If the text is not JSON, or a key is missing, the same object is returned with only
			// the fields set before the failure, e.g. id and thumb path but no image path.
			JSONObject json = new JSONObject(attachment);
			if (messageBase.getMessageContentType() == 2) {
				MessageImage messageImage = (MessageImage) messageBase;
				try {
					messageImage.setMessageId(LocalStringUtils.hexToBytes(json.getString("mMessageId")));
					messageImage.setThumbPath(json.getString("mThumbPath"));
					messageImage.setImagePath(json.getString("mImagePath"));
					return messageImage;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(messageBase.getMessageContentType() == 3){
				MessageVoice messageVoice = (MessageVoice) messageBase;
				try {		
					messageVoice.setMessageId(LocalStringUtils.hexToBytes(json.getString("mMessageId")));
					messageVoice.setVoicePath(json.getString("mVoicePath"));				
					return messageVoice;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Also returned unchanged when the type is neither 2 nor 3.
		return messageBase;
	}
	
	/**
	 * attstr转Json
	 * 
	 * @param attstr
	 */
	public String stringToJson(String attstr) {

		// The comma count picks the form. "0a1f,12" splits into two parts and becomes voice JSON
		// with mTotalTime "12". "0a1f" becomes image JSON. A null input, or one with three or more
		// parts, yields "{}".
		JSONObject json = new JSONObject();
		if (attstr != null) {
			try {
				String[] temp = attstr.split(",");
				if(temp.length==2){
					json.put("mMessageId", temp[0]);
					json.put("mTotalTime", temp[1]);
					// Index 0 is used as the voice path here; for images, index 0 is the image
					// path and index 1 the thumbnail.
					json.put("mVoicePath", findAttachmentFilePath(temp[0])[0]);
					// These fixed values fill the remaining voice fields; if the path lookup
					// throws, only the keys put before it remain.
					json.put("mLastClipNum", 0);
					json.put("mFrameSize", 4);
					json.put("mMode", 1);
				}else if(temp.length==1){
					json.put("mMessageId", temp[0]);
					json.put("mImagePath", findAttachmentFilePath(temp[0])[0]);
					json.put("mThumbPath", findAttachmentFilePath(temp[0])[1]);
					// The transfer counters for the image are all reset to zero.
					json.put("mImageSize", 0);
					json.put("mPackageSize", 0);
					json.put("mCurrentPackageIndex", 0);
					json.put("mTotalPackageCount", 0);
					json.put("mProgress", 0);
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
	
	/**
	 * 读取消息对应的附件实际路径
	 */
	public String[] findAttachmentFilePath(String messageId) {
		String[] filePath = ChatRecordUtils.findFilePath(messageId);
		return filePath;	 
	}

	/**
	 * ChatRecordModelTtoMessageBase
	 * 
	 * @param chatRecordModel
	 */
	public MessageBase chatRecordModelToMessageBase(SessionBase session,ChatRecordModel chatRecordModel) {
		MessageBase message = null;
		// Type 30, and any type missing from the switch, returns null without copying any fields.
		if(chatRecordModel.getMessageType() == 30){
		}else{
		switch (chatRecordModel.getMessageType()) {
		case 1:
			message = new MessageText(session);
			break;
		case 2:
			message = new MessageImage(session);
			// The short attachment string is expanded into full JSON before being applied, so the
			// file paths come from the lookup.
			message.setMessageAttachment(message,stringToJson(chatRecordModel
					.getMessageAttachment()));
			break;
		case 3:
			message = new MessageVoice(session);
			message.setMessageAttachment(message,stringToJson(chatRecordModel.getMessageAttachment()));
			break;
		case 5:
			message = new MessageICBCSMSGuide(session);
			try {
				message = readICBCSMSGuideJson((MessageICBCSMSGuide)message, new JSONObject(
						chatRecordModel.getMessageAttachment().replaceAll("\\\\/", "/")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 中间件返回转义符过滤
			break;
		case 6:
			message = new MessageICBCImageText(session);
			// From is set before parsing because readImageTextJson copies it into every article as
			// the source user.
			message.setMessageFrom(chatRecordModel.getMessageFrom());
			try {
				message = readImageTextJson(session,(MessageICBCImageText)message, new JSONObject(
						chatRecordModel.getMessageAttachment().replaceAll("\\\\/", "/")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 中间件返回转义符过滤
			break;
		case 7:
			message = new MessageICBCLinkMessage(session);
			try {
				message = readICBCLinkJson((MessageICBCLinkMessage)message, new JSONObject(
						chatRecordModel.getMessageAttachment().replaceAll("\\\\/", "/")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 中间件返回转义符过滤
			break;
		case 9:
			message = new MessageAiservice(session);
			try {
				message = readAiserviceJson((MessageAiservice)message, new JSONObject(
						chatRecordModel.getMessageAttachment().replaceAll("\\\\/", "/")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 中间件返回转义符过滤
			break;
		case 20:
		case 21:
			// Types 20 and 21 share one message class and need no attachment parsing.
			message = new MessageNotify(session);
			break;
		default:
			break;
		}
	
		// These copies run after the type-specific parsing, so they overwrite values it set, such
		// as the business and content fields from the guide JSON.
		if(message!=null){
		message.setMessageId(LocalStringUtils.hexToBytes(chatRecordModel
				.getMessageId()));
		message.setMessageFrom(chatRecordModel.getMessageFrom());
		message.setMessageTo(chatRecordModel.getMessageTo());
		message.setMessageDirection(chatRecordModel.getMessageDirection());
		message.setMessageBusiness(chatRecordModel.getMessageBusiness());
		message.setMessageContent(chatRecordModel.getMessageContent());
		message.setMessageTime(chatRecordModel.getSendTime());
		message.setMessageContentType(chatRecordModel.getMessageType());
		message.setMessageStatus(chatRecordModel.getMessageStatus());
		}
		}
		return message;
	}

	private MessageICBCImageText readImageTextJson(SessionBase session,MessageICBCImageText message, JSONObject data) {
		JSONObject jsonNews;
		try {
			// Expects {"news":{"attachid","articles":[...]}}. Each article JSON is given
			// imagetextattachid and sourceuser before the array is saved, so the stored string
			// contains those keys. On an error, the articles already added stay in the list.
			jsonNews = data.getJSONObject("news");
			message.setAttachId(jsonNews.getString("attachid"));
			JSONArray jsonArray1 = jsonNews.getJSONArray("articles");
			for (int i = 0; i < jsonArray1.length(); i++) {
				JSONObject temp = (JSONObject) jsonArray1.get(i);
				temp.put("imagetextattachid", String.valueOf(message.getAttachId()));
				temp.put("sourceuser", String.valueOf(message.getMessageFrom()));
				MessageICBCLinkMessage articles = new MessageICBCLinkMessage(session);
					articles.setTitle(temp.getString("title"));
					articles.setDescription(temp.getString("description"));
					articles.setUrl(temp.getString("url"));
					articles.setImageUrl(temp.getString("picurl"));			
					articles.setSourceUser(String.valueOf(message.getMessageFrom()));
					articles.setImageTextAttachId(String.valueOf(message.getAttachId()));
					articles.setImageTextAttachNo(temp.getString("attachno"));
					message.getImageTextList().add(articles);	
			}
			message.setJsonString(jsonArray1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	private MessageICBCSMSGuide readICBCSMSGuideJson(MessageICBCSMSGuide message, JSONObject data) {

		JSONObject jsonMessage;
		try {
			// Expects {"message":{"busstype","isguide","content","menuInfo":[...]}}. The raw array
			// is stored before the loop, so it is kept even if an item then fails to parse.
			jsonMessage = data.getJSONObject("message");
			message.setMessageBusiness(jsonMessage.getString("busstype"));
			message.setIsGuide(jsonMessage.getString("isguide"));
			message.setMessageContent(jsonMessage.getString("content"));
			JSONArray jsonArray1 = jsonMessage.getJSONArray("menuInfo");
			message.setJsonString(jsonArray1.toString());
			for (int i = 0; i < jsonArray1.length(); i++) {
				JSONObject temp = (JSONObject) jsonArray1.get(i);
				MessageICBCSMSGuide.MenuInfo menuInfo = message.new MenuInfo();
					menuInfo.setMenuName(temp.getString("menuName"));
					menuInfo.setMenuUrl(temp.getString("menuUrl"));
					message.getMenuInfoList().add(menuInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	private MessageICBCLinkMessage readICBCLinkJson(MessageICBCLinkMessage message, JSONObject data) {

		JSONObject jsonMessage;
		try {
			jsonMessage = data.getJSONObject("link");
			message.setTitle(jsonMessage.getString("title"));
			message.setDescription(jsonMessage.getString("description"));
			message.setUrl(jsonMessage.getString("url"));
			message.setImageUrl(jsonMessage.getString("imageurl"));
			message.setType(jsonMessage.getString("linktype"));
			String businessType = jsonMessage.getString("businesstype");
			message.setBusinessType(businessType);
			// businessdata is read only when businesstype is not "0"; with "0" a missing
			// businessdata key does not throw.
			if (!"0".equals(businessType))
				message.setBusinessData(jsonMessage.getString("businessdata"));
			message.setSourceUser(jsonMessage.getString("sourceuser"));
			message.setImageTextAttachId(jsonMessage.getString("imagetextattachid"));
			message.setImageTextAttachNo(jsonMessage.getString("imagetextattachno"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	private MessageAiservice readAiserviceJson(MessageAiservice message, JSONObject data) {

		JSONObject jsonMessage;
		try {
			// Expects {"message":{"msgid","questionid","answers":[...]}}. Each answer needs
			// answer, question and matchscore keys, and answers parsed before a failure stay in
			// the list.
			jsonMessage = data.getJSONObject("message");
			message.setMsgid(jsonMessage.getString("msgid"));
			message.setQuestionid(jsonMessage.getString("questionid"));
			JSONArray jsonArray1 = jsonMessage.getJSONArray("answers");
			message.setJsonString(jsonArray1.toString());
			for (int i = 0; i < jsonArray1.length(); i++) {
				JSONObject temp = (JSONObject) jsonArray1.get(i);
				MessageAiservice.Answers answers = message.new Answers();
				
					answers.setAnswer(temp.getString("answer"));
					answers.setQuestion(temp.getString("question"));
					answers.setMatchscore(temp.getString("matchscore"));
					message.getAnswersList().add(answers);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
	
}
