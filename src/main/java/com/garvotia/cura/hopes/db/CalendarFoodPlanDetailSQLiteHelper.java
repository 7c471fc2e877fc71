/*
 * Reads the CalendarFoodPlanDetail table through the helper base class. Its one query returns the
 * largest PlanDetailID present, or 0 when the table is empty.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CalendarFoodPlanDetailSQLiteHelper extends MySQLiteHelper {
	private static final String TABLE_NAME = "CalendarFoodPlanDetail";
	private static final String KEY_PLANNED_DETAIL_ID = "PlanDetailID";
	private static final String KEY_ALLERGIES = "Allergies";
	private static final String KEY_FEEDBACK = "Feedback";
	private static final String KEY_INGRIDIENT = "Ingrident";
	private static final String KEY_IS_ORDERED = "IsOrdered";
	private static final String KEY_MEAL_ID = "MealID";
	private static final String KEY_MEAL_NAME = "MealName";
	private static final String KEY_MEAL_PLANNER_DETAIL_ID = "MealPlannerDetailID";
	private static final String KEY_MEAL_TYPE = "MealType";
	private static final String KEY_MEAL_TYPE_ID = "MealTypeID";
	private static final String KEY_REQUESTS = "Requests";
	private static final String KEY_CALENDAR_FOOD_PLAN_ID = "CalendarFoodPlanID";
	private static final String KEY_IMAGE_URL = "ImageURL";
	private static final String[] COLUMNS = { KEY_PLANNED_DETAIL_ID,
			KEY_ALLERGIES, KEY_FEEDBACK, KEY_INGRIDIENT, KEY_IS_ORDERED,
			KEY_MEAL_ID, KEY_MEAL_NAME, KEY_MEAL_PLANNER_DETAIL_ID,
			KEY_MEAL_TYPE, KEY_MEAL_TYPE_ID, KEY_REQUESTS,
			KEY_CALENDAR_FOOD_PLAN_ID, KEY_IMAGE_URL };

	public CalendarFoodPlanDetailSQLiteHelper(Context context) {
		super(context);
	}

	// get max PlanDetailID
	public int getMax() {
		String m;
		// Stays 0 when the cursor has no rows, which is the result for an empty table.
		int max = 0;

		// 1. get reference to readable DB
	    SQLiteDatabase db = this.getReadableDatabase();
	    // Rows are sorted ascending by PlanDetailID, so the last row carries the largest id; for
	    // example, ids 3, 7 and 12 give 12.
	    Cursor cursor = db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                null, // c. selections
                null, // d. selections args
                null, // e. group by
                null, // f. having
	                KEY_PLANNED_DETAIL_ID, // g. order by
	                null); // h. limit

		// 2. read the id of the last row
		if (cursor.moveToLast()) {
			// The loop body runs only once, because moveToNext returns false right after
			// moveToLast.
			do {
				m = (cursor.getString(0));
				// Column 0 is PlanDetailID, the first entry in COLUMNS. A null or non-numeric
				// value there makes parseInt throw NumberFormatException.
				max = Integer.parseInt(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return max;
	}

}
