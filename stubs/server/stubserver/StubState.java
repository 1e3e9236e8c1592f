/*
 * Replacement for the app's backend (it cannot be had here): the in-memory state of the stub
 * server (users, check codes, follows, likes and collections, red bags, wallets, orders, cards,
 * uploads) and the reply shapes shared by the endpoint classes (USER, ORG_LIST, ARTICLE_PAGE).
 * Seed fills it from seed.json; the endpoint classes change it; nothing is written to disk.
 */
package stubserver;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class StubState {

	static final int PAGE_SIZE = 10;

	static class User {
		String id;
		String mobile;
		String password;
		String payPassword;
		String nickName;
		String photo;
		String sex;
		String years;
		String userType = "1";
		String cityId = "110099";
		String backgroundPic;
		String deviceId;
		String wxUid, wxNickName, qqUid, qqNickName, sinaUid, sinaNickName;
		BigDecimal balance = BigDecimal.ZERO;
		LinkedHashSet<String> follows = new LinkedHashSet<>();
		/** Likes (state 5) and collections (state 4), oldest first. */
		List<Mark> marks = new ArrayList<>();
		/** Red bags grabbed (bagType 1 read, 2 share), oldest first. */
		List<Mark> bags = new ArrayList<>();
		/** Wallet records, oldest first. */
		List<Record> records = new ArrayList<>();
	}

	static final class Mark {
		final String adId;
		final int kind;

		Mark(String adId, int kind) {
			this.adId = adId;
			this.kind = kind;
		}
	}

	static class Record {
		int recordType;
		int status;
		BigDecimal money;
		long createTime;
	}

	static final class Org {
		String id;
		String name;
		String logo;
		String category;
		String description;
		String contactorIdcard;
		boolean recommend;
		int totalFansNum;
	}

	static final class Goods {
		/** 0 card voucher, 1 physical goods. */
		int category;
		BigDecimal price;
		BigDecimal originalPrice;
		String cardvoucherId;
		String classifyValue;
		String typeValue;
	}

	static class Article {
		String id;
		String organizeId;
		int plate;
		int fileType = 1;
		String category;
		String title;
		String description;
		String content;
		String additionField;
		String cityId;
		String filePath = "";
		List<String> images = new ArrayList<>();
		long publishTime;
		int favorTimes;
		int commentTimes;
		int readBagNum;
		BigDecimal readBagMoney = BigDecimal.ZERO;
		int shareBagNum;
		BigDecimal shareBagMoney = BigDecimal.ZERO;
		Goods goods;
	}

	static final class CardVoucher {
		String id;
		String title;
		String imagePath;
		String createTime;
		String endTime;
	}

	static final class Card {
		String id;
		String cardvoucherId;
		String userId;
		String orderId;
		String cardNumber;
		BigDecimal buyPrice;
		int status;
	}

	static final class Order {
		String orderId;
		String userId;
		String goodsId;
		int buyNumber = 1;
		/** 1 unpaid, 2 awaiting shipment, 3 shipped, 4 refunding, 6 received, 7 refunded. */
		int status;
		BigDecimal payPrice;
		String payType;
		String address;
		String createTime;
		String shipperCode;
		String logisticCode;
	}

	static final class Logistics {
		String shipperCode;
		String logisticCode;
		int state;
		List<Map<String, String>> traces = new ArrayList<>();
	}

	static final class Weather {
		String info;
		String temperature;
	}

	static final class Version {
		int versionCode;
		String message;
		String path;
	}

	static final class Tip {
		final String userId, organizeId, content, filePath;

		Tip(String userId, String organizeId, String content, String filePath) {
			this.userId = userId;
			this.organizeId = organizeId;
			this.content = content;
			this.filePath = filePath;
		}
	}

	final File dataDir;
	final List<String> guidePages = new ArrayList<>();
	Version version;
	String servicePhone;
	String defaultPhoto;
	final List<String> categories = new ArrayList<>();
	final Map<String, Org> orgs = new LinkedHashMap<>();
	final Map<String, Article> articles = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, CardVoucher> vouchers = new LinkedHashMap<>();
	final Map<String, Card> cards = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, Logistics> logistics = new HashMap<>();
	final Map<String, Weather> weather = new LinkedHashMap<>();
	/** Codes sent and not used yet, by mobile. */
	final Map<String, String> checkCodes = new HashMap<>();
	/** The last code sent to each mobile, used or not (for tests). */
	final Map<String, String> sentCodes = new HashMap<>();
	final List<Tip> tips = new ArrayList<>();
	final List<Map<String, String>> reports = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Paths whose next call fails, with the HTTP status to answer (200: a "fail" result). */
	final Map<String, Integer> failNext = new HashMap<>();
	final Random random = new Random();
	int nextId = 10001;

	StubState(File dataDir) {
		this.dataDir = dataDir;
	}

	String newId() {
		while (users.containsKey(String.valueOf(nextId))) {
			nextId++;
		}
		return String.valueOf(nextId++);
	}

	/** The user named by this param, or a Fail when it is missing or unknown. */
	User user(String id) {
		if (id == null || id.isEmpty()) {
			throw new StubServer.Fail("请先登录");
		}
		User user = users.get(id);
		if (user == null) {
			throw new StubServer.Fail("用户不存在");
		}
		return user;
	}

	User registered(String id) {
		User user = user(id);
		if (!"1".equals(user.userType)) {
			throw new StubServer.Fail("请先登录");
		}
		return user;
	}

	User byMobile(String mobile) {
		for (User user : users.values()) {
			if (mobile.equals(user.mobile)) {
				return user;
			}
		}
		return null;
	}

	Org org(String id) {
		Org org = orgs.get(id);
		if (org == null) {
			throw new StubServer.Fail("该阅金号不存在");
		}
		return org;
	}

	Article article(String id) {
		Article article = articles.get(id);
		if (article == null) {
			throw new StubServer.Fail("该内容不存在");
		}
		return article;
	}

	/** Accepts the code last sent to this mobile, once. */
	void useCheckCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(checkCodes.get(mobile))) {
			throw new StubServer.Fail("验证码错误");
		}
		checkCodes.remove(mobile);
	}

	void addRecord(User user, int recordType, int status, BigDecimal money) {
		Record record = new Record();
		record.recordType = recordType;
		record.status = status;
		record.money = money;
		record.createTime = System.currentTimeMillis();
		user.records.add(record);
	}

	String fileUrl(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? name : StubServer.BASE + "files/" + name;
	}

	static Map<String, Object> success() {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("result", "success");
		reply.put("exception", null);
		return reply;
	}

	// ---------------------------------------------------------------- shared reply shapes

	Map<String, Object> userJson(User user) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", user.id);
		json.put("mobile", user.mobile);
		json.put("nickName", user.nickName);
		json.put("photo", user.photo);
		json.put("sex", user.sex);
		json.put("years", user.years);
		json.put("userType", user.userType);
		json.put("payPassword", user.payPassword == null ? null : "1");
		json.put("cityId", user.cityId);
		json.put("backgroundPic", user.backgroundPic);
		json.put("wxUid", user.wxUid);
		json.put("wxNickName", user.wxNickName);
		json.put("qqUid", user.qqUid);
		json.put("qqNickName", user.qqNickName);
		json.put("sinaUid", user.sinaUid);
		json.put("sinaNickName", user.sinaNickName);
		return json;
	}

	Map<String, Object> login(User user) {
		Map<String, Object> reply = success();
		reply.put("user", userJson(user));
		return reply;
	}

	Map<String, Object> orgJson(Org org) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", org.id);
		json.put("name", org.name);
		json.put("logo", org.logo);
		json.put("totalFansNum", org.totalFansNum);
		json.put("description", org.description);
		json.put("contactorIdcard", org.contactorIdcard);
		return json;
	}

	Map<String, Object> orgList(Iterable<Org> list) {
		List<Object> data = new ArrayList<>();
		for (Org org : list) {
			data.add(orgJson(org));
		}
		Map<String, Object> reply = success();
		reply.put("data", data);
		return reply;
	}

	Map<String, Object> articleJson(Article article) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", article.id);
		json.put("title", article.title);
		json.put("publishTime", article.publishTime);
		json.put("imagePath", String.join(";", article.images));
		json.put("filePath", article.filePath);
		json.put("fileType", article.fileType);
		json.put("favorTimes", article.favorTimes);
		json.put("commentTimes", article.commentTimes);
		json.put("category", article.category);
		json.put("description", article.description);
		json.put("readBagNum", article.readBagNum);
		json.put("shareBagNum", article.shareBagNum);
		json.put("plate", article.plate);
		json.put("organize", orgJson(orgs.get(article.organizeId)));
		return json;
	}

	/** ARTICLE_PAGE: one page of the items, newest first, with this user's likes, collections and red bags. */
	Map<String, Object> articlePage(List<Article> items, int currentPage, String userId) {
		items.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
		int page = Math.max(currentPage, 1);
		List<Object> data = new ArrayList<>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
			data.add(articleJson(items.get(i)));
		}
		List<Object> records = new ArrayList<>();
		List<Object> bags = new ArrayList<>();
		User user = userId == null ? null : users.get(userId);
		if (user != null) {
			for (Mark mark : user.marks) {
				records.add(Map.of("adId", mark.adId, "state", mark.kind));
			}
			for (Mark bag : user.bags) {
				bags.add(Map.of("adId", bag.adId, "bagType", bag.kind));
			}
		}
		Map<String, Object> reply = success();
		reply.put("totalPages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		reply.put("data", data);
		reply.put("fansRecordList", records);
		reply.put("fansRedbagList", bags);
		return reply;
	}

	static boolean contains(String text, String keywords) {
		return text != null && text.contains(keywords);
	}

	static int pages(int count) {
		return (count + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	static <T> List<T> pageOf(List<T> items, int currentPage) {
		int from = Math.min(items.size(), (Math.max(currentPage, 1) - 1) * PAGE_SIZE);
		return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
	}

	// ---------------------------------------------------------------- accessors for tests

	Object query(String what, String arg) {
		switch (what) {
		case "lastCheckCode":
			return sentCodes.get(arg);
		case "balanceOf":
			User user = users.get(arg);
			return user == null ? null : user.balance.doubleValue();
		case "userIdOfMobile":
			User owner = arg == null ? null : byMobile(arg);
			return owner == null ? null : owner.id;
		case "orderStatus":
			Order order = orders.get(arg);
			return order == null ? null : order.status;
		case "lastTipFilePath":
			for (int i = tips.size() - 1; i >= 0; i--) {
				if (tips.get(i).userId.equals(arg)) {
					return tips.get(i).filePath;
				}
			}
			return null;
		case "lastReport":
			for (int i = reports.size() - 1; i >= 0; i--) {
				if (reports.get(i).get("userId").equals(arg)) {
					Map<String, String> report = reports.get(i);
					return report.get("adId") + " " + report.get("ruleType") + " " + report.get("ruleContent");
				}
			}
			return null;
		case "failNext":
			String[] failure = arg.split(" ");
			failNext.put(failure[0], Integer.valueOf(failure[1]));
			return null;
		case "confirmRecharge":
			String[] recharge = arg.split(" ");
			User payer = users.get(recharge[0]);
			if (payer == null) {
				return null;
			}
			BigDecimal money = new BigDecimal(recharge[1]);
			payer.balance = payer.balance.add(money);
			addRecord(payer, 1, 1, money);
			return payer.balance.doubleValue();
		default:
			return null;
		}
	}
}
