/*
 * Displays an image chat message as its decoded thumbnail. findViews chooses the right or left
 * layout from mMessage's direction, so mMessage must be set before it runs; only the direction-1
 * layout binds mMessageStatus and mProgressBar, and only the other binds mGroupChatNickName.
 * fillViews decodes the thumbnail, sizes the view through ChatListAdapterHelper and routes taps to
 * batchDeleteEvent in delete mode, while the long-press menu is attached to the image view itself.
 */
package com.icbc.im.ui.activity.chat.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.BitmapUtils;

public class ChatListViewHolderImage extends ChatListViewHolder {

    public ChatListViewHolderImage(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View findViews() {
        View convertView;
        // Direction 1 inflates the right-side layout with status and progress views; any other
        // value uses the left layout with a group nickname view.
        if (mMessage.getMessageDirection() == 1) {
            convertView = mInflater.inflate(MResource
                    .getIdByName(IMApp.getInstance().getApplicationContext(),
                            "layout", "chatting_item_msg_image_right"), null);
            mMessageStatus = (TextView) convertView.findViewById(MResource
                    .getIdByName(IMApp.getInstance().getApplicationContext(),
                            "id", "chatting_textmessage_status_textView"));
            mProgressBar = (ProgressBar) convertView.findViewById(MResource
                    .getIdByName(IMApp.getInstance().getApplicationContext(),
                            "id", "chatting_item_image_right_progressbar"));
        } else {
            convertView = mInflater.inflate(MResource
                    .getIdByName(IMApp.getInstance().getApplicationContext(),
                            "layout", "chatting_item_msg_image_left"), null);

            mGroupChatNickName = (TextView) convertView.findViewById(MResource
                    .getIdByName(IMApp.getInstance().getApplicationContext(),
                            "id", "groupnickname"));
        }
        // Public
        mPortrait = (ImageView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "iv_userhead"));
        // The views bound from here on are looked up by the same ids in both layouts.
        mMessageTime = (TextView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "tv_sendtime"));


        mImageSelector = (ImageButton) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "batchDelete_checkbox"));
        mBatchselectView = convertView.findViewById(MResource.getIdByName(
                IMApp.getInstance().getApplicationContext(), "id",
                "batchselect_view"));
        mContextmenuView = convertView.findViewById(MResource.getIdByName(
                IMApp.getInstance().getApplicationContext(), "id",
                "contextmenu_view"));

        {

            // The image view also carries the long-press menu set in createContextMenu, unlike
            // holders that use mContextmenuView.
            mImageMessageContent = (ImageView) convertView
                    .findViewById(MResource.getIdByName(IMApp.getInstance()
                            .getApplicationContext(), "id", "iv_chatcontent"));
        }

        return convertView;
    }

    @Override
    public void createContextMenu() {
        mImageMessageContent
                .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    // pos is captured once when the listener is created, so the menu order uses
                    // the position from createContextMenu time, not from when the menu is shown.
                    int pos = mPosition;
                    public void onCreateContextMenu(ContextMenu conMenu,
                            View view, ContextMenu.ContextMenuInfo menuInfo) {
                        conMenu.add(0, 4, pos,
                                "删除");
                        // Delete (item id 4) is always offered; resend (item id 5) is added only
                        // while the message status is 3.
                        if (mMessage.getMessageStatus() == 3) {// 重发
                            conMenu.add(0, 5, pos,
                                    "重发");
                        }
                    }
                });

    }

    @Override
    public void clearContextMenu() {

        mImageMessageContent.setOnCreateContextMenuListener(null);
    }

    @Override
    public void fillViews() {
        MessageImage messageImage = (MessageImage) mMessage;

        String thumbPath = messageImage.getThumbPath();
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so the view is
        // then cleared and the layout helper is given null.
        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath,
                BitmapUtils.getBitmapOptions());
        mImageMessageContent.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams layoutParams = ChatListAdapterHelper.getImageLayoutParams(
                mContext, bitmap);
        mImageMessageContent.setLayoutParams(layoutParams);
        if(null != messageImage) {
            // Only the direction-1 layout binds mProgressBar, so it is hidden only in that case.
            if (messageImage.getMessageDirection() == 1) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
        // Taps do something only in delete mode, where they go to batchDeleteEvent.
        mImageMessageContent.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mAdapter.isDeleteView()) {
                    batchDeleteEvent();
                }
            }
        });

    }

}
