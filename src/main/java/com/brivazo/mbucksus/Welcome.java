/*
 * Acts as the home screen for a signed-in user. It subscribes the device to a push channel named
 * after the username, stores the device's ANDROID_ID on the user, and links image tiles to the
 * profile, offer, video and redemption screens. The social and FAQ tiles get their listeners only
 * after a "Settings" record is fetched and supplies their addresses. The options menu shows the
 * cached "mbucks" balance and is refreshed on each pause and resume, and the back key must be
 * pressed twice within two seconds to leave.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.GetCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.ParsePush;

public class Welcome extends Activity {

	private static final String TAG = "home";
	/**
	 * Set by onCreateOptionsMenu; onPrepareOptionsMenu reads it to find the balance item.
	 */
	private Menu menu;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		ParseAnalytics.trackAppOpened(getIntent());
		Tracker t = ((ParseApplication) getApplication()).getTracker(
				ParseApplication.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		// This just lets GA know that it's okay for your app to collect Google
		// Advertising IDs automatically according to the policies.
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());

		// A signed-in user is required here, since the result is dereferenced at once for its
		// username.
		final ParseUser currentUser = ParseUser.getCurrentUser();
		final String struser = currentUser.getUsername().toString();
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID); 
		// The channel name is exactly the username, so pushes can be aimed at a single account.
		ParsePush.subscribeInBackground(struser);
		currentUser.put("deviceid", android_id);
		// Saved without a callback, so a failed save of the device id goes unreported.
		currentUser.saveInBackground();

		Typeface myTypeface;
		myTypeface = Typeface.createFromAsset(getAssets(), "fonts/maian.ttf");

		TextView txtfacebook;
		txtfacebook = (TextView)findViewById(R.id.facebook);
		txtfacebook.setTypeface(myTypeface);

		TextView gplus;
		gplus = (TextView)findViewById(R.id.gplus);
		gplus.setTypeface(myTypeface);

		// Forces onPrepareOptionsMenu to run so the balance title is filled in from the start.
		invalidateOptionsMenu();

		// Social and FAQ links are loaded from the Settings object
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
		// Fetches one fixed Settings record by its object id; the listeners inside are attached
		// only when this succeeds, and on failure nothing is attached or shown.
		query.getInBackground("xXeFmIRFsB", new GetCallback<ParseObject>() {
			public void done(ParseObject settings, ParseException e) {
				if (e == null) 
				{
					// Kept final so the click listeners can capture them; each is parsed into a
					// Uri and passed as the launched intent's data.
					final String urlfb = settings.getString("facebook");
					final String urlgplus = settings.getString("gplus");
					final String urlfaq = settings.getString("questions"); 

					ImageView imgView7 = (ImageView) findViewById(R.id.ImageView7);
					imgView7.setOnClickListener(new ImageView.OnClickListener() 
					{
						public void onClick(View v) 
						{

							Intent intent = new Intent(Welcome.this, SocialActivity.class);
							intent.setData(Uri.parse(urlfb));
							startActivity(intent);
						}
					});

					ImageView imgView8 = (ImageView) findViewById(R.id.ImageView8);
					imgView8.setOnClickListener(new ImageView.OnClickListener() 
					{
						public void onClick(View v) 
						{

							Intent intent = new Intent(Welcome.this, SocialActivity.class);
							intent.setData(Uri.parse(urlgplus));
							startActivity(intent);
						}
					});



					ImageView imgView6 = (ImageView) findViewById(R.id.ImageView6);
					imgView6.setOnClickListener(new ImageView.OnClickListener() 
					{
						public void onClick(View v) 
						{

							Intent intent = new Intent(Welcome.this, WebViewActivity.class);
							intent.setData(Uri.parse(urlfaq));
							startActivity(intent);
						}
					});




				}
			}
		});

		// Each tile below pairs an ImageView, which takes the click, with a caption TextView that
		// only gets the custom font.
		ImageView imgView1 = (ImageView) findViewById(R.id.ImageView1);

		TextView txtuser;
		txtuser = (TextView)findViewById(R.id.txtuser);
		txtuser.setTypeface(myTypeface);
		// Shows the username read at the top of onCreate.
		txtuser.setText(struser);



		imgView1.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{

				Intent intent = new Intent(Welcome.this, ProfileActivity.class);
				startActivity(intent);
			}
		});

		ImageView imgView2 = (ImageView) findViewById(R.id.ImageView2);

		TextView userscore;
		userscore = (TextView)findViewById(R.id.userscore);
		userscore.setTypeface(myTypeface);

		imgView2.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{

				Intent intent = new Intent(Welcome.this, OfferActivity3.class);
				startActivity(intent);
			}
		});

		ImageView imgView3 = (ImageView) findViewById(R.id.ImageView3);

		TextView directoffers;
		directoffers = (TextView)findViewById(R.id.directoffers);
		directoffers.setTypeface(myTypeface);

		imgView3.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{

				Intent intent = new Intent(Welcome.this, MoreOfferActivity.class);
				startActivity(intent);
			}
		});

		ImageView imgView4 = (ImageView) findViewById(R.id.ImageView4);

		TextView moreoffers;
		moreoffers = (TextView)findViewById(R.id.moreoffers);
		moreoffers.setTypeface(myTypeface);

		imgView4.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{

				Intent intent = new Intent(Welcome.this, VideoOffersActivity.class);
				startActivity(intent);
			}
		});

		ImageView imgView5 = (ImageView) findViewById(R.id.ImageView5);

		TextView videooffers;
		videooffers = (TextView)findViewById(R.id.videooffers);
		videooffers.setTypeface(myTypeface);

		imgView5.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{

				Intent intent = new Intent(Welcome.this, RedemptionActivity.class);
				startActivity(intent);
			}
		});

		ImageView imgView6 = (ImageView) findViewById(R.id.ImageView6);

		TextView redeem;
		redeem = (TextView)findViewById(R.id.redeem);
		redeem.setTypeface(myTypeface);

		imgView6.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{

				Intent intent = new Intent(Welcome.this, RedemptionActivity.class);
				startActivity(intent);
			}
		});





	}
	@Override
	public void onPause() {
		// Invalidating asks Android to call onPrepareOptionsMenu again, so the menu's balance
		// title reflects the user's cached "mbucks".
		invalidateOptionsMenu();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		invalidateOptionsMenu();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		invalidateOptionsMenu();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu frontmenu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.frontmenu, frontmenu);
		menu = frontmenu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu aMenu) {
		MenuItem menuItem = menu.findItem(R.id.userscore);

		final ParseUser currentUser = ParseUser.getCurrentUser();
		// Read from the local user object, not the server, so it shows the last fetched or saved
		// value.
		int score = currentUser.getInt("mbucks");
		menuItem.setTitle(String.valueOf(score) + " MB");


		return super.onPrepareOptionsMenu(aMenu);
	}

	//Option Menu
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		final ParseUser currentUser = ParseUser.getCurrentUser();
		String struser = currentUser.getUsername().toString();
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID); 
		// Every branch assigns consumed before it is returned, either true or the result from
		// super.
		boolean consumed;
		switch (item.getItemId()) 
		{
		case R.id.action_contactus:
			consumed = true;
			Intent intent = new Intent(
					Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", "support@company.example", null));
			intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-MBUCKS Global US");
			// The mail body holds a separator line, the username and the ANDROID_ID, which
			// together identify the account and the device.
			intent.putExtra(Intent.EXTRA_TEXT,
					"-----------------------------\n" + struser + "\n"
							+ android_id);
			startActivity(Intent.createChooser(intent,
					"Choose an Email client :"));
			break;

		case R.id.share:
			consumed = true;
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The username is appended as the referrer value of the store link.
			String shareBody = "Get Free Vouchers from Walmart & Amazon for completing simple offers from - MBUCKS. "
					+ "Follow the link to download the app https://play.google.com/store/apps/details?id=com.brivazo.mbucksus&referrer="
					+ struser;
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"MBUCKS");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;

		case R.id.rateus:
			consumed = true;
			Uri marketUri = Uri
					.parse("market://details?id=com.brivazo.mbucksus");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(marketIntent);
			break;

		case R.id.userscore:
			consumed = true;
			invalidateOptionsMenu();
			break;

		case R.id.about:
			consumed = true;
			PackageManager manager = this.getPackageManager();
			PackageInfo info;
			try 
			{
				// Looks up this app's own package with no extra flags, and the toast lists its
				// package name, version code and version name.
				info = manager.getPackageInfo(
						this.getPackageName(), 0);
				Toast.makeText(this,
						"MBUCKS Global by Sample Studio"
								+ "\nPackageName = " + info.packageName
								+ "\nVersionCode = " + info.versionCode
								+ "\nVersionName = " + info.versionName, Toast.LENGTH_LONG).show();

			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				// On NameNotFoundException only the stack trace is printed and no toast appears,
				// but the item still counts as handled.
				e.printStackTrace();
			}
			break;

		default:
			// Items without a case here go to the default Activity handling, whose result is
			// returned.
			consumed = super.onOptionsItemSelected(item);

		}
		return consumed;
	}

	/**
	 * True during the two seconds after a first back press; a second press within that window
	 * exits.
	 */
	private boolean doubleBackToExitPressedOnce;
	@Override
	public void onBackPressed() 
	{
		if (doubleBackToExitPressedOnce) 
		{
			super.onBackPressed();
		} 
		else 
		{
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit MBUCKS",
					Toast.LENGTH_SHORT).show();
			// The new Handler is bound to the main thread's looper, so the reset runs on the UI
			// thread after 2000 ms; presses at 0 ms and 1500 ms exit, while presses at 0 ms and
			// 2500 ms only show the toast again.
			new Handler().postDelayed(new Runnable() 
			{
				public void run() 
				{
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);

		}
	}


}
