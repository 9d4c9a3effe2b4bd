/*
 * Splits the ICBC smileys into pages of a 3 by 7 grid. initGridView works out the page count and
 * builds one grid per page, and initNaviView adds one dot per page. The per-position methods map a
 * tap on the current page back to a smiley index. All of them share mMaxSileyCountPerGrid and
 * mGridCount, so initGridView must run before the others.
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

/**
 * The ICBC smiley page of SmileyGroupPanel: like SmileyPanelEmoji, over SmileyManager's ICBC
 * smileys (smile_custom_exp_NN, codes from array smiley_code_for_icbc).
 */
public class SmileyPanelICBC extends SmileyPanelBase {
	public static final int SMILEY_GRID_LINES = 3;
	public static final int SMILEY_GRID_COLUMS = 7;

	public SmileyPanelICBC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmileyPanelICBC(Context context) {
		super(context);
	}

	@Override
	protected void initGridView() {
		// Twenty-one cells per page, or twenty when the last cell holds the delete icon.
		mMaxSileyCountPerGrid = SMILEY_GRID_LINES * SMILEY_GRID_COLUMS - (isShowDelIcon() ? 1 : 0);
		mSmileyCount = mSmileyManager.getICBCSmileyCount();
		// Ceiling division: 50 smileys at 20 per page give (50 + 19) / 20 = 3 pages, and no
		// smileys give none.
		mGridCount = (mSmileyCount + mMaxSileyCountPerGrid - 1) / mMaxSileyCountPerGrid;
		for (int i = 0; i < mGridCount; i++) {
			mSmileyGrid = (SmileyGrid) mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "smiley_grid_layout"), null);
			mSmileyGridAdapter = mSmileyGrid.new SmileyGridAdapter(getGridItemData(i));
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
			mNavigateItem.setBackgroundResource(NAVI_DRAWABLE_NORMAL_ID);
			mNavigateContainer.addView(mNavigateItem, naviItemLp);
			mNaviViews.add(mNavigateItem);
		}
		// With a single page the dots carry no information, so the row is hidden.
		if (mGridCount <= 1) {
			mNavigateContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected int[] getGridItemData(int gridIndex) {
		int start = mMaxSileyCountPerGrid * gridIndex;
		int[] resIDarr = new int[mMaxSileyCountPerGrid + (isShowDelIcon() ? 1 : 0)];
		for (int i = 0; i < mMaxSileyCountPerGrid; i++) {
			// Cells past the last smiley get the invalid icon; on the third page of 50 (start 40),
			// cells 10 to 19 are invalid.
			resIDarr[i] = (start + i) >= mSmileyCount ? mSmileyManager.getSmileyInvalidResId() : mSmileyManager.getICBCSmileyResId(start + i);
		}
		if (isShowDelIcon()) {
			resIDarr[resIDarr.length - 1] = mSmileyManager.getSmileyDelResId();
		}
		return resIDarr;
	}

	@Override
	public IconType justifyIconByPosition(int positionInCurGrid) {
		if (positionInCurGrid == mMaxSileyCountPerGrid && isShowDelIcon()) {
			return IconType.del;
		}
		// For example, on page 1 with 20 per page, position 3 is smiley 23.
		int resPosition = mGridContainer.getCurrentItem() * mMaxSileyCountPerGrid + positionInCurGrid;
		if (resPosition >= mSmileyCount) {
			return IconType.invalid;
		}
		return IconType.common;
	}

	@Override
	public Integer getItemData(int positionInCurGrid) {
		// Uses the same page arithmetic, without the delete or invalid checks.
		return mSmileyManager.getICBCSmileyResId(mGridContainer.getCurrentItem() * mMaxSileyCountPerGrid + positionInCurGrid);
	}

	@Override
	public String getItemCode(int positionInCurGrid) {
		return mSmileyManager.getICBCSmileyCode(mGridContainer.getCurrentItem() * mMaxSileyCountPerGrid + positionInCurGrid);
	}
}
