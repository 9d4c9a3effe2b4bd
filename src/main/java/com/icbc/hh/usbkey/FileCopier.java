/*
 * Walks the source directory recursively, creating each target directory and copying every regular
 * file byte for byte. A file that fails is printed and skipped, and the remaining files are still
 * copied.
 */
package com.icbc.hh.usbkey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将目录下的文件（含子目录）复制到目标目录，源目录不存在时不做任何事
 */
public class FileCopier {

	public static void copyFiles(String src, String dst) {
		File[] files = new File(src).listFiles();
		// listFiles returns null when src is missing or is not a directory; in that case nothing
		// is created, not even dst.
		if (files == null) {
			return;
		}
		new File(dst).mkdirs();
		for (File file : files) {
			String target = dst + File.separator + file.getName();
			if (file.isDirectory()) {
				copyFiles(file.getAbsolutePath(), target);
				continue;
			}
			try {
				InputStream in = new FileInputStream(file);
				// An existing file at the target path is overwritten.
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
