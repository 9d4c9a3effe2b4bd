/*
 * Renders one automated-service chat message and its feedback controls. findViews inflates the
 * row, caches its views and copies the ids and answers list from mMessage, so mMessage must
 * already hold a MessageAiservice. fillViews then reads a stored tip flag and finds the
 * public-account session of the sender. It binds the answers list to a question list that opens a
 * question/answer dialog, and binds three buttons to sendClickMessage. Finally it reloads the
 * stored copy of the message and passes it to messageStatusChanged, which hides the rating row and
 * the hand-over link according to the first answer's state. createContextMenu and clearContextMenu
 * attach and remove long-press menus on three of the cached views.
 */
package com.icbc.im.ui.activity.chat.support;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.message.Eventdata;
import com.icbc.im.datastruct.message.MessageAiservice;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.chatview.NonScrollListView;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;

public class ChatListViewHolderAutoService extends ChatListViewHolder {
    private LinearLayout mAutoAnswerComment;
    private TextView mTips;
    private RelativeLayout mRelativeComment;
    /**
     * Sender user id, taken in findViews and used by fillViews to look up the public-account
     * session.
     */
    private long mMessageFrom;
    private String mQuestionId;
    private String mMsgId;
    /**
     * Answers shared by QuestionAdapter and the item-click dialog; when null, fillViews sets no
     * adapter on the question list.
     */
    private ArrayList<MessageAiservice.Answers> questionLists;
    private TextView mThankFeedBack;
    private TextView mSatisfy;
    private TextView mUnsatisfy;
    private TextView mAutoClickHere;

    private MessageAiservice messageAiservice;
    private SessionPublicAccount publicSesison;
    /**
     * Rebuilt on each fillViews with one entry holding mMsgId and mQuestionId, and sent with every
     * feedback click.
     */
    private ArrayList<Eventdata> eventdataList;
    private boolean isNoResult = false;
    /**
     * Read from the "tipFlagFile" preferences on each fillViews, defaulting to false when the key
     * is absent.
     */
    private boolean tipFlag;
    private SharedPreferences sp;
    private Context context;

    public ChatListViewHolderAutoService(LayoutInflater mInflater) {
        super(mInflater);
    }

    /**
     * The stored context is the owner of the answer dialog built on item click.
     */
    public ChatListViewHolderAutoService(LayoutInflater mInflater, Context context) {
        super(mInflater);
        this.context = context;
    }


