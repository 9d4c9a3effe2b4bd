/*
 * Base for the request order classes. It holds one StoreRequestVO, created up front, so getStoreVO
 * is non-null unless a setter passes null.
 */
package com.icbc.product.bean.request;

public class CommitRequestOrderP {
    private StoreRequestVO storeVO=new StoreRequestVO();

    public StoreRequestVO getStoreVO() {
        return storeVO;
    }

    public void setStoreVO(StoreRequestVO storeVO) {
        this.storeVO = storeVO;
    }
}
