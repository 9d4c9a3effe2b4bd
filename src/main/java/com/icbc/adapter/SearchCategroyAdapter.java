/*
 * Lists search categories in the platform's multiple-choice rows, showing each category's name in
 * 18-size text. While a row is bound, it is marked checked on the ListView when its category id is
 * in PhoneApplication.selectItems. Checked state lives in the ListView rather than in the row
 * view.
 */
package com.icbc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.icbc.PhoneApplication;
import com.icbc.bean.SearchCatetory;

import java.util.List;

public class SearchCategroyAdapter extends BaseAdapter {
	private List<SearchCatetory> catetories;
	private Context ctx;
	private ListView categroy_listview;

	/**
	 * The ListView is kept so that getView can set the checked state by position.
	 */
	public SearchCategroyAdapter(List<SearchCatetory> catetories, Context ctx,
			ListView categroy_listview) {
		this.catetories = catetories;
		this.ctx = ctx;
		this.categroy_listview = categroy_listview;
	}

	@Override
	public int getCount() {

		return catetories.size();
	}

	@Override
	public Object getItem(int position) {
		return catetories.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A recycled row is reused as-is. Only a new row is inflated, and it is inflated
			// without a parent.
			convertView = LayoutInflater.from(ctx).inflate(
					android.R.layout.simple_list_item_multiple_choice, null);
		}
		CheckedTextView textView = (CheckedTextView) convertView
				.findViewById(android.R.id.text1);
		textView.setText(catetories.get(position).getCategoryName());
		textView.setTextSize(18);
		
	    // This code only ever sets a row to checked. A row whose id is absent from selectItems
	    // keeps whatever checked state the ListView already holds for that position.
	    if( PhoneApplication.selectItems.size()>0){
	    	if (PhoneApplication.selectItems.contains(catetories.get(position).getCategoryId()
					) ){
	    		categroy_listview.setItemChecked(position, true);
	    	}
     }
		
		return convertView;
	}

}
