/*
 * Replacement for the app's backend (it cannot be had here): bootstrap, account, profile and
 * wallet endpoints of the stub server (getIpPort, visitor login, guide, reading taste, check
 * codes, register and log in, password and mobile changes, head picture and uploads, third-party
 * binding, version check, balance, wallet records, pay password, withdrawal). Every reply is
 * computed from StubState and the request.
 */
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Request;
import stubserver.StubServer.Upload;
import stubserver.StubState.User;

final class AccountApi {

	private static final String P = "/platform/";
	private static final Set<String> YEARS = Set.of("50", "60", "70", "80", "90", "00");
	private static final BigDecimal WITHDRAW_MIN = new BigDecimal("5");
	private static final BigDecimal WITHDRAW_MAX = new BigDecimal("100");

	private final StubState state;

	AccountApi(StubState state) {
		this.state = state;
	}

	void register(Map<String, Handler> routes) {
		routes.put("/store/IpPort/getIpPort.do", r -> Map.of("ip_platform", StubServer.BASE));
		routes.put(P + "user/visitorLogin.do", this::visitorLogin);
		routes.put(P + "officialGuide/getGuide.do", this::getGuide);
		routes.put(P + "user/saveOrUpdate.do", this::saveOrUpdate);
		routes.put(P + "user/getCheckCode.do", this::getCheckCode);
		routes.put(P + "user/registAndLogin.do", this::registAndLogin);
		routes.put(P + "user/loginByPass.do", this::loginByPass);
		routes.put(P + "user/loginByThird.do", this::loginByThird);
		routes.put(P + "user/passwordBack.do", this::passwordBack);
		routes.put(P + "user/changeMobile.do", this::changeMobile);
		routes.put(P + "user/setHeadPic.do", this::setHeadPic);
		routes.put(P + "fansSource/uploadPic.do", this::uploadPic);
		routes.put(P + "user/bindingThird.do", this::bindingThird);
		routes.put(P + "officialVersion/checkVersion.do", this::checkVersion);
		routes.put(P + "user/queryBalance.do", this::queryBalance);
		routes.put(P + "officialRecord/queryById.do", this::queryRecords);
		routes.put(P + "user/checkPayPassword.do", this::checkPayPassword);
		routes.put(P + "officialRecord/withdrawal.do", this::withdrawal);
		routes.put(P + "user/payPassword.do", this::payPassword);
		routes.put(P + "user/bindingMobile.do", this::bindingMobile);
	}

	private User newUser(String userType) {
		User user = new User();
		user.id = state.newId();
		user.userType = userType;
		user.photo = state.defaultPhoto;
		state.users.put(user.id, user);
		return user;
	}

	/** A visitor is kept by device id, so every launch gets the same id and the saved taste. */
	private Object visitorLogin(Request r) {
		String deviceId = r.text("id");
		if (!deviceId.isEmpty()) {
			for (User user : state.users.values()) {
				if (deviceId.equals(user.deviceId)) {
					return state.login(user);
				}
			}
		}
		User visitor = newUser("0");
		visitor.deviceId = deviceId.isEmpty() ? null : deviceId;
		visitor.nickName = "游客" + visitor.id;
		return state.login(visitor);
	}

	private Object getGuide(Request r) {
		Map<String, Object> reply = StubState.success();
		reply.put("filePath", String.join(";", state.guidePages));
		return reply;
	}

	/** Partial update by id: each field that is sent is kept and echoed back. */
	private Object saveOrUpdate(Request r) {
		User user = state.user(r.text("id"));
		if (r.has("sex") && !r.text("sex").matches("[01]")) {
			throw new Fail("性别参数错误");
		}
		if (r.has("years") && !YEARS.contains(r.text("years"))) {
			throw new Fail("年龄参数错误");
		}
		if (r.has("sex")) {
			user.sex = r.text("sex");
		}
		if (r.has("years")) {
			user.years = r.text("years");
		}
		if (r.has("nickName")) {
			user.nickName = r.text("nickName");
		}
		if (r.has("backgroundPic")) {
			user.backgroundPic = r.text("backgroundPic");
		}
		return state.login(user);
	}

	private static String mobile(Request r, String name) {
		String mobile = r.text(name);
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		return mobile;
	}

	/** The SMS gateway stand-in: the code goes to the server log (and to StubServer.lastCheckCode). */
	private Object getCheckCode(Request r) {
		String mobile = mobile(r, "mobile");
		String code = String.format("%06d", state.random.nextInt(1_000_000));
		state.checkCodes.put(mobile, code);
		state.sentCodes.put(mobile, code);
		StubServer.log("SMS to " + mobile + ": 验证码 " + code);
		return StubState.success();
	}

	private static String password(Request r, String name) {
		String password = r.text(name);
		if (password.length() < 6) {
			throw new Fail("密码不能少于6位");
		}
		return password;
	}

