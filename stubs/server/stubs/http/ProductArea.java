/*
 * Answers the mall's product routes with JSON or small HTML pages built from catalogue.json and
 * product-detail.json, all registered in the constructor, where each product's pages are routed
 * under both its plain id and its ten-digit zero-padded id. The constructor also sets each seckill
 * sale's begin and end once, as minute offsets from when it runs. Favourites, won sales and order
 * tokens are kept in in-memory maps, while cart lines are written into the shared carts.json
 * object and captcha codes are taken from the server's captchas map, so the captcha image must be
 * fetched before its check and the order page opened before the pay page. Stock and price lookups
 * rebuild the SKU list through skuData on every call.
 */
package stubs.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the mall server's product routes (UrlStrs.URL_SERVICE): product detail and SKU
 * data, freight, guess-you-like, collect routes, add to cart, pickup branches, the order and pay
 * pages, the member info the store chat reads, and the seckill routes (sale data, captcha image and
 * its check). Products come from
 * catalogue.json; SKUs, stock per warehouse, stores, freight rates, branches and sales from
 * product-detail.json. Sale times are offsets from the
 * server's start.
 */
public class ProductArea {

	private final StandInServer server;
	/** user id -> collected product ids / store ids. */
	private final Map<String, Set<String>> productFavourites = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> storeFavourites = new HashMap<String, Set<String>>();
	/** "userOrSession|actyId" of those who passed a sale's captcha -> order id. */
	private final Map<String, String> seckillOrders = new HashMap<String, String>();
	/** order token -> amount, for the pay page. */
	private final Map<String, String> orders = new HashMap<String, String>();

	ProductArea(StandInServer server) throws java.io.IOException {
		this.server = server;
		long started = System.currentTimeMillis();
		for (Object o : server.data.<JSONObject>json("product-detail.json").getJSONObject("seckill").values()) {
			JSONObject sale = (JSONObject) o;
			sale.put("begin", started + sale.getLongValue("startOffsetMinutes") * 60000);
			sale.put("end", started + sale.getLongValue("endOffsetMinutes") * 60000);
		}
		for (String id : server.data.<JSONObject>json("catalogue.json").getJSONObject("products").keySet()) {
			for (String pid : new String[] { id, padded(id) }) {
				server.route("/mobile/mobileProduct/newProduct_" + pid + ".jhtml", r -> detail(r, id));
				server.route("/mobile/mobileProduct/product_" + pid + ".jhtml", r -> page(r, id));
				server.route("/mobile/mobileProduct/prodInfo_" + pid + ".jhtml", r -> page(r, id));
			}
		}
		server.route("/mobile/mobileProduct/newProdSUK.jhtml", r -> skuData(r, plain(r.param("productId"))));
		server.route("/logistics/queryProdFreight.jhtml", this::freight);
		server.route("/recmd/prods.jhtml", this::recommend);
		server.route("/products/ajax_favorite_favoriteProductForM.jhtml", r -> collect(r, productFavourites, plain(r.param("productId")), "FAVORITE_PRODUCT_MSG"));
		server.route("/products/ajax_favorite_favoriteStoreForM.jhtml", r -> collect(r, storeFavourites, r.param("storeId"), "FAVORITE_STORE_MSG"));
		server.route("/products/ajax_favorite_isAlreadySavedProduct.jhtml", r -> isCollected(r, productFavourites, plain(r.param("productId")), "FAVORITE_PRODUCT_VALIDATE_MSG"));
		server.route("/products/ajax_favorite_isAlreadySavedStore.jhtml", r -> isCollected(r, storeFavourites, r.param("storeId"), "FAVORITE_STORE_VALIDATE_MSG"));
		server.route("/mobile/cart/addForM.jhtml", this::addToCart);
		// the session's member, as the store chat asks for it ("1": not logged in)
		server.route("/mobile/indexMemberinfo.jhtml", r -> userId(r) != null
				? MallArea.object("status", "0", "data", MallArea.object("userId", userId(r))) : MallArea.object("status", "1"));
		server.route("/mobile/mobileProduct/prodBraQueryExtraByAreaId.jhtml", r -> {
			JSONArray branches = details().getJSONObject("branches").getJSONArray(r.param("params_areaid"));
			return branches != null ? branches : new JSONArray();
		});
		server.route("/mobile/mobileProduct/prodBraQueryStorageByExtraId.jhtml", this::branchStock);
		server.route("/security/mobile/shoppingcart/commitnew.jhtml", r -> commit(r, "requestStr"));
		server.route("/security/mobile/shoppingcart/commit.jhtml", r -> commit(r, "orderProdJson"));
		server.route("/mobile/order/createOrder.jhtml", this::payPage);
		server.route("/mobile/mobileSeckill/newMobileSeckillDetail.jhtml", this::seckill);
		server.route("/mobile/mobileSeckill/seckillProduct.jhtml", r -> page(r, sale(r.param("actyId")).getString("productId")));
		server.route("/SeckillImgServlet", this::captcha);
		server.route("/shopSeckill/confirmIdentifyCodes.jhtml", this::checkCaptcha);
	}

