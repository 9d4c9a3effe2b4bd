package com.icbc.ui.seckill.collect;

import android.os.Message;

/**
 * Result codes are placed in Message.what on the view handler. Each group uses its own three
 * values, from 0xbb001 to 0xbb009, and these must stay distinct.
 */
public interface CollectResultListener {


    /**
     * 【收藏】
     */
    int COLLECT_SUCCESS = 0xbb001; // 收藏成功
    int COLLECT_FAIL = 0xbb002;// 收藏失败
    int COLLECT_EXCEPTION = 0xbb003; // 收藏发生异常

    /**
     * 【取消收藏】
     */
    int CANCEL_COLLECT_SUCCESS = 0xbb004; // 取消收藏成功
    int CANCEL_COLLECT_FAIL = 0xbb005; // 取消收藏失败
    int CANCEL_COLLECT_EXCEPTION = 0xbb006; // 取消收藏异常

    /**
     * 【查询是否收藏】
     */
    int QUERY_COLLECT_YES = 0xbb007; // 查询信息显示已经收藏
    int QUERY_COLLECT_NO = 0xbb008; // 查询信息显示未收藏
    int QUERY_COLLECT_EXCEPTION = 0xbb009; // 查询信息发生异常

    /**
     * 更新 APP 收藏结果
     */
    void updateCollectResult(Message msg);

    /**
     * 更新 APP 取消收藏结果
     */
    void updateCancelCollectResult(Message msg);

    /**
     * 更新 APP 查询收藏结果
     */
    void updateQueryCollectResult(Message msg);

}
