/*
 * Shows the signed-in user's MBUCKS balance and lets them request one of two vouchers, each
 * costing the fixed minimum. onCreate reads the locally cached balance and wires the two voucher
 * images so that each builds a pending "Request" object and lowers the user's balance. It then
 * starts a server fetch that refreshes the balance, the precomputed post-redemption balance and
 * the balance label. whenPosted handles the save result: it rolls the balance back on failure or,
 * after a five second wait, moves to the offer list and closes this screen. onDestroy cancels that
 * wait, and the options menu shows the cached balance, refreshed by invalidating it on every pause
 * and resume.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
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
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.util.Calendar;

public class RedemptionActivity extends Activity{

	private static final String TAG = "Redemption";
	/**
	 * Always balance minus minimumRedemption, recomputed whenever balance changes; with a balance
	 * of 350 it is 150.0, and that value is what a voucher request writes to the user's "mbucks"
	 * field.
	 */
	double newBalance;
	/**
	 * Starts as the locally cached "mbucks" value and is replaced once the server fetch succeeds,
	 * so a click before that answer is checked against the cached value.
	 */
	int balance;
	/**
	 * Serves both as the lowest balance allowed to redeem and as the amount taken off for each
	 * request.
	 */
	int minimumRedemption = 200;
	/**
	 * Created with the activity on the main thread, so delayed runnables posted to it run on the
	 * UI thread; onDestroy clears everything queued on it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Replaced on every voucher click; whenPosted reads this field when the save answers, so it
	 * acts on the newest dialog.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set in onCreateOptionsMenu and read by onPrepareOptionsMenu, which relies on creation having
	 * run first.
	 */
	private Menu menu;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem);

		ParseAnalytics.trackAppOpened(getIntent());
		Tracker t = ((ParseApplication) getApplication()).getTracker(
				ParseApplication.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		// This just lets GA know that it's okay for your app to collect Google
		// Advertising IDs automatically according to the policies.
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());

		ParseUser currentUser = ParseUser.getCurrentUser();
		// Cached value only; the fetch started at the end of onCreate brings the server's value.
		balance = currentUser.getInt("mbucks");

		// Balance after redeeming the minimum amount
		newBalance = (balance - minimumRedemption);

		// Fixed when the screen opens and formatted with the device's default locale and default
		// date style; it is final so both click listeners can capture it.
		final String currentDate = DateFormat.getDateInstance().format(Calendar.getInstance().getTime());

		Typeface myTypeface;
		myTypeface = Typeface.createFromAsset(getAssets(), "fonts/maian.ttf");

		TextView txtredemtion;
		txtredemtion = (TextView)findViewById(R.id.txtredemtion);
		txtredemtion.setTypeface(myTypeface);

		TextView redeemlog;
		redeemlog = (TextView)findViewById(R.id.redeemlog);
		redeemlog.setTypeface(myTypeface);
		redeemlog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent intent = new Intent(RedemptionActivity.this, OfferActivity2.class);
				startActivity(intent);
			}
		});

		ImageView imgView02 = (ImageView) findViewById(R.id.ImageView02);
		imgView02.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// A balance of exactly 200 passes and leaves newBalance at 0.0, while 199 shows
				// the toast and posts nothing.
				if (balance < minimumRedemption) 
				{
					Toast.makeText(getApplicationContext(), "Low balance\nMinumum " + minimumRedemption + " MBUCKS required", Toast.LENGTH_LONG).show();
				}
				else
				{
					ParseUser user = ParseUser.getCurrentUser();
					ParseObject post = new ParseObject("Request");
					post.put("requestdate", currentDate);
					post.put("requeststatus", "Redemption Request pending");
					post.put("voucher", "WallMart");
					post.put("user", user);
					// The balance drops on the user object before the save starts, and whenPosted
					// is what undoes it if the save fails.
					user.put("mbucks",newBalance);

					mProgressDialog = new ProgressDialog(RedemptionActivity.this);
					mProgressDialog.setMessage("Posting Redemption Request...");
					mProgressDialog.setIndeterminate(true);
					// Non-cancelable, so the dialog stays up until whenPosted dismisses it or
					// onDestroy closes it.
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();

					post.saveInBackground(whenPosted(user));
				}

			}
		});

		ImageView imgView03 = (ImageView) findViewById(R.id.ImageView03);
		imgView03.setOnClickListener(new ImageView.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Same steps as the first voucher; only the voucher value stored on the request
				// differs.
				if (balance < minimumRedemption) 
				{
					Toast.makeText(getApplicationContext(), "Low balance\nMinumum " + minimumRedemption + " MBUCKS required", Toast.LENGTH_LONG).show();
				}
				else
				{
					ParseUser user = ParseUser.getCurrentUser();
					ParseObject post = new ParseObject("Request");
					post.put("requestdate", currentDate);
					post.put("requeststatus", "Redemption Request pending");
					post.put("voucher", "Amazon");
					post.put("user", user);
					user.put("mbucks",newBalance);

					mProgressDialog = new ProgressDialog(RedemptionActivity.this);
					mProgressDialog.setMessage("Posting Redemption Request...");
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();

					post.saveInBackground(whenPosted(user));
				}

			}
		});

		// Runs after the listeners are set; on success it reassigns balance and newBalance so
		// later clicks use the server's figure, and on any error it does nothing, leaving the
		// cached balance and the layout's own label text.
		currentUser.fetchInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) 
				{
					// Success!
					Log.d("mbucks",
							"Retrieved " + currentUser.getInt("mbucks") + " scores");
					TextView mbucksbalance = (TextView) findViewById(R.id.mbucksbalance);
					Typeface myTypeface = Typeface.createFromAsset(getAssets(),
							"fonts/maian.ttf");
					mbucksbalance.setTypeface(myTypeface);
					balance = object.getInt("mbucks");
					newBalance = (balance - minimumRedemption);
					mbucksbalance.setText("Wallet Balance: " + balance + " MB");
				} 


			}
		});
	}

	/**
	 * Answers either voucher's save. The success toast waits for it. A failed one is shown, and
	 * the cached balance goes back to the server's.
	 */
	private SaveCallback whenPosted(final ParseUser user) {
		return new SaveCallback() {
			public void done(ParseException e) {
				if (e != null) {
					mProgressDialog.dismiss();
					// Discards the unsaved local change to "mbucks", so the menu title and later
					// reads see the earlier value again.
					user.revert("mbucks");
					Toast.makeText(getApplicationContext(), "Redemption Request Failed\n" + e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				// A screen left before the save answered has closed its dialog.
				if (!mProgressDialog.isShowing())
					return;
				// The five second delay keeps the dialog up before the toast and the switch to the
				// offer list, and the dialog is dismissed before finish() closes the screen.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Redemption Request Posted Succesfully", Toast.LENGTH_LONG).show(); 
						Intent intent = new Intent(RedemptionActivity.this, OfferActivity2.class);
						startActivity(intent);
						mProgressDialog.dismiss();
						finish();                
					}
				}, 5000); 
			}
		};
	}

	@Override
	public void onPause() {
		// Invalidating makes Android call onPrepareOptionsMenu again, so the menu title follows
		// the user's current cached "mbucks".
		invalidateOptionsMenu();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Leaving during the wait cancels the pending toast and log, and closes the dialog.
		mHandler.removeCallbacksAndMessages(null);
		// Null until the first voucher request creates a dialog.
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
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
		// Uses the stored menu rather than aMenu; the title is the cached integer balance followed
		// by " MB", for example "350 MB".
		MenuItem menuItem = menu.findItem(R.id.userscore);

		final ParseUser currentUser = ParseUser.getCurrentUser();
		int score = currentUser.getInt("mbucks");
		menuItem.setTitle(String.valueOf(score) + " MB");


		return super.onPrepareOptionsMenu(aMenu);
	}

	//Option Menu
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean consumed = false;
		// The username and device id are read for every item, though only the contact and share
		// entries use them.
		final ParseUser currentUser = ParseUser.getCurrentUser();
		String struser = currentUser.getUsername().toString();
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID); 

		switch (item.getItemId()) 
		{
		case R.id.action_contactus:
			consumed = true;
			Intent intent = new Intent(
					Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", "support@company.example", null));
			intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-MBUCKS Global US");
			// The mail body holds a separator line, the username and the device's ANDROID_ID,
			// which together identify the account and the device.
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
			// The username is appended as the referrer value of the store link, so each share
			// carries the sharer's name.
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
			// Picking the balance item only rebuilds the menu, refreshing its title.
			invalidateOptionsMenu();
			break;
		}
		// Items not matched above, including any others inflated from the menu resource, go to the
		// default Activity handling.
		if (!consumed)
			return super.onOptionsItemSelected(item);

		return consumed;
	}

}
