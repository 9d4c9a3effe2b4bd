/*
 * Callback contract for delivering a seckill result as a SecKillData object.
 */
package com.icbc.ui.seckill;

public interface SecKillResultListener {
	public static final int SEC_KILL_SUCCESSS=0x000EF123;
	public static final int SEC_KILL_EXCEPTION=0x000EF124;
	//获取秒杀结果
	void updateSecKillData(SecKillData data);
}
