/*
 * Maps Medicine objects to and from rows of the Medicine table, which holds a name, a photo value
 * and four descriptive text fields keyed by MedicineID. addMedicine inserts one row using the ID
 * already set on the object and then closes the writable database. getMax finds the largest stored
 * ID, getAll returns every row, and getMedicine and getMedicineByName each return one object or
 * null. All readers copy cursor values into a Medicine by fixed index: 0 as an int and 1 to 6 as
 * strings.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.Medicine;

import java.util.ArrayList;

public class MedicineSQLiteHelper extends MySQLiteHelper
{

	private static final String TABLE_NAME = "Medicine";
	
    private static final String KEY_MEDICINE_ID = "MedicineID";
    private static final String KEY_MEDICINE_NAME = "MedicineName";
    private static final String KEY_MEDICINE_PHOTO = "Photo";
    private static final String KEY_SUPPLIED_BY = "SuppliedBy";
    private static final String KEY_TREATMENT_FOR = "TreatmentFor";
    private static final String KEY_SIDE_AFFECT = "SideAffect";
    private static final String KEY_PRECAUTION = "Precaution";
    
    /**
     * Reads through db.query project these columns, so their order sets the cursor index of each
     * field.
     */
    private static final String[] COLUMNS = {KEY_MEDICINE_ID, KEY_MEDICINE_NAME, KEY_MEDICINE_PHOTO, KEY_SUPPLIED_BY, KEY_TREATMENT_FOR, KEY_SIDE_AFFECT, KEY_PRECAUTION};
    
    
	public MedicineSQLiteHelper(Context context)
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
                KEY_MEDICINE_ID, // g. order by
                null); // h. limit
        
        // The ascending sort by MedicineID makes the last row the largest. The do-while runs once
        // because moveToNext fails after moveToLast. For example, IDs 1, 12 and 5 return 12, and
        // no rows return 0.
        if (cursor.moveToLast())
        {
        	do
            {
            	// The ID must be text that Integer.parseInt accepts.
            	max = Integer.parseInt(cursor.getString(0));	
            } while (cursor.moveToNext());
        }
        
		
        cursor.close();
		return max;
	}
	
	public void addMedicine(Medicine medicine)
	{
        Log.d("addMedicine", medicine.toString()); 
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_MEDICINE_ID, medicine.getMedicineID());
		values.put(KEY_MEDICINE_NAME, medicine.getMedicineName());
		values.put(KEY_MEDICINE_PHOTO, medicine.getPhoto());
		values.put(KEY_SUPPLIED_BY, medicine.getSuppliedBy());
		values.put(KEY_TREATMENT_FOR, medicine.getTreatmentFor());
		values.put(KEY_SIDE_AFFECT, medicine.getSideAffect());
		values.put(KEY_PRECAUTION, medicine.getPrecaution());
		
		// No ID is generated here, so the caller sets it first. The result of insert, the row ID
		// or -1, is discarded.
		db.insert(TABLE_NAME, null, values);
		 
		db.close();
	}
	
    public ArrayList<Medicine> getAll()
    {
        
    	ArrayList<Medicine> allMedicine = new ArrayList<Medicine>();
 
    	// SELECT * follows the table's declared column order, so the index reads below rely on
    	// that order matching COLUMNS.
    	String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        if (cursor != null && cursor.moveToFirst()) 
        {
        	do
            {
            	Medicine medicine = new Medicine();
            	medicine.setMedicineID(cursor.getInt(0));
            	medicine.setMedicineName(cursor.getString(1));
            	medicine.setPhoto(cursor.getString(2));
            	medicine.setSuppliedBy(cursor.getString(3));
            	medicine.setTreatmentFor(cursor.getString(4));
            	medicine.setSideAffect(cursor.getString(5));
            	medicine.setPrecaution(cursor.getString(6));
                
                allMedicine.add(medicine);
            } while (cursor.moveToNext());
        }
        
        if (cursor != null)
        {
        	cursor.close();
        }
        return allMedicine;
    }
    
    public Medicine getMedicine(int medicineId)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
 
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                "MedicineID = ?", // c. selections 
                new String[] { String.valueOf(medicineId) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
 
        Medicine medicine = null;
        // Each matching row replaces the previous object, so if several rows share the ID the last
        // one read is returned. If nothing matches, the result stays null.
        if (cursor.moveToFirst())
        {
        	do
            {	
        		medicine = new Medicine();
            	medicine.setMedicineID(cursor.getInt(0));
            	medicine.setMedicineName(cursor.getString(1));
            	medicine.setPhoto(cursor.getString(2));
            	medicine.setSuppliedBy(cursor.getString(3));
            	medicine.setTreatmentFor(cursor.getString(4));
            	medicine.setSideAffect(cursor.getString(5));
            	medicine.setPrecaution(cursor.getString(6));
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return medicine;
    }
    
    /**
     * The string is bound unchanged against the MedicineID column, not the MedicineName column, so
     * a row matches only when its MedicineID equals this text.
     */
    public Medicine getMedicineByName(String medicineId)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
 
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                "MedicineID = ?", // c. selections 
                new String[] { medicineId }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
 
        Medicine medicine = null;
        // As in getMedicine, the last matching row wins and no match returns null.
        if (cursor.moveToFirst())
        {
        	do
            {	
        		medicine = new Medicine();
            	medicine.setMedicineID(cursor.getInt(0));
            	medicine.setMedicineName(cursor.getString(1));
            	medicine.setPhoto(cursor.getString(2));
            	medicine.setSuppliedBy(cursor.getString(3));
            	medicine.setTreatmentFor(cursor.getString(4));
            	medicine.setSideAffect(cursor.getString(5));
            	medicine.setPrecaution(cursor.getString(6));
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return medicine;
    }

}
