/*
 * Builds the app's server URLs once, when the class is first loaded. The static block reads the
 * bundled config, which may change the mutable base fields URL_SERVICE, URL_SERVICE_DOMIN and
 * CAS_URL_SERVICE. The final constants declared after it are then built from those bases in
 * textual order, so each one keeps the base value that was current at class load. The config's
 * product_mode picks one of the fixed environments in initUrlStrs. A non-empty server_url then
 * overrides every base, including the ones held by ComponentApplication and the IM Constants
 * class.
 */
package com.icbc.constans;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.icbc.PhoneApplication;
import com.icbc.component.application.ComponentApplication;
import com.icbc.im.application.MainApp;
import com.icbc.utils.FileUtils;
import com.icbc.utils.LogUtils;

/**
 * Holds only static state and is never instantiated in this code. The first access to any member
 * runs the static initialisation, including the config read, exactly once per class loader.
 */
public class UrlStrs {

    private static final String TAG = "UrlStrs ";

    /**
     * This and the next two addresses are fixed literals that do not use URL_SERVICE, so the
     * package type and server_url never change them.
     */
    public static final String URL_DCCNET_TICKET = "http://flights-test4.example/HTML5/index.aspx"; // 预发布航旅地址

    public static final String URL_MALL_TICKET = "http://flights.example/HTML5/index.aspx"; // 正式航旅地址

    public static final String URL_IMDOWNLOAD = "http://bank-mobile.example/download/19.htm"; // IM下载地址

    /**
     * Public and mutable. setProductMode reassigns it only when product_mode exactly matches an
     * enum constant name, and initUrlStrs switches on it right after.
     */
    public static PackageType PACKAGE_TYPE = PackageType.product;//默认正式包

    /**
     * Constant names are spelled exactly as the product_mode strings that setProductMode compares
     * against, in lower case.
     */
    public enum PackageType {
        /**
         * 综合
         */
        combination,
        /**
         * 莫测1
         */
        moce1,
        /**
         * 莫测2
         */
        moce2,
        /**
         * 莫测3
         */
        moce3,
        /**
         * 莫测4
         */
        moce4,
        product// 正式包
    }

    /**
     * initUrlStrs always resets this to Product, and nothing in this class ever sets Test.
     */
    public static ModeType MODE = ModeType.Product;//默认正式模式

    public enum ModeType {
        Product, // 正式包
        Test, // 测试包
    }

    /**
     * The defaults on this and the next two fields stay in effect only if FileUtils.getProperties
     * fails. Otherwise initUrlStrs replaces them, and server_url may replace them again.
     */
    public static String URL_SERVICE = "http://shop-mobile.example:8010"; // 默认为生产地址

    public static String URL_SERVICE_DOMIN = "shop-mobile.example";

    /**
     * Base for the CAS endpoints such as URL_COMPCISCODE. It is switched together with
     * URL_SERVICE.
     */
    public static String CAS_URL_SERVICE = "https://shop-login.example:8023"; // 默认为生产地址

    // 必须在下面的地址拼接之前读取配置，确定服务器地址
    static {
        // Java runs static initialisers in the order they appear. This block therefore runs after
        // the three base fields get their defaults and before any URL constant below is
        // concatenated. Moving a constant above it would freeze that constant to the default
        // production address.
        setProductMode(PhoneApplication.getInstance());
    }

    /**
     * Each final constant copies URL_SERVICE when it is initialised. Reassigning URL_SERVICE after
     * class load does not change these strings.
     */
    public final static String URL_SIGNATURE_CHECK = URL_SERVICE
            + "/mobile/mobileCheckApk.jhtml";// 签名信息校验

    public final static String URL_SEARCH_CATEGORY = URL_SERVICE
            + "/mobile/searchCategory.jhtml";

    public final static String URL_CART_QUERYFORM = URL_SERVICE
            + "/mobile/cart/queryNew.jhtml";

    public final static String URL_MEMBER = URL_SERVICE
            + "/mobile/member/member.jhtml";// 我的乐购

    public final static String URL_MEMBER_NEW = URL_SERVICE
            + "/mobile/memberlogin/memberlogin.jhtml";// 登录界面

