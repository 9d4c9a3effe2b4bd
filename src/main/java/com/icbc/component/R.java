package com.icbc.component;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int epay_popwindow_enter=0x7f040002;
        public static final int epay_popwindow_exit=0x7f040003;
    }
    public static final class attr {
        public static final int delKeyBackground=0x7f010006;
        public static final int nullKeyBackground=0x7f010005;
    }
    public static final class color {
        public static final int transparent=0x7f070020;
        public static final int verify_control_bg=0x7f0700be;
        public static final int verify_control_dialog_bg=0x7f0700c0;
        public static final int verify_control_dialog_layout=0x7f0700bf;
        public static final int verify_control_dialog_txt=0x7f0700c1;
        public static final int verify_control_edit_anim_end1=0x7f0700cc;
        public static final int verify_control_edit_anim_end2=0x7f0700cd;
        public static final int verify_control_edit_anim_start1=0x7f0700ca;
        public static final int verify_control_edit_anim_start2=0x7f0700cb;
        public static final int verify_control_edit_bg=0x7f0700c9;
        public static final int verify_control_edit_layout=0x7f0700c8;
        public static final int verify_keyboard_btn=0x7f0700c4;
        public static final int verify_keyboard_btn_click=0x7f0700c5;
        public static final int verify_keyboard_btn_txt=0x7f0700c3;
        public static final int verify_keyboard_func_btn=0x7f0700c6;
        public static final int verify_keyboard_func_btn_click=0x7f0700c7;
        public static final int verify_keyboard_layout=0x7f0700c2;
        public static final int white=0x7f07001b;
    }
    public static final class drawable {
        public static final int back_1=0x7f02000d;
        public static final int back_2=0x7f02000e;
        public static final int back_5=0x7f02000f;
        public static final int backnew_1=0x7f020011;
        public static final int bgmini=0x7f02001b;
        public static final int bigdelete_1=0x7f02001c;
        public static final int bigdelete_2=0x7f02001d;
        public static final int bigdelete_5=0x7f02001e;
        public static final int bigdeletenew_1=0x7f02001f;
        public static final int bigdeletenew_2=0x7f020020;
        public static final int bigenter_1=0x7f020021;
        public static final int bigenter_2=0x7f020022;
        public static final int bigenter_5=0x7f020023;
        public static final int capslock1new_1=0x7f02003a;
        public static final int capslock_1=0x7f02003b;
        public static final int capslock_2=0x7f02003c;
        public static final int capslock_5=0x7f02003d;
        public static final int capslocknew_1=0x7f02003e;
        public static final int cback_2=0x7f020041;
        public static final int cbackc_2=0x7f020042;
        public static final int charactor_5=0x7f020043;
        public static final int checkbox_selected_false=0x7f020054;
        public static final int checkbox_selected_true=0x7f020056;
        public static final int checkbox_selector=0x7f020057;
        public static final int chosencapslock1new_1=0x7f02005d;
        public static final int chosencapslock_1=0x7f02005e;
        public static final int chosencapslock_2=0x7f02005f;
        public static final int chosencapslock_5=0x7f020060;
        public static final int chosencapslocknew_1=0x7f020061;
        public static final int chosencharactor_5=0x7f020062;
        public static final int chosennumber_5=0x7f020063;
        public static final int chosensign_5=0x7f020064;
        public static final int component_small_icon=0x7f020074;
        public static final int delete2_1=0x7f02007b;
        public static final int delete2_5=0x7f02007c;
        public static final int delete_1=0x7f02007d;
        public static final int delete_2=0x7f02007e;
        public static final int delete_5=0x7f02007f;
        public static final int deletenew_1=0x7f020080;
        public static final int edittext_del_icon=0x7f0200b8;
        public static final int enter_1=0x7f020109;
        public static final int enter_2=0x7f02010a;
        public static final int enter_5=0x7f02010b;
        public static final int exit_2=0x7f02010d;
        public static final int ic_launcher=0x7f02012f;
        public static final int icon=0x7f020145;
        public static final int icon_mine_head_pic=0x7f020155;
        public static final int indicateback_2=0x7f02015d;
        public static final int loading=0x7f020173;
        public static final int loading_indicator=0x7f020176;
        public static final int login=0x7f020178;
        public static final int login_back=0x7f020179;
        public static final int logo_horizontal2=0x7f02017f;
        public static final int main_bg=0x7f020182;
        public static final int main_bg2=0x7f020183;
        public static final int nback_2=0x7f020190;
        public static final int nbackc_2=0x7f020191;
        public static final int number_5=0x7f02019d;
        public static final int numchanew_1=0x7f02019f;
        public static final int password_icon=0x7f0201a5;
        public static final int repeat_main_bg=0x7f020204;
        public static final int sback_2=0x7f020208;
        public static final int sbackc_2=0x7f020209;
        public static final int selector_deepred_btn=0x7f020214;
        public static final int selector_keyboard_btn=0x7f020217;
        public static final int selector_keyboard_func_btn=0x7f020218;
        public static final int selector_keyboard_null_btn=0x7f020219;
        public static final int selector_link_text=0x7f02021a;
        public static final int selector_panel_btn=0x7f02021c;
        public static final int selector_panel_close_btn=0x7f02021d;
        public static final int selector_panel_closebtn_text_color=0x7f02021e;
        public static final int selector_verify_control_dialog_left_btn=0x7f020220;
        public static final int selector_verify_control_dialog_right_btn=0x7f020221;
        public static final int selector_verify_control_edittext_layout=0x7f020222;
        public static final int set_2=0x7f020225;
        public static final int setback_2=0x7f020226;
        public static final int setclosenew=0x7f020227;
        public static final int setopennew_1=0x7f020228;
        public static final int shape_cback=0x7f02022b;
        public static final int shape_cback1=0x7f02022c;
        public static final int shape_cback2=0x7f02022d;
        public static final int shape_cback3=0x7f02022e;
        public static final int shape_cback4=0x7f02022f;
        public static final int shape_cback5=0x7f020230;
        public static final int shape_cback6=0x7f020231;
        public static final int shape_cback7=0x7f020232;
        public static final int shape_cback8=0x7f020233;
        public static final int shape_deepred_btn_normal=0x7f020234;
        public static final int shape_deepred_btn_press=0x7f020235;
        public static final int shape_login_edit1=0x7f020237;
        public static final int shape_login_edit2=0x7f020238;
        public static final int shape_login_edit3=0x7f020239;
        public static final int shape_login_edit4=0x7f02023a;
        public static final int shape_panel_bg=0x7f02023d;
        public static final int shape_panel_btn_normal=0x7f02023e;
        public static final int shape_panel_btn_press=0x7f02023f;
        public static final int shape_panel_close_btn_normal=0x7f020240;
        public static final int shape_panel_close_btn_press=0x7f020241;
        public static final int shape_sback=0x7f020245;
        public static final int shape_userheadicon_bg=0x7f020247;
        public static final int shape_verify_control_dialog_bg=0x7f020248;
        public static final int shape_verify_control_dialog_title_bg=0x7f020249;
        public static final int shape_verify_control_edittext=0x7f02024a;
        public static final int shape_verify_control_edittext_anim1=0x7f02024b;
        public static final int shape_verify_control_edittext_anim2=0x7f02024c;
        public static final int shift_2=0x7f02024d;
        public static final int sign_5=0x7f02024f;
        public static final int signnew_1=0x7f020250;
        public static final int small_icon=0x7f020251;
        public static final int space_1=0x7f02028a;
        public static final int space_2=0x7f02028b;
        public static final int spacec_2=0x7f02028c;
        public static final int spacecnew_1=0x7f02028d;
        public static final int spacenew_1=0x7f02028e;
        public static final int spacenew_5=0x7f02028f;
        public static final int systom_5=0x7f020297;
        public static final int transparent_1=0x7f0202b8;
        public static final int transparent_2=0x7f0202b9;
        public static final int transparent_5=0x7f0202ba;
        public static final int username_icon=0x7f0202be;
        public static final int verifyimage_load=0x7f0202bf;
        public static final int webview_progress_background=0x7f0202d8;
    }
    public static final class id {
        public static final int WebViewCore=0x7f0b0068;
        public static final int WebViewProgressBar=0x7f0b006a;
        public static final int amountEditTmp=0x7f0b0000;
        public static final int body=0x7f0b0067;
        public static final int bottomholder=0x7f0b02f6;
        public static final int cancelBtn=0x7f0b02d3;
        public static final int cardInfoLayout=0x7f0b02da;
        public static final int cardNum=0x7f0b02db;
        public static final int changeCard=0x7f0b02dc;
        public static final int close_btn=0x7f0b02e7;
        public static final int cover_user_photo=0x7f0b02ea;
        public static final int download_btn=0x7f0b02e6;
        public static final int download_view_btn=0x7f0b02e5;
        public static final int epayPasswordEditText=0x7f0b02d0;
        public static final int epayPasswordEditText2=0x7f0b02d1;
        public static final int epayPasswordEditText3=0x7f0b02e4;
        public static final int epayPasswordKeyboardView=0x7f0b02d5;
        public static final int epayPasswordUserInfoText=0x7f0b02d9;
        public static final int forget_password_link=0x7f0b019e;
        public static final int iconholder=0x7f0b02e9;
        public static final int leftlink=0x7f0b02de;
        public static final int loadingIndicator=0x7f0b0069;
        public static final int login_btn=0x7f0b02f5;
        public static final int login_container=0x7f0b02eb;
        public static final int login_id=0x7f0b02ed;
        public static final int login_password=0x7f0b02ef;
        public static final int login_verifycode=0x7f0b02f1;
        public static final int midholder=0x7f0b02f4;
        public static final int okBtn=0x7f0b02d4;
        public static final int password_icon=0x7f0b02ee;
        public static final int poppanel_content=0x7f0b02f9;
        public static final int reg_btn=0x7f0b02f8;
        public static final int remember_loginid_checkbox=0x7f0b02f3;
        public static final int rightlink=0x7f0b02df;
        public static final int seperate_img=0x7f0b02f7;
        public static final int setText1=0x7f0b02e1;
        public static final int setText2=0x7f0b02e2;
        public static final int setText3=0x7f0b02e3;
        public static final int topholder=0x7f0b02e8;
        public static final int upload_album_btn=0x7f0b02fa;
        public static final int upload_camera_btn=0x7f0b02fb;
        public static final int username_icon=0x7f0b02ec;
        public static final int verifyCardList=0x7f0b02d8;
        public static final int verifyControlDialogButtonLayout=0x7f0b02d2;
        public static final int verifyControlDialogCenterLayout=0x7f0b02cf;
        public static final int verifyControlDialogLayout=0x7f0b02cd;
        public static final int verifyControlDialogLayout1=0x7f0b02d6;
        public static final int verifyControlDialogLinkLayout=0x7f0b02dd;
        public static final int verifyControlDialogTitle=0x7f0b02ce;
        public static final int verifyControlDialogTitle1=0x7f0b02d7;
        public static final int verifyControlPhoneText=0x7f0b02e0;
        public static final int verifycode_imageview=0x7f0b02f2;
        public static final int verifycode_layout=0x7f0b02f0;
        public static final int webview_progressBar=0x7f0b01d1;
    }
    public static final class layout {
        public static final int activity_webviewlogin=0x7f030014;
        public static final int popwindow_layout=0x7f030096;
        public static final int view_control_verify_staticpwd=0x7f0300ca;
        public static final int view_control_verify_staticpwdinput=0x7f0300cb;
        public static final int view_control_verify_staticpwdmodify=0x7f0300cc;
        public static final int view_control_verify_staticpwdset=0x7f0300cd;
        /**  下载提示弹出窗  */
        public static final int view_finance_download_poppanel=0x7f0300ce;
        public static final int view_unionlogin=0x7f0300cf;
        public static final int view_uploadphoto_poppanel=0x7f0300d0;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int back_btn=0x7f090014;
        public static final int close_btn=0x7f090018;
        public static final int download_btn=0x7f090017;
        public static final int download_view_btn=0x7f090016;
        public static final int forget_password_link=0x7f090013;
        public static final int loading=0x7f090015;
        public static final int login_button=0x7f090011;
        public static final int login_id=0x7f09000c;
        public static final int login_password_notip=0x7f09000f;
        public static final int login_password_tip=0x7f09000d;
        public static final int login_verifycode_tip=0x7f09000e;
        public static final int reg_button=0x7f090012;
        public static final int remember_loginid=0x7f090010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000d;
        /**  Application theme.
         */
        public static final int AppTheme=0x7f0a000e;
        public static final int ButtonLinkStyle=0x7f0a001f;
        public static final int CheckBoxLeftStyle=0x7f0a001e;
        public static final int CheckBoxStyle=0x7f0a001d;
        public static final int EpayTranAuthenPopupWindowAnimation=0x7f0a0021;
        public static final int LoginEditText=0x7f0a0020;
        public static final int PanelBg=0x7f0a0027;
        public static final int PanelBtn=0x7f0a0029;
        public static final int PanelCloseBtn=0x7f0a002a;
        public static final int PanelContainer=0x7f0a0028;
        public static final int UserIconStyle=0x7f0a002b;
        public static final int verifyControlDialogButtonLayout=0x7f0a0024;
        public static final int verifyControlDialogCenterLayout=0x7f0a0025;
        public static final int verifyControlDialogLayout=0x7f0a0022;
        public static final int verifyControlDialogSubTitle=0x7f0a002c;
        public static final int verifyControlDialogTitle=0x7f0a0023;
        public static final int verifyControlDialogTopTitle=0x7f0a0026;
    }
    public static final class styleable {
        public static final int[] EpayPasswordKeyboardView={
            0x7f010005, 0x7f010006
        };
        public static final int EpayPasswordKeyboardView_delKeyBackground=1;
        public static final int EpayPasswordKeyboardView_nullKeyBackground=0;
    }
    public static final class xml {
        public static final int symbols_num=0x7f050001;
    }
}
