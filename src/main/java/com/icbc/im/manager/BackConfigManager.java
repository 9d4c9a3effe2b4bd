/*
 * Refreshes server-side configuration cached on the device and stores the replies. Most public
 * get… methods read a stored update stamp through SystemParamManager and compare it with today's
 * date from DateUtil.getDatefor8(). When the stamp is empty or from another day, they start a
 * take…, update… or upload request, or hand off to another manager. The requests go to the IM
 * server's ThirdPartyServlet with a service code. Their success callbacks parse the PRIVATE block
 * of the returned JSON and write rows through the DAOs and SystemParamDAO, including a fresh
 * stamp, so a failed request leaves the old stamp and the next check tries again. exitApp deletes
 * most of these stamps, and only takeAppParam reports to the BackConfigListener.
 */
package com.icbc.im.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ClickICBCMenuDAO;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.dao.SystemTransCodeDAO;
import com.icbc.im.datastruct.ClickICBCMenuCount;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.SystemTransCode;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.im.utils.lang.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理需要从服务器取得的配置项
 *
 */
public class BackConfigManager {

    /**
     * Package-private and null until setBackConfigListener is called. Only the two callbacks in
     * takeAppParam read it, and both check for null first, so leaving it unset simply drops the
     * success and failure notifications.
     */
    BackConfigListener backConfigListener = null;

    /**
     * Built with 0. takeCustomerParamFromServer appends the numeric user ID of each manager record
     * in its reply to this engine, with the second argument 2, as it stores the relationship rows.
     */
    private UserCardEnginer userCardEnginer = new UserCardEnginer(0);

    /**
     * Holds the random flag, the queue and the next send time that downLoadConfigParaFromServer
     * sets. One instance lives for the life of this manager, and getBackConfigAssistManager hands
     * out that same instance rather than a new one.
     */
    private BackConfigAssistManager backConfigAssistManager = new BackConfigAssistManager();

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null turns the
     * takeAppParam notifications off.
     */
    public void setBackConfigListener(BackConfigListener backConfigListener) {
        this.backConfigListener = backConfigListener;
    }

    /**
     * 功能描述：从服务器加载配置参数
     *
     * @param isRandom : 是否开启随机延迟
     */
    public void downLoadConfigParaFromServer(boolean isRandom) {
        IMLog.i("downLoadConfigParaFromServer===", DateUtil.getNowDate());
        // The random flag and the queue are set before the delay, so for each run the delay is the
        // last value written to the assist manager.
        backConfigAssistManager.setRandom(isRandom);
        backConfigAssistManager.initQueue();
        if (isRandom) {
            // 随机延迟（秒转毫秒）
            backConfigAssistManager.setNextSendTaskTime(ICBCUtil.getRandom() * 1000);
        } else {
            // Without randomness the delay is the long value 1, one millisecond, so the queued
            // work is due almost at once.
            backConfigAssistManager.setNextSendTaskTime(1l);
        }
    }

    /**
     * Returns the shared assist manager itself, so state changed through it is what the next
     * downLoadConfigParaFromServer call starts from.
     */
    public BackConfigAssistManager getBackConfigAssistManager() {
        return this.backConfigAssistManager;
    }

    /**
     * 功能描述：获取敏感词
     * <p/>
     * 业务流程：
     * <P/>
     * 1、判断是否已经获取过敏感词的更新的时间
     * <p/>
     * 2：如果没有获取时间则从服务器获取
     * <p/>
     * 3：如果有更新的时间，并且更新时间跟当前时间不是同一天，则从服务器获取
     */

