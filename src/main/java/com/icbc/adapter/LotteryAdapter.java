/*
 * Shows each Lottery's agent name and agent image. The image is loaded through the shared
 * Universal Image Loader after ReplaceImageUrlUtil.replaceURL rewrites its address.
 */
package com.icbc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.PhoneApplication;
import com.icbc.bean.Lottery;
import com.icbc.emallmobile.R;
import com.icbc.utils.ReplaceImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class LotteryAdapter extends BaseAdapter {
	private List<Lottery> lotterys = new ArrayList<Lottery>();
	private Context ctx;
	public LotteryAdapter(List<Lottery> lotterys,Context ctx){
		// Copies the entries into the adapter's own list, so later changes to the caller's list
		// are not shown; ArrayList.addAll throws NullPointerException for a null argument.
		this.lotterys.addAll(lotterys);
		this.ctx = ctx;
	}
	@Override
	public int getCount() {
		return lotterys.size();
	}

	@Override
	public Object getItem(int position) {
		return lotterys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled views skip only the inflation; their child views are looked up again on each
		// bind.
		if(view == null){
			view = LayoutInflater.from(ctx).inflate(R.layout.lottery, null);
		}
		ImageView iv_lottery = (ImageView) view.findViewById(R.id.iv_lottery);
		TextView tv_lottery = (TextView) view.findViewById(R.id.tv_lottery);
		tv_lottery.setText(lotterys.get(position).getAgentName());
		PhoneApplication.mImageLoader.displayImage(ReplaceImageUrlUtil.replaceURL(lotterys.get(position).getAgentImg()), iv_lottery, PhoneApplication.mOptions);	
		return view;
	}
}
