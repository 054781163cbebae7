/*
 * Fills and submits the sign up form against the backend and checks the toast, the next screen,
 * the stored user and the cached session. submit is shared with StartTest, so a change to its
 * field ids affects both classes.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTestCase {

	static void submit(SignupActivity signup, String name, String email, String password) {
		((EditText) signup.findViewById(R.id.username)).setText(name);
		((EditText) signup.findViewById(R.id.useremail)).setText(email);
		((EditText) signup.findViewById(R.id.password)).setText(password);
		click(signup, R.id.signup);
	}

	@Test
	public void signupMakesUserWithNoMbucksAndGoesHome() throws Exception {
		SignupActivity signup = launch(SignupActivity.class);
		String name = newName();
		submit(signup, name, name + "@mail.example", "secret");
		// The signup reply arrives asynchronously, so the test waits for any toast before reading
		// it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Successfully Signed up.", ShadowToast.getTextOfLatestToast());
		assertEquals(Welcome.class.getName(), nextStarted(signup).getComponent().getClassName());
		JSONObject user = rest("GET", "users/" + ParseUser.getCurrentUser().getObjectId(), null);
		assertEquals(name, user.getString("username"));
		assertEquals(name + "@mail.example", user.getString("email"));
		// A new account must start on the server with an mbucks field of 0.
		assertEquals(0, user.getInt("mbucks"));
	}

	@Test
	public void incompleteFormSendsNothing() throws Exception {
		SignupActivity signup = launch(SignupActivity.class);
		// Missing email and password stop the form before any signup, so no user is cached and no
		// screen starts.
		submit(signup, newName(), "", "");

		assertEquals("Please complete the sign up form", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(signup));
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void takenNameIsRefused() throws Exception {
		String taken = signUp().getUsername();
		// Logging out keeps the name taken on the server but leaves no cached user, as for a
		// newcomer on the form.
		ParseUser.logOut();
		SignupActivity signup = launch(SignupActivity.class);
		submit(signup, taken, newName() + "@mail.example", "secret");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		// A taken username gets the same message as a taken email, and the failed signup leaves no
		// cached user.
		assertEquals("Mobile Number/Email Already in use", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(signup));
		assertNull(ParseUser.getCurrentUser());
	}
}
