/*
 * Shared helpers that report results through listener interfaces. isProhibitHttpUrl passes
 * bank-domain links at once and asks the server (I0056) about any other link, then calls
 * mViewValidListener. updateReport sends an I0058 report and answers through mCallbackReport.
 * updateClickCount keeps per-function click counts in a local table. updateCrashToServer uploads
 * up to 100 crash files and deletes those the server accepts. The listeners are called without
 * null checks, so they must be set before the methods that use them run.
 */
package com.icbc.im.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ClickICBCMenuDAO;
import com.icbc.im.datastruct.ClickICBCMenuCount;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.ui.activity.chatrecord.MultipartUtility;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.android.SdcardUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些通用方法
 */
public class CommonUtilityManager {

    /**
     * Receives the verdict of isProhibitHttpUrl, either directly or from a network callback.
     */
    private ViewValidListener mViewValidListener;

    public ViewValidListener getViewValidListener() {
        return mViewValidListener;
    }

    public void setViewValidListener(ViewValidListener mViewValidListener) {
        this.mViewValidListener = mViewValidListener;
    }

    /**
     * Receives the outcome of updateReport.
     */
    private CallbackReport mCallbackReport;

    public CallbackReport getCallbackReport() {
        return mCallbackReport;
    }

    public void setCallbackReport(CallbackReport mCallbackReport) {
        this.mCallbackReport = mCallbackReport;
    }

    public interface ViewValidListener {
        void permitVisit(String url);

        void prohibitVisit(String url);
    }

    public interface CallbackReport {
        void CallbackSuccess(String msg);

        void CallbackFailed(String msg);
    }

    /**
     * Holds the last RETMSG across calls. If reading RETMSG throws, CallbackFailed receives the
     * previous value, which is "" at first.
     */
    private String sRetMsg = "";

