/*
 * Holds one message body as a byte array that is never null, and converts it to UTF-8 text or
 * lowercase hex; CinHeader reuses hex in its toString.
 */
package com.dalnetix.cintransaction.cinmessage;

import java.nio.charset.StandardCharsets;

/**
 * One body of a message: raw bytes, or a string stored as UTF-8 (null is empty).
 */
public class CinBody {
	private final byte[] value;

	public CinBody(String value) {
		this(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}

	public CinBody(byte[] value) {
		this.value = value == null ? new byte[0] : value;
	}

	public byte[] getValue() {
		return value;
	}

	public int getValueLength() {
		return value.length;
	}

	public String getString() {
		return new String(value, StandardCharsets.UTF_8);
	}

	public boolean isNotNullValue() {
		return value.length > 0;
	}

	public String toHexString() {
		return hex(value);
	}

	static String hex(byte[] bs) {
		StringBuilder sb = new StringBuilder(bs.length * 2);
		for (byte b : bs) {
			// Each byte becomes two lowercase hex digits, high nibble first, and masking with 0xF
			// drops sign extension, so byte -1 gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
