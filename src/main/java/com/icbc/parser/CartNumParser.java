/*
 * Returns the "num" string from the decoded payload, or null for a blank response; a missing "num"
 * key throws JSONException.
 */
package com.icbc.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车产品数目解析
 */
public class CartNumParser extends BaseParser<String> {
	@Override
	public String parseJSON(String json) throws JSONException {
		String data = super.checkResponse(json);
		//判断解析是否正确
		String num = null;
		if(data != null) {
			JSONObject obj = new JSONObject(data);
			
			num = obj.getString("num");
		}
		return num;
	}

}
