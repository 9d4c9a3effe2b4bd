/*
 * Carries the search and filter choices for a product listing, such as query text, category,
 * store, price range, sort field and direction, and result type. It also holds the category and
 * price-region lists that go with them. Every field is a plain string or list that is set and read
 * through its own accessor, with no checks or defaults, so each is null until a caller sets it.
 * The class is declared Parcelable, and describeContents reports no special objects.
 */
package com.icbc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CategorySelect implements Parcelable {
    /**
     * The price filters are kept as text and are never parsed here, so a caller can store blank,
     * non-numeric or reversed minimum and maximum values.
     */
    private String priceMaxFilter;// PriceMaxFilter输入栏中的值
    private String sortFilter;// 排序的方式
    private String priceMinFilter;// PriceMinFilter输入栏中的值
    private String queryParam;// QueryParam搜索输入栏中的值
    private String categoryFilter;// 点击的分类
    private String storeFilter;// 点击的店铺
    private String action;// 查询类型
    private String dirFilter;//排序的方向
    private String tableType;//查询的结果类型
    private String catId;//分类Id
    private String searchType;//仅用于入口是首页展示分类，并需在输入栏中显示查询的字符时
    /**
     * priceStep, catName, priceMinOrign and priceMaxOrign are returned exactly as set, with no
     * conversion to numbers.
     */
    private String priceStep;
    private String catName;
    private String priceMinOrign;
    private String priceMaxOrign;
    /**
     * Both lists are held by reference, so items a caller adds to its list after calling the
     * setter also show through the getter.
     */
    private List<SearchCatetory> catetories;
    private List<PriceRegion> priceRegions;
    private String overSea;

    public List<PriceRegion> getPriceRegions() {
        return priceRegions;
    }

    /**
     * Keeps the caller's list object itself, not a copy.
     */
    public void setPriceRegions(List<PriceRegion> priceRegions) {
        this.priceRegions = priceRegions;
    }

    public String getPriceMinOrign() {
        return priceMinOrign;
    }

    public void setPriceMinOrign(String priceMinOrign) {
        this.priceMinOrign = priceMinOrign;
    }

    public String getPriceMaxOrign() {
        return priceMaxOrign;
    }

    public void setPriceMaxOrign(String priceMaxOrign) {
        this.priceMaxOrign = priceMaxOrign;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getPriceStep() {
        return priceStep;
    }

    public void setPriceStep(String priceStep) {
        this.priceStep = priceStep;
    }

    public List<SearchCatetory> getCatetories() {
        return catetories;
    }

    public void setCatetories(List<SearchCatetory> catetories) {
        this.catetories = catetories;
    }

    public String getPriceMaxFilter() {
        return priceMaxFilter;
    }

    public void setPriceMaxFilter(String priceMaxFilter) {
        this.priceMaxFilter = priceMaxFilter;
    }

    public String getSortFilter() {
        return sortFilter;
    }

    public void setSortFilter(String sortFilter) {
        this.sortFilter = sortFilter;
    }

    public String getPriceMinFilter() {
        return priceMinFilter;
    }

    public void setPriceMinFilter(String priceMinFilter) {
        this.priceMinFilter = priceMinFilter;
    }

    public String getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(String queryParam) {
        this.queryParam = queryParam;
    }

    public String getCategoryFilter() {
        return categoryFilter;
    }

    public void setCategoryFilter(String categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public String getStoreFilter() {
        return storeFilter;
    }

    public void setStoreFilter(String storeFilter) {
        this.storeFilter = storeFilter;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDirFilter() {
        return dirFilter;
    }

    public void setDirFilter(String dirFilter) {
        this.dirFilter = dirFilter;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public String toString() {
        // The string lists every field except overSea, and prints the two lists through their own
        // toString.
        return "CategorySelect [priceMaxFilter=" + priceMaxFilter
                + ", sortFilter=" + sortFilter + ", priceMinFilter="
                + priceMinFilter + ", queryParam=" + queryParam
                + ", categoryFilter=" + categoryFilter + ", storeFilter="
                + storeFilter + ", action=" + action + ", dirFilter="
                + dirFilter + ", tableType=" + tableType + ", catId=" + catId
                + ", searchType=" + searchType + ", priceStep=" + priceStep
                + ", catName=" + catName + ", priceMinOrign=" + priceMinOrign
                + ", priceMaxOrign=" + priceMaxOrign + ", catetories="
                + catetories + ", priceRegions=" + priceRegions + "]";
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Like the other fields, overSea is null until its setter runs.
     */
    public String getOverSea() {
        return overSea;
    }

    public void setOverSea(String overSea) {
        this.overSea = overSea;
    }
}
