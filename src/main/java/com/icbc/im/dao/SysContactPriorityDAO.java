/*
 * Declares an empty static hook that accepts a contact manager and does nothing.
 */
package com.icbc.im.dao;

import com.icbc.im.manager.SysContactManager;

public class SysContactPriorityDAO {

	public static void initIsSelected(SysContactManager contactMgr){
	}
}
