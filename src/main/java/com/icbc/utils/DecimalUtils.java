/*
 * Turns amount strings into display text: either a fixed two-decimal figure behind a currency
 * sign, or the grouped form produced by the China-locale currency formatter. Each method parses
 * the input itself, and text that cannot be parsed becomes zero instead of an exception. The comma
 * variants first strip grouping commas so that already formatted amounts can be formatted again.
 * They then rewrite or remove symbols in the formatter's output.
 */
package com.icbc.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DecimalUtils {

	// 货币金额格式化
	public static String getPriceStrByFormat(String srcStr) {
		StringBuilder priceStringBuilder = new StringBuilder();
		priceStringBuilder.append("¥");

		// A failed parse, including a null input, leaves price at 0, so "abc" yields "¥0.00".
		float price = 0;
		try {
			price = Float.parseFloat(srcStr);
		} catch (Exception e) {
		}
		// The pattern "0.00" always prints an integer digit and two decimals: 0.5 gives "¥0.50"
		// and 3 gives "¥3.00".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		priceStringBuilder.append(decimalFormat.format(price));

		return priceStringBuilder.toString();
	}

	// 货币金额格式化（指定货币符号）
	public static String getPriceStrByFormat(String srcStr,String currencyTypeSymbol) {
		StringBuilder priceStringBuilder = new StringBuilder();
		priceStringBuilder.append(currencyTypeSymbol);

		float price = 0;
		try {
			price = Float.parseFloat(srcStr);
		} catch (Exception e) {
		}
		// The pattern "#.00" prints no integer digit for values below one, so 0.5 gives ".50"
		// after the symbol and 0 gives ".00".
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		priceStringBuilder.append(decimalFormat.format(price));

		return priceStringBuilder.toString();
	}
	
	
	/**
	 * 
	 * 功能: 货币金额格式化
	 * 
	 * @param String
	 *            price 待格式化的金额串
	 * 
	 * @return String
	 */
	public static String getPriceStrByComma(String price) {

		// Grouping commas are removed before parsing, so "1,234.5" parses as 1234.5. A null price
		// throws here, before the try block.
		String temp = price.replace(",", "");

		double priceD = 0.00;
		try {
			priceD = Double.parseDouble(temp);
		} catch (Exception e) {
		}
		// 格式化为货币金额
		NumberFormat nf1 = NumberFormat.getCurrencyInstance(Locale.CHINA);

		String tem = nf1.format(priceD);
		// The formatter may emit either the half-width or the full-width yuan sign, so both are
		// stripped. For example, 1234.5 becomes "1,234.50".
		tem = tem.replace("¥", "").replace("￥", "");
		// 第二个字符不是数字且不是小数点时，将该字符全部去除
		char syc = tem.charAt(1);
		if ((syc < '0' || syc > '9') && syc != '.') {
			tem = tem.replace(String.valueOf(syc), "");
		}
		return tem;
	}
	/**
	 * 
	 * 功能: 货币金额格式化（可指定对应的货币符号）
	 * 
	 * @param String
	 *            price 待格式化的金额串
	 *            currencyTypeSymbol 指定对应的货币符号，如"¥"、"￥"、
	 * @return String
	 */
	public static String getPriceStrByComma(String price,String currencyTypeSymbol) {
		String tem = "";
		// Null or empty input returns this fixed text whatever symbol was passed.
		if(TextUtils.isEmpty(price)){
			return "¥0.00";
		}
		if(price.contains(",")){
			price = price.replace(",", "");
		}

		double priceD = 0.00;
		try {
			priceD = Double.parseDouble(price);
		} catch (Exception e) {
		}
		// 格式化为货币金额
		NumberFormat nf1 = NumberFormat.getCurrencyInstance(Locale.CHINA);

		tem = nf1.format(priceD);
		
		//指定符号替换
		if(!TextUtils.isEmpty(currencyTypeSymbol) && !currencyTypeSymbol.equals("¥")){
			tem = tem.replace("¥", currencyTypeSymbol);
		}
		if(!TextUtils.isEmpty(currencyTypeSymbol) && !currencyTypeSymbol.equals("￥")){
			tem = tem.replace("￥", currencyTypeSymbol);
		}
		
		
		// 第二个字符不是数字时，将该字符全部去除
		char syc = tem.charAt(1);
		if (syc < '0' || syc > '9') {
			tem = tem.replace(String.valueOf(syc), "");
		}
		return tem;
	}

}
