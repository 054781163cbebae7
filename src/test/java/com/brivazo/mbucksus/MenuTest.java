/*
 * Drives the options menus of Welcome and PasswordResetActivity through Robolectric and inspects
 * what each item starts or shows. tap clicks an item and returns the next started intent. score
 * reads the menu the activity keeps, to check the item's live title.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MenuTest extends AppTestCase {

	/** Taps a menu item and returns the intent it starts, unwrapped from a chooser. */
	private static Intent tap(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		Intent intent = nextStarted(activity);
		// Items that open a chooser wrap the real intent in EXTRA_INTENT, so the assertions always
		// see the target intent.
		return Intent.ACTION_CHOOSER.equals(intent.getAction())
				? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	/** The score item's title in the menu that the activity keeps. */
	private static String score(Activity activity) throws Exception {
		// Read through reflection from a field named menu, so renaming that field breaks this
		// helper.
		Field menu = activity.getClass().getDeclaredField("menu");
		menu.setAccessible(true);
		return ((Menu) menu.get(activity)).findItem(R.id.userscore).getTitle().toString();
	}

	@Test
	public void welcomeMenuShowsScoreAndReachesOut() throws Exception {
		ParseUser user = signUp();
		String name = user.getUsername();
		Welcome welcome = launch(Welcome.class);
		// A fresh signup starts at 0 MBUCKS.
		assertEquals("0 MB", score(welcome));

		// The balance is changed on the server and fetched into the cached user. Only the tap on
		// the score item, plus idling the main looper, moves the title to 40 MB.
		rest("PUT", "users/" + user.getObjectId(), "{\"mbucks\":40}");
		user.fetch();
		shadowOf(welcome).clickMenuItem(R.id.userscore);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("40 MB", score(welcome));

		Intent mail = tap(welcome, R.id.action_contactus);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The body holds a separator line, the username and the device's ANDROID_ID, each on its
		// own line.
		assertEquals("-----------------------------\n" + name + "\n" + ANDROID_ID, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(tap(welcome, R.id.share).getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=" + name));
		assertEquals("market://details?id=com.brivazo.mbucksus", tap(welcome, R.id.rateus).getDataString());

		shadowOf(welcome).clickMenuItem(R.id.about);
		assertEquals("MBUCKS Global by Sample Studio\nPackageName = com.brivazo.mbucksus\nVersionCode = 1\nVersionName = 1.0",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordResetMailHasAnEmptyBody() {
		// PasswordResetActivity's mail goes to the same support address but has an empty body.
		Intent mail = tap(launch(PasswordResetActivity.class), R.id.action_contactus);
		assertEquals("support@company.example", mail.getData().getSchemeSpecificPart());
		assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
