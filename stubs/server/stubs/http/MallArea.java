package stubs.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the mall server (UrlStrs.URL_SERVICE): the signature check, login info and the
 * CAS ticket check that opens a mall session (cookie JSESSIONID), cart counts from carts.json,
 * the home page's data from catalogue.json, the newest release (app-release.json) and the images
 * of stubs/data/images.
 */
public class MallArea {

	private final StandInServer server;

	MallArea(StandInServer server) {
		this.server = server;
		Data data = server.data;
		// The uppercase hex MD5 of the certificate the release is signed with.
		server.route("/mobile/mobileCheckApk.jhtml", r -> md5(hex(data.text("release-certificate.hex"))));
		server.route("/j_spring_cas_security_check", this::checkTicket);
		server.route("/mobile/loadLogininfo.jhtml", r -> {
			JSONObject user = user(r);
			JSONObject info = new JSONObject();
			if (user != null) {
				info.put("ciscode", user.getString("ciscode"));
				info.put("loginName", user.getString("loginName"));
			}
			return object("status", user != null ? "0" : "1", "data", info);
		});
		server.route("/mobile/mobileStroe/isLoginAjax.jhtml", r -> object("flag", String.valueOf(user(r) != null)));
		server.route("/mobile/cart/queryNumOfCart.jhtml", r -> object("data", object("num", cartCount(r))));
		server.route("/newshoppingcart/qryNum.jhtml", r -> object("errMsg", "", "numOfProds", cartCount(r)));
		server.route("/mobile/indexSlide.jhtml", r -> object("data", object("product", products(r, catalogue().getJSONArray("slides")))));
		server.route("/mobile/indexPlatformNew.jhtml", this::platform);
		server.route("/mobile/indexSeckill.jhtml", this::seckill);
		server.route("/mobile/indexTheme.jhtml", this::themes);
		server.route("/mobile/indexIndustry.jhtml", r -> object("data", object("industry", products(r, catalogue().getJSONArray("industries")))));
		server.route("/mobile/indexChoicenessNew.jhtml", this::choiceness);
		// The newest release the update check compares with the installed version.
		server.route("/mobile/loadMobileAppInfo.jhtml", r -> data.<JSONObject>json("app-release.json"));
		server.route("/mobile/indexFlashAd.jhtml", r -> object("datas", new JSONArray().fluentAdd(object("imgUrl", image(r, catalogue().getString("flashAd"))))));
		for (String image : new java.io.File("stubs/data/images").list()) {
			server.route("/images/" + image, r -> {
				r.contentType = "image/png";
				return data.bytes("images/" + image);
			});
		}
	}

	/** The user of the request's mall session, or null. */
	JSONObject user(StandInServer.Request r) throws Exception {
		return userById(server.sessions.get("mall:" + r.cookie("JSESSIONID")));
	}

