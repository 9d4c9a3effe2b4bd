/*
 * Wraps a JDK SHA-1 MessageDigest. init() must run before Update() or end(); otherwise md is null
 * and those calls throw NullPointerException.
 */
package com.icbc.mims.thirdparty.filter.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要：init() 后多次 Update()，end() 取 20 字节结果。
 */
public class SHA1 {

	private MessageDigest md;

	public void init() {
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 取 data 的前 len 个字节。 */
	public void Update(byte[] data, int len) {
		md.update(data, 0, len);
	}

	public byte[] end() {
		// digest() also resets md, so later Update calls start a new hash.
		return md.digest();
	}
}
