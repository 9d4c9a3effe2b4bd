/*
 * Asks the IM server for the user's IM account via an I0041 request, and when the reply arrives,
 * uses it to log the client on. logonStart runs only from the request's success callback: it
 * stores the connect address and domain and pulls back-end parameters for unregistered accounts.
 * When the returned user id is positive, it derives the password from the returned CMP password
 * and the domain. It then loads user data, initializes CinClientManager and starts the login
 * before saving settings.
 */
package com.icbc.im.lite.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.constant.Constants;
import com.icbc.im.constant.Constants_Params;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class IMLiteInitManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static IMLiteInitManager mInstance = null;

    public static IMLiteInitManager getInstance() {
        if (mInstance == null) {
            mInstance = new IMLiteInitManager();
        }

        return mInstance;
    }

    /**
     * 向IMServer服务器获取IM信息。
     */
    public void takeUserIdAndCMPFromServer() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0041");

        params.put("DeviceToken", ICBCUtil.getIMDeviceId());

        params.put("ICBCUserId", Constants_Params.selfICBCUserid);
        params.put("PanelChannel", Constants_Params.I0041_PanelChannel);

        // Only a success callback is supplied below, so logonStart is reached only with a
        // successful response.
        params.put("RETUAN_PACKAGE_TYPE", "1");

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        // 设置服务器url
        req.setUrl(new StringBuilder(String.valueOf(Constants.IM_SERVER_URL))
                .append("/IMServiceServer/servlet/ThirdPartyServlet").toString());

        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
            public void onCallBack(HttpRespEntity result) {
                logonStart(result);
            }
        }, null);

        // Returns at once; the logon steps happen later inside the callback.
        asyncHttpTask.doExcute();
    }

    /**
     * 根据I0041获得的数据设置连接地址和域；
     * 未注册账号，先下拉后台配置参数；
     * 账号有效时，计算密码并初始化登录。
     *
     * @param result I0041的返回数据
     */
    private void logonStart(HttpRespEntity result) {
        String sUserID = result.getStringValue("IMUserId");
        String sCMPAddress = result.getStringValue("CMPAddress");
        String sCMPDomain = result.getStringValue("CMPDomain");

        String sCMPPwd = result.getStringValue("CMPPwd");

        // Address and domain are stored first, because the password derivation below reads the
        // domain back from the system setting.
        IMApp.getInstance().getSystemSetting().setConnectAddr(sCMPAddress);
        IMApp.getInstance().getSystemSetting().setDomain(sCMPDomain);

        // 判断是否已注册
        if (!IMApp.getInstance().getSystemSetting().hasRegistered()) {
            // 下拉获取后台配置参数
            downBackParam();
        }

        // Long.valueOf throws NumberFormatException if IMUserId is missing or not numeric, and
        // only NoSuchAlgorithmException is caught. A zero or negative id skips the whole logon.
        long mUserId = Long.valueOf(sUserID);
        if (mUserId > 0) {
            IMApp.getInstance().getSystemSetting().mAccountID = mUserId;
            byte[] mPassword;

            try {
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("MD5");

                IMLog.i("Password from ACP: ******");

                IMLog.i("Domain from Nav:"
                        + IMApp.getInstance().getSystemSetting().mDomain);
                // The password is MD5 applied twice: for CMPPwd "abc" and domain "d", "abcd" is
                // hashed to 16 bytes, and those 16 bytes are hashed again. getBytes uses the
                // platform default charset.
                String pwdStr = sCMPPwd + IMApp.getInstance().getSystemSetting().mDomain;
                byte[] pwd1 = digest.digest(pwdStr.getBytes());

                // digest() resets the MessageDigest after each call, so this second call hashes
                // only pwd1.
                mPassword = digest.digest(pwd1);
                // The hex string is kept in settings, while the raw 16 bytes go to ccm.Initialize.
                IMApp.getInstance().getSystemSetting().mPassword = LocalStringUtils.toHex(mPassword);

                /* 加载用户路径、文件和数据 */
                final IMApp application = IMApp.getInstance();
                // The user path and data are loaded before the client is initialized and login
                // starts.
                application.initUserPathAndFile();
                application.loadUserData();

                CinClientManager ccm = IMApp.getInstance().getCinClientManager();
                ccm.Initialize(mUserId, mPassword);

                LogonManager.getInstance().startLogin(false);

                /*设置init开始时间*/
                IMReport.getInstance().setInitReportTime();

                IMApp.getInstance().getSystemSetting().mICBCUserid = Constants_Params.selfICBCUserid;

                IMApp.getInstance().getSystemSetting().saveData();
                application.getSystemSetting().saveExit(false);
            } catch (NoSuchAlgorithmException e) {
                // If MD5 is unavailable, nothing after the digest runs and no login is started.
                e.printStackTrace();
            }
        }
    }

    /**
     * Public so it can also be called on its own; logonStart calls it only for accounts not yet
     * registered.
     */
    public void downBackParam() {
        // 下拉获取后台配置参数
        IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(false);
    }
}
