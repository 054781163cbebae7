/*
 * Loads the signed-in user's Request records on a background task and lists them through
 * ListViewAdapter3, and reports the screen to analytics. RemoteDataTask shows a progress dialog,
 * builds worldpopulationlist off the main thread, and then binds the list and dismisses the dialog
 * on the main thread. mProgressDialog is shared between the task and onDestroy, which dismisses it
 * if the user leaves early.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The redemption log: the signed-in user's "Request" records, newest first, with the voucher
 * where OfferActivity3 shows the amount.
 */
public class OfferActivity2 extends Activity {

	private static final String TAG = "Redemption Log";

	ProgressDialog mProgressDialog;
	ListView listview;
	private List<WorldPopulation3> worldpopulationlist = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_main2);
		// onPreExecute runs at once on this thread inside execute, so mProgressDialog is set
		// before onCreate returns and is never null when onDestroy dismisses it.
		new RemoteDataTask().execute();

		Tracker t = ((ParseApplication) getApplication()).getTracker(ParseApplication.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Carries a failed query's exception from the background thread to onPostExecute, which
		 * reports it on the main thread.
		 */
		private ParseException error;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(OfferActivity2.this);
			mProgressDialog.setMessage("Fetching Redemption Requests....");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Created before the query, so a failed find leaves an empty list rather than null,
			// and the screen then shows no rows.
			worldpopulationlist = new ArrayList<WorldPopulation3>();
			try {
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Request");
				query.whereEqualTo("user", ParseUser.getCurrentUser());
				// Newest first by the server's last update time, not by the requestdate text.
				query.orderByDescending("updatedAt");
				for (ParseObject request : query.find()) {
					WorldPopulation3 row = new WorldPopulation3();
					row.setAmount(request.getString("voucher"));
					row.setRequestdate(request.getString("requestdate"));
					row.setRequeststatus(request.getString("requeststatus"));
					worldpopulationlist.add(row);
				}
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				error = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is set even after an error, so a failure shows an empty list plus a
			// toast rather than an unbound list.
			listview = (ListView) findViewById(R.id.listview);
			listview.setAdapter(new ListViewAdapter3(OfferActivity2.this, worldpopulationlist));
			mProgressDialog.dismiss();
			if (error != null) {
				Toast.makeText(OfferActivity2.this, "Fetching Redemption Requests Failed\n" + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here leaves no dialog on screen when the user leaves before the fetch ends;
		// HistoryTest checks this.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
