/*
 * Builds the chat-list row for a voice message. findViews picks the right-hand layout when
 * mMessage's direction is 1 and the left-hand layout otherwise. It looks up every layout and view
 * id by name at runtime through MResource and stores the child views in fields inherited from
 * ChatListViewHolder. createContextMenu and clearContextMenu attach and detach a menu on the
 * content image, and that menu reads mMessage and mPosition. So mMessage must be set before
 * findViews runs, and findViews must run before either menu method.
 */
package com.icbc.im.ui.activity.chat.support;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

public class ChatListViewHolderVoice extends ChatListViewHolder{

	public ChatListViewHolderVoice(LayoutInflater inflater) {
		super(inflater);
	}
	@Override
	public View findViews() {
		View view = null;
		// 1: outgoing message
		if(mMessage.getMessageDirection()==1){
			// Only the outgoing layout has a status text and a progress bar; on incoming rows
			// these fields are not assigned here and keep whatever value they already held.
			view = mInflater.inflate(MResource.getIdByName(
				IMApp.getInstance().getApplicationContext(),
				"layout", "chatting_item_msg_voice_right"), null);
			mMessageStatus = (TextView) view.findViewById(MResource
					.getIdByName(IMApp.getInstance()
							.getApplicationContext(), "id",
							"chatting_textmessage_status_textView"));
			mProgressBar = (ProgressBar)view.findViewById(MResource
					.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"progressbar"));
		}else{
			view = mInflater.inflate(MResource.getIdByName(
				IMApp.getInstance().getApplicationContext(),
				"layout", "chatting_item_msg_voice_left"), null);
			// The group nickname view is looked up only in the incoming layout, so on outgoing
			// rows mGroupChatNickName is left as it was.
			mGroupChatNickName = (TextView) view
					.findViewById(MResource.getIdByName(IMApp.getInstance()
							.getApplicationContext(), "id", "groupnickname"));
		}

		// The ids from here on are looked up in whichever layout was inflated, so both layouts are
		// expected to contain them.
		mPortrait = (ImageView) view.findViewById(MResource.getIdByName(IMApp
				.getInstance().getApplicationContext(), "id", "iv_userhead"));
		mMessageTime = (TextView) view.findViewById(MResource.getIdByName(IMApp
				.getInstance().getApplicationContext(), "id", "tv_sendtime"));
		mImageSelector = (ImageButton) view.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"batchDelete_checkbox"));
		mBatchselectView=view.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"batchselect_view"));
		mContextmenuView=view.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"contextmenu_view"));

		// This image view is the one the context menu listener is attached to.
		mImageMessageContent = (ImageView) view.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"iv_chatcontent"));
		mVoiceMessageTime=(TextView)view.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"chatitem_voicemessage_time_textview"));
		mVoiceMessagePadding = (TextView)view.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"tv_voicePadding"));
		return view;
	}
	
	@Override
	public void fillViews() {
		
	}
	@Override
	public void createContextMenu(){
		// mImageMessageContent is assigned in findViews, so this must come after it.
		mImageMessageContent.setOnCreateContextMenuListener(contextMenuListener);
		
	}
	@Override
	public void clearContextMenu(){
		mImageMessageContent.setOnCreateContextMenuListener(null);
	}
	
	/**
	 * The listener reads mMessage and mPosition when the menu opens, not when it is created, so it
	 * always reflects the holder's current binding.
	 */
	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu conMenu, View view,
				ContextMenu.ContextMenuInfo menuInfo) {
			// The selection handler identifies the choice by group 2 with item id 4 for delete and
			// 5 for resend. The order value is the current position.
			conMenu.add(2, 4, mPosition, "删除");
			// 3: sending failed
			if(mMessage.getMessageStatus() == 3){
				// Resend is added only for status 3; for example, a message with status 1 offers
				// only delete.
				conMenu.add(2, 5, mPosition, "重发");
			}
		}
	};

}
