/*
 * Parses server reply JSON with fastjson into the product detail beans and walks them as the
 * screens do. The browse-history test goes through HistoryUtils' static hm and its setter and
 * getter. It clears hm first and reads back the JSON text the getter builds.
 */
package com.icbc.product.bean;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.icbc.product.utils.HistoryUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server replies of the product detail screen turned into the beans its screens read. */
@RunWith(RobolectricTestRunner.class)
public class ProdDetailReplyTest {

	@Test
	public void detailReplyFillsStoreNoticeEvaluationsAndSkuProperties() {
		// The reply fills the product, store, notice, evaluation and SKU parts. skuToPropJson is
		// itself JSON, escaped inside a string.
		String reply = "{\"prodVO\":{\"prodId\":\"0000020007\",\"prodName\":\"Green tea\"},"
				+ "\"storeVO\":{\"storeId\":\"010050\",\"storeName\":\"Tea House\",\"merchantId\":\"m01\",\"storeMimsId\":\"ims9\",\"isExistsFavoriteStore\":\"true\"},"
				+ "\"msgVO\":{\"msgStatus\":\"0\",\"msgType\":\"1\",\"msgContent\":\"Off the shelf\"},"
				+ "\"evaluationVO\":{\"evaSize\":1,\"evalnVOs\":[{\"name\":\"Li\",\"date\":\"2015-08-03\",\"content\":\"Fresh\"}]},"
				+ "\"prodSkuVo\":{\"skuToPropJson\":\"{\\\"sku1\\\":[{\\\"prodPropId\\\":\\\"p1\\\",\\\"prodEnumId\\\":\\\"e2\\\"}]}\"}}";
		ProdDetailVO vo = JSON.parseObject(reply, ProdDetailVO.class);

		assertEquals("m01", vo.getStoreVO().getMerchantId());
		assertEquals("ims9", vo.getStoreVO().getStoreMimsId());
		assertEquals("true", vo.getStoreVO().getIsExistsFavoriteStore());
		assertEquals("Off the shelf", vo.getMsgVO().getMsgContent());
		assertEquals("Fresh", vo.getEvaluationVO().getEvalnVOs().get(0).getContent());
		// as ProductSkuSelectFragment reads the SKU to property map
		Map<String, List<PropObj>> skuToProp = JSON.parseObject(vo.getProdSkuVo().getSkuToPropJson(),
				new TypeReference<Map<String, List<PropObj>>>() {});
		// The TypeReference keeps the map's generic value type, so the lists hold PropObj beans
		// whose getters work.
		assertEquals("p1", skuToProp.get("sku1").get(0).getProdPropId());
		assertEquals("e2", skuToProp.get("sku1").get(0).getProdEnumId());
	}

	@Test
	public void browseHistoryFromServerAndTheViewedProductGoBackAsOneList() {
		// as ProductDetailActivity.AddBHistory merges the server list and the product viewed, in a new start
		HistoryUtils.hm.clear();
		// hm is static, so clearing it first keeps entries from earlier tests out of the list. The
		// server reply lists its entries under historylist.
		HistoryVo fromServer = JSON.parseObject("{\"historylist\":[{\"pId\":\"0000000001\",\"pName\":\"Cup\",\"pPrice\":\"9.00\"}]}", HistoryVo.class);
		for (HistoryItemVo hiv : fromServer.getHistorylist()) {
			HistoryUtils.setHistoryVo(hiv.pId, hiv);
		}
		// The constructor takes the amount first, then the id, image, name and price, as the
		// checks below read them back.
		HistoryUtils.setHistoryVo("0000020007", new HistoryItemVo("12", "0000020007", "http://127.0.0.1/img/7.jpg", "Green tea", "38.00"));

		// getHistoryItemVo gives JSON text whose list sits under dl. The checks expect the server
		// entry first and the viewed product second.
		List<HistoryItemVo> sent = JSON.parseObject(HistoryUtils.getHistoryItemVo(), HistoryVo.class).dl;
		assertEquals(2, sent.size());
		assertEquals("Cup", sent.get(0).getpName());
		HistoryItemVo viewed = sent.get(1);
		assertEquals("0000020007", viewed.getpId());
		assertEquals("12", viewed.getpAmt());
		assertEquals("http://127.0.0.1/img/7.jpg", viewed.getpImg());
		assertEquals("38.00", viewed.getpPrice());
	}
}
