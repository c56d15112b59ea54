/*
 * Shows every player name and score returned by database.getAll() in a table, with a back button
 * and an end-game button. The cursor's rows are first copied into two parallel lists, with the
 * name from column 1 and the score from column 2, and the cursor is closed before any views are
 * built. One TableRow is then added for each list entry. End game opens ShareScreen with a slide
 * animation, while back simply finishes this screen.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScoreScreen extends Activity {

	TextView nameView,scoreView;
	TableRow rowView;
	Cursor scoreCursor;
	List<String> playerNames = new ArrayList<String>();
	List<String> scores = new ArrayList<String>();
	PlayerDatabase database = new PlayerDatabase(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scorescr);
		
		final Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/GETAWAY.TTF");
		
		// On an empty result moveToFirst is false, the lists stay empty, and no table rows are
		// added.
		scoreCursor = database.getAll();
		if (scoreCursor.moveToFirst()) 
		{
			do 
			{
				playerNames.add(scoreCursor.getString(1));
				scores.add(scoreCursor.getString(2));
			} while (scoreCursor.moveToNext());
		}
		// The cursor can be closed here because the table below is built only from the copied
		// lists.
		if ((scoreCursor != null) && !scoreCursor.isClosed()) 
		{
			scoreCursor.close();

		}
		
		TextView backbutton = findViewById(R.id.backbtn);
		backbutton.setTypeface(typeface);
	   
		backbutton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		
		TextView endgame = findViewById(R.id.endgame2);
		endgame.setTypeface(typeface);
	   
		endgame.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ScoreScreen.this.startActivity(new Intent(ScoreScreen.this,ShareScreen.class));
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
			}
		});

		TableLayout scoreTable = findViewById(R.id.scoretable);

		// Both lists receive one entry per cursor row, so index i is valid in each.
		for (int i = 0; i < playerNames.size(); i++) {
			nameView = new TextView(this);
			scoreView = new TextView(this);
			
			
			nameView.setTypeface(typeface);
		    scoreView.setTypeface(typeface);
		  			
			rowView = new TableRow(this);

			// The name cell fills the row width and the score cell wraps its text, so each score
			// sits after its name.
			nameView.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			nameView.setTextColor(Color.rgb(0, 0, 0));
			nameView.setTextSize(20);
			scoreView.setTextSize(20);
			scoreView.setTextColor(Color.rgb(0, 0, 0));

			scoreView.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			nameView.setText(playerNames.get(i));
			// The score is shown exactly as the string read from column 2.
			scoreView.setText(scores.get(i));
			rowView.addView(nameView);
			rowView.addView(scoreView);

			scoreTable.addView(rowView, new TableLayout.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
		}
	}

}
