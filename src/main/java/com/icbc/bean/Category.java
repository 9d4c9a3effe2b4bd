/*
 * Bean for a home category entry that carries only its click action address.
 */
package com.icbc.bean;

/**
 * 首页分类入口（瀑布流首格）：只带一个跳转链接
 */
public class Category {

	private String action; // 点击跳转链接

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
