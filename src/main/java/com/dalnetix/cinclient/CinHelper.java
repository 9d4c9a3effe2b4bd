/*
 * Static helpers for the client: random 16-byte message ids, a range test for group ids,
 * lower-case hex text of byte arrays, and UTF-8 encoding of strings.
 */
package com.dalnetix.cinclient;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Small helpers shared by the client classes.
 */
public class CinHelper {

	/**
	 * A new 16-byte message id.
	 */
	public static byte[] getUUID() {
		UUID id = UUID.randomUUID();
		// The 128 bits of a random UUID, most significant half first, in big-endian order.
		return ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
	}

	/**
	 * Group ids are 900000000000 up to (not including) 901000000000.
	 */
	public static boolean isGroupId(long id) {
		return id >= 900000000000L && id < 901000000000L;
	}

	/**
	 * Lower-case hex, so distinct byte arrays give distinct strings.
	 */
	public static String bytes2String(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two digits, high nibble first; the mask after the shift drops sign
			// bits, so byte 0xAB gives "ab".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	public static byte[] toByteArray(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
