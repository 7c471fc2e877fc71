/*
 * Keeps string settings in the KeyValueStore table, one row per key name, on the database from
 * MySQLiteHelper. saveData deletes the key through deleteData and then inserts the new value, so a
 * read with getValue finds a single row. Reads and deletes report failures through their return
 * value instead of throwing.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.common.CommonFunctions;

public class KeyValueSQLiteHelper extends MySQLiteHelper {

    private static final String TABLE_NAME = "KeyValueStore";
    private static final String KEY_COLUMN_KEYNAME = "KeyName";
    private static final String KEY_COLUMN_VALUE = "Value";

    private static final String[] COLUMNS = { KEY_COLUMN_KEYNAME, KEY_COLUMN_VALUE };


    public KeyValueSQLiteHelper(Context context) {
        super(context);
    }

    public void saveData(String key,String value)
    {
        // Deleting first keeps the key unique, which getValue relies on because it reads only when
        // exactly one row matches.
        deleteData(key);

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_COLUMN_KEYNAME, key);
        values.put(KEY_COLUMN_VALUE, value);

        db.insert(TABLE_NAME, null, values);
    }

    public String getValue(String key)
    {
        String value = "";

        // Any exception during the read is swallowed and the empty string is returned.
        try {
            String selectQuery = "Select * from " + TABLE_NAME +
                    " Where " +
                    KEY_COLUMN_KEYNAME + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});

            try {
                // Zero matches and duplicate matches both leave the result as the empty string.
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        value = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_COLUMN_VALUE)));
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {

        }
        return value;

    }

    /**
     * Returns true whether or not a row matched; false means an exception was thrown while
     * deleting.
     */
    public boolean deleteData(String key) {

        try {
            String whereclause = KEY_COLUMN_KEYNAME + " = ?";

            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_NAME, whereclause, new String[]{String.valueOf(key)});
            db.close();

            return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }
}
