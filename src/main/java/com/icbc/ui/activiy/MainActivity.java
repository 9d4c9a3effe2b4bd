/*
 * Hosts MainFragment in rl_content and a right-side sliding menu whose content changeMenu swaps.
 * onCreate passes the share tool to MainFragment before committing it, sizes the menu from the
 * screen width, and turns off touch on the content area for the menu. Child screens return result
 * codes that onActivityResult maps to a tab of MainFragment, and onDestroy releases the share
 * tool.
 */
package com.icbc.ui.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.icbc.emallmobile.R;
import com.icbc.im.share.ICBCIMShareTool;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.listener.ChangeTabMenuListener.TabMenuState;
import com.icbc.ui.fragemnt.MainFragment;
import com.icbc.ui.fragemnt.MenuFragment;
import com.icbc.ui.fragemnt.SearchInStoreMenuFragment;
import com.icbc.widget.slidingmenu.SlidingMenu;

/**
 * 主界面：承载底部tab的MainFragment，右侧滑出筛选菜单（2）或店铺菜单（3）。
 */
public class MainActivity extends BaseActivity implements ChangeMenuListener {
	private MainFragment mainFragment;
	private ICBCIMShareTool tools;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: a 1080 px wide screen gives a 21 px shadow and a behind offset of 135 px.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.activity_menu);
		tools = new ICBCIMShareTool(this);
		mainFragment = new MainFragment();
		// Set before the commit, so the fragment already holds the tool when its own lifecycle
		// starts.
		mainFragment.setICBCIMShareTool(tools);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rl_content, mainFragment, MainFragment.class.getName()).commit();
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.RIGHT);// 右边拉出
		slidingMenu.setShadowWidth(width / 50);
		slidingMenu.setShadowDrawable(R.drawable.shadowright);
		slidingMenu.setBehindOffset(width / 8);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	@Override
	public void changeMenu(int menu_num, Parcelable obj) {
		Fragment fragment;
		if (menu_num == 2) {
			fragment = new MenuFragment();
		} else if (menu_num == 3) {
			fragment = new SearchInStoreMenuFragment();
		} else {
			// Any other menu number leaves the menu as it is and does not toggle it.
			return;
		}
		Bundle args = new Bundle();
		args.putParcelable("obj", obj);
		fragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.rl_menu, fragment);
		// Allows the commit after state is saved instead of throwing; such a change may be lost if
		// the activity is restored.
		transaction.commitAllowingStateLoss();
		toggle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 子页面返回的结果码切换到对应的tab
		switch (resultCode) {
		case 0x6001:// 回首页
		case 1000:
			mainFragment.onTabMenuChange(TabMenuState.Home);
			break;
		case 2000:
			mainFragment.onTabMenuChange(TabMenuState.Category);
			break;
		case 0x6002:// 去购物车
		case 3000:
			mainFragment.onTabMenuChange(TabMenuState.ShoppingCart);
			break;
		case 4000:
			mainFragment.onTabMenuChange(TabMenuState.MyMall);
			break;
		case 5000:
			mainFragment.onTabMenuChange(TabMenuState.More);
			break;
		// Other codes, including RESULT_OK and RESULT_CANCELED, keep the current tab.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, while the activity is still a live context.
		tools.unBindService();
		super.onDestroy();
	}
}
