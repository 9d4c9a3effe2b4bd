/*
 * Keeps an in-memory record of recently viewed products, keyed by product id, and turns it into
 * the JSON-like text shown on the map's own comment.
 */
package com.icbc.product.utils;

import com.icbc.product.bean.HistoryItemVo;
import com.icbc.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HistoryUtils {

	//最近浏览的格式{dl:[{"pId":..,"pPrice":..,"pName":..,"pImg":..,"pAmt":..}]}
	public static final HashMap<String,HistoryItemVo> hm = new LinkedHashMap<String, HistoryItemVo>(15,0.75f,true){
	
	public static final long serialVersionUID = -6716765964916804088L;
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, HistoryItemVo> eldest) {
		if(size() > 30){
			return true;
        }else{
			return false;
		}
		
	}};

	public static void setHistoryVo(String proudctId,HistoryItemVo hv) {

		hm.put(proudctId, hv);

		LogUtils.i("YONG", "hm.put(proudctId, hv):"+hm.put(proudctId, hv));
		LogUtils.i("YONG", "hm的数据是:"+hm);
	}

    public static String getHistoryItemVo() {
    	StringBuffer history = new StringBuffer();
		if(hm.size()>0){
			Set<Map.Entry<String, HistoryItemVo>> entrySet = hm.entrySet();
			Iterator<Map.Entry<String, HistoryItemVo>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, HistoryItemVo> entry = iterator.next();
				HistoryItemVo historyItemVo = entry.getValue();
				history.append("{\"pId\":\""+ historyItemVo.getpId() + "\",\"pPrice\":\""+ historyItemVo.getpPrice() + "\",\"pName\":\""+ historyItemVo.getpName() + "\",\"pImg\":\"" + historyItemVo.getpImg() + "\",\"pAmt\":\""+historyItemVo.getpAmt()+"\"},");
			}
			// Every item is written with a trailing comma, so the last character is cut here. One
			// item yields {dl:[{...}]}, and an empty map returns an empty string.
			String mhistory = history.substring(0, history.length()-1);
			return "{dl:["+mhistory+"]}";
		}
		return "";
	}
	
}
