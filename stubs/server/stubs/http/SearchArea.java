package stubs.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mall's search, category, store and message-center pages: keyword validation,
 * the category pages, search results narrowed by keyword (in a product's name, description or
 * category name), category, price, over-sea and store (group) and sorted by price up or down,
 * and the store page. Products come from catalogue.json, categories, price regions, stores and
 * refused words from search.json. The pages are plain HTML holding the links the app intercepts
 * (product_, store index, native://search? and native://mobileStoreGroup? with the filter or
 * group data the page hands the native drawer).
 */
public class SearchArea {

	private final StandInServer server;

	SearchArea(StandInServer server) {
		this.server = server;
		server.route("/mobile/searchValidate.jhtml", this::validate);
		// the search box's page links each category as a search by its name, which the app shows as the words searched
		server.route("/mobile/newSearchHome.jhtml", r -> categoryPage(r, true));
		server.route("/mobile/searchCategory.jhtml", r -> categoryPage(r, false));
		server.route("/mobile/search.jhtml", this::search);
		server.route("/mobile/mobileStroe/index.jhtml", this::store);
		server.route("/mobile/member/queryInstationMsgListForM.jhtml", r -> {
			String userId = server.sessions.get("mall:" + r.cookie("JSESSIONID"));
			return html(r, "消息中心", userId == null ? "<p>请先登录后查看站内信</p>" : "<p>您暂无新的站内信</p>");
		});
	}

	/** status "0" when the keyword may be searched, else "1" and why. */
	private Object validate(StandInServer.Request r) throws Exception {
		String word = r.param("queryParam") == null ? "" : r.param("queryParam").trim();
		JSONObject search = search();
		String message = "";
		if (word.isEmpty()) {
			message = "搜索关键字不能为空";
		} else if (word.length() > search.getIntValue("maxLength")) {
			message = "搜索关键字长度过长";
		} else {
			for (Object refused : search.getJSONArray("forbidden")) {
				if (word.contains((String) refused)) {
					message = "搜索关键字包含不允许的内容";
				}
			}
		}
		return MallArea.object("status", message.isEmpty() ? "0" : "1", "message", message);
	}

	/** One link per category, each a search of that category: by its id, or by its name. */
	private Object categoryPage(StandInServer.Request r, boolean byName) throws Exception {
		StringBuilder body = new StringBuilder("<ul>");
		for (Object o : search().getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			String query = byName ? "queryParam=" + enc(c.getString("categoryName"))
					: "queryParam=&catId=" + c.getString("categoryId") + "&catName=" + enc(c.getString("categoryName"));
			body.append("<li><a href=\"").append(r.base).append("/mobile/search.jhtml?").append(query).append("\">").append(esc(c.getString("categoryName"))).append("</a></li>");
		}
		return html(r, "全部分类", body.append("</ul>").toString());
	}

	/** The results of a search, narrowed by every filter the request carries. */
	private Object search(StandInServer.Request r) throws Exception {
		JSONObject search = search();
		JSONObject products = catalogue().getJSONObject("products");
		String word = value(r, "queryParam");
		String catId = value(r, "catId");
		String shopId = value(r, "shopId");
		List<String> ids = new ArrayList<String>(products.keySet());
		if (!shopId.isEmpty()) {
			ids.removeIf(id -> !shopId.equals(products.getJSONObject(id).getString("shopId")));
			if (!value(r, "groupId").isEmpty()) {
				ids.retainAll(group(shopId, value(r, "groupId")).getJSONArray("products").toJavaList(String.class));
			}
		}
		Map<String, String> categoryNames = new HashMap<String, String>();
		for (Object o : search.getJSONArray("categories")) {
			for (Object id : ((JSONObject) o).getJSONArray("products")) {
				categoryNames.put((String) id, ((JSONObject) o).getString("categoryName"));
			}
		}
		ids.removeIf(id -> !products.getJSONObject(id).getString("name").contains(word) && !products.getJSONObject(id).getString("desc").contains(word)
				&& !String.valueOf(categoryNames.get(id)).contains(word));
		List<String> categories = new ArrayList<String>();
		if (!catId.isEmpty()) {
			categories.add(catId);
		}
		if (!value(r, "categoryFilter").isEmpty()) {
			categories.addAll(Arrays.asList(value(r, "categoryFilter").split(",")));
		}
		if (!categories.isEmpty()) {
			List<String> inCategories = new ArrayList<String>();
			for (Object o : search.getJSONArray("categories")) {
				JSONObject c = (JSONObject) o;
				if (categories.contains(c.getString("categoryId"))) {
					inCategories.addAll(c.getJSONArray("products").toJavaList(String.class));
				}
			}
			ids.retainAll(inCategories);
		}
		if (!value(r, "priceMinFilter").isEmpty()) {
			double min = Double.parseDouble(value(r, "priceMinFilter"));
			ids.removeIf(id -> products.getJSONObject(id).getDoubleValue("mallprice") < min);
		}
		if (!value(r, "priceMaxFilter").isEmpty()) {
			double max = Double.parseDouble(value(r, "priceMaxFilter"));
			ids.removeIf(id -> products.getJSONObject(id).getDoubleValue("mallprice") > max);
		}
		if ("1".equals(value(r, "overSea"))) {
			ids.retainAll(search.getJSONArray("overSea").toJavaList(String.class));
		}
		ids.sort(null);
		if ("price".equals(value(r, "sortFilter"))) {
			ids.sort(java.util.Comparator.comparingDouble(id -> products.getJSONObject(id).getDoubleValue("mallprice")));
		}
		if ("desc".equals(value(r, "dirFilter"))) {
			java.util.Collections.reverse(ids);
		}
		StringBuilder body = new StringBuilder();
		body.append("<p id=\"count\">共").append(ids.size()).append("件商品</p>");
		for (String dir : new String[] { "asc", "desc" }) {
			body.append("<a href=\"").append(r.base).append("/mobile/search.jhtml?catId=").append(catId).append("&catName=").append(enc(value(r, "catName")))
					.append("&sortFilter=price&dirFilter=").append(dir).append("&queryParam=").append(enc(word)).append("\" id=\"price-").append(dir)
					.append("\">价格").append("asc".equals(dir) ? "↑" : "↓").append("</a> ");
		}
		body.append("<ul>");
		for (String id : ids) {
			JSONObject p = products.getJSONObject(id);
			body.append("<li><a href=\"").append(r.base).append("/mobile/mobileProduct/product_").append(id).append(".jhtml\">")
					.append(esc(p.getString("name"))).append(" ￥").append(p.getString("mallprice")).append("</a> <a href=\"").append(r.base)
					.append("/mobile/mobileStroe/index.jhtml?shopId=").append(p.getString("shopId")).append("\">进店</a></li>");
		}
		body.append("</ul>");
		String filterLink = "native://search?" + enc(filterData(r, search).toJSONString());
		body.append("<p><a id=\"filter\" href=\"").append(filterLink).append("\">筛选</a></p>");
		// the page offers its filters: the app shows its filter button (筛选), which calls passJsonFilter
		String script = "prompt('showJsonFilterButton');function passJsonFilter(){prompt('getSearchFilter','" + filterLink + "');}"
				+ (value(r, "catName").isEmpty() ? "" : "prompt('getCatrgoryTitle','" + esc(value(r, "catName")) + "');");
		return html(r, "搜索结果", body.toString(), script);
	}

