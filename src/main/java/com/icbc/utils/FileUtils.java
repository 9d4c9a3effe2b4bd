/*
 * Reads the bundled config.properties into a static Properties shared by all callers, and offers
 * helpers for cache directories and URL file names. getProperties must succeed before
 * getPropertyValueByKey returns anything.
 */
package com.icbc.utils;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 商城的文件工具：打包配置文件（assets/config.properties）和应用缓存目录
 */
public class FileUtils {

	/** 随应用打包的配置文件 */
	private static final String CONFIG_FILE = "config.properties";

	private static Properties properties;

	/**
	 * 读取配置文件；context 为空时从安装包内的 assets 目录读取
	 *
	 * @return 读取成功返回true
	 */
	public static boolean getProperties(Context context) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = context != null ? context.getAssets().open(CONFIG_FILE)
					: FileUtils.class.getResourceAsStream("/assets/" + CONFIG_FILE);
			// A missing file, whether in assets or on the class path, is reported as false.
			if (in == null) {
				return false;
			}
			// Reading through a UTF-8 reader lets values contain Chinese text; Properties.load on
			// a bare stream would use ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
			// The shared properties are replaced only after a full load, so a failed reload keeps
			// the previous values.
			properties = props;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取配置项，未读取配置或没有该项时返回null
	 */
	public static String getPropertyValueByKey(String key) {
		return properties == null ? null : properties.getProperty(key);
	}

	/**
	 * 应用缓存目录下的子目录（不存在时创建）
	 */
	public static String getAppCache(Context context, String name) {
		return getAppCache(new File(context.getCacheDir(), name).getPath());
	}

	/**
	 * 返回目录路径，不存在时创建
	 */
	public static String getAppCache(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; the path is returned whether or not the
			// directory could be created.
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 取地址中的文件名，如 http://host/a/b.jpg?x=1 得 b.jpg
	 */
	public static String getFileName(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// When there is no slash the whole string is returned, and a trailing slash yields "".
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
