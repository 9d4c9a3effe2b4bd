package stubs.http;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bank servlets the web bridge's native jobs call:
 * - the merchant servlet (ComponentApplication.getMobileBankMerchantServlet):
 *   type=downloadFinanceAttachment serves the attachment named by param from stubs/data/attachments,
 *   type=getukeyjar serves the USB-key driver jar named by param from stubs/data/ukeyjar; a file that
 *   is not there answers 404;
 * - the e-pay password servlet that pages name in requestUrlAndParams (set / modify / verify through
 *   EpayTranAuthenPopupWindow, named by type=set|modify|verify): it accepts a request whose $(...)
 *   placeholders were all filled in and whose password fields came with the keyboard rules, keeps
 *   the password each customer (cisnum) set, checks it on modify (the old one) and verify, and
 *   answers the popup's {opdata:{tranErrCodeForJson, tranErrDispMsgForJson, cleanEpayBindInfoFlag}}
 *   ("1" with the message for a refusal). A password field is read by undoing what the app did:
 *   RSA with the PRIVATE KEY of rsa-keypair.pem gives the SHA-1 of the keyboard-mapped digits
 *   (Encrypt.getMapping under rule and crule), whose six digits are found by trying each.
 */
public class WebBridgeArea {

	/** The e-pay password each customer (cisnum) set, as its six digits. */
	private final Map<String, String> epayPasswords = new HashMap<String, String>();

	WebBridgeArea(StandInServer server) {
		server.route("/ICBCWAPBank/servlet/WAPMerchantImgServlet", r -> {
			String folder = "downloadFinanceAttachment".equals(r.param("type")) ? "attachments"
					: "getukeyjar".equals(r.param("type")) ? "ukeyjar" : null;
			String name = r.param("param");
			if (folder == null || name == null || !new File("stubs/data/" + folder, name).isFile()) {
				r.status = 404;
				return "no such file: " + name;
			}
			return server.data.bytes(folder + "/" + name);
		});
		server.route("/ICBCWAPBank/servlet/EpayStaticPwdServlet", r -> {
			String error = null;
			for (String name : new String[] { "cisnum", "epaystaticpwd", "newepaystaticpwd", "epaymobile" }) {
				String value = r.param(name);
				if (value != null && (value.startsWith("$(") || value.isEmpty())) {
					error = "参数" + name + "未填写";
				}
			}
			if (error == null && (r.param("epaystaticpwd") == null || r.param("rule") == null || r.param("crule") == null)) {
				error = "缺少支付密码";
			}
			if (error == null) {
				error = check(server, r);
			}
			return MallArea.object("opdata", MallArea.object("tranErrCodeForJson", error == null ? "0" : "1",
					"tranErrDispMsgForJson", error == null ? "" : error, "cleanEpayBindInfoFlag", "0"));
		});
	}

	/** Sets, changes or checks the customer's password as type asks; null when done, else the refusal. */
	private String check(StandInServer server, StandInServer.Request r) throws Exception {
		String cisnum = r.param("cisnum");
		String typed = digits(MobileBankArea.rsaDecrypt(server.data, r.param("epaystaticpwd")), r.param("rule"), r.param("crule"));
		String kept = epayPasswords.get(cisnum);
		if ("set".equals(r.param("type"))) {
			epayPasswords.put(cisnum, typed);
			return null;
		}
		if (kept == null) {
			return "尚未设置支付密码";
		}
		if ("verify".equals(r.param("type"))) {
			return kept.equals(typed) ? null : "支付密码错误";
		}
		if ("modify".equals(r.param("type"))) {
			if (!kept.equals(typed)) {
				return "原支付密码错误";
			}
			epayPasswords.put(cisnum, digits(MobileBankArea.rsaDecrypt(server.data, r.param("newepaystaticpwd")), r.param("rule"), r.param("crule")));
			return null;
		}
		return "未知的交易类型";
	}

	/**
	 * The six digits whose keyboard-mapped form has this SHA-1 hex, or "" when none has: the mapped
	 * form of digit d at position n (from 1) is the rule's two-hex-digit code of d plus the crule's
	 * hex digit [(n-1) % its length], modulo the 94 characters of the keyboard's alphabet.
	 */
	private static String digits(String sha1, String rule, String crule) throws Exception {
		byte[][] mapped = new byte[60][];
		for (int i = 0; i < 60; i++) {
			int at = 2 * ('0' + i % 10 - '!');
			int code = Integer.parseInt(rule.substring(at, at + 2), 16);
			int shift = Character.digit(crule.charAt(i / 10 % crule.length()), 16);
			mapped[i] = String.format("%02x", (code + shift) % 94).getBytes(StandardCharsets.US_ASCII);
		}
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		byte[] wanted = MallArea.hex(sha1);
		for (int n = 0; n < 1000000; n++) {
			for (int position = 0, power = 100000; position < 6; position++, power /= 10) {
				sha.update(mapped[position * 10 + n / power % 10]);
			}
			if (Arrays.equals(sha.digest(), wanted)) {
				return String.format("%06d", n);
			}
		}
		return "";
	}
}
