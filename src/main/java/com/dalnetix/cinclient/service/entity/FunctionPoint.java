/*
 * One usage count for one app function, serialized into a report body.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * How often one app function was used; one report body.
 */
public class FunctionPoint {
	private int pointId;
	private int count;

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public byte[] toBytes() {
		// Header 1 carries the point id and header 2 the count, both widened to long.
		CinMessage msg = new CinMessage((byte) 0);
		msg.addHeader(new CinHeader((byte) 1, (long) pointId));
		msg.addHeader(new CinHeader((byte) 2, (long) count));
		return msg.toBytes();
	}
}
