package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.Discussion;

import java.util.ArrayList;

public class DiscussionSQLiteHelper extends MySQLiteHelper {

    private static final String TABLE_NAME = "Discussion";
    /**
     * The column name is spelled this way in the table. Changing only this string breaks every
     * query that uses it.
     */
    private static final String KEY_DISCUSSION_ID = "DiscussioinID";
    private static final String KEY_DISCUSSION_NAME = "DiscussionName";
    private static final String KEY_CREATED_DATE = "CreatedDate";

    private static final String[] COLUMNS = {KEY_DISCUSSION_ID,KEY_DISCUSSION_NAME,KEY_CREATED_DATE};

    public DiscussionSQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Returns the highest stored discussion ID, or 0 for an empty table. Callers add one to get
     * the next ID.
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
                        KEY_DISCUSSION_ID, // g. order by
                        null); // h. limit
        int maxID = 0;
        // Rows are sorted by ID, so the last row holds the maximum. The loop runs once, since
        // moveToNext fails after the last row. A null or non-numeric ID throws
        // NumberFormatException.
        if (cursor.moveToLast()) {
            do {
                maxID = Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return maxID;

    }

    public void addDiscussion(Discussion discussion) {
        //for logging
        Log.d("addDiscussion", discussion.toString());
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_DISCUSSION_ID, discussion.getDiscussionID());
        values.put(KEY_DISCUSSION_NAME, discussion.getDiscussionName());
        values.put(KEY_CREATED_DATE, discussion.getCreatedDate());
        db.insert(TABLE_NAME, // table
                null, // nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        db.close();
    }

    public ArrayList<Discussion> getAll(){
        ArrayList<Discussion> discussions = new ArrayList<>();
        // Columns are read by position, so the table's order must be ID, name, created date.
        String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null){
            if(cursor.moveToFirst()){
                do{
                    Discussion discussion = new Discussion();
                    discussion.setDiscussionID(cursor.getInt(0));
                    discussion.setDiscussionName(cursor.getString(1));
                    discussion.setCreatedDate(cursor.getString(2));
                    discussions.add(discussion);
                }
                while (cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();
        return discussions;
    }

    /**
     * Matches the name exactly with "=", not as a partial or pattern search. An empty list means
     * no exact match.
     */
    public ArrayList<Discussion> getListBySearch(String search){
        String query = search;
        ArrayList<Discussion> discussionList = new ArrayList<Discussion>();
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. build query
        Cursor cursor =
                db.query(TABLE_NAME, // a. table
                        COLUMNS, // b. column names
                        KEY_DISCUSSION_NAME + " = ?", // c. selections
                        new String[] { query }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        // 3. go over each row, build discussion and add it to list
        if (cursor != null)
            if (cursor.moveToFirst()){
                do {
                    Discussion discussion = new Discussion();
                    discussion.setDiscussionID(cursor.getInt(0));
                    discussion.setDiscussionName(cursor.getString(1));
                    discussion.setCreatedDate(cursor.getString(2));
                    discussionList.add(discussion);
                }
                while (cursor.moveToNext());
            }
        if (cursor != null)
            cursor.close();
        return  discussionList;
    }

    /**
     * Returns the last row with the given ID, or null when none matches.
     */
    public Discussion getDiscussion(String id) {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        // 2. build query
        Cursor cursor =
                db.query(TABLE_NAME, // a. table
                        COLUMNS, // b. column names
                        KEY_DISCUSSION_ID + " = ?", // c. selections
                        new String[] { id }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        // 3. if we got results keep the last matching row
        Discussion discussion;
        if (cursor.moveToFirst()) {
            do {
                discussion = new Discussion();
                discussion.setDiscussionID(cursor.getInt(0));
                discussion.setDiscussionName(cursor.getString(1));
                discussion.setCreatedDate(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        else
        {
            discussion = null;
        }

        cursor.close();
        return discussion;
    }

    /**
     * Removes only the discussion row. Its user links stay in the junction table.
     */
    public void deleteDiscussion(Discussion discussion) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. delete
        db.delete(TABLE_NAME, KEY_DISCUSSION_ID + " = ?",
                new String[]{String.valueOf(discussion.getDiscussionID())});

        // 3. close
        db.close();
    }
}
