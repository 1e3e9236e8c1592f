package com.rennetix.yuejin.host;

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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.WelcomeActivity;

import stubserver.StubServer;

/**
 * Host behaviour for the start and the tests: plays the phone around the app. It starts the
 * replacement server, gives the stand-ins their settings (place, device id), grants what a user
 * grants, launches the manifest's launcher activity, lets the main looper run with time passing,
 * and starts each activity the app asks for, as the system would.
 */
public final class AppDriver {
	public static final String DEVICE_ID = "860000000000001";

	private AppDriver() {
	}

	/** The replacement server (one per JVM) and the settings of the stand-ins. */
	public static StubServer server() {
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
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId(deviceId);
	}

	/** Taps the launcher icon: the manifest's MAIN/LAUNCHER activity, started as a phone would. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		return start(intent);
	}

	/** Starts the activity an intent names, as the system does when the app calls startActivity. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the app run (time passes on the main looper) until the next activity it starts, and starts it. */
	public static Activity follow(Class<? extends Activity> expected) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		waitUntil("the app to start " + expected.getSimpleName(), () -> {
			next[0] = shadowOf(app).getNextStartedActivity();
			return next[0] != null;
		});
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			fail("expected " + expected.getName() + " but the app started " + next[0].getComponent().getClassName());
		}
		return start(next[0]);
	}

	/** Runs the main looper, with time passing, until the condition holds (HTTP replies come from other threads). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view, then lets the main looper run what was posted. */
	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		idle();
	}

	/** The text of the latest toast (ToastUtil shows its text in a custom view). */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return ((TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText().toString();
	}

	/** The screen an activity shows, drawn into a PNG file (with native graphics). */
	public static File picture(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("picture.dir", "target"), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The base address getIpPort gives; what WelcomeActivity sets before any URL is built. */
	public static void useServerBase() {
		WelcomeActivity.mJuDianIpStr = "http://app-host.example/platform/";
	}
}
