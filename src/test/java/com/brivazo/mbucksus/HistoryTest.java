/*
 * Checks the two history screens against the backend. Each test creates records through REST for
 * the signed-in user and for another user, launches a screen and compares the rendered rows in
 * order. A third test checks that leaving during a fetch closes the dialog, and that a revoked
 * session gives an empty list plus an error toast.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class HistoryTest extends AppTestCase {

	/**
	 * A Parse pointer to a _User other than the signed-in user, so records it owns must never
	 * appear in that user's list.
	 */
	private static final String SOMEONE_ELSE = "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"someoneElse\"}";

	/**
	 * Posts one record whose first field is raw JSON, either amount or voucher, so one helper
	 * serves both Summary and Request.
	 */
	private static void row(String className, String owner, String first, String date, String status) throws Exception {
		rest("POST", "classes/" + className, "{\"user\":" + owner + "," + first + ",\"requestdate\":\"" + date
				+ "\",\"requeststatus\":\"" + status + "\"}");
	}

	@Test
	public void transactionHistoryListsTheUsersSummaryNewestFirst() throws Exception {
		String me = pointer(signUp());
		row("Summary", me, "\"amount\":\"40\"", "Dec 1, 2026", "Credited");
		row("Summary", SOMEONE_ELSE, "\"amount\":\"99\"", "Dec 2, 2026", "Credited");
		row("Summary", me, "\"amount\":\"60\"", "Dec 3, 2026", "Pending");

		// The other user's 99 row is filtered out, and the user's two rows come back with the
		// later-posted one first.
		assertEquals(Arrays.asList("60|Dec 3, 2026|Pending", "40|Dec 1, 2026|Credited"),
				rows(launch(OfferActivity3.class)));
	}

	@Test
	public void redemptionLogListsTheUsersRequestsNewestFirst() throws Exception {
		ParseUser user = signUp();
		row("Request", pointer(user), "\"voucher\":\"Amazon\"", "Dec 1, 2026", "Redemption Request pending");
		row("Request", SOMEONE_ELSE, "\"voucher\":\"Amazon\"", "Dec 2, 2026", "Redeemed");
		row("Request", pointer(user), "\"voucher\":\"WallMart\"", "Dec 3, 2026", "Redeemed");

		// The voucher value appears in the first column, and the other user's request is left out.
		assertEquals(Arrays.asList("WallMart|Dec 3, 2026|Redeemed", "Amazon|Dec 1, 2026|Redemption Request pending"),
				rows(launch(OfferActivity2.class)));
	}

	@Test
	public void aFailedFetchIsShownAndALeftScreenKeepsNoDialog() throws Exception {
		ParseUser user = signUp();
		// An executor that drops the task keeps the fetch from ever finishing, so the dialog is
		// still up when the activity is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(fetch -> { });
		Robolectric.buildActivity(OfferActivity3.class).setup().destroy();
		Dialog fetching = ShadowDialog.getLatestDialog();
		assertFalse(fetching.isShowing());
		// Restores the normal executor so that the later launches really fetch.
		ShadowPausedAsyncTask.reset();

		// With the session revoked the queries fail on the server, which drives the error path of
		// both screens.
		revokeSession(user);
		assertEquals(Collections.emptyList(), rows(launch(OfferActivity3.class)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fetching Transactions Failed"));
		assertEquals(Collections.emptyList(), rows(launch(OfferActivity2.class)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fetching Redemption Requests Failed"));
	}
}
