/*
 * Runs the spin-the-wheel screen of a truth-or-dare game. On creation it bumps a stored round
 * counter, loads every player's name and score from PlayerDatabase into two parallel lists, and
 * shows the names on a cyclic wheel. The roll button scrolls the wheel, and an item change
 * disables rolling and enables the Truth and Dare buttons, which launch ShowChallenge with the
 * chosen player's name, score and challenge type. A Google Play Games client is built only when
 * Play Services is available, connected in onStart and disconnected in onStop. On connection it
 * increments achievements keyed to the stored player count, and a failed connection runs one
 * resolution flow under request code 1001, whose result decides whether to reconnect or stop
 * trying.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TruthDare extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Name of the preferences file that holds the round counter under thisroundnumbers and the
	 * player count under noofplayers.
	 */
	public static final String MYTDPREFS = "mySharedPreferences";
	Typeface typeface;
	/**
	 * Set by validateGooglePlayServices; when false, apiClient stays null, so onStart checks this
	 * before calling connect.
	 */
	boolean playServicesAvailable;
	private GoogleApiClient apiClient;
	/**
	 * True while a resolution screen or error dialog from onConnectionFailed is outstanding; it
	 * blocks repeat prompts and the connect in onStart until onActivityResult clears it.
	 */
	private boolean resultShown = false;
	private boolean signInRequested = false;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Back opens a confirm dialog instead of leaving, and returning true consumes the key so the
	 * activity is not finished. Yes returns to MenuScreen with FLAG_ACTIVITY_CLEAR_TOP, which
	 * removes activities stacked above an existing MenuScreen; other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.appwall);
			dialog.setTitle("Do you really want to exit ?");
			dialog.setCancelable(true);

			Button yesButton = dialog.findViewById(R.id.yesbtn);
			Button noButton = dialog.findViewById(R.id.nobtn);

			noButton.setTypeface(typeface);
			yesButton.setTypeface(typeface);

			noButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			yesButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TruthDare.this, MenuScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					dialog.dismiss();
					startActivity(intent);
					overridePendingTransition(R.anim.slideinright,
							R.anim.slideoutright);
				}
			});
			dialog.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {

		case R.id.rate:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.store_uri)));

			startActivity(intent);

			overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);


			return true;
		case R.id.feedback:

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "feedback@mail.example" });
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Feedback for Teen Truth and Dare ");
			i.putExtra(android.content.Intent.EXTRA_TEXT, "Insert your feedback");
			startActivity(Intent.createChooser(i, "Send mail..."));


			overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * These are parallel lists filled in cursor order: index i of each holds the name and score of
	 * the same row, and the wheel uses the same indices, so entries must always be appended to
	 * both together.
	 */
	List<String> playerNames = new ArrayList<String>();
	List<String> playerScores = new ArrayList<String>();
	private int noOfPlayers;
	String incomingPlayerName;
	String selectedPlayerName;
	String selectedPlayerScore;
	Intent challengeIntent;
	/**
	 * Created with the activity as context during field initialization, before onCreate runs; it
	 * is queried and closed within onCreate.
	 */
	PlayerDatabase database = new PlayerDatabase(this);
	Cursor cursor;
	boolean firstRun = true;
	boolean roundPlayed = false;
	SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		initClient();

		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}

		// Defining shared preferences.. counting this round..
		SharedPreferences roundCounter = getSharedPreferences(MYTDPREFS,
				MODE_PRIVATE);
		prefsEditor = roundCounter.edit();
		// Reads and increments the round counter, so a stored 4 is written back as 5; commit
		// writes synchronously.
		int thisRoundNumbers = roundCounter.getInt("thisroundnumbers", 0);
		// Defaults to 2 when no count was saved; awardAchievements compares this value against 3,
		// 5 and 8.
		noOfPlayers = roundCounter.getInt("noofplayers", 2);
		prefsEditor.putInt("thisroundnumbers", ++thisRoundNumbers);
		prefsEditor.commit();

		// Getting the name of the starting player..
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			incomingPlayerName = extras.getString("playername");
		}

		// Reading all players name..
		cursor = database.getAll();
		// Column 1 is read as the name and column 2 as the score. An empty result leaves both
		// lists and the wheel empty.
		if (cursor.moveToFirst()) {
			do {
				playerNames.add(cursor.getString(1));
				playerScores.add(cursor.getString(2));
			} while (cursor.moveToNext());
		}
		// Close the cursor..
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// Close the DB..
		database.close();

		// Converting to array for the wheel adapter..
		String[] arrayPlayerNames = playerNames
				.toArray(new String[playerNames.size()]);

		// Setting buttons..
		final Button dare = findViewById(R.id.darebtn);
		dare.setTypeface(typeface);
		final Button truth = findViewById(R.id.truthbtn);
		truth.setTypeface(typeface);

		// Some settings..
		dare.setEnabled(false);
		// Both challenge buttons start disabled with the inactive background until the wheel's
		// changing listener picks a player and re-enables them.
		dare.setBackgroundResource(R.drawable.buttonnorm);
		truth.setEnabled(false);
		truth.setBackgroundResource(R.drawable.buttonnorm);

		final Button rotate = findViewById(R.id.rotatebtn);
		rotate.setTypeface(typeface);
		final WheelView playerWheel = findViewById(R.id.truthd);

		// Adapter instance..
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				arrayPlayerNames);
		adapter.setTextSize(18);
		playerWheel.setViewAdapter(adapter);
		// Starts on the middle entry, for example index 2 of five names or index 0 of one; cyclic
		// mode lets a spin wrap past either end.
		playerWheel.setCurrentItem(arrayPlayerNames.length / 2);
		playerWheel.setCyclic(true);
		playerWheel.setEnabled(false);
		// End game and score links..
		TextView endgame = findViewById(R.id.endgame);
		endgame.setTypeface(typeface);

		endgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TruthDare.this, ShareScreen.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slideinleft,
						R.anim.slideoutleft);
			}
		});

		TextView getscore = findViewById(R.id.getscore);
		getscore.setTypeface(typeface);

		getscore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TruthDare.this, ScoreScreen.class);
				
				startActivity(intent);
				overridePendingTransition(R.anim.slideinleft,
						R.anim.slideoutleft);
			}
		});

		// Main roll button.
		rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int max = 15;
				// Math.random times 15, truncated, gives 0 to 14, and subtracting 150 yields -150
				// to -136 items. For example, 0.5 gives 7 and then -143, scrolled over 2000 ms, so
				// each spin lands on a varying player.
				int rotate = (int) (Math.random() * max);
				rotate -= 150;
				playerWheel.scroll(rotate, 2000);
			}
		});

		// On name change..
		playerWheel.addChangingListener(new OnWheelChangedListener() {
			// Fires on each item change, so during a spin it runs repeatedly and the last call
			// decides the player; newValue indexes both lists.
			public void onChanged(WheelView playerWheel, int oldValue, int newValue) {
				// Disabling the roll button on the first change allows one spin per creation of
				// this screen.
				rotate.setEnabled(false);
				rotate.setBackgroundResource(R.drawable.buttonnorm);
				dare.setEnabled(true);
				dare.setBackgroundResource(R.drawable.button);
				selectedPlayerName = playerNames.get(newValue);			
				selectedPlayerScore = playerScores.get(newValue);
				

				// A new intent on each change carries only the current player's name and score.
				// The Dare and Truth listeners share it and add the Challenge extra just before
				// starting ShowChallenge.
				challengeIntent = new Intent(TruthDare.this,
						ShowChallenge.class);
				challengeIntent.putExtra("playername", selectedPlayerName);
				challengeIntent.putExtra("playerscore", selectedPlayerScore);
				

				// Assigning the listener for the Dare button
				View.OnClickListener dareListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						challengeIntent.putExtra("Challenge", "Dare");

						startActivity(challengeIntent);

						overridePendingTransition(R.anim.slideinleft,
								R.anim.slideoutleft);
					}
				};

				dare.setOnClickListener(dareListener);

				// Setting up Truth Button
				truth.setEnabled(true);
				truth.setBackgroundResource(R.drawable.button);

				// Assigning the listener to Truth Button
				View.OnClickListener truthListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						challengeIntent.putExtra("Challenge", "Truth");
						startActivity(challengeIntent);

						overridePendingTransition(R.anim.slideinleft,
								R.anim.slideoutleft);
					}
				};

				truth.setOnClickListener(truthListener);

			}
		});

	}

	/**
	 * Increments a Play Games achievement only when the stored player count is exactly 3, 5 or 8;
	 * other counts, including the default 2, award nothing. It is called from onConnected, so
	 * apiClient is connected here.
	 */
	private void awardAchievements() {

		if (noOfPlayers == 3) {
			Games.Achievements.increment(apiClient, "YOUR_ACHIEVEMENT_ID_1", 1);

		}
		if (noOfPlayers == 5) {
			Games.Achievements.increment(apiClient, "YOUR_ACHIEVEMENT_ID_2", 1);
		}

		if (noOfPlayers == 8) {
			Games.Achievements.increment(apiClient, "YOUR_ACHIEVEMENT_ID_3", 1);
		}
	}

	public void initClient() {
		validateGooglePlayServices();
		// Only build the games client when Play Services is usable..
		if (playServicesAvailable) {
			apiClient = new GoogleApiClient.Builder(this).addApi(Games.API)
					.addScope(Games.SCOPE_GAMES).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
	}

	/**
	 * Records whether Play Services is usable. When it is not, this shows the platform's error
	 * dialog with request code 1 if one exists for that status; onActivityResult does not act on
	 * code 1.
	 */
	public void validateGooglePlayServices() {
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (status != ConnectionResult.SUCCESS) {
			playServicesAvailable = false;
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status,
					this, 1);
			if (errorDialog != null) {
				errorDialog.show();
			}
		} else {
			playServicesAvailable = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the sign in resolution..
		if (requestCode == 1001) {
			switch (resultCode) {
			case RESULT_CANCELED:
				// A cancelled sign-in sets the shared flag that stops onStart from connecting
				// again.
				GameServicesConst.SERVICES_IS_REJECTED = true;
				break;
			// Sign in failed..
			case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
				GameServicesConst.SERVICES_IS_REJECTED = false;
				break;
			default:
				break;
			}
			// Clearing the flag lets a later failure prompt again. Only RESULT_OK retries the
			// connection, and the retry is skipped if a connection is already in progress or
			// established.
			resultShown = false;
			if (resultCode == RESULT_OK && !apiClient.isConnecting()
					&& !apiClient.isConnected()) {
				apiClient.connect();
			}
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		awardAchievements();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e("Error", "Error");
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
		// Only one resolution or error dialog is shown until onActivityResult clears resultShown.
		// A resolvable failure launches the resolution with request code 1001; if its intent
		// cannot be sent, the client simply retries connect.
		if (!resultShown) {
			if (result.hasResolution()) {
				try {
					resultShown = true;
					result.startResolutionForResult(this, 1001);
				} catch (IntentSender.SendIntentException e) {
					apiClient.connect();
				}
			} else {
				resultShown = true;
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
						result.getErrorCode(), this, 1001);
				if (errorDialog != null) {
					errorDialog.show();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skips connecting while a prompt is pending, when Play Services is missing (apiClient is
		// null then), or after the user cancelled sign-in.
		if (!resultShown && playServicesAvailable
				&& !GameServicesConst.SERVICES_IS_REJECTED) {
			apiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		// apiClient is null when Play Services was unavailable at creation.
		if (apiClient != null) {
			apiClient.disconnect();
		}
		super.onStop();
	}
}
