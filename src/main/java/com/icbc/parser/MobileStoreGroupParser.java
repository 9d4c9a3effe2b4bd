/*
 * Reads the payload twice: fastjson maps top-level fields onto StoreProe, and org.json extracts
 * the "result" array text, which becomes the group list set on the bean.
 */
package com.icbc.parser;

import com.alibaba.fastjson.JSON;
import com.icbc.bean.StoreProe;
import com.icbc.bean.StoreProeGroup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端专属商店
 */
public class MobileStoreGroupParser extends BaseParser<StoreProe> {
	@Override
	public StoreProe parseJSON(String json) throws JSONException {
		String data = super.checkResponse(json);
		//判断解析是否正确
		StoreProe storeProe = null;
		if(data != null) {
			JSONObject obj = new JSONObject(data);
			
			storeProe = JSON.parseObject(data, StoreProe.class);
			// getString throws JSONException if "result" is absent, so no bean is returned.
			String result = obj.getString("result");
			//商品分组
			List<StoreProeGroup> storeProeGroups = JSON.parseArray(result, StoreProeGroup.class);
			storeProe.setStoreProeGroups(storeProeGroups);
		}
		return storeProe;
	}

}
