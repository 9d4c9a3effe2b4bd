package com.icbc.usbkey;

/**
 * U盾参数读取回调：各加载类只把它原样交给厂商驱动，应用本身不回调它的方法
 */
public interface OnGetParamCallback {
}
