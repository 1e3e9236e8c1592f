/*
 * Test host helpers that play the phone and the user around the app under Robolectric. The usual
 * order is server() and preparePhone, then launch or startMain, then follow, tap and waitUntil to
 * move through screens. Every start ends in idle, so work the app posted during setup has run
 * before a test looks. The HTTP helpers (postForm, postOk, register, signIn) talk to the
 * StubServer directly, and all of them build URLs from the static WelcomeActivity.mJuDianIpStr,
 * which useServerBase sets. loadPage plays the browser for a WebView, which Robolectric does not
 * load.
 */
package com.rennetix.yuejin.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.google.gson.Gson;
import com.rennetix.yuejin.MainActivity;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.WelcomeActivity;
import com.rennetix.yuejin.bean.Login_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.SPUtils;

import stubserver.StubServer;

/**
 * Host behaviour for the start and the tests: plays the phone around the app. It starts the
 * replacement server, gives the stand-ins their settings (place, device id), grants what a user
 * grants, launches the manifest's launcher activity, lets the main looper run with time passing,
 * and starts each activity the app asks for, as the system would.
 */
public final class AppDriver {
	/**
	 * Fifteen digits, the length of an IMEI, meant for preparePhone's deviceId.
	 */
	public static final String DEVICE_ID = "860000000000001";

	private AppDriver() {
	}

	/** The replacement server (one per JVM) and the settings of the stand-ins. */
	public static StubServer server() {
		// The amap.* properties are set again on every call, before StubServer.start, so they are
		// already in place whenever the server is asked for.
		System.setProperty("amap.province", "北京市");
		System.setProperty("amap.city", "北京市");
		System.setProperty("amap.district", "朝阳区");
		try {
			return StubServer.start();
		} catch (IOException e) {
			throw new IllegalStateException("replacement server did not start", e);
		}
	}

	/** What a user grants, and the phone's device id. */
	public static void preparePhone(String deviceId) {
		Application app = RuntimeEnvironment.getApplication();
		// Granting through the shadow makes permission checks pass with no request dialog, so the
		// app takes its already-granted path.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow TelephonyManager returns this value from getDeviceId.
		shadowOf(telephony).setDeviceId(deviceId);
	}

