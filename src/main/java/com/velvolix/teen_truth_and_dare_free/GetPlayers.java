/*
 * Collects player names and genders, shows each player as a table row and stores it in a player
 * database, then lets the user pick question lists before starting TruthDare. The male and female
 * add buttons build a row of gender icon, name label and remove button, and take each view's ID
 * from the player's index so removePlayerListener can find the matching label and row by ID
 * offsets. The lists dialog opens only once two or more players exist and reloads the lists from
 * the database each time it opens. Its start button writes the game setup to shared preferences
 * and then launches TruthDare, and the back key asks for confirmation before returning to
 * MenuScreen.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class GetPlayers extends BaseActivity {

	
	/**
	 * Name of the private preferences file that startGameListener writes the game setup into.
	 */
	public static final String MYTDPREFS = "mySharedPreferences";
	/**
	 * Reassigned from a fresh edit() before each batch of writes in startGameListener.
	 */
	SharedPreferences.Editor prefsEditor;
	/**
	 * Players are inserted here when added and deleted by their displayed name when removed; the
	 * question lists for the dialog are also read from it.
	 */
	PlayerDatabase database = new PlayerDatabase(GetPlayers.this);
	/**
	 * Loaded from assets in onCreate; the listeners only read it when clicked, and by then it is
	 * set.
	 */
	Typeface font;
	/**
	 * Player widgets are indexed by playerCount at the time each player was added, and the last
	 * one takes over a removed player's index, so at most 50 entries fit.
	 */
	ImageView[] genderIcons = new ImageView[50];
	/**
	 * A name label's ID is its index + 50, so the remove listener can find it from the remove
	 * button's ID.
	 */
	TextView[] nameLabels = new TextView[50];
	/**
	 * A remove button's ID equals its index.
	 */
	ImageView[] removeButtons = new ImageView[50];
	/**
	 * A row's ID is its index + 100.
	 */
	TableRow[] playerRows = new TableRow[50];

	/**
	 * The checkbox, label and row for database list i sit at index i, so at most 100 lists fit.
	 */
	CheckBox[] listCheckBoxes = new CheckBox[100];
	TextView[] listLabels = new TextView[100];
	TableRow[] listRows = new TableRow[100];

	/**
	 * Kept between openings of the lists dialog so the previous cursor can be released before a
	 * new query.
	 */
	Cursor listCursor = null;

	/**
	 * Counts the list rows read from the cursor; reset to zero each time the dialog opens.
	 */
	int listCount = 0;
	/**
	 * Number of players shown, which is also the index and ID base the next added player takes.
	 */
	int playerCount = 0;

	String currentName;
	TableLayout playersTable, listsTable;
	/**
	 * listNames gets one entry per list row, taken from cursor column 1, and its length bounds
	 * every loop over listCheckBoxes.
	 */
	String[] listTags, listNames;
	int[] listIndexes;
	/**
	 * Created anew and checked by default each time the lists dialog opens.
	 */
	CheckBox systemCheckBox;
	boolean[] listFlags;

	/**
	 * Removes the clicked player from the table and the database, then moves the last player into
	 * the freed index.
	 */
	OnClickListener removePlayerListener = new OnClickListener() {

		public void onClick(View clickedButton) {

			final int clickedButtonId = clickedButton.getId();
			// The label and row are found from the button's ID, e.g. button 2 gives label 52 and
			// row 102.
			TextView correspondingNameLabel = findViewById(clickedButtonId + 50);
			TableRow clickedTableRow = findViewById(clickedButtonId + 100);

			String thisName = correspondingNameLabel.getText().toString();
			database.deleteRow(thisName);
			playersTable.removeView(clickedTableRow);
			playerCount--;
			// The last player takes over the freed index, so indexes 0 to playerCount - 1 stay
			// in use and the next player gets a free one.
			removeButtons[playerCount].setId(clickedButtonId);
			nameLabels[playerCount].setId(clickedButtonId + 50);
			playerRows[playerCount].setId(clickedButtonId + 100);
			// With players 0, 1 and 2, removing player 0 drops playerCount to 2, and player 2's
			// views take IDs 0, 50 and 100 and array slot 0; removing the last player just
			// reassigns it to its own slot.
			removeButtons[clickedButtonId] = removeButtons[playerCount];
			nameLabels[clickedButtonId] = nameLabels[playerCount];
			playerRows[clickedButtonId] = playerRows[playerCount];
			genderIcons[clickedButtonId] = genderIcons[playerCount];

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished by default;
		// leaving happens only through the dialog's yes button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// custom dialog
			final Dialog dialog = new Dialog(GetPlayers.this);
			dialog.setContentView(R.layout.appwall);
			dialog.setTitle("Do you really want to exit ?");

			dialog.setCancelable(true);

			Button yesButton = dialog.findViewById(R.id.yesbtn);
			Button noButton = dialog.findViewById(R.id.nobtn);
			noButton.setTypeface(font);
			yesButton.setTypeface(font);

			noButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			yesButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(GetPlayers.this, MenuScreen.class);

					// An existing MenuScreen in the back stack is brought forward and the
					// activities above it are finished, rather than a new copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					dialog.dismiss();
					startActivity(intent);
					overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);
				}
			});

			dialog.show();

			return true;

		} else {

			return super.onKeyDown(keyCode, event);

		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.rate:
			// The store page address comes from a string resource.
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_uri)));
			startActivity(rateIntent);
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);
			return true;

		case R.id.feedback:
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for Teen Truth and Dare ");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Insert your feedback");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);
			return true;
			
		case R.id.more:
			   try {
					// The market scheme needs a store app; if none handles it, startActivity
					// throws ActivityNotFoundException and the web page is opened instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher")));
			    } catch (ActivityNotFoundException anfe) {
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SamplePublisher")));
			    }
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * True when the system list is checked, otherwise only when some database list checkbox is
	 * checked; it reads widgets built by the lists dialog, so it may only run after that dialog
	 * has opened.
	 */
	private boolean hasSelectedList() {

		boolean result = false;

		if (!systemCheckBox.isChecked()) {
			for (int i = 0; i < listNames.length; i++) {

				if (listCheckBoxes[i].isChecked()) {
					result = true;
					return result;
				}
			}
		} else {

			return true;
		}
		return result;
	}

	/**
	 * Shows a toast and stays on this screen unless a list is selected; otherwise it writes the
	 * setup to preferences and starts TruthDare.
	 */
	OnClickListener startGameListener = new OnClickListener() {

		public void onClick(View startButton) {

			if (hasSelectedList()) {

				Intent nextScreenIntent = new Intent(GetPlayers.this, TruthDare.class);

				// Both branches write the same keys, differing only in the isSysChecked value, and
				// each drops any stored "thisroundnumbers" entry.
				if (systemCheckBox.isChecked()) {

					SharedPreferences preferences = getSharedPreferences(MYTDPREFS, MODE_PRIVATE);
					prefsEditor = preferences.edit();

					prefsEditor.putBoolean("isSysChecked", true);
					prefsEditor.putInt("noofplayers", playerCount);
					prefsEditor.remove("thisroundnumbers");
					prefsEditor.commit();
				} else {

					SharedPreferences preferences = getSharedPreferences(MYTDPREFS, MODE_PRIVATE);
					prefsEditor = preferences.edit();

					prefsEditor.putBoolean("isSysChecked", false);
					prefsEditor.putInt("noofplayers", playerCount);
					prefsEditor.remove("thisroundnumbers");
					prefsEditor.commit();

				}
				// A key "isListChecked" + index is written only for checked lists; keys for
				// unchecked lists are not written here.
				for (int i = 0; i < listNames.length; i++) {

					if (listCheckBoxes[i].isChecked()) {

						SharedPreferences preferences = getSharedPreferences(MYTDPREFS, MODE_PRIVATE);
						prefsEditor = preferences.edit();						
						prefsEditor.putBoolean("isListChecked" + i, true);
						prefsEditor.putInt("noofplayers", playerCount);
						prefsEditor.remove("thisroundnumbers");
						prefsEditor.commit();

					}
				}

				startActivity(nextScreenIntent);
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);

			} else {
				Toast.makeText(getApplicationContext(), "Please Select At least One Question List", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Builds and shows the question list dialog, or a toast when fewer than two players exist.
	 */
	OnClickListener getListsListener = new OnClickListener() {

		public void onClick(View playerButton) {

			if (playerCount > 1) {

				final Dialog dialog = new Dialog(GetPlayers.this);

				dialog.setContentView(R.layout.selectquesscr);
				Toast.makeText(getApplicationContext(), "Don't select empty lists, make sure you have sufficient truth and dare challenges to play with", Toast.LENGTH_LONG).show();
				dialog.setTitle("Choose Your Question Lists");
				dialog.setCancelable(true);

				listsTable = dialog.findViewById(R.id.liststable);

				Button startGameButton = dialog.findViewById(R.id.startgame);
				startGameButton.setTypeface(font);

				listCount = 0;

				// A cursor from an earlier opening is unmanaged and closed before the new query
				// replaces it.
				if (listCursor != null) {
					stopManagingCursor(listCursor);
					listCursor.close();
				}
				listCursor = database.getLists();
				startManagingCursor(listCursor);

				// arrays to store lists
				listIndexes = new int[listCursor.getCount()];
				listTags = new String[listCursor.getCount()];
				listNames = new String[listCursor.getCount()];

				// fill list of arrays
				if (listCursor.moveToFirst()) {
					do {

						listIndexes[listCount] = listCount;
						listNames[listCount] = listCursor.getString(1);
						listCount++;

					} while (listCursor.moveToNext());

				}

				listCursor.moveToFirst();
				listFlags = new boolean[listNames.length];

				// common line for system checkbox and label
				systemCheckBox = new CheckBox(GetPlayers.this.getApplicationContext());
				TextView systemCheckLabel = new TextView(GetPlayers.this.getApplicationContext());

				systemCheckLabel.setText("System Questions");

				systemCheckLabel.setTypeface(font);
				systemCheckLabel.setTextSize(15);
				systemCheckBox.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				systemCheckBox.setChecked(true);
				TableRow listRow = new TableRow(GetPlayers.this.getApplicationContext());

				// IDs come from baseId 450: the system row gets 1450, its checkbox 950 and its
				// label 450.
				listRow.setId(baseId + 1000);
				systemCheckBox.setId(baseId + 500);
				systemCheckLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				systemCheckLabel.setId(baseId);

				listRow.addView(systemCheckBox);
				listRow.addView(systemCheckLabel);
				listsTable.addView(listRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				for (int i = 0; i < listNames.length; i++) {

					listCheckBoxes[i] = new CheckBox(GetPlayers.this.getApplicationContext());
					listLabels[i] = new TextView(GetPlayers.this.getApplicationContext());

					listLabels[i].setText(listNames[i]);
					listLabels[i].setTypeface(font);
					listCheckBoxes[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					listRows[i] = new TableRow(GetPlayers.this.getApplicationContext());

					// List i gets row ID 551 + i, checkbox 501 + i and label 451 + i; e.g. i = 2
					// gives 553, 503 and 453.
					listRows[i].setId(baseId + 100 + 1 + i);
					listCheckBoxes[i].setId(baseId + 50 + 1 + i);
					listLabels[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					listLabels[i].setId(baseId + 1 + i);

					listRows[i].addView(listCheckBoxes[i]);
					listRows[i].addView(listLabels[i]);
					listsTable.addView(listRows[i], new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				}

				// The start listener reads the checkboxes built above, so it is attached only
				// after they exist.
				startGameButton.setOnClickListener(startGameListener);
				dialog.show();

			} else {
				Toast.makeText(getApplicationContext(), "Enter at least two players to start the game", Toast.LENGTH_SHORT).show();

			}

		}
	};
	/**
	 * Declared after the listener that uses it, but read only when onClick runs, after
	 * construction has set it.
	 */
	int baseId = 450;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.playernames);
		final EditText maleTextField = findViewById(R.id.mplayer);
		final EditText femaleTextField = findViewById(R.id.fplayer);

		Button getListsButton = findViewById(R.id.saveplayers);

		ImageView maleButton = findViewById(R.id.addmplayer);
		ImageView femaleButton = findViewById(R.id.addfplayer);

		playersTable = findViewById(R.id.playerstable);

		font = Typeface.createFromAsset(getAssets(), "fonts/GETAWAY.TTF");
		maleTextField.setTypeface(font);
		femaleTextField.setTypeface(font);
		getListsButton.setTypeface(font);

		maleButton.setOnClickListener(new OnClickListener() {
			public void onClick(View maleButton) {
				currentName = maleTextField.getText().toString();
				maleTextField.setText("");

				// Names shorter than 3 characters are rejected; the field is cleared either way,
				// so the user must retype.
				if (currentName.equals("") || currentName.length() < 3) {

					Toast.makeText(getApplicationContext(), "Please enter a male character name with atleast 3 Characters ", Toast.LENGTH_SHORT).show();

				} else {

					// The row's views take IDs from playerCount: button n, label n + 50, row n +
					// 100; e.g. the third player, n = 2, gets 2, 52 and 102.
					nameLabels[playerCount] = new TextView(GetPlayers.this.getApplicationContext());
					nameLabels[playerCount].setTypeface(font);

					removeButtons[playerCount] = new ImageView(GetPlayers.this.getApplicationContext());

					genderIcons[playerCount] = new ImageView(GetPlayers.this.getApplicationContext());
					genderIcons[playerCount].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					genderIcons[playerCount].setImageResource(R.drawable.male);

					playerRows[playerCount] = new TableRow(GetPlayers.this.getApplicationContext());
					playerRows[playerCount].setId(playerCount + 100);

					nameLabels[playerCount].setId(playerCount + 50);
					nameLabels[playerCount].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					nameLabels[playerCount].setTextSize(22);
					nameLabels[playerCount].setTextColor(Color.rgb(0, 0, 0));

					removeButtons[playerCount].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					removeButtons[playerCount].setId(playerCount);

					removeButtons[playerCount].setBackgroundResource(R.drawable.remove);
					nameLabels[playerCount].setText(currentName);
					removeButtons[playerCount].setOnClickListener(removePlayerListener);

					playerRows[playerCount].addView(genderIcons[playerCount]);
					playerRows[playerCount].addView(nameLabels[playerCount]);

					playerRows[playerCount].addView(removeButtons[playerCount]);

					playersTable.addView(playerRows[playerCount], new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					// playerCount is incremented last, so every view above used the same index.
					database.insert(currentName, "0", "male");
					playerCount++;
				}

			}
		});
		// Does the same as the male handler, but with the female icon and "female" stored.
		femaleButton.setOnClickListener(new OnClickListener() {

			public void onClick(View femaleButton) {

				currentName = femaleTextField.getText().toString();
				femaleTextField.setText("");

				if (currentName.equals("") || currentName.length() < 3) {

					Toast.makeText(getApplicationContext(), "Please enter a female character name with atleast 3 Characters ", Toast.LENGTH_SHORT).show();

				} else {

					nameLabels[playerCount] = new TextView(GetPlayers.this.getApplicationContext());
					nameLabels[playerCount].setTypeface(font);
					removeButtons[playerCount] = new ImageView(GetPlayers.this.getApplicationContext());

					genderIcons[playerCount] = new ImageView(GetPlayers.this.getApplicationContext());
					genderIcons[playerCount].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					genderIcons[playerCount].setImageResource(R.drawable.female);

					playerRows[playerCount] = new TableRow(GetPlayers.this.getApplicationContext());
					playerRows[playerCount].setId(playerCount + 100);

					nameLabels[playerCount].setId(playerCount + 50);
					nameLabels[playerCount].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					nameLabels[playerCount].setTextSize(22);
					nameLabels[playerCount].setTextColor(Color.rgb(0, 0, 0));

					removeButtons[playerCount].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					removeButtons[playerCount].setId(playerCount);

					removeButtons[playerCount].setBackgroundResource(R.drawable.remove);
					nameLabels[playerCount].setText(currentName);
					removeButtons[playerCount].setOnClickListener(removePlayerListener);

					playerRows[playerCount].addView(genderIcons[playerCount]);
					playerRows[playerCount].addView(nameLabels[playerCount]);

					playerRows[playerCount].addView(removeButtons[playerCount]);

					playersTable.addView(playerRows[playerCount], new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					database.insert(currentName, "0", "female");
					playerCount++;

				}

			}
		});

		// The lists dialog is built on each click, not here.
		getListsButton.setOnClickListener(getListsListener);

	}
}
