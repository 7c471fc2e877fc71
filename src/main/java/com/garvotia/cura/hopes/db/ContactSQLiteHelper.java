package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.view.mydashboard.MyContactItem;

import java.util.ArrayList;

/**
 * Reads and writes the Contact table. COLUMNS fixes the cursor indexes 0 to 9 used by the read
 * methods.
 */
public class ContactSQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "Contact";
	private static final String KEY_CONTACT_ID = "ContactID";
	private static final String KEY_FIRST_NAME = "FirstName";
	private static final String KEY_SUR_NAME = "SurName";
	private static final String KEY_MOBILE_NUMBER = "MobileNumber";
	private static final String KEY_EMAIL = "Email";
	private static final String KEY_DESIGNATION = "Designation";
	private static final String KEY_ADDRESS = "Address";
	private static final String KEY_PHOTO_URL = "PhotoURL";
	private static final String KEY_SKYPE_ID = "SkypeID";
	private static final String KEY_HANDOUT_ID = "HangoutID";


	/**
	 * Keep in step with the indexes in getContact and getAllMyContactItem. KEY_HANDOUT_ID maps to
	 * the column "HangoutID".
	 */
	private static final String[] COLUMNS = { KEY_CONTACT_ID, KEY_FIRST_NAME,
			KEY_SUR_NAME, KEY_MOBILE_NUMBER, KEY_EMAIL, KEY_DESIGNATION,
			KEY_ADDRESS, KEY_PHOTO_URL, KEY_SKYPE_ID, KEY_HANDOUT_ID};

	public ContactSQLiteHelper(Context context) {
		super(context);
	}

	/**
	 * Returns the ContactID of the last row when sorted by ContactID, or 0 for an empty table.
	 */
	public int getMax() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				null, // c. selections
				null, // d. selections args
				null, // e. group by
				null, // f. having
				KEY_CONTACT_ID, // g. order by
				null); // h. limit

		int max = 0;

		// The cursor starts on the final row, so the loop body runs once.
		if (cursor.moveToLast()) {
			do {
				// Throws NumberFormatException if that ID is null or not numeric text.
				max = Integer.parseInt(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return max;
	}

	/**
	 * Inserts the contact with the ID held by the item. The database does not assign it.
	 */
	public void addContact(MyContactItem myContactItem) {

		Log.d("addContact", myContactItem.toString());

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();

		values.put(KEY_CONTACT_ID, myContactItem.getContactID());
		values.put(KEY_FIRST_NAME, myContactItem.getFirstName());
		values.put(KEY_SUR_NAME, myContactItem.getSurName());
		values.put(KEY_MOBILE_NUMBER, myContactItem.getMobileNo());
		values.put(KEY_EMAIL, myContactItem.getEmail());
		values.put(KEY_DESIGNATION, myContactItem.getDesignation());
		values.put(KEY_ADDRESS, myContactItem.getAddress());
		values.put(KEY_PHOTO_URL, myContactItem.getPhotoURL());
		values.put(KEY_SKYPE_ID, myContactItem.getSkypeID());
		values.put(KEY_HANDOUT_ID, myContactItem.getHangoutID());

		// 3. insert
		db.insert(TABLE_NAME, // table
				null, // nullColumnHack
				values); // key/value -> keys = column names/ values =
							// column
							// values

		// 4. close db connection
		db.close();
	}

	/**
	 * Replaces all ten columns on rows whose ContactID equals the item's ID. Returns the count of
	 * rows changed, 0 if none matched.
	 */
	public int updateContact(MyContactItem myContactItem) {
		Log.d("updateContact", myContactItem.toString());

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();

		values.put(KEY_CONTACT_ID, myContactItem.getContactID());
		values.put(KEY_FIRST_NAME, myContactItem.getFirstName());
		values.put(KEY_SUR_NAME, myContactItem.getSurName());
		values.put(KEY_MOBILE_NUMBER, myContactItem.getMobileNo());
		values.put(KEY_EMAIL, myContactItem.getEmail());
		values.put(KEY_DESIGNATION, myContactItem.getDesignation());
		values.put(KEY_ADDRESS, myContactItem.getAddress());
		values.put(KEY_PHOTO_URL, myContactItem.getPhotoURL());
		values.put(KEY_SKYPE_ID, myContactItem.getSkypeID());
		values.put(KEY_HANDOUT_ID, myContactItem.getHangoutID());

		// 3. updating row
		int i = db.update(TABLE_NAME,// table
				values, // column/value
				KEY_CONTACT_ID + "=" + myContactItem.getContactID(), // selections
				null); // selection args

		// 4. close
		db.close();

		return i;
	}

	/**
	 * Returns null when no contact has this ID. If several rows match, the last one read is
	 * returned.
	 */
	public MyContactItem getContact(int id) {
		// 1. get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// 2. build query
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				KEY_CONTACT_ID + " = ? ", // c. selections
				new String[] { String.valueOf(id) }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		MyContactItem myContactItem = null;

		if (cursor.moveToFirst()) {
			do {
				myContactItem = new MyContactItem();

				myContactItem.setContactID(cursor.getInt(0));
				myContactItem.setFirstName(cursor.getString(1));
				myContactItem.setSurName(cursor.getString(2));
				myContactItem.setMobileNo(cursor.getString(3));
				myContactItem.setEmail(cursor.getString(4));
				myContactItem.setDesignation(cursor.getString(5));
				myContactItem.setAddress(cursor.getString(6));
				myContactItem.setPhotoURL(cursor.getString(7));
				myContactItem.setSkypeID(cursor.getString(8));
				myContactItem.setHangoutID(cursor.getString(9));

			} while (cursor.moveToNext());

		}

		cursor.close();
		return myContactItem;
	}

	/**
	 * No sort order is given, so the list order is whatever SQLite returns. An empty table gives
	 * an empty list.
	 */
	public ArrayList<MyContactItem> getAllMyContactItem() {
		ArrayList<MyContactItem> cArray = new ArrayList<>();

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				null, // c. selections
				null, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		// 2. go over each row, build contact and add it to list
		MyContactItem myContactItem = null;
		if (cursor.moveToFirst()) {
			do {

				myContactItem = new MyContactItem();
				myContactItem.setContactID(cursor.getInt(0));
				myContactItem.setFirstName(cursor.getString(1));
				myContactItem.setSurName(cursor.getString(2));
				myContactItem.setMobileNo(cursor.getString(3));
				myContactItem.setEmail(cursor.getString(4));
				myContactItem.setDesignation(cursor.getString(5));
				myContactItem.setAddress(cursor.getString(6));
				myContactItem.setPhotoURL(cursor.getString(7));
				myContactItem.setSkypeID(cursor.getString(8));
				myContactItem.setHangoutID(cursor.getString(9));
				
				// Add contact to list
				cArray.add(myContactItem);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return cArray;
	}

	/**
	 * Deletes every row with the item's ContactID. Only getContactID is read from the item.
	 */
	public void delete(MyContactItem myContactItem) {

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. delete
		db.delete(TABLE_NAME, KEY_CONTACT_ID + " = ?",
				new String[] { String.valueOf(myContactItem.getContactID()) });

		// 3. close
		db.close();

	}
}
