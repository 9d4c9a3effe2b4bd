/*
 * Checks the IM wire format at three levels: integer header values, whole messages round-tripped
 * through toBytes and CinMessageReader.parse, and frames written by CinMessageParser and read back
 * from a stream that hands out one byte per read. Each assertion pins one rule, such as byte
 * order, minimal length, repeated headers, empty values and truncation.
 */
package com.dalnetix.cintransaction.cinmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

/** Header and body encoding, and the stream framing, that every IM exchange rests on. */
public class CinMessageCodecTest {

	@Test
	public void integersAreLittleEndianInTheFewestBytesButAtLeastOne() {
		// 0x0102 is stored low byte first, as {2, 1}, with no padding to eight bytes.
		assertArrayEquals(new byte[] { 2, 1 }, new CinHeader((byte) 4, 0x0102L).getValue());
		// Zero still takes one byte.
		assertArrayEquals(new byte[] { 0 }, new CinHeader((byte) 4, 0L).getValue());
		assertEquals(255L, new CinHeader((byte) 10, 255L).getInt64());
		// 255 fits in one byte and reads back as 255, not -1, so decoding treats the byte as
		// unsigned.
		assertEquals(1, new CinHeader((byte) 10, 255L).getValueLength());
		assertEquals(-1L, new CinHeader((byte) 6, -1L).getInt64());
		assertEquals(Long.MAX_VALUE, new CinHeader((byte) 6, Long.MAX_VALUE).getInt64());
		// The byte constructor takes 0x80 as 128.
		assertEquals(0x80L, new CinHeader((byte) 13, (byte) 0x80).getInt64());
		CinHeader reused = new CinHeader((byte) 4, 900000000001L);
		// A header first sized for a large value shrinks to one byte when set again.
		reused.setInt64(7);
		assertArrayEquals(new byte[] { 7 }, reused.getValue());
	}

	@Test
	public void messagesSurviveTheirBytesWithOrderStringsAndEmptyBodies() {
		CinRequest req = new CinRequest((byte) 2);
		req.addHeader(new CinHeader((byte) 1, 20001001L));
		req.addHeader(new CinHeader((byte) 22, 1L));
		// Two headers of the same type stay separate and in order.
		req.addHeader(new CinHeader((byte) 22, 2L));
		req.addHeader(new CinHeader((byte) 23, "你好 ünï"));
		// A null string reads back as "".
		req.addHeader(new CinHeader((byte) 24, (String) null));
		// A negative type byte works as a header type.
		req.addHeader(new CinHeader((byte) -128, 3L));
		req.addHeader(new CinHeader((byte) 4, 70000L));
		req.addBody(new CinBody(""));
		req.addBody(new CinBody("正文"));

		CinRequest back = (CinRequest) CinMessageReader.parse(req.toBytes());
		assertEquals(2, back.getMethod());
		assertEquals(20001001L, back.From.getInt64());
		assertEquals(Arrays.asList(1L, 2L), Arrays.asList(back.getHeaders((byte) 22).get(0).getInt64(), back.getHeaders((byte) 22).get(1).getInt64()));
		assertEquals("你好 ünï", back.getHeader((byte) 23).getString());
		assertEquals("", back.getHeader((byte) 24).getString());
		assertEquals(3L, back.getHeader((byte) -128).getInt64());
		assertEquals(2, back.getBodys().size());
		assertEquals(0, back.getBodys().get(0).getValueLength());
		assertEquals("正文", back.getBodys().get(1).getString());
		assertEquals(req.getKey(), back.getKey());

		CinResponse resp = (CinResponse) CinMessageReader.parse(new CinResponse(back, (byte) 0x84).toBytes());
		assertEquals((byte) 0x84, resp.getStatusCode());
		assertEquals(req.getKey(), resp.getKey());
		assertTrue(new CinRequest((byte) 7).getKey() != null);
		// One byte short gives null, not a partial message.
		assertNull(CinMessageReader.parse(Arrays.copyOf(req.toBytes(), req.toBytes().length - 1)));
	}

	@Test
	public void framesAreReadWholeHoweverTheStreamSplitsThem() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CinRequest a = new CinRequest((byte) 7);
		a.addHeader(new CinHeader((byte) 13, 1L));
		CinRequest b = new CinRequest((byte) 2);
		// The body is larger than 65535 bytes.
		b.addBody(new byte[70000]);
		CinMessageParser.write(out, a);
		CinMessageParser.write(out, b);
		byte[] bytes = out.toByteArray();

		InputStream oneByteAtATime = new FilterInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			public int read(byte[] buf, int off, int len) throws java.io.IOException {
				// Forces every bulk read to return at most one byte, so the reader must loop to
				// fill a frame.
				return super.read(buf, off, Math.min(len, 1));
			}
		};
		assertEquals(1L, CinMessageParser.read(oneByteAtATime).Event.getInt64());
		assertEquals(70000, CinMessageParser.read(oneByteAtATime).getBody().getValueLength());
		// End of stream exactly at a frame boundary gives null.
		assertNull(CinMessageParser.read(oneByteAtATime));

		try {
			// Six bytes end inside the first frame.
			CinMessageParser.read(new ByteArrayInputStream(Arrays.copyOf(bytes, 6)));
			throw new AssertionError("a cut frame must not pass");
		} catch (EOFException expected) {
			// the stream ended inside the frame
		}
	}
}
