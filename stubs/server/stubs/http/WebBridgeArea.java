package stubs.http;

import java.io.File;

/**
 * Stand-in for the bank servlets the web bridge's native jobs call:
 * - the merchant servlet (ComponentApplication.getMobileBankMerchantServlet):
 *   type=downloadFinanceAttachment serves the attachment named by param from stubs/data/attachments,
 *   type=getukeyjar serves the USB-key driver jar named by param from stubs/data/ukeyjar; a file that
 *   is not there answers 404;
 * - the e-pay password servlet that pages name in requestUrlAndParams (set / modify / verify through
 *   EpayTranAuthenPopupWindow): it accepts a request whose $(...) placeholders were all filled in
 *   and whose password fields came with the keyboard rules, and answers the popup's
 *   {opdata:{tranErrCodeForJson, tranErrDispMsgForJson, cleanEpayBindInfoFlag}}.
 */
public class WebBridgeArea {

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
			return MallArea.object("opdata", MallArea.object("tranErrCodeForJson", error == null ? "0" : "1",
					"tranErrDispMsgForJson", error == null ? "" : error, "cleanEpayBindInfoFlag", "0"));
		});
	}
}
