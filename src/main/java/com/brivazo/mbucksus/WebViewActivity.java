/*
 * Builds a WebView in code, loads the intent's data URL into it and reports a screen view.
 * screenName is the hook that SocialActivity overrides to report its own name.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows the page whose URL is the intent's data (the FAQ, from the Settings object).
 */
public class WebViewActivity extends Activity {

	private static final String TAG = "FAQ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		// Setting a plain WebViewClient keeps link taps inside this WebView instead of handing
		// them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getDataString());

		Tracker t = ((ParseApplication) getApplication()).getTracker(ParseApplication.TrackerName.APP_TRACKER);
		t.setScreenName(screenName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	String screenName() {
		return TAG;
	}
}
