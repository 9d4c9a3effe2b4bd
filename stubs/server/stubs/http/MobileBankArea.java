package stubs.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.microsoft.decodeSoftKeyBoardRule;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the union login server (ComponentApplication.getUnionLoginServerUrl: the
 * AsynGetDataServlet logon and its captcha), the mobile-bank servlets
 * (ComponentApplication.getMobileBankServerUrl: the direct-bank CIS logon and the WebView pages)
 * and the mall pages they lead to (member type, CIS code encryption for the bank, mobile
 * recharge). Users and passwords come from users.json,
 * recharge denominations, price and number ranges from recharge.json. A logon's password is read
 * by undoing what the app did: 3DES with the key made from s1 and IMEI, then (safe keyboard) RSA
 * with the PRIVATE KEY of rsa-keypair.pem and the keyboard's rules.
 */
public class MobileBankArea {

	private final StandInServer server;
	private final MallArea mall;

	MobileBankArea(StandInServer server) {
		this.server = server;
		// For its session and product lookups; the mall routes it registers again are the same.
		this.mall = new MallArea(server);
		server.route("/servlet/AsynGetDataServlet", this::logon);
		server.route("/main/client_getVerifyCodeInfo.jsp", this::captcha);
		server.route("/main/client_verifyCodeImage.jsp", r -> {
			String code = server.captchas.get(String.valueOf(r.param("randomId")));
			if (code == null) {
				r.status = 404;
				return "no such captcha";
			}
			r.contentType = "image/png";
			return ProductArea.png(code);
		});
		server.route("/mobile/indexLogininfo.jhtml", r -> {
			JSONObject user = mall.user(r);
			return user == null ? MallArea.object("status", "1")
					: MallArea.object("status", "0", "data",
							MallArea.object("ciscode", user.getString("ciscode"), "memberType", user.getString("memberType")));
		});
		server.route("/mobile/directCisLogin.jhtml", this::encCis);
		server.route("/WAPBank/servlet/WAPEstablishSessionServlet", this::cisLogon);
		server.route("/ICBCWAPBank/servlet/WAPEstablishSessionServlet", r -> page(r, "手机银行"));
		server.route("/ICBCWAPBank/servlet/WAPReqServlet", r -> page(r, "手机银行"));
		server.route("/ICBCWAPBank/servlet/WAPOtherAppReqServlet", r -> page(r, "手机银行 菜单 " + r.param("menuId")));
		server.route("/mobile/mobileRecharge/newMobileCharge.jhtml", this::denominations);
		server.route("/mobile/mobileRecharge/newRetrieveMobileInfo.jhtml", this::checkNumber);
		server.route("/mobile/order/createMobileRechargeOrder.jhtml", r -> {
			JSONObject user = mall.user(r);
			r.contentType = "text/html;charset=UTF-8";
			return user == null ? html("请先登录")
					: html("确认充值订单<br>手机号：" + r.param("mobNum") + "<br>充值面额：" + r.param("rechargeValue") + "元");
		});
	}

	/** A new captcha of four digits, kept for its randomId until a logon names it; the reply gives the image's address. */
	private Object captcha(StandInServer.Request r) {
		String randomId = UUID.randomUUID().toString();
		server.newCaptcha(randomId);
		return MallArea.object("opdata", MallArea.object("randomId", randomId,
				"randomImgUrl", "/main/client_verifyCodeImage.jsp?randomId=" + randomId));
	}

	/**
	 * Union logon: TranErrorCode "0" with the customer's CIS code as encryptedDataToApp and its
	 * signature. With verifyFlag "1" the code must be the one of the captcha randomId names (spent
	 * by the try).
	 */
	private Object logon(StandInServer.Request r) throws Exception {
		if ("1".equals(r.param("verifyFlag"))) {
			String expected = server.captchas.remove(String.valueOf(r.param("randomId")));
			if (expected == null || !expected.equals(r.param("verifyCode"))) {
				return MallArea.object("TranErrorCode", "A0002", "TranErrorDisplayMsg", "验证码输入错误");
			}
		}
		byte[] key = md5Hex(r.param("s1") + r.param("IMEI")).substring(0, 24).getBytes(StandardCharsets.US_ASCII);
		String name = des3Decrypt(r.param("logonName"), key);
		String password = des3Decrypt(r.param("logonPass"), key);
		String rule = r.param("passwdRule");
		if (rule != null && !rule.isEmpty()) {
			decodeSoftKeyBoardRule decode = new decodeSoftKeyBoardRule();
			decode.initRules(rule);
			decode.initChangeKeyCode(r.param("passwdChangeRule"));
			password = decode.decodeByRule(rsaDecrypt(server.data, password));
		}
		JSONArray users = server.data.json("users.json");
		for (int i = 0; i < users.size(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("loginName").equals(name) && user.getString("password").equals(password)) {
				String ciscode = user.getString("ciscode");
				return MallArea.object("TranErrorCode", "0", "TranErrorDisplayMsg", "", "encryptedDataToApp", ciscode,
						"signDataToApp", md5Hex("sign:" + ciscode));
			}
		}
		return MallArea.object("TranErrorCode", "A0001", "TranErrorDisplayMsg", "登录名或登录密码错误");
	}

