/*
 * Holds one advertising material decoded from a CIN message: a 64-bit id plus picture, picture URL
 * and report id strings, each read from the header whose type equals one of the constants below.
 * AdTaskInfo builds one of these for each body of a task message.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class AdMaterialInfo 
{
	public final static byte PIC_ID = 0x01;
	public final static byte PIC_ADDR = 0x02;
	public final static byte PIC_URL = 0x03;
	public final static byte PIC_TGWID = 0x04;
	long materialId;
	String picture;
	String picUrl;
	String reportId;
	public AdMaterialInfo(){}
	public AdMaterialInfo(CinMessage msg)
	{
		parseFromMsg(msg);
	}
	/**
	 * Reads exactly one header per constant and overwrites all four fields, so calling it again on
	 * a reused instance replaces everything it held.
	 */
	public void parseFromMsg(CinMessage msg){
		materialId=(msg.getHeader(PIC_ID).getInt64());
		picture=(msg.getHeader(PIC_ADDR).getString());
		picUrl=(msg.getHeader(PIC_URL).getString());
		reportId=(msg.getHeader(PIC_TGWID).getString());
	}
	public String getPic() {
		return picture;
	}
	public void setPic(String pic) {
		this.picture = pic;
	}
	public String getPicurl() {
		return picUrl;
	}
	public void setPicurl(String picurl) {
		this.picUrl = picurl;
	}
	public long getId() {
		return materialId;
	}
	public String getReportId() {
		return reportId;
	}
}
