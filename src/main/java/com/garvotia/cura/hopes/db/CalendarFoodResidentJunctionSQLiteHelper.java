package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.hopes.db.entity.CalendarFoodResidentJunction;

import java.util.ArrayList;

/**
 * Helper for the plan, menu and patient junction table. Every read maps columns 0 to 3 to junction
 * id, plan id, menu master id and patient id.
 */
public class CalendarFoodResidentJunctionSQLiteHelper extends MySQLiteHelper
{

	public CalendarFoodResidentJunctionSQLiteHelper(Context context)
	{
		super(context);
	}

	private static final String TABLE_NAME = "CalendarFoodResidentJunction";
	private static final String KEY_CALENDAR_FOOD_RESIDENT_JUNCTION_ID = "CalendarFoodResidentJunctionID";
	private static final String KEY_CALENDAR_FOOD_PLAN_ID = "CalendarFoodPlanID";
	private static final String KEY_CALENDAR_FOOD_MENU_MASTER_ID = "CalendarFoodMenuMasterID";
	private static final String KEY_PATIENT_ID = "PatientID";
	private static final String[] COLUMNS = { KEY_CALENDAR_FOOD_RESIDENT_JUNCTION_ID, KEY_CALENDAR_FOOD_PLAN_ID, KEY_CALENDAR_FOOD_MENU_MASTER_ID, KEY_PATIENT_ID };

