/*
 * Works out which product property/enum pairs can still be chosen, using SKU data read from an app
 * asset. The constructor parses the asset into a map of SKU id to its pairs, a list of SKU
 * entities with storage, and a map of each property to its enum ids. getNoSelectPropFun tests
 * every pair against the current selection in selectedSkuPropArr through
 * isExistSkuCurrentPropsFun. It then uses SKU storage to sort each pair into noSelectPropList or
 * canSelectPropList, which showProdSkuFun refreshes. getProdSkuFun maps a complete selection to
 * its SKU entities; the other helpers search or edit property lists passed in.
 */
package com.icbc.product.ui;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.icbc.product.bean.ProdDetailVO;
import com.icbc.product.bean.ProdSkuEntity;
import com.icbc.product.bean.ProdSkuVO;
import com.icbc.product.bean.PropObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SkuOperation {
	private ProdSkuVO prodSkuVO;
	/**
	 * Maps each SKU id to the property/enum pairs that make up that SKU; its keys are matched
	 * against ProdSkuEntity ids. Null if the JSON is missing.
	 */
	private Map<String, List<PropObj>> skuToPropJsonMap;
	/**
	 * Parsed SKU records, each carrying the total storage read when judging availability; null if
	 * the JSON is missing.
	 */
	private List<ProdSkuEntity> entities;
	private TreeMap<String, List<String>> allPropEnumMap;//所有属性对应的枚举值
	private Context context;
	
	/**
	 * 已经选择的属性数组，用来决定其它属性判断的依据
	 */
	private List<PropObj> selectedSkuPropArr = new ArrayList<PropObj>();
	/**
	 * 未选择的属性，也就是不可点的属性
	 */
	private List<PropObj> noSelectPropList = new ArrayList<PropObj>();
	/**
	 * 可以选择的属性
	 */
	private List<PropObj> canSelectPropList = new ArrayList<PropObj>();
	/**
	 * Loading happens in the constructor, so every instance starts with the asset data already
	 * parsed.
	 */
	public SkuOperation(Context cx) {
		context=cx;
		initData();
	}
	//得到选中的属性是敲定，未选中还是说为其它或者空
	/**
	 * state 状态 0 空 1 定  2 其它
	 * */
	public int getCurrentSelectTypeFun(List<PropObj> selectedProArr, String prodPropId, String prodEnumId){
		// Returns 0 for an empty list or when no entry has this property, 1 when the first entry
		// with this property has the same enum, and 2 when it has a different one. Example: with
		// [(color,red)] selected, (color,blue) gives 2 and (size,M) gives 0.
		if(selectedProArr==null || selectedProArr.size()<=0){
			return 0;
		}
		for(int i=0; i<selectedProArr.size(); i++){
			PropObj propEnumObj = selectedProArr.get(i);
			String prodPropIdTemp=propEnumObj.getProdPropId();
			if(prodPropId.equals(prodPropIdTemp)){
				if(prodEnumId.equals(propEnumObj.getProdEnumId())){
					return 1;
				}else{
					return 2;
				}
			}
		}
		return 0;
	}
	//根据属性ID删除selectArr中的属性枚举项
	public void deletePropFromSelectArrFun(List<PropObj> selectedProArr, String prodPropId){
		// Removes only the first entry with this property id, changing the caller's list in place.
		// The break ends the loop right after removal, so the shifted indexes are never read.
		if(selectedProArr==null || selectedProArr.size()<=0){
			return ;
		}
		for(int i=0; i<selectedProArr.size(); i++){
			PropObj propEnumObj = selectedProArr.get(i);
			String prodPropIdTemp=propEnumObj.getProdPropId();
			if(prodPropId.equals(prodPropIdTemp)){
				selectedProArr.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 先计算所有属性的可选状态
	 * */
	public void showProdSkuFun(){
		// Refreshes both availability lists before canSelectPropList is read.
		getNoSelectPropFun();
		if(canSelectPropList!=null){
			for(int i=0; i<canSelectPropList.size(); i++){
				PropObj propObj = canSelectPropList.get(i);
				String propId = propObj.getProdPropId();
				String enmId = propObj.getProdEnumId();
				int allEnumNum = getEnumNumByPropId(propId);
			}
		}
	}
	
	/**
	 * 获取不可选和可选的属性
	 * 遍历属性枚举值，结合已选属性查找对应的sku，再根据sku的存储量判断该属性枚举是否可选
	 * */
	public void getNoSelectPropFun(){
		// Clears noSelectPropList and canSelectPropList first, then adds each pair to at most one
		// of them, by the summary rule.
		noSelectPropList.clear();
		canSelectPropList.clear();
		// Each property/enum pair from allPropEnumMap is judged on its own and wrapped in a new
		// PropObj.
		for(Map.Entry<String, List<String>> entry : allPropEnumMap.entrySet()){
			for(String prodEnumIdTemp :entry.getValue()){
				PropObj currentProp= new PropObj();
				currentProp.setProdPropId(entry.getKey());
				currentProp.setProdEnumId(prodEnumIdTemp);
				// For a property that already has a choice, the chosen pair goes straight to
				// noSelectPropList. Each other enum of that property is tested against the
				// remaining selections only, so switching within a property is judged by the other
				// properties.
				if(isContainsPropSelectArrFun(selectedSkuPropArr, entry.getKey())){
					//当前属性枚举已在已选属性中则为不可选
					if( !isHavaPropFromSelectFun(selectedSkuPropArr, currentProp) ){
						//获取剔除已选属性定位属性后的属性列表
						List<PropObj> selectOtherList = getOtherSelectPropFun(selectedSkuPropArr, currentProp);
						//currentProp及其它已选属性是否存在这样的sku，不存在则屏蔽，存在，则判断存储量
						List<String> smIdArr = isExistSkuCurrentPropsFun(skuToPropJsonMap, currentProp, selectOtherList);
						//判断存储量
						//所有sku的totalStorage都为0，也要把currentProp 添加到noSelectPropList中
						int skuMapNullNum = 0 ;//0也有可能，只是为了记录是否skuMapNullNum = smIdArr.size()
						int storageZeroNum = 0;
						if(smIdArr!=null){
							for(int i=0; i<smIdArr.size(); i++){
								String smIdTemp = smIdArr.get(i);
								// A null SKU id is counted separately and never looked up.
								if(smIdTemp == null){
									skuMapNullNum++;
									continue;
								}
								// Only the first entity with this id is consulted. Storage is
								// compared as text, so only exactly "0" counts as out of stock.
								List<ProdSkuEntity> prodSkuObjArr = getProdSkuBySkuId(entities, smIdTemp);
								if(prodSkuObjArr!=null && prodSkuObjArr.size()>0){
									ProdSkuEntity prodSkuObj = prodSkuObjArr.get(0);
									if(prodSkuObj!=null){
										String storage = prodSkuObj.getTotalStorage();
										if(storage.equals("0")){
											storageZeroNum++;
										}	
									}	
								}
							}
						}
						// smIdArr is never null here, because getOtherSelectPropFun always returns
						// a list. An empty result means no SKU has this combination: 0 null ids
						// equals size 0, so the pair is blocked. Otherwise the pair is blocked
						// when every matching SKU reports storage "0"; one match with "3" makes it
						// selectable.
						if(skuMapNullNum == smIdArr.size()){
							noSelectPropList.add(currentProp);
						}else{
							if(storageZeroNum == smIdArr.size()){
								noSelectPropList.add(currentProp);
							}else{
								canSelectPropList.add(currentProp);
							}
						}	
					}
					else {
						noSelectPropList.add(currentProp);
					}
				}
				else{
					// For a property not yet chosen, the pair must combine with every current
					// selection in some SKU, classified by the same counting as above.
					if( !isHavaPropFromSelectFun(selectedSkuPropArr, currentProp) ){
						List<String> smIdArr = isExistSkuCurrentPropsFun(skuToPropJsonMap, currentProp, selectedSkuPropArr);
						//判断存储量
						//所有sku的totalStorage都为0，也要把currentProp 添加到noSelectPropList中
						int skuMapNullNum = 0 ;//0也有可能，只是为了记录是否skuMapNullNum = smIdArr.size()
						int storageZeroNum = 0;
						if(smIdArr!=null){
							for(int i=0; i<smIdArr.size(); i++){
								String smIdTemp = smIdArr.get(i);
								if(smIdTemp == null){
									skuMapNullNum++;
									continue;
								}
								List<ProdSkuEntity> prodSkuObjArr = getProdSkuBySkuId(entities, smIdTemp);
								if(prodSkuObjArr!=null && prodSkuObjArr.size()>0){
									ProdSkuEntity prodSkuObj = prodSkuObjArr.get(0);
									if(prodSkuObj!=null){
										String storage = prodSkuObj.getTotalStorage();
										if(storage.equals("0")){
											storageZeroNum++;
										}	
									}	
								}
							}
							if(skuMapNullNum == smIdArr.size()){
								noSelectPropList.add(currentProp);
							}else{
								if(storageZeroNum == smIdArr.size()){
									noSelectPropList.add(currentProp);
								}else{
									canSelectPropList.add(currentProp);
								}
							}
						}else{
							// Reached only when isExistSkuCurrentPropsFun returns null, which
							// happens when it is given a null selection list.
							noSelectPropList.add(currentProp);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 判断propId是否已选属性list中的属性
	 * 逐个比较所有非空的已选属性
	 * */
	public boolean isContainsPropSelectArrFun(List<PropObj> selectedProArr, String propId){
		// Null entries are skipped. Property ids are compared with TextUtils.equals, so two nulls
		// also match.
		if(selectedProArr==null || selectedProArr.size()<=0){
			return false;
		}
		for(int i=0; i<selectedProArr.size(); i++){
			PropObj propObj = selectedProArr.get(i);
			if(propObj!=null){
				if(TextUtils.equals(propId, propObj.getProdPropId())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 参数currentProp是否在已选属性枚举数组中
	 * */
	public boolean isHavaPropFromSelectFun(List<PropObj> selecteArr, PropObj currentProp){
		// Matches on both the property id and the enum id; the first match ends the scan.
		if(selecteArr==null || currentProp==null){
			return false;
		}
		for(int i=0; i < selecteArr.size(); i++){
			PropObj prodObj = selecteArr.get(i);
			String selectPropId = prodObj.getProdPropId();
			String selectEnumId = prodObj.getProdEnumId();
			String currentPropId = currentProp.getProdPropId();
			String currentEnumId = currentProp.getProdEnumId();	
			if(selectPropId.equals(currentPropId) && selectEnumId.equals(currentEnumId)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a new list holding every selected pair whose property differs from currentProp's, in
	 * order; it is empty when either argument is null.
	 */
	public List<PropObj> getOtherSelectPropFun(List<PropObj> selecteArr, PropObj currentProp){
		List<PropObj> selecteOtherPropList = new ArrayList<PropObj>();
		if(selecteArr==null || currentProp==null){
			return selecteOtherPropList;
		}
		for(int i=0; i < selecteArr.size(); i++){
			PropObj propObj = selecteArr.get(i);
			String selectPropId = propObj.getProdPropId();
			String currentPropId = currentProp.getProdPropId();
			if(!selectPropId.equals(currentPropId)){
				selecteOtherPropList.add(propObj);
			}	
		}
		return selecteOtherPropList;
	}
	
	/**
	 * Returns the ids of SKUs whose pairs include currentProp and all of selectProps.
	 */
	public List<String> isExistSkuCurrentPropsFun(Map<String, List<PropObj>> skuToPropJsonMap, PropObj currentProp, List<PropObj> selectProps){
		List<String> flag = new ArrayList<String>();
		/**
		 * 判断添加了currentProp后是否存在符合条件的sku
		 */
		if(selectProps!=null){
			// A SKU qualifies when its pairs score exactly selectProps.size() + 1 matches.
			// Example: with [(size,M)] selected and current (color,red), a SKU with
			// [(color,red),(size,M)] scores 2 and is kept, while one with [(color,red),(size,L)]
			// scores 1 and is dropped.
			int selectPropNum = selectProps.size() + 1;
			int currentSelectPropNum = 0;
			//将未选择的属性与已选属性组合，遍历skuMap，统计每个sku包含的属性组合数量
			if(skuToPropJsonMap!=null){
				for(Map.Entry<String, List<PropObj>>  entry : skuToPropJsonMap.entrySet()){
					for(PropObj temp: entry.getValue()){
						String prodPropId = temp.getProdPropId();
						String prodEnumId = temp.getProdEnumId();
						 if(currentProp!=null){
							 String propId = currentProp.getProdPropId();
							 String enumId = currentProp.getProdEnumId();
							 if(prodPropId.equals(propId) && prodEnumId.equals(enumId)){
								 currentSelectPropNum++;
							 }
						 }
						if(selectProps!=null){
							for(int i=0; i<selectProps.size(); i++){
								PropObj propEnumObj = selectProps.get(i);
								if(propEnumObj!=null){
									String propId = propEnumObj.getProdPropId();
									String enumId = propEnumObj.getProdEnumId();
									if(propId.equals(prodPropId) && enumId.equals(prodEnumId)){
										currentSelectPropNum++;
									}		
								}
							}
						}
					} 
					// The counter is reset for the next SKU in both branches.
					if(selectPropNum==currentSelectPropNum){
						//当前sku组合包含所有属性组合
						currentSelectPropNum = 0;
						flag.add(entry.getKey());
					}else{
						currentSelectPropNum = 0;
					}
				}
			}
			return flag;
		}
		// Null is returned only for a null selectProps; a null map gives an empty list instead.
		flag = null;
		return flag;
	}
	
	/**
	 * 根据skuId获取prodSku对象 
	 * */
	public List<ProdSkuEntity> getProdSkuBySkuId(List<ProdSkuEntity> entities, String skuId){
		// Collects every entity with this id, in list order; empty when entities is null or
		// nothing matches.
		List<ProdSkuEntity> prodSkuObj =new ArrayList<ProdSkuEntity>();
		if(entities!=null){
			for(int i=0; i<entities.size(); i++){
				ProdSkuEntity entity = entities.get(i);
				if(entity!=null){
					String prodSkuId = entity.getProdSkuId();
					if(skuId.equals(prodSkuId)){
						prodSkuObj.add(entity);
					}		
				}
			}
			return prodSkuObj;
		}
		return prodSkuObj;
	}
	//根据属性ID得到该属性的枚举数量
	public int  getEnumNumByPropId(String prodPropId){
		// Returns 0 when the property is not in allPropEnumMap.
		int num = 0;
		for(Map.Entry<String, List<String>> entry : allPropEnumMap.entrySet()){
			if(prodPropId.equals(entry.getKey())){
				num = entry.getValue().size();
			}
		}
		return num;
	}
		
	//从属性枚举数组中确定某一个属性枚举所处的位置，没找到返回-1
	public int getIndexByPropIdEnumIdFun(List<PropObj> propArr, String propId, String enumId){
		// Returns -1 for an empty list, an empty property id, a null or empty enum id, or no
		// match. Otherwise it returns the first index where both ids match.
		if(propArr==null || propArr.size()<=0 || propId.equals("")
				|| enumId==null || enumId.equals("") ){
			return -1;
		}
		else {
			for(int i=0; i<propArr.size(); i++){
				PropObj temp = propArr.get(i);
				if( temp.getProdPropId().equals(propId)
					&& temp.getProdEnumId().equals(enumId) ){
					return i;
				}
			}
			return -1;
		}
	}
	
	/**
	 * Like the method above, but matches the property id only.
	 */
	public int getIndexPropIdFun(List<PropObj> propArr, String propId){
		if(propArr==null || propArr.size()<=0){
			return -1;
		}else{
			for(int i=0; i<propArr.size(); i++){
				PropObj temp = propArr.get(i);
				if( temp.getProdPropId().equals(propId) ){
					return i;
				}
			}
			return -1;
		}
	}
	
	/**
	 * 已选属性数量等于prodPropNum时，在skuToPropJsonMap中查找包含全部已选属性的sku，
	 * 返回该sku对应的prodSku对象
	 * */
	public List<ProdSkuEntity> getProdSkuFun(Map<String, List<PropObj>> skuToPropJsonMap, int prodPropNum){
		List<ProdSkuEntity> prodSkuObj = null;
		String prodSkuId = "" ;
		// A SKU is searched for only once the number of selected pairs equals prodPropNum. The
		// first SKU, in map iteration order, with prodPropNum of its pairs found in the selection
		// supplies prodSkuId. Example: with prodPropNum 2 and (color,red) and (size,M) selected,
		// the SKU containing both is picked.
		if(prodPropNum == selectedSkuPropArr.size()){
				for(Map.Entry<String, List<PropObj>> entry : skuToPropJsonMap.entrySet()){
					int skuContainSkuPropNum = 0;
					for(PropObj temp2 : entry.getValue()){
						String prodPropId = temp2.getProdPropId();
						String prodEnumId = temp2.getProdEnumId();
						int jj = getIndexByPropIdEnumIdFun(selectedSkuPropArr, prodPropId, prodEnumId);
						if(jj>=0){	
							skuContainSkuPropNum++;
							if(skuContainSkuPropNum == prodPropNum){
								//说明遍历了整个selectedSkuPropArr，在skuToPropJsonMap中找到了一种唯一属性集合，退出该循环
								prodSkuId = entry.getKey();
								break;
							}
						}
					}
					// The outer break stops at that SKU, so a later SKU cannot overwrite
					// prodSkuId.
					if(skuContainSkuPropNum == prodPropNum){
						break;
					}
				}
		}
		// Every entity with the chosen id is returned, in list order.
		prodSkuObj =new ArrayList<ProdSkuEntity>();
		if(entities!=null){
			for(int i=0; i<entities.size(); i++){
				ProdSkuEntity entity = entities.get(i);
				String psid = entity.getProdSkuId();
				if(psid.equals(prodSkuId)){
					prodSkuObj.add(entity);
				}	
			}
			return prodSkuObj;
		}
		return prodSkuObj;
	}
	
	private void initData()
	{
		// read the data from the asset folder
		try
		{
			// available() sizes the buffer and a single read fills it; the text is decoded as GBK
			// before parsing.
			InputStream inputStream = context.getAssets().open("more_sku.txt");
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			String result = new String(buffer, "GBK");
			
			ProdDetailVO prodDetailVO = JSON.parseObject(result, ProdDetailVO.class);
			prodSkuVO = prodDetailVO.getProdSkuVo();
			
			// get the map that sku->prodprop
			String jsonEnum = prodSkuVO.getSkuToPropJson();
			if(jsonEnum != null)
			{
				// The TypeReference keeps the generic type, so each value becomes a list of
				// PropObj.
				skuToPropJsonMap = JSON.parseObject(jsonEnum, new TypeReference<Map<String, List<PropObj>>>(){});
			}
			
			String prodEntiyInfo = prodSkuVO.getProdSkuJson();
			if(prodEntiyInfo != null)
			{
				entities = JSON.parseArray(prodEntiyInfo, ProdSkuEntity.class);
			}
			
			// for allEnum
			allPropEnumMap=prodSkuVO.getPropToEnumMap();
		}
		catch(IOException e)
		{
			// An IOException is only printed, leaving the parsed fields null.
			e.printStackTrace();
		}
		
	}
}