    /**
     * 检测ｕｒｌ是否可以访问；如果是非工行的网址，会发送http请求给im服务器，向其请求并说明其是否允许服务器
     **/
    public void isProhibitHttpUrl(final String url) {
        // 主机属于工行域名的网址直接放行，其他网址请求服务器校验
        if (isIcbcHost(url)) {
            // Bank hosts are permitted at once, with no network request.
            mViewValidListener.permitVisit(url);
        } else {
            String s = "";
            if (url.indexOf("?") == -1) {
                s = url;
            } else {
                s = url.substring(0, url.indexOf("?"));
            }


            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Channel", "IM");
            params.put("fCode", "I0056");
            params.put("ForwardUrl", s);
            params.put("RETUAN_PACKAGE_TYPE", "1");

            HttpReqEntity req = new HttpReqEntity();
            req.setReqParams(params);
            // 设置服务器url
            req.setUrl(new StringBuilder(String.valueOf(Constants.IM_SERVER_URL))
                    .append("/IMServiceServer/servlet/ThirdPartyServlet").toString());

            BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
                @Override
                public void onCallBack(HttpRespEntity result) {
                    try {
                        // Only "1" permits the link; any other value, including null, prohibits
                        // it.
                        String ForwardFlag = result.getStringValue("ForwardFlag");
                        if ("1".equals(ForwardFlag)) {
                            mViewValidListener.permitVisit(url);
                        } else {
                            mViewValidListener.prohibitVisit(url);
                        }
                    } catch (Exception e) {
                        // A response that cannot be read counts as prohibited.
                        mViewValidListener.prohibitVisit(url);
                        e.printStackTrace();
                    }
                }
            }, new AsyncFailedCallBack() {
                public void onCallBack(HttpRespEntity result) {
                    // 如果请求失败，则放行，不弹框
                    mViewValidListener.permitVisit(url);
                }
            });
            asyncHttpTask.doExcute();
        }
    }

    /**
     * Matches the exact domain or any subdomain of it. "evilicbc.com.cn" fails because the suffix
     * test requires a leading dot.
     */
    private static boolean isIcbcHost(String url) {
        String host;
        try {
            URI uri = new URI(url.trim());
            host = uri.getHost();
            if (host == null && uri.getScheme() == null) {
                host = new URI("http://" + url.trim()).getHost();
            }
        } catch (URISyntaxException e) {
            // An unparsable link, such as one with an inner space, is not a bank host and goes to
            // the server check.
            return false;
        }
        if (host == null) {
            return false;
        }
        // Locale.US keeps the lowercasing free of locale-specific rules such as Turkish dotless i.
        host = host.toLowerCase(Locale.US);
        return host.equals("icbc.com.cn") || host.endsWith(".icbc.com.cn")
                || host.equals("icbc-ltd.com") || host.endsWith(".icbc-ltd.com");
    }


    /**
     * 举报
     */
    public void updateReport(String sReportType, String sReportFrom, String sReportTo,
                             String sAssistId, String sGroupName, String sAttachNo,
                             String sReportReason, String sReportContent) {
        // 拼请求报文
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0058");

        // Arguments are sent as given; a null argument is stored in the map as null.
        params.put("ReportType", sReportType);
        params.put("ReportFrom", sReportFrom);
        params.put("ReportTo", sReportTo);
        params.put("AssistId", sAssistId);
        params.put("GroupName", sGroupName);
        params.put("AttachNo", sAttachNo);
        params.put("ReportReason", sReportReason);
        params.put("ReportContent", sReportContent);

        params.put("RETUAN_PACKAGE_TYPE", "1");

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        // 设置服务器url
        req.setUrl(new StringBuilder(String.valueOf(Constants.IM_SERVER_URL))
                .append("/IMServiceServer/servlet/ThirdPartyServlet").toString());

        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                try {
                    sRetMsg = result.getPublicValue("RETMSG");
                    // sRetMsg is set before the listener call. If CallbackSuccess itself throws,
                    // CallbackFailed then receives this new message.
                    mCallbackReport.CallbackSuccess(sRetMsg);
                } catch (Exception e) {
                    mCallbackReport.CallbackFailed(sRetMsg);
                }

            }
        }, new AsyncFailedCallBack() {
            public void onCallBack(HttpRespEntity result) {
                sRetMsg = result.getPublicValue("RETMSG");
                mCallbackReport.CallbackFailed(sRetMsg);
            }
        });

        asyncHttpTask.doExcute();

    }

    /**
     * 更新点击数量；
     *
     * @param funNo 根据功能的id <code>funNo</code>来更新点击数量；
     */
    public void updateClickCount(String funNo) {
        // Nothing is recorded when the self card is missing.
        UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
        if (self != null) {
            // An existing row is incremented (a count of 4 becomes 5) and overwritten with the
            // current user ids; otherwise a new row starts at 1.
            ClickICBCMenuCount clickICBCMenuCount = ClickICBCMenuDAO.getInstance().queryClickICBCMenuCount(funNo);
            if (clickICBCMenuCount != null) {
                clickICBCMenuCount.setFunNo(funNo);
                clickICBCMenuCount.setUserId(String.valueOf(self.getUser_id()));
                clickICBCMenuCount.setIcbcUserId(String.valueOf(self.getIcbc_user_id()));
                clickICBCMenuCount.setClickNum(clickICBCMenuCount.getClickNum() + 1);
                ClickICBCMenuDAO.getInstance().updateClickICBCMenuCount(clickICBCMenuCount);
            } else {
                ClickICBCMenuCount clickICBCMenuCount1 = new ClickICBCMenuCount();
                clickICBCMenuCount1.setFunNo(funNo);
                clickICBCMenuCount1.setUserId(String.valueOf(self.getUser_id()));
                clickICBCMenuCount1.setIcbcUserId(String.valueOf(self.getIcbc_user_id()));
                clickICBCMenuCount1.setClickNum(1);
                ClickICBCMenuDAO.getInstance().insertClickICBCMenuCount(clickICBCMenuCount1);
            }
        }
    }


    /**
     * 更新crash日志到服务端，上传成功的日志文件会被删除
     */
    public void updateCrashToServer() {

        UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();

        // listFiles returns null when this directory does not exist, and the check below then
        // skips the upload.
        String dirName = SdcardUtils.getSDCardPathWithFileSeparators()
                + "icbcim" + File.separator
                + "crash";
        File file = new File(dirName);
        File[] file_ary = file.listFiles();
        if (userCard != null && file_ary != null && file_ary.length != 0) {
            long length = file_ary.length;
            // At most 100 files are sent per call, in listFiles order, which is unspecified. The
            // rest wait for a later call.
            if (length > 100) {
                length = 100;
            }

            for (int i = 0; i < length; i++) {
                final String fileDirName = dirName + File.separator + file_ary[i].getName();
                final File itemFile = new File(fileDirName);
                // Every file is sent to the same encrypted URL, formatted with the user id and
                // "1".
                String url = String.format(Constants.CRASH_UPLOAD_URL, userCard.getUser_id(), "1");
                url = ICBCUtil.encryUrl(url);
                // This checks the crash directory, not the individual file.
                if (file.exists()) {
                    try {
                        MultipartUtility mUploadUtility = new MultipartUtility(url);
                        mUploadUtility.addFilePart(fileDirName, itemFile);
                        String response = mUploadUtility.finish();
                        JSONObject retJson;

                        retJson = new JSONObject(response);
                        JSONObject jsonObj = retJson.getJSONObject("PUBLIC");

                        // The file is deleted only when PUBLIC.RETCODE is 0. IO or JSON errors
                        // leave it in place, and the loop moves on to the next file.
                        int RETCODE = jsonObj.getInt("RETCODE");
                        if (RETCODE == 0) {
                            itemFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }
}
