/*
 * Shows a chat with a public account: the session comes from the intent's "chat_session_id" extra,
 * its messages fill a ChatListAdapter-backed list, and the account's menus become a two-level
 * navigation bar in the footer. onCreate runs initSession, initView and initData in that order,
 * because initView reads the account and menu data that initSession loads, and initData wraps the
 * message list it built. A SessionSingleListener registered in onResume appends incoming messages
 * on the UI thread and flushes buffered voice clips once a voice send is accepted. A menu tap
 * looks up a ForwardConfig by the item's menu URL and then opens a web view, closes the activity
 * or shows a notice. While the activity is started, the shared preference "currentActivityUserId"
 * holds the session id as text.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.PublicAccountMenu;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.chat.support.ChatListAdapter;
import com.icbc.im.ui.chatview.ChatFooterNavView;
import com.icbc.im.ui.chatview.ChatFooterView;
import com.icbc.im.ui.support.RefreshListView;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.PackageUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublicChatActivity extends BaseChatActivity implements View.OnClickListener {

    /**
     * Resolved once in initSession, either found by user id or newly created, so the lifecycle
     * methods below expect it to be set.
     */
    private SessionPublicAccount mSession;

    /**
     * Top-level menus for this account; initMenu reads it by index, so it must not be null.
     */
    private ArrayList<PublicAccountMenu> mAccountMenu;

    private PublicAccount mAccount;

    /**
     * mTitleList, mContentList and mAccountMenuList are parallel by top-level index: the title, up
     * to five sub-item titles, and the full sub-menu list.
     */
    private List<String> mTitleList;

    private List<ArrayList<String>> mContentList;

    private ArrayList<ArrayList<PublicAccountMenu>> mAccountMenuList;

    private PublicThirdAcountManager mAccountManager;

    private ChatFooterNavView.ChatFooterNavViewListener mListener;
    private Button mll_exit;
    /**
     * Id from the "infoMessageId" extra; null when the chat is opened without a target message.
     */
    private byte[] mMessageId = null;

    private long mSessionID;
    /**
     * Row to scroll to for the target message; -1 means no target was matched.
     */
    private int mPosition = -1;
    private SessionManager mSessionManager;

    public static boolean active95588 = false;
    public static boolean activeSms = false;
    private TextView mReturnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is looked up by name through MResource, and the layout is set before
        // super.onCreate runs.
        setContentView(MResource.getIdByName(this, "layout", "chat_detail"));
        super.onCreate(savedInstanceState);
        mSessionManager = IMApp.getInstance().getSessionManager();
        initSession();
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session id is written as its decimal text, so "123" for id 123; commit() writes
        // synchronously before onStart returns.
        mSessionID = getIntent().getLongExtra("chat_session_id", -15728641L);
        // NotificationManager posts nothing for the chat that is on screen.
        getSharedPreferences("AboutUserId", 0).edit().putString("currentActivityUserId", mSessionID + "").commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSessionID = getIntent().getLongExtra("chat_session_id", -15728641L);
        // An empty string marks that no public chat is on screen.
        getSharedPreferences("AboutUserId", 0).edit().putString("currentActivityUserId", "").commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unread messages are zeroed on leaving, so those that arrived while the chat was visible
        // are not left counted.
        mSession.notReadMsgCountZero();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSession != null) {
            mSession.sendReadReply();
            mSession.registeListener(mSessionSingleListener);
        }

        // The list is reloaded only when counts differ, e.g. 20 stored against 18 shown; the
        // adapter then gets the new list reference.
        if (mSession.getMessageTotalCount() != mMessageList.size()) {
            mMessageList = mSession.loadMessage();
            mAdapter.setMessageList(mMessageList);
            mAdapter.notifyDataSetChanged();
        }
        mChatFooterView.hideVoiceBtn();
        // A matched target message wins over the default of scrolling to the last row.
        if (mMessageId != null && mPosition != -1) {
            setListViewPosition(mPosition);
        } else {
            setListViewPosition(mListView.getCount() - 1);
        }

    }

    /**
     * Selection is posted so it runs after the pending adapter change is laid out; clearing focus
     * first stops a focused row from holding the old position.
     */
    private void setListViewPosition(final int position) {
        mListView.clearFocus();
        mListView.post(new Runnable() {
            public void run() {
                mListView.setSelection(position);
            }
        });
    }

    /**
     * Callbacks may arrive off the UI thread, so every list or adapter change goes through
     * runOnUiThread.
     */
    SessionSingle.SessionSingleListener mSessionSingleListener = new SessionSingle.SessionSingleListener() {
        @Override
        public void receiveMessage(final MessageBase message) {
            // 跟新界面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String messageContent = message.getMessageContent();
                    // Size and visible positions are taken before the add, so they describe the
                    // list as the user last saw it.
                    int count = mMessageList.size();
                    int lastPos = mListView.getLastVisiblePosition();
                    int firstPos = mListView.getFirstVisiblePosition();
                    mMessageList.add(message);
                    mAdapter.notifyDataSetChanged();
                    // With 10 old messages, lastPos 10 counts as being at the tail and nothing is
                    // forced; lastPos 6 keeps firstPos, except that the human-entry tip text or
                    // content type 9 jumps to row 10.
                    if (lastPos == count) {// 当前页面在列表的尾部

                    } else {
                        if (IMApp
                                .getInstance()
                                .getApplicationContext()
                                .getString(
                                        MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
                                                "string", "entry_human_tips")).equals(messageContent)
                                || message.getMessageContentType() == 9) {
                            setListViewPosition(count);
                        } else {
                            setListViewPosition(firstPos);
                        }
                    }
                }
            });
            // The read reply is sent only while the app is in the foreground; otherwise it waits
            // for the one sent in onResume.
            if (!PackageUtils.isBackgroundRunning(PublicChatActivity.this)) {
                mSession.sendReadReply();
            }
        }

        @Override
        public void messageStatusChanged(final MessageBase message) {
            // 跟新页面
            runOnUiThread(new Runnable() {
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void receiveTyping() {
        }

        @Override
        public void receiveAskCallback() {
        }

        @Override
        public void voiceStartResult(final MessageVoice message, boolean isOK) {
            // A rejected start leaves isSendVoice false and keeps amrBuff; an accepted one sends
            // the buffered clips in order, then empties the buffer.
            isSendVoice = isOK;
            if (isSendVoice) { // 可以继续发送,直接发送缓存一下发送的数据
                for (int i = 0; i < amrBuff.size(); i++) {
                    message.sendClip(amrBuff.get(i));
                }
                amrBuff.clear();
                // If recording already stopped before the start result came back, the end is sent
                // now and isSendVoice is reset so no later clip is sent.
                if (isStop) {
                    message.sendEnd(); // 录音已停止,发送结束
                    isSendVoice = false;
                }
            }
        }

        @Override
        public void receiveVoiceClip(MessageVoice message, byte[] data) {
        }

        @Override
        public void receiveVoiceEnd(MessageVoice message) {

        }

        @Override
        public void needCheckPicCode() {

        }
    };

    private void initSession() {
        mSessionID = getIntent().getLongExtra("chat_session_id", -15728641L);
        // The id is dropped from the app-wide user id collection as this chat opens.
        IMApp.getInstance().getUserIds().remove(mSessionID);
        mSession = (SessionPublicAccount) mSessionManager.findSessionSingleByUserId(mSessionID);
        if (mSession == null) {
            mSession = mSessionManager.createSessionPublicAccount(mSessionID, -1, true);
        }
        mAccountMenu = IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountMenu(mSessionID);
        mMessageList = mSession.loadMessage();
        mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
        mAccount = mAccountManager.findPublicAccountById(mSessionID);
        mMessageId = getIntent().getByteArrayExtra("infoMessageId");
        if (mMessageId != null) {
            // With a target message, the list is reloaded through upLoadMoreMessage and searched;
            // a match at index 4 sets mPosition to 5, and no match leaves it at -1, so onResume
            // scrolls to the end.
            mMessageList = mSession.upLoadMoreMessage();
            for (int i = 0; i < mMessageList.size(); i++) {
                byte[] id = mMessageList.get(i).getMessageId();
                if (Arrays.equals(mMessageId, id) || mMessageId.equals(id)) {
                    mPosition = i + 1;
                    break;
                }
            }
        }
        // Zeroing here covers the first showing; onPause repeats it on each exit.
        mSession.notReadMsgCountZero();
    }

    private void initView() {
        initMenu();

        // The title stays empty when no PublicAccount is found for the id.
        String name = "";
        if (mAccount != null) {
            name = mAccount.getPublic_account_user_name();
        }
        mTextViewTitle.setText(name);
        // These two listeners are replaced further down, and the later setOnClickListener calls
        // are the ones in effect.
        mBatchSelectAllBtn.setOnClickListener(this);
        mBatchDeleteBtn.setOnClickListener(this);

        // 初始化输入框
        mChatFooterView.initData(mTitleList, mContentList, mSessionID);

        int haveMenuFlag = 0;
        if (mAccount != null) {
            haveMenuFlag = mAccount.getCardSettingSwitch(1L);
        }

        // The nav bar needs both a non-zero account switch and at least one top-level title;
        // either missing hides it.
        if (haveMenuFlag != 0 && mTitleList != null && mTitleList.size() != 0) {
            mChatFooterView.toNavBar();
        } else {
            mChatFooterView.hideNavView();
        }

        mChatFooterView.setViewListener(new ChatFooterView.ChatFooterViewListener() {

            @Override
            public void onViewChange() {
            }

            @Override
            public void imageAction() {
                selectImage();
            }

            @Override
            public void collectAction() {

            }

            @Override
            public void cameraAction() {
                captureImage();
            }

            @Override
            public void sendText(String txt) {
                sendTextMessage(txt);
            }

        });

        // mListener is built inside initMenu, so initMenu must run before this line or a null
        // listener is passed.
        mChatFooterView.setNavViewListener(mListener);

        mll_exit = (Button) findViewById(MResource.getIdByName(this, "id", "btn_back"));
        mll_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back first leaves batch-delete mode; only a second press closes the chat.
                if (mBatchDeleteFlag) {
                    clearBatchDeleteView();
                } else {
                    finish();
                }

            }
        });

        mBatchDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchDelete();

            }
        });

        mBatchSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchSelectAll();
            }
        });

    }

    /**
     * The session builds and sends the message; it is appended locally and the list jumps to the
     * last row, then event 13009 is reported.
     */
    private void sendTextMessage(String text) {
        MessageText msg = mSession.sendTextMessage(text);
        mMessageList.add(msg);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mListView.getCount() - 1);
        IMReport.getInstance().report(13009);
    }

    /**
     * With 7 sub-items under a menu, mContentList gets 5 titles but mAccountMenuList keeps all 7,
     * so item indices from the nav view map into the full list.
     */
    private void initMenu() {
        mTitleList = new ArrayList<String>();
        mContentList = new ArrayList<ArrayList<String>>();
        mAccountMenuList = new ArrayList<ArrayList<PublicAccountMenu>>();
        PublicAccountMenu menu;
        ArrayList<PublicAccountMenu> subMenuList;
        for (int i = 0; i < mAccountMenu.size(); i++) {
            menu = mAccountMenu.get(i);
            subMenuList = menu.getSubMenuList();
            mTitleList.add(menu.getMenu_title());
            ArrayList<String> subList = new ArrayList<String>();
            for (int j = 0; j < Math.min(subMenuList.size(), 5); j++) {
                PublicAccountMenu subMenu = subMenuList.get(j);
                PublicAccountMenu subMenu_rel = subMenu;
                subList.add(subMenu_rel.getMenu_title());
            }
            mAccountMenuList.add(subMenuList);
            mContentList.add(subList);
        }

        mListener = new ChatFooterNavView.ChatFooterNavViewListener() {
            /**
             * 点击导航栏
             *
             * @param title
             *            第一级导航的索引，从0开始
             * @param item
             *            第二级导航的索引，从0开始
             */
            public void clickItem(int title, int item) {

                // Item -1 selects a top-level menu; a bad index is caught and logged, curMenu
                // stays null and the tap does nothing.
                PublicAccountMenu curMenu = null;
                try {
                    if (item == -1) {
                        // 点击的是一级导航
                        curMenu = mAccountMenu.get(title);
                    } else {
                        // 点击的是二级导航
                        ArrayList<PublicAccountMenu> subMenuList = mAccountMenuList.get(title);
                        curMenu = subMenuList.get(item);
                    }
                } catch (Exception e) {
                    IMLog.e(e.toString());
                }
                if (curMenu != null) {
                    // The menu URL serves as the key for the forward config; no config shows the
                    // notice toast.
                    String funNo = curMenu.getMenu_url();
                    ForwardConfig forwardConfig = mAccountManager.getForwardConfig(funNo);
                    if (forwardConfig == null) {
                        ToastUtils.toast(MResource.getIdByName(PublicChatActivity.this, "string", "notice_info"));

                    } else {
                        String openFlag = forwardConfig.getForwardSwitch();
                        // A switch of "0" blocks the tap with the notice; any other value,
                        // including null, lets the forward type decide.
                        if (!pleaseWait(openFlag)) {
                            String type = forwardConfig.getForwardType();
                            // Type "1" opens WebViewActivity with the URL and type "2" closes this
                            // chat; other types navigate nowhere, but the adapter is still
                            // refreshed.
                            if ("1".equals(type)) { // 跳转到webview
                                String url = forwardConfig.getForwardURL();
                                gotoWebView(url);
                            } else if ("2".equals(type)) {
                                String code = forwardConfig.getForwardURL();
                                gotoWap(code);
                            } else if ("3".equals(type)) {
                                forwardConfig.getForwardURL();
                            } else if ("5".equals(type)) {
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };

    }

    /**
     * Returns true, after showing the notice, only when openFlag is exactly "0".
     */
    private boolean pleaseWait(String openFlag) {
        boolean flag = false;
        if ("0".equals(openFlag)) {
            ToastUtils.toast(MResource.getIdByName(PublicChatActivity.this, "string", "notice_info"));
            flag = true;
        }
        return flag;
    }

    private void gotoWebView(String url) {
        Intent intent = new Intent(PublicChatActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Closes this activity with finish().
     */
    private void gotoWap(String code) {
        finish();
    }

    /**
     * The adapter is built on the current mMessageList with "default_portrait.png" as its portrait
     * name; pull-to-refresh hands off to the inherited refreshMessageList.
     */
    private void initData() {

        mAdapter = new ChatListAdapter(this, mMessageList, "default_portrait.png");
        mListView.setAdapter(mAdapter);
        // 设置刷新消息列表
        mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessageList();
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void backKeyPress() {
        finish();
    }

    @Override
    protected SessionBase getSession() {
        return mSession;
    }

    @Override
    protected List<MessageBase> getMessageList() {
        return mMessageList;
    }

    /**
     * Only the field is replaced; the adapter is not told here.
     */
    @Override
    protected void setMessageList(List<MessageBase> messageList) {
        mMessageList = messageList;
    }

    @Override
    public int getSessionType() {
        return 3;
    }

    @Override
    public long getSessionIdentity() {
        return mSession.getUserId();
    }

    @Override
    public void removeEmptySession() {
        backKeyPress();
    }

}
