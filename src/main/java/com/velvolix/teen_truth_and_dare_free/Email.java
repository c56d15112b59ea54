package com.velvolix.teen_truth_and_dare_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the game's invitation by mail, then returns to the screen that opened it.
 */
public class Email extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Truth And Dare");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Play truth and dare on your android in a revolutionary way");
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		finish();
	}
}
