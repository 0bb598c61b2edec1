/*
 * Robolectric tests of DetailView, which shows one full-size image from the test server. They
 * cover loading and the retry-or-close dialog on failure, saving a JPEG to public or private
 * storage with a media record, setting the wallpaper after confirmation, and closing. open and
 * answer are shared with the other test classes so they start a detail screen and reply to its
 * dialogs the same way.
 */
package com.example.sample_image_search;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dalrorex.lolipop.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

	@Before
	public void serve() throws Exception {
		TestImages.serve();
	}

	/**
	 * Builds the intent the grid sends, with a title and an image URL as extras, and runs the
	 * activity through setup so the download has finished before this returns.
	 */
	static DetailView open(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailView.class)
				.putExtra("title", name).putExtra("url", TestImages.url(name));
		return Robolectric.buildActivity(DetailView.class, intent).setup().get();
	}

	private static Bitmap shown(DetailView view) {
		BitmapDrawable drawable = (BitmapDrawable)((ImageView)view.findViewById(R.id.ImageView)).getDrawable();
		// No drawable means nothing was shown, as after a failed download.
		return drawable == null ? null : drawable.getBitmap();
	}

	/** Presses a button of the latest dialog and runs its click handler. */
	static void answer(int button) {
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Runs the tasks posted by the click, so the handler and anything it queues finish before
		// the test checks the result.
		ShadowLooper.idleMainLooper();
	}

	private static void assertJpeg(File file) throws Exception {
		byte[] data = Files.readAllBytes(file.toPath());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoded file must keep the 1600-pixel source width and report JPEG as its type, even
		// when the saved name ends in .png.
		assertEquals(1600, BitmapFactory.decodeByteArray(data, 0, data.length, options).getWidth());
		assertEquals("image/jpeg", options.outMimeType);
	}

	@Test
	public void viewShowsTheFullImage() {
		assertEquals(1600, shown(open("lollipop1.png")).getWidth());
	}

	@Test
	public void unloadedImageOffersRetryAndClose() throws Exception {
		// Deleting late.png first makes the first load fail even if an earlier run left the file.
		// Copying it in before retry makes the second load succeed.
		File late = new File(TestImages.DIR, "late.png");
		late.delete();
		DetailView view = open("late.png");
		assertNull(shown(view));
		Files.copy(new File(TestImages.DIR, "lollipop1.png").toPath(), late.toPath());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1600, shown(view).getWidth());

		// missing.png never exists, so its failure dialog is answered with close.
		DetailView missing = open("missing.png");
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(missing.isFinishing());
	}

	@Test
	public void saveWritesAJpegAndRegistersIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetailView view = open("lollipop2.png");
		view.findViewById(R.id.SaveButton).performClick();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"WallpaperApp/lollipop2.png");
		assertJpeg(saved);
		// The first insert into the content resolver is the media record for the saved file. Its
		// size and path must match the file on disk.
		ContentValues values = shadowOf(view.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertEquals(saved.length(), (long)values.getAsLong(MediaStore.Images.ImageColumns.SIZE));
		assertEquals("lollipop2.png", values.getAsString(MediaStore.Images.ImageColumns.TITLE));
		assertEquals(saved.getPath(), values.getAsString(MediaStore.Images.ImageColumns.DATA));
		assertTrue(shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getMessage().toString().startsWith(saved.getPath()));

		// With storage unmounted, the save goes to the app's files folder under WallPaperApp,
		// spelled with a capital P unlike the public folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		view.findViewById(R.id.SaveButton).performClick();
		assertJpeg(new File(view.getFilesDir(), "WallPaperApp/lollipop2.png"));

		// Retrying a file that is still missing leaves the screen open with no image, and a save
		// then writes no file.
		DetailView unloaded = open("missing.png");
		answer(AlertDialog.BUTTON_POSITIVE);
		unloaded.findViewById(R.id.SaveButton).performClick();
		assertFalse(new File(unloaded.getFilesDir(), "WallPaperApp/missing.png").exists());
	}

	@Test
	public void wallpaperIsSetOnlyOnYes() {
		DetailView view = open("lollipop3.png");
		WallpaperManager wallpaper = WallpaperManager.getInstance(view);
		// Saving ends with a dialog about setting the image as wallpaper. No leaves the system
		// wallpaper unset. Yes sets the full 1600-pixel image and shows the completion toast.
		view.findViewById(R.id.SaveButton).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
		view.findViewById(R.id.SaveButton).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1600, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		assertEquals(view.getString(R.string.msg_set_wallpaper_complete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backButtonClosesButBackKeyDoesNot() {
		DetailView view = open("lollipop1.png");
		// A full down-and-up press of the back key leaves the screen open, and only the Back
		// button finishes it.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(view.isFinishing());
		view.findViewById(R.id.BackButton).performClick();
		assertTrue(view.isFinishing());
	}
}
