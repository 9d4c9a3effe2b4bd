/*
 * Prints every trace line to standard output, prefixed "[cin]", with any value appended after a
 * space.
 */
package com.dalnetix.cinclient;

/**
 * Writes every trace line to standard output.
 */
public class CinDebugTracer implements CinTracer {
	@Override
	public void info(String text) {
		System.out.println("[cin] " + text);
	}

	@Override
	public void info(String text, Object value) {
		System.out.println("[cin] " + text + " " + value);
	}
}
