/*
 * Wraps the product list of recommended items; toString prints it through ArrayList's own
 * toString, which calls each RecommendItem's toString.
 */
package com.icbc.bean;

import java.util.ArrayList;

/**
 * 助推产品列表的data
 */
public class RecommendData {
    private ArrayList<RecommendItem> product;

    public ArrayList<RecommendItem> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<RecommendItem> product) {
        this.product = product;
    }

    public RecommendData(ArrayList<RecommendItem> product) {
        this.product = product;
    }
    public RecommendData() {
    }
    @Override
    public String toString() {
        return "RecommendData [product=" + product + "]";
    }
    
}
