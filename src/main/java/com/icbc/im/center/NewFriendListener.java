package com.icbc.im.center;

/**
 * 陌生人数据监听器接口
 * 
 */
public interface NewFriendListener {
	/** 消息来临 */
	void onNewFriendCome();

	/** 消息清除 */
	void onNewFriendClear();
}
