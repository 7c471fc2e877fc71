package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.CalendarFoodMenuMaster;

import java.util.ArrayList;

/**
 * Helper for CalendarFoodMenuMaster rows. Reads take columns by position, so COLUMNS order and the
 * getInt/getString indexes below must change together.
 */
public class CalendarFoodMenuMasterSQLiteHelper extends MySQLiteHelper {

	public CalendarFoodMenuMasterSQLiteHelper(Context context) {
		super(context);
	}
	
	private static final String TABLE_NAME = "CalendarFoodMenuMaster";
	private static final String KEY_CALENDAR_FOOD_MENU_MASTER_ID = "CalendarFoodMenuMasterID";
	private static final String KEY_CALENDAR_FOOD_MENU_MASTER_NAME = "CalendarFoodMenuMasterName";
	private static final String KEY_CALENDAR_FOOD_MENU_PHOTO = "CalendarFoodMenuPhoto";
	private static final String KEY_CALENDAR_FOOD_MENU_TYPE = "MenuType";
	/**
	 * This order fixes the cursor indexes used below: 0 id, 1 name, 2 photo, 3 menu type.
	 */
	private static final String[] COLUMNS = {KEY_CALENDAR_FOOD_MENU_MASTER_ID,KEY_CALENDAR_FOOD_MENU_MASTER_NAME,KEY_CALENDAR_FOOD_MENU_PHOTO,KEY_CALENDAR_FOOD_MENU_TYPE};

	//add a menu master
		public void addCalendarFoodMenuMaster(CalendarFoodMenuMaster calendarFoodMenuMaster){
			//for logging
			Log.d("addCalendarFoodMenuMaster", calendarFoodMenuMaster.toString());

			// 1. get reference to writable DB
			SQLiteDatabase db = this.getWritableDatabase();

			// 2. create ContentValues to add key "column"/value
			ContentValues values = new ContentValues();
			// The id comes from the caller, not from SQLite. If the table rejects the row, insert
			// returns -1, which is dropped here, so the caller gets no sign that nothing was
			// stored.
			values.put(KEY_CALENDAR_FOOD_MENU_MASTER_ID, calendarFoodMenuMaster.getCalendarFoodMenuMasterID());
			values.put(KEY_CALENDAR_FOOD_MENU_MASTER_NAME, calendarFoodMenuMaster.getCalendarFoodMenuMasterName());
			values.put(KEY_CALENDAR_FOOD_MENU_PHOTO, calendarFoodMenuMaster.getMenuPhoto());
			values.put(KEY_CALENDAR_FOOD_MENU_TYPE, calendarFoodMenuMaster.getMenuType());
			// 3. insert
			db.insert(TABLE_NAME, // table
					null, //nullColumnHack
					values); // key/value -> keys = column names/ values = column values

			// 4. close
			db.close(); 
		}
		
		//get a menu master by id
		public CalendarFoodMenuMaster getCalendarFoodMenuMaster(int id){

			// 1. get reference to readable DB
			SQLiteDatabase db = this.getReadableDatabase();

			// 2. build query
			Cursor cursor = 
					db.query(TABLE_NAME, // a. table
							COLUMNS, // b. column names
							"CalendarFoodMenuMasterID = ? ", // c. selections 
							new String[] { String.valueOf(id) }, // d. selections args
							null, // e. group by
							null, // f. having
							null, // g. order by
							null); // h. limit

			// 3. build an item from each row; the last one is returned, null if none
			CalendarFoodMenuMaster calendarFoodMenuMaster = null;
			if (cursor.moveToFirst()){
				do {
					calendarFoodMenuMaster = new CalendarFoodMenuMaster();
					calendarFoodMenuMaster.setCalendarFoodMenuMasterID(cursor.getInt(0));
					calendarFoodMenuMaster.setCalendarFoodMenuMasterName(cursor.getString(1));
					calendarFoodMenuMaster.setMenuPhoto(cursor.getString(2));
					calendarFoodMenuMaster.setMenuType(cursor.getInt(3));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return calendarFoodMenuMaster;
		}
		
		//get CalendarFoodMenuMaster by menu type
		public ArrayList<CalendarFoodMenuMaster> getCalendarFoodMenuMasterByType(int mealTypeId){
			// Returned empty, never null, when no row has the given type.
			ArrayList<CalendarFoodMenuMaster> list = new ArrayList<CalendarFoodMenuMaster>();
			// 1. get reference to readable DB
			SQLiteDatabase db = this.getReadableDatabase();

			// 2. build query
			Cursor cursor = db.query(TABLE_NAME, // a. table
					COLUMNS, // b. column names
					"MenuType = ? ", // c. selections 
					new String[] { String.valueOf(mealTypeId) }, // d. selections args
					null, // e. group by
					null, // f. having
					null, // g. order by
					null); // h. limit

			// 3. go over each row, build an item and add it to list
			if (cursor.moveToFirst()){
				do {
					CalendarFoodMenuMaster m = new CalendarFoodMenuMaster();
					m.setCalendarFoodMenuMasterID(cursor.getInt(0));
					m.setCalendarFoodMenuMasterName(cursor.getString(1));
					m.setMenuPhoto(cursor.getString(2));
					m.setMenuType(cursor.getInt(3));
					list.add(m);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return list;
		}
		
		//get all CalendarFoodMenuMaster
		public ArrayList<CalendarFoodMenuMaster> getAllCalendarFoodMenuMaster() {
			ArrayList<CalendarFoodMenuMaster> list = new ArrayList<CalendarFoodMenuMaster>();

			// 1. get reference to writable DB
			SQLiteDatabase db = this.getWritableDatabase();
			// There is no order by, so rows come back in whatever order SQLite picks and callers
			// must not rely on it.
			Cursor cursor = db.query(TABLE_NAME, // a. table
					COLUMNS, // b. column names
					null, // c. selections 
					null, // d. selections args
					null, // e. group by
					null, // f. having
					null, // g. order by
					null); // h. limit

			// 2. go over each row, build an item and add it to list
			if (cursor.moveToFirst()){
				do {
					CalendarFoodMenuMaster m = new CalendarFoodMenuMaster();
					m.setCalendarFoodMenuMasterID(cursor.getInt(0));
					m.setCalendarFoodMenuMasterName(cursor.getString(1));
					m.setMenuPhoto(cursor.getString(2));
					m.setMenuType(cursor.getInt(3));
					list.add(m);
				} while (cursor.moveToNext());
			}

			cursor.close();
			return list;
		}

}
