/*
 * Stores the links between grooming plans and grooming service items in the GroomingPlanDetail
 * table, one row per detail ID. Each row becomes a GroomingPlanDetail entity, and every read picks
 * the fields by their position in COLUMNS. Inserts write the detail ID that the caller puts on the
 * entity, so getMax is the way to learn the highest ID already used. Write methods close their
 * database handle when they finish, while read methods close only their cursor.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.GroomingPlanDetail;

import java.util.ArrayList;

public class GroomingPlanDetailSQLiteHelper extends MySQLiteHelper
{
	private static final String KEY_GROOMING_PLAN_DETAIL_ID = "GrommingPlanDetailID";
	private static final String KEY_GROOMING_PLAN_ID = "GroomingPlanID";
	private static final String KEY_GROOMING_SERVICE_ITEM_ID = "GroomingServiceItemID";
	private static final String TABLE_NAME = "GroomingPlanDetail";
	/**
	 * This order fixes the cursor indexes that every read uses: 0 is the detail ID, 1 the plan ID
	 * and 2 the service item ID.
	 */
	private static final String[] COLUMNS = { KEY_GROOMING_PLAN_DETAIL_ID, KEY_GROOMING_PLAN_ID, KEY_GROOMING_SERVICE_ITEM_ID };

	public GroomingPlanDetailSQLiteHelper(Context context)
	{
		super(context);
	}

	/**
	 * Sorts every row ascending by detail ID and keeps the ID of the last row. If the table is
	 * empty, moveToLast fails and 0 is returned. For stored IDs 3, 7 and 5 the order is 3, 5, 7,
	 * so the result is 7. The do-while body runs only once, because moveToNext after the last row
	 * returns false.
	 */
	public int getMax()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_GROOMING_PLAN_DETAIL_ID, null);

		int maxid = 0;

		if (cursor.moveToLast())
		{
			do
			{
				// The ID is read as text and then parsed, so a value that is not a decimal integer
				// throws NumberFormatException.
				maxid = Integer.parseInt(cursor.getString(0));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return maxid;
	}

	public void addGroomingPlanDetail(GroomingPlanDetail groomingPlanDetail)
	{
		Log.d("addGroomingPlanDetail", groomingPlanDetail.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_GROOMING_PLAN_DETAIL_ID, groomingPlanDetail.getGrommingPlanDetailID());
		values.put(KEY_GROOMING_PLAN_ID, groomingPlanDetail.getGroomingPlanID());
		values.put(KEY_GROOMING_SERVICE_ITEM_ID, groomingPlanDetail.getGroomingServiceItemID());

		// The row id that insert returns, or -1 on error, is discarded, so the caller cannot tell
		// whether the row was written.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public int updateGroomingPlanDetail(GroomingPlanDetail groomingPlanDetail)
	{
		Log.d("updateGroomingPlanDetail", groomingPlanDetail.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_GROOMING_PLAN_DETAIL_ID, groomingPlanDetail.getGrommingPlanDetailID());
		values.put(KEY_GROOMING_PLAN_ID, groomingPlanDetail.getGroomingPlanID());
		values.put(KEY_GROOMING_SERVICE_ITEM_ID, groomingPlanDetail.getGroomingServiceItemID());

		// The where clause matches the entity's own detail ID, so putting the ID into values
		// writes back the same value. The method returns the number of rows changed, which is 0
		// when no row has that ID.
		int i = db.update(TABLE_NAME, 				//table
				values,											// column/value
				KEY_GROOMING_PLAN_DETAIL_ID + "=" + groomingPlanDetail.getGrommingPlanDetailID(),							// selections
				null);

		db.close();
		return i;
	}

	public GroomingPlanDetail getGroomingPlanDetail(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_GROOMING_PLAN_DETAIL_ID + " = ? ", new String[] { String.valueOf(id) }, null, null, null, null);

		GroomingPlanDetail groomingPlanDetail = null;

		// If several rows share the ID, each pass overwrites the object and the last row wins.
		// With no match the method returns null.
		if (cursor.moveToFirst())
		{
			do
			{
				groomingPlanDetail = new GroomingPlanDetail();
				groomingPlanDetail.setGrommingPlanDetailID(cursor.getInt(0));
				groomingPlanDetail.setGroomingPlanID(cursor.getInt(1));
				groomingPlanDetail.setGroomingServiceItemID(cursor.getInt(2));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return groomingPlanDetail;
	}

	public ArrayList<GroomingPlanDetail> getAllGroomingPlanDetail()
	{
		ArrayList<GroomingPlanDetail> list = new ArrayList<GroomingPlanDetail>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

		if (cursor.moveToFirst())
		{
			do
			{
				GroomingPlanDetail instan = new GroomingPlanDetail();
				instan.setGrommingPlanDetailID(cursor.getInt(0));
				instan.setGroomingPlanID(cursor.getInt(1));
				instan.setGroomingServiceItemID(cursor.getInt(2));
				list.add(instan);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * Returns the detail rows of one plan in the order SQLite yields them, since no sort is given.
	 * An unknown plan ID gives an empty list, not null.
	 */
	public ArrayList<GroomingPlanDetail> getGroomingPlanDetailList(int groomingPlanID)
	{
		ArrayList<GroomingPlanDetail> list = new ArrayList<GroomingPlanDetail>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_GROOMING_PLAN_ID + " = ? ", new String[] { String.valueOf(groomingPlanID) }, null, null, null, null);

		if (cursor.moveToFirst())
		{
			do
			{
				GroomingPlanDetail instan = new GroomingPlanDetail();
				instan.setGrommingPlanDetailID(cursor.getInt(0));
				instan.setGroomingPlanID(cursor.getInt(1));
				instan.setGroomingServiceItemID(cursor.getInt(2));
				list.add(instan);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	public void delete(GroomingPlanDetail groomingPlanDetail)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by the entity's detail ID alone and ignores its other fields.
		db.delete(TABLE_NAME, KEY_GROOMING_PLAN_DETAIL_ID + " = ?", new String[] { String.valueOf(groomingPlanDetail.getGrommingPlanDetailID()) });
		db.close();
	}
}
