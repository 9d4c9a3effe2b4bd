/*
 * Renders a system tip row: findViews inflates the tip layout and keeps only its time and content
 * text views, and fillViews copies the message content into it as plain text. No status, portrait
 * or context-menu views are looked up, and setMessageStatus leaves this row type unchanged.
 */
package com.icbc.im.ui.activity.chat.support;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

public class ChatListViewHolderTip extends ChatListViewHolder
{
	public ChatListViewHolderTip(LayoutInflater mInflater)
	{
		super(mInflater);
	}

	/***************************************************************************************/
	@Override
	public View findViews()
	{
		View convertView = mInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "chatting_item_msg_text_tip"), null);
		mMessageTime = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_tiptime"));
		mTextMessageContent = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_tipcontent"));
		return convertView;
	}
	
	@Override
	public void setMessageStatus()
	{

	}

	@Override
	public void fillViews()
	{
		mTextMessageContent.setText(mMessage.getMessageContent());
	}
}
