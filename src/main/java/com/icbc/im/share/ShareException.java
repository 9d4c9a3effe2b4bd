/*
 * Unchecked exception the share tool throws for an invalid SharedObject.
 */
package com.icbc.im.share;

public class ShareException extends RuntimeException{
	public ShareException(String str){
		super(str);
	}
}
