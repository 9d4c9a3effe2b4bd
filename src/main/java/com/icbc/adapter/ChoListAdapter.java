/*
 * Backs a two-column product list in which each row is a HashMap holding a left product under
 * "product" and an optional right product under "product1". getView fills the image, name and
 * price for each half, and attaches click listeners that pass the product's action URL to
 * onUrlClick, which opens product detail or a web page through the hosting Fragment. When the list
 * is null the adapter reports one row and draws it as a one-pixel grey line. setResult swaps the
 * list without notifying, so callers must call notifyDataSetChanged.
 */
package com.icbc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.bean.Product2;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.utils.CustomPicasso;
import com.icbc.utils.UrlUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 超值精选
 */
public class ChoListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced as a whole by setResult. Click handlers read it at click time, so they see whatever
	 * list is current then.
	 */
	private List<HashMap<String, Product2>> mChoicenesses;
	/**
	 * Activities are started through this fragment, so their results come back to its
	 * onActivityResult with request code 1.
	 */
	private Fragment fragment;

	public void setResult(List<HashMap<String, Product2>> results) {
		mChoicenesses = results;
	}

	public ChoListAdapter(Fragment fragment, Context context,
			List<HashMap<String, Product2>> choicenesses) {
		this.context = context;
		mChoicenesses = choicenesses;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list still yields one row, which is the placeholder line built at the end of
		// getView.
		return mChoicenesses != null ? mChoicenesses.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (mChoicenesses != null) {
			ViewHolder holder = null;
			// The tag check also rejects the bare grey TextView returned for a null list, whose
			// tag is null, so a recycled placeholder is replaced by a freshly inflated product
			// row.
			if (view == null || !(view.getTag() instanceof ViewHolder)) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.home_product_item, null);
				holder.home_product_item_layout = (LinearLayout) view
						.findViewById(R.id.home_product_item_layout);
				holder.home_product_item_layout1 = (LinearLayout) view
						.findViewById(R.id.home_product_item_layout1);
				holder.home_product_item_img = (ImageView) view
						.findViewById(R.id.home_product_item_img);
				holder.home_product_item_img1 = (ImageView) view
						.findViewById(R.id.home_product_item_img1);
				holder.home_product_item_price = (TextView) view
						.findViewById(R.id.home_product_item_price);
				holder.home_product_item_price1 = (TextView) view
						.findViewById(R.id.home_product_item_price1);
				holder.home_product_item_name = (TextView) view
						.findViewById(R.id.home_product_item_name);
				holder.home_product_item_name1 = (TextView) view
						.findViewById(R.id.home_product_item_name1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			if (mChoicenesses != null) {
					HashMap<String, Product2> prodHashMap = mChoicenesses
							.get(position);
					if (prodHashMap != null) {
						final Product2 prod = (Product2) prodHashMap.get("product");
						if(prod != null){
							String url = prod.getImgUrl();
							// An empty URL skips the image loader and sets only the background
							// placeholder.
							if (!TextUtils.isEmpty(url)) {
								CustomPicasso.getImageLoader(context).load(url)
										.placeholder(R.drawable.loading_img)
										.error(R.drawable.loading_img)
										.into(holder.home_product_item_img);
							} else {
								holder.home_product_item_img
										.setBackgroundResource(R.drawable.loading_img);
							}
							holder.home_product_item_name.setText(prod.getEvaluation());
							holder.home_product_item_price.setText(prod.getMallprice());
							holder.home_product_item_layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mChoicenesses != null) {
										// Looks the product up again by position instead of using
										// prod, so after setResult the click follows the new
										// list's entry at that index.
										onUrlClick(mChoicenesses.get(position).get("product").getAction());
									}
								}
							});
						}
							
						Product2 prod1 = (Product2) prodHashMap.get("product1");
						// A missing right product hides its half with INVISIBLE, which still takes
						// up layout space, so the row does not reflow.
						if (prod1 != null) {
							holder.home_product_item_layout1
									.setVisibility(View.VISIBLE);
							String url1 = prod1.getImgUrl();
							if (!TextUtils.isEmpty(url1)) {
								CustomPicasso
										.getImageLoader(context)
										.load(url1)
										.placeholder(R.drawable.loading_img)
										.error(R.drawable.loading_img)
										.into(holder.home_product_item_img1);
							} else {
								holder.home_product_item_img1
										.setBackgroundResource(R.drawable.loading_img);
							}
							holder.home_product_item_name1.setText(prod1.getEvaluation());
							holder.home_product_item_price1.setText(prod1.getMallprice());
							holder.home_product_item_layout1
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (mChoicenesses != null) {
												onUrlClick(mChoicenesses.get(position).get("product1").getAction());
												}
											}
										});
								} else {
									holder.home_product_item_layout1
											.setVisibility(View.INVISIBLE);
								}
							}
						}
			} else {
				// Placeholder for a null list: a 1-pixel-high grey TextView with no tag.
				TextView text = new TextView(context);
				text.setBackgroundColor(context.getResources().getColor(
						R.color.globle_grey));
				text.setHeight(1);
				view = text;
			}
		return view;
	}

	/**
	 * ---------------------Holder---------------------------
	 * --------------------------------------------------------------------------
	 */
	private static class ViewHolder {
		LinearLayout home_product_item_layout;
		LinearLayout home_product_item_layout1;
		ImageView home_product_item_img;
		TextView home_product_item_price;
		TextView home_product_item_name;
		ImageView home_product_item_img1;
		TextView home_product_item_price1;
		TextView home_product_item_name1;

	}

	/**
	 * -------------------------------Click-------------------
	 * ------------------------------------------------------------------------
	 */
	private void onUrlClick(String productUrl) {

		if (URLUtil.isHttpUrl(productUrl)) {
			if (productUrl.contains(".jhtml")
					&& productUrl.contains("product")) {
				// 跳转到商品详情界面
				String product_id = UrlUtil
						.getProductIdByUrl(productUrl);
				Intent intent = new Intent();
				intent.setClass(context, ProductDetailActivity.class);
				intent.putExtra("productId", product_id);
				fragment.startActivityForResult(intent, 1);
			} else if (productUrl.contains("/mobile/mobileCarProduct/car")) {
				Intent intent = new Intent();
				intent.setClass(context, WebViewCanShowMenu.class);
				intent.putExtra("httpurl", productUrl);
				fragment.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(context, "商品链接不正确或不存在",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "商品链接不正确或不存在",
					Toast.LENGTH_LONG).show();
		}
	}
}