	// ---- product detail ----

	private Object detail(StandInServer.Request r, String id) throws Exception {
		JSONObject p = product(id);
		JSONObject d = detailOf(id);
		String user = userId(r);
		JSONObject store = details().getJSONObject("stores").getJSONObject(p.getString("shopId"));
		JSONArray images = new JSONArray();
		JSONArray files = d.containsKey("images") ? d.getJSONArray("images") : new JSONArray().fluentAdd(p.getString("image"));
		for (Object file : files) {
			images.add(r.base + "/images/" + file);
		}
		JSONObject prodVO = MallArea.object("prodId", id, "prodName", p.getString("name"), "prodSubtitle", p.getString("desc"),
				"prodPrice", p.getString("mallprice"), "prodStatus", status(id), "prodStorage", String.valueOf(totalStock(id)),
				"prodType", "0", "promType", "", "isDelivery", "1", "minsNum", "0", "channelType", "00", "channelUniformSwitch", "1",
				"currencyTypeSymbol", "¥", "prodMeasureUnit", "件", "isLogin", user != null ? "1" : "0",
				"prodWeight", d.getString("weight"), "defaultSkuProdWeight", d.getString("weight"), "prodBluk", "0", "defaultSkuProdBulk", "0",
				"imgURL", images, "isExistsFavorite", String.valueOf(has(productFavourites, user, id)),
				"totalSell", "0", "shopCarUrl", r.base + "/images/" + p.getString("image"),
				"service", d.containsKey("service") ? d.getJSONObject("service") : new JSONObject());
		JSONObject evaluations = new JSONObject();
		JSONArray evals = d.containsKey("evaluations") ? d.getJSONArray("evaluations") : new JSONArray();
		evaluations.put("evaSize", evals.size());
		evaluations.put("evaPoint", p.getString("evaluation").replace("%", ""));
		evaluations.put("evalnVOs", evals);
		JSONObject storeVO = MallArea.object("storeId", p.getString("shopId"), "storeName", store.getString("storeName"),
				"merchantId", store.getString("merchantId"), "storeMimsId", store.getString("storeMimsId"),
				"logoUrl", r.base + "/images/" + p.getString("image"), "prodDescConfAvg", store.getString("score"),
				"isExistsFavoriteStore", String.valueOf(has(storeFavourites, user, p.getString("shopId"))));
		JSONObject promotion = new JSONObject();
		JSONObject prom = d.getJSONObject("promotion");
		long now = System.currentTimeMillis();
		if (prom != null) {
			long start = now + prom.getLongValue("startOffsetMinutes") * 60000;
			long end = now + prom.getLongValue("endOffsetMinutes") * 60000;
			promotion = MallArea.object("promType", prom.getString("promType"), "promSerial", prom.getString("promSerial"),
					"promId", prom.getString("promSerial"), "finalPrice", "¥" + prom.getString("finalPrice"), "sysTime", now,
					"promStraTime", start, "promEndTime", end, "isStart", start <= now && now < end ? "1" : "0", "maxBuyNumPrePerson", "5",
					"promProdSkuPriceMap", prom.containsKey("skuPrices") ? prom.getJSONObject("skuPrices") : new JSONObject());
		}
		JSONObject vo = skuData(r, id);
		vo.put("prodVO", prodVO);
		vo.put("storeVO", storeVO);
		vo.put("evaluationVO", evaluations);
		vo.put("promotionVO", promotion);
		vo.put("brandGoldVO", MallArea.object("brchType", d.containsKey("brchType") ? d.getString("brchType") : "0"));
		// a notice in the data (an off-sale product) is shown and closes the page
		String notice = d.getString("notice");
		vo.put("msgVO", MallArea.object("msgStatus", notice != null ? "0" : "1", "msgType", notice != null ? "1" : "0", "msgContent", notice));
		return vo;
	}

