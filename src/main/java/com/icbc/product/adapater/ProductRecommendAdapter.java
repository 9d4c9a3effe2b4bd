/*
 * Shows at most six recommended products in a list, taken from the values of the given TreeMap in
 * ascending key order. The constructor copies those values once into a list, and every method
 * reads only that list. Each row removes "&nbsp;" markers from the product name, formats the price
 * with DecimalUtils and loads the image through CustomPicasso, using the loading drawable as both
 * placeholder and error image.
 */
package com.icbc.product.adapater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.emallmobile.R;
import com.icbc.product.bean.ProductRecommend;
import com.icbc.utils.CustomPicasso;
import com.icbc.utils.DecimalUtils;
import com.icbc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 推荐商品列表，最多显示6个
 *
 */
public class ProductRecommendAdapter extends BaseAdapter {

	/**
	 * Filled once in the constructor, so entries added to the TreeMap later do not show up in the
	 * rows.
	 */
	private final List<ProductRecommend> recommends = new ArrayList<ProductRecommend>();

	private TreeMap<String, ProductRecommend> treeMap;
	private Context context;
	private final String TAG = getClass().getSimpleName();

	public ProductRecommendAdapter(TreeMap<String, ProductRecommend> treeMap,Context context) {
		this.treeMap = treeMap;
		this.context = context;
		recommends.addAll(treeMap.values());
	}

	@Override
	public int getCount() {
		int nObj = 0;
		// Caps the row count: 9 recommendations give 6 rows, 4 give 4, and an empty map gives 0.
		if (recommends.size() >= 6) {
			nObj = 6;
		} else {
			nObj = recommends.size();
		}
		return nObj;

	}

	@Override
	public Object getItem(int position) {
		return recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call because convertView is ignored, so rows are never
		// recycled.
		View view = LayoutInflater.from(context).inflate(
				R.layout.product_recommend_item, null);


		if (recommends.size() > 0) {

			ProductRecommend recommend = recommends.get(position);
			if (recommend != null) {

				ImageView imgView = (ImageView) view.findViewById(R.id.home_product_item_img);
				TextView tvName = (TextView) view.findViewById(R.id.home_product_item_name);
				TextView tvPrice = (TextView) view.findViewById(R.id.home_product_item_price);


				String pName = recommend.getName();
				// A null or empty name skips both the name text and the log lines, so the layout's
				// default text stays.
				if (!TextUtils.isEmpty(pName)) {
					if(pName.contains("&nbsp;")){

						pName = pName.replace("&nbsp;", "");
					}

					// Any "&nbsp;" markers have already been removed from the name at this point.
					LogUtils.d("SHEN", TAG + "name:" + pName);

					tvName.setText(pName);
					LogUtils.d("SHEN", TAG + "更多推荐，商品名称：" + pName+"商品价格："+recommend.getPrice());
				}
				// The price is formatted only when present. A missing price leaves the price view
				// as the layout defines it.
				if(!TextUtils.isEmpty(recommend.getPrice())){
					tvPrice.setText(DecimalUtils.getPriceStrByComma(recommend.getPrice(),""));
				}

				String imgUrl = recommend.getImg();
				// A null or whitespace-only URL is passed to the loader as null rather than as the
				// raw string.
				CustomPicasso.getImageLoader(context)
						.load(imgUrl == null || imgUrl.trim().isEmpty() ? null : imgUrl)
						.placeholder(R.drawable.loading_img)
						.error(R.drawable.loading_img)
						.into(imgView);
			}

		}

		return view;
	}

}
