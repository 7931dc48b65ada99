/*
 * Shows the privacy screen and turns one phrase in its text into a link that opens an email
 * chooser for feedback. At creation it sets up the action bar, builds a feedback message
 * describing the device, and attaches a clickable span that sends that message. Both the back key
 * and the action bar's home button open TabActivity and close this screen. Every close goes
 * through the overridden finish, so the slide animation is always set.
 */
package com.jaldenia.myandroidinfopro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PrivacyActivity extends AppCompatActivity {

	private TextView privacyTextView;
	String feedbackMessage;
	
    /**
     * Starts the given activity, then finishes this one, so this screen is never left on the back
     * stack under it.
     */
    private void openActivity(Class<?> aClass) {
        Intent intent = new Intent();
        intent.setClass(this, aClass);
        startActivity(intent);
        finish();
    }    
    
    /**
     * Pairs linkNames and spans by index, so spans must hold at least as many entries as
     * linkNames. Each name must appear in the text exactly as written, because indexOf returning
     * -1 would give setSpan an invalid range. Only the first occurrence of each name is linked.
     */
    public void linkifyText(TextView textView, String[] linkNames, ClickableSpan[] spans) {
    	 
        SpannableString linkableText = new SpannableString(textView.getText());
        for (int i = 0; i < linkNames.length; i++) {
            ClickableSpan span = spans[i];
            String linkName = linkNames[i];
            int startIndexOfLink = textView.getText().toString().indexOf(linkName);
            linkableText.setSpan(span, startIndexOfLink, startIndexOfLink + linkName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
 
        // Without LinkMovementMethod the text view would not send touches to the spans, so clicks
        // would do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(linkableText, TextView.BufferType.SPANNABLE);
    }    
    
    public void sendFeedbackEmail(String subjMail, String composeMessage) {
		try {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "support@developer.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjMail);
			emailIntent.putExtra(Intent.EXTRA_TEXT, composeMessage);
			// The chooser lets the user pick any app that handles ACTION_SEND for text/plain. A
			// failure to launch is only logged and never reaches the caller.
			startActivity(Intent.createChooser(emailIntent, "Send Mail"));
		} catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException exception) {
			Log.e("exception", exception + "");
			
		} catch (RuntimeException rte) {
			Log.e("exception", rte + "");
			
		} catch (Exception otherException) {
			Log.e("exception", otherException + "");
			
		}
	}       
    
    @Override
    public void finish() {
        // Runs for every finish call, including the one in openActivity, so leaving this screen
        // always uses the slide-right animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }
    
    @Override
    public void onBackPressed() {
        // Back does not return through the back stack; it always opens TabActivity.
        openActivity(TabActivity.class);
        super.finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_privacy);
			
			// If the support action bar is null, the NullPointerException is caught and logged.
			// The rest of onCreate still runs, only without the action bar setup.
			ActionBar actionBar = getSupportActionBar();
			actionBar.setHomeAsUpIndicator(R.drawable.back_w);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setTitle(getString(R.string.title_activity_privacy));
			
		} catch (NullPointerException | IllegalStateException | SecurityException exception) {
			Log.e("exception", exception + "");
			
		} catch (RuntimeException rte) {
			Log.e("exception", rte + "");
			
		} catch (Exception otherException) {
			Log.e("exception", otherException + "");
			
		} catch (Throwable ex) {
			Log.e("exception", ex + "");
			ex.printStackTrace();
		}		
		
		// The timestamp is taken once, when the screen is created, so the feedback message shows
		// when the screen was opened, not when the link was tapped.
		String currentDateTimeString = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
		
		privacyTextView = findViewById(R.id.textPrivacy);			
		// The message is built once and stored in a field, which the click handler reads later. It
		// leaves blank lines for the user's text above a block of device details.
		feedbackMessage = "Please provide your valuable feedback for \"" + getString(R.string.app_name) + "\" below:\n\n\n\n====================\n" +
				getString(R.string.displayg_version) + ": 1.0.2\n" + 				
				getString(R.string.dev_manufaturer) + ": " + Build.MANUFACTURER.toUpperCase() + "\n" + 
				getString(R.string.dev_model) + ": " + Build.MODEL + " (" + Build.PRODUCT + ")\n" + 
				getString(R.string.os_version)+ ": " + Build.VERSION.RELEASE + "\n" + 
				getString(R.string.os_kernel_version) + ": " + System.getProperty("os.version") + "\n" +
				getString(R.string.dev_finger) + ": " + Build.FINGERPRINT + "\n" +
				getString(R.string.dev_locale) + ": " + Locale.getDefault().toString() + " (" + Locale.getDefault().getDisplayLanguage() + ")\n\n" +   
				currentDateTimeString + "\n" + getString(R.string.cR) + "\n" + "www.developer.example\n====================";

		ClickableSpan clickableSpanFeedback = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				sendFeedbackEmail(getString(R.string.app_name) + " Feedback", feedbackMessage);
				// The toast appears as soon as the chooser is launched, whether or not an email is
				// actually sent.
				Toast.makeText(getApplicationContext(), "Thank you for sharing your feedback", Toast.LENGTH_SHORT).show();
			}
		};
		// The link name includes its trailing dot, so the layout text must contain that exact
		// string or linkifyText cannot find it.
		linkifyText(privacyTextView, new String[] { "support@developer.example." }, new ClickableSpan[] { clickableSpanFeedback});		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_privacy, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// Home is consumed here by returning true. Any other item falls through to the superclass
		// handler.
		case android.R.id.home:
			try {
				openActivity(TabActivity.class);
				super.finish();
			} catch (NullPointerException | IllegalStateException | SecurityException exception) {
				Log.e("exception", exception + "");
				
			} catch (RuntimeException rte) {
				Log.e("exception", rte + "");
				
			} catch (Exception otherException) {
				Log.e("exception", otherException + "");
				
			} catch (Throwable ex) {
				Log.e("exception", ex + "");
				ex.printStackTrace();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