	/** prodSkuVo and deliveryVO: properties, SKUs with price and stock per warehouse, areas served. */
	private JSONObject skuData(StandInServer.Request r, String id) throws Exception {
		JSONObject d = detailOf(id);
		JSONObject warehouses = details().getJSONObject("warehouses");
		JSONArray entities = new JSONArray();
		JSONObject skuToProp = new JSONObject();
		JSONObject propToEnum = new JSONObject();
		JSONObject sku = new JSONObject();
		if (d.containsKey("skus")) {
			for (Object o : d.getJSONArray("skus")) {
				JSONObject s = (JSONObject) o;
				JSONArray props = new JSONArray();
				for (Object e : s.getJSONArray("enums")) {
					String enumId = (String) e;
					String propId = enumId.substring(0, 2);
					props.add(MallArea.object("prodPropId", propId, "prodEnumId", enumId));
					JSONArray enums = propToEnum.containsKey(propId) ? propToEnum.getJSONArray(propId) : new JSONArray();
					if (!enums.contains(enumId)) {
						enums.add(enumId);
					}
					propToEnum.put(propId, enums);
				}
				skuToProp.put(s.getString("skuId"), props);
				addEntities(entities, s.getString("skuId"), s.getString("price"), s.getJSONObject("stock"), d.getString("weight"));
			}
			sku.put("prodPropMap", d.getJSONObject("props"));
			sku.put("prodEnumMap", d.getJSONObject("enums"));
			sku.put("propToEnumMap", propToEnum);
			sku.put("defaultSkuJson", "''");
			JSONObject enumImages = new JSONObject();
			for (Object e : propToEnum.containsKey("01") && r != null ? propToEnum.getJSONArray("01") : new JSONArray()) {
				enumImages.put((String) e, r.base + "/images/" + product(id).getString("image"));
			}
			sku.put("enumToImgMap", enumImages);
		} else {
			String skuId = id + "00";
			JSONObject stock = d.containsKey("stock") ? d.getJSONObject("stock") : details().getJSONObject("defaultStock");
			addEntities(entities, skuId, product(id).getString("mallprice"), stock, d.getString("weight"));
			sku.put("prodSkuIdNoProp", skuId);
			sku.put("prodPropMap", new JSONObject());
			sku.put("prodEnumMap", new JSONObject());
			sku.put("propToEnumMap", new JSONObject());
			sku.put("defaultSkuJson", entities.toJSONString());
		}
		sku.put("skuToPropJson", skuToProp.toJSONString());
		sku.put("prodSkuJson", entities.toJSONString());
		JSONObject areas1 = new JSONObject(), areas2 = new JSONObject(), areas3 = new JSONObject();
		for (String ls : warehouses.keySet()) {
			for (Object a : warehouses.getJSONArray(ls)) {
				String area = (String) a;
				areas1.put(area.substring(0, 2) + "0000", "");
				areas2.put(area.substring(0, 4) + "00", "");
				areas3.put(area, "");
			}
		}
		JSONObject delivery = MallArea.object("logistics", warehouses.toJSONString(), "fristAreaMapJon", areas1.toJSONString(),
				"secondAreaMapJon", areas2.toJSONString(), "threeAreaMapJon", areas3.toJSONString());
		return MallArea.object("prodSkuVo", sku, "deliveryVO", delivery);
	}

	private void addEntities(JSONArray entities, String skuId, String price, JSONObject stock, String weight) {
		int total = 0;
		for (String ls : stock.keySet()) {
			total += stock.getIntValue(ls);
		}
		for (String ls : stock.keySet()) {
			entities.add(MallArea.object("prodSkuId", skuId, "logstorId", ls, "scope", "0", "skuPrice", price, "originPrice", price,
					"skuStorage", stock.getString(ls), "storage", stock.getString(ls), "totalStorage", String.valueOf(total),
					"status", "1", "prodWeight", weight, "prodBulk", "0"));
		}
	}

