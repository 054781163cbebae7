/*
 * Lets a user ask the Parse backend to email password reset instructions. The button reads the
 * email field and, when it is not empty, calls requestPasswordResetInBackground, whose callback
 * reports the outcome in a toast. ProfileActivity opens this screen from its password button. The
 * options menu offers a feedback email and Up navigation.
 */
package com.brivazo.mbucksus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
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
import com.parse.RequestPasswordResetCallback;

public class PasswordResetActivity extends Activity {
	
	private static final String TAG = "change Password";
	EditText useremail;
	Button passwordreset;
	String useremailtxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.passwordreset);
        
        useremail = (EditText)  findViewById(R.id.useremail);
        
        ParseAnalytics.trackAppOpened(getIntent());
        
        Tracker t = ((ParseApplication) getApplication()).getTracker(ParseApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        // Unlike the transaction history screen, this tracker also turns on advertising ID
        // collection before sending the screen-view hit.
        t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());
        
		
        // The font is loaded from the app's assets once and applied to both the label and the
        // button.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/maian.ttf");
        
        TextView useremailLabel = (TextView)  findViewById(R.id.txtuseremail);
		useremailLabel.setTypeface(myTypeface);

        passwordreset = (Button)  findViewById(R.id.passwordreset);
		passwordreset.setTypeface(myTypeface);
        
        passwordreset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				
				useremailtxt = useremail.getText().toString();
				
				// Only an empty field is refused here. Any other text, well formed or not, goes to
				// the server, which decides whether the request is valid.
				if(useremailtxt.equals("")){
					Toast.makeText(getApplicationContext(), "Invalid Email", Toast.LENGTH_LONG).show();
					
				}else{
					
					ParseUser.requestPasswordResetInBackground(useremailtxt,
				                                    new RequestPasswordResetCallback() {
				        @Override
				        public void done(ParseException e) {
				          // The callback runs after the server replies. A null exception means the
				          // reset mail was accepted; anything else shows a generic "Invalid
				          // Request" without the server's message.
				          if (e == null) {
				            Toast.makeText(getApplicationContext(),	"An email was successfully sent with reset instructions", Toast.LENGTH_LONG).show();
				          } else {
						           	 Toast.makeText(getApplicationContext(),	"Invalid Request", Toast.LENGTH_LONG).show();
				          }
				        }
				      });
					
				}
				
			}
			
		});
        
        
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu frontmenu) {
        // Get the menu items from 'frontmenu.xml' in res/menu/frontmenu.
        getMenuInflater().inflate(R.menu.frontmenu, frontmenu);
        // The base Activity implementation returns true, so the inflated menu is shown.
        return super.onCreateOptionsMenu(frontmenu);
    }
    
        
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
 
        boolean mResult = true;
 
        switch (item.getItemId()) {
        
            case R.id.action_contactus:
            	
                // create intent to perform Contact
                Intent contactintent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "support@company.example", null));
                contactintent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-MBUCKS Global US");
           	 	// Here the feedback body is empty; this screen reads no username or device
           	 	// identifier.
           	 	contactintent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(contactintent, "Choose an Email client :"));
                break;
                
            case android.R.id.home:
                // Returns to the parent activity declared for this screen in the manifest;
                // NavUtils needs that declaration to navigate up.
                NavUtils.navigateUpFromSameTask(this);
                break;            
            
            default:
                mResult = super.onOptionsItemSelected(item);
        }
 
        return mResult;
    }
	

}
