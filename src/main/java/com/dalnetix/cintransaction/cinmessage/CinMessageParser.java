/*
 * Frames messages on a byte stream. write prefixes the encoded message with its length and
 * flushes. read takes the length, then exactly that many bytes, and hands them to
 * CinMessageReader.
 */
package com.dalnetix.cintransaction.cinmessage;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The socket framing: each message goes as a u32 little-endian length followed by
 * CinMessage.toBytes().
 */
public class CinMessageParser {

	/**
	 * Nothing to prepare: the parser keeps no state between frames.
	 */
	public static void initialize() {
	}

	public static void write(OutputStream out, CinMessage message) throws IOException {
		byte[] bs = message.toBytes();
		int n = bs.length;
		byte[] frame = new byte[n + 4];
		frame[0] = (byte) n;
		frame[1] = (byte) (n >>> 8);
		frame[2] = (byte) (n >>> 16);
		frame[3] = (byte) (n >>> 24);
		System.arraycopy(bs, 0, frame, 4, n);
		out.write(frame);
		out.flush();
	}

	/**
	 * Blocks until one whole frame has arrived, however the stream splits it. Returns null at a
	 * clean end of stream; a frame that does not decode throws IOException.
	 */
	public static CinMessage read(InputStream in) throws IOException {
		byte[] len = new byte[4];
		// Reading the first byte on its own lets a stream that ends between frames return null,
		// while a stream that ends inside a frame throws EOFException from readFully.
		int first = in.read();
		if (first < 0) {
			return null;
		}
		len[0] = (byte) first;
		readFully(in, len, 1, 3);
		int n = (len[0] & 0xFF) | (len[1] & 0xFF) << 8 | (len[2] & 0xFF) << 16 | (len[3] & 0xFF) << 24;
		// Zero is refused here, and so is any length with the top bit set, since it reads as
		// negative; both are rejected before any buffer is allocated.
		if (n <= 0) {
			throw new IOException("bad frame length " + n);
		}
		byte[] bs = new byte[n];
		readFully(in, bs, 0, n);
		CinMessage msg = CinMessageReader.parse(bs);
		if (msg == null) {
			throw new IOException("bad frame");
		}
		return msg;
	}

	private static void readFully(InputStream in, byte[] bs, int off, int len) throws IOException {
		// InputStream.read may return fewer bytes than asked for, so the loop repeats until the
		// whole range is filled.
		while (len > 0) {
			int r = in.read(bs, off, len);
			if (r < 0) {
				throw new EOFException();
			}
			off += r;
			len -= r;
		}
	}
}
