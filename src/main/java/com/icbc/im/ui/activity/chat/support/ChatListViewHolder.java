/*
 * Base holder for one chat row. Subclasses inflate their layout in findViews and fill whichever
 * public view fields that layout has; the shared methods null-check each field, so rows without a
 * time label, status marker, portrait or checkbox skip that step. The adapter sets context,
 * adapter, message and position before findViews, then on every bind calls setMessageTime,
 * setPortrait, setMessageStatus, batchDeleteView and fillViews.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.ui.activity.chat.BaseChatActivity;
import com.icbc.im.utils.MResource;
import com.icbc.im.web.WebViewActivity;

public abstract class ChatListViewHolder {

	/**
	 * Message and position are overwritten whenever the adapter reuses this holder for another
	 * row.
	 */
	public MessageBase mMessage;
    public int mPosition;
	public BaseChatActivity mContext;
	
	public LayoutInflater mInflater;

	public ChatListAdapter mAdapter;

	public ChatListViewHolder(LayoutInflater inflater) {
		mInflater = inflater;
	}
	
	public void setContext(BaseChatActivity context) {
		mContext = context;
	}
	
	public void setAdapter(ChatListAdapter adapter) {
		mAdapter = adapter;
	}
	
	public abstract View findViews();
	
	public void fillViews() {}
	
	/**
	 * Only sent messages (direction 1) are handled: status 1 shows the progress bar, status 3
	 * shows a failure marker that resends on tap, and any other status hides both. Received
	 * messages leave these views untouched.
	 */
	public void setMessageStatus() {
		if(mMessageStatus == null) {
			return;
		}
		 // 1: 自己发送的消息
		 if(mMessage.getMessageDirection() == 1) {
			 // 状态 1: 发送中, 3: 发送失败
			 if(mMessage.getMessageStatus() == 1) {
				 mMessageStatus.setVisibility(View.GONE);
				 if(mProgressBar != null) {
					 mProgressBar.setVisibility(View.VISIBLE);
				 }
			 }else if(mMessage.getMessageStatus() == 3){
				 if(mProgressBar != null) {
					 mProgressBar.setVisibility(View.GONE);
				 }
				 mMessageStatus.setVisibility(View.VISIBLE);
				 // The message travels in the tag because the click listener is one static
				 // instance shared by every row.
				 mMessageStatus.setTag(mMessage);
                 mMessageStatus.setText("");
                 mMessageStatus.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
                 "drawable", "chat_navi_send_fail_state"));
				 mMessageStatus.setOnClickListener(messasgeStatusOnClickListener);
			 }else{
				 mMessageStatus.setVisibility(View.GONE);
				 if(mProgressBar != null) {
					 mProgressBar.setVisibility(View.GONE);
				 }
			 }
		 }
	}
	private static View.OnClickListener messasgeStatusOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MessageBase message = (MessageBase) v.getTag();
			if (message != null) {
				message.getOwnerSession().resendMessage(message);
			}
		}

	};
	
	public void setPortrait(Bitmap portrait, View.OnClickListener clickListener) {
		if(mPortrait != null) {
			mPortrait.setImageBitmap(portrait);
			mPortrait.setOnClickListener(clickListener);
		}
	}
	
	public void setMessageTime(String time, boolean isShow) {
		if(mMessageTime != null) {
			mMessageTime.setText(time);
			if (isShow) {
				mMessageTime.setVisibility(View.VISIBLE);
			} else {
				mMessageTime.setVisibility(View.GONE);
			}
		}
	}
	
	public void createContextMenu() {
	}
	
	public void clearContextMenu() {
	}
	/**
	 * Toggles selection and keeps the message flag, the activity's delete set (keyed by position)
	 * and the checkbox drawable in step.
	 */
	public void batchDeleteEvent() {
		if(mImageSelector != null) {
			if(mMessage.isSelected()) {
				mContext.removeBatchDeleteSet(mPosition);
				mMessage.setSelectFlag(false);
				mImageSelector.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "checkbox_unselected_h"));
			} else {
				mContext.addBatchDeleteSet(mPosition);
				mMessage.setSelectFlag(true);
				mImageSelector.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "checkbox_selected_h"));
			}
		}
	}
	/**
	 * Opens the URL in WebViewActivity, passed as the extra named "url".
	 */
	protected void gotoWebView(String url){
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url",url);
        mContext.startActivity(intent);
    }
	protected void gotoWap(String code){
		
	}
	/**
	 * In delete mode the checkbox shows the message's current selection and taps call
	 * batchDeleteEvent; otherwise it is hidden and createContextMenu runs, which is empty unless a
	 * subclass overrides it.
	 */
	public void batchDeleteView() {
		if(mImageSelector != null) {
			if(mAdapter.isDeleteView()) {
				mImageSelector.setVisibility(View.VISIBLE);
				boolean flag = mMessage.isSelected();
				if(flag) {
					mImageSelector.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "checkbox_selected_h"));
				} else {
					mImageSelector.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "checkbox_unselected_h"));
				}
				mImageSelector.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						batchDeleteEvent();
					}
				});
			} else {
				mImageSelector.setVisibility(View.GONE);
				createContextMenu();
			}
		}
	}
	
	/**
	 * These view fields are set by subclasses in findViews and stay null when a layout lacks them.
	 */
	public ImageButton mImageSelector;
	
	public View mBatchselectView;
	
	public View mContextmenuView;
	
	public ImageView mPortrait;

	public TextView mMessageStatus;

	public TextView mMessageTime;
	
	public ProgressBar mProgressBar;

	public TextView mTextMessageContent;

	public TextView mVoiceMessageTime;

	public TextView mVoiceMessagePadding;
	
	public ImageView mImageMessageContent;
	
	public TextView mRichTextTitle;
	public LinearLayout mGuideMsgView;
	public TextView mRichTextDate;
	public ImageView mRichTextImage;
	public TextView mRichTextContent;
	public TextView mRichTextViewContent;
	public ListView mRichTextListView;
	public TextView mGuideManager;
	public TextView mGuideGold;
	public TextView mGuideProduct;
	public View mGuideView;
	public Button mGuiderControlBtn;
	
	public TextView mGroupChatNickName;
	
	public ListView mAutoQuestionListView;
	public TextView mAutoClickTextView;
}
