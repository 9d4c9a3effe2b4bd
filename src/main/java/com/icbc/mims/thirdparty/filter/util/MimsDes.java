/*
 * Builds a 24-character key from a device token, a random value and a gesture password. Text is
 * encrypted by Base64-encoding its UTF-8 bytes, running them through Des3 and rendering the output
 * with OneTwo.one2two; decryption undoes these steps in reverse order. Callers can pass the three
 * values on every call, fetch the key once with getKey and reuse it through encryptForKey and
 * decryptForKey, or use only the fixed constant. The private encrypt and decrypt methods swallow
 * every exception and return an empty string. checkTest uses TEST_STRING to confirm that the three
 * values rebuild the right key.
 */
package com.icbc.mims.thirdparty.filter.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

import com.icbc.component.utils.Des3;
import com.icbc.component.utils.OneTwo;

public class MimsDes {

	/**
	 * Supplies the tail of every derived key; it must be at least 24 characters long, because
	 * substrings of up to 24 are taken from it.
	 */
	private static final String FIXED_KEY = "PLACEHOLDER_KEY_24_CHARS";
	private static final String CHARSET = "UTF-8";

	/**
	 * checkTest expects a stored ciphertext to decrypt to exactly this plaintext.
	 */
	public static final String TEST_STRING = "abc123";
	
	
	/**
	 * 获得用于加密解密的密钥
	 * 
	 * @param deviceToken
	 * @param random
	 * @param gesturePwd
	 * @return key
	 */
	private static String rule(String deviceToken, String random, String gesturePwd) {

		/* 下面的数字代表长度 */
		int i = 0, j = 0, k = 0;
		String key = null, MD5DeviceToken = null ;
		String substr1 = "", substr2 = "", substr3 = "";

		// 排除可能会出现的null
		deviceToken = (deviceToken == null) ? "" : deviceToken;
		random = (random == null) ? "" : random;
		gesturePwd = (gesturePwd == null) ? "" : gesturePwd;
		
		// Taken when at least one of the three values is non-empty after the null handling above;
		// the all-empty case goes to the else branch.
		if (((deviceToken != null) && !"".equals(deviceToken))
				|| ((random != null) && !"".equals(random))
				|| ((gesturePwd != null) && !"".equals(gesturePwd))) {
			//拼接新规则
			i = 8;
			j = 8;
			k = 8;
			
			// i, j and k count the characters taken from the SHA1 hex of token+random, from the
			// gesture password and from FIXED_KEY, and they always add up to 24. With gesture
			// only: i=0, j=8, k=16. Without a gesture: i=16, j=0, k=8. With a gesture and a token
			// or random: 8/8/8.
			if ((gesturePwd != null) && !"".equals(gesturePwd)) {
				if (((deviceToken == null) || "".equals(deviceToken))
					&& ((random == null) || "".equals(random))) { // 仅有手势密码
					k = k + i;
					j = 8;
					i = 0;
				}
			}else{ // 无手势密码
				i = i + j;
				j = 0;
				k = 8;
			}
			
			if(i > 0){
				// Token and random are joined before hashing, so only the joined string matters:
				// "ab"+"c" hashes the same as "a"+"bc".
				MD5DeviceToken = getSHA1Data(deviceToken+ random );
				substr1 = MD5DeviceToken.substring(0, i);
			}
			if(j > 0){
				// A non-empty gesture password shorter than 8 characters makes substring throw
				// StringIndexOutOfBoundsException.
				substr2 = gesturePwd.substring(0, j);
			}
			substr3 = FIXED_KEY.substring(0, k);
			
			// 增加的长度需要和i, j, k 对应
			key = substr1 + substr2 + substr3;

		} else { // 全部为空时只使用定长串
			// With all three values empty, the key is just the first 24 characters of FIXED_KEY.
			i = 0;
			j = 0;
			k = 24;
			substr3 = FIXED_KEY.substring(0, k);
			// 增加的长度需要和i, j, k 对应
			key = substr3;
		}
		
		return key;
	}

	
	/**
	 * 加密方法
	 * @param plainText 明文
	 * @param para deviceToken, random, gesturePwd
	 * @return
	 */
	public static String encrypt(String plainText, String[] para) {
		// para needs at least three elements; null entries are turned into empty strings inside
		// rule.
		String deviceToken = para[0];
		String random = para[1];
		String gesturePwd = para[2];
		String key = rule( deviceToken,  random,  gesturePwd) ;
		
		return encrypt(plainText, key);
	}

