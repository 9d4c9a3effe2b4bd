/*
 * Plain data holder for one share; type decides which of text, image, link or imageArray the share
 * tool reads.
 */
package com.icbc.im.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 分享的对象
 */
public class SharedObject {
	public byte type;
	public String text;
	public Bitmap image;
	public LinkObject link;
	public ArrayList<String> imageArray;

	public SharedObject (){
		
	}
	/**
	 * 分享内容
	 */
	public static final byte TEXT = 0x01;
	/**
	 * 分享图片
	 */
	public static final byte IMAGE = 0x02;
	/**
	 * 分享链接
	 */
	public static final byte LINK = 0x03;
}
