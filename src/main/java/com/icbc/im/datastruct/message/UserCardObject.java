/*
 * Pairs an untyped object with an int tag, so a reader picks the cast for obj from objType.
 */
package com.icbc.im.datastruct.message;

public class UserCardObject {
	private int objType;
	private Object obj;

	public int getObjType() { return objType; }
	public void setObjType(int objType) { this.objType = objType; }
	public Object getObj() { return obj; }
	public void setObj(Object obj) { this.obj = obj; }
}
