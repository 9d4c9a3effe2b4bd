/*
 * Emoji panel that splits the SmileyManager emoji list into pages of a 3 by 7 grid whose last cell
 * is the delete button. It then maps a cell position on the current page back to an index in that
 * list. The page count, per-page count and cell arrays are computed in initGridView, and the
 * lookups read the ViewPager's current page.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.DipPixUtil;

public class SmileyPanelEmoji extends SmileyPanelBase {
	int mSmileyInvalidResId;
	int mSmileyDelResId;

	public static final int FLING_MIN_DISTANCE = 120;

	public static final int FLING_MIN_VELOCITY = 240;

	public static final int FLING_ANIMATION_DURATION = 200;

	public SmileyPanelEmoji(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmileyPanelEmoji(Context context) {
		super(context);
	}

	public static final int SMILEY_GRID_LINES = 3;
	public static final int SMILEY_GRID_COLUMS = 7;

	@Override
	protected void initGridView() {
		// 3 * 7 = 21 cells, minus 1 for delete, leaves 20 emoji per page.
		mMaxSileyCountPerGrid = SMILEY_GRID_LINES * SMILEY_GRID_COLUMS - (isShowDelIcon() ? 1 : 0);
		mSmileyCount = mSmileyManager.getEmojiSmileyCount();
		// 每个GRID中能放的表情个数须要算上删除按钮
		mGridCount = (mSmileyCount + mMaxSileyCountPerGrid - 1) / mMaxSileyCountPerGrid;
		mSmileyDelResId = mSmileyManager.getSmileyDelResId();
		for (int i = 0; i < mGridCount; i++) {
			mSmileyGrid = (SmileyGrid) mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "smiley_grid_layout"), null);
			int[] resIDArr = getGridItemData(i);
			mSmileyGridAdapter = mSmileyGrid.new SmileyGridAdapter(resIDArr);
			mSmileyGrid.setAdapter(mSmileyGridAdapter);
			mPageViews.add(mSmileyGrid);
		}
	}

	@Override
	protected void initNaviView() {
		LinearLayout.LayoutParams naviItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		naviItemLp.leftMargin = DipPixUtil.dip2px(mContext, 9);
		naviItemLp.rightMargin = DipPixUtil.dip2px(mContext, 9);
		for (int i = 0; i < mGridCount; i++) {
			mNavigateItem = new ImageView(mContext);
			mNavigateItem.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_bottom_navi_n"));
			mNavigateContainer.addView(mNavigateItem, naviItemLp);
			mNaviViews.add(mNavigateItem);
		}
		// A single page needs no indicator, so the dot row is hidden.
		if (mGridCount <= 1) {
			mNavigateContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected int[] getGridItemData(int gridIndex) {
		int start = mMaxSileyCountPerGrid * gridIndex;
		int end = mMaxSileyCountPerGrid;
		// Always sized for 20 emoji plus delete. For page 2 of 45 emoji, start is 40, slots 0 to 4
		// hold emoji 40 to 44, slots 5 to 19 get the filler id, and slot 20 gets delete.
		int[] resIDarr = new int[end + (isShowDelIcon() ? 1 : 0)];

		for (int i = 0; i < (resIDarr.length - 1); i++) {
			if ((start + i) >= mSmileyCount) {
				resIDarr[i] = mSmileyInvalidResId;
			} else {
				resIDarr[i] = mSmileyManager.getEmojiSmileyResId(start + i);
			}
		}
		resIDarr[resIDarr.length - 1] = mSmileyDelResId;
		return resIDarr;
	}

	@Override
	public IconType justifyIconByPosition(int positionInCurGrid) {
		// Position 20 is the delete cell. Otherwise, page 2 and position 5 give 2 * 20 + 5 = 45,
		// which is at or past the 45 emoji and so invalid.
		if (positionInCurGrid == mMaxSileyCountPerGrid && isShowDelIcon()) {
			return IconType.del;
		}
		int resPosition = mGridContainer.getCurrentItem() * mMaxSileyCountPerGrid + positionInCurGrid;
		if (resPosition >= mSmileyCount) {
			return IconType.invalid;
		}
		return IconType.common;
	}

	@Override
	public Integer getItemData(int positionInCurGrid) {
		int curGridIndex = mGridContainer.getCurrentItem();
		// No range check here: positions past the last emoji, or the delete cell, go to
		// SmileyManager unchanged.
		int resPosition = curGridIndex * mMaxSileyCountPerGrid + positionInCurGrid;
		return mSmileyManager.getEmojiSmileyResId(resPosition);
	}

	@Override
	public String getItemCode(int positionInCurGrid) {
		int curGridIndex = mGridContainer.getCurrentItem();
		int codePositioin = curGridIndex * mMaxSileyCountPerGrid + positionInCurGrid;
		return mSmileyManager.getEmojiSmileyCode(codePositioin);
	}

}
