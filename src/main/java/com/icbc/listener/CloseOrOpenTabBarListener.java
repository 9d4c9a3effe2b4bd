/*
 * Callback that takes the index of the clicked bottom tab menu item.
 */
package com.icbc.listener;

/**
点击底部tab菜单监听类
**/

public interface CloseOrOpenTabBarListener {
	public void changeMenu(int menuIndex);
}
