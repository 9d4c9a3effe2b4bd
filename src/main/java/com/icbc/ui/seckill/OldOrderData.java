/*
 * Builds the order-submission query string for a seckill item sent through the older order flow,
 * by filling a ProductCommitData from the channel and the store object.
 */
package com.icbc.ui.seckill;

import com.alibaba.fastjson.JSON;
import com.icbc.bean.ProductCommitData;

/**
 * 秒杀走老流程时提交订单的参数：与普通商品老流程相同的查询串（见 ProductCommitData），
 * 店铺及商品信息取自 storeVO。
 */
public class OldOrderData {

	private String channel; // 渠道
	private SecKillStoreVO storeVO; // 店铺及商品

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setStoreVO(SecKillStoreVO storeVO) {
		this.storeVO = storeVO;
	}

	/**
	 * 拼成 orderProdJson=..&merchantId=..&storeId=..&channel=..&logisticType=..&...&minsNum=..
	 */
	@Override
	public String toString() {
		ProductCommitData commitData = new ProductCommitData();
		commitData.setChannel(channel);
		// The structure field, the three area fields and the extra area are always blank in this
		// flow.
		commitData.setStruId("");
		commitData.setAreaFirst("");
		commitData.setAreaSecond("");
		commitData.setAreaThird("");
		commitData.setAreaExtra("");
		if (storeVO != null) {
			// The whole store object, including its product list, is serialized with fastjson as
			// the order product JSON. With no store set, only the channel and the blanks are
			// emitted.
			commitData.setOrderProdJson(JSON.toJSONString(storeVO));
			commitData.setMerchantId(storeVO.getMercId());
			commitData.setStoreId(storeVO.getStoreId());
			commitData.setLogisticType(storeVO.getLogisticType());
			commitData.setMinsNum(storeVO.getMinsNum());
		}
		return commitData.toString();
	}

}
