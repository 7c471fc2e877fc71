package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.hopes.db.entity.MedicineDosageType;

/**
 * Lookups on the MedicineDosageType table. This class only reads from it.
 */
public class MedicineDosageTypeSQLiteHelper extends MySQLiteHelper
{

	private static final String TABLE_NAME = "MedicineDosageType";
	
    private static final String KEY_MEDICINE_DOSAGE_TYPE_ID = "MedicineDosageTypeID";
    private static final String KEY_MEDICINE_DOSAGE_TYPE_DESC = "DosageTypeDescription";
    
    private static final String[] COLUMNS = {KEY_MEDICINE_DOSAGE_TYPE_ID, KEY_MEDICINE_DOSAGE_TYPE_DESC};

    
	public MedicineDosageTypeSQLiteHelper(Context context)
	{
		super(context);
	}
	
	/**
	 * Largest MedicineDosageTypeID, or 0 for an empty table. In ascending order the last row is
	 * the maximum, so the loop body runs once.
	 */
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
                KEY_MEDICINE_DOSAGE_TYPE_ID, // g. order by
                null); // h. limit
        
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
	
	/**
	 * Returns null when no row has this ID. If several rows share the ID, each one replaces the
	 * previous object, so the last row read is returned.
	 */
	public MedicineDosageType getMedicineDosageType(int dosageTypeId)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
 
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                "MedicineDosageTypeID = ?", // c. selections 
                new String[] { String.valueOf(dosageTypeId) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
 
        MedicineDosageType medicineDosageType = null;
        if (cursor.moveToFirst())
        {
        	do
            {
        		// A new object is made per row, so fields from earlier rows never carry over.
        		medicineDosageType = new MedicineDosageType();
            	medicineDosageType.setMedicineDosageTypeID(cursor.getInt(0));
            	medicineDosageType.setDosageTypeDescription(cursor.getString(1));
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return medicineDosageType;
    }
	
}
