/*
 * Holds a recharge result: a list of card strings and one RecommendedProdJson, with toString
 * printing both through their own toString.
 */
package com.icbc.bean;

import java.util.List;

public class RechargeDetail {
    @Override
    public String toString() {
        return "RechargeDetail [rechargeCardlst=" + rechargeCardlst + ", recommendedProdJson="
                + recommendedProdJson + "]";
    }
    /**
     * 可用卡密列表
     */
    private List<String> rechargeCardlst;
    /**
     * 助推产品列表
     */
    private RecommendedProdJson recommendedProdJson;
    public RechargeDetail() {
    }
    /**
     * Stores the list reference passed in, so later changes to that list show here.
     */
    public RechargeDetail(List<String> rechargeCardlst,
            RecommendedProdJson recommendedProdJson) {
        this.rechargeCardlst = rechargeCardlst;
        this.recommendedProdJson = recommendedProdJson;
    }
    public List<String> getRechargeCardlst() {
        return rechargeCardlst;
    }
    public void setRechargeCardlst(List<String> rechargeCardlst) {
        this.rechargeCardlst = rechargeCardlst;
    }
    public RecommendedProdJson getRecommendedProdJson() {
        return recommendedProdJson;
    }
    public void setRecommendedProdJson(RecommendedProdJson recommendedProdJson) {
        this.recommendedProdJson = recommendedProdJson;
    }
}
