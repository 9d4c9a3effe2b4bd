/*
 * Lets the user pick one recipient (a recent session or a contact) and forwards content to it,
 * from one of several entry modes read from the launching intent. init() reads the intent, builds
 * the single message mMessage or loads parallel storage lists, then initView() and initData() fill
 * two lists: recent sessions and a searchable contact list. Choosing a target (by tapping a row
 * and confirming, or through onActivityResult) finds or creates a session, then sends through
 * resendMessage (for mMessage) or resendStorageMessage (once per storage index). After a send,
 * gotoChat shows a toast and finishes the screen. The field from_where_flag is set once in init()
 * and decides the path at every later step.
 */
package com.icbc.im.web;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageLocation;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ForwardSelectActivity extends BaseActivity{

	
	
	/**
	 * Entry mode read from the IS_FROM_WHERE_FLAG extra: "from_mystorage", "from_share",
	 * "from_trans", or anything else (including null), which means forwarding an existing chat
	 * message.
	 */
	private String from_where_flag;
	
	public static final int FORWARD_INDEX = 0;
	public static final String FORWARD_FLAG = "forward_flag";
	public static final String FORWARD_SESSION_INDEX_FLAG = "forward_session_index";
	public static final String FORWARD_SESSIONTYPE_FLAG = "forward_sessiontype_flag";
	public static final String FORWARD_CONTENTTYPE_FLAG = "forward_contenttype_flag";
	public static final String FORWARD_CONTENT_FLAG = "forward_content_flag";
	public static final String FORWARD_IMAGEPATH_FLAG = "forward_imagepath_flag";
	public static final String FORWARD_THUMBPATH_FLAG = "forward_thumbpath_flag";
	public static final String FORWARD_LINKURL_FLAG = "forward_linkurl_flag";
	public static final String FORWARD_TITLE_FLAG = "forward_title_flag";
	public static final String FORWARD_DESC_FLAG = "forward_desc_flag";
	public static final String FORWARD_IMAGEURL_FLAG = "forward_imageurl_flag";
	public static final String FORWARD_IMAGETHUMB_DATAS_FLAG = "forward_imagethumbdata_flag";
	public static final String FORWARD_FROM_FORWARD_FLAG = "forward_from_forward_flag";
	public static final String FORWARD_MESSAGEID_FLAG = "forward_messageid_flag";
	public static final String FORWARD_BUSSINESS_TYPE_FLAG = "forward_bussiness_type_flag";
	public static final String FORWARD_BUSSINESS_DATA_FLAG = "forward_bussiness_data_flag";
	public static final String FORWARD_SESSIONID_FLAG = "forward_sessionid_flag";
	
	public static final String FORWARD_LINK_INDEX_FLAG = "forward_link_index_flag";

	public static final String FORWARD_TYPE = "forward_type";
	public static final String FORWARD_TYPE_WEBVIEW = "forward_type_webview";
	public static final String FORWARD_LINK_URL = "forward_link_url";
	public static final String FORWARD_LINK_TITLE = "forward_link_title";
	public static final String FORWARD_LINK_CONTENT = "forward_link_content";
	public static final String FORWARD_LINK_IMAGEURL = "forward_link_imageUrl";
	public static final String FORWARD_LINK_TYPE_FLAG = "forward_link_type_flag";
	
	public static final String IS_FROM_WHERE_FLAG = "is_from_where_flag";
	
	/**
	 * Request code that onActivityResult handles; any other code is ignored.
	 */
	public static final int REQUEST_CODE_CREATE_SESSION = 0;

	
	private LinearLayout mCreateSessionLL;
	private ListView mForwardListView;
	

	/**
	 * The single message to forward in webview, share and chat-forward modes. It stays null in
	 * storage and transfer modes, where the parallel lists below or nothing at all are used.
	 */
	private MessageBase mMessage;

	private ArrayList<MessageBase> allMessageBases;
	private ArrayList<Long> sessIds;
	private ArrayList<Integer> sessTypes;
	/**
	 * Parallel lists from the storage entry mode: index i of every list describes the same stored
	 * item, so each list must hold at least contents.size() entries.
	 */
	private ArrayList<String> contents;
	private ArrayList<String> imagePaths;
	private ArrayList<String> thumbPaths;
	private ArrayList<Integer> contentTypes;
	private ArrayList<String> titles;
	private ArrayList<String> descs;
	private ArrayList<String> linkUrls;
	private ArrayList<String> imageUrls;
	private ArrayList<String> imageThumbDatas;
	private ArrayList<String> bussinessTypes;
	private ArrayList<String> bussinessDatas;
	private ArrayList<String> types;
	private ArrayList<byte[]> messIds;
	
	/**
	 * Value of the "SGflag" result extra. 1 selects a single contact and 3 a group; any other
	 * value means a member array.
	 */
	private int mindex = 1;
	private long mContactUserId;
	private long[] mUserIdList;
	private List<SessionBase> mSessionList;
	/**
	 * Index into an image-text message's link list, read from FORWARD_LINK_INDEX_FLAG with a
	 * default of -1.
	 */
	private int linkIndex;

	private SessionManager mSessionManager;
	private ContactManager mContactManager;

	private ContactFriend mSessionContact;
	private SessionBase mSession = null;

	/**
	 * The current user's id, read once when the activity is constructed; loadSessionList uses it
	 * to drop the user's own session in transfer mode.
	 */
	private long IMusrId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
	

	private List<ContactFriend> mBuddyList;
	private ContactListViewAdapter mAdapter;
	private EditText et_search;//搜索好友输入框
	private TextView mtitle;
	private ImageView iv_search;// 搜索app中联系人图标
	private TextView tv_search;// 搜索app中联系人textview
	private TextView tv_cancel;// 输入内容右边的取消按钮
	private LinearLayout ll_chat_list_search;// 显示app中联系人的搜索框
	private LinearLayout forward_explain;
	private ListView listview_result;//列表
	/**
	 * Reused by every search keystroke. The contact adapter points at this list while searchFlag
	 * is true.
	 */
	private ArrayList<ContactFriend> mSearchList=new ArrayList<ContactFriend>();// 搜索过滤后的数据
	/**
	 * Tells click handlers whether a row position indexes mSearchList (true) or mBuddyList
	 * (false); the search watcher sets it and quitSearchView clears it.
	 */
	private boolean searchFlag=false; //当前是否处于搜索状态
	private InputMethodManager mInputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() calls setContentView, so the layout is inflated here, before the base class's
		// onCreate runs.
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reads the intent and prepares the content to forward, then builds the views. For a
	 * chat-forward intent whose session cannot be found, it returns early, and then initView() is
	 * never called.
	 */
	private void init(){
		mSessionManager = IMApp.getInstance().getSessionManager();
		mContactManager = IMApp.getInstance().getContactManager();

		Intent intent = getIntent();
		String forwardType = intent.getStringExtra(FORWARD_TYPE);
		
		// Webview share: wraps the url, title, description and image url in a new link message of
		// type "1". A missing image url becomes "" so later sends never see null there.
		if(forwardType!=null&&forwardType.equals(FORWARD_TYPE_WEBVIEW)){
			from_where_flag = intent.getStringExtra(IS_FROM_WHERE_FLAG);
			final String url = intent.getStringExtra(FORWARD_LINK_URL);
			String title = intent.getStringExtra(FORWARD_LINK_TITLE);
			String content = intent.getStringExtra(FORWARD_LINK_CONTENT);
			String imageUrl = intent.getStringExtra(FORWARD_LINK_IMAGEURL);
			String linkType = "1";
			final MessageICBCLinkMessage msg =new MessageICBCLinkMessage(null);
			msg.setUrl(url);
			msg.setTitle(title);
			msg.setDescription(content);
			msg.setImageUrl(imageUrl==null?"":imageUrl);
			if ("from_mystorage".equals(from_where_flag)){
				final byte[] shareLinkImageData = getIntent().getByteArrayExtra("forward_link_imageData");
				//分享的数据为搜索的网页，需要获取网页的图片地址，以便再次转发显示图标
				if (shareLinkImageData == null && TextUtils.isEmpty(imageUrl)){
					AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
						@Override
						protected void onPostExecute(String result) {
							msg.setImageUrl(result);
							mMessage = msg;
						}
						@Override
						protected String doInBackground(Void... params) {
							String imageURL = url == null ? null : FileUtils.getPageHtmlIMG(url);
							return imageURL == null ? null : imageURL;
						}
					};
					task.execute();
				}
			}
			msg.setType(linkType);
			mMessage = msg;
		}else{
			from_where_flag = intent.getStringExtra(IS_FROM_WHERE_FLAG);//设置是从哪里进入这个页面取的是来自转发还是来自分享的数据,还是来自好友转账的数据
			if ("from_mystorage".equals(from_where_flag)) {
				// Storage mode: each extra is a serialized ArrayList forming one column of the
				// parallel item lists.
				sessTypes = (ArrayList<Integer>)intent.getSerializableExtra(FORWARD_SESSIONTYPE_FLAG);
				contents = (ArrayList<String>)intent.getSerializableExtra(FORWARD_CONTENT_FLAG);
				imagePaths = (ArrayList<String>)intent.getSerializableExtra(FORWARD_IMAGEPATH_FLAG);
				thumbPaths = (ArrayList<String>)intent.getSerializableExtra(FORWARD_THUMBPATH_FLAG);
				contentTypes = (ArrayList<Integer>)intent.getSerializableExtra(FORWARD_CONTENTTYPE_FLAG);
				titles = (ArrayList<String>)intent.getSerializableExtra(FORWARD_TITLE_FLAG);
				descs = (ArrayList<String>)intent.getSerializableExtra(FORWARD_DESC_FLAG);
				linkUrls = (ArrayList<String>)intent.getSerializableExtra(FORWARD_LINKURL_FLAG);
				imageUrls = (ArrayList<String>)intent.getSerializableExtra(FORWARD_IMAGEURL_FLAG);
				imageThumbDatas = (ArrayList<String>)intent.getSerializableExtra(FORWARD_IMAGETHUMB_DATAS_FLAG);
				bussinessTypes = (ArrayList<String>)intent.getSerializableExtra(FORWARD_BUSSINESS_TYPE_FLAG);
				bussinessDatas = (ArrayList<String>)intent.getSerializableExtra(FORWARD_BUSSINESS_DATA_FLAG);
				types = (ArrayList<String>)intent.getSerializableExtra(FORWARD_LINK_TYPE_FLAG);
			}else if("from_share".equals(from_where_flag)){
				initShare(intent);
			}else if (("from_trans").equals(from_where_flag)){
				// Transfer mode keeps only the link index. No message is built, and a tap on a
				// target just finishes the screen.
				this.linkIndex = intent.getIntExtra(FORWARD_LINK_INDEX_FLAG,-1);
				long tousrId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
				SessionSingle session_to = mSessionManager.findSessionSingleByUserId(tousrId);
			}else{
				// Chat-forward mode: the message is looked up by id in its source session. Types 1
				// and 3 are looked up as a single session by id, and type 2 as a group by id.
				long sessionID = intent.getLongExtra(FORWARD_SESSIONID_FLAG,-1);
				byte[] messageID = intent.getByteArrayExtra(FORWARD_MESSAGEID_FLAG);
				int sessionType = intent.getIntExtra(FORWARD_SESSIONTYPE_FLAG,-1);
				 linkIndex = intent.getIntExtra(FORWARD_LINK_INDEX_FLAG,-1);
				SessionBase session = null;
				if(sessionType==1){
					session = (SessionSingle) mSessionManager.findSessionSingleByUserId(sessionID);
				}else if(sessionType==2){
					session = (SessionGroup) mSessionManager.findSessionGroupByGroupId(sessionID);
				}else if(sessionType==3){
					session = mSessionManager.findSessionSingleByUserId(sessionID);
				}
				if(session==null){
					return;
				}
				mMessage = session.findMessageByMessageId(messageID);
			}
		}
		
		initView();
		// In share mode this also requests a system parameter. Its result is not kept here.
		if("from_share".equals(from_where_flag)){
			SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
		}
	}

	/**
	 * Builds mMessage from a share intent's "shareType" byte. 1 gives a text message from
	 * "textData". 2 gives an image message marked with direction 1, which later makes
	 * resendMessage skip downloading and read the raw bytes from the "imageData" extra. Any other
	 * value leaves mMessage null.
	 */
	private void initShare(Intent intent) {
		byte type = intent.getByteExtra("shareType", (byte)0);
		switch (type) {
		case 1:
			String text = intent.getStringExtra("textData");
			MessageText msg = new MessageText(null);
			msg.setMessageContent(text);
			mMessage = msg;
			break;
		case 2:
			MessageImage msg0 = new MessageImage(null);
			msg0.setMessageDirection(1);
			mMessage = msg0;
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		// Resource ids are resolved by name through MResource, so every layout and id here must
		// exist under these exact names.
		setContentView(MResource.getIdByName(ForwardSelectActivity.this, "layout", "forward_select_activity"));
		mForwardListView = (ListView)findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "forwardlistview"));
		
		mForwardListView.setOnItemClickListener(mListViewClickListener);
		
		mCreateSessionLL = ((LinearLayout)findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "forward_select_ll")));
		iv_search = (ImageView) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "iv_search_logo"));// 搜索app联系人图标
		tv_search = (TextView) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "tv_search_des"));// 搜索app联系人
		et_search = (EditText) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "et_real_search_view"));
		tv_cancel = (TextView) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "tv_cancel_search_des"));// 输入内容右侧的取消按钮
		ll_chat_list_search = (LinearLayout) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "ll_chat_list_search"));//显示app中联系人的搜索框
		forward_explain=(LinearLayout) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "forward_explain"));
		listview_result=(ListView) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "listview_result"));
		mtitle = (TextView) findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "title"));

		if("from_trans".equals(from_where_flag)){
			mtitle.setText("好友转账");
		}
		//lissview_result 中子条目的点击监听
		listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {//转发的点击事件
				final ContactListViewAdapter.ViewHolderContact holder = (ContactListViewAdapter.ViewHolderContact)arg1.getTag();
				final String name = (String)holder.user_name.getText();//点击的好友的名字
				final AlertDialog.Builder dialog=new AlertDialog.Builder(ForwardSelectActivity.this);
				if("from_trans".equals(from_where_flag)){
					//好友转账点击事件
					(mBuddyList.get(position)).getUser_id();
					long tousrId;
					// The tapped position refers to whichever list the adapter is showing. For
					// example, position 2 while searching is mSearchList.get(2), not the buddy
					// list's third entry.
					if (searchFlag){
						tousrId = mSearchList.get(position).getUser_id();
					} else {
						tousrId = (mBuddyList.get(position)).getUser_id();
					}
					
					SessionSingle session = IMApp.getInstance().getSessionManager().findSessionSingleByUserId(tousrId);//如果找不到则要新建一个
					if(session==null){
						IMApp.getInstance().getSessionManager().createSessionSingle(tousrId,-1, true);
					}
					
					finish();
				}else{
					dialog.setTitle(MResource.getIdByName(ForwardSelectActivity.this, "string", "forward_title"));
					dialog.setMessage(name);
					dialog.setPositiveButton(MResource.getIdByName(ForwardSelectActivity.this, "string", "common_dialog_ok"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							(mBuddyList.get(position)).getUser_id();
								// The same position rule applies here. The search flag is read
								// when OK is pressed, not when the row was tapped.
								final long tousrId1;
							if (searchFlag){
								tousrId1 = mSearchList.get(position).getUser_id();
							} else {
								tousrId1 = (mBuddyList.get(position)).getUser_id();
							}
							SessionSingle session1 = IMApp.getInstance().getSessionManager().findSessionSingleByUserId(tousrId1);//如果找不到则要新建一个
							final SessionSingle session;
							if (session1 == null){
								session = IMApp.getInstance().getSessionManager().createSessionSingle(tousrId1, -1, true);
							} else {
								session = session1;
							}
							// Storage items are sent on a worker thread while the screen finishes
							// at once. This is why resendStorageMessage posts its failure toasts
							// through runOnUiThread.
							if("from_mystorage".equals(from_where_flag) && contents != null){
								new Thread(new Runnable() {
									@Override
									public void run() {
										for (int i = 0; i < contents.size(); i++) {
											resendStorageMessage(session, contentTypes.get(i), contents.get(i), imagePaths.get(i), thumbPaths.get(i), titles.get(i), descs.get(i), linkUrls.get(i), imageUrls.get(i), imageThumbDatas.get(i),types.get(i),bussinessTypes.get(i),bussinessDatas.get(i));
										}
									}
								}).start();
								finish();
							}else if(("from_trans").equals(from_where_flag)){
								finish();
							}else{
								// resendMessage returns false when it has deferred the send (image
								// download) or refused it. In those cases the screen must stay
								// open, so gotoChat is skipped.
								boolean flag = resendMessage(session);
								if(flag){
									gotoChat(session);
								}
							}
						}
					});
					dialog.setNegativeButton(MResource.getIdByName(ForwardSelectActivity.this, "string", "common_dialog_cancel"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
										
						}
					});
					dialog.show();
				}
			}
			});
		
			ll_chat_list_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toSearch();
				}
			});
			
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quitSearchView();
				}
			});
			
			mCreateSessionLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createNewSession();
				}
			});
		
		et_search.addTextChangedListener(mSearchTextWarcher);
		initData();
	}
	
	/**
	 * Switches the header from the static search hint to the live search box and result list, and
	 * raises the soft keyboard on the box.
	 */
	private void toSearch() {
		
		
		forward_explain.setVisibility(View.GONE);
		iv_search.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);
		et_search.setVisibility(View.VISIBLE);
		listview_result.setVisibility(View.VISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		et_search.requestFocus(); //获得焦点
		mInputMethodManager.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Returns to the idle header. Clearing the text fires the search watcher, which sets
	 * searchFlag and points the adapter at mSearchList, so the adapter reset and the flag reset
	 * must come after setText.
	 */
	private void quitSearchView() {

		
		et_search.setText("");
		
		iv_search.setVisibility(View.VISIBLE);
		tv_search.setVisibility(View.VISIBLE);
		mInputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		et_search.setVisibility(View.GONE);
		tv_cancel.setVisibility(View.GONE);
		listview_result.setVisibility(View.GONE);
		forward_explain.setVisibility(View.VISIBLE);
		mAdapter.setDisplayList(mBuddyList);
		mAdapter.notifyDataSetChanged();
		searchFlag=false;
	}
	
	private void createNewSession(){
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are dropped without changing any state.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		
		switch(requestCode)
		{
		case REQUEST_CODE_CREATE_SESSION:
			// A missing "SGflag" extra falls back to 1, the single-contact branch.
			mindex = data.getIntExtra("SGflag", 1);
			if (mindex == 1)
			{
				mContactUserId = data.getLongExtra("mUserID", 111111l);
				// The "FromAll" lookup can return a session that is not on the display list. Such
				// a session is marked displayed and added back, so it reappears in the session
				// list.
				mSession = mSessionManager.findSessionSingleByUserIdFromAll(mContactUserId);
				mSessionContact = mContactManager.getContactFriendByUserId(mContactUserId);
				if (mSession == null) 
				{
					mSession = mSessionManager.createSessionSingle(mSessionContact.getUser_id(), -1, true);
				}else				
				{
					if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(mSession))
					{
						mSession.setIs_display(1);
						IMApp.getInstance().getSessionManager().addToDisplaySession(mSession, true);
					}
				}
				
				// Storage mode sends every stored item to the chosen session and closes. Here
				// contents must be non-null, because the loop reads contents.size() with no check.
				if ("from_mystorage".equals(from_where_flag)) {
					for (int i = 0; i < contents.size(); i++) {
						resendStorageMessage(mSession, contentTypes.get(i), contents.get(i), imagePaths.get(i), thumbPaths.get(i), titles.get(i), descs.get(i), linkUrls.get(i), imageUrls.get(i), imageThumbDatas.get(i),types.get(i),bussinessTypes.get(i),bussinessDatas.get(i));
					}
					finish();
				}else{
					boolean flag = resendMessage(mSession);
					if(flag){
						gotoChat(mSession);
					}
				}
			
				break;
			}
			if (mindex == 3)
			{
				mContactUserId = data.getLongExtra("mGroupID", 111111l);
				mSession = mSessionManager.findSessionGroupByGroupIdFromAll(mContactUserId);
				if (mSession == null) 
				{
					mSession = IMApp.getInstance().getSessionManager().createSessionGroup(mContactUserId, true);
				}else				
				{
					if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(mSession))
					{
						mSession.setIs_display(1);
						IMApp.getInstance().getSessionManager().addToDisplaySession(mSession, true);
					}
				}
				
				if ("from_mystorage".equals(from_where_flag)) {
					for (int i = 0; i < contents.size(); i++) {
						resendStorageMessage(mSession, contentTypes.get(i), contents.get(i), imagePaths.get(i), thumbPaths.get(i), titles.get(i), descs.get(i), linkUrls.get(i), imageUrls.get(i), imageThumbDatas.get(i),types.get(i),bussinessTypes.get(i),bussinessDatas.get(i));
					}
					finish();
				}else{
					boolean flag = resendMessage(mSession);
					if(flag){
						gotoChat(mSession);
					}
				}
				break;
			}
			
			// 多个成员：逐个发给每个单聊会话
			mUserIdList = data.getLongArrayExtra("groupMembers");
			for (int i = 0; i < mUserIdList.length; i++) {
				mContactUserId = mUserIdList[i];
				mSession = mSessionManager.findSessionSingleByUserId(mContactUserId);
				mSessionContact = mContactManager.getContactFriendByUserId(mContactUserId);
				if (mSession == null) 
				{
					mSession = mSessionManager.createSessionSingle(mSessionContact.getUser_id(), -1, true);
				}
				if ("from_mystorage".equals(from_where_flag)) {
					for (int j = 0; j < contents.size(); j++) {
						resendStorageMessage(mSession, contentTypes.get(j), contents.get(j), imagePaths.get(j), thumbPaths.get(j), titles.get(j), descs.get(j), linkUrls.get(j), imageUrls.get(j), imageThumbDatas.get(j),types.get(j),bussinessTypes.get(j),bussinessDatas.get(j));
					}
				}else{
					resendMessage(mSession);
				}
			}
			if ("from_mystorage".equals(from_where_flag)) {
				finish();
				break;
			}
			// After the loop mSession holds the last member's session, so gotoChat's toast and
			// finish follow the final send.
			gotoChat(mSession);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the buddy list first, because the contact adapter keeps a reference to mBuddyList and
	 * initBuddyList fills that same list object. Then it loads sessions and attaches both
	 * adapters.
	 */
	private void initData() {
	        	mBuddyList = new ArrayList<ContactFriend>();
	    		mAdapter =new ContactListViewAdapter(this ,mBuddyList);
	    		initBuddyList();
	    	loadSessionList();
	    	
	    	ForwardListViewAdapter listAdapter = new ForwardListViewAdapter(this,mSessionList);
			mForwardListView.setAdapter(listAdapter);
			listview_result.setAdapter(mAdapter);
	    }
	
	/**
	 * Refills mSessionList in place instead of replacing it, so an adapter already holding the
	 * list sees the new contents.
	 */
	private void loadSessionList(){
		if(mSessionList==null){
			mSessionList=new ArrayList<SessionBase>();
		}else{
			mSessionList.clear();
		}
		List<SessionBase> sesionList = mSessionManager.getSessionList();
		for (int i = 0; i < sesionList.size(); i++) {
			SessionBase session = sesionList.get(i);
			if(session!=null){
				// Type 3 sessions are always dropped. In transfer mode only sessions that pass
				// three tests are kept: the peer's user type is not 4, the session is not type 2,
				// and the peer is not the current user.
				if(session.getSessionType()!=3){//过滤掉公众号
					if("from_trans".equals(from_where_flag)){
						int mUsetType = UserCard.getUsetTypeByUserId(session.getUserId());
						if(mUsetType!=4&&session.getSessionType()!=2&&session.getUserId()!=IMusrId){
							mSessionList.add(session);
						}
					}else{
						mSessionList.add(session);
					}
				}
			}
		}
	}
	
	/**
	 * Taps in the recent-session list. These follow the same rules as the contact list, but the
	 * position always indexes mSessionList, because search never changes this list.
	 */
	private AdapterView.OnItemClickListener mListViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {
			ViewHolder holder = (ViewHolder)arg1.getTag();
			String name = (String)holder.user_name.getText();
			AlertDialog.Builder dialog=new AlertDialog.Builder(ForwardSelectActivity.this);
			if("from_trans".equals(from_where_flag)){
				final SessionBase session = mSessionList.get(position);
				String userid=String.valueOf(session.getUserId());
				finish();
			}else{
				dialog.setTitle(MResource.getIdByName(ForwardSelectActivity.this, "string", "forward_title"));
				dialog.setMessage(name);
				dialog.setPositiveButton(MResource.getIdByName(ForwardSelectActivity.this, "string", "common_dialog_ok"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						final SessionBase session = mSessionList.get(position);
						// These storage sends run on the UI thread, unlike the contact-list path,
						// and finish() is called after the loop has returned.
						if("from_mystorage".equals(from_where_flag) && contents != null){
							for (int i = 0; i < contents.size(); i++) {
								resendStorageMessage(session, contentTypes.get(i), contents.get(i), imagePaths.get(i), thumbPaths.get(i), titles.get(i), descs.get(i), linkUrls.get(i), imageUrls.get(i), imageThumbDatas.get(i),types.get(i),bussinessTypes.get(i),bussinessDatas.get(i));
							}
							finish();
						}else if(("from_trans").equals(from_where_flag)){
							String userid=String.valueOf(session.getUserId());
							finish();
						}else{
							boolean flag = resendMessage(session);
							if(flag){
								gotoChat(session);
							}
						}
					}
				});
				dialog.setNegativeButton(MResource.getIdByName(ForwardSelectActivity.this, "string", "common_dialog_cancel"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
									
					}
				});
				dialog.show();
			}
		}
	};
	
	/**
	 * Sends mMessage into the given session, choosing the branch by content type: 1 and 5 are sent
	 * as plain text, 2 as an image, 6 as one link out of an image-text message, 7 as a link and 8
	 * as a location. It returns false only when an image download is started or a type 7 link with
	 * business type "4" is refused. Every other case returns true, including unknown types that
	 * send nothing.
	 */
	private boolean resendMessage(final SessionBase session) {
		int messageType = mMessage.getMessageContentType();
		if(messageType==1){
			String content = mMessage.getMessageContent();
			if(session.getSessionType() == 1){
				SessionSingle sessionSingle = (SessionSingle) session;
				sessionSingle.sendTextMessage(content);
			}else if(session.getSessionType() == 2){
				SessionGroup sessionGroup = (SessionGroup) session;
				sessionGroup.sendTextMessage(content);
			}else if(session.getSessionType() == 3){
				SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
				sessionPublic.sendTextMessage(content);
			}
		}else if(messageType==2){
			final MessageImage imageMsg = (MessageImage) mMessage;
			// A download is needed unless the message has direction 1 or status 9. Status 8 also
			// skips the download. For example, a shared image built in initShare has direction 1,
			// so it goes to the else branch and is re-encoded from the intent bytes.
			boolean isDownload = imageMsg.getMessageDirection()==1?false:imageMsg.getMessageStatus()==9?false:true;
			if(isDownload&&imageMsg.getMessageStatus()!=8){
				final ProgressDialog progressBar = DialogFactory.createIndeterminateProgressDialog(ForwardSelectActivity.this, null, "正在转发", true, true);
				// The listener must be set before downPackageImage starts. On completion it
				// forwards the now-local image and closes through gotoChat, replacing the caller's
				// usual gotoChat, which is skipped because false is returned.
				imageMsg.setDownloadImageListener(new MessageImage.DownloadImageListener() {
					@Override
					public void downloadComplete() {
						progressBar.dismiss();
						forwardImageMsg(session, imageMsg);
						gotoChat(session);
					}
				});
				imageMsg.downPackageImage();
				progressBar.show();
				return false;
			}else{
				if ("from_share".equals(from_where_flag)){
					byte[] imageData = getIntent().getByteArrayExtra("imageData");
					shareForwardImageMsg(session, imageData);
				}else{
					forwardImageMsg(session, imageMsg);
				}
			}
		}else if(messageType == 6){
			MessageICBCImageText richTextImage = (MessageICBCImageText) mMessage;
			ArrayList<MessageICBCLinkMessage> messageList = richTextImage.getImageTextList();
			// linkIndex picks which entry of the image-text list is forwarded. It comes from the
			// intent with a default of -1.
			MessageICBCLinkMessage linkMsg = messageList.get(linkIndex);
			String title = linkMsg.getTitle();
			String desc = linkMsg.getDescription();
			String url = linkMsg.getUrl();
			String imageUrl = linkMsg.getImageUrl();
			String type = linkMsg.getType();
			String bussinessType = linkMsg.getBusinessType();
			String bussinessData = linkMsg.getBusinessData();
			// The sender and message id are copied onto the link so that statistic() can read them
			// from the link itself.
			linkMsg.setMessageFrom(richTextImage.getMessageFrom());
			linkMsg.setMessageId(richTextImage.getMessageId());
			if(TextUtils.isEmpty(type)){
				type = "1";
			}
			if(session.getSessionType()==1){
				SessionSingle single = (SessionSingle) session;
				single.sendICBCLinkMessage(title, desc, imageUrl, linkMsg.getImageThumbData(), url,type,bussinessType,bussinessData);
				// The statistics call passes 1 for a single target, and 2 plus the group id for a
				// group. Type 3 sessions record nothing.
				statistic(linkMsg, 1, 0);
			}else if(session.getSessionType()==2){
				SessionGroup group = (SessionGroup) session;
				group.sendICBCLinkMessage(title, desc, imageUrl, linkMsg.getImageThumbData(), url,type,bussinessType,bussinessData);
				statistic(linkMsg, 2, group.getGroupId());
			}else if(session.getSessionType()==3){
				SessionPublicAccount publicSesison = (SessionPublicAccount) session;
				publicSesison.sendICBCLinkMessage(title, desc, imageUrl, linkMsg.getImageThumbData(), url,type,bussinessType,bussinessData);
			}
		}else if(messageType == 7){
			MessageICBCLinkMessage msgLink = (MessageICBCLinkMessage) mMessage;
			String title = msgLink.getTitle();
			String desc = msgLink.getDescription();
			String url = msgLink.getUrl();
			String imageUrl = msgLink.getImageUrl();
			String type = msgLink.getType();
			String bussinessType = msgLink.getBusinessType();
			String bussinessData = msgLink.getBusinessData();
			String imageThumbData = msgLink.getImageThumbData();
			final byte[] shareLinkImageData = getIntent().getByteArrayExtra("forward_link_imageData");
			// When raw image bytes came with the intent, a small thumbnail is written to a new
			// timestamped file, and that path replaces the link's thumbnail data.
			if (shareLinkImageData != null){
				String thumhPath = UserEnvCreator.ABS_IMAGE_DIR + System.currentTimeMillis() + "Thumb.ic";
				byte[] thumhData = BitmapUtils.getResizedImageData(ForwardSelectActivity.this, shareLinkImageData, 75, 100, 100, true);
				FileUtils.copyFile(new ByteArrayInputStream(thumhData), thumhPath);
				imageThumbData = thumhPath;
			}
			if (imageUrl != null && imageUrl.startsWith("localfile://") && "launcher-rong-e-gou.png".equals(imageUrl.substring(12))){
				imageThumbData = imageUrl;
				imageUrl = "";
			}
			if(session.getSessionType()==1){
				SessionSingle single = (SessionSingle) session;
				// Business type "4" is refused for a single peer of user type 4 and for any group,
				// with a toast, and the send is aborted with false.
				if(UserCard.getUsetTypeByUserId(single.getUserId())==4){
					if("4".equals(bussinessType)){
						ToastUtils.showShortToast(ForwardSelectActivity.this, "礼券不能转发给客户经理");
						return false;
					}
				}
				single.sendICBCLinkMessage(title, desc, imageUrl, imageThumbData, url,type,bussinessType,bussinessData);
			}else if(session.getSessionType()==2){
				if("4".equals(bussinessType)){
					ToastUtils.showShortToast(ForwardSelectActivity.this, "礼券不能转发给群");
					return false;
				}
				SessionGroup group = (SessionGroup) session;
				group.sendICBCLinkMessage(title, desc, imageUrl, imageThumbData, url,type,bussinessType,bussinessData);
			}else if(session.getSessionType()==3){
				SessionPublicAccount publicSesison = (SessionPublicAccount) session;
				publicSesison.sendICBCLinkMessage(title, desc, imageUrl, imageThumbData, url,type,bussinessType,bussinessData);
			}
		}else if(messageType==8){
			MessageLocation msgLink = (MessageLocation) mMessage;
			String content = msgLink.getTitle() + "@" + msgLink.getAddress() + "@" + msgLink.getLatitude() + "+" + msgLink.getLongitude();
			String thumPath = UserEnvCreator.ABS_IMAGE_DIR + System.currentTimeMillis() + "Thumb.ic";
			String oldThumbPath = msgLink.getThumbPath();
			// The thumbnail is copied to a new timestamped name so the forwarded message has its
			// own file. A failed copy is only logged, and the send still uses the new path.
			try {
				FileUtils.copyFile(oldThumbPath, thumPath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			byte[] data = FileUtils.getByteArrayByFile(new File(oldThumbPath));
			if(session.getSessionType()==1){
				SessionSingle single = (SessionSingle) session;
				single.sendICBCLocationMessage(content, data, thumPath);
			}else if(session.getSessionType()==2){
				SessionGroup group = (SessionGroup) session;
				group.sendICBCLocationMessage(content, data, thumPath);
			}else if(session.getSessionType()==3){
				// Locations are not sent to type 3 sessions; the user only gets a toast, and the
				// method still returns true.
				ToastUtils.showShortToast(ForwardSelectActivity.this, "禁止发送到服务号");
			}	
		}else if(messageType == 5){
			String content = mMessage.getMessageContent();
			if(session.getSessionType() == 1){
				SessionSingle sessionSingle = (SessionSingle) session;
				sessionSingle.sendTextMessage(content);
			}else if(session.getSessionType() == 2){
				SessionGroup sessionGroup = (SessionGroup) session;
				sessionGroup.sendTextMessage(content);
			}else if(session.getSessionType() == 3){
				SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
				sessionPublic.sendTextMessage(content);
			}
		}
		return true;
	}
	
	/**
	 * Re-encodes shared image bytes into two sizes, saves both under one timestamp name (X.ic and
	 * Xthumb.ic), and sends them. Null data sends nothing, and an IOException while saving skips
	 * the send.
	 */
	private void shareForwardImageMsg(SessionBase session,byte[] data){
		if(data!=null){
			byte[] thumbData = BitmapUtils.getResizedImageData(ForwardSelectActivity.this, data, 75, 200, 200, true);
			byte[] sourceData = BitmapUtils.getResizedImageData(ForwardSelectActivity.this, data, 75, 800, 800, false);
			String fileName = String.valueOf(System.currentTimeMillis());
			String sourcePath = UserEnvCreator.ABS_IMAGE_DIR+fileName+".ic";
			String thumbPath = UserEnvCreator.ABS_IMAGE_DIR+fileName+"thumb"+".ic";
			try {
				FileUtils.saveByteToData(this, BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, BitmapUtils.getBitmapOptions()), thumbPath);
				FileUtils.saveByteToData(this, BitmapFactory.decodeByteArray(sourceData, 0, sourceData.length, BitmapUtils.getBitmapOptions()), sourcePath);
				session.sendImageMessage(sourcePath,thumbPath,sourceData,"");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Forwards a local image by copying the original and its thumbnail next to themselves under a
	 * new timestamp name. For example, "/d/img.ic" with timestamp T becomes "/d/T.ic" and the
	 * thumbnail becomes "/d/Tthumb.ic". The bytes are read from the original path before any copy.
	 */
	private void forwardImageMsg(SessionBase session,MessageImage imageMsg){
		String imagePath = imageMsg.getImagePath();
		String thumbPath = imageMsg.getThumbPath();
		Uri processImageUri = Uri.parse(imagePath);
		byte[] imageData = BitmapUtils.getImageDataByUri(processImageUri, ForwardSelectActivity.this);
		
		try {
			String fileName = String.valueOf(System.currentTimeMillis());
			String newImagePath = imagePath.substring(0,imagePath.lastIndexOf("/"))+"/"+fileName+".ic";
			String newThumbPath = thumbPath.substring(0,thumbPath.lastIndexOf("/"))+"/"+fileName+"thumb" + ".ic";
			FileUtils.copyFile(thumbPath, newThumbPath);
			FileUtils.copyFile(imagePath, newImagePath);
			// The paths are swapped only after both copies succeed. If either copy throws, the
			// original paths are sent instead.
			imagePath = newImagePath;
			thumbPath = newThumbPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(session.getSessionType()==1){
			session.sendImageMessage(imagePath,thumbPath,imageData,"");
		}else if(session.getSessionType()==2){
			session.sendImageMessage(imagePath,thumbPath,imageData,"");
		}else if(session.getSessionType()==3){
			session.sendImageMessage(imagePath,thumbPath,imageData,"");
		}
	}
	/**
	 * Sends one stored item, using fields taken from one index of the parallel lists. Content type
	 * 1 is text, 2 an image, 8 a location and 7 a link; other types send nothing. This method can
	 * run on a worker thread, so failure toasts are posted to the UI thread.
	 */
	private void resendStorageMessage(SessionBase session, int contentType, String content, String imagePath, String thumbPath, String title, String desc, String linkUrl, String imageUrl,String imageThumbData,String type,String businessType,String businessData){
		if(contentType==1){
			if(session.getSessionType()==1){
				SessionSingle sessionSingle = (SessionSingle) session;
				sessionSingle.sendTextMessage(content);
			}else if(session.getSessionType()==2){
				SessionGroup sessionGroup = (SessionGroup) session;
				sessionGroup.sendTextMessage(content);
			}else if(session.getSessionType()==3){
				SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
				sessionPublic.sendTextMessage(content);
			}
		}else if(contentType==2){
			// The two names come from separate clock reads, so they may carry different
			// timestamps. Because of short-circuit evaluation, the image is copied only if the
			// thumbnail copy succeeded.
			String sessionThumbPath = UserEnvCreator.ABS_IMAGE_DIR + System.currentTimeMillis() + "Thumb.ic";
			String sessionImagePath = UserEnvCreator.ABS_IMAGE_DIR + System.currentTimeMillis() + ".ic";
			if(copyFileStart(thumbPath, sessionThumbPath)&&copyFileStart(imagePath, sessionImagePath)){
				Uri processImageUri = Uri.parse(imagePath);
				byte[] imageData = BitmapUtils.getImageDataByUri(processImageUri, ForwardSelectActivity.this);
				if(session.getSessionType()==1){
					session.sendImageMessage(sessionImagePath,sessionThumbPath,imageData,"");
				}else if(session.getSessionType()==2){
					session.sendImageMessage(sessionImagePath,sessionThumbPath,imageData,"");
				}else if(session.getSessionType()==3){
					session.sendImageMessage(sessionImagePath,sessionThumbPath,imageData,"");
				}
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ForwardSelectActivity.this, "发送失败", 0).show();
					}
				});
				return;
			}
		}else if(contentType==8){
			String newthumbPath = UserEnvCreator.ABS_IMAGE_DIR + System.currentTimeMillis() + "Thumb.ic";
			// Only the part of the stored thumbnail path before the first "@" is used as a file
			// path.
			if(copyFileStart(thumbPath.split("@")[0], newthumbPath)){
				byte[] originData = FileUtils.getByteArrayByFile(new File(thumbPath.split("@")[0]));
				if(session.getSessionType()==1){
					session.sendICBCLocationMessage(content,originData,newthumbPath);
				}else if(session.getSessionType()==2){
					session.sendICBCLocationMessage(content,originData,newthumbPath);
				}else if(session.getSessionType()==3){
					session.sendICBCLocationMessage(content, originData, newthumbPath);
				}
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ForwardSelectActivity.this, "发送失败", 0).show();
					}
				});
				return;
			}
		}
		else if(contentType==7){
			MessageICBCLinkMessage msgLink = (MessageICBCLinkMessage) mMessage;
			if(session.getSessionType()==1){
				SessionSingle single = (SessionSingle) session;
				single.sendICBCLinkMessage(title, desc, imageUrl, imageThumbData, linkUrl, type, businessType, businessData);
			}else if(session.getSessionType()==2){
				SessionGroup group = (SessionGroup) session;
				group.sendICBCLinkMessage(title, desc, imageUrl, imageThumbData, linkUrl, type, businessType, businessData);
			}else if(session.getSessionType()==3){
				SessionPublicAccount publicSesison = (SessionPublicAccount) session;
				publicSesison.sendICBCLinkMessage(title, desc, imageUrl, imageThumbData, linkUrl, type, businessType, businessData);
			}
		}
	}
	
	/**
	 * Returns true only if the destination file could be created and the copy did not throw. A
	 * failed creation skips the copy and returns false.
	 */
	private boolean copyFileStart(String fileFromPath,String fileNewPath){
		boolean copied = false;
		if(FileUtils.createFile(fileNewPath)){
			try {
				FileUtils.copyFile(fileFromPath, fileNewPath);
				copied = true;
			} catch (Exception e) {
				IMLog.e("复制文件错误");
				e.printStackTrace();
			}
		}
		return copied;
	}
	
	/**
	 * The final step of a completed forward. It shows a "sent" toast in every mode except share,
	 * and then closes the screen.
	 */
	private void gotoChat(SessionBase session)
	{
		if(session.getSessionType()!=1&&session.getSessionType()!=2){
			Intent intent = new Intent(this, PublicChatActivity.class);
			intent.putExtra("chat_session_id", ((SessionPublicAccount)session).getUserId());
		}
		
		if(!"from_share".equals(from_where_flag)){
			ToastUtils.toast("已发送");
		}
		finish();
	}

	@Override
	public void leftTopReturn() {
		finish();
	}
	
	/**
	 * 特惠或者劵消息统计
	 */
	private void statistic(MessageICBCLinkMessage msg,long operTarget,long groupId){
		try {
			ContactPublicMessageOperateManager manager = new ContactPublicMessageOperateManager();
			long userId = msg.getMessageFrom();//公众号ID
			long selfId = msg.getMessageTo();//自己id
			msg.getMessageId();
			String messageId = msg.getImageTextAttachId();
			String itemId = msg.getImageTextAttachNo();
			long operType = 3;
			long operTime = 1;
			long source = 1;
			manager.initContactPublicMessageOperate(userId, messageId,itemId,source, operType, operTarget, operTime, groupId, selfId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the contact manager's cloned friend list, so sorting or filtering here does not
	 * touch the manager's own list.
	 */
	public List<ContactFriend> getSortableContactFriendList() {
		return IMApp.getInstance().getContactManager().getClonedContactFriendList(); 
	}
	
	/**
	 * Transfer-mode contacts: only friends whose user card exists and has user type "1". A friend
	 * without a card is skipped.
	 */
	private List<ContactFriend> aaPayAndTransferCustomerList(){
		List<ContactFriend> mBuddyList = new ArrayList<ContactFriend>();
		List<ContactFriend> mAllBuddyList = IMApp.getInstance().getContactManager().getClonedContactFriendList();
		for (ContactFriend contactFriend : mAllBuddyList) {
			UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(contactFriend.getUser_id());
			if(mUserCard!=null){
				String user_type = mUserCard.getUser_type();
				if("1".equals(user_type)){
					mBuddyList.add(contactFriend);
				}
			}
		}
		return mBuddyList;
	}
	
	/**
	 * Fills mBuddyList in place, because the contact adapter already holds this list. Outside
	 * transfer mode the current user's own contact entry is appended at the end, so users can
	 * forward to themselves.
	 */
	private void initBuddyList() {
    	List<ContactFriend> tmpList;
		if ("from_trans".equals(from_where_flag)) {//转账
			tmpList = aaPayAndTransferCustomerList();
		} else {
			tmpList = getSortableContactFriendList();
		}
		
		
		mBuddyList.clear();
		if (tmpList != null) {
			mBuddyList.addAll(tmpList);
		}
		
		if (!"from_trans".equals(from_where_flag)) {
			final ContactFriend selfContactFriend = mContactManager.getSelfContactFriend();
			if (selfContactFriend != null) {
				mBuddyList.add(selfContactFriend);
			}
		}
    }
	
	
	
	/**
	 * Shows whichever list was last given to setDisplayList. That is the full buddy list at first
	 * and after a search is cancelled, and mSearchList after any search input.
	 */
	class ContactListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<ContactFriend> mListEntity;

		public ContactListViewAdapter(Context c, List<ContactFriend> listEntiy) {

			mContext = c;
			mListEntity = listEntiy;
		}

		public void setDisplayList(List<ContactFriend> list) {
			mListEntity = list;
		}

		public int getCount() {
			return mListEntity.size();
		}

		public Object getItem(int pos) {
			return mListEntity.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderContact item;
			if (convertView == null) {
				item = new ViewHolderContact();
				convertView = LayoutInflater.from(mContext).inflate(
						MResource.getIdByName(
								IMApp.getInstance().getApplicationContext(),
								"layout", "combined_contact__item"), parent,
						false);
				item.head_pic = (ImageView) convertView
						.findViewById(MResource
								.getIdByName(IMApp.getInstance()
										.getApplicationContext(), "id",
										"head_pic"));
				item.user_name = (TextView) convertView
						.findViewById(MResource
								.getIdByName(IMApp.getInstance()
										.getApplicationContext(), "id",
										"user_name"));
				item.authentication_badge = (ImageView) convertView.findViewById(MResource.getIdByName(
						IMApp.getInstance()
						.getApplicationContext(), "id",
						"authentication_badge"));
				convertView.setTag(item);
			} else {
				item = (ViewHolderContact) convertView.getTag();
			}

			// Rows are filled from whatever list setDisplayList last set, so position always
			// matches the list being shown.
			String name = mListEntity.get(position).getDisplayName();

			item.user_name.setText(name);
			item.head_pic.setImageBitmap(mListEntity.get(position)
					.getPortraitThumbBitmap());
			UserCard mUserCard= IMApp.getInstance().getContactManager().findUserCardById(mListEntity.get(position).getUser_id());
			// Badge rule: user type "2" shows the badge with its own drawable; otherwise customer
			// type "1" shows it and any other value hides it. When no user card is found, the
			// badge visibility is left unchanged.
			if(mUserCard!=null){
				if("2".equals(mUserCard.getUser_type())){
					item.authentication_badge.setVisibility(View.VISIBLE);
					item.authentication_badge.setBackgroundResource(MResource.getIdByName(
					ForwardSelectActivity.this, "drawable",
					"badge_icbcmanager"));
					
				}else{
					if("1".equals(mUserCard.getCustomer_type())){
						item.authentication_badge.setVisibility(View.VISIBLE);
					}else{
						item.authentication_badge.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		/**
		 * Holds one contact row's views. The contact click handler reads the name back from
		 * user_name.
		 */
		class ViewHolderContact {
			ImageView head_pic;
			TextView user_name;
			ImageView authentication_badge;
		}
	}

    /**
     * Renders mSessionList. It holds the same list object as the activity's field, so refilling
     * that list changes what it shows.
     */
    private class ForwardListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<SessionBase> mSessionList;

		public ForwardListViewAdapter(Context c, List<SessionBase> sessionList) {

			mContext = c;
			mSessionList = sessionList;
		}

		public int getCount() {
			return mSessionList.size();
		}

		public Object getItem(int pos) {
			return mSessionList.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder item;
			if (convertView == null) {
				item = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(ForwardSelectActivity.this, "layout", "forward_item"), parent, false);
				item.head_pic = (ImageView) convertView.findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "head_pic"));
				item.user_name = (TextView) convertView.findViewById(MResource.getIdByName(ForwardSelectActivity.this, "id", "user_name"));
				convertView.setTag(item);
			} else {
				item = (ViewHolder) convertView.getTag();
			}
			
			SessionBase session = mSessionList.get(position);
			// Name and portrait come from a different source per session type: the peer's user
			// card, the group info, or the public account record. A missing record leaves the name
			// empty and the portrait null.
			if(session.getSessionType()==1){
				SessionSingle sessionSingle = (SessionSingle) session;
				long contactID = sessionSingle.getUserId();
				UserCard userCard = mContactManager.findUserCardById(contactID);
				Bitmap head_pic = null;
				if(userCard!=null){
					head_pic = userCard.getThumbPortraitBitmap();
				}
				item.head_pic.setImageBitmap(head_pic);
				item.user_name.setText(userCard!=null ? userCard.getNick_name() : "");
			}else if(session.getSessionType()==2){
				SessionGroup sessionGroup = (SessionGroup) session;
				Bitmap bitmap = null;
				try {
					bitmap = sessionGroup.getGroupPortrait(0x42);
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.head_pic.setImageBitmap(bitmap);
				item.user_name.setText(sessionGroup.getGroupInfo()!=null ? sessionGroup.getGroupInfo().getGroup_name() : "");
			}else if(session.getSessionType()==3){
				SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
				long userId = sessionPublic.getUserId();
				PublicThirdAcountManager accountManager = IMApp.getInstance().getPublicThirdAcountManager();
				PublicAccount account = accountManager.findPublicAccountById(userId);
				String name = "";
				Bitmap head_pic = null;
				if(account!=null){
					name = account.getPublic_account_user_name();
					head_pic = account.getThumbPortraitBitmap();
				}
				item.head_pic.setImageBitmap(head_pic);
				item.user_name.setText(name);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds one session row's views. The session click handler reads the name from user_name.
	 */
	class ViewHolder{
		ImageView head_pic;
		TextView user_name;
	}

	/**
	 * 过滤出与过滤条件相匹配的item
	 * 
	 */
	private TextWatcher mSearchTextWarcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence charSeq, int start, int before,
				int count) {
					try{
						// Rebuilds mSearchList on every change. The key is upper-cased and matched
						// against the upper-cased display name (contains) or pinyin (startsWith).
						// For example, the key "al" becomes "AL" and matches a name "Alpha Desk".
						// Contacts with null pinyin are never matched, and an empty key matches
						// every contact that has pinyin.
						mSearchList.clear();
						String searchKey = String.valueOf(charSeq).toUpperCase();
						for(ContactFriend mContactFriend : mBuddyList){
							final String name=mContactFriend.getDisplayName().toUpperCase();
							String pinyin=mContactFriend.getName_pinyin();
							if(pinyin!=null)
							{
								pinyin=pinyin.toUpperCase();
								if(name!=null&&(name.contains(searchKey) ||pinyin.startsWith(searchKey)))
								{
									mSearchList.add(mContactFriend);
								}
							}
						}
						
						// Switches the adapter to the search results and sets searchFlag, so that
						// row positions in the click handlers index mSearchList.
						thisActivity.runOnUiThread(new Runnable() {
							public void run() {
								searchFlag=true;
								mAdapter.setDisplayList(mSearchList);
								mAdapter.notifyDataSetChanged();
							}
				});
				
			}catch (Exception e){
				
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(final Editable editable) {
			
		}
	};
	
}
