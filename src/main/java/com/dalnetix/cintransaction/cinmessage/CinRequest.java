/*
 * Request view of CinMessage that reads the method from the first byte and derives a string key
 * for matching responses.
 */
package com.dalnetix.cintransaction.cinmessage;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A request: its first byte is the method (below 0x80).
 */
public class CinRequest extends CinMessage {
	private static final AtomicLong unkeyed = new AtomicLong();

	public CinRequest(byte method) {
		super(method);
	}

	public byte getMethod() {
		return first;
	}

	public boolean isMethod(byte method) {
		return first == method;
	}

	/**
	 * The CSeq value, which the response copies; a request without one gets a key of its own.
	 */
	public String getKey() {
		if (Csequence != null) {
			return String.valueOf(Csequence.getInt64());
		}
		// Each call takes a fresh counter value, so calling getKey twice on the same request
		// without a CSeq gives two different keys.
		return "-" + unkeyed.incrementAndGet();
	}
}
