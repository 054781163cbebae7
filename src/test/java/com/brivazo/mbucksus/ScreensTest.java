/*
 * Checks screen titles, and that every activity sends a screen view hit with its own name to the
 * shared APP_TRACKER.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.Tracker;
import com.parse.AppTestCase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ScreensTest extends AppTestCase {

	@Test
	public void offersOpenUnderTheirOwnTitles() {
		assertEquals("More Offers", launch(MoreOfferActivity.class).getTitle().toString());
		assertEquals("Video Offers", launch(VideoOffersActivity.class).getTitle().toString());
	}

	@Test
	public void everyScreenReportsItsView() throws Exception {
		signUp();
		Tracker tracker = ((ParseApplication) app).getTracker(ParseApplication.TrackerName.APP_TRACKER);
		// Pairs each activity with the screen name that its newest hit must carry; the names
		// differ from the class names.
		Object[][] screens = {{SignupActivity.class, "Signup"}, {Welcome.class, "home"},
				{ProfileActivity.class, "Profile"}, {PasswordResetActivity.class, "change Password"},
				{OfferActivity3.class, "Transaction History"}, {RedemptionActivity.class, "Redemption"},
				{OfferActivity2.class, "Redemption Log"}, {MoreOfferActivity.class, "More Offers"},
				{VideoOffersActivity.class, "Video Offers"}, {WebViewActivity.class, "FAQ"},
				{SocialActivity.class, "Social"}};
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> activity = (Class<? extends Activity>) screen[0];
			// Every launch carries a URL as its data so that the WebView screens have a page to
			// load.
			launch(new Intent(app, activity).setData(Uri.parse("https://example.com/")));
			List<Map<String, String>> hits = tracker.getHits();
			// Only the newest hit is checked, so a screen that sent none would be judged by the
			// previous screen's hit and fail on its name.
			Map<String, String> last = hits.get(hits.size() - 1);
			// In the hit map, &cd is the screen name and &t the hit type.
			assertEquals(screen[1], last.get("&cd"));
			assertEquals("screenview", last.get("&t"));
		}
	}
}