    public final static String URL_MORE = URL_SERVICE
            + "/mobile/loadMorePage.jhtml";

    public final static String URL_INDEX_SLIDE = URL_SERVICE
            + "/mobile/indexSlide.jhtml"; // 首页轮播

    public final static String URL_INDEX_BRAND = URL_SERVICE
            + "/mobile/indexBrand.jhtml"; // 首页品牌

    public final static String URL_INDEX_THEME = URL_SERVICE
            + "/mobile/indexTheme.jhtml"; // 首页主题

    public final static String URL_INDEX_INDUSTRY = URL_SERVICE
            + "/mobile/indexIndustry.jhtml"; // 首页行业

    public final static String URL_INDEX_ACTIVITY = URL_SERVICE
            + "/mobile/indexActivity.jhtml"; // 首页活动

    public final static String URL_INDEX_TIMEKILL = URL_SERVICE
            + "/mobile/indexSeckill.jhtml"; // 首页限时抢

    public final static String URL_INDEX_GROUPBUY = URL_SERVICE
            + "/mobile/indexGroupbuy.jhtml"; // 首页团购

    public final static String URL_INDEX_CHOICENESS = URL_SERVICE
            + "/mobile/indexChoiceness.jhtml"; // 首页精选

    public final static String URL_INDEX_CHOICENESS_NEW = URL_SERVICE
            + "/mobile/indexChoicenessNew.jhtml"; // 首页精选

    /**
     * Uses getService rather than URL_SERVICE, so the update check goes over https when the
     * production base is the plain http domain.
     */
    public final static String URL_CHECK_UPDATE = getService()
            + "/mobile/loadMobileAppInfo.jhtml"; // 版本更新

    /**
     * Same https upgrade as the update check, applied to the APK download path.
     */
    public final static String URL_APK_DOWNLOAD = getService()
            + "/app/html/download/dkq/ShopApp.apk"; // apk下载地址

    public final static String URL_EXIT = URL_SERVICE
            + "/j_spring_security_logout";

    public final static String URL_FLASH_AD = URL_SERVICE
            + "/mobile/indexFlashAd.jhtml"; // 闪屏广告

    public final static String URL_REGISTER_USER = URL_SERVICE.replace("http",
            "https").replace("8010", "8030")
            + "/mobile/safeRegister/registerUser.jhtml?fromType=index"; // 注册接口

    public final static String URL_INDEX_CHANNEL = URL_SERVICE
            + "/mobile/indexChannel.jhtml"; // 首页频道

    public final static String URL_INDEX_NEW_SEARCH = URL_SERVICE
            + "/mobile/newSearchHome.jhtml?fromType=index"; // 首页新搜索

    public final static String URL_INDEX_SEARCH = URL_SERVICE
            + "/mobile/searchHome.jhtml?fromType=index"; // 首页老搜索

    public final static String URL_CATEGORY_SEARCH = URL_SERVICE
            + "/mobile/newSearchHome.jhtml"; // 搜索调用的

    public final static String URL_INDEX_MEMBER = URL_SERVICE
            + "/mobile/indexMemberinfo.jhtml"; // 首页我的乐购

    public final static String URL_QUERY_NUM_OF_CART = URL_SERVICE
            + "/mobile/cart/queryNumOfCart.jhtml"; // 商品数量

    public final static String URL_COUPON_REMIND = URL_SERVICE
            + "/mobile/remind/requestCouponRemind.jhtml"; // 优惠券

    public final static String URL_ABOUT = URL_SERVICE + "/mobile/about.jhtml"; // 关于

    public final static String URL_LOTTERY = URL_SERVICE
            + "/mobile/mobileLotteryIndex.jhtml"; // 彩票

    public final static String URL_TICKET = URL_SERVICE
            + "/mobile/mobilePlaneTicketIndex.jhtml"; // 机票

    public final static String URL_FINANCIAL = URL_SERVICE
            + "/mobile/directBankIndex.jhtml"; // 直通银行

    public final static String URL_CHONGZHI = URL_SERVICE
            + "/mobile/mobileRecharge/mobileCharge.jhtml"; // 手机充值

