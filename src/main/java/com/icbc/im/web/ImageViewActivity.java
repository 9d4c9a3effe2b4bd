/*
 * Shows the image messages of one chat session in a swipeable pager and offers forward, collect
 * and save actions for the image on screen. The launching intent's session ID, message ID and
 * session type select the session in initSession. initMessage then keeps only the image messages
 * and opens the pager at the requested one. mCurrentIndex and mCurrentMessage track the visible
 * page and are shared by the title, the action dialog, the page listener and the session listener.
 * Status changes from a single-chat session are used to redraw the current image.
 */
package com.icbc.im.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.adapter.ImageViewAdapter;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 图片查看界面
 */
public class ImageViewActivity extends BaseActivity {
    private ViewPager mViewPager;

    private ImageViewAdapter mImageViewAdapter;

    /**
     * Intent extra keys read by initSession: the message ID arrives as a byte array, the session
     * ID as a long and the type as an int.
     */
    public static final String MESSAGE_INDEX = "messageID";
    public static final String SESSION_INDEX = "sessionID";
    public static final String SESSION_TYPE = "sessionType";

    /**
     * Position of the visible image within mMessageList; it starts at 0 and is updated by
     * initMessage and onPageSelected.
     */
    private int mCurrentIndex;

    /**
     * Holds only the session's image messages, in the session's order; it backs the pager adapter
     * and the total shown in the title.
     */
    private ArrayList<MessageImage> mMessageList;

    private TextView mTitleTextView;
    private Button mMoreButton;

    /**
     * Message on the visible page; the dialog actions and the status listener all act on this
     * object.
     */
    private MessageImage mCurrentMessage;
   
    /**
     * Created together with the activity, so runnables posted from the session listener run on
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 1 and 3 are single chats and 2 is a group chat; -1 when the intent lacks the extra.
     */
    private int mSessionType;

