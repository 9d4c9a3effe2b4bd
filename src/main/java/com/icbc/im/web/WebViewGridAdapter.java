/*
 * Feeds a grid with one cell per row of a two-dimensional int array. Each row holds a tag value at
 * index 0, an image resource id at index 1 and a string resource id at index 2. getView inflates
 * the item layout with the constructor's context if one was given, otherwise with the parent's. It
 * finds the layout and child ids by name through MResource against the application context, then
 * fills the icon, the label and the view tag from the row.
 */
package com.icbc.im.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

/**
 * 网格类型appMenu的适配器
 */

public class WebViewGridAdapter extends BaseAdapter {

    /**
     * Each inner array needs at least three entries, because getView reads indices 0 to 2.
     */
    private int[][] mDataArray;
    private Context mContext;
 
    public WebViewGridAdapter(int[][] dataArray) {
    	mDataArray = dataArray;
    }
    
    public WebViewGridAdapter(int[][] dataArray,Context ctx) {
    	mDataArray = dataArray;
    	this.mContext = ctx;
    }
 
    @Override
    public int getCount() {
        return mDataArray.length;
    }
 
    @Override
    public Object getItem(int position) {
        return mDataArray[position];
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	//此处构筑了GridView的内容
    	
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext != null ? mContext : parent.getContext());
        // convertView is ignored, so every call inflates a new item; inflating with a null root
        // means the item's own root layout params are not applied.
        View view = mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "webview_grid_item"), null);
        ImageView icon = (ImageView) view.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "webview_griditem_icon"));
        TextView name = (TextView) view.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "webview_griditem_name"));
        name.setText(mDataArray[position][2]);
        icon.setImageResource(mDataArray[position][1]);
        // The tag is the row's index-0 value, boxed as an Integer, for click handlers to read
        // back.
        view.setTag(mDataArray[position][0]);
	  //返回的是位置操作的View
        return view;
    }
}
