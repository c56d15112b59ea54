/*
 * Main menu activity: a Gallery of six image buttons opens the game screens, store pages or Play
 * Games achievements, and the activity manages the Google Play Games client. onCreate checks Play
 * services, builds the client, sends an analytics screen view and empties the player table through
 * PlayerDatabase.recreate. onStart connects the client unless a sign-in resolution is pending or
 * sign-in was cancelled earlier, and onStop disconnects it. A failed connection starts a
 * resolution with request code 1001, and onActivityResult reconnects when that resolution returns
 * RESULT_OK. The servicesConnected flag, kept by the connection callbacks, decides whether the
 * achievements button works.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.norbelor.lib.BannerPosition;
import com.norbelor.lib.NorbeLor;

import io.fabric.sdk.android.Fabric;

public class MenuScreen extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = MenuScreen.class.getSimpleName();
    Gallery gallery;
    /**
     * The order of this array fixes the gallery positions. Index i is drawn at position i and
     * handled by case i of the click switch, so reordering it means updating that switch too.
     */
    int[] menuImages = new int[]{R.drawable.startbtn, R.drawable.questionbtn, R.drawable.achivements, R.drawable.helpbtn, R.drawable.moreappsbtn, R.drawable.ratebtn};
    private GoogleApiClient googleApiClient;
    /**
     * Set true in onConnected. Cleared in onConnectionSuspended and onStop.
     */
    private boolean servicesConnected = false;
    /**
     * Set true when a resolution or error dialog is started and cleared only by a 1001 result in
     * onActivityResult. While it is true, onStart skips connecting and onConnectionFailed ignores
     * further failures.
     */
    private boolean resolvingError = false;
    /**
     * Set by validateGooglePlayServices. When false, googleApiClient is never built, which is why
     * onStart checks it before calling connect.
     */
    boolean servicesAvailable;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The rate item opens the store URI. The feedback item opens a chooser for a prefilled
        // plain-text email. Any other item goes to the superclass.
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_uri))));
                ret = true;
                break;
            case R.id.feedback:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Teen Truth and Dare ");
                intent.putExtra(Intent.EXTRA_TEXT, "Insert your feedback");
                startActivity(Intent.createChooser(intent, "Send mail..."));
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menuscr);
        NorbeLor.onCreateActivity(this);
        NorbeLor.placeBanner(this, "MainScreenBottomBanner", BannerPosition.BOTTOM);
        // This must run before onStart, which connects the client built here.
        initClient();
        Tracker t = ((TruthAndDareAplication) getApplication()).getDefaultTracker();
        t.setScreenName("MainActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        Fabric.with(this, new Crashlytics());

        // Dropping and recreating plrinfo clears the players entered earlier each time this
        // activity is created. The helper is closed right after.
        PlayerDatabase plrdb = new PlayerDatabase(this);
        plrdb.recreate();
        plrdb.close();
        gallery = findViewById(R.id.mainmenu);
        gallery.setAdapter(new AddImgAdp(this));
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(MenuScreen.this, GetPlayers.class));
                        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
                        break;
                    case 1:
                        startActivity(new Intent(MenuScreen.this, QuestionScreen.class));
                        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);

                        break;
                    case 2:
                        // This is true only between onConnected and a suspension or onStop.
                        // Otherwise the button shows a toast instead of opening achievements.
                        if (servicesConnected) {
                            // Request code 1234 is not handled in onActivityResult beyond the
                            // "ELSE" log line.
                            MenuScreen.this.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1234);
                        } else {
                            Toast.makeText(MenuScreen.this, "Not available yet", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        startActivity(new Intent(MenuScreen.this, RulePage.class));
                        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
                        break;
                    case 4:
                        // Fall back to the web store when no market app is installed
                        try {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));

                        }
                        break;
                    case 5:
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_uri)));
                        startActivity(storeIntent);
                        break;
                    default:
                        // All six gallery positions, 0 to 5, have cases, so this branch runs only
                        // if menuImages grows without a matching case.
                        Toast.makeText(getApplicationContext(), "Nothing Selected", Toast.LENGTH_LONG).show();

                }

            }
        });
    }

    /**
     * Builds a new ImageView on every getView call, without reusing convertView. Each view is a
     * 180dp square converted to pixels, so a screen with density 2.0 gives 360 by 360 px.
     */
    public class AddImgAdp extends BaseAdapter {
        /**
         * Defaults to 0 unless set. A resource id of 0 clears the view's background.
         */
        int backgroundResId;

        public AddImgAdp(Context c) {
            context = c;
        }

        public int getCount() {
            return menuImages.length;
        }

        public Object getItem(int position) {
            // The position itself serves as both item and id; there is no separate data object.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(menuImages[position]);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(backgroundResId);
            return imageView;
        }

        private Context context;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        servicesConnected = true;

    }

    @Override
    public void onConnectionSuspended(int i) {
        servicesConnected = false;
        Log.e("GAME_SERVICES", "onConnectionSuspended:" + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("GAME_SERVICES", "onConnectionSuspended:" + connectionResult.toString());

        // Only the first failure is handled. Later failures are ignored until onActivityResult
        // resets resolvingError.
        if (!resolvingError) {

            if (connectionResult.hasResolution()) {
                try {
                    resolvingError = true;
                    // The result of the resolution activity arrives in onActivityResult under
                    // request code 1001.
                    connectionResult.startResolutionForResult(this, 1001);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, a plain reconnect is tried instead.
                    googleApiClient.connect();
                }
            } else {
                resolvingError = true;
                int errorCode = connectionResult.getErrorCode();
                // The error dialog also uses request code 1001, so its result reaches the same
                // onActivityResult branch. getErrorDialog may return null for codes that have no
                // dialog.
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 1001);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            }
        }
    }

    public void initClient() {
        validateGooglePlayServices();
        if (servicesAvailable) {
            // Registers this activity for both connection callbacks. Building does not connect;
            // the connection starts in onStart.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .build();
        }
    }

    public void validateGooglePlayServices() {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (errorCode != ConnectionResult.SUCCESS) {
            servicesAvailable = false;
            // Request code 1 is not handled in onActivityResult beyond logging.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 1);
            if (errorDialog != null) {
                errorDialog.show();
            }
        } else {
            servicesAvailable = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + resultCode);
        // Only results from the sign-in resolution or its error dialog, code 1001, are acted on.
        if (requestCode == 1001) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    // A cancelled sign-in stops onStart from auto-connecting on later starts. A
                    // failed sign-in lifts that block.
                    GameServicesConst.SERVICES_IS_REJECTED = true;
                    break;
                case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                    GameServicesConst.SERVICES_IS_REJECTED = false;
                    break;
            }
            // Cleared for any result code, so the next onStart or connection failure can try
            // again.
            resolvingError = false;
            // The client connects only if it is not already connecting or connected, to avoid a
            // duplicate attempt.
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "onActivityResult: OK");
                if (!googleApiClient.isConnecting() &&
                        !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                    Log.d(TAG, "onActivityResult: Connect");
                }
            }
        } else {
            Log.d(TAG, "onActivityResult: ELSE");
        }
        Log.d(TAG, "run: " + resolvingError);
    }

    protected void onStart() {
        super.onStart();
        // Both checks keep connect off a client that is mid-resolution or that was never built.
        if (!resolvingError && servicesAvailable) {
            Log.d(TAG, "onStart: ");
            if (!GameServicesConst.SERVICES_IS_REJECTED) {
                googleApiClient.connect();
            }

        }

        NorbeLor.onStartActivity(this);
    }

    @Override
    protected void onStop() {
        // The client is null when Play services were unavailable in onCreate.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // Reset here as well, because disconnecting does not go through onConnectionSuspended.
        servicesConnected = false;
        super.onStop();
        NorbeLor.onStopActivity(this);
    }

    public void onDestroy() {
        super.onDestroy();
        NorbeLor.onDestroyActivity(this);
    }
}
