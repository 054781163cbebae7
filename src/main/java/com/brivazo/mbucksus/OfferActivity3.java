/*
 * Shows the signed-in user's transaction history. onCreate starts a background task that queries
 * the Parse "Summary" class for the current user's rows and turns each into a WorldPopulation3
 * holding amount, request date and status. The task fills the list fields off the main thread.
 * Only onPostExecute, back on the main thread, binds that list to the ListView through
 * ListViewAdapter3 and closes the progress dialog. The options menu shows the user's "mbucks"
 * balance as its title, redrawn whenever the menu is invalidated.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class OfferActivity3 extends Activity {
	
	private static final String TAG = "Transaction History";
	private Menu menu;

	// Declare Variables
	ProgressDialog mProgressDialog;
	ListViewAdapter3 adapter;
	List<ParseObject> summaries;
	ListView listview;
	/**
	 * Built fresh in each doInBackground run and read in onPostExecute, where AsyncTask guarantees
	 * the rows are visible. After a failed query it stays empty.
	 */
	private List<WorldPopulation3> worldpopulationlist = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_main2);
		// Execute RemoteDataTask AsyncTask
		new RemoteDataTask().execute();
        ParseAnalytics.trackAppOpened(getIntent());
        
		// Sends one screen-view hit under TAG each time the screen is created; the cast needs the
		// app's application class to be ParseApplication.
		Tracker t = ((ParseApplication) getApplication()).getTracker(ParseApplication.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
		
	}

	// RemoteDataTask AsyncTask
	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Carries a query failure from the background thread to onPostExecute on the main thread;
		 * null means the fetch succeeded.
		 */
		private ParseException error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(OfferActivity3.this);
			// Set progressdialog message
			mProgressDialog.setMessage("Fetching Transactions....");
			mProgressDialog.setIndeterminate(true);
			// Show progressdialog
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Create the array
			worldpopulationlist = new ArrayList<WorldPopulation3>();
			try {
			    ParseUser user = ParseUser.getCurrentUser();
                // Rows are limited to the current user and sorted newest update first. find()
                // blocks until the server answers, which is why the query runs in doInBackground.
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Summary");
                query.whereEqualTo("user", user);
                query.orderByDescending("updatedAt");
				summaries = query.find();

				for (ParseObject summary : summaries) {
					WorldPopulation3 row = new WorldPopulation3();
					row.setAmount((String) summary.get("amount"));
					row.setRequestdate((String) summary.get("requestdate"));
					row.setRequeststatus((String) summary.get("requeststatus"));
					worldpopulationlist.add(row);
				}
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
				error = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Locate the listview in listview_main2.xml
			listview = (ListView) findViewById(R.id.listview);
			// Pass the results into ListViewAdapter3
			adapter = new ListViewAdapter3(OfferActivity3.this,
					worldpopulationlist);
			// Binds the Adapter to the ListView
			listview.setAdapter(adapter);
			// Close the progressdialog
			mProgressDialog.dismiss();
			// The adapter is bound before this check, so a failed fetch leaves an empty list on
			// screen with the error text in a long toast.
			if (error != null) {
				Toast.makeText(OfferActivity3.this, "Fetching Transactions Failed\n" + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
    @Override
    public void onPause() {
        // Invalidating on pause, resume and destroy makes the next menu display rerun
        // onPrepareOptionsMenu, so the balance title follows the current user.
        invalidateOptionsMenu();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // A screen left while the fetch runs takes its dialog with it.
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
    	
        // Get the menu items from 'frontmenu.xml' in res/menu/frontmenu.
        getMenuInflater().inflate(R.menu.frontmenu, frontmenu);
        // Kept so onPrepareOptionsMenu can find the balance item; the framework creates the menu
        // before preparing it, so the field is set by then.
        menu = frontmenu;
        return true;
    }
    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu aMenu){
    	
    	MenuItem m = menu.findItem(R.id.userscore);
    	
    	ParseUser currentUser = ParseUser.getCurrentUser();
    	// Reads the balance from the locally held current user; a balance of 250 becomes the title
    	// "250 MB".
    	int intscore =  currentUser.getInt("mbucks");
    	m.setTitle(intscore + " MB");
    	
    	return super.onPrepareOptionsMenu(aMenu);
    	
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
 
    	    	    	
        ParseUser currentUser = ParseUser.getCurrentUser();
        String struser = currentUser.getUsername().toString();
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
        boolean mResult = true;
 
        switch (item.getItemId()) {
        
        
            case R.id.action_contactus:
            	
                // create intent to perform Contact
                Intent contactintent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "support@company.example", null));
                contactintent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-MBUCKS Global US");
           	 	// The feedback body is a dashed separator, then the username and this device's
           	 	// identifier, each on its own line.
           	 	contactintent.putExtra(Intent.EXTRA_TEXT, "-----------------------------"+"\n"+ struser+ "\n"+ android_id);
                startActivity(Intent.createChooser(contactintent, "Choose an Email client :"));
                break;
                
            case R.id.share:
            	
                // create intent to perform share
            	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            	sharingIntent.setType("text/plain");
            	// The username is appended as the link's referrer value, so user "ann" shares a
            	// link ending "&referrer=ann".
            	String shareBody = "Get Free Vouchers from Walmart & Amazon for completing simple offers from - MBUCKS. Follow the link to download the app https://play.google.com/store/apps/details?id=com.brivazo.mbucksus&referrer=" + struser;
            	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MBUCKS");
            	sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            	startActivity(Intent.createChooser(sharingIntent, "Share via"));
            	
            	break;
                
            case R.id.rateus:
     	 	
          	 	Uri uri = Uri.parse("market://details?id=com.brivazo.mbucksus");
            	Intent rateapp = new Intent(Intent.ACTION_VIEW,uri);
           	 	startActivity(rateapp);	
          	 	
                break;
                
            case R.id.userscore:
            	
            	// Tapping the balance only asks for the menu to be rebuilt, which reruns
            	// onPrepareOptionsMenu and redraws the title.
            	invalidateOptionsMenu();
            	break;
            
            default:
                // Items not handled here go to the framework, whose answer is returned; handled
                // items return true.
                mResult = super.onOptionsItemSelected(item);
        }
 
        return mResult;
    }
    

}
