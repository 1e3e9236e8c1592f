/*
 * Replacement for the app's backend (it cannot be had here): store endpoints of the stub server
 * (order badges, card vouchers and refunds, orders and receipt, logistics traces, balance
 * payment, the clipboard code lookup) and the store pages activity/viewCut.do and
 * goods/viewGoods.do, whose buy button creates an order through order/create.do and then calls
 * the app's pay() bridge. Every reply is computed from StubState and the request.
 */
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Request;
import stubserver.StubState.Article;
import stubserver.StubState.Card;
import stubserver.StubState.CardVoucher;
import stubserver.StubState.Mark;
import stubserver.StubState.Order;
import stubserver.StubState.User;

final class StoreApi {

	private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	private final StubState state;

	StoreApi(StubState state) {
		this.state = state;
	}

	void register(Map<String, Handler> routes) {
		routes.put("/platform/officialRecord/orderNum.do", this::orderNum);
		routes.put("/store/cardvoucher/queryCardList.do", this::queryCardList);
		routes.put("/store/cardvoucher/queryCardDetail.do", this::queryCardDetail);
		routes.put("/store/order/applyRefund.do", this::applyRefund);
		routes.put("/store/order/queryByPage.do", this::queryOrders);
		routes.put("/store/order/updateOrder.do", this::updateOrder);
		routes.put("/store/order/create.do", this::createOrder);
		routes.put("/store/courier/getOrderTracesByJson.do", this::traces);
		routes.put("/store/pay/balancePay.do", this::balancePay);
		routes.put("/appStore/activity/queryByAdId.do", this::queryByAdId);
		routes.put("/store/activity/viewCut.do", this::itemPage);
		routes.put("/store/goods/viewGoods.do", this::itemPage);
	}

	private static Map<String, Object> data(Object data) {
		Map<String, Object> reply = StubState.success();
		reply.put("data", data);
		return reply;
	}

	/** Badges: unused cards, orders awaiting receipt (2-3), orders being refunded (4). */
	private Object orderNum(Request r) {
		User user = state.user(r.text("userId"));
		int cardNum = 0, forTheGoods = 0, refund = 0;
		for (Card card : state.cards.values()) {
			if (card.userId.equals(user.id) && card.status == 0) {
				cardNum++;
			}
		}
		for (Order order : state.orders.values()) {
			if (order.userId.equals(user.id)) {
				forTheGoods += order.status == 2 || order.status == 3 ? 1 : 0;
				refund += order.status == 4 ? 1 : 0;
			}
		}
		return data(Map.of("cardNum", cardNum, "forTheGoods", forTheGoods, "refund", refund));
	}

