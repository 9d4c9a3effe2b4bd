/*
 * Reduces raw phone text to a bare number with extractPhoneNumber, then returns it as a Long, a
 * String or a long, or as null or 0 when it is not 1 followed by 10 digits. The remaining checks
 * test a number's numeric range or its digit pattern.
 */
package com.icbc.im.utils.business;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtil {
	private static final String MOBILE_NUMBER_RE = "1[0-9]{10}";
	private static final String CHINA_MOBILE_RE = "(134|135|136|137|138|139|159|158|152|151|150|157|188|187|182|183|147)[0-9]{8}";
	public static Long filterMobileNumber(String rawNumber) {
		if (TextUtils.isEmpty(rawNumber))
			return null;

		String phoneNumberStr = extractPhoneNumber(rawNumber);
		// matches() needs the whole string to be "1" plus exactly 10 digits, so "12345" returns
		// null.
		if (phoneNumberStr != null && phoneNumberStr.matches(MOBILE_NUMBER_RE)) {
			return Long.parseLong(phoneNumberStr);
		} else
			return null;
	}
	
	public static String filterMobileNumberString(String rawNumber) {
		if (TextUtils.isEmpty(rawNumber))
			return null;

		String phoneNumberStr = extractPhoneNumber(rawNumber);
		if (phoneNumberStr != null && phoneNumberStr.matches(MOBILE_NUMBER_RE)) {
			return phoneNumberStr;
		} else
			return null;
	}

	/**
	 * 获取指定电话号码格式中的手机号码，去除+86前缀、分隔符及空白，超过11位时取末尾11位
	 * 
	 * @param rawNumber
	 * @return
	 */
	public static String extractPhoneNumber(String rawNumber) {

		if (TextUtils.isEmpty(rawNumber)) {
			return null;
		}

		// Inside the character class, "\\+-/" is the range '+' to '/', which removes '+', ',',
		// '-', '.' and '/'; for example "+86 138-1234-5678" becomes "13812345678".
		String phoneNumber = rawNumber.replaceAll(
				"\\+86|[\\\\+-/\\.a-zA-Z@\\*\\$\\(\\)!#=&%;:~'\\[\\]\\{\\}\\|]|\\s",
				"");
		// Keeping the last 11 characters turns "8613812345678" into "13812345678".
		if (phoneNumber != null && phoneNumber.length() > 11) {
			phoneNumber = phoneNumber.substring(phoneNumber.length() - 11,
					phoneNumber.length());
		}

		return phoneNumber;
	}

	public static long parseNumber(String rawNumber) {
		String formatedNumber = extractPhoneNumber(rawNumber);
		long ret = 0;
		try {
			// Null or non-digit text throws and the exception is swallowed, so a result of 0 means
			// the text could not be parsed.
			ret = Long.parseLong(formatedNumber);
		} catch (Exception e) {

		}

		return ret;
	}
	
	/**
	 * 判断是否为中国移动手机号码
	 * @param mobileNo
	 * @return
	 */
	public static boolean isChinaMobileNum(long mobileNo){
		boolean ret=false;
		
		// Only 11-digit values can fall in these ranges; 13812345678 lies in the first one and
		// gives true.
		ret = ret | (mobileNo>=13400000000L&& mobileNo<14000000000L);//'13[4-9]' 
		
		ret = ret | (mobileNo>=14700000000L&& mobileNo<14800000000L);//'147'
		
		ret = ret | (mobileNo>=15000000000L&& mobileNo<15300000000L);//'15[0-2]'
		ret = ret | (mobileNo>=15700000000L&& mobileNo<16000000000L);//'15[7-9]',
		ret = ret | (mobileNo>=18200000000L&& mobileNo<18400000000L);//'18[2,3]'
		ret = ret | (mobileNo>=18700000000L&& mobileNo<18900000000L);//'18[7,8]'
		
		return ret;
	}
	
	/**
	 * 判断是否为正确的移动手机号码
	 * @param phoneNum
	 * @return
	 */
	public static boolean isMobileNum(long phoneNum){
		
		Pattern pattern = Pattern.compile(MOBILE_NUMBER_RE);
		Matcher macher =pattern.matcher(String.valueOf(phoneNum));
		// find() accepts a match anywhere in the decimal digits, while the String overload below
		// needs the whole string to match.
		if (macher.find()) {
			return true;
		}
		return false;
	}
	
	public static boolean isMobileNum(String phoneNum){
		
		Pattern pattern = Pattern.compile(MOBILE_NUMBER_RE);
		Matcher macher =pattern.matcher(phoneNum);
		if (macher.matches()) {
			return true;
		}
		return false;
	}
	
	
	
	
}