	// get max CalendarFoodResidentJunctionID
	public int getMax()
	{
		String m;
		int max = 0;

		// 1. get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorted ascending on the id, so the last row holds the largest. For example, ids 2, 5 and
		// 9 give 9, and an empty table gives 0.
		Cursor cursor = db.query(TABLE_NAME, // a. table
			COLUMNS, // b. column names
			null, // c. selections
			null, // d. selections args
			null, // e. group by
			null, // f. having
			KEY_CALENDAR_FOOD_RESIDENT_JUNCTION_ID, // g. order by
			null); // h. limit

		// 2. read the id of the last row
		if (cursor.moveToLast())
		{
			// Runs once, since moveToNext after the last row is false. A NULL id makes parseInt
			// throw.
			do
			{
				m = (cursor.getString(0));
				max = Integer.parseInt(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return max;
	}

	// add a junction
	public void addCalendarFoodResidentJunction(CalendarFoodResidentJunction calendarFoodResidentJunction)
	{
		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		// The junction id comes from the caller.
		values.put(KEY_CALENDAR_FOOD_RESIDENT_JUNCTION_ID, calendarFoodResidentJunction.getCalendarFoodResidentJunctionID());
		values.put(KEY_CALENDAR_FOOD_PLAN_ID, calendarFoodResidentJunction.getCalendarFoodPlanID());
		values.put(KEY_CALENDAR_FOOD_MENU_MASTER_ID, calendarFoodResidentJunction.getCalendarFoodMenuMasterID());
		values.put(KEY_PATIENT_ID, calendarFoodResidentJunction.getPatientID());

		// 3. insert
		db.insert(TABLE_NAME, // table
			null, // nullColumnHack
			values); // key/value -> keys = column names/ values = column
						// values

		// 4. close
		db.close();
	}

	/**
	 * Returns all rows with no filter or order, and an empty list when the table is empty.
	 */
	public ArrayList<CalendarFoodResidentJunction> getAll()
	{
		ArrayList<CalendarFoodResidentJunction> listToReturn = new ArrayList<CalendarFoodResidentJunction>();

		// 1. build query
		String selectQuery = "SELECT  * FROM CalendarFoodResidentJunction";

		// 2. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		// SELECT * yields columns in table definition order, not COLUMNS order. The indexes below
		// hold only while the table's first four columns are junction id, plan id, menu master id
		// and patient id.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// 3. go over each row, build a junction and add it to list
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					CalendarFoodResidentJunction calendarFoodResidentJunction = new CalendarFoodResidentJunction();
					calendarFoodResidentJunction.setCalendarFoodResidentJunctionID(cursor.getInt(0));
					calendarFoodResidentJunction.setCalendarFoodPlanID(cursor.getInt(1));
					calendarFoodResidentJunction.setCalendarFoodMenuMasterID(cursor.getInt(2));
					calendarFoodResidentJunction.setPatientID(cursor.getString(3));
					
					listToReturn.add (calendarFoodResidentJunction);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return listToReturn;
	}

	/**
	 * Returns the rows for one plan, or an empty list when there are none.
	 */
	public ArrayList<CalendarFoodResidentJunction> getCalendarFoodResidentJunctionList(int planId)
	{
		ArrayList<CalendarFoodResidentJunction> list = new ArrayList<CalendarFoodResidentJunction>();

		// 1. get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// 2. build query
		Cursor cursor = db.query(TABLE_NAME, // a. table
			COLUMNS, // b. column names
			"CalendarFoodPlanID = ?", // c. selections
			new String[] { String.valueOf(planId) }, // d. selections args
			null, // e. group by
			null, // f. having
			null, // g. order by
			null); // h. limit

		// 3. go over each row, build a junction and add it to list
		if (cursor.moveToFirst())
		{
			do
			{
				CalendarFoodResidentJunction m = new CalendarFoodResidentJunction();
				m.setCalendarFoodResidentJunctionID(cursor.getInt(0));
				m.setCalendarFoodPlanID(cursor.getInt(1));
				m.setCalendarFoodMenuMasterID(cursor.getInt(2));
				m.setPatientID(cursor.getString(3));

				list.add(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * patientId must not be null, since a null selection argument is rejected when it is bound.
	 */
	public ArrayList<CalendarFoodResidentJunction> getListByResident(String patientId)
	{
		ArrayList<CalendarFoodResidentJunction> list = new ArrayList<CalendarFoodResidentJunction>();

		// 1. get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// 2. build query
		Cursor cursor = db.query(TABLE_NAME, // a. table
			COLUMNS, // b. column names
			"PatientID = ?", // c. selections
			new String[] { patientId }, // d. selections args
			null, // e. group by
			null, // f. having
			null, // g. order by
			null); // h. limit

		// 3. go over each row, build a junction and add it to list
		if (cursor.moveToFirst())
		{
			do
			{
				CalendarFoodResidentJunction m = new CalendarFoodResidentJunction();
				m.setCalendarFoodResidentJunctionID(cursor.getInt(0));
				m.setCalendarFoodPlanID(cursor.getInt(1));
				m.setCalendarFoodMenuMasterID(cursor.getInt(2));
				m.setPatientID(cursor.getString(3));

				list.add(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * A row must match all three values. The same null rule applies to patientId.
	 */
	public ArrayList<CalendarFoodResidentJunction> getList(String patientId, int calendarFoodPlanID, int calendarFoodMenuMasterID)
	{
		ArrayList<CalendarFoodResidentJunction> list = new ArrayList<CalendarFoodResidentJunction>();

		// 1. get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// 2. build query
		Cursor cursor = db.query(TABLE_NAME, // a. table
			COLUMNS, // b. column names
			"PatientID = ? and CalendarFoodPlanID =? and CalendarFoodMenuMasterID =?", // c. selections
			new String[] { patientId, String.valueOf(calendarFoodPlanID), String.valueOf(calendarFoodMenuMasterID) }, // d. selections args
			null, // e. group by
			null, // f. having
			null, // g. order by
			null); // h. limit

		// 3. go over each row, build a junction and add it to list
		if (cursor.moveToFirst())
		{
			do
			{
				CalendarFoodResidentJunction m = new CalendarFoodResidentJunction();
				m.setCalendarFoodResidentJunctionID(cursor.getInt(0));
				m.setCalendarFoodPlanID(cursor.getInt(1));
				m.setCalendarFoodMenuMasterID(cursor.getInt(2));
				m.setPatientID(cursor.getString(3));

				list.add(m);
			} while (cursor.moveToNext());
		}
		return list;
	}

}
