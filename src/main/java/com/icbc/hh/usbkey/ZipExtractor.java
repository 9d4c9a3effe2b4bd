/*
 * Writes each zip entry under the given directory, creating folders as needed. It stops with an
 * IOException at the first entry that would land outside that directory; files written before that
 * point stay.
 */
package com.icbc.hh.usbkey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 将驱动apk（zip格式）解压到指定目录
 */
public class ZipExtractor {

	public static void extract(File zip, String dir) throws IOException {
		File root = new File(dir);
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(root, entry.getName());
				// Canonical paths resolve "..", so an entry named "../x" lands beside root and is
				// rejected. An entry that resolves to root itself also fails, because the path
				// must start with root plus a separator.
				if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A file entry may come without its directory entry, so the parent is created for
				// each file.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) > 0) {
						os.write(buffer, 0, count);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
