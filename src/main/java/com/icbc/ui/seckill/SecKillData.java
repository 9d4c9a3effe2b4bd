/*
 * Outcome of one seckill data request, pairing a success flag with either an error message or the
 * SecKillVo that was received.
 */
package com.icbc.ui.seckill;

/**
 * 秒杀数据请求的结果，由 SecKillModel 交给界面
 */
public class SecKillData {

	private boolean success; // 是否取得秒杀数据
	private String errMsg; // 出错说明
	private SecKillVo secKillVo; // 秒杀数据

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public SecKillVo getSecKillVo() {
		return secKillVo;
	}

	public void setSecKillVo(SecKillVo secKillVo) {
		this.secKillVo = secKillVo;
	}

}
