/*
 * Inherits MoreOfferActivity's onCreate and swaps only the name that its screen view hit reports.
 */
package com.brivazo.mbucksus;

/**
 * The Video Offers screen. Like More Offers, it shows only its title until an offer network is
 * wired in.
 */
public class VideoOffersActivity extends MoreOfferActivity {

	private static final String TAG = "Video Offers";

	@Override
	String screenName() {
		return TAG;
	}
}
