/*
 * Stores one header as a type byte and a value array, converting longs and strings in and out.
 * CinMessage writes the type and value to the wire, and CinMessageReader rebuilds headers from the
 * raw bytes.
 */
package com.dalnetix.cintransaction.cinmessage;

import java.nio.charset.StandardCharsets;

/**
 * One typed header of a message. Integers are stored little-endian in the fewest bytes (at least
 * one), strings as UTF-8; a null string or array is an empty value.
 */
public class CinHeader {
	private byte type;
	private byte[] value;

	public CinHeader(byte type) {
		this(type, new byte[0]);
	}

	public CinHeader(byte type, long value) {
		this.type = type;
		setInt64(value);
	}

	public CinHeader(byte type, byte value) {
		this(type, new byte[] { value });
	}

	public CinHeader(byte type, String value) {
		this(type, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}

	public CinHeader(byte type, byte[] value) {
		this.type = type;
		this.value = value == null ? new byte[0] : value;
	}

	public byte getType() {
		return type;
	}

	public boolean isTypeOf(byte type) {
		return this.type == type;
	}

	public byte[] getValue() {
		return value;
	}

	public int getValueLength() {
		return value.length;
	}

	/**
	 * Reads at most the first eight bytes, last one first, shifting each in so that byte 0 ends
	 * lowest. The value {0x34, 0x12} gives 0x1234, and an empty value gives 0.
	 */
	public long getInt64() {
		long v = 0;
		for (int i = Math.min(value.length, 8) - 1; i >= 0; i--) {
			v = (v << 8) | (value[i] & 0xFF);
		}
		return v;
	}

	public void setInt64(long v) {
		int n = 1;
		// Grows the length while any higher bits are nonzero, so 0 keeps one byte, 300 needs two,
		// and a negative value uses all eight.
		while (n < 8 && (v >>> (8 * n)) != 0) {
			n++;
		}
		byte[] bs = new byte[n];
		for (int i = 0; i < n; i++) {
			bs[i] = (byte) (v >>> (8 * i));
		}
		value = bs;
	}

	public String getString() {
		return new String(value, StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return type + ":" + CinBody.hex(value);
	}
}
