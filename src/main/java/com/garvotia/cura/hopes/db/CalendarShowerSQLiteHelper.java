/*
 * Writes and reads shower bookings in the CalendarShower table. Inserts and updates take a
 * CalendarShower and store its ID, the ID of its nested shower room, its start and end times, its
 * remarks and its resident reference number. Readers list bookings for one room, for one
 * ShowerDateTime value, for one resident, or for all rows. They rebuild objects from columns 0 and
 * 4 to 7 only, so returned bookings carry no shower room, date-time or user ID. The resident
 * reference number is kept in the ResidentID column, and it is the key that the resident lookup
 * searches.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;

import java.util.ArrayList;

public class CalendarShowerSQLiteHelper extends MySQLiteHelper {

	 private static final String TABLE_NAME = "CalendarShower";

	    private static final String KEY_SHOWER_ID = "ShowerID";
	    private static final String KEY_SHOWER_DATE_TIME = "ShowerDateTime";
	    private static final String KEY_SHOWER_ROOM_ID = "ShowerRoomID";
	    private static final String KEY_USER_ID = "UserID";
	    private static final String KEY_START_TIME = "StartTime";
	    private static final String KEY_END_TIME = "EndTime";
	    private static final String KEY_REMARKS = "Remarks";
	    private static final String KEY_RESIDENT_ID = "ResidentID";

	    /**
	     * Readers index into this order: 0 is ShowerID, 4 to 7 are StartTime, EndTime, Remarks and
	     * ResidentID, and 1 to 3 are fetched but not mapped.
	     */
	    private static final String[] COLUMNS = {KEY_SHOWER_ID, KEY_SHOWER_DATE_TIME,KEY_SHOWER_ROOM_ID,KEY_USER_ID,KEY_START_TIME,KEY_END_TIME,KEY_REMARKS,KEY_RESIDENT_ID};

	    public CalendarShowerSQLiteHelper(Context context) {
	        super(context);
	    }
	    
	    public void addCalendarShower(CalendarShower calendarShower) {
	        // for logging
	        Log.d("addCalendarShower", calendarShower.toString());
	 
	        // 1. get reference to writable DB
	        SQLiteDatabase db = this.getWritableDatabase();
	 
	        // 2. create ContentValues to add key "column"/value
	        ContentValues values = new ContentValues();
	        // ShowerDateTime and UserID are not put, so a new row takes whatever default the table
	        // defines for those two columns.
	        values.put(KEY_SHOWER_ID, calendarShower.getShowerID());
	        // The booking must hold a non-null shower room or this throws a NullPointerException;
	        // only the room's ID is stored.
	        values.put(KEY_SHOWER_ROOM_ID, calendarShower.getShowerRoom().getShowerRoomID());
	        values.put(KEY_START_TIME, calendarShower.getStartTime());
	        values.put(KEY_END_TIME, calendarShower.getEndTime());
	        values.put(KEY_REMARKS, calendarShower.getRemarks());
	        // The resident reference number lands in the ResidentID column, which
	        // getShowerListByResident later matches against.
	        values.put(KEY_RESIDENT_ID, calendarShower.getResidentRefNo());
	 
	        // 3. insert
	        db.insert(TABLE_NAME, // table
	                null, //nullColumnHack
	                values); // key/value -> keys = column names/ values = column values
	 
	        // 4. close
	        db.close(); 
	    }
		
		/**
		 * Rewrites the booking row whose ShowerID equals the object's ID with the same six columns
		 * the insert writes, returning how many rows changed. The result is 0 when no row has that
		 * ID.
		 */
		public int updateCalendarShower(CalendarShower calendarShower)
		{
			//for logging
			Log.d("updateCalendarShower",calendarShower.toString());
			
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(KEY_SHOWER_ID, calendarShower.getShowerID());
	        // As in the insert, a booking without a shower room throws here before the database is
	        // touched.
	        values.put(KEY_SHOWER_ROOM_ID, calendarShower.getShowerRoom().getShowerRoomID());
	        values.put(KEY_START_TIME, calendarShower.getStartTime());
	        values.put(KEY_END_TIME, calendarShower.getEndTime());
	        values.put(KEY_REMARKS, calendarShower.getRemarks());
	        values.put(KEY_RESIDENT_ID, calendarShower.getResidentRefNo());
	        
	        // The ID is an int, so concatenating it yields a plain numeric clause such as
	        // ShowerID=12 that needs no quoting or bound argument.
	        int i = db.update(TABLE_NAME, //table
					values, // column/value
					KEY_SHOWER_ID+"="+calendarShower.getShowerID(), // selections
					null); //selection arg
	        db.close();
		    return i;
		}
		
		/**
		 * The entityID argument is compared against ShowerRoomID, so this lists the bookings of
		 * one shower room. It returns an empty list when the room has none.
		 */
		public ArrayList<CalendarShower> getCalendarShowerList(int entityID) {

			ArrayList<CalendarShower> listShower = new ArrayList<>();

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME,
                    COLUMNS,
                    KEY_SHOWER_ROOM_ID + " = ? ",
                    new String[]{String.valueOf(entityID)},
                    null,
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {
                do {
                    CalendarShower shower = new CalendarShower();
                    shower.setShowerID(cursor.getInt(0));
                    // Indexes 1 to 3 are skipped, so each returned booking has no shower room,
                    // date-time or user ID set, even though those columns were queried.
                    shower.setStartTime(cursor.getString(4));
                    shower.setEndTime(cursor.getString(5));
                    shower.setRemarks(cursor.getString(6));
                    shower.setResidentRefNo(cursor.getString(7));
                    listShower.add(shower);
                } while (cursor.moveToNext());
            }
            cursor.close();

			return listShower;
		}
		
		/**
		 * The only reader with an ordering: rows come back sorted by ShowerDateTime ascending in
		 * the column's sort order. Rows with NULL there sort first in SQLite.
		 */
		public ArrayList<CalendarShower> getAllShower() {

			ArrayList<CalendarShower> listShower = new ArrayList<>();

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.query(TABLE_NAME,
                    COLUMNS,
                    null,
                    null,
                    null, null, KEY_SHOWER_DATE_TIME, null);

            if (cursor.moveToFirst()) {
                do {
                    CalendarShower shower = new CalendarShower();
                    shower.setShowerID(cursor.getInt(0));
                    shower.setStartTime(cursor.getString(4));
                    shower.setEndTime(cursor.getString(5));
                    shower.setRemarks(cursor.getString(6));
                    shower.setResidentRefNo(cursor.getString(7));
                    listShower.add(shower);
                } while (cursor.moveToNext());
            }
            cursor.close();

			return listShower;
		}
		
		/**
		 * Uses exact equality, so the argument must match the stored ShowerDateTime text character
		 * for character. A stored value of 2020-01-05 10:00 is not found by passing 2020-01-05.
		 */
		public ArrayList<CalendarShower> getShowerListByDate(String date) {

			ArrayList<CalendarShower> listShower = new ArrayList<>();

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME,
                    COLUMNS,
                    KEY_SHOWER_DATE_TIME + " = ?",
                    new String[]{date},
                    null,
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {
                do {
                    CalendarShower shower = new CalendarShower();
                    shower.setShowerID(cursor.getInt(0));
                    shower.setStartTime(cursor.getString(4));
                    shower.setEndTime(cursor.getString(5));
                    shower.setRemarks(cursor.getString(6));
                    shower.setResidentRefNo(cursor.getString(7));
                    listShower.add(shower);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return listShower;
		}
		
		/**
		 * Matches the ResidentID column against the resident reference number written by the
		 * insert and update methods. Android rejects a null bound argument with an
		 * IllegalArgumentException, so a null residentRefNo fails rather than matching NULL rows.
		 */
		public ArrayList<CalendarShower> getShowerListByResident(String residentRefNo) {

			ArrayList<CalendarShower> listShower = new ArrayList<>();

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME,
                    COLUMNS,
                    KEY_RESIDENT_ID + " = ?",
                    new String[]{residentRefNo},
                    null,
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {
                do {
                    CalendarShower shower = new CalendarShower();
                    shower.setShowerID(cursor.getInt(0));
                    shower.setStartTime(cursor.getString(4));
                    shower.setEndTime(cursor.getString(5));
                    shower.setRemarks(cursor.getString(6));
                    shower.setResidentRefNo(cursor.getString(7));
                    listShower.add(shower);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return listShower;
		}
}
