/*
 * Encrypts and decrypts byte arrays with triple DES under the key given at construction. Each call
 * builds a fresh cipher, so calls share no cipher state.
 */
package com.icbc.component.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密，密钥24字节
 */
public class Des3 {

	private final byte[] key;

	public Des3(byte[] key) {
		this.key = key;
	}

	public byte[] encrypt(byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE).doFinal(data);
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// DESedeKeySpec rejects a key shorter than 24 bytes with an InvalidKeyException, which
		// surfaces here on the first call.
		c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
		return c;
	}
}
