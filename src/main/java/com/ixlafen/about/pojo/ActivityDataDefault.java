/*
 * Supplies the fallback IActivityData that AboutActivity uses when no usable data arrives with the
 * intent. It reports app type 1, -1 for both drawable ids, null for every listener and the float
 * switch as unchecked.
 */
package com.ixlafen.about.pojo;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 默认实体类。
 */
public class ActivityDataDefault implements IActivityData {

    private static final long serialVersionUID = 7996002263999328880L;

    @Override
    public int getAppType() {
        return 1;
    }

    @Override
    public int getLogoDrawableId() {
        // -1 makes AboutActivity.initLogo fall back to its built-in logo drawable.
        return -1;
    }

    @Override
    public View.OnClickListener getCheckUpdateListener() {
        // With a null listener, tapping the check-update row only shows a debug toast.
        return null;
    }

    @Override
    public View.OnClickListener getIntroduceNewFunctionListener() {
        return null;
    }

    @Override
    public View.OnClickListener getShareListener() {
        return null;
    }

    @Override
    public int getQrCodeDrawableId() {
        // -1 keeps AboutListAdapter from adding the QR-code row at all.
        return -1;
    }

    @Override
    public CompoundButton.OnCheckedChangeListener getImFloatListener() {
        return null;
    }

    @Override
    public boolean isImFloatChecked() {
        return false;
    }

    @Override
    public View.OnClickListener getNoticeListener() {
        return null;
    }
}