	/** The mall user's CIS code as a one-time bank logon parameter. */
	private Object encCis(StandInServer.Request r) throws Exception {
		JSONObject user = mall.user(r);
		if (user == null) {
			return MallArea.object("status", "1");
		}
		String token = UUID.randomUUID().toString();
		server.sessions.put("cis:" + token, user.getString("userId"));
		return MallArea.object("status", "0", "data", MallArea.object("param", "ENCCIS=" + token));
	}

	/** Direct-bank logon by the encrypted CIS parameter: a bank session (dse_sessionId) for the user. */
	private Object cisLogon(StandInServer.Request r) throws Exception {
		String userId = server.sessions.remove("cis:" + r.param("ENCCIS"));
		r.contentType = "text/xml;charset=UTF-8";
		if (userId == null) {
			return xml("<Map id=\"opdata\"><Field id=\"SuccessFlag\">0</Field><Field id=\"clientFlag\">2</Field></Map>");
		}
		String session = UUID.randomUUID().toString();
		server.sessions.put("bank:" + session, userId);
		return xml("<Map id=\"opdata\"><Field id=\"SuccessFlag\">1</Field><Field id=\"sessionid\">" + session + "</Field></Map>"
				+ "<Map id=\"parameter\"><Field id=\"dse_sessionId\">" + session + "</Field>"
				+ "<Field id=\"dse_applicationId\">-1</Field><Field id=\"dse_pageId\">1</Field><Field id=\"wapVersion\">3</Field></Map>");
	}

	/** A bank page for the request's bank session (dse_sessionId), or the session-timeout page. */
	private Object page(StandInServer.Request r, String title) throws Exception {
		JSONObject user = mall.userById(server.sessions.get("bank:" + r.param("dse_sessionId")));
		r.contentType = "text/html;charset=UTF-8";
		return html(user == null ? title + "<br>会话已超时，请重新登录" : title + "<br>尊敬的" + user.getString("nickName") + "，欢迎使用");
	}

	private Object denominations(StandInServer.Request r) throws Exception {
		if (mall.user(r) == null) {
			return MallArea.object("rechargeCardlst", new JSONArray());
		}
		JSONObject recharge = server.data.json("recharge.json");
		JSONArray products = new JSONArray();
		for (Object id : recharge.getJSONArray("recommended")) {
			products.add(mall.product(r, (String) id));
		}
		return MallArea.object("rechargeCardlst", recharge.getJSONArray("denominations"), "recommendedProdJson",
				MallArea.object("status", "0", "message", "", "data", MallArea.object("product", products)));
	}

	/** flag "0" with operator and price; "1" for a number of no operator; "2" for a denomination not sold. */
	private Object checkNumber(StandInServer.Request r) throws Exception {
		JSONObject recharge = server.data.json("recharge.json");
		String mobile = r.param("mobile") == null ? "" : r.param("mobile");
		String size = r.param("chargeSize");
		String operator = null;
		if (mobile.matches("1\\d{10}")) {
			for (String name : recharge.getJSONObject("operators").keySet()) {
				if (recharge.getJSONObject("operators").getJSONArray(name).contains(mobile.substring(0, 3))) {
					operator = name;
				}
			}
		}
		if (mall.user(r) == null || operator == null) {
			return MallArea.object("data", MallArea.object("flag", "1", "errorMsg", "请输入正确的手机号码"));
		}
		if (!recharge.getJSONArray("denominations").contains(size)) {
			return MallArea.object("data", MallArea.object("flag", "2", "errorMsg", "暂不支持该面额"));
		}
		String price = new BigDecimal(size).multiply(new BigDecimal(recharge.getString("discount"))).setScale(2).toPlainString();
		return MallArea.object("data", MallArea.object("flag", "0", "cStateMsg", "", "payAmout", price,
				"mobOperCorpName", operator));
	}

	private static String html(String body) {
		return "<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}

	private static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + body + "</root>";
	}

	private static String md5Hex(String s) throws Exception {
		return MallArea.md5(s.getBytes(StandardCharsets.UTF_8)).toLowerCase();
	}

	private static String des3Decrypt(String hex, byte[] key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return new String(c.doFinal(MallArea.hex(hex)), StandardCharsets.UTF_8);
	}

	/** Hex RSA blocks (PKCS#1) -> text, with the private key of rsa-keypair.pem. */
	static String rsaDecrypt(Data data, String hex) throws Exception {
		String pem = data.text("rsa-keypair.pem");
		String body = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
		java.security.interfaces.RSAPrivateKey key = (java.security.interfaces.RSAPrivateKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(body)));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, key);
		int keyLen = (key.getModulus().bitLength() + 7) / 8;
		byte[] all = MallArea.hex(hex);
		StringBuilder text = new StringBuilder();
		for (int off = 0; off < all.length; off += keyLen) {
			text.append(new String(c.doFinal(all, off, keyLen), StandardCharsets.UTF_8));
		}
		return text.toString();
	}
}
