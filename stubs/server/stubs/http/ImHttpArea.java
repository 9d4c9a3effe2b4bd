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
 *   (what a function number, such as a menu's menuurl, opens) newer than Version. Other fCodes
 *   answer RETCODE "1".
 * - /MPServiceServer/servlet/MPServiceServlet (public accounts, plain form): I0001 the menus of the
 *   public account mpid from im.json, I0006 the public accounts' display order.
 */
public class ImHttpArea {

	private final StandInServer server;

	ImHttpArea(StandInServer server) {
		this.server = server;
		server.route("/IMServiceServer/servlet/ThirdPartyServlet", this::thirdParty);
		server.route("/MPServiceServer/servlet/MPServiceServlet", this::publicAccount);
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
		return reply("1", "stand-in does not serve " + fCode, new JSONObject());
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
				record.add(MallArea.object("mpid", accounts.getJSONObject(i).getString("imUserId"), "order", String.valueOf(i + 1)));
			}
			return MallArea.object("errorcode", "0", "record", record);
		}
		return MallArea.object("errorcode", "1");
	}
}
