/*
 * Builds three-level delivery area lists. It reads every area from a bundled asset file and keeps
 * only the entries whose codes appear in the server filter maps carried by the DeliveryVO. The
 * factory creates a fresh instance on each call, and the constructor loads the asset and the
 * filters at once, so every getter reads state prepared there. getFirstAreaMap filters level one,
 * and the second and third getters filter the children of one parent key.
 * getDefaultTextAreaAndLogistic chains them, taking the first surviving entry at each level as the
 * default.
 */
package com.icbc.product.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.icbc.product.bean.AreaPickerMap;
import com.icbc.product.bean.DefaultAddressArea;
import com.icbc.product.bean.DeliveryVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 描述：对配送地址进行取值封装成地址列表 
 */
public class FetchAddressData {
	

	private Context context ;
	
	private AreaPickerMap areaPickerMap ;

	//服务端上经过地址渠道约束之后的的一级地区映射表的json字符串
	private TreeMap<String, String> fristAreaMapJon;
	
	//服务端上经过地址渠道约束之后的的二级地区映射表的json字符串
	private TreeMap<String, String> secondAreaMapJon;

	//服务端上经过地址渠道约束之后的的第三级地区映射表的json字符串
	private TreeMap<String, String> threeAreaMapJon;
	
	/**
	 * Reused result of getDefaultTextAreaAndLogistic. It is cleared on each call, so a map
	 * returned earlier changes on the next call.
	 */
	private HashMap<String,DefaultAddressArea> hashMap;
	
	private String defaultFirstArea;
	
	private String defaultSecondArea;
	
	private String defaultThirdArea;
	
	private DeliveryVO deliveryVO;
	

	/**
	 * Holds the most recently created instance; getFetchAddressData overwrites it each time rather
	 * than reusing it.
	 */
	private static FetchAddressData fetchAddressData;
	
	/**
	 * 构造属性
	 */
	private FetchAddressData(Context context , DeliveryVO deliveryVO){
		this.context = context;
		this.deliveryVO = deliveryVO;
		initData();
		
	}
	
	public static FetchAddressData getFetchAddressData(Context context , DeliveryVO deliveryVO){
		fetchAddressData = new FetchAddressData(context,deliveryVO);
		return fetchAddressData;
	}
	

	/**
	 * 获得服务端 配置的三级地址的默认值
	 * @return
	 */
	public HashMap<String,DefaultAddressArea> getDefaultTextAreaAndLogistic(){
		if( hashMap==null){
			hashMap = new HashMap<String, DefaultAddressArea>();
		}else{
			hashMap.clear();
		}
		
		
		// 对数据的初始化
		//得到第一个地址及所有的地1区map的值和可以取到不同地区中所有的 map 的key
		Map<String, String> firstArea = getFirstAreaMap();
		
		// Keys and values are copied from the same LinkedHashMap, so index 0 of each list belongs
		// to the same first-level entry, in asset file order.
		List<String>firstListValues = new ArrayList<String>();
		firstListValues.addAll(firstArea.values());
		
		List<String>firstListKeys = new ArrayList<String>();
		firstListKeys.addAll(firstArea.keySet());

		
		if(firstListKeys.size() >0){
			//获得单独取到第一个区域的map的值
			List<Map<String, String>> secondAreaMap =  getSencondAreaMap(firstListKeys.get(0));	
			List<String> secondListValues = new ArrayList<String>();
			List<String> secondListKeys = new ArrayList<String>();
			
			// A second-level map may hold several entries. Flattening keys and values map by map
			// keeps them at matching indexes.
			for (Map<String, String> map : secondAreaMap) {
				secondListValues.addAll(map.values());
				secondListKeys.addAll(map.keySet());
				
			}
			
			if(secondListKeys.size() > 0){
				String seachStr = secondListKeys.get(0);
				List<Map<String, String>> thirdAreaMap =  getThirdAreaMap(seachStr);	
				List<String> thirdListValues = new ArrayList<String>();
				List<String> thirdListKeys = new ArrayList<String>();
				
				for (Map<String, String> map : thirdAreaMap) {
					thirdListValues.addAll(map.values());
					thirdListKeys.addAll(map.keySet());
					
				}

			 // 初步完成了对三个地址初始化完毕后的地址值进行封装。
				if(thirdListKeys.size() > 0){
					hashMap.put("one", new DefaultAddressArea(firstListKeys.get(0),firstListValues.get(0)));
					hashMap.put("two", new DefaultAddressArea(secondListKeys.get(0),secondListValues.get(0)));
					hashMap.put("three", new DefaultAddressArea(thirdListKeys.get(0),thirdListValues.get(0)));
				}

			}

	}
		return hashMap;
		
	}