    /**
     * mSession holds whichever session was found, while the typed copies are set only for type 1
     * (mSessionSingle) and type 2 (mSessionGroup).
     */
    private SessionBase mSession = null;
    private SessionSingle mSessionSingle = null;
    private SessionGroup mSessionGroup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(MResource.getIdByName(IMApp.getInstance()
                .getApplicationContext(), "layout",
                "image_view_activity_layout"));
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mSessionSingle is only set for type 1, so type 2 and type 3 sessions never deliver
        // status changes here.
        if (mSessionSingle != null) {
            mSessionSingle.registeListener(mSessionSingleListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mSessionSingle != null) {
            // Pairs with the registration in onResume, so status callbacks arrive only while the
            // activity is in the foreground.
            mSessionSingle.unRegisteListener();
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(MResource.getIdByName(IMApp
                .getInstance().getApplicationContext(), "id",
                "imageview_pager"));

        mTitleTextView = (TextView) findViewById(MResource.getIdByName(IMApp
                .getInstance().getApplicationContext(), "id", "title"));
        mMoreButton = (Button) findViewById(MResource.getIdByName(IMApp
                .getInstance().getApplicationContext(), "id",
                "imageview_more_btn"));

        mMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMoreView();
            }
        });

        // Must run after the views are found, because initMessage fills the title and sets the
        // pager adapter.
        initSession();
    }

    private void showMoreView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The position of each label is the which value below; label 3 has no branch, so choosing
        // it only closes the dialog.
        String[] itemArray = { "转发", "收藏", "保存到手机", "取消" };
        builder.setItems(itemArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    forwardMessage(mCurrentMessage);
                } else if (which == 1) {
                    collectMessage(mCurrentMessage);
                } else if (which == 2) {
                    String imagePath = mCurrentMessage.getImagePath();
                    // For example "/data/img/abc.ic" yields "abc.ic", which is saved as "abc.jpg".
                    String fileName = getName(imagePath)
                    		.replace(".ic", ".jpg");
                    Bitmap image = BitmapFactory.decodeFile(imagePath);
					String newDir = UserEnvCreator.ABS_MEDIASTORE_PATH;
					File file = new File(newDir);
                    if(!file.exists()){
                        file.mkdirs();
                    }
					saveImage(image, newDir, fileName);
                    // newDir and fileName are joined with no separator, so this path matches the
                    // file saveImage wrote only when ABS_MEDIASTORE_PATH ends with one.
                    BitmapUtils.saveToMediaStore(newDir + fileName, ImageViewActivity.this);
                    // 弹出提示
					ToastUtils.toast("已保存");
                }
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Returns the last path segment and ignores one trailing slash: "/a/b/" and "/a/b" both give
     * "b".
     */
    private static String getName(String url) {
        if (url.charAt(url.length() - 1) == '/') {
            url = url.substring(0, url.length() - 1);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name;
    }

    /**
     * Deletes any existing file of that name, then writes the bitmap as a JPEG at quality 90;
     * write errors are printed, not thrown.
     */
    public static void saveImage(Bitmap image, String path, String name) {
        File f = new File(path, name);

        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void forwardMessage(MessageImage message) {
        Intent intent = new Intent(this, ForwardSelectActivity.class);
        SessionBase session = message.getOwnerSession();
        long sessionID = session.getUserId();

        byte[] messageID = message.getMessageId();
        // For group chats the owner session's user id is replaced by the group id, so the id
        // handed on matches the session type sent with it.
        if (mSessionType == 2) {
            sessionID = mSessionGroup.getGroupId();
        }

        intent.putExtra("forward_sessionid_flag", sessionID);
        intent.putExtra("forward_messageid_flag", messageID);
        intent.putExtra("forward_sessiontype_flag", mSessionType);
        intent.putExtra("is_from_where_flag",
                "from_chat_session");

        startActivity(intent);
    }
    
    private void collectMessage(MessageImage imageMsg){
    	PersonalCollectionManager manager = IMApp.getInstance().getCollectionManager();
    	//如果消息已经存在收藏库中 就不执行收藏操作
    	if(manager.isReatedCollection(imageMsg.getMessageId(), "")){
    		
    		return;
    	}
    	//收藏消息，收藏类型与会话类型一致
    	switch (mSessionType) {
    	// The collection type passed is the session type itself; any other type adds nothing.
    	case 1:
    		manager.addImageCollection(imageMsg.getMessageId(), imageMsg.getMessageFrom(), 
    				1, imageMsg.getThumbPath(), imageMsg.getImagePath());
			break;
		case 2:
			manager.addImageCollection(imageMsg.getMessageId(), imageMsg.getMessageFrom(), 
					2, imageMsg.getThumbPath(), imageMsg.getImagePath());
			break;
		case 3:
			manager.addImageCollection(imageMsg.getMessageId(), imageMsg.getMessageFrom(), 
					3, imageMsg.getThumbPath(), imageMsg.getImagePath());
			break;
		default:
			break;
		}
    	ToastUtils.toast(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "collected"));
        
    }

    private void initSession() {
        Intent preIntent = getIntent();
        // A missing session ID reads as 0 and a missing type as -1, and any type outside 1 to 3
        // returns before messages are loaded.
        long sessionID = preIntent.getLongExtra(SESSION_INDEX, 0);
        byte[] messageID = preIntent.getByteArrayExtra(MESSAGE_INDEX);
        mSessionType = preIntent.getIntExtra(SESSION_TYPE, -1);

        // 1: 单聊, 2: 群聊, 3: 按用户查找的单人会话
        if (mSessionType == 1) {
            mSession = IMApp.getInstance().getSessionManager()
                    .findSessionSingleByUserId(sessionID);
            mSessionSingle = (SessionSingle) mSession;
        } else if (mSessionType == 2) {
            mSession = IMApp.getInstance().getSessionManager()
                    .findSessionGroupByGroupId(sessionID);
            mSessionGroup = (SessionGroup) mSession;
        } else if (mSessionType == 3) {
            // Type 3 uses the same user-id lookup as type 1 but leaves mSessionSingle unset.
            mSession = IMApp.getInstance().getSessionManager()
                    .findSessionSingleByUserId(sessionID);
        }else {
            return;
        }

        if (mSession == null) {
            Toast.makeText(this, "会话不存在", Toast.LENGTH_LONG).show();
            finish();
        } else {
            initMessage(messageID);
        }
    }

    private void initMessage(byte[] messageID) {
        // The list is reused on a repeated call, and clearing it keeps images from being added
        // twice.
        if (mMessageList == null) {
            mMessageList = new ArrayList<MessageImage>();
        } else {
            mMessageList.clear();
        }
        // Example: messages [text, image A, text, image B] with B requested give mMessageList [A,
        // B] and mCurrentIndex 1.
        for (int i = 0; i < mSession.getMessageListCount(); i++) {
            MessageBase messageBase = mSession.getMessageByPostion(i);

            // 只收集图片消息
            if (messageBase.getMessageContentType() == 2) {
                mMessageList.add((MessageImage) messageBase);

                // If no image matches, mCurrentIndex and mCurrentMessage keep their previous
                // values.
                if (messageID != null
                        && Arrays.equals(messageID, messageBase.getMessageId())) {
                    mCurrentIndex = mMessageList.size() - 1;
                    mCurrentMessage = (MessageImage) messageBase;
                }

            }
        }

        setTextTitle(mCurrentIndex);

        mImageViewAdapter = new ImageViewAdapter(this);
        mImageViewAdapter.setMessageList(mMessageList);
        mViewPager.setAdapter(mImageViewAdapter);
        // Pixel gap between pages; the pager then starts on the requested image.
        mViewPager.setPageMargin(5);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * index is 0-based: index 2 of 7 images passes 3 and 7 to the browse_image format string.
     */
    private void setTextTitle(int index) {
        String title = getString(MResource.getIdByName(IMApp.getInstance()
                .getApplicationContext(), "string", "browse_image"),
                index + 1, mMessageList.size());
        mTitleTextView.setText(title);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the index, the current message and the title in step with the adapter item on
            // the newly selected page.
            mCurrentIndex = arg0;
            mCurrentMessage = mImageViewAdapter.getItem(mCurrentIndex);
            setTextTitle(mCurrentIndex);

            // 非本人发送且原图尚未下载完成时，下载原图
            if (mCurrentMessage.getMessageDirection() != 1) {
                if (mCurrentMessage.getMessageStatus() == 10
                        || mCurrentMessage.getMessageStatus() == 7
                        || mCurrentMessage.getMessageStatus() == 0
                        || mCurrentMessage.getMessageStatus() == 5) {
                    mCurrentMessage.downPackageImage();
                }
            }

        }

    };
    
    /**
     * Only messageStatusChanged acts; every other callback is empty.
     */
    SessionSingle.SessionSingleListener mSessionSingleListener = new SessionSingle.SessionSingleListener() {
        
        @Override
        public void voiceStartResult(MessageVoice message, boolean result) {
            
        }
        
        @Override
        public void receiveVoiceEnd(MessageVoice message) {
            
        }
        
        @Override
        public void receiveVoiceClip(MessageVoice message, byte[] bytes) {
            
        }
        
        @Override
        public void receiveTyping() {
            
        }
        
        @Override
        public void receiveMessage(MessageBase message) {
            
        }
        
        @Override
        public void receiveAskCallback() {
            
        }
        
        @Override
        public void needCheckPicCode() {
            
        }

        @Override
        public void messageStatusChanged(final MessageBase message) {
            if (message.getMessageContentType() == 2) {
                MessageImage imageMsg = (MessageImage) message;
                // Compares the IDs by byte content, so a different array object holding the same
                // ID still matches.
                if(Arrays.equals(imageMsg.getMessageId(), mCurrentMessage.getMessageId())){
                    // The callback's thread is not set by this code, so the adapter refresh is
                    // posted to mHandler.
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            mImageViewAdapter.refreshView(mCurrentMessage);
                        }
                    });
                }
            }
            
        }
    }; 

	@Override
	public void leftTopReturn() {
		this.finish();
		
	}

}
