/*
 * Stores resident birthday rows per organization (resident reference, name, date of birth, photo
 * URL) in the ResidentsBirthDay table. addData writes one row at a time, and getData returns every
 * row for an organization whose DOB text exactly equals the given string. hasDataDownloaded checks
 * whether any such row already exists, and deleteDataOfOrganization removes all rows of one
 * organization. Each method opens its own database handle, so calls need no particular order.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.NotificationEntity;

import java.util.ArrayList;

public class ResidentsBirthDaySQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "ResidentsBirthDay";
	
	// table columns
	private static final String KEY_OrganizationID = "OrganizationID";
	private static final String KEY_ResidentRefNo = "ResidentRefNo";
	private static final String KEY_ResidentName = "ResidentName";
	private static final String KEY_DOB = "DOB";
	private static final String KEY_ResidentPhotoURL = "ResidentPhotoURL";

	private static final String[] COLUMNS = { KEY_OrganizationID, KEY_ResidentRefNo, KEY_ResidentName, KEY_DOB, KEY_ResidentPhotoURL };

	public ResidentsBirthDaySQLiteHelper(Context context) {
		super(context);
	}
	
	
	public void addData(int organizationID, String residentRefNo, String residentName, String dob,  String residentPhotoURL){
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // The organization ID is stored as an integer, while the four text fields go through
        // CommonFunctions.convertToString, the same helper getData applies when reading them back.
        values.put(KEY_OrganizationID, organizationID); 
        values.put(KEY_ResidentRefNo, CommonFunctions.convertToString(residentRefNo)); 
        values.put(KEY_ResidentName, CommonFunctions.convertToString(residentName)); 
        values.put(KEY_DOB, CommonFunctions.convertToString(dob)); 
        values.put(KEY_ResidentPhotoURL, CommonFunctions.convertToString(residentPhotoURL));
        
        // insert
        db.insert(TABLE_NAME, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // close
        db.close(); 
	}
	
	
	public ArrayList<NotificationEntity.NotificationBirthDayEntity> getData(int organizationID, String sdob) {
		ArrayList<NotificationEntity.NotificationBirthDayEntity> items = new ArrayList<>();
		SQLiteDatabase dbase = this.getReadableDatabase();
		// DOB is matched by exact text equality, so sdob must be written the same way the value
		// was stored by addData. The select list has no OrganizationID, so cursor indexes 0 to 3
		// are RefNo, Name, DOB and PhotoURL, not the COLUMNS order.
		Cursor cursor = dbase.rawQuery("select "+KEY_ResidentRefNo+","+KEY_ResidentName+","+KEY_DOB+","+KEY_ResidentPhotoURL+" from "+ TABLE_NAME + " where "+KEY_OrganizationID+" = ? and "+KEY_DOB+"=?", new String[]{String.valueOf(organizationID), String.valueOf(sdob)});

		NotificationEntity.NotificationBirthDayEntity item = null;
		// With no matching rows the loop is skipped and an empty list is returned, never null.
		if (cursor.moveToFirst()) {
			do {
				item = new NotificationEntity.NotificationBirthDayEntity();
				item.ResidentRefNo = CommonFunctions.convertToString(cursor.getString(0));
				item.ResidentName =  CommonFunctions.convertToString(cursor.getString(1));
				item.DOB = CommonFunctions.convertToString(cursor.getString(2));
				item.ResidentPhotoURL= CommonFunctions.convertToString(cursor.getString(3));
				items.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dbase.close();
		return items;
	}
	
	/**
	 * Removes every row of the organization, whatever its DOB.
	 */
	public void deleteDataOfOrganization(int organizationID) {
		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		// 2. delete
		db.delete(TABLE_NAME, //table name
				KEY_OrganizationID + " = ?",  // selections
				new String[] { String.valueOf(organizationID) }); // selections args
		db.close();
	}
	
	/**
	 * Returns true when at least one row matches both the organization and the DOB text. It uses
	 * the same exact-text DOB match as getData, so it agrees with whether getData would return a
	 * non-empty list.
	 */
	public boolean hasDataDownloaded(int organizationID, String sdob) {
		SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, // a. table
					COLUMNS,	 // b. column names
					"OrganizationID=? and DOB=? ",				// c. selections
					new String[]{String.valueOf(organizationID), sdob}, // d. selections args
					null,        // e. group by
					null,        // f. having
					null);      // g. order by
			boolean hasData = cursor.getCount() > 0;
			cursor.close();
			return hasData;

	}

}
