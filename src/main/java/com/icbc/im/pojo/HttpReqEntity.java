/*
 * Carries one HTTP request's settings: an operation name, a raw HashMap of parameters, a separate
 * string-to-string parameter map, a target url, a transaction type and whether a progress dialog
 * is shown. The dialog flag defaults to true and the type to Normal; the other fields stay null
 * until set. The two-argument constructor and the static factory fill different subsets, so
 * callers must set the remaining fields themselves.
 */
package com.icbc.im.pojo;

import com.icbc.im.service.TransactionService;

import java.util.HashMap;
import java.util.Map;

public class HttpReqEntity {
    /**
     * Stored by reference, so later changes to the caller's map are seen through getReqParams.
     */
    private HashMap reqParams;
    private String opName;  //业务名称
    private boolean showProgressDialogFlag = true; //进度条flag
    private TransactionService.TransactionType transactionType = TransactionService.TransactionType.Normal; //通讯类型
    private String url; //通讯地址
    /**
     * Kept apart from reqParams; nothing in this class copies or merges one into the other.
     */
    private Map<String, String> params; //request param




    public HttpReqEntity() {
    }

    /**
     * Sets opName and reqParams only; url stays null.
     */
    public HttpReqEntity(String opName,HashMap reqParams){
        this.opName = opName;
        this.reqParams = reqParams;
    }

    public HashMap getReqParams() {
        return reqParams;
    }

    public void setReqParams(HashMap reqParams) {
        this.reqParams = reqParams;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public boolean isShowProgressDialogFlag() {
        return showProgressDialogFlag;
    }

    public void setShowProgressDialogFlag(boolean showProgressDialogFlag) {
        this.showProgressDialogFlag = showProgressDialogFlag;
    }

    public TransactionService.TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionService.TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 请求通讯实体
     * @param reqParams 参数
     * @param url  地址
     */
    public static HttpReqEntity getHttpReqEntity(HashMap reqParams,String url){
        // Sets url and reqParams only, leaving opName null, which is the opposite split from the
        // two-argument constructor.
        HttpReqEntity entity = new HttpReqEntity();
        entity.setUrl(url);
        entity.setReqParams(reqParams);
        return entity;
    }
}
