/*
 * Multimap backed by a LinkedHashMap of value lists. Example: put a→1, b→2, a→3 gives keys [a, b],
 * get(a)=1, getAll(a)=[1, 3], isValueList(a)=true and getSize()=2.
 */
package com.icbc.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 一个key可以对应多个value的map，保持key的放入顺序（拼接参数时按原顺序输出）
 */
public class MapValueList<K, V> {

	private final LinkedHashMap<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	/** 放入值，key已存在时追加到该key的值列表 */
	public void put(K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	/** 取key的第一个值 */
	public V get(K key) {
		List<V> values = map.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** 取key的全部值 */
	public List<V> getAll(K key) {
		// Returns the stored list itself, so changes to it change the map; returns null for an
		// unknown key.
		return map.get(key);
	}

	/** key是否对应多个值 */
	public boolean isValueList(K key) {
		List<V> values = map.get(key);
		return values != null && values.size() > 1;
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public List<V> remove(K key) {
		return map.remove(key);
	}

	public Set<K> getKeySet() {
		return map.keySet();
	}

	/** key的个数 */
	public int getSize() {
		return map.size();
	}
}
