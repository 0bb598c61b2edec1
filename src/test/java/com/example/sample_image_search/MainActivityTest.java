/*
 * Robolectric tests of the grid screen against the test server. They cover the six-thumbnail first
 * page, empty slots when the server is stopped, paging with the previous and next buttons, opening
 * a tapped image and the quit confirmation on back. Thumbnails are compared by height, which tells
 * xxlarge images from huge ones.
 */
package com.example.sample_image_search;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalrorex.lolipop.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Thumbnail heights: xxlarge images are 120x75, huge ones 120x60. */
	private static final List<Integer> FULL_PAGE = Arrays.asList(75, 75, 75, 75, 75, 75);
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		TestImages.serve();
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	/** The heights of the grid's thumbnails, 0 for an empty slot. */
	private List<Integer> thumbnails() {
		// Reads the grid's own adapter, so counts and slots come from the bitmaps the screen
		// actually added.
		Adapter adapter = ((GridView)activity.findViewById(R.id.gridview01)).getAdapter();
		List<Integer> heights = new ArrayList<Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Bitmap bitmap = (Bitmap)adapter.getItem(i);
			heights.add(bitmap == null ? 0 : bitmap.getHeight());
		}
		return heights;
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
	}

	@Test
	public void browseShowsTheFirstPageOfMatchingThumbnails() {
		assertEquals(FULL_PAGE, thumbnails());
	}

	@Test
	public void browseWithoutTheServiceShowsEmptySlots() {
		TestImages.stop();
		activity = Robolectric.setupActivity(MainActivity.class);
		// With the server stopped, the screen still adds all six slots, each null.
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), thumbnails());
	}

	@Test
	public void pagingMovesOnePageWithinTwentyPages() {
		// Previous on the first page stays on it.
		click(R.id.previousButton, 1);
		assertEquals(FULL_PAGE, thumbnails());
		// Page two holds the last two of the eight xxlarge lollipop images, followed by four empty
		// slots.
		click(R.id.nextButton, 1);
		assertEquals(Arrays.asList(75, 75, 0, 0, 0, 0), thumbnails());
		// Nine more clicks reach page 11, where the two huge images appear.
		click(R.id.nextButton, 9);
		assertEquals(Arrays.asList(60, 60, 0, 0, 0, 0), thumbnails());
		// Ten more clicks would pass page 20. Nine back land on page 11 again only if paging stops
		// at 20, so seeing the same thumbnails proves the cap.
		click(R.id.nextButton, 10);
		click(R.id.previousButton, 9);
		assertEquals(Arrays.asList(60, 60, 0, 0, 0, 0), thumbnails());
	}

	@Test
	public void tappingAThumbnailOpensItsImage() {
		click(R.id.nextButton, 1);
		GridView grid = (GridView)activity.findViewById(R.id.gridview01);
		// Position 1 on page two is the eighth image by sorted name, and its title drops the
		// extension.
		grid.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailView.class.getName(), started.getComponent().getClassName());
		assertEquals("lollipop8", started.getStringExtra("title"));
		assertEquals(TestImages.url("lollipop8.png"), started.getStringExtra("url"));

		// Position 3 is an empty slot. The detail screen it opens shows the failure dialog, and
		// close finishes it. Pressing Save afterwards must not throw.
		grid.performItemClick(null, 3, 3);
		DetailView empty = Robolectric.buildActivity(DetailView.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		DetailViewTest.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(empty.isFinishing());
		empty.findViewById(R.id.SaveButton).performClick();
	}

	@Test
	public void backKeyQuitsOnlyAfterYes() {
		// Back opens a quit dialog. No keeps the screen, and Yes finishes it.
		answerBack(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		answerBack(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	private void answerBack(int button) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		DetailViewTest.answer(button);
	}
}
