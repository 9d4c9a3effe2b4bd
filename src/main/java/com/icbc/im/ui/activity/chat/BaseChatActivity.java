/*
 * Provides the shared chat screen that concrete chat activities extend: subclasses supply the
 * session and message list through abstract methods, and this class wires the layout's views, the
 * footer input bar and the list adapter around them. Images go from the camera or a picker into
 * ImageProcessorActivity and come back to be resized, saved as a thumbnail and sent through the
 * session. A long-press context menu routes by group id to per-type handlers, which can copy,
 * resend or enter a batch-delete mode whose chosen positions live in a shared index set. Drafts
 * and per-session backgrounds are read from and written to their DAOs, and a timer plus the
 * main-thread Handler drive the recording clock.
 */
package com.icbc.im.ui.activity.chat;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.dao.ChatBackgroundDAO;
import com.icbc.im.dao.ChatDraftDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.datastruct.ChatDraft;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.media.voice.IVoiceChatRecorderEventListener;
import com.icbc.im.setting.UserSetting;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.support.ChatListAdapter;
import com.icbc.im.ui.chatview.ChatFooterView;
import com.icbc.im.ui.support.RefreshListView;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.NotificationUtil;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通用聊天界面
 */
public abstract class BaseChatActivity extends BaseActivity {

    /** 默认单聊界面ID */
    public static final int DEFAULT_CONTACT_ID = -15728641;
    /** 录制最长时间限制 **/
    public static final int MAX_RECORD_TIME = 60;

    /**
     * Root layout whose background setChatBackground replaces with a bundled resource or a decoded
     * image.
     */
    protected RelativeLayout mBaseView;
    protected TextView mTextViewTitle;
    protected Context mContext;
    protected RefreshListView mListView;
    protected ChatListAdapter mAdapter;
    protected ChatFooterView mChatFooterView;
    private int mRecordFileSize;
    protected PowerManager.WakeLock mWakeLock = null;
    protected LinearLayout mBatchDeleteBar;
    protected Button mBatchDeleteBtn;
    protected Button mBatchSelectAllBtn;
    /**
     * Positions in mMessageList chosen for batch deletion; they are indices, not message objects,
     * so they only match the right rows while the list is unchanged.
     */
    protected HashSet<Integer> mBatchDeleteSet = new HashSet<Integer>();
    /**
     * True while the batch-delete bar replaces the footer; leftTopReturn checks it to leave that
     * mode first.
     */
    protected boolean mBatchDeleteFlag = false;
    /**
     * List the adapter shows; context-menu positions and batch-delete indices refer to its rows.
     */
    protected List<MessageBase> mMessageList;
    protected View mRootView;
    protected View mEarlierPanel = null;
    protected TextView mEarlier = null;
    protected String voicePath = null;

    // 停止录音标记

    protected boolean isStop = false;

    protected boolean isSendVoice = false;

    protected boolean isSendMessage = false;

    protected boolean isScroll = false;

    protected boolean isFirstRecord = false;

    protected int mFontSize;

    // 声音数据缓冲
    protected ArrayList<byte[]> amrBuff = new ArrayList<byte[]>();
    // 声音时间
    protected int mVoiceTime = 0;
    // 消息类型/ 消息Id
    protected int mMessageTag = 0;

    protected UserSetting mUserSetting;
    protected long mChatBgThemeId;

    // 选择图片的请求码
    public static final int REQUEST_CODE_IMAGE = 1;

    // 拍照获取图片的请求码
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 2;

    // 裁剪图片的请求码
    public static final int REQUEST_CODE_PROCESS_IMAGE = 10;

    public static final String IMAGE_UNSPECIFIED = "image/*";

    protected SensorManager mSensorManager = null;

