/*
 * Builds the name-value list for outgoing POST requests, and provides MD5 hex digests, an
 * RC4-style char cipher, and conversions between "k=v&k=v" strings and maps. makeParamsList reads
 * and changes the caller's map: it removes RETUAN_PACKAGE_TYPE and, on the processed path, writes
 * back deviceToken, random and gesturePwd so the caller can see which key parts were used. On that
 * path the caller's pairs are joined into one string and passed through MimsDes with a three-part
 * key array. rc4in and rc4out pair through an eight-character prefix that rc4in adds and rc4out
 * requires; plain rc4 uses no prefix. StringParamsToMapValueList and makeParamsString convert
 * between strings and MapValueList.
 */
package com.icbc.im.utils;

import android.text.TextUtils;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.dao.SystemTransCodeDAO;
import com.icbc.im.datastruct.SystemTransCode;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ICBCEncryptUtil {
	/**
	 * These four constants are the parameter names under which makeParamsList sends its processed
	 * fields.
	 */
	public static final String IMUserid = "IMUserid";		//登录用户标识ID
	public static final String DeviceToken = "DeviceToken";	//32位终端唯一标识
	public static final String IMEString = "IMEString";		//POST请求加密参数String
	public static final String IMTString = "IMTString";		//POST请求加密密码
	
	/**
	 * Public entry point; the log line prints every pair, values included, and the caller's map is
	 * changed as a side effect of makeParamsList.
	 */
	public static List<NameValuePair> clientPostParamsEncrypt(Map<String, String> paramsMap)
	{
		List<NameValuePair>	param = makeParamsList(paramsMap);
		ICBCLogUtil.log("param===", "param:"+param.toString());
		return param;
	}
	
	private static List<NameValuePair> makeParamsList(Map<String, String> paramsMap) {
		// Read and then removed so the marker never reaches the request; null or "1" takes the
		// transcode-dependent path, "3" adds clientVersion and clientType before the plain pairs,
		// and any other value sends the map as plain pairs.
		String returnPg = paramsMap.get("RETUAN_PACKAGE_TYPE");//返回包类型
		  paramsMap.remove("RETUAN_PACKAGE_TYPE");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String fCode = paramsMap.get("fCode");
		// A missing transcode record (null) is treated like is_send_encode 1, so an unknown fCode
		// still takes the processed path.
		SystemTransCode systemTransCode = SystemTransCodeDAO.getInstance().querySysTransCode(fCode);
		if(returnPg == null || "1".equals(returnPg)) {
			if(null == systemTransCode  || systemTransCode.getIs_send_encode()==1){
				String sIMEString = "";
				// Joins every map entry as key=value&, in the map's own iteration order; empty
				// values and the literal text "null" both become "key=".
				for (Map.Entry<String, String> s : paramsMap.entrySet()) {
					try {
						String key = s.getKey();
						String value = s.getValue();
						if(TextUtils.isEmpty(value) || "null".equals(value)){
							sIMEString += key + "=" + "&";
						}else{
							sIMEString += key + "=" + value + "&";
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
				// The mobile number comes from the system setting only when there is no self card.
				String sCurrIMMobileNo = String.valueOf(IMApp.getInstance().getSystemSetting().mMobileNum);
				if(null != self){
					sCurrIMMobileNo = String.valueOf(self.getMobile_no());
				}
				// Four fixed fields always follow the caller's pairs; since the last one ends in
				// "&", the check below always strips exactly one trailing "&". Example:
				// {fCode=I0001} gives
				// "fCode=I0001&EncIMVersionNo=...&EncIMOSType=1&EncProcVersionNo=1.1&CurrIMMobileNo=...".
				sIMEString += "EncIMVersionNo=" + Constants.ClientVerName + "&";
				sIMEString += "EncIMOSType=" + "1" + "&";
				sIMEString += "EncProcVersionNo=" + "1.1" + "&";
				sIMEString += "CurrIMMobileNo=" + sCurrIMMobileNo + "&";
				if(-1 != sIMEString.lastIndexOf("&")){
					sIMEString = sIMEString.substring(0, sIMEString.length()-1);
				}
				IMLog.i("sIMEString===" + sIMEString.length());
				// With no self card the user id stays empty, which also blanks the gesture
				// password below.
				UserCard c = IMApp.getInstance().getContactManager().getSelfCard();
				String sIMUserId = "";
				if(null != c){
				   sIMUserId = String.valueOf(c.getUser_id());
				}
				String sEncKey = SystemParamDAO.getInstance().queryOneSysParamFromCommonDB("SecretKey", "EncRandom");
				// The device token is the device id with "1" appended.
				String sDeviceToken = ICBCUtil.getIMDeviceId() + String.valueOf(1);
				String gesturePwd = SystemParamManager.getSystemParam("SecretKey", "GesturePwd");//获取手势密码
				if("".equals(sIMUserId)){
					gesturePwd = "";
				}
				// IMOSType=7 is always the first pair on the processed path.
				params.add(new BasicNameValuePair("IMOSType", "7"));
				    //敏感参数加密 IMUserid,DeviceToken,IMEString（加密因子：终端唯一标识、随机数、手势密码）
				    if("I0046".equals(fCode) || "I0049".equals(fCode) || "I0092".equals(fCode)){
				    	// For these three codes every key part is blanked, so pwd is {"","",""}
				    	// whatever is stored, and IMUserid and DeviceToken carry encryptFixed of
				    	// empty strings.
				    	gesturePwd = "";
				    	sEncKey = "";
				    	sDeviceToken = "";
				    	sIMUserId = "";
						String[] pwd = {sDeviceToken,sEncKey,gesturePwd};
				    	//IMEString
				    	params.add(new BasicNameValuePair(IMEString, MimsDes.encrypt(sIMEString, pwd)));
				    	//IMUserid
				    	params.add(new BasicNameValuePair(IMUserid, MimsDes.encryptFixed(sIMUserId)));
				    	//DeviceToken
				    	params.add(new BasicNameValuePair(DeviceToken, MimsDes.encryptFixed(sDeviceToken)));
				    	//IMTString
				    	params.add(new BasicNameValuePair(IMTString, MimsDes.encrypt("abc123", pwd)));
				    	// Written back so the caller sees the key parts used for this request.
				    	paramsMap.put("deviceToken", sDeviceToken);
				    	paramsMap.put("random", sEncKey);
				    	paramsMap.put("gesturePwd", gesturePwd);
				    }else{
						// The stored EncRandom is deleted for these codes, but sEncKey was already
						// read, so this request still uses the old value.
						if("I0003".equals(fCode) || "I0005".equals(fCode)){
							SystemParamManager.deleteSystemParamFromCommonDB("SecretKey", "EncRandom");
						}
			            // Four cases, from whether the gesture password and EncRandom are empty;
			            // pwd is always {device token, random, gesture} with absent parts as "".
			            // The device token is included only when random is present, and IMUserid
			            // is non-empty only when a gesture password is present. Example: gesture
			            // "" and random "r1" give pwd {token, "r1", ""}.
			            if(null==gesturePwd || "".equals(gesturePwd)){
			            	if(null==sEncKey || "".equals(sEncKey)){
								String[] pwd = {"","",""};
								//IMEString
								params.add(new BasicNameValuePair(IMEString, MimsDes.encrypt(sIMEString, pwd)));
								//IMUserid
								params.add(new BasicNameValuePair(IMUserid, MimsDes.encryptFixed("")));
								//DeviceToken
								params.add(new BasicNameValuePair(DeviceToken, MimsDes.encryptFixed("")));
								//IMTString
				    			params.add(new BasicNameValuePair(IMTString, MimsDes.encrypt("abc123", pwd)));
				    			// Same write-back as the other branches, here recording that no
				    			// key parts were used.
				    			paramsMap.put("deviceToken", "");
						    	paramsMap.put("random", "");
						    	paramsMap.put("gesturePwd", "");
				    		}else{
								String[] pwd = {sDeviceToken 	, sEncKey,""};
								//IMEString
				    			params.add(new BasicNameValuePair(IMEString, MimsDes.encrypt(sIMEString, pwd)));
				    			//IMUserid
				    			params.add(new BasicNameValuePair(IMUserid, MimsDes.encryptFixed("")));
				    			//DeviceToken
				    			params.add(new BasicNameValuePair(DeviceToken, MimsDes.encryptFixed(sDeviceToken)));
				    			//IMTString
					    		params.add(new BasicNameValuePair(IMTString, MimsDes.encrypt("abc123", pwd)));
					    		paramsMap.put("deviceToken", sDeviceToken);
						    	paramsMap.put("random", sEncKey);
						    	paramsMap.put("gesturePwd", "");
				    		}
			            	
			            }else{
			            	if(null==sEncKey || "".equals(sEncKey)){
								String[] pwd = {"","",gesturePwd};
								//IMEString
				    			params.add(new BasicNameValuePair(IMEString, MimsDes.encrypt(sIMEString, pwd)));
				    			//IMUserid
				    			params.add(new BasicNameValuePair(IMUserid, MimsDes.encryptFixed(sIMUserId)));
				    			//DeviceToken
				    			params.add(new BasicNameValuePair(DeviceToken, MimsDes.encryptFixed("")));
				    			//IMTString
					    		params.add(new BasicNameValuePair(IMTString, MimsDes.encrypt("abc123", pwd)));
					    		paramsMap.put("deviceToken", "");
						    	paramsMap.put("random", "");
						    	paramsMap.put("gesturePwd", gesturePwd);
				    		}else{
								String[] pwd = {sDeviceToken,sEncKey,gesturePwd};
								//IMEString
				    			params.add(new BasicNameValuePair(IMEString, MimsDes.encrypt(sIMEString, pwd)));
				    			//IMUserid
				    			params.add(new BasicNameValuePair(IMUserid, MimsDes.encryptFixed(sIMUserId)));
				    			//DeviceToken
				    			params.add(new BasicNameValuePair(DeviceToken, MimsDes.encryptFixed(sDeviceToken)));
				    			//IMTString
					    		params.add(new BasicNameValuePair(IMTString, MimsDes.encrypt("abc123", pwd)));
					    		paramsMap.put("deviceToken", sDeviceToken);
						    	paramsMap.put("random", sEncKey);
						    	paramsMap.put("gesturePwd", gesturePwd);
				    		}
			            	
			            }
				    }
			}else{
				// When the transcode has is_send_encode other than 1, the pairs go out unchanged,
				// without IMOSType or the four fixed fields.
				for(Map.Entry<String, String> s:paramsMap.entrySet()){
					try {
						String key = s.getKey();
						String value = s.getValue();
						params.add(new BasicNameValuePair(key, value));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				IMLog.i("sIMEString===", "not encrypt====fCode===" + fCode);
			}
		} else {
			// Only "3" adds the version and type pairs; they come before the caller's pairs.
			if("3".equals(returnPg)) {
				params.add(new BasicNameValuePair("clientVersion", Constants.ClientVerName));
				params.add(new BasicNameValuePair("clientType", "1"));
			}
			for (Map.Entry<String, String> s : paramsMap.entrySet()) {
				try {
					String key = s.getKey();
					String value = s.getValue();
					params.add(new BasicNameValuePair(key, value));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return params;
	}

	/**
	 * Returns the lowercase hex MD5 of the bytes, 32 chars for the 16-byte digest, or null if any
	 * exception is caught.
	 */
	public static final String Md5(byte[] s) {
		String result = null;
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {  
        	byte[] strTemp = s;  
        	MessageDigest mdTemp = MessageDigest.getInstance("MD5");  
        	mdTemp.update(strTemp);  
        	byte[] md = mdTemp.digest();  
            int j = md.length;  
            char[] str = new char[j * 2];  
            int k = 0;  
            for (int i = 0; i < j; i++) {  
                byte byte0 = md[i];  
                // The byte is sign-extended to int; masking with 0xf after the shift keeps only
                // the high nibble, so byte -1 (0xff) yields 'f','f'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
                str[k++] = hexDigits[byte0 & 0xf];    
            }  
            result = new String(str);  
        }catch (Exception e){
        	
        }
        return result;
    }
	
	/** 本地存储（设置、数据库列）的 rc4 密钥 */
	private static final String LOCAL_KEY = "IMLocalStore";

	//rc4加密解密
	public static String rc4(String inputStr,String keyStr){
		// XOR-based, so the same call both encrypts and decrypts: applying rc4 twice with the same
		// key returns the input, and output length equals input length. Null or empty input gives
		// "".
		if(null==inputStr || inputStr.isEmpty()){
			return "";
		}
		int[] iStrinput = new int[256]; //S盒
        byte[] bKey = new byte[256]; //密钥
        for (int i = 0; i < 256; i++) {
            iStrinput[i] = i;
        }
        // A null or empty key falls back to LOCAL_KEY, so "" and LOCAL_KEY give the same output.
        if (keyStr == null || keyStr.length() == 0) {
            keyStr = LOCAL_KEY; // 调用处传空串时用本地存储密钥
        }
        for (int i = 0; i < 256; i++) {
            // The key repeats cyclically to fill 256 entries, and each char keeps only its low 8
            // bits; key "abc" gives a,b,c,a,b,c,...
            bKey[i] = (byte) keyStr.charAt(i % keyStr.length());
        }

        //初始化S盒
        int j = 0;
        // Permutes the table by key; rc4in and rc4out use the same loop bounds, which their
        // outputs depend on to match.
        for (int i = 0; i < 255; i++) {
            j = (j + iStrinput[i] + bKey[i]) % 256;
            // 交换sbox[i]与sbox[j]
            int temp = iStrinput[i];
            iStrinput[i] = iStrinput[j];
            iStrinput[j] = temp;
        }
        j = 0;
        int i = 0;
        char[] iInputChar = inputStr.toCharArray();// 转换成字符数组
        char[] iOutputChar = new char[iInputChar.length];
        // Each char is XORed with a keystream value from 0 to 255, so only its low 8 bits change;
        // chars above 0xFF keep their high bits.
        for (int x = 0; x < iInputChar.length; x++) {
            i = (i + 1) % 256;
            j = (j + iStrinput[i]) % 256;
            // 以下是对s-box中的字节置换
            int temp = iStrinput[i];
            iStrinput[i] = iStrinput[j];
            iStrinput[j] = temp;
            // 从s-box中得到一个子密钥的字节
            int t = (iStrinput[i] + (iStrinput[j] % 256)) % 256;
            int iY = iStrinput[t];
            // 该字节与明文字节异或（这里用的是与该字节的编码异或）后得到密文字节
            //转换成字符类型
            char iCY = (char) iY;
            iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
        }
        
        return new String(iOutputChar);
	}
	/***
	 * RC4加密
	 * @param inputStr 明文
	 * @param keyStr 密码
	 */
	public static String rc4in(String inputStr,String keyStr){
		// Same cipher as rc4; the only difference is the prefix added to the result.
		if(null==inputStr || inputStr.isEmpty()){
			return "";
		}
		int[] iStrinput = new int[256]; //S盒
        byte[] bKey = new byte[256]; //密钥
        for (int i = 0; i < 256; i++) {
            iStrinput[i] = i;
        }
        if (keyStr == null || keyStr.length() == 0) {
            keyStr = LOCAL_KEY; // 调用处传空串时用本地存储密钥
        }
        for (int i = 0; i < 256; i++) {
            bKey[i] = (byte) keyStr.charAt(i % keyStr.length());
        }

        //初始化S盒
        int j = 0;
        for (int i = 0; i < 255; i++) {
            j = (j + iStrinput[i] + bKey[i]) % 256;
            // 交换sbox[i]与sbox[j]
            int temp = iStrinput[i];
            iStrinput[i] = iStrinput[j];
            iStrinput[j] = temp;
        }
        j = 0;
        int i = 0;
        char[] iInputChar = inputStr.toCharArray();// 转换成字符数组
        char[] iOutputChar = new char[iInputChar.length];
        for (int x = 0; x < iInputChar.length; x++) {
            i = (i + 1) % 256;
            j = (j + iStrinput[i]) % 256;
            // 以下是对s-box中的字节置换
            int temp = iStrinput[i];
            iStrinput[i] = iStrinput[j];
            iStrinput[j] = temp;
            // 从s-box中得到一个子密钥的字节
            int t = (iStrinput[i] + (iStrinput[j] % 256)) % 256;
            int iY = iStrinput[t];
            // 该字节与明文字节异或（这里用的是与该字节的编码异或）后得到密文字节
            //转换成字符类型
            char iCY = (char) iY;
            iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
        }
        
        String outStr = new String(iOutputChar);
        
        // The prefix is what rc4out checks for before deciding to decrypt.
        return "95588110"+outStr;
	}
	
	//rc4解密
	public static String rc4out(String inputStr,String keyStr){
		// Reverses rc4in: it strips the prefix and then runs the same keystream XOR.
		if(null==inputStr || inputStr.isEmpty()){
			return "";
		}
		// A non-empty input shorter than eight chars makes substring throw.
		if("95588110".equals(inputStr.substring(0, 8))){
			// replace drops every occurrence of the prefix, including any that appears inside the
			// ciphertext that follows it.
			inputStr = inputStr.replace("95588110", "");
		}else{
			// Input without the prefix is returned unchanged, so values that were never passed
			// through rc4in read back as they are.
			return inputStr;
		}
		int[] iStrinput = new int[256]; //S盒
        byte[] bKey = new byte[256]; //密钥
        for (int i = 0; i < 256; i++) {
            iStrinput[i] = i;
        }
        if (keyStr == null || keyStr.length() == 0) {
            keyStr = LOCAL_KEY; // 调用处传空串时用本地存储密钥
        }
        for (int i = 0; i < 256; i++) {
            bKey[i] = (byte) keyStr.charAt(i % keyStr.length());
        }

        //初始化S盒
        int j = 0;
        for (int i = 0; i < 255; i++) {
            j = (j + iStrinput[i] + bKey[i]) % 256;
            // 交换sbox[i]与sbox[j]
            int temp = iStrinput[i];
            iStrinput[i] = iStrinput[j];
            iStrinput[j] = temp;
        }
        j = 0;
        int i = 0;
        char[] iInputChar = inputStr.toCharArray();// 转换成字符数组
        char[] iOutputChar = new char[iInputChar.length];
        for (int x = 0; x < iInputChar.length; x++) {
            i = (i + 1) % 256;
            j = (j + iStrinput[i]) % 256;
            // 以下是对s-box中的字节置换
            int temp = iStrinput[i];
            iStrinput[i] = iStrinput[j];
            iStrinput[j] = temp;
            // 从s-box中得到一个子密钥的字节
            int t = (iStrinput[i] + (iStrinput[j] % 256)) % 256;
            int iY = iStrinput[t];
            // 该字节与密文字节异或后得到明文字节
            //转换成字符类型
            char iCY = (char) iY;
            iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
        }
        
        String outStr = new String(iOutputChar);
        
        return outStr;
	}
	
	/**
	 * Counts non-overlapping occurrences by cutting the string after each match; "a=b=c" with "="
	 * gives 2.
	 */
	private static int stringNum(String str, String target) {
		int i = 0;
		while (true) {
			if (str.indexOf(target) != -1) {
				i++;
				str = str.substring(str.indexOf(target) + target.length());
			} else
				break;
		}
		return i;
	}
	
	/**
	 * 将字符串参数转为HashMap
	 * */
	
	public static HashMap<String, String> StringParamsToHashMap(String str){
		// Null input throws inside the outer try and yields an empty map; duplicate keys keep the
		// last value.
		HashMap<String, String> result = new HashMap<String, String>();
		try{
			String[] temp1 = str.split("&");
			for(String x : temp1) {
				try {
					if("".equals(x)){
						continue;
					}
					String[] paramArray;
					// With more than one '=', the split is at the first one, so "sig=ab==" gives
					// key "sig" and value "ab==".
					if(stringNum(x, "=")>1){
						String pamaKey = x.substring(0, x.indexOf("="));
						String pamavalue = x.substring(x.indexOf("=")+1, x.length());
						result.put(pamaKey, pamavalue);
					}else{
						// With one '=', "k=" splits to a single element, so reading paramArray[1]
						// throws and the pair is silently dropped; a part with no '=' is dropped
						// the same way.
						paramArray = x.split("=");
						result.put(paramArray[0], paramArray[1]);
					}
					
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex){
			
		}
		
		return result;
	}
	
	public static MapValueList<String, String> StringParamsToMapValueList(String str){
		MapValueList<String, String> result = new MapValueList<String, String>(); 
		try{
			String[] temp1 = str.split("&");
			for(String x : temp1) {
				if("".equals(x)){
					continue;
				}
				String[] temp2 = null;
				try {
					// The split is at every '=', and trailing empty parts are dropped, so
					// "sig=ab==" stores "ab".
					temp2 = x.split("=");
				} catch (Exception e) {
					
				}
				try {
					result.put(temp2[0], temp2[1]);
				} catch (Exception ex) {
					// A part like "k=" or "k" is stored with value "".
					result.put(temp2[0], "");
				}
			}
			// Any IMEI value is replaced with "", and IMEI is added even when the input lacks it.
			if(result.containsKey("IMEI")){
				result.remove("IMEI");
				result.put("IMEI", "");
			}else{
				result.put("IMEI", "");
			}
		} catch (Exception ex){
			
		}
		
		return result;
	}
	
	/**
	 * Joins the map into "k=v&k=v"; a key whose value is a list emits one key=value per element,
	 * so a→[1,2] and b→3 give "a=1&a=2&b=3".
	 */
	public static String makeParamsString(MapValueList<String, String> paramsMap) {
		String result = "";
		int i = 0;
			for(String key : paramsMap.getKeySet()){
				//适应重复key
				if (paramsMap.isValueList(key)) {
					List<String> tempList = paramsMap.getAll(key);
					int j = 0;
					for (String value : tempList) {
						result += (key + "="+value);
						j++;
						if(j!=tempList.size()){
							result += "&";
						}
					}
				} else {
					result += (key + "="+paramsMap.get(key));
				}
				i++;
				// The separator is left off after the key where the counter reaches getSize().
				if(i!=paramsMap.getSize()){
					result += "&";
				}
			}
		return result;
	}
}
