/*
 * Reads and writes the top-level "how do I" topics in the HowDoIMain table, where each row is an
 * ID and a text mapped to a HowDoIMain. A topic can be fetched by its ID or by its exact text, and
 * getAll lists every topic. Inserts take the ID from the caller, and getMax returns the highest
 * one stored.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.HowDoIMain;

import java.util.ArrayList;

public class HowDoIMainSQLiteHelper extends MySQLiteHelper
{
	private static final String KEY_HOW_DO_I_MAIN_ID = "HowDoIMainID";
	/**
	 * getHowDoIMain(String) matches against this column.
	 */
	private static final String KEY_HOW_DO_I_MAIN_NAME = "HowDoIMainText";
	private static final String TABLE_NAME = "HowDoIMain";
	private static final String[] COLUMNS = { KEY_HOW_DO_I_MAIN_ID, KEY_HOW_DO_I_MAIN_NAME };

	public HowDoIMainSQLiteHelper(Context context)
	{
		super(context);
	}

	public int getMax()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// Sorting ascending by ID and moving to the last row yields the highest ID. An empty table
		// returns 0, and the loop runs once because nothing follows the last row.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_HOW_DO_I_MAIN_ID, null);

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

	public void addHowDoIMain(HowDoIMain HowDoIMain)
	{
		Log.d("addHowDoIMain", HowDoIMain.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_HOW_DO_I_MAIN_ID, HowDoIMain.getHowDoIMainID());
		values.put(KEY_HOW_DO_I_MAIN_NAME, HowDoIMain.getHowDoIMainText());

		// The row id from insert is discarded, so a failed insert does not reach the caller.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public ArrayList<HowDoIMain> getAll()
	{
		ArrayList<HowDoIMain> list = new ArrayList<HowDoIMain>();
		// SELECT * returns columns in the table's own order, so indexes 0 and 1 assume the table
		// defines the ID first and the text second.
		String stm = "SELECT  * FROM HowDoIMain";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(stm, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					HowDoIMain instan = new HowDoIMain();
					instan.setHowDoIMainID(cursor.getInt(0));
					instan.setHowDoIMainText(cursor.getString(1));

					list.add(instan);
				} while (cursor.moveToNext());
			}
		}

		cursor.close();
		return list;
	}
	
	public HowDoIMain getHowDoIMain(int howDoIMainId)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_HOW_DO_I_MAIN_ID + " = ?", new String[] { String.valueOf(howDoIMainId) }, null, null, null, null);

		HowDoIMain instan  = null;

		// If several rows share the ID, the last one read is returned. With no match the result is
		// null.
		if (cursor.moveToFirst())
		{
			do
			{
				instan = new HowDoIMain();
				instan.setHowDoIMainID(cursor.getInt(0));
				instan.setHowDoIMainText(cursor.getString(1));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return instan;
	}
	
	public HowDoIMain getHowDoIMain(String mainName)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// The text is bound as a parameter and compared for equality as given. If more than one
		// topic has the same text, the last row read wins.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_HOW_DO_I_MAIN_NAME + " = ?", new String[] { mainName }, null, null, null, null);

		HowDoIMain instan  = null;

		if (cursor.moveToFirst())
		{
			do
			{
				instan = new HowDoIMain();
				instan.setHowDoIMainID(cursor.getInt(0));
				instan.setHowDoIMainText(cursor.getString(1));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return instan;
	}
}
