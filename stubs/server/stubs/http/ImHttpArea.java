package stubs.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM HTTP servlets:
 * - /IMServiceServer/servlet/ThirdPartyServlet: the app sends its parameters 3DES-encrypted in
 *   IMEString (com.icbc.im.utils.ICBCEncryptUtil, key from MimsDes's rule with no device factors),
 *   checked by IMTString; they are read back here and answered as JSON {PUBLIC:{RETCODE,RETMSG},
 *   PRIVATE:{...}}. I0041 gives the IM account of the shop user ICBCUserId (stubs/data/im.json users
 *   by icbcUserId, which are users.json userIds) with the IM socket stand-in's address; I0025 gives
 *   the sensitive words of im.json newer than Version; I0056 permits (ForwardFlag "1") a web page
 *   ForwardUrl whose host is one of im.json's permittedHosts; I0024 the forward configs of im.json
 *   (what a function number, such as a menu's menuurl, opens) newer than Version; I0022 a user's
 *   card (im.json users and their "card"); I0046 the app parameters of im.json with this server as
 *   the public-account server; I0032 im.json's managerParams for a known shop user; I0003 the
 *   logon of a users.json user (loginName, or the mobile of his im.json user, and password);
 *   I0004 the forward of a logged-on user to a function number's page through
 *   ForwardLogonServlet. Other fCodes answer RETCODE "1".
 * - /eBankpLogin and /ticketValidate.ajax (the e-mall's bank logon): a CASTGC for an I0004's
 *   one-time tranData/merSignMsg.
 * - /MPServiceServer/servlet/MPServiceServlet (public accounts, plain form): I0001 the menus of the
 *   public account mpid from im.json, I0006 each public account's order string (top index, then
 *   the settings digits), I0005 and I0010 the read and click counts the app uploads.
 */
public class ImHttpArea {

	private final StandInServer server;

	ImHttpArea(StandInServer server) {
		this.server = server;
		server.route("/IMServiceServer/servlet/ThirdPartyServlet", this::thirdParty);
		server.route("/MPServiceServer/servlet/MPServiceServlet", this::publicAccount);
		server.route("/IMServiceServer/servlet/ForwardLogonServlet", this::forwardLogon);
		server.route("/eBankpLogin", this::emallTicket);
		server.route("/ticketValidate.ajax", this::emallTicket);
	}

	private JSONObject im() throws Exception {
		return server.data.json("im.json");
	}

	/** The request's parameters: plain ones, or those packed in IMEString. */
	private static Map<String, String> params(StandInServer.Request r) {
		Map<String, String> params = new HashMap<String, String>();
		String packed = r.param("IMEString");
		if (packed == null) {
			for (String name : new String[] { "fCode", "ICBCUserId", "Version" }) {
				params.put(name, r.param(name));
			}
			return params;
		}
		String[] key = { "", "", "" };
		if (!MimsDes.checkTest(r.param("IMTString"), key)) {
			return params;
		}
		for (String pair : MimsDes.decrypt(packed, key).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	private Object thirdParty(StandInServer.Request r) throws Exception {
		Map<String, String> p = params(r);
		String fCode = p.get("fCode");
		if ("I0041".equals(fCode)) {
			for (Object o : im().getJSONArray("users")) {
				JSONObject user = (JSONObject) o;
				if (user.getString("icbcUserId").equals(p.get("ICBCUserId"))) {
					return reply("0", "", MallArea.object("IMUserId", user.getString("imUserId"),
							"CMPAddress", "127.0.0.1:" + im().getIntValue("port"), "CMPDomain", im().getString("domain"),
							"CMPPwd", user.getString("cmpPwd")));
				}
			}
			return reply("1", "无此用户", new JSONObject());
		}
		if ("I0025".equals(fCode)) {
			return reply("0", "", MallArea.object("Record", newerThan("sensitiveWords", p.get("Version"))));
		}
		if ("I0024".equals(fCode)) {
			JSONArray record = newerThan("forwardConfigs", p.get("Version"));
			return reply("0", "", MallArea.object("SameVersionFlag", record.isEmpty() ? "1" : "0", "Record", record));
		}
		if ("I0056".equals(fCode)) {
			String host = java.net.URI.create(p.get("ForwardUrl")).getHost();
			return reply("0", "", MallArea.object("ForwardFlag", im().getJSONArray("permittedHosts").contains(host) ? "1" : "0"));
		}
		if ("I0022".equals(fCode)) {
			return card(p);
		}
		if ("I0046".equals(fCode)) {
			JSONObject params = (JSONObject) im().getJSONObject("appParams").clone();
			params.put("MPServiceUrl", r.base);
			return reply("0", "", params);
		}
		if ("I0032".equals(fCode)) {
			JSONObject user = imUser("icbcUserId", p.get("ICBCUserId"));
			return user == null ? reply("1", "无此用户", new JSONObject()) : reply("0", "", im().getJSONObject("managerParams"));
		}
		if ("I0003".equals(fCode)) {
			for (Object o : server.data.<JSONArray>json("users.json")) {
				JSONObject user = (JSONObject) o;
				JSONObject imUser = imUser("icbcUserId", user.getString("userId"));
				boolean named = user.getString("loginName").equals(p.get("UserName"))
						|| imUser != null && imUser.getString("mobile").equals(p.get("UserName"));
				if (named && user.getString("password").equals(p.get("Pwd"))) {
					return reply("0", "", MallArea.object("CISNO", user.getString("ciscode"), "ICBCUserid", user.getString("userId")));
				}
			}
			return reply("1", "登录名或登录密码错误", new JSONObject());
		}
		if ("I0004".equals(fCode)) {
			return forward(r, p);
		}
		return reply("1", "stand-in does not serve " + fCode, new JSONObject());
	}

	/** The im.json user whose field has that value (compared as text), or null. */
	private JSONObject imUser(String field, String value) throws Exception {
		for (Object o : im().getJSONArray("users")) {
			if (value != null && value.equals(((JSONObject) o).getString(field))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** I0022: a user's card, looked up by IM user id, shop user id, mobile number or name. */
	private Object card(Map<String, String> p) throws Exception {
		JSONObject user = imUser("imUserId", p.get("IMUserid"));
		user = user != null ? user : imUser("icbcUserId", p.get("ICBCUserid"));
		user = user != null ? user : imUser("mobile", p.get("Mobile"));
		user = user != null ? user : imUser("name", p.get("CustRealName"));
		if (user == null) {
			return reply("1", "无此用户", new JSONObject());
		}
		JSONObject card = (JSONObject) user.getJSONObject("card").clone();
		card.putAll(MallArea.object("IMUserid", user.getString("imUserId"), "ICBCUserid", user.getString("icbcUserId"),
				"Mobile", user.getString("mobile"), "CustRealName", user.getString("name"), "ICBCUserName", user.getString("name")));
		return reply("0", "", card);
	}

	/**
	 * I0004: the forward to a function number's page for the shop user who logged on (I0003):
	 * NeedLogInFlag "1" without one; else CheckCredFlag "1" when IMUserid is his IM account, and
	 * ForwardFlag "1" with the bank logon (ForwardUrl, one-time encTranData) and the page's
	 * address when the function number is one of im.json's forward configs.
	 */
	private Object forward(StandInServer.Request r, Map<String, String> p) throws Exception {
		JSONObject user = imUser("icbcUserId", p.get("ICBCUserid"));
		if (user == null) {
			return reply("0", "", MallArea.object("NeedLogInFlag", "1"));
		}
		JSONObject config = null;
		for (Object o : im().getJSONArray("forwardConfigs")) {
			if (((JSONObject) o).getString("FuncNo").equals(p.get("FuncNo"))) {
				config = (JSONObject) o;
			}
		}
		String token = java.util.UUID.randomUUID().toString();
		server.sessions.put("forward:" + token, user.getString("icbcUserId") + (config == null ? "" : " " + config.getString("Url")));
		return reply("0", "", MallArea.object("NeedLogInFlag", "0",
				"CheckCredFlag", user.getString("imUserId").equals(p.get("IMUserid")) ? "1" : "0",
				"ForwardFlag", config == null ? "0" : "1", "ForwardUrl", r.base + "/IMServiceServer/servlet/ForwardLogonServlet",
				"FuncUrlIpPort", config == null ? "" : config.getString("FuncUrlIpPort"), "encTranData", token, "merSignMsg", token));
	}

	/** The bank logon an I0004 forward leads to: a bank session and the function's page (FuncUrl). */
	private Object forwardLogon(StandInServer.Request r) throws Exception {
		String[] forward = String.valueOf(server.sessions.remove("forward:" + r.param("encTranData"))).split(" ");
		r.contentType = "text/xml;charset=UTF-8";
		if (forward.length < 2) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><Map id=\"opdata\"><Field id=\"SuccessFlag\">0</Field></Map></root>";
		}
		String session = java.util.UUID.randomUUID().toString();
		server.sessions.put("bank:" + session, forward[0]);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><Map id=\"opdata\"><Field id=\"SuccessFlag\">1</Field>"
				+ "<Field id=\"FuncUrl\">" + forward[1] + "?from=im</Field></Map><Map id=\"parameter\"><Field id=\"dse_sessionId\">"
				+ session + "</Field><Field id=\"serverId\">1</Field></Map></root>";
	}

	/**
	 * The e-mall's logon from the bank (eBankpLogin) and its ticket check (ticketValidate.ajax):
	 * the one-time tranData and merSignMsg of an I0004 forward give a CASTGC ticket, else RETCODE "1".
	 */
	private Object emallTicket(StandInServer.Request r) throws Exception {
		Map<String, String> p = params(r);
		String tranData = p.get("tranData");
		if (tranData == null || !tranData.equals(p.get("merSignMsg")) || server.sessions.remove("forward:" + tranData) == null) {
			return reply("1", "交易数据无效", new JSONObject());
		}
		return reply("0", "", MallArea.object("CASTGC", "TGT-" + java.util.UUID.randomUUID()));
	}

	/** The entries of im.json's list whose VersionNo is above the version the client holds. */
	private JSONArray newerThan(String list, String version) throws Exception {
		long held = Long.parseLong(version == null || version.isEmpty() ? "0" : version);
		JSONArray record = new JSONArray();
		for (Object o : im().getJSONArray(list)) {
			if (((JSONObject) o).getLongValue("VersionNo") > held) {
				record.add(o);
			}
		}
		return record;
	}

	private static JSONObject reply(String code, String message, JSONObject privatePart) {
		return MallArea.object("PUBLIC", MallArea.object("RETCODE", code, "RETMSG", message), "PRIVATE", privatePart);
	}

	private Object publicAccount(StandInServer.Request r) throws Exception {
		JSONArray accounts = im().getJSONArray("publicAccounts");
		if ("I0001".equals(r.param("fCode"))) {
			for (Object o : accounts) {
				JSONObject account = (JSONObject) o;
				if (account.getString("imUserId").equals(r.param("mpid"))) {
					JSONArray menus = account.getJSONArray("menus");
					return MallArea.object("errorcode", "0", "version", String.valueOf(menus.toJSONString().hashCode() & 0x7fffffff),
							"record", menus);
				}
			}
			return MallArea.object("errorcode", "1", "version", "", "record", new JSONArray());
		}
		if ("I0006".equals(r.param("fCode"))) {
			JSONArray record = new JSONArray();
			for (int i = 0; i < accounts.size(); i++) {
				JSONObject account = accounts.getJSONObject(i);
				if (account.containsKey("order")) {
					record.add(MallArea.object("mpid", account.getString("imUserId"), "order", account.getString("order")));
				}
			}
			return MallArea.object("errorcode", "0", "record", record);
		}
		if ("I0005".equals(r.param("fCode")) || "I0010".equals(r.param("fCode"))) { // read and click counts, taken
			String counts = r.param("xmlString");
			return MallArea.object("errorcode", counts == null || counts.isEmpty() ? "1" : "0");
		}
		return MallArea.object("errorcode", "1");
	}
}
