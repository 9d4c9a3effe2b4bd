/*
 * Parses a query string with ICBCUtil.StringParamsToMapValueList and checks three results. get
 * returns the first value of a repeated key. webViewPostParamsEncrypt joins the map back into the
 * same string, with the repeated keys and the empty value in place. Parsing records dse_pageId in
 * the UserSessionInfo singleton.
 */
package com.icbc.utils;

import static org.junit.Assert.assertEquals;

import com.icbc.application.UserSessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web bridge splits a post's parameters into a MapValueList and joins them back unchanged. */
@RunWith(RobolectricTestRunner.class)
public class WebPostParamsTest {

	@Test
	public void repeatedKeysKeepTheirOrderAndThePageIdIsKept() {
		// acct appears twice and memo has an empty value, the two cases a plain map would lose.
		MapValueList<String, String> params = ICBCUtil.StringParamsToMapValueList("dse_pageId=P7&acct=1&acct=2&memo=&x=9");

		assertEquals("1", params.get("acct"));
		assertEquals("dse_pageId=P7&acct=1&acct=2&memo=&x=9", ICBCUtil.webViewPostParamsEncrypt(params));
		assertEquals("P7", UserSessionInfo.getInstance().getDsePageId());
	}
}
