/*
 * Walks the question-list screen through creating a list, adding questions through that list's
 * dialog, and deleting the list with a long press. It checks the toasts that refuse bad input and
 * the rows left in PlayerDatabase. The helpers mirror user taps: addList fills the new-list
 * dialog, openList taps the first list row, and type fills and submits the question dialog.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

public class QuestionScreenTest extends Harness {

    @Test
    public void listsAreAddedFilledWithQuestionsAndDeleted() {
        QuestionScreen screen = launch(QuestionScreen.class, null);
        ListView lists = screen.findViewById(R.id.categorylist);

        // An apostrophe in the name is refused, so only Party gets created.
        addList(screen, "Bob's list");
        assertEquals("Please don't use quotes in your text", latestToast());
        addList(screen, "Party");
        assertEquals(1, lists.getAdapter().getCount());

        Dialog dialog = openList(lists);
        // check(-1) clears the radio group, so no type is chosen. Input is refused in this order:
        // empty text, then a missing type, then quotes.
        type(dialog, "", -1);
        assertEquals("Please enter question text", latestToast());
        type(dialog, "Sing a song", -1);
        assertEquals("Please choose type of the question", latestToast());
        // Double quotes are refused just like single quotes.
        type(dialog, "Say \"hi\"", R.id.truthquestion);
        assertEquals("Please don't use single or double quotes in your text", latestToast());
        type(dialog, "Who do you admire", R.id.truthquestion);
        type(openList(lists), "Sing a song", R.id.darequestion);

        PlayerDatabase database = new PlayerDatabase(app);
        View row = lists.getAdapter().getView(0, null, lists);
        assertEquals("Party", ((TextView) row.findViewById(R.id.rowlistname)).getText().toString());
        // The row counts both questions, one truth and one dare, and the queries below find each
        // under its type.
        assertEquals("2 Questions", ((TextView) row.findViewById(R.id.rowdetails)).getText().toString());
        assertEquals(1, count(database.getQuestionsByCategory("Party", "Truth")));
        assertEquals(1, count(database.getQuestionsByCategory("Party", "Dare")));

        // The long press is consumed, so no item click follows it.
        assertTrue(lists.getOnItemLongClickListener().onItemLongClick(lists, row, 0, 0));
        // Confirming deletes the list along with its questions, leaving both tables empty.
        latestDialog().findViewById(R.id.yesbtn).performClick();
        assertEquals(0, lists.getAdapter().getCount());
        assertEquals(0, count(database.getLists()));
        assertEquals(0, count(database.getQuestions()));
        database.close();
    }

    private static void addList(QuestionScreen screen, String name) {
        click(screen, R.id.addnewlist);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.listname)).setText(name);
        click(dialog, R.id.submitlist);
    }

    private static Dialog openList(ListView lists) {
        lists.performItemClick(null, 0, 0);
        return latestDialog();
    }

    private static void type(Dialog dialog, String question, int type) {
        ((EditText) dialog.findViewById(R.id.newquestion)).setText(question);
        ((RadioGroup) dialog.findViewById(R.id.typeofquestion)).check(type);
        click(dialog, R.id.addquestion);
    }

    /**
     * Returns the row count and closes the cursor, so queries can be wrapped inline.
     */
    static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
