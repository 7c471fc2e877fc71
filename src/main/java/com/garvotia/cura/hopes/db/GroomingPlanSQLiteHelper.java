/*
 * Stores grooming plans in the GroomingPlan table, each made of a plan ID, a date and a resident
 * ID, and maps each row to a GroomingPlan by column position. Callers set the plan ID themselves
 * before insert, and getMax reports the highest one stored so far. Write methods open and close
 * their own handle, while reads close only their cursor.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.GroomingPlan;

import java.util.ArrayList;

public class GroomingPlanSQLiteHelper extends MySQLiteHelper
{
	private static final String KEY_DATE = "Date";
	private static final String KEY_GROOMING_PLAN_ID = "GroomingPlanID";
	private static final String KEY_RESIDENT_ID = "ResidentID";
	private static final String TABLE_NAME = "GroomingPlan";
	/**
	 * Cursor index 0 is the plan ID, 1 the date and 2 the resident ID, and every read below relies
	 * on this order.
	 */
	private static final String[] COLUMNS = { KEY_GROOMING_PLAN_ID, KEY_DATE, KEY_RESIDENT_ID };

	public GroomingPlanSQLiteHelper(Context context)
	{
		super(context);
	}

	public int getMax()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// An ascending sort on the plan ID puts the highest ID in the last row. The loop body runs
		// once, because nothing follows the last row, and an empty table leaves maxid at 0.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_GROOMING_PLAN_ID, null);

		int maxid = 0;

		if (cursor.moveToLast())
		{
			do
			{
				maxid = Integer.parseInt(cursor.getString(0));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return maxid;
	}

	public void addGroomingPlan(GroomingPlan groomingPlan)
	{
		Log.d("addGroomingPlan", groomingPlan.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_GROOMING_PLAN_ID, groomingPlan.getGroomingPlanID());
		// The date is stored as the entity's string; this class enforces no format on it.
		values.put(KEY_DATE, groomingPlan.getDate());
		values.put(KEY_RESIDENT_ID, groomingPlan.getResidentID());

		// A failed insert returns -1, but that value is discarded here.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public int updateGroomingPlan(GroomingPlan groomingPlan)
	{
		Log.d("updateGroomingPlan", groomingPlan.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_GROOMING_PLAN_ID, groomingPlan.getGroomingPlanID());
		values.put(KEY_DATE, groomingPlan.getDate());
		values.put(KEY_RESIDENT_ID, groomingPlan.getResidentID());

		// Matches on the entity's plan ID and returns how many rows were rewritten, which is 0 if
		// none has that ID.
		int i = db.update(TABLE_NAME, 				//table
				values,											// column/value
				KEY_GROOMING_PLAN_ID + "=" + groomingPlan.getGroomingPlanID(),							// selections
				null);

		db.close();
		return i;
	}

	public GroomingPlan getGroomingPlan(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_GROOMING_PLAN_ID + " = ? ", new String[] { String.valueOf(id) }, null, null, null, null);

		GroomingPlan groomingPlan = null;

		// Date and ResidentID are read back as strings. If several rows match, the last one is
		// returned; if none match, the result is null.
		if (cursor.moveToFirst())
		{
			do
			{
				groomingPlan = new GroomingPlan();
				groomingPlan.setGroomingPlanID(cursor.getInt(0));
				groomingPlan.setDate(cursor.getString(1));
				groomingPlan.setResidentID(cursor.getString(2));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return groomingPlan;
	}

	public ArrayList<GroomingPlan> getAllGroomingPlan()
	{
		ArrayList<GroomingPlan> list = new ArrayList<GroomingPlan>();
		SQLiteDatabase db = this.getWritableDatabase();
		// With no selection and no sort, every plan comes back in SQLite's row order, and an empty
		// table gives an empty list.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

		if (cursor.moveToFirst())
		{
			do
			{
				GroomingPlan instan = new GroomingPlan();
				instan.setGroomingPlanID(cursor.getInt(0));
				instan.setDate(cursor.getString(1));
				instan.setResidentID(cursor.getString(2));
				list.add(instan);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	public void delete(GroomingPlan groomingPlan)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by plan ID alone and ignores the entity's other fields.
		db.delete(TABLE_NAME, KEY_GROOMING_PLAN_ID + " = ?", new String[] { String.valueOf(groomingPlan.getGroomingPlanID()) });
		db.close();
	}
}
