/*
 * Parses a seckill reply with fastjson into SecKillJsonData and reads the sale through getData. It
 * also wraps a SecKillStoreVO in an OldOrderData and checks the query string that toString builds.
 * Every value in the reply is a string, the times included.
 */
package com.icbc.ui.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seckill data reply as SecKillModel reads it, and the old-flow order query built from a sale. */
@RunWith(RobolectricTestRunner.class)
public class SecKillReplyTest {

	@Test
	public void saleReplyGivesTheSaleAndItsServerTimes() {
		String reply = "{\"data\":{\"isExistsFavorite\":\"true\",\"errorFlag\":\"0\",\"seckillActyInfo\":[{\"actyId\":\"0000000221\","
				+ "\"prodId\":\"0000020007\",\"prodName\":\"Green tea\",\"seckillSysTime\":\"1000000\",\"seckillActyBeginTime\":\"1060000\","
				+ "\"seckillActyEndTime\":\"1120000\",\"prodNum\":\"only 5\",\"imgURL\":[\"http://127.0.0.1/a.jpg\"]}]}}";
		// The begin time is 60000 after the server time and the end time 60000 after the begin,
		// all parsed as strings.
		SecKillVo vo = JSON.parseObject(reply, SecKillJsonData.class).getData();

		assertEquals("true", vo.getIsExistsFavorite());
		SecKillActyInfo info = vo.getSeckillActyInfo().get(0);
		assertEquals("0000000221", info.getActyId());
		assertEquals("1060000", info.getSeckillActyBeginTime());
		assertEquals("http://127.0.0.1/a.jpg", info.getImgURL().get(0));
	}

	@Test
	public void oldFlowOrderCarriesStoreJsonMerchantStoreAndChannel() {
		SecKillStoreVO store = new SecKillStoreVO();
		store.setMercId("m01");
		store.setStoreId("010050");
		store.setLogisticType("");
		store.setMinsNum("");
		SecKillProd prod = new SecKillProd();
		prod.setSkuId("sku1");
		store.setProds(new ArrayList<SecKillProd>());
		store.getProds().add(prod);
		OldOrderData order = new OldOrderData();
		order.setChannel("02");
		order.setStoreVO(store);

		String query = order.toString();
		// The store JSON is the text between the leading "orderProdJson=" and the first
		// "&merchantId="; parsing it back shows the product list is inside.
		String storeJson = query.substring("orderProdJson=".length(), query.indexOf("&merchantId="));
		assertEquals("sku1", JSON.parseObject(storeJson, SecKillStoreVO.class).getProds().get(0).getSkuId());
		// Merchant, store and channel follow one another in that order.
		assertTrue(query.contains("&merchantId=m01&storeId=010050&channel=02&"));
		// The empty minsNum ends the query with nothing after its equals sign.
		assertTrue(query.endsWith("&minsNum="));
	}
}
