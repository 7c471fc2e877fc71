/*
 * Manages the detailed "how do I" entries in the HowDoISub table. Each entry belongs to a
 * HowDoIMain topic through HowDoIMainID and carries its text, a hint, a detail body, and who
 * updated it and when. Entries can be listed all at once, by topic, or by a substring of their
 * text, optionally limited to one topic, and can be fetched singly by ID. Every read builds
 * HowDoISub objects from cursor positions 0 to 6, so each query's column order must match COLUMNS.
 * Inserts take the ID from the caller, and getMax supplies the highest one already used.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.HowDoISub;

import java.util.ArrayList;

public class HowDoISubSQLiteHelper extends MySQLiteHelper
{
	private static final String KEY_HOW_DO_I_DETAIL = "Detail";
	private static final String KEY_HOW_DO_I_HINT = "Hint";
	private static final String KEY_HOW_DO_I_MAIN_ID = "HowDoIMainID";
	private static final String KEY_HOW_DO_I_SUB_ID = "HowDoISubID";
	private static final String KEY_HOW_DO_I_SUB_TEXT = "HowDoISubText";
	private static final String KEY_HOW_DO_I_UPDATED_BY = "UpdatedBy";
	private static final String KEY_HOW_DO_I_UPDATED_DATE = "UpdatedDate";
	private static final String TABLE_NAME = "HowDoISub";
	/**
	 * This order fixes the cursor indexes: 0 sub ID, 1 main ID, 2 text, 3 hint, 4 detail, 5
	 * updated-by, 6 updated-date.
	 */
	private static final String[] COLUMNS = { KEY_HOW_DO_I_SUB_ID, KEY_HOW_DO_I_MAIN_ID, KEY_HOW_DO_I_SUB_TEXT, KEY_HOW_DO_I_HINT, KEY_HOW_DO_I_DETAIL, KEY_HOW_DO_I_UPDATED_BY, KEY_HOW_DO_I_UPDATED_DATE };

	public HowDoISubSQLiteHelper(Context context)
	{
		super(context);
	}

	public int getMax()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// The ascending sort by sub ID makes the last row hold the highest ID, which is then
		// parsed from its text form. An empty table returns 0. For IDs 4, 12 and 9 the result is
		// 12.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_HOW_DO_I_SUB_ID, null);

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

	public void addHowDoISub(HowDoISub HowDoISub)
	{
		Log.d("addHowDoISub", HowDoISub.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_HOW_DO_I_SUB_ID, HowDoISub.getHowDoISubID());
		values.put(KEY_HOW_DO_I_MAIN_ID, HowDoISub.getHowDoIMainID());
		values.put(KEY_HOW_DO_I_SUB_TEXT, HowDoISub.getHowDoISubText());
		values.put(KEY_HOW_DO_I_HINT, HowDoISub.getHint());
		values.put(KEY_HOW_DO_I_DETAIL, HowDoISub.getDetail());
		values.put(KEY_HOW_DO_I_UPDATED_BY, HowDoISub.getUpdatedBy());
		values.put(KEY_HOW_DO_I_UPDATED_DATE, HowDoISub.getUpdatedDate());

		// Insert's returned row id is ignored, so the caller learns nothing if the row is
		// rejected.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public ArrayList<HowDoISub> getAll()
	{
		ArrayList<HowDoISub> list = new ArrayList<HowDoISub>();
		// SELECT * gives the table's own column order, which the index-based reads below assume
		// matches COLUMNS.
		String stm = "SELECT  * FROM HowDoISub";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(stm, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					HowDoISub instan = new HowDoISub();
					instan.setHowDoISubID(cursor.getInt(0));
					instan.setHowDoIMainID(cursor.getInt(1));
					instan.setHowDoISubText(cursor.getString(2));
					instan.setHint(cursor.getString(3));
					instan.setDetail(cursor.getString(4));
					instan.setUpdatedBy(cursor.getString(5));
					instan.setUpdatedDate(cursor.getString(6));

					list.add(instan);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return list;
	}

	public ArrayList<HowDoISub> getListByMainID(int mainId)
	{
		ArrayList<HowDoISub> list = new ArrayList<HowDoISub>();

		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the entries of one topic in SQLite's row order. An unknown mainId gives an empty
		// list.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_HOW_DO_I_MAIN_ID + " = ?", new String[] { String.valueOf(mainId) }, null, null, null, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					HowDoISub instan = new HowDoISub();
					instan.setHowDoISubID(cursor.getInt(0));
					instan.setHowDoIMainID(cursor.getInt(1));
					instan.setHowDoISubText(cursor.getString(2));
					instan.setHint(cursor.getString(3));
					instan.setDetail(cursor.getString(4));
					instan.setUpdatedBy(cursor.getString(5));
					instan.setUpdatedDate(cursor.getString(6));

					list.add(instan);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return list;
	}

	public ArrayList<HowDoISub> getListBySearch(String searchText)
	{
		ArrayList<HowDoISub> list = new ArrayList<HowDoISub>();
		// The search text is wrapped in % on both sides and bound as a parameter, so quotes in it
		// cannot break the statement. A % or _ inside it still acts as a wildcard. SQLite's LIKE
		// ignores ASCII case by default, so "bath" matches "Bathing". A null searchText becomes
		// "%null%" through string concatenation.
		String stm = "SELECT * FROM HowDoISub where HowDoISubText like ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(stm, new String[] { "%" + searchText + "%" });

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					HowDoISub instan = new HowDoISub();
					instan.setHowDoISubID(cursor.getInt(0));
					instan.setHowDoIMainID(cursor.getInt(1));
					instan.setHowDoISubText(cursor.getString(2));
					instan.setHint(cursor.getString(3));
					instan.setDetail(cursor.getString(4));
					instan.setUpdatedBy(cursor.getString(5));
					instan.setUpdatedDate(cursor.getString(6));

					list.add(instan);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return list;
	}

	public ArrayList<HowDoISub> getListBySearch(int mainId, String searchText)
	{
		ArrayList<HowDoISub> list = new ArrayList<HowDoISub>();
		// mainId is concatenated as an int, whose text is only digits and possibly a minus sign,
		// while the text filter is bound as in the one-argument search. For example, mainId 3 with
		// "meal" returns the entries of topic 3 whose text contains "meal".
		String stm = "SELECT * FROM HowDoISub where HowDoIMainID = " + String.valueOf(mainId) + " and HowDoISubText like ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(stm, new String[] { "%" + searchText + "%" });

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					HowDoISub instan = new HowDoISub();
					instan.setHowDoISubID(cursor.getInt(0));
					instan.setHowDoIMainID(cursor.getInt(1));
					instan.setHowDoISubText(cursor.getString(2));
					instan.setHint(cursor.getString(3));
					instan.setDetail(cursor.getString(4));
					instan.setUpdatedBy(cursor.getString(5));
					instan.setUpdatedDate(cursor.getString(6));

					list.add(instan);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return list;
	}

	public HowDoISub getHowDoISub(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_HOW_DO_I_SUB_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null, null);

		HowDoISub instan = null;

		// If several rows share the sub ID, each pass replaces the object and the last row is
		// returned. With no match the result is null.
		if (cursor.moveToFirst())
		{
			do
			{
				instan = new HowDoISub();
				instan.setHowDoISubID(cursor.getInt(0));
				instan.setHowDoIMainID(cursor.getInt(1));
				instan.setHowDoISubText(cursor.getString(2));
				instan.setHint(cursor.getString(3));
				instan.setDetail(cursor.getString(4));
				instan.setUpdatedBy(cursor.getString(5));
				instan.setUpdatedDate(cursor.getString(6));
			} while (cursor.moveToNext());
		}

		// Only the cursor is closed; the database handle obtained above stays open.
		cursor.close();
		return instan;
	}
}
