/*
 * Lets the player browse the question lists stored in PlayerDatabase, add a list, delete a list
 * along with its questions, and add truth or dare questions to a list, and it unlocks Google Play
 * Games achievements as lists grow. Each edit writes to the database and then rebuilds listCursor,
 * the listNames and listPositions arrays, and a new QuestionListAdapter, so that listNames[i]
 * names the list shown in ListView row i. The shared field position is the write index for those
 * rebuilds and is reset to 0 before each one. The games client is built in onCreate only when the
 * Play services check passes, connected in onStart when no resolution is pending, and disconnected
 * in onStop; the connected flag decides whether an added question may call unlockAchievements.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class QuestionScreen extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Static so that the static RowViewHolder can read it; it must be loaded before the adapter
	 * creates any rows.
	 */
	static Typeface typeface;
	ListView categoryList;
	Cursor listCursor = null;
	Cursor questionCursor = null;
	CursorAdapter listAdapter = null;
	PlayerDatabase database = new PlayerDatabase(this);
	/**
	 * Write index for the array-filling loops; starts at 0 for onCreate, and each handler resets
	 * it to 0 so writes begin at slot 0 of the newly sized arrays.
	 */
	int position = 0;
	int[] listPositions;
	/**
	 * listNames[i] holds column 1 of cursor row i, which maps a clicked row index to the list name
	 * the database calls need.
	 */
	String[] spareNames, listNames;
	Button addListButton;
	boolean dataLoaded = false;
	/**
	 * questionCounts is filled only when the lists are reloaded after a question is added;
	 * achievementTargets is the number of lists with more than nine questions found by that
	 * reload.
	 */
	int questionCounts[], achievementTargets = 0;
	/**
	 * resolutionPending blocks a second sign-in resolution or error dialog, connected gates
	 * achievement unlocks, and playServicesAvailable is set by validateGooglePlayServices.
	 */
	private boolean resolutionPending = false,connected = false,playServicesAvailable;
	private GoogleApiClient apiClient;  
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.quesscr);
		// Loaded before any adapter is set, because RowViewHolder applies this font to each row it
		// creates.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/GETAWAY.TTF");
		
		// Initializing the Google Play games client used for achievements
		initClient();

		categoryList = findViewById(R.id.categorylist);
		listCursor = database.getLists();
		startManagingCursor(listCursor);
		// The arrays are sized to the cursor's row count, so the loop below fills every slot
		// exactly once.
		listPositions = new int[listCursor.getCount()];
		spareNames = new String[listCursor.getCount()];
		listNames = new String[listCursor.getCount()];

		if (listCursor.moveToFirst()) {
			do {
				listPositions[position] = position;
				listNames[position] = listCursor.getString(1);
				position++;
			} while (listCursor.moveToNext());
		}
		listCursor.moveToFirst();
		listAdapter = new QuestionListAdapter(listCursor);
		categoryList.setAdapter(listAdapter);

		// A tap opens the add-question dialog for that row; listIndex indexes listNames, which is
		// filled in the same cursor order the adapter displays.
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int listIndex,
					long id) {
				final Dialog addQuestionDialog = new Dialog(QuestionScreen.this);
				addQuestionDialog.setContentView(R.layout.addquestion);
				addQuestionDialog.setTitle("Add Question");
				addQuestionDialog.setCancelable(true);
				final EditText newQuestionText = addQuestionDialog.findViewById(R.id.newquestion);
				Button questionButton = addQuestionDialog.findViewById(R.id.addquestion);
				final RadioGroup questionTypeGroup = addQuestionDialog.findViewById(R.id.typeofquestion);
				
				questionButton.setTypeface(typeface);
				questionButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Text is checked first for quotes, then for emptiness, then for a chosen
						// type; only text that passes all three reaches the database.
						if(!newQuestionText.getText().toString().contains("'") && !newQuestionText.getText().toString().contains("\"")){
							// matches("") is true only for an empty string, so text made only of
							// spaces passes this check.
							if (newQuestionText.getText().toString().matches("")) {
								Toast.makeText(QuestionScreen.this,
										"Please enter question text", Toast.LENGTH_SHORT)
										.show();
							}else if(questionTypeGroup.getCheckedRadioButtonId()==-1){
								Toast.makeText(QuestionScreen.this,
										"Please choose type of the question", Toast.LENGTH_SHORT)
										.show();
							}else{
								// Both counters restart because the reload below counts rows again
								// from the start.
								position = 0;
								achievementTargets = 0;
								String questionType = null;
								// Only the truth and dare buttons map to a type; any other checked
								// id would leave questionType null.
								switch(questionTypeGroup.getCheckedRadioButtonId())
								{
									case R.id.truthquestion:questionType = "Truth"; break;
									case R.id.darequestion:questionType = "Dare"; break;
								}
								database.insertQuestion(newQuestionText.getText().toString(), listNames[listIndex], questionType);
								// The previous question cursor is unmanaged and closed before it
								// is replaced, so only the newest one stays tied to the activity.
								if (questionCursor != null) {
									stopManagingCursor(questionCursor);
									questionCursor.close();
								}
								questionCursor = database.getListByName(listNames[listIndex]);
								startManagingCursor(questionCursor);
								// questionCount ends up holding column 2 of the last row returned.
								// The stored count becomes that value plus one, e.g. 4 becomes 5.
								// With no rows it stays 0 and the count becomes 1.
								int questionCount = 0;
								if (questionCursor.moveToFirst()) {
									do{
										questionCount = questionCursor.getInt(2);
									}while(questionCursor.moveToNext());
								}
								// The new count is written before the lists are re-read, so the
								// reload below and the redrawn rows show the updated number.
								database.updateList(listNames[listIndex], questionCount + 1);
								Toast.makeText(getApplicationContext(),"question added", Toast.LENGTH_SHORT).show();
								
								// Reload the lists and count those with more than nine questions for achievements
								stopManagingCursor(listCursor);
								// The old list cursor is unmanaged and closed before it is
								// replaced by a fresh query.
								listCursor.close();
								listCursor = database.getLists();
								startManagingCursor(listCursor);
								listPositions = new int[listCursor.getCount()];
								spareNames = new String[listCursor.getCount()];
								listNames = new String[listCursor.getCount()];
								questionCounts = new int[listCursor.getCount()];
								if (listCursor.moveToFirst()) {
									do {
										listPositions[position] = position;
										listNames[position] = listCursor.getString(1);
										questionCounts[position] = listCursor.getInt(2);
										// Counts 12, 5 and 10 give achievementTargets 2, because
										// only counts above 9 are counted.
										if(questionCounts[position]>9)
											achievementTargets++;
										position++;
									} while (listCursor.moveToNext());
								}
								// Only runs while connected: set in onConnected, cleared on
								// suspension and in onStop.
								if(connected){
									unlockAchievements();
								}
								
								listCursor.moveToFirst();
								// A new adapter over the new cursor redraws every row, including
								// the updated question count.
								listAdapter = new QuestionListAdapter(listCursor);
								categoryList.setAdapter(listAdapter);
								addQuestionDialog.cancel();
							}
						}else{
							Toast.makeText(QuestionScreen.this,
									"Please don't use single or double quotes in your text", Toast.LENGTH_SHORT)
									.show();
						}
						
					}
				});
				addQuestionDialog.show();
			}
		});
		
		
		// A long press asks for confirmation before the list and its questions are removed.
		categoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int listIndex,
					long id) {
				final Dialog selectdeleteDialog= new Dialog(QuestionScreen.this);
				selectdeleteDialog.setContentView(R.layout.yesno);
				selectdeleteDialog.setTitle("Do you want to remove this list");
				selectdeleteDialog.setCancelable(true);
				Button canceldeletebtn = selectdeleteDialog.findViewById(R.id.nobtn);
				Button deletebtn = selectdeleteDialog.findViewById(R.id.yesbtn);
				canceldeletebtn.setTypeface(typeface);
				deletebtn.setTypeface(typeface);
				
				canceldeletebtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectdeleteDialog.cancel();
					}
				});
				
				deletebtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						position = 0;
						// The list row is deleted first and then its questions by the same name;
						// listNames still holds the old order at this point, so both calls use the
						// name that was pressed.
						database.deleteList(listNames[listIndex]);
						database.deleteQuestions(listNames[listIndex]);
						Toast.makeText(getApplicationContext(),"category removed", Toast.LENGTH_SHORT).show();
						// Re-querying makes the deleted row disappear and shifts listNames so that
						// it matches the new row order.
						listCursor = database.getLists();
						startManagingCursor(listCursor);
						listPositions = new int[listCursor.getCount()];
						spareNames = new String[listCursor.getCount()];
						listNames = new String[listCursor.getCount()];
						if (listCursor.moveToFirst()) {
							do {
								listPositions[position] = position;
								listNames[position] = listCursor.getString(1);
								position++;
							} while (listCursor.moveToNext());
						}
						listCursor.moveToFirst();
						listAdapter = new QuestionListAdapter(listCursor);
						categoryList.setAdapter(listAdapter);
						selectdeleteDialog.cancel();
					}
				});
				selectdeleteDialog.show();
				// Returning true marks the long press as handled, so the normal tap handler does
				// not also open the add-question dialog.
				return true;
			}
		});
		
		addListButton = findViewById(R.id.addnewlist);
		addListButton.setTypeface(typeface);
		addListButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog addListDialog = new Dialog(QuestionScreen.this);
				addListDialog.setContentView(R.layout.addlistname);
				addListDialog.setTitle("Add List Name");
				addListDialog.setCancelable(true);
				final EditText listNameText = addListDialog.findViewById(R.id.listname);
				Button listNameButton = addListDialog.findViewById(R.id.submitlist);
				listNameButton.setTypeface(typeface);
				listNameButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only quotes are rejected here; an empty name is passed to insertlist
						// unchanged.
						if(!listNameText.getText().toString().contains("'") && !listNameText.getText().toString().contains("\"")){
							position = 0;
							// A new list starts with a stored question count of 0.
							database.insertlist(listNameText.getText().toString(), 0);
							Toast.makeText(QuestionScreen.this,"List Added, make sure you have at least one truth and one dare in your list", Toast.LENGTH_LONG).show();
							listCursor = database.getLists();
							startManagingCursor(listCursor);
							listPositions = new int[listCursor.getCount()];
							spareNames = new String[listCursor.getCount()];
							listNames = new String[listCursor.getCount()];
							if (listCursor.moveToFirst()) {
								do {
									listPositions[position] = position;
									listNames[position] = listCursor.getString(1);
									position++;
								} while (listCursor.moveToNext());
							}
							listCursor.moveToFirst();
							listAdapter = new QuestionListAdapter(listCursor);
							categoryList.setAdapter(listAdapter);
							addListDialog.cancel();
						}else{
							Toast.makeText(QuestionScreen.this,
									"Please don't use quotes in your text", Toast.LENGTH_SHORT)
									.show();
						}
						
					}
				});
				addListDialog.show();
				
			}
		});
	
	}	
	
	// Method to initialize api client
		public void initClient(){
			
			//Validating google play services
			validateGooglePlayServices();
			// When Play services are missing, apiClient stays null; onStart checks
			// playServicesAvailable and onStop checks for null before they use it.
			if (playServicesAvailable) 
		    {
				//If google play services available creating an object and configuring the events
			    apiClient = new GoogleApiClient.Builder(this).addApi(Games.API).addScope(Games.SCOPE_GAMES)
			    		.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
			    
		    }
		}
		
		
	//Method to validate google play services
	public void validateGooglePlayServices() 
	{
	    int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	    if (code != ConnectionResult.SUCCESS)
	    {
	        playServicesAvailable = false;
	        // Request code 1 is not handled in onActivityResult, so a result returned from this
	        // dialog is ignored; getErrorDialog may return null, hence the check.
	        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, this, 1);
	        if (dialog != null)
	            dialog.show();
	        
	    } else 
	    {
	        playServicesAvailable = true;
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) 
	{
	    // 1001 matches the request code used in onConnectionFailed; the client reconnects only on
	    // RESULT_OK and only when it is neither connecting nor already connected.
	    if (requestCode == 1001) 
	    {
	    	resolutionPending = false;
	        if (responseCode == Activity.RESULT_OK && !apiClient.isConnecting() && !apiClient.isConnected()) 
	        {
	        	
	        	apiClient.connect();
	        } 
	    }
	}
	
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// After this, a question insert may call unlockAchievements.
		connected = true;
		
	}
	
	//Method to unlock achievements
	private void unlockAchievements(){
		// Each achievement fires once the count reaches 1, 3 or 5, so one passed while the client
		// was not connected is unlocked on a later insert.
		if(achievementTargets>=1){
			// apiClient is non-null here, since connected is set only by this client's own
			// connection callback.
			Games.Achievements.unlock(apiClient, "CgkI2_rLne0KEAIQDA");
		}
		if(achievementTargets>=3){
			Games.Achievements.unlock(apiClient, "CgkI2_rLne0KEAIQDQ");
		}
		if(achievementTargets>=5){
			Games.Achievements.unlock(apiClient, "CgkI2_rLne0KEAIQDg");
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// Clearing the flag stops later inserts from calling the Games API until onConnected runs
		// again.
		connected = false;
		Log.e("Error","Error");
		
	}
	
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) 
	{
	    // Stops a second resolution screen or error dialog from opening while one is in progress.
	    // A 1001 result in onActivityResult or the error dialog's dismissal clears this flag.
	    if (! resolutionPending) 
	    {
	        if (connectionResult.hasResolution()) 
	        {
	            try 
	            {
	            	resolutionPending = true;
	                // The outcome returns to onActivityResult with request code 1001, which clears
	                // resolutionPending and may reconnect.
	                connectionResult.startResolutionForResult(this, 1001);
	            } catch (IntentSender.SendIntentException e) 
	            {
	                // There was an error with the resolution intent. Try again.
	            	apiClient.connect();
	            }
	        } else 
	        {
	            // Show dialog using GooglePlayServicesUtil.getErrorDialog()
	        	resolutionPending = true;
	            // If no dialog can be built, the flag is cleared at once so a later failure can
	            // try again.
	            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 1001);
	            if (errorDialog != null) {
	                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                    @Override
	                    public void onDismiss(DialogInterface dialog) {
	                        resolutionPending = false;
	                    }
	                });
	                errorDialog.show();
	            } else {
	                resolutionPending = false;
	            }
	        }
	    }
	}
	
	@Override
	protected void onStart() 
	{
	    super.onStart();
	    // While a resolution screen is open, connecting is left to onActivityResult, so returning
	    // from that screen does not start a second attempt here.
	    if (!resolutionPending  && playServicesAvailable) {
	    	apiClient.connect();
	    }
	}
	
	@Override
	protected void onStop()
	{
		if(apiClient != null)
		{
			apiClient.disconnect();
		}
		// Cleared on every stop so no unlock is tried until onConnected runs after the next
		// onStart.
		connected = false;
		super.onStop();
	}

	/**
	 * newView inflates a row and stores a RowViewHolder as its tag; bindView reads that tag back,
	 * so every row this adapter creates has a holder to fill.
	 */
	class QuestionListAdapter extends CursorAdapter 
	{
		QuestionListAdapter(Cursor cursor) 
		{
			super(QuestionScreen.this, cursor);
		}

		@Override
		public void bindView(View row, Context context, Cursor cursor) 
		{
			RowViewHolder holder = (RowViewHolder) row.getTag();

			holder.bind(cursor, database);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) 
		{
			LayoutInflater inflater = getLayoutInflater();

			View row = inflater.inflate(R.layout.row, parent, false);
			RowViewHolder holder = new RowViewHolder(row);

			row.setTag(holder);

			return row;
		}
	}

	/**
	 * Holds a row's two TextViews so binding does not have to look them up again; the font comes
	 * from the static field set in onCreate.
	 */
	static class RowViewHolder 
	{
		private TextView listNameView = null;
		private TextView detailsView = null;

		RowViewHolder(View row) 
		{
			listNameView = row.findViewById(R.id.rowlistname);
			detailsView = row.findViewById(R.id.rowdetails);
			listNameView.setTypeface(typeface);
			detailsView.setTypeface(typeface);
		}

		void bind(Cursor cursor, PlayerDatabase database) 
		{
			// The list name and question count are read through PlayerDatabase helpers from the
			// cursor's current row.
			listNameView.setText(database.getListName(cursor));
			detailsView.setText(database.getNoOfQuestions(cursor)+ " Questions");
		}
	}
}
