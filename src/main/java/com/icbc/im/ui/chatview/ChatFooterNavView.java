/*
 * Shows a chat footer bar of up to three buttons and reports menu choices to a listener. initData
 * stores the titles, one list of item names per title and the session id, then inflates the layout
 * and labels the buttons, so it must run before the bar is used. Tapping a button opens a popup
 * list of that title's items above it, or, when the title has no items, reports clickItem(index,
 * -1) straight away. Picking a popup item reports clickItem(title, position), passes the choice to
 * a FunctionMenuClickManager and closes the popup.
 */
package com.icbc.im.ui.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.manager.FunctionMenuClickManager;
import com.icbc.im.utils.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部点击会弹出相应的菜单
 */
public class ChatFooterNavView extends LinearLayout {
    private Context mContext;
    private List<String> mTitleList;
    /**
     * Item lists indexed like the titles: entry i holds the popup entries for button i.
     */
    private List<ArrayList<String>> mContentList;
    private ChatFooterNavViewListener mListener;
    private long mSessionID;
    private FunctionMenuClickManager functionMenuManager;
    /**
     * Items of the most recently opened popup; the item-click handler reads this field rather than
     * a local copy.
     */
    private List<String>  menuNames;

    public ChatFooterNavView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatFooterNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public ChatFooterNavView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * The lists are kept by reference, not copied, and each call inflates the layout into this
     * view again.
     */
    public void initData(List<String> titleList,
            List<ArrayList<String>> contentList, long sessionID) {
        mTitleList = titleList;
        mContentList = contentList;
        mSessionID = sessionID;
        init();
    }

    /**
     * Inflates the bar into this view (attachToRoot is true) and then looks up the three buttons
     * by resource name, so the lookups depend on that inflation having happened first.
     */
    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        layoutInflater
                .inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"layout","chatfooter_nav_view"),
                        this, true);

        Button btn1 = (Button) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"id","searchInfo_btn"));
        Button btn2 = (Button) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"id","accountService_btn"));
        Button btn3 = (Button) findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"id","creditCard_btn"));
        // An account may have one, two or three menus; buttons without a menu are hidden.
        if (mTitleList.size() > 0) {
            // For example, two titles label buttons 0 and 1 and set button 2 to GONE.
            Button[] btns = {btn1, btn2, btn3};
            for (int i = 0; i < btns.length; i++) {
                if (i < mTitleList.size()) {
                    btns[i].setText(mTitleList.get(i));
                } else {
                    btns[i].setVisibility(View.GONE);
                }
            }
        }else {
        	// With no titles all three buttons stay visible with the same placeholder text, and
        	// their taps fall through to the content-list checks below.
        	String wuNav = "后台没有菜单";
        	btn1.setText(wuNav);
        	btn2.setText(wuNav);
        	btn3.setText(wuNav);
        }
       

        btn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The size check keeps get(0) from failing on a short content list; an empty item
                // list is treated like a missing one, so the listener gets -1 as the content
                // position.
                if (mContentList.size() > 0
                        && mContentList.get(0).size() > 0) {
                    showWindow(v, 0);
                } else {
                    if (mListener != null) {
                        mListener.clickItem(0, -1);
                    }
                }

            }
        });
        btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as the first button, shifted to title index 1.
                if (mContentList.size() > 1
                        && mContentList.get(1).size() > 0) {
                    showWindow(v, 1);
                } else {
                    if (mListener != null) {
                        mListener.clickItem(1, -1);
                    }
                }
            }
        });
        btn3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule again for title index 2.
                if (mContentList.size() > 2
                        && mContentList.get(2).size() > 0) {
                    showWindow(v, 2);
                } else {
                    if (mListener != null) {
                        mListener.clickItem(2, -1);
                    }
                }
            }
        });
    }

    private void showWindow(final View v, final int titlePos) {
        
    	// A fresh manager is created on each opening, and the item listener reads the field, so it
    	// always uses the one made by the latest call.
    	functionMenuManager = new FunctionMenuClickManager();
        
    	menuNames = mContentList.get(titlePos);
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"layout","chatfooter_menu_list"), null);
        ListView menuList = (ListView) view.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "menulist"));
        GroupAdapter groupAdapter = new GroupAdapter(mContext,
                menuNames);
        menuList.setAdapter(groupAdapter);
        // The popup is 10% wider than the button; a 200 px button gives a 220 px popup.
        final PopupWindow popupWindow = new PopupWindow(view,
        		v.getWidth() + v.getWidth() / 10,
                LayoutParams.WRAP_CONTENT);
        
        /* 设置背景显示 */
        popupWindow.setFocusable(true);
        // A focusable popup with a background drawable lets a touch outside close it; the
        // ColorDrawable with value 0 is fully transparent.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Gravity BOTTOM|LEFT measures x from the window's left edge and y up from its bottom.
        // With a button at screen x 300 and 200 px wide, x is 280, so the 220 px popup ends at
        // 500, flush with the button's right edge. The y of height minus 2 raises it just over the
        // button when the bar sits at the window bottom.
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT,
        		locateView(v).left - v.getWidth() / 10,
        		v.getHeight() - 2);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
            	// The manager call runs only when a listener is set, so without setViewListener a
            	// choice is neither reported nor recorded.
            	if (mListener != null) {
            		mListener.clickItem(titlePos, position);
            		functionMenuManager.initClickFuctionMenuOperate(
    				mSessionID, -1L, titlePos, position, "1", ""+menuNames.get(position), 1L);
            	}
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
    
    /**
     * Builds the view's bounds in screen coordinates from its on-screen top-left corner plus its
     * measured width and height.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        v.getLocationOnScreen(loc_int); // 获取view 的左上角的坐标
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Adapter that shows a list of strings as rows of the chatfooter_menu_listitem layout.
     */
    class GroupAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;

        public GroupAdapter(Context context,
                List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, so the text view is looked
            // up only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(MResource.getIdByName(
                                        IMApp.getInstance()
                                                .getApplicationContext(),
                                        "layout", "chatfooter_menu_listitem"),
                                null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.groupItem = (TextView) convertView.findViewById(
                		MResource.getIdByName(IMApp.getInstance()
                                .getApplicationContext(), "id",
                                "groupItem"));
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The colour is set on every bind, so recycled rows always draw black text.
            viewHolder.groupItem.setTextColor(Color.BLACK);
            viewHolder.groupItem.setText(list.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView groupItem;
        }
    };

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setViewListener(ChatFooterNavViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives menu choices; contentPos is -1 when a button was tapped whose title had no items.
     */
    public interface ChatFooterNavViewListener {
        /**
         * 点击某个菜单
         * 
         * @param titlePos
         *            标题的位置
         * @param contentPos
         *            内容标题的位置
         */
        void clickItem(int titlePos, int contentPos);
    }
}
