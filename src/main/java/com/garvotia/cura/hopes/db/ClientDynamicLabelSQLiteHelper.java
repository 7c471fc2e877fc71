/*
 * Keeps label text as key/value rows in the ClientDynamicLabelText table. Writes go through
 * insertKeyValue, which first removes any row with the same key, so a key written only this way
 * has at most one row. Reads build DataContractClientDynamicLabelTextSettings objects from the two
 * columns in COLUMNS order. Each method opens the database itself and closes it before returning.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings;

import java.util.ArrayList;

public class ClientDynamicLabelSQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "ClientDynamicLabelText";
	private static final String KEY_LABELKEY = "LabelKey";
	private static final String KEY_LABELVALUE = "LabelValue";

	/**
	 * Column order here fixes the cursor indexes that the fetch methods read: 0 is the key and 1
	 * is the value.
	 */
	private static final String[] COLUMNS = { KEY_LABELKEY, KEY_LABELVALUE };

	public ClientDynamicLabelSQLiteHelper(Context context) {
		super(context);
	}

	/**
	 * Delete-then-insert replaces any earlier value for the key, but the two steps open the
	 * database separately and do not run in one transaction.
	 */
	public void insertKeyValue(String key, String value) {
		deleteIfKeyExists(key);

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LABELKEY, key);
		values.put(KEY_LABELVALUE, value);

		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public boolean deleteIfKeyExists(String key) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, KEY_LABELKEY + "= ?", new String[] { key });
		db.close();
		// Returns true whether or not a row matched the key.
		return true;
	}
	
	public DataContractClientDynamicLabelTextSettings fetchDynamicLabel(String key)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_LABELKEY + "= ?", new String[] { key }, null, null, null, null);
		
		DataContractClientDynamicLabelTextSettings dataContract = new DataContractClientDynamicLabelTextSettings();
		
		// Only the first matching row is read. When none matches, the requested key comes back
		// with an empty value rather than null.
		if (cursor.moveToFirst()) {
			dataContract.Key = CommonFunctions.convertToString(cursor.getString(0));
			dataContract.Value = CommonFunctions.convertToString(cursor.getString(1));
		} else {
			dataContract.Key = key;
			dataContract.Value = "";
        }

		cursor.close();
		db.close();
		return dataContract;
	}
	public ArrayList<DataContractClientDynamicLabelTextSettings> fetchDynamicLabelList()
	{
		ArrayList<DataContractClientDynamicLabelTextSettings> dynamicList = new ArrayList<DataContractClientDynamicLabelTextSettings>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		// No order-by is given, so the list order is whatever SQLite returns.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);
		
		if (cursor.moveToFirst()) {
			do {
				DataContractClientDynamicLabelTextSettings dataContract = new DataContractClientDynamicLabelTextSettings();
				dataContract.Key = CommonFunctions.convertToString(cursor.getString(0));
				dataContract.Value = CommonFunctions.convertToString(cursor.getString(1));

				dynamicList.add(dataContract);
            } while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return dynamicList;
	}

	
}
