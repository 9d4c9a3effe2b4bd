/*
 * Base for a paged smiley panel: a ViewPager of grid pages above a row of page indicator dots.
 * Subclasses fill mPageViews with one SmileyGrid per page in initGridView and mNaviViews with one
 * dot per page in initNaviView. init then wraps mPageViews in a pager adapter and adds a page
 * listener that highlights the dot whose index equals the selected page. Listener wiring goes
 * through the grids held in mPageViews, so it reaches only pages that init has built.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnetix.cinclient.service.entity.EmoticonBean;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.chatview.support.SmileyManager;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.AnimationFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class SmileyPanelBase extends LinearLayout {
	Context mContext;
	LayoutInflater mLayoutInflater;

	View mSimleyPanelView;
	// 表情窗口视图
	SmileyGrid mSmileyGrid;
	SmileyGrid.SmileyGridAdapter mSmileyGridAdapter;
	ImageView mNavigateItem;

	ViewPager mGridContainer;
	// 底部导航容器
	LinearLayout mNavigateContainer;
	SmileyManager mSmileyManager;

	public enum IconType {

		common, invalid, del
	};

	List<View> mPageViews;
	List<View> mNaviViews;

	/**
	 * These counts are filled by the subclass in initGridView and read again when the dots are
	 * built.
	 */
	int mMaxSileyCountPerGrid;
	int mSmileyCount;
	int mGridCount;
	int mSmileyInvalidResId;
	int mSmileyDelResId;
	List<EmoticonBean> mIconList;
	/**
	 * Resolved when the class loads, so the IMApp instance must already exist by then.
	 */
	protected static int NAVI_DRAWABLE_NORMAL_ID = MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_bottom_navi_n");
	protected static int NAVI_DRAWABLE_SELECTED_ID = MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_bottom_navi_s");

	protected boolean isShowDelIcon() {
		return true;
	}

	public static final int FLING_MIN_DISTANCE = 120;

	public static final int FLING_MIN_VELOCITY = 240;

	public static final int FLING_ANIMATION_DURATION = 200;

	AnimationFactory mAnimationFactory;

	/**
	 * findViewById searches the layout that was just added, which is why addView has to come
	 * first.
	 */
	public SmileyPanelBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mSmileyManager = SmileyManager.getInstance();
		mSimleyPanelView = mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "smiley_panel_layout"), null);
		addView(mSimleyPanelView);

		mGridContainer = (ViewPager) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "smiley_panel_grid_container"));
		mNavigateContainer = (LinearLayout) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "smiley_panel_bottom_navigator"));
		mPageViews = new ArrayList<View>();
		mNaviViews = new ArrayList<View>();
	}

	public SmileyPanelBase(Context context) {
		super(context);
	}

	/**
	 * initGridView must run before initNaviView, since SmileyPanelEmoji builds its dot row from
	 * the page count that initGridView computes.
	 */
	public void init() {
		initGridView();
		initNaviView();
		mGridContainer.setAdapter(new GuidePageAdapter());
		mGridContainer.setOnPageChangeListener(new GuidePageChangeListener());
		// Guards get(0) when there are no pages. setCurrentItem(0) on a pager already at page 0
		// does not call onPageSelected, so the first dot is highlighted here instead.
		if (mPageViews.size() > 0) {
			mGridContainer.setCurrentItem(0);
			mNaviViews.get(0).setBackgroundResource(NAVI_DRAWABLE_SELECTED_ID);
		}
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			if (arg1 < ((ViewPager) arg0).getChildCount()) {
				((ViewPager) arg0).removeView(mPageViews.get(arg1));
			}
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// A page view that already has a parent is not added again, since a ViewGroup rejects
			// a child that already has a parent.
			if (mPageViews.get(arg1).getParent() == null) {
				((ViewPager) arg0).addView(mPageViews.get(arg1));
			}
			return mPageViews.get(arg1);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the page view itself.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Assumes mNaviViews holds one dot per page in the same order; each call also resets
			// every other dot to normal.
			for (int i = 0; i < mNaviViews.size(); i++) {
				if (arg0 != i) {
					mNaviViews.get(i).setBackgroundResource(NAVI_DRAWABLE_NORMAL_ID);
				} else {
					mNaviViews.get(i).setBackgroundResource(NAVI_DRAWABLE_SELECTED_ID);
				}
			}
		}
	}

	public void setOnGridItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		// Every page is cast to SmileyGrid, so subclasses must add only SmileyGrid pages, and only
		// pages built before this call get the listener.
		for (int i = 0; i < mPageViews.size(); i++) {
			((SmileyGrid) mPageViews.get(i)).setOnItemClickListener(onItemClickListener);
		}
	}

	public void setOnGridItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
		for (int i = 0; i < mPageViews.size(); i++) {
			((SmileyGrid) mPageViews.get(i)).setOnItemLongClickListener(onItemLongClickListener);
		}
	}

	/**
	 * Default for panels without delete or filler cells.
	 */
	public IconType justifyIconByPosition(int positionInCurGrid) {
		return IconType.common;
	}

	protected abstract void initGridView();

	protected abstract void initNaviView();

	protected abstract Object getGridItemData(int gridIndex);

	public abstract Object getItemData(int positionInCurGrid);

	public abstract String getItemCode(int positionInCurGrid);
}
