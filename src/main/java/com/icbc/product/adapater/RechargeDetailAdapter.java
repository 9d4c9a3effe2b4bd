/*
 * Binds recommended items on the recharge screen into rows that are reused through convertView,
 * with a holder kept in each view's tag. Each row shows the evaluation text with "&nbsp;" removed
 * as its name, the mall price exactly as given, and an image. Tapping a row sends the item's
 * action URL to onUrlClick. That method reads a product id out of the URL and opens
 * ProductDetailActivity for a result through the hosting RechargeActivity, or shows a toast when
 * the link does not fit the expected pattern.
 */
package com.icbc.product.adapater;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.bean.RecommendItem;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.activiy.RechargeActivity;
import com.icbc.utils.CustomPicasso;
import com.icbc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, not copied, so changes the caller makes to it
     * appear after the view is refreshed.
     */
    private final List<RecommendItem> recommends;
    private Context context;
    /**
     * Overwritten on every getView call, so it holds only the holder of the row bound most
     * recently. The click listener captures the item, not this field.
     */
    private RecommendHolder mHolder;

    public RechargeDetailAdapter(ArrayList<RecommendItem> evaluation, Context context) {
        this.recommends = evaluation;
        this.context = context;
    }

    /**
     * Caches the four child views of a row so that findViewById runs once per inflated view, not
     * once per bind.
     */
    class RecommendHolder {
        public ImageView iv_recharge_item_img;
        public TextView tv_recharge_item_name;
        public TextView tv_recharge_item_price;
        public LinearLayout recharge_item_layout;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called for it.
        return (recommends != null && recommends.size() > 0) ? recommends.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows get a new holder stored in their tag. Recycled rows get their holder back from
        // the tag.
        if (convertView == null) {
            mHolder = new RecommendHolder();
            convertView = View.inflate(context, R.layout.recharge_recommend_item, null);
            mHolder.iv_recharge_item_img = (ImageView) convertView.findViewById(R.id.iv_recharge_item_img);
            mHolder.tv_recharge_item_name = (TextView) convertView.findViewById(R.id.tv_recharge_item_name);
            mHolder.tv_recharge_item_price = (TextView) convertView.findViewById(R.id.tv_recharge_item_price);
            mHolder.recharge_item_layout = (LinearLayout) convertView.findViewById(R.id.recharge_item_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (RecommendHolder) convertView.getTag();
        }

        if (recommends.size() > 0) {
            final RecommendItem recommendItem = recommends.get(position);
            if (recommendItem != null) {

                String pName = recommendItem.getEvaluation();
                if (!TextUtils.isEmpty(pName)) {
                    if (pName.contains("&nbsp;")) {
                        pName = pName.replace("&nbsp;", "");
                    }
                    mHolder.tv_recharge_item_name.setText(pName);
                    LogUtils.d("YONG", "充值的更多推荐" + "更多推荐，商品名称：" + pName);
                }
                if (!TextUtils.isEmpty(recommendItem.getMallprice())) {
                    mHolder.tv_recharge_item_price.setText(recommendItem.getMallprice());
                }

                // Every bind sets a new listener, which replaces the one left on a recycled row.
                // The final item makes the click act on the item at this position.
                mHolder.recharge_item_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onUrlClick(recommendItem.getAction());
                    }
                });
                String imgUrl = recommendItem.getImgUrl();
                // A null or whitespace-only image URL reaches the loader as null, so the loading
                // drawable settles the row's image.
                CustomPicasso.getImageLoader(context).load(imgUrl == null || imgUrl.trim().isEmpty() ? null : imgUrl).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(mHolder.iv_recharge_item_img);
            }
        }
        return convertView;
    }

    private void onUrlClick(String targetUrl) {
        int startIndex = targetUrl == null ? -1 : targetUrl.indexOf("product_") + "product_".length();
        int endIndex = targetUrl == null ? -1 : targetUrl.indexOf(".jhtml");
        // the product id sits between "product_" and ".jhtml"
        if (URLUtil.isHttpUrl(targetUrl) && startIndex >= "product_".length() && endIndex >= startIndex) {
            String productId = targetUrl.substring(startIndex, endIndex);
            // The cast that follows needs this adapter to be built with a RechargeActivity as its
            // context. The request code 116899 is how that activity recognises the result.
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailActivity.class);
            intent.putExtra("productId", productId);
            ((RechargeActivity) context).startActivityForResult(intent, 116899);
        } else {
            // Shown for null, non-http or malformed links. No activity starts in that case.
            Toast.makeText(context, "商品链接不正确或不存在", Toast.LENGTH_LONG).show();
        }

    }
}
