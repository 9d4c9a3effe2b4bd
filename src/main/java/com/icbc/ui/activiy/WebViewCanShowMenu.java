/*
 * Shows a web page as the main content, with a menu that slides in from the right and whose
 * content is swapped in on demand. onCreate reads the screen width, sets both layouts and creates
 * the share tool. initUI then loads the URL fragment from the "httpurl" extra and configures the
 * menu. changeMenu, reached through ChangeMenuListener, replaces the menu fragment and toggles the
 * menu open; close toggles it shut only after changeMenu opened it. Several child-activity result
 * codes are passed on to this activity's caller before it finishes.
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
import com.icbc.ui.fragemnt.MenuFragment;
import com.icbc.ui.fragemnt.SearchInStoreMenuFragment;
import com.icbc.ui.fragemnt.UrlToShowFragment;
import com.icbc.widget.slidingmenu.SlidingActivity;
import com.icbc.widget.slidingmenu.SlidingMenu;

public class WebViewCanShowMenu extends SlidingActivity implements ChangeMenuListener{
	//一级页面
	UrlToShowFragment showFragment;
	//二级页面
	Fragment fragment;
	private SlidingMenu mSlidingMenu;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Set by changeMenu and cleared by close, so a second close call does not toggle the menu back
	 * open.
	 */
	private boolean isOpen;
	private ICBCIMShareTool tools;
	private int width;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width is read before initUI, which divides it with integer division: on a
		// 1080-pixel-wide screen the shadow is 1080/50 = 21 px and the menu leaves 1080/8 = 135 px
		// of content visible.
		width=getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.webview_can_show_main);
		setBehindContentView(R.layout.webview_can_show_menu);
		// The same tool instance is handed to the first-level fragment in initUI and unbound in
		// onDestroy.
		tools=new ICBCIMShareTool(this);
		initUI();
	}
	/**
	 * Without the super call, the platform's saving of view and fragment state is skipped, so a
	 * recreated activity builds its fragments again in initUI instead of restoring them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//不保存
	}
	private void initUI() {		
		fragmentTransaction=getSupportFragmentManager().beginTransaction();
		//一级
		showFragment=new UrlToShowFragment();
		showFragment.setICBCShareTool(tools);
		String url=getIntent().getStringExtra("httpurl");
		Bundle bundle=new Bundle();
		bundle.putString("httpurl", url);
		showFragment.setArguments(bundle);
		// replace puts the URL fragment into rl_content and discards any fragment already there.
		fragmentTransaction.replace(R.id.rl_content, showFragment);	
		fragmentTransaction.commit();
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1);//右边拉出
		mSlidingMenu.setShadowWidth(width/50);
		mSlidingMenu.setShadowDrawable(R.drawable.shadowright);
		mSlidingMenu.setBehindOffset(width/8);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setTouchModeAbove(2);
	}
	@Override
	public void changeMenu(int menu_num, Parcelable obj) {
		isOpen=true;
		// A committed transaction cannot be reused, so each call begins a new one.
		fragmentTransaction=getSupportFragmentManager().beginTransaction();
		switch (menu_num) {
		case 2:
			fragment=new MenuFragment();
			Bundle menuArgs = new Bundle();
			menuArgs.putParcelable("obj", obj);
			fragment.setArguments(menuArgs);
			fragmentTransaction.replace(R.id.rl_menu, fragment);
			break;
		case 3:
			fragment=new SearchInStoreMenuFragment();
			Bundle searchArgs = new Bundle();
			searchArgs.putParcelable("obj", obj);
			fragment.setArguments(searchArgs);
			fragmentTransaction.replace(R.id.rl_menu, fragment);
			break;

		default:
			break;
		}
		// commitAllowingStateLoss lets the swap proceed even after state would have been saved.
		// For a menu_num other than 2 or 3 the transaction is empty, but the menu still toggles
		// with its old content and isOpen is still set.
		fragmentTransaction.commitAllowingStateLoss();
		toggle();
	}
	public void close(){
		if (isOpen) {
			toggle();
		}
		isOpen=false;
	}
	@Override
	protected void onDestroy() {
		// The share tool's service is unbound before the activity is torn down.
		tools.unBindService();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the listed codes end this activity; 0x8818 finishes without setting a result, and
		// any other code leaves the page open.
		super.onActivityResult(requestCode, resultCode, data);
		//0x6001  退出主流程
		if (resultCode==0x6001) {
			setResult(0x6001);
			finish();
		}else if(0x6002==resultCode){    //0x6002  退出页面
			setResult(0x6002);
			finish();
		}else if(resultCode ==0x8818){
		     //关闭本页面
		    finish() ;
		
		}else if (resultCode== 0x0bb8) {
			setResult(0x0bb8);
			finish();
		}

	}
}
