/*
 * Callback through which map actions deliver a MapResultData to a screen.
 */
package com.icbc.ui.map;

/**
 * 接收地图操作结果的界面
 */
public interface UpdateMapResultListener {
	public void updateMapResult(MapResultData result);
}
