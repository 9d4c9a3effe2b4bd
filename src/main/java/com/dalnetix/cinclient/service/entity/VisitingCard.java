/*
 * A profile card that converts both ways: the message constructor reads the profile headers by
 * type, and toMessage writes back only the editable fields for UpdateSelfCard; in between, the
 * getters and setters expose the values.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * A user's profile card. On the wire it is a message whose headers carry the profile types of
 * CinBodyHeaderType (0x40 user id ... 0x52 card version).
 */
public class VisitingCard {
	private long userid;
	private long mobileNum;
	private String name;
	private String mood;
	private int gender;
	private String province;
	private String city;
	private long portraitVersion;
	private byte[] horoscope;
	private long age;
	/**
	 * -1 marks an unset birthday, so toMessage leaves it out; a card read from a message keeps -1
	 * unless it has a 0x4b header.
	 */
	private long birthday = -1;
	private long visitingCardVersion;

	public VisitingCard() {
	}

	/**
	 * Unknown header types are ignored, a repeated type keeps its last value, and fields with no
	 * header stay at their defaults.
	 */
	public VisitingCard(CinMessage msg) {
		for (CinHeader h : msg.getHeaders()) {
			switch (h.getType()) {
			case 0x40: userid = h.getInt64(); break;
			case 0x41: mobileNum = h.getInt64(); break;
			case 0x42: name = h.getString(); break;
			case 0x43: mood = h.getString(); break;
			// Narrowed to int, so the high bits of the 64-bit value are dropped.
			case 0x44: gender = (int) h.getInt64(); break;
			case 0x45: province = h.getString(); break;
			case 0x46: city = h.getString(); break;
			case 0x47: portraitVersion = h.getInt64(); break;
			// Kept as raw bytes, unlike the other text fields, which are read as strings.
			case 0x49: horoscope = h.getValue(); break;
			case 0x4a: age = h.getInt64(); break;
			case 0x4b: birthday = h.getInt64(); break;
			case 0x52: visitingCardVersion = h.getInt64(); break;
			}
		}
	}

	/**
	 * The editable fields, as sent by UpdateSelfCard; unset strings and an unset birthday stay off.
	 */
	public CinMessage toMessage() {
		// User id, mobile number, age, portrait version and card version are never written, so
		// setting them does not change what is sent.
		CinMessage msg = new CinMessage((byte) 0);
		// Null strings are skipped rather than sent.
		if (name != null) msg.addHeader(new CinHeader((byte) 0x42, name));
		if (mood != null) msg.addHeader(new CinHeader((byte) 0x43, mood));
		// Gender is always written; when it was never set, 0 goes out.
		msg.addHeader(new CinHeader((byte) 0x44, (long) gender));
		if (province != null) msg.addHeader(new CinHeader((byte) 0x45, province));
		if (city != null) msg.addHeader(new CinHeader((byte) 0x46, city));
		if (birthday != -1) msg.addHeader(new CinHeader((byte) 0x4b, birthday));
		return msg;
	}

	public long getUserid() { return userid; }
	public void setUserid(long userid) { this.userid = userid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public long getMobileNum() { return mobileNum; }
	public long getAge() { return age; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public long getBirthday() { return birthday; }
	public void setBirthday(long birthday) { this.birthday = birthday; }
	public byte[] getHoroscope() { return horoscope; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getMood() { return mood; }
	public void setMood(String mood) { this.mood = mood; }
	public long getVisitingCardVersion() { return visitingCardVersion; }
	public void setVisitingCardVersion(long version) { this.visitingCardVersion = version; }
	public long getPortraitVersion() { return portraitVersion; }
}
