/*
 * The sink the client writes trace lines to, with an optional value.
 */
package com.dalnetix.cinclient;

/**
 * Where the client writes its trace lines.
 */
public interface CinTracer {
	void info(String text);

	void info(String text, Object value);
}
