/*
 * Shows product rows with an image from the shared Universal Image Loader, the market price struck
 * through, the mall price and the evaluation text, plus a star icon that each row can toggle. Only
 * the image view is kept in the row's tag; the other views are looked up on every bind. A null
 * list reports one row, drawn as a one-pixel grey line, and setResult replaces the list without
 * notifying.
 */
package com.icbc.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.PhoneApplication;
import com.icbc.bean.Product2;
import com.icbc.emallmobile.R;
import com.icbc.utils.ReplaceImageUrlUtil;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	private Context context;
	private List<Product2> mChoicenesses;

	public void setResult(List<Product2> results) {
		mChoicenesses = results;
	}

	public ItemListAdapter(Context context, List<Product2> choicenesses) {
		this.context = context;
		mChoicenesses = choicenesses;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (mChoicenesses != null) {
			ImageView iv_product_icon;
			// Checks the tag type so the grey placeholder TextView, whose tag is null, is never
			// reused as a product row.
			if (view == null || !(view.getTag() instanceof ImageView)) {
				view = LayoutInflater.from(context).inflate(
						R.layout.home_items_table_item, null);
				iv_product_icon = (ImageView) view
						.findViewById(R.id.iv_product_icon);
				view.setTag(iv_product_icon);
			} else {
				iv_product_icon = (ImageView) view.getTag();
			}
			TextView tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);
			TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
			TextView tv_promot_price = (TextView) view.findViewById(R.id.tv_promot_price);
			final ImageView iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
			if (mChoicenesses != null) {
				// Image addresses go through ReplaceImageUrlUtil.replaceURL before display, using
				// the shared options built in PhoneApplication.onCreate.
				PhoneApplication.mImageLoader.displayImage(
						ReplaceImageUrlUtil.replaceURL(mChoicenesses.get(position).getImgUrl()), 
						iv_product_icon, PhoneApplication.mOptions);
				// The market price is struck through and placed in tv_promot_price, while the mall
				// price goes to tv_old_price.
				SpannableString ss = new SpannableString(mChoicenesses.get(
						position).getMarketprice());
				// 从索引位置0开始到实际内容长度范围的内容
				ss.setSpan(new StrikethroughSpan(), 0, ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_promot_price.setText(ss);
				tv_old_price.setText(mChoicenesses.get(position).getMallprice());
				tv_pingjia.setText(mChoicenesses.get(position).getEvaluation());
			}
			// The on/off state lives in this listener, and each bind attaches a new one, so every
			// rebind starts the toggle from off.
			iv_collect.setOnClickListener(new View.OnClickListener() {
				boolean isOn = false;
				@Override
				public void onClick(View v) {
					if(!isOn){
						iv_collect.setImageResource(R.drawable.iv_star_on);
						Toast.makeText(context,"\ufffd\ufffd\ufffd\u0572\ufffd",Toast.LENGTH_SHORT).show();
						isOn = true;
					}else{
						iv_collect.setImageResource(R.drawable.iv_star_off);
						isOn = false;
						Toast.makeText(context,"\u0221\ufffd\ufffd\ufffd\u0572\ufffd",Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		} else {
			TextView text = new TextView(context);
			text.setBackgroundColor(context.getResources().getColor(
					R.color.globle_grey));
			text.setHeight(1);
			view = text;
		}
		return view;
	}
}