	/** Freight of prodCount items to a city: the province's base fee plus a rate per started kilogram. */
	private Object freight(StandInServer.Request r) throws Exception {
		String area = r.param("areaId");
		JSONObject rate = area == null || area.length() < 2 ? null : details().getJSONObject("freight").getJSONObject(area.substring(0, 2));
		if (rate == null) {
			return MallArea.object("returnCode", "0", "freight", "", "logisticsType", "-1");
		}
		double weight = parse(r.param("weight")) * Math.max(1, (int) parse(r.param("prodCount")));
		double fee = parse(rate.getString("base")) + parse(rate.getString("perKg")) * Math.ceil(weight);
		return MallArea.object("returnCode", "1", "freight", String.format("%.2f", fee), "logisticsType", rate.getString("type"));
	}

	/** Guess-you-like: up to showNum products other than the given ones (param), their stores' first, in id order, under 10-digit ids. */
	private Object recommend(StandInServer.Request r) throws Exception {
		Set<String> ids = new HashSet<String>(), shops = new HashSet<String>();
		for (Object given : JSON.parseObject(r.param("param")).values()) {
			if (product((String) given) != null) {
				ids.add(plain((String) given));
				shops.add(product((String) given).getString("shopId"));
			}
		}
		int max = Integer.parseInt(r.param("showNum"));
		JSONObject items = new JSONObject(true);
		for (int pass = 0; pass < 2; pass++) {
			for (Map.Entry<String, Object> e : new java.util.TreeMap<String, Object>(catalogue().getJSONObject("products")).entrySet()) {
				JSONObject p = (JSONObject) e.getValue();
				if (items.size() < max && !ids.contains(e.getKey()) && (pass == 1 || shops.contains(p.getString("shopId")))) {
					items.put(padded(e.getKey()), MallArea.object("name", p.getString("name"), "img", r.base + "/images/" + p.getString("image"), "price", p.getString("mallprice")));
				}
			}
		}
		return MallArea.object(r.param("pageId") + "_" + r.param("serviceId"), items);
	}

	// ---- collect ----

	/** option 0 collects ("0" done, "1" already), option 1 removes ("1" done, "0" was not collected). */
	private Object collect(StandInServer.Request r, Map<String, Set<String>> favourites, String id, String key) throws Exception {
		String user = userId(r);
		if (user == null) {
			return MallArea.object(key, "登录超时，请重新登录");
		}
		Set<String> set = favourites.computeIfAbsent(user, u -> new HashSet<String>());
		boolean remove = "1".equals(r.param("option"));
		boolean changed = remove ? set.remove(id) : set.add(id);
		return MallArea.object(key, changed == remove ? "1" : "0");
	}

	private Object isCollected(StandInServer.Request r, Map<String, Set<String>> favourites, String id, String key) throws Exception {
		String user = userId(r);
		if (user == null) {
			return MallArea.object(key, "登录超时，请重新登录");
		}
		return MallArea.object(key, has(favourites, user, id) ? "1" : "0");
	}

	// ---- cart ----

	/** Adds each SKU of storeJson to the session user's cart (or a guest cart under cookie MALL_SHOPCAR). */
	private Object addToCart(StandInServer.Request r) throws Exception {
		JSONObject store = JSON.parseObject(r.param("storeJson"));
		String owner = userId(r);
		if (owner == null) {
			String guest = r.cookie("MALL_SHOPCAR");
			if (guest == null) {
				guest = UUID.randomUUID().toString();
				r.setCookie("MALL_SHOPCAR", guest);
			}
			owner = "guest:" + guest;
		}
		JSONObject carts = server.data.json("carts.json");
		JSONArray lines = carts.containsKey(owner) ? carts.getJSONArray(owner) : new JSONArray();
		carts.put(owner, lines);
		for (Object o : store.getJSONArray("prods")) {
			JSONObject prod = (JSONObject) o;
			String id = plain(prod.getString("prodId"));
			int count = Integer.parseInt(prod.getString("count"));
			int stock = stockOf(id, prod.getString("skuId"), warehouseOf(prod.getString("areaId")));
			if (count < 1 || count > stock) {
				return MallArea.object("errMsg", "库存不足", "numOfProds", String.valueOf(count(lines)));
			}
			JSONObject line = null;
			for (Object l : lines) {
				JSONObject candidate = (JSONObject) l;
				if (id.equals(candidate.getString("productId")) && prod.getString("skuId").equals(candidate.getString("skuId"))) {
					line = candidate;
				}
			}
			if (line == null) {
				line = MallArea.object("productId", id, "skuId", prod.getString("skuId"), "num", 0);
				lines.add(line);
			}
			line.put("num", line.getIntValue("num") + count);
		}
		return MallArea.object("errMsg", "", "numOfProds", String.valueOf(count(lines)));
	}

