/*
 * Contract for settings that load and save their persisted state.
 */
package com.icbc.im.setting;

public abstract class BaseSetting {

	/**
	 * 从存储文件中读取数据
	 */
	public abstract void loadData();

	/**
	 * 将数据写入存储文件
	 */
	public abstract void saveData();
}
