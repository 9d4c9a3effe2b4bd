/*
 * Callback told which of the five bottom tab menu states is now active.
 */
package com.icbc.listener;

/**
底部菜单切换监听类
**/

public interface ChangeTabMenuListener {
	
	public enum TabMenuState{
		Home,
		Category,
		ShoppingCart,
		MyMall,
		More
	}
	
	public void onTabMenuChange(TabMenuState state);
	
}
