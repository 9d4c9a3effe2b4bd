/*
 * Callback that takes a menu index plus a Parcelable payload for switching menus.
 */
package com.icbc.listener;

import android.os.Parcelable;

/**
菜单切换的监听接口类
**/

public interface ChangeMenuListener {
		
	public void changeMenu(int menuIndex,Parcelable dada);
}
