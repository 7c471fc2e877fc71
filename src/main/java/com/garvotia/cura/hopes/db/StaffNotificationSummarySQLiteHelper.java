package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Each row records one notification given to a staff username for an organization and notification
 * type.
 */
public class StaffNotificationSummarySQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "StaffNotificationSummary";
	
	// table columns
	private static final String KEY_OrganizationID = "OrganizationID";
	private static final String KEY_NotificationType= "NotificationType";
	private static final String KEY_StaffUsername = "StaffUsername";
	private static final String KEY_NotifiedTime = "NotifiedTime";

	private static final String[] COLUMNS = {KEY_OrganizationID, KEY_NotificationType, KEY_StaffUsername, KEY_NotifiedTime };

	public StaffNotificationSummarySQLiteHelper(Context context) {
		super(context);
	}
	
	
	/**
	 * No check for an existing row is made, so repeated calls add duplicate rows.
	 * hasNotificationGiven only tests whether any row exists.
	 */
	public void addData(int organizationID, int notificationType, String username,  String notifiedTime){
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_OrganizationID, organizationID);
		values.put(KEY_StaffUsername, username);
		values.put(KEY_NotifiedTime, notifiedTime);
        values.put(KEY_NotificationType, notificationType);
        
        // insert
        db.insert(TABLE_NAME, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // close
        db.close(); 
	}
	
	/**
	 * Clears the record for all staff of this organization and type. Afterwards
	 * hasNotificationGiven returns false for each of them.
	 */
	public void deleteDataByNotificationType(int organizationID, int notificationType) {
		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		// 2. delete
		db.delete(TABLE_NAME, //table name
				KEY_OrganizationID + " = ? and "+ KEY_NotificationType+" = ?",  // selections
				new String[] { String.valueOf(organizationID), String.valueOf(notificationType) }); // selections args
		db.close();
	}
	
	/**
	 * NotifiedTime is not part of the match, so a row with any time counts. A null staffUsername
	 * is rejected by the query binding.
	 */
	public boolean hasNotificationGiven(int organizationID, int notificationType, String staffUsername) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS,	 // b. column names
				KEY_OrganizationID+"=? and "+ KEY_NotificationType+"=? and "+KEY_StaffUsername+"=? ",				// c. selections
				new String[]{String.valueOf(organizationID), String.valueOf(notificationType), staffUsername}, // d. selections args
				null,        // e. group by
				null,        // f. having
				null);      // g. order by
		boolean given = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return given;

	}

}
