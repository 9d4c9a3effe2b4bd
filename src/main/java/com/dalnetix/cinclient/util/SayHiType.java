/*
 * Four say-hi origins, whose ordinals run 0 to 3 in declaration order.
 */
package com.dalnetix.cinclient.util;

/**
 * Where a say-hi came from.
 */
public enum SayHiType {
	FromSearch, FromNote, FromLocation, FromShake
}
