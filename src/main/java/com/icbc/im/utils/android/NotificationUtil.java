/*
 * Builds and posts the single new-message notification and chooses its sound and vibration.
 * updateNotification is the entry point: prepareNotification counts sessions with unread messages,
 * composes the body into combineContent and builds a fresh notification with a PendingIntent to
 * PublicChatActivity; updateNotification then sets the ticker, calls playSoundAndVibrate, which
 * writes defaults on that same notification, and posts it. Working values live in static fields
 * that persist between calls, so playSoundAndVibrate must run only after prepareNotification has
 * created the notification, and clearNotification cancels the same id.
 */
package com.icbc.im.utils.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtil {

	/**
	 * Fetched once in prepareNotification with double-checked locking, then reused for every post.
	 */
	private static NotificationManager notificationManager;
	/**
	 * Replaced on every prepareNotification; later steps mutate this instance before it is posted.
	 */
	private static Notification notification;
	private static Notification notificationBox;
	private static Notification notificationExit;
    /**
     * Id shared by updateNotification and clearNotification, so each post replaces the previous
     * one.
     */
    private static final int notificationTypeMsg = 0;
    private static final int notificationTypeBox = 1;
    private static final int notificationType_exit = 2;
    /**
     * Title passed to setLatestEventInfo; the code only ever reassigns it to the same literal.
     */
    private static String notificationFrom = "融e购";
    /**
     * Body text; it keeps the previous call's value whenever no session is unread, because that
     * branch never sets it.
     */
    private static String combineContent = "您收到一条消息";
    
    private static int messageType;
    private static long messageFrom;
    private static String bellowName;
    private static PersonalCollectionManager mcollectionManager;
    
	private static void prepareNotification(	Context context,
			int sessionType,
			long userId,
			MessageBase currentMessage,
			int mUnReadMsgCount) {
		
		// Sessions with at least one unread message; their count picks the single-session,
		// multi-session or fallback branch below.
		List<SessionBase> notReadSessionList = new ArrayList<SessionBase>();
		List<SessionBase> mSessionList = IMApp.getInstance().getSessionManager().getSessionList();
		for (int i = 0; i < mSessionList.size(); i++) {
			if(mSessionList.get(i).getNot_read_count() >= 1){
				notReadSessionList.add(mSessionList.get(i));
			}
		}
		if (notificationManager == null) {
			synchronized (NotificationUtil.class) {
				if (notificationManager == null) {
					notificationManager = (NotificationManager) IMApp.getInstance()
							.getSystemService(Context.NOTIFICATION_SERVICE);
				}
			}
		}
		
		notification = new Notification();

		Intent intent = null;
		
        // Without a message, type -2 matches no branch below and sender 526 gives an empty
        // bellowName, so a lone unread session gets the generic text.
        if(currentMessage != null){
        	messageType = currentMessage.getMessageContentType();
        	messageFrom = currentMessage.getMessageFrom();
         }else{
        	messageType = -2;
        	messageFrom = 526;
         }
        mcollectionManager = IMApp.getInstance().getCollectionManager();
        
        
        // For one unread session, bellowName is the sender's display name plus a colon, or empty
        // for sender 526 or 0. Each type then follows one rule: with count 1 the body is
        // bellowName plus the content or its tag, or the content or tag alone when bellowName
        // equals notificationFrom; with a larger count it gains a count prefix, e.g. type 2, count
        // 3 and name Sender gives [3条]Sender:[图片]; a count of 0 or less, or an empty name, gives
        // the generic text.
        if(notReadSessionList.size() == 1 ){
        	try {
			  if(messageFrom == 526 || messageFrom == 0){
		    		bellowName = "";
		    	}else{
		    		bellowName = mcollectionManager.getDisplayName(messageFrom)+ ":";
		    	}
			  // Types 1 and 5 show the message text itself; only type 1 also falls back to the
			  // generic text when that text is empty.
			  if(messageType == 1){
				  String messagecontent;
				  if(currentMessage!=null){
					  messagecontent = currentMessage.getMessageContent();
				  }else{
					  messagecontent = "您收到一条消息";
				  }
				  if(mUnReadMsgCount == 1){
					  if(TextUtils.isEmpty(bellowName)||TextUtils.isEmpty(messagecontent)){
						  combineContent = "您收到新的消息";
					  }else{
						  if (bellowName.equals(notificationFrom)){
							  combineContent = messagecontent;
						  }else{
							  combineContent = bellowName + messagecontent;
						  }
					  }
				  }
				  else if(mUnReadMsgCount > 1){
					  if(TextUtils.isEmpty(bellowName)||TextUtils.isEmpty(messagecontent)){
						  combineContent = "您收到新的消息";
					  }else{
						  combineContent = "["+ mUnReadMsgCount + "条]" + bellowName + messagecontent;
					  }
				  }else{
					   combineContent = "您收到新的消息";
				  }
			  }else if(messageType == 2){
				  if(mUnReadMsgCount == 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  if (bellowName.equals(notificationFrom)){
							  combineContent = "[图片]";
						  }else{
							  combineContent = bellowName + "[图片]";
						  }
					  }
				  }
				  else if(mUnReadMsgCount > 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  combineContent = "["+ mUnReadMsgCount + "条]" + bellowName  + "[图片]";
					  }
				  }else{
					   combineContent = "您收到新的消息";
				  } 
			  }else if(messageType == 3){
				  if(mUnReadMsgCount == 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  if (bellowName.equals(notificationFrom)){
							  combineContent = "[语音]";
						  }else{
							  combineContent = bellowName + "[语音]";
						  }
					  }
				  }
				  else if(mUnReadMsgCount > 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  combineContent = "["+ mUnReadMsgCount + "条]" + bellowName  + "[语音]";
					  }
				  }else{
					   combineContent = "您收到新的消息";
				  } 
			  }else if(messageType == 6){
				  if(mUnReadMsgCount == 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  if (bellowName.equals(notificationFrom)){
							  combineContent = "[图文]";
						  }else{
							  combineContent = bellowName + "[图文]";
						  }
					  }
				  }
				  else if(mUnReadMsgCount > 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  combineContent = "["+ mUnReadMsgCount + "条]" + bellowName  + "[图文]";
					  }
				  }else{
					   combineContent = "您收到新的消息";
				  } 
			  }else if(messageType == 7){
				  if(mUnReadMsgCount == 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  if (bellowName.equals(notificationFrom)){
							  combineContent = "[链接]";
						  }else{
							  combineContent = bellowName + "[链接]";
						  }
					  }
				  }
				  else if(mUnReadMsgCount > 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  combineContent = "["+ mUnReadMsgCount + "条]" + bellowName  + "[链接]";
					  }
				  }else{
					   combineContent = "您收到新的消息";
				  } 
			  }else if(messageType == 5){
				  String messagecontent;
				  if(currentMessage!=null){
					  messagecontent = currentMessage.getMessageContent();
				  }else{
					  messagecontent = "您收到一条消息";
				  }
				  if(mUnReadMsgCount == 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  if (bellowName.equals(notificationFrom)){
							  combineContent = messagecontent;
						  }else{
							  combineContent = bellowName + messagecontent;
						  }
					  }
				  }
				  else if(mUnReadMsgCount > 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  combineContent = "["+ mUnReadMsgCount + "条]" + bellowName + messagecontent;
					  }
				  }else{
					   combineContent = "您收到新的消息";
				  }	  
			  }else if(messageType == 8){
				  if(mUnReadMsgCount == 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  if (bellowName.equals(notificationFrom)){
							  combineContent = "[位置]";
						  }else{
							  combineContent = bellowName + "[位置]";
						  }
					  }
				  }
				  else if(mUnReadMsgCount > 1){
					  if(TextUtils.isEmpty(bellowName)){
						  combineContent = "您收到新的消息";
					  }else{
						  combineContent = "["+ mUnReadMsgCount + "条]" + bellowName  + "[位置]";
					  }
				  }else{
					   combineContent = "您收到新的消息";
				  }
			  }else{
				  combineContent = "您收到新的消息";
			  }
			  
			} catch (Exception e) {
				// Any failure, such as in getDisplayName, leaves a short generic body rather than
				// aborting the notification.
				if (Constants.channel == 1)
			        notificationFrom = "融e购";
				combineContent = "您收到新消息" ;
				
			}
			   // the chat screen of this build whatever the session type, as for several sessions below
			   intent = new Intent(context,
						PublicChatActivity.class);
			   // The chat_session_id extra is the userId argument here but the first unread
			   // session's user in the multi-session branch.
			   intent.putExtra("chat_session_id", userId);
		}else if(notReadSessionList.size() > 1){
			    //多个联系人发来未读信息
				if (Constants.channel == 1)
			        notificationFrom = "融e购";
				// Example: 3 sessions with mUnReadMsgCount 7 gives 3个联系人发来7条消息; the count is used
				// as passed in, not summed from the sessions.
				combineContent = notReadSessionList.size() + "个联系人发来"+mUnReadMsgCount+"条消息";
				long mUserId = notReadSessionList.get(0).getUserId();
				intent = new Intent(context, PublicChatActivity.class);
				intent.putExtra("chat_session_id", mUserId);
		}else{
				intent = new Intent(context, PublicChatActivity.class);
				intent.putExtra("chat_session_id", userId);
		}
		
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP returns
		// to an existing chat screen instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("notification", true);

		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap opens the most recently chosen session.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0xf001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.icon = MResource.getIdByName(
				IMApp.getInstance().getApplicationContext(),
				"drawable", "im_emall");

	}

	@SuppressWarnings("deprecation")
	public static void updateNotification(int mUnReadMsgCount,
			String newMessageTip,
			int sessionType,
			long userId,
			MessageBase currentMessage) {
		// Must run first: it replaces the static notification that every following line mutates.
		prepareNotification(IMApp.getInstance().getApplication(), sessionType,
				userId,  currentMessage, mUnReadMsgCount);
		// An empty tip clears the ticker, so no status-bar text scrolls.
		if (LocalStringUtils.isEmpty(newMessageTip))
			notification.tickerText = null;
		else
			notification.tickerText = newMessageTip;
		
		// It only sets defaults, so assigning flags afterwards does not undo its choice.
		playSoundAndVibrate();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();

		notification.setLatestEventInfo(IMApp.getInstance().getApplication(),
				notificationFrom, combineContent, notification.contentIntent);
		notificationManager.notify(notificationTypeMsg, notification);

	}

	public static void clearNotification() {
		try {
			// Uses its own lookup rather than the static manager, so it works before any
			// notification was prepared; failures are only printed.
			NotificationManager notificationManager = (NotificationManager) IMApp
					.getInstance().getSystemService(
							Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationTypeMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playSoundAndVibrate() {

		// Three switches are read from the user's own card; the one read with 256 must equal 1 for
		// any sound or vibration choice to apply.
		UserCard usercard =IMApp.getInstance().getContactManager().getSelfCard();
		long useSelfDefineNewsNoticeOpt = usercard
				.getNewsNoticeSwitchFromSQLite(256L);
		long isVibrateOn = usercard
				.getNewsNoticeSwitchFromSQLite(4L);
		long isVoiceOn = usercard
				.getNewsNoticeSwitchFromSQLite(2L);

		Vibrator vibrator = (Vibrator) IMApp.getInstance()
				.getApplicationContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		
		// Only normal and silent ringer modes are mapped; vibrate and other modes keep 0 and take
		// the normal path.
		int mode = 0;
		//0:普通模式，1:静音模式
		AudioManager mAudioManager = (AudioManager) IMApp.getInstance().getApplicationContext().getSystemService(
	            Context.AUDIO_SERVICE);
		 switch (mAudioManager.getRingerMode()){ 
		 	case AudioManager.RINGER_MODE_NORMAL:
		 		mode = 0;
		 		break;
		 	case AudioManager.RINGER_MODE_SILENT:
		 		mode = 1;
		 		break; 
		 }
		
		if (useSelfDefineNewsNoticeOpt == 1L) {
			if (isVibrateOn == 1L
					&& isVoiceOn == 1L) {
				// In silent mode with both switches on, the device is vibrated directly: the
				// pattern alternates off and on durations in ms (wait 100, buzz 300, wait 200,
				// buzz 300), and -1 plays it once without repeating.
				if (mode == 1) {
					long[] pattern = { 100, 300, 200, 300 }; // 停止
																	// 开启
																	// 停止 开启
					vibrator.vibrate(pattern, -1);
				} else {
					notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
				}
			} else if (isVibrateOn == 1L
					&& isVoiceOn == 0L) {

				notification.defaults = Notification.DEFAULT_VIBRATE;

			} else if (isVibrateOn == 0L
					&& isVoiceOn == 1L) {
				// For any other combination, defaults keeps the value of the fresh Notification,
				// so no sound or vibration is requested.
				notification.defaults = Notification.DEFAULT_SOUND;
			}
		}

	}
}
