/*
 * Shows one page of smiley icons as a grid and supplies two adapters for it: one paints each cell
 * from a drawable resource id, the other decodes each cell's image from an EmoticonBean's file
 * path. Both adapters are inner classes created through grid.new, so they read the enclosing
 * grid's context and pixel sizes. The two-argument constructor, which XML inflation calls, is the
 * one that fills those in. Each cell is the inflated smiley_grid_item view cast to ImageView, with
 * the image set as its background.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalnetix.cinclient.service.entity.EmoticonBean;
import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.DipPixUtil;

import java.util.List;

public class SmileyGrid extends GridView{
	Context mContext;
	int mWidth;
	int mHeight;
	int mBigIconWidth;
	int mBigIconHeight;
	/**
	 * Cell sizes in dip; the two-argument constructor passes them through DipPixUtil.dip2px before
	 * they become the cell layout sizes.
	 */
	public static final int GRID_ITEM_IMAGE_WIDTH = 32;
	public static final int GRID_ITEM_IMAGE_HEIGHT = 32;
	public static final int GRID_ITEM_BIG_IMAGE_WIDTH = 50;
	public static final int GRID_ITEM_BIG_IMAGE_HEIGHT = 50;

	public SmileyGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SmileyGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mWidth = DipPixUtil.dip2px(mContext, GRID_ITEM_IMAGE_WIDTH);
		mHeight = DipPixUtil.dip2px(mContext, GRID_ITEM_IMAGE_HEIGHT);
		mBigIconWidth = DipPixUtil.dip2px(mContext, GRID_ITEM_BIG_IMAGE_WIDTH);
		mBigIconHeight = DipPixUtil.dip2px(mContext, GRID_ITEM_BIG_IMAGE_HEIGHT);
	}
	
	public SmileyGrid(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public class SmileyGridAdapter extends BaseAdapter{
		int[] mResIDArr;
		/**
		 * One params object is shared by every cell this adapter inflates, so all cells get the
		 * same width and height.
		 */
		AbsListView.LayoutParams glp= new AbsListView.LayoutParams(mWidth, mHeight);
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		ImageView mImageView;
		public SmileyGridAdapter(int[] resIDArr){
			mResIDArr = resIDArr;
		}

		@Override
		public int getCount() {
			return mResIDArr.length;
		}

		@Override
		public Object getItem(int position) {
			return mResIDArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their params and only get a new background, while new cells are
			// inflated without a parent, so their params must be set here.
			if (convertView == null){
				convertView = mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "smiley_grid_item"), null);
				convertView.setLayoutParams(glp);
			}
			((ImageView)convertView).setBackgroundResource(mResIDArr[position]);
			return convertView;
		}
	}
	
	public class SmileyGridBigIconAdapter extends BaseAdapter{
		List<EmoticonBean> mIconList;
		AbsListView.LayoutParams glp= new AbsListView.LayoutParams(mBigIconWidth, mBigIconHeight);
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		ImageView mImageView;
		BitmapFactory.Options op = new BitmapFactory.Options();
		public SmileyGridBigIconAdapter(List<EmoticonBean> iconList){
			mIconList = iconList;
			// RGB_565 uses two bytes per pixel and has no alpha, and a sample size of 1 decodes
			// the file at full size.
			op.inPreferredConfig = Bitmap.Config.RGB_565; 
			op.inSampleSize = 1; 
		}

		@Override
		public int getCount() {
			return mIconList.size();
		}

		@Override
		public Object getItem(int position) {
			return mIconList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "smiley_grid_item"), null);
				convertView.setLayoutParams(glp);
			}
			((ImageView)convertView).setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(mIconList.get(position).getIconPath(), op)));
			return convertView;
		}
	}
}
