/*
 * Robolectric tests of AppActivity's storage, file-copy, path, installer, network, memory and
 * device-id helpers. Each test starts an AppActivity with external storage mounted, then calls
 * forgetStorage to clear the folders AppActivity caches in static fields, so its first lookup
 * searches again. Tests that change the storage state call forgetStorage again before the next
 * lookup. write and read handle file text, and blockFolder puts a plain file where a folder would
 * go, so that folder cannot be used.
 */
package com.prisavex.xbbtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private AppActivity app;

	@Before
	public void start() throws Exception {
		// Set before the activity is built, so every test begins with external storage mounted;
		// some tests change it afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Cleared after setup too, because these static fields outlive each test's activity.
		forgetStorage();
	}

	/** The storage folders that AppActivity found are kept for the life of the process: forget them. */
	private static void forgetStorage() throws Exception {
		// Setting both path fields to "" makes the next lookup search again, which the second half
		// of the first test relies on.
		for (String name : new String[] { "_storageDoc", "_storageSdc" }) {
			Field field = AppActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, "");
		}
		// getNoUseDocumentsPath hands out this list's old folder and then gives "". Clearing the
		// list keeps an earlier test's entry out of this one.
		Field unused = AppActivity.class.getDeclaredField("_storageUnused");
		unused.setAccessible(true);
		((List<?>) unused.get(null)).clear();
	}

	private static void write(File file, String text) throws IOException {
		// Makes missing parent folders first, so one call can write a nested path such as
		// users/u1.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void dataFolderTakesOldDataOnceAndHandsItsOldFolderOutOnce() throws Exception {
		// The old data folder under the card's Android/data tree; the first lookup copies from it.
		File old = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/data");
		write(new File(old, "appusdata"), "user");
		write(new File(old, "propsdata"), "props");
		write(new File(old, "users/u1"), "u1");

		// The first lookup picks the data subfolder of the external files folder and copies the
		// old folder's files and subfolders into it.
		String docs = AppActivity.getTempDirectoryPath();
		assertEquals(new File(app.getExternalFilesDir(null), "data").getPath(), docs);
		assertEquals("user", read(new File(docs, "appusdata")));
		assertEquals("props", read(new File(docs, "propsdata")));
		assertEquals("u1", read(new File(docs, "users/u1")));
		// The old folder is reported once; a second call gives "".
		assertEquals(old.getPath(), AppActivity.getNoUseDocumentsPath());
		assertEquals("", AppActivity.getNoUseDocumentsPath());
		// Space is reported in whole megabytes, truncated: 1,572,864 free bytes would give 1.
		assertEquals(new File(docs).getTotalSpace() / 1024 / 1024, AppActivity.getTotalSpace());
		assertEquals(new File(docs).getFreeSpace() / 1024 / 1024, AppActivity.getFreeSpace());

		// the next start finds the same folder and does not copy the old data again
		write(new File(old, "appusdata"), "older");
		forgetStorage();
		assertEquals(docs, AppActivity.getTempDirectoryPath());
		assertEquals("user", read(new File(docs, "appusdata")));
	}

	private static void blockFolder(File folder) throws IOException {
		// delete removes the folder only when it is empty. The plain file then written at the same
		// path keeps it from being made a folder.
		folder.delete();
		write(folder, "not a folder");
	}

	@Test
	public void dataFolderIsInternalWithoutExternalStorage() throws Exception {
		// With external storage removed and the external files folder blocked, the lookup falls
		// back to the data subfolder of the internal files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		blockFolder(app.getExternalFilesDir(null));
		String docs = AppActivity.getTempDirectoryPath();
		assertEquals(new File(app.getFilesDir(), "data").getPath(), docs);
		// A user file is written so that the next lookup meets a folder that already holds data.
		write(new File(docs, "appusdata"), "user");

		forgetStorage();
		assertEquals(docs, AppActivity.getTempDirectoryPath());

		// with no external files folder at all, a first start takes the internal folder too
		new File(docs, "appusdata").delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		forgetStorage();
		assertEquals(docs, AppActivity.getTempDirectoryPath());
	}

	@Test
	public void noWritableFolderGivesNoPathAndNoSpace() throws Exception {
		// With both candidate folders blocked nothing can be created, so the paths come back ""
		// and the space figures -1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		blockFolder(app.getExternalFilesDir(null));
		blockFolder(app.getFilesDir());
		assertEquals("", AppActivity.getTempDirectoryPath());
		assertEquals("", AppActivity.getNoUseDocumentsPath());
		assertEquals(-1, AppActivity.getTotalSpace());
		assertEquals(-1, AppActivity.getFreeSpace());
	}

	@Test
	public void largestCardFolderIsOnTheDefaultCard() {
		// Cards come sorted by total space, largest first, and include the default external
		// storage directory.
		List<File> cards = AppActivity.getAllSDCardsPath();
		assertTrue(cards.contains(Environment.getExternalStorageDirectory()));
		for (int i = 1; i < cards.size(); i++)
			assertTrue(cards.get(i - 1).getTotalSpace() >= cards.get(i).getTotalSpace());

		String sdc = AppActivity.getTempDirectoryPathMaxSpace();
		// The largest card gets the app's files/data folder under Android/data, and the next check
		// shows it has been created.
		assertEquals(new File(cards.get(0), "Android/data/" + app.getPackageName() + "/files/data").getPath(), sdc);
		assertTrue(new File(sdc).isDirectory());
		assertEquals(new File(sdc).getTotalSpace() / 1024 / 1024, AppActivity.getTotalSpaceMaxSpaceCard());
		assertEquals(new File(sdc).getFreeSpace() / 1024 / 1024, AppActivity.getFreeSpaceMaxSpaceCard());
	}

	@Test
	public void copiesKeepAnExistingTargetUnlessOverlaid() throws IOException {
		File src = new File(app.getCacheDir(), "src");
		File dst = new File(app.getCacheDir(), "dst");
		write(new File(src, "a"), "new");
		write(new File(src, "sub/b"), "new b");
		// The first copy into a target that does not exist returns true and copies nested folders.
		assertTrue(AppActivity.copyDirectory(src.getPath(), dst.getPath(), false));
		assertEquals("new b", read(new File(dst, "sub/b")));

		write(new File(src, "a"), "newer");
		// Without overlay an existing target file is kept and the copy returns false; with overlay
		// the newer text replaces it.
		assertFalse(AppActivity.copyDirectory(src.getPath(), dst.getPath(), false));
		assertFalse(AppActivity.copyFile(new File(src, "a").getPath(), new File(dst, "a").getPath(), false));
		assertEquals("new", read(new File(dst, "a")));
		assertTrue(AppActivity.copyDirectory(src.getPath(), dst.getPath(), true));
		assertEquals("newer", read(new File(dst, "a")));
		// A missing source fails even with overlay.
		assertFalse(AppActivity.copyFile(new File(src, "missing").getPath(), new File(dst, "c").getPath(), true));
	}

	@Test
	public void pathsAreMadeOnExternalStorageElseInTheCache() throws IOException {
		File dir = new File(app.getCacheDir(), "x/y");
		// ensurePathExist creates nested folders and returns true, but returns false when the path
		// is already a plain file.
		assertTrue(AppActivity.ensurePathExist(dir.getPath()));
		assertTrue(dir.isDirectory());
		write(new File(dir, "file"), "");
		assertFalse(AppActivity.ensurePathExist(new File(dir, "file").getPath()));

		// getPath puts the name under external storage while it is mounted, and returns the cache
		// folder itself when it is not.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Images").getPath(), AppActivity.getPath("Images"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(app.getCacheDir().getPath(), AppActivity.getPath("Images"));
	}

	@Test
	public void upgradeOpensTheApkInTheInstaller() {
		AppActivity.upgradeApk("/sdcard/xbbtv.apk");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file:///sdcard/xbbtv.apk"), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void networkStateIsWifiMobileOtherOrNone() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each pair is a connection type and the code expected back: Wi-Fi 0, mobile 1, Ethernet
		// 2. No active network gives -1.
		int[][] answers = { { ConnectivityManager.TYPE_WIFI, 0 }, { ConnectivityManager.TYPE_MOBILE, 1 },
				{ ConnectivityManager.TYPE_ETHERNET, 2 } };
		for (int[] answer : answers) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					answer[0], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(answer[1], AppActivity.getNetworkState());
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, AppActivity.getNetworkState());
	}

	@Test
	public void availableMemoryIsInMegabytes() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 512 × 1024 × 1024 = 536,870,912 bytes comes back as 512 megabytes.
		info.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(512, AppActivity.getAvailableMemory());
	}

	@Test
	public void deviceUuidComesFromTheDeviceIdsAndJavaUuidIsNew() {
		// The same device id and Android id give the same value on each call. Changing only the
		// Android id changes it, while getJavaUUID differs on each call.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		String uuid = AppActivity.getMyUUID();
		assertEquals(uuid, AppActivity.getMyUUID());

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0718a1b2c3d4e5f6");
		assertNotEquals(uuid, AppActivity.getMyUUID());
		assertNotEquals(AppActivity.getJavaUUID(), AppActivity.getJavaUUID());
	}
}
