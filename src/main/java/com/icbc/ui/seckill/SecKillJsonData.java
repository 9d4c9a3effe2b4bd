/*
 * Top-level wrapper for parsing the seckill response JSON; only its data object is kept, as a
 * SecKillVo.
 */
package com.icbc.ui.seckill;

/**
 * 秒杀数据应答 {data:{seckillActyInfo:[..],isExistsFavorite,errorFlag,msgTitle,msgContent}}
 */
public class SecKillJsonData {

	private SecKillVo data; // 秒杀数据

	public SecKillVo getData() {
		return data;
	}

	public void setData(SecKillVo data) {
		this.data = data;
	}

}
