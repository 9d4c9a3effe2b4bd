/*
 * Pulls a product name or id out of a URL string. Both methods return an empty string for empty
 * input, and print exceptions without passing them on.
 */
package com.icbc.utils;

import android.text.TextUtils;

import java.net.URLDecoder;

public class UrlUtil {

	/**
	 * 解析url地址
	 * 
	 * @return
	 */
	public static String getProductNameByUrl(String url) {
		String productName = "";
		if (TextUtils.isEmpty(url)) {
			return productName;
		}
		/** 解析商品名称 */
		try {
			// With no "=", indexOf gives -1, so the whole URL is decoded. For example,
			// "?n=red%20shoe" gives "red shoe".
			url = url.substring(url.indexOf("=") + 1);
			productName = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productName;
	}

	/**
	 * 解析商品Id
	 * 
	 * @param url
	 * @return
	 */
	public static String getProductIdByUrl(String url) {
		String productIdStr = "";
		if (TextUtils.isEmpty(url)) {
			return productIdStr;
		}
		
		try {
			// If ".jhtml" appears before "product_", substring throws and the caught error leaves
			// "".
			if(url.contains(".jhtml") && url.contains("product_")){
				// For example, "product_123.jhtml" gives "123". This branch runs only when
				// "product_" is present.
				productIdStr = url.substring(url.indexOf("product_")
						+ "product_".length(), url.indexOf(".jhtml"));
			}else{
				if(url.contains("product_")){
					// Without ".jhtml", everything after "product_" is kept. For example,
					// "product_42?x=1" gives "42?x=1".
					productIdStr = url.substring(url.indexOf("product_")+ "product_".length());
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productIdStr;
	}

}
