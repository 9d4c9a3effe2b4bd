/*
 * Holds one recommended-products response: isReview, message, status and type as strings, a string
 * list in datas and a RecommendData in data. Fields are set through the six-argument constructor
 * or the setters, and each stays null until set.
 */
package com.icbc.bean;

import java.util.List;

/**
 * 助推产品列表实体
 */
public class RecommendedProdJson {
    private String isReview;
    public RecommendedProdJson() {
    }
    public RecommendedProdJson(String isReview, String message, String status, String type,
            List<String> datas, RecommendData data) {
        this.isReview = isReview;
        this.message = message;
        this.status = status;
        this.type = type;
        this.datas = datas;
        this.data = data;
    }
    @Override
    public String toString() {
        // Nested values print through their own toString, so data expands down to each
        // RecommendItem.
        return "RecommendedProdJson [isReview=" + isReview + ", message=" + message + ", status="
                + status + ", type=" + type + ", datas=" + datas + ", data=" + data + "]";
    }
    private String message;
    private String status;
    private String type;
    private List<String> datas;
    private RecommendData data;
    public String getIsReview() {
        return isReview;
    }
    public void setIsReview(String isReview) {
        this.isReview = isReview;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public List<String> getDatas() {
        return datas;
    }
    public void setDatas(List<String> datas) {
        this.datas = datas;
    }
    public RecommendData getData() {
        return data;
    }
    public void setData(RecommendData data) {
        this.data = data;
    }
    
    
}
