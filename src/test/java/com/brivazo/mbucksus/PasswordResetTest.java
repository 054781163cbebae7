/*
 * Submits the reset form against the backend and checks the toast, the mail written to
 * backend/mailbox.log and the Up navigation. send clears earlier toasts, types the address, taps
 * the button and waits for a new toast. Each check therefore sees only the reply to its own
 * request.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.support.v4.app.NavUtils;
import android.widget.EditText;

import com.parse.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PasswordResetTest extends AppTestCase {

	/**
	 * Each line of this file is one JSON mail with to and text fields.
	 */
	private static final Path MAILBOX = Paths.get("backend/mailbox.log");

	private static void send(PasswordResetActivity reset, String address) throws Exception {
		ShadowToast.reset();
		((EditText) reset.findViewById(R.id.useremail)).setText(address);
		click(reset, R.id.passwordreset);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** The last mail that the mail stand-in holds for the address, or null. */
	private static JSONObject mailTo(String address) throws Exception {
		JSONObject found = null;
		for (String line : Files.readAllLines(MAILBOX, StandardCharsets.UTF_8)) {
			JSONObject mail = new JSONObject(line);
			// Later lines win, so when one address has several mails the last one is returned.
			found = address.equals(mail.getString("to")) ? mail : found;
		}
		return found;
	}

	@Test
	public void resetMailReachesTheMailbox() throws Exception {
		final String address = signUp().getEmail();
		send(launch(PasswordResetActivity.class), address);

		assertEquals("An email was successfully sent with reset instructions", ShadowToast.getTextOfLatestToast());
		// The mail can land after the toast, so the test polls until the file exists and holds a
		// mail for this address.
		waitFor(() -> Files.exists(MAILBOX) && mailTo(address) != null);
		assertTrue(mailTo(address).getString("text").contains("/parse/apps/mbucksus/request_password_reset?token="));
	}

	@Test
	public void emptyOrUnknownAddressIsRefused() throws Exception {
		PasswordResetActivity reset = launch(PasswordResetActivity.class);
		// An empty address gets Invalid Email. A well-formed address that no user has gets Invalid
		// Request.
		send(reset, "");
		assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
		send(reset, newName() + "@mail.example");
		assertEquals("Invalid Request", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upArrowLeadsToProfile() {
		PasswordResetActivity reset = launch(PasswordResetActivity.class);
		// The Up arrow shows only when DISPLAY_HOME_AS_UP is set on the action bar.
		assertTrue((reset.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Robolectric does not carry out navigateUpTo, so the test checks where it would go.
		assertTrue(shadowOf(reset).clickMenuItem(android.R.id.home));
		assertEquals(ProfileActivity.class.getName(), NavUtils.getParentActivityIntent(reset).getComponent().getClassName());
	}
}
