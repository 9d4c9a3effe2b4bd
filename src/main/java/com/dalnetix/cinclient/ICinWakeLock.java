/*
 * A lock with acquire, timed acquire, release and a held check.
 */
package com.dalnetix.cinclient;

/**
 * Keeps the device awake while transactions are open.
 */
public interface ICinWakeLock {
	void acquire();

	void acquire(long timeout);

	void release();

	boolean isHeld();
}
