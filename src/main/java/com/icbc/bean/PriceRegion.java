package com.icbc.bean;

import java.util.Objects;

/**
 * 功能说明: 价格区封装类
 */
public class PriceRegion {
    /**
     * 价格区最高价
     */
    private String priceMaxOrign;
    /**
     * 价格区最低价
     */
    private String priceMinOrign;
    
    /**
     * Prices are compared as exact strings, so "10" and "10.0" differ. A price not set equals only
     * a price not set.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PriceRegion && Objects.equals(priceMaxOrign, ((PriceRegion)o).priceMaxOrign) && Objects.equals(priceMinOrign, ((PriceRegion)o).priceMinOrign);
    }
    @Override
    public int hashCode() {
        return 31 * (priceMaxOrign == null ? 0 : priceMaxOrign.hashCode()) + (priceMinOrign == null ? 0 : priceMinOrign.hashCode());
    }
    /**
     * 获取价格区最高价
     * @return priceMaxOrign
     */
    public String getPriceMaxOrign() {
        return priceMaxOrign;
    }
    /**
     * 设置价格区最高价
     * @param priceMaxOrign
     *            要设置的 priceMaxOrign
     */
    
    public void setPriceMaxOrign(String priceMaxOrign) {
        this.priceMaxOrign = priceMaxOrign;
    }
    /**
     * 获取价格区最低价
     * @return priceMinOrign
     */
    public String getPriceMinOrign() {
        return priceMinOrign;
    }
    /**
     * 设置价格区最低价
     * @param priceMinOrign
     *            要设置的 priceMinOrign
     */
    
    public void setPriceMinOrign(String priceMinOrign) {
        this.priceMinOrign = priceMinOrign;
    }
    
}
