package com.icbc.im.utils;

/**
 * The IM module's name for the shop's map whose keys may hold several values, in insertion order
 * (URL query parameters).
 */
public class MapValueList<K, V> extends com.icbc.utils.MapValueList<K, V> {
}
