/*
 * End-of-game screen with four actions: go back, return to the menu, share a fixed text message
 * through the system chooser, or open the Email activity. Every button except back plays the same
 * slide animation after starting its target.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class ShareScreen extends Activity {
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sharescr);
		final Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/GETAWAY.TTF");
		TextView goback = findViewById(R.id.goback);
		goback.setTypeface(typeface);
	   
		goback.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				
			}
		});
		
		
		TextView endgame = findViewById(R.id.finalendgame);
		endgame.setTypeface(typeface);

		endgame.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ShareScreen.this, MenuScreen.class);
				// With CLEAR_TOP, if MenuScreen is already in the task, the activities above it
				// are finished instead of a second menu being stacked on them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);

			}
		});
		
		ImageButton shareimg = findViewById(R.id.totalshare);
		shareimg.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// An ACTION_SEND plain-text intent with a fixed subject and body, wrapped in a
				// chooser so the user picks the app that sends it.
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Truth And Dare");
				i.putExtra(android.content.Intent.EXTRA_TEXT, "Play truth and dare on your android in a revolutionary way");
				startActivity(Intent.createChooser(i, "Share via"));
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
			}
		});
		
		
		ImageButton mailimg = findViewById(R.id.mailshare);
		mailimg.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the Email activity from this screen and leaves ShareScreen on the back
				// stack.
				startActivity(new Intent(ShareScreen.this,Email.class));
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
			}
		});
	}
}
