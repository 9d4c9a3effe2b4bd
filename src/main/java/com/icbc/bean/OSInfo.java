package com.icbc.bean;

import java.io.Serializable;

/**
 * 功能说明: 操作系统信息
 */
public class OSInfo implements Serializable {
    /**
     * Kept at 1 so stored copies stay readable; change it only when the field layout changes in an
     * incompatible way.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 手机机型
     */
    private String mobel;
    /**
     * OS版本号
     */
    private String release;

    /**
     * @return mobel
     */
    public String getMobel() {
        return mobel;
    }

    /**
     * @param mobel
     *            要设置的 mobel
     */
    public void setMobel(String mobel) {
        this.mobel = mobel;
    }

    /**
     * @return release
     */
    public String getRelease() {
        return release;
    }

    /**
     * @param release
     *            要设置的 release
     */
    public void setRelease(String release) {
        this.release = release;
    }
}
