/*
 * Reuses WebViewActivity's page loading and changes only the screen name it reports to analytics.
 */
package com.brivazo.mbucksus;

/**
 * Shows a social page (facebook or gplus URL from the Settings object) in a WebView.
 */
public class SocialActivity extends WebViewActivity {

	private static final String TAG = "Social";

	@Override
	String screenName() {
		return TAG;
	}
}
