/*
 * Shows one random truth or dare challenge for one player and turns the player's response into a
 * score change. onCreate counts a round in shared preferences and reads which question lists are
 * checked there. It then gathers the matching questions from the built-in sets and PlayerDatabase
 * into one array and picks a random entry; the next, skip and fail buttons change the score
 * through the database. A Google Play Games client is built only when Play services are available,
 * is connected in onStart and disconnected in onStop, and increments four achievements on each
 * connection. Sign-in problems are resolved through request code 1001 in onActivityResult, guarded
 * by resolvingError.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.norbelor.lib.NorbeLor;

import java.util.List;
import java.util.Random;

public class ShowChallenge extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Stays null when validateGooglePlayServices found Play services missing, so onStart relies on
	 * servicesAvailable and onStop on a null check before using it.
	 */
	private GoogleApiClient apiClient;

	boolean servicesAvailable;
	/**
	 * True while a sign-in resolution or error dialog is pending, so neither onConnectionFailed
	 * nor onStart starts another one.
	 */
	private boolean resolvingError = false;
	private boolean connectionPending = false;

	TextView questionView;
	int delayMillis = 2000;
	PlayerDatabase database = new PlayerDatabase(this);
	SharedPreferences.Editor prefsEditor;
	public static final String MYTDPREFS = "mySharedPreferences";
	Cursor listCursor = null, questionCursor = null;
	private int roundCount;

	String[] listNames;

	/**
	 * Parallel to listNames: entry i is filled by isListChecked(i) from the preference named
	 * "isListChecked" followed by i.
	 */
	boolean[] listChecked;
	String challengeType, playerName, playerScore;
	/**
	 * score is the player's current score, parsed from the playerscore extra; currentIndex is the
	 * position in questions now on screen.
	 */
	int score, listIndex = 0, currentIndex;
	boolean enabledFlag = true, pendingFlag = false;

	private int selectedCount = 0;
	private int selectedIndex = 0;

	String[] selectedLists;

	private int totalQuestions = 0;
	private int questionIndex = 0;
	/**
	 * Holds the built-in questions first, when they are enabled, then each checked list's
	 * questions in list order; its length equals totalQuestions.
	 */
	String[] questions;
	Random r;

	Typeface font;
	private Typeface questionFont;

	/**
	 * Reads the checked state of list index from preferences, defaulting to false, and also caches
	 * it in listChecked, so listChecked must already be sized to listNames.
	 */
	private boolean isListChecked(int index) {

		boolean checkedOrNot = false;

		SharedPreferences getPrefs = getSharedPreferences(MYTDPREFS,
				MODE_PRIVATE);
		checkedOrNot = getPrefs.getBoolean("isListChecked" + index, false);
		listChecked[index] = checkedOrNot;

		return checkedOrNot;
	}

	/**
	 * Built-in questions count as selected unless the "isSysChecked" preference was stored as
	 * false.
	 */
	private boolean isSystemChecked() {

		boolean checkedOrNot = true;

		SharedPreferences getPrefs = getSharedPreferences(MYTDPREFS,
				MODE_PRIVATE);
		checkedOrNot = getPrefs.getBoolean("isSysChecked", true);

		return checkedOrNot;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// The back key opens a confirmation dialog instead of leaving; returning true consumes the
		// key so the default back handling does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.appwall);
			dialog.setTitle("Do you really want to exit ?");
			dialog.setCancelable(true);
			// set up dialog
			Button yesBtn = dialog.findViewById(R.id.yesbtn);
			Button noBtn = dialog.findViewById(R.id.nobtn);
			noBtn.setTypeface(font);
			yesBtn.setTypeface(font);

			noBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShowChallenge.this,
							MenuScreen.class);
					// CLEAR_TOP reuses a MenuScreen already in the task, if there is one, and
					// finishes the activities above it instead of stacking a new menu on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					dialog.dismiss();
					startActivity(intent);
					overridePendingTransition(R.anim.slideinright,
							R.anim.slideoutright);

				}
			});

			dialog.show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Rate opens the store URI from resources, feedback sends a plain text mail through a
		// chooser, and any other item goes to the superclass.
		switch (item.getItemId()) {

		case R.id.rate:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(getString(R.string.store_uri))));
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);
			result = true;
			break;

		case R.id.feedback:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "feedback@mail.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Feedback for Teen Truth and Dare ");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Insert your feedback");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings({ "deprecation" })
	@Override
	public void onCreate(Bundle savedInstanceState)
			throws IllegalArgumentException {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chlscr);

		NorbeLor.onCreateActivity(this);
		try {
			// Loads the AsyncTask class on the current thread; any failure is swallowed.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}
		Button fb_share_btn = findViewById(R.id.fb_share_button);
		fb_share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				String appname = "Truth And Dare";

				String appLink = "https://play.google.com/store/apps/details?id=com.example.truthdare";

				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						appname);
				sharingIntent
						.putExtra(android.content.Intent.EXTRA_TEXT, appLink);

				// share only through the Facebook composer, if installed
				List<ResolveInfo> matches = v.getContext().getPackageManager()
						.queryIntentActivities(sharingIntent, 0);
				// Targets the first matching activity whose class name starts with the composer
				// prefix; if none matches, nothing is started and the button has no effect.
				for (ResolveInfo info : matches) {
					if (info.activityInfo.name
							.startsWith("com.facebook.composer")) {
						ActivityInfo activity = info.activityInfo;
						ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						sharingIntent.setComponent(name);
						v.getContext().startActivity(sharingIntent);
						break;
					}
				}

			}
		});

		SharedPreferences getPrefs = getSharedPreferences(MYTDPREFS,
				MODE_PRIVATE);
		prefsEditor = getPrefs.edit();

		// Counts rounds across sessions: a stored 4 becomes 5 and is committed synchronously.
		roundCount = getPrefs.getInt("globalroundnumbers", 0);

		roundCount++;

		prefsEditor.putInt("globalroundnumbers", roundCount);
		prefsEditor.commit();

		initClient();

		font = Typeface
				.createFromAsset(getAssets(), "fonts/GETAWAY.TTF");
		questionFont = Typeface.createFromAsset(getAssets(), "fonts/teen.ttf");

		// Without extras, challengeType, playerName and playerScore stay null, but later code
		// calls equals on challengeType and parseInt on playerScore, so both extras must be
		// present.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			challengeType = extras.getString("Challenge");
			playerName = extras.getString("playername");
			playerScore = extras.getString("playerscore");

		}

		listIndex = 0;
		listCursor = database.getLists();
		startManagingCursor(listCursor);
		listNames = new String[listCursor.getCount()];

		// Column 1 of each list row is its name; listNames keeps the cursor order, which is what
		// the isListChecked preference indices refer to.
		if (listCursor.moveToFirst()) {
			do {
				listNames[listIndex] = listCursor.getString(1);
				listIndex++;
			} while (listCursor.moveToNext());
		}
		listCursor.moveToFirst();

		listChecked = new boolean[listNames.length];

		// The first pass only counts selections so selectedLists can be sized exactly, and the
		// second pass fills it in the same order. For example, built-ins on with lists 0 and 2 of
		// 3 checked gives SYSTEM_QUESTIONS, listNames[0], listNames[2].
		if (isSystemChecked())
			selectedCount++;

		for (int i = 0; i < listNames.length; i++) {

			if (isListChecked(i)) {
				selectedCount++;
			}
		}

		selectedLists = new String[selectedCount];

		// The marker always lands at index 0, so the built-in set comes first in questions.
		if (isSystemChecked()) // include system stuff here
		{

			selectedLists[selectedIndex] = "SYSTEM_QUESTIONS";
			selectedIndex++;

		}

		for (int i = 0; i < listNames.length; i++) {

			if (isListChecked(i)) {
				selectedLists[selectedIndex] = listNames[i];
				selectedIndex++;
			}
		}

		// This sizing pass assigns rather than adds for the built-in set, which works because that
		// entry is first and totalQuestions is still 0 at that point.
		for (int i = 0; i < selectedLists.length; i++) {

			if (selectedLists[i].equals("SYSTEM_QUESTIONS")) {
				if (challengeType.equals("Dare"))
					totalQuestions = (new DareQues(this)).questions.length;
				else
					totalQuestions = (new TruthQues(this)).questions.length;
			} else {
				if (challengeType.equals("Truth")) {
					questionCursor = database.getQuestionsByCategory(selectedLists[i], "Truth");
					startManagingCursor(questionCursor);
					totalQuestions += questionCursor.getCount();
				} else {
					questionCursor = database.getQuestionsByCategory(selectedLists[i], "Dare");
					startManagingCursor(questionCursor);
					totalQuestions += questionCursor.getCount();
				}
			}
		}

		questions = new String[totalQuestions];

		// The fill pass repeats the same queries in the same order, so indices line up with the
		// count. For example, 50 built-in dares plus a list with 3 dare rows gives 53 slots:
		// built-ins at 0 to 49 and the list's rows at 50 to 52.
		for (int i = 0; i < selectedLists.length; i++) {

			if (selectedLists[i].equals("SYSTEM_QUESTIONS")) {
				if (challengeType.equals("Dare")) {
					DareQues dq = new DareQues(this);
					for (int j = 0; j < dq.questions.length; j++) {
						questions[questionIndex] = dq.questions[j];
						questionIndex++;
					}
				} else {
					TruthQues tq = new TruthQues(this);

					for (int j = 0; j < tq.questions.length; j++) {
						questions[questionIndex] = tq.questions[j];
						questionIndex++;
					}
				}
			} else {
				if (challengeType.equals("Truth")) {
					questionCursor = database.getQuestionsByCategory(selectedLists[i], "Truth");
					startManagingCursor(questionCursor);
					if (questionCursor.moveToFirst()) {
						do {
							questions[questionIndex] = questionCursor.getString(1);
							questionIndex++;

						} while (questionCursor.moveToNext());
					}
				} else {
					questionCursor = database.getQuestionsByCategory(selectedLists[i], "Dare");
					startManagingCursor(questionCursor);
					if (questionCursor.moveToFirst()) {
						do {
							questions[questionIndex] = questionCursor.getString(1);
							questionIndex++;

						} while (questionCursor.moveToNext());
					}
				}
			}
		}

		r = new Random();
		// Throws NumberFormatException unless playerscore is a decimal integer string.
		score = Integer.parseInt(playerScore);

		questionView = findViewById(R.id.printques);
		questionView.setTypeface(questionFont);
		questionView.setTextColor(Color.rgb(0, 0, 0));

		// With no questions selected, totalQuestions is 0 and nextInt(0) throws
		// IllegalArgumentException, so the toast appears and no question is set.
		try {
			currentIndex = r.nextInt(totalQuestions);
			questionView.setText(questions[currentIndex]);
		} catch (IllegalArgumentException e) {

			Toast.makeText(getApplicationContext(),
					"Please restart the game select question list when adding players", Toast.LENGTH_LONG)
					.show();

		}

		Button nextBtn = findViewById(R.id.nextbtn);
		nextBtn.setTypeface(font);

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Completing the challenge adds 5: a score of 10 becomes 15 and is stored as "15"
				// for playerName. Database errors are ignored, so the flow always continues.
				score += 5;

				try {
					database.updateScore(playerName, Integer.toString(score));
					database.close();
				} catch (Exception e) {
				}

				Toast.makeText(getApplicationContext(),
						"Congo +5 " + playerName, Toast.LENGTH_SHORT).show();
				// Returns to TruthDare for the next turn and finishes this screen so it does not
				// stay behind the new one.
				startActivity(new Intent(ShowChallenge.this, TruthDare.class));
				overridePendingTransition(R.anim.slideinright,
						R.anim.slideoutright);

				NorbeLor.showInterstitial("Interstitial");

				finish();
			}
		});

		TextView endGame = findViewById(R.id.endgame);
		endGame.setTypeface(font);
		endGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(ShowChallenge.this,
						ShareScreen.class);
				startActivity(shareIntent);
				overridePendingTransition(R.anim.slideinleft,
						R.anim.slideoutleft);
			}
		});

		TextView getScore = findViewById(R.id.getscore);
		getScore.setTypeface(font);
		getScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent scoreIntent = new Intent(ShowChallenge.this,
						ScoreScreen.class);
				startActivity(scoreIntent);
				overridePendingTransition(R.anim.slideinleft,
						R.anim.slideoutleft);
			}
		});

		Button skipBtn = findViewById(R.id.skipbtn);
		skipBtn.setTypeface(font);

		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Skipping costs 1 and stays on this screen with another random question, which
				// may be the same index again.
				score -= 1;
				try {
					database.updateScore(playerName, Integer.toString(score));

				} catch (Exception e) {
				}
				Toast.makeText(getApplicationContext(),
						"Oooops -1 " + playerName, Toast.LENGTH_SHORT).show();
				try {
					currentIndex = r.nextInt(totalQuestions);
					questionView.setText(questions[currentIndex]);
				} catch (IllegalArgumentException e) {

					Toast.makeText(getApplicationContext(),
							"Please restart the game select question list when adding players", Toast.LENGTH_LONG)
							.show();

				}
			}
		});

		Button failBtn = findViewById(R.id.failbtn);
		failBtn.setTypeface(font);

		failBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Failing costs 5, so 10 becomes 5; nothing stops the score from going below zero.
				score -= 5;

				try {
					database.updateScore(playerName, Integer.toString(score));
					database.close();
				} catch (Exception e) {
				}

				Toast.makeText(getApplicationContext(),
						"That's -5 " + playerName, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ShowChallenge.this, TruthDare.class));
				overridePendingTransition(R.anim.slideinright,
						R.anim.slideoutright);

				NorbeLor.showInterstitial("Interstitial");
				finish();
			}
		});

	}

	/**
	 * Builds the Games client with its scope and with this activity as both callback listeners,
	 * but only when Play services checked available; otherwise apiClient stays null.
	 */
	public void initClient() {

		validateGooglePlayServices();
		if (servicesAvailable) {

			apiClient = new GoogleApiClient.Builder(this)
					.addApi(Games.API)
					.addScope(Games.SCOPE_GAMES)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
	}

	public void validateGooglePlayServices() {

		// Any status other than SUCCESS shows the library's error dialog under request code 1,
		// when one exists; onActivityResult does not handle that code.
		int response = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (response != ConnectionResult.SUCCESS) {

			servicesAvailable = false;
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					response, this, 1);
			if (errorDialog != null)
				errorDialog.show();
		} else
			servicesAvailable = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the sign-in resolution started from onConnectionFailed uses 1001.
		if (requestCode == 1001) {

			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				// SERVICES_IS_REJECTED is static and outlives this activity: once the user cancels
				// sign-in, onStart stops connecting until a sign-in failure result clears the
				// flag.
				GameServicesConst.SERVICES_IS_REJECTED = true;
				break;
			case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
				GameServicesConst.SERVICES_IS_REJECTED = false;
				break;
			}

			resolvingError = false;

			// Retries the connection after a successful resolution unless one is already in
			// progress or done.
			if (resultCode == Activity.RESULT_OK) {

				if (!apiClient.isConnecting() && !apiClient.isConnected()) {
					apiClient.connect();
				}
			}

		}

	}

	@Override
	public void onConnected(@Nullable Bundle connectionHint) {
		// Runs on every successful connection, and onStart connects each time the activity starts,
		// so every signed-in start increments the achievements again.
		unlockAchievements();

	}

	private void unlockAchievements() {

		// Each of the four achievements advances by one step per call.
		int inc = 1;
		Games.Achievements.increment(apiClient,
				"YOUR_ACHIEVEMENT_ID_1", inc);
		Games.Achievements.increment(apiClient,
				"YOUR_ACHIEVEMENT_ID_2", inc);
		Games.Achievements.increment(apiClient,
				"YOUR_ACHIEVEMENT_ID_3", inc);
		Games.Achievements.increment(apiClient,
				"YOUR_ACHIEVEMENT_ID_4", inc);

	}

	@Override
	public void onConnectionSuspended(int cause) {

		Log.e("Error", "Error");

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {

		// resolvingError blocks a second resolution while one is pending. It is reset in
		// onActivityResult for request 1001 and when the error dialog is dismissed.
		if (!resolvingError) {

			// A resolvable failure launches the sign-in resolution UI, whose outcome arrives under
			// request code 1001.
			if (result.hasResolution()) {
				try {
					resolvingError = true;
					result.startResolutionForResult(
							this,
							1001);
				} catch (IntentSender.SendIntentException e) {
					// There was an error with the resolution intent. Try again.
					apiClient.connect();
				}
			} else {
				resolvingError = true;

				// An unresolvable failure shows the library's error dialog; when none exists, the
				// flag is cleared at once so a later failure is handled.
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
						this, 1001);
				if (errorDialog != null) {
					errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							resolvingError = false;
						}
					});
					errorDialog.show();
				} else {
					resolvingError = false;
				}
			}
		}

	}

	@Override
	protected void onStart() {

		super.onStart();
		// Connects only when the client was built, no resolution is pending, and the user has not
		// rejected sign-in.
		if (!resolvingError && servicesAvailable
				&& !GameServicesConst.SERVICES_IS_REJECTED) {

			apiClient.connect();
		}
		
		// NorbeLor is told of each lifecycle step here and in onCreate, onStop and onDestroy.
		NorbeLor.onStartActivity(this);
	}

	@Override
	protected void onStop() {
		// Disconnecting on every stop pairs with the connect in onStart; the null check covers a
		// client that was never built.
		if (apiClient != null) {
			apiClient.disconnect();
		}

		super.onStop();
		
		NorbeLor.onStopActivity(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		NorbeLor.onDestroyActivity(this);
	}
}
