/*
 * Unwraps the "data" object from the payload, maps it onto CategorySelect, then sets the category
 * and price-region lists parsed from that same object.
 */
package com.icbc.parser;

import com.alibaba.fastjson.JSON;
import com.icbc.bean.CategorySelect;
import com.icbc.bean.PriceRegion;
import com.icbc.bean.SearchCatetory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果筛选
 */
public class SearchFilterParser extends BaseParser<CategorySelect> {

	@Override
	public CategorySelect parseJSON(String json) throws JSONException {
		String data = super.checkResponse(json);
		//判断解析是否正确
		CategorySelect categorySelect = null;
		if(data != null) {
			JSONObject jobj = new JSONObject(data);
			// data now holds the inner object text, for example
			// {"categoryList":[...],"priceRegionList":[...]}, which both the lists and the bean
			// mapping use.
			data = jobj.getString("data");
			JSONObject obj = new JSONObject(data);
			List<SearchCatetory> catetories = JSON.parseArray(obj.getString("categoryList"), SearchCatetory.class);
			List<PriceRegion> priceRegions = JSON.parseArray(obj.getString("priceRegionList"), PriceRegion.class);
			
			categorySelect = JSON.parseObject(data, CategorySelect.class);
			categorySelect.setCatetories(catetories);
			categorySelect.setPriceRegions(priceRegions);
		}
		return categorySelect;
	}
	
}
