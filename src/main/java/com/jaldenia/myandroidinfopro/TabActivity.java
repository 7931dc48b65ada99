/*
 * Serves as the launcher screen: its options menu passes each entry to a static helper of
 * AppActions, with this activity as the context. The privacy entry instead starts PrivacyActivity
 * and finishes itself.
 */
package com.jaldenia.myandroidinfopro;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The app's start: its options menu reaches the helpers of AppActions and the privacy screen.
 */
public class TabActivity extends AppCompatActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tab, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled entry returns true so the menu stops there; any other id falls through to
		// the superclass.
		switch (item.getItemId()) {
		case R.id.action_share:
			AppActions.shareViaWhatsApp(this);
			return true;
		case R.id.action_rate:
			AppActions.rateApp(this);
			return true;
		case R.id.action_about:
			AppActions.showAboutDialog(this);
			return true;
		case R.id.action_facebook:
			AppActions.openFacebookPage(this);
			return true;
		case R.id.action_pro:
			AppActions.openSystemDetailsProPage(this);
			return true;
		case R.id.action_privacy:
			// The privacy screen's back and home start a new TabActivity, so this one finishes.
			startActivity(new Intent(this, PrivacyActivity.class));
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
