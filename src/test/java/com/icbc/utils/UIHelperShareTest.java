package com.icbc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.icbc.bean.ShareBean;
import com.icbc.constans.Constants;
import com.icbc.emallmobile.R;
import com.icbc.im.share.ICBCIMShareTool;
import com.icbc.parser.ShareContentParser;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share panel a web page's native://shareProd? link opens; its WeChat buttons send the product. */
@RunWith(RobolectricTestRunner.class)
public class UIHelperShareTest {

	private static PopupWindow sharePanel() throws Exception {
		// sentRequests is static and outlives a test, so it is cleared before each panel is built.
		WXAPIFactory.sentRequests.clear();
		Activity page = Robolectric.setupActivity(Activity.class);
		FrameLayout container = new FrameLayout(page);
		page.setContentView(container);
		// The JSON carries both downloadUrl and produrl; the assertions below show the shared link
		// is downloadUrl.
		String json = "{\"downloadUrl\":\"http://127.0.0.1:8010/mobile/download_0000020007.jhtml\","
				+ "\"produrl\":\"http://127.0.0.1:8010/product_0000020007.jhtml\",\"name\":\"Green tea 250g\"}";
		ShareBean bean = new ShareContentParser().parseJSON("native://shareProd?" + URLEncoder.encode(json, "UTF-8"));
		UIHelper.showShareDialog(bean, page, WXAPIFactory.createWXAPI(page, Constants.APP_ID, false), container,
				new ICBCIMShareTool(page));
		// The panel is found as the application's latest popup, since showShareDialog does not
		// return it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void weChatReceivesTheProductTitleAndLink() throws Exception {
		WXAPIFactory.appInstalled = true;
		PopupWindow panel = sharePanel();
		assertTrue(panel.isShowing());

		// webview_shareweixin_s sends to a chat, which the WXSceneSession scene below confirms,
		// and closes the panel.
		panel.getContentView().findViewById(R.id.webview_shareweixin_s).performClick();

		assertEquals(1, WXAPIFactory.sentRequests.size());
		SendMessageToWX.Req req = WXAPIFactory.sentRequests.get(0);
		assertEquals("Green tea 250g", req.message.title);
		assertEquals("http://127.0.0.1:8010/mobile/download_0000020007.jhtml", req.message.mediaObject.webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertFalse(panel.isShowing());
	}

	@Test
	public void withoutWeChatNothingIsSentAndTheUserIsTold() throws Exception {
		WXAPIFactory.appInstalled = false;
		// With appInstalled false, pressing webview_sharefriend_s must leave sentRequests empty
		// and show the not-installed toast.
		sharePanel().getContentView().findViewById(R.id.webview_sharefriend_s).performClick();

		assertTrue(WXAPIFactory.sentRequests.isEmpty());
		assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}
}
