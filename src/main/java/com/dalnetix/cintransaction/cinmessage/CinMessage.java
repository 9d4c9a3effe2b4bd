/*
 * Collects a first byte, the headers in the order they were added, and the bodies, and encodes
 * them for CinMessageParser to frame. addHeader also fills shortcut fields from the first header
 * of types 1, 2, 4 and 13; CinRequest and CinResponse read these for keys and copy them into
 * replies. getHeaders() and getBodys() return the lists themselves, so changing them changes what
 * toBytes encodes.
 */
package com.dalnetix.cintransaction.cinmessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A request or response. Encoding (see CinMessageReader for the reverse):
 * first byte (method, or status with the high bit set), then per header
 * {type, u32 length LE, value}, a 0 byte, then per body {u32 length LE, value}.
 */
public class CinMessage {
	public CinHeader From;
	public CinHeader To;
	public CinHeader Event;
	public CinHeader Csequence;

	protected byte first;
	private final ArrayList<CinHeader> headers = new ArrayList<CinHeader>();
	private final ArrayList<CinBody> bodys = new ArrayList<CinBody>();

	public CinMessage(byte methodOrStatus) {
		first = methodOrStatus;
	}

	public void addHeader(CinHeader header) {
		if (header == null) {
			return;
		}
		headers.add(header);
		switch (header.getType()) {
		case 1:
			// Only the first header of each type fills its shortcut field; later headers of the
			// same type are still kept and encoded.
			if (From == null) From = header;
			break;
		case 2:
			if (To == null) To = header;
			break;
		case 4:
			if (Csequence == null) Csequence = header;
			break;
		case 13:
			if (Event == null) Event = header;
			break;
		}
	}

	public void addBody(byte[] body) {
		bodys.add(new CinBody(body));
	}

	public void addBody(CinBody body) {
		bodys.add(body);
	}

	public CinHeader getHeader(byte type) {
		for (CinHeader h : headers) {
			if (h.getType() == type) return h;
		}
		return null;
	}

	public boolean containsHeader(byte type) {
		return getHeader(type) != null;
	}

	public ArrayList<CinHeader> getHeaders() {
		return headers;
	}

	public ArrayList<CinHeader> getHeaders(byte type) {
		ArrayList<CinHeader> list = new ArrayList<CinHeader>();
		for (CinHeader h : headers) {
			if (h.getType() == type) list.add(h);
		}
		return list;
	}

	public CinBody getBody() {
		return bodys.isEmpty() ? null : bodys.get(0);
	}

	public ArrayList<CinBody> getBodys() {
		return bodys;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(first);
		for (CinHeader h : headers) {
			out.write(h.getType());
			writeBlock(out, h.getValue());
		}
		// This zero byte ends the header list, which is why CinMessageReader stops reading headers
		// when it meets a type of 0.
		out.write(0);
		for (CinBody b : bodys) {
			writeBlock(out, b.getValue());
		}
		return out.toByteArray();
	}

	/**
	 * Writes the length as four bytes, lowest first, followed by the value, so a 300-byte value
	 * gets the prefix 2C 01 00 00.
	 */
	private static void writeBlock(ByteArrayOutputStream out, byte[] value) {
		int n = value.length;
		out.write(n);
		out.write(n >>> 8);
		out.write(n >>> 16);
		out.write(n >>> 24);
		out.write(value, 0, n);
	}

	@Override
	public String toString() {
		return first + " " + headers + " bodies:" + bodys.size();
	}
}
