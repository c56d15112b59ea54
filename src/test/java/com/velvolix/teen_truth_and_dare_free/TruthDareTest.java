/*
 * Drives the TruthDare screen through the Harness helpers. Three players are stored, with only
 * Ben's score set, the wheel is spun, and each button is checked for the screen it opens and the
 * extras it passes. The truth and dare buttons stay disabled until the spin finishes, and the spin
 * button is disabled after it. Launching the screen a second time must leave "thisroundnumbers" at
 * 2.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class TruthDareTest extends Harness {

    @Test
    public void theWheelPicksAPlayerWhoTakesATruthOrADare() {
        addPlayers("Ann", "Ben", "Cat");
        PlayerDatabase database = new PlayerDatabase(app);
        database.updateScore("Ben", "7");
        database.close();
        TruthDare screen = launch(TruthDare.class, null);
        Button truth = screen.findViewById(R.id.truthbtn);
        Button dare = screen.findViewById(R.id.darebtn);
        assertFalse(truth.isEnabled() || dare.isEnabled());

        click(screen, R.id.rotatebtn);
        // Advancing 2000 ms of main-looper time runs the wheel's delayed scroll, which the
        // WheelView posts with postDelayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(truth.isEnabled() && dare.isEnabled());
        assertFalse(screen.findViewById(R.id.rotatebtn).isEnabled());

        // The landing index is read back rather than predicted; the two lists map it to the stored
        // order and score, so landing on 1 expects "Ben" and "7".
        int landed = ((WheelView) screen.findViewById(R.id.truthd)).getCurrentItem();
        List<String> names = Arrays.asList("Ann", "Ben", "Cat");
        List<String> scores = Arrays.asList("0", "7", "0");
        click(screen, R.id.truthbtn);
        Intent challenge = nextStarted(screen);
        assertEquals(ShowChallenge.class.getName(), screenOf(challenge));
        assertEquals(names.get(landed), challenge.getStringExtra("playername"));
        assertEquals(scores.get(landed), challenge.getStringExtra("playerscore"));
        assertEquals("Truth", challenge.getStringExtra("Challenge"));
        click(screen, R.id.darebtn);
        assertEquals("Dare", nextStarted(screen).getStringExtra("Challenge"));

        click(screen, R.id.endgame);
        assertEquals(ShareScreen.class.getName(), screenOf(nextStarted(screen)));
        click(screen, R.id.getscore);
        assertEquals(ScoreScreen.class.getName(), screenOf(nextStarted(screen)));

        // The second launch; the counter reading 2 afterwards shows it went up across the two
        // launches.
        launch(TruthDare.class, null);
        assertEquals(2, screen.getSharedPreferences(TruthDare.MYTDPREFS, 0).getInt("thisroundnumbers", 0));
    }
}
