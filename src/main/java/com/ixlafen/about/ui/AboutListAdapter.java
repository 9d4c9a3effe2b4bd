/*
 * Backs the about list with a fixed sequence of row types chosen once in the constructor from the
 * IActivityData. The QR-code row appears only when a QR drawable id is set, check-update always
 * appears, new-feature and share appear only when their listeners exist, and more-apps always
 * appears last; with no QR id and no listeners the list is just check-update and more-apps, for a
 * count of 2. getView binds each row's label and optional new badge and stores the row type in a
 * Holder tag, which AboutActivity reads back on click. getItem and getItemId return placeholders,
 * so the row type has to come from the Holder.
 */
package com.ixlafen.about.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlafen.about.R;
import com.ixlafen.about.pojo.IActivityData;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于页面列表适配器。
 */
public class AboutListAdapter extends BaseAdapter {

    /** 列表元素ID 名称 */
    enum AboutListItemType {
        QR_CODE("二维码"), 
        CHECK_UPDATE("检测新版本"), 
        INTRODUCE_NEW_FUNCTION("新功能介绍"), 
        SHARE("分享"),
        MORE_ICBC_APP("更多工行应用");

        /**
         * The display label, shown as the row text and reused as the web page title.
         */
        private String name;

        private AboutListItemType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // 显示的列表元素
    private List<AboutListItemType> listItems = new ArrayList<AboutListItemType>();
    private Context context;
    private boolean checkUpdateShowNewIcon = false;

    public AboutListAdapter(Context context, IActivityData bundleData) {
        this.context = context;
        // -1 is the value that means no QR-code image.
        if (bundleData.getQrCodeDrawableId() != -1) {
            listItems.add(AboutListItemType.QR_CODE);
        }
        listItems.add(AboutListItemType.CHECK_UPDATE);
        if (bundleData.getIntroduceNewFunctionListener() != null) {
            listItems.add(AboutListItemType.INTRODUCE_NEW_FUNCTION);
        }
        if (bundleData.getShareListener() != null) {
            listItems.add(AboutListItemType.SHARE);
        }
        listItems.add(AboutListItemType.MORE_ICBC_APP);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so clicks rely on the Holder tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 尽量复用view
        Holder holder = null;
        // A recycled view keeps its Holder, so the views are looked up only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ebdpabt_view_list_item, parent, false);
            holder = new Holder();
            holder.tv = (TextView) convertView.findViewById(R.id.ebdpabt_item_name);
            holder.iv = (ImageView) convertView.findViewById(R.id.ebdpabt_item_new);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The type is reset on every bind because a recycled view may have last shown a different
        // row.
        holder.type = listItems.get(position);
        holder.tv.setText(holder.type.name);
        // The badge shows only on check-update, and every other row explicitly sets it to GONE so
        // that a recycled view does not carry the badge over.
        if (holder.type == AboutListItemType.CHECK_UPDATE && checkUpdateShowNewIcon) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Shared with AboutActivity, which casts each row's tag to this class to find out which row
     * was tapped.
     */
    class Holder {
        AboutListItemType type;
        TextView tv;
        ImageView iv;
    }

    /**
     * 设置检测新版本显示“new”提示。
     * 
     * @param checkUpdateShowNewIcon true 显示，否则不显示
     */
    public void setCheckUpdateShowNewIcon(boolean checkUpdateShowNewIcon) {
        // Nothing calls notifyDataSetChanged here, so a change made after the list has been
        // displayed appears only when rows are rebound.
        this.checkUpdateShowNewIcon = checkUpdateShowNewIcon;
    }

}
