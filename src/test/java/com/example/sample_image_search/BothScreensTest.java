/*
 * Robolectric tests of the share, recommend and ad behaviour that the grid screen and the detail
 * screen have in common. Each test serves the test images, opens one screen of each kind and
 * checks both in a loop. The recommend test then launches WebActivity itself to check which page
 * it loads and how its web client routes links.
 */
package com.example.sample_image_search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import dalrorex.lolipop.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BothScreensTest {

	/**
	 * Serving comes first because setting up either screen already fetches from the local search
	 * server.
	 */
	private static List<Activity> screens() throws Exception {
		TestImages.serve();
		return Arrays.<Activity>asList(Robolectric.setupActivity(MainActivity.class), DetailViewTest.open("lollipop1.png"));
	}

	@Test
	public void shareOffersTheMarketLink() throws Exception {
		for (Activity screen : screens()) {
			screen.findViewById(R.id.ShareButton).performClick();
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("Image Wallpaper market://details?id=dalrorex.lolipop", send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void recommendOpensThePageAndRoutesItsLinks() throws Exception {
		for (Activity screen : screens()) {
			screen.findViewById(R.id.RecommeButton).performClick();
			assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		WebActivity web = Robolectric.setupActivity(WebActivity.class);
		WebView view = (WebView)web.findViewById(R.id.WebView);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(web.getString(R.string.recommendUrl), shadow.getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());

		// A market link starts a VIEW activity for that link and is reported as handled.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x"));
		Intent market = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=x"), market.getData());
		// With activity checking on, Robolectric throws when no activity can handle an intent, yet
		// the client must still answer true, so that failure does not reach the test.
		shadowOf(web.getApplication()).checkActivities(true);
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x"));
		// Any other link loads in the same WebView instead of leaving the page.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/other"));
		assertEquals("http://127.0.0.1/other", shadow.getLastLoadedUrl());
	}

	@Test
	public void failedImobileRequestFallsBackToAdMob() throws Exception {
		for (Activity screen : screens()) {
			assertEquals(View.GONE, screen.findViewById(R.id.i_mobileAdview).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.AdView).getVisibility());
		}
		// Each of the two screens asks the AdMob stub for one ad, which logs one line under this
		// tag. The i-mobile stub fails every request, so both screens hide its view.
		assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
	}
}
