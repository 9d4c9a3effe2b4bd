/*
 * Holds one contact or matched user decoded from CIN headers, and getMsg4Add and getMsg4Get encode
 * parts of it back into messages. parseFromMsg matches each header's type against fixed codes, and
 * ContactMatching builds one of these for each response body. Fields that are not present in the
 * message keep their declared defaults.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class UrapportBuddy {

	public UrapportBuddy() {
	}

	public UrapportBuddy(CinMessage msg) {
		parseFromMsg(msg);
	}

	/**
	 * Two codes lead to the user id (1 or 64) and two to the mobile number (2 or 65); whichever
	 * comes later in the header list wins. Byte and flag fields read only the first byte of the
	 * header value, and a flag counts as true only when that byte is exactly 1, so a value of 2
	 * reads as false.
	 */
	public void parseFromMsg(CinMessage msg) {
		for (CinHeader header : msg.getHeaders()) {
			switch (header.getType()) {
			case -128:
				carrierType = header.getValue()[0];
				break;
			case -127:
				_localName = header.getString();
				break;
			case -126:
				highLighted = (header.getValue()[0] == 1);
				break;
			case -124:
				contactInListVersion = header.getInt64();
				break;
			case -123:
				statusCode = header.getValue()[0];
				break;
			case -2:
				urapportUser = (header.getValue()[0] == 1);
				break;
			case 1:
			case 64:
				_userid = header.getInt64();
				break;
			case 2:
			case 65:
				_mobileNum = header.getInt64();
				break;
			case 66:
				_name = header.getString();
				break;
			case 67:
				mood = header.getString();
				break;
			case 68:
				gender = header.getValue()[0];
				break;
			case 69:
				province = header.getString();
				break;
			case 70:
				city = header.getString();
				break;
			case 71:
				portraitVersion = header.getInt64();
				break;
			case 75:
				birthday = header.getInt64();
				break;
			case 76:
				portraitSequence = header.getString();
				break;
			case 82:
				visitingCardVersion = header.getInt64();
				break;
			}
		}
	}

	/**
	 * Encodes the fields for an add: the user id under header 1, the local name under -127 and the
	 * highlight flag as 1 or 0 under -126. These are the same codes parseFromMsg reads.
	 */
	public CinMessage getMsg4Add() {
		CinMessage msg = new CinMessage((byte) 1);
		msg.addHeader(new CinHeader((byte) 1, _userid));
		msg.addHeader(new CinHeader((byte) -127, _localName));
		msg.addHeader(new CinHeader((byte) -126,
				highLighted ? 1 : 0));
		return msg;
	}

	/**
	 * Sends the user id together with the stored contactInListVersion under -124; that version is
	 * -1 unless it was set or parsed.
	 */
	public CinMessage getMsg4Get() {
		CinMessage msg = new CinMessage((byte) 1);
		msg.addHeader(new CinHeader((byte) 1, _userid));
		msg.addHeader(new CinHeader((byte) -124,
				contactInListVersion));
		return msg;
	}

	public long getUserId() {
		return _userid;
	}

	public void setUserId(long userid) {
		this._userid = userid;
	}

	public long getMobileNum() {
		return _mobileNum;
	}

	public void setMobileNum(long mobileNum) {
		this._mobileNum = mobileNum;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	/**
	 * Returns the primitive field boxed, so unlike isUrapportUser it is never null.
	 */
	public Boolean isHighLighted() {
		return this.highLighted;
	}

	public void setHighLighted(boolean isHighLighted) {
		this.highLighted = isHighLighted;
	}

	public String getLocalName() {
		return _localName;
	}

	public void setLocalName(String localName) {
		this._localName = localName;
	}

	/**
	 * Null until a -128 header is parsed or the setter is called.
	 */
	public Byte getCarrierType() {
		return this.carrierType;
	}

	public void setCarrierType(byte carrierType) {
		this.carrierType = carrierType;
	}

	public long getContactInListVersion() {
		return this.contactInListVersion;
	}

	public void setContactInListVersion(long contactInListVersion) {
		this.contactInListVersion = contactInListVersion;
	}

	/**
	 * Null until a -2 header is parsed or the setter is called.
	 */
	public Boolean isUrapportUser() {
		return this.urapportUser;
	}

	public void setUrapportUser(boolean isFeiliaoUser) {
		this.urapportUser = isFeiliaoUser;
	}

	public String getPortraitSequence() {
		return portraitSequence;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * When filled by parsing, the value comes from a single signed byte, so it lies in the range
	 * -128 to 127.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getPortraitVersion() {
		return portraitVersion;
	}

	public void setPortraitVersion(long portraitVersion) {
		this.portraitVersion = portraitVersion;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public long getVisitingCardVersion() {
		return visitingCardVersion;
	}

	public void setVisitingCardVersion(long visitingCardVersion) {
		this.visitingCardVersion = visitingCardVersion;
	}

	byte statusCode;

	String mood;
	boolean highLighted;
	String _localName;
	/**
	 * Boxed fields stay null when unset, while the long fields default to -1, except
	 * visitingCardVersion, which starts at 0.
	 */
	Byte carrierType;
	Boolean urapportUser;
	int gender;
	String province;
	String city;
	long contactInListVersion = -1;
	long portraitVersion = -1;
	long birthday = -1;
	long visitingCardVersion = 0;
	String portraitSequence;
	long _userid = -1;
	long _mobileNum = -1;
	String _name;
}
