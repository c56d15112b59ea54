/*
 * Covers the score table screen and the share screen. Scores stored in PlayerDatabase must show up
 * as rows. Each button either starts the next screen, finishes the current one or builds a share
 * intent. The mail path is followed into the Email screen, whose intent must carry the same
 * subject and text as the general share.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

public class ScoreAndShareTest extends Harness {

    @Test
    public void scoresAreTabledAndTheLinksLeadOn() {
        addPlayers("Ann", "Ben");
        PlayerDatabase database = new PlayerDatabase(app);
        // updateScore overwrites the stored score string, so Ben's row shows -1 instead of 0.
        database.updateScore("Ben", "-1");
        database.close();
        ScoreScreen screen = launch(ScoreScreen.class, null);

        TableLayout table = screen.findViewById(R.id.scoretable);
        assertEquals(2, table.getChildCount());
        // Rows come in stored order, with the name in the first cell and the score in the second.
        assertEquals("Ann 0", row(table, 0));
        assertEquals("Ben -1", row(table, 1));

        click(screen, R.id.endgame2);
        assertEquals(ShareScreen.class.getName(), screenOf(nextStarted(screen)));
        // Back finishes the score screen rather than starting another one.
        click(screen, R.id.backbtn);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSendsTheInvitationByChooserOrByMail() {
        ShareScreen screen = launch(ShareScreen.class, null);

        click(screen, R.id.totalshare);
        Intent chooser = nextStarted(screen);
        // Total share wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        click(screen, R.id.mailshare);
        assertEquals(Email.class.getName(), screenOf(nextStarted(screen)));
        // Email is launched directly because the start above was only recorded. It starts its mail
        // intent and finishes itself.
        Email email = launch(Email.class, null);
        Intent mail = nextStarted(email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(email.isFinishing());

        click(screen, R.id.finalendgame);
        Intent menu = nextStarted(screen);
        assertEquals(MenuScreen.class.getName(), screenOf(menu));
        // Ending the game returns to the menu and clears the screens above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        click(screen, R.id.goback);
        assertTrue(screen.isFinishing());
    }

    /**
     * Joins the first two cells of a row with a space.
     */
    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }
}
