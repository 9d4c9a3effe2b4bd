package com.icbc.utils;

/** The shop's name for the component module's logging helper. */
public class LogUtils extends com.icbc.component.utils.LogUtils {
}