    public final static String URL_PLATFORM = URL_SERVICE
            + "/mobile/indexPlatform.jhtml?flag=1"; // 开放平台

    public final static String URL_PLATFORM_NEW = URL_SERVICE
            + "/mobile/indexPlatformNew.jhtml?flag=1"; // 开放平台

    /**
     * This and several constants below end with an open parameter such as "queryParam=", "shopId="
     * or "id=", so each needs a value appended before use.
     */
    public final static String URL_SEARCHVALIDATE = URL_SERVICE
            + "/mobile/searchValidate.jhtml?queryParam="; // 搜索校验

    public final static String URL_NEW_SEARCH = URL_SERVICE
            + "/mobile/search.jhtml?queryParam="; // 搜索

    public final static String URL_LOGIN_MEMBER_TYPE = URL_SERVICE
            + "/mobile/loadLogininfo.jhtml"; // 老登录兼容处理

    public final static String URL_LOGIN_MEMBER_TYPE_NEW = URL_SERVICE
            + "/mobile/indexLogininfo.jhtml"; // 新登录兼容处理

    public final static String URL_DIRECT_CIS_LOGIN_ENC = URL_SERVICE
            + "/mobile/directCisLogin.jhtml?phoneVendor="; // 手机银行

    /**
     * Read from ComponentApplication after setProductMode has run, so it reflects both
     * initServiceAddress(productMode) and any server_url override.
     */
    public final static String URL_DIRECT_CIS_LOGIN = ComponentApplication
            .getMobileBankServerUrl()
            + "/WAPBank/servlet/WAPEstablishSessionServlet?netType=23_1&token=F-EMALL&"; // 手机银行登录

    /**
     * getTicketUrl is called during static initialisation, after the static block, so it sees the
     * configured URL_SERVICE.
     */
    public final static String URL_NAMUALLOGIN = getTicketUrl()
            + "/j_spring_cas_security_check"; // login命名空间

    /**
     * Built on CAS_URL_SERVICE, not URL_SERVICE. A server_url override therefore points it at the
     * same host as the shop URLs.
     */
    public final static String URL_COMPCISCODE = CAS_URL_SERVICE
            + "/compareCiscode.ajax"; // 手机银行请求CIS

    public final static String URL_ISLOGIN = URL_SERVICE
            + "/mobile/loadLogininfo.jhtml"; // 是否已登录

    public final static String URL_MESSAGE = URL_SERVICE
            + "/mobile/member/queryInstationMsgListForM.jhtml"; // 消息中心

    /**
     * Ends with "?", so the query string has to be appended to it.
     */
    public final static String URL_ORDER_DETAIL = URL_SERVICE
            + "/mobile/member/orderlistturn.jhtml?"; // 订单详情的路径

    public final static String URL_PRODUCT_DETAIL_SCORE = URL_SERVICE
            + "/mobile/mobileStroe/index.jhtml?shopId="; // 商品详情头部的路径/mobile/mobileStroe

    public final static String URL_PRODUCT_DETAIL_PROMOTION = URL_SERVICE
            + "/mobile/mobileProduct/prodActivity.jhtml?productId="; // 商品详情头部的路径

    /**
     * The path contains the literal token "PID", and the seckill constants below contain "ID" and
     * "CODE". This class never replaces these tokens.
     */
    public final static String URL_PRODUCT_DETAIL = URL_SERVICE
            + "/mobile/mobileProduct/prodInfo_PID.jhtml?opTypeForM=productInfo&prodinfoType=xiangqing";

    public final static String URL_PRODUCT_DETAIL_DISCUSS = URL_SERVICE
            + "/mobile/mobileProduct/prodInfo_PID.jhtml?opTypeForM=productInfo&prodinfoType=pingjia";

    public final static String URL_PRODUCT_DETAIL_DATA = URL_SERVICE
            + "/mobile/mobileProduct/newProduct_PID.jhtml";

    public final static String URL_PRODUCT_DETAIL_OLDDATA = URL_SERVICE
            + "/mobile/mobileProduct/product_PID.jhtml";

    public final static String URL_PRODUCT_DETAIL_SKU = URL_SERVICE
            + "/mobile/mobileProduct/newProdSUK.jhtml"; // 商品详情sku接口