	private static int count(JSONArray lines) {
		int n = 0;
		for (Object l : lines) {
			n += ((JSONObject) l).getIntValue("num");
		}
		return n;
	}

	/** The SKU's stock at a branch: the warehouse serving the branch's area. */
	private Object branchStock(StandInServer.Request r) throws Exception {
		String skuId = r.param("params_skuid");
		String id = skuId.substring(0, skuId.length() - 2);
		JSONObject warehouses = details().getJSONObject("warehouses");
		for (String ls : warehouses.keySet()) {
			if (warehouses.getJSONArray(ls).contains(r.param("params_areaid"))) {
				JSONArray entities = JSON.parseArray(skuData(r, plain(id)).getJSONObject("prodSkuVo").getString("prodSkuJson"));
				for (Object o : entities) {
					JSONObject e = (JSONObject) o;
					if (skuId.equals(e.getString("prodSkuId")) && ls.equals(e.getString("logstorId"))) {
						return e;
					}
				}
			}
		}
		return MallArea.object("prodSkuId", skuId, "skuStorage", "0", "storage", "0");
	}

	// ---- order and pay pages ----

	/**
	 * The order page: the order (parameter {@code name}) with its lines priced from the catalogue, a
	 * seckill line from its sale, and the create-order link. Without a session it links to the login,
	 * whose service is this page; a CAS ticket on it opens the session, as on any protected page.
	 */
	private Object commit(StandInServer.Request r, String name) throws Exception {
		r.contentType = "text/html;charset=UTF-8";
		String request = r.param(name);
		String user = r.param("ticket") != null ? server.sessions.remove("ticket:" + r.param("ticket")) : userId(r);
		if (user == null) {
			String service = r.base + r.path + "?" + name + "=" + URLEncoder.encode(String.valueOf(request), StandardCharsets.UTF_8);
			return html("<a href=\"" + r.base + "/phonelogin?pageValue=m_1&service=" + URLEncoder.encode(service, StandardCharsets.UTF_8) + "\">登录</a>");
		}
		if (r.param("ticket") != null) {
			MallArea.openSession(server, r, user);
		}
		StringBuilder body = new StringBuilder();
		double amount = 0;
		for (JSONObject prod : prods(request == null ? null : JSON.parse(request), new java.util.ArrayList<JSONObject>())) {
			String id = plain(prod.getString("prodId"));
			// a sale's line comes with no count or price: one item at the sale's price
			JSONObject sale = "03".equals(prod.getString("promType")) ? sale(prod.getString("promSerial")) : null;
			int count = sale != null ? 1 : Integer.parseInt(prod.getString("count"));
			amount += parse(sale != null ? sale.getString("price") : priceOf(id, prod.getString("skuId"))) * count;
			body.append("<p>").append(product(id).getString("name")).append(" ").append(prod.getString("skuId")).append(" × ").append(count).append("</p>");
		}
		String token = UUID.randomUUID().toString();
		orders.put(token, String.format("%.2f", amount));
		String params = JSON.toJSONString(MallArea.object("submitRequestStr", token, "token", token, "verifyCodeValue", "", "tokenValue", "token"));
		return html(body + "<p>合计：¥" + String.format("%.2f", amount) + "</p><a id=\"createOrder\" href=\"native://createOrder_params?"
				+ URLEncoder.encode(params, StandardCharsets.UTF_8) + "\">提交订单</a>");
	}

