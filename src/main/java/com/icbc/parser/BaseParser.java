/*
 * Base class for parsers that turn a server response into a T; subclasses call checkResponse first
 * to get the decoded payload.
 */
package com.icbc.parser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;

public abstract class BaseParser<T> {
	public abstract T parseJSON(String json) throws JSONException;
	
	/**
	 * 取出响应中"?"之后的部分并解码
	 */
	public String checkResponse(String response) throws JSONException {
		//返回值
		String json = null;
		
		// Null or blank input returns null. Example: "x?a%3D1" decodes to "a=1"; with no "?",
		// indexOf returns -1, so the whole string is decoded.
		if(response != null && !"".equals(response.trim())) {
			try {
				String data = URLDecoder.decode(response.substring(response.indexOf("?")+1), "UTF-8");
				json = data;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
}
