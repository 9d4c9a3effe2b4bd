/*
 * Appends timestamped lines to one UTF-8 text file in the icbcim folder on external storage. The
 * first write creates the folder, deletes any file of the same name and opens a writer in append
 * mode; later writes reuse that writer and flush after each line. All state is static, so the
 * whole process shares one file and one writer.
 */
package com.icbc.im.utils;

import android.os.Environment;

import com.icbc.im.utils.lang.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileLogger {
	static final String TAG = "file";
	static final String FOLDER = "/icbcim/";
	static final String SUFFIX = ".txt";
	/**
	 * Fixed when the class loads, so each process run writes to its own file, icbcim_ followed by
	 * that millisecond count.
	 */
	static final String FILENAME = "icbcim_"+System.currentTimeMillis();
	static boolean isopen = false;
	static File _folder = null;
	static File _targetFile = null;
	static OutputStreamWriter _osw = null;

	public static void write(String content) {
		String time = TimeUtils.formatDate(System.currentTimeMillis());
		String line = "" + time + ":  " + content + "\r\n";
		writeFile(line);
		isopen = true;
	}

	public static void writeln(String content) {
		// write already ends each entry with CRLF, so this leaves a blank line after the entry.
		write(content + "\r\n");
	}

	private static void writeFile(String content) {
		String foldername = null;
		// Setup runs only while isopen is false, which holds on the first call.
		if (!isopen) {
			foldername = Environment.getExternalStorageDirectory().getPath()
					+ FOLDER;
			_folder = new File(foldername);
			if (_folder != null) {
				if (!_folder.exists()) {
					// mkdir creates a single level; if it fails, setup continues only when the
					// path is a directory anyway.
					boolean success = _folder.mkdir();
					if (!success) {
						if (!_folder.isDirectory()) {
							return;
						}
					}
				}
			}

			String targetPath = foldername + FILENAME + SUFFIX;
			_targetFile = new File(targetPath);
			if (_targetFile != null) {
				if (_targetFile.exists()) {
					// Deleting first means the append-mode stream starts from an empty file.
					_targetFile.delete();
				}
				try {
					_osw = new OutputStreamWriter(new FileOutputStream(
							_targetFile, true), "utf-8");
				} catch (UnsupportedEncodingException e) {
					isopen = false;
					try {
						if (_osw != null) {
							_osw.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					isopen = false;
					try {
						if (_osw != null) {
							_osw.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		}
		// 日志文件未能打开时不写入
		if (_osw == null) {
			return;
		}
		try {
			_osw.write(content);
			_osw.flush();
		} catch (IOException e) {
			isopen = false;
			try {
				_osw.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

}
