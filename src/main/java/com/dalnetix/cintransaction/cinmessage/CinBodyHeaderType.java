/*
 * Byte identifiers for the fields carried in a message body, grouped roughly as account and login
 * data, user settings, profile data from 0x40, and codes at or above 0x80 written as negative
 * bytes.
 */
package com.dalnetix.cintransaction.cinmessage;

public class CinBodyHeaderType
{
    public static final byte USER_ID = 0x01;
    public static final byte MOBILENUM = 0x02;
    public static final byte CLIENT_ABILITY = 0x03;
    public static final byte CLIENT_TYPE = 0x04;
    public static final byte CLIENT_VERSION = 0x05;
    public static final byte OEM = 0x06;
    public static final byte GROUP_MAX_COUNT = 0x07;

    public static final byte USER_PWD = 0x09;
    public static final byte PASSWORD = 0x0b;
    public static final byte TOKEN = 0x0c;

    public static final byte USER_SWITCH = 0x0F;
    public static final byte SWITCH_VERSION = 0x10;
    public static final byte DND_START = 0x11;
    public static final byte DND_INTERVAL = 0x12;

    public static final byte PID = 0x13;
    public static final byte CREDENTIAL = 0x14;
    public static final byte IP = 0x15;
    public static final byte HAS_OFFLINE = 0x16;

    public static final byte DEVICE_TOKEN = 0x17;

    public static final byte LOGIN_NAME = 0x1a;
    public static final byte EMAIL = 0x1b;

    public static final byte SYSTEM_BLOCKED = 0x1c;
    public static final byte CONTACT_VERSION = 0x1d;
    public static final byte BLOCK_LIST_VERSION = 0x1e;

    public static final byte PROFILE_USERID = 0x40;
    public static final byte PROFILE_MOBILENUM = 0x41;
    public static final byte NAME = 0x42;
    public static final byte GENDER = 0x44;
    public static final byte MOOD = 0x43;
    public static final byte PROVINCE = 0x45;
    public static final byte CITY = 0x46;
    public static final byte AGE = 0x4a;
    public static final byte BIRTHDAY = 0x4b;
    public static final byte HOROSCOPE = 0x49;
    public static final byte MOOD_UPDATE_TIME = 0x48;
    public static final byte PORTRAIT_VERSION = 0x47;
    public static final byte PORTRAIT_SEQUENCE = 0x4c;
    public static final byte Background=0x50;
    public static final byte MULTIPORTRAIT=0x51;



	/**
	 * Java bytes are signed, so codes from 0x80 up are written as negatives: -0x7f is 0x81 and
	 * -0x80 is 0x80 as unsigned bytes.
	 */
	public static final byte LOCAL_NAME = -0x7f;
	public static final byte CARRIER_TYPE = -0x80;

	public static final byte IS_HIGH_LIGHTED = -0x7e;
    /**
     * LBS_DISTANCE and GET_CONTACT_TYPE share -0x7b, 0x85 unsigned, so a received code of that
     * value matches both constants.
     */
    public static final byte LBS_DISTANCE = -0x7b;
    public static final byte GET_CONTACT_TYPE = -0x7b;

	public static final byte CONTACT_IN_LIST_VERSION = -0x7c;

    /**
     * Declared apart from the other profile codes, but 0x4E lies in the same 0x40 range.
     */
    public static final byte VOICE_MOOD_VERSION=0x4E; //语音mood

    
    public static final byte VISITINGCARD_VERSION=0x52;
	
	/**
	 * -0x02 is 0xFE as an unsigned byte, the highest code listed here.
	 */
	public static final byte IS_URAPPORT_USER = -0x02;
}
