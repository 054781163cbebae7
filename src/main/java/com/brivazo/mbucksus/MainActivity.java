/*
 * Routes on launch by the Parse user cached on the device: with one present it starts Welcome,
 * otherwise SignupActivity. It then finishes itself, so Back never returns to this empty screen.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParseUser;

/**
 * The launcher, also opened by a push: a signed-in user goes home, anyone else to the sign up
 * form.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ParseUser.getCurrentUser() != null) {
			startActivity(new Intent(MainActivity.this, Welcome.class));
		} else {
			startActivity(new Intent(MainActivity.this, SignupActivity.class));
		}
		finish();
	}
}
