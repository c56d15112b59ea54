/*
 * Checks the challenge screen: the question it shows for a truth or a dare, how skip, fail and
 * done change the stored score and move the game on, its links to other screens, and its share
 * button. Each challenge is started through challenge, with player Ann and a score string in the
 * intent. The question shown is read back from its text view. Questions come from the built-in
 * TruthQues and DareQues arrays or from the stored lists ticked in the preferences.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.norbelor.lib.InterstitialCallback;
import com.norbelor.lib.NorbeLor;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ShowChallengeTest extends Harness {

    @Test
    public void aSystemDareIsShownAndSkipAndFailCostPoints() {
        addPlayers("Ann");
        ShowChallenge screen = challenge("Dare", "10");
        assertTrue(Arrays.asList(new DareQues(app).questions).contains(question(screen)));

        // Skip takes one point off the intent's score of 10, leaving 9, and shows another system
        // dare.
        click(screen, R.id.skipbtn);
        assertEquals("Oooops -1 Ann", latestToast());
        assertTrue(Arrays.asList(new DareQues(app).questions).contains(question(screen)));
        assertEquals(Arrays.asList("Ann 9 male"), storedPlayers());

        // Fail takes five more points, from 9 to 4, then returns to the turn screen and finishes.
        click(screen, R.id.failbtn);
        assertEquals(Arrays.asList("Ann 4 male"), storedPlayers());
        assertEquals(TruthDare.class.getName(), screenOf(nextStarted(screen)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doneAddsFivePointsAndShowsAnInterstitial() throws Exception {
        addPlayers("Ann");
        ShowChallenge screen = challenge("Truth", "10");
        assertTrue(Arrays.asList(new TruthQues(app).questions).contains(question(screen)));
        // Waits for the ads library to finish its setup before the interstitial request below.
        awaitAdsConfig();

        // Done adds five points, from 10 to 15, and returns to the turn screen.
        click(screen, R.id.nextbtn);
        assertEquals(Arrays.asList("Ann 15 male"), storedPlayers());
        assertEquals(TruthDare.class.getName(), screenOf(nextStarted(screen)));
        final boolean[] refused = {false};
        // refused is a one-element array so that the anonymous callback can set it. An immediate
        // second request has to end in onError.
        NorbeLor.showInterstitial("Interstitial", new InterstitialCallback() {
            public void onAdClosed() {
            }

            public void onError() {
                refused[0] = true;
            }
        });
        assertTrue("the interstitial after Done starts the minimum delay", refused[0]);
    }

    @Test
    public void questionsComeFromTheTickedOwnListsOnly() {
        addPlayers("Ann");
        PlayerDatabase database = new PlayerDatabase(app);
        // Skipped is inserted first and Party second, so isListChecked1 ticks Party. With system
        // questions off, Party's two questions are the only pool.
        database.insertlist("Skipped", 1);
        database.insertlist("Party", 2);
        database.insertQuestion("Who do you admire", "Party", "Truth");
        database.insertQuestion("Sing a song", "Party", "Dare");
        database.insertQuestion("Dance", "Skipped", "Dare");
        database.close();
        app.getSharedPreferences(ShowChallenge.MYTDPREFS, 0).edit()
                .putBoolean("isSysChecked", false).putBoolean("isListChecked1", true).commit();

        assertEquals("Who do you admire", question(challenge("Truth", "0")));
        ShowChallenge dare = challenge("Dare", "0");
        assertEquals("Sing a song", question(dare));
        // With a single dare in the pool, skip shows that same dare again.
        click(dare, R.id.skipbtn);
        assertEquals("Sing a song", question(dare));
    }

    @Test
    public void withNoQuestionsCollectedTheGameAsksForARestart() {
        addPlayers("Ann");
        // With system questions off and no list ticked, there is nothing to ask, so the screen
        // shows a toast and leaves the question empty.
        app.getSharedPreferences(ShowChallenge.MYTDPREFS, 0).edit().putBoolean("isSysChecked", false).commit();

        ShowChallenge screen = challenge("Truth", "0");

        assertEquals("Please restart the game select question list when adding players", latestToast());
        assertEquals("", question(screen));
    }

    @Test
    public void linksOpenTheShareAndScoreScreensAndShareGoesToTheComposer() {
        addPlayers("Ann");
        ShowChallenge screen = challenge("Truth", "0");
        click(screen, R.id.endgame);
        assertEquals(ShareScreen.class.getName(), screenOf(nextStarted(screen)));
        click(screen, R.id.getscore);
        assertEquals(ScoreScreen.class.getName(), screenOf(nextStarted(screen)));

        // When no app resolves a plain-text send, the share button starts nothing.
        click(screen, R.id.fb_share_button);
        assertEquals(null, nextStarted(screen));
        // Registers a resolver for a text/plain ACTION_SEND. The button then starts that activity
        // by its component, with non-empty text.
        ResolveInfo composer = new ResolveInfo();
        composer.activityInfo = new ActivityInfo();
        composer.activityInfo.name = "com.facebook.composer.Share";
        composer.activityInfo.applicationInfo = new ApplicationInfo();
        composer.activityInfo.applicationInfo.packageName = "com.facebook";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), composer);
        click(screen, R.id.fb_share_button);
        // The start is read from the application's shadow rather than the screen's.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.composer.Share", share.getComponent().getClassName());
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
    }

    /**
     * Builds an explicit intent for ShowChallenge with the challenge type, player Ann and the
     * score passed as a string.
     */
    private ShowChallenge challenge(String type, String score) {
        Intent intent = new Intent(app, ShowChallenge.class).putExtra("Challenge", type)
                .putExtra("playername", "Ann").putExtra("playerscore", score);
        return launch(ShowChallenge.class, intent);
    }

    private static String question(ShowChallenge screen) {
        return ((TextView) screen.findViewById(R.id.printques)).getText().toString();
    }

    /** The ads config loads on a worker thread at the first activity start and lands on the main looper. */
    private static void awaitAdsConfig() throws Exception {
        // The NorbeLor singleton is private, so its initialized flag is read by reflection.
        Field instance = NorbeLor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object manager = instance.get(null);
        Field initialized = manager.getClass().getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Polls up to 500 times, 10 ms apart, for about 5 seconds in all. Each pass idles the
        // looper so the result posted from the worker thread gets delivered.
        for (int i = 0; i < 500 && !initialized.getBoolean(manager); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(initialized.getBoolean(manager));
    }
}
