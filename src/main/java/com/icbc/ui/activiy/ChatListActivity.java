/*
 * Lists IM sessions for the user id passed as the userId intent extra. onCreate initializes
 * IMLiteService for that user with 0L, then getList turns each session into a map of user name,
 * last-message time and text, and binds the maps through a SimpleAdapter. With no sessions the
 * list is hidden and the nomessage view is shown instead.
 */
package com.icbc.ui.activiy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.icbc.PhoneApplication;
import com.icbc.emallmobile.R;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.ui.support.MsgDateGetter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListActivity extends com.icbc.ui.base.BaseActivity {

	private ListView listview = null;

	private TextView nomessage;

	private List<SessionBase> chatlist;

	/**
	 * Row maps shared with the click listener; row i of the list view reads entry i.
	 */
	List<Map<String, Object>> datalist;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_listnew);
		listview = (ListView) findViewById(com.icbc.imlite.R.id.listview);
		nomessage = (TextView) findViewById(R.id.nomessage);
		userId = getIntent().getStringExtra("userId");
		//初始化IM
		IMLiteService.getInstance().initIMLite(1, PhoneApplication.getInstance(), userId, 0L);
		getList();

	}

	private void getList() {
		chatlist = IMLiteService.getInstance().getSessionList();
		datalist = new ArrayList<Map<String, Object>>();
		if (chatlist.size() > 0 && chatlist != null) {
			for (SessionBase session : chatlist) {
				// Each session is cast to SessionPublicAccount, so any other session type throws
				// ClassCastException here.
				SessionPublicAccount spa = (SessionPublicAccount) session;
				new PublicAccount(spa.getUserId());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("merchantId", spa.getUserId());
				map.put("UserName", IMLiteService.getInstance().getPublicAccount(spa.getUserId()).getPublic_account_user_name());
				MessageBase msgbase = spa.getLastMessage();
				Date date = new Date(msgbase.getMessageTime());
				String time = MsgDateGetter.getNaviItemDate(date, getResources());
				map.put("content", msgbase.getMessageContent());
				map.put("time", time);
				datalist.add(map);
			}
			// Keys and view ids pair by index; merchantId stays unbound and is only read back by
			// the click listener.
			SimpleAdapter simpleadapter = new SimpleAdapter(this, datalist, R.layout.chat_listnew, new String[] { "UserName", "time", "content"}, new int[] { R.id.merchantname, R.id.lasttime, R.id.lastcontent });

			listview.setAdapter(simpleadapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Tapping a row reruns initIMLite with the row's merchantId cast to Long, in
					// place of the 0L used in onCreate.
					Long merchantid = (Long) datalist.get(arg2).get("merchantId");
					IMLiteService.getInstance().initIMLite(1, PhoneApplication.getInstance(), userId, merchantid);

				}
			});
		}else{
			listview.setVisibility(View.GONE);
			nomessage.setVisibility(View.VISIBLE);
		}
	}

	public void back(View v) {
		finish();
	}
}
