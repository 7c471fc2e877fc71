package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.hopes.db.entity.MedicineUOMType;

/**
 * Lookups on the MedicineUOMType table. This class only reads from it.
 */
public class MedicineUOMTypeSQLiteHelper extends MySQLiteHelper
{

	private static final String TABLE_NAME = "MedicineUOMType";

    private static final String KEY_MEDICINE_UOM_TYPE_ID = "MedicineUOMTypeID";
    private static final String KEY_MEDICINE_UOM_TYPE_DESC = "UOMTypeDescription";

    private static final String[] COLUMNS = {KEY_MEDICINE_UOM_TYPE_ID, KEY_MEDICINE_UOM_TYPE_DESC};

    
	public MedicineUOMTypeSQLiteHelper(Context context)
	{
		super(context);
	}
	
	/**
	 * Largest MedicineUOMTypeID, or 0 for an empty table. In ascending order the last row is the
	 * maximum, so the loop body runs once.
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
                KEY_MEDICINE_UOM_TYPE_ID, // g. order by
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
	 * Returns null when no row has this ID. If several rows share the ID, the last row read wins.
	 */
	public MedicineUOMType getMedicineUOMType(int uomTypeId)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
 
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                "MedicineUOMTypeID = ?", // c. selections 
                new String[] { String.valueOf(uomTypeId) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
 
        MedicineUOMType medicineUOMType = null;
        if (cursor.moveToFirst())
        {
        	do
            {
        		medicineUOMType = new MedicineUOMType();
        		medicineUOMType.setMedicineUOMTypeID(cursor.getInt(0));
        		// Column 1 is UOMTypeDescription, the second entry in COLUMNS.
        		medicineUOMType.setMedicineUOMTypeDescription(cursor.getString(1));
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return medicineUOMType;
    }
}
