package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.groomingservice.GroomingAvailableItem;

import java.util.ArrayList;

/**
 * Dates are stored in server format and converted back to client time when read.
 */
public class GroomingAvailabilitySQLiteHelper extends MySQLiteHelper {

    private static final String TABLE_NAME  = "GroomingAvailability";
    private static final String KEY_AVAILABILITY_ID = "AvailabilityID";
    private static final String KEY_AVAILABILITY_DATE = "AvailabilityDate";

    private static final String[] COLUMNS = {KEY_AVAILABILITY_ID,KEY_AVAILABILITY_DATE};

    public GroomingAvailabilitySQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Returns the highest availability ID, or 0 for an empty table.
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
                        KEY_AVAILABILITY_ID, // g. order by
                        null); // h. limit
        int maxID = 0;
        // Sorted by ID, so the last row holds the maximum and the loop body runs once. A null or
        // non-numeric ID throws NumberFormatException.
        if (cursor.moveToLast()) {
            do {
                maxID = Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return maxID;

    }


    public void addGroomingAvailableItem(GroomingAvailableItem groomingAvailableItem) {
        //for logging
        Log.d("addGroomingAvailableItem", groomingAvailableItem.toString());
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_AVAILABILITY_ID, groomingAvailableItem.getAvailableID());
        // Converted on write so it matches the format convertServertoClient expects on read.
        values.put(KEY_AVAILABILITY_DATE, CommonUtils.convertClienttoServer(groomingAvailableItem.getAvailableTime()));
        db.insert(TABLE_NAME, // table
                null, // nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        db.close();
    }

    /**
     * Finds the row by ID and writes the same ID back, so only the date changes. Returns 0 when no
     * row has that ID.
     */
    public int updateGroomingAvailableItem(GroomingAvailableItem groomingAvailableItem) {
        // for logging
        Log.d("updateGroomingAvailableItem", groomingAvailableItem.toString());
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_AVAILABILITY_ID, groomingAvailableItem.getAvailableID());
        values.put(KEY_AVAILABILITY_DATE,CommonUtils.convertClienttoServer(groomingAvailableItem.getAvailableTime()));
        // 3. updating row
        int i = db.update(TABLE_NAME, //table
                values, // column/value
                KEY_AVAILABILITY_ID+"="+groomingAvailableItem.getAvailableID(), // selections
                null);
        // 4. close
        db.close();
        return i; // number of rows affected
    }


    /**
     * Returns the last row with the ID, or null when none matches.
     */
    public GroomingAvailableItem getGroomingAvailableItem(int availabilityID) {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        // 2. build query
        Cursor cursor =
                db.query(TABLE_NAME, // a. table
                        COLUMNS, // b. column names
                        KEY_AVAILABILITY_ID + " = ? ", // c. selections
                        new String[] { String.valueOf(availabilityID) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        // 3. if we got results keep the last matching row
        GroomingAvailableItem groomingAvailableItem = null;
        if (cursor.moveToFirst()) {
            do {
                groomingAvailableItem = new GroomingAvailableItem();
                groomingAvailableItem.setAvailableID(cursor.getInt(0));
                groomingAvailableItem.setAvailableTime(CommonUtils.convertServertoClient(cursor.getString(1)));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return groomingAvailableItem;
    }

    /**
     * No sort order is given, so rows come back in table order. An empty table gives an empty
     * list.
     */
    public ArrayList<GroomingAvailableItem> getAllGroomingAvailableItem() {


        ArrayList<GroomingAvailableItem> groomingAvailableItems = new ArrayList<>();
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. build query
        Cursor cursor =
                db.query(TABLE_NAME, // a. table
                        COLUMNS, // b. column names
                        null, // c. selections // select all
                        null, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        // 3. go over each row and add it to list

        if (cursor.moveToFirst()) {
            do {
                GroomingAvailableItem groomingAvailableItem =   new GroomingAvailableItem();
                groomingAvailableItem.setAvailableID(cursor.getInt(0));
                groomingAvailableItem.setAvailableTime(CommonUtils.convertServertoClient(cursor.getString(1)));
                groomingAvailableItems.add(groomingAvailableItem);
            }while (cursor.moveToNext());
        }

        cursor.close();
        return groomingAvailableItems;
    }


    /**
     * Matches on the ID only. The item's time is ignored.
     */
    public void delete(GroomingAvailableItem groomingAvailableItem) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. delete
        db.delete(TABLE_NAME, KEY_AVAILABILITY_ID + " = ?",
                new String[]{String.valueOf(groomingAvailableItem.getAvailableID())});

        // 3. close
        db.close();

    }
}
