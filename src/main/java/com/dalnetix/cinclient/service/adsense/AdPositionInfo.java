/*
 * Decodes one ad position from a CIN message: an id and a numeric name from headers 0x01 and 0x02,
 * then one AdTaskInfo per message body. Each body value is parsed again as a nested CIN message.
 * CinAdsense builds one of these for each body of its success response.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.util.LinkedList;

public class AdPositionInfo {
	public final static byte POSITION_ID = 0x01;
	public final static byte POSITION_NAME = 0x02;
	long positionId;
	long positionName;
	LinkedList<AdTaskInfo> taskList;
	public AdPositionInfo(){}
	public AdPositionInfo(CinMessage msg)
	{
		parseFromMsg(msg);
	}
	public void parseFromMsg(CinMessage msg){
		this.positionId=(msg.getHeader(POSITION_ID).getInt64());
		this.positionName=(msg.getHeader(POSITION_NAME).getInt64());
		// When getBody returns null, taskList is never created and stays null rather than empty,
		// so getTaskList callers must allow null.
		if(msg.getBody()!=null){
			taskList=new LinkedList<AdTaskInfo>();
			for(CinBody body:msg.getBodys())
			{
				this.taskList.add(new AdTaskInfo(CinMessageReader.parse(body.getValue())));
			}
		}
	}
	public long getPositionId() {
		return positionId;
	}
	public long getPositionName() {
		return positionName;
	}

	public LinkedList<AdTaskInfo> getTaskList() {
		return taskList;
	}
}
