/*
 * Builds one ViewPager page per product by inflating home_viewpager_item on every instantiateItem
 * call. Each page shows the product's image and a price line: a fixed label followed by the
 * promotion price from the product's JSON properties, styled with a size span and a colour span.
 * Tapping the page opens the product's action in WebViewCanShowMenu through the fragment when the
 * action is an http URL, and shows a toast otherwise.
 */
package com.icbc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.icbc.PhoneApplication;
import com.icbc.bean.Product;
import com.icbc.bean.Properties;
import com.icbc.emallmobile.R;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.HomeTabFragment;
import com.icbc.utils.ReplaceImageUrlUtil;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter{
	
	private List<Product> products;
	private Context context;
	HomeTabFragment fragment ;
	public MyViewPagerAdapter(List<Product> products , Context context , HomeTabFragment fragment){
		this.products = products ;
		this.context = context;
		this.fragment = fragment ;
	}

	@Override
	public int getCount() {

		// There is one page per product, and each position indexes products directly.
		return products.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		
		return view == (View)obj;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView((View)object);
	}
	@Override
	public Object instantiateItem(ViewGroup container,final int position){
		// A new view is inflated for every page, with no parent and no reuse. destroyItem only
		// removes the view from the container.
		View view = LayoutInflater.from(context).inflate(R.layout.home_viewpager_item, null);
	
		if(products !=null && products.size() >0){
			TextView tv_Activity = (TextView) view.findViewById(R.id.tv_Activity);
			ImageView iv_Activity = (ImageView)view.findViewById(R.id.iv_Activity);
			// The product's properties field is a JSON string that fastjson maps onto Properties.
			// The result is null when the string is null or empty, and then no price is appended.
			Properties properties = JSON.parseObject(products.get(position).getProperties(), Properties.class);
            String priceText =  "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " +  (properties != null ? properties.getPromotionPrice() : "")  ;
			SpannableString  desc_text = new SpannableString(priceText);  
			// The spans are set in a fixed order. Characters from index 4 to the end get an 18 dip
			// size, since the true flag means dip units. Then the whole text gets the pro_price
			// colour.
			desc_text.setSpan(new AbsoluteSizeSpan(18,true),4, priceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
			
			desc_text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pro_price)),0, priceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
			 tv_Activity.setText(desc_text);
			PhoneApplication.mImageLoader.displayImage(ReplaceImageUrlUtil.replaceURL(products.get(position).getImgUrl()), iv_Activity, PhoneApplication.mOptions);
			// Because position is final, each page's listener keeps its own index. The product at
			// that index is read again at tap time.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(URLUtil.isHttpUrl(products.get(position).getAction())){
						String url = products.get(position).getAction() ;
						Intent intent = new Intent();
						intent.setClass( context , WebViewCanShowMenu.class);
						
						
						intent.putExtra("httpurl", products.get(position).getAction());
						// The result returns to the fragment's onActivityResult with request code
						// 1.
						fragment.startActivityForResult(intent , 1);
					}else{
						Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
					}
				}
			});
			
		}
		container.addView(view);
		return view;
	
	}


}
