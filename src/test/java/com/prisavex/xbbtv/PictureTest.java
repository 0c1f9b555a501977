/*
 * Robolectric tests of AppActivity's camera, gallery-pick and save-to-gallery helpers. Taking or
 * picking a picture starts an activity for a result, and answer replies to it. getPickerState then
 * reports the flow: -1 while it is still running, 0 when the picture is ready, -2 after a cancel.
 * MediaScanner is registered as the media provider before the activity is built; its call returns
 * a file Uri for the path it is given.
 */
package com.prisavex.xbbtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	private AppActivity app;
	private File photo;

	/** The host's media provider, as far as the camera intent needs it: its scan gives the file's own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void start() {
		// Registered before the activity is built so the provider is in place for the camera flow.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		photo = new File(app.getCacheDir(), "photo.jpg");
	}

	private IntentForResult answer(int resultCode) {
		// Takes the most recently started activity and feeds it the given result code with no
		// data, so AppActivity moves to its next step.
		IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		shadowOf(app).receiveResult(started.intent, resultCode, null);
		return started;
	}

	@Test
	public void takenPhotoIsCroppedInPlaceThenReady() throws IOException {
		// The photo holds old bytes first; takePicture returns 0 and leaves the file with no bytes
		// before the camera answers.
		Files.write(photo.toPath(), "old".getBytes());
		assertEquals(0, AppActivity.takePicture(photo.getPath()));
		assertEquals(0, photo.length());

		Intent camera = answer(Activity.RESULT_OK).intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Uri.fromFile(photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// After the camera answers the flow is still running (-1), because a crop step follows.
		assertEquals(-1, AppActivity.getPickerState());

		Intent crop = answer(Activity.RESULT_OK).intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop works on the photo's own file Uri, so the cropped picture replaces it in place.
		assertEquals(Uri.fromFile(photo), crop.getData());
		assertEquals(0, AppActivity.getPickerState());
	}

	@Test
	public void cancelledCameraOrCropGivesMinusTwo() {
		AppActivity.takePicture(photo.getPath());
		// A cancelled camera ends the flow at -2 and starts no crop.
		answer(Activity.RESULT_CANCELED);
		assertEquals(-2, AppActivity.getPickerState());
		assertNull(shadowOf(app).getNextStartedActivityForResult());

		AppActivity.takePicture(photo.getPath());
		answer(Activity.RESULT_OK);
		answer(Activity.RESULT_CANCELED);
		assertEquals(-2, AppActivity.getPickerState());
	}

	@Test
	public void pickedPictureIsCroppedIntoTheFile() {
		// Picking asks the picker to crop and write into the file itself, so one answer completes
		// the flow with 0.
		assertEquals(0, AppActivity.pickPicture(photo.getPath()));

		Intent pick = answer(Activity.RESULT_OK).intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals("true", pick.getStringExtra("crop"));
		assertEquals(Uri.fromFile(photo), pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(0, AppActivity.getPickerState());
	}

	@Test
	public void savedPictureIsCopiedIntoTheGalleryAndScanned() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileOutputStream out = new FileOutputStream(photo);
		// A real 4 × 3 PNG is written so that the saved copy can be compared byte for byte.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertEquals(0, AppActivity.saveImageToGallery(photo.getPath()));

		// The copy lands under Images/StarCatsHall with a .jpg name and the same bytes as the
		// source.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Images/StarCatsHall").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved[0].toPath()));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The last broadcast asks the media scanner to scan the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
	}

	@Test
	public void savingANameWithoutExtensionOrAMissingFileGivesMinusOne() {
		// A name without an extension gives -1, and so does photo.jpg here, because this test
		// never writes it.
		assertEquals(-1, AppActivity.saveImageToGallery(new File(app.getCacheDir(), "photo").getPath()));
		assertEquals(-1, AppActivity.saveImageToGallery(photo.getPath()));
	}
}
