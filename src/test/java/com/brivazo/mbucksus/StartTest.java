/*
 * Checks the launcher's routing for a newcomer and for a signed-in user, and that opening a Parse
 * push notification starts MainActivity.
 */
package com.brivazo.mbucksus;

import static org.junit.Assert.assertEquals;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.parse.AppTestCase;
import com.parse.ParseUser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestCase {

	@Test
	public void launcherSendsNewcomersToSignupAndMembersHome() throws Exception {
		Intent next = nextStarted(launch(MainActivity.class));
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());

		String name = newName();
		// Signing up through the started form caches a user, so the second launch routes to
		// Welcome.
		SignupTest.submit(launch(next), name, name + "@mail.example", "secret");
		waitFor(() -> ParseUser.getCurrentUser() != null);

		Welcome welcome = launch(nextStarted(launch(MainActivity.class)));
		assertEquals(name, text(welcome.getWindow().getDecorView(), R.id.txtuser));
	}

	@Test
	public void openedPushStartsTheLauncher() throws Exception {
		Intent push = new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
				.putExtra("com.parse.Data", "{\"alert\":\"You earned MBUCKS\"}");
		// The receiver class is looked up through the package manager by the push open action, so
		// the test does not hard-code its name.
		String receiver = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name;
		// Robolectric records no activities started as a task stack, so the device does it here.
		final List<Intent> started = new ArrayList<Intent>();
		// Captures the intent stack that the receiver starts; its first entry is the activity that
		// opens beneath the push's target.
		ContextWrapper device = new ContextWrapper(app) {
			@Override
			public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
				started.addAll(Arrays.asList(intents));
				return 0;
			}
		};
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(device, push);

		// The bottom of the started stack must be the launcher, so an opened push routes through
		// MainActivity.
		assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
	}
}
