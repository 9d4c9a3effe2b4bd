package com.icbc.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.component.application.ComponentApplication;
import com.icbc.component.unionlogin.WebViewLoginActivity;
import com.icbc.constans.UrlStrs;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.microsoft.decodeSoftKeyBoardRule;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.http.StandInServer;

/** The web bridge's jobs, called on the bound "Native" object of a bridge screen as its page calls them. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

	private StandInServer server;
	private WebViewLoginActivity screen;
	private CustomWebView webView;
	private NativeWebViewCoreProxy page;

	@Before
	public void openScreen() throws Exception {
		server = StandInServer.start();
		// The shell reads its server settings (config.properties) when it first uses its addresses.
		assertNotNull(UrlStrs.URL_SERVICE);
		// Opened as the union login screen opens it (forgot password).
		Bundle bundle = new Bundle();
		bundle.putString("actionUrl", StandInServer.serverUrl() + "/ICBCWAPBank/servlet/WAPEstablishSessionServlet");
		bundle.putString("request", "netType=66&token=pwd");
		Intent intent = new Intent().putExtra("bundle", bundle);
		screen = Robolectric.buildActivity(WebViewLoginActivity.class, intent).setup().get();
		webView = (CustomWebView) screen.findViewById(com.icbc.component.R.id.WebViewCore);
		page = (NativeWebViewCoreProxy) shadowOf(webView).getJavascriptInterface("Native");
	}

	@After
	public void stop() {
		server.stop();
	}

	private String lastJs() {
		return String.valueOf(shadowOf(webView).getLastLoadedUrl());
	}

	/** Runs the main looper until the condition holds (network and tasks run on their own threads). */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	@Test
	public void configDeviceIdAndBindInfo() {
		page.saveConfig("lastCard", URLEncoder.encode("银行卡 6222", java.nio.charset.StandardCharsets.UTF_8));
		assertEquals("银行卡 6222", page.getConfig("lastCard"));
		assertNotNull(page.getDeviceId());
		assertTrue(page.handleEpayClientBindInfo("{cisnum:'020000123',epaymobile:'13800138000'}"));
		assertTrue(page.getEpayClientBindInfo().contains("\"cisnum\":\"020000123\""));
		assertTrue(page.delEpayClientBindInfo("{cisnum:'020000123'}"));
		assertEquals("[]", page.getEpayClientBindInfo());
	}

	@Test
	public void callSmsAndExternalLinksStartTheirIntents() {
		page.callPhone("95588");
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95588", dial.getDataString());
		page.sendSms("13800138000", "验证码 1234");
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("smsto:13800138000", sms.getDataString());
		assertEquals("验证码 1234", sms.getStringExtra("sms_body"));
		page.browseExternalURL("https://www.example.com/");
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void contactGoesToTheContactsApp() throws Exception {
		Intent insert = new Intent(android.provider.ContactsContract.Intents.Insert.ACTION)
				.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
		android.content.pm.ResolveInfo contacts = new android.content.pm.ResolveInfo();
		contacts.activityInfo = new android.content.pm.ActivityInfo();
		contacts.activityInfo.packageName = "com.android.contacts";
		contacts.activityInfo.name = "ContactEditorActivity";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(insert, contacts);
		page.saveContact("{name:'张三',phone:'13800138000'}");
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals("张三", started.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
		assertEquals("13800138000", started.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void datePickerAnswersTheChosenDateOrOnlyTheIdWhenCancelled() {
		page.showDatePickerDialog("startDate", "20150612");
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2015, 6, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript: setDatePickerDate({id: 'startDate', date: '20150720'})", lastJs());

		page.showDatePickerDialog("month", "201506");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript: setDatePickerDate({id: 'month'})", lastJs());
	}

	@Test
	public void safeKeyboardAnswersTheTypedTextEncryptedWithEncryptsCipher() throws Exception {
		page.callSoftKeyBoard("2;6");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "7");
		shadowOf(Looper.getMainLooper()).idle();
		String js = lastJs();
		assertTrue(js, js.startsWith("javascript:ICBCSafeKeyBoard.setText({'id':'2','displayStr':'*','password':'"));
		String password = js.split("'password':'")[1].split("'")[0];
		String changeRule = js.split("'changeRule':'")[1].split("'")[0];
		String rule = js.split("'rule':'")[1].split("'")[0];
		decodeSoftKeyBoardRule decode = new decodeSoftKeyBoardRule();
		decode.initRules(rule);
		decode.initChangeKeyCode(changeRule);
		assertEquals("7", decode.decodeByRule(rsaDecrypt(password)));

		// An id beyond the page's ten keyboard fields opens nothing.
		ShadowDialog.getLatestDialog().dismiss();
		page.callSoftKeyBoard("10;6");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void amountKeyboardIsUsedOnlyWhileThePageAsksForIt() {
		page.callNewAmountKeyBoard("amount");
		EditorInfo info = new EditorInfo();
		webView.onCreateInputConnection(info);
		assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL, info.inputType);
		page.callCleanAmountKeyBoard();
		info = new EditorInfo();
		webView.onCreateInputConnection(info);
		assertTrue((info.inputType & android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL) == 0);
	}

	@Test
	public void getJsonDataCallsThePagesFunctionWithTheReplyAndRefusesOtherCode() throws Exception {
		String url = StandInServer.serverUrl() + "/ICBCWAPBank/servlet/EpayStaticPwdServlet?cisnum=1";
		page.getJsonData(url, "alert(1);x");
		page.getJsonData(url, "Page.onData");
		waitFor(() -> lastJs().startsWith("javascript:Page.onData('"));
		assertTrue(lastJs(), lastJs().contains("tranErrCodeForJson"));
	}

	@Test
	public void pictureIsSavedToTheAlbumAndRegisteredWithTheMediaStore() throws Exception {
		page.savePicToAlbum(StandInServer.serverUrl() + "/images/red.png");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "ICBC/picture").listFiles();
		assertEquals(1, saved.length);
		android.content.ContentValues registered = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved[0].getAbsolutePath(), registered.getAsString(android.provider.MediaStore.Images.Media.DATA));
	}

	/** Test double of the device's contacts: 张三 with a mobile and an email, 李四 with a landline and a malformed email. */
	public static class Contacts extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				c.addRow(new Object[] { 1, "张三" });
				c.addRow(new Object[] { 2, "李四" });
				return c;
			}
			boolean first = s.startsWith(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=1");
			boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Data.DATA1 });
			c.addRow(new Object[] { phones ? (first ? "+86 138-0013-8000" : "010-8888 6666") : (first ? "zhangsan@example.com" : "lisi#example") });
			return c;
		}
		@Override public String getType(android.net.Uri uri) { return null; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactsAnswerOnlyMobileNumbersAndWellFormedEmails() {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		assertEquals(JSON.parse("{contactList:[{contact:'张三',PhoneNumber:'13800138000'}]}"), JSON.parse(page.readContact()));
		assertEquals(JSON.parse("{contactList:[{contact:'张三',Email:'zhangsan@example.com'}]}"), JSON.parse(page.readContactEmail()));
	}

	/** The bank menu screen, opened as a shop page's finance link opens it. */
	private static WebViewForDirectBankActivity bankScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewForDirectBankActivity.class)
				.putExtra("menuId", "PBL200501").setAction("noDireckBank");
		return Robolectric.buildActivity(WebViewForDirectBankActivity.class, intent).setup().get();
	}

	@Test
	public void injectToAppOpensTheMenuWithItsParamsAndAnEmptyMenuClosesTheScreen() {
		WebViewForDirectBankActivity bank = bankScreen();
		NativeWebviewCommonProxy bridge = (NativeWebviewCommonProxy) shadowOf(bank.getWebView()).getJavascriptInterface("PortalRequestService");
		bridge.executeNativeRequest("inject=PBL200502|cardNo=6222&InjectToApp=1");
		shadowOf(Looper.getMainLooper()).idle();
		String menu = shadowOf(bank.getWebView()).getLastLoadedUrl();
		assertTrue(menu, menu.startsWith(ComponentApplication.getMobileBankServerUrl() + "/ICBCWAPBank/servlet/WAPOtherAppReqServlet?dse_sessionId=")
				&& menu.contains("&menuId=PBL200502|" + Base64.getEncoder().encodeToString("cardNo=6222".getBytes())));

		bridge.executeNativeRequest("InjectToApp=1&inject=");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1000, shadowOf(bank).getResultCode());
		assertTrue(bank.isFinishing());
	}

	@Test
	public void executePostsThePagesParamsToTheBankServer() {
		WebViewForDirectBankActivity bank = bankScreen();
		NativeWebviewCommonProxy bridge = (NativeWebviewCommonProxy) shadowOf(bank.getWebView()).getJavascriptInterface("RequestService");
		String[] posted = new String[2];
		// Robolectric's web view drops posts, so the page's web view records what reaches it.
		bank.setWebView(new CustomWebView(bank) {
			@Override
			public void postUrl(String url, byte[] data) {
				posted[0] = url;
				posted[1] = new String(data);
			}
		});
		bridge.execute("/ICBCWAPBank/servlet/WAPReqServlet", "cardNo=6222&backAnim=1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ComponentApplication.getMobileBankServerUrl() + "/ICBCWAPBank/servlet/WAPReqServlet", posted[0]);
		assertEquals("cardNo=6222&NativeFlag=0", posted[1]);
	}

	@Test
	public void gpsLocationComesFromTheLocationDevice() throws Exception {
		assertEquals("{'Longitude':'','Latitude':''}", page.getJsonLocation());
		page.openGPS(false);
		waitFor(() -> !page.getJsonLocation().contains("''"));
		page.closeGPS();
	}

	@Test
	public void attachmentLandsUnderItsFolder() throws Exception {
		page.downloadFinanceAttachment("{\"path\":\"fund-prospectus.pdf\"}");
		PopupWindow panel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		panel.getContentView().findViewById(com.icbc.component.R.id.download_btn).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "ICBC/attachment");
		// the download's progress dialog is an AlertDialog too: wait for the result's
		waitFor(() -> folder.list() != null && folder.list().length == 1 && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		File file = folder.listFiles()[0];
		assertTrue(file.getName(), file.getName().matches("FinanceFile_\\d{14}\\.pdf"));
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/data/attachments/fund-prospectus.pdf").toPath()),
				Files.readAllBytes(file.toPath())));
	}

	@Test
	public void ukeySignDownloadsTheCheckedDriverAndAnswersTheSignature() throws Exception {
		String jar = StandInServer.serverUrl() + "/ICBCWAPBank/servlet/WAPMerchantImgServlet?type=getukeyjar&param=tdr_ukey.jar";
		String sha1 = hex(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(new File("stubs/data/ukeyjar/tdr_ukey.jar").toPath())));
		page.ukeyVerifyConfirm(ukeyJson(jar, sha1));
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> lastJs().startsWith("javascript:UKeyConfirmFormSubmit("));
		assertTrue(lastJs(), lastJs().startsWith("javascript:UKeyConfirmFormSubmit({'attachData':['payForm','orderNo=42','ResponseCode%3D0%26SignData%3D"));
	}

	@Test
	public void ukeyDriverWithAnotherSha1IsRefused() throws Exception {
		String jar = StandInServer.serverUrl() + "/ICBCWAPBank/servlet/WAPMerchantImgServlet?type=getukeyjar&param=tdr_ukey.jar";
		page.ukeyVerifyConfirm(ukeyJson(jar, "0000000000000000000000000000000000000000"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the download shows a progress dialog first; the refusal comes after it
		waitFor(() -> ShadowDialog.getLatestDialog() != offer && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		assertEquals("U盾驱动签名不匹配，请联系我行。", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(!lastJs().contains("UKeyConfirmFormSubmit"));
	}

	/** Opens the e-pay popup as the page does (job is the bridge call) for the bound customer; the request names type. */
	private View epayPopup(java.util.function.Consumer<String> job, String type, String more) throws Exception {
		String request = StandInServer.serverUrl() + "/ICBCWAPBank/servlet/EpayStaticPwdServlet?type=" + type + "&cisnum=$(cisnum)"
				+ "&epaymobile=$(epaymobile)&epaystaticpwd=$(epaystaticpwd)" + ("modify".equals(type) ? "&newepaystaticpwd=$(newepaystaticpwd)" : "");
		job.accept(URLEncoder.encode("{cisnum:'020000123',epaymobile:'13800138000',successCallBack:'on" + type + "',"
				+ "failCallBack:'onFail',cancelCallBack:'onCancel'," + more + "requestUrlAndParams:'" + URLEncoder.encode(request, "UTF-8") + "'}", "UTF-8"));
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types each password into the popup's next field and touches OK. */
	private static void submit(View popup, String... passwords) throws Exception {
		int[] fields = { com.icbc.component.R.id.epayPasswordEditText, com.icbc.component.R.id.epayPasswordEditText2,
				com.icbc.component.R.id.epayPasswordEditText3 };
		for (int i = 0; i < passwords.length; i++) {
			type(popup, fields[i], passwords[i]);
		}
		ShadowToast.reset();
		popup.findViewById(com.icbc.component.R.id.okBtn).performClick();
	}

	/** The customer 020000123, bound on this device, sets the e-pay password. */
	private void setEpayPassword(String password) throws Exception {
		assertTrue(page.handleEpayClientBindInfo("{cisnum:'020000123',epaymobile:'13800138000'}"));
		submit(epayPopup(page::setEpayPassword, "set", ""), password, password);
		waitFor(() -> lastJs().equals("javascript:onset()"));
	}

	@Test
	public void epayPasswordIsPostedWithItsPlaceholdersFilledAndEqualDigitsAreRefused() throws Exception {
		assertTrue(page.handleEpayClientBindInfo("{cisnum:'020000123',epaymobile:'13800138000'}"));
		submit(epayPopup(page::setEpayPassword, "set", ""), "111111", "111111");
		assertEquals("静态密码不能是一样的数字", ShadowToast.getTextOfLatestToast());
		setEpayPassword("135790");
	}

	@Test
	public void epayVerifyRefusesAWrongPasswordAndPassesTheChosenCardWithTheRightOne() throws Exception {
		setEpayPassword("135790");
		View popup = epayPopup(page::verifyEpayPassword, "verify", "tipsArray:'[{text:\\'支付金额 10.00元\\'}]',cardList:'["
				+ "{cardnum:\\'6222001\\',cardtype:\\'借记卡\\',cardalias:\\'工资卡\\'},"
				+ "{cardnum:\\'6222002\\',cardtype:\\'信用卡\\',cardalias:\\'购物卡\\'}]',");
		assertEquals("支付金额 10.00元", ((TextView) popup.findViewById(com.icbc.component.R.id.epayPasswordUserInfoText)).getText().toString().trim());
		submit(popup, "135791");
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));

		popup.findViewById(com.icbc.component.R.id.changeCard).performClick();
		android.widget.ListView cards = (android.widget.ListView) popup.findViewById(com.icbc.component.R.id.verifyCardList);
		cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
		assertEquals("使用工商银行信用卡(2002)支付,", ((TextView) popup.findViewById(com.icbc.component.R.id.cardNum)).getText().toString());
		submit(popup, "135790");
		waitFor(() -> lastJs().startsWith("javascript:onverify('"));
		assertTrue(lastJs(), lastJs().contains("6222002"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void epayVerifyShowsBothTipLines() throws Exception {
		assertTrue(page.handleEpayClientBindInfo("{cisnum:'020000123',epaymobile:'13800138000'}"));
		View popup = epayPopup(page::verifyEpayPassword, "verify", "tipsArray:'[{text:\\'商户 测试商城\\'},{text:\\'金额 500.00 元\\',size:\\'big\\',color:\\'red\\'}]',");
		shadowOf(Looper.getMainLooper()).idle();
		TextView tip = (TextView) popup.findViewById(com.icbc.component.R.id.epayPasswordUserInfoText);
		// the second line, the amount, ends within the tip's fixed height
		assertEquals("金额 500.00 元", tip.getText().subSequence(tip.getLayout().getLineStart(1), tip.getLayout().getLineEnd(1)).toString().trim());
		assertTrue(tip.getLayout().getLineBottom(1) + " > " + tip.getHeight(), tip.getLayout().getLineBottom(1) <= tip.getHeight());
	}

	@Test
	public void epayModifyRefusesAWrongOldPassword() throws Exception {
		setEpayPassword("135790");
		View popup = epayPopup(page::modifyEpayPassword, "modify", "");
		submit(popup, "135791", "246810", "246810");
		waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		submit(popup, "135790", "246810", "246810");
		waitFor(() -> lastJs().equals("javascript:onmodify()"));
		// the new password is the one now in force
		submit(epayPopup(page::verifyEpayPassword, "verify", "tipsArray:'[{text:\\'支付金额 10.00元\\'}]',"), "246810");
		waitFor(() -> lastJs().equals("javascript:onverify()"));
	}

	@Test
	public void epayModifyOpensWhenNoBindingIsKeptOnThisDevice() throws Exception {
		View popup = epayPopup(page::modifyEpayPassword, "modify", "");
		assertNotNull(popup.findViewById(com.icbc.component.R.id.epayPasswordEditText3));
	}

	/** Clears the password field and types the digits on the popup's keyboard. */
	private static void type(View popup, int field, String digits) throws Exception {
		View edit = popup.findViewById(field);
		edit.requestFocus();
		java.lang.reflect.Method listener = android.inputmethodservice.KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		android.inputmethodservice.KeyboardView.OnKeyboardActionListener keys = (android.inputmethodservice.KeyboardView.OnKeyboardActionListener) listener
				.invoke(popup.findViewById(com.icbc.component.R.id.epayPasswordKeyboardView));
		for (int i = 0; i < 6; i++) {
			keys.onKey(android.inputmethodservice.Keyboard.KEYCODE_DELETE, null);
		}
		for (char c : digits.toCharArray()) {
			keys.onKey(c, null);
		}
	}

	private static String ukeyJson(String jarUrl, String sha1) throws Exception {
		return "{factoryId:'7',UKeyJarDownloadURL:'" + jarUrl + "',UKeyJarName:'tdr_ukey.jar',UKeyJarSHA1:'" + sha1
				+ "',UKeyGenerateInfo:'" + URLEncoder.encode("amount=10.00&payee=ICBC", "UTF-8")
				+ "',formName:'payForm',submitParam:'orderNo=42'}";
	}

	private static void click(View root, String label) {
		if (root instanceof Button && label.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), label);
			}
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** Hex RSA blocks -> text, with the private key of stubs/data/rsa-keypair.pem. */
	private static String rsaDecrypt(String hex) throws Exception {
		String pem = new String(Files.readAllBytes(new File("stubs/data/rsa-keypair.pem").toPath()), "US-ASCII");
		String body = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
		java.security.PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(body)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8;
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		StringBuilder text = new StringBuilder();
		for (int off = 0; off < data.length; off += block) {
			text.append(new String(cipher.doFinal(data, off, block), "UTF-8"));
		}
		return text.toString();
	}
}
