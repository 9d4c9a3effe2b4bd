/*
 * Hosts the store screen: it places a StoreFragment in the main area and keeps a side drawer
 * locked closed until changeMenu opens it with a new SearchInStoreMenuFragment built from the
 * passed Parcelable. The drawer is unlocked while open and locked again on close, and
 * isDrawLayoutShow tracks this so Back closes the drawer before leaving. Three listed result codes
 * from started activities are passed on and end this activity.
 */
package com.icbc.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.icbc.emallmobile.R;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.ui.base.BaseFragmentActivity;
import com.icbc.utils.UIHelper;

public class StoreActivity extends BaseFragmentActivity implements ChangeMenuListener {

	private DrawerLayout mStoreDrawerLayout;
	private FrameLayout mMenuLayout  ;
	private int width ;
	private StoreFragment mStoreFragment ;
	private boolean isOpen ; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;

		width =  getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.store_activity_layout) ;
		findView() ;
	}

	private void findView() {
		mStoreDrawerLayout = (DrawerLayout) findViewById(R.id.store_activity_drawer_layout) ;
		mMenuLayout = (FrameLayout) findViewById(R.id.store_activity_menu_layout) ;

		// Locked closed so the user cannot swipe it open; openDrawer from changeMenu still shows
		// it.
		mStoreDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		mStoreDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {}
			@Override
			public void onDrawerSlide(View arg0, float arg1) {}

			@Override
			public void onDrawerOpened(View arg0) {
				//弹出搜索菜单 隐藏输入法
				UIHelper.hideInputSoftware(StoreActivity.this) ;
				// Unlocking while open lets the user swipe it shut; onDrawerClosed locks it again.
				mStoreDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				isDrawLayoutShow = true ;
			}

			@Override
			public void onDrawerClosed(View arg0) {
				//关闭搜索菜单 隐藏输入法
				UIHelper.hideInputSoftware(StoreActivity.this) ;
				mStoreDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				isDrawLayoutShow = false ;
			}	
		});
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mStoreFragment = new StoreFragment() ;
		fragmentTransaction.replace(R.id.store_activity_main_layout, mStoreFragment);
		fragmentTransaction.commit() ; 
	}

	Fragment fragment ;
	/**
	 * menu_num is not read; each call replaces the menu fragment so it shows the new object, then
	 * opens the drawer.
	 */
	@Override
	public void changeMenu(int menu_num, Parcelable obj) {
		isOpen = true ;
		showMenuFragment(obj);
		mStoreDrawerLayout.openDrawer(mMenuLayout) ;
	}

	private void showMenuFragment(Parcelable obj) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragment = new SearchInStoreMenuFragment() ;
		Bundle args = new Bundle() ;
		args.putParcelable("obj", obj);
		fragment.setArguments(args) ;
		fragmentTransaction.replace(R.id.store_activity_menu_layout, fragment);
		// commitAllowingStateLoss lets the replacement go through even after state has been saved,
		// at the cost of losing it if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these three result codes are copied into this activity's own result before
		// finishing; any other code keeps the store screen open.
		if(24578 == resultCode){
			setResult(24578) ;
			finish() ;
		}else {
			if(24577 == resultCode){
				setResult(24577) ;
				finish() ;
			}else {
				if(3000 == resultCode){
					setResult(3000) ;
					finish() ;
				}
			}
		}
	}

	/**
	 * Called by the menu fragment after it loads a URL; the null check covers calls made before
	 * findView has run.
	 */
	public void closeDrawerMenu() {
		if(null != mStoreDrawerLayout){
			mStoreDrawerLayout.closeDrawers() ;
		}
	}
	
	/**
	 * Set only by the drawer listener callbacks, so it reflects the last completed open or close.
	 */
	private boolean isDrawLayoutShow = false ;
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and only leaves the screen when the drawer is shut.
		if(mStoreDrawerLayout != null && isDrawLayoutShow){
			mStoreDrawerLayout.closeDrawers() ;
		}else{
			super.onBackPressed() ;
		}
	}

}
