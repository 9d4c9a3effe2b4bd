/*
 * Say-hi results, each giving the user id and the hi type.
 */
package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.util.SayHiType;

/**
 * Callbacks of a say-hi.
 */
public interface Event4SayHi {
	void sayHiOK(long userId, SayHiType type);
	void sayHiFailed(long userId, SayHiType type);
}
