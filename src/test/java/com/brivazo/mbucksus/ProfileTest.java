/*
 * Checks ProfileActivity against the backend. The form is prefilled from the signed-in user, a
 * save writes the new email to the server, an empty username is refused before anything changes,
 * and a save the server rejects is undone on the cached user.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {

	@Test
	public void profileSavesTheEmailAndOpensPasswordReset() throws Exception {
		final ParseUser user = signUp();
		ProfileActivity profile = launch(ProfileActivity.class);
		EditText username = (EditText) profile.findViewById(R.id.username);
		EditText email = (EditText) profile.findViewById(R.id.useremail);
		assertEquals(user.getUsername(), username.getText().toString());
		// A null key listener means typing cannot edit the username field.
		assertNull(username.getKeyListener());
		assertEquals(user.getEmail(), email.getText().toString());

		final String changed = newName() + "@mail.example";
		email.setText(changed);
		click(profile, R.id.signup);
		waitFor(() -> "Profile Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
		// Read through REST rather than from the cached user, so the check proves that the server
		// stored it.
		assertEquals(changed, rest("GET", "users/" + user.getObjectId(), null).getString("email"));

		click(profile, R.id.password);
		assertEquals(PasswordResetActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
	}

	@Test
	public void emptyUsernameIsNotSaved() throws Exception {
		signUp();
		ProfileActivity profile = launch(ProfileActivity.class);
		((EditText) profile.findViewById(R.id.username)).setText("");
		((EditText) profile.findViewById(R.id.useremail)).setText("new@mail.example");
		click(profile, R.id.signup);

		assertEquals("Please enter all the details", ShadowToast.getTextOfLatestToast());
		// isDirty false shows that no field was set on the cached user, so nothing is waiting to
		// be saved.
		assertFalse(ParseUser.getCurrentUser().isDirty());
	}

	@Test
	public void aRefusedSaveIsShownAndUndone() throws Exception {
		// The second signup becomes the current user, and the first user's email is one the server
		// refuses to give to another account.
		String taken = signUp().getEmail();
		ParseUser user = signUp();
		ProfileActivity profile = launch(ProfileActivity.class);
		((EditText) profile.findViewById(R.id.useremail)).setText(taken);
		click(profile, R.id.signup);

		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Profile Update Failed"));
		// After the refusal the cached user keeps its old email and has no pending change.
		assertEquals(user.getEmail(), ParseUser.getCurrentUser().getEmail());
		assertFalse(ParseUser.getCurrentUser().isDirty());
	}
}
