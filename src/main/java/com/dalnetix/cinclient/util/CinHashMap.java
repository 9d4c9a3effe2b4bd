/*
 * Stores values by key and also keeps them in a doubly linked list in insertion order. One cursor
 * walks that list, and remove repairs both the links and the cursor, so a walk that is under way
 * carries on past removed entries.
 */
package com.dalnetix.cinclient.util;

import java.util.HashMap;

/**
 * A map that also keeps its entries in a linked list in insertion order, with one cursor
 * (linkedListMoveToHead / linkedListGet) that tolerates removals while it walks.
 */
public class CinHashMap<K, V> {
	private final HashMap<K, CinLinkedNode<V>> map = new HashMap<K, CinLinkedNode<V>>();
	private CinLinkedNode<V> head;
	private CinLinkedNode<V> tail;
	private CinLinkedNode<V> cursor;

	public synchronized void add(K key, V value) {
		// Removing first means a re-added key moves to the tail and leaves no stale node behind in
		// the list.
		remove(key);
		CinLinkedNode<V> node = new CinLinkedNode<V>(value);
		node.prev = tail;
		if (tail == null) {
			head = node;
		} else {
			tail.next = node;
		}
		tail = node;
		map.put(key, node);
	}

	/**
	 * Returns the removed node, or null when the key is absent.
	 */
	public synchronized CinLinkedNode<V> remove(K key) {
		CinLinkedNode<V> node = map.remove(key);
		if (node == null) {
			return null;
		}
		// If the cursor sits on the removed node, it moves to the following node, so the next
		// linkedListGet returns the next value instead of an unlinked one.
		if (cursor == node) {
			cursor = node.next;
		}
		if (node.prev == null) {
			head = node.next;
		} else {
			node.prev.next = node.next;
		}
		if (node.next == null) {
			tail = node.prev;
		} else {
			node.next.prev = node.prev;
		}
		return node;
	}

	public synchronized V get(K key) {
		CinLinkedNode<V> node = map.get(key);
		return node == null ? null : node.object();
	}

	public synchronized int length() {
		return map.size();
	}

	public synchronized void linkedListMoveToHead() {
		cursor = head;
	}

	/**
	 * The value under the cursor, moving it on; null at the end.
	 */
	public synchronized V linkedListGet() {
		if (cursor == null) {
			return null;
		}
		CinLinkedNode<V> node = cursor;
		cursor = node.next;
		return node.object();
	}
}
