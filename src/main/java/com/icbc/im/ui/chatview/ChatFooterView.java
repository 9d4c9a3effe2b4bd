/*
 * Builds the chat screen's bottom bar: a text input with a send button, a quick-navigation bar,
 * and attachment, smiley and push-to-talk voice panels. The constructors only keep the context.
 * initData(titles, contents, sessionID) must run first, because it inflates the layout and binds
 * every child field that the public methods use. Each panel button toggles its panel. Opening a
 * panel hides the soft keyboard and the other two panels and asks the chat activity set through
 * setChatActivity to scroll its list to the bottom; closing it brings the keyboard back. Events go
 * out through ChatFooterViewListener and VoiceButtonActionListener, and mShowNavFlag links
 * hideNavView/showNavView to the text watcher.
 */
package com.icbc.im.ui.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.chat.BaseChatActivity;
import com.icbc.im.ui.chatview.support.SmileyManager;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatFooterView extends RelativeLayout {
	private ImageButton mSwitch2Input;			// 切换到文本输入框
	private ImageButton mSwitch2NavBar;			// 切换到快捷导航
	private ChatFooterNavView mNavView;			// 快捷回复导航
	private TextView mDivideTextView;					// 分隔线

	// 三种状态：文本输入框、语音输入、快捷导航
	private LinearLayout mNavBar;				// 快捷导航
	private LinearLayout mInputBar;				// 输入框布局

	private EditText mInputEditText;			// 文本输入框
	private InputMethodManager mInputMethodManager;

	private ImageButton mVoiceIbtn;				// 语音按钮
	private ImageButton mVoicePanelClick;
	private ImageView mVoicePanelAnim;
	private TextView mVoiceText;
	private LinearLayout mVoicePanel;

	private ImageButton mAttachmentIBtn;		// 附件按钮，右侧
	private AttachmentPanel mAttachmentPanel;	// 附件面板

	private ImageButton mExpressionIbtn;		// 表情按钮，右侧
	private SmileyGroupPanel mSmileyGroupPanel;	// 表情面板
	private SmileyManager mSmileyManager;		// 表情管理

	private ImageButton mSendButton;			// 发送按钮

	private ChatFooterViewListener mViewListener;	// 来自Activity的回调监听
	/** 底部某项操作的监听 */
	private VoiceButtonActionListener mVoiceButtonActionListener;
	private OnVoiceModeChangedListener mOnVoiceModeChangedListener;
	private BaseChatActivity mChatActivity;

	/**
	 * Pixel text size read from the input box, later passed to dip2px as the side length of a
	 * smiley image.
	 */
	private int mMsgFontSize;

	/**
	 * Quick-navigation data handed to mNavView; after initData it is never null, because a null
	 * argument is replaced with an empty list.
	 */
	private List<ArrayList<String>> mContentList;
	private List<String> mTitleList;

	/**
	 * Session id passed through to mNavView.initData and not otherwise read here.
	 */
	private long mSessionID;

	/**
	 * 控制一进入聊天页面不显示快捷导航
	 * 可能的调用顺序：
	 * createView -> view.initData -> view.hideNavView
	 */
	private boolean mShowNavFlag=true;

	/**
	 * Context from the constructor, used for the input method service, the inflater, drawables and
	 * the voice animation.
	 */
	private Context mContext;
	public ChatFooterView(Context context) {
		super(context);
		mContext = context;
	}

	public ChatFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public ChatFooterView(Context context, AttributeSet ats, int defStyle) {
		super(context, ats, defStyle);
		mContext = context;
	}


	/**
	 * 暴露的接口
	 * 绑定接口事件
	 * @param listener
	 */
	public void setViewListener(ChatFooterViewListener listener){
		mViewListener = listener;
	}
	public void setVoiceButtonActionListener(VoiceButtonActionListener listener) {
		mVoiceButtonActionListener = listener;
	}


	public void setChatActivity(BaseChatActivity chatActivity) {
		this.mChatActivity = chatActivity;
	}


	/**
	 * 传入快捷导航数据
	 * 先穿数据，再初始化View -> init()
	 * @param titleList
	 * @param contentList
	 * @param sessionID
	 */
	public void initData(List<String> titleList, List<ArrayList<String>> contentList, long sessionID) {
		// The fields are assigned before init() runs, because initNavView reads them while binding
		// mNavView.
		mTitleList = titleList;
		mContentList = contentList;
		mSessionID = sessionID;

		// A null title list becomes an empty list so that mNavView always receives non-null lists.
		if(mTitleList==null){
			mTitleList = new ArrayList<>();
		}

		// Tests the parameter rather than the field; both hold the same reference after the
		// assignment above.
		if(contentList==null){
			mContentList = new ArrayList<>();
		}

		init();
	}




	/**
	 * 初始化数据和视图
	 * 由initData函数调用
	 * 不需要对外暴露接口
	 */
	private void init() {
		/** 获取表情管理器 */
		mSmileyManager = SmileyManager.getInstance();

		/** 获取输入法管理器 */
		mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		/** 绘制UI */
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// The layout id is resolved by name through MResource. With attachToRoot set to true, the
		// children are added to this RelativeLayout, which is what lets the findViewById calls in
		// initView find them.
		layoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "chatfooter_view_layout"), this, true);

		/** 获取ID */
		initView();
	}


	// 初始化试图
	private void initView(){
		// 快捷导航
		initNavView();

		// 附件面版
		initAttachmentPanel();

		// 表情面板
		initExpressionView();

		// 文本输入框
		initEditText();
		
		// 发送按钮
		initSendButton();

		// 语音输入
		initVoiceButton();
	}


	/**
	 * 绑定参数导航的点击事件
	 * 调用接口
	 * 不需要对外暴露接口
	 */
	private void initNavView(){
		// Each child view is looked up by resource name, so these fields stay null until the
		// layout has been inflated in init().
		mInputBar = (LinearLayout) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "inputbar_ll"));
		mNavBar = (LinearLayout) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "navbar_ll"));
		mSwitch2Input = (ImageButton) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "switch2input_ibtn"));
		mSwitch2NavBar = (ImageButton) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "switch2nav_ibtn"));
		mNavView = (ChatFooterNavView) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatfooternavview"));
		mDivideTextView = (TextView) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "vertical_divide_tv"));


		// 数据已传入，执行初始化的操作
		mNavView.initData(mTitleList, mContentList, mSessionID);

        // Switching back to the input bar only moves focus; it does not open the keyboard.
        mSwitch2Input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toInputBar();
            }
        });
        // Open panels and the keyboard are dismissed first, so the nav bar never shows together
        // with a panel.
        mSwitch2NavBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				dismissPopWindow();
                toNavBar();
            }
        });
	}

	/**
	 * Clearing mShowNavFlag stops the text watcher from making the nav switch and divider visible
	 * again when the input becomes empty.
	 */
	public void hideNavView(){
		mNavBar.setVisibility(View.GONE);
		mSwitch2NavBar.setVisibility(View.GONE);
		mDivideTextView.setVisibility(GONE);
		mShowNavFlag = false;
	}
	/**
	 * Makes the nav bar visible without hiding the input bar, and sets the flag back so the text
	 * watcher restores the switch whenever the input is empty.
	 */
	public void showNavView(){
		mNavBar.setVisibility(View.VISIBLE);
		mSwitch2NavBar.setVisibility(View.VISIBLE);
		mDivideTextView.setVisibility(VISIBLE);
		mShowNavFlag = true;
	}


	/**
	 * 供外部调用，设置快捷导航的监听
	 * @param viewListener
	 */
	public void setNavViewListener(ChatFooterNavView.ChatFooterNavViewListener viewListener) {
		// Works only after initData, since mNavView is assigned in initNavView.
		mNavView.setViewListener(viewListener);
	}
	
	public void hideVoiceBtn(){
		mVoiceIbtn.setVisibility(View.GONE);
	}
	
	/**
	 * 切换到输入bar
	 */
	private void toInputBar(){
		mNavBar.setVisibility(View.GONE);
		mInputBar.setVisibility(View.VISIBLE);

		//输入框获取焦点
		mInputEditText.requestFocus();

	}

	/**
	 * 切换到导航bar
	 */
	public void toNavBar(){
		mInputBar.setVisibility(View.GONE);
		mNavBar.setVisibility(View.VISIBLE);

	}
	
	/********************* 初始化附件面板 ************************************************/
	/** 初始化附件面板 */
	private void initAttachmentPanel(){

		mAttachmentIBtn = (ImageButton) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "attachment_ibtn"));
		mAttachmentPanel = (AttachmentPanel) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "attachmentPanel"));

		mAttachmentPanel.initData(null);
		mAttachmentPanel.setOnGridViewItemClickListener(mOnAttachmentItemClickListener);

		// Toggles the attachment panel. When it opens, the keyboard, smiley panel and voice panel
		// are closed; when it closes, the keyboard is shown. mChatActivity must already be set
		// before the panel is opened.
		mAttachmentIBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(mAttachmentPanel.getVisibility() == View.GONE) {
					mAttachmentPanel.setVisibility(View.VISIBLE);
					hideSoftInput();
					hideExpressionView();
					hideVoiceView();

					//设置listview的位置为底部
					mChatActivity.setListViewBottom();
				}
				else{
					// The keyboard comes back only on this branch.
					mAttachmentPanel.setVisibility(View.GONE);
					showSoftInput();
				}
			}
		});
	}

	/**
	 * Receives the cell's actionId from its view holder, not its grid index. Without a listener,
	 * every action is ignored, including the local smiley switch in case 0.
	 */
	private void actionOnAttachmentItemClick(int position) {
		if(mViewListener == null) {
			return;
		}

		// 0: 表情, 1: 拍照, 2: 图片, 4: 收藏
		switch(position) {
			// Swaps the attachment panel for the smiley panel directly, so onViewChange is not
			// called here.
			case 0:
				mSmileyGroupPanel.setVisibility(View.VISIBLE);
				mAttachmentPanel.setVisibility(View.GONE);
				break;
			case 1:
				mViewListener.cameraAction();
				break;
			case 2:
				mViewListener.imageAction();
				break;
			case 4:
				mViewListener.collectAction();
			default:
				break;
		}
	}

	/**
	 * Uses the ViewHolder stored in the cell's tag, so the action follows actionId even if the
	 * grid order changes.
	 */
	AdapterView.OnItemClickListener mOnAttachmentItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			AttachmentPanel.AttachmentPanelAdater.ViewHolder vh = (AttachmentPanel.AttachmentPanelAdater.ViewHolder)(view.getTag());
			actionOnAttachmentItemClick(vh.actionId);
		}
	};


	/********************* 初始化表情面板 ************************************************/
	/** 初始化表情面板 */
	private void initExpressionView(){
		mExpressionIbtn = (ImageButton) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatting_expression_ibtn"));
		mSmileyGroupPanel = (SmileyGroupPanel) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chat_smiley_panel"));

		// Same toggle rule as the attachment button: opening hides the keyboard and the other
		// panels, and closing restores the keyboard.
		mExpressionIbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				if (mSmileyGroupPanel.getVisibility() == View.GONE) {
					mSmileyGroupPanel.setVisibility(View.VISIBLE);

					hideSoftInput();
					hideAttachmentPanel();
					hideVoiceView();

					//设置listview的位置为底部
					mChatActivity.setListViewBottom();
				} else {
					mSmileyGroupPanel.setVisibility(View.GONE);
					showSoftInput();
				}
			}

		});

		// The click listener is passed when the panel is initialised, while the long-click
		// listener is attached separately.
		mSmileyGroupPanel.init(mOnSmileyGridItemClickListener);
		mSmileyGroupPanel.setOnGridItemLongClickListener(mOnSmileyGridItemLongClickListener);

	}

	/**
	 * The panel decides from the position whether the cell is the delete key or a smiley, and
	 * other icon types are ignored.
	 */
	AdapterView.OnItemClickListener mOnSmileyGridItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SmileyPanelBase.IconType iconType = mSmileyGroupPanel.justifyIconByPosition(position);
			if(iconType == SmileyPanelBase.IconType.del) {
				int selection = mInputEditText.getSelectionStart();
				int selectionEnd = mInputEditText.getSelectionEnd();

				// When a range is selected, delete removes exactly that range, whatever it
				// contains.
				if(selectionEnd != selection) { // 用户选中一串字符后按删除
					mInputEditText.getText().delete(selection, selectionEnd);
				} else if (selection > 0) {
					// Checks whether the text before the cursor ends in a smiley code. For
					// example, with the cursor at 10 and a 4-character code ending there, chars 6
					// to 10 are removed; otherwise only char 9 is removed.
					int baiscSmileyTextLength = mSmileyManager.getLengthOnEndIsSmiley(mInputEditText.getText().subSequence(0, mInputEditText.getSelectionEnd()));
					if(baiscSmileyTextLength > 0) {

						mInputEditText.getText().delete(selection - baiscSmileyTextLength, selection);
					} else {
						mInputEditText.getText().delete(selection - 1, selection);
					}
				}
				mInputEditText.requestFocus();
			} else if (iconType == SmileyPanelBase.IconType.common) {
				int iconID =(Integer) mSmileyGroupPanel.getItemData(position);
				createSmileyImageSpan(iconID);

				// Inserts the item's code text at the cursor end, replacing nothing even when a
				// range is selected.
				String smileyCode = mSmileyGroupPanel.getItemCode(position);
				SpannableStringBuilder spanStr = new SpannableStringBuilder(smileyCode);

				mInputEditText.getText().insert(mInputEditText.getSelectionEnd(), spanStr);
				mInputEditText.requestFocus();
			}
		}
	};

	/** 长按事件 */
	AdapterView.OnItemLongClickListener mOnSmileyGridItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		// Returning true consumes the long press, so no item click follows it.
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			return true;
		}

	};

	/********************* 初始化文本输入框 ************************************************/
	/** 创建编辑框 */
	private void initEditText(){
		mInputEditText = (EditText) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "sendmessage_et"));
		// getTextSize returns pixels; the value is read again in the second initData.
		mMsgFontSize = (int) mInputEditText.getTextSize();

		// The filter caps input at 1001 characters, so the warning in onTextChanged fires only
		// when the text reaches exactly 1001.
		mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1001) });
		// Tapping the box closes all panels and reopens the keyboard.
		mInputEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideExpressionView();
				hideAttachmentPanel();
				hideVoiceView();
				showSoftInput();
			}
		});
		mInputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// 文本改变后，如果新输入有换行自动去掉换行
			@Override
			public void afterTextChanged(Editable s) {
				// If the character just before the cursor is a newline, it is deleted, so typing
				// Enter after "ab" turns "ab\n" back into "ab". The delete fires the watchers
				// again, and this repeats until the preceding character is not a newline.
				int selectionStart = mInputEditText.getSelectionStart();
				int selectionEnd = mInputEditText.getSelectionEnd();

				try {
					if (selectionStart > 0 && (s.toString().charAt(selectionStart - 1) == '\n')) {
						s.delete(selectionStart - 1, selectionEnd);
						selectionStart--;
						selectionEnd--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTextChanged(CharSequence inputSeq, int arg1, int arg2, int arg3) {
				// Empty is judged after trimming, so "   " counts as empty. In that case the send
				// button is hidden, the attachment button is shown, and the nav switch is shown
				// only while mShowNavFlag is true; otherwise the send button replaces the
				// attachment button and the nav switch.
				String inputStr = inputSeq.toString();
				if(inputStr!=null){
					inputStr = inputStr.trim();
				}
				if (inputStr == null || inputStr.length() == 0) {
					mSendButton.setVisibility(View.GONE);
					mAttachmentIBtn.setVisibility(View.VISIBLE);

					if (mShowNavFlag) {
						mSwitch2NavBar.setVisibility(View.VISIBLE);
						mDivideTextView.setVisibility(VISIBLE);
					}
				} else {
					mAttachmentIBtn.setVisibility(View.GONE);
					mSendButton.setVisibility(View.VISIBLE);

					mSwitch2NavBar.setVisibility(View.GONE);
					mDivideTextView.setVisibility(GONE);
				}
				// Checks the untrimmed length.
				if (inputSeq.length() > 1000) {
					ToastUtils.toast("您最多可输入1000字");
				}
			}
		});
	}
	
	/********************* 初始化发送 ************************************************/
	private void initSendButton(){
		mSendButton = (ImageButton)findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatfooter_view_send_btn"));
		mSendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Sends the raw text, including surrounding spaces, and mViewListener must be set.
				// Clearing the box afterwards fires onTextChanged, which also restores the
				// attachment button.
				mViewListener.sendText(mInputEditText.getText().toString());
				
				mInputEditText.setText("");
				mSendButton.setVisibility(View.GONE);
			}
		});
	}

	/********************* 初始化语音输入 ************************************************/
	private void initVoiceButton() {
		// The listener refers to mVoicePanel, which is assigned a few lines later, before any
		// click can arrive.
		mVoiceIbtn = (ImageButton) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatting_voice_ibtn"));
		mVoiceIbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mVoicePanel.getVisibility() == View.GONE) {
					mVoicePanel.setVisibility(View.VISIBLE);

					hideSoftInput();
					hideExpressionView();
					hideAttachmentPanel();

					//设置listview的位置为底部
					mChatActivity.setListViewBottom();
				} else {
					mVoicePanel.setVisibility(View.GONE);
					showSoftInput();
				}
			}

		});

		mVoicePanel =(LinearLayout) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatfoot_voicepanel_ll"));
		mVoicePanelClick = (ImageButton) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatfoot_voicepanel_voice"));
		mVoicePanelAnim = (ImageView) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatfoot_voicepanel_circle"));
		mVoiceText = (TextView) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatfoot_voicepanel_text"));
		// One animation instance is loaded and shared by every press and release.
		final Animation animation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "anim", "voice_record_rotate"));


		// Press starts the animation and calls onActionDown only when the SD card check passes;
		// the label changes either way. Release, cancel and outside events stop it and call
		// onActionUp under the same check, otherwise they show a no-card toast.
		mVoicePanelClick.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						if (SdcardUtils.checkSDCard()) {
							// 检验SD卡是否可用
							mVoicePanelAnim.startAnimation(animation);
							if (mVoiceButtonActionListener != null) {
								mVoiceButtonActionListener.onActionDown();
							}
						}
						mVoiceText.setText(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_voice_btn_press"));

						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						if (SdcardUtils.checkSDCard()) {
							// 检验SD卡是否可用
							mVoicePanelAnim.clearAnimation();
							if (mVoiceButtonActionListener != null) {
								mVoiceButtonActionListener.onActionUp();
								
							}
						} else {
							ToastUtils.showLongToast(mContext, MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "welcome_no_sdcard_reminder"));
						}

						mVoiceText.setText(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "chat_voice_btn"));
						break;
				}
				// Returning false leaves the event to the button's own touch handling as well.
				return false;
			}
		});


	}

	/********************* 初始化结束 ************************************************/
	/**
	 * 初始化消息面板
	 * @param actionMsgListener
	 */
	public void initData(View parent, VoiceButtonActionListener voiceButtonActionListener,
			ChatFooterViewListener actionMsgListener, OnVoiceModeChangedListener onVoiceModeChangedListener, int msgFontSize, List<Integer> disableAttachmentIdList) {
		// Only stores listeners and refreshes the font size. It reads mInputEditText, so it must
		// come after the first initData.
		mVoiceButtonActionListener = voiceButtonActionListener;
		mViewListener = actionMsgListener;
		mOnVoiceModeChangedListener = onVoiceModeChangedListener;

		mMsgFontSize = (int) mInputEditText.getTextSize();
	}

	/**
	 * Loads the drawable and bounds it to a square whose side is dip2px of mMsgFontSize, anchored
	 * at 0,0.
	 */
	private SmileyImageSpan createSmileyImageSpan(int source) {
		Drawable drawable = mContext.getResources().getDrawable(source);
		int px = DipPixUtil.dip2px(mContext, mMsgFontSize);
		drawable.setBounds(0, 0, px, px);
		SmileyImageSpan imageSpan = new SmileyImageSpan(drawable, 0);
		return imageSpan;
	}

	private void showSoftInput() {
		// Flag 0 requests the keyboard without forcing it.
		mInputMethodManager.showSoftInput(mInputEditText, 0);
	}
	private void hideSoftInput() {
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
		mInputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The listener is notified only when the panel was actually visible, so repeated calls send no
	 * extra onViewChange.
	 */
	private void hideExpressionView() {
		if (mSmileyGroupPanel.getVisibility() == View.VISIBLE) {
			mSmileyGroupPanel.setVisibility(View.GONE);
			mViewListener.onViewChange();
		}
	}

	private void hideAttachmentPanel() {
		if (mAttachmentPanel.getVisibility() == View.VISIBLE) {
			mAttachmentPanel.setVisibility(View.GONE);
			mViewListener.onViewChange();
		}
	}

	/**
	 * Unlike the other two hide methods, this one sends no onViewChange.
	 */
	private void hideVoiceView(){
		mVoicePanel.setVisibility(GONE);
	}

	/** 附件、表情或语音面板是否显示 */
	public boolean isPanelShow() {
		// The soft keyboard is not counted, only the three panels.
		return mAttachmentPanel.getVisibility() == View.VISIBLE ||
				mSmileyGroupPanel.getVisibility() == View.VISIBLE ||
				mVoicePanel.getVisibility() == View.VISIBLE;
	}
	
	/** 给消息面板的编辑框加上TextWatcher */
	public void setInputTextWatcher(TextWatcher textWatcher) {
		// Adds the watcher alongside the internal one instead of replacing it, so both run on each
		// change.
		mInputEditText.addTextChangedListener(textWatcher);
	}

	/** 隐藏所有与输入框相关的框 */
	public void dismissPopWindow(){
		// Closes the keyboard and all three panels; onViewChange fires once for each of the smiley
		// and attachment panels that was open.
		hideSoftInput();
		hideAttachmentPanel();
		hideExpressionView();
		hideVoiceView();
	}

	/**
	 * 添加文字
	 * @param str
	 */
	public void setInputText(String str) {
		// Smileys in the new text are drawn at twice the box's pixel text size. setText replaces
		// the whole content and fires the watchers, so the send button updates.
		int DEFAULT_EMOTION_SIZE = (int) (mInputEditText.getTextSize()*2);

		CharSequence text = IMApp.getInstance().getSmileyManager().getSmileyCharSequence(str, DEFAULT_EMOTION_SIZE, true);
		mInputEditText.setText(text);

		// 让失去焦点的输入框获取焦点
		mInputEditText.requestFocus();
		showSoftInput();
	}

	public String getInputText(){
		// Returns the plain string, so smiley spans come back as their code text.
		return mInputEditText.getText().toString();
	}

	/**
	 * 让输入框获取焦点
	 */
	public void setInputTextFocus() {
		// 让失去焦点的输入框获取焦点
		mInputEditText.requestFocus();
		
	}

	enum InputMode {
		voice(0),
		text(1);

		int localVal;
		InputMode(int val) {
			this.localVal = val;
		}
	}
	/** 接收事件回调，处理输入面板上的事件 */
	public static interface VoiceButtonActionListener {
		/**
		 * Called only while the SD card check passes; the same check gates onActionUp.
		 */
		void onActionDown();
		void onActionUp();
	}

	public static interface ChatFooterViewListener{
		/**
		 * Receives the untrimmed text of the box.
		 */
		public void sendText(String text);
		public void cameraAction();
		public void imageAction();
		public void collectAction();
		/**
		 * Fired when the smiley or attachment panel is hidden through hideExpressionView or
		 * hideAttachmentPanel.
		 */
		public void onViewChange();
	}

	public static interface OnVoiceModeChangedListener {
		public void onVoiceModeChanged(int inputMode);
	}
}
