/*
 * Holds the SKU data for one product as a plain bean. Three TreeMaps and one plain Map relate
 * properties, enum values, names and images. A list holds property keys. Four String fields carry
 * prebuilt JSON text, which this class only stores and never builds or parses. Every field starts
 * null and is filled only through its setter, and each getter returns the same object it was
 * given.
 */
package com.icbc.product.bean;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProdSkuVO {
	/**
	 * skuId---无属性
	 */
	private String prodSkuIdNoProp;
	/**
	 * 非选项属性//前台作为分子
	 */
	private List<String> prodSelectPropList;
	/**
	 * 属性---枚举
	 */
	private TreeMap<String, List<String>> propToEnumMap;
	/**
	 * <属性：属性名称>
	 */
	private TreeMap<String, String> prodPropMap;
	/**
	 * <枚举值：图片>
	 */
	private Map<String, String> enumToImgMap;
	/**
	 *<枚举值,属性名称>
	 */
	private TreeMap<String, String>prodEnumMap;
	/**
	 * sku和属性的对应关系
	 */
	private String skuToPropJson;
	/**
	 * 商品下的所有sku信息(生成树用)
	 */
	private String prodSkuJson;
	/** 默认选中的sku*/
	private String defaultSkuJson;
	//初始化sku属性
	private String initSkuPropEnumJson;
	/**
	 * Unlike the other JSON strings, this field is declared with no Javadoc, but it is stored and
	 * read the same way: null until set.
	 */
	public String getInitSkuPropEnumJson() {
		return initSkuPropEnumJson;
	}

	public void setInitSkuPropEnumJson(String initSkuPropEnumJson) {
		this.initSkuPropEnumJson = initSkuPropEnumJson;
	}

	public String getProdSkuIdNoProp() {
		return prodSkuIdNoProp;
	}

	public void setProdSkuIdNoProp(String prodSkuIdNoProp) {
		this.prodSkuIdNoProp = prodSkuIdNoProp;
	}

	public List<String> getProdSelectPropList() {
		return prodSelectPropList;
	}

	public void setProdSelectPropList(List<String> prodSelectPropList) {
		this.prodSelectPropList = prodSelectPropList;
	}

	/**
	 * Declared to return Map although the field and its setter use TreeMap. Callers still iterate
	 * in ascending key order, but need a cast to reach TreeMap-only methods.
	 */
	public Map<String, String> getProdPropMap() {
		return prodPropMap;
	}

	/**
	 * Unlike the three TreeMap fields, key order here depends on whichever Map implementation the
	 * setter received.
	 */
	public Map<String, String> getEnumToImgMap() {
		return enumToImgMap;
	}

	public void setEnumToImgMap(Map<String, String> enumToImgMap) {
		this.enumToImgMap = enumToImgMap;
	}

	/**
	 * Returns the stored TreeMap itself, so a caller's put or remove changes this object;
	 * iteration runs in ascending String key order.
	 */
	public TreeMap<String,String> getProdEnumMap() {
		return prodEnumMap;
	}

	public String getSkuToPropJson() {
		return skuToPropJson;
	}

	public void setSkuToPropJson(String skuToPropJson) {
		this.skuToPropJson = skuToPropJson;
	}

	public String getProdSkuJson() {
		return prodSkuJson;
	}

	public void setProdSkuJson(String prodSkuJson) {
		this.prodSkuJson = prodSkuJson;
	}

	public String getDefaultSkuJson() {
		return defaultSkuJson;
	}

	public void setDefaultSkuJson(String defaultSkuJson) {
		this.defaultSkuJson = defaultSkuJson;
	}

	/**
	 * Each key maps to a List of values that is returned as stored, so the lists are shared with
	 * the caller.
	 */
	public TreeMap<String, List<String>> getPropToEnumMap() {
		return propToEnumMap;
	}

	public void setPropToEnumMap(TreeMap<String, List<String>> propToEnumMap) {
		this.propToEnumMap = propToEnumMap;
	}

	public void setProdPropMap(TreeMap<String, String> prodPropMap) {
		this.prodPropMap = prodPropMap;
	}

	public void setProdEnumMap(TreeMap<String, String> prodEnumMap) {
		this.prodEnumMap = prodEnumMap;
	}

	@Override
	public String toString() {
		// Unset fields print as null, and the maps and the list print through their own toString.
		// The JSON strings are inlined as they are, so the output can be long.
		return "ProdSkuVO [prodSkuIdNoProp=" + prodSkuIdNoProp
				+ ", prodSelectPropList=" + prodSelectPropList
				+ ", propToEnumMap=" + propToEnumMap + ", prodPropMap="
				+ prodPropMap + ", enumToImgMap=" + enumToImgMap
				+ ", prodEnumMap=" + prodEnumMap + ", skuToPropJson="
				+ skuToPropJson + ", prodSkuJson=" + prodSkuJson
				+ ", defaultSkuJson=" + defaultSkuJson
				+ ", initSkuPropEnumJson=" + initSkuPropEnumJson + "]";
	}

	
	
}
