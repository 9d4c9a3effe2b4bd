// Stand-in for the RSA helper of the vendor's encryption SDK (Java half of libEncrypt, see
// stubs/native/Encrypt.c). Encrypts text with the cipher from Encrypt.getRsaCipher().
package com.microsoft;

import javax.crypto.Cipher;

public class RSA {

	/**
	 * Encrypts the UTF-8 bytes of data in blocks of (keyLen - 11) bytes (PKCS#1 padding), each giving
	 * keyLen bytes of cipher text, and returns all blocks as one lower-case hex string (empty for
	 * empty data). Returns null when data or cipher is missing or encryption fails.
	 */
	public static String encrypt(String data, Cipher cipher, int keyLen) {
		if (data == null || cipher == null || keyLen <= 11) {
			return null;
		}
		try {
			byte[] plain = data.getBytes("UTF-8");
			StringBuilder hex = new StringBuilder();
			int block = keyLen - 11;
			for (int off = 0; off < plain.length; off += block) {
				byte[] enc = cipher.doFinal(plain, off, Math.min(block, plain.length - off));
				for (byte b : enc) {
					hex.append(String.format("%02x", b & 0xff));
				}
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
