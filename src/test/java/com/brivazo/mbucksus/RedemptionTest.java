/*
 * Exercises RedemptionActivity against the backend. A voucher tap posts a Request and deducts
 * MBUCKS, a low balance is refused, a server failure keeps the balance, and leaving during the
 * wait after success opens nothing. requestsOf reads the user's Request records straight from the
 * server. openWith250 seeds a balance and waits until the screen shows it, so each test starts
 * from a known 250.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

public class RedemptionTest extends AppTestCase {

	private static JSONArray requestsOf(ParseUser user) throws Exception {
		// The where filter is a JSON pointer to the user, URL-encoded for the query string.
		String where = URLEncoder.encode("{\"user\":" + pointer(user) + "}", "UTF-8");
		return rest("GET", "classes/Request?where=" + where, null).getJSONArray("results");
	}

	/** Gives the user 250 MBUCKS on the server and opens Redemption once it shows them. */
	private static ActivityController<RedemptionActivity> openWith250(ParseUser user) throws Exception {
		rest("PUT", "users/" + user.getObjectId(), "{\"mbucks\":250}");
		// The controller is returned rather than just the activity, so a test can drive pause,
		// stop and destroy itself.
		ActivityController<RedemptionActivity> controller = Robolectric.buildActivity(RedemptionActivity.class).setup();
		final RedemptionActivity redemption = controller.get();
		waitFor(() -> "Wallet Balance: 250 MB".equals(text(redemption.getWindow().getDecorView(), R.id.mbucksbalance)));
		return controller;
	}

	@Test
	public void voucherRedemptionPostsARequestAndOpensTheLog() throws Exception {
		final ParseUser user = signUp();
		RedemptionActivity redemption = openWith250(user).get();

		click(redemption, R.id.redeemlog);
		assertEquals(OfferActivity2.class.getName(), nextStarted(redemption).getComponent().getClassName());

		// This voucher costs 200 MBUCKS, so the 250 balance must fall to 50, as checked below.
		click(redemption, R.id.ImageView03);
		// Back on the progress dialog must not close it; the dialog stays up while the request
		// runs.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> requestsOf(user).length() == 1);
		waitFor(() -> rest("GET", "users/" + user.getObjectId(), null).getInt("mbucks") == 50);
		JSONObject request = requestsOf(user).getJSONObject(0);
		assertEquals("Amazon", request.getString("voucher"));
		assertEquals("Redemption Request pending", request.getString("requeststatus"));

		// The success toast and the jump to the log come only after a delay, so the main looper is
		// advanced five seconds before they are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Redemption Request Posted Succesfully", ShadowToast.getTextOfLatestToast());
		assertEquals(OfferActivity2.class.getName(), nextStarted(redemption).getComponent().getClassName());
		// After opening the log, the redemption screen finishes itself.
		assertTrue(redemption.isFinishing());
	}

	@Test
	public void lowBalanceRedeemsNothing() throws Exception {
		ParseUser user = signUp();
		RedemptionActivity redemption = launch(RedemptionActivity.class);
		// A new user has 0 MBUCKS, below the 200 minimum, so the tap only shows a toast and posts
		// no request.
		click(redemption, R.id.ImageView02);

		assertEquals("Low balance\nMinumum 200 MBUCKS required", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(redemption));
		assertEquals(0, requestsOf(user).length());
	}

	@Test
	public void aFailedRequestIsShownAndKeepsTheBalance() throws Exception {
		ParseUser user = signUp();
		RedemptionActivity redemption = openWith250(user).get();
		// Revoking the session after the screen already shows 250 makes the post fail on the
		// server.
		revokeSession(user);
		click(redemption, R.id.ImageView02);

		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Redemption Request Failed"));
		// The cached balance is still 250, so no deduction is kept after the failure.
		assertEquals(250, ParseUser.getCurrentUser().getInt("mbucks"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Even after the delay, a failed request opens no screen.
		assertNull(nextStarted(redemption));
	}

	@Test
	public void leavingDuringTheWaitOpensNothing() throws Exception {
		final ParseUser user = signUp();
		ActivityController<RedemptionActivity> controller = openWith250(user);
		RedemptionActivity redemption = controller.get();
		click(redemption, R.id.ImageView02);
		waitFor(() -> requestsOf(user).length() == 1);
		// Destroying during the delay must close the dialog and drop the pending jump to the log;
		// the looper advance below proves nothing starts.
		controller.pause().stop().destroy();

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(nextStarted(redemption));
	}
}
