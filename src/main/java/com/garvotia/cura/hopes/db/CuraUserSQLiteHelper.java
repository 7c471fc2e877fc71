package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.model.json.response.model.CuraUser;

import java.util.ArrayList;

/**
 * Reads and writes the CuraUser table. Rows map to CuraUser through caregiver ID, name, rank and
 * photo path.
 */
public class CuraUserSQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "CuraUser";
	private static final String KEY_USER_ID = "UserID";
	private static final String KEY_USER_NAME = "UserName";
	private static final String KEY_RANK = "Rank";
	private static final String KEY_PHOTO = "Photo";
	
	private static final String[] COLUMNS = { KEY_USER_ID, KEY_USER_NAME,
			KEY_RANK, KEY_PHOTO };

	public CuraUserSQLiteHelper(Context context) {
		super(context);
	}

	/**
	 * Returns the UserID of the last row when sorted by UserID, or 0 when the table is empty.
	 * Non-numeric or null IDs make parseInt throw.
	 */
	public int getMax() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				null, // c. selections
				null, // d. selections args
				null, // e. group by
				null, // f. having
				KEY_USER_ID, // g. order by
				null); // h. limit

		int max = 0;

		if (cursor.moveToLast()) {
			do {
				max = Integer.parseInt(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return max;
	}

	/**
	 * Stores the caregiver ID as UserID. The row key comes from the item, not from the database.
	 */
	public void addUser(CuraUser curaUser) {

		Log.d("addUser", curaUser.toString());

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();

		values.put(KEY_USER_ID, curaUser.getCareGiverID());
		values.put(KEY_USER_NAME, curaUser.getCareGiverName());
		values.put(KEY_RANK, curaUser.getRank());
		values.put(KEY_PHOTO, curaUser.getUserPhotoPath());

		// 3. insert
		db.insert(TABLE_NAME, // table
				null, // nullColumnHack
				values); // key/value -> keys = column names/ values =
							// column values

		// 4. close db connection
		db.close();
	}

	/**
	 * Returns every user, or an empty list when there are none.
	 */
	public ArrayList<CuraUser> getAll() {
		ArrayList<CuraUser> cuArray = new ArrayList<>();

		// 1. build the query
		String query = "SELECT  * FROM " + TABLE_NAME;

		// 2. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		// SELECT * returns columns in table order, not COLUMNS order. The indexes 0 to 3 below
		// rely on the table defining UserID, UserName, Rank, Photo in that sequence.
		Cursor cursor = db.rawQuery(query, null);

		// 3. go over each row, build user and add it to list
		CuraUser curaUser = null;
		if (cursor != null && cursor.moveToFirst()) {
			do {

				curaUser = new CuraUser();

				curaUser.setCareGiverID(cursor.getInt(0));
				curaUser.setCareGiverName(cursor.getString(1));
				curaUser.setRank(cursor.getString(2));
				curaUser.setUserPhotoPath(cursor.getString(3));

				// Add user to list
				cuArray.add(curaUser);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();
		return cuArray;
	}

	/**
	 * Matches UserName by exact equality, not by substring, under SQLite's default case-sensitive
	 * comparison.
	 */
	public ArrayList<CuraUser> getListBySearch(String userName) {
		ArrayList<CuraUser> cuArray = new ArrayList<>();

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				KEY_USER_NAME + " = ?", // c. selections
				new String[] { userName }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		CuraUser curaUser = null;
		if (cursor != null && cursor.moveToFirst()) {
			do {

				curaUser = new CuraUser();

				curaUser.setCareGiverID(cursor.getInt(0));
				curaUser.setCareGiverName(cursor.getString(1));
				curaUser.setRank(cursor.getString(2));
				curaUser.setUserPhotoPath(cursor.getString(3));

				// Add user to list
				cuArray.add(curaUser);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();
		return cuArray;
	}

	/**
	 * Returns null when no user has this ID. With duplicates, the last row read is returned.
	 */
	public CuraUser getCuraUser(int id) {
		// 1. get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				KEY_USER_ID + " = ?", // c. selections
				new String[] { String.valueOf(id) }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		CuraUser curaUser = null;

		if (cursor.moveToFirst()) {
			do {

				curaUser = new CuraUser();

				curaUser.setCareGiverID(cursor.getInt(0));
				curaUser.setCareGiverName(cursor.getString(1));
				curaUser.setRank(cursor.getString(2));
				curaUser.setUserPhotoPath(cursor.getString(3));

			} while (cursor.moveToNext());

		}

		cursor.close();
		return curaUser;
	}

}
