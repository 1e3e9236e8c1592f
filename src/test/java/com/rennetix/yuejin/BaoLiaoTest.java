/*
 * Drives the tip-off (爆料) screen end to end under Robolectric against a StubServer. Each test
 * registers and signs in a fresh user, then opens the tip screen from the find tab. From there it
 * works through the account chooser, the photo grid and the submit button. Child activities are
 * never run by the system: the helpers follow each started activity, act on it, and hand its
 * result back with deliverResult, so a child must be finished before its result is delivered.
 * Server failures are scripted one request at a time with failNext. Results that arrive later are
 * polled with waitUntil.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.latestToast;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.rennetix.yuejin.bean.SelectImgStateBean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.host.MediaStoreProvider;
import com.rennetix.yuejin.pager.FindActivity;

import stubserver.StubServer;

/**
 * Tip-offs (爆料), from the find tab's popup, against the replacement server: choosing the account,
 * photos from the camera and from the album, submitting; and the checks before a submit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaoLiaoTest {

	/**
	 * Set in setUp from AppDriver; tests script failures on it and read back what the app saved.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		AppDriver.preparePhone("860000000000801");
		// Routes media store queries, from the app and from fileOf, to MediaStoreProvider; it must
		// be registered before any test adds pictures or takes a photo.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Test
	public void tipWithTwoCameraPhotosOneDeleted_serverGetsTheKeptPhotosLink_andTheAccountIsTippedBefore() throws Exception {
		User_Bean user = newUser("13900080001");
		I_Want_BaoLiao_Activity tip = openTipScreen();
		chooseBySearch(tip, "城市");
		assertEquals("城市生活家", ((TextView) tip.findViewById(R.id.tv_baoliao_author_nickname)).getText().toString());

		File kept = takePhoto(tip, Color.RED);
		File deleted = takePhoto(tip, Color.BLUE);
		GridView grid = (GridView) tip.findViewById(R.id.gv_baoliao_icon);
		// The newest photo sits first, so position 0 holds the blue one taken second.
		assertEquals(deleted.getPath(), grid.getAdapter().getItem(0));
		// The row is inflated fresh by getView and its delete icon clicked, so the deletion goes
		// through the adapter's own listener rather than a view on screen.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete_baoliao_icon).performClick();
		// Two cells remain, the red photo plus the add tile; takePhoto always taps the add tile as
		// the last cell.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(kept.getPath(), grid.getAdapter().getItem(0));

		((EditText) tip.findViewById(R.id.et_baoliao_content)).setText("路口井盖丢失");
		// A failed, then a refused submit: each gives the screen back, with its toast.
		server.failNext("/platform/fansSource/save.do", 500);
		// The scripted HTTP 500 makes this submit fail; the screen must close its loading dialog
		// and show the retry toast.
		tap(tip, R.id.btn_commit_baoliao_content);
		waitUntil("the failed submit", () -> "请求失败,请重试!".equals(latestToast()));
		assertNull(AppDriver.shownOrNull(R.id.tv_loading_msg));
		// A 200 answer that still refuses the save takes a different path from the 500, and gives
		// the server's busy toast.
		server.failNext("/platform/fansSource/save.do", 200);
		tap(tip, R.id.btn_commit_baoliao_content);
		waitUntil("the refused submit", () -> "服务器繁忙".equals(latestToast()));
		assertNull(AppDriver.shownOrNull(R.id.tv_loading_msg));
		// Nothing is scripted now, so this third submit reaches the server and is saved.
		tap(tip, R.id.btn_commit_baoliao_content);
		waitUntil("the tip saved", () -> server.lastTipFilePath(user.id) != null);
		String links = server.lastTipFilePath(user.id);
		// Links come back joined by ';'; exactly one shows the deleted photo was never sent.
		assertEquals("one link: " + links, 1, links.split(";").length);
		byte[] picture = download(links);
		Bitmap sent = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		int pixel = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
		// The centre pixel is checked with loose bounds because JPEG compression shifts a solid
		// colour slightly; red above 200 and blue below 60 still tells red from blue.
		assertTrue("the kept (red) photo was sent, got " + Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
		waitUntil("the thanks", () -> textOfLatestDialog().equals("感谢您的爆料"));

		// Reopening the chooser after a successful save must list the chosen account among those
		// tipped before.
		tap(tip, R.id.ll_select_baoliao_aythor);
		Activity select = follow(Select_BaoLiao_Author_Activity.class);
		ListView tippedBefore = (ListView) select.findViewById(R.id.lv_subscription_author);
		waitUntil("accounts tipped before", () -> tippedBefore.getAdapter().getCount() == 1);
		assertEquals("城市生活家", rowText(tippedBefore, 0, R.id.tv_subscription_number_name));
	}

	@Test
	public void chooseAmongSubscribedAccounts_singleChoice_returnsTheLastTappedWithResultCode2() throws Exception {
		User_Bean user = newUser("13900080002");
		// Two subscriptions, to o2 and o4, give the subscribed list its expected two rows.
		AppDriver.postOk("user/focus.do", "userId", user.id, "organizeId", "o2", "type", "1");
		AppDriver.postOk("user/focus.do", "userId", user.id, "organizeId", "o4", "type", "1");
		I_Want_BaoLiao_Activity tip = openTipScreen();
		tap(tip, R.id.ll_select_baoliao_aythor);
		Activity select = follow(Select_BaoLiao_Author_Activity.class);
		TextView prompt = (TextView) select.findViewById(R.id.tv_author_query_prompt);
		// A new user has tipped no one, so the chooser first shows the empty prompt instead of a
		// list.
		waitUntil("the empty list of accounts tipped before", () -> prompt.getVisibility() == View.VISIBLE);
		assertEquals("无常用爆料对象", prompt.getText().toString());

		server.failNext("/platform/user/querySubscribe.do", 500);
		tap(select, R.id.rb_subscription_author);
		waitUntil("the failed request", () -> "请求失败,请重试!".equals(latestToast()));
		assertNull(AppDriver.shownOrNull(R.id.tv_loading_msg));
		// After the failed query, tapping the same tab again must retry the request.
		tap(select, R.id.rb_subscription_author);
		ListView list = (ListView) select.findViewById(R.id.lv_subscription_author);
		waitUntil("subscribed accounts", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
		// Row 0's name is read before the clicks; tapping row 1 then row 0 checks that single
		// choice keeps only the last tap.
		String lastTapped = rowText(list, 0, R.id.tv_subscription_number_name);
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 0, 0);
		tap(select, R.id.tv_add_follow);

		assertTrue(select.isFinishing());
		// The chooser's result code, 2, is checked before the result is handed back to the tip
		// screen.
		assertEquals(2, shadowOf(select).getResultCode());
		deliverResult(tip, select);
		assertEquals(lastTapped, ((TextView) tip.findViewById(R.id.tv_baoliao_author_nickname)).getText().toString());
	}

	@Test
	public void albumFolderPhotosPicked_areUploadedIntoTheGrid() throws Exception {
		newUser("13900080003");
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
		File red = addToMediaStore(new File(album, "a.jpg"), Color.RED, "image/jpeg");
		File green = addToMediaStore(new File(album, "b.png"), Color.GREEN, "image/png");
		File blue = addToMediaStore(new File(album, "c.jpg"), Color.BLUE, "image/jpeg");
		I_Want_BaoLiao_Activity tip = openTipScreen();
		GridView grid = (GridView) tip.findViewById(R.id.gv_baoliao_icon);
		// With no photos yet the grid holds only the add tile, at position 0.
		grid.performItemClick(null, 0, 0);
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_select_pic_from_photo).performClick();

		Activity folders = follow(SelectPicFromPhotoActivity.class);
		ListView folderList = (ListView) folders.findViewById(R.id.lv_photo_images);
		waitUntil("album folders", () -> folderList.getAdapter().getCount() == 1);
		// Three pictures in one directory make one folder, named after the directory, with a count
		// of three.
		assertEquals("Trip", rowText(folderList, 0, R.id.tv_pic_file_name));
		assertEquals("3张", rowText(folderList, 0, R.id.tv_file_pic_count));
		folderList.performItemClick(null, 0, 0);

		Activity photos = follow(SelectPhotoPicActivity.class);
		GridView photoGrid = (GridView) photos.findViewById(R.id.gv_select_file_imgs);
		for (int i = 0; i < 3; i++) {
			// Every photo's select icon is clicked on a freshly inflated row, selecting all three.
			photoGrid.getAdapter().getView(i, null, photoGrid).findViewById(R.id.iv_isselect_file_pic).performClick();
		}
		// The server refuses the first photo sent: the others still go up, and the loading closes.
		server.failNext("/platform/fansSource/uploadPic.do", 200);
		tap(photos, R.id.tv_add_follow);
		// Confirming must finish both the photo grid and the folder list, returning straight to
		// the tip screen.
		assertTrue(photos.isFinishing() && folders.isFinishing());

		// Three cells means two uploaded photos plus the add tile.
		waitUntil("the other two uploaded", () -> grid.getAdapter().getCount() == 3);
		assertEquals("服务器繁忙", latestToast());
		assertNull(AppDriver.shownOrNull(R.id.tv_loading_msg));
		HashSet<String> uploaded = new HashSet<>(Arrays.asList(red.getPath(), green.getPath(), blue.getPath()));
		// The refused photo is taken to be the one at position 0 of the picker. The remaining two
		// are compared as a set because their order in the grid is not checked.
		uploaded.remove(((SelectImgStateBean) photoGrid.getAdapter().getItem(0)).path);
		assertEquals(uploaded, new HashSet<>(Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1))));
	}

	@Test
	public void submitChecksTargetThenPhotosThenContent_andSendsNothing() throws Exception {
		User_Bean user = newUser("13900080004");
		I_Want_BaoLiao_Activity tip = openTipScreen();
		// The checks run in a fixed order: account first, then photos, then content. Each call
		// fills only what the previous toast asked for.
		tap(tip, R.id.btn_commit_baoliao_content);
		assertEquals("请选择爆料对象!", latestToast());
		chooseBySearch(tip, "财经");
		tap(tip, R.id.btn_commit_baoliao_content);
		assertEquals("请添加爆料图片!", latestToast());
		takePhoto(tip, Color.RED);
		((EditText) tip.findViewById(R.id.et_baoliao_content)).setText("   ");
		tap(tip, R.id.btn_commit_baoliao_content);
		assertEquals("请输入爆料内容!", latestToast());
		// None of the refused submits may have reached the save request.
		assertNull(server.lastTipFilePath(user.id));
	}

	// ---------------------------------------------------------------- helpers

	/** A new registered user (check code and registration through the server), signed in. */
	private static User_Bean newUser(String mobile) throws IOException {
		AppDriver.register(mobile, "baoliao1");
		// Signs in with the same password just registered, returning the user whose id the server
		// keys tips by.
		return AppDriver.signIn(mobile, "baoliao1");
	}

	/** The find tab's title-bar icon, then the popup's 我要爆料. */
	private static I_Want_BaoLiao_Activity openTipScreen() {
		MainActivity main = AppDriver.startMain();
		// Tab 3 is the find tab; idle lets it start before it is fetched as the current activity.
		main.switchTab(3);
		idle();
		FindActivity find = (FindActivity) main.getCurrentActivity();
		tap(find, R.id.iv_baoliao);
		tap(find, R.id.tv_i_wang_baoliao);
		return (I_Want_BaoLiao_Activity) follow(I_Want_BaoLiao_Activity.class);
	}

	/** Chooses the first account the search finds, and hands the choice back as the system would. */
	private static void chooseBySearch(I_Want_BaoLiao_Activity tip, String keywords) {
		tap(tip, R.id.ll_select_baoliao_aythor);
		Activity select = follow(Select_BaoLiao_Author_Activity.class);
		((EditText) select.findViewById(R.id.et_search_yuejin_author)).setText(keywords);
		ListView found = (ListView) select.findViewById(R.id.lv_yuejin_author_search);
		// Typing starts the search; the wait needs the result list both shown and non-empty before
		// row 0 can be chosen.
		waitUntil("search results", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() > 0);
		found.getAdapter().getView(0, null, found).findViewById(R.id.iv_is_select_pic).performClick();
		tap(select, R.id.tv_add_follow);
		deliverResult(tip, select);
	}

	private static void deliverResult(Activity caller, Activity finished) {
		// The request intent names the finished activity's class so the shadow can match it to the
		// call that started it. The child's result code and intent are passed on unchanged.
		shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		// Runs whatever the caller's result handling posted to the main looper, so the tests see
		// its effect at once.
		idle();
	}

	/** The add tile, 拍照, and the camera writing its picture where the app asked; waits for the upload. */
	private static File takePhoto(I_Want_BaoLiao_Activity tip, int color) throws IOException {
		GridView grid = (GridView) tip.findViewById(R.id.gv_baoliao_icon);
		// The count is taken first so the wait below can expect exactly one more cell.
		int cells = grid.getAdapter().getCount();
		grid.performItemClick(null, cells - 1, 0);
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_select_pic_from_camera).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app chooses where the picture goes through EXTRA_OUTPUT; the fake camera writes
		// there, as a real one would.
		File photo = fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writePicture(photo, color, Bitmap.CompressFormat.JPEG);
		// RESULT_OK with no data intent, as a camera gives when it wrote to EXTRA_OUTPUT; the app
		// must read the file it asked for.
		shadowOf(tip).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil("the photo uploaded", () -> grid.getAdapter().getCount() == cells + 1);
		return photo;
	}

	private static void writePicture(File file, int color, Bitmap.CompressFormat format) throws IOException {
		// Creates missing directories, since album and camera paths may not exist yet.
		file.getParentFile().mkdirs();
		// A 60 by 80 bitmap of one colour, so any pixel shows which picture was sent.
		Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 90, out);
		}
	}

	/** A picture on the phone, registered in the media store as a camera or gallery app does. */
	private static File addToMediaStore(File file, int color, String mimeType) throws IOException {
		// PNG only for image/png; any other type is written as JPEG at quality 90.
		writePicture(file, color, mimeType.equals("image/png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
		MediaStoreProvider.add(file);
		return file;
	}

	/** Where a camera writes: a file Uri's path, or the file the media store keeps for a content Uri. */
	private static File fileOf(Uri output) {
		// Any scheme other than content is read as a plain path, as with a file Uri.
		if (!"content".equals(output.getScheme())) {
			return new File(output.getPath());
		}
		try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(output,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			// A content Uri with no row in the media store fails the test here instead of
			// returning a null path.
			assertTrue("no media store row for " + output, row.moveToFirst());
			return new File(row.getString(0));
		}
	}

	private static String rowText(ListView list, int position, int id) {
		ListAdapter adapter = list.getAdapter();
		// getView with a null convertView builds the row from the adapter's data, even for rows
		// not laid out on screen.
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String textOfLatestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_show_msg);
		// Returns an empty string, never null, when no dialog or message view exists, so callers
		// can poll it with equals.
		return message == null ? "" : message.getText().toString();
	}

	private static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole response into memory; readAllBytes needs Java 9 or later.
			return in.readAllBytes();
		}
	}
}
