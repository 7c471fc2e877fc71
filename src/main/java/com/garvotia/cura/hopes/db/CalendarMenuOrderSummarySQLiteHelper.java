/*
 * Stores and reads CalendarMenuOrderSummary rows, each holding only an OrderSummaryID and an
 * OrderDate string. A row is written with a caller-supplied ID and read back singly by ID or all
 * together. getMax gives the highest existing ID. The OrderSummaryID value is the same key that
 * the detail helper filters on when it lists one summary's detail rows.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.CalendarMenuOrderSummary;

import java.util.ArrayList;

public class CalendarMenuOrderSummarySQLiteHelper extends MySQLiteHelper {

    private static final String TABLE_NAME = "CalendarMenuOrderSummary";

    private static final String KEY_ORDER_SUMMARY_ID = "OrderSummaryID";
    private static final String KEY_ORDER_SUMMARY_DATE = "OrderDate";

    /**
     * Index 0 is the ID and index 1 is the date; the readers below depend on this order.
     */
    private static final String[] COLUMNS = { KEY_ORDER_SUMMARY_ID, KEY_ORDER_SUMMARY_DATE };

    public CalendarMenuOrderSummarySQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Sorts by OrderSummaryID, moves to the last row and reads it once, so the result is the
     * largest ID, or 0 for an empty table. A NULL or non-numeric ID makes parseInt throw.
     */
    public int getMax() {
        SQLiteDatabase db = this.getReadableDatabase();
        int id = 0;
        Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
                KEY_ORDER_SUMMARY_ID, null);
        if (c.moveToLast()) {
            do {
                id = Integer.parseInt(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return id;
    }

    public void addCalendarMenuOrderSummary(CalendarMenuOrderSummary calendarMenuOrderSummary) {
        // Calls toString on the argument, so passing null fails here with a NullPointerException
        // before anything is written.
        Log.d("addCalendarMenuOrderSummary", calendarMenuOrderSummary.toString());
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The ID comes from the caller rather than being generated, so the caller decides
        // uniqueness.
        values.put(KEY_ORDER_SUMMARY_ID, calendarMenuOrderSummary.getOrderSummaryID());
        values.put(KEY_ORDER_SUMMARY_DATE, calendarMenuOrderSummary.getOrderDate());

        // SQLiteDatabase.insert reports a rejected row by returning -1 instead of throwing, and
        // that value is not passed back from this void method.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Yields null when no row has this ID. If more than one row matches, the loop keeps the last
     * one read.
     */
    public CalendarMenuOrderSummary getCalendarMenuOrderSummary(int calendarMenuSummaryID) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                KEY_ORDER_SUMMARY_ID + " = ? ",
                new String[]{String.valueOf(calendarMenuSummaryID)},
                null,
                null,
                null,
                null);

        CalendarMenuOrderSummary calendarMenuOrderSummary = null;
        if (cursor.moveToFirst()) {
            do {
                calendarMenuOrderSummary = new CalendarMenuOrderSummary();
                calendarMenuOrderSummary.setOrderSummaryID(cursor.getInt(0));
                calendarMenuOrderSummary.setOrderDate(cursor.getString(1));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return calendarMenuOrderSummary;
    }


    /**
     * Loads every summary with no ordering clause, returning an empty list rather than null when
     * the table is empty.
     */
    public ArrayList<CalendarMenuOrderSummary> getAllCalendarMenuOrderSummary() {

        ArrayList<CalendarMenuOrderSummary> listCalendarMenuOrderSummary = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                null,
                null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                CalendarMenuOrderSummary calendarMenuOrderSummary = new CalendarMenuOrderSummary();
                calendarMenuOrderSummary.setOrderSummaryID(cursor.getInt(0));
                calendarMenuOrderSummary.setOrderDate(cursor.getString(1));

                listCalendarMenuOrderSummary.add(calendarMenuOrderSummary);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return listCalendarMenuOrderSummary;
    }
}