    public final static String URL_PRODUCT_DETAIL_COLLECT = URL_SERVICE
            + "/products/ajax_favorite_favoriteProductForM.jhtml"; // 商品详情收藏

    public final static String URL_PRODUCT_CHECK_COLLECT = URL_SERVICE
            + "/products/ajax_favorite_isAlreadySavedProduct.jhtml"; // 商品详情验证收藏

    public final static String URL_PRODUCT_DELETE_COLLECT = URL_SERVICE
            + "/products/ajax_favorite_favoriteProductForM.jhtml"; // 商品详情删除

    public final static String URL_STORE_DETAIL_COLLECT = URL_SERVICE
            + "/products/ajax_favorite_favoriteStoreForM.jhtml"; // 店铺页收藏接口

    public final static String URL_STORE_CHECK_COLLECT = URL_SERVICE
            + "/products/ajax_favorite_isAlreadySavedStore.jhtml"; // 店铺页收藏验证接口

    public final static String URL_STORE_DELETE_COLLECT = URL_SERVICE
            + "/products/ajax_favorite_favoriteStoreForM.jhtml"; // 店铺页取消收藏

    public final static String URL_PRODUCT_COMMITNEW = URL_SERVICE
            + "/security/mobile/shoppingcart/commitnew.jhtml"; // 生成订单

    public final static String URL_PRODUCT_COMMIT = URL_SERVICE
            + "/security/mobile/shoppingcart/commit.jhtml"; // 生成订单

    public final static String URL_PRODUCT_ADD_TO_CART = URL_SERVICE
            + "/mobile/cart/addForM.jhtml"; // 加入购物车

    public final static String URL_QUERY_PROD_FREIGHT = URL_SERVICE
            + "/logistics/queryProdFreight.jhtml"; // 运费

    public final static String URL_QUERY_NUM = URL_SERVICE
            + "/newshoppingcart/qryNum.jhtml"; // 购物车界面中详情页

    public final static String URL_QUERY_GUESS_LOVE = URL_SERVICE
            + "/recmd/prods.jhtml"; // 猜你喜欢

    public final static String URL_PRODUCT_MESSAGE = URL_SERVICE
            + "/mobile/MessageList.jhtml";

    public final static String URL_NEW_SEARCH_FRAGMENTT = URL_SERVICE
            + "/mobile/newSearchHome.jhtml";

    // 第三方用到的首页大数据
    public final static String URL_BIG_DATA = URL_SERVICE
            + "/recmd/prods.jhtml";

    public final static String URL_LOGIN_CHECK = URL_SERVICE
            + "/mobile/mobileStroe/isLoginAjax.jhtml"; // 店铺购物车验证登录

    public final static String URL_GROUPBUY = URL_SERVICE
            + "/mobile/groupbuy/promotionProdDetail.jhtml?id="; // 团购商品详情

    public final static String URL_SHOPLIMITBUY = URL_SERVICE
            + "/mobile/shoplimitbuy/promotionProdDetail.jhtml?id="; // 限购商品详情

    public final static String URL_DOWNLOADURL = URL_SERVICE
            + "/mobile/startApp.jhtml?productID="; // 在购物车下载APP的URL

    public final static String URL_CAR_MALLHISTORY = URL_SERVICE
            + "/mobile/queryMemberHistory.jhtml"; // 查询会员浏览历史

    public final static String URL_MALLHISTORY = URL_SERVICE
            + "/mobile/memberHistory.jhtml"; // 会员浏览历史

    public final static String URL_ADDGOODS = URL_SERVICE
            + "/browse/addGoods.jhtml"; // 添加浏览记录

    public final static String URL_QUWEYHISTORY = URL_SERVICE
            + "/browse/query.jhtml"; // 查询浏览记录

    public final static String URL_PRODUCT_PAYFOR = URL_SERVICE
            + "/mobile/order/createOrder.jhtml"; // 立即购买

    public final static String URL_INSTATIONMSG_COUNT = URL_SERVICE
            + "/mobile/member/instationMsgRemindForM.jhtml"; // 站内信提醒数量

