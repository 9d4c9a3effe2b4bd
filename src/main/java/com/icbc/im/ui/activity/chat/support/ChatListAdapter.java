/*
 * Binds a list of chat messages to list rows, choosing a row holder class from each message's
 * content type. getView picks or rebuilds a ChatListViewHolder, then drives it in a fixed order:
 * time label, portrait, send status, batch-delete checkbox, and finally fillViews for the
 * type-specific content. The row being bound is shared with the private helpers through the
 * mMessage field, so createViewHolder, setTime and setPortrait give the right result only when
 * called from getView after that field is set. Batch-delete mode is a flag held here and read back
 * by each holder through isDeleteView.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.chat.BaseChatActivity;
import com.icbc.im.ui.support.MsgDateGetter;
import com.icbc.im.utils.MResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * 显示信息列表数据的适配器
 */
public class ChatListAdapter extends BaseAdapter {
    private static final String TAG = ChatListAdapter.class.getSimpleName();

    /**
     * Each index is a row position; setTime also reads and writes per-message show-time flags in
     * this list.
     */
    private List<MessageBase> mMessageList;

    private LayoutInflater mInflater;

    private BaseChatActivity context;

    /**
     * Message of the row currently being bound; set at the start of getView and read by the
     * helpers instead of being passed to them.
     */
    private MessageBase mMessage;

    // 当前列表所属联系人头像
    private String mHeadPic;
    // 是否处于批量删除模式
    private boolean mBatchDeleteViewFlag = false;
    private Resources mResources;

