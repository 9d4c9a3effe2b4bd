/*
 * Builds one row of a product's SKU picker: a title label above a flow of tappable option labels,
 * one per option key, whose text comes from a key-to-name map. Tapping keeps at most one label in
 * the row selected. Each select or deselect is reported to the delegate with the option key and
 * this row's property id. Labels are stored by key so the caller can later enable or disable
 * single options.
 */
package com.icbc.product.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.emallmobile.R;
import com.icbc.product.flowlayout.FlowLayout;
import com.icbc.utils.DPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuPropertyView {
    public SkuPropertyViewDelegate delegate;
    private String sku_name;
    private String prodPropId;
    private TextView selectedView;
    private static final int SKU_MARGIN = 10;
    /**
     * Filled only by getViewWithResID, so setLableDisable and setLableEnable do nothing before
     * that call; a repeated key keeps only its last label.
     */
    private HashMap<String,TextView> hashMap = new HashMap<>();


    public SkuPropertyView(String sku_name) {
        this.sku_name = sku_name;
    }

    public SkuPropertyView(String sku_name, String prod_prop_id) {
        this(sku_name);
        this.prodPropId = prod_prop_id;
    }

    /**
     * Inflates a new row on each call; a key missing from prodEnumMap gives that label null text,
     * because get returns null for it.
     */
    public RelativeLayout getViewWithResID(Context context, List<String> list,Map<String,String>prodEnumMap) {

        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.product_detail_sku_item, null);

        TextView tv_sku_type = (TextView) relativeLayout.findViewById(R.id.tv_sku_name);
        FlowLayout fl_sku_container = (FlowLayout) relativeLayout.findViewById(R.id.fl_sku_container);

        tv_sku_type.setText(sku_name);

        for (final String skuNO : list) {
            final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.product_detail_color_size_label,
                    null);
            textView.setText(prodEnumMap.get(skuNO));
            hashMap.put(skuNO,textView);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The captured skuNO lets the click report which option was tapped, not just
                    // which view.
                    TextClickAction((TextView) v,skuNO);
                }

            });

            // Height is a fixed 27 dp converted to pixels for the device, and width wraps the
            // text; the margins are a raw 10 pixels, not dp.
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                    DPUtils.dip2px(context, 27));
            layoutParams.setMargins(SKU_MARGIN, SKU_MARGIN, SKU_MARGIN, SKU_MARGIN);

            textView.setLayoutParams(layoutParams);
            fl_sku_container.addView(textView);

        }

        return relativeLayout;
    }



    /**
     * A second tap on the selected label clears it and reports dSelectedSku. Tapping any other
     * label first unselects the previous one, then selects the new one and reports selectedSku, so
     * the row never holds two selections.
     */
    protected void TextClickAction(TextView textView,String skuNO) {
        if (textView.isSelected()) {
            textView.setSelected(false);
            if (delegate != null)
                delegate.dSelectedSku(skuNO, prodPropId);
        } else {
            if (selectedView != null)
                selectedView.setSelected(false);
            textView.setSelected(true);
            selectedView = textView;
            if (delegate != null)
                delegate.selectedSku(skuNO, prodPropId);
        }
    }

    /**
     * Disables only the label whose key equals skuNo and re-enables every other label in the row;
     * a key not in the row, or null, leaves all of them enabled.
     */
    public void setLableDisable(String skuNo){
        for(Map.Entry<String,TextView>entry:hashMap.entrySet()){
            if(entry.getKey().equals(skuNo))
                entry.getValue().setEnabled(false);
            else
                entry.getValue().setEnabled(true);
        }
    }


    /**
     * Enables one label and leaves the others unchanged; a key with no label is ignored.
     */
    public void setLableEnable(String skuNo){
        TextView textView=hashMap.get(skuNo);
        if(textView!=null)
            textView.setEnabled(true);
    }

    public interface SkuPropertyViewDelegate{
        /**
         * Called with the option key first and this row's prodPropId second, which is null when
         * the one-argument constructor was used.
         */
        public void selectedSku(String skuProp,String skuKey);
        public void dSelectedSku(String skuProp,String skuKey);
    }
}
