/*
 * Maps the decoded payload directly onto ShareBean with fastjson, returning null for a blank
 * response.
 */
package com.icbc.parser;

import com.alibaba.fastjson.JSONObject;
import com.icbc.bean.ShareBean;

import org.json.JSONException;

public class ShareContentParser extends BaseParser<ShareBean> {

	@Override
	public ShareBean parseJSON(String json) throws JSONException {
		String data = super.checkResponse(json);
		//判断解析是否正确
		ShareBean shareBean = null;
		if(data != null) {
			shareBean = JSONObject.parseObject(data, ShareBean.class);
		}
		return shareBean;
	}

}
