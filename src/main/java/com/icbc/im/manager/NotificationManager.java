/*
 * Debounces new-message alerts and builds their status bar text. Each updataNotification(message)
 * call stores the message in a static field and reschedules notifyMessageCountChangedRunnable one
 * second out, so a burst of messages yields one run using the latest message. That run reads the
 * self card's switch and the total unread count, clears the notification at zero, otherwise
 * decides through isNotify and the on-screen conversation whether to call NotificationUtil, then
 * reports the count to DataMonitor. getContentByMessage builds the text, with getNoJsString
 * replacing one anchor tag.
 */
package com.icbc.im.manager;

import android.content.Intent;
import android.os.Handler;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.NotificationUtil;

/**
 * @Description: 消息通知栏管理类
 */
public class NotificationManager 
{
    public final static String SIGN = ":";
    public final static String GROUP = "群聊";
    public final static String START = "[";
    public final static String END = "]";
	/**
	 * new Handler() binds to the Looper of the thread that constructs this manager, so
	 * construction needs a thread with a Looper, and every delayed runnable then runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
    /**
     * Incremented on each run that finds unread messages; its parity decides whether the content
     * gets a trailing space.
     */
    public int count = 0;
    /**
     * Static, so all instances share the latest message; the runnable reads it when it fires, not
     * when it was scheduled.
     */
    private static MessageBase currentMessage = null;
    private static NotificationManager instance;
    public static NotificationManager getInstance() {
		// Caches whatever IMApp.getNotificationManager() returns; while that is null, each call
		// asks again.
		if (instance == null) {
			instance = IMApp.getNotificationManager();
		}
		return instance;
	}
    public NotificationManager()
	{
		super();
	}
    
	public void updataNotification(MessageBase message)
    {
    	currentMessage = message;
    	// Removing the pending run first restarts the one-second delay. Example: messages at 0 ms
    	// and 600 ms give a single run at 1600 ms using the second message.
    	handler.removeCallbacks(notifyMessageCountChangedRunnable);
		handler.postDelayed(notifyMessageCountChangedRunnable, 1000);
    }
    
    public void updataNotification()
    {
    }
    
    public void notificationBox()
    {
    }
    public void sendSystemMsgChangedAction(){
    	// Broadcasts the system-message-changed action without extras through the application
    	// context.
    	Intent intent =new Intent("com.icbc.im.action.SYSTEM_MSG_CHANGED");  
    	IMApp.getInstance().sendBroadcast(intent);  
    }
    public void notifySoundAndVibrate(MessageBase message){
    }
    
    
    private Runnable notifyVoiceRunnable = new Runnable()
    {
        @Override
        public void run()
        {
        }
    };
    
    private void palySoundAndVibrate(MessageBase message){
    	handler.removeCallbacks(notifyVoiceRunnable);
		handler.postDelayed(notifyVoiceRunnable, 500);
    }
    
    private boolean isNotify(MessageBase message)
    {
    	// Returns false to suppress an alert: for a group session (type 2, cast to SessionGroup)
    	// when its GroupInfo has isNotice 1, otherwise when the sender's contact switch 4 reads 1.
    	// A missing group info or contact leaves alerts on, and any exception, including one from
    	// a null message, returns true.
    	try{
	    	SessionBase session = message.getOwnerSession();
	    	if (session.getSessionType() == 2)
	    	{
	    		SessionGroup sessionGroup = (SessionGroup)session;
	    		GroupInfo groupInfo = sessionGroup.getGroupInfo();
	    		if (null != groupInfo && groupInfo.getIsNotice() == 1)
				{
					return false;
				}
				return true;
	    	}
	    	else
	    	{
	    		long userId = message.getMessageFrom();
	    		// Ids that ContactManager.isRobotId accepts are resolved as public accounts, all
	    		// others as friends.
	    		ContactFriend contactFriend = ContactManager.isRobotId(userId) ? IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(userId) : IMApp.getInstance().getContactManager().getContactFriendByUserId(userId);
	        	int notify = 0;
	        	if (contactFriend != null)
	        	{
	        		notify = contactFriend.getContectFriendSwitch(4L);
	        	}
				
				if (notify == 1)
				{
					return false;
				}
				return true;
	    	}
    	
    	}catch(Exception ex){
    		ex.printStackTrace();
    		return true;
    	}
    }
    
