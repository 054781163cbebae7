/*
 * Checks the Welcome home screen against the backend. It shows the username, saves the device id
 * on the user, registers an installation on a channel named after the user, opens the right screen
 * from each tile and needs two Back presses to exit. A second test checks that the social and FAQ
 * tiles open WebView screens loading URLs from a Settings record.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class WelcomeTest extends AppTestCase {

	@Test
	public void homeRegistersTheDeviceAndOpensEachTile() throws Exception {
		final ParseUser user = signUp();
		Welcome welcome = launch(Welcome.class);
		assertEquals(user.getUsername(), text(welcome.getWindow().getDecorView(), R.id.txtuser));

		// Registration runs in the background, so both the deviceid field and the installation are
		// polled for.
		waitFor(() -> ANDROID_ID.equals(rest("GET", "users/" + user.getObjectId(), null).optString("deviceid")));
		// $all matches installations whose channels include the username, and exactly one must
		// exist.
		final String channel = "installations?where=" + URLEncoder.encode("{\"channels\":{\"$all\":[\"" + user.getUsername() + "\"]}}", "UTF-8");
		waitFor(() -> rest("GET", channel, null).getJSONArray("results").length() == 1);

		// tiles and screens are paired by index, so both arrays must keep the same order.
		int[] tiles = {R.id.ImageView1, R.id.ImageView2, R.id.ImageView3, R.id.ImageView4, R.id.ImageView5};
		Class<?>[] screens = {ProfileActivity.class, OfferActivity3.class, MoreOfferActivity.class,
				VideoOffersActivity.class, RedemptionActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(welcome, tiles[i]);
			assertEquals(screens[i].getName(), nextStarted(welcome).getComponent().getClassName());
		}

		// The first Back only warns, and the second finishes the activity.
		welcome.onBackPressed();
		assertEquals("Please click BACK again to exit MBUCKS", ShadowToast.getTextOfLatestToast());
		assertFalse(welcome.isFinishing());
		welcome.onBackPressed();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void socialAndFaqLinksComeFromSettings() throws Exception {
		signUp();
		final Welcome welcome = launch(Welcome.class);
		// Waiting for the click listener ensures the Settings record has loaded before the links
		// are tapped.
		waitFor(() -> welcome.findViewById(R.id.ImageView7).hasOnClickListeners());
		JSONObject settings = rest("GET", "classes/Settings/xXeFmIRFsB", null);

		assertEquals(settings.getString("facebook"), page(welcome, R.id.ImageView7, SocialActivity.class));
		assertEquals(settings.getString("gplus"), page(welcome, R.id.ImageView8, SocialActivity.class));
		assertEquals(settings.getString("questions"), page(welcome, R.id.ImageView6, WebViewActivity.class));
	}

	/** Taps a tile and returns the URL that the WebView it opens has loaded. */
	private String page(Activity welcome, int tile, Class<?> screen) {
		click(welcome, tile);
		Intent intent = nextStarted(welcome);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The WebView is the first child of the content frame because WebViewActivity sets it as
		// the whole content view.
		ViewGroup content = (ViewGroup) launch(intent).findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}
}