	/** What the filter drawer offers for this search (the SearchFilterParser shape). */
	private JSONObject filterData(StandInServer.Request r, JSONObject search) throws Exception {
		JSONArray categoryList = new JSONArray();
		for (Object o : search.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			categoryList.add(MallArea.object("categoryId", c.getString("categoryId"), "categoryName", c.getString("categoryName")));
		}
		double min = Double.MAX_VALUE;
		double max = 0;
		for (Object o : catalogue().getJSONObject("products").values()) {
			double price = ((JSONObject) o).getDoubleValue("mallprice");
			min = Math.min(min, price);
			max = Math.max(max, price);
		}
		JSONObject data = MallArea.object("action", "/mobile/search.jhtml", "searchType", value(r, "searchType"), "tableType", value(r, "tableType"),
				"catId", value(r, "catId"), "catName", value(r, "catName"), "queryParam", value(r, "queryParam"),
				"sortFilter", value(r, "sortFilter"), "dirFilter", value(r, "dirFilter"), "storeFilter", value(r, "storeFilter"),
				"priceMinOrign", String.valueOf((int) Math.floor(min)), "priceMaxOrign", String.valueOf((int) Math.ceil(max)),
				"overSea", value(r, "overSea"), "categoryList", categoryList, "priceRegionList", search.getJSONArray("priceRegions"));
		return MallArea.object("data", data);
	}

	/** The store page: its goods and the group data the category drawer lists. */
	private Object store(StandInServer.Request r) throws Exception {
		String shopId = value(r, "shopId");
		JSONObject store = search().getJSONObject("stores").getJSONObject(shopId);
		if (store == null) {
			r.status = 404;
			return "no store " + shopId;
		}
		JSONArray groups = new JSONArray();
		for (Object o : store.getJSONArray("groups")) {
			JSONObject g = (JSONObject) o;
			groups.add(MallArea.object("groupName", g.getString("groupName"), "childGroupList", "[]",
					"url", r.base + "/mobile/search.jhtml?searchType=storeSearch&queryParam=&shopId=" + shopId + "&groupId=" + g.getString("groupId")));
		}
		JSONObject groupData = MallArea.object("storeID", shopId, "storeName", store.getString("storeName"),
				"vendorCompanyName", store.getString("company"), "vendorTELEPHONE", store.getString("telephone"), "result", groups);
		StringBuilder body = new StringBuilder("<h3>").append(esc(store.getString("storeName"))).append("</h3><ul>");
		JSONObject products = catalogue().getJSONObject("products");
		for (String id : new java.util.TreeSet<String>(products.keySet())) {
			if (shopId.equals(products.getJSONObject(id).getString("shopId"))) {
				body.append("<li><a href=\"").append(r.base).append("/mobile/mobileProduct/product_").append(id).append(".jhtml\">")
						.append(esc(products.getJSONObject(id).getString("name"))).append("</a></li>");
			}
		}
		body.append("</ul>");
		String script = "function transMobileGroupForm(shopId){location.href='native://mobileStoreGroup?" + enc(groupData.toJSONString()) + "';}";
		return html(r, store.getString("storeName"), body.toString(), script);
	}

	private JSONObject group(String shopId, String groupId) throws Exception {
		for (Object o : search().getJSONObject("stores").getJSONObject(shopId).getJSONArray("groups")) {
			if (groupId.equals(((JSONObject) o).getString("groupId"))) {
				return (JSONObject) o;
			}
		}
		return MallArea.object("products", new JSONArray());
	}

	private static String value(StandInServer.Request r, String name) {
		return r.param(name) == null ? "" : r.param(name).trim();
	}

	private JSONObject search() throws Exception {
		return server.data.json("search.json");
	}

	private JSONObject catalogue() throws Exception {
		return server.data.json("catalogue.json");
	}

	static Object html(StandInServer.Request r, String title, String body) {
		return html(r, title, body, "");
	}

	static Object html(StandInServer.Request r, String title, String body, String script) {
		r.contentType = "text/html;charset=UTF-8";
		return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title><script>" + script
				+ "</script></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
