/*
 * Checks that game screens record achievement progress through the games client. The turn screen
 * and the challenge screen each add steps to incremental achievements. The question screen unlocks
 * an achievement only once its client has connected again after a restart. Players and a custom
 * list are written straight into PlayerDatabase before each screen starts.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AchievementsTest extends Harness {

    @Test
    public void connectedGameScreensRecordAchievements() {
        addPlayers("Ann", "Ben", "Cat");
        // Stores the player count next to the three stored rows, as GetPlayers does when a game
        // starts.
        app.getSharedPreferences(TruthDare.MYTDPREFS, 0).edit().putInt("noofplayers", 3).commit();
        launch(TruthDare.class, null);
        // One launch of the turn screen adds one step to the first achievement and none to the
        // second.
        assertEquals(1, Games.Achievements.getSteps("YOUR_ACHIEVEMENT_ID_1"));
        assertEquals(0, Games.Achievements.getSteps("YOUR_ACHIEVEMENT_ID_2"));

        // The challenge screen adds one more step to the first achievement, taking it from 1 to 2,
        // and starts the fourth at 1.
        launch(ShowChallenge.class, new Intent().putExtra("Challenge", "Dare")
                .putExtra("playername", "Ann").putExtra("playerscore", "0"));
        assertEquals(2, Games.Achievements.getSteps("YOUR_ACHIEVEMENT_ID_1"));
        assertEquals(1, Games.Achievements.getSteps("YOUR_ACHIEVEMENT_ID_4"));

        PlayerDatabase database = new PlayerDatabase(app);
        // A list has to exist, because addQuestion taps the first row of the category list.
        database.insertlist("Party", 9);
        database.close();
        ActivityController<QuestionScreen> controller = Robolectric.buildActivity(QuestionScreen.class).setup();
        idle();
        // Stopped and started again, the screen takes a question before it has connected anew.
        controller.pause().stop().restart();
        addQuestion(controller.get());
        // Before idling, the reconnection after restart is still pending, so this added question
        // unlocks nothing.
        assertFalse(Games.Achievements.isUnlocked("CgkI2_rLne0KEAIQDA"));
        // Running the main looper lets the reconnection finish, so the next question counts.
        idle();
        addQuestion(controller.get());
        assertTrue(Games.Achievements.isUnlocked("CgkI2_rLne0KEAIQDA"));
        assertFalse(Games.Achievements.isUnlocked("CgkI2_rLne0KEAIQDQ"));
    }

    /**
     * Opens the question dialog of the first list and submits a dare, the same taps a user makes.
     */
    private static void addQuestion(QuestionScreen questions) {
        questions.categoryList.performItemClick(null, 0, 0);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.newquestion)).setText("Sing a song");
        ((RadioGroup) dialog.findViewById(R.id.typeofquestion)).check(R.id.darequestion);
        click(dialog, R.id.addquestion);
    }
}
