/*
 * Reads a public account's card from a message by header type, ignoring types it does not know;
 * each field keeps its default (0 or null) when its header is absent.
 */
package com.dalnetix.cinclient.service.publicaccount;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A public account's card, read from a message with the profile header types (0x40 id, 0x42 name,
 * 0x43 introduction, 0x47 portrait version) plus IS_ICBC and one MEMO header per memo.
 */
public class RobotCard {
	public static final byte IS_ICBC = 0x53;
	public static final byte MEMO = 0x54;

	private long userId;
	private String name;
	private String introduction;
	private long portraitVersion;
	private long isICBCRobot;
	/**
	 * Memos keep their raw bytes in header order, and getMemos hands out this same list, so a
	 * caller's changes reach the card.
	 */
	private final List<byte[]> memos = new ArrayList<byte[]>();

	public RobotCard(CinMessage msg) {
		for (CinHeader h : msg.getHeaders()) {
			switch (h.getType()) {
			case 0x40: userId = h.getInt64(); break;
			case 0x42: name = h.getString(); break;
			case 0x43: introduction = h.getString(); break;
			case 0x47: portraitVersion = h.getInt64(); break;
			// A repeated single-valued header overwrites the earlier one, while every MEMO header
			// is appended to the list.
			case IS_ICBC: isICBCRobot = h.getInt64(); break;
			case MEMO: memos.add(h.getValue()); break;
			}
		}
	}

	public long getUserId() { return userId; }
	public String getName() { return name; }
	public String getIntroduction() { return introduction; }
	public long getPortraitVersion() { return portraitVersion; }
	public long getIsICBCRobot() { return isICBCRobot; }
	public List<byte[]> getMemos() { return memos; }
}
