/*
 * Gives every test class a common base: a reset that runs before each test, plus helpers. The
 * helpers launch screens, click views and run the main looper. They also read back the latest
 * dialog, toast, started intent and stored players. Helpers that touch views end by idling, so
 * assertions see posted work already done. Database helpers open PlayerDatabase on the application
 * and close it before they return.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.gardavan.InitLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.norbelor.lib.NorbeLor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up for the app's tests. Robolectric keeps one class loader for all tests, so the
 * libraries' singletons and the game services flags are made anew before each test, as in a new
 * process, and the application's onCreate runs again on them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    /**
     * The application, fetched again in freshProcess and used as the context for databases and
     * preferences.
     */
    Application app;

    @Before
    public void freshProcess() throws Exception {
        // Clearing each library's private static instance field makes it build a new singleton on
        // next use.
        for (Class<?> library : new Class<?>[]{NorbeLor.class, InitLib.class}) {
            Field instance = library.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Resets the rejected sign-in flag that a cancelled sign-in sets, so a refusal in one test
        // cannot keep services off in the next.
        GameServicesConst.SERVICES_IS_REJECTED = false;
        // With no queued result the client connects normally, and availability reports Play
        // services as present.
        GoogleApiClient.setNextConnectionResult(null);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        // Recorded achievement steps and unlocks start from zero in every test.
        Games.Achievements.reset();
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible. The
        // idle that follows runs work posted during start-up, such as connection callbacks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Robolectric's paused main looper runs nothing posted until told to. idle() runs every
        // task that is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity activity) {
        // Takes the next start request off the shadow's queue, so each call consumes one. It
        // returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The players stored in plrinfo, each as "name score gender". */
    List<String> storedPlayers() {
        // Reads columns 1 to 3 of each row from getAll in cursor order, skipping column 0.
        List<String> players = new ArrayList<String>();
        PlayerDatabase database = new PlayerDatabase(app);
        Cursor cursor = database.getAll();
        while (cursor.moveToNext()) {
            players.add(cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
        }
        cursor.close();
        database.close();
        return players;
    }

    void addPlayers(String... names) {
        PlayerDatabase database = new PlayerDatabase(app);
        // After recreate, the given names are inserted as male players with score "0".
        database.recreate();
        for (String name : names) {
            database.insert(name, "0", "male");
        }
        database.close();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
