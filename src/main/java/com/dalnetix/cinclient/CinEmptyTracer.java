/*
 * A tracer whose two methods ignore their arguments, so nothing gets traced.
 */
package com.dalnetix.cinclient;

/**
 * Writes nothing.
 */
public class CinEmptyTracer implements CinTracer {
	@Override
	public void info(String text) {
	}

	@Override
	public void info(String text, Object value) {
	}
}
