/*
 * Checks the personal settings reached from the Me tab, the about screen with its update download
 * and the user agreement, with the local server answering requests. Sign-in, posting, typing and
 * hint-dialog helpers come from AccountTest; tests that leave a screen through a result pass it
 * back by hand with returnResult. Third-party sign-in is steered by two system properties set in
 * signInAs and cleared after each test, so a binding cannot carry into the next test. Native
 * graphics make the bitmaps used for the head picture hold real pixels when compressed and
 * uploaded.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.AccountTest.loginFromMeHeadPicture;
import static com.rennetix.yuejin.AccountTest.post;
import static com.rennetix.yuejin.AccountTest.register;
import static com.rennetix.yuejin.AccountTest.store;
import static com.rennetix.yuejin.AccountTest.tapIn;
import static com.rennetix.yuejin.AccountTest.type;
import static com.rennetix.yuejin.AccountTest.visitor;
import static com.rennetix.yuejin.AccountTest.waitForHint;
import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.host.MediaStoreProvider;
import com.rennetix.yuejin.pager.MeActivity;
import com.rennetix.yuejin.util.DownLoadAPKService;
import com.rennetix.yuejin.util.FileUtil;
import com.rennetix.yuejin.util.SPUtils;

/**
 * Jobs-a jobs 13 to 18, 20 and 21: the personal settings reached from the Me tab (bind and change
 * the phone, head picture, nickname, third-party bindings, text size, night mode, brightness), the
 * about screen with the update check and download, and the user agreement, against the
 * replacement server. Each test uses its own mobiles and third-party ids.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	@Before
	public void setUp() {
		AppDriver.server();
		// Each test starts on the same prepared device id before it signs in or becomes a visitor.
		AppDriver.preparePhone("860000000005101");
	}

	@After
	public void clearSignInSetting() {
		// Clears the third-party account set by signInAs so each test starts with none.
		System.clearProperty("sharesdk.user.id");
		System.clearProperty("sharesdk.user.name");
	}

	@Test
	public void bindAPhoneToAWeChatAccount() {
		String mobile = "13905550101";
		// A WeChat sign-in leaves the user with no mobile, so the phone row opens the bind screen
		// directly instead of the change dialog.
		store(post("user/loginByThird.do", "uid", "wx-union-5101", "nickName", "绑定者", "fromType", "1", "cityId", "110099", "clientType", "0"));
		Activity settings = settingsFromMeTab();
		tap(settings, R.id.ll_person_set_phone);
		Activity bind = follow(Regist_PwdBack_Band_Change_Phone_Activity.class);
		type(bind, R.id.et_regist_pwdback_phone, mobile);
		tap(bind, R.id.btn_get_yzm);
		// The code button's request reaches the server asynchronously, so the wait ends when a
		// code is recorded for this mobile.
		waitUntil("the check code", () -> AppDriver.server().lastCheckCode(mobile) != null);
		type(bind, R.id.et_regist_pwdback_yzm, AppDriver.server().lastCheckCode(mobile));
		// Finish is already enabled with phone and code typed, before any password.
		assertTrue("the password is optional", bind.findViewById(R.id.btn_finish_regist_pwdback).isEnabled());
		type(bind, R.id.et_regist_pwdback_pwd, "bind1234");
		tap(bind, R.id.btn_finish_regist_pwdback);
		tapIn(waitForHint("手机号绑定成功"), R.id.btn_positive);
		// Robolectric does not deliver the result by itself, so it is passed back to settings
		// before the phone row is read.
		returnResult(settings, bind);

		// The phone shows with its middle four digits masked.
		assertEquals("139****0101", text(settings, R.id.tv_person_set_phone));
		assertEquals(mobile, new UserDao(settings).queryUser().mobile);
		// The server maps the mobile to the signed-in user's id, so the phone joined the existing
		// account rather than creating one.
		assertEquals(new UserDao(settings).queryUser().id, AppDriver.server().userIdOfMobile(mobile));
		// The password typed while binding is the one the mobile now signs in with.
		assertEquals("success", post("user/loginByPass.do", "mobile", mobile, "password", "bind1234").result);
	}

	@Test
	public void changeThePhoneAfterTwoMismatchedNumbers() {
		String mobile = "13905550102";
		String newMobile = "13905550103";
		register(mobile, "chg12345");
		store(post("user/loginByPass.do", "mobile", mobile, "password", "chg12345"));
		Activity settings = settingsFromMeTab();
		tap(settings, R.id.ll_person_set_phone);
		// With a bound mobile, the phone row first shows a dialog holding the masked current
		// number.
		Dialog phone = ShadowDialog.getLatestDialog();
		assertEquals("139****0102", ((TextView) phone.findViewById(R.id.tv_phone_str)).getText().toString());
		tapIn(phone, R.id.btn_h_n_P_ok);
		Activity change = follow(Regist_PwdBack_Band_Change_Phone_Activity.class);

		type(change, R.id.et_regist_pwdback_phone, mobile);
		type(change, R.id.et_regist_pwdback_yzm, "123456");
		// On the change screen the third field takes the new mobile; typing the old one again is
		// refused with a toast.
		type(change, R.id.et_regist_pwdback_pwd, mobile);
		tap(change, R.id.btn_finish_regist_pwdback);
		assertEquals("新旧手机号一致!", AppDriver.latestToast());
		// An old-number field that does not match the registered mobile is refused with its own
		// toast.
		type(change, R.id.et_regist_pwdback_phone, "13905550199");
		type(change, R.id.et_regist_pwdback_pwd, newMobile);
		tap(change, R.id.btn_finish_regist_pwdback);
		assertEquals("输入注册所用手机号错误!", AppDriver.latestToast());

		type(change, R.id.et_regist_pwdback_phone, mobile);
		String usedCode = AppDriver.server().lastCheckCode(mobile);
		tap(change, R.id.btn_get_yzm);
		// The last code may be the one left from registration, so the wait ends only when a
		// different code is recorded.
		waitUntil("a new check code", () -> !Objects.equals(usedCode, AppDriver.server().lastCheckCode(mobile)));
		type(change, R.id.et_regist_pwdback_yzm, AppDriver.server().lastCheckCode(mobile));
		tap(change, R.id.btn_finish_regist_pwdback);
		tapIn(waitForHint("变更成功!"), R.id.btn_positive);
		returnResult(settings, change);

		assertEquals("139****0103", text(settings, R.id.tv_person_set_phone));
		assertEquals(newMobile, new UserDao(settings).queryUser().mobile);
		// Changing the phone keeps the password; the new mobile signs in with it.
		assertEquals("success", post("user/loginByPass.do", "mobile", newMobile, "password", "chg12345").result);
	}

	@Test
	public void headPictureFromTheAlbumIsCroppedUploadedAndServed() throws Exception {
		register("13905550104", "pic12345");
		store(post("user/loginByPass.do", "mobile", "13905550104", "password", "pic12345"));
		Activity settings = settingsFromMeTab();
		tap(settings, R.id.ll_my_headpic);
		tapIn(ShadowDialog.getLatestDialog(), R.id.btn_select_pic_from_photo);
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 300 by 300 PNG written to the cache directory is what the album returns.
		File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(album)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Picking answers with the file's Uri; the app then asks to crop that same Uri.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		Intent crop = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(album), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop answers with a bitmap in the data extra, which the app saves and uploads.
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil("the upload", () -> "上传成功".equals(AppDriver.latestToast()));

		String photo = new UserDao(settings).queryUser().photo;
		// The stored photo points at the server's upload prefix.
		assertTrue(photo, photo.startsWith("http://app-host.example/platform/files/upload-"));
		try (InputStream served = new URL(photo).openStream()) {
			// The served bytes must equal the head picture file the app wrote to the card.
			assertArrayEquals(Files.readAllBytes(new File("/mnt/sdcard/yueJin/headPic").toPath()), served.readAllBytes());
		}
		// The flag tells the Me tab to reload its head picture.
		assertTrue(MeActivity.mIsHeadPicChanged);

		// A media provider is registered so a picture with no file path can exist.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ContentValues noFile = new ContentValues();
		noFile.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The row holds only a mime type, no data path.
		Uri cloudPicture = settings.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noFile);
		tap(settings, R.id.ll_my_headpic);
		tapIn(ShadowDialog.getLatestDialog(), R.id.btn_select_pic_from_photo);
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(cloudPicture));
		// With no file behind it, the picked content Uri goes to the crop unchanged.
		assertEquals("a picture with no file goes as picked", cloudPicture, shadowOf(settings).getNextStartedActivity().getData());
	}

	@Test
	public void nicknameIsRefusedBlankThenSaved() {
		register("13905550105", "nick1234");
		store(post("user/loginByPass.do", "mobile", "13905550105", "password", "nick1234"));
		Activity settings = settingsFromMeTab();
		tap(settings, R.id.ll_person_set_nickname);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_set_nickname)).setText("   ");
		// A nickname of spaces is refused with a toast, and the dialog stays open for the next
		// try.
		tapIn(dialog, R.id.btn_h_n_P_ok);
		assertEquals("请输入昵称!", AppDriver.latestToast());
		((TextView) dialog.findViewById(R.id.et_set_nickname)).setText("夜读人");
		tapIn(dialog, R.id.btn_h_n_P_ok);
		// Saving closes the dialog; the label, the stored user and the flag for the Me tab are
		// checked after it.
		waitUntil("the nickname saved", () -> !dialog.isShowing());

		assertEquals("夜读人", text(settings, R.id.tv_person_set_nickname));
		assertEquals("夜读人", new UserDao(settings).queryUser().nickName);
		assertTrue(MeActivity.mIsNickNameChanged);
		// The server's signed-in user carries the new nickname.
		assertEquals("夜读人", post("user/loginByPass.do", "mobile", "13905550105", "password", "nick1234").user.nickName);
	}

	@Test
	public void bindAndUnbindWeChatThenBindQqAndWeibo() {
		register("13905550106", "thd12345");
		String id = store(post("user/loginByPass.do", "mobile", "13905550106", "password", "thd12345")).id;
		Activity settings = settingsFromMeTab();

		// The account set here answers the next authorization, so it must be set before the tap.
		signInAs("wx-union-5106", "微信号");
		tap(settings, R.id.iv_binding_wx_switch);
		waitUntil("WeChat bound", () -> settings.findViewById(R.id.iv_binding_wx_switch).isSelected());
		assertEquals("微信(微信号)", text(settings, R.id.tv_wx_nickname));
		// Binding stores the WeChat uid on the phone; unbinding clears it back to null.
		assertEquals("wx-union-5106", new UserDao(settings).queryUser().wxUid);
		tap(settings, R.id.iv_binding_wx_switch);
		waitUntil("WeChat unbound", () -> !settings.findViewById(R.id.iv_binding_wx_switch).isSelected());
		// Unbound, the label drops the account name in brackets.
		assertEquals("微信", text(settings, R.id.tv_wx_nickname));
		assertNull(new UserDao(settings).queryUser().wxUid);

		signInAs("qq-5106", "QQ号");
		tap(settings, R.id.iv_binding_qq_switch);
		waitUntil("QQ bound", () -> settings.findViewById(R.id.iv_binding_qq_switch).isSelected());
		assertEquals("腾讯QQ(QQ号)", text(settings, R.id.tv_qq_nickname));
		signInAs("wb-5106", "微博号");
		tap(settings, R.id.iv_binding_sina_switch);
		waitUntil("Weibo bound", () -> settings.findViewById(R.id.iv_binding_sina_switch).isSelected());
		assertEquals("新浪微博(微博号)", text(settings, R.id.tv_sina_nickname));

		// Signing in with the Weibo uid returns the same user, so the binding reached the server.
		assertEquals(id, post("user/loginByThird.do", "uid", "wb-5106", "fromType", "2", "clientType", "0").user.id);
		// The server also drops the unbound WeChat uid.
		assertNull(post("user/loginByPass.do", "mobile", "13905550106", "password", "thd12345").user.wxUid);
	}

	@Test
	public void textSizeNightModeAndBrightness() {
		visitor("860000000005107");
		Activity settings = settingsFromMeTab();
		// Medium is shown by default; choosing big stores size index 3.
		assertEquals("中", text(settings, R.id.tv_textsize_str));
		tap(settings, R.id.ll_set_textsize);
		tapIn(ShadowDialog.getLatestDialog(), R.id.rb_big_size);
		assertEquals("大", text(settings, R.id.tv_textsize_str));
		assertEquals(3, SPUtils.getInstance(settings).getInt(SPUtils.textSizeIndex, 2));

		tap(settings, R.id.iv_night_mode);
		assertTrue(settings.findViewById(R.id.iv_night_mode).isSelected());
		// Night mode stores theme mode 1 and selects the switch.
		assertEquals(1, SPUtils.getInstance(settings).getInt(SPUtils.themeMode, 0));

		((SeekBar) settings.findViewById(R.id.sb_screen_brightness)).setProgress(100);
		// The seek bar's 100 goes into the system brightness setting and into the window as 100 of
		// 255.
		assertEquals(100, Settings.System.getInt(settings.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(100 / 255f, settings.getWindow().getAttributes().screenBrightness, 0.001f);

		tap(settings, R.id.ll_about_yuejin);
		Activity about = follow(AboutYueJinActivity.class);
		// In night mode the about screen's title bar takes the dark color.
		assertEquals(Color.parseColor("#272626"), ((ColorDrawable) about.findViewById(R.id.rl_title_bar).getBackground()).getColor());
	}

	@Test
	public void aboutShowsTheVersionAndDownloadsTheUpdateWithItsNotification() throws Exception {
		visitor("860000000005108");
		Activity settings = settingsFromMeTab();
		tap(settings, R.id.ll_about_yuejin);
		Activity about = follow(AboutYueJinActivity.class);
		// The version name shows with a "v " prefix.
		assertEquals("v 1.0", text(about, R.id.tv_app_versionname));
		tap(about, R.id.ll_check_new_version);
		tapIn(waitForHint("发现新版本，修复了已知问题"), R.id.btn_positive);
		// Confirming the update hint shows the background download toast and starts the download
		// service.
		assertEquals("阅金后台下载中...", AppDriver.latestToast());

		Application app = RuntimeEnvironment.getApplication();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("http://app-host.example/platform/files/yuejin-update.apk", start.getStringExtra("path"));
		// The first run finds no mounted storage and only shows a toast.
		Robolectric.buildService(DownLoadAPKService.class, start).create().startCommand(0, 1);
		assertEquals("no storage mounted", "存储不可用", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DownLoadAPKService service = Robolectric.buildService(DownLoadAPKService.class, start).create().get();
		// The service asks to be restarted with its intent redelivered, so a restart keeps the
		// download path.
		assertEquals("restarted with its path, not a null intent", Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 2));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] done = new Notification[1];
		// The notification uses the layout id as its id; it is polled until FLAG_AUTO_CANCEL marks
		// the finished download.
		waitUntil("the download notification", () -> {
			done[0] = shadowOf(notifications).getNotification(R.layout.notification_item);
			return done[0] != null && (done[0].flags & Notification.FLAG_AUTO_CANCEL) != 0;
		});
		assertEquals("下载完成,点击安装", done[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(done[0].contentIntent);
		Intent install = shadowOf(done[0].contentIntent).getSavedIntent();
		// Tapping the notification installs from the downloaded update file.
		assertEquals(Uri.fromFile(FileUtil.updateFile), install.getData());
		try (InputStream served = new URL(start.getStringExtra("path")).openStream()) {
			// The file on disk must hold exactly the bytes the server serves.
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(FileUtil.updateFile.toPath()));
		}
	}

	@Test
	public void userAgreementFromTheRegisterLinkAndFromAbout() {
		visitor("860000000005109");
		Activity login = loginFromMeHeadPicture(AppDriver.startMain());
		tap(login, R.id.tv_regist_yuejin);
		Activity regist = follow(Regist_PwdBack_Band_Change_Phone_Activity.class);
		TextView link = (TextView) regist.findViewById(R.id.tv_my_regist_agreement);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		assertAgreementPage(follow(User_Use_Agreement_Activity.class));

		Activity settings = settingsFromMeTab();
		tap(settings, R.id.ll_about_yuejin);
		Activity about = follow(AboutYueJinActivity.class);
		tap(about, R.id.ll_user_use_agreement);
		WebView page = assertAgreementPage(follow(User_Use_Agreement_Activity.class));
		// A link inside the agreement is swallowed: the override returns true and the last loaded
		// URL stays the agreement page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app-host.example/platform/other.jsp"));
		assertEquals("http://app-host.example/platform/userAgreement.jsp", shadowOf(page).getLastLoadedUrl());
	}

	// ------------------------------------------------------------------ helpers

	private static WebView assertAgreementPage(Activity agreement) {
		WebView page = (WebView) agreement.findViewById(R.id.wv_user_user_agreement);
		// The agreement page must be the one loaded and must contain the agreement's title.
		assertEquals("http://app-host.example/platform/userAgreement.jsp", shadowOf(page).getLastLoadedUrl());
		try (InputStream served = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(served.readAllBytes(), "UTF-8").contains("用户使用协议"));
		} catch (Exception e) {
			// Any read error becomes a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
		return page;
	}

	private static Activity settingsFromMeTab() {
		// A new main screen is started each time, then the Me tab and its settings row are tapped.
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		tap(main.getCurrentActivity(), R.id.ll_person_set);
		return follow(Person_Set_Activity.class);
	}

	/** The account the ShareSDK stand-in answers with. */
	private static void signInAs(String uid, String name) {
		// The two properties are the account that the next third-party authorization answers with.
		System.setProperty("sharesdk.user.id", uid);
		System.setProperty("sharesdk.user.name", name);
	}

	/** The finished screen's result, delivered to the screen that asked for it. */
	private static void returnResult(Activity caller, Activity finished) {
		// Passes the finished screen's result code and data back to the caller, then runs the
		// posted work that handles it.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppDriver.idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