	/** The user's cards grouped by voucher. */
	private Object queryCardList(Request r) {
		User user = state.user(r.text("userId"));
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Card card : state.cards.values()) {
			if (card.userId.equals(user.id)) {
				counts.merge(card.cardvoucherId, 1, Integer::sum);
			}
		}
		List<Object> groups = new ArrayList<>();
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			CardVoucher voucher = state.vouchers.get(count.getKey());
			groups.add(Map.of("cardvoucherId", voucher.id, "count", count.getValue(), "status", 0, "cardvoucher",
					Map.of("imagePath", voucher.imagePath, "createTime", voucher.createTime, "endTime", voucher.endTime,
							"title", voucher.title)));
		}
		Map<String, Object> reply = data(StubState.pageOf(groups, r.number("currentPage", 1)));
		reply.put("totalPages", StubState.pages(groups.size()));
		return reply;
	}

	private Object queryCardDetail(Request r) {
		User user = state.user(r.text("userId"));
		CardVoucher voucher = state.vouchers.get(r.text("cardvoucherId"));
		if (voucher == null) {
			throw new Fail("卡券不存在");
		}
		List<Object> list = new ArrayList<>();
		for (Card card : state.cards.values()) {
			if (card.userId.equals(user.id) && card.cardvoucherId.equals(voucher.id)) {
				list.add(Map.of("fansCardId", card.id, "cardNumber", card.cardNumber, "buyPrice", card.buyPrice,
						"afterPhone", state.servicePhone, "status", card.status,
						"cardvoucher", Map.of("title", voucher.title, "endTime", voucher.endTime)));
			}
		}
		return data(list);
	}

	/** An unused card goes to refunding (2), and its order to refunding (4). */
	private Object applyRefund(Request r) {
		Card card = state.cards.get(r.text("fansCardId"));
		if (card == null) {
			throw new Fail("卡券不存在");
		}
		if (card.status != 0) {
			throw new Fail("该卡券不能退款");
		}
		card.status = 2;
		Order order = card.orderId == null ? null : state.orders.get(card.orderId);
		if (order != null) {
			order.status = 4;
		}
		return StubState.success();
	}

	private Map<String, Object> orderJson(Order order) {
		Article item = state.articles.get(order.goodsId);
		StubState.Goods goods = item.goods;
		BigDecimal originalPrice = goods.originalPrice.multiply(BigDecimal.valueOf(order.buyNumber));
		User user = state.users.get(order.userId);
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("orderId", order.orderId);
		json.put("payPrice", order.payPrice);
		json.put("originalPrice", originalPrice);
		json.put("privilegePrice", order.payPrice.subtract(originalPrice));
		json.put("payment", order.payPrice);
		json.put("buyNumber", order.buyNumber);
		json.put("shipperCode", order.shipperCode);
		json.put("logisticCode", order.logisticCode);
		json.put("createTime", order.createTime);
		json.put("address", order.address);
		json.put("afterPhone", state.servicePhone);
		json.put("payType", order.payType);
		json.put("mobile", user == null ? null : user.mobile);
		json.put("classifyValue", goods.classifyValue);
		json.put("typeValue", goods.typeValue);
		json.put("serviceMobile", state.servicePhone);
		json.put("status", order.status);
		json.put("goods", Map.of("title", item.title, "imagePath", item.images.isEmpty() ? state.defaultPhoto : item.images.get(0),
				"category", goods.category, "goodsId", item.id));
		return json;
	}

	/** status 0: every paid order; 3: awaiting receipt (2-3); 4: refunds (4, 7). Newest first. */
	private Object queryOrders(Request r) {
		User user = state.user(r.text("userId"));
		int tab = r.number("status", 0);
		List<Order> list = new ArrayList<>();
		for (Order order : state.orders.values()) {
			int s = order.status;
			boolean shown = tab == 3 ? s == 2 || s == 3 : tab == 4 ? s == 4 || s == 7 : s >= 2;
			if (order.userId.equals(user.id) && shown) {
				list.add(order);
			}
		}
		list.sort((a, b) -> b.createTime.compareTo(a.createTime));
		List<Object> data = new ArrayList<>();
		for (Order order : StubState.pageOf(list, r.number("currentPage", 1))) {
			data.add(orderJson(order));
		}
		Map<String, Object> reply = data(data);
		reply.put("totalPages", StubState.pages(list.size()));
		return reply;
	}

	/** Confirms receipt: a shipped order (3) becomes received (6). */
	private Object updateOrder(Request r) {
		Order order = state.orders.get(r.text("orderId"));
		if (order == null) {
			throw new Fail("订单不存在");
		}
		if (!"6".equals(r.text("status")) || order.status != 3) {
			throw new Fail("该订单当前不能确认收货");
		}
		order.status = 6;
		return StubState.success();
	}

	/** Called by the store page: an unpaid order (1) for goods; physical goods need an address. */
	private Object createOrder(Request r) {
		User user = state.registered(r.text("userId"));
		Article item = state.articles.get(r.text("goodsId"));
		if (item == null || item.goods == null) {
			throw new Fail("商品不存在");
		}
		int buyNumber = r.number("buyNumber", 0);
		if (buyNumber < 1 || buyNumber > 5) {
			throw new Fail("购买数量为1-5件");
		}
		Order order = new Order();
		if (item.goods.category == 1) {
			String address = r.text("address").replaceAll("\\s+", " ");
			if (!r.has("name") || !r.text("phone").matches("1\\d{10}") || address.split(" ").length < 4) {
				throw new Fail("请填写收货人、手机号和“省 市 区 详细地址”");
			}
			order.address = r.text("name") + "-" + r.text("phone") + "-" + address;
		}
		order.orderId = "YJ" + LocalDateTime.now(Seed.BEIJING).format(DAY) + state.newId();
		order.userId = user.id;
		order.goodsId = item.id;
		order.buyNumber = buyNumber;
		order.status = 1;
		order.payPrice = item.goods.price.multiply(BigDecimal.valueOf(buyNumber));
		order.createTime = LocalDateTime.now(Seed.BEIJING).format(SECONDS);
		state.orders.put(order.orderId, order);
		Map<String, Object> reply = StubState.success();
		reply.put("orderId", order.orderId);
		reply.put("needCost", order.payPrice.toPlainString());
		reply.put("goodsType", String.valueOf(item.goods.category));
		return reply;
	}

	private Object traces(Request r) {
		StubState.Logistics traces = state.logistics.get(r.text("LogisticCode"));
		if (traces == null || !traces.shipperCode.equals(r.text("ShipperCode"))) {
			throw new Fail("暂无物流信息");
		}
		return data(Map.of("State", traces.state, "Traces", traces.traces));
	}

	/** Pays an unpaid order from the balance: cards are issued at once (order 6), goods await shipment (2). */
	private Object balancePay(Request r) {
		User user = state.registered(r.text("userId"));
		Order order = state.orders.get(r.text("orderId"));
		if (order == null || !order.userId.equals(user.id)) {
			throw new Fail("订单不存在");
		}
		if (order.status != 1) {
			throw new Fail("该订单已支付");
		}
		BigDecimal fee;
		try {
			fee = new BigDecimal(r.text("total_fee"));
		} catch (NumberFormatException e) {
			throw new Fail("支付金额不正确");
		}
		if (fee.compareTo(order.payPrice) != 0) {
			throw new Fail("支付金额不正确");
		}
		if (user.balance.compareTo(fee) < 0) {
			throw new Fail("余额不足");
		}
		user.balance = user.balance.subtract(fee);
		state.addRecord(user, 3, 1, fee);
		StubState.Goods goods = state.articles.get(order.goodsId).goods;
		if (goods.category == 0) {
			for (int i = 0; i < order.buyNumber; i++) {
				Card card = new Card();
				card.id = "fc" + state.newId();
				card.cardvoucherId = goods.cardvoucherId;
				card.userId = user.id;
				card.orderId = order.orderId;
				card.cardNumber = String.format("6200%012d", state.random.nextLong() & 0xffffffffL);
				card.buyPrice = goods.price;
				state.cards.put(card.id, card);
			}
			order.status = 6;
		} else {
			order.status = 2;
		}
		return StubState.success();
	}

	/** The clipboard code lookup: an item by id, with the user's red-bag flags at the top level. */
	private Object queryByAdId(Request r) {
		Article article = state.articles.get(r.text("adId"));
		if (article == null) {
			throw new Fail("密令无效");
		}
		StubState.Org org = state.orgs.get(article.organizeId);
		User user = state.users.get(r.text("userId"));
		int isReadbag = 0, isSharebag = 0;
		if (user != null) {
			for (Mark bag : user.bags) {
				if (bag.adId.equals(article.id)) {
					isReadbag |= bag.kind == 1 ? 1 : 0;
					isSharebag |= bag.kind == 2 ? 1 : 0;
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", article.id);
		data.put("title", article.title);
		data.put("additionField", article.additionField != null ? article.additionField : article.description);
		data.put("imagePath", article.images.isEmpty() ? org.logo : article.images.get(0));
		data.put("publishTime", article.publishTime);
		data.put("organizeId", org.id);
		data.put("readBagNum", article.readBagNum);
		data.put("shareBagNum", article.shareBagNum);
		data.put("plate", article.plate);
		data.put("organize", Map.of("logo", org.logo, "name", org.name, "contactorIdcard", org.contactorIdcard,
				"totalFansNum", org.totalFansNum));
		Map<String, Object> reply = data(data);
		reply.put("isReadbag", isReadbag);
		reply.put("isSharebag", isSharebag);
		reply.put("orgDescription", org.description);
		return reply;
	}

	/** viewCut.do and viewGoods.do: the item page, with a buy button when the item sells something. */
	private Object itemPage(Request r) {
		Article item = state.articles.get(r.text("id"));
		if (item == null) {
			return StubServer.Page.html("<html><head><meta charset=\"UTF-8\"><title>内容不存在</title></head><body>内容不存在</body></html>");
		}
		User user = state.users.get(r.text("userId"));
		Map<String, String> values = ContentApi.pageValues(state, item, user != null && "1".equals(user.userType) ? user.id : "0");
		values.put("buyDisplay", item.goods == null ? "none" : "");
		values.put("addressDisplay", item.goods != null && item.goods.category == 1 ? "" : "none");
		values.put("price", item.goods == null ? "" : item.goods.price.toPlainString());
		values.put("originalPrice", item.goods == null ? "" : item.goods.originalPrice.toPlainString());
		return ContentApi.template(state.dataDir, "item.html", values);
	}
}