    private Runnable notifyMessageCountChangedRunnable = new Runnable()
    { 
    	 private long messageFrom;
    	 private int messageType;
    	 private int sessionType;
         private long userId;
         private int mNoticeSwitch;
         @Override
         public void run()
         {
         	UserCard cacheCard = IMApp.getInstance().getContactManager().getSelfCard();
         	if(cacheCard != null){
         		// Flag 256 of the self card gates every alert below; with no cached card it
         		// defaults to 1, which lets alerts through.
         		mNoticeSwitch = cacheCard.getNewsNoticeSwitchFromSQLite(256L);
         	} else {
         		mNoticeSwitch = 1;
         	}
         	
         	int unreadCount = IMApp.getInstance().getSessionManager().getTotalNotReadMessageCount();
         	// A zero unread total clears the status bar notification and skips the DataMonitor
         	// update.
         	if (unreadCount == 0) {
				NotificationUtil.clearNotification();
			} else {
				// First run: count 1 is odd, so a space is appended; second run: count 2 sends the
				// text as is.
				count++;
				String content = null;
				if(currentMessage != null){
					// 交替追加空格，使每次的通知内容不同
					content = count%2 ==0 ? getContentByMessage(currentMessage):getContentByMessage(currentMessage) + " ";
				}
				
				// Without a message or an owner session, the fixed fallback type and id are used
				// instead.
				if(currentMessage != null){
					SessionBase mSessionBase = currentMessage.getOwnerSession();
					if(mSessionBase != null){
						sessionType = mSessionBase.getSessionType();
						userId = mSessionBase.getUserIdOrGroupId(mSessionBase);
					} else {
						sessionType = 520;
						userId = 525L;
					}
				} else {
					sessionType = 520;
					userId = 525L;
				}
				// Reads the id stored under currentActivityUserId in shared preferences; the empty
				// default never equals a numeric id.
				String aboutUserId = IMApp.getInstance().getApplicationContext().getSharedPreferences("AboutUserId", 0).getString("currentActivityUserId", "");
				
				// Alerts only when this conversation is not the one on screen, or when the app is
				// in the background. Example: with 1001 stored and the app in front, a message in
				// the session for 1001 shows nothing.
				if(!aboutUserId.equals(userId+"") || ICBCUtil.isApplicationBroughtToBackground(IMApp.getInstance().getApplicationContext())){
					if(isNotify(currentMessage) && mNoticeSwitch == 1){
						NotificationUtil.updateNotification(unreadCount,content,sessionType,userId,currentMessage);
					}
					// A suppressed group session still alerts when its remind-me flag is 1. A null
					// currentMessage never reaches this branch, because isNotify then returns
					// true.
					if(!isNotify(currentMessage) && mNoticeSwitch == 1){
						SessionBase mSessionBase = currentMessage.getOwnerSession();
						if (mSessionBase.getSessionType() == 2)
				    	{
							SessionGroup mSessionGroup = (SessionGroup)mSessionBase;
							if(mSessionGroup.getHave_remind_me() == 1){
								NotificationUtil.updateNotification(unreadCount,content,sessionType,userId,currentMessage);
							}
				    	}
					}
				}
				// Publishes the unread total to data listeners after every nonzero run, whether or
				// not an alert was shown.
				DataMonitor.getInstance().notifyDataListener(50, 1048577, unreadCount);
			}
         }
    };
    
