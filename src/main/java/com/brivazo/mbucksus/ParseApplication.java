/*
 * Runs once per process before any screen. onCreate sets up Parse with the app id, client key and
 * server URL from string resources, which every later ParseUser or ParseQuery call needs.
 * getTracker creates one analytics tracker per TrackerName on the first request and caches it, so
 * all screens share the same instance.
 */
package com.brivazo.mbucksus;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import java.util.HashMap;

/**
 * Starts Parse against the server named in res/values/strings.xml and hands each screen its
 * analytics tracker.
 */
public class ParseApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server))
				.build());
	}

	/**
	 * Synchronized so that two threads asking at once cannot both create a tracker for the same
	 * name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
