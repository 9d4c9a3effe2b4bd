/*
 * Holds shared integer codes, string tags and app credentials.
 */
package com.icbc.constans;

public class Constants {

    public static final int GO_HOME = 0x6001;

    public static final int GO_SHOPPING_CAR = 0x6002;

    public static final int FINISH_LOADING = 0x6003;

    public static final int CAPTURE_SCANNER_RESULT_CODE = 0x6000;

    public static final int PAY_FOR_BACK_RESULTCODE = 34840;

    public static final int LogonDirectBank = 0;
    public static final int LOGIN_IN_GO_BACK = 99;

    // 分配的appId，测试环境与正式环境不同
    public static final String APP_ID = UrlStrs.MODE == UrlStrs.ModeType.Test ? "YOUR_TEST_APP_ID"
            : "YOUR_APP_ID";

    // 对应的appSecret
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public static final String SHEN_TAG = "SHEN";

    public static final String YONG_TAG = "YONG";

    //购物车参数
    public static final int GO_CART = 3000;
}
