/*
 * Shows the signed-in user's username and email from the Parse current user and lets the email be
 * changed. The save button writes both fields back to the current user with saveInBackground. The
 * password button opens PasswordResetActivity. The options menu is stored in a field when created
 * and shows the "mbucks" balance as its title, refreshed on pause, resume, destroy or a tap on the
 * balance. It also offers a feedback email, sharing and a store rating link.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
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
import com.parse.SaveCallback;

public class ProfileActivity extends Activity {
	
	private static final String TAG = "Profile";
	private Menu menu;
	Button signup;
	Button password;
	EditText username;
	EditText useremail;
	String usernametxt;
	String useremailtxt;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.profile);
        
        ParseAnalytics.trackAppOpened(getIntent());
        
        Tracker t = ((ParseApplication) getApplication()).getTracker(ParseApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());
        
        
        // The cached current user is read once, when the screen is created; later changes to the
        // user are not shown until the screen is rebuilt.
        ParseUser currentUser = ParseUser.getCurrentUser();
		String struser = currentUser.getUsername().toString();
		String stremail = currentUser.getEmail().toString();
		
		username = (EditText)  findViewById(R.id.username);
		useremail = (EditText)  findViewById(R.id.useremail);
		
		// With no key listener the field takes no typed input, so the username sent on save is
		// normally the one loaded here.
		username.setKeyListener(null);
		
		username.setText(struser);
		useremail.setText(stremail);
		
		
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/maian.ttf");
        
        TextView usernameLabel = (TextView)  findViewById(R.id.txtusername);
		usernameLabel.setTypeface(myTypeface);
        
        TextView useremailLabel = (TextView)  findViewById(R.id.txtuseremail);
		useremailLabel.setTypeface(myTypeface);
        
        
        signup = (Button)  findViewById(R.id.signup);
		signup.setTypeface(myTypeface);
        
        signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				usernametxt = username.getText().toString();
				useremailtxt = useremail.getText().toString();
				
				
				// Only the username is checked; an empty email still passes and is sent with the
				// save.
				if(usernametxt.equals("")){
					
					
		           	 Toast.makeText(getApplicationContext(), "Please enter all the details", Toast.LENGTH_LONG).show();

					
				}else{
					
					
					// The setters change the cached current user at once, so anything reading it
					// sees the new values before the server has answered.
					ParseUser user = ParseUser.getCurrentUser();
					user.setUsername(usernametxt);
					user.setEmail(useremailtxt);
					
					// The success toast waits for the server. A refused save is shown, and the
					// cached user goes back to what the server holds.
					user.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								Toast.makeText(getApplicationContext(), "Profile Updated Successfully", Toast.LENGTH_LONG).show();
							} else {
								user.revert();
								Toast.makeText(getApplicationContext(), "Profile Update Failed\n" + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					});

					
				}
				
				
			}
        });
        
        
        password = (Button)  findViewById(R.id.password);
        password.setTypeface(myTypeface);
        
        password.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				
				// Starts the reset screen in the same task, leaving this profile screen beneath it
				// on the back stack.
				Intent resetintent = new Intent(ProfileActivity.this,PasswordResetActivity.class);
				startActivity(resetintent);
				
			}
        });
        
	}
	
	
	
	
    @Override
    public void onPause() {
        // Invalidating here, on resume and on destroy makes the next menu display rerun
        // onPrepareOptionsMenu, so the balance title follows the current user.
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
    	
        // Get the menu items from 'frontmenu.xml' in res/menu/frontmenu.
        getMenuInflater().inflate(R.menu.frontmenu, frontmenu);
        // Stored so onPrepareOptionsMenu can find the balance item; the framework creates the menu
        // before it prepares it.
        menu = frontmenu;
        return true;
    }
    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu aMenu){
    	
    	MenuItem m = menu.findItem(R.id.userscore);
    	
    	ParseUser currentUser = ParseUser.getCurrentUser();
    	// Reads the balance from the locally held user without a fetch here; a balance of 40 shows
    	// as "40 MB".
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
           	 	// The body is a dashed separator, then the username and the device identifier,
           	 	// each on its own line.
           	 	contactintent.putExtra(Intent.EXTRA_TEXT, "-----------------------------"+"\n"+ struser+ "\n"+ android_id);
                startActivity(Intent.createChooser(contactintent, "Choose an Email client :"));
                break;
                
            case R.id.share:
            	
                // create intent to perform share
            	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            	sharingIntent.setType("text/plain");
            	// The username becomes the link's referrer value, so user "ann" shares a link
            	// ending "&referrer=ann".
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
            	
            	// Only asks for the menu to be rebuilt, which reruns onPrepareOptionsMenu and
            	// redraws the balance title.
            	invalidateOptionsMenu();
            	break;
            
            default:
                // Unhandled items go to the framework, whose answer is returned; handled ones
                // return true.
                mResult = super.onOptionsItemSelected(item);
        }
 
        return mResult;
    }

}
