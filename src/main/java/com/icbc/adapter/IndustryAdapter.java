/*
 * Shows at most the first ten products as cells with an image, a title and a description, reusing
 * each cell through a ViewHolder stored in its tag.
 */
package com.icbc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.bean.Product2;
import com.icbc.emallmobile.R;
import com.icbc.utils.CustomPicasso;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
	private List<Product2> products;
	private Context context;

	public IndustryAdapter(List<Product2> products,Context context) {
		this.products = products;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Caps the count at 10, so a list of 15 shows 10 cells and a list of 3 shows 3. A null
		// list also reports 10, and getView then returns those cells with no data bound.
		return products != null && products.size() < 10 ? products.size()
				: 10;
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.home_items_table_item, parent, false);
			holder.tv_itemsname  = (TextView) view
					.findViewById(R.id.tv_itemsname);
			holder.tv_itemsname_desc  = (TextView) view
					.findViewById(R.id.tv_itemsname_desc);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_itme);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (products != null) {
			String imgUrl = products.get(position).getImgUrl();
			// Blank or whitespace-only URLs are turned into null before loading. The placeholder
			// and the error image are both loading_img, so such cells show that drawable.
			CustomPicasso.getImageLoader(context).load(imgUrl == null || imgUrl.trim().isEmpty() ? null : imgUrl)
			.placeholder(R.drawable.loading_img)
			.error(R.drawable.loading_img).into(holder.imageView);
			
			holder.tv_itemsname.setText(products.get(position).getTitleName());
			holder.tv_itemsname_desc.setText(products.get(position).getTitleDesc());
		}
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView tv_itemsname;
		TextView tv_itemsname_desc;
	}

}
