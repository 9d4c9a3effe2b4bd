/*
 * Pairs a ProductDetailMainFragment.SelectedMenu value with a transfer string. Both fields start
 * null and are set and returned unchanged through their accessors.
 */
package com.icbc.bean;

import com.icbc.product.ui.ProductDetailMainFragment;

public class MenuData {
    private ProductDetailMainFragment.SelectedMenu mSelectItem;
    private String mTransferData;

    public ProductDetailMainFragment.SelectedMenu getSelectItem() {
        return mSelectItem;
    }

    public void setSelectItem(ProductDetailMainFragment.SelectedMenu mSelectItem) {
        this.mSelectItem = mSelectItem;
    }

    public String getTransferData() {
        return mTransferData;
    }

    public void setTransferData(String mTransferData) {
        this.mTransferData = mTransferData;
    }
}
