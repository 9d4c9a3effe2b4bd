/*
 * Decodes one ad task from a CIN message, the middle level of the position, task and material
 * nesting. It reads five 64-bit headers for the id, dates, show type and show time, and every
 * TimeInterval header as a string. Each body is parsed as a nested message into an AdMaterialInfo.
 * The setters only replace fields after construction; nothing here encodes a task back into a
 * message.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.util.LinkedList;

 public class AdTaskInfo {
	/**
	 * Header type codes read by the parsing constructor; TimeInterval is the only one read as a
	 * repeated header.
	 */
	public final static byte TaskId = 0x01;
	public final static byte BeginDate=0x02;
	public final static byte EndDate = 0x03;
	public final static byte ShowType = 0x04;
	public final static byte ShowTime = 0x05;
	public final static byte TimeInterval=0x06;
 	long taskId;
	long beginDate;
	long endDate;
	long showType;
	long showTime;
	/**
	 * The list is created before the loop fills it, so it is non-null whenever the parsing
	 * constructor returns normally.
	 */
	LinkedList<String> timeInterval;
	LinkedList<AdMaterialInfo> materialList;
	public AdTaskInfo(){}
	public AdTaskInfo(CinMessage msg)
	{
		this.taskId=msg.getHeader(TaskId).getInt64();
		this.beginDate=msg.getHeader(BeginDate).getInt64();
		this.endDate=msg.getHeader(EndDate).getInt64();
		this.showType=msg.getHeader(ShowType).getInt64();
		this.showTime=msg.getHeader(ShowTime).getInt64();
		this.timeInterval=new LinkedList<String>();
		for(CinHeader header:msg.getHeaders(TimeInterval))
			this.timeInterval.add(header.getString());
		this.materialList=new LinkedList<AdMaterialInfo>();
		// Each body value is itself a serialized CIN message, parsed before it is decoded into a
		// material.
		for(CinBody body : msg.getBodys())
			this.materialList.add(new AdMaterialInfo(CinMessageReader.parse(body.getValue())));
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public long getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long edate) {
		this.endDate = edate;
	}
	public long getShowType() {
		return showType;
	}
	/**
	 * Takes a byte but stores it into the long field, widening it with sign extension.
	 */
	public void setShowType(byte showtype) {
		this.showType = showtype;
	}
	public long getShowTime() {
		return showTime;
	}
	public void setShowTime(long showtime) {
		this.showTime = showtime;
	}
	public LinkedList<String> getTimeInterval() {
		return timeInterval;
	}
	public void setTimeInterval(LinkedList<String> timeInterval) {
		this.timeInterval = timeInterval;
	}
	public LinkedList<AdMaterialInfo> get_materialList() {
		return materialList;
	}
	public void set_materialList(LinkedList<AdMaterialInfo> _materialList) {
		this.materialList = _materialList;
	}
}
