/*
 * Holds three strings for one SKU property value: enumId, propId and allStorage. All are null
 * until set, and the class has no toString or equality.
 */
package com.icbc.product.bean;

public class InitSkuPropEnum {
	private String enumId;    
    private String propId;
    private String allStorage;
	public String getEnumId() {
		return enumId;
	}
	public void setEnumId(String enumId) {
		this.enumId = enumId;
	}
	public String getPropId() {
		return propId;
	}
	public void setPropId(String propId) {
		this.propId = propId;
	}
	public String getAllStorage() {
		return allStorage;
	}
	public void setAllStorage(String allStorage) {
		this.allStorage = allStorage;
	}
	
    
}
