/*
 * Rewrites an image URL's host to a fixed internal address, but only while the configured service
 * address equals the test address. Otherwise the URL comes back unchanged.
 */
package com.icbc.utils;

import com.icbc.constans.UrlStrs;

/**
 * @ClassName: ReplaceImageUrlUtil
 * @Description: 图片地址切换的工具类
 * 
 */
public class ReplaceImageUrlUtil {

	public static String replaceURL(String imgUrl) {
		// 测试服务地址下，将图片域名替换为内部图片服务器地址
		if (UrlStrs.URL_SERVICE.equals("http://m.shop-test.example:8010")) {
			// The else-if chain replaces only the first host name that matches, but String.replace
			// swaps every occurrence of that name. imgUrl must be non-null when the test address
			// is configured.
			if (imgUrl.contains("image1.shop.example")) {
				imgUrl = imgUrl.replace("image1.shop.example",
						"203.0.113.176:80");
			} else if (imgUrl.contains("image2.shop.example")) {
				imgUrl = imgUrl.replace("image2.shop.example",
						"203.0.113.176:80");
			} else if (imgUrl.contains("image3.shop.example")) {
				imgUrl = imgUrl.replace("image3.shop.example",
						"203.0.113.176:80");
			} else if (imgUrl.contains("image4.shop.example")) {
				imgUrl = imgUrl.replace("image4.shop.example",
						"203.0.113.176:80");
			} else if (imgUrl.contains("image5.shop.example")) {
				imgUrl = imgUrl.replace("image5.shop.example",
						"203.0.113.176:80");
			} else if (imgUrl.contains("image.shop.example")) {
				imgUrl = imgUrl.replace("image.shop.example",
						"203.0.113.176:80");
			}
		}
		return imgUrl;
	}
}
