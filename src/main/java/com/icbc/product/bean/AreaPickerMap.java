/*
 * Holds a three-level region list for an area picker. The first level is a plain list of entries.
 * Levels two and three are maps from a string key to lists of entries, and every entry is a
 * string-to-string map. All three fields stay null until they are set.
 */
package com.icbc.product.bean;

import java.util.List;
import java.util.Map;

/**
 * 地区Map
 * 
 * @ClassName: AreaPickerMap
 * 
 */
public class AreaPickerMap {
	private List<Map<String, String>> fristAddresses;
	private Map<String, List<Map<String, String>>> secondAddresses;
	private Map<String, List<Map<String, String>>> threeAddresses;

	public List<Map<String, String>> getFristAddresses() {
		return fristAddresses;
	}

	public void setFristAddresses(List<Map<String, String>> fristAddresses) {
		this.fristAddresses = fristAddresses;
	}

	public Map<String, List<Map<String, String>>> getSecondAddresses() {
		return secondAddresses;
	}

	public void setSecondAddresses(Map<String, List<Map<String, String>>> secondAddresses) {
		this.secondAddresses = secondAddresses;
	}

	public Map<String, List<Map<String, String>>> getThreeAddresses() {
		return threeAddresses;
	}

	public void setThreeAddresses(Map<String, List<Map<String, String>>> threeAddresses) {
		this.threeAddresses = threeAddresses;
	}

}
