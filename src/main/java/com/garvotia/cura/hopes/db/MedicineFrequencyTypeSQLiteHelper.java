package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.hopes.db.entity.MedicineFrequencyType;

/**
 * Lookups on the MedicineFrequencyType table. This class only reads from it.
 */
public class MedicineFrequencyTypeSQLiteHelper extends MySQLiteHelper
{
	private static final String TABLE_NAME = "MedicineFrequencyType";
	
    private static final String KEY_MEDICINE_FREQUENCY_TYPE_ID = "MedicineFrequencyTypeID";
    private static final String KEY_MEDICINE_FREQUENCY_TYPE_DESC = "FrequencyDescription";
    
    private static final String[] COLUMNS = {KEY_MEDICINE_FREQUENCY_TYPE_ID, KEY_MEDICINE_FREQUENCY_TYPE_DESC};

    
	public MedicineFrequencyTypeSQLiteHelper(Context context)
	{
		super(context);
	}
	
	/**
	 * Largest MedicineFrequencyTypeID, or 0 for an empty table. In ascending order the last row is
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
                KEY_MEDICINE_FREQUENCY_TYPE_ID, // g. order by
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
	 * Returns null when no row has this ID. If several rows share the ID, the last row read wins
	 * because each overwrites the previous object.
	 */
	public MedicineFrequencyType getMedicineFrequencyType(int frequencyTypeId)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
 
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                "MedicineFrequencyTypeID = ?", // c. selections 
                new String[] { String.valueOf(frequencyTypeId) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
 
        MedicineFrequencyType medicineFrequencyType = null;
        if (cursor.moveToFirst())
        {
        	do
            {
        		medicineFrequencyType = new MedicineFrequencyType();
            	medicineFrequencyType.setMedicineFrequencyTypeID(cursor.getInt(0));
            	// Column 1 is FrequencyDescription, the second entry in COLUMNS.
            	medicineFrequencyType.setFrequencyTypeDescription(cursor.getString(1));
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return medicineFrequencyType;
    }
}
