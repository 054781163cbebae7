/*
 * Reports a screen view to the shared analytics tracker and sets no content view of its own.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The More Offers screen. No offer network is wired in yet, so it shows only its title.
 */
public class MoreOfferActivity extends Activity {

	private static final String TAG = "More Offers";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tracker t = ((ParseApplication) getApplication()).getTracker(ParseApplication.TrackerName.APP_TRACKER);
		t.setScreenName(screenName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Subclasses override this name so the inherited onCreate reports their own screen;
	 * VideoOffersActivity does so.
	 */
	String screenName() {
		return TAG;
	}
}
