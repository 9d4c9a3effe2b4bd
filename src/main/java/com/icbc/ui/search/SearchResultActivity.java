/*
 * Shows search results with a right-side sliding filter menu. onCreate reads the screen width
 * before findView, because the shadow width and behind offset are derived from it: 1080 px gives
 * 21 and 135. changeMenu, the ChangeMenuListener callback, puts a new SearchMenuFragment carrying
 * the given object under "obj" into rl_menu and toggles the menu; with touch on the content
 * disabled, toggle is how the menu opens.
 */
package com.icbc.ui.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.icbc.emallmobile.R;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.widget.slidingmenu.SlidingActivity;
import com.icbc.widget.slidingmenu.SlidingMenu;

/**
 * 商品搜索结果Activity
 */
public class SearchResultActivity extends SlidingActivity implements ChangeMenuListener {
	private boolean isOpen; // 是否打开高级选项
	// 手机屏幕的宽度
	private int width;
	private SlidingMenu mSlidingMenu;

	private SearchFragment searchFragment;
	Fragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取屏幕宽度
		width = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.webview_can_show_main);
		setBehindContentView(R.layout.webview_can_show_menu);

		findView();
	}

	private void findView() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		searchFragment = new SearchFragment(); // 搜索结果内容
		ft.replace(R.id.rl_content, searchFragment);
		ft.commit();

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// 设置阴影宽度  
		mSlidingMenu.setShadowWidth(width / 50);
		// 设置阴影图片  
		mSlidingMenu.setShadowDrawable(R.drawable.shadowright); 
		// 设置右滑打开的滑动距离，使用像素值  
		mSlidingMenu.setBehindOffset(width / 8);
		// 设置渐入渐出效果的值
		mSlidingMenu.setFadeDegree(0.35f);
		// 设置条件是可否要渐入渐出 
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	@Override
	public void changeMenu(int menu_num, Parcelable obj) {
		isOpen = true; // 打开高级选项
		
		FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
		fragment = new SearchMenuFragment();
		Bundle args = new Bundle();	
		args.putParcelable("obj", (Parcelable)obj);
		fragment.setArguments(args);
		ft2.replace(R.id.rl_menu, fragment);
		// commitAllowingStateLoss does not throw if the activity state is already saved, but the
		// change may then be lost on restore.
		ft2.commitAllowingStateLoss();
		
		toggle();
		
	}
}
