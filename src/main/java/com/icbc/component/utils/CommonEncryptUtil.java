/*
 * Static helpers for building and parsing form-style parameter strings, deriving a 24-character
 * key, running 3DES and RC4 ciphers, computing MD5 hex digests and producing a time-seeded random
 * number. The 3DES path runs from clientPostParamsEncrypt through makeKey1Encrypt, which derives
 * the key with rule and hands it to encrypt. The methods keep no state and swallow most
 * exceptions, returning empty, null or partial results instead of throwing.
 */
package com.icbc.component.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * 参数加密及处理相关工具方法
 */
public class CommonEncryptUtil {

    /**
     * 客户端处理POST参数加密，算法为3DES。
     *
     * @param paramsMap
     * @return
     */
    public static String clientPostParamsEncrypt(String paramsMap, String android_s1, String android_IMEI) {
        // Note the argument order: the IMEI goes second and s1 third, matching makeKey1Encrypt's
        // signature.
        String result = makeKey1Encrypt(paramsMap, android_IMEI, android_s1);
        ComponentLogUtil.log("param:" + result);
        return result;
    }

    /**
     * 构造请求参数
     *
     * @param params
     * @return
     */
    public static String makeParamsStringForPortal(HashMap<String, String> params) {
        // Pairs follow HashMap iteration order; the count check adds & between pairs but not after
        // the last, so {a:1,b:2} can become a=1&b=2 or b=2&a=1.
        String bodyString = "";
        int count = 0;
        for (String s : params.keySet()) {
            count++;
            try {
                bodyString += s + "=" + URLEncoder.encode(params.get(s), "UTF-8");
            } catch (Exception e) {
                // If encoding fails, for example on a null value, the raw value is appended,
                // giving k=null for a null value.
                bodyString += s + "=" + params.get(s);
            }

            if (count != params.size()) {
                bodyString += "&";
            }
        }

        return bodyString;
    }

    /**
     * 生成24位密钥
     *
     * @param android_IMEI
     * @param android_s1
     * @return
     */
    public static String rule(String android_IMEI, String android_s1) {
        String M2 = "f*^*^)9nznv#39Nidu3e)*!#";
        String mds = Md5.doMd5_Hash(android_s1, android_IMEI);
        // Padding with the 24-character constant guarantees at least 24 characters, so the
        // substring cannot fail; a 16-character digest would keep all 16 plus the first 8 constant
        // characters, and longer digests are cut to their first 24.
        if (mds.length() < 24) {
            mds = mds + M2;
        }
        mds = mds.substring(0, 24);
        return mds;
    }

    /**
     * 加密KEY1的值的算法
     *
     * @param value
     * @param android_IMEI
     * @param android_s1
     * @return
     */
    private static String makeKey1Encrypt(String value, String android_IMEI, String android_s1) {
        String K1 = rule(android_IMEI, android_s1);
        return encrypt(value, K1);
    }

    public static String encrypt(String str, String key) {
        String encryptResult = "";
        try {
            // The key bytes go through OneTwo.one2two and back through two2one before building
            // Des3, and the ciphertext is converted with one2two for the returned string; any
            // failure is printed and yields an empty string.
            String sss = OneTwo.one2two(key.getBytes());
            Des3 des3 = new Des3(OneTwo.two2one(sss));
            byte[] tmp = null;
            tmp = des3.encrypt(str.getBytes());
            encryptResult = OneTwo.one2two(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptResult;
    }

    /**
     * 将字符串参数customparams的值转换为hashmap类型的参数
     *
     * @param customplist
     * @return
     */
    public static HashMap<String, String> StringParamsToHashMap(String customplist) {
        HashMap<String, String> customparams = new HashMap<String, String>();
        try {
            String pairs[] = customplist.split("&");
            for (String tmp : pairs) {
                String tta[] = null;
                if (!"".equals(tmp)) {
                    try {
                        tta = tmp.split("=");
                    } catch (Exception e) {
                    }
                    try {
                        // Example: a=1&&b=&c gives a=1, b="" and c="", because empty segments are
                        // skipped and a missing value raises an index error that falls back to "";
                        // a=1=2 keeps only a=1, and a null input fails at split and returns an
                        // empty map.
                        customparams.put(tta[0], tta[1]);
                    } catch (Exception e) {
                        customparams.put(tta[0], "");
                    }
                }
            }
        } catch (Exception e) {
        }
        return customparams;
    }

    /**
     * 随机数生成
     *
     * @return
     */
    public static String getRandom() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Seeded with the current millisecond, so calls within the same millisecond return the
        // same number.
        Random random = new Random(timeInMillis);
        return String.valueOf(random.nextInt());
    }

    /**
     * MD5摘要，返回十六进制字符串
     *
     * @param data
     * @return
     */
    public static final String Md5(byte[] data) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String str = null;
        try {
            byte[] strTemp = data;
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str1[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte widens to int with sign extension, but masking with 0xf after the shift
                // keeps only the high nibble; for example, 0xAB gives 'a' then 'b'.
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            // A 16-byte digest gives 32 lowercase hex characters; any exception leaves str null.
            str = new String(str1);
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * RC4加密算法
     *
     * @param inputStr
     * @param keyStr
     * @return
     */
    public static String rc4(String inputStr, String keyStr) {
        int[] ininputStrtput = new int[256];
        byte[] bKey = new byte[256];
        for (int i = 0; i < 256; i++) {
            ininputStrtput[i] = i;
        }
        for (int i = 0; i < 256; i++) {
            // The key repeats cyclically to fill 256 slots, and each char keeps only its low 8
            // bits; an empty key makes the modulo throw ArithmeticException.
            bKey[i] = (byte) keyStr.charAt((i % keyStr.length()));
        }
        int j = 0;
        int t = 0;
        for (int i = 0; i < 255; i++) {
            j = (ininputStrtput[i] + j + bKey[i]) % 256;
            t = ininputStrtput[i];
            ininputStrtput[i] = ininputStrtput[j];
            ininputStrtput[j] = t;
        }
        int a = 0, b = 0; // i,j
        char[] iInputChar = inputStr.toCharArray(); // 将字符串转换成字符型数据
        char[] iOutputChar = new char[iInputChar.length];
        for (int x = 0; x < iInputChar.length; x++) {
            int iY = 0;
            a = (a + 1) % 256;
            b = (ininputStrtput[a] + b) % 256;
            t = ininputStrtput[a];
            ininputStrtput[a] = ininputStrtput[b];
            ininputStrtput[b] = t;
            // Because table values are below 256, this equals (S[a] + S[b]) % 256, the index of
            // the keystream byte.
            int copyOfRange = (ininputStrtput[a] + (ininputStrtput[b]) % 256) % 256;
            iY = ininputStrtput[copyOfRange];
            char iCY = (char) iY;
            // Each output char is the input XOR the keystream, so calling rc4 again with the same
            // key restores the input.
            iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
        }
        String kk = new String(iOutputChar);
        return kk;
    }
}
