package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.view.careplan.PersonalizeCareItem;

import java.util.ArrayList;

/**
 * Maps PersonalizeCareItem to the PersonalizeCare table, with one row per care plan id.
 */
public class PersonalizeCareSQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "PersonalizeCare";
	
	// table columns
	private static final String KEY_CARE_PLAN_ID = "CarePlanID";
	private static final String KEY_ASSESSMENT_DATE = "AssessmentDate";
	private static final String KEY_ASSESSMENT_DETAILS = "AssessmentDetails";
	private static final String KEY_NEXT_REVIEW_DATE = "NextReviewDate";
	private static final String KEY_UPDATED_BY = "UpdatedBy";
	private static final String KEY_UPDATED_DATE = "UpdatedDate";
	private static final String KEY_GOALS = "Goals";
	private static final String KEY_IS_PERSON_INVOLVED = "IsPersonInvolved";
	private static final String KEY_SUPPORT_PLAN = "SupportPlan";
	private static final String KEY_CREAM_LOTION = "CreamLotion";
	private static final String KEY_ADDITIONAL_INFO = "AdditionalInfo";

	/**
	 * The read methods use column positions, so this order must match them: 0 CarePlanID through
	 * 10 AdditionalInfo. IsPersonInvolved is position 7.
	 */
	private static final String[] COLUMNS = { KEY_CARE_PLAN_ID, KEY_ASSESSMENT_DATE, KEY_ASSESSMENT_DETAILS, KEY_NEXT_REVIEW_DATE, KEY_UPDATED_BY, KEY_UPDATED_DATE, KEY_GOALS, KEY_IS_PERSON_INVOLVED, KEY_SUPPORT_PLAN, KEY_CREAM_LOTION, KEY_ADDITIONAL_INFO };

	public PersonalizeCareSQLiteHelper(Context context) {
		super(context);
	}

	// id of the last row when ordered by id, 0 if the table is empty
	public int getMax() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS,	 // b. column names
				null,        // c. selections
				null, 		 // d. selections args
				null,        // e. group by
				null,        // f. having
				KEY_CARE_PLAN_ID,      // g. order by
				null);       // h. limit

		int max = 0;
		// Starting at the last row, the loop body runs only once, because moveToNext past the last
		// row returns false. Integer.parseInt throws NumberFormatException on a null or
		// non-numeric id.
		if (cursor.moveToLast())
		{
			do {
				max = Integer.parseInt(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return max;
	}
	
	public void addPersonalizeCare(PersonalizeCareItem dataItem){
        // for logging
        Log.d("addPersonalizeCare", dataItem.toString());

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // The care plan id is taken from the item, not generated here, so the caller picks it.
        // getMax() can help choose one.
        values.put(KEY_CARE_PLAN_ID, dataItem.getCarePlanID());
        values.put(KEY_ASSESSMENT_DATE, dataItem.getAssessmentDate());
        values.put(KEY_ASSESSMENT_DETAILS, dataItem.getAssessmentDetails());
        values.put(KEY_NEXT_REVIEW_DATE, dataItem.getNextReviewDate());
        values.put(KEY_UPDATED_BY, dataItem.getUpdatedBy());
        values.put(KEY_UPDATED_DATE, dataItem.getUpdatedDate());
        values.put(KEY_GOALS, dataItem.getGoals());
        // isPersonInvolved is stored through ContentValues.put with a Boolean value.
        values.put(KEY_IS_PERSON_INVOLVED, dataItem.isPersonInvolved());
        values.put(KEY_SUPPORT_PLAN, dataItem.getSupportPlan());
        values.put(KEY_CREAM_LOTION, dataItem.getCreamLotion());
        values.put(KEY_ADDITIONAL_INFO, dataItem.getAdditionalInfo());

        // insert
        db.insert(TABLE_NAME, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // close
        db.close(); 
    }
	
	public int updatePersonalizeCare(PersonalizeCareItem dataItem){
        // for logging
        Log.d("updatePersonalizeCare", dataItem.toString());
        		
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CARE_PLAN_ID, dataItem.getCarePlanID());
        values.put(KEY_ASSESSMENT_DATE, dataItem.getAssessmentDate());
        values.put(KEY_ASSESSMENT_DETAILS, dataItem.getAssessmentDetails());
        values.put(KEY_NEXT_REVIEW_DATE, dataItem.getNextReviewDate());
        values.put(KEY_UPDATED_BY, dataItem.getUpdatedBy());
        values.put(KEY_UPDATED_DATE, dataItem.getUpdatedDate());
        values.put(KEY_GOALS, dataItem.getGoals());
        values.put(KEY_IS_PERSON_INVOLVED, dataItem.isPersonInvolved());
        values.put(KEY_SUPPORT_PLAN, dataItem.getSupportPlan());
        values.put(KEY_CREAM_LOTION, dataItem.getCreamLotion());
        values.put(KEY_ADDITIONAL_INFO, dataItem.getAdditionalInfo());
        
        // updating row
        int i = db.update(TABLE_NAME, //table
        		values, // column/value
                KEY_CARE_PLAN_ID+"="+dataItem.getCarePlanID(), // selections
                null); //selection args
 
        // close
        db.close();
        
        return i;
	}
	
	// Get a single care plan by id
	public PersonalizeCareItem getPersonalizeCare(int carePlanID) {
	    // get reference to readable DB
	    SQLiteDatabase db = this.getReadableDatabase();

	    // build query
	    Cursor cursor = 
	    		db.query(TABLE_NAME, // a. table
	    		COLUMNS, // b. column names
	    		KEY_CARE_PLAN_ID + " = ? ", // c. selections 
	            new String[] { String.valueOf(carePlanID) }, // d. selections args
	            null, // e. group by
	            null, // f. having
	            null, // g. order by
	            null); // h. limit
  
	    PersonalizeCareItem item = null;
	    // Returns null when no row matches. With duplicate ids, the last row read wins.
	    if (cursor.moveToFirst()) {
	        do {
	        	item = new PersonalizeCareItem();
		        item.setCarePlanID(cursor.getInt(0));
		        item.setAssessmentDate(cursor.getString(1));
		        item.setAssessmentDetails(cursor.getString(2));
		        item.setNextReviewDate(cursor.getString(3));
		        item.setUpdatedBy(cursor.getString(4));
		        item.setUpdatedDate(cursor.getString(5));
		        item.setGoals(cursor.getString(6));
		        // The flag is stored as 1 or 0, so any non-zero value gives true. Null gives
		        // false.
		        item.setPersonInvolved(cursor.getInt(7) != 0);
		        item.setSupportPlan(cursor.getString(8));
		        item.setCreamLotion(cursor.getString(9));
		        item.setAdditionalInfo(cursor.getString(10));
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	    return item;
	}

	// Get all care plans, ordered by updated date
	public ArrayList<PersonalizeCareItem> getAllCarePlan() {
	    ArrayList<PersonalizeCareItem> carePlans = new ArrayList<PersonalizeCareItem>();

	    // get reference to writable DB
	    SQLiteDatabase db = this.getWritableDatabase();
	    // Sorted ascending on UpdatedDate. If dates are stored as text, this is string order, so
	    // only a year-first format sorts chronologically.
	    Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_UPDATED_DATE, null);

	    // loop through the cursor
	    if (cursor.moveToFirst()) {
	        do {
		        PersonalizeCareItem item = new PersonalizeCareItem();
		        item.setCarePlanID(cursor.getInt(0));
		        item.setAssessmentDate(cursor.getString(1));
		        item.setAssessmentDetails(cursor.getString(2));
		        item.setNextReviewDate(cursor.getString(3));
		        item.setUpdatedBy(cursor.getString(4));
		        item.setUpdatedDate(cursor.getString(5));
		        item.setGoals(cursor.getString(6));
		        item.setPersonInvolved(cursor.getInt(7) != 0);
		        item.setSupportPlan(cursor.getString(8));
		        item.setCreamLotion(cursor.getString(9));
		        item.setAdditionalInfo(cursor.getString(10));
	 
	            carePlans.add(item);
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	    return carePlans;
	}
	
	/**
	 * Only the care plan id of the item is used to pick the rows to remove.
	 */
	public void delete(PersonalizeCareItem item) {
		SQLiteDatabase db = this.getWritableDatabase();
		// delete
		db.delete(TABLE_NAME, //table name
				KEY_CARE_PLAN_ID + " = ?",  // selections
				new String[] { String.valueOf(item.getCarePlanID()) }); // selections args
		db.close();
	}
}
