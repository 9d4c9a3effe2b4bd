/*
 * Reads and writes AMR voice files. frames loads the whole file and drops the 6-byte "#!AMR\n"
 * header when it is present, returning the rest, and the public readers build on it.
 * BuffersToAmrFile does the reverse: it writes the header once, followed by each clip in list
 * order.
 */
package com.icbc.im.media.voice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.icbc.im.utils.lang.FileUtils;

/**
 * AMR voice files: the "#!AMR\n" header followed by the frames. The frames travel as clips.
 */
public class VoiceTools {
	private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

	/** 文件中头部之后的帧数据；读不到为 null */
	private static byte[] frames(String path) {
		if (path == null) {
			return null;
		}
		byte[] data = FileUtils.getByteArrayByFile(new File(path));
		if (data == null) {
			return null;
		}
		// A file without the header is returned whole; a 106-byte file that has it yields 100
		// bytes.
		int start = startsWithHeader(data) ? AMR_HEADER.length : 0;
		byte[] out = new byte[data.length - start];
		System.arraycopy(data, start, out, 0, out.length);
		return out;
	}

	private static boolean startsWithHeader(byte[] data) {
		if (data.length < AMR_HEADER.length) {
			return false;
		}
		for (int i = 0; i < AMR_HEADER.length; i++) {
			if (data[i] != AMR_HEADER[i]) {
				return false;
			}
		}
		return true;
	}

	/** 帧数据的字节数 */
	public static int getAmrDatasLength(String path) {
		byte[] f = frames(path);
		return f == null ? 0 : f.length;
	}

	/** 帧数据，作为一个语音片段 */
	public static ArrayList<byte[]> getAmrDatas(String path) {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		byte[] f = frames(path);
		// A missing or header-only file gives an empty list rather than a list holding an empty
		// array.
		if (f != null && f.length > 0) {
			list.add(f);
		}
		return list;
	}

	public static ArrayList<byte[]> getAmrFileDatas(String path) {
		return getAmrDatas(path);
	}

	/** 把各片段写成 AMR 文件 */
	public static void BuffersToAmrFile(ArrayList<byte[]> buffers, String path) throws IOException {
		FileUtils.createFile(path);
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(AMR_HEADER);
			for (byte[] b : buffers) {
				// Null clips are skipped, so an all-null list still produces a file holding just
				// the header.
				if (b != null) {
					out.write(b);
				}
			}
		} finally {
			out.close();
		}
	}
}
