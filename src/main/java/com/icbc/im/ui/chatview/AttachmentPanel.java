/*
 * Builds a paged grid of attachment actions: a fixed action table is filtered by a list of
 * disabled ids, cut into pages of two rows by four columns, and each page becomes a GridView
 * inside a ViewFlipper. A horizontal fling moves to the next or previous page. When the incoming
 * animation ends, the page position and the dot indicator below are brought up to date. initData
 * must run before setOnGridViewItemClickListener, because the latter reaches only grids that
 * already exist.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.lang.AnimationFactory;

import java.util.ArrayList;
import java.util.List;

public class AttachmentPanel extends LinearLayout {

	/**
	 * Eight items per page: 2 rows times 4 columns.
	 */
	public static final int ATTACHMENT_GRID_LINES = 2, 
			ATTACHMENT_GRID_COLUMS = 4;

	/**
	 * A fling needs more than 120 px of horizontal travel and more than 240 px/s horizontal speed;
	 * both page animations last 200 ms.
	 */
	public static final int FLING_MIN_DISTANCE = 120, 
			FLING_MIN_VELOCITY = 240,
			FLING_ANIMATION_DURATION = 200;

	Context mContext;
	LayoutInflater mLayoutInflater;
	GridView mGridView;
	View mAttachmentPanelView;
	ViewFlipper mGridContainer;
	LinearLayout mNavigateContainer;
	ImageView mNavigateItem;
	/**
	 * Action ids to leave out; the adapter also consults this list.
	 */
	List<Integer> mDisableItemIdList;
	AdapterView.OnItemClickListener mOnGridViewItemClickListener;
	AnimationFactory mAnimationFactory;
	AttachmentPanelAdater mAttachmentPanelAdater;
	GestureDetector mGestureDetector;
	int mMaxItemCoutPerGrid;
	/**
	 * Index of the shown page; it changes only when an incoming animation ends, so a fling made
	 * during an animation still sees the old page.
	 */
	int mPosition;
	/**
	 * Enabled rows of the action table; each row holds the action id, icon resource and name
	 * resource at indexes 0, 1 and 2.
	 */
	int[][] mGridData;
	int mItemCount;
	int mGridCount;

	public AttachmentPanel(Context context) {
		super(context);
	}

	public AttachmentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mAnimationFactory = new AnimationFactory();
		mGestureDetector = new GestureDetector(mContext, mAttachmentOnGestureListener);
		// The panel itself is the inflation root, so the flipper and the navigator become its
		// children.
		mAttachmentPanelView = mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "attachment_panel_layout"),
				this);

		mGridContainer = (ViewFlipper) mAttachmentPanelView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "attachment_panel_grid_container"));
		mNavigateContainer = (LinearLayout) mAttachmentPanelView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "attachment_panel_bottom_navigator"));

		mMaxItemCoutPerGrid = ATTACHMENT_GRID_LINES * ATTACHMENT_GRID_COLUMS;
	}

	public void initData(List<Integer> disableIdList) {
		// A null list means nothing is disabled.
		mDisableItemIdList = disableIdList == null ? new ArrayList<Integer>() : disableIdList;
		mGridData = initGridData(mDisableItemIdList);
		mItemCount = mGridData.length;
		// Ceiling division: 10 items at 8 per page gives 1 + 1 = 2 pages, 8 items gives 1, and 0
		// items gives 0 pages and no grid.
		mGridCount = mItemCount / mMaxItemCoutPerGrid + (mItemCount % mMaxItemCoutPerGrid > 0 ? 1 : 0);
		for (int i = 0; i < mGridCount; i++) {
			// Each page gets its own GridView and adapter; after the loop mGridView refers to the
			// last page.
			mGridView = (GridView) mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "attachment_grid_layout"), null);
			int[][] data = getData(i);
			mAttachmentPanelAdater = new AttachmentPanelAdater(data);
			mGridView.setAdapter(mAttachmentPanelAdater);
			mGridView.setOnItemLongClickListener(mDefaultOnItemLongClickListener);
			mGridContainer.addView(mGridView);
		}
		// Dots are added only for two or more pages; the first dot gets chat_bottom_navi_n to mark
		// the shown page, the others chat_bottom_navi_s.
		if (mGridCount > 1) {
			LinearLayout.LayoutParams naviItemLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Each dot has 9 dp of space on both sides.
			naviItemLp.leftMargin = DipPixUtil.dip2px(mContext, 9);
			naviItemLp.rightMargin = DipPixUtil.dip2px(mContext, 9);
			for (int i = 0; i < mGridCount; i++) {
				mNavigateItem = new ImageView(mContext);
				mNavigateItem.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_bottom_navi_s"));
				mNavigateContainer.addView(mNavigateItem, naviItemLp);
			}
			mGridContainer.setDisplayedChild(0);
			mNavigateContainer.getChildAt(0).setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_bottom_navi_n"));
		} else {
			mNavigateContainer.setVisibility(View.GONE);
		}
	}

	private int[][] initGridData(List<Integer> disableIdList) {
		// Keeps the table order and drops each row whose id in column 0 is in the disabled list.
		int[][] gridData = Constant_ArrayData.ATTACHMENT_PANEL_DATA;
		List<int[]> enableList = new ArrayList<int[]>();
		for (int i = 0; i < gridData.length; i++) {
			if (!disableIdList.contains(gridData[i][0])) {
				enableList.add(gridData[i]);
			}
		}
		int[][] destData = new int[enableList.size()][];
		for (int i = 0; i < enableList.size(); i++) {
			destData[i] = enableList.get(i);
		}
		return destData;
	}

	private int[][] getData(int i) {
		// Page i covers the rows from 8i up to 8(i+1), clipped to the item count: with 10 items
		// page 1 runs from 8 to min(16, 10) = 10, so it has 2 rows.
		int start = mMaxItemCoutPerGrid * i;
		int end = mMaxItemCoutPerGrid * (i + 1);
		int[][] data = new int[Math.min(end, mItemCount) - start][];
		for (int j = 0; j < data.length; j++) {
			// Rows are shared with mGridData, not copied.
			data[j] = mGridData[start + j];
		}
		return data;
	}

	public void setOnGridViewItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnGridViewItemClickListener = onItemClickListener;
		// Reaches only the grids already added to the flipper, so initData must come first.
		for (int i = 0; i < mGridContainer.getChildCount(); i++) {
			mGridView = (GridView) mGridContainer.getChildAt(i);
			mGridView.setOnItemClickListener(mOnGridViewItemClickListener);
		}
	}

	GestureDetector.SimpleOnGestureListener mAttachmentOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A right-to-left swipe goes to the next page unless the last page is already shown.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (mPosition < mGridCount - 1) {
					Animation inAnimation = mAnimationFactory.getAnimation(mContext, 5);
					// Only the incoming animation carries the end listener, so the position and
					// dots update once per page change.
					inAnimation.setAnimationListener(mOnFlingEndAnimationListener);
					inAnimation.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setInAnimation(inAnimation);
					Animation outAnimation = mAnimationFactory.getAnimation(mContext, 2);
					outAnimation.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setOutAnimation(outAnimation);
					mGridContainer.showNext();
				}
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (mPosition > 0) {
					Animation inAnimation = mAnimationFactory.getAnimation(mContext, 3);
					inAnimation.setAnimationListener(mOnFlingEndAnimationListener);
					inAnimation.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setInAnimation(inAnimation);
					Animation outAnimation = mAnimationFactory.getAnimation(mContext, 4);
					outAnimation.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setOutAnimation(outAnimation);
					mGridContainer.showPrevious();
					mNavigateContainer.getChildAt(mGridContainer.getDisplayedChild());
				}
			}
			// The fling is not reported as consumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event makes dispatchTouchEvent claim the gesture, so the
			// rest of the swipe reaches the detector.
			return true;
		}
	};
	
	private Animation.AnimationListener mOnFlingEndAnimationListener  = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {}
        @Override public void onAnimationRepeat(Animation animation) {}
        @Override public void onAnimationEnd(Animation animation) {
        	mNavigateContainer.getChildAt(mGridContainer.getDisplayedChild());
        	// Runs only after a page change, which needs two or more pages, so there is one dot
        	// per grid to recolour.
        	mPosition = mGridContainer.getDisplayedChild();
        	for (int i = 0; i < mGridContainer.getChildCount(); i++) {
        		if (i == mPosition) {
        			mNavigateContainer.getChildAt(i).setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_bottom_navi_n"));
        		} else {
        			mNavigateContainer.getChildAt(i).setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_bottom_navi_s"));
        		}
			}
        }
    };

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, so taps on grid items still work; the detector's result,
		// not theirs, is returned.
		super.dispatchTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}
	
	AdapterView.OnItemLongClickListener mDefaultOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Long presses are consumed and do nothing.
			return true;
		}
	};
	
	/**
	 * Adapter over the rows of one page only.
	 */
	public class AttachmentPanelAdater extends BaseAdapter {

		public class ViewHolder{
			/**
			 * Holds the id of the row the view shows now; it is refreshed on every bind because
			 * recycled views move between rows.
			 */
			public int actionId;
			TextView name;
			ImageView icon;
			
			public void findIdsAndSetTags(int actionId, View convertView) {
				this.actionId = actionId;
				name = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "attachment_grid_item_name"));
				icon = (ImageView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "attachment_grid_item_icon"));
				convertView.setTag(this);
			}
			
		}

		int[][] data;
		ViewHolder mViewHolder;
		int[] curData;

		public AttachmentPanelAdater(int[][] data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// curData is a field and is overwritten on every call.
			curData = data[position];

			// New views fill their grid cell (-1 is MATCH_PARENT for both sides) and get a holder
			// stored as the tag; recycled views reuse that holder and only update the id.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "attachment_grid_item"), null);
				AbsListView.LayoutParams viewlp = new AbsListView.LayoutParams(-1, -1);
				convertView.setLayoutParams(viewlp);
				mViewHolder = new ViewHolder();
				mViewHolder.findIdsAndSetTags(curData[0], convertView);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
				mViewHolder.actionId = curData[0];
			}
			mViewHolder.icon.setImageResource(curData[1]);
			mViewHolder.name.setText(curData[2]);
			convertView.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "transparent_selector"));
			// An id on the disabled list turns the cell off.
			if (mDisableItemIdList.contains(curData[0])) {
				convertView.setEnabled(false);
			}
			return convertView;
		}
	}
}
