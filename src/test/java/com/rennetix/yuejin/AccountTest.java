/*
 * Drives the app under Robolectric through AppDriver's tap, follow, type and waitUntil. Each test
 * builds its starting user with direct server posts through visitor or register. It then checks
 * the outcome on screen and in the local user table read by UserDao. The static helpers after the
 * tests are used by other test classes, so their signatures should stay as they are.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.rennetix.yuejin.bean.Login_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.host.AppDriver;

/**
 * Jobs-a jobs 3 and 10 to 12 (reading taste, log in by password and by a third party, register,
 * recover the password) and 19 (log out, then log in again), from the Me tab and the login hints,
 * against the replacement server. Each test uses its own mobiles and third-party ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.preparePhone("860000000005001");
	}

	@After
	public void clearSignInSetting() {
		// The WeChat test sets these properties to choose the third-party user. Clearing them
		// after every test keeps one test's user from reaching the next.
		System.clearProperty("sharesdk.user.id");
		System.clearProperty("sharesdk.user.name");
	}

	@Test
	public void registerWithTheSmsCode_logOut_thenLogInWithThatPassword() {
		String mobile = "13905550001";
		visitor("860000000005011");
		Activity login = loginFromMeHeadPicture(AppDriver.startMain());

		tap(login, R.id.tv_regist_yuejin);
		Activity regist = follow(Regist_PwdBack_Band_Change_Phone_Activity.class);
		type(regist, R.id.et_regist_pwdback_phone, mobile);
		tap(regist, R.id.btn_get_yzm);
		// The code is read back from the server rather than from an SMS, once the request has had
		// time to finish.
		waitUntil("the check code", () -> AppDriver.server().lastCheckCode(mobile) != null);
		type(regist, R.id.et_regist_pwdback_yzm, AppDriver.server().lastCheckCode(mobile));
		type(regist, R.id.et_regist_pwdback_pwd, "12345");
		// One tap unticks the agreement and disables the finish button; the second tap ticks it
		// again.
		tap(regist, R.id.iv_agree_agreement);
		assertFalse("unticked agreement", regist.findViewById(R.id.btn_finish_regist_pwdback).isEnabled());
		tap(regist, R.id.iv_agree_agreement);
		// The five-character password is refused with a length toast, and the eight-character one
		// goes through.
		tap(regist, R.id.btn_finish_regist_pwdback);
		assertEquals("密码长度不合法!", AppDriver.latestToast());
		type(regist, R.id.et_regist_pwdback_pwd, "reg12345");
		tap(regist, R.id.btn_finish_regist_pwdback);

		MainActivity main = (MainActivity) follow(MainActivity.class);
		User_Bean user = new UserDao(main).queryUser();
		// The registered user keeps years 90, the taste visitor() gave this phone, since the
		// registration screen sets none.
		assertEquals("1", user.userType);
		assertEquals(mobile, user.mobile);
		assertEquals(AppDriver.server().userIdOfMobile(mobile), user.id);
		assertEquals("90", user.years);

		tap(main, R.id.ll_main_me);
		// Views of the shown tab are looked up on getCurrentActivity, not on main itself.
		tap(main.getCurrentActivity(), R.id.ll_person_set);
		Activity settings = follow(Person_Set_Activity.class);
		tap(settings, R.id.ll_exit_login);
		// Logging out returns to MainActivity with the stored user reset to type 0 and no id.
		main = (MainActivity) follow(MainActivity.class);
		User_Bean loggedOut = new UserDao(main).queryUser();
		assertEquals("0", loggedOut.userType);
		assertNull(loggedOut.id);

		login = loginFromMeHeadPicture(main);
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_pwd, "wrong123");
		tap(login, R.id.btn_login);
		// The wrong-password toast arrives with the server's reply, so the test waits for it
		// rather than asserting at once.
		waitUntil("the wrong-password toast", () -> "密码错误".equals(AppDriver.latestToast()));
		type(login, R.id.et_login_pwd, "reg12345");
		tap(login, R.id.btn_login);
		main = (MainActivity) follow(MainActivity.class);
		// The same id as at registration shows the login matched the account just made.
		assertEquals(user.id, new UserDao(main).queryUser().id);
		assertEquals("1", new UserDao(main).queryUser().userType);
	}

	@Test
	public void recoverPasswordFromTheLoginHint_thenLogInWithTheNewOne() {
		String mobile = "13905550002";
		// register() stores nothing locally, so the visitor stored next is the user the app starts
		// with.
		register(mobile, "old12345");
		visitor("860000000005012");
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		tap(main.getCurrentActivity(), R.id.ll_person_set);
		Activity settings = follow(Person_Set_Activity.class);
		tap(settings, R.id.ll_my_headpic);
		// Tapping the head picture in settings without a login shows a hint, and its positive
		// button leads to the login screen.
		tapIn(waitForHint("您尚未登录,请登录!"), R.id.btn_positive);
		Activity login = follow(LoginActivity.class);

		tap(login, R.id.tv_forget_pwd);
		Activity back = follow(Regist_PwdBack_Band_Change_Phone_Activity.class);
		type(back, R.id.et_regist_pwdback_phone, mobile);
		// The code left over from register() may still be this mobile's last one, so the wait
		// below looks for a different value, not just any.
		String usedCode = AppDriver.server().lastCheckCode(mobile);
		tap(back, R.id.btn_get_yzm);
		waitUntil("a new check code", () -> !Objects.equals(usedCode, AppDriver.server().lastCheckCode(mobile)));
		type(back, R.id.et_regist_pwdback_yzm, AppDriver.server().lastCheckCode(mobile));
		type(back, R.id.et_regist_pwdback_pwd, "new12345");
		tap(back, R.id.btn_finish_regist_pwdback);
		tapIn(waitForHint("找回成功!"), R.id.btn_positive);
		// Confirming the success hint closes the recovery screen and returns to the login screen
		// still held in login.
		assertTrue(back.isFinishing());

		// The earlier login screen was only covered, so typing into it again is valid.
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_pwd, "old12345");
		tap(login, R.id.btn_login);
		waitUntil("the old password refused", () -> "密码错误".equals(AppDriver.latestToast()));
		type(login, R.id.et_login_pwd, "new12345");
		tap(login, R.id.btn_login);
		main = (MainActivity) follow(MainActivity.class);
		assertEquals(AppDriver.server().userIdOfMobile(mobile), new UserDao(main).queryUser().id);
	}

	@Test
	public void signInThroughWeChatAfterACancelledQqSignIn() {
		visitor("860000000005013");
		Activity login = loginFromMeHeadPicture(AppDriver.startMain());
		tap(login, R.id.tv_login_by_qq);
		waitUntil("the cancelled sign-in", () -> "授权取消!".equals(AppDriver.latestToast()));

		// These properties set the id and nickname the third-party sign-in reports. They show up
		// below in the stored user's wxUid and nickName.
		System.setProperty("sharesdk.user.id", "wx-union-5013");
		System.setProperty("sharesdk.user.name", "微信读者");
		tap(login, R.id.tv_login_by_weixin);
		MainActivity main = (MainActivity) follow(MainActivity.class);
		User_Bean user = new UserDao(main).queryUser();
		assertEquals("1", user.userType);
		assertEquals("wx-union-5013", user.wxUid);
		assertEquals("微信读者", user.nickName);
		// sex 1 and years 90 are the taste visitor() set, and the third-party login keeps them.
		assertEquals("1", user.sex);
		assertEquals("90", user.years);
	}

	/**
	 * Job 3's error path (its success path is StartTest's): a taste reply that fails keeps the
	 * stored user, so the next tap sends again instead of crashing. The stored visitor here has an
	 * id the server does not know, which is what makes saveOrUpdate fail.
	 */
	@Test
	public void readTasteChecksBothChoicesAndKeepsTheUserWhenTheReplyFails() {
		AppDriver.useServerBase();
		UserDao users = new UserDao(RuntimeEnvironment.getApplication());
		// A user of type 0 with an id the server does not know; every other field is null.
		users.insertUser(new User_Bean("0", "gone-5014", null, null, null, null, null, null, null, null, null, null, null, null, null, null));
		Activity taste = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Read_Taste_Activity.class));
		tap(taste, R.id.tv_text_read_taste_finish);
		assertEquals("请选择性别", AppDriver.latestToast());
		tap(taste, R.id.rb_sex_women);
		tap(taste, R.id.tv_text_read_taste_finish);
		assertEquals("请选择出生年代", AppDriver.latestToast());
		tap(taste, R.id.rb_age_ling);

		// Two rounds show the screen can send again after a failure. The toast count is read
		// before each tap, so each wait needs a new toast, not the previous round's.
		for (int attempt = 1; attempt <= 2; attempt++) {
			int toasts = ShadowToast.shownToastCount();
			tap(taste, R.id.tv_text_read_taste_finish);
			waitUntil("the failed reply", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals("用户不存在", AppDriver.latestToast());
			assertNotNull("the stored user is kept", users.queryUser());
		}
		// After both failures the screen is still open.
		assertFalse(taste.isFinishing());
	}

	// ------------------------------------------------------------------ helpers (also SettingsTest's)

	static Activity loginFromMeHeadPicture(MainActivity main) {
		tap(main, R.id.ll_main_me);
		tap(main.getCurrentActivity(), R.id.civ_me_headpic);
		return follow(LoginActivity.class);
	}

	/** Runs the app until a hint dialog (util/HintDialogUtil) with this message shows, and returns it. */
	static Dialog waitForHint(String message) {
		// A one-element array lets the lambda hand back the dialog it found, since a lambda cannot
		// assign a local variable.
		Dialog[] hint = new Dialog[1];
		waitUntil("the hint " + message, () -> {
			hint[0] = ShadowDialog.getLatestDialog();
			// Only a showing dialog that holds the message view counts. A dismissed dialog, or one
			// without that view, gives null text and the polling goes on.
			TextView text = hint[0] == null || !hint[0].isShowing() ? null : (TextView) hint[0].findViewById(R.id.tv_show_msg);
			return text != null && message.contentEquals(text.getText());
		});
		return hint[0];
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		// Idling lets the app react to the new text before the next step runs.
		AppDriver.idle();
	}

	static void tapIn(Dialog dialog, int id) {
		assertNotNull("no dialog", dialog);
		dialog.findViewById(id).performClick();
		AppDriver.idle();
	}

	/** The visitor this phone got at its first start, with its reading taste (1, 90) set, stored locally. */
	static User_Bean visitor(String deviceId) {
		// visitorLogin makes the user for this device id, and saveOrUpdate then sets its taste.
		// The second reply is the one stored.
		Login_Result_Bean reply = post("user/visitorLogin.do", "id", deviceId, "clientType", "0");
		reply = post("user/saveOrUpdate.do", "id", reply.user.id, "sex", "1", "years", "90");
		return store(reply);
	}

	/** A user registered through the server (SMS code, register, taste set), not stored locally. */
	static String register(String mobile, String password) {
		String id = AppDriver.register(mobile, password, "clientType", "0", "cityId", "110099");
		post("user/saveOrUpdate.do", "id", id, "sex", "0", "years", "80");
		return id;
	}

	/** A reply user stored in the local user table, as the app stores every login reply. */
	static User_Bean store(Login_Result_Bean reply) {
		// The reply's exception text is the assertion message, so a failed setup names the
		// server's reason.
		assertEquals(reply.exception, "success", reply.result);
		return AppDriver.storeUser(reply);
	}

	static Login_Result_Bean post(String path, String... nameValues) {
		// Runs before mJuDianIpStr is read, because the path is appended to it.
		AppDriver.useServerBase();
		try {
			return new Gson().fromJson(AppDriver.postForm(WelcomeActivity.mJuDianIpStr + path, nameValues), Login_Result_Bean.class);
		} catch (IOException e) {
			// IOException becomes AssertionError, so callers need no throws clause and the failure
			// names the path.
			throw new AssertionError(path + " failed", e);
		}
	}
}
