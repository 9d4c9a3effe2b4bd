/*
 * Hosts the bottom tab bar of four fragments, each tab tagged with its fragment's class name so
 * other code can test or select the current tab by that name. Tabs change through this class's
 * handler messages, through onTabMenuChange and after login results, while changeMenu hides or
 * shows the bar. A broadcast receiver shows or hides the red dot on the MyShop tab; it is
 * registered in onCreateView and unregistered in onDestroy. On each resume a stored changecisflag
 * triggers a dialog that offers a new login, and the result of that login comes back through
 * onActivityResult.
 */
package com.icbc.ui.fragemnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;
import com.icbc.emallmobile.R;
import com.icbc.im.share.ICBCIMShareTool;
import com.icbc.listener.ChangeTabMenuListener;
import com.icbc.listener.CloseOrOpenTabBarListener;
import com.icbc.ui.activiy.LoginActivity;
import com.icbc.ui.shoppingcart.ShoppingCartFragment;
import com.icbc.utils.LogUtils;
import com.icbc.utils.SharedPrefUtils;
import com.icbc.utils.Util;
import com.icbc.widget.handytextview.HandyTextView;

public class MainFragment extends Fragment implements
		CloseOrOpenTabBarListener, ChangeTabMenuListener {

	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private Context context;
	private ICBCIMShareTool tools;
	// 购物车数量
	private HandyTextView cart_num;
	/**
	 * 我的商城处的小圆点
	 */
	private ImageView tab_iv_prompt;
	private Dialog noticeDialog;

	/**
	 * What 99 opens LoginActivity with request code 1, 100 selects the MyShop tab and 200 the Home
	 * tab; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				Intent intent = new Intent();
				intent.putExtra("isDireckBank", false);
				intent.setClass(getActivity(), LoginActivity.class);
				intent.setAction("noDireckBank");
				startActivityForResult(intent, 1);
				break;
			case 100:
				mTabHost.setCurrentTabByTag(MyShopTabFragment.class.getName());
				break;
			case 200:
				mTabHost.setCurrentTabByTag(HomeTabFragment.class.getName());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 广播，更新我的商城处的红点
	 * **/
	private BroadcastReceiver reciverUpdateMyShop = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			LogUtils.e("Test", "BroadcastReceiver");
			// The extra goes straight to setVisibility, so it must be a View visibility constant;
			// without it the default 4 is View.INVISIBLE.
			int isVisibile = intent.getIntExtra("isVisibile", 4);
			tab_iv_prompt.setVisibility(isVisibile);
		}
	};

	public FragmentTabHost getmTabHost() {
		return mTabHost;
	}

	public void setmTabHost(FragmentTabHost mTabHost) {
		this.mTabHost = mTabHost;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_layout, container, false);
		context = getActivity();
		layoutInflater = LayoutInflater.from(context);

		// initView must run before initTabs, because the tabs are added to the mTabHost it sets
		// up.
		initView(view);
		initTabs(view);
		getActivity().registerReceiver(reciverUpdateMyShop,
				new IntentFilter("refresh_shop_point"));
		return view;
	}

	private void initView(View view) {
		// The layout must give the tab host the id android.R.id.tabhost; tab fragments are placed
		// in R.id.realtabcontent.
		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup(getActivity(), getActivity().getSupportFragmentManager(),
				R.id.realtabcontent);
	}

	private void initTabs(final View view) {
		// 首页
		View nearbyView = layoutInflater.inflate(
				R.layout.common_bottombar_tab_nearby, null);
		TabHost.TabSpec nearbyTabSpec = mTabHost.newTabSpec(
				HomeTabFragment.class.getName()).setIndicator(nearbyView);
		mTabHost.addTab(nearbyTabSpec, HomeTabFragment.class, null);

		// 分类
		View nearbyFeedsView = layoutInflater.inflate(
				R.layout.common_bottombar_tab_site, null);
		TabHost.TabSpec nearbyFeedsTabSpec = mTabHost.newTabSpec(
				SearchTabFragmentNew.class.getName()).setIndicator(
				nearbyFeedsView);
		mTabHost.addTab(nearbyFeedsTabSpec, SearchTabFragmentNew.class, null);

		// 购物车
		View sessionListView = layoutInflater.inflate(
				R.layout.common_bottombar_tab_chat, null);
		// The badge view is published through PhoneApplication.htv_num. It starts hidden when the
		// stored cart count is "0" and otherwise shows that count as text.
		cart_num = (HandyTextView) sessionListView.findViewById(R.id.cart_num);
		PhoneApplication.htv_num = cart_num;
		if (!"0".equals(PhoneApplication.cartNum)) {
			cart_num.setVisibility(View.VISIBLE);
			cart_num.setText(PhoneApplication.cartNum);
		} else {
			cart_num.setVisibility(View.GONE);
		}
		TabHost.TabSpec sessionListTabSpec = mTabHost.newTabSpec(
				ShoppingCartFragment.class.getName()).setIndicator(
				sessionListView);
		mTabHost.addTab(sessionListTabSpec, ShoppingCartFragment.class, null);

		// 我的商城
		View contactView = layoutInflater.inflate(
				R.layout.common_bottombar_tab_friend, null);
		tab_iv_prompt = (ImageView) contactView.findViewById(R.id.tab_iv_prompt);
		TabHost.TabSpec contactTabSpec = mTabHost.newTabSpec(
				MyShopTabFragment.class.getName()).setIndicator(contactView);
		mTabHost.addTab(contactTabSpec, MyShopTabFragment.class, null);
	}

	/**
	 * 控制底部tab栏显隐，1隐藏，2显示
	 */
	@Override
	public void changeMenu(int menu_num) {
		// Values other than 1 and 2 leave the bar unchanged.
		if (menu_num == 1) {
			mTabHost.setVisibility(View.GONE);
		}
		if (menu_num == 2) {
			mTabHost.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(reciverUpdateMyShop);
		super.onDestroy();
	}

	/**
	 * 检查是否需要提示用户重新登录
	 */
	public void onResume() {
		super.onResume();
		// The flag stays set until one of the dialog's buttons clears it, so the dialog comes back
		// on every resume until it is answered.
		Boolean changecisflag = SharedPrefUtils.readBooleanFromSharedPref(
				getActivity(), "changecisflag", false);
		if (changecisflag) {
			showChangeCisDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 101 clears the session, even without data, before logging in with the returned
		// ticket. Request code 2, which comes from the dialog, returns to Home, and any other code
		// goes to MyShop.
		if (resultCode == 101) {
			UserSessionInfo.getInstance().clear();
			if (data != null) {
				Bundle extras = data.getExtras();
				String ticket = extras.getString("ticket");
				Util.malllogin(ticket, context);
				if (requestCode == 2) {
					handler.sendEmptyMessage(200);
				} else {
					handler.sendEmptyMessage(100);
				}
			}

		}
	}

	/**
	 * 提示允许用户重新登录
	 */
	public void showChangeCisDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("系统提示");
		builder.setMessage("当前已有其他用户登录融e购，是否重新登录？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clearing the flag before the launch keeps onResume from showing the dialog again
				// when LoginActivity returns; request code 2 tells onActivityResult to go to Home.
				SharedPrefUtils.writeBooleanSharedPref(getActivity(),
						"changecisflag", false);
				Intent intent = new Intent();
				intent.putExtra("isDireckBank", false);
				intent.setClass(getActivity(), LoginActivity.class);
				intent.setAction("noDireckBank");
				startActivityForResult(intent, 2);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedPrefUtils.writeBooleanSharedPref(getActivity(),
						"changecisflag", false);
			}
		});

		noticeDialog = builder.create();
		noticeDialog.show();
	}

	public void setICBCIMShareTool(ICBCIMShareTool tools) {
		this.tools = tools;
	}

	/**
	 * 切换tab
	 */
	@Override
	public void onTabMenuChange(TabMenuState tabMenuState) {
		// The bar is made visible first, so switching tabs from a screen where changeMenu(1) hid
		// it brings the bar back.
		changeMenu(2);
		switch (tabMenuState) {
		case Home:
			mTabHost.setCurrentTabByTag(HomeTabFragment.class.getName());
			break;
		case Category:
			mTabHost.setCurrentTabByTag(SearchTabFragmentNew.class.getName());
			break;
		case ShoppingCart:
			mTabHost.setCurrentTabByTag(ShoppingCartFragment.class.getName());
			break;
		case MyMall:
			mTabHost.setCurrentTabByTag(MyShopTabFragment.class.getName());
			break;
		case More:
			mTabHost.setCurrentTabByTag(MoreTabFragment.class.getName());
		default:
			break;
		}
	}

}
