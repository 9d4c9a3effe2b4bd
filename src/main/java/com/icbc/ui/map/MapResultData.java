/*
 * Result that a map action hands to UpdateMapResultListener. success is fixed at construction,
 * while what and result are filled in afterwards. result is an untyped Object, so receivers cast
 * it according to what.
 */
package com.icbc.ui.map;

/**
 * 地图操作上报给界面的结果：what 为 8213（当前位置的地址）或 8214（已显示地址图标）
 */
public class MapResultData {
	private final boolean success;
	private int what;
	private Object result;

	public MapResultData(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "MapResultData[what=" + what + ", success=" + success + ", result=" + result + "]";
	}
}
