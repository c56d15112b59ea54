/*
 * SQLite helper for truthdare.db with three tables: plrinfo holds players with name, score and
 * gender, listinfo holds question lists with a question count, and questioninfo holds questions
 * with category and type. onCreate builds all three, and onUpgrade drops and rebuilds them, so any
 * version change loses every row. Updates and deletes match rows by name or category, not by _id,
 * so every row with that value is affected. Each method gets the database through
 * getWritableDatabase or getReadableDatabase. The cursor getters read by column index and depend
 * on the column order of the SELECT that produced the cursor.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Database class used to store the Player Details, question lists and questions.
 */
public class PlayerDatabase extends SQLiteOpenHelper {

    private String dropPlayersSql = "DROP TABLE IF EXISTS plrinfo";
    private String createPlayersSql = "CREATE TABLE plrinfo("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "pname TEXT,"
            + "score TEXT,gender TEXT);";

    private String dropListsSql = "DROP TABLE IF EXISTS listinfo";
    private String createListsSql = "CREATE TABLE listinfo("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "listname TEXT, noofquestions INTEGER);";

    private String dropQuestionsSql = "DROP TABLE IF EXISTS questioninfo";
    private String createQuestionsSql = "CREATE TABLE questioninfo("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "question TEXT, category TEXT, type TEXT);";

    /**
     * Constructs a new database.
     *
     * @param context The context of the application that wants to use database.
     */
    public PlayerDatabase(Context context) {
        // Raising the version from 3 runs onUpgrade, which discards all stored data.
        super(context, "truthdare.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createPlayersSql);
        db.execSQL(createListsSql);
        db.execSQL(createQuestionsSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new versions are ignored: every upgrade is a full drop and rebuild.
        db.execSQL(dropPlayersSql);
        db.execSQL(dropListsSql);
        db.execSQL(dropQuestionsSql);
        onCreate(db);
    }

    /**
     * Deletes every row whose pname matches, so duplicate names all go. The result is the same as
     * deleteRow.
     */
    public void deletehim(String name) {
        SQLiteDatabase db = getWritableDatabase();
        String deleteQuery = "DELETE from plrinfo where pname=?";
        db.execSQL(deleteQuery, new Object[]{name});
    }

    /**
     * Leaves plrinfo empty while listinfo and questioninfo keep their rows.
     */
    public void recreate() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(dropPlayersSql);
        db.execSQL(createPlayersSql);

    }

    /**
     * Inserts one new player.
     */
    public void insert(String pname, String score, String gender) {

        ContentValues values = new ContentValues();
        values.put("pname", pname);
        values.put("score", score);
        values.put("gender", gender);
        // The "pname" argument names the column set to NULL only if values were empty, which they
        // never are here.
        getWritableDatabase().insert("plrinfo", "pname", values);
    }

    public void insertQuestion(String question, String category, String type) {

        ContentValues values = new ContentValues();
        values.put("question", question);
        values.put("category", category);
        values.put("type", type);
        getWritableDatabase().insert("questioninfo", "question", values);
    }

    /**
     * listname has no uniqueness rule, so inserting the same name twice makes two rows, and
     * getListByName then returns both.
     */
    public void insertlist(String listname, int quantity) {

        ContentValues values = new ContentValues();
        values.put("listname", listname);
        values.put("noofquestions", quantity);
        getWritableDatabase().insert("listinfo", "listname", values);
    }

    /**
     * Sets score on every row with this pname. Writing pname as well leaves it unchanged, since it
     * equals the match value.
     */
    public void updatescr(String pname, String score) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pname", pname);
        values.put("score", score);


        // String.valueOf turns a null name into the text "null", so a null argument matches only a
        // player literally named "null".
        db.update("plrinfo", values, "pname = ?", new String[]{String.valueOf(pname)});
    }

    /**
     * Deletes the player with the given name.
     *
     * @param name The player name.
     */
    public void deleteRow(String name) {
        getWritableDatabase().delete("plrinfo", "pname=?",
                new String[]{String.valueOf(name)});
    }

    public void deleteList(String name) {
        getWritableDatabase().delete("listinfo", "listname=?",
                new String[]{String.valueOf(name)});
    }

    /**
     * Removes every question in the category, whatever its type.
     */
    public void deleteQuestions(String category) {
        getWritableDatabase().delete("questioninfo", "category=?",
                new String[]{String.valueOf(category)});
    }


    /**
     * Has the same effect as updatescr, done with raw SQL and bound arguments.
     */
    public void updateScore(String name, String score) {

        String sql = "UPDATE plrinfo SET score=? where "
                + "pname=?";
        getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(score), String.valueOf(name)});
    }

    public void updateList(String name, int questionCount) {

        String sql = "UPDATE listinfo SET noofquestions=? where "
                + "listname=?";
        // The count is bound as text. The INTEGER column affinity stores numeric text such as "12"
        // as the integer 12.
        getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(questionCount), String.valueOf(name)});
    }

    /**
     * Queries for all rows.
     *
     * @return The query cursor.
     */
    public Cursor getAll() {
        // The caller owns the returned cursor and must close it. Column order _id, pname, score,
        // gender is what getPname (index 1) and getScore (index 2) rely on.
        SQLiteDatabase db = getReadableDatabase();

        return db.rawQuery(
                "SELECT _id, pname , score, gender" + " FROM plrinfo", null);
    }

    public Cursor getLists() {

        // Columns _id, listname, noofquestions match getListName (index 1) and getNoOfQuestions
        // (index 2).
        return getReadableDatabase().rawQuery(
                "SELECT _id, listname,noofquestions" + " FROM listinfo", null);
    }

    public Cursor getListByName(String category) {
        return getReadableDatabase().rawQuery(
                "SELECT _id, listname,noofquestions" + " FROM listinfo where listname = ?",
                new String[]{String.valueOf(category)});
    }

    public Cursor getQuestions() {

        return getReadableDatabase().rawQuery(
                "SELECT _id,question , category, type" + " FROM questioninfo", null);
    }

    public Cursor getQuestionsByCategory(String category, String type) {
        // A row must match both category and type. Null for either is bound as "null".
        return getReadableDatabase().rawQuery(
                "SELECT _id,question , category, type" + " FROM questioninfo where category = ? and type = ?",
                new String[]{String.valueOf(category), String.valueOf(type)});
    }

    /**
     * Returns the pname from the current row.
     *
     * @param query The cursor currently obtained from {@link #getAll()}
     * @return The pname.
     */
    public String getPname(Cursor query) {
        // The cursor must already be moved to a row, for example with moveToNext. Otherwise
        // getString throws.
        return query.getString(1);
    }

    /**
     * Works for cursors from getLists or getListByName, where index 1 is listname.
     */
    public String getListName(Cursor query) {
        return query.getString(1);
    }

    public String getNoOfQuestions(Cursor query) {
        // Index 2 is noofquestions in list cursors. The integer comes back as text, so 12 reads as
        // "12".
        return query.getString(2);

    }

    /**
     * Returns the score from the current row.
     *
     * @param query The cursor currently obtained from {@link #getAll()}
     * @return The score.
     */
    public String getScore(Cursor query) {
        // Uses the same index as getNoOfQuestions. Passing a list cursor here would return the
        // question count instead of a score.
        return query.getString(2);
    }
}
