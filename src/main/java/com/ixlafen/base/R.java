package com.ixlafen.base;

/**  
 * 描述：资源ID  
 */
public final class R
{
    
    /**
     * attrs.xml
     */
    public static final class attr
    {
        /** 应用背景 */
        public static final int ebdpBackground = 0x7f010007;
        
        /** 分割线颜色 */
        public static final int ebdpDividerColor = 0x7f010008;
        
        /** TxtView文本颜色 */
        public static final int ebdpTextViewTextColor = 0x7f010009;
        
        /** Button 文本颜色 */
        public static final int ebdpButtonTextColor = 0x7f01000a;
        
        /** Button 背景 */
        public static final int ebdpButtonBackground = 0x7f01000b;
        
        /** ListView 背景 */
        public static final int ebdpListViewBackground = 0x7f01000c;
        
        /** ListView 文本颜色 */
        public static final int ebdpListViewTextColor = 0x7f01000d;
        
        /** ListView 分割线颜色 */
        public static final int ebdpListViewDividerColor = 0x7f01000e;
        
        /** ListView 项目向右的箭头的样式 */
        public static final int ebdpListViewRightArrow = 0x7f01000f;
        
        /** EditText 背景 */
        public static final int ebdpEditTextBackground = 0x7f010010;
        
        /** EditText 文本颜色 */
        public static final int ebdpEditTextTextColor = 0x7f010011;
        
        /** EditText 文本输入提示颜色 */
        public static final int ebdpEditTextHintTextColor = 0x7f010012;
        
        /** NavBar 背景layout */
        public static final int ebdpBackground_NavBar = 0x7f010013;
        
        /** NavBar 文本颜色 */
        public static final int ebdpTextViewTextColor_NavBarTitle = 0x7f010014;
        
        /** NavBarLeftAPP btn 文本颜色 */
        public static final int ebdpButtonTextColor_NavBarLeftBtn = 0x7f010015;
        
        /** NavBarLeftAPP btn 背景 */
        public static final int ebdpButtonBackground_NavBarLeftBtn = 0x7f010016;
        
        /** NavBarLeftAPP btn 向左的箭头的样式 */
        public static final int ebdpButtonDrawableLeft_NavBarLeftBtn = 0x7f010017;
        
        /** 版本号文本颜色 */
        public static final int ebdpTextViewTextColor_AbtVersion = 0x7f010018;
        
        /** 提示性文本颜色 */
        public static final int ebdpTextViewTextColor_Hint = 0x7f010019;
        
        /** 版权文本颜色 */
        public static final int ebdpTextViewTextColor_Copyright = 0x7f01001a;
        
        /** 关于页面 弹出层的通知内容文本颜色 */
        public static final int ebdpTextViewTextColor_AbtNotice = 0x7f01001b;
        
        /** 关于页面 二维码关闭按钮文本颜色 */
        public static final int ebdpTextViewTextColor_AbtQrcodeClose = 0x7f01001c;
        
        /** 关于页面 二维码默认字体文本颜色 */
        public static final int ebdpTextViewTextColor_AbtQrcodeNormal = 0x7f01001d;
    };
    
    /**
     * colors.xml
     */
    public static final class color
    {
        /** 关于页面ListView：Item 默认背景 */
        public static final int ebdpabt_listview_item_bg = 0x7f0700cf;
        
        /** 关于页面ListView：Item 夜间模式背景 */
        public static final int ebdpabt_listview_item_bg_night = 0x7f0700d1;
        
        /** 关于页面ListView：Item Selected 背景 */
        public static final int ebdpabt_listview_item_bg_selected = 0x7f0700ce;
        
        /** 关于页面ListView：Item Selected 夜间模式 背景 */
        public static final int ebdpabt_listview_item_bg_selected_night = 0x7f0700d0;
    };
    
    /**
     * drawable.xml
     */
    public static final class drawable
    {
        /** 共用 列表项的selector效果背景 */
        public static final int ebdp_listview_item_selector_bg = 0x7f0200a2;
        
        /** 共用 列表项的selector效果夜间模式背景 */
        public static final int ebdp_listview_item_selector_bg_night = 0x7f0200a3;
        
        /** 共用 列表页面跳转item项后面的向右箭头 */
        public static final int ebdp_listview_right_arrow = 0x7f0200a4;
        
        /** 共用 列表页面跳转item项后面的向右箭头夜间模式 */
        public static final int ebdp_listview_right_arrow_night = 0x7f0200a5;
        
        /** 共用 内容图片占位符 */
        public static final int ebdp_placeholder_icon = 0x7f0200a6;
        
        /** 公用 导航条 点击返回按钮箭头 */
        public static final int ebdpabt_navbar_btn_arrow = 0x7f0200a8;
        
        /** 公用 导航条 点击返回按钮箭头摁下的状态 */
        public static final int ebdpabt_navbar_btn_arrow_press = 0x7f0200a9;
        
        /** 公用 导航条返回按钮箭头的selector */
        public static final int ebdpabt_selector_navbar_btn_arrow = 0x7f0200ad;
        
        /** 公用 导航条中的文字 */
        public static final int ebdpabt_selector_navbar_text = 0x7f0200ae;
        
        /** 公用 导航条 背景底 */
        public static final int ebdpabt_shape_navbar_bg = 0x7f0200b5;
        
        /** 公用 导航条 背景底夜间模式 */
        public static final int ebdpabt_shape_navbar_bg_night = 0x7f0200b6;
    }

    /**
     * styles.xml
     */
    public static final class style
    {
        /** NavBar : style sample for TextView */
        public static final int EbdpAbtNavBarSample = 0x7f0a0041;
        
        /** NavBar : style sample for Left Button */
        public static final int EbdpAbtNavBarLeftBtnSample = 0x7f0a0042;
        
        /** NavBar : style sample for Title Text Title */
        public static final int EbdpAbtNavBarTitleSample = 0x7f0a0043;
        
        /** NavBar : style sample for Right Button */
        public static final int EbdpAbtNavBarRightBtnSample = 0x7f0a0044;
        
        /** ListView : style sample for TextView */
        public static final int EbdpListViewTextSample = 0x7f0a0045;
        
        /** ListView : style sample for ImageView */
        public static final int EbdpListViewImageSample = 0x7f0a0046;
    }
}