	/**
	 * 解密方法
	 * @param cipherText 密文
	 * @param para deviceToken, random, gesturePwd
	 * @return
	 */
	public static String decrypt(String cipherText, String[] para) {
		
		String deviceToken = para[0];
		String random = para[1];
		String gesturePwd = para[2];
		// Decryption works only if the same three values rebuild the key that encryption used;
		// otherwise the result is wrong or empty.
		String key = rule( deviceToken,  random,  gesturePwd) ;
		
		return decrypt(cipherText, key);
	}

	/**
	 * 对定长串加密方法
	 * 
	 * @param plainText
	 * @return
	 */
	public static String encryptFixed(String plainText) {
		// This equals the key rule returns when all three values are empty, so encryptFixed output
		// also decrypts with three empty or null parameters.
		String  key =  FIXED_KEY.substring(0, 24);
		String result = encrypt(plainText, key);
		 
		return result;
	}

	/**
	 * 对定长串解密方法
	 * 
	 * @param cipherText
	 * @return
	 */
	public static String decryptFixed(String cipherText) {
		String  key = FIXED_KEY.substring(0, 24);
		String result = decrypt(cipherText, key);
		 
		return result;
	}

	/**
	 * 获得MD5值
	 * @param d
	 * @return
	 */
	public static String getMD5Data(String d) {
		
		// On either exception the stack trace is printed and the empty string is returned.
		String result ="";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");  
	        md.update(d.getBytes(CHARSET),0, d.length());  
	        byte[] value = md.digest();
	        result = getHexString(value);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result; 
	}
	
