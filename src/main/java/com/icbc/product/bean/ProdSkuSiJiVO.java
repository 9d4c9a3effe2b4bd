/*
 * Holds four SKU strings: origonPrice, merchantProdId, storage and skuPrice. An object can be
 * created empty and filled through setters, or built with all four values in one call. toString
 * prints all four.
 */
package com.icbc.product.bean;

/**
 * 商品sku实体类
 *
 */
public class ProdSkuSiJiVO {

    /**
     * 原价
     */
    private String origonPrice;
    /**
     * 商家商品号
     */
    private String merchantProdId;

    /**
     * 库存
     */
    private String storage;

    /**
     * 商品价格
     */
    private String skuPrice;

    /**
     * Leaves all four fields null. It has to be declared because the four-argument constructor
     * removes the implicit default one.
     */
    public ProdSkuSiJiVO() {
    }

    public String getOrigonPrice() {
        return origonPrice;
    }

    @Override
    public String toString() {
        return "ProdSkuSiJiVO [origonPrice=" + origonPrice + ", merchantProdId=" + merchantProdId + ", storage=" + storage + ", skuPrice=" + skuPrice + "]";
    }

    public void setOrigonPrice(String origonPrice) {
        this.origonPrice = origonPrice;
    }

    /**
     * The arguments follow the order origonPrice, merchantProdId, storage, skuPrice. All are
     * strings, so passing them in the wrong order still compiles.
     */
    public ProdSkuSiJiVO(String origonPrice, String merchantProdId, String storage, String skuPrice) {
        super();
        this.origonPrice = origonPrice;
        this.merchantProdId = merchantProdId;
        this.storage = storage;
        this.skuPrice = skuPrice;
    }

    public String getMerchantProdId() {
        return merchantProdId;
    }

    public void setMerchantProdId(String merchantProdId) {
        this.merchantProdId = merchantProdId;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

}
