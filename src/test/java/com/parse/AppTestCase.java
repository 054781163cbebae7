/*
 * Base class for Robolectric tests that drive the app's real activities against a running
 * parse-server. Each test gets an application that holds the network permissions before
 * ParseApplication's own setup, a fixed ANDROID_ID set before it starts, and a Parse teardown
 * after it ends. The launch, click and waitFor helpers all idle the main looper, because the Parse
 * SDK posts its callbacks there and nothing runs until the test lets it. rest() talks to the
 * server directly with the master key, so tests can read or change server state behind the app's
 * back, as revokeSession does.
 */
package com.parse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.mbucksus.ParseApplication;
import com.brivazo.mbucksus.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric against the local parse-server (backend/start.sh). It sits in
 * com.parse to reach Parse.destroy(), which clears Parse's static state after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestCase.InstalledApplication.class)
public abstract class AppTestCase {

	/** The app as installed on a device, which grants its permissions before Parse starts. */
	public static class InstalledApplication extends ParseApplication {
		@Override
		public void onCreate() {
			// Granted ahead of super.onCreate() so that anything it starts already finds these
			// permissions held.
			shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
					Manifest.permission.ACCESS_NETWORK_STATE);
			super.onCreate();
		}
	}

	/**
	 * A fixed 16-hex-digit id, the length Android uses for ANDROID_ID, so every test runs as the
	 * same device.
	 */
	protected static final String ANDROID_ID = "a1b2c3d4e5f60718";

	protected Application app;

	@Before
	public void setAndroidId() {
		app = RuntimeEnvironment.getApplication();
		// Written into Robolectric's secure settings before each test, so app code reading
		// ANDROID_ID gets the fixed value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	@After
	public void destroyParse() {
		// Runs after every test, whether it passed or failed.
		Parse.destroy();
	}

	/** A name no earlier run has taken. */
	protected static String newName() {
		// The letter u plus the first 12 hex digits of a random UUID with its dashes removed, e.g.
		// u3f9a0c1b2d4e; 48 random bits make a clash unlikely.
		return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** Signs a new user up and in, as SignupActivity does. */
	protected ParseUser signUp() throws ParseException {
		String name = newName();
		ParseUser user = new ParseUser();
		user.setUsername(name);
		user.setEmail(name + "@mail.example");
		user.setPassword("secret");
		user.put("mbucks", 0);
		// Blocks until the server answers and throws ParseException if it refuses, for example on
		// a name already taken.
		user.signUp();
		return user;
	}

	protected <T extends Activity> T launch(Class<T> activityClass) {
		return launch(new Intent(app, activityClass));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Intent intent) {
		try {
			// The class comes from the intent's explicit component, so an intent without one
			// throws NullPointerException here.
			Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs the activity through create, start, resume and visible; the idle then
			// runs whatever those steps posted.
			T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into a test failure, so callers need not declare it.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, as the server's answers arrive. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 20 seconds; an exception thrown by the condition ends the
		// wait at once.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}

	protected static void click(Activity activity, int id) {
		// Throws NullPointerException if the activity has no view with this id.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call removes the intent it returns, so repeated calls step through the started
		// activities; null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The list rows an activity shows, each as "amount|requestdate|requeststatus". */
	protected static List<String> rows(Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// The adapter is only set once the query result arrives, so the rows can't be read before
		// that.
		waitFor(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position rather than
			// reuse one.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.amount) + "|" + text(row, R.id.requestdate) + "|"
					+ text(row, R.id.requeststatus));
		}
		return rows;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A REST call with the master key, as the offer network's server side makes. */
	protected static JSONObject rest(String method, String path, String body) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The path is appended directly to the parse_server string, with no separator added.
		URL url = new URL(app.getString(R.string.parse_server) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id));
		// The master key lets the test read and delete any user's sessions regardless of ACLs.
		connection.setRequestProperty("X-Parse-Master-Key", "mbucksus-master-key");
		connection.setRequestProperty("Content-Type", "application/json");
		// GET and DELETE calls pass null and send no body.
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws on an error status, which fails the test; the \A delimiter makes
		// next() return the whole body.
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next());
		}
	}

	/** Ends the user's session on the server, as a sign-out elsewhere or an expiry does. */
	protected static void revokeSession(ParseUser user) throws Exception {
		String where = URLEncoder.encode("{\"sessionToken\":\"" + user.getSessionToken() + "\"}", "UTF-8");
		// Takes the first matching session; if there is none, getJSONObject(0) throws
		// JSONException.
		JSONObject session = rest("GET", "sessions?where=" + where, null).getJSONArray("results").getJSONObject(0);
		rest("DELETE", "sessions/" + session.getString("objectId"), null);
	}

	protected static String pointer(ParseUser user) {
		// Parse's JSON form of a pointer to this user, for use in REST request bodies.
		return "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}";
	}
}
