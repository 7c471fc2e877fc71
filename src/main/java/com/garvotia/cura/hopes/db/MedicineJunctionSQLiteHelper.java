/*
 * Stores and reads MedicineJunction rows in the MedicineJunction table. Each row pairs a medicine
 * schedule ID with a medicine ID and carries dosage, unit, frequency, schedule, route,
 * consumption, stock, review and expiry values. addMedicineJunction writes all eighteen fields in
 * one insert, using the junction ID the caller supplies, and getMax reads back the largest
 * junction ID. getAll returns every row and getJunctionList returns the rows for one schedule ID.
 * Both copy the same eighteen cursor positions into a new entity per row. The insert closes the
 * database afterwards, while the read methods close only their cursor.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.MedicineJunction;

import java.util.ArrayList;

public class MedicineJunctionSQLiteHelper extends MySQLiteHelper
{
	private static final String TABLE_NAME = "MedicineJunction";

    private static final String KEY_MEDICATION_JUNCTION_ID = "MedicineJunctionID";
    private static final String KEY_MEDICATION_SCHEDULE_ID = "MedicineScheduleID";
    private static final String KEY_DOSAGE = "Dosage";
    private static final String KEY_DOSAGE_TYPE = "DosageType";
    private static final String KEY_UOM = "UOM";
    private static final String KEY_UOM_TYPE = "UOMType";
    private static final String KEY_FREQUENCY = "Frequency";
    private static final String KEY_FREQUENCY_TYPE = "FrequencyType";
    private static final String KEY_SCHEDULE_TYPE = "ScheduleType";
    private static final String KEY_ROUTE_TYPE = "RouteType";
    private static final String KEY_CONSUMPTION_METHOD_TYPE = "ComsumptionMethodType";
    private static final String KEY_RECEIVED = "Received";
    private static final String KEY_BALANCE = "Balance";
    private static final String KEY_RUN_OUT_DATE_TIME = "RunOutDateTime";
    private static final String KEY_LAST_REVIEW_DATE_TIME = "LastReviewDateTime";
    private static final String KEY_NEXT_REVIEW_DATE_TIME = "NextReviewDateTime";
    private static final String KEY_EXPIRES_DATE = "ExpiresDate";
    private static final String KEY_MEDICINE_ID = "MedicineID";
    
    /**
     * Position in this array is the cursor index that getJunctionList reads. Index 0 is the
     * junction ID, 1 the schedule ID, 13 to 16 the four date and time strings and 17 the medicine
     * ID. Every other position is read as an int.
     */
    private static final String[] COLUMNS = {KEY_MEDICATION_JUNCTION_ID, KEY_MEDICATION_SCHEDULE_ID, KEY_DOSAGE, KEY_DOSAGE_TYPE, KEY_UOM, KEY_UOM_TYPE, KEY_FREQUENCY, KEY_FREQUENCY_TYPE, KEY_SCHEDULE_TYPE, KEY_ROUTE_TYPE, KEY_CONSUMPTION_METHOD_TYPE, KEY_RECEIVED, KEY_BALANCE, KEY_RUN_OUT_DATE_TIME, KEY_LAST_REVIEW_DATE_TIME, KEY_NEXT_REVIEW_DATE_TIME, KEY_EXPIRES_DATE, KEY_MEDICINE_ID};
    
    public MedicineJunctionSQLiteHelper(Context context)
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
                KEY_MEDICATION_JUNCTION_ID, // g. order by
                null); // h. limit
        
        // Sorting ascending by junction ID puts the largest last. moveToLast selects it and
        // moveToNext then fails, so the body runs once. For example, IDs 2, 9 and 4 give 9, and an
        // empty table returns 0.
        if (cursor.moveToLast())
        {
        	do
            {
            	// The ID is fetched as a string and parsed, so it must hold text that
            	// Integer.parseInt accepts.
            	max = Integer.parseInt(cursor.getString(0));	
            } while (cursor.moveToNext());
        }
        
		
		cursor.close();
		return max;
	}
	
	public void addMedicineJunction(MedicineJunction medicine)
	{
        // Logging calls toString on the argument, so a null junction throws here before any
        // database is opened.
        Log.d("addMedicineJunction", medicine.toString()); 
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_MEDICATION_JUNCTION_ID, medicine.getMedicineJunctionID());
		values.put(KEY_MEDICATION_SCHEDULE_ID, medicine.getMedicineScheduleID());
		values.put(KEY_DOSAGE, medicine.getDosage());
		values.put(KEY_DOSAGE_TYPE, medicine.getDosageType());
		values.put(KEY_UOM, medicine.getUom());
		values.put(KEY_UOM_TYPE, medicine.getUomType());
		values.put(KEY_FREQUENCY, medicine.getFrequency());
		values.put(KEY_FREQUENCY_TYPE, medicine.getFrequencyType());
		values.put(KEY_SCHEDULE_TYPE, medicine.getScheduleType());
		values.put(KEY_ROUTE_TYPE, medicine.getRouteType());
		values.put(KEY_CONSUMPTION_METHOD_TYPE, medicine.getComsumptionMethodType());
		values.put(KEY_RECEIVED, medicine.getReceived());
		values.put(KEY_BALANCE, medicine.getBalance());
		values.put(KEY_RUN_OUT_DATE_TIME, medicine.getRunOutDateTime());
		values.put(KEY_LAST_REVIEW_DATE_TIME, medicine.getLastReviewDateTime());
		values.put(KEY_NEXT_REVIEW_DATE_TIME, medicine.getNextReviewDateTime());
		values.put(KEY_EXPIRES_DATE, medicine.getExpiresDate());
		values.put(KEY_MEDICINE_ID, medicine.getMedicineID());
		
		// A null column hack means an all-empty ContentValues would not produce a row. The
		// returned row ID, or -1 on failure, is not passed back to the caller.
		db.insert(TABLE_NAME, null, values);
		 
		db.close();
	}
	
	public ArrayList<MedicineJunction> getAll()
    {
        
    	ArrayList<MedicineJunction> allMedicine = new ArrayList<MedicineJunction>();
 
    	// SELECT * returns columns in the table's own definition order, not in COLUMNS order. The
    	// fixed indices below match the right fields only while the table declares its columns in
    	// the same order as COLUMNS.
    	String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        // An empty table leaves moveToFirst false, so the method returns an empty list rather than
        // null.
        if (cursor != null && cursor.moveToFirst()) 
        {
        	do
            {
            	MedicineJunction medicine = new MedicineJunction();
            	medicine.setMedicineJunctionID(cursor.getInt(0));
            	medicine.setMedicineScheduleID(cursor.getInt(1));
            	medicine.setDosage(cursor.getInt(2));
            	medicine.setDosageType(cursor.getInt(3));
            	medicine.setUom(cursor.getInt(4));
            	medicine.setUomType(cursor.getInt(5));
            	medicine.setFrequency(cursor.getInt(6));
            	medicine.setFrequencyType(cursor.getInt(7));
            	medicine.setScheduleType(cursor.getInt(8));
            	medicine.setRouteType(cursor.getInt(9));
            	medicine.setComsumptionMethodType(cursor.getInt(10));
            	medicine.setReceived(cursor.getInt(11));
            	medicine.setBalance(cursor.getInt(12));
            	// Indices 13 to 16 are taken as raw strings, so date and time text is stored on
            	// the entity without parsing or validation.
            	medicine.setRunOutDateTime(cursor.getString(13));
            	medicine.setLastReviewDateTime(cursor.getString(14));
            	medicine.setNextReviewDateTime(cursor.getString(15));
            	medicine.setExpiresDate(cursor.getString(16));
            	medicine.setMedicineID(cursor.getInt(17));
            	
                
                allMedicine.add(medicine);
            } while (cursor.moveToNext());
        }
        
        if (cursor != null)
        {
        	cursor.close();
        }
        return allMedicine;
    }
	
	public ArrayList<MedicineJunction> getJunctionList(int medicationScheduleId)
    {
        ArrayList<MedicineJunction> allMedicine = new ArrayList<MedicineJunction>();
 
    	SQLiteDatabase db = getReadableDatabase();
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                "MedicineScheduleID = ?", // c. selections 
                new String[] { String.valueOf(medicationScheduleId) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
 
        // Projecting COLUMNS fixes the index order read below. The schedule ID is bound as a
        // string argument, and a schedule with no rows yields an empty list. No order by is given,
        // so rows come in whatever order SQLite returns.
        if (cursor.moveToFirst())
        {
        	do
            {
        		MedicineJunction medicine = new MedicineJunction();
            	medicine.setMedicineJunctionID(cursor.getInt(0));
            	medicine.setMedicineScheduleID(cursor.getInt(1));
            	medicine.setDosage(cursor.getInt(2));
            	medicine.setDosageType(cursor.getInt(3));
            	medicine.setUom(cursor.getInt(4));
            	medicine.setUomType(cursor.getInt(5));
            	medicine.setFrequency(cursor.getInt(6));
            	medicine.setFrequencyType(cursor.getInt(7));
            	medicine.setScheduleType(cursor.getInt(8));
            	medicine.setRouteType(cursor.getInt(9));
            	medicine.setComsumptionMethodType(cursor.getInt(10));
            	medicine.setReceived(cursor.getInt(11));
            	medicine.setBalance(cursor.getInt(12));
            	medicine.setRunOutDateTime(cursor.getString(13));
            	medicine.setLastReviewDateTime(cursor.getString(14));
            	medicine.setNextReviewDateTime(cursor.getString(15));
            	medicine.setExpiresDate(cursor.getString(16));
            	medicine.setMedicineID(cursor.getInt(17));
                
                allMedicine.add(medicine);
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return allMedicine;
    }
}
