/*
 * Replacement for the app's backend (it cannot be had here): loads the stub server's starting
 * data from seed.json (categories, accounts, articles, guide pages, card vouchers and cards,
 * orders, logistics traces, weather, a demo user) into a fresh StubState. File names become
 * absolute URLs under the platform base; times are read as Beijing time.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Seed {

	static final ZoneId BEIJING = ZoneId.of("Asia/Shanghai");
	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static final class SeedArticle extends StubState.Article {
		String publishAt;
	}

	static final class SeedRecord extends StubState.Record {
		String at;
	}

	static final class SeedUser extends StubState.User {
		List<String> likes = new ArrayList<>();
		List<String> collects = new ArrayList<>();
		List<SeedRecord> wallet = new ArrayList<>();
	}

	static final class SeedFile {
		List<String> guidePages;
		StubState.Version version;
		String servicePhone;
		String defaultPhoto;
		List<String> categories;
		List<StubState.Org> organizes;
		List<SeedArticle> articles;
		List<StubState.CardVoucher> cardvouchers;
		List<SeedUser> users;
		List<StubState.Order> orders;
		List<StubState.Card> cards;
		List<StubState.Logistics> logistics;
		Map<String, StubState.Weather> weather;
	}

	private Seed() {
	}

	static StubState load(File dataDir) throws IOException {
		SeedFile seed;
		try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(in, SeedFile.class);
		}
		StubState state = new StubState(dataDir);
		for (String page : seed.guidePages) {
			state.guidePages.add(state.fileUrl(page));
		}
		state.version = seed.version;
		state.servicePhone = seed.servicePhone;
		state.defaultPhoto = state.fileUrl(seed.defaultPhoto);
		state.categories.addAll(seed.categories);
		for (StubState.Org org : seed.organizes) {
			org.logo = state.fileUrl(org.logo);
			state.orgs.put(org.id, org);
		}
		for (SeedArticle article : seed.articles) {
			article.publishTime = millis(article.publishAt);
			article.images.replaceAll(state::fileUrl);
			state.articles.put(article.id, article);
		}
		for (StubState.CardVoucher voucher : seed.cardvouchers) {
			voucher.imagePath = state.fileUrl(voucher.imagePath);
			state.vouchers.put(voucher.id, voucher);
		}
		for (SeedUser user : seed.users) {
			user.photo = user.photo == null ? state.defaultPhoto : state.fileUrl(user.photo);
			for (String adId : user.likes) {
				user.marks.add(new StubState.Mark(adId, 5));
			}
			for (String adId : user.collects) {
				user.marks.add(new StubState.Mark(adId, 4));
			}
			for (SeedRecord record : user.wallet) {
				record.createTime = millis(record.at);
				user.records.add(record);
			}
			state.users.put(user.id, user);
		}
		for (StubState.Order order : seed.orders) {
			state.orders.put(order.orderId, order);
		}
		for (StubState.Card card : seed.cards) {
			state.cards.put(card.id, card);
		}
		for (StubState.Logistics traces : seed.logistics) {
			state.logistics.put(traces.logisticCode, traces);
		}
		state.weather.putAll(seed.weather);
		return state;
	}

	static long millis(String time) {
		return LocalDateTime.parse(time, MINUTES).atZone(BEIJING).toInstant().toEpochMilli();
	}
}