	/** The order lines (objects with prodId, skuId and count) anywhere in a request. */
	private static java.util.List<JSONObject> prods(Object node, java.util.List<JSONObject> found) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			if (o.containsKey("prodId") && o.containsKey("skuId") && o.containsKey("count")) {
				found.add(o);
			}
			for (Object v : o.values()) {
				prods(v, found);
			}
		} else if (node instanceof JSONArray) {
			for (Object v : (JSONArray) node) {
				prods(v, found);
			}
		}
		return found;
	}

	private Object payPage(StandInServer.Request r) throws Exception {
		r.contentType = "text/html;charset=UTF-8";
		String amount = orders.get(r.param("submitRequestStr"));
		if (amount == null || !r.param("submitRequestStr").equals(r.param("token"))) {
			return html("<p>订单已失效</p><a href=\"native://goBack\">返回</a>");
		}
		return html("<p>订单号：" + r.param("submitRequestStr") + "</p><p>应付金额：¥" + amount + "</p>");
	}

	private static String html(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}

	private Object page(StandInServer.Request r, String id) throws Exception {
		r.contentType = "text/html;charset=UTF-8";
		JSONObject p = product(id);
		return html("<h3>" + p.getString("name") + "</h3><p>" + p.getString("desc") + "</p><p>¥" + p.getString("mallprice") + "</p>");
	}

	// ---- seckill ----

	private JSONObject sale(String actyId) throws Exception {
		return details().getJSONObject("seckill").getJSONObject(actyId == null ? "" : actyId.replace("?actyId=", "").replace("actyId=", ""));
	}

	private Object seckill(StandInServer.Request r) throws Exception {
		String actyId = r.param("actyId");
		JSONObject sale = sale(actyId);
		if (sale == null) {
			return MallArea.object("data", MallArea.object("errorFlag", "1", "msgTitle", "温馨提示", "msgContent", "该秒杀活动不存在"));
		}
		long now = System.currentTimeMillis();
		long begin = sale.getLongValue("begin");
		long end = sale.getLongValue("end");
		String id = sale.getString("productId");
		JSONObject p = product(id);
		JSONObject store = details().getJSONObject("stores").getJSONObject(p.getString("shopId"));
		int stock = sale.getIntValue("stock");
		JSONObject info = MallArea.object("actyId", actyId, "prodId", padded(id), "prodName", p.getString("name"),
				"seckillPrice", sale.getString("price"), "seckillSkuPrice", p.getString("mallprice"), "discount", sale.getString("discount"),
				"prodNum", stock > 0 ? "仅有" + stock : "已售罄", "prodQuant", "1", "seckillProdStorage", String.valueOf(stock),
				"seckillSysTime", String.valueOf(now), "seckillActyBeginTime", String.valueOf(begin), "seckillActyEndTime", String.valueOf(end),
				"seckillBeginStatus", now >= begin ? "1" : "0", "seckillEndStatus", now >= end ? "1" : "0",
				"seckillProdSkuId", id + "00", "storeId", p.getString("shopId"), "storeName", store.getString("storeName"),
				"merchantId", store.getString("merchantId"), "isLogin", userId(r) != null ? "1" : "0", "errorFlag", "0",
				"seckillOrderInvalidTime", sale.getString("invalidMinutes"), "channelUniformSwitch", "1", "promType", "03",
				"promSerial", actyId, "promId", actyId, "prodStatus", status(id), "prodType", "0", "currType", "001", "currencyTypeSymbol", "¥",
				"isSupportGuaranteePay", "1", "defaultSkuProdWeight", detailOf(id).getString("weight"), "defaultSkuProdBulk", "0",
				"imgURL", new JSONArray().fluentAdd(r.base + "/images/" + p.getString("image")), "prodSkuPropInfos", new JSONArray());
		String user = userId(r);
		return MallArea.object("data", MallArea.object("seckillActyInfo", new JSONArray().fluentAdd(info), "errorFlag", "0",
				"isExistsFavorite", String.valueOf(has(productFavourites, user, id))));
	}

	/** A PNG of four new digits; the code is kept for the session's uuid cookie. */
	private Object captcha(StandInServer.Request r) throws Exception {
		String uuid = r.cookie("uuid");
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		r.setCookie("uuid", uuid);
		r.contentType = "image/png";
		return png(server.newCaptcha(uuid));
	}

	/**
	 * noBegin before the sale starts; no for an ended or sold-out sale, or a wrong or empty code (a
	 * used code is spent); ok_success when this user already won this sale; ok for the right code,
	 * which takes one from the stock.
	 */
	private Object checkCaptcha(StandInServer.Request r) throws Exception {
		JSONObject sale = sale(r.param("actyId"));
		String who = userId(r) != null ? userId(r) : r.cookie("uuid");
		String key = who + "|" + r.param("actyId");
		long now = System.currentTimeMillis();
		if (sale == null) {
			return verdict("no", "该秒杀活动不存在", "");
		}
		if (now < sale.getLongValue("begin")) {
			return verdict("noBegin", "秒杀活动尚未开始，请稍后再来", "");
		}
		if (now >= sale.getLongValue("end")) {
			return verdict("no", "该商品秒杀活动已经结束", "");
		}
		if (seckillOrders.containsKey(key)) {
			return verdict("ok_success", "", seckillOrders.get(key));
		}
		if (sale.getIntValue("stock") <= 0) {
			return verdict("no", "该商品已售罄", "");
		}
		String code = r.param("inputcode");
		String expected = r.cookie("uuid") == null ? null : server.captchas.remove(r.cookie("uuid"));
		if (code == null || code.trim().isEmpty()) {
			return verdict("no", "请输入验证码", "");
		}
		if (!code.trim().equals(expected)) {
			return verdict("no", "验证码输入错误，请重新输入", "");
		}
		sale.put("stock", sale.getIntValue("stock") - 1);
		seckillOrders.put(key, String.valueOf(100000 + seckillOrders.size()));
		return verdict("ok", "", "");
	}

	private static Object verdict(String flag, String errMsg, String orderId) {
		return MallArea.object("resultFlag", flag, "errMsg", errMsg, "orderId", orderId);
	}

	/** Draws the digits with a 3x5 dot font, 8 pixels a dot, dark on light. */
	static byte[] png(String code) throws Exception {
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
		int dot = 8;
		BufferedImage image = new BufferedImage(code.length() * 4 * dot + dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0xEEEEEE);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String glyph = font[code.charAt(i) - '0'];
			for (int k = 0; k < 15; k++) {
				if (glyph.charAt(k) == '1') {
					for (int dx = 0; dx < dot; dx++) {
						for (int dy = 0; dy < dot; dy++) {
							image.setRGB(dot + (i * 4 + k % 3) * dot + dx, dot + (k / 3) * dot + dy, 0x222266);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- data ----

	private String userId(StandInServer.Request r) {
		return server.sessions.get("mall:" + r.cookie("JSESSIONID"));
	}

	private static boolean has(Map<String, Set<String>> favourites, String user, String id) {
		return user != null && favourites.containsKey(user) && favourites.get(user).contains(id);
	}

	private String warehouseOf(String areaId) throws Exception {
		JSONObject warehouses = details().getJSONObject("warehouses");
		for (String ls : warehouses.keySet()) {
			if (warehouses.getJSONArray(ls).contains(areaId)) {
				return ls;
			}
		}
		return null;
	}

	private int stockOf(String id, String skuId, String warehouse) throws Exception {
		int stock = 0;
		for (Object o : JSON.parseArray(skuData(null, id).getJSONObject("prodSkuVo").getString("prodSkuJson"))) {
			JSONObject e = (JSONObject) o;
			if (e.getString("prodSkuId").equals(skuId) && (warehouse == null || warehouse.isEmpty() || warehouse.equals(e.getString("logstorId")))) {
				stock = Math.max(stock, e.getIntValue("skuStorage"));
			}
		}
		return stock;
	}

	private String priceOf(String id, String skuId) throws Exception {
		for (Object o : JSON.parseArray(skuData(null, id).getJSONObject("prodSkuVo").getString("prodSkuJson"))) {
			JSONObject e = (JSONObject) o;
			if (e.getString("prodSkuId").equals(skuId)) {
				return e.getString("skuPrice");
			}
		}
		return product(id).getString("mallprice");
	}

	private int totalStock(String id) throws Exception {
		int total = 0;
		for (Object o : JSON.parseArray(skuData(null, id).getJSONObject("prodSkuVo").getString("prodSkuJson"))) {
			total += ((JSONObject) o).getIntValue("skuStorage");
		}
		return total;
	}

	/** "05" on sale, unless the data gives another status (such as coming soon). */
	private String status(String id) throws Exception {
		JSONObject d = detailOf(id);
		return d.containsKey("prodStatus") ? d.getString("prodStatus") : "05";
	}

	private JSONObject product(String id) throws Exception {
		return catalogue().getJSONObject("products").getJSONObject(plain(id));
	}

	private JSONObject detailOf(String id) throws Exception {
		JSONObject d = details().getJSONObject("details").getJSONObject(plain(id));
		return d != null ? d : MallArea.object("weight", "1.0");
	}

	private JSONObject catalogue() throws Exception {
		return server.data.json("catalogue.json");
	}

	private JSONObject details() throws Exception {
		return server.data.json("product-detail.json");
	}

	private static String padded(String id) {
		return String.format("%10s", id).replace(' ', '0');
	}

	private static String plain(String id) {
		return id == null ? null : id.replaceFirst("^0+", "");
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number.replace(",", ""));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
