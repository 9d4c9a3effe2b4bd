/*
 * Extends the request order with three area levels, an extra area value and a struId. Unlike the
 * string fields it inherits, these have no initializer, so each getter returns null until its
 * setter runs.
 */
package com.icbc.product.bean.request;

public class CommitRequestOrderCBG extends CommitRequestOrder {
    private String areaFirst;
    private String areaSecond;
    private String areaThird;
    private String areaExtra;
    /**
     * Null by default like the area fields above, so callers reading it must handle null.
     */
    private String struId;

    public String getAreaFirst() {
        return areaFirst;
    }

    public void setAreaFirst(String areaFirst) {
        this.areaFirst = areaFirst;
    }

    public String getAreaSecond() {
        return areaSecond;
    }

    public void setAreaSecond(String areaSecond) {
        this.areaSecond = areaSecond;
    }

    public String getAreaThird() {
        return areaThird;
    }

    public void setAreaThird(String areaThird) {
        this.areaThird = areaThird;
    }

    public String getAreaExtra() {
        return areaExtra;
    }

    public void setAreaExtra(String areaExtra) {
        this.areaExtra = areaExtra;
    }

    public String getStruId() {
        return struId;
    }

    public void setStruId(String struId) {
        this.struId = struId;
    }
}
