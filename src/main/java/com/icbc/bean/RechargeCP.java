/*
 * Wrapper for the recharge check response whose only field is the nested data object.
 */
package com.icbc.bean;

/**
 * 话费充值校验应答 {data:{flag,cStateMsg,payAmout,...}}（Gson）
 */
public class RechargeCP {

	private Data data; // 号码与面额校验结果

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RechargeCP [data=" + data + "]";
	}

}