    /* (non-Javadoc)
     * @see com.icbc.im.ui.activity.chat.support.ChatListViewHolder#findViews()
     */
    @Override
    public View findViews() {
        // Inflating with a null parent means the layout params declared on the XML root are not
        // applied to the returned view.
        View convertView = mInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "chatting_item_msg_auto_service"), null);
        mContextmenuView = (LinearLayout) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "ll_all_auto_service"));
        // The id fields below are snapshots of this message and are only read later by fillViews,
        // so findViews has to run first.
        messageAiservice = (MessageAiservice) mMessage;
        mMessageFrom = messageAiservice.getMessageFrom();

        mQuestionId = messageAiservice.getQuestionid();
        mMsgId = messageAiservice.getMsgid();
        questionLists = messageAiservice.getAnswersList();
        mAutoAnswerComment = (LinearLayout) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "ll_auto_answer_comment"));
        mAutoQuestionListView = (NonScrollListView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "lv_auto_service_question"));
        mAutoClickHere = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_auto_service_click_here"));
        mThankFeedBack = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_thank_feedback"));
        mSatisfy = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_satisfy"));
        mUnsatisfy = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_unsatisfy"));
        mTips = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_auto_answer_tips"));
        mRelativeComment = (RelativeLayout) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "rl_auto_answer_comment"));
        mImageSelector = (ImageButton) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "batchDelete_checkbox"));
        return convertView;
    }

    /* (non-Javadoc)
     * @see com.icbc.im.ui.activity.chat.support.ChatListViewHolder#fillViews()
     */
    @Override
    public void fillViews() {
        // Kept in a field so messageStatusChanged can write the flag back through the same
        // preferences.
        sp = IMApp.getInstance().getApplicationContext().getSharedPreferences("tipFlagFile", Context.MODE_PRIVATE);
        tipFlag = sp.getBoolean("tipFlag", false);

        Eventdata mEventdata = new Eventdata();
        eventdataList = new ArrayList<Eventdata>();
        mEventdata.setMsgid(mMsgId);
        mEventdata.setQuestionid(mQuestionId);
        eventdataList.add(mEventdata);

        SessionManager mSessionManager = IMApp.getInstance().getSessionManager();

        // When the application holds no SessionManager, a new instance is created for this lookup
        // only.
        if (mSessionManager == null) {
            mSessionManager = new SessionManager();
        }

        // The cast assumes the session found for the sender is a SessionPublicAccount; the click
        // handlers and messageStatusChanged all use this field.
        publicSesison = (SessionPublicAccount) mSessionManager.findSessionSingleByUserId(mMessageFrom);
        if (questionLists != null) {

            // The adapter reads the questionLists field each time it is asked, so it reflects
            // whatever list this holder currently has.
            mAutoQuestionListView.setAdapter(new QuestionAdapter());

            mAutoQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new dialog is built on every click; position indexes questionLists
                    // directly, which matches the row order because the adapter shows the list in
                    // index order.
                    final Dialog dialog = new Dialog(context, MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "style", "MyDialog"));
                    dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                    dialog.setContentView(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "dialog_auto_service_answer"));
                    TextView closeButton = (TextView) dialog.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_auto_answer_close"));
                    TextView autoQuestion = (TextView) dialog.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_auto_question"));
                    TextView autoAnswer = (TextView) dialog.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_auto_answer"));
                    autoQuestion.setText(questionLists.get(position).getQuestion());
                    autoAnswer.setText(questionLists.get(position).getAnswer());
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });

        }

        // The three buttons send the codes "1", "0" and "2" with the same event list and message
        // id; "1" and "0" are also the feedback values that messageStatusChanged tests.
        mSatisfy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                publicSesison.sendClickMessage("aiservice", "1", eventdataList, messageAiservice.getMessageId());
            }
        });

        mUnsatisfy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                publicSesison.sendClickMessage("aiservice", "0", eventdataList, messageAiservice.getMessageId());
            }
        });

        mAutoClickHere.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                publicSesison.sendClickMessage("aiservice", "2", eventdataList, messageAiservice.getMessageId());
            }
        });

        // The message id is a byte array, so it is turned into a hex string to query the DAO; the
        // reloaded copy carries state saved after the in-memory message was built, such as
        // recorded feedback.
        String aiMessageid = LocalStringUtils.byteArray2HEXString(messageAiservice.getMessageId());
        SessionAndMessageDAO daoInstance = SessionAndMessageDAO.getInstance();
        MessageBase message = daoInstance.queryMessages(aiMessageid, publicSesison);
        MessageAiservice messageAiserviceFresh = (MessageAiservice) message;
        messageStatusChanged(messageAiserviceFresh);
    }

    /* (non-Javadoc)
     * @see com.icbc.im.ui.activity.chat.support.ChatListViewHolder#createContextMenu()
     */
    @Override
    public void createContextMenu() {
        // pos is copied when the listener is created, so the menu item's order value is the row
        // position at bind time, not at long-press time.
        mRelativeComment.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            int pos = mPosition;

            @Override
            public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Group 7 and item id 4 are the same on all three views, so the chosen item looks
                // identical whichever view opened the menu.
                conMenu.add(7, 4, pos, "删除");
            }
        });
        mTips.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            int pos = mPosition;

            @Override
            public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                conMenu.add(7, 4, pos, "删除");
            }
        });
        mAutoQuestionListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            int pos = mPosition;

            @Override
            public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                conMenu.add(7, 4, pos, "删除");
            }
        });

    }

    /* (non-Javadoc)
     * @see com.icbc.im.ui.activity.chat.support.ChatListViewHolder#clearContextMenu()
     */
    @Override
    public void clearContextMenu() {
        // Removes the three listeners set by createContextMenu, so long-pressing these views shows
        // no menu.
        mRelativeComment.setOnCreateContextMenuListener(null);
        mTips.setOnCreateContextMenuListener(null);
        mAutoQuestionListView.setOnCreateContextMenuListener(null);
    }

    //动态绑定listView,重新计算高度
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter inflate a fresh row for each measurement.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) ;
        listView.setLayoutParams(params);
    }

    public void messageStatusChanged(MessageAiservice message) {

        // Only the first answer carries the feedback and hand-over state, so nothing is updated
        // when the answers list holds no entry.
        if (message.getAnswersList() == null || message.getAnswersList().isEmpty()) {
            return;
        }
        // Only the first answer is consulted for the feedback and hand-over state.
        String feedback = message.getAnswersList().get(0).getFeedback(); // 0 不满意  1 满意
        String transhuman = message.getAnswersList().get(0).getTranshuman();  // 1 已接入直接隐藏

        // When the content equals this fixed marker, only the feedback row is updated; the
        // hand-over link and the tip notice are left untouched.
        if ("发送消息sendFailed".equals(message.getMessageContent())) {
            if ("1".equals(feedback) || "0".equals(feedback)) {
                // INVISIBLE keeps the rating row's space, so the row height does not change when
                // the thank-you text appears.
                mAutoAnswerComment.setVisibility(View.INVISIBLE);
                mThankFeedBack.setVisibility(View.VISIBLE);
            }

            if ("1".equals(transhuman)) {

            } else if ("0".equals(transhuman)) {

            }
        } else {
            if ("1".equals(feedback) || "0".equals(feedback)) {
                mAutoAnswerComment.setVisibility(View.INVISIBLE);
                mThankFeedBack.setVisibility(View.VISIBLE);
            }

            if ("1".equals(transhuman)) {
                // GONE removes the hand-over link from the layout entirely.
                mAutoClickHere.setVisibility(View.GONE);
                // The notice is posted only while the stored flag is true, and the flag is then
                // reset, so later rows reading the file do not post it again.
                if (tipFlag) {
                    publicSesison.recvMessageNotifyDeal(IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "entry_human_tips")),
                            publicSesison);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("tipFlag", false);
                    // commit writes synchronously, so the next fillViews reads false from the
                    // preferences.
                    editor.commit();
                }
            } else if ("0".equals(transhuman)) {

            }
        }
    }

    /**
     * Lists the question of each answer in questionLists order, one row per answer.
     */
    class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // questionLists is non-null here because fillViews sets this adapter only when the
            // list exists.
            return questionLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reused rows carry their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "chatting_item_msg_auto_service_item"), parent, false);
                viewHolder = new ViewHolder();
                viewHolder.contentTextView = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_auto_service_item"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.contentTextView.setText(questionLists.get(position).getQuestion());
            return convertView;
        }

        class ViewHolder {
            TextView contentTextView;
        }
    }

}
