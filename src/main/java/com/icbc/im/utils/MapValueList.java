package com.icbc.im.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * A map whose keys may hold several values, in insertion order (URL query parameters).
 */
public class MapValueList<K, V> {
	private final LinkedHashMap<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	public void put(K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	/** 第一个值 */
	public V get(K key) {
		List<V> list = map.get(key);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public List<V> getAll(K key) { return map.get(key); }

	public boolean isValueList(K key) {
		List<V> list = map.get(key);
		return list != null && list.size() > 1;
	}

	public boolean containsKey(K key) { return map.containsKey(key); }
	public void remove(K key) { map.remove(key); }
	public Set<K> getKeySet() { return map.keySet(); }
	public int getSize() { return map.size(); }
}
