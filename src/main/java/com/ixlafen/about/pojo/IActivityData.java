/*
 * Defines the data a host app hands to the about and customer-service screens: an app type, two
 * drawable IDs where -1 opts out, four click listeners, and an optional switch listener with its
 * initial state. Extending Serializable lets one instance travel in an Intent under INTENT_KEY.
 */
package com.ixlafen.about.pojo;

import android.view.View;
import android.widget.CompoundButton;

import java.io.Serializable;

/**
 * 关于、客服页面所需的应用数据，由接入方实现并通过putExtra(INTENT_KEY, 实例)传入。
 */
public interface IActivityData extends Serializable {

    /** intent中传递本接口实例所用的key */
    String INTENT_KEY = "data";

    /** 应用类型，对应res/xml/ebdpabt_app_info.xml中app节点的type */
    int getAppType();

    /** 应用logo资源ID，-1时使用默认logo */
    int getLogoDrawableId();

    /** 二维码资源ID，-1时不显示二维码一栏 */
    int getQrCodeDrawableId();

    View.OnClickListener getCheckUpdateListener();

    View.OnClickListener getIntroduceNewFunctionListener();

    View.OnClickListener getShareListener();

    View.OnClickListener getNoticeListener();

    /** IM悬浮窗开关监听，null时不显示开关一栏 */
    CompoundButton.OnCheckedChangeListener getImFloatListener();

    boolean isImFloatChecked();
}
