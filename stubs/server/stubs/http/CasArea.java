package stubs.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the CAS login server (UrlStrs.CAS_URL_SERVICE). Here the mobile bank's injected
 * trade data (tranData) carries the bank customer's CIS code in plain text; users.json links CIS
 * codes to mall users. Tickets it grants are redeemed by the mall's /j_spring_cas_security_check.
 */
public class CasArea {

	private final StandInServer server;

	CasArea(StandInServer server) {
		this.server = server;
		server.route("/compareCiscode.ajax", this::compareCiscode);
	}

	/**
	 * status "0" (signed in to the mall, eMallCiscode given): RETCODE "1" when the bank customer is
	 * another than the mall user, else "0". status "1" (not signed in): RETCODE "2" with a service
	 * ticket and a CASTGC for the bank customer's mall user. Unknown customer or no signature: "0".
	 */
	private Object compareCiscode(StandInServer.Request r) throws Exception {
		String ciscode = r.param("tranData");
		JSONObject user = null;
		JSONArray users = server.data.json("users.json");
		for (int i = 0; i < users.size(); i++) {
			if (users.getJSONObject(i).getString("ciscode").equals(ciscode)) {
				user = users.getJSONObject(i);
			}
		}
		if (user == null || r.param("merSignMsg") == null || r.param("merSignMsg").isEmpty()) {
			return MallArea.object("RETCODE", "0", "RETMSG", "unknown customer");
		}
		if ("0".equals(r.param("status"))) {
			return MallArea.object("RETCODE", ciscode.equals(r.param("eMallCiscode")) ? "0" : "1");
		}
		String ticket = "ST-" + UUID.randomUUID();
		String tgc = "TGT-" + UUID.randomUUID();
		server.sessions.put("ticket:" + ticket, user.getString("userId"));
		server.sessions.put("tgc:" + tgc, user.getString("userId"));
		return MallArea.object("RETCODE", "2", "ticket", ticket, "CASTGC", tgc);
	}
}
