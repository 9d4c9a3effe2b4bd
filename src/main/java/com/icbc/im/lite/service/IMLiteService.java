/*
 * A thin facade for a host app embedding the IM lite. Every method fetches IMApp.getInstance() at
 * call time and hands the work to one of its managers: initialization, opening a public-account
 * chat, listing and deleting sessions, looking up a public account, and logging out.
 */
package com.icbc.im.lite.service;

import android.app.Application;
import android.content.Intent;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.utils.IMLog;

import java.util.List;

public class IMLiteService {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static IMLiteService instance = new IMLiteService();

    public static IMLiteService getInstance() {
        return instance;
    }

    /**
     * 初始化IM lite ；
     *
     * @param channel    渠道
     * @param mainApp    创建IM工程的Application
     * @param icbcUserId 客户的工行号
     * @param userId     用户的IM Id
     */
    public void initIMLite(int channel, Application mainApp, String icbcUserId, long userId) {
        IMApp.getInstance().initialize(channel, mainApp, icbcUserId, userId);
    }


    /**
     * 创建并打开和用户id对应的和公众账号之间的聊天会话窗口
     *
     * @param userId 公众账号的用户id
     */
    public void createOrOpenSession(long userId) {
        IMLog.i("mail===", "createOrOpenSession");
        // 打开聊天窗口
        Intent intent = new Intent(IMApp.getInstance()
                .getApplicationContext(), PublicChatActivity.class);
        // The activity is started from the application context rather than from an Activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The public account's user id travels as the session id extra.
        intent.putExtra("chat_session_id", userId);
        IMApp.getInstance().getApplicationContext().startActivity(intent);


        // startActivity returns before the activity appears, so the unread count is cleared right
        // away. If no session exists for the id, nothing is reset.
        SessionBase findSessionSingleByUserId = IMApp.getInstance().getSessionManager().findSessionSingleByUserId(userId);
        if (findSessionSingleByUserId != null) {
            findSessionSingleByUserId.setNot_read_count(0);
        }
    }

    /**
     * 获取所有会话数据
     */
    public List<SessionBase> getSessionList() {
        return IMApp.getInstance().getSessionManager().getSessionList();
    }

    public PublicAccount getPublicAccount(long userId) {
        return IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
    }

    /**
     * 删除一个会话
     *
     * @param sessionId 会话id
     */
    public void deleteSession(long sessionId) {
        IMApp.getInstance().getSessionManager().deleteSession(sessionId);
    }

    /**
     * 退出
     */
    public void quit() {
        // When getApplication returns null, quit does nothing.
        if (IMApp.getInstance().getApplication() != null) {
            IMApp.getInstance().logout();
        }
    }

}
