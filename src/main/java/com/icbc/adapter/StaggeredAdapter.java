/*
 * Turns a category and its products into a list of MyBean entries in the constructor: the category
 * comes first, then one entry per product. Position 0 always shows a fixed drawable with no title.
 * Every later row loads its product image through the shared image loader and shows the title when
 * it is not empty. Rows whose action is an http URL open it in WebViewCanShowMenu through the
 * fragment, and other rows lose any click handling. Row views are recycled, with their image and
 * text views cached as keyed tags.
 */
package com.icbc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.PhoneApplication;
import com.icbc.bean.Category;
import com.icbc.bean.MyBean;
import com.icbc.bean.Product;
import com.icbc.emallmobile.R;
import com.icbc.listener.CloseOrOpenTabBarListener;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.HomeTabFragment;
import com.icbc.utils.ReplaceImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class StaggeredAdapter extends BaseAdapter{
	/**
	 * The list stays empty when products or category is null, so the adapter then shows no rows.
	 */
	private List<MyBean> myBeans = new ArrayList<MyBean>();
	private Context context;
	static class  ViewHolder {
		  ImageView imageView ;
		  TextView  textView ;
	}
	Category category ;
	CloseOrOpenTabBarListener mCallBack2;
	HomeTabFragment fragment ;
	public StaggeredAdapter(Context context,List<Product> products , Category category,HomeTabFragment fragment) {
		this.context = context;
		this.category = category ;
		this.fragment = fragment ;
		if (products != null && category != null){
			
			// the first item is the category itself, followed by the products
			for (int i = 0; i < products.size() + 1; i++) {
				MyBean myBean = new MyBean();
				if(i == 0){
					// The category entry carries only an action, with no image or title.
					myBean.setAction(category.getAction());
				}else{
					myBean.setAction(products.get(i-1).getAction());
					myBean.setImgUrl(ReplaceImageUrlUtil.replaceURL(products.get(i-1).getImgUrl()));
					myBean.setTitle_name(products.get(i-1).getTitleName());
				}
				myBeans.add(myBean);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		MyBean myBean =(MyBean) getItem(position);
   		ImageView imageView ;
   		 TextView textView ; 
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_staggered_demo, null);
			imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			
			textView = (TextView)convertView.findViewById(R.id.textview1);

            // The tags are keyed by the views' own resource ids, which meets setTag's need for a
            // resource-id key, and they let a recycled row skip findViewById.
            convertView.setTag(R.id.imageView1, imageView);
            convertView.setTag(R.id.textview1, textView);

		}else{
			imageView = (ImageView) convertView.getTag(R.id.imageView1);
			textView = (TextView) convertView.getTag(R.id.textview1);
		}
		if (myBean != null) {
			textView.setText(myBean.getTitle_name());
			// Visibility is set on every bind, so a recycled row does not keep the visibility
			// it came with.
			if (TextUtils.isEmpty(myBean.getTitle_name()) || position == 0) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
			}

			// Position 0 is the category entry, which has no image URL, so it shows a fixed
			// drawable instead.
			if (position == 0) {
				imageView.setImageResource(R.drawable.square_10);
			} else {

				PhoneApplication.mImageLoader.displayImage(
						ReplaceImageUrlUtil.replaceURL(myBean.getImgUrl()),
						imageView, PhoneApplication.mOptions);
			}
			final String url = myBean.getAction() ;
			// When the action is not an http URL, any listener a recycled row already had is
			// cleared.
			if(URLUtil.isHttpUrl(url)){
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass( context , WebViewCanShowMenu.class);
								
								// The captured url is the one bound for this row, so a later
								// rebind with a new listener replaces it.
								intent.putExtra("httpurl", url);
								fragment.startActivityForResult(intent , 1);
					
					}
				});
			} else {
				// Clearing the listener also matters for a recycled row, because setting a
				// listener makes a view clickable, and this resets it.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}

		}

		return convertView;
	}

	@Override
	public int getCount() {
		// The count equals the list size: the products plus one for the category, or zero when
		// nothing was built.
		return myBeans != null ? myBeans.size() : 1;
	}

	@Override
	public Object getItem(int position) {

				return myBeans.get(position);
	
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, because entries are never reordered after construction.
		return position;
	}

}
