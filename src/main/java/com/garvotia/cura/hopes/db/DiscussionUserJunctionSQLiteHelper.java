/*
 * Reads and writes the DiscussionUserJunction table, where each row links one discussion ID to one
 * user ID under its own row ID, so a discussion can have many users. DBService calls getMax before
 * each insert and stores the result plus one as the new row's ID. It also calls
 * deleteDiscussionJunction before re-adding a discussion's members. The insert and delete methods
 * close the database when done, while the query methods close only their cursor.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.Discussion;
import com.garvotia.cura.hopes.db.entity.DiscussionUserJunction;

import java.util.ArrayList;

public class DiscussionUserJunctionSQLiteHelper extends MySQLiteHelper {

    private static final String TABLE_NAME = "DiscussionUserJunction";
    private static final String KEY_DISCUSSION_USER_ID = "DiscussionUserID";
    private static final String KEY_DISCUSSION_ID = "DisscussionID";
    private static final String KEY_USER_ID = "UserID";

    /**
     * The projection order fixes the cursor positions read below: 0 is the row ID, 1 the
     * discussion ID and 2 the user ID.
     */
    private static final String[] COLUMNS = {KEY_DISCUSSION_USER_ID,KEY_DISCUSSION_ID,KEY_USER_ID};


    public DiscussionUserJunctionSQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Returns the row ID found in the last row after sorting by that column, or 0 when the table
     * is empty; with row IDs 1, 2 and 5 it returns 5. The loop body runs once, since moveToNext
     * after the last row fails.
     */
    public int getMax() {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =
                db.query(TABLE_NAME,
                        COLUMNS, // b. column names
                        null, // c. selections
                        null, // d. selections args
                        null, // e. group by
                        null, // f. having
                        KEY_DISCUSSION_USER_ID, // g. order by
                        null); // h. limit
        int maxID = 0;
        if (cursor.moveToLast()) {
            do {
                // The ID is read as text and parsed, so the last row's ID must be numeric text.
                maxID = Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return maxID;

    }

    /**
     * Inserts with the row ID the caller set and does not assign one itself, so DBService sets it
     * from getMax first.
     */
    public void addDiscussionUserJunction(DiscussionUserJunction discussionUserJunction) {
        //for logging
        Log.d("addDiscussionUserJunction", discussionUserJunction.toString());
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_DISCUSSION_USER_ID, discussionUserJunction.getDiscussionUserID());
        values.put(KEY_DISCUSSION_ID, discussionUserJunction.getDiscussionID());
        values.put(KEY_USER_ID, discussionUserJunction.getUserID());

        db.insert(TABLE_NAME, // table
                null, // nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        db.close();
    }

    /**
     * Returns every row, or an empty list for an empty table.
     */
    public ArrayList<DiscussionUserJunction> getAll(){
        ArrayList<DiscussionUserJunction> discussionUserJunctions = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * is read by position, so this relies on the table's own column order matching
        // COLUMNS.
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null){
            if(cursor.moveToFirst()){
                do{
                    DiscussionUserJunction discussionUserJunction = new DiscussionUserJunction();
                    discussionUserJunction.setDiscussionUserID(cursor.getInt(0));
                    discussionUserJunction.setDiscussionID(cursor.getInt(1));
                    discussionUserJunction.setUserID(cursor.getInt(2));
                    discussionUserJunctions.add(discussionUserJunction);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }

        return discussionUserJunctions;
    }

    /**
     * Returns all rows whose discussion column matches. The ID is bound as a string argument, and
     * no match gives an empty list.
     */
    public ArrayList<DiscussionUserJunction> getDiscussionJunction(long discussionID) {

        ArrayList<DiscussionUserJunction> junctions = new ArrayList<>();
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        // 2. build query
        Cursor cursor =
                db.query(TABLE_NAME, // a. table
                        COLUMNS, // b. column names
                        KEY_DISCUSSION_ID + " = ?", // c. selections
                        new String[] { String.valueOf(discussionID) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        // 3. go over each row and add it to list
        if (cursor.moveToFirst()) {
            do {
                DiscussionUserJunction discussionUserJunction = new DiscussionUserJunction();
                discussionUserJunction.setDiscussionUserID(cursor.getInt(0));
                discussionUserJunction.setDiscussionID(cursor.getInt(1));
                discussionUserJunction.setUserID(cursor.getInt(2));
                junctions.add(discussionUserJunction);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return junctions;
    }

    /**
     * Removes every member row of the discussion; the discussion row itself is not touched here,
     * and a discussion with no matching rows leaves the table unchanged.
     */
    public void deleteDiscussionJunction(Discussion discussion) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. delete
        db.delete(TABLE_NAME, KEY_DISCUSSION_ID + " = ?",
                new String[]{String.valueOf(discussion.getDiscussionID())});

        // 3. close
        db.close();
    }

}