	private Object registAndLogin(Request r) {
		String mobile = mobile(r, "mobile");
		if (state.byMobile(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		String password = password(r, "password");
		state.useCheckCode(mobile, r.text("checkCode"));
		User user = newUser("1");
		user.mobile = mobile;
		user.password = password;
		user.nickName = "阅金用户" + mobile.substring(7);
		if (r.has("cityId")) {
			user.cityId = r.text("cityId");
		}
		return state.login(user);
	}

	private Object loginByPass(Request r) {
		User user = state.byMobile(r.text("mobile"));
		if (user == null) {
			throw new Fail("该手机号未注册");
		}
		if (user.password == null || !user.password.equals(r.text("password"))) {
			throw new Fail("密码错误");
		}
		return state.login(user);
	}

	private static String platformOf(Request r) {
		switch (r.text("fromType")) {
		case "1":
			return "wx";
		case "2":
			return "sina";
		case "3":
			return "qq";
		default:
			throw new Fail("不支持的登录方式");
		}
	}

	private static String uidOf(User user, String platform) {
		return "wx".equals(platform) ? user.wxUid : "qq".equals(platform) ? user.qqUid : user.sinaUid;
	}

	private static void bind(User user, String platform, String uid, String nickName) {
		if ("wx".equals(platform)) {
			user.wxUid = uid;
			user.wxNickName = nickName;
		} else if ("qq".equals(platform)) {
			user.qqUid = uid;
			user.qqNickName = nickName;
		} else {
			user.sinaUid = uid;
			user.sinaNickName = nickName;
		}
	}

	private User byThird(String platform, String uid) {
		for (User user : state.users.values()) {
			if (uid.equals(uidOf(user, platform))) {
				return user;
			}
		}
		return null;
	}

	private Object loginByThird(Request r) {
		String platform = platformOf(r);
		String uid = r.text("uid");
		if (uid.isEmpty()) {
			throw new Fail("授权失败");
		}
		User user = byThird(platform, uid);
		if (user == null) {
			user = newUser("1");
			user.nickName = r.has("nickName") ? r.text("nickName") : "阅金用户" + user.id;
			if (r.has("headPic")) {
				user.photo = r.text("headPic");
			}
			if (r.has("cityId")) {
				user.cityId = r.text("cityId");
			}
			bind(user, platform, uid, r.text("nickName"));
		}
		return state.login(user);
	}

	private Object passwordBack(Request r) {
		String mobile = mobile(r, "mobile");
		User user = state.byMobile(mobile);
		if (user == null) {
			throw new Fail("该手机号未注册");
		}
		String password = password(r, "newPassWord");
		state.useCheckCode(mobile, r.text("checkCode"));
		user.password = password;
		return StubState.success();
	}

	private void checkFree(String mobile, User self) {
		User owner = state.byMobile(mobile);
		if (owner != null && owner != self) {
			throw new Fail("该手机号已被其他账号绑定");
		}
	}

	/** Bind mode sets a mobile (and a login password if given); change mode (newMobile sent) moves it. */
	private Object changeMobile(Request r) {
		User user = state.registered(r.text("userId"));
		String mobile = mobile(r, "mobile");
		if (r.has("newMobile")) {
			if (!mobile.equals(user.mobile)) {
				throw new Fail("原手机号不正确");
			}
			String newMobile = mobile(r, "newMobile");
			checkFree(newMobile, user);
			state.useCheckCode(mobile, r.text("checkCode"));
			user.mobile = newMobile;
		} else {
			checkFree(mobile, user);
			String password = r.has("password") ? password(r, "password") : null;
			state.useCheckCode(mobile, r.text("checkCode"));
			user.mobile = mobile;
			if (password != null) {
				user.password = password;
			}
		}
		return StubState.success();
	}

	/** Keeps an uploaded file in memory and returns its URL under files/upload/. */
	private String store(Request r) {
		Upload file = r.files.get("file");
		if (file == null || file.data.length == 0) {
			throw new Fail("请选择图片");
		}
		String ext = file.fileName.matches(".*\\.(png|jpg|jpeg)") ? file.fileName.substring(file.fileName.lastIndexOf('.')) : ".png";
		String name = "upload-" + (state.uploads.size() + 1) + ext;
		state.uploads.put(name, file.data);
		return state.fileUrl(name);
	}

	private Object setHeadPic(Request r) {
		User user = state.user(r.text("userId"));
		user.photo = store(r);
		Map<String, Object> reply = StubState.success();
		reply.put("headPicPath", user.photo);
		return reply;
	}

	private Object uploadPic(Request r) {
		Map<String, Object> reply = StubState.success();
		reply.put("filePath", store(r));
		return reply;
	}

	private Object bindingThird(Request r) {
		User user = state.registered(r.text("userId"));
		String platform = platformOf(r);
		if ("1".equals(r.text("type"))) {
			String uid = r.text("uid");
			if (uid.isEmpty()) {
				throw new Fail("授权失败");
			}
			User owner = byThird(platform, uid);
			if (owner != null && owner != user) {
				throw new Fail("该账号已绑定其他用户");
			}
			bind(user, platform, uid, r.text("nickName"));
		} else {
			bind(user, platform, null, null);
		}
		return StubState.success();
	}

	/** "success" means a newer version exists. */
	private Object checkVersion(Request r) {
		if (r.number("appVerNum", Integer.MAX_VALUE) >= state.version.versionCode) {
			throw new Fail("当前已是最新版本");
		}
		Map<String, Object> reply = StubState.success();
		reply.put("message", state.version.message);
		reply.put("path", state.version.path);
		return reply;
	}

	private Object queryBalance(Request r) {
		Map<String, Object> reply = StubState.success();
		reply.put("data", state.user(r.text("userId")).balance);
		return reply;
	}

	private Object queryRecords(Request r) {
		User user = state.user(r.text("userId"));
		List<StubState.Record> newestFirst = new ArrayList<>(user.records);
		newestFirst.sort((a, b) -> Long.compare(b.createTime, a.createTime));
		List<Object> data = new ArrayList<>();
		for (StubState.Record record : StubState.pageOf(newestFirst, r.number("currentPage", 1))) {
			data.add(Map.of("recordType", record.recordType, "createTime", record.createTime, "status", record.status,
					"money", record.money));
		}
		Map<String, Object> reply = StubState.success();
		reply.put("totalPages", StubState.pages(newestFirst.size()));
		reply.put("data", data);
		return reply;
	}

	static void checkPayPassword(User user, String payPassword) {
		if (user.payPassword == null) {
			throw new Fail("请先设置支付密码");
		}
		if (!user.payPassword.equals(payPassword)) {
			throw new Fail("支付密码错误");
		}
	}

	private Object checkPayPassword(Request r) {
		checkPayPassword(state.user(r.text("userId")), r.text("payPassword"));
		return StubState.success();
	}

	/** Deducts at once and records a pending withdrawal; 5 to 100 yuan, at most 100 a day. */
	private Object withdrawal(Request r) {
		User user = state.registered(r.text("userId"));
		checkPayPassword(user, r.text("payPassword"));
		BigDecimal money;
		try {
			money = new BigDecimal(r.text("money"));
		} catch (NumberFormatException e) {
			throw new Fail("请输入正确的金额");
		}
		if (money.compareTo(WITHDRAW_MIN) < 0 || money.compareTo(WITHDRAW_MAX) > 0) {
			throw new Fail("单次提现金额为5-100元");
		}
		if (!r.has("withdrawalAccount") || !r.text("accountType").matches("[012]")) {
			throw new Fail("请填写提现账号");
		}
		if (money.compareTo(user.balance) > 0) {
			throw new Fail("余额不足");
		}
		long today = LocalDate.now(Seed.BEIJING).atStartOfDay(Seed.BEIJING).toInstant().toEpochMilli();
		BigDecimal withdrawnToday = BigDecimal.ZERO;
		for (StubState.Record record : user.records) {
			if (record.recordType == 2 && record.status != 2 && record.createTime >= today) {
				withdrawnToday = withdrawnToday.add(record.money);
			}
		}
		if (withdrawnToday.add(money).compareTo(WITHDRAW_MAX) > 0) {
			throw new Fail("每日提现不能超过100元");
		}
		user.balance = user.balance.subtract(money);
		state.addRecord(user, 2, 0, money);
		return StubState.success();
	}

	private static String payPasswordOf(Request r) {
		String payPassword = r.text("payPassword");
		if (!payPassword.matches("\\d{6}")) {
			throw new Fail("支付密码为6位数字");
		}
		return payPassword;
	}

	/** Sets or replaces the pay password; a check code, when sent, must be the one sent to the user's mobile. */
	private Object payPassword(Request r) {
		User user = state.registered(r.text("userId"));
		String payPassword = payPasswordOf(r);
		if (r.params.containsKey("checkCode")) {
			if (user.mobile == null) {
				throw new Fail("请先绑定手机号");
			}
			state.useCheckCode(user.mobile, r.text("checkCode"));
		}
		user.payPassword = payPassword;
		return StubState.success();
	}

	private Object bindingMobile(Request r) {
		User user = state.registered(r.text("userId"));
		String mobile = mobile(r, "mobile");
		checkFree(mobile, user);
		String payPassword = payPasswordOf(r);
		state.useCheckCode(mobile, r.text("checkCode"));
		user.mobile = mobile;
		user.payPassword = payPassword;
		return StubState.success();
	}
}
