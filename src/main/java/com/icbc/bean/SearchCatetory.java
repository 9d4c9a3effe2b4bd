/*
 * Bean for one category in the search filter, holding its id and display name as strings with
 * plain accessors. The id stays a string rather than a number.
 */
package com.icbc.bean;

/**
 * 功能说明: 搜索筛选中的分类封装类
 */
public class SearchCatetory {
    /**
     * 分类编号
     */
    private String categoryId;
    /**
     * 分类名称
     */
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