    public ChatListAdapter(BaseChatActivity context, List<MessageBase> messageList, String portrait) {
        this.context = context;
        this.mMessageList = messageList;
        this.mHeadPic = portrait;

        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    public ChatListAdapter(BaseChatActivity context, List<MessageBase> messageList) {
        this(context, messageList, "");
    }

    /**
     * Only swaps the reference; nothing here redraws the list, so the caller has to request a
     * refresh.
     */
    public void setMessageList(List<MessageBase> messageList){
        this.mMessageList = messageList;
    }

    public void setBatchDeleteFlag(boolean flag){
        this.mBatchDeleteViewFlag = flag;
    }

    public boolean isDeleteView(){
        return mBatchDeleteViewFlag;
    }

    /**
     * Marks the message as selected; its checkbox shows this the next time batchDeleteView runs
     * for that row.
     */
    public void setBatchDeleteIndex(int index){
        mMessageList.get(index).setSelectFlag(true);
    }

	@Override
	public int getCount() {
        return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
        return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when messages are inserted above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        mMessage = mMessageList.get(position);

        ChatListViewHolder viewHolder;

	    if(convertView == null) {
	    	viewHolder = createViewHolder(mMessage, position);
	    	convertView = getConvertView(viewHolder);
	    } else {
	    	// A recycled row keeps its holder in the view tag; it is reused only when its layout
	    	// fits the new message, otherwise a fresh holder and view replace it and the recycled
	    	// view is dropped.
	    	viewHolder = (ChatListViewHolder) convertView.getTag();
	    	MessageBase holderMsg = viewHolder.mMessage;
	    	// 6: 图文消息，图文条数相同时才复用
	    	if (mMessage.getMessageContentType() == 6) {
				if (mMessage.getMessageContentType() == holderMsg.getMessageContentType()) {
					MessageICBCImageText msg1 = (MessageICBCImageText) mMessage;
					long s1 = msg1.getImageTextListSize();
					MessageICBCImageText msg2 = (MessageICBCImageText) holderMsg;
					long s2 = msg2.getImageTextListSize();

					// Direction is not compared for type 6, so equal item counts alone allow
					// reuse, e.g. a 3-item row serves another 3-item message but a 2-item one gets
					// a new view.
					if (s1 == s2) {
						viewHolder.mMessage = mMessage;
						viewHolder.mPosition = position;
					} else {
						viewHolder = createViewHolder(mMessage, position);
						convertView = getConvertView(viewHolder);
					}
				} else {
					viewHolder = createViewHolder(mMessage, position);
					convertView = getConvertView(viewHolder);
				}
			}else if((mMessage.getMessageContentType() == 9)){
				// 9: 自动服务消息，总是重新创建
				viewHolder = createViewHolder(mMessage, position);
				convertView = getConvertView(viewHolder);
			} else if (mMessage.getMessageContentType() == holderMsg.getMessageContentType()
					&& mMessage.getMessageDirection() == holderMsg.getMessageDirection()) {
                // All other types reuse the row only when both content type and direction match.
                viewHolder.mMessage = mMessage;
                viewHolder.mPosition = position;
	        } else {
				viewHolder = createViewHolder(mMessage, position);
				convertView = getConvertView(viewHolder);
			}
        }

		// setTime stores this row's show-time flag, which showTimeByCount later reads when binding
		// following rows.
		setTime(viewHolder, position);
		setPortrait(viewHolder, position);

		viewHolder.setMessageStatus();

		viewHolder.batchDeleteView();

		viewHolder.fillViews();

        /**
         * 处理录音消息
         */
        if (mMessage.getMessageContentType() == 3) {
			dealVoiceMessage(viewHolder, position);
		}

		return convertView;
	}
	
	/**
	 * Chooses the subclass from the mMessage field rather than the msg argument, so getView must
	 * assign mMessage first; the holder receives activity, adapter, message and position before
	 * its views are inflated.
	 */
	private ChatListViewHolder createViewHolder(MessageBase msg, int position) {
		ChatListViewHolder viewHolder = null;
		
        int msgContentType = mMessage.getMessageContentType();
        if(msgContentType == 1) {
        	viewHolder = new ChatListViewHolderText(mInflater);
        } else if(msgContentType == 2) {
        	viewHolder = new ChatListViewHolderImage(mInflater);
        } else if(msgContentType == 3) {
        	viewHolder = new ChatListViewHolderVoice(mInflater);
        } else if(msgContentType == 20) {
        	viewHolder = new ChatListViewHolderTip(mInflater);
        } else if(mMessage.getMessageContentType() == 6){
			viewHolder = new ChatListViewHolderRichText(mInflater);
		}
        else if(mMessage.getMessageContentType() == 7){
			viewHolder = new ChatListViewHolderLink(mInflater);
		}else if(mMessage.getMessageContentType() == 5){
			viewHolder = new ChatListViewHolderGuide(mInflater);
		}
        else if(msgContentType == 9) {
			viewHolder = new ChatListViewHolderAutoService(mInflater,context);
		}
        
        viewHolder.setContext(context);
        viewHolder.setAdapter(this);
        viewHolder.mMessage = mMessage;
        viewHolder.mPosition = position;
        
        return viewHolder;
	}
	
	/**
	 * Tags the inflated root with its holder so a later getView can recover it from a recycled
	 * row.
	 */
	private View getConvertView(ChatListViewHolder viewHolder) {
		View convertView = viewHolder.findViews();
        convertView.setTag(viewHolder);
        return convertView;
	}
	
	/**
	 * Own messages use the self card; others go by session type: public account, single-chat
	 * contact, or the group default. A null result falls back to the asset at mHeadPic.
	 */
	private void setPortrait(final ChatListViewHolder viewHolder, final int position) {
 		 Bitmap portrait = null;
		 
		 // 1: 自己发送的消息
		 if(mMessage.getMessageDirection() == 1) {
			 UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
			 portrait = getPortrait(selfCard);
		 } else {
	         SessionBase session = mMessage.getOwnerSession();
	         long fromId = mMessage.getMessageFrom();

	         // 会话类型 3: 公众号, 1: 单聊, 2: 群聊
	         if(session.getSessionType() == 3) {
	        	 PublicThirdAcountManager accountManager = IMApp.getInstance().getPublicThirdAcountManager();
	        	 PublicAccount account = accountManager.findPublicAccountById(fromId);
	        	 if(account != null) {
	        		 portrait = account.getThumbPortraitBitmap();
	        	 }
	         } else if(session.getSessionType() == 1) {
	        	UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(fromId);
	            portrait = getPortrait(userCard);
	         } else if(session.getSessionType() == 2) {
	        	 portrait = UserCard.DEFAULT_PORTRAIT;
	         }
			 if(portrait == null) {
				 portrait = getDefaultPortrait(mHeadPic);	 
			 }
		 }
		 View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time, so switching modes takes effect without
				// rebinding the row.
				if(mBatchDeleteViewFlag) {
					viewHolder.batchDeleteEvent();
				} else {
					portraitEvent(position);
				}
			}
		 };
		 viewHolder.setPortrait(portrait, listener);
	}

	/**
	 * On a read failure the error is printed and null is returned, leaving the portrait empty.
	 */
	private Bitmap getDefaultPortrait(String path) {
		Bitmap bitmap = null;
		AssetManager asm = context.getAssets();
		InputStream is;
		try {
			is = asm.open(path);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Any exception, including a null card, yields null so setPortrait falls back to the asset
	 * portrait.
	 */
	private Bitmap getPortrait(UserCard user) {
		Bitmap portrait = null;
		try {
			portrait = user.getThumbPortraitBitmap();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return portrait;
	}
	
	private void portraitEvent(int position) {
	}
	
	/**
	 * The first row always shows its time, and a gap of five minutes or more from the previous
	 * message shows it; a closer message asks showTimeByCount. Content equal to the
	 * entry_human_tips string never shows it. The result is saved on the message for later rows.
	 */
	private void setTime(ChatListViewHolder viewHolder, int position) {
		String talkTime = MsgDateGetter.getNaviItemDate(new Date(mMessage.getMessageTime()), mResources);
		boolean isShow = true;
		if (position != 0) {
			MessageBase msg = mMessageList.get(position - 1);
			long latestTime = msg.getMessageTime();
			long now = mMessage.getMessageTime();

			long diff = now - latestTime;
			// 60 * 1000 * 5 = 300000 ms; the absolute value also handles a previous message with a
			// later timestamp.
			if (Math.abs(diff) < (60 * 1000 * 5L)) {
				isShow = showTimeByCount(position);
			}
		}
        if(IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "entry_human_tips")).equals(mMessageList.get(position).getMessageContent())){
            isShow = false;
        }
		mMessageList.get(position).setShowMessageTime(isShow);
		viewHolder.setMessageTime(talkTime, isShow);
	}

    private void dealVoiceMessage(ChatListViewHolder viewHolder, final int position) {
    }

    /**
     * Forces a time only when at least 25 rows precede and none of the previous 25 shows one:
     * position 30 checks 29 down to 5, and any shown flag there hides it; position 20 always gets
     * false.
     */
    private boolean showTimeByCount(int postion) {
        boolean isShow = false;
        int COUNT = 25 ;
        if (postion >= COUNT) {
            for (int i = postion - 1 ; i >= postion - COUNT ; i --) {
                        MessageBase msg = mMessageList.get(i);
                boolean flag = msg.getShowMessageTime();
                if (flag) {
                    return false;
                }
            }
            isShow = true;
        }
        return isShow;
    }
}