	/**
	 * 获得SHA1值
	 * @param d
	 * @return
	 */
	public static String getSHA1Data(String d) {
		
		String result ="";
		try {
			
			SHA1 sha1 = new SHA1();
			sha1.init();
			sha1.Update(d.getBytes(CHARSET), d.length());
			byte[] dest = sha1.end();
			
	        result = getHexString(dest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding failure the input comes back unchanged instead of a digest.
			result = d;
		}
		
		return result; 
	}

	/**
	 * byte 换成hexString
	 * @param bytes
	 * @return
	 */
	
	public static String getHexString(byte[] bytes) {

		StringBuilder sb = new StringBuilder(); 
		for (byte b : bytes) { 
			// Each byte becomes two lowercase hex digits, with negative bytes printed unsigned (-1
			// gives "ff"), so the output is twice the input length.
			sb.append(String.format("%02x", b)); 
		} 
		
		return sb.toString();
	}
	
	/**
	 * hex 换成byte[]
	 * @param hexString
	 * @return
	 */
	public byte[] getBytesFromHex (String hexString) {
		 
        int k = 0;
        
        String s = hexString.toLowerCase();

        // Each pair of characters becomes one byte ("3f" gives 0x3F); for an odd length, the last
        // character is ignored.
        byte byteArray[] = new byte[(int)s.length() / 2];

        for (int i = 0; i < byteArray.length; i++) {

            byte b0 = (byte)(Character.digit(s.charAt(k++), 16) & 0xFF);
            byte b1 = (byte)(Character.digit(s.charAt(k++), 16) & 0xFF);

            byteArray[i] = (byte)((b0 << 4) | b1);

        }

        return byteArray;

    }
	
	/**
	 * 加密 ~ 被加密加权后的 -> 十六进制显示
	 * 
	 * @param str
	 * @param key
	 * @return
	 */
	 
	private static String encrypt(String str, String key) {
		String result = "";

		try {			
			
			// Base64 is applied before encryption, so decrypt must Base64-decode after Des3.
			byte[] encode = Base64.encodeBase64(str.getBytes(CHARSET));
			// The key bytes pass through OneTwo.one2two and then two2one before reaching Des3;
			// decrypt(String, String) does the same, so both sides build the key the same way.
			key = OneTwo.one2two(key.getBytes(CHARSET));
			Des3 des3 = new Des3(OneTwo.two2one(key));
			
			result = OneTwo.one2two(des3.encrypt(encode));

		} catch (Exception e) {
			
		}
		// Any exception from encoding, key setup or Des3 leaves the result as the empty string.
		return result;
	}
	
	/**
	 * 加密 ~ 被加密加权后的 -> 十六进制显示
	 * 
	 * @param str
	 * @param key
	 * @return
	 */
	 
	private static String encrypt(String str, byte[] key) {
		String result = "";

		try {			
			byte[] encode = Base64.encodeBase64(str.getBytes(CHARSET));
			
			String keystr = OneTwo.one2two(key);
			Des3 des3 = new Des3(OneTwo.two2one(keystr));
			
			result = OneTwo.one2two(des3.encrypt(encode));

		} catch (Exception e) {
			
		}
		return result;
	}

	/**
	 * 解密 ~ 被解密加权前的 -> 十六进制输入
	 * 
	 * @param str
	 * @param key
	 * @return
	 */
	private static String decrypt(String str, String key) {
		String result = "";

		try {
			key = OneTwo.one2two(key.getBytes(CHARSET));
			Des3 des3 = new Des3(OneTwo.two2one(key));
			
			// str must be in the form encrypt produces with one2two; two2one turns it back into
			// bytes.
			byte[] decryByte = des3.decrypt(OneTwo.two2one(str));
			
			// Base64-decoding after Des3 mirrors the order used in encrypt.
			result = new String(Base64.decodeBase64(decryByte),CHARSET);

		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * 解密 ~ 被解密加权前的 -> 十六进制输入
	 * 
	 * @param str
	 * @param key
	 * @return
	 */
	private static String decrypt(String str, byte[] key) {
		String result = "";

		try {			
			Des3 des3 = new Des3(key);
			
			byte[] decryByte = des3.decrypt(OneTwo.two2one(str));
			
			// This decodes with the platform default charset, whereas the String-key overload uses
			// UTF-8.
			result = new String(Base64.decodeBase64(decryByte));

		} catch (Exception e) {}
		return result;
	}

	
	
	/**
	 * 校验测试密文能否解密为测试串
	 *
	 * @return
	 */
	public static boolean checkTest(String test, String[] para) {
		
		boolean ret = false ;			
		// decrypt always returns a non-null string, so a wrong key or bad ciphertext gives false
		// rather than an exception.
		ret = decrypt(test, para).equals(TEST_STRING);

		return ret;
	}
	
	/**
	 * 获取加密密钥
	 * @param para  第一个值是deviceToken 第二个是random 第三个是gesturePwd
	 * @return
	 */
	public static String getKey(String[] para) {
		String deviceToken = para[0];
		String random = para[1];
		String gesturePwd = para[2];
		
		// Returns the same key that encrypt and decrypt derive, so it can be cached and passed to
		// encryptForKey and decryptForKey.
		return rule( deviceToken,  random,  gesturePwd) ;

	}
	
	
	/**
	 * 取得密钥后，用该密钥进行加密，减少每次加密都进行密钥计算
	 * @param str
	 * @param key
	 * @return
	 */
	public static String encryptForKey(String str, String key) {
		
		// The key is used exactly as given; the result decrypts only with decryptForKey and the
		// identical key string.
		return encrypt(str, key);
	}

	/**
	 * 取得密钥后，用该密钥进行解密，减少每次解密都进行密钥计算
	 * @param str
	 * @param key
	 * @return
	 */
	public static  String decryptForKey(String str, String key) {
		
		return decrypt(str, key);
	}
	
}
