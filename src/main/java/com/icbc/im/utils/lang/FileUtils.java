/*
 * File and directory helpers. Writers first call createFile to make parent directories, then open
 * a FileOutputStream, which replaces existing content. Reads go through StreamUtils. Most helpers
 * swallow failures: they return false, null or "", or print the stack trace. copyFile(String,
 * String) instead throws IllegalStateException. getPageHtmlIMG fetches a page and returns the
 * absolute URL of its first img tag.
 */
package com.icbc.im.utils.lang;

import android.content.Context;
import android.graphics.Bitmap;

import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File helpers of the IM (directories, copies, whole-file reads and writes).
 */
public class FileUtils {

	/** 新闻图片目录 */
	public static final String NewsImagePATH = SdcardUtils.getSDCardPathWithFileSeparators()
			+ "icbcim" + File.separator + "news" + File.separator;

	/** 目录不存在时创建；目录可用时为 true */
	public static boolean prepareDir(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		// A plain file at path is not a directory and blocks mkdirs, so the result is false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 创建文件（含上级目录）；文件可用时为 true */
	public static boolean createFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				// The mkdirs result is ignored; if the parent still does not exist, createNewFile
				// throws and the method returns false.
				file.getParentFile().mkdirs();
			}
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	/** 复制文件；失败时抛出 IllegalStateException */
	public static void copyFile(String from, String to) {
		try {
			// A missing source raises FileNotFoundException, an IOException, so it too becomes
			// IllegalStateException.
			copy(new FileInputStream(from), to);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 把流写入文件；失败只打印 */
	public static void copyFile(InputStream in, String to) {
		try {
			copy(in, to);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, String to) throws IOException {
		// createFile's result is ignored; the FileOutputStream below throws if the file cannot be
		// opened.
		createFile(to);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams are closed here, including the caller's InputStream, so callers must
			// not reuse it.
			out.close();
			in.close();
		}
	}

	public static void delete(String path) {
		if (path != null) {
			deleteFile(new File(path));
		}
	}

	public static void deleteFile(String path) {
		delete(path);
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles returns null for plain files, so only directories recurse. Children are
		// deleted first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** 读出整个文件；失败为 null */
	public static byte[] getByteArrayByFile(File file) {
		try {
			return StreamUtils.loadToBytes(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFile(File file) {
		byte[] data = getByteArrayByFile(file);
		// A failed read also gives "", the same as an empty file.
		return data == null ? "" : LocalStringUtils.uTF8GetString(data);
	}

	public static void saveByteToFile(File file, byte[] data) {
		// Null data writes nothing and leaves any existing file untouched.
		if (data == null) {
			return;
		}
		createFile(file.getAbsolutePath());
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveImageFile(byte[] data, String path) {
		saveByteToFile(new File(path), data);
	}

	/** 把图片以 JPEG 存到 path */
	public static void saveByteToData(Context context, Bitmap bitmap, String path) throws IOException {
		createFile(path);
		OutputStream out = new FileOutputStream(path);
		try {
			// JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 网页中第一张图片的地址；没有时为 null */
	public static String getPageHtmlIMG(String pageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(pageUrl).openConnection();
			// Ten-second connect and read timeouts.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Case-insensitive; matches only src values in single or double quotes, and takes the
			// first match in the page.
			Matcher m = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE)
					.matcher(StreamUtils.loadToString(conn.getInputStream()));
			if (m.find()) {
				// A relative src is resolved against the page URL, so img/1.jpg on a page under
				// /news/ becomes /news/img/1.jpg on the same host.
				return new URL(new URL(pageUrl), m.group(1)).toString();
			}
		} catch (Exception e) {
			// Any failure, including network errors, gives null.
			e.printStackTrace();
		}
		return null;
	}
}
