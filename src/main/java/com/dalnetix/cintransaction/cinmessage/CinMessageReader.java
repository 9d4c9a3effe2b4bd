/*
 * Walks the bytes once with a position. The first byte's high bit picks a response or a request,
 * then typed headers follow up to a zero type, then bodies run to the end. Any block that overruns
 * the array makes the whole parse return null.
 */
package com.dalnetix.cintransaction.cinmessage;

/**
 * Decodes the bytes of CinMessage.toBytes() back into a request or a response.
 */
public class CinMessageReader {

	public static CinMessage parse(byte[] bytes) {
		return new CinMessageReader().load(bytes);
	}

	/**
	 * Returns null when the bytes are not one whole message.
	 */
	public CinMessage load(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		CinMessage msg = (bytes[0] & 0x80) != 0 ? new CinResponse(bytes[0]) : new CinRequest(bytes[0]);
		int pos = 1;
		while (true) {
			// Running out of bytes before the zero terminator means the header list is truncated.
			if (pos >= bytes.length) return null;
			byte type = bytes[pos++];
			if (type == 0) break;
			byte[] value = block(bytes, pos);
			if (value == null) return null;
			pos += 4 + value.length;
			msg.addHeader(new CinHeader(type, value));
		}
		while (pos < bytes.length) {
			byte[] value = block(bytes, pos);
			if (value == null) return null;
			pos += 4 + value.length;
			msg.addBody(value);
		}
		return msg;
	}

	private static byte[] block(byte[] bs, int pos) {
		if (pos + 4 > bs.length) return null;
		int n = (bs[pos] & 0xFF) | (bs[pos + 1] & 0xFF) << 8 | (bs[pos + 2] & 0xFF) << 16 | (bs[pos + 3] & 0xFF) << 24;
		// The length must fit in the bytes that follow its four-byte prefix; at pos 5 of a 12-byte
		// array, the most allowed is 3.
		if (n < 0 || n > bs.length - pos - 4) return null;
		byte[] value = new byte[n];
		System.arraycopy(bs, pos + 4, value, 0, n);
		return value;
	}
}
