/*
 * Hosts a search screen with a SearchFragment in the main area and a side drawer for a
 * SearchMenuFragment. The drawer stays locked closed until changeMenu builds a new menu fragment
 * from the given Parcelable and opens it. The drawer listener unlocks the drawer while it is open,
 * locks it again when it closes, and records its state in isDrawLayoutShow, which onBackPressed
 * reads to close the drawer before leaving. Some result codes from child activities are passed
 * back to the caller and end this activity. The static SearchMenuFragment.categorySelect is
 * cleared after a search and when the activity is destroyed.
 */
package com.icbc.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.icbc.emallmobile.R;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.ui.base.BaseFragmentActivity;
import com.icbc.utils.UIHelper;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseFragmentActivity implements
		ChangeMenuListener, SearchMenuFragment.SearchMenuListener, SearchFragment.SearchActionInterface {

	private SearchFragment searchFragment;

	private DrawerLayout mSearchDrawerLayout;
	private FrameLayout mMenuLayout;

	/**
	 * Used both as the argument to SearchMenuFragment.newInstance and, as a string, as the
	 * fragment tag in the menu container.
	 */
	private final int SEARCH_MENU_INDEX = 705313;

	private SearchMenuFragment mSearchMenuFragment;

	/**
	 * Set only by the drawer listener, so onBackPressed can close an open drawer instead of
	 * finishing the activity.
	 */
	private boolean isDrawLayoutShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_layout);

		findView();
	}

	private void findView() {

		this.mSearchDrawerLayout = (DrawerLayout) findViewById(R.id.search_activity_drawer_layout);
		this.mMenuLayout = (FrameLayout) findViewById(R.id.search_activity_menu_layout);
		// Locked closed so the user cannot swipe the drawer open before changeMenu has put a menu
		// in it.
		this.mSearchDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		this.mSearchDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			@Override
			public void onDrawerOpened(View arg0) {// 打开菜单
				UIHelper.hideInputSoftware(SearchActivity.this);
				// Unlocking while the drawer is open lets the user swipe it shut; onDrawerClosed
				// locks it again.
				SearchActivity.this.mSearchDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				isDrawLayoutShow = true;
			}

			@Override
			public void onDrawerClosed(View arg0) {// 关闭菜单
				UIHelper.hideInputSoftware(SearchActivity.this);
				SearchActivity.this.mSearchDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				isDrawLayoutShow = false;
			}
		});

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		searchFragment = new SearchFragment();
		// The fragment calls back through this interface, so it is set before the commit attaches
		// the fragment.
		searchFragment.setSearchActionInterface(this);
		fragmentTransaction.replace(R.id.search_activity_main_layout, searchFragment);

		fragmentTransaction.commit();

	}

	@Override
	public void changeMenu(int menu_num, Parcelable obj) {
		// The menu fragment is replaced before the drawer opens, so the drawer shows content for
		// this object; menu_num is not used.
		showMenuFragment(obj);
		mSearchDrawerLayout.openDrawer(mMenuLayout);
	}

	private void showMenuFragment(Parcelable parcelable) {
		mSearchMenuFragment = SearchMenuFragment.newInstance(SEARCH_MENU_INDEX);
		Bundle bundle = new Bundle();
		bundle.putParcelable("obj",parcelable);
		mSearchMenuFragment.setArguments(bundle);
		mSearchMenuFragment.setSearchMenuListener(this);
		// Allowing state loss lets the replace go through even after the activity has saved its
		// state.
		getSupportFragmentManager().beginTransaction().replace(R.id.search_activity_menu_layout, mSearchMenuFragment, String.valueOf(SEARCH_MENU_INDEX)).commitAllowingStateLoss();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only 3000, 24577 and 24578 are passed on: each becomes this activity's own result and
		// the activity closes, so the code travels further back. Any other code keeps the screen
		// open.
		if(resultCode==3000){
			setResult(3000);
	    	finish();
		}else if(24577 == resultCode){
			setResult(24577);
			finish();
		}else if(24578 == resultCode){
			setResult(24578);
			finish();
		}
	}

	@Override
	public void closeMenuClick() {
		mSearchDrawerLayout.closeDrawers();
	}

	@Override
	public void searchBtnClick() {
		// Removing the fragment and dropping the reference means the next changeMenu builds a
		// fresh menu; categorySelect is reset even when no menu exists.
		if (mSearchMenuFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mSearchMenuFragment).commitAllowingStateLoss();

			mSearchMenuFragment = null;
		}
		SearchMenuFragment.categorySelect = null;

	}

	@Override
	public void onBackPressed() {
		// While the drawer is open, back only closes it; a second back leaves the activity.
		if(mSearchDrawerLayout!=null && isDrawLayoutShow){
			mSearchDrawerLayout.closeDrawers();
		}else {
             super.onBackPressed();   
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// categorySelect is static and outlives this activity, so it is cleared here to keep a
		// category from carrying into the next search screen.
		SearchMenuFragment.categorySelect = null;
	}

}