	private void initData() {
		try {
			// The available() count is taken as the whole file length, and a single read fills the
			// buffer with it.
			InputStream is = context.getAssets().open("area_data.txt");
			// 获取文件的字节数
			int size = is.available();

			// 创建byte数组
			byte[] buffer = new byte[size];
			// 将文件中的数据读到byte数组中
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");
			//初始化所有的地址对象数组
			areaPickerMap = JSON.parseObject(json, AreaPickerMap.class);
			
			// A null filter JSON leaves the field null, and the getter for that level then returns
			// an empty result.
			if(deliveryVO.getFristAreaMapJon() != null){
				 fristAreaMapJon = JSON.parseObject(deliveryVO.getFristAreaMapJon(), new TypeReference<TreeMap<String,String>>() {});
			}
			
			if(deliveryVO.getSecondAreaMapJon() != null){
				 secondAreaMapJon = JSON.parseObject(deliveryVO.getSecondAreaMapJon(), new TypeReference<TreeMap<String,String>>() {});
			}
			
			if(deliveryVO.getThreeAreaMapJon() != null){
				 threeAreaMapJon = JSON.parseObject(deliveryVO.getThreeAreaMapJon(), new TypeReference<TreeMap<String,String>>() {});
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 筛选出服务端默认地址列表中一级地址条目显示的一级地址
	 * @return
	 */
	public Map<String, String> getFirstAreaMap() {
		Map<String, String> firstAreaMap = new LinkedHashMap<String, String>();
		
		if(fristAreaMapJon != null){
			
			for (Map<String, String> indexMap : areaPickerMap.getFristAddresses()) {
				
				for (Map.Entry<String, String> entry : indexMap.entrySet()) {
					
					// An area passes when its key maps to a non-null value in the server map; the
					// value itself is not used.
					if(fristAreaMapJon.get(entry.getKey()) != null){
						firstAreaMap.put(entry.getKey(), entry.getValue());
					}
				}
				
			}
			return firstAreaMap;
		}else{
			return firstAreaMap;
		}
		
	}

	/**
	 * 筛选出二级地区地址列表信息
	 * @param firstKey
	 * @return
	 */
	public List<Map<String, String>> getSencondAreaMap(String firstKey) {

		List<Map<String, String>> secondAreaMap = new ArrayList<Map<String, String>>();
		
		// Children are looked up by parent key; a missing key or an empty list gives an empty
		// result.
		List<Map<String,String>> localAreaList = areaPickerMap.getSecondAddresses().get(firstKey);
		
		if(secondAreaMapJon != null && localAreaList != null && localAreaList.size() > 0){
			for (Map<String, String> areaMap : localAreaList) {
				
				for (Map.Entry<String, String> entry : areaMap.entrySet()) {
					
					// The whole map is added once for each of its keys found in the filter, so a
					// map with two matching keys appears twice.
					if(secondAreaMapJon.get(entry.getKey()) != null){
						secondAreaMap.add(areaMap);
					}
				}
				
			}
			return secondAreaMap;
		}else{
			return secondAreaMap;
		}
		
	}

	/**
	 * 筛选出第三地区地址列表信息
	 * @param secondKey
	 * @return
	 */
	public List<Map<String, String>> getThirdAreaMap(String secondKey) {

		List<Map<String, String>> thirdAreaMap = new ArrayList<Map<String, String>>();
		
		if(areaPickerMap != null){
			List<Map<String,String>> localAreaList = areaPickerMap.getThreeAddresses().get(secondKey);
			if(localAreaList == null || threeAreaMapJon == null){
				return thirdAreaMap;
			}
			
			for (Map<String, String> areaMap : localAreaList) {
				
				for (Map.Entry<String, String> entry : areaMap.entrySet()) {
					
					if(threeAreaMapJon.get(entry.getKey()) != null){
						thirdAreaMap.add(areaMap);
					}
				}
				
			}
			return thirdAreaMap;
		}else{
			return thirdAreaMap;
		}
		
	}

}
