/*
 * Declares the abstract contract each contact kind fulfils: subclasses supply name, ids, image,
 * kind and flags. The base keeps shared contact-kind codes, file-name fragments and pinyin fields
 * that start null until a subclass fills them.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

/**
 * 联系人页面基础父类
 */
public abstract class BaseContact {

	// 联系人类型
	public static final int IMCONTACT = 0;
	public static final int SYSCONTACT = 2;
	public static final int ROBOTCONTACT = 3;
	public static final int SELFCONTACT = 4;
	public static final int SESSIONGROUP = 5;
	
	/**
	 * Fragments for building file paths: names ending in "/" are directory segments, and the
	 * others are file suffixes to append.
	 */
	public static final String PORTRAITEXT = ".ic";
	public static final String ROBOTPATH = ".robot/";
	public static final String HD_EXT = "_hd.ic";
	public static final String THUMB_EXT = "_thumb.ic";
	public static final String PORTRAITPATH = "mulportrait/";
	public static final String VOICEPATH = "voice/";
	public static final String CONTACTPATH = ".contact/";
	public static final String VOICEMOODEXT = ".amr";

	// 联系人中英文姓名转化后的拼音

	protected String mPinyin = null;

	protected String mLastPinyinName = null;

	abstract public String getName();

	abstract public long getUserId();

	abstract public long getPhoneNum();

	abstract public Bitmap getImage();

	abstract public int getType();

	abstract public boolean isBlackContact();

	abstract public boolean isCmType();

	abstract public long getPhoneid();

}
