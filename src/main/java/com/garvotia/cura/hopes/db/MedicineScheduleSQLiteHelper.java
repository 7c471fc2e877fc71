/*
 * Saves and loads MedicineSchedule rows, each an ID with date, time and prescriber text, in the
 * MedicineSchedule table. addMedicineSchedule inserts the object with its own ID and closes the
 * writable database afterwards. getMax reports the largest schedule ID, getAll lists every row,
 * and getMedicineSchedule looks one up by ID. The readers fill each object from cursor indices 0
 * to 3 in the same order as COLUMNS.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.MedicineSchedule;

import java.util.ArrayList;

public class MedicineScheduleSQLiteHelper extends MySQLiteHelper
{
	private static final String TABLE_NAME = "MedicineSchedule";
	
    private static final String KEY_MEDICINE_SCHEDULE_ID = "MedicineScheduleID";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TIME = "Time";
    private static final String KEY_PRESCRIBED_BY = "PrescribedBy";
    
    /**
     * This order gives the cursor index used by getMedicineSchedule: 0 is the int ID and 1 to 3
     * are read as strings.
     */
    private static final String[] COLUMNS = {KEY_MEDICINE_SCHEDULE_ID, KEY_DATE, KEY_TIME, KEY_PRESCRIBED_BY};

    
	public MedicineScheduleSQLiteHelper(Context context)
	{
		super(context);
	}
	
	public int getMax()
	{
		int max = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                null, // c. selections 
                null, // d. selections args
                null, // e. group by
                null, // f. having
                KEY_MEDICINE_SCHEDULE_ID, // g. order by
                null); // h. limit
        
        // Sorted ascending by schedule ID, the last row holds the maximum. The body runs once
        // because moveToNext fails after moveToLast. For example, IDs 4, 10 and 6 give 10, and an
        // empty table gives 0.
        if (cursor.moveToLast())
        {
        	do
            {
            	max = Integer.parseInt(cursor.getString(0));	
            } while (cursor.moveToNext());
        }
        
		
		cursor.close();
		return max;
	}
	
	public void addMedicineSchedule(MedicineSchedule medicine)
	{
        Log.d("addMedicineSchedule", medicine.toString()); 
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_MEDICINE_SCHEDULE_ID, medicine.getMedicineScheduleID());
		values.put(KEY_DATE, medicine.getDate());
		values.put(KEY_TIME, medicine.getTime());
		values.put(KEY_PRESCRIBED_BY, medicine.getPrescribedBy());
		
		// The schedule ID comes from the caller. The row ID or -1 that insert returns is not kept.
		db.insert(TABLE_NAME, null, values);
		 
		db.close();
	}
	
	public ArrayList<MedicineSchedule> getAll()
    {
        
    	ArrayList<MedicineSchedule> allMedicine = new ArrayList<MedicineSchedule>();
 
    	// With SELECT *, indices 0 to 3 follow the table's declared column order, which must match
    	// COLUMNS for the fields to land correctly. An empty table yields an empty list.
    	String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        if (cursor != null && cursor.moveToFirst()) 
        {
        	do
            {
            	MedicineSchedule medicine = new MedicineSchedule();
            	medicine.setMedicineScheduleID(cursor.getInt(0));
            	medicine.setDate(cursor.getString(1));
            	medicine.setTime(cursor.getString(2));
            	medicine.setPrescribedBy(cursor.getString(3));
                
                allMedicine.add(medicine);
            } while (cursor.moveToNext());
        }
        
        if (cursor != null)
        {
        	cursor.close();
        }
        return allMedicine;
    }
	
	public MedicineSchedule getMedicineSchedule(int medicineScheduleId)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
 
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                "MedicineScheduleID = ?", // c. selections 
                new String[] { String.valueOf(medicineScheduleId) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
 
        MedicineSchedule medicine = null;
        // Each matching row replaces the earlier object, so the last match is returned, and an
        // unknown ID returns null.
        if (cursor.moveToFirst())
        {
        	do
            {
        		medicine = new MedicineSchedule();
            	medicine.setMedicineScheduleID(cursor.getInt(0));
            	medicine.setDate(cursor.getString(1));
            	medicine.setTime(cursor.getString(2));
            	medicine.setPrescribedBy(cursor.getString(3));
                
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return medicine;
    }
}