    public void getSensiContent() {
        // An empty stamp means the sensitive words were never fetched on this device or exitApp
        // has deleted the stamp; both cases fall through to the else branch and fetch.
        String lastUpdateTime = SystemParamManager.getSystemParam("Manager_Sensitive_Content",
                "Manager_Sensitive_Content_UpdateTime");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            // Both sides use the getDatefor8 form, which is also what this class's callbacks write
            // as stamps. A stamp written yesterday gives false and refetches; a stamp written
            // earlier today gives true and nothing happens.
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                // The fetch and any new stamp are handled by the sensitive-content manager; this
                // method only decides whether to call it.
                IMApp.getInstance().getSensitiveContentManager()
                        .takeSensitiveContentFromServer();
            }
        } else {
            IMApp.getInstance().getSensitiveContentManager()
                    .takeSensitiveContentFromServer();
        }

    }

    /**
     * 功能描述：获取转发配置
     */

    public void getForwardConfig() {
        // This stamp is written only at the end of takeForwardConfigFromServer's success callback.
        // A failed request or a JSON error there leaves the old stamp, so the next call on the
        // same day fetches again.
        String lastUpdateTime = SystemParamManager.getSystemParam("Forward_Config",
                "Forward_Config_UpdateTime");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                takeForwardConfigFromServer();
            }
        } else {
            takeForwardConfigFromServer();
        }

    }

    /**
     * 功能描述：获取推荐短语
     */

    public void getManagerSentence() {
        // The self card's string user ID is passed through String.valueOf before the request, so a
        // null ID reaches the sentence manager as the text null.
        String lastUpdateTime = SystemParamManager.getSystemParam("Manager_Service",
                "Manager_Service_UpdateTime");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                IMApp.getInstance().getMangerServiceSentenceManager().takeManagerServiceSentenceFromServer(String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getIcbc_user_id()));
            }
        } else {
            IMApp.getInstance().getMangerServiceSentenceManager().takeManagerServiceSentenceFromServer(String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getIcbc_user_id()));
        }

    }

    /**
     * 功能描述：获取客户经理参数
     */

    public void getCustomerParam() {
        // The Customer_Param stamp is written only after takeCustomerParamFromServer has parsed a
        // reply. When the self card has no string user ID, that method returns before sending
        // anything and no stamp is written, so every later call here tries again.
        String lastUpdateTime = SystemParamManager.getSystemParam("Customer_Param",
                "Customer_Param_Update_time");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                takeCustomerParamFromServer();
            }
        } else {
            takeCustomerParamFromServer();
        }

    }

    /**
     * 功能描述：获取客户经理工作参数
     */

    public void getCustomeManagerParam() {
        String icbcUserId = IMApp.getInstance().getContactManager().getSelfCard()
                .getIcbc_user_id();
        // The ID check comes before the stamp is read, so an account without this ID never
        // fetches. Null and the empty string are treated alike.
        if (icbcUserId == null || "".equals(icbcUserId)) {
            return;
        }

        String lastUpdateTime = SystemParamManager.getSystemParam(
                "Customer_Manager_Param", "Customer_Manager_Param_Update_time");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                // The daily fetch writes the Customer_Manager_Param stamp as the first step of its
                // success callback.
                takeI0032ParamForEachDay(icbcUserId);
            }
        } else {
            takeI0032ParamForEachDay(icbcUserId);
        }

    }

    /**
     * 功能描述：获取客户端应用参数
     */

    public void getAppParam() {
        // This stamp is read from the common database with getSystemParamFromCommonDB.
        // updateAppParamTime writes it with replaceCommonDBSystemParam, the matching
        // common-database writer.
        String lastUpdateTime = SystemParamManager.getSystemParamFromCommonDB(
                "VERSIONSETTING", "app_param");
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                takeAppParam();
            }
        } else {
            takeAppParam();
        }

    }

    /**
     * 功能描述：获取应用版本
     */

    public void getAppVersion() {
        // updateAppVersion writes VERSION_UPDATE_TIME first in its success callback, before the
        // version fields it stores.
        String lastUpdateTime = SystemParamManager.getSystemParam("VERSIONSETTING",
                "VERSION_UPDATE_TIME");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                updateAppVersion();
            }
        } else {
            updateAppVersion();
        }
    }

    /**
     * 功能描述：获取所有的市或县和省级单位
     */
    public void getSystemArea() {
        String lastUpdateTime = SystemParamManager.getSystemParam("VERSIONSETTING",
                "SYSTEM_AREA_UPDATE_TIME");
        // The self card is read once before the branch. When it is null nothing is fetched on
        // either path, and this method itself never writes SYSTEM_AREA_UPDATE_TIME.
        UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());
            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                if (userCard != null) {
                    userCard.takeSystemAreaFromServer();
                }
            }
        } else {
            if (userCard != null) {
                userCard.takeSystemAreaFromServer();
            }
        }
    }


    /**
     * 功能描述：更新图文消息已读
     */

    public void geteImageTextStaticToPublic() {
        String lastUpdateTime = SystemParamManager.getSystemParam("VERSIONSETTING",
                "IMAGE_TEXT_STATIC_UPDATE_TIME");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                // Even on a new day the upload runs only when queryHaveValue reports stored
                // values, so a day with nothing recorded sends no request.
                if (IMApp.getInstance().getContactPublicMessageOperateManager().queryHaveValue()) {
                    IMApp.getInstance().getContactPublicMessageOperateManager().updateImageTextStaticToPublic();
                }
            }
        } else {
            if (IMApp.getInstance().getContactPublicMessageOperateManager().queryHaveValue()) {
                IMApp.getInstance().getContactPublicMessageOperateManager().updateImageTextStaticToPublic();
            }
        }

    }


    /**
     * 功能描述：更新菜单已经点击过了
     */

    public void getMenuClickNumToPublic() {
        // Reads the same IMAGE_TEXT_STATIC_UPDATE_TIME stamp as geteImageTextStaticToPublic, so
        // both methods are gated by one stored value.
        String lastUpdateTime = SystemParamManager.getSystemParam("VERSIONSETTING",
                "IMAGE_TEXT_STATIC_UPDATE_TIME");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                // The menu-click upload starts only when queryHaveClickValue reports stored
                // clicks; otherwise a new day passes without a request.
                if (IMApp.getInstance().getFunctionMenuClickManager().queryHaveClickValue()) {
                    IMApp.getInstance().getFunctionMenuClickManager().updateMenuClickToPublic();
                }
            }
        } else {
            if (IMApp.getInstance().getFunctionMenuClickManager().queryHaveClickValue()) {
                IMApp.getInstance().getFunctionMenuClickManager().updateMenuClickToPublic();
            }
        }

    }

    /**
     * 获取已经订阅列表的栏位信息
     */
    public void getPublicAccountTopIndex() {
        // Keyed under big_type_public_account and small_type_public_account_top, one of the stamps
        // exitApp deletes.
        String lastUpdateTime = SystemParamManager.getSystemParam("big_type_public_account",
                "small_type_public_account_top");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                IMApp.getInstance().getPublicThirdAcountManager().takePublicAccountTopIndexFromServer();
            }
        } else {
            IMApp.getInstance().getPublicThirdAcountManager().takePublicAccountTopIndexFromServer();
        }
    }

    /**
     * 功能描述：上报未更新的菜单被点击的次数
     */

    public void updateICBCMenuClick() {
        // The menu-click stamp is written only after the server accepts an upload. When there are
        // no stored counts, updateICBCMenuClickcountToServer returns before sending, so no stamp
        // is written and every later call looks again.
        String lastUpdateTime = SystemParamManager.getSystemParam("Customer_Param",
                "Customer_Param_Icbc_Menu_Update_time");

        if (!TextUtils.isEmpty(lastUpdateTime)) {
            boolean isSameDay = TimeUtils.isInTheSameDay(lastUpdateTime,
                    DateUtil.getDatefor8());

            // 如果不是同一天则重新更新一次
            if (!isSameDay) {
                updateICBCMenuClickcountToServer();
            }
        } else {
            updateICBCMenuClickcountToServer();
        }

    }


    /**
     * 功能描述：从服务器获取转发配置
     */

    public void takeForwardConfigFromServer() {
        // The highest forward-config version stored locally is sent as Version. Null or empty,
        // meaning nothing stored yet, is sent as "0".
        String version = ForwardConfigDAO.getInstance().queryForwardMaxVersion();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0024");
        if (version == null || "".equals(version)) {
            params.put("Version", "0");
        } else {
            params.put("Version", version);
        }
        params.put("OSType", "1");
        params.put("RETUAN_PACKAGE_TYPE", "1");

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl(Constants.IM_SERVER_URL
                + "/IMServiceServer/servlet/ThirdPartyServlet");

        // Only a success callback is given. On failure nothing in this method runs, so no rows and
        // no stamp are written and the next getForwardConfig call retries.
        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
                req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                String retJsonString = result
                        .getStringValue("RETUAN_JSON_STRING");
                JSONObject json = null;
                try {
                    json = new JSONObject(retJsonString);
                    JSONObject privateJson;
                    privateJson = json.getJSONObject("PRIVATE");
                    // Record rows are parsed only when SameVersionFlag is "0". Any other value
                    // skips straight to the stamp and keeps the stored rows as they are.
                    if ("0".equals(privateJson
                            .getString("SameVersionFlag"))) {
                        JSONArray jsonArray = privateJson
                                .getJSONArray("Record");
                        if (jsonArray.length() > 0) {
                            // Each record is written with replaceForwardConfig as soon as it is
                            // built. org.json's getString throws JSONException for an absent key,
                            // which ends the loop and skips the stamp but keeps the rows already
                            // replaced.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                ForwardConfig forwardConfig = new ForwardConfig();
                                forwardConfig.setFuncNo(jsonItem
                                        .getString("FuncNo"));
                                forwardConfig.setForwardChannel(jsonItem
                                        .getString("Channel"));
                                forwardConfig.setForwardServer(jsonItem
                                        .getString("FuncUrlIpPort"));
                                forwardConfig.setForwardSwitch(jsonItem
                                        .getString("Switch"));
                                forwardConfig.setForceCheck(jsonItem
                                        .getString("ForceCheck"));

                                forwardConfig.setMenuType(jsonItem
                                        .getString("MenuType"));

                                String type = jsonItem
                                        .getString("Type");
                                forwardConfig.setForwardType(type);
                                // For Type "2" with a MenuId of "M1", the target is "M1". For Type
                                // "2" with an empty MenuId, or any other Type, the target is the
                                // record's Url.
                                if ("2".equals(type)
                                        && jsonItem
                                        .getString("MenuId") != null
                                        && !"".equals(jsonItem
                                        .getString("MenuId"))) {
                                    forwardConfig.setForwardTarget(jsonItem
                                            .getString("MenuId"));
                                } else {
                                    forwardConfig.setForwardTarget(jsonItem
                                            .getString("Url"));
                                }
                                forwardConfig
                                        .setFuncDesc(jsonItem
                                                .getString("FuncDesc"));

                                forwardConfig.setMenuLevel(jsonItem
                                        .getString("Level"));

                                forwardConfig.setChannelId(jsonItem
                                        .getString("ChannelId"));

                                forwardConfig.setsVersionNo(jsonItem
                                        .getString("VersionNo"));

                                forwardConfig.setsOSFlag(jsonItem
                                        .getString("OSFlag"));

                                forwardConfig.setsShareFlag(jsonItem
                                        .getString("ShareFlag"));

                                forwardConfig.setsSwitchStr(jsonItem
                                        .getString("SwitchStr"));
                                ForwardConfigDAO.getInstance().replaceForwardConfig(
                                        forwardConfig);
                            }

                        }
                    }

                    // Reached only when every record parsed. It runs whatever SameVersionFlag
                    // said, so an unchanged-version reply still marks today as done.
                    SystemParam systemParam = new SystemParam();
                    systemParam.setParam_big_type("Forward_Config");
                    systemParam.setParam_small_type("Forward_Config_UpdateTime");
                    systemParam.setParam_value(DateUtil.getDatefor8());
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, null);
        asyncHttpTask.doExcute();
    }

    /**
     * 功能描述：从服务器获取客户经理参数
     */

    public void takeCustomerParamFromServer() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0034");
        // The string user ID is read after the first two params are put but before any request. An
        // empty or null ID returns with nothing sent and no stamp written.
        String icbcUserId = IMApp.getInstance().getContactManager().getSelfCard()
                .getIcbc_user_id();
        if (icbcUserId == null || "".equals(icbcUserId)) {
            return;
        }
        params.put("ICBCUserId", icbcUserId);
        params.put("RETUAN_PACKAGE_TYPE", "1");
        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl(Constants.IM_SERVER_URL
                + "/IMServiceServer/servlet/ThirdPartyServlet");

        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
                req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                String retJsonString = result
                        .getStringValue("RETUAN_JSON_STRING");
                JSONObject json = null;
                try {
                    json = new JSONObject(retJsonString);
                    // PRIVATE must be present. Its absence throws JSONException to the catch at
                    // the end, so nothing from this reply is written.
                    JSONObject privateJson = json.getJSONObject("PRIVATE");
                    // 社交黑名单开关
                    String sSocialBlackFlag = privateJson
                            .getString("SocialBlackFlag");
                    // 社交黑名单开关类型
                    String sSocialBlackType = privateJson
                            .getString("SocialBlackType");
                    // 员工标志
                    String sICBCEmployeeFlag = privateJson
                            .getString("ICBCEmployeeFlag");
                    // 客户经理ID
                    String sIntroducerUserId = privateJson
                            .getString("IntroducerUserId");
                    // Record is read before the table is cleared. A reply without Record throws
                    // here, and the stored relationship rows survive.
                    JSONArray jsonArray = privateJson
                            .getJSONArray("Record");
                    // 更新系统开关的设置
                    updateSysSwitchSetting(privateJson);
                    // 先清空上一次服务器的缓存在更新
                    ContactICBCRelationShipDAO.getInstance().clearData();
                    if (jsonArray.length() > 0) {
                        // 管理方式为2且不在好友列表中的客户经理ID，以逗号分隔
                        String mBuddyIds = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            String sIMUserId = jsonItem
                                    .getString("IMUserid");
                            // 上下班提醒开关
                            String sRemindFlag = jsonItem
                                    .getString("RemindFlag");
                            // 上下班提醒内容
                            String sRemindInfo = jsonItem
                                    .getString("RemindInfo");
                            // 客户经理管理方式
                            String sManagerType = jsonItem
                                    .getString("MgrType");
                            // 客户经理是否可见
                            String sManagerVisible = jsonItem
                                    .getString("VisibleFlag");

                            ContactICBCRelationShip contactICBCRelationShip = new ContactICBCRelationShip();
                            contactICBCRelationShip.setUser_id(sIMUserId);
                            // 客户经理和被管理者的关系
                            contactICBCRelationShip
                                    .setRelation_type("11");

                            contactICBCRelationShip.setWorktime_switch(sRemindFlag);
                            contactICBCRelationShip.setRemind_content(sRemindInfo);
                            contactICBCRelationShip.setManager_type(sManagerType);
                            contactICBCRelationShip.setManager_visible(sManagerVisible);

                            // The user ID string is parsed with Long.valueOf and appended to the
                            // engine, with 2, before the row is inserted.
                            userCardEnginer.appendUserId(Long
                                            .valueOf(contactICBCRelationShip.getUser_id()),
                                    2);

                            ContactICBCRelationShipDAO.getInstance()
                                    .insertContactICBCRelationShip(contactICBCRelationShip);
                            // 管理方式为2时，收集不在好友列表中的客户经理
                            if ("2".equals(sManagerType)) {
                                long tmpUserid;
                                try {
                                    tmpUserid = Long.valueOf(contactICBCRelationShip
                                            .getUser_id());
                                } catch (NumberFormatException e) {
                                    // An ID that does not parse as a number is looked up as -1.
                                    tmpUserid = -1;
                                }
                                ContactFriend mContactFriend = IMApp.getInstance()
                                        .getContactManager()
                                        .getContactFriendByUserId(tmpUserid);
                                // A manager is looked up first among friends, then among blocked
                                // friends. Only one found in neither list is collected.
                                if (mContactFriend == null) {
                                    mContactFriend = IMApp.getInstance()
                                            .getContactManager()
                                            .getContactBlockFriendByUserId(
                                                    tmpUserid);
                                }

                                if (mContactFriend == null) {
                                    // The first ID starts the string, and later ones are joined
                                    // with commas: IDs 101 then 205 give "101,205".
                                    if (mBuddyIds == null) {
                                        mBuddyIds = sIMUserId;
                                    } else {
                                        mBuddyIds += "," + sIMUserId;
                                    }
                                }
                            }
                        }
                        // 将收集到的客户经理ID提交给服务器
                        if (mBuddyIds != null) {
                            try {
                                // These params and req belong to this block and shadow the
                                // enclosing method's params and req. The outer request has already
                                // been sent, so its map is not reused.
                                HashMap<String, String> params = new HashMap<String, String>();
                                // 渠道号
                                params.put("Channel", "IM");
                                // 服务号
                                params.put("fCode", "I0048");
                                // 操作类型
                                params.put("OperType", "1");
                                params.put("IMUserId", IMApp.getInstance().getContactManager()
                                        .getSelfCard().getUser_id() + "");
                                // 好友用户ID 多个用户ID用 “，”区分
                                params.put("BuddyIds", mBuddyIds);
                                params.put("RETUAN_PACKAGE_TYPE", "1");

                                HttpReqEntity req = new HttpReqEntity();
                                req.setReqParams(params);
                                req.setUrl(Constants.IM_SERVER_URL
                                        + "/IMServiceServer/servlet/ThirdPartyServlet");
                                // Sent without waiting and without a failure callback. Only a
                                // success triggers the local friend-list refresh with -1.
                                new BackThreadHttpServices(req, null,
                                        new AsyncSuccessCallBack() {
                                            @Override
                                            public void onCallBack(
                                                    HttpRespEntity result) {
                                                // 刷新本地好友列表
                                                IMApp.getInstance()
                                                        .getContactManager()
                                                        .getFriendListICBC(-1);
                                            }
                                        }, null).doExcute();

                            } catch (Exception e) {
                                // 把异常吞了
                            }
                        }
                    }

                    // The stamp and the four values below are written after the relationships. One
                    // SystemParam object is reused, and its type keys and value are reset before
                    // each replace call.
                    SystemParam systemParam = new SystemParam();
                    systemParam.setParam_big_type("Customer_Param");
                    systemParam
                            .setParam_small_type("Customer_Param_Update_time");
                    systemParam.setParam_value(DateUtil.getDatefor8());
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);
                    // 社交黑名单开关的保存
                    systemParam.setParam_big_type("big_type_SELF_PARAM");
                    systemParam.setParam_small_type("small_type_self_param_social_block_switch");
                    systemParam.setParam_value(sSocialBlackFlag);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);
                    // 社交黑名单开关类型的保存
                    systemParam.setParam_big_type("big_type_SELF_PARAM");
                    systemParam.setParam_small_type("small_type_self_param_social_block_type");
                    systemParam.setParam_value(sSocialBlackType);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);
                    // 员工标志的保存
                    systemParam.setParam_big_type("big_type_SELF_PARAM");
                    systemParam
                            .setParam_small_type("small_type_self_param_is_icbc_employer");
                    systemParam.setParam_value(sICBCEmployeeFlag);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);
                    // 客户经理ID
                    systemParam.setParam_big_type("Customer_Param");
                    systemParam
                            .setParam_small_type("Customer_Param_customer_manager_id");
                    // The manager ID from IntroducerUserId is stored under Customer_Param with
                    // Customer_Param_customer_manager_id, not under the self-parameter group.
                    systemParam.setParam_value(sIntroducerUserId);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        asyncHttpTask.doExcute();
    }

    /**
     * 功能描述：Leader用户获取客户经理工作参数
     * <p/>
     * 输入参数：icbcUserId：用户ID
     * <p/>
     * 输入参数：successCallback：成功回调
     * <p/>
     * 输入参数：failedCallBack：错误回调
     */
    public void takeI0032ParamForLeader(final String icbcUserId,
                                        final AsyncSuccessCallBack successCallback,
                                        final AsyncFailedCallBack failedCallBack) {
        // Passes the raw response straight on to the caller's success callback. Nothing is parsed
        // or stored here, so the caller must read RETUAN_JSON_STRING itself.
        takeCustomerManagerParamFromServer(icbcUserId, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                successCallback.onCallBack(result);
            }
        }, new AsyncFailedCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
            }
        });
    }

    /**
     * 功能描述：每天获取一次客户经理工作参数
     * <p/>
     * 输入参数：icbcUserId：用户ID
     */
    private void takeI0032ParamForEachDay(final String icbcUserId) {
        takeCustomerManagerParamFromServer(icbcUserId, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                String retJsonString = result
                        .getStringValue("RETUAN_JSON_STRING");
                JSONObject json = null;
                try {
                    // PRIVATE, Record and all six flag strings are read before any write. A reply
                    // missing any of them throws to the catch, and no stamp or flag is stored.
                    json = new JSONObject(retJsonString);
                    JSONObject privateJson = json.getJSONObject("PRIVATE");
                    JSONArray jsonArray = privateJson
                            .getJSONArray("Record");
                    // 建群标志
                    String sCreatGroupFlag = privateJson
                            .getString("CreatGroupFlag");
                    // 管理客户标志
                    String sManageCustFlag = privateJson
                            .getString("ManageCustFlag");
                    // 上下班开关
                    String sRemindFlag = privateJson
                            .getString("RemindFlag");
                    // 上下班提醒内容
                    String sRemindInfo = privateJson
                            .getString("RemindInfo");
                    // 社交黑名单开关
                    String sSocialBlackFlag = privateJson
                            .getString("SocialBlackFlag");
                    // 社交黑名单类型
                    String sSocialBlackType = privateJson
                            .getString("SocialBlackType");

                    // Unlike takeCustomerParamFromServer, this callback writes its stamp first,
                    // then the flags, then the relationship rows.
                    SystemParam systemParam = new SystemParam();
                    systemParam.setParam_big_type("Customer_Manager_Param");
                    systemParam
                            .setParam_small_type("Customer_Manager_Param_Update_time");
                    systemParam.setParam_value(DateUtil.getDatefor8());
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                    systemParam.setParam_big_type("Customer_Manager_Param");
                    systemParam
                            .setParam_small_type("Customer_Manager_Param_Create_Group_Switch");
                    systemParam.setParam_value(sCreatGroupFlag);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                    systemParam.setParam_big_type("Customer_Manager_Param");
                    systemParam
                            .setParam_small_type("Customer_Manager_Param_Have_Customer");
                    systemParam.setParam_value(sManageCustFlag);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                    systemParam.setParam_big_type("Customer_Manager_Param");
                    systemParam
                            .setParam_small_type("Customer_Manager_Param_Not_Work_Time_Switch");
                    systemParam.setParam_value(sRemindFlag);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                    systemParam.setParam_big_type("Customer_Manager_Param");
                    systemParam
                            .setParam_small_type("Customer_Manager_Param_Not_Work_Time_Remind_Content");
                    systemParam.setParam_value(sRemindInfo);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                    // The social-block switch and type go to the same big_type_SELF_PARAM keys
                    // that takeCustomerParamFromServer writes. Whichever reply lands last decides
                    // the stored values.
                    systemParam.setParam_big_type("big_type_SELF_PARAM");
                    systemParam.setParam_small_type("small_type_self_param_social_block_switch");
                    systemParam.setParam_value(sSocialBlackFlag);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                    systemParam.setParam_big_type("big_type_SELF_PARAM");
                    systemParam
                            .setParam_small_type("small_type_self_param_social_block_type");
                    systemParam.setParam_value(sSocialBlackType);
                    SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                    // These rows are inserted without clearing the table first. Each takes its
                    // relation type from RoleType.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            String sIMUserid = jsonItem
                                    .getString("IMUserid");
                            String sRoleType = jsonItem
                                    .getString("RoleType");
                            ContactICBCRelationShip contactICBCRelationShip = new ContactICBCRelationShip();
                            contactICBCRelationShip.setUser_id(sIMUserid);
                            contactICBCRelationShip.setRelation_type(sRoleType);
                            ContactICBCRelationShipDAO.getInstance()
                                    .insertContactICBCRelationShip(contactICBCRelationShip);
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new AsyncFailedCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
            }
        });
    }

    /**
     * 功能描述：从服务器获取客户经理工作参数
     * <p/>
     * 输入参数：icbcUserId：用户ID
     * <p/>
     * 输入参数：successCallback：成功回调
     * <p/>
     * 输入参数：failedCallBack：错误回调
     */

    public void takeCustomerManagerParamFromServer(String icbcUserId,
                                                   final AsyncSuccessCallBack successCallback, AsyncFailedCallBack failedCallBack) {
        // The ID is sent exactly as given, with no empty check here. getCustomeManagerParam checks
        // before calling; takeI0032ParamForLeader does not.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0032");
        params.put("ICBCUserId", icbcUserId);
        params.put("RETUAN_PACKAGE_TYPE", "1");
        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl(Constants.IM_SERVER_URL
                + "/IMServiceServer/servlet/ThirdPartyServlet");
        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
                req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                // Every successful response is forwarded unchanged to the callback the caller
                // supplied.
                successCallback.onCallBack(result);
            }
        }, null);
        asyncHttpTask.doExcute();
    }

    /**
     * 功能描述：从服务器获取其他服务器的地址
     * <p/>
     * 业务流程：
     * <P/>
     * 1:从服务器获取最新的地址并更新到数据库
     * <p/>
     * 参数：bigType：参数的大类别
     * <p/>
     * 参数：smallType：参数的小类别
     */
    public void takeICBCServerIPAddressFromServer(String bigType, String smallType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0006");
        // The two type codes the caller passes go out as parabcode and paralcode, asking for page
        // 1 with a page size of 999999.
        params.put("parabcode", bigType);
        params.put("paralcode", smallType);
        params.put("Page", "1");
        params.put("PageSize", "999999");
        params.put("RETUAN_PACKAGE_TYPE", "1");
        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl(Constants.IM_SERVER_URL
                + "/IMServiceServer/servlet/ThirdPartyServlet");

        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
                req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                // The three values are read from fields of the response entity, not from
                // RETUAN_JSON_STRING. They are stored under whatever type codes the reply returns,
                // not the bigType and smallType arguments.
                String parabcode = result
                        .getStringValue("parabcode");
                String paralcode = result
                        .getStringValue("paralcode");
                String paravalue = result
                        .getStringValue("paravalue");
                SystemParam systemParam = new SystemParam();
                systemParam.setParam_big_type(parabcode);
                systemParam.setParam_small_type(paralcode);
                systemParam.setParam_value(paravalue);
                SystemParamDAO.getInstance().replaceSystemParam(systemParam);
            }
        }, null);
        asyncHttpTask.doExcute();
    }

    /**
     * 功能描述：更新版本信息
     * <p/>
     * 业务流程：
     * <P/>
     * 1：从服务器获取最新版本信息
     * <p/>
     * 2：保存到数据库
     */
    public void updateAppVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0057");
        params.put("VersionType", "IMANDROID");
        // The running client's version name is sent with VersionType IMANDROID.
        params.put("VersionNo", Constants.ClientVerName);
        params.put("RETUAN_PACKAGE_TYPE", "1");

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl(Constants.IM_SERVER_URL
                + "/IMServiceServer/servlet/ThirdPartyServlet");

        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
                req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                // The stamp is written first. Then the main version number, the version flag, the
                // dialog title, the dialog content and the download URL are stored, all under
                // VERSIONSETTING and each as a fresh SystemParam.
                SystemParam systemParam = new SystemParam();
                systemParam.setParam_big_type("VERSIONSETTING");
                systemParam.setParam_small_type("VERSION_UPDATE_TIME");
                systemParam.setParam_value(DateUtil.getDatefor8());
                SystemParamDAO.getInstance().replaceSystemParam(systemParam);

                SystemParam systemParam1 = new SystemParam();
                systemParam1.setParam_big_type("VERSIONSETTING");
                systemParam1.setParam_small_type("SERVER_VERSION_NUM");
                systemParam1.setParam_value(result
                        .getStringValue("MainVersionNo"));
                SystemParamDAO.getInstance().replaceSystemParam(systemParam1);

                SystemParam systemParam2 = new SystemParam();
                systemParam2.setParam_big_type("VERSIONSETTING");
                systemParam2.setParam_small_type("SERVER_VERSION_FLAG");
                systemParam2.setParam_value(result
                        .getStringValue("MainVersionFlag"));
                SystemParamDAO.getInstance().replaceSystemParam(systemParam2);

                SystemParam systemParam4 = new SystemParam();
                systemParam4.setParam_big_type("VERSIONSETTING");
                systemParam4.setParam_small_type("DIALOG_TITLE");
                systemParam4.setParam_value(result
                        .getStringValue("Title"));
                SystemParamDAO.getInstance().replaceSystemParam(systemParam4);

                SystemParam systemParam5 = new SystemParam();
                systemParam5.setParam_big_type("VERSIONSETTING");
                systemParam5.setParam_small_type("DIALOG_CONTENT");
                systemParam5.setParam_value(result
                        .getStringValue("Content"));
                SystemParamDAO.getInstance().replaceSystemParam(systemParam5);

                // 保存IM安卓客户端下载地址
                String IMUrl = result
                        .getStringValue("IMAndroidUrl");
                // The Android download address from IMAndroidUrl is stored under DOWNLOAD_APK_URL.
                SystemParam urlParam = new SystemParam();
                urlParam.setParam_big_type("VERSIONSETTING");
                urlParam.setParam_small_type("DOWNLOAD_APK_URL");
                urlParam.setParam_value(IMUrl);
                SystemParamDAO.getInstance().replaceSystemParam(urlParam);
            }
        }, null);
        asyncHttpTask.doExcute();
    }

    /**
     * 功能描述：更新APP参数信息
     */
    public void takeAppParam() {
        // Unlike the other senders, this one checks the self card for null. With no card,
        // ICBCUserid is sent as the empty string.
        UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
        String ICBCUserId = "";
        if (self != null) {
            ICBCUserId = self.getIcbc_user_id();
        }
        // 清除原有的密钥
        SystemParamManager.deleteSystemParamFromCommonDB("SecretKey", "EncRandom");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0046");
        // 应用类型
        params.put("VersionType", "IMANDROID");
        // 版本号
        params.put("VersionNo", Constants.ClientVerName);
        // Token
        params.put("DeviceToken", ICBCUtil.getIMDeviceId() + "" + 1);
        // FCode版本号
        params
                .put("FCodeVersion", SystemTransCodeDAO.getInstance()
                        .queryFCodeMaxVersion());
        // 获取设备型号
        params.put("DeviceVersion", Build.MODEL);
        // IMOS类型 1:ANDROID
        params.put("IMOSType", "1");
        // ICBCUserid
        params.put("ICBCUserid", ICBCUserId);
        // OS版本号
        params.put("OSVersionNo", Build.VERSION.RELEASE);
        params.put("RETUAN_PACKAGE_TYPE", "1");
        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl(Constants.IM_SERVER_URL
                + "/IMServiceServer/servlet/ThirdPartyServlet");
        req.setTransactionType(TransactionService.TransactionType.Normal);
        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
                req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                String retJsonString = result
                        .getStringValue("RETUAN_JSON_STRING");
                JSONObject json = null;
                try {
                    json = new JSONObject(retJsonString);
                    JSONObject jsonObj = json.getJSONObject("PRIVATE");
                    // An empty PRIVATE object skips the key, the URLs, the stamp and the service
                    // codes. The work-time read and the listener below still run.
                    if (jsonObj.length() > 0) {
                        // 密钥
                        String sEncRandom = jsonObj
                                .getString("EncRandom");
                        SystemParam systemParam_sEncRandom = new SystemParam();
                        systemParam_sEncRandom.setParam_big_type("SecretKey");
                        systemParam_sEncRandom.setParam_small_type("EncRandom");
                        systemParam_sEncRandom.setParam_value(sEncRandom);
                        SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                                systemParam_sEncRandom);
                        // ActiveUrl
                        String sActUrl = jsonObj
                                .getString("ActivityHttpUrl");
                        SystemParam systemParam_sActivity = new SystemParam();
                        systemParam_sActivity.setParam_big_type("URLSETTING");
                        systemParam_sActivity
                                .setParam_small_type("ACTIVITYHTTPURL");
                        systemParam_sActivity.setParam_value(sActUrl);
                        SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                                systemParam_sActivity);
                        // 更新各个链接地址
                        updateURL(jsonObj);
                        // 更新APP参数的更新时间
                        updateAppParamTime();
                        // Runs after updateAppParamTime, so the stamp is already stored even if
                        // service-code parsing fails, since that method catches its own JSON
                        // errors.
                        upadateFunCode(jsonObj);
                    }
                    // Runs for every reply that has a PRIVATE block, empty or not.
                    // getManagerWorkTime catches missing keys itself, so the listener below is
                    // still reached.
                    getManagerWorkTime(jsonObj);

                    // Success is reported only after all writes. A JSONException earlier, such as
                    // a missing EncRandom, jumps to the catch, and the listener hears neither
                    // success nor failure.
                    if (backConfigListener != null) {
                        backConfigListener.successesCallBack();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new AsyncFailedCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                // A failed request writes nothing and only tells the listener, if one is set.
                if (backConfigListener != null) {
                    backConfigListener.failedCallBack();
                }
            }
        });
        asyncHttpTask.doExcute();
    }

    /**
     * 功能描述：版本更新
     */
    public static void updateVersion(String UpdateFlag, final String Url) {

        // Only an UpdateFlag of "1" shows a dialog; any other value, null included, returns
        // without doing anything.
        if ("1".equals(UpdateFlag)) {
            // 更新提示
            DialogFactory
                    .createYesNoWarningDialog(
                            IMApp.getInstance().getApplicationContext(),
                            0,
                            IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string",
                                    "check_version")),
                            IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string",
                                    "check_version_force")),
                            IMApp.getInstance().getApplicationContext()
                                    .getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"string",
                                            "check_version_button")),
                            IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string",
                                    "cancel")), 0, new DialogFactory.WarningDialogAdapter() {
                                @Override
                                public void onWarningDialogOK(int id) {
                                    // The URL opens with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is
                                    // required because the activity is started from the
                                    // application context, not from an Activity.
                                    Uri uri = Uri.parse(Url);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    IMApp.getInstance().getApplicationContext().startActivity(it);
                                }

                                @Override
                                public void onWarningDialogCancel(int id) {
                                    // Cancelling the first dialog shows a second one with the
                                    // force-update text. Its OK opens the same URL, and its cancel
                                    // exits the app.
                                    DialogFactory
                                            .createYesNoWarningDialog(
                                                    IMApp.getInstance().getApplicationContext(),
                                                    0,
                                                    IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string",
                                                            "check_version")),
                                                    IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string",
                                                            "check_version_force_update")),
                                                    IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"string",
                                                            "check_version_button")),
                                                    IMApp.getInstance().getApplicationContext().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"string",
                                                            "exit_account_btn_title")), 0,
                                                    new DialogFactory.WarningDialogAdapter() {
                                                        @Override
                                                        public void onWarningDialogOK(int id) {
                                                            Uri uri = Uri.parse(Url);
                                                            Intent it = new Intent(
                                                                    Intent.ACTION_VIEW, uri);
                                                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            IMApp.getInstance().getApplicationContext()
                                                                    .startActivity(it);

                                                        }

                                                        @Override
                                                        public void onWarningDialogCancel(int id) {
                                                            // Declining the second dialog closes the whole app
                                                            // through AppManager, so the user cannot continue on
                                                            // this version.
                                                            AppManager
                                                                    .getAppManager()
                                                                    .appExit(
                                                                            IMApp.getInstance()
                                                                                    .getApplicationContext());
                                                        }
                                                    });
                                }
                            });
        }
    }

    /**
     * 功能描述：更新APP参数的更新时间
     */
    private void updateAppParamTime() {
        // Stored in the common database, where getAppParam reads it back with
        // getSystemParamFromCommonDB.
        SystemParam systemParam = new SystemParam();
        systemParam.setParam_big_type("VERSIONSETTING");
        systemParam.setParam_small_type("app_param");
        systemParam.setParam_value(DateUtil.getDatefor8());
        SystemParamDAO.getInstance().replaceCommonDBSystemParam(systemParam);
    }

    /**
     * 功能描述：更新各个链接地址
     */
    public void updateURL(JSONObject jsonObj) {
        try {
            // The public-account menu address is the service URL followed by the servlet name with
            // nothing added between them: "base/" and "svc" give "base/svc".
            String MPServiceUrl = jsonObj.getString("MPServiceUrl");
            String MPServiceServlet = jsonObj.getString("MPServiceServlet");
            // 系统账号的地址
            Constants.setPUBLIC_ACCOUNT_MENU_URL(MPServiceUrl + MPServiceServlet);
            String WAPUrl = jsonObj.getString("WAPAndroidUrl");
            // emall的地址
            String EMALLUrl = jsonObj.getString("EMALLAndroidUrl");
            String GYRXUrl = jsonObj.getString("GYRXAndroidUrl");
            String ZXUrl = jsonObj.getString("ZXYHAndroidUrl");
            String BindMessageWAP = jsonObj.getString("BindMessageIM");
            String logonOnFreq = jsonObj.getString("NextIntervalTime");
            String logonOnLastTimeFreq = jsonObj.getString("SuccessIntervalTime");
            // The two logon intervals go straight into the system setting object rather than
            // through the SystemParam writes below.
            IMApp.getInstance().getSystemSetting().setLogonOnFreq(logonOnFreq);
            IMApp.getInstance().getSystemSetting().setLogonOnLastTimeFreq(logonOnLastTimeFreq);
            // IMBLOG服务地址
            String IMBLOGServiceUrl = jsonObj.getString("IMBLOGServiceUrl");

            // IMBLOG Servlet名称
            String IMBlogServiceServlet = jsonObj.getString("IMBlogServiceServlet");

            // IMBLOG 网络服务器文件地址
            String IMBlogServiceHttpUrl = jsonObj.getString("IMBlogServiceHttpUrl");

            // Every getString read finishes before the first database write. A missing key throws
            // before any row is stored, although Constants and the system setting may already hold
            // the new values by then.
            String WapClearSessionServlet = jsonObj
                    .getString("WapClearSessionServlet");

            SystemParam systemParam_MPServiceUrl = new SystemParam();
            systemParam_MPServiceUrl
                    .setParam_big_type("VERSIONSETTING");
            systemParam_MPServiceUrl
                    .setParam_small_type("Server_Address_Public_Account_IP");
            systemParam_MPServiceUrl.setParam_value(MPServiceUrl);
            SystemParam systemParam_MPServiceServlet = new SystemParam();
            systemParam_MPServiceServlet
                    .setParam_big_type("VERSIONSETTING");
            systemParam_MPServiceServlet
                    .setParam_small_type("Server_Address_IM_link");
            systemParam_MPServiceServlet.setParam_value(MPServiceServlet);

            SystemParam systemParam_WAPAndroidUrl = new SystemParam();
            systemParam_WAPAndroidUrl
                    .setParam_big_type("VERSIONSETTING");
            systemParam_WAPAndroidUrl
                    .setParam_small_type("WAPAndroidUrl");
            systemParam_WAPAndroidUrl.setParam_value(WAPUrl);

            SystemParam systemParam_EMALLAndroidUrl = new SystemParam();
            systemParam_EMALLAndroidUrl
                    .setParam_big_type("VERSIONSETTING");
            systemParam_EMALLAndroidUrl
                    .setParam_small_type("EMALLAndroidUrl");
            systemParam_EMALLAndroidUrl.setParam_value(EMALLUrl);

            SystemParam systemParam_GYRXAndroidUrl = new SystemParam();
            systemParam_GYRXAndroidUrl
                    .setParam_big_type("VERSIONSETTING");
            systemParam_GYRXAndroidUrl
                    .setParam_small_type("GYRXAndroidUrl");
            systemParam_GYRXAndroidUrl.setParam_value(GYRXUrl);

            SystemParam systemParam_ZXYHAndroidUrl = new SystemParam();
            systemParam_ZXYHAndroidUrl
                    .setParam_big_type("VERSIONSETTING");
            systemParam_ZXYHAndroidUrl
                    .setParam_small_type("ZXYHAndroidUrl");
            systemParam_ZXYHAndroidUrl.setParam_value(ZXUrl);

            SystemParam systemParam_BLOGSERVICEFUNCURL = new SystemParam();
            systemParam_BLOGSERVICEFUNCURL
                    .setParam_big_type("THIRDPARTYSETTING");
            systemParam_BLOGSERVICEFUNCURL
                    .setParam_small_type("BLOGSERVICEFUNCURL");
            systemParam_BLOGSERVICEFUNCURL.setParam_value(IMBLOGServiceUrl);

            SystemParam systemParam_BLOGSERVICESERVLET = new SystemParam();
            systemParam_BLOGSERVICESERVLET
                    .setParam_big_type("THIRDPARTYSETTING");
            systemParam_BLOGSERVICESERVLET
                    .setParam_small_type("BLOGSERVICESERVLET");
            systemParam_BLOGSERVICESERVLET.setParam_value(IMBlogServiceServlet);

            SystemParam systemParam_BLOGWEBSERVERHTTPURL = new SystemParam();
            systemParam_BLOGWEBSERVERHTTPURL
                    .setParam_big_type("THIRDPARTYSETTING");
            systemParam_BLOGWEBSERVERHTTPURL
                    .setParam_small_type("BLOGWEBSERVERHTTPURL");
            systemParam_BLOGWEBSERVERHTTPURL.setParam_value(IMBlogServiceHttpUrl);

            SystemParam systemParam_WapClearSessionServlet = new SystemParam();
            systemParam_WapClearSessionServlet
                    .setParam_big_type("THIRDPARTYSETTING");
            systemParam_WapClearSessionServlet
                    .setParam_small_type("WapClearSessionServlet");
            systemParam_WapClearSessionServlet
                    .setParam_value(WapClearSessionServlet);

            // 绑定菜单地址
            SystemParam systemParam_ICBACSMS_WELCOME = new SystemParam();
            // The value from BindMessageIM is stored in the public-account group under
            // public_account_icbcsms_welcome.
            systemParam_ICBACSMS_WELCOME.setParam_big_type("big_type_public_account");
            systemParam_ICBACSMS_WELCOME.setParam_small_type("public_account_icbcsms_welcome");
            systemParam_ICBACSMS_WELCOME.setParam_value(BindMessageWAP);

            // All these rows go to the common database through replaceCommonDBSystemParam, not the
            // per-user table that replaceSystemParam writes.
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_MPServiceUrl);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_MPServiceServlet);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_WAPAndroidUrl);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_EMALLAndroidUrl);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_GYRXAndroidUrl);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_ZXYHAndroidUrl);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_BLOGSERVICEFUNCURL);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_BLOGSERVICESERVLET);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_BLOGWEBSERVERHTTPURL);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_WapClearSessionServlet);

            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_BLOGSERVICEFUNCURL);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_BLOGSERVICESERVLET);
            SystemParamDAO.getInstance().replaceCommonDBSystemParam(
                    systemParam_BLOGWEBSERVERHTTPURL);

            SystemParamDAO.getInstance().replaceCommonDBSystemParam(systemParam_ICBACSMS_WELCOME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：更新服务码分组信息
     */
    public void upadateFunCode(JSONObject jsonObj) {
        try {
            String sSameFCodeVersionFlag = jsonObj
                    .getString("SameFCodeVersionFlag");
            // Rows are stored only when SameFCodeVersionFlag is "0". Any other value leaves the
            // stored service codes untouched.
            if ("0".equals(sSameFCodeVersionFlag)) {
                JSONArray jsonArray = jsonObj.getJSONArray("Record");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        // For a record with FCode "X", SendEncFlag "1", ReturnEncFlag "0" and
                        // VersionNo "7", X is stored with send encoding 1, receive encoding 0 and
                        // version 7.
                        SystemTransCode systemTransCode = new SystemTransCode();
                        // FCode
                        systemTransCode.setTrans_code(jsonItem
                                .getString("FCode"));
                        // 本地发送是否加密,0:不加密,1:加密
                        systemTransCode
                                .setIs_send_encode(Integer.parseInt(jsonItem
                                        .getString("SendEncFlag")));
                        // 接收是否加密,0:不加密,1:加密
                        systemTransCode.setIs_receive_encode(Integer
                                .parseInt(jsonItem.getString("ReturnEncFlag")));
                        // 版本号
                        systemTransCode
                                .setConfig_version(Long.parseLong(jsonItem
                                        .getString("VersionNo")));
                        // Each code is written as soon as it parses. Later, queryFCodeMaxVersion
                        // turns the highest stored version into takeAppParam's FCodeVersion.
                        SystemTransCodeDAO.getInstance()
                                .replaceCommonDBSystemParam(systemTransCode);
                    }

                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 功能描述：将时间段保存到数据库
     * <p/>
     */
    private void getManagerWorkTime(JSONObject privateJson) {
        try {
            // 第一个起始时间
            String startTime0 = privateJson.getString("StartTime_01");
            // 第二个起始时间
            String startTime1 = privateJson.getString("StartTime_02");
            // 第三个起始时间
            String startTime2 = privateJson.getString("StartTime_03");
            // 第一个结束时间
            String endTime0 = privateJson.getString("EndTime_01");
            // 第二个结束时间
            String endTime1 = privateJson.getString("EndTime_02");
            // 第三个结束时间
            String endTime2 = privateJson.getString("EndTime_03");
            // Start and end times are stored in pairs under MANAGEPARAM, each through
            // insertWorkTime into the common database.
            String bigType = "MANAGEPARAM";
            insertWorkTime(bigType, "STARTTIME_01", startTime0);
            insertWorkTime(bigType, "ENDTIME_01", endTime0);
            insertWorkTime(bigType, "STARTTIME_02", startTime1);
            insertWorkTime(bigType, "ENDTIME_02", endTime1);
            insertWorkTime(bigType, "STARTTIME_03", startTime2);
            insertWorkTime(bigType, "ENDTIME_03", endTime2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bigTypeP   大类
     * @param smallTypeP 小类
     * @param value      值
     */
    private void insertWorkTime(String bigTypeP, String smallTypeP, String value) {
        // A fresh SystemParam is built for each call and written with replaceCommonDBSystemParam.
        SystemParam param0 = new SystemParam();
        param0.setParam_big_type(bigTypeP);
        param0.setParam_small_type(smallTypeP);
        param0.setParam_value(value);
        SystemParamDAO.getInstance().replaceCommonDBSystemParam(param0);
    }

    /**
     * 功能描述：应用开关的设置
     * <p/>
     */
    private void updateSysSwitchSetting(JSONObject jsonObj) {
        // One object is reused. The big type set once stays for all three writes, and only the
        // small type and value change.
        SystemParam sParam = null;
        try {
            sParam = new SystemParam();
            sParam.setParam_big_type("big_type_SELF_PARAM");
            sParam.setParam_small_type("SYSADDFRIENDSWITCH");
            // Each switch is written right after it is read. A missing later key leaves the
            // earlier switches already stored.
            sParam.setParam_value(jsonObj.getString("AddFriendSwitch"));
            SystemParamDAO.getInstance().replaceSystemParam(sParam);

            sParam.setParam_small_type("SYSSOCIALCHATSWITCH");
            sParam.setParam_value(jsonObj.getString("SocialChatSwitch"));
            SystemParamDAO.getInstance().replaceSystemParam(sParam);

            sParam.setParam_small_type("SYSCREATGROUPSWITCH");
            sParam.setParam_value(jsonObj.getString("CreatGroupSwitch"));
            SystemParamDAO.getInstance().replaceSystemParam(sParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器报送服务菜单的点击次数
     */
    public void updateICBCMenuClickcountToServer() {
        UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
        // With no self card nothing is read or sent, and the stamp stays as it was.
        if (self == null) {
            return;
        }
        ArrayList<ClickICBCMenuCount> list = ClickICBCMenuDAO.getInstance()
                .queryClickICBCMenuCountAll();
        String sFuncNoClickTimes = "";
        // Each stored count becomes "funNo;count#": counts A=3 and B=5 build "A;3#B;5#".
        for (ClickICBCMenuCount item : list) {
            String funNo = item.getFunNo();
            int count = item.getClickNum();
            sFuncNoClickTimes += funNo + ";" + count + "#";
        }
        int length = sFuncNoClickTimes.length();
        // No stored counts means no request and no stamp, so the next check looks again.
        if (length == 0) {
            return;
        }
        String temStr = sFuncNoClickTimes.substring(length - 1, length);
        // The trailing # is removed: "A;3#B;5#" becomes "A;3#B;5".
        if ("#".equals(temStr)) {
            sFuncNoClickTimes = sFuncNoClickTimes.substring(0, length - 1);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0083");
        // Both the string user ID and the numeric IM user ID of the self card are sent.
        params.put("ICBCUserid", self.getIcbc_user_id());
        params.put("IMUserid", String.valueOf(self.getUser_id()));
        params.put("FuncNoClickTimes", sFuncNoClickTimes);
        params.put("RETUAN_PACKAGE_TYPE", "1");
        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl(Constants.IM_SERVER_URL
                + "/IMServiceServer/servlet/ThirdPartyServlet");
        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
                req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {

                // After a successful upload the stamp is written and the local counts are deleted.
                // A failure keeps both the counts and the old stamp for the next attempt.
                SystemParam systemParam = new SystemParam();
                systemParam.setParam_big_type("Customer_Param");
                systemParam
                        .setParam_small_type("Customer_Param_Icbc_Menu_Update_time");
                systemParam.setParam_value(DateUtil.getDatefor8());
                SystemParamDAO.getInstance().replaceSystemParam(systemParam);
                ClickICBCMenuDAO.getInstance().deteleClickICBCMenuCount();
            }
        }, null);
        asyncHttpTask.doExcute();
    }

    /**
     * Deletes the daily stamps of the sensitive-content, forward-config, customer-param,
     * app-param, version, system-area, image-text, public-account-top and menu-click checks. The
     * next call to each of those getters then refetches. No request is sent.
     */
    public void exitApp() {
        SystemParam systemParam = new SystemParam();
        systemParam.setParam_big_type("Manager_Sensitive_Content");
        systemParam.setParam_small_type("Manager_Sensitive_Content_UpdateTime");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);
        systemParam.setParam_big_type("Forward_Config");
        systemParam
                .setParam_small_type("Forward_Config_UpdateTime");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);
        systemParam.setParam_big_type("Customer_Param");
        systemParam.setParam_small_type("Customer_Param_Update_time");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);
        // The first three deletes reuse one object with reset keys. From here each delete gets a
        // fresh SystemParam.
        systemParam = new SystemParam();
        systemParam.setParam_big_type("VERSIONSETTING");
        systemParam.setParam_small_type("app_param");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);
        systemParam = new SystemParam();
        systemParam.setParam_big_type("VERSIONSETTING");
        systemParam.setParam_small_type("VERSION_UPDATE_TIME");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);
        systemParam = new SystemParam();
        systemParam.setParam_big_type("VERSIONSETTING");
        systemParam.setParam_small_type("SYSTEM_AREA_UPDATE_TIME");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);
        systemParam = new SystemParam();
        systemParam.setParam_big_type("VERSIONSETTING");
        systemParam.setParam_small_type("IMAGE_TEXT_STATIC_UPDATE_TIME");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);
        systemParam = new SystemParam();
        systemParam.setParam_big_type("big_type_public_account");
        systemParam.setParam_small_type("small_type_public_account_top");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);

        systemParam = new SystemParam();
        systemParam.setParam_big_type("Customer_Param");
        systemParam.setParam_small_type("Customer_Param_Icbc_Menu_Update_time");
        SystemParamDAO.getInstance().deleteSystemParam(systemParam);

    }


    /**
     * 功能描述：服务响应回调接口
     */
    public interface BackConfigListener {
        /**
         * Called from takeAppParam's success callback after its writes, and only when no
         * JSONException occurred.
         */
        public void successesCallBack();

        /**
         * Called from takeAppParam's failure callback; nothing has been written when it runs.
         */
        public void failedCallBack();
    }

}
