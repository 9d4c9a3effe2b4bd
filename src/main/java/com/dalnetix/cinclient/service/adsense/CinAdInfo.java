/*
 * Builds an ad report message. The caller sets the event type (Type_Show or Type_Click), the
 * report id and a date, then toMessage encodes them as headers 1, 2 and 3 of a method-1
 * CinMessage.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class CinAdInfo {
	public final static byte Type_Show = 0x01;
	public final static byte Type_Click = 0x02;
	byte type;
	long mdate;
	String reportId;
	public void setTypeString(byte typeString) {
		this.type = typeString;
	}
	public void setMdate(long mdate) {
		this.mdate = mdate;
	}
	public long getMdate() {
		return mdate;
	}
	public void setReportId(String id) {
		this.reportId = id;
	}
	/**
	 * type and mdate go out as 0 if their setters were not called before this.
	 */
	public CinMessage toMessage() {
		CinMessage msg =new CinMessage((byte) 1);
		msg.addHeader(new CinHeader((byte) 1,type));
		msg.addHeader(new CinHeader((byte) 2,reportId));
		msg.addHeader(new CinHeader((byte) 3,mdate));
		return msg;
		
	}
}
