/*
 * Holds the logistics availability flag and three area-level maps, all as unparsed strings that
 * are null until set.
 */
package com.icbc.product.bean;

public class DeliveryVO {
	private String getLogistics;//是否可提供物流0不可提供1为可提供
	private String fristAreaMapJon;//1级地区map
	private String secondAreaMapJon;//2级地区map
	private String threeAreaMapJon; //3级地区
	
	/**
	 * The accessors are named getLogistics and setLogistics while the field is called
	 * getLogistics. Binding by accessor sees a property named logistics; binding by field sees
	 * getLogistics.
	 */
	public String getLogistics() {
		return getLogistics;
	}
	public void setLogistics(String getLogistics) {
		this.getLogistics = getLogistics;
	}
	public String getFristAreaMapJon() {
		return fristAreaMapJon;
	}
	public void setFristAreaMapJon(String fristAreaMapJon) {
		this.fristAreaMapJon = fristAreaMapJon;
	}
	public String getSecondAreaMapJon() {
		return secondAreaMapJon;
	}
	public void setSecondAreaMapJon(String secondAreaMapJon) {
		this.secondAreaMapJon = secondAreaMapJon;
	}
	public String getThreeAreaMapJon() {
		return threeAreaMapJon;
	}
	public void setThreeAreaMapJon(String threeAreaMapJon) {
		this.threeAreaMapJon = threeAreaMapJon;
	}
	
}
