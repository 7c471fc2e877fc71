/*
 * Caches the last successful online login in the LoginCache table so the app can sign in offline
 * later. saveLastOnLineLoginCache clears the table and inserts a single row, but only while
 * NetworkHelper reports online mode. getOffLineLoginDetail reads that row back and adds a 48-hour
 * deadline; validateOffLineLogin checks username, password and server URL against it and rejects
 * entries older than 48 hours; checkIsMatchLastLogin compares only username and server URL. Every
 * read method returns null or false on failure instead of throwing.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.entity.LoginCacheEntity;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class LoginCacheSQLiteHelper extends MySQLiteHelper {
    /**
     * Offline window in hours, used to compute the deadline in getOffLineLoginDetail and the
     * cut-off in validateOffLineLogin.
     */
    private final int LOGINEXPIRATIONINHOURS=48;

    private static final String TABLE_NAME = "LoginCache";
    private static final String KEY_LOGINCACHE_USERNAME = "Username";
    private static final String KEY_LOGINCACHE_PASSWORD = "Password";
    private static final String KEY_LOGINCACHE_ONLINELOGINLOCALDATETIME = "OnLineLoginLocalDateTime";
    private static final String KEY_LOGINCACHE_SERVERURL = "ServerURL";
    private static final String KEY_LOGINCACHE_USEROBJECTSTRING = "UserObjectString";

    private static final String[] COLUMNS = { KEY_LOGINCACHE_USERNAME,KEY_LOGINCACHE_PASSWORD,KEY_LOGINCACHE_ONLINELOGINLOCALDATETIME,KEY_LOGINCACHE_SERVERURL,KEY_LOGINCACHE_USEROBJECTSTRING};

    public LoginCacheSQLiteHelper(Context context) {
        super(context);
    }

    public void saveLastOnLineLoginCache(String userName, String password, String serverURL, String onlineLoginLocalDateTime, String userObjectString) {

        try {
            // Outside online mode nothing is written, so an offline session never replaces the
            // cached online login.
            if (!NetworkHelper.HasAppInOnlineMode)
            {
                return;
            }
            // Clearing every row first keeps at most one cached login, which the readers require
            // by checking for exactly one row.
            deleteAllData();

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_LOGINCACHE_USERNAME, userName);
            values.put(KEY_LOGINCACHE_PASSWORD, password);
            values.put(KEY_LOGINCACHE_SERVERURL, serverURL);
            values.put(KEY_LOGINCACHE_ONLINELOGINLOCALDATETIME, onlineLoginLocalDateTime);
            values.put(KEY_LOGINCACHE_USEROBJECTSTRING, userObjectString);

            db.insert(TABLE_NAME, null, values);

            db.close();
        }
        catch(Exception ex)
        {
            // A failed save is only logged; the caller is not told, and the table may already have
            // been cleared by this point.
            Log.e("LoginCacheSQLiteHelper", "Failed to save login cache", ex);
        }
    }

    public LoginCacheEntity getOffLineLoginDetail()
    {
        try {
            LoginCacheEntity entity = new LoginCacheEntity();
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

            // The table must hold exactly one row; an empty table or more than one row gives null.
            if (cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {

                    String userName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOGINCACHE_USERNAME)));
                    String password = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOGINCACHE_PASSWORD)));
                    String onlineLoginLocalDateTime = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOGINCACHE_ONLINELOGINLOCALDATETIME)));
                    String userObjectString = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOGINCACHE_USEROBJECTSTRING)));

                    entity.UserName = userName;
                    entity.Password = password;
                    entity.OnLineLoginLocalDateTime = onlineLoginLocalDateTime;
                    entity.UserObjectString = userObjectString;

                    Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(onlineLoginLocalDateTime);
                    if (calendar != null) {
                        // The deadline is the stored login time plus 48 hours, so a login at 10:00
                        // on day 1 stays valid until 10:00 on day 3. If the stored time cannot be
                        // parsed, OfflineLoginValidUntil is left unset while the other fields are
                        // still filled in.
                        calendar.add(Calendar.HOUR, LOGINEXPIRATIONINHOURS);
                        entity.OfflineLoginValidUntil = CommonUtils.converClienttoServer(calendar);
                    }
                }
                else
                {
                    entity = null;
                }
            }
            else
            {
                entity = null;
            }
            cursor.close();
            return entity;
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    public boolean checkIsMatchLastLogin(String username, String serverURL)
    {
        boolean isMatchLastLogin = false;
        try
        {
            SQLiteDatabase db = getReadableDatabase();

            String whereClause = KEY_LOGINCACHE_USERNAME + " = ?" + " And " + KEY_LOGINCACHE_SERVERURL + " = ?";

            // String.valueOf turns a null argument into the text "null", so a null username or URL
            // is matched against that literal text.
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, new String[]{String.valueOf(username), String.valueOf(serverURL)}, null, null, null, null);

            // Any number of matching rows counts as a match; the password and login time are not
            // checked here.
            if (cursor.getCount() > 0) {
                isMatchLastLogin = true;
            }
            else
            {
                isMatchLastLogin = false;
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            isMatchLastLogin = false;
        }
        return isMatchLastLogin;
    }

    public boolean validateOffLineLogin(String username, String password, String serverURL) {

        try {
            String whereClause = KEY_LOGINCACHE_USERNAME + " = ?" + " And " + KEY_LOGINCACHE_PASSWORD + " = ?" + " And " + KEY_LOGINCACHE_SERVERURL + " = ?";

            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, new String[]{String.valueOf(username), String.valueOf(password), String.valueOf(serverURL)}, null, null, null, null);

            boolean isDataExists = false;

            // Exactly one row must match all three values; an empty or unparseable login time also
            // leaves the result false.
            if (cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {

                    String onlineLoginLocalDateTime = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOGINCACHE_ONLINELOGINLOCALDATETIME)));

                    if (!CommonFunctions.isNullOrEmpty(onlineLoginLocalDateTime)) {
                        Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(onlineLoginLocalDateTime);

                        if (calendar != null) {
                            Calendar curCalendar = Calendar.getInstance();
                            // The cut-off is the current time minus 48 hours. With the current
                            // time at 12:00 on day 3, the cut-off is 12:00 on day 1, so a login
                            // stored at 11:59 on day 1 fails and one at 12:00 passes.
                            curCalendar.add(Calendar.HOUR, -LOGINEXPIRATIONINHOURS);

                            if (calendar.getTimeInMillis() >= curCalendar.getTimeInMillis()) {
                                isDataExists = true;
                            }
                        }
                    }

                }
            }
            cursor.close();
            db.close();

            return isDataExists;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Removes every cached login; always returns true once the delete has run.
     */
    public boolean deleteAllData() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();

        return true;
    }
}
