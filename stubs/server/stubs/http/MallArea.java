package stubs.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the mall server (UrlStrs.URL_SERVICE): the signature check, login info and the
 * CAS ticket check that opens a mall session (cookie JSESSIONID), the cart count and page from carts.json,
 * the cart and member (my-shop) tab pages, logout, the browse history, the home page's data from
 * catalogue.json, the newest release (app-release.json) with its package, and the images of
 * stubs/data/images.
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
		server.route("/mobile/cart/queryNew.jhtml", this::cartPage);
		server.route("/mobile/memberlogin/memberlogin.jhtml", this::memberPage);
		server.route("/j_spring_security_logout", r -> {
			server.sessions.remove("mall:" + r.cookie("JSESSIONID"));
			return memberPage(r);
		});
		// The browse history lives in the cookie the app names (cookieName): adding answers the cookie's new value.
		server.route("/browse/addGoods.jhtml", r -> SearchArea.enc(JSON.parseObject(r.param("data")).getJSONArray("dl").toJSONString()));
		server.route("/browse/query.jhtml", r -> {
			String kept = r.cookie(r.param("cookieName"));
			return object("dl", kept == null ? new JSONArray() : JSON.parseArray(URLDecoder.decode(kept, StandardCharsets.UTF_8)));
		});
		server.route("/mobile/indexSlide.jhtml", r -> object("data", object("product", products(r, catalogue().getJSONArray("slides")))));
		server.route("/mobile/indexPlatformNew.jhtml", this::platform);
		server.route("/mobile/indexSeckill.jhtml", this::seckill);
		server.route("/mobile/indexTheme.jhtml", this::themes);
		server.route("/mobile/indexIndustry.jhtml", r -> object("data", object("industry", products(r, catalogue().getJSONArray("industries")))));
		server.route("/mobile/indexChoicenessNew.jhtml", this::choiceness);
		// The newest release the update check compares with the installed version.
		server.route("/mobile/loadMobileAppInfo.jhtml", r -> data.<JSONObject>json("app-release.json"));
		// The release's package, the file app-release.json names.
		server.route("/app/html/download/dkq/ShopApp.apk", r -> {
			r.contentType = "application/vnd.android.package-archive";
			return data.bytes(data.<JSONObject>json("app-release.json").getString("apk"));
		});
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
		openSession(server, r, userId);
		return "ok";
	}

	/** A new mall session (cookie JSESSIONID) for the user. */
	static void openSession(StandInServer server, StandInServer.Request r, String userId) {
		String session = UUID.randomUUID().toString();
		server.sessions.put("mall:" + session, userId);
		r.setCookie("JSESSIONID", session);
	}

	/** Pieces in the request's cart. */
	private String cartCount(StandInServer.Request r) throws Exception {
		int count = 0;
		for (Object line : cartLines(r)) {
			count += ((JSONObject) line).getIntValue("num");
		}
		return String.valueOf(count);
	}

	/**
	 * The request's cart: the guest cart of cookie MALL_SHOPCAR (where adding to the cart natively
	 * keeps the lines), added to the session user's own lines when there is a session.
	 */
	private JSONArray cartLines(StandInServer.Request r) throws Exception {
		JSONObject carts = server.data.json("carts.json");
		JSONObject user = user(r);
		JSONArray lines = new JSONArray();
		for (String owner : new String[] { user != null ? user.getString("userId") : null, "guest:" + r.cookie("MALL_SHOPCAR") }) {
			if (owner != null && carts.containsKey(owner)) {
				lines.addAll(carts.getJSONArray(owner));
			}
		}
		return lines;
	}

	/**
	 * The cart tab's page: the lines of the request's cart at their SKU prices, the count it
	 * reports to the app (native://cart?) and the commit link (native://commit_params?) with the
	 * lines to order.
	 */
	private Object cartPage(StandInServer.Request r) throws Exception {
		JSONArray lines = cartLines(r);
		StringBuilder body = new StringBuilder("<ul>");
		JSONArray prods = new JSONArray();
		double total = 0;
		int count = 0;
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			String id = line.getString("productId");
			String price = skuPrice(id, line.getString("skuId"));
			total += Double.parseDouble(price) * line.getIntValue("num");
			count += line.getIntValue("num");
			body.append("<li><a href=\"").append(r.base).append("/mobile/mobileProduct/product_").append(id).append(".jhtml\">")
					.append(SearchArea.esc(catalogue().getJSONObject("products").getJSONObject(id).getString("name"))).append("</a> ¥")
					.append(price).append(" × ").append(line.getIntValue("num")).append("</li>");
			prods.add(object("prodId", id, "skuId", line.getString("skuId"), "count", line.getString("num")));
		}
		body.append("</ul>");
		if (prods.isEmpty()) {
			body.append("<p>购物车还是空的</p><a href=\"native://gotoHome\">去逛逛</a>");
		} else {
			body.append("<p>合计：¥").append(String.format("%.2f", total)).append("</p><a id=\"commit\" href=\"native://commit_params?")
					.append(SearchArea.enc(object("prods", prods).toJSONString())).append("\">结算(").append(count).append(")</a>");
		}
		String cartNumber = "native://cart?" + SearchArea.enc(object("num", String.valueOf(count)).toJSONString());
		return SearchArea.html(r, "购物车", body.toString(), "window.onload=function(){location.href='" + cartNumber + "';};");
	}

	/** A SKU's price from product-detail.json, else the catalogue's price. */
	private String skuPrice(String id, String skuId) throws Exception {
		JSONObject detail = server.data.<JSONObject>json("product-detail.json").getJSONObject("details").getJSONObject(id);
		for (Object o : detail != null && detail.containsKey("skus") ? detail.getJSONArray("skus") : new JSONArray()) {
			if (((JSONObject) o).getString("skuId").equals(skuId)) {
				return ((JSONObject) o).getString("price");
			}
		}
		return catalogue().getJSONObject("products").getJSONObject(id).getString("mallprice");
	}

	/**
	 * The my-shop tab's page: a guest gets the login link; a user the greeting, the cart with its
	 * count, the finance menus of member.json and logout. Both get the message center, About,
	 * contact, feedback and the update check, as the links the app opens natively.
	 */
	private Object memberPage(StandInServer.Request r) throws Exception {
		JSONObject user = user(r);
		StringBuilder body = new StringBuilder("<ul>");
		if (user == null) {
			body.append(item(r.base + "/phonelogin?pageValue=m_1&service=" + SearchArea.enc(r.base + "/j_spring_cas_security_check"), "登录"));
		} else {
			body.append("<li>你好，").append(SearchArea.esc(user.getString("nickName"))).append("</li>")
					.append(item(r.base + "/mobile/cart/queryNew.jhtml", "购物车(" + cartCount(r) + ")"));
			for (Object o : server.data.<JSONObject>json("member.json").getJSONArray("financeMenus")) {
				JSONObject menu = (JSONObject) o;
				body.append(item(r.base + "/mobile/member/myFinancePage.jhtml?menuId=" + menu.getString("menuId"), menu.getString("name")));
			}
		}
		body.append(item("native://jumpToMessageCenter", "消息中心")).append(item("native://newAbout", "关于"))
				.append(item("native://contactToIcbc", "联系我们")).append(item("native://feedback", "意见反馈"))
				.append(item("native://checkMobileAppInfo?", "检查更新"));
		if (user != null) {
			body.append(item(r.base + "/j_spring_security_logout", "退出登录"));
		}
		return SearchArea.html(r, "我的商城", body.append("</ul>").toString());
	}

	private static String item(String href, String text) {
		return "<li><a href=\"" + href + "\">" + SearchArea.esc(text) + "</a></li>";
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