    public final static String URL_SEC_KILL_URL = URL_SERVICE
            + "/mobile/mobileSeckill/newMobileSeckillDetail.jhtml"; // 秒杀url

    public final static String URL_SEC_KILL_PRODUCT_DETAIL = URL_SERVICE
            + "/mobile/mobileSeckill/seckillProduct.jhtml?actyId=ID";

    public final static String URL_SEC_KILL_VER_CODE = URL_SERVICE
            + "/SeckillImgServlet?actyId=ID&i=";

    public final static String URL_SEC_KILL_VER_CODE_RESULT = URL_SERVICE
            + "/shopSeckill/confirmIdentifyCodes.jhtml?inputcode=CODE&actyId=ID";

    // 手机充值面额选择
    public final static String URL_RECHARGE_DENOM = URL_SERVICE
            + "/mobile/mobileRecharge/newMobileCharge.jhtml";
    // 手机充值信息校验
    public final static String URL_RECHARGE_CHECK = URL_SERVICE
            + "/mobile/mobileRecharge/newRetrieveMobileInfo.jhtml";
    // 手机充值提交订单
    public final static String URL_RECHARGE_COMMIT = URL_SERVICE
            + "/mobile/order/createMobileRechargeOrder.jhtml";

    /**
     * 登录接口的URL需要带端口号，未带 :80 或 :443 时补上 :80
     */
    private static String getTicketUrl() {
        String url;
        if (URL_SERVICE.contains(":80") || URL_SERVICE.contains(":443")) {
            url = URL_SERVICE;
        } else {
            url = URL_SERVICE + ":80";
        }
        return url;
    }

    /**
     * 屏蔽app上用到的域名下的 http 登录
     */
    private static String getService() {
        // Only an exact match on the production http base is upgraded to https. Test bases, bases
        // with a port and server_url values are returned unchanged.
        if (URL_SERVICE.equals("http://shop-mobile.example")) {
            return "https://shop-mobile.example";
        }
        return URL_SERVICE;
    }

    /**
     * 进入的时候配置环境（生产或者测试）
     */
    private static void setProductMode(Context context) {
        // 读取config文件，配置模式
        boolean result = FileUtils.getProperties(context);
        // When the properties cannot be loaded, nothing below runs. PACKAGE_TYPE, MODE and the
        // three bases keep their declared defaults, including the ":8010" and ":8023" ports.
        if (result) {
            // MainApp receives the raw value before the emptiness check, so an empty or missing
            // product_mode is stored as well.
            String productMode = FileUtils
                    .getPropertyValueByKey("product_mode");
            // 缓存打包模式，即版本信息到内存中
            MainApp.setVersionInfo(productMode);
            if (!TextUtils.isEmpty(productMode)) {
                LogUtils.i("URLCFG", TAG + "从配置文件中获取的产品模式为:"
                        + productMode);
                // 初始化服务器地址
                ComponentApplication.initServiceAddress(productMode);
                // The comparisons are case-sensitive. "Product" or "MOCE1" fall through to the
                // error log and leave PACKAGE_TYPE at its previous value, which is product by
                // default.
                if ("combination".equals(productMode)) {
                    PACKAGE_TYPE = PackageType.combination;
                } else if ("moce1".equals(productMode)) {
                    PACKAGE_TYPE = PackageType.moce1;
                } else if ("moce2".equals(productMode)) {
                    PACKAGE_TYPE = PackageType.moce2;
                } else if ("moce3".equals(productMode)) {
                    PACKAGE_TYPE = PackageType.moce3;
                } else if ("moce4".equals(productMode)) {
                    PACKAGE_TYPE = PackageType.moce4;
                } else if ("product".equals(productMode)) {
                    PACKAGE_TYPE = PackageType.product;
                } else {
                    LogUtils.i("URLCFG", TAG + "配置url地址设置出错了！请查看配置文件！");
                }
            } else {
                LogUtils.i("URLCFG", TAG
                        + "配置url地址设置出错了！请查看配置文件product_mode属性！");
            }
            // 根据配置的打包模式设置不同的地址
            initUrlStrs();
            // Runs after initUrlStrs on purpose, so a non-empty server_url overwrites the
            // environment bases that initUrlStrs just set.
            initServerUrl(FileUtils.getPropertyValueByKey("server_url"));
        }
    }

