/*
 * Drives the player entry screen through its buttons and dialogs, and checks both the table rows
 * it draws and the plrinfo rows it stores. One test adds players, refuses short names and removes
 * players. One covers the lists dialog that must be passed before a game starts, and the
 * preferences it writes. One covers the confirmation shown on back. Names go in through add, which
 * types into a field and clicks the matching button.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class GetPlayersTest extends Harness {

    @Test
    public void playersAreAddedAndRemovedAndShortNamesRefused() {
        GetPlayers screen = launch(GetPlayers.class, null);
        TableLayout table = screen.findViewById(R.id.playerstable);

        add(screen, R.id.mplayer, R.id.addmplayer, "Bob");
        add(screen, R.id.fplayer, R.id.addfplayer, "Eve");
        assertEquals(2, table.getChildCount());
        TableRow bob = (TableRow) table.getChildAt(0);
        // Each player row holds three views: the name is the second and the remove control is the
        // third, and the later clicks rely on that order.
        assertEquals(3, bob.getChildCount());
        assertEquals("Bob", ((TextView) bob.getChildAt(1)).getText().toString());
        // Stored rows read as name, score and gender. A new player starts on score 0, and the
        // gender follows the field the name was typed into.
        assertEquals(Arrays.asList("Bob 0 male", "Eve 0 female"), storedPlayers());

        // Two letters is below the three-character minimum. The empty female name below is refused
        // by the same rule, and neither name reaches the table.
        add(screen, R.id.mplayer, R.id.addmplayer, "Al");
        assertEquals("Please enter a male character name with atleast 3 Characters ", latestToast());
        add(screen, R.id.fplayer, R.id.addfplayer, "");
        assertEquals("Please enter a female character name with atleast 3 Characters ", latestToast());
        assertEquals(2, table.getChildCount());

        // Clicking the remove view in Bob's row drops both his table row and his stored row.
        bob.getChildAt(2).performClick();
        assertEquals(1, table.getChildCount());
        assertEquals(Arrays.asList("Eve 0 female"), storedPlayers());

        // After a removal, new players get rows of their own that remove only themselves.
        add(screen, R.id.mplayer, R.id.addmplayer, "Dan");
        // The table now reads Eve, Dan, Fay, so row 1 is Dan. After he is removed, row 1 is Fay.
        // Each click must remove only its own player.
        add(screen, R.id.fplayer, R.id.addfplayer, "Fay");
        ((TableRow) table.getChildAt(1)).getChildAt(2).performClick();
        assertEquals(Arrays.asList("Eve 0 female", "Fay 0 female"), storedPlayers());
        ((TableRow) table.getChildAt(1)).getChildAt(2).performClick();
        assertEquals(1, table.getChildCount());
        assertEquals(Arrays.asList("Eve 0 female"), storedPlayers());

        // deletehim is given a name, so a player inserted and deleted directly in the database
        // leaves Eve as the only stored row.
        PlayerDatabase database = new PlayerDatabase(app);
        database.insert("Gus", "0", "male");
        database.deletehim("Gus");
        database.close();
        assertEquals(Arrays.asList("Eve 0 female"), storedPlayers());
    }

    @Test
    public void theListsDialogNeedsTwoPlayersAndATickedListThenStartsTheGame() {
        PlayerDatabase database = new PlayerDatabase(app);
        // One custom list is stored so that the dialog shows it after the built-in system list.
        database.insertlist("Party", 2);
        database.close();
        GetPlayers screen = launch(GetPlayers.class, null);
        add(screen, R.id.mplayer, R.id.addmplayer, "Bob");

        // With only Bob entered, the start button shows a toast instead of the dialog.
        click(screen, R.id.saveplayers);
        assertEquals("Enter at least two players to start the game", latestToast());

        add(screen, R.id.fplayer, R.id.addfplayer, "Eve");
        click(screen, R.id.saveplayers);
        Dialog dialog = latestDialog();
        TableLayout lists = dialog.findViewById(R.id.liststable);
        // There are two rows: system questions first, then the stored list. Each row has its
        // checkbox as the first child and its name as the second.
        assertEquals(2, lists.getChildCount());
        TableRow system = (TableRow) lists.getChildAt(0);
        TableRow party = (TableRow) lists.getChildAt(1);
        assertEquals("System Questions", ((TextView) system.getChildAt(1)).getText().toString());
        assertEquals("Party", ((TextView) party.getChildAt(1)).getText().toString());

        ((CheckBox) system.getChildAt(0)).setChecked(false);
        // With every box cleared, the start button refuses to begin.
        click(dialog, R.id.startgame);
        assertEquals("Please Select At least One Question List", latestToast());

        ((CheckBox) party.getChildAt(0)).setChecked(true);
        // Once Party is ticked the game starts. The choices are saved as isSysChecked and
        // isListChecked0, where the index follows the list's position among the stored lists,
        // together with the player count.
        click(dialog, R.id.startgame);
        SharedPreferences prefs = screen.getSharedPreferences(GetPlayers.MYTDPREFS, 0);
        assertFalse(prefs.getBoolean("isSysChecked", true));
        assertTrue(prefs.getBoolean("isListChecked0", false));
        assertEquals(2, prefs.getInt("noofplayers", 0));
        assertEquals(TruthDare.class.getName(), screenOf(nextStarted(screen)));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        GetPlayers screen = launch(GetPlayers.class, null);

        // onKeyDown returns true for back, so the key is consumed and a confirmation dialog opens
        // instead of the screen closing.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // No closes the dialog and starts nothing.
        click(dialog, R.id.nobtn);
        assertFalse(dialog.isShowing());
        assertEquals(null, nextStarted(screen));

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Yes returns to the menu with FLAG_ACTIVITY_CLEAR_TOP, so screens above an existing menu
        // are removed from the back stack.
        click(latestDialog(), R.id.yesbtn);
        Intent menu = nextStarted(screen);
        assertEquals(MenuScreen.class.getName(), screenOf(menu));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Types a name into the given field and clicks its add button. The idle inside click lets
     * toasts and posted work settle before the caller asserts.
     */
    private static void add(GetPlayers screen, int field, int button, String name) {
        ((EditText) screen.findViewById(field)).setText(name);
        click(screen, button);
    }
}
