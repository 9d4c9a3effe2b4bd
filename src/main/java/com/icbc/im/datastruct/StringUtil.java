/*
 * Turns names into upper-case pinyin keys one character at a time through pinyinOf, which every
 * pinyin method shares. Also offers replace and split operations that treat their patterns as
 * plain text rather than regular expressions.
 */
package com.icbc.im.datastruct;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin sort keys for names, and literal (non-regex) string replace and split.
 */
public class StringUtil {

	/** 一个字符的拼音（大写，去声调）；非汉字返回其本身的大写 */
	private static String pinyinOf(char c) {
		String[] py = null;
		try {
			py = PinyinHelper.toHanyuPinyinStringArray(c);
		} catch (Exception e) {
			py = null;
		}
		if (py != null && py.length > 0) {
			// A character with several readings uses the first one. Keeping only letters drops the
			// tone digit that pinyin4j appends.
			return py[0].replaceAll("[^a-zA-Z]", "").toUpperCase();
		}
		// A character without pinyin, or one whose lookup throws, falls back to itself
		// upper-cased, so "b" gives "B" and "3" stays "3".
		return String.valueOf(c).toUpperCase();
	}

	/** 首字的拼音首字母，如“阿里” -> "A"；不是字母时为 "#" */
	public static String getFristLetterByName(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		String py = pinyinOf(name.charAt(0));
		char c = py.length() > 0 ? py.charAt(0) : '#';
		// Anything outside A to Z maps to "#"; for example, a name starting with "3" or "_" gives
		// "#".
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	/** 全拼，如“阿里” -> "ALI" */
	public static String getFullLetterByFullName(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			sb.append(pinyinOf(name.charAt(i)));
		}
		return sb.toString();
	}

	/** 各字拼音首字母，如“阿里大鱼” -> "ALDY" */
	public static String getFirstLetterByFullName(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			String py = pinyinOf(name.charAt(i));
			// Non-Chinese characters are kept upper-cased, so "a1" gives "A1" and spaces stay in
			// the result.
			if (py.length() > 0) {
				sb.append(py.charAt(0));
			}
		}
		return sb.toString();
	}

	/** 手机联系人姓名的全拼 */
	public static String getFullLetterByFullNameMobileContact(String name) {
		return getFullLetterByFullName(name);
	}

	/** 把 src 中第一个 target 换成 replacement（按字面，不是正则） */
	public static String replaceFirst(String src, String target, String replacement) {
		if (src == null || target == null || target.length() == 0) {
			// The null and empty-target cases return src unchanged. A null replacement is
			// concatenated as the text "null".
			return src;
		}
		int i = src.indexOf(target);
		if (i < 0) {
			return src;
		}
		return src.substring(0, i) + replacement + src.substring(i + target.length());
	}

	/** 按 separator 字面切分，保留空段 */
	public static String[] split(String src, String separator) {
		ArrayList<String> list = new ArrayList<String>();
		if (src == null) {
			return new String[0];
		}
		int start = 0;
		int i;
		// The length check stops an empty separator from matching at every position; in that case
		// the whole string comes back as one element. For example, "a,,b" split on "," gives "a",
		// "", "b", and "a," gives "a", "".
		while ((i = src.indexOf(separator, start)) >= 0 && separator.length() > 0) {
			list.add(src.substring(start, i));
			start = i + separator.length();
		}
		list.add(src.substring(start));
		return list.toArray(new String[list.size()]);
	}

	/** Escapes quotes, backslashes and control characters for a JSON string value; null stays null. */
	public static String escapeJson(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}
}
