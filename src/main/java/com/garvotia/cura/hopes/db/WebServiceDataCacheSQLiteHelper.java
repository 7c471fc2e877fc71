/*
 * Caches web service responses in the local WebServiceDataCache table under a five-part key:
 * service ID, resident reference, logged-in user, service type and other filters. saveCachedData
 * first deletes any row with the same key and then inserts the new response with the current time
 * and an allowed cache age in minutes, so saves through it keep one row per key. GetCachedData
 * reads that single row back; it does not judge freshness, but returns the stored time and minutes
 * with the data. The no-argument deleteCachedData empties the whole cache.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.WebServiceDataCacheEntity;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class WebServiceDataCacheSQLiteHelper extends MySQLiteHelper {
    /**
     * Codes for the web service type key part; the methods accept any string there and match it
     * exactly as given.
     */
    public static final String WEBSERVICETYPESOAP = "S";
    public static final String WEBSERVICETYPEJSON = "J";
    private static final String TABLE_NAME = "WebServiceDataCache";
    private static final String KEY_DATACACHE_WEBSERVICEID = "WebServiceID";
    private static final String KEY_DATACACHE_RESIDENTREFNO = "ResidentRefNo";
    private static final String KEY_DATACACHE_LOGGEDINUSERID = "LoggedInUserID";
    private static final String KEY_DATACACHE_OTHERFILTERS = "OtherFilters";
    private static final String KEY_DATACACHE_RESPONSEDATA = "ResponseData";
    private static final String KEY_DATACACHE_WEBSERVICETYPE = "WebServiceType";
    private static final String KEY_DATACACHE_ALLOWEDCACHETIMEINMINUTE = "AllowedCacheTimeInMinute";
    private static final String KEY_DATACACHE_CACHEDLOCALDATETIME = "CachedLocalDateTime";
    private static final String[] COLUMNS = {KEY_DATACACHE_WEBSERVICEID,KEY_DATACACHE_RESIDENTREFNO, KEY_DATACACHE_RESPONSEDATA,
            KEY_DATACACHE_LOGGEDINUSERID, KEY_DATACACHE_OTHERFILTERS, KEY_DATACACHE_CACHEDLOCALDATETIME,
            KEY_DATACACHE_ALLOWEDCACHETIMEINMINUTE, KEY_DATACACHE_WEBSERVICETYPE};

    public WebServiceDataCacheSQLiteHelper(Context context)
    {
        super(context);
    }

    /**
     * Returns an entity that is filled only when exactly one row matches; with zero or several
     * matches its fields stay at their defaults, and any exception yields null instead.
     */
    public WebServiceDataCacheEntity GetCachedData(String webServiceID,String residentRefNo,String loggedInUserID,String otherFilters,String WebserviceType)
    {
        try
        {
            WebServiceDataCacheEntity entity=new WebServiceDataCacheEntity();
            SQLiteDatabase db = this.getReadableDatabase();

            String whereClause="ifnull(WebServiceID,'null') = ? And ifnull(ResidentRefNo,'null') = ? And ifnull(LoggedInUserID,'null') = ?" +
                    " And ifnull(WebServiceType,'null') = ? And ifnull(OtherFilters,'null') = ?";
            // Arguments must follow the placeholder order, which puts the type before the filters,
            // unlike the parameter list. A null argument becomes the text "null" through
            // String.valueOf, and a key part saved as NULL is compared as that text.
            String[] whereArgs = new String[] {String.valueOf(webServiceID), String.valueOf(residentRefNo),
                    String.valueOf(loggedInUserID), String.valueOf(WebserviceType), String.valueOf(otherFilters)};
            String strSql="Select * from "+TABLE_NAME+" Where "+whereClause;

            Cursor cursor = db.rawQuery(strSql,whereArgs);

            if(cursor.getCount()==1)
            {
                cursor.moveToFirst();
                // Columns are found by name, so these reads do not depend on the table's column
                // order.
                entity.CachedLocalDateTime= CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_DATACACHE_CACHEDLOCALDATETIME)));
                entity.ResponseData= CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_DATACACHE_RESPONSEDATA)));
                entity.AllowedCacheTimeInMinutes= cursor.getInt(cursor.getColumnIndex(KEY_DATACACHE_ALLOWEDCACHETIMEINMINUTE));

            }
            cursor.close();
            db.close();

            return entity;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Replaces the cached response for the key; allowedCacheTimeInMinute is stored as given, with
     * no check on its range.
     */
    public void saveCachedData(String webServiceID,String residentRefNo,String loggedInUserID,String otherFilters,String responseData,int allowedCacheTimeInMinute,String webServiceType)
    {
        // Removing the old row first keeps the key unique, which GetCachedData needs for its
        // single-row match; the boolean result is ignored, so the insert runs even when the delete
        // failed.
        deleteCachedData(webServiceID,residentRefNo,loggedInUserID,otherFilters,webServiceType);

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATACACHE_WEBSERVICEID, webServiceID);
        values.put(KEY_DATACACHE_RESIDENTREFNO, residentRefNo);
        values.put(KEY_DATACACHE_LOGGEDINUSERID, loggedInUserID);
        values.put(KEY_DATACACHE_OTHERFILTERS, otherFilters);
        values.put(KEY_DATACACHE_RESPONSEDATA, responseData);
        values.put(KEY_DATACACHE_WEBSERVICETYPE, webServiceType);
        values.put(KEY_DATACACHE_ALLOWEDCACHETIMEINMINUTE, allowedCacheTimeInMinute);
        // The cache time comes from CommonUtils at save time, not from the caller.
        values.put(KEY_DATACACHE_CACHEDLOCALDATETIME, CommonUtils.getCurrentDateTimeStringForServer());

            db.insert(TABLE_NAME,
                null,
                values);

    }

    /**
     * Deletes every row, since the clause "1" is true for all of them; returns false only when an
     * exception is thrown.
     */
    public boolean deleteCachedData()
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            db.delete(TABLE_NAME, "1", null);

            db.close();
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Deletes all rows matching the key, duplicates included, with the same ifnull matching as
     * GetCachedData; returns true even when no row matched.
     */
    private boolean deleteCachedData(String webServiceID,String residentRefNo,String loggedInUserID,String otherFilters,String webServiceType)
    {
        try
        {
            String whereClause="ifnull(WebServiceID,'null') = ? And ifnull(ResidentRefNo,'null') = ? And ifnull(LoggedInUserID,'null') = ?" +
                    " And ifnull(WebServiceType,'null') = ? And ifnull(OtherFilters,'null') = ?";
            String[] whereArgs = new String[] {String.valueOf(webServiceID), String.valueOf(residentRefNo),
                    String.valueOf(loggedInUserID), String.valueOf(webServiceType), String.valueOf(otherFilters)};
            SQLiteDatabase db = this.getWritableDatabase();

            db.delete(TABLE_NAME, whereClause, whereArgs);

            db.close();

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
