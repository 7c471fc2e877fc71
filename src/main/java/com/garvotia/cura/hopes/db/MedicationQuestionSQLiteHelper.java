/*
 * Reads and writes ConsumptionQuestionItem rows in the MedicationQuestion table, using databases
 * from the inherited readable and writable accessors. addMedicineQuestion and delete open a
 * writable database, act on it and close it, while getMax and getAll close only their cursor.
 * getAll reads cursor values by position, so the order of COLUMNS decides which index holds which
 * field. getMax reports the highest stored question ID, and addMedicineQuestion stores whatever ID
 * the item already carries.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.hopes.db.entity.ConsumptionQuestionItem;

import java.util.ArrayList;

public class MedicationQuestionSQLiteHelper extends MySQLiteHelper
{
	private static final String TABLE_NAME = "MedicationQuestion";
	
    private static final String KEY_MEDICATION_QUESTION_ID = "MedicationQuestionID";
    private static final String KEY_QUESTION = "Question";
    private static final String KEY_QUESTION_TYPE = "QuestionType";
    private static final String KEY_IS_MANDATORY = "IsMandatory";
    
    /**
     * getAll reads index 0 as the ID, 1 as the question, 2 as the type and 3 as the mandatory
     * flag, so reordering this array changes those reads.
     */
    private static final String[] COLUMNS = {KEY_MEDICATION_QUESTION_ID, KEY_QUESTION, KEY_QUESTION_TYPE, KEY_IS_MANDATORY};
    
    public MedicationQuestionSQLiteHelper(Context context)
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
                KEY_MEDICATION_QUESTION_ID, // g. order by
                null); // h. limit
        
        // Rows arrive sorted by ID in ascending order, so moveToLast lands on the largest, and the
        // loop body runs once because moveToNext from the last row returns false. For example, IDs
        // 3, 7 and 5 sort to 3, 5, 7 and 7 is returned. An empty table skips the block and returns
        // 0.
        if (cursor.moveToLast())
        {
        	do
            {
            	// The ID is fetched as text and parsed, so the stored value must be a valid int
            	// string for this to succeed.
            	max = Integer.parseInt(cursor.getString(0));	
            } while (cursor.moveToNext());
        }
        
		
		cursor.close();
		return max;
	}
	
	public void addMedicineQuestion(ConsumptionQuestionItem medicine)
	{
        Log.d("addMedicineQuestion", medicine.toString()); 
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_MEDICATION_QUESTION_ID, medicine.getMedicationQuestionID());
		values.put(KEY_QUESTION, medicine.getQuestion());
		values.put(KEY_QUESTION_TYPE, medicine.getQuestionType());
		values.put(KEY_IS_MANDATORY, medicine.getIsMandatory());
		
		// The ID comes from the item rather than from the database, and the row ID that insert
		// returns (-1 on failure) is not kept.
		db.insert(TABLE_NAME, null, values);
		 
		db.close();
	}
	
    public ArrayList<ConsumptionQuestionItem> getAll()
    {
        
    	ArrayList<ConsumptionQuestionItem> allMedicine = new ArrayList<ConsumptionQuestionItem>();
 
    	SQLiteDatabase db = getReadableDatabase();
    	// 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                null, // c. selections 
                null, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
        
        if (cursor.moveToFirst())
        {
        	do
            {
            	ConsumptionQuestionItem medicine = new ConsumptionQuestionItem();
            	medicine.setMedicationQuestionID(cursor.getInt(0));
            	medicine.setQuestion(cursor.getString(1));
            	medicine.setQuestionType(cursor.getString(2));
            	medicine.setIsMandatory(cursor.getString(3));
                
                allMedicine.add(medicine);
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        return allMedicine;
    }
    
    public void delete()
	{
    	SQLiteDatabase db = this.getWritableDatabase();
		
		// A null where clause removes every row in the table.
		db.delete(TABLE_NAME, null, null);
		
		db.close();
	}
}
