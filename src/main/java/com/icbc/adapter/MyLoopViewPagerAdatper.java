/*
 * Shows a fixed list of prebuilt page views and fills each one from a single shared product list.
 * Pages at even positions put products 0 to 3 into four image slots, and pages at odd positions
 * put products 4 to 8 into five slots. Images load through PhoneApplication's shared loader after
 * ReplaceImageUrlUtil rewrites each address. Tapping a slot opens that product's action in
 * WebViewCanShowMenu through the fragment when the action is an http URL, and otherwise shows a
 * toast.
 */
package com.icbc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.icbc.PhoneApplication;
import com.icbc.bean.Product;
import com.icbc.emallmobile.R;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.HomeTabFragment;
import com.icbc.utils.ReplaceImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages come from the caller already built. Each page at an even position must contain iv_img1
 * to iv_img4, and each page at an odd position must contain iv_img5 to iv_img9.
 */
public class MyLoopViewPagerAdatper extends DiscoverMPagerAdapter{

	/**
	 * This one list is shared by every page. Indices 0 to 3 feed the even pages and indices 4 to 8
	 * feed the odd pages.
	 */
	private List<Product> products; 
	/**
	 * These are the pages themselves. Their count is the adapter's count, and each position is
	 * added to the container as-is.
	 */
	private List<View> views;   
	/**
	 * The loop counters are kept as fields. Each loop resets its counter before it starts, so a
	 * counter only holds a value left over from the last bind.
	 */
	int firstGroupIndex = 0;
	int secondGroupIndex = 4;
	private Context context;
	private HomeTabFragment fragment;
    /**
     * The lists are stored as given and are not copied. Changes made to them later show up on the
     * next bind, and also in click handlers, because those read the list at tap time.
     */
    public MyLoopViewPagerAdatper(List<View> views , List<Product> products , Context context , HomeTabFragment fragment){
            this.views = views ;
            this.products = products ;
            this.context = context ;
            this.fragment = fragment ;
    }
    @Override  
    public int getCount() {  
            // The count is one page per view, so a position never runs past the views list.
            return views.size();  
    }  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
            return view == (View)object;  
    }  
      
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView((View)object);  
    }  
      
    //载入界面  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) { 
   	     // Because the position is below views.size(), the modulo leaves it unchanged. The view
   	     // filled here is therefore the same view added to the container at the end.
   	     View view = views.get(position%views.size());   	
         // With a null or empty product list, the page is added without images or click listeners.
         if( products!=null && products.size() >0){
          // The parity of the position picks the group. For example, positions 0 and 2 show
          // products 0 to 3, and positions 1 and 3 show products 4 to 8.
          if (position%2 ==0){
        		//第一组数据 
	        	final List<ImageView> imageViews = new ArrayList<ImageView>();	        

        	    // If the page lacks any of these ids, the lookup yields null and the later
        	    // setOnClickListener call on that slot fails.
        	    ImageView iv_img1 = (ImageView)view.findViewById(R.id.iv_img1);
        	    ImageView iv_img2 = (ImageView)view.findViewById(R.id.iv_img2);

        		ImageView iv_img3 = (ImageView)view.findViewById(R.id.iv_img3);
        		ImageView iv_img4 = (ImageView)view.findViewById(R.id.iv_img4);

        		imageViews.add(iv_img1);
        		imageViews.add(iv_img2);
        		imageViews.add(iv_img3);
        		imageViews.add(iv_img4);
        		// end is the smaller of the list size and 4. For example, with 2 products, end is
        		// 2, products 0 and 1 are loaded into the first two slots, and slots 2 and 3 keep
        		// whatever image they already showed.
        		int end = 0;
					if (products.size() > 4) {
						end = 4;
					} else {
						end = products.size();
					}

				// The loop index is both the product index and the slot index in this group.
				for (firstGroupIndex = 0; firstGroupIndex < end && end>=0; firstGroupIndex++) {
					
					PhoneApplication.mImageLoader
							.displayImage(
									ReplaceImageUrlUtil.replaceURL(products
											.get(firstGroupIndex).getImgUrl()),
									imageViews.get(firstGroupIndex),
									PhoneApplication.mOptions);
				}
				
				// Listeners go on all four slots whatever the list size. Slot n reads
				// products.get(n) when clicked; slots 1 to 3 do nothing without that entry.
				imageViews.get(0).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The action is read at the moment of the tap, so whatever product sits at
						// index 0 then is the one opened.
						String url = products.get(0).getAction() ;
					
						if(URLUtil.isHttpUrl(url)){
									Intent intent = new Intent();
									intent.setClass( context , WebViewCanShowMenu.class);
									
									intent.putExtra("httpurl", products.get(0).getAction());
									// The activity is started from the fragment, so its result
									// comes back to the fragment's onActivityResult with request
									// code 1.
									fragment.startActivityForResult(intent , 1);
							
						}else{
							Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
						}
						
					
					}
				});
					imageViews.get(1).setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												// The size is checked at tap time, which keeps a
												// short list from throwing on get(1).
												if (products.size() <= 1) return;
												String url = products.get(1)
														.getAction();

												if (URLUtil.isHttpUrl(url)) {
													Intent intent = new Intent();
													intent.setClass(
															context,
															WebViewCanShowMenu.class);

													intent.putExtra(
															"httpurl",
															products.get(1)
																	.getAction());
													fragment.startActivityForResult(
															intent, 1);

												} else {
													Toast.makeText(context,
															"\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd",
															Toast.LENGTH_LONG)
															.show();
												}

											}
										});
					imageViews.get(2).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (products.size() <= 2) return;
												String url = products.get(2).getAction() ;
											
												if(URLUtil.isHttpUrl(url)){
															Intent intent = new Intent();
															intent.setClass( context , WebViewCanShowMenu.class);
															
															intent.putExtra("httpurl", products.get(2).getAction());
															fragment.startActivityForResult(intent , 1);
													
												}else{
													Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
												}
												
											
											}
										});
								imageViews.get(3).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (products.size() <= 3) return;
												String url = products.get(3).getAction() ;
											
												if(URLUtil.isHttpUrl(url)){
															Intent intent = new Intent();
															intent.setClass( context , WebViewCanShowMenu.class);
															
															intent.putExtra("httpurl", products.get(3).getAction());
															fragment.startActivityForResult(intent , 1);
													
												}else{
													Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
												}
												
											
											}
										});
        	}else{
        		//第二组数据
             final	List<ImageView> imageViews = new ArrayList<ImageView>();	   

     	 	// There are five slots here against four in the even group. The slot list index is the
     	 	// product index minus 4.
     	 	ImageView iv_img5 = (ImageView)view.findViewById(R.id.iv_img5);
     	    ImageView iv_img6 = (ImageView)view.findViewById(R.id.iv_img6);

     		ImageView iv_img7 = (ImageView)view.findViewById(R.id.iv_img7);
     		ImageView iv_img8 = (ImageView)view.findViewById(R.id.iv_img8);
     		
     		ImageView iv_img9 = (ImageView)view.findViewById(R.id.iv_img9);

     		imageViews.add(iv_img5);
     		imageViews.add(iv_img6);
     		imageViews.add(iv_img7);     	
     		imageViews.add(iv_img8);
     		imageViews.add(iv_img9);

     		// end is the smaller of the list size and 9. For example, with 7 products, end is 7,
     		// products 4, 5 and 6 fill slots 0 to 2, and slots 3 and 4 are left untouched.
     		int end = 0;
				if (products.size() < 9) {
					end = products.size();
				} else {
					end = 9;
				}

			// With 4 or fewer products, the first test of 4 < end fails and nothing loads.
			for (secondGroupIndex = 4; secondGroupIndex < end && end>=4; secondGroupIndex++) {
				
				PhoneApplication.mImageLoader
						.displayImage(
								ReplaceImageUrlUtil.replaceURL(products
										.get(secondGroupIndex).getImgUrl()),
								imageViews.get(secondGroupIndex -4),
								PhoneApplication.mOptions);
			}
			// Slot k opens products.get(4 + k), and does nothing with fewer than 5 + k products.
			imageViews.get(0).setOnClickListener(new View.OnClickListener() {
											
					@Override
					public void onClick(View v) {
						if (products.size() <= 4) return;
						String url = products.get(4).getAction() ;
					
						if(URLUtil.isHttpUrl(url)){
									Intent intent = new Intent();
									intent.setClass( context , WebViewCanShowMenu.class);
									
									intent.putExtra("httpurl", products.get(4).getAction());
									fragment.startActivityForResult(intent , 1);
							
						}else{
							Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
						}
						
					
					}
				});
					imageViews.get(1).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (products.size() <= 5) return;
												String url = products.get(5).getAction() ;
											
												if(URLUtil.isHttpUrl(url)){
															Intent intent = new Intent();
															intent.setClass( context , WebViewCanShowMenu.class);
															
															intent.putExtra("httpurl", products.get(5).getAction());
															fragment.startActivityForResult(intent , 1);
													
												}else{
													Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
												}
												
											
											}
										});
					imageViews.get(2).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (products.size() <= 6) return;
												String url = products.get(6).getAction() ;
											
												if(URLUtil.isHttpUrl(url)){
															Intent intent = new Intent();
															intent.setClass( context , WebViewCanShowMenu.class);
															
															intent.putExtra("httpurl", products.get(6).getAction());
															fragment.startActivityForResult(intent , 1);
													
												}else{
													Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
												}
												
											
											}
										});
								imageViews.get(3).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (products.size() <= 7) return;
												String url = products.get(7).getAction() ;
											
												if(URLUtil.isHttpUrl(url)){
															Intent intent = new Intent();
															intent.setClass( context , WebViewCanShowMenu.class);
															
															intent.putExtra("httpurl", products.get(7).getAction());
															fragment.startActivityForResult(intent , 1);
													
												}else{
													Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
												}
												
											
											}
										});
								imageViews.get(4).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (products.size() <= 8) return;
												String url = products.get(8).getAction() ;
											
												if(URLUtil.isHttpUrl(url)){
															Intent intent = new Intent();
															intent.setClass( context , WebViewCanShowMenu.class);
															
															intent.putExtra("httpurl", products.get(8).getAction());
															fragment.startActivityForResult(intent , 1);
													
												}else{
													Toast.makeText(context, "\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\u0237\ufffd\uda8b\udef4\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
												}
												
											
											}
										});
        	}
          
          }
          // This adds the same view filled above, because the position is always below the number
          // of views.
          container.addView(views.get(position));  
          return views.get(position);  
    }  
}
