/*
 * Holds a value that never changes, plus prev and next links that are package-private so only
 * CinHashMap rewires them.
 */
package com.dalnetix.cinclient.util;

/**
 * One entry of a CinHashMap, linked in insertion order.
 */
public class CinLinkedNode<T> {
	private final T object;
	CinLinkedNode<T> prev;
	CinLinkedNode<T> next;

	CinLinkedNode(T object) {
		this.object = object;
	}

	public T object() {
		return object;
	}
}
