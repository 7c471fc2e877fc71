/*
 * Stores image strings in the ImageStorage table keyed by their URL, on the database opened by
 * MySQLiteHelper. Writes go through insertKeyValue, which deletes any row for the URL before
 * inserting, so a URL normally has one row. insertIfNotExists calls isImageURLAlreadyExists first
 * and writes only when no row with a non-empty value exists. Each method opens its own database
 * handle and closes it before returning.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.common.CommonFunctions;

public class ImageStorageSQLiteHelper extends MySQLiteHelper{
    private static final String TABLE_NAME = "ImageStorage";
    private static final String KEY_LABELURL = "ImageURL";
    private static final String KEY_LABELVALUE = "ImageValue";

    private static final String[] COLUMNS = { KEY_LABELURL, KEY_LABELVALUE };


    public ImageStorageSQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Replaces rather than appends: deleteIfKeyExists runs first, so calling this twice for the
     * same URL leaves one row holding the second image string.
     */
    public void insertKeyValue(String urlString, String imageString) {
        deleteIfKeyExists(urlString);

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LABELURL, urlString);
        values.put(KEY_LABELVALUE, imageString);

        db.insert(TABLE_NAME, null, values);

        db.close();
    }

    public void insertIfNotExists(String urlString, String imageString)
    {
        // A row whose stored value is the empty string does not count as existing, so such a row
        // is deleted and rewritten with the new image string.
        if (!isImageURLAlreadyExists(urlString)) {
            insertKeyValue(urlString, imageString);
        }
    }

    /**
     * Returns true even when no row matched the key; only a thrown exception stops it from
     * returning.
     */
    public boolean deleteIfKeyExists(String key) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, KEY_LABELURL + "= ?", new String[]{key});
        db.close();
        return true;
    }


    public boolean deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
        return true;
    }

    public String fetchImageString(String imageURL)
    {
        // The empty string is the result both when no row matches and when any exception occurs,
        // so callers cannot tell the two cases apart.
        String imageString = "";
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_LABELURL + "= ?", new String[] { imageURL }, null, null, null, null);


            // Only the first matching row is read, even if duplicates exist.
            if (cursor.moveToFirst()) {

                imageString = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LABELVALUE)));
            }

            cursor.close();
            db.close();
        }
        catch(Exception ex)
        {
            imageString = "";
        }

        return imageString;
    }

    public boolean isImageURLAlreadyExists(String imageURL)
    {
        boolean isExists = false;

        SQLiteDatabase db = this.getReadableDatabase();
        // The extra condition on the value column skips rows saved with an empty image string.
        String selectQuery = "Select * from " + TABLE_NAME +
                " Where " +
                KEY_LABELURL + " = ?" + " And " + KEY_LABELVALUE + " != ''";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(imageURL)});

        // Exactly one row must match: zero rows or duplicate rows for the same URL both give
        // false.
        if (cursor.getCount() == 1)
        {
            isExists = true;
        }
        cursor.close();
        db.close();

        return isExists;
    }

}
