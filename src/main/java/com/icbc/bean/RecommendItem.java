package com.icbc.bean;

/**
 * 助推产品列表中product中的item
 */
public class RecommendItem {
    /**
     * 跳转地址
     */
    private String action;
    /**
     * 评论
     */
    private String evaluation;
    /**
     * 商品主图片地址
     */
    private String imgUrl;
    /**
     * 商城售价
     */
    private String mallprice;
    /**
     * 市场价
     */
    private String marketprice;
    /**
     * 获取跳转地址
     * @return action
     */
    public String getAction() {
        return action;
    }
    /**
     * 设置跳转地址
     * @param action
     *            要设置的 action
     */
    
    public void setAction(String action) {
        this.action = action;
    }
    /**
     * 获取评论
     * @return evaluation
     */
    public String getEvaluation() {
        return evaluation;
    }
    /**
     * 设置评论
     * @param evaluation
     *            要设置的 evaluation
     */
    
    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
    /**
     * 获取图片
     * @return imgUrl
     */
    public String getImgUrl() {
        return imgUrl;
    }
    /**
     * 设置图片
     * @param imgUrl
     *            要设置的 imgUrl
     */
    
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    /**
     * 获取商城售价
     * @return mallprice
     */
    public String getMallprice() {
        return mallprice;
    }
    /**
     * 设置商城售价
     * @param mallprice
     *            要设置的 mallprice
     */
    
    public void setMallprice(String mallprice) {
        this.mallprice = mallprice;
    }
    /**
     * 获取市场价
     * @return marketprice
     */
    public String getMarketprice() {
        return marketprice;
    }
    /**
     * 设置市场价
     * @param marketprice
     *            要设置的 marketprice
     */
    
    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }
    /**
     * Leaves every field null until the setters are called.
     */
    public RecommendItem() {
    }
 
    @Override
    public String toString() {
        // Prices print as the raw strings they were set with.
        return "RecommendItem [action=" + action + ", evaluation=" + evaluation + ", imgUrl=" + imgUrl
                + ", mallprice=" + mallprice + ", marketprice=" + marketprice + "]";
    }
    /**
     * The argument order is action, evaluation, imgUrl, mallprice, marketprice. All are Strings,
     * so swapping two of them still compiles.
     */
    public RecommendItem(String action, String evaluation, String imgUrl, String mallprice,
            String marketprice) {
        this.action = action;
        this.evaluation = evaluation;
        this.imgUrl = imgUrl;
        this.mallprice = mallprice;
        this.marketprice = marketprice;
    }
    
}
