/*
 * Shows the group name of each StoreProeGroup as one text row, and recycles rows by storing the
 * TextView itself as the row view's tag.
 */
package com.icbc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.bean.StoreProeGroup;
import com.icbc.emallmobile.R;

import java.util.List;

public class CategroyAdapter extends BaseAdapter {
	private List<StoreProeGroup> storeProeGroups;
	private Context ctx;
	/**
	 * Keeps the caller's list by reference, so changes to it show up once the adapter is notified.
	 */
	public CategroyAdapter(List<StoreProeGroup> storeProeGroups,Context ctx){
		this.storeProeGroups = storeProeGroups;
		this.ctx = ctx;
	}
	@Override
	public int getCount() {
		return storeProeGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return storeProeGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView tv_group ;
		if(view == null){
			// Inflated with a null parent, so the root layout parameters declared in the XML are
			// not applied.
			view = LayoutInflater.from(ctx).inflate(R.layout.catogry_list_group, null);
			tv_group = (TextView) view.findViewById(R.id.group_name);
			view.setTag(tv_group);
		}else{
			tv_group = (TextView) view.getTag();
		}
		tv_group.setText(storeProeGroups.get(position).getGroupName() );
		
		return view;
	}

}
