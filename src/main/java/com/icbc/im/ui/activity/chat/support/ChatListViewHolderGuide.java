/*
 * Renders a guide chat message: an HTML text bubble whose links are made clickable, plus a
 * collapsible strip of up to three menu entries and a button that toggles the strip. findViews
 * inflates the layout and binds every view field once. fillViews then reads the
 * MessageICBCSMSGuide in mMessage, fills entry names and URLs, places the toggle button after
 * layout, and calls adjustGuideView to show only as many entries and dividers as there are menus.
 * Taps on a text link or a menu entry both end in forward, which looks up a ForwardConfig by key
 * and opens it through gotoWebView or gotoWap.
 */
package com.icbc.im.ui.activity.chat.support;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.utils.MResource;

import java.util.ArrayList;

/**
 * 聊天导航消息
 * 
 */
public class ChatListViewHolderGuide extends ChatListViewHolder {

    public ChatListViewHolderGuide(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * 初始化控件并返回View
     */
    @Override
    public View findViews() {
        // Every layout and id is resolved by name at runtime through MResource.getIdByName with
        // the application context. fillViews and adjustGuideView dereference each field assigned
        // here without null checks.
        View convertView = mInflater.inflate(MResource.getIdByName(
                IMApp.getInstance().getApplicationContext(), "layout",
                "chatting_item_msg_guide"), null);

        mMessageTime = (TextView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "tv_sendtime"));
        mImageSelector = (ImageButton) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "batchDelete_checkbox"));
        mPortrait = (ImageView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "iv_userhead"));
        mBatchselectView = convertView.findViewById(MResource.getIdByName(
                IMApp.getInstance().getApplicationContext(), "id",
                "batchselect_view"));
        mContextmenuView = convertView.findViewById(MResource.getIdByName(
                IMApp.getInstance().getApplicationContext(), "id",
                "contextmenu_view"));
        mTextMessageContent = (TextView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "tv_chatcontent"));

        // mGuideMsgView is the bubble whose measured size positions the toggle button; mGuideView
        // is the strip that the button shows and hides.
        mGuideMsgView = (LinearLayout) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "ll_chatcontent"));
        mGuideView = (LinearLayout) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "popupview"));

        mGuideProduct = (TextView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "guidemsg_product"));
        mGuideManager = (TextView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "guidemsg_manager"));
        mGuideGold = (TextView) convertView.findViewById(MResource.getIdByName(
                IMApp.getInstance().getApplicationContext(), "id",
                "guidemsg_gold"));

        mGuiderControlBtn = (Button) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "guidemsg_controlbtn"));
        mDivideView1 = (TextView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "guidemsg_divide1"));
        mDivideView2 = (TextView) convertView.findViewById(MResource
                .getIdByName(IMApp.getInstance().getApplicationContext(), "id",
                        "guidemsg_divide2"));
        return convertView;
    }

    /**
     * 设置状态
     */
    @Override
    public void setMessageStatus() {
        // Leaves status views alone; findViews binds no mMessageStatus for this layout.
        return;
    }

    /**
     * adjustGuideView sets the dividers by menu count: both hidden for one menu, only the first
     * shown for two, both shown for three or more.
     */
    private TextView mDivideView1;
    private TextView mDivideView2;

    /**
     * 填充控件
     */
    @Override
    public void fillViews() {
        MessageICBCSMSGuide msg = (MessageICBCSMSGuide) mMessage;
        String msg_content = msg.getMessageContent();
        // A null or empty body is replaced by a fixed placeholder text, so the bubble is never
        // blank.
        if (msg_content == null || msg_content.length() == 0) {
            msg_content = "发送过来的消息为空，发送过来的消息为空，发送过来的消息为空，发送过来的消息为空";
        }
        ArrayList<MessageICBCSMSGuide.MenuInfo> menuList = msg.getMenuInfoList();
        // Defaults cover menus that are missing: an unset entry keeps the placeholder name and an
        // empty URL, and its click handler then does nothing.
        final String[] nameList = new String[] { "没有名称", "没有名称", "没有名称" };
        final String[] urlList = new String[] { "", "", "" };

        if (menuList != null) {
            // Only the first three menus are copied. With two menus, index 2 keeps its defaults
            // and adjustGuideView hides that third entry; with five, the last two are ignored.
            for(int i = 0; i < Math.min(3, menuList.size()); i++){
                MessageICBCSMSGuide.MenuInfo menu = menuList.get(i);
                nameList[i] = menu.getMenuName();
                urlList[i] = menu.getMenuUrl();
            }
        }

        mTextMessageContent.setText(getClickableHtml(msg_content));
        mGuideProduct.setText(nameList[0]);
        mGuideManager.setText(nameList[1]);
        mGuideGold.setText(nameList[2]);

        // Posted so that it runs after the views are laid out; read earlier, getWidth and
        // getHeight would still be 0 and the button would sit at the fixed offsets alone.
        mGuideMsgView.post(new Runnable() {
            @Override
            public void run() {

                int cHeight = mGuideMsgView.getHeight();
                int cWidth = mGuideMsgView.getWidth();
                int pWidth = mPortrait.getWidth();
                int btnWidth = 100;
                int btnHeight = 100;

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        btnWidth, btnHeight);

                // Places the 100x100 button past the portrait and bubble, near the bubble's
                // bottom. For example, a bubble 400 wide and 200 high with an 80-wide portrait
                // gives marginLeft 50 + 400 + 80 = 530 and marginTop 200 - 50 = 150.
                int marginLeft = 50 + cWidth + pWidth;
                int marginTop = cHeight - 50;

                lp.setMargins(marginLeft, marginTop, 0, 0);

                mGuiderControlBtn.setLayoutParams(lp);
            }
        });

        // Each fill resets the strip to expanded with the hide icon, so a strip collapsed by an
        // earlier tap opens again on the next fill.
        mGuideView.setVisibility(View.VISIBLE);
        mGuiderControlBtn.setBackgroundResource(MResource.getIdByName(
                IMApp.getInstance().getApplicationContext(), "drawable",
                "guide_hide_icon"));
        // Toggles between expanded with the hide icon and collapsed (GONE) with the show icon; the
        // icon always reflects the state the next tap will leave.
        mGuiderControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGuideView.getVisibility() == View.VISIBLE) {
                    mGuideView.setVisibility(View.GONE);
                    mGuiderControlBtn.setBackgroundResource(MResource
                            .getIdByName(IMApp.getInstance()
                                    .getApplicationContext(), "drawable",
                                    "guide_show_icon"));
                } else {
                    mGuideView.setVisibility(View.VISIBLE);
                    mGuiderControlBtn.setBackgroundResource(MResource
                            .getIdByName(IMApp.getInstance()
                                    .getApplicationContext(), "drawable",
                                    "guide_hide_icon"));
                }
            }
        });

        // urlList is final so these listeners can capture it; the non-empty check skips entries
        // still at their empty default.
        mGuideProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(urlList[0] !=null && urlList[0].length() > 0) {
                    forward(urlList[0]);
                }
            }
        });

        mGuideManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(urlList[1] !=null && urlList[1].length() > 0) {
                    forward(urlList[1]);
                }
            }
        });

        mGuideGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( urlList[2] !=null && urlList[2].length() > 0) {
                    forward(urlList[2]);
                }
            }
        });

        // Order matters: adjustGuideView sets the button's visibility from the menu count first,
        // and the delete-mode check below can then override it to GONE.
        adjustGuideView(menuList);

        if (mAdapter.isDeleteView()) {
            mGuiderControlBtn.setVisibility(View.GONE);
        } else {
            // Outside delete mode the button is shown again only for a non-empty list, so the GONE
            // set by adjustGuideView for an empty list stays.
            if (menuList != null && menuList.size() > 0) {
                mGuiderControlBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resolves a key from a menu URL or a text link into a ForwardConfig and navigates by its
     * type.
     */
    private void forward(String no) {
        // Any exception from the lookup or the navigation is caught and printed, so a failing key
        // leaves the tap with no effect.
        try {
            PublicThirdAcountManager mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
            ForwardConfig forwardConfig = mAccountManager.getForwardConfig(no);
            if (forwardConfig != null) {
                String type = forwardConfig.getForwardType();
                // Type "1" opens the forward URL in gotoWebView; type "2" passes the same field to
                // gotoWap.
                if ("1".equals(type)) {
                    String url = forwardConfig.getForwardURL();
                    gotoWebView(url);
                } else if ("2".equals(type)) {
                    String code = forwardConfig.getForwardURL();
                    gotoWap(code);
                } else if ("3".equals(type)) {
                    String code = forwardConfig.getForwardURL();

                } else if ("5".equals(type)) {
                    String interfaces = forwardConfig.getForwardURL();

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches visible entries and dividers to the menu count; fillViews fills names for at most
     * three entries, matching the three cases here.
     */
    private void adjustGuideView(ArrayList<MessageICBCSMSGuide.MenuInfo> menuList) {
        // A null or empty list hides both the strip and the toggle button.
        if (menuList == null || menuList.size() == 0) {
            mGuideView.setVisibility(View.GONE);
            mGuiderControlBtn.setVisibility(View.GONE);

        } else if (menuList.size() == 1) {
            mGuideView.setVisibility(View.VISIBLE);
            mGuiderControlBtn.setVisibility(View.VISIBLE);

            mGuideProduct.setVisibility(View.VISIBLE);
            mGuideManager.setVisibility(View.GONE);
            mGuideGold.setVisibility(View.GONE);

            mDivideView1.setVisibility(View.GONE);
            mDivideView2.setVisibility(View.GONE);
        } else if (menuList.size() == 2) {
            mGuideView.setVisibility(View.VISIBLE);
            mGuiderControlBtn.setVisibility(View.VISIBLE);

            mGuideProduct.setVisibility(View.VISIBLE);
            mGuideManager.setVisibility(View.VISIBLE);
            mGuideGold.setVisibility(View.GONE);

            mDivideView1.setVisibility(View.VISIBLE);
            mDivideView2.setVisibility(View.GONE);
        } else {
            // Three or more menus show every entry and both dividers.
            mGuideView.setVisibility(View.VISIBLE);
            mGuiderControlBtn.setVisibility(View.VISIBLE);

            mGuideProduct.setVisibility(View.VISIBLE);
            mGuideManager.setVisibility(View.VISIBLE);
            mGuideGold.setVisibility(View.VISIBLE);

            mDivideView1.setVisibility(View.VISIBLE);
            mDivideView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * OnCreateContextMenu
     */
    @Override
    public void createContextMenu() {
        mContextmenuView
                .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                            ContextMenu.ContextMenuInfo menuInfo) {
                        // mPosition is read when the menu is shown, so the item order follows the
                        // holder's current position.
                        int pos = mPosition;
                        // Both items share group 5; item id 0 is copy and item id 4 is delete,
                        // each with order pos.
                        menu.add(5, 0, pos, "复制");// groupId, itemId,
                                                    // order, title
                        menu.add(5, 4, pos, "删除");
                    }

                });
    }

    @Override
    public void clearContextMenu() {
        // Detaches the listener set in createContextMenu, so long-press no longer builds this
        // menu.
        mContextmenuView.setOnCreateContextMenuListener(null);
    }

    /**
     * Parses the body as HTML and, for each URLSpan, adds a ClickableSpan over the same range so
     * that a link tap calls forward instead of only following the URL.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(
                spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(),
                URLSpan.class);

        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Copies the span's start, end and flags so the new ClickableSpan covers exactly the link
     * text.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        // 这里实现 点击Url 执行自己的操作
        String url = urlSpan.getURL();
        final String noStr = url.substring(url.indexOf("//")+2, url.length());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // noStr is final so this click handler can capture it.
                forward(noStr);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }
}
