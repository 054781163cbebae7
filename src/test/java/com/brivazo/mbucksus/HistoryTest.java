package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.junit.Test;

import java.util.Arrays;

public class HistoryTest extends AppTestCase {

	private static final String SOMEONE_ELSE = "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"someoneElse\"}";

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

		assertEquals(Arrays.asList("60|Dec 3, 2026|Pending", "40|Dec 1, 2026|Credited"),
				rows(launch(OfferActivity3.class)));
	}

	@Test
	public void redemptionLogListsTheUsersRequestsNewestFirst() throws Exception {
		ParseUser user = signUp();
		row("Request", pointer(user), "\"voucher\":\"Amazon\"", "Dec 1, 2026", "Redemption Request pending");
		row("Request", SOMEONE_ELSE, "\"voucher\":\"Amazon\"", "Dec 2, 2026", "Redeemed");
		row("Request", pointer(user), "\"voucher\":\"WallMart\"", "Dec 3, 2026", "Redeemed");

		assertEquals(Arrays.asList("WallMart|Dec 3, 2026|Redeemed", "Amazon|Dec 1, 2026|Redemption Request pending"),
				rows(launch(OfferActivity2.class)));
	}
}
