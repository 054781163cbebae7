/*
 * Creates a new account from the username, email and password fields. A click checks that username
 * and password are non-empty, then signs up a new user whose "mbucks" balance starts at 0. On
 * success it opens the welcome screen and shows a toast; otherwise it only shows an error toast.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class SignupActivity extends Activity {

	private static final String TAG = "Signup";
	EditText useremail, username, password;
	/**
	 * Copied from the fields on each click, so they hold the values of the latest attempt.
	 */
	String useremailtxt, usernametxt, passwordtxt;
	Button signup;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);

		username = (EditText) findViewById(R.id.username);
		useremail = (EditText) findViewById(R.id.useremail);
		password = (EditText) findViewById(R.id.password);

		ParseAnalytics.trackAppOpened(getIntent());
		Tracker t = ((ParseApplication) getApplication()).getTracker(
				ParseApplication.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		// This just lets GA know that it's okay for your app to collect Google
		// Advertising IDs automatically according to the policies.
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());

		Typeface myTypeface;
		myTypeface = Typeface.createFromAsset(getAssets(), "fonts/maian.ttf");

		TextView txtusername;
		txtusername = (TextView)findViewById(R.id.txtusername);
		txtusername.setTypeface(myTypeface);

		TextView txtuseremail;
		txtuseremail = (TextView)findViewById(R.id.txtuseremail);
		txtuseremail.setTypeface(myTypeface);

		TextView txtpassword;
		txtpassword = (TextView)findViewById(R.id.txtpassword);
		txtpassword.setTypeface(myTypeface);

		signup = (Button)findViewById(R.id.signup);
		signup.setTypeface(myTypeface);

		signup.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				usernametxt = username.getText().toString();
				useremailtxt = useremail.getText().toString();
				passwordtxt = password.getText().toString();

				// Only username and password are required; an empty email passes this check and is
				// handed to setEmail as it is.
				if(usernametxt.equals("") || passwordtxt.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Please complete the sign up form",Toast.LENGTH_LONG).show();
				}
				else
				{
					ParseUser user = new ParseUser();
					user.setUsername(usernametxt);
					user.setEmail(useremailtxt);
					user.setPassword(passwordtxt);
					// Every account starts at 0, so the other screens find a number when they read
					// "mbucks".
					user.put("mbucks",0);

					// The callback runs once the server answers; this screen stays open
					// afterwards, since finish() is not called here.
					user.signUpInBackground(new SignUpCallback(){

						@Override
						public void done(ParseException e) {
							if (e==null){
								Intent intent = new Intent(SignupActivity.this, Welcome.class);
								startActivity(intent);
								Toast.makeText(getApplicationContext(),"Successfully Signed up.", Toast.LENGTH_LONG).show();

							}  
							else{
								// Every non-null exception reaches this branch and shows the same
								// text, whatever its cause.
								Toast.makeText(getApplicationContext(),"Mobile Number/Email Already in use", Toast.LENGTH_LONG).show(); 
							}
						}

					});
				}
			}
		});

	}
}