    /**
     * 配置了 server_url 时，商城、CAS、手机银行、统一登录、IM和电子商城认证服务器都使用该地址（本机联调）
     */
    private static void initServerUrl(String serverUrl) {
        // A null or empty value keeps the environment chosen from product_mode.
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        // The same address becomes every base, so URL_REGISTER_USER's http-to-https and
        // 8010-to-8030 rewrite and getTicketUrl's ":80" check apply to this value too.
        URL_SERVICE = serverUrl;
        // The domain field takes only the host part parsed from the URL, with no scheme and no
        // port.
        URL_SERVICE_DOMIN = Uri.parse(serverUrl).getHost();
        CAS_URL_SERVICE = serverUrl;
        // Pushes the override into ComponentApplication before the static fields below read
        // getMobileBankServerUrl.
        ComponentApplication.setMobileBankServerUrl(serverUrl);
        ComponentApplication.setUnionLoginServerUrl(serverUrl);
        // Writes directly to the IM constants, so IM code that reads them afterwards uses this
        // address.
        com.icbc.im.constant.Constants.IM_SERVER_URL = serverUrl;
        com.icbc.im.constant.Constants.EMALL_AUTH_URL = serverUrl;
        LogUtils.i("URLCFG", TAG + "配置url地址为:" + serverUrl);
    }

    /**
     * 初始化各个地址
     */
    private static void initUrlStrs() {
        // Called on every successful config load, so MODE is Product after initialisation whatever
        // the package type.
        MODE = ModeType.Product;//默认正式模式
        // Reached with an unmatched or empty product_mode as well. In that case PACKAGE_TYPE still
        // holds its default product value, and the production bases are set.
        switch (PACKAGE_TYPE) {
            case product:
                URL_SERVICE = "http://shop-mobile.example";
                URL_SERVICE_DOMIN = "shop-mobile.example";
                CAS_URL_SERVICE = "https://shop-login.example";
                LogUtils.i("URLCFG", TAG + "配置url地址为:生产");
                break;
            case moce1:
                URL_SERVICE = "http://shop-mobile-test1.example";
                URL_SERVICE_DOMIN = "shop-mobile-test1.example";
                CAS_URL_SERVICE = "https://shop-login-test1.example";
                LogUtils.i("URLCFG", TAG + "配置url地址为:莫测1");
                break;
            case moce2:
                URL_SERVICE = "http://shop-mobile-test2.example";
                URL_SERVICE_DOMIN = "shop-mobile-test2.example";
                CAS_URL_SERVICE = "https://shop-login-test2.example";
                LogUtils.i("URLCFG", TAG + "配置url地址为:莫测2");
                break;
            case moce3:
                URL_SERVICE = "http://shop-mobile-test3.example";
                URL_SERVICE_DOMIN = "shop-mobile-test3.example";
                CAS_URL_SERVICE = "https://shop-login-test3.example";
                LogUtils.i("URLCFG", TAG + "配置url地址为:莫测3");
                break;
            case moce4:
                URL_SERVICE = "http://shop-mobile-test4.example";
                URL_SERVICE_DOMIN = "shop-mobile-test4.example";
                CAS_URL_SERVICE = "https://shop-login-test4.example";
                LogUtils.i("URLCFG", TAG + "配置url地址为:莫测4");
                break;
            case combination:
                // Only this environment includes explicit ports. These ports drive the port
                // rewrite in URL_REGISTER_USER and the ":80" check in getTicketUrl.
                URL_SERVICE = "http://shop-mobile-dev.example:8010";
                URL_SERVICE_DOMIN = "shop-mobile-dev.example";
                CAS_URL_SERVICE = "https://shop-login-dev.example:8023";
                LogUtils.i("URLCFG", TAG + "配置url地址为:综合");
                break;
            // Every enum constant has its own case above, so this branch only logs and leaves the
            // bases as they were.
            default:
                LogUtils.i("URLCFG", TAG + "配置url地址设置出错了！");
                break;
        }
    }

}
