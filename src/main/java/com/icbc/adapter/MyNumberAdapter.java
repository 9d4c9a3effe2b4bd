/*
 * Serves a list of number strings to a list view, using the position as the item id and leaving
 * row building to the subclass's getMyView. NumberViewHolder gives subclasses a holder they can
 * tag onto recycled rows.
 */
package com.icbc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter over phone numbers; the user builds each row in getMyView.
 */
public abstract class MyNumberAdapter extends BaseAdapter {

	protected ArrayList<String> numbers;
	protected Context context;

	public MyNumberAdapter(ArrayList<String> numbers, Context context) {
		this.numbers = numbers;
		this.context = context;
	}

	@Override
	public int getCount() {
		return numbers.size();
	}

	@Override
	public Object getItem(int position) {
		return numbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position-based ids shift whenever the list changes, so they do not stay with an item
		// across edits.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	public abstract View getMyView(int position, View convertView, ViewGroup parent);

	public static class NumberViewHolder {
		public TextView tvNumber;
	}
}