    public void clearAllNotification(){
    	NotificationUtil.clearNotification();
    }
    
    
    /**
     * @Description 过滤掉javascript脚本
     * @param allStr
     * @return
     */
    private String getNoJsString(String allStr){
    	// Replaces the first anchor element with its link text, but only when the characters
    	// between the last slash before the closing > of the opening tag and the character just
    	// before that > parse as an integer; otherwise, or on any exception such as a missing
    	// </a>, the input comes back unchanged.
    	try{
	    	String aStr = "<a href=";
	    	int aIndex = allStr.indexOf(aStr);
	    	if(aIndex != -1){
	    		int aIndexEnd = allStr.indexOf("</a>");
				int tempIndex = aIndexEnd;
				while(allStr.charAt(tempIndex) != '>'){
					tempIndex--;
				}
				String allresult = allStr.substring(tempIndex+1, aIndexEnd);
				int t = tempIndex-1;
				while(allStr.charAt(t) != '/'){
					t--;
				}
				String no = allStr.substring(t+1,tempIndex-1);
				Integer.parseInt(no);
				// Example: hi <a href="x/12">go</a> end yields link text go and number 12, so the
				// result is hi go end; with x/ab the parse fails and the input is kept.
				String total = allStr.substring(0,aIndex) + allresult + allStr.substring(aIndexEnd + 4,allStr.length());
				return total;
	    	}
    	}catch(Exception ex){
    		
    	}
    	return allStr;
    }
    
    
    private String getContentByMessage(MessageBase message){
    	int sessionType = message.getOwnerSession().getSessionType();
    	UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
    	// Flag 1 of the self card chooses between detailed text and the generic sentence at the
    	// end; with no cached card it defaults to detailed.
    	int mNoticeDetailSwitch = selfCard != null ? selfCard.getNewsNoticeSwitchFromSQLite(1L) : 1;
    	if(mNoticeDetailSwitch == 1){
    		if(sessionType == 2){
    			int messageContentType = message.getMessageContentType();
    			StringBuilder sb = new StringBuilder();
    			SessionBase session2 = message.getOwnerSession();
    			SessionGroup sessionGroup = (SessionGroup) session2;
    			GroupInfo groupInfo = sessionGroup.getGroupInfo();
    			String gname = "";
    			if(groupInfo != null){
    				gname = groupInfo.getGroup_name();
    			}
    			// Group text starts with 群聊, plus the group name in brackets when one is known,
    			// e.g. 群聊[Team]; the content-type string follows.
    			if("".equals(gname)) {
    				sb.append(NotificationManager.GROUP);
    			} else {
    				sb.append(NotificationManager.GROUP).append(NotificationManager.START).append(gname).append(NotificationManager.END);
    			}
    			
    			// Types 1 and 5 to 8 all use chat_group_text, 2 and 3 use the image and voice
    			// strings, and any other type adds nothing after the prefix.
    			switch (messageContentType) {
		    		case 1 :
						sb.append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_group_text")));
						break;
					case 2 :
						sb.append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_group_image")));
						break;
					case 3 :
						sb.append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_group_voice")));
						break;
					case 5 :
						sb.append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_group_text")));break;
					case 6 :
						sb.append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_group_text")));break;
					case 7 :
						sb.append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_group_text")));break;
					case 8 :
						sb.append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_group_text")));break;
					default:
						break;
    			}
    			return sb.toString();
    	    } else{
    	    	int messageContentType = message.getMessageContentType();
    	    	message.getMessageFrom();
    	    	StringBuilder sb = new StringBuilder();
    	    	long showName = message.getMessageFrom();
    	    	PersonalCollectionManager pManager = IMApp.getInstance().getCollectionManager();
    	    	String showNameStr = "";
    	    	try {
    	    		// A failed name lookup is logged and leaves the name empty, so the text then
    	    		// starts with the separator.
    	    		showNameStr = pManager.getDisplayName(showName);
    	    	} catch (Exception e) {
    	    		e.printStackTrace();
    	    	}
    	    	sb.append(showNameStr);
    	    	// Text types 1 and 5 show the content after getNoJsString, e.g. Ann:hi; types 2, 3
    	    	// and 6 to 8 show a localized placeholder; other types leave only the name.
    	    	switch (messageContentType)
    	    	{
    	    		case 1 :
    					sb.append(NotificationManager.SIGN).append(getNoJsString(message.getMessageContent()));
    					break;
    				case 2 :
    					sb.append(NotificationManager.SIGN).append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_navi_list_item_notice_image")));
    					break;
    				case 3 :
    					sb.append(NotificationManager.SIGN).append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_navi_list_item_notice_voice")));
    					break;
    				case 5 :
    					sb.append(NotificationManager.SIGN).append(getNoJsString(message.getMessageContent()));
    					break;
    					
    				case 6 :
    					sb.append(NotificationManager.SIGN).append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_navi_list_item_notice_link")));
    					break;
    				case 7 :
    					sb.append(NotificationManager.SIGN).append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_navi_list_item_notice_link")));
    					break;
    				case 8 :
    					sb.append(NotificationManager.SIGN).append(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_navi_list_item_notice_link")));
    					break;
    				default:
    					break;
    	    	}
    			return sb.toString();
    		}
    	}
		// Reached only when the detail switch is not 1, so neither sender nor content is shown.
		return "您收到了一条消息";
    }

}
