/*
 * Reads the CalendarMenuOrderSummaryDetail table into CalendarMenuOrderSummaryDetail objects, one
 * object per row. Lookups are by detail ID, by the parent order summary ID, or across the whole
 * table, and getMax reports the highest detail ID. Every reader maps cursor columns by position,
 * so the COLUMNS array is the contract between the query projection and the setters. Each method
 * opens its own database handle from the inherited helper and closes its cursor before returning.
 * No method here inserts or changes rows.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.hopes.db.entity.CalendarMenuOrderSummaryDetail;

import java.util.ArrayList;

public class CalendarMenuOrderSummaryDetailSQLiteHelper extends MySQLiteHelper {

    /**
     * These names are passed straight into query() projections and selections, so they must match
     * the stored table's names exactly, including case-sensitive spellings such as FeedBack.
     */
    private static final String TABLE_NAME = "CalendarMenuOrderSummaryDetail";

    private static final String KEY_ORDER_DETAIL_ID = "OrderDetailID";
    private static final String KEY_MEAL_ID = "MealID";
    private static final String KEY_MEAL_NAME = "MealName";
    private static final String KEY_MEAL_TYPE_ID = "MealTypeID";
    private static final String KEY_MEAL_TYPE_NAME = "MealTypeName";
    private static final String KEY_ORDER_ID = "OrderID";
    private static final String KEY_RESIDENT_ID = "ResidentID";
    private static final String KEY_RESIDENT_NAME = "ResidentName";
    private static final String KEY_SPECIAL_REQUEST = "SpecialRequest";
    private static final String KEY_FEEDBACK = "FeedBack";
    private static final String KEY_ORDER_SUMMARY_ID = "OrderSummaryID";


    /**
     * This order fixes the cursor indexes used by every reader below: 0 is OrderDetailID, 5 is
     * OrderID and 10 is OrderSummaryID. Reordering or inserting a name here means renumbering
     * every getInt and getString call in this class.
     */
    private static final String[] COLUMNS = {KEY_ORDER_DETAIL_ID, KEY_MEAL_ID, KEY_MEAL_NAME, KEY_MEAL_TYPE_ID, KEY_MEAL_TYPE_NAME, KEY_ORDER_ID, KEY_RESIDENT_ID, KEY_RESIDENT_NAME, KEY_SPECIAL_REQUEST, KEY_FEEDBACK, KEY_ORDER_SUMMARY_ID};


    public CalendarMenuOrderSummaryDetailSQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Sorts all rows by OrderDetailID ascending and jumps to the last one. The do-while body runs
     * only once, because moveToNext after the last row returns false. For IDs 3, 7 and 5, the
     * sorted order is 3, 5, 7, so the result is 7. An empty table leaves id at 0.
     */
    public int getMax() {
        SQLiteDatabase db = this.getReadableDatabase();
        int id = 0;
        Cursor c = db.query(TABLE_NAME,COLUMNS,null,null,null,null,KEY_ORDER_DETAIL_ID,null);
        if(c.moveToLast()){
            do{
                // The ID is read as text and parsed, so a NULL or non-numeric value throws
                // NumberFormatException instead of returning a number.
                id = Integer.parseInt(c.getString(0));
            }while(c.moveToNext());
        }
        c.close();
        return id;
    }

    /**
     * Returns the row whose OrderDetailID equals the argument, or null when no row matches. If
     * several rows share the ID, each pass replaces the object, so the last row in cursor order is
     * the one returned.
     */
    public CalendarMenuOrderSummaryDetail getCalendarMenuOrderSummaryDetail(int calendarMenuOrderSummaryDetailID) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                KEY_ORDER_DETAIL_ID + " = ?",
                new String[]{String.valueOf(calendarMenuOrderSummaryDetailID)},
                null,
                null,
                null,
                null);

        CalendarMenuOrderSummaryDetail calendarMenuOrderSummaryDetail = null;
        if(cursor.moveToFirst()){
            do{
                calendarMenuOrderSummaryDetail = new CalendarMenuOrderSummaryDetail();
                calendarMenuOrderSummaryDetail.setOrderDetailID(cursor.getInt(0));
                calendarMenuOrderSummaryDetail.setMealID(cursor.getInt(1));
                calendarMenuOrderSummaryDetail.setMealName(cursor.getString(2));
                calendarMenuOrderSummaryDetail.setMealTypeID(cursor.getInt(3));
                calendarMenuOrderSummaryDetail.setMealTypeName(cursor.getString(4));
                calendarMenuOrderSummaryDetail.setOrderID(cursor.getInt(5));
                // ResidentID is the only ID column here that is read as a String. The other IDs go
                // through getInt, which yields 0 for a NULL value.
                calendarMenuOrderSummaryDetail.setResidentID(cursor.getString(6));
                calendarMenuOrderSummaryDetail.setResidentName(cursor.getString(7));
                calendarMenuOrderSummaryDetail.setSpecialRequest(cursor.getString(8));
                calendarMenuOrderSummaryDetail.setFeedback(cursor.getString(9));
                calendarMenuOrderSummaryDetail.setOrderSummaryID(cursor.getInt(10));

            }while(cursor.moveToNext());
        }

        cursor.close();
        return calendarMenuOrderSummaryDetail;
    }


    /**
     * Collects every detail row whose OrderSummaryID matches, which ties these rows to one
     * CalendarMenuOrderSummary. No orderBy is given, so the list order is whatever SQLite returns.
     * The result is an empty list, never null, when nothing matches.
     */
    public ArrayList<CalendarMenuOrderSummaryDetail> getCalendarMenuOrderSummaryDetailList(int orderSummaryID) {

        ArrayList<CalendarMenuOrderSummaryDetail> listMenuOrderSummaryDetail = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                KEY_ORDER_SUMMARY_ID + "=?",
                new String[]{String.valueOf(orderSummaryID)},
                null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                CalendarMenuOrderSummaryDetail calendarMenuOrderSummaryDetail = new CalendarMenuOrderSummaryDetail();
                calendarMenuOrderSummaryDetail.setOrderDetailID(cursor.getInt(0));
                calendarMenuOrderSummaryDetail.setMealID(cursor.getInt(1));
                calendarMenuOrderSummaryDetail.setMealName(cursor.getString(2));
                calendarMenuOrderSummaryDetail.setMealTypeID(cursor.getInt(3));
                calendarMenuOrderSummaryDetail.setMealTypeName(cursor.getString(4));
                calendarMenuOrderSummaryDetail.setOrderID(cursor.getInt(5));
                calendarMenuOrderSummaryDetail.setResidentID(cursor.getString(6));
                calendarMenuOrderSummaryDetail.setResidentName(cursor.getString(7));
                calendarMenuOrderSummaryDetail.setSpecialRequest(cursor.getString(8));
                calendarMenuOrderSummaryDetail.setFeedback(cursor.getString(9));
                calendarMenuOrderSummaryDetail.setOrderSummaryID(cursor.getInt(10));

                listMenuOrderSummaryDetail.add(calendarMenuOrderSummaryDetail);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return listMenuOrderSummaryDetail;
    }

    /**
     * Same mapping as the filtered list but with no selection, so every row in the table is loaded
     * into memory in one pass. An empty table gives an empty list.
     */
    public ArrayList<CalendarMenuOrderSummaryDetail> getAllCalendarMenuOrderSummaryDetail() {

        ArrayList<CalendarMenuOrderSummaryDetail> listMenuOrderSummaryDetail = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                null,
                null,
                null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                CalendarMenuOrderSummaryDetail calendarMenuOrderSummaryDetail = new CalendarMenuOrderSummaryDetail();
                calendarMenuOrderSummaryDetail.setOrderDetailID(cursor.getInt(0));
                calendarMenuOrderSummaryDetail.setMealID(cursor.getInt(1));
                calendarMenuOrderSummaryDetail.setMealName(cursor.getString(2));
                calendarMenuOrderSummaryDetail.setMealTypeID(cursor.getInt(3));
                calendarMenuOrderSummaryDetail.setMealTypeName(cursor.getString(4));
                calendarMenuOrderSummaryDetail.setOrderID(cursor.getInt(5));
                calendarMenuOrderSummaryDetail.setResidentID(cursor.getString(6));
                calendarMenuOrderSummaryDetail.setResidentName(cursor.getString(7));
                calendarMenuOrderSummaryDetail.setSpecialRequest(cursor.getString(8));
                calendarMenuOrderSummaryDetail.setFeedback(cursor.getString(9));
                calendarMenuOrderSummaryDetail.setOrderSummaryID(cursor.getInt(10));

                listMenuOrderSummaryDetail.add(calendarMenuOrderSummaryDetail);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return listMenuOrderSummaryDetail;
    }
}