    /**
     * Created with the activity on the main thread, so timer and recorder callbacks post here to
     * touch views; each what code maps to one private UI update.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case GET_FILE_SIZE:
                setFileSize();
                break;
            case VOICE_LEVEL:
                setVoiceLevel((Integer) msg.obj);
                break;
            case UPDATE_RECORD_TIME:
                updateRecordTime();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Registered for the proximity sensor in onResume and removed in onPause.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        float prev = 1.0f;

        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    };

    public ChatFooterView.OnVoiceModeChangedListener mOnVoiceModeChangedListener = new ChatFooterView.OnVoiceModeChangedListener() {

        @Override
        public void onVoiceModeChanged(int mode) {
            // Each mode indexes a row of VOICE_MODE_ARR; only the entry at index 3 is kept, as the
            // recording level in mRecordValue.
            int[] pf = Constant_ArrayData.VOICE_MODE_ARR[mode];
            mRecordValue = pf[3];
        }
    };

    // 录制的声音等级
    protected int mRecordValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清除通知栏
        NotificationUtil.clearNotification();
        // 始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Views are looked up by resource name through MResource instead of generated ids, so each
        // name must exist in the content view in place when these lookups run.
        mBaseView = (RelativeLayout) findViewById(MResource.getIdByName(BaseChatActivity.this, "id", "chat_detail_view_rl"));
        mTextViewTitle = (TextView) findViewById(MResource.getIdByName(BaseChatActivity.this, "id", "title"));
        mListView = (RefreshListView) findViewById(MResource.getIdByName(BaseChatActivity.this, "id", "listview"));
        mChatFooterView = (ChatFooterView) findViewById(MResource.getIdByName(BaseChatActivity.this, "id", "chatfooterview"));
        mChatFooterView.setChatActivity(BaseChatActivity.this);
        mBatchDeleteBar = (LinearLayout) findViewById(MResource.getIdByName(BaseChatActivity.this, "id", "batchdelete_ll"));
        mBatchSelectAllBtn =
                (Button) findViewById(MResource.getIdByName(BaseChatActivity.this, "id", "batchdelete_selectall_btn"));
        mBatchDeleteBtn = (Button) findViewById(MResource.getIdByName(BaseChatActivity.this, "id", "batchdelete_btn"));

        // Lifting a finger on the message list closes the footer's popup panel.
        mListView.setOnTouchListener(mChatHistoryListTouchListener);

        initVoiceListener();

        // Fetched here because onResume registers the proximity listener with it right after
        // creation.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with the registration in onResume so the sensor stops reporting while the screen
        // is not in front.
        mSensorManager.unregisterListener(sensorListener);
    }

    /**
     * Scrolls to the last row; posting defers setSelection until the list has handled pending
     * layout. The count is read now, so rows added before the post runs are not taken into
     * account.
     */
    public void setListViewBottom() {
        if (mListView != null) {
            int c = mListView.getCount();
            if (c > 0) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(c - 1);
                    }
                });
            }
        }
    }

    private void initVoiceListener() {
        // Pressing the footer's voice button starts recording and releasing it stops, both through
        // overridable methods.
        mChatFooterView.setVoiceButtonActionListener(new ChatFooterView.VoiceButtonActionListener() {

            @Override
            public void onActionUp() {
                BaseChatActivity.this.stopRecording();
            }

            @Override
            public void onActionDown() {
                BaseChatActivity.this.startRecording();
            }
        });
    }

    protected abstract SessionBase getSession();

    /**
     * Called on pull-to-refresh: the session returns the list with older messages loaded, which
     * replaces the subclass list and the adapter's data. Once the list holds as many messages as
     * the session's total, pull-to-refresh is closed so no further loads are offered.
     */
    protected void refreshMessageList() {
        // 下拉刷新时加载消息
        List<MessageBase> list = getSession().upLoadMoreMessage();
        setMessageList(list);
        mListView.onRefreshComplete();
        mAdapter.setMessageList(getMessageList());
        mAdapter.notifyDataSetChanged();
        if (getMessageList().size() == getSession().getMessageTotalCount()) {
            mListView.closeRefresh();
        }
    }

    /**
     * 拍照
     */
    protected void captureImage() {
        // The camera writes the full-size photo to a timestamped file in the camera directory; its
        // Uri is kept in IMApp.imgFileUri because the result for REQUEST_CODE_CAPTURE_IMAGE is
        // read from there, not from the returned intent.
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String strImgPath = UserEnvCreator.ABS_CAMERA_DIR;
        String fileName = System.currentTimeMillis() + ".jpg";// 照片命名
        File out = new File(strImgPath);
        // Creates the directory tree first so the camera app has somewhere to write.
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(strImgPath, fileName);
        IMApp.imgFileUri = Uri.fromFile(out);
        // 指定存储路径，这样就可以保存原图了
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, IMApp.imgFileUri);
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAPTURE_IMAGE);
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for an image; the chosen Uri arrives in
     * onActivityResult under REQUEST_CODE_IMAGE.
     */
    protected void selectImage() {
        Intent i = new Intent();
        i.setType(IMAGE_UNSPECIFIED);
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, REQUEST_CODE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Picking and capturing both hand their Uri to
        // processImage, whose result comes back here as REQUEST_CODE_PROCESS_IMAGE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                Uri imageUri = data.getData();
                processImage(imageUri.toString());
                break;
            case REQUEST_CODE_CAPTURE_IMAGE:
                String imagePath = IMApp.imgFileUri.getPath();
                // Tells the media scanner about the new photo so it shows up in the gallery.
                mediaScan(imagePath);// 通知图库更新
                processImage(IMApp.imgFileUri.toString());
                break;
            case REQUEST_CODE_PROCESS_IMAGE:
                String entireFileUri = data.getStringExtra("entirePath");
                if(entireFileUri != null){
                    Uri processImageUri = Uri.parse(entireFileUri);
                    // Two encodings of the same Uri: one bounded to 200x200 for the thumbnail file
                    // and one bounded to 800x800 sent as the message payload.
                    byte[] thumhData = BitmapUtils.getResizedImageData(this, processImageUri, 75, 200, 200, isFirstRecord);
                    byte[] imageData = BitmapUtils.getResizedImageData(this, processImageUri, 75, 800, 800, isFirstRecord);
                    // Thumbnail name is the current millisecond time followed by Thumb.jpg inside
                    // the image directory.
                    String thumhPath = UserEnvCreator.ABS_IMAGE_DIR + "" + System.currentTimeMillis() + "Thumb" + ".jpg";
                    try {
                        FileUtils.saveByteToData(this, BitmapFactory.decodeByteArray(thumhData, 0, thumhData.length, BitmapUtils.getBitmapOptions()), thumhPath);// 保存图片
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    // 查询图片路径，查询不到时从URI中截取
                    Cursor cursor = getContentResolver().query(processImageUri, null, null, null, null);
                    String imgPath;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        imgPath = cursor.getString(1);
                        cursor.close();
                    }else{
                        int start = entireFileUri.indexOf("file://");
                        imgPath = entireFileUri.substring(start);
                    }
                    
                    // 创建message对象
                    MessageBase msg = getSession().sendImageMessage(imgPath, thumhPath, imageData, "");
                    mMessageList.add(msg);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Hands the image to ImageProcessorActivity with the directory to save into; its result
     * carries the processed image's location in the entirePath extra.
     */
    private void processImage(String entirePath) {
        Intent captureImgIntent = new Intent();
        captureImgIntent.setClass(BaseChatActivity.this, ImageProcessorActivity.class);
        // 原图路径
        captureImgIntent.putExtra("entirePath", entirePath);
        captureImgIntent.putExtra("savePath", UserEnvCreator.ABS_IMAGE_DIR);
        startActivityForResult(captureImgIntent, REQUEST_CODE_PROCESS_IMAGE);
    }

    /**
     * The anonymous client connects in its instance initializer, scans the file once connected and
     * disconnects when the scan completes, so the caller keeps no reference.
     */
    protected void mediaScan(final String filePath) {
        new MediaScannerConnection.MediaScannerConnectionClient() {
            private MediaScannerConnection msc = null;
            {
                msc = new MediaScannerConnection(BaseChatActivity.this, this);
                msc.connect();
            }

            public void onMediaScannerConnected() {
                String mimeType = null;
                msc.scanFile(filePath, mimeType);
            }

            public void onScanCompleted(String path, Uri uri) {
                msc.disconnect();
            }
        };
    }

    protected OnSendMsgListener mOnSendMsgListener;

    public interface OnSendMsgListener {
        public void onSendMsg(MessageBase msg);
    }

    protected ChatFooterView.ChatFooterViewListener mActionMsgListener;

    protected ChatFooterView.VoiceButtonActionListener mVoiceButtonActionListener;

    protected void addMessage(MessageBase msg) {

    }

    /**
     * Appends to the subclass list. With true the list is forced to scroll to the newest row and
     * mRefreshList resets the mode 300 ms later; with false only isSendMessage is set and the
     * adapter is not notified here.
     */
    protected void addMessage(MessageBase msg, boolean sendOrReceive) {
        LIST_VIEW_IS_ADD = true;

        getMessageList().add(msg);
        if (sendOrReceive) {
            // 设置ListView显示方式
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            mAdapter.notifyDataSetChanged();

            mHandler.postDelayed(mRefreshList, 300);
            isSendMessage = false;
        } else {
            isSendMessage = true;
        }

    }

    /**
     * Restores normal transcript mode after the forced scroll and records the visible child count
     * and first visible position in the static fields.
     */
    private Runnable mRefreshList = new Runnable() {

        @Override
        public void run() {
            if (mListView != null && mAdapter != null) {
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                LIST_VIEW_CHILD_COUNT = mListView.getChildCount();
                LIST_VIEW_FIRST_VISIBLE_POSITION = mListView.getFirstVisiblePosition();
            }
        }

    };

    /**
     * Group ids of context-menu items, one per message kind; onContextItemSelected dispatches on
     * them.
     */
    public static final byte MENUGROUP_TEXT = 0;
    public static final byte MENUGROUP_IMAGE = 1;
    public static final byte MENUGROUP_VOICE = 2;
    public static final byte MENUGROUP_RICHTEXT = 3;
    public static final byte MENUGROUP_LINK = 4;
    public static final byte MENUGROUP_GUIDE = 5;
    public static final byte MENUGROUP_AISERVICE = 7;

    /**
     * Item ids within a group; the item's order field carries the message position, not an id.
     */
    public static final byte MENUITEM_COPY = 0;
    public static final byte MENUITEM_MORE = 4;
    public static final byte MENUITEM_RESEND = 5;

    /**
     * Routes the chosen item to the handler for its group; other groups do nothing. Returning
     * false leaves the event unconsumed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        int groupID = item.getGroupId();
        if (groupID == MENUGROUP_TEXT) {
            selectText(item);
        } else if (groupID == MENUGROUP_IMAGE) {
            selectImage(item);
        } else if (groupID == MENUGROUP_VOICE) {
            selectVoice(item);
        } else if (groupID == MENUGROUP_RICHTEXT) {
            selectRichText(item);
        } else if (groupID == MENUGROUP_LINK) {
            selectLink(item);
        } else if (groupID == MENUGROUP_GUIDE) {
            selectGuide(item);
        } else if (groupID == MENUGROUP_AISERVICE) {
            selectAiService(item);
        }
        return false;
    }

    /**
     * Text messages allow copy, resend and entering batch delete at the item's position.
     */
    private void selectText(MenuItem item) {
        int id = item.getItemId();
        int pos = item.getOrder();
        MessageBase message = mMessageList.get(pos);

        if (id == MENUITEM_COPY) {
            copyMessage(message);
        } else if (id == MENUITEM_RESEND) {
            resendMessage(message);
        } else if (id == MENUITEM_MORE) {
            showBatchDeleteView(pos);
        }
    }

    private void selectImage(MenuItem item) {
        int id = item.getItemId();
        int pos = item.getOrder();
        MessageBase message = mMessageList.get(pos);

        if (id == MENUITEM_RESEND) {
            resendMessage(message);
        } else if (id == MENUITEM_MORE) {
            showBatchDeleteView(pos);
        }
    }

    private void selectVoice(MenuItem item) {
        int id = item.getItemId();
        int pos = item.getOrder();
        MessageBase message = mMessageList.get(pos);

        if (id == MENUITEM_RESEND) {
            resendMessage(message);
        } else if (id == MENUITEM_MORE) {
            showBatchDeleteView(pos);
        }
    }

    private void selectRichText(MenuItem item) {
        int id = item.getItemId();
        int pos = item.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (id == MENUITEM_MORE) {
            showBatchDeleteView(pos);
        }
    }

    /**
     * Link messages only offer batch delete, so no message is looked up.
     */
    private void selectLink(MenuItem item) {
        int id = item.getItemId();
        int pos = item.getOrder();
        if (id == MENUITEM_MORE) {
            showBatchDeleteView(pos);
        }
    }

    private void selectGuide(MenuItem item) {
        int id = item.getItemId();
        int pos = item.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (id == MENUITEM_MORE) {
            showBatchDeleteView(pos);
        } else if (id == MENUITEM_COPY) {
            copyMessage(message);
        }
    }

    private void selectAiService(MenuItem item) {
        int id = item.getItemId();
        int pos = item.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (id == MENUITEM_MORE) {
            showBatchDeleteView(pos);
        }
    }

    /**
     * Copies the message content as text through the clipboard service.
     */
    @SuppressLint("NewApi")
    protected void copyMessage(MessageBase message) {
        String content = message.getMessageContent();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
    }

    /**
     * Resending is delegated to the session that owns the message.
     */
    public void resendMessage(MessageBase message) {
        message.getOwnerSession().resendMessage(message);
    }

    /**
     * Enters batch-delete mode: the footer and its popup are hidden, the delete bar shown, the
     * adapter told which row started it, and that row is then preselected.
     */
    protected void showBatchDeleteView(int position) {
        mBatchDeleteFlag = true;
        // 隐藏 下拉弹出框
        mChatFooterView.dismissPopWindow();
        // 隐藏 输入栏
        mChatFooterView.setVisibility(View.GONE);
        mBatchDeleteBar.setVisibility(View.VISIBLE);
        mAdapter.setBatchDeleteFlag(true);
        mAdapter.setBatchDeleteIndex(position);
        mAdapter.notifyDataSetChanged();

        addBatchDeleteSet(position);
    }

    /**
     * The delete button is enabled on the step from empty to one selection; a duplicate add leaves
     * the set unchanged.
     */
    public void addBatchDeleteSet(int pos) {
        mBatchDeleteSet.add(pos);
        if (mBatchDeleteSet.size() == 1) {
            mBatchDeleteBtn.setEnabled(true);
        }
    }

    public void removeBatchDeleteSet(int pos) {
        // HashSet has only remove(Object), so pos is boxed and removed by value; the button is
        // disabled once nothing is selected.
        mBatchDeleteSet.remove(pos);
        if (mBatchDeleteSet.size() == 0) {
            mBatchDeleteBtn.setEnabled(false);
        }
    }

    /**
     * Sorting and then walking from the highest index down keeps lower indices valid: removing 2
     * before 5 would shift the message at 5 to 4. With {5, 2}, 5 goes first, then 2. An int
     * argument picks List.remove(int), which removes by position and returns the message that is
     * then deleted from the session.
     */
    protected void batchDelete() {
        ArrayList<Integer> tmpList = new ArrayList<Integer>(mBatchDeleteSet);
        Collections.sort(tmpList);
        int N = tmpList.size();

        // Step1. 按降序删除列表中的消息对象
        for (int i = N - 1; i >= 0; i--) {
            int index = tmpList.get(i);
            MessageBase msg = mMessageList.remove(index);

            // Step2. 从会话中删除对应消息
            getSession().deleteMessage(msg);
        }

        // Step3. 通知UI更新
        clearBatchDeleteView();
    }

    /**
     * Leaves batch-delete mode: clears select flags, empties the set, swaps the delete bar back
     * for the footer and refreshes the adapter. Indices at or past the list size are skipped,
     * since after batchDelete the set can name positions that no longer exist.
     */
    protected void clearBatchDeleteView() {
        for (int iv : mBatchDeleteSet) {
            if (iv < mMessageList.size()) {
                MessageBase message = mMessageList.get(iv);
                if (message != null) {
                    message.setSelectFlag(false);
                }
            }
        }
        mBatchDeleteFlag = false;
        mBatchDeleteSet.clear();
        mBatchDeleteBar.setVisibility(View.GONE);
        mChatFooterView.setVisibility(View.VISIBLE);
        mChatFooterView.setInputTextFocus();
        mAdapter.setBatchDeleteFlag(false);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every message and adds every position from 0 to size-1, so a following batchDelete
     * removes the whole list.
     */
    protected void batchSelectAll() {
        for (int i = 0; i < mMessageList.size(); i++) {
            MessageBase message = mMessageList.get(i);
            message.setSelectFlag(true);
            mBatchDeleteSet.add(i);
        }
        mBatchDeleteBtn.setEnabled(true);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Batch mode is closed before the empty-session hook runs.
     */
    @Override
    protected void leftTopReturn() {
        if (mBatchDeleteFlag) {
            clearBatchDeleteView();
        }
        removeEmptySession();
    }

    public void removeEmptySession() {
    }

    protected abstract void setMessageList(List<MessageBase> list);

    protected abstract List<MessageBase> getMessageList();

    public abstract long getSessionIdentity();

    public abstract int getSessionType();

    /**
     * Replaces the stored draft with the trimmed input text. The old database row is deleted
     * first, so blank or whitespace-only input leaves no row and the session gets an empty
     * ChatDraft.
     */
    protected void saveDraft() {
        SessionBase session = getSession();
        long sessionID = getSessionIdentity();
        // 先删除旧的DraftContent
        ChatDraftDAO.getInstance().deteleChatDraftByID(sessionID);
        // 把ChatIpnut中当前的内容作为EditText内容草稿
        String content = mChatFooterView.getInputText();
        if (content != null) {
            content = content.trim();
        }

        // 把输入框内容保存为草稿并记入数据库
        if (content != null && content.length() > 0) {
            ChatDraft draft = new ChatDraft(sessionID, content, "");
            ChatDraftDAO.getInstance().insertChatDraft(draft);
            session.setChatDraft(draft);
        } else {
            session.setChatDraft(new ChatDraft());// 清空
        }
    }

    /**
     * Restores a non-empty draft into the input bar; a null or empty draft leaves the field
     * unchanged.
     */
    protected void getDraft() {
        SessionBase session = getSession();
        ChatDraft draft = session.getChatDraft();
        if (draft != null) {
            String content = draft.getDraftContent();
            if (content != null && content.length() > 0) {
                mChatFooterView.setInputText(content);
            }
        }
    }

    /**
     * Type 1 uses a bundled drawable picked by index into ChatBackground.mImageIDs; type 2 decodes
     * an image from a stored path. Any other type, or no stored record, leaves the background
     * untouched.
     */
    protected void setChatBackground() {
        // 从数据中获取已经设置的背景
        long sessionId = getSessionIdentity();
        ChatBackground background = ChatBackgroundDAO.getInstance().queryChatBackground(sessionId);
        if (background != null) {
            int type = background.getBackGroundType();
            if (type == 1) {
                // 获取图片ID
                long imageID = background.getBackGroundID();

                mBaseView.setBackgroundResource(ChatBackground.mImageIDs[(int) imageID]);

            } else if (type == 2) {
                // 设置图片为背景资源
                String bgPath = background.getBackgroundPath();
                try {

                    int sampleSize = 800;

                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // This first pass sets inJustDecodeBounds, so only the size is read and no
                    // pixels are allocated.
                    InputStream input = (InputStream) getContentResolver().openInputStream(LocalStringUtils.toUriByStr(bgPath));
                    opt.inJustDecodeBounds = true;
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // 只读取图片尺寸
                    BitmapFactory.decodeStream(input, null, opt);

                    int w = opt.outWidth;
                    int h = opt.outHeight;
                    int inSampleSize = 1;
                    // Doubles the sample size until both sides fit within 800: a 3000x2000 image
                    // tries 1 (3000), then 2 (1500), then 4 gives 750x500 and stops.
                    while (true) {
                        if (w / inSampleSize <= sampleSize && h / inSampleSize <= sampleSize)
                            break;
                        inSampleSize *= 2;
                    }
                    // 设置压缩比例
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // 重新读入流
                    input = (InputStream) getContentResolver().openInputStream(LocalStringUtils.toUriByStr(bgPath));
                    Bitmap originalBitmap = BitmapFactory.decodeStream(input, null, options);

                    BitmapDrawable ditmapDrawable = new BitmapDrawable(originalBitmap);
                    if (ditmapDrawable != null) {
                        mBaseView.setBackgroundDrawable(ditmapDrawable);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false so the list still handles the touch for scrolling and clicks.
     */
    View.OnTouchListener mChatHistoryListTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mChatFooterView.dismissPopWindow();
            }

            return false;
        }
    };

    /**
     * 返回键响应
     */
    @Override
    public void backKeyPress() {
        // Back first closes an open footer panel; only when none is shown does it act like the
        // top-left return.
        if (mChatFooterView.isPanelShow()) {
            mChatFooterView.dismissPopWindow();
        } else {
            leftTopReturn();
        }
    }

    /**
     * What codes handled by mHandler.
     */
    public static final int GET_FILE_SIZE = 21;
    public static final int VOICE_LEVEL = 22;
    public static final int UPDATE_RECORD_TIME = 23;
    /**
     * Static, so these values are shared by every chat activity instance, not kept per screen.
     */
    public static boolean isRecord = false;
    public static int LIST_VIEW_CHILD_COUNT = 0;
    public static int LIST_VIEW_FIRST_VISIBLE_POSITION = 0;
    public static boolean LIST_VIEW_IS_ADD = false;
    public static int messsageIndex = 0;
    public static boolean isPause = false;

    protected synchronized void startRecording() {

    }

    private void voiceRecordingStarted() {
    }

    /**
     * Recording clock: recorderTimer ticks once a second on its own thread and posts
     * UPDATE_RECORD_TIME to mHandler.
     */
    private Timer recorderTimer;
    private TimerTask recorderTimerTask;
    private int recordVoiceTime;

    /**
     * Ticks start one second after the call and repeat each second, with the count reset to zero.
     * stopRecordTime cancels and nulls both objects because a cancelled Timer or TimerTask cannot
     * be scheduled again, so each start builds fresh ones.
     */
    private void startRecordTime() {
        if (recorderTimer == null) {
            recorderTimer = new Timer();
        }
        if (recorderTimerTask == null) {
            recorderTimerTask = new TimerTask() {
                public void run() {
                    mHandler.obtainMessage(UPDATE_RECORD_TIME).sendToTarget();
                }
            };
        }
        recordVoiceTime = 0;
        recorderTimer.schedule(recorderTimerTask, 1000, 1000);
    }

    private void updateRecordTime() {
        // Increments the count and caps the shown value at MAX_RECORD_TIME: the 60th tick shows
        // 01:00, stops recording and shows the limit toast.
        int time = ++recordVoiceTime >= MAX_RECORD_TIME ? MAX_RECORD_TIME : recordVoiceTime;
        recordTime.setText(getFormatTime(time));

        if(time == MAX_RECORD_TIME){
            stopRecording();
            // 提示已达最长录音时间
            ToastUtils.toast(MResource.getIdByName(this, "string",
            "record_max_tip"));
        }
    }

    /**
     * Formats seconds as two-digit mm:ss, e.g. 75 gives min 1 and sec 15, returned as 01:15.
     */
    private String getFormatTime(int time) {
        int min = time / 60;
        int sec = time % 60;
        String minString = String.valueOf(min);
        String secString = String.valueOf(sec);
        if (min < 10) {
            minString = "0" + minString;
        }
        if (sec < 10) {
            secString = "0" + secString;
        }
        return minString + ":" + secString;
    }

    protected void stopRecording() {

    }

    private void stopRecordTime() {
        if (recorderTimer != null) {
            recorderTimer.cancel();
            recorderTimer = null;
        }
        if (recorderTimerTask != null) {
            recorderTimerTask.cancel();
            recorderTimerTask = null;
        }
        recordVoiceTime = 0;
    }

    /**
     * Sends the event through mHandler so its handling runs on the main thread.
     */
    private void notifyRecordEvent(int flag, Object obj) {
        mHandler.obtainMessage(flag, obj).sendToTarget();
    }

    private void setVoiceLevel(int level) {

    }

    private MessageVoice voiceMsg = null;

    /**
     * 录音监听事件回调器
     */
    private IVoiceChatRecorderEventListener mVoiceRecorderListener = new IVoiceChatRecorderEventListener() {

        @Override
        public void onRecordingStopped() {

        }

        private long startTimeStamp;

        private boolean isSendingWaitForResponse;

        // Records the start time and clears the waiting flag before the started hook runs.
        @Override
        public void onRecordingStarted() {
            startTimeStamp = System.currentTimeMillis();
            isSendingWaitForResponse = false;
            voiceRecordingStarted();
        }

        @Override
        public void onRecordingFailed() {
        }

        @Override
        public void onAmrBufferOutput(byte[] data, int cursorIdx, int totalCnt) {
        }

        // Level updates are forwarded as VOICE_LEVEL messages to setVoiceLevel through mHandler.
        @Override
        public void onVoiceLevelNotify(int level) {
            notifyRecordEvent(VOICE_LEVEL, level);
        }
    };

    private void setFileSize() {

    }

    private PopupWindow popupWindow = null;
    private View mVoiceRecordView = null;
    private ImageView mVoiceLevelImageView = null;

    private Runnable mRecordingInitRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Views of the recording popup; updateRecordTime writes the formatted clock into recordTime.
     */
    private ProgressBar recordProgress = null;
    private TextView recordText = null;
    private TextView recordTime = null;

}
