/*
 * Plain holder for one area row: its id, level and version number as ints, and the province and
 * city names as text. Each field has a getter and a setter, there are no checks, and unset fields
 * read 0 or null.
 */
package com.icbc.im.datastruct;

public class SystemArea {
	private int area_id;
	private int area_level;
	private int version_no;
	private String province_name;
	private String city_name;

	public int getArea_id() { return area_id; }
	public void setArea_id(int area_id) { this.area_id = area_id; }
	public int getArea_level() { return area_level; }
	public void setArea_level(int area_level) { this.area_level = area_level; }
	public int getVersion_no() { return version_no; }
	public void setVersion_no(int version_no) { this.version_no = version_no; }
	public String getProvince_name() { return province_name; }
	public void setProvince_name(String province_name) { this.province_name = province_name; }
	public String getCity_name() { return city_name; }
	public void setCity_name(String city_name) { this.city_name = city_name; }
}
