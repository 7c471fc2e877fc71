package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;

import java.util.ArrayList;

/**
 * Helper for CalendarFoodPlan rows holding an id and a planned date. Reads use positions 0 and 1
 * in COLUMNS order.
 */
public class CalendarFoodPlanSQLiteHelper extends MySQLiteHelper {

	public CalendarFoodPlanSQLiteHelper(Context context) {
		super(context);
	}
	
	private static final String TABLE_NAME = "CalendarFoodPlan";
	private static final String KEY_CALENDAR_FOOD_PLAN_ID = "CalendarFoodPlanID";
	private static final String KEY_CALENDAR_FOOD_PLAN_DATE = "PlannedDate";
	private static final String[] COLUMNS = {KEY_CALENDAR_FOOD_PLAN_ID,KEY_CALENDAR_FOOD_PLAN_DATE};

	// get max CalendarFoodPlanID
			public int getMax() {
				String m;
				int max = 0;

				// 1. get reference to readable DB
			    SQLiteDatabase db = this.getReadableDatabase();
			    // Sorted ascending on the id, so the last row holds the largest. For example, ids
			    // 1 and 4 give 4, and an empty table gives 0.
			    Cursor cursor = db.query(TABLE_NAME, // a. table
		                COLUMNS, // b. column names
		                null, // c. selections
		                null, // d. selections args
		                null, // e. group by
		                null, // f. having
		                	KEY_CALENDAR_FOOD_PLAN_ID, // g. order by
		                null); // h. limit

				// 2. read the id of the last row
				if (cursor.moveToLast()) {
					// Runs once, since moveToNext after the last row is false. A NULL or
					// non-numeric id throws NumberFormatException.
					do {
						m = (cursor.getString(0));
						max = Integer.parseInt(m);
					} while (cursor.moveToNext());
				}
				cursor.close();
				return max;
			}

			//add a food plan
			public void addCalendarFoodPlan(CalendarPlannedItem calendarPlannedItem){
				//for logging
				Log.d("addCalendarFoodPlan", calendarPlannedItem.toString());

				// 1. get reference to writable DB
				SQLiteDatabase db = this.getWritableDatabase();

				// 2. create ContentValues to add key "column"/value
				ContentValues values = new ContentValues();
				// The plan id is the item's planner id, not one generated here. A rejected insert
				// returns -1 unchecked, so the row is lost without an error.
				values.put(KEY_CALENDAR_FOOD_PLAN_ID, calendarPlannedItem.getMenuPlannerID());
				values.put(KEY_CALENDAR_FOOD_PLAN_DATE, calendarPlannedItem.getMealDate());
				// 3. insert
				db.insert(TABLE_NAME, // table
						null, //nullColumnHack
						values); // key/value -> keys = column names/ values = column values

				// 4. close
				db.close(); 
			}
			
			//get a food plan by id
			public CalendarPlannedItem getCalendarFoodPlan(int id){

				// 1. get reference to readable DB
				SQLiteDatabase db = this.getReadableDatabase();

				// 2. build query
				Cursor cursor = 
						db.query(TABLE_NAME, // a. table
								COLUMNS, // b. column names
								"CalendarFoodPlanID = ? ", // c. selections 
								new String[] { String.valueOf(id) }, // d. selections args
								null, // e. group by
								null, // f. having
								null, // g. order by
								null); // h. limit

				// 3. build an item from each row; the last one is returned, null if none
				CalendarPlannedItem calendarPlannedItem = null;
				if (cursor.moveToFirst()){
					do {
						calendarPlannedItem = new CalendarPlannedItem();
						calendarPlannedItem.setMenuPlannerID(cursor.getInt(0));
						calendarPlannedItem.setMealDate(cursor.getString(1));
					} while (cursor.moveToNext());
				}
				cursor.close();
				return calendarPlannedItem;
			}
			
			//get All  CalendarFoodPlan
			public ArrayList<CalendarPlannedItem> getAllCalendarFoodPlan() {
				ArrayList<CalendarPlannedItem> list = new ArrayList<CalendarPlannedItem>();

				// 1. get reference to writable DB
				SQLiteDatabase db = this.getWritableDatabase();
				// There is no order by, so the list order is whatever SQLite returns.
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
						CalendarPlannedItem m = new CalendarPlannedItem();
						m.setMenuPlannerID(cursor.getInt(0));
						m.setMealDate(cursor.getString(1));
						list.add(m);
					} while (cursor.moveToNext());
				}

				cursor.close();
				return list;
			}
}
