/*
 * Replacement for the app's backend (it cannot be had here): content endpoints of the stub server
 * (hotspot, carousel and find feeds, followed accounts' feed, author pages, searches, collections,
 * subscription categories and accounts, follow, like/collect, red bags, tip-offs, reports), the
 * article page view.do, the user agreement and the weather service stand-in (op.juhe.cn). Every
 * reply is computed from StubState and the request.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Page;
import stubserver.StubServer.Request;
import stubserver.StubState.Article;
import stubserver.StubState.Mark;
import stubserver.StubState.Org;
import stubserver.StubState.User;

final class ContentApi {

	private static final String P = "/platform/";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(Seed.BEIJING);

	private final StubState state;

	ContentApi(StubState state) {
		this.state = state;
	}

	void register(Map<String, Handler> routes) {
		routes.put(P + "officialAdvertorial/querySourceByConditions.do", this::feed);
		routes.put(P + "officialAdvertorial/find.do", this::feed);
		routes.put(P + "user/queryFocus.do", this::queryFocus);
		routes.put(P + "officialOrganize/queryAuthor.do", this::queryAuthor);
		routes.put(P + "officialAdvertorial/querySourceByKeyword.do", this::querySourceByKeyword);
		routes.put(P + "user/queryCollect.do", this::queryCollect);
		routes.put(P + "user/queryCollectByKeywords.do", this::queryCollect);
		routes.put(P + "officialOrgcategory/queryAll.do", this::queryAll);
		routes.put(P + "officialOrganize/queryByType.do", this::queryByType);
		routes.put(P + "user/querySubscribe.do", this::querySubscribe);
		routes.put(P + "officialOrganize/queryOrganize.do", this::queryOrganize);
		routes.put(P + "user/focus.do", this::focus);
		routes.put(P + "user/isFocus.do", this::isFocus);
		routes.put(P + "user/praise.do", this::praise);
		routes.put(P + "officialRedbag/grabRedbag.do", this::grabRedbag);
		routes.put(P + "fansSource/save.do", this::saveTip);
		routes.put(P + "fansSource/commonFact.do", this::commonFact);
		routes.put(P + "officialRule/save.do", this::report);
		routes.put(P + "officialAdvertorial/view.do", this::view);
		routes.put(P + "userAgreement.jsp", r -> template(state.dataDir, "userAgreement.html", Map.of()));
		routes.put("/onebox/weather/query", this::weather);
	}

	/** Articles of the feeds, goods (plate 0) left out; an article with a cityId shows only in that city. */
	private List<Article> articles(Request r, Predicate<Article> filter) {
		String cityId = r.text("cityId");
		List<Article> list = new ArrayList<>();
		for (Article article : state.articles.values()) {
			if (article.plate != 0 && (article.cityId == null || cityId.isEmpty() || article.cityId.equals(cityId))
					&& filter.test(article)) {
				list.add(article);
			}
		}
		return list;
	}

	/** querySourceByConditions (hotspot, carousel) and find: optional plate and category filters. */
	private Object feed(Request r) {
		int plate = r.number("plate", -1);
		String category = r.text("category");
		List<Article> list = articles(r, a -> (plate < 0 || a.plate == plate) && (category.isEmpty() || category.equals(a.category)));
		return state.articlePage(list, r.number("currentPage", 1), r.text("userId"));
	}

	private Object queryFocus(Request r) {
		User user = state.user(r.text("userId"));
		return state.articlePage(articles(r, a -> user.follows.contains(a.organizeId)), r.number("currentPage", 1), user.id);
	}

	/** type 1: the account's articles; type 2: its activities (plate 7). */
	private Object queryAuthor(Request r) {
		Org org = state.org(r.text("orgId"));
		boolean activities = r.number("type", 1) == 2;
		List<Article> list = new ArrayList<>();
		for (Article article : state.articles.values()) {
			if (article.organizeId.equals(org.id) && article.plate != 0 && (article.plate == 7) == activities) {
				list.add(article);
			}
		}
		return state.articlePage(list, r.number("currentPage", 1), r.text("userId"));
	}

	private static boolean matches(Article article, String keywords) {
		return StubState.contains(article.title, keywords) || StubState.contains(article.description, keywords);
	}

	private Object querySourceByKeyword(Request r) {
		String keywords = r.text("keywords");
		return state.articlePage(articles(r, a -> matches(a, keywords)), r.number("currentPage", 1), r.text("userId"));
	}

	/** The user's collection (state 4), newest first; queryCollectByKeywords filters it. */
	private Object queryCollect(Request r) {
		User user = state.user(r.text("userId"));
		String keywords = r.text("keywords");
		List<Article> list = new ArrayList<>();
		for (int i = user.marks.size() - 1; i >= 0; i--) {
			Article article = state.articles.get(user.marks.get(i).adId);
			if (user.marks.get(i).kind == 4 && article != null && matches(article, keywords)) {
				list.add(article);
			}
		}
		return state.articlePage(list, r.number("currentPage", 1), user.id);
	}

	private Object queryAll(Request r) {
		List<Object> data = new ArrayList<>();
		for (String name : state.categories) {
			data.add(Map.of("categoryName", name));
		}
		Map<String, Object> reply = StubState.success();
		reply.put("data", data);
		return reply;
	}

	/** A category's accounts; "推荐" gives the recommended ones. */
	private Object queryByType(Request r) {
		String category = r.text("category");
		List<Org> list = new ArrayList<>();
		for (Org org : state.orgs.values()) {
			if ("推荐".equals(category) ? org.recommend : category.equals(org.category)) {
				list.add(org);
			}
		}
		return state.orgList(list);
	}

	private Object querySubscribe(Request r) {
		User user = state.user(r.text("userId"));
		List<Org> list = new ArrayList<>();
		for (String orgId : user.follows) {
			list.add(state.orgs.get(orgId));
		}
		return state.orgList(list);
	}

	private Object queryOrganize(Request r) {
		String keywords = r.text("keywords");
		List<Org> list = new ArrayList<>();
		for (Org org : state.orgs.values()) {
			if (org.name.contains(keywords)) {
				list.add(org);
			}
		}
		return state.orgList(list);
	}

	static void follow(User user, Org org) {
		if (user.follows.add(org.id)) {
			org.totalFansNum++;
		}
	}

	/** type 1 follows, 0 unfollows; data is the resulting state. */
	private Object focus(Request r) {
		User user = state.user(r.text("userId"));
		Org org = state.org(r.text("organizeId"));
		String type = r.text("type");
		if ("1".equals(type)) {
			follow(user, org);
		} else if ("0".equals(type)) {
			if (user.follows.remove(org.id)) {
				org.totalFansNum--;
			}
		} else {
			throw new Fail("参数错误");
		}
		Map<String, Object> reply = StubState.success();
		reply.put("data", user.follows.contains(org.id) ? 1 : 0);
		return reply;
	}

	private Object isFocus(Request r) {
		User user = state.user(r.text("userId"));
		Org org = state.org(r.text("organizeId"));
		Map<String, Object> reply = StubState.success();
		reply.put("data", user.follows.contains(org.id) ? 1 : 0);
		return reply;
	}

	/** Toggles a like (state 5, counted in favorTimes) or a collection (state 4); data is the new state. */
	private Object praise(Request r) {
		User user = state.user(r.text("userId"));
		Article article = state.article(r.text("adId"));
		int kind = r.number("state", 0);
		if (kind != 4 && kind != 5) {
			throw new Fail("参数错误");
		}
		boolean removed = user.marks.removeIf(m -> m.adId.equals(article.id) && m.kind == kind);
		if (!removed) {
			user.marks.add(new Mark(article.id, kind));
		}
		if (kind == 5) {
			article.favorTimes += removed ? -1 : 1;
		}
		Map<String, Object> reply = StubState.success();
		reply.put("data", removed ? 0 : 1);
		return reply;
	}

	/** One grab per user, item and type: the bag count goes down, the money goes to the wallet. */
	private Object grabRedbag(Request r) {
		User user = state.registered(r.text("userId"));
		Article article = state.article(r.text("adId"));
		int type = r.number("type", 0);
		if (type != 1 && type != 2) {
			throw new Fail("参数错误");
		}
		for (Mark bag : user.bags) {
			if (bag.adId.equals(article.id) && bag.kind == type) {
				throw new Fail("您已领取过该红包");
			}
		}
		if ((type == 1 ? article.readBagNum : article.shareBagNum) <= 0) {
			throw new Fail("红包已被抢完");
		}
		BigDecimal money = type == 1 ? article.readBagMoney : article.shareBagMoney;
		if (type == 1) {
			article.readBagNum--;
		} else {
			article.shareBagNum--;
		}
		user.bags.add(new Mark(article.id, type));
		user.balance = user.balance.add(money);
		state.addRecord(user, type == 1 ? 4 : 5, 1, money);
		Map<String, Object> reply = StubState.success();
		reply.put("redbagMoney", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
		return reply;
	}

	private Object saveTip(Request r) {
		User user = state.registered(r.text("userId"));
		Org org = state.org(r.text("organizeId"));
		if (!r.has("content") && !r.has("filePath")) {
			throw new Fail("请填写爆料内容");
		}
		state.tips.add(new StubState.Tip(user.id, org.id, r.text("content"), r.text("filePath")));
		return StubState.success();
	}

	/** The accounts this user has sent tips to, most recent first. */
	private Object commonFact(Request r) {
		User user = state.user(r.text("userId"));
		Set<String> orgIds = new LinkedHashSet<>();
		for (int i = state.tips.size() - 1; i >= 0; i--) {
			if (state.tips.get(i).userId.equals(user.id)) {
				orgIds.add(state.tips.get(i).organizeId);
			}
		}
		List<Org> list = new ArrayList<>();
		for (String orgId : orgIds) {
			list.add(state.orgs.get(orgId));
		}
		return state.orgList(list);
	}

	private Object report(Request r) {
		if (!r.text("ruleType").matches("[1-9]")) {
			throw new Fail("请选择举报类型");
		}
		Map<String, String> report = new HashMap<>();
		for (String name : new String[] {"organizeId", "adId", "userId", "ruleType", "ruleContent"}) {
			report.put(name, r.text(name));
		}
		state.reports.add(report);
		return StubState.success();
	}

	/** The weather stand-in: the seeded weather of a city, by name with or without 市. */
	private Object weather(Request r) {
		String city = r.has("cityname") ? r.text("cityname") : r.text("city");
		StubState.Weather weather = state.weather.get(city.endsWith("市") ? city.substring(0, city.length() - 1) : city);
		Map<String, Object> reply = new HashMap<>();
		if (weather == null) {
			reply.put("reason", "暂不支持该城市");
			reply.put("result", null);
			reply.put("error_code", 207301);
			return reply;
		}
		Map<String, Object> realtime = Map.of("city_name", city, "weather",
				Map.of("info", weather.info, "temperature", weather.temperature));
		reply.put("reason", "查询成功");
		reply.put("result", Map.of("data", Map.of("realtime", realtime)));
		reply.put("error_code", 0);
		return reply;
	}

	// ---------------------------------------------------------------- pages

	private Object view(Request r) {
		Article article = state.articles.get(r.text("id"));
		if (article == null) {
			return Page.html("<html><head><meta charset=\"UTF-8\"><title>内容不存在</title></head><body>内容不存在</body></html>");
		}
		User user = state.users.get(r.text("userId"));
		boolean collected = user != null && user.marks.stream().anyMatch(m -> m.adId.equals(article.id) && m.kind == 4);
		Map<String, String> values = pageValues(state, article, user == null ? "0" : user.id);
		values.put("mode", "black".equals(r.text("mode")) ? "black" : "");
		values.put("category", esc(article.category));
		values.put("collectLabel", collected ? "已收藏" : "收藏");
		values.put("base", StubServer.BASE);
		return template(state.dataDir, "article.html", values);
	}

	/** The values article.html and item.html share: title, account, time, body and share data. */
	static Map<String, String> pageValues(StubState state, Article article, String userId) {
		StringBuilder body = new StringBuilder();
		for (String paragraph : article.content.split("\n")) {
			body.append("<p>").append(esc(paragraph)).append("</p>\n");
		}
		for (String image : article.images) {
			body.append("<img src=\"").append(esc(image)).append("\">\n");
		}
		Map<String, String> values = new HashMap<>();
		values.put("id", esc(article.id));
		values.put("userId", esc(userId));
		values.put("title", esc(article.title));
		values.put("orgName", esc(state.orgs.get(article.organizeId).name));
		values.put("time", TIME.format(Instant.ofEpochMilli(article.publishTime)));
		values.put("body", body.toString());
		values.put("titleJs", esc(js(article.title)));
		values.put("descriptionJs", esc(js(article.description)));
		values.put("coverJs", esc(js(article.images.isEmpty() ? "" : article.images.get(0))));
		return values;
	}

	static Page template(File dataDir, String name, Map<String, String> values) {
		String text;
		try {
			text = new String(Files.readAllBytes(new File(dataDir, "pages/" + name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("missing page template " + name, e);
		}
		for (Map.Entry<String, String> value : values.entrySet()) {
			text = text.replace("{{" + value.getKey() + "}}", value.getValue());
		}
		return Page.html(text);
	}

	static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static String js(String text) {
		return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
	}
}