	JSONObject userById(String userId) throws Exception {
		JSONArray users = server.data.json("users.json");
		for (int i = 0; i < users.size(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(userId)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** CAS service ticket -> mall session; a ticket is good once. */
	private Object checkTicket(StandInServer.Request r) throws Exception {
		String userId = server.sessions.remove("ticket:" + r.param("ticket"));
		if (userId == null) {
			r.status = 401;
			return "invalid ticket";
		}
		String session = UUID.randomUUID().toString();
		server.sessions.put("mall:" + session, userId);
		r.setCookie("JSESSIONID", session);
		return "ok";
	}

	/** Pieces in the session user's cart; 0 without a session. */
	private String cartCount(StandInServer.Request r) throws Exception {
		JSONObject user = user(r);
		int count = 0;
		if (user != null) {
			JSONArray lines = server.data.<JSONObject>json("carts.json").getJSONArray(user.getString("userId"));
			for (int i = 0; lines != null && i < lines.size(); i++) {
				count += lines.getJSONObject(i).getIntValue("num");
			}
		}
		return String.valueOf(count);
	}

	private Object platform(StandInServer.Request r) throws Exception {
		JSONArray items = new JSONArray();
		for (Object o : catalogue().getJSONArray("platform")) {
			JSONObject entry = (JSONObject) o;
			items.add(object("titleName", entry.getString("titleName"), "action", r.base + entry.getString("action"),
					"imgUrl", image(r, entry.getString("image"))));
		}
		return object("status", "0", "data", object("Platform", items));
	}

	/** Today's seckill (daily start and end times), with the server's time. */
	private Object seckill(StandInServer.Request r) throws Exception {
		JSONArray seckill = catalogue().getJSONArray("seckill");
		if (seckill.isEmpty()) {
			return object("status", "1");
		}
		Date now = new Date();
		String today = new SimpleDateFormat("yyyy-MM-dd ").format(now);
		JSONArray items = new JSONArray();
		for (Object o : seckill) {
			JSONObject entry = (JSONObject) o;
			JSONObject item = product(r, entry.getString("productId"));
			item.put("action", r.base + "/mobile/mobileSeckill/mobileSeckillDetail.jhtml?actyId=" + entry.getString("actyId"));
			item.put("promotionPrice", entry.getString("promotionPrice"));
			item.put("disCount", entry.getString("disCount"));
			item.put("startTime", today + entry.getString("start"));
			item.put("endTime", today + entry.getString("end"));
			item.put("systemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			items.add(item);
		}
		return object("status", "0", "data", object("btn_more", r.base + "/mobile/mobileSeckill/seckillList.jhtml", "product", items));
	}

	private Object themes(StandInServer.Request r) throws Exception {
		JSONObject theme = new JSONObject();
		JSONArray themes = catalogue().getJSONArray("themes");
		for (int i = 1; i <= 3; i++) {
			JSONObject entry = i <= themes.size() ? themes.getJSONObject(i - 1) : new JSONObject();
			theme.put("theme" + i, entry.getString("title") != null ? entry.getString("title") : "");
			theme.put("theme" + i + "value", products(r, entry.containsKey("products") ? entry.getJSONArray("products") : new JSONArray()));
		}
		return object("data", object("theme", theme));
	}

	/** Page indexpage (from 1) of the choice list; status "1" past its end. */
	private Object choiceness(StandInServer.Request r) throws Exception {
		JSONArray all = catalogue().getJSONArray("choiceness");
		int size = catalogue().getIntValue("choicenessPageSize");
		int from = (Integer.parseInt(r.param("indexpage")) - 1) * size;
		if (from < 0 || from >= all.size()) {
			return object("status", "1");
		}
		JSONArray page = new JSONArray(all.subList(from, Math.min(from + size, all.size())));
		return object("status", "0", "data", object("product", products(r, page)));
	}

	private JSONArray products(StandInServer.Request r, JSONArray ids) throws Exception {
		JSONArray products = new JSONArray();
		for (Object id : ids) {
			products.add(product(r, (String) id));
		}
		return products;
	}

	/** A catalogue product in the mall's product shape, with links to this server; the lists show evaluation as its title. */
	JSONObject product(StandInServer.Request r, String id) throws Exception {
		JSONObject p = catalogue().getJSONObject("products").getJSONObject(id);
		return object("action", r.base + "/mobile/mobileProduct/product_" + id + ".jhtml", "imgUrl", image(r, p.getString("image")),
				"titleName", p.getString("name"), "prodName", p.getString("name"), "titleDesc", p.getString("desc"),
				"mallprice", p.getString("mallprice"), "marketprice", p.getString("marketprice"),
				"promotionPrice", p.getString("mallprice"), "evaluation", p.getString("name"), "disCount", "");
	}

	private JSONObject catalogue() throws Exception {
		return server.data.json("catalogue.json");
	}

	private static String image(StandInServer.Request r, String file) {
		return r.base + "/images/" + file;
	}

	static JSONObject object(Object... keysAndValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static byte[] hex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	static String md5(byte[] bytes) throws Exception {
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}
}