	/** Taps the launcher icon: the manifest's MAIN/LAUNCHER activity, started as a phone would. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when no activity has a MAIN/LAUNCHER filter; the
		// assertion turns that into a clear test failure.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		return start(intent);
	}

	/** Starts the activity an intent names, as the system does when the app calls startActivity. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name a component, because the activity class is loaded by that class
			// name.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() drives the activity through create, start, postCreate, resume and visible,
			// as a real launch would.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			// Runs what the activity posted during its lifecycle, so the caller gets a screen that
			// has settled.
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, so callers need no checked exception.
			throw new AssertionError(e);
		}
	}

	/** Lets the app run (time passes on the main looper) until the next activity it starts, and starts it. */
	public static Activity follow(Class<? extends Activity> expected) {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array, because the lambda can only capture effectively final locals; it
		// hands the found intent out of waitUntil.
		Intent[] next = new Intent[1];
		waitUntil("the app to start " + expected.getSimpleName(), () -> {
			// getNextStartedActivity removes the intent it returns, so successive follow calls
			// take the app's started activities in order.
			next[0] = shadowOf(app).getNextStartedActivity();
			return next[0] != null;
		});
		// Class names are compared so that a wrong next screen fails at once instead of being
		// started.
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			fail("expected " + expected.getName() + " but the app started " + next[0].getComponent().getClassName());
		}
		return start(next[0]);
	}

	/** Runs the main looper, with time passing, until the condition holds (HTTP replies come from other threads). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is 20 s of real time. Each round advances the looper clock by 100 ms and
		// sleeps 10 ms, so up to about 2000 rounds, roughly 200 s of app time, can pass before the
		// timeout. A condition already true returns without running the looper.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			// The sleep gives background threads, such as HTTP replies, real time to finish and
			// post their results to the main looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set; the loop still runs until the condition holds or
				// the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void idle() {
		// Runs every task due at the current looper time without moving the clock, so delayed
		// posts stay pending; use waitUntil for those.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view, then lets the main looper run what was posted. */
	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		// performClick calls the click listener synchronously; the idle that follows runs what the
		// listener posted.
		view.performClick();
		idle();
	}

	/** Taps the page a ViewPager shows. */
	public static void tapShownPage(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// A ViewPager lays its pages side by side, and the shown page is the one whose left
			// edge equals the scroll. For example, with width 1080 and scrollX 1080, the second
			// page is shown. Before layout, every left and the scroll are 0, so the first child is
			// tapped.
			if (child.getLeft() == pager.getScrollX()) {
				child.performClick();
				idle();
				return;
			}
		}
		fail("no page shown");
	}

	/** The text of the latest toast (ToastUtil shows its text in a custom view). */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The text is read from the tv_toast_text view, not from the toast's own text, so it only
		// works for toasts built with that layout.
		return ((TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText().toString();
	}

	/** The screen an activity shows, drawn into a PNG file (with native graphics). */
	public static File picture(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which a decor view has before layout, so
		// each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The folder comes from the picture.dir system property; otherwise it is target, relative
		// to the working directory.
		File file = new File(System.getProperty("picture.dir", "target"), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The base address getIpPort gives; what WelcomeActivity sets before any URL is built. */
	public static void useServerBase() {
		// A static field: every URL helper here prepends it, which is why signIn, postOk and
		// startMain call this first.
		WelcomeActivity.mJuDianIpStr = "http://app-host.example/platform/";
	}

	/**
	 * A registered user signed in beforehand: the server's loginByPass reply stored in the local
	 * user table, as the app does with every login reply. The demo user of the seed is
	 * 13800000000 / 123456.
	 */
	public static User_Bean signIn(String mobile, String password) {
		useServerBase();
		try {
			// Gson maps the login reply onto Login_Result_Bean; storeUser then reads its user
			// part.
			Login_Result_Bean reply = new Gson().fromJson(postForm(WelcomeActivity.mJuDianIpStr + "user/loginByPass.do",
					"mobile", mobile, "password", password), Login_Result_Bean.class);
			return storeUser(reply);
		} catch (IOException e) {
			throw new AssertionError("sign-in against the replacement server failed", e);
		}
	}

	/** A login reply's user stored in the local user table, as the app stores every login reply. */
	public static User_Bean storeUser(Login_Result_Bean reply) {
		Login_Result_Bean.UserInfo u = reply.user;
		// The arguments must follow the order of the User_Bean constructor's parameters; swapping
		// two strings still compiles but stores them in the wrong columns.
		User_Bean user = new User_Bean(u.userType, u.id, u.nickName, u.sex, u.years, u.mobile, u.photo, u.wxUid,
				u.sinaUid, u.qqUid, u.payPassword, u.wxNickName, u.qqNickName, u.sinaNickName, u.backgroundPic, u.cityId);
		new UserDao(RuntimeEnvironment.getApplication()).insertUser(user);
		return user;
	}

	/** A form POST (name, value, name, value, ...) as the app and the store page send it; the reply body. */
	public static String postForm(String url, String... nameValues) throws IOException {
		StringBuilder body = new StringBuilder();
		// Names and values alternate; only values are URL-encoded. For example, ("mobile",
		// "13800000000", "password", "12 34") gives mobile=13800000000&password=12+34. An odd
		// count throws when it reaches the missing value.
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The JDK's HttpURLConnection throws IOException from getInputStream for HTTP status 400
		// and above, so an error reply fails the call.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A form POST to a platform path (see postOkTo); the JSON reply, which must be a success. */
	public static JSONObject postOk(String path, String... nameValues) {
		useServerBase();
		return postOkTo(WelcomeActivity.mJuDianIpStr + path, nameValues);
	}

	/** A form POST whose JSON reply must be a success ("result"); the reply. */
	public static JSONObject postOkTo(String url, String... nameValues) {
		try {
			JSONObject reply = new JSONObject(postForm(url, nameValues));
			// A reply without a result key throws JSONException, which also ends in an
			// AssertionError; the message carries the URL and the whole reply.
			assertEquals(url + ": " + reply, "success", reply.getString("result"));
			return reply;
		} catch (IOException | JSONException e) {
			throw new AssertionError(url, e);
		}
	}

	/** A new user registered through the server (check code, then registAndLogin with these extra fields); its id. */
	public static String register(String mobile, String password, String... extra) {
		postOk("user/getCheckCode.do", "mobile", mobile);
		// The form is the six fixed entries followed by the extras. For example, extra
		// ("nickName", "a") gives a form of length 8.
		String[] form = new String[6 + extra.length];
		// lastCheckCode is read only after the getCheckCode request, since that request is what
		// makes the server issue a code for this mobile.
		String[] fields = { "mobile", mobile, "checkCode", server().lastCheckCode(mobile), "password", password };
		System.arraycopy(fields, 0, form, 0, 6);
		System.arraycopy(extra, 0, form, 6, extra.length);
		try {
			return postOk("user/registAndLogin.do", form).getJSONObject("user").getString("id");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The view with this id in the newest window that shows one: a dialog, a popup or a screen; or null. */
	public static View shownOrNull(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Windows are searched newest first, so a dialog or popup above the activity wins. isShown
		// skips views that are hidden themselves or through an ancestor, letting the search fall
		// through to older windows.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** The view with this id in the newest window that shows one; fails if none does. */
	public static View shown(int id) {
		View view = shownOrNull(id);
		if (view == null) {
			throw new AssertionError("nothing shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
		}
		return view;
	}

	/** Taps the shown view with this id (in a dialog or popup too), then lets the main looper run. */
	public static void tapShown(int id) {
		shown(id).performClick();
		idle();
	}

	/** Taps keys of the pay-password keypad (a popup window), one after the other. */
	public static void keys(int... ids) {
		for (int id : ids) {
			// Each tap idles, so the keypad's state updates before the next key is pressed.
			tapShown(id);
		}
	}

	/** The main screen as the app opens it after the start, past its first-run guide overlay. */
	public static MainActivity startMain() {
		useServerBase();
		Application app = RuntimeEnvironment.getApplication();
		// Stored before start, so the flag is already in the preferences when MainActivity's
		// lifecycle runs in setup.
		SPUtils.getInstance(app).save(SPUtils.mIsFirstGuide, true);
		return (MainActivity) start(new Intent(app, MainActivity.class));
	}

	/**
	 * Plays the browser for the page a WebView was last told to load (Robolectric loads none and
	 * runs no script): fetches it from the replacement server and reports progress 100, its title
	 * and its end to the clients the app set. Returns the page's HTML.
	 */
	public static String loadPage(android.webkit.WebView view) {
		ShadowWebView shadow = shadowOf(view);
		// getLastLoadedUrl is null when loadUrl was never called, which the assertion reports.
		String url = shadow.getLastLoadedUrl();
		assertNotNull("the app loaded no page", url);
		String html;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200, including a redirect, fails the test.
			if (connection.getResponseCode() != 200) {
				fail("page " + url + " answered " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError("page " + url + " did not load", e);
		}
		// Non-greedy with DOTALL, so the first title is matched even when it spans lines.
		Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
		// Callbacks follow a browser's order: page started, progress 100, title, page finished.
		// Clients the app never set are skipped.
		if (shadow.getWebViewClient() != null) {
			shadow.getWebViewClient().onPageStarted(view, url, null);
		}
		if (shadow.getWebChromeClient() != null) {
			shadow.getWebChromeClient().onProgressChanged(view, 100);
			if (title.find()) {
				shadow.getWebChromeClient().onReceivedTitle(view, title.group(1));
			}
		}
		if (shadow.getWebViewClient() != null) {
			shadow.getWebViewClient().onPageFinished(view, url);
		}
		// Runs what the app's callbacks posted, so the screen reflects the loaded page before the
		// HTML is returned.
		idle();
		return html;
	}
}
