/*
 * Abstract base for a chat session: it keeps the session's summary fields, a window of loaded
 * messages taken from the end of the stored history, and helpers that resend, delete, clear and
 * serialize messages. The window is shared state held by messageList, beginMsgPosition and
 * msgTotalCount. initMessageList sets it first; upLoadMoreMessage and loadPositionMessage then
 * grow it toward position 0 by inserting older rows at the front. Writes go through
 * SessionAndMessageDAO. The session type picks which subclass a method casts this object to.
 */
package com.icbc.im.datastruct;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.ChatBackgroundDAO;
import com.icbc.im.dao.ChatDraftDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.message.Eventdata;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageClick;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageLocation;
import com.icbc.im.datastruct.message.MessageNotSupport;
import com.icbc.im.datastruct.message.MessagePublicText;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.media.voice.VoiceTools;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class SessionBase {
    /**
     * 重复消息检查时查看的最近消息数
     */
	private final int SessionCheckMessageCount = 10;
	/**
	 * Page size for loading. It is also the least number of rows initMessageList loads when there
	 * are enough stored messages.
	 */
	public static final int MAX_SESSION_MSG_COUNT = 10;
	public static final int Session_Type_UnKnow = 0;
    public static final int Session_Type_Single = 1;   // 单人会话
    public static final int Session_Type_Group = 2;   // 群组会话
    public static final int Session_Type_Public_Account = 3;   // 公众账号会话
    
	private long userId = 0;                         // 对方用户的ID或群组ID
	private byte[] last_message_id;                    // 会话中最后一条消息的ID
	private String last_message_content;               // 会话中最后一条消息的摘要
	private long last_message_state;                   // 会话中最后一条消息的状态
	private long last_message_type;                    // 会话中最后一条消息的类型
	private String last_message_bussiness;             // 会话中最后一条消息的业务流水号
	private long last_message_time;                    // 会话中最后一条消息的时间
	/**
	 * Starts at -1, so any real group index of 0 or more is larger than the default.
	 */
	private long last_groupMessage_index = -1;         // 会话中已有消息最大的groupindex号
	private int not_read_count;                        // 未读消息数
	private long is_top;                               // 是否置顶
	private long sort_time;                            // 排序时间
	/**
	 * Holds one of the Session_Type_ constants. It stays 0 (Session_Type_UnKnow) until
	 * setSessionType is called.
	 */
	private int session_Type;                          // 会话类型 1-单人会话  2-群组会话   3-公众账号会话
	private int msgTotalCount;                         // 消息总数
	private int is_display;                            // 是否显示 1-显示 0-不显示
	private int have_remind_me;                        // 是否有人提醒我 1-有  0-无
	/**
	 * Field initializers run before any subclass has set the type, so session_Type is still 0
	 * here. The lookup therefore falls through every branch and queries with id 0.
	 */
	private ChatBackground chatBackground = ChatBackgroundDAO.getInstance().queryChatBackground(getUserIdOrGroupId(this));             // 会话背景
	private ChatDraft chatDraft = ChatDraftDAO.getInstance().queryChatDraft(getUserIdOrGroupId(this));                       // 会话草稿
	/**
	 * Keys are byte arrays, which hash and compare by identity. A lookup only finds an entry when
	 * given the very same array object that was put.
	 */
	public HashMap<byte[],MessageImage> isDownloadingThumb=new HashMap<byte[],MessageImage>();  // 正在下载缩略图的消息列表
    
	/**
	 * Index, in stored order, of the oldest message in messageList. Loaded messages cover
	 * positions beginMsgPosition up to msgTotalCount.
	 */
	private int beginMsgPosition = 0;                  // 已加载消息的起始位置 
	/**
	 * Ordered oldest first. Paging adds older messages at index 0, and new messages are appended
	 * at the end.
	 */
	public ArrayList<MessageBase> messageList = new ArrayList<MessageBase>();     // 已加载消息的列表
	
	
	/**
	 * Reads the id from the session passed in, not from this object, and casts by its type. Single
	 * and public-account sessions give a user id, group sessions give a group id. An unknown type
	 * returns 0.
	 */
	public long getUserIdOrGroupId(SessionBase session){
		long temp = 0; 
		if(session.getSessionType() == SessionBase.Session_Type_Single){
			SessionSingle sessionsingle = (SessionSingle)session;
			temp = sessionsingle.getUserId();
		}else if(session.getSessionType() == SessionBase.Session_Type_Group){
			SessionGroup sessionGroup = (SessionGroup)session;
			temp = sessionGroup.getGroupId();
		}else if(session.getSessionType() == SessionBase.Session_Type_Public_Account){
			SessionPublicAccount sessionPublicAccount = (SessionPublicAccount)session;
			temp = sessionPublicAccount.getUserId();
		}
		return temp;
	}
	
	/**
	 * Both lookups run while userId is still 0, because nothing can set it before this constructor
	 * body runs. They replace the values from the field initializers.
	 */
	protected SessionBase(){
		chatBackground = ChatBackgroundDAO.getInstance().queryChatBackground(userId);
		chatDraft = ChatDraftDAO.getInstance().queryChatDraft(userId);

	}

	/** 
	 *  初始化加载消息列表
	 */
	
	public void initMessageList() {
		
        // The window is the larger of the unread count and one page. For example, with 3 unread it
        // is 10, and with 30 unread it is 30.
        int max = Math.max(getNot_read_count(), MAX_SESSION_MSG_COUNT);
		msgTotalCount = SessionAndMessageDAO.getInstance().getMessageNum(this);
		//获取总的条数，决定是否要分页
		int total = 0;
		// Example: with 25 stored and max 10, loading starts at position 15 and reads 10 rows.
		// With 6 stored it starts at 0 and reads all 6.
		if(msgTotalCount < max) {       // 消息总数小于要加载的数量
			beginMsgPosition = 0;       //起始加载位置为0
			total = msgTotalCount;      //要加载的消息总数 为消息总数
		} else {
			beginMsgPosition = msgTotalCount - max;//起始加载位置 为消息总数减去要加载的数量
			total = max;//要加载的消息总数 为max
		}
		
		List<MessageBase> old_msgList = SessionAndMessageDAO.getInstance().queryMessages(beginMsgPosition,total,this);
		for(MessageBase message:old_msgList){
			// false keeps addMessage from counting or persisting these rows again, since they are
			// already stored.
			addMessage(resetMessage(message), false);
		}
	}

	/**
	 * 从后台取图片缩略图
	 */
	public void takeThumbFromServer(SessionBase session,MessageImage message){
		// The target id comes from the session argument, so a group session gives the group id
		// here.
		ClientImage clientImage = ClientImage.createImage4Send(getUserIdOrGroupId(session), message);
		clientImage.setReceiveEvent(message);     // clientImage 添加事件
		// The message is registered under its own id array before getThumb starts the download.
		isDownloadingThumb.put(message.getMessageId(),message); //正在下载的图片添加进去
		clientImage.getThumb();
	}
	
	/**
	   * 重置已加载消息的状态
	 */
	public MessageBase resetMessage(MessageBase messageBase) {
		// Only messages with direction 2 and content type 2 (image) or 3 (voice) get a new
		// transfer object. Every other direction only has status 1 rewritten to 3 and saved.
		if (messageBase.getMessageDirection() == 2) {			
			if(messageBase.getMessageContentType() == 2){
				MessageImage message = (MessageImage) messageBase;
				// Images with status 9 are returned unchanged. All other image statuses are
				// rebuilt and reset to status 0.
				if(message.getMessageStatus()==9){}
				else{
				    long userIdOrGroupId;
				    // Group sessions take the group id from this object. Other session types use
				    // the message's recipient.
				    if(session_Type==Session_Type_Group){
				    	SessionGroup sessionGroup = (SessionGroup)SessionBase.this;
				        userIdOrGroupId = sessionGroup.getGroupId();
				     }else{
				     	 userIdOrGroupId = message.getMessageTo();
				     }
				     // A package size of 0 skips creating a transfer object, but the status is
				     // still reset and saved below.
				     if(message.getPackageSize()!=0){
				    	 ClientImage clientImage = ClientImage.createImage4Receive(userIdOrGroupId, (int)message.getImageSize(), message.getPackageSize(), message.getMessageId());
					     clientImage.setReceiveEvent(message);
					     message.setClientImage(clientImage);
					     // The package total is copied from the new ClientImage so the message can
					     // track how many packages it expects.
					     message.setTotalPackageCount(clientImage.getPackageTotalCount());
				     }
				     message.setMessageStatus(0);
				     SessionAndMessageDAO.getInstance().updateMessage(messageBase);
				}
			}else if(messageBase.getMessageContentType() == 3){
				MessageVoice message = (MessageVoice) messageBase;
				if(message.getMessageDirection()==2){
                    // Voice messages with status 9 are left alone. Others get a new ClientVoice,
                    // their saved AMR data reloaded from the voice path, and are registered with
                    // the session manager.
                    if(message.getMessageStatus()==9){}
                    else{
                    	long userIdOrGroupId;
    				    if(session_Type==Session_Type_Group){
    				    	SessionGroup sessionGroup = (SessionGroup)SessionBase.this;
    				        userIdOrGroupId = sessionGroup.getGroupId();
    				     }else{
    				     	 userIdOrGroupId = message.getMessageTo();
    				     }
    				     ClientVoice clientVoice = ClientVoice.createVoice4Receive(userIdOrGroupId, message.getMessageId(), message.getMode(),message.getFrameSize());
	            		 clientVoice.setReceiveEvent(message);
	            		 message.setClientVoice(clientVoice);
	            		 message.addVoiceClipsData(VoiceTools.getAmrFileDatas(message.getVoicePath()));
	            		 IMApp.getInstance().getSessionManager().addVoiceForRegSession(message);
                    }
				}
			}
		}else{
			// This branch covers every direction other than 2, for any content type.
			if(messageBase.getMessageStatus()==1){
				messageBase.setMessageStatus(3);
				SessionAndMessageDAO.getInstance().updateMessage(messageBase);
			}
		}
		return messageBase;
	}

	/**
	 * 获取已加载消息的起始位置 
	 */
	public int getBeginMsgPosition(){
		return beginMsgPosition;
	}
	
	/** 
	 *  增加消息
	 */
	public void addMessage(MessageBase message, boolean IsNew){
		
		// Only messages with a non-null id are checked against the whole loaded list. Messages
		// without an id are always appended.
		if(message.getMessageId()!=null){
			if(!isRepeatMessage(message.getMessageId()))
				messageList.add(message);
		}else
			messageList.add(message);
		// When IsNew is true, the total grows and the DAO update runs even if the duplicate check
		// kept the message out of messageList.
		if(IsNew){
			msgTotalCount ++;
			SessionAndMessageDAO.getInstance().updateSessionAndInsertMessage(this,message);
		}
	}
	
	/** 
	 *  增加消息
	 */
	public void addMessageWithOutUserCard(MessageBase message){
		SessionAndMessageDAO.getInstance().updateSessionAndInsertMessage(this,message);
	}
	
	/**
	 * 删除消息
	 * */
	public void deleteMessage(MessageBase message){
		// remove uses the message's equals. msgTotalCount is decremented whether or not the
		// message was in the loaded list.
		messageList.remove(message);
		msgTotalCount--;
		SessionAndMessageDAO.getInstance().updateSessionAndDeleteMessage(this,message);
		// Files are removed only after the DAO call, and deleteMessageResource reads paths from
		// the message object itself.
		deleteMessageResource(message);
	}
	

	/**
	 * 查找消息
	 * */
	public MessageBase findMessageByMessageId(byte[] messageId){
		 // Ids are compared by content with Arrays.equals. A null messageId therefore matches the
		 // first loaded message whose id is also null.
		 for(int i=0;i<messageList.size();i++){
			 if(Arrays.equals(messageList.get(i).getMessageId(), messageId))
			 return messageList.get(i);
		 }
		 return null;
	}
	
	
	
	/**
	 * Same scan as findMessageByMessageId, but the first id match with a different content type is
	 * skipped and the search goes on.
	 */
	public MessageBase findMessageByIdAndType(byte[] messageId,int type){
		 for(int i=0;i<messageList.size();i++){
			 if(Arrays.equals(messageList.get(i).getMessageId(), messageId)){
				 if(messageList.get(i).getMessageContentType() ==type)
			     return messageList.get(i);
			 }
		 }
		 return null;
	}
	

	/**
	 * 删除消息资源
	 * */
	private void deleteMessageResource(MessageBase message){
		int msgType=message.getMessageContentType();
		String path = null;
		// Types 2, 3 and 8 delete their thumbnail or voice file. Type 7 deletes only a non-empty
		// path ending in ".ic". Type 1 and any other type delete nothing.
		switch (msgType) {
		case 1:

			break;
			
		case 2:
			MessageImage msgImg = (MessageImage) message;
			path = msgImg.getThumbPath();
			FileUtils.deleteFile(path);
			break;
		case 3:
			MessageVoice msgVoice = (MessageVoice) message;
			path = msgVoice.getVoicePath();
			FileUtils.deleteFile(path);
			break;
		case 7:
			 MessageICBCLinkMessage linkMessage = (MessageICBCLinkMessage) message;
			 path = linkMessage.getImageThumbData();
			 if(!TextUtils.isEmpty(path) && path.endsWith(".ic")){
			     FileUtils.deleteFile(path);
			 }
			break;
		case 8:
			MessageLocation ICBCLoc=(MessageLocation) message;
			path=ICBCLoc.getThumbPath();
			FileUtils.deleteFile(path);
			break;
		}
	}
	
	/**
	 * 删除会话中所有消息的资源文件
	 * */
	
	public void clearAllMessageResource(){
		 // Reads every stored row, from position 0 to msgTotalCount, not just the loaded window,
		 // so the count must be current before this runs.
		 List<MessageBase> old_msgList = SessionAndMessageDAO.getInstance().queryMessages(0,msgTotalCount,this);
		 for(MessageBase messageBase: old_msgList){
			 deleteMessageResource(messageBase);
		 }
	}
	
	public void clearMessage(){
		// Files must be found first: their paths come from rows that updateSessionAndClearMessage
		// removes.
		clearAllMessageResource();
		SessionAndMessageDAO.getInstance().updateSessionAndClearMessage(this);
		// When the count is already 0, the in-memory list and the unread count are left as they
		// are.
		if(msgTotalCount >0){
			messageList.clear();
			msgTotalCount = 0;
			not_read_count=0;
		}
	}
	
	/**
	 * 重发消息
	 * */
	public void resendMessage(MessageBase message){
		// The status and timestamp are set before anything else so the listener and the DB update
		// both see the resend state.
		message.setMessageStatus(1);
		message.setMessageTime(System.currentTimeMillis());
		// Only single and group sessions notify a listener. Public-account sessions skip this
		// step.
		switch (session_Type) {
		case Session_Type_Single:
			SessionSingle sessionSingle = (SessionSingle)SessionBase.this;
			if(sessionSingle.getSessionSingleListener()!=null){
				sessionSingle.getSessionSingleListener().messageStatusChanged(message);
			}
			break;
		case Session_Type_Group:
			SessionGroup sessionGroup = (SessionGroup)SessionBase.this;
			if(sessionGroup.getSessionGroupListener()!=null){
				sessionGroup.getSessionGroupListener().messageStatusChanged(message);
			}
			break;

		}
		SessionAndMessageDAO.getInstance().updateMessage(message);
		// Each content type lazily creates its transfer object if the message has none, then
		// restarts sending. Types 7 and 8 go to the overridable hooks below.
		switch (message.getMessageContentType()) {
		case 1:
			MessageText messageText = (MessageText) message;
			ClientMessage clientMessageText = messageText.getClientMessage();
			if(clientMessageText == null){
				clientMessageText = ClientMessage.createClientMessage(messageText.getMessageTo(), messageText.getMessageContent(),messageText);
				messageText.setClientMessage(clientMessageText);
				clientMessageText.setMessageId(messageText.getMessageId());
			}
			messageText.getClientMessage().send();
			break;
			
		case 2:
			MessageImage messageImage = (MessageImage) message;
			ClientImage clientImage = messageImage.getClientImage();
			if(clientImage == null){
				clientImage = ClientImage.createImage4Send(messageImage.getMessageTo(),messageImage);
				messageImage.setClientImage(clientImage);
				clientImage.setMessageId(messageImage.getMessageId());
			}
			byte[] imageData;
			long imagelength = messageImage.getImageSize();
			// When the image bytes are no longer held, they are re-encoded from the stored image
			// path. The new byte length then replaces the stored image size before sending.
			if(!messageImage.haveImageData()) {
				imageData = BitmapUtils.getResizedImageData(IMApp.getInstance().getApplication(), Uri.parse(messageImage.getImagePath()), 75, 800, 800, false);
				imagelength = imageData.length;
				messageImage.setImageData(imageData);
				messageImage.setImageSize(imagelength);
			}
			new File(messageImage.getImagePath());
			// The byte length is narrowed to int here.
			clientImage.sendIndex((int)imagelength);
			break;
			
		case 3:
			MessageVoice messageVoice = (MessageVoice) message;
			// The auto-send flag is set, and the AMR data is reloaded from the file before
			// sendStart, so the clips are in place when sending begins.
			messageVoice.SetmIsSendAuto(true);
			ClientVoice clientVoice = messageVoice.getClientVoice();
			if(clientVoice == null){
				clientVoice = ClientVoice.createVoice4Send(messageVoice.getMessageTo(),messageVoice.getMode(), messageVoice.getFrameSize());
				clientVoice.setSendEvent(messageVoice);
				messageVoice.setClientVoice(clientVoice);
				clientVoice.setMessageId(messageVoice.getMessageId());
			}
			ArrayList<byte[]> data = VoiceTools.getAmrDatas(messageVoice.getVoicePath());
			messageVoice.addVoiceClipsData(data);
			clientVoice.sendStart();
			break;
			
		case 7:
			MessageICBCLinkMessage messageLink=(MessageICBCLinkMessage) message;
			resendLinkMsg(messageLink);
			break;
		case 8:
			MessageLocation msgloc=(MessageLocation) message;
			resendLocationMsg(msgloc);
			break;
		}
		
	}
	/**
	 * 重发链接消息
	 * */
	protected void resendLinkMsg(MessageICBCLinkMessage message){}
	/**
	 * 重发地址
	 */
	protected void resendLocationMsg(MessageLocation messages){}
	
	/**
	 * 获取最后一条消息
	 * */
	public MessageBase getLastMessage(){
		// Returns the newest loaded message, or null when nothing is loaded. It does not query the
		// DAO.
		int tempCount = messageList.size();
		MessageBase messageBase = null;
		if(tempCount > 0){
			messageBase = messageList.get(tempCount-1);
		}
		return messageBase;
	}
	
	/**
	 * 输入查找字符串查询消息
	 * */
	public List<MessageBase> searcheMessages(String txt){
		List<MessageBase> searchList = new ArrayList<MessageBase>();
		// A null or empty query returns an empty list without calling the DAO.
		if(txt != null && !txt.equals("")){
			searchList =  SessionAndMessageDAO.getInstance().searcheMessages(txt,this);
		}
		return searchList;
	}
	
	
	
	/**
	 * notReadMsgCountIncrease(),notReadMsgCountZero()对未读数处理
	 * */
	public void notReadMsgCountIncrease(MessageBase msg){
		// The count is saved before any notification so listeners read the new value.
		not_read_count++;
		SessionAndMessageDAO.getInstance().updateSession(this);
		IMApp.getInstance().getContactManager().getSelfCard();
		String manufacturerName = Build.BRAND;
		// For the brand matched through Build.BRAND, offline messages only trigger a data-listener
		// event. All other cases update the notification.
		if("Xiaomi".equals(manufacturerName) && msg.getIsOffLineMsg() ){
			// 小米手机的离线消息只通知数据监听，不更新通知栏
			DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
		}else{
			NotificationManager.getInstance().updataNotification(msg);
		}
	}
	/**
	 * Adds msgnum as given and saves it, with no notification. A negative msgnum lowers the count.
	 */
	public void notReadMsgCountIncrease(int msgnum){
		not_read_count+=msgnum;
		SessionAndMessageDAO.getInstance().updateSession(this);
	}
	public void notReadMsgCountZero() {
		not_read_count = 0;
		SessionAndMessageDAO.getInstance().updateSession(this);
	}
	/**
	 * 获取会话内消息数量
	 * */
	public int getMessageListCount(){
		return messageList.size();
	}

	/**
	 * 根据位置返回消息
	 * */
	public MessageBase getMessageByPostion(int postion){
		MessageBase messageBase= null;
		// -0 is just 0. Any index outside the loaded list returns null instead of throwing.
		if(postion>=-0&&postion<messageList.size())
			messageBase = messageList.get(postion);
		return messageBase;
	}
	
	/**
	 * 加载消息
	 * */
	public List<MessageBase> loadMessage(){
		// Returns a new list, so callers can hold it while messageList keeps changing. The message
		// objects inside are shared.
		List<MessageBase> returnMessageList = new ArrayList<MessageBase>();
		for(int i=0;i<messageList.size();i++){
			returnMessageList.add(messageList.get(i));
		}
		return returnMessageList;
	}
	
	/**
	 * 查找与指定消息ID相同的已加载消息
	 * */
	public List<MessageBase> reLoadMessage(MessageBase message){
		List<MessageBase> returnMessageList=null;
		// Returns null for null input. Otherwise it returns every loaded message whose id equals
		// the given one by content, which may be an empty list.
		if(message==null)return null;
		else{
			returnMessageList = new ArrayList<MessageBase>();
			for(int i=0;i<messageList.size();i++){
				MessageBase message1=messageList.get(i);
				if(Arrays.equals(message1.getMessageId(), message.getMessageId()))
				   returnMessageList.add(messageList.get(i));
			}
		}
		return returnMessageList;
	}
	
	/**
	 * 加载更多消息
	 * */
	public List<MessageBase> upLoadMoreMessage(){
		int total = 0;
		// Example: with begin at 15, this reads 10 rows and moves begin to 5. The next call reads
		// 5 and moves it to 0. After that, each call reads 0 rows.
		if(beginMsgPosition < MAX_SESSION_MSG_COUNT) {
			total = beginMsgPosition;
			beginMsgPosition = 0;
		} else {
			total = MAX_SESSION_MSG_COUNT;
			beginMsgPosition = beginMsgPosition - MAX_SESSION_MSG_COUNT;
		}
		//进行读取
		List<MessageBase> old_msgList = SessionAndMessageDAO.getInstance().queryMessages(beginMsgPosition,total,this);
		int len = old_msgList.size() - 1;
		// Going from the last row back and inserting each at index 0 keeps messageList in stored
		// order, oldest first. These rows skip the duplicate check in addMessage.
		for(int i = len; i >= 0; i--) {
			messageList.add(0,resetMessage(old_msgList.get(i)));
		}
        return loadMessage();
	}
	
	/**
	 * 加载消息直到包含指定位置
	 * 
	 * */
	public List<MessageBase> loadPositionMessage(int position) {
		if(position < beginMsgPosition) {
			// Rounds up to whole pages. Example: begin 35 and position 12 give (23 + 9) / 10 = 3
			// pages, so 30 rows are read and begin moves to 5.
			int n_n = (beginMsgPosition - position + MAX_SESSION_MSG_COUNT-1)/MAX_SESSION_MSG_COUNT;
			int total = n_n * MAX_SESSION_MSG_COUNT;
			//判断是否超出范围
			if(total > beginMsgPosition) {
				total = beginMsgPosition;
				beginMsgPosition = 0;
			} else {
				beginMsgPosition = beginMsgPosition - total;
			}
			
			List<MessageBase> old_msgList = SessionAndMessageDAO.getInstance().queryMessages(beginMsgPosition,total,this);
		    int len = old_msgList.size() - 1;
			for(int i = len; i >= 0; i--) {
				messageList.add(0,resetMessage(old_msgList.get(i)));
			}
		}
		 // When position is already at or after beginMsgPosition, nothing is queried and the
		 // current window is returned.
		 return loadMessage();
	}
	/**
	 * 检查敏感内容，命中时生成提示消息
	 * */
    protected MessageBase isSensitiveText(SessionBase mSession, String msnContect, long msgTime){
    	MessageText messageText = null;
    	// The lookup uses getUserId of the given session, even for group sessions.
    	String remindInfo=IMApp.getInstance().getSensitiveContentManager().searchAttentionContent(mSession.getUserId(),msnContect);
        if(remindInfo!=null){
           // On a match, this builds an unsaved prompt message of content type 21 carrying the
           // returned text. It is not added to messageList. Without a match, it returns null.
           messageText = new MessageText(mSession);
           messageText.setMessageTime(msgTime);
           messageText.setMessageContentType(21);
           messageText.setMessageContent(remindInfo);
        }
        
        return messageText;
    }
	
	
	 /**
	  * 添加提示信息
	  * */
	 public void addRemindMsg(String infoTxt, SessionBase mSession, long mgeFrom,long msgTime){
		   MessageText msg = new MessageText(mSession);
		   // A non-positive msgTime is replaced by the current time.
		   if(msgTime > 0)	msg.setMessageTime(msgTime);
		   else	msg.setMessageTime(System.currentTimeMillis());
		   // The prompt is sent from the signed-in user to mgeFrom, with direction 0 and content
		   // type 20.
		   msg.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		   msg.setMessageTo(mgeFrom);
		   msg.setMessageContent(infoTxt);
		   msg.setMessageDirection(0);
		   msg.setMessageContentType(20); 
		   // Passing true appends, counts and saves the prompt. The session is then moved to the
		   // first position and listeners are notified, in that order.
		   addMessage(msg, true);        // 是否更新会话列表，true
		   IMApp.getInstance().getSessionManager().setSessionFirstPosition(mSession);
		   DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
	 }
	 
	 /**
	  * 发送普通文本消息
	  * */
	 protected MessageText sendTextMessage(String text){
		 // Always returns null in this class.
		 return null;
		 
 	}
	 
	 /** 
	  * 发送本地图片消息
	  * */
	 public MessageImage sendImageMessage(String ImagePath,String ThumbPath, byte[] ImageData, String Content){
		 // Always returns null in this class.
		 return null;
	 }
	 
	 /** 
	  * 发送VoiceClient
	  * */
	 protected MessageVoice sendVoiceMessage(long Mode, long FrameSize, String VoicePath){
		 // Always returns null in this class.
		 return null;
	 }
	
	 
	 /** 
	  * 发送ICBCLocationMessage
	  * */
	 public MessageBase sendICBCLocationMessage(String address,byte[] lattitude,String localpath){
		 // Always returns null in this class.
		 return null;
	 }
	 
	 /**
	  * 发送ICBCMessage
	  * */
	 public MessageImage sendIcbcMessage(String ImagePath,String ThumbPath, byte[] ImageData, String Content){
		 // Always returns null in this class.
		 return null;
	 }
	/***********************************************************************************************************************************************/

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public byte[] getLast_message_id() {
		return last_message_id;
	}


	public void setLast_message_id(byte[] last_message_id) {
		this.last_message_id = last_message_id;
	}


	public String getLast_message_content() {
		return last_message_content;
	}


	public void setLast_message_content(String last_message_content) {
		this.last_message_content = last_message_content;
	}


	public long getLast_message_state() {
		return last_message_state;
	}

	public void setLast_message_state(long last_message_state) {
		this.last_message_state = last_message_state;
	}


	public long getLast_message_type() {
		return last_message_type;
	}


	public void setLast_message_type(long last_message_type) {
		this.last_message_type = last_message_type;
	}

	public String getLast_message_bussiness() {
		return last_message_bussiness;
	}


	public void setLast_message_bussiness(String last_message_bussiness) {
		this.last_message_bussiness = last_message_bussiness;
	}


	public long getLast_message_time() {
		return last_message_time;
	}


	public void setLast_message_time(long last_message_time) {
		this.last_message_time = last_message_time;
	}
	
	public long getLast_groupMessage_index() {
		return last_groupMessage_index;
	}


	public void setLast_groupMessage_index(long last_groupMessage_index) {
		this.last_groupMessage_index = last_groupMessage_index;
	}


	public int getNot_read_count() {
		return not_read_count;
	}


	public void setNot_read_count(int not_read_count) {
		this.not_read_count = not_read_count;
	}

	public long getIs_top() {
		return is_top;
	}


	public void setIs_top(long is_top) {
		this.is_top = is_top;
	}


	public long getSort_time() {
		return sort_time;
	}


	public void setSort_time(long sort_time) {
		this.sort_time = sort_time;
	}

	
	public void setSessionType(int session_Type){
		this.session_Type = session_Type;
	}
	
	public int getSessionType(){
		return session_Type;
	}

	
	public void setMessageTotalCount(int msgTotalCount){
		this.msgTotalCount = msgTotalCount;
	}
	
	public int getMessageTotalCount(){
		return msgTotalCount;
	}
	
	public int getIs_display() {
		return is_display;
	}

	public void setIs_display(int is_display) {
		this.is_display = is_display;
	}
	
	public int getHave_remind_me(){
		return have_remind_me;
	}
	
	public void setHave_remind_me(int have_remind_me){
		this.have_remind_me = have_remind_me;
	}
    
	
	public ChatBackground getChatBackground() {
		return chatBackground;
	}

	public void setChatBackground(ChatBackground chatBackground) {
		this.chatBackground = chatBackground;
	}

	public ChatDraft getChatDraft() {
		return chatDraft;
	}

	public void setChatDraft(ChatDraft chatDraft) {
		this.chatDraft = chatDraft;
	}
	
	
	/**
	 * link 消息转byte[]
	 * 
	 */
	public byte[] messageToByteArray(MessageBase msg) {
		// The cast throws ClassCastException unless msg is a MessageICBCLinkMessage.
		MessageICBCLinkMessage messageLink =(MessageICBCLinkMessage)msg;
		String message = null;
		String origstr = messageLink.getBusinessData();
		String temp = messageLink.getImageThumbData();
		if(!TextUtils.isEmpty(temp) && !temp.startsWith("localfile://")){
			byte[] data = FileUtils.getByteArrayByFile(new File(temp));
			temp = LocalStringUtils.byteArray2HEXString(data);
		}
		// The JSON is built by hand. Only title and description are escaped; every other field is
		// inserted as it is. Null fields become the text null inside quotes.
		message = "{"+
				  "\"msgtype\":" + "\""+ "link" + "\"" +","+
                  "\"link\":" + "{"+
                    "\"title\":" + "\""+StringUtil.escapeJson(messageLink.getTitle())+"\"" +","+
                    "\"url\":" +                 "\""+ messageLink.getUrl() +           "\"" + ","+
                    "\"description\":" + "\""+   StringUtil.escapeJson(messageLink.getDescription())  +        "\"" + ","+
                    "\"imageurl\":" + "\""+      messageLink.getImageUrl()     +        "\"" + ","+
                    "\"imagethumbdata\":" + "\""+ temp+                       "\"" + ","+
                    "\"linktype\":" + "\""+      messageLink.getType()      +            "\"" + ","+
                    "\"sourceuser\":" + "\""+       messageLink.getSourceUser()+      "\"" + ","+
                    "\"imagetextattachid\":" + "\""+messageLink.getImageTextAttachId()+"\"" + ","+
                    "\"imagetextattachno\":" + "\""+messageLink.getImageTextAttachNo()+"\"" + ","+
                    "\"businesstype\":"      + "\""+messageLink.getBusinessType()+      "\"" + ","+
                    "\"businessdata\":"        +       ((origstr == null||origstr.length() == 0)?"\"\"":origstr)+                   
                    "}"+
                    "}";
		byte[] byteBuffer = null;
		try {
			// The encoding is named by string, so the checked exception must be caught. If it is
			// thrown, the method returns null.
			byteBuffer = message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteBuffer;
	}
	
	/**
	 * click 消息转byte[]
	 * 
	 */
	public byte[] clickMessageToByteArray(MessageBase msg) {
		MessageClick messageClick =(MessageClick)msg;
		
		ArrayList<Eventdata> list = messageClick.getEventdataList();
		String message = null;
		 // Builds an event of type "aiservice". The event code is inserted unescaped.
		 message = "{"+
       		       "\"msgtype\":" + "\"event\""+"," +
       		       "\"event\":" + "{"+
       		       "\"type\":\"" +"aiservice" +"\","+
       		       "\"eventcode\":\"" +messageClick.getEventcode() +"\""
       		       ;
		 
        // Each entry is written with a trailing comma. The substring after the loop removes the
        // last one, so one entry gives "eventdata":{"msgid":"a","questionid":"b"}.
        if(messageClick.getEventdataListSize()>0){
        	message = message + "," + "\"eventdata\":";
	        for(int i=0; i<messageClick.getEventdataListSize(); i++){
	        	
	        	Eventdata Eventdata1 = list.get(i);
	        	String msgid = Eventdata1.getMsgid();
	    		// Null ids are written as empty strings, so the output never contains the text
	    		// null for them.
	    		if(msgid == null) msgid = "";
	    		String questionid = Eventdata1.getQuestionid();
	    		if(questionid == null) questionid = "";
	    	
	        	message +="{"+
	                     "\"msgid\":" + "\""+          msgid+ "\"," +
	                     "\"questionid\":" + "\""+    questionid+"\"" +
	                     "},";
	            		
	        }
	        // This only runs when at least one entry was added. That guarantees the last character
	        // is the trailing comma and not the quote of eventcode.
	        message = message.substring(0,message.length()-1);
        }
        message = message  +"}"+"}";
        
		byte[] byteBuffer = null;
		try {
			byteBuffer = message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteBuffer;
	}
	
	/**
	 * 二维码扫描 消息转byte[]
	 * 
	 */
	public byte[] clic35MenuMessageToByteArray(MessageBase msg) {
		MessageClick messageClick =(MessageClick)msg;
		
		ArrayList<Eventdata> list = messageClick.getEventdataList();
		String message = null;
		 // Same layout as clickMessageToByteArray, except the event type is "click".
		 message = "{"+
       		       "\"msgtype\":" + "\"event\""+"," +
       		       "\"event\":" + "{"+
       		       "\"type\":\"" +"click" +"\","+
       		       "\"eventcode\":\"" +messageClick.getEventcode() +"\""
       		       ;
        if(messageClick.getEventdataListSize()>0){
        	message = message + "," + "\"eventdata\":";
	        for(int i=0; i<messageClick.getEventdataListSize(); i++){
	        	
	        	Eventdata Eventdata1 = list.get(i);
	        	String msgid = Eventdata1.getMsgid();
	    		if(msgid == null) msgid = "";
	    		String questionid = Eventdata1.getQuestionid();
	    		if(questionid == null) questionid = "";
	    	
	        	message +="{"+
	                     "\"msgid\":" + "\""+          msgid+ "\"," +
	                     "\"questionid\":" + "\""+    questionid+"\"" +
	                     "},";
	            		
	        }
	        message = message.substring(0,message.length()-1);
        }
        message = message  +"}"+"}";
        
		byte[] byteBuffer = null;
		try {
			byteBuffer = message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteBuffer;
	}
	
	/**
	 * 公众账号文本类 消息转byte[]
	 * 
	 */
	public byte[] publicTextMessageToByteArray(MessageBase msg) {
		MessagePublicText messagePublicText =(MessagePublicText)msg;
		
		String message = null;
		// Null fields become empty strings. Only text is JSON-escaped; the client and OS fields
		// are inserted as they are.
		String text = messagePublicText.getText();
		if(text == null) text = "";
		String clienttype = messagePublicText.getClientType();
		if(clienttype == null) clienttype = "";
		String clientversion = messagePublicText.getClientVersion();
		if(clientversion == null) clientversion = "";
		String ostype = messagePublicText.getOsType();
		if(ostype == null) ostype = "";
		message = "{"+
       		       "\"msgtype\":" + "\"publictext\""+"," +
       		       "\"publictext\":" + "{"+
       		       "\"text\":\"" +StringUtil.escapeJson(text) +"\","+
       		       "\"clienttype\":\"" +clienttype +"\","+
       		       "\"clientversion\":\"" +clientversion +"\","+
       		       "\"ostype\":\"" +ostype +"\""
       		       ;
        message = message  +"}"+"}";
        
		byte[] byteBuffer = null;
		try {
			byteBuffer = message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteBuffer;
	}
	/**
	 * notSupport 消息转byte[]
	 * 
	 */
	public byte[] notSupportMessageToByteArray(MessageBase msg) {
		MessageNotSupport messageNotSupport =(MessageNotSupport)msg;
		
		String message = null;
		// The id is not null-checked or escaped. A null id becomes the text null inside quotes.
		String msgid = messageNotSupport.getMsgid();
		message = "{"+
       		       "\"msgtype\":" + "\"notsupport\""+"," +
       		       "\"notsupport\":" + "{"+
       		       "\"msgid\":\"" + msgid +"\""
       		       ;
        message = message  +"}"+"}";
        
		byte[] byteBuffer = null;
		try {
			byteBuffer = message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteBuffer;
	}
	protected boolean isRepeat(byte[] messageId) {  //判断最新的10个
		// Checks only the newest count messages. Example: with 25 loaded it checks indices 24 down
		// to 15; with 4 loaded it checks 3 down to 0.
		int size = getMessageListCount();
		int count = size>=SessionCheckMessageCount?SessionCheckMessageCount:size;
		for(int i=size-1;i>=size-count;i--){
			MessageBase tempMessageBase = getMessageByPostion(i);
			// Only a content match with an image message (content type 2) counts as a repeat.
			// Other types with the same id do not.
			if(tempMessageBase != null && Arrays.equals(tempMessageBase.getMessageId(),messageId) && tempMessageBase.getMessageContentType() == 2){  //相同的图片SequenceId不能复制
				return true;
			}
		}
		return false ;
	}
	/**
	 * messageId must be non-null. addMessage only calls this when it is.
	 */
	protected boolean isRepeatMessage(byte[] messageId) {
		for(int i=0;i<messageList.size();i++){
			byte[] messageIdTemp = messageList.get(i).getMessageId();
			// The content comparison comes first. The identity check after it only runs when the
			// contents differ.
			if(Arrays.equals(messageId,messageIdTemp)||messageId.equals(messageIdTemp)){  //相同的图片id不能复制
				return true;
			}
		}
		return false ;
	}
}
