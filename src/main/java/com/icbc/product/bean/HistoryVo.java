/*
 * Wraps a browsing-history list in the public field dl. The no-argument constructor starts it as
 * an empty list, while the other constructor and the setter store whatever reference they are
 * given, including null.
 */
package com.icbc.product.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史列表
 *
 */
public class HistoryVo {


    public List<HistoryItemVo> dl = new ArrayList<HistoryItemVo>();

    public HistoryVo() {
    }

    public HistoryVo(List<HistoryItemVo> dl) {
        this.dl = dl;
    }

    public List<HistoryItemVo> getHistorylist() {
        return dl;
    }

    public void setHistorylist(List<HistoryItemVo> dl) {
        this.dl = dl;
    }

    @Override
    public String toString() {
        return "HistoryVo [historylist=" + dl + "]";
    }


}
