package com.icbc.parser;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.icbc.bean.SecondCatogry;
import com.icbc.bean.ShareBean;
import com.icbc.bean.StoreProe;
import com.icbc.bean.StoreProeGroup;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web bridge links native://mobileStoreGroup? and native://shareProd? turned into beans. */
@RunWith(RobolectricTestRunner.class)
public class StoreGroupAndShareParserTest {

	@Test
	public void storeGroupLinkGivesGroupsWhoseChildrenParseAsTheMenuDoes() throws Exception {
		// The store JSON nests the group list under result and each group's children under
		// childGroupList.
		String json = "{\"storeName\":\"Tea House\",\"storeID\":\"010050\",\"result\":[{\"groupName\":\"Tea\",\"url\":\"http://127.0.0.1/g1\","
				+ "\"childGroupList\":[{\"groupName\":\"Green\",\"url\":\"http://127.0.0.1/g11\"},{\"groupName\":\"Black\",\"url\":\"http://127.0.0.1/g12\"}]}]}";
		// The JSON is URL-encoded after the prefix, as a link in a page carries it.
		StoreProe store = new MobileStoreGroupParser().parseJSON("native://mobileStoreGroup?" + URLEncoder.encode(json, "UTF-8"));

		assertEquals("Tea House", store.getStoreName());
		StoreProeGroup group = store.getStoreProeGroups().get(0);
		assertEquals("Tea", group.getGroupName());
		assertEquals("http://127.0.0.1/g1", group.getUrl());
		// SearchInStoreMenuFragment parses the child list text this way
		List<SecondCatogry> children = JSON.parseArray(group.getChildGroupList(), SecondCatogry.class);
		// The children stay JSON text in the bean, so the test checks that this text parses into
		// two SecondCatogry entries, the second being Black.
		assertEquals(2, children.size());
		assertEquals("Black", children.get(1).getGroupName());
		assertEquals("http://127.0.0.1/g12", children.get(1).getUrl());
	}

	@Test
	public void shareLinkGivesTheShareContent() throws Exception {
		String json = "{\"downloadUrl\":\"/mobile/download_0000020007\",\"produrl\":\"/product_0000020007\",\"name\":\"Green tea 250g\"}";
		// The share link's three fields come back unchanged, with the relative links not joined to
		// any host.
		ShareBean bean = new ShareContentParser().parseJSON("native://shareProd?" + URLEncoder.encode(json, "UTF-8"));

		assertEquals("/mobile/download_0000020007", bean.getDownloadUrl());
		assertEquals("/product_0000020007", bean.getProdurl());
		assertEquals("Green tea 250g", bean.getName());
	}
}
