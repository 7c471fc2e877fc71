/*
 * Reads and writes rows of the NightCarePlan table, mapping each row to and from a
 * NightCarePlanItem. Every method opens the database shared through MySQLiteHelper, whose asset
 * script creates the table. The insert and update methods fill ContentValues key by key and close
 * the database afterwards. The read methods close only their cursor and take fields by position,
 * so index 0 is CarePlanID and index 11 is AdditionalInfo.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.view.careplan.NightCarePlanItem;

import java.util.ArrayList;

public class NightCarePlanSQLiteHelper extends MySQLiteHelper {
	
	/**
	 * The column names below must match the table that the asset script in MySQLiteHelper.onCreate
	 * creates.
	 */
	private static final String TABLE_NAME = "NightCarePlan";
	private static final String KEY_CARE_PLAN_ID = "CarePlanID";
	private static final String KEY_ASSESSMENT_DATE = "AssessmentDate";
	private static final String KEY_ASSESSMENT_DETAILS = "AssessmentDetails";
	private static final String KEY_NEXT_REVIEW_DATE = "NextReviewDate";
	private static final String KEY_UPDATED_BY = "UpdatedBy";
	private static final String KEY_UPDATED_DATE = "UpdatedDate";
	private static final String KEY_GOALS = "Goals";
	private static final String KEY_IS_PERSON_INVOLVED = "IsPersonInvolved";
	private static final String KEY_SETTING_FOR_BED = "SettingForBed";
	private static final String KEY_ASSISTANCE_AT_NIGHT = "AssistanceAtNight";
	private static final String KEY_ASSISTANCE_IN_MORNING = "AssistanceInMorning";
	private static final String KEY_ADDITIONAL_INFO = "AdditionalInfo";
	/**
	 * Projection for every query. The cursor indices 0 to 11 used when reading rows follow this
	 * order, so inserting or reordering a key here shifts them all.
	 */
	private static final String[] COLUMNS = {KEY_CARE_PLAN_ID, KEY_ASSESSMENT_DATE, KEY_ASSESSMENT_DETAILS, KEY_NEXT_REVIEW_DATE,KEY_UPDATED_BY,KEY_UPDATED_DATE,KEY_GOALS, KEY_IS_PERSON_INVOLVED, KEY_SETTING_FOR_BED, KEY_ASSISTANCE_AT_NIGHT, KEY_ASSISTANCE_IN_MORNING, KEY_ADDITIONAL_INFO};

	public NightCarePlanSQLiteHelper(Context context) {
		super(context);
	}
	
	/**
	 * Returns the CarePlanID of the last row when rows are sorted by CarePlanID, or 0 when the
	 * table is empty. Rows come back in ascending order and moveToLast jumps to the final one; the
	 * loop then runs once, because moveToNext fails from there. Example: IDs 3, 7 and 12 give 12.
	 * The ID is read as text and parsed, so a non-numeric value throws NumberFormatException.
	 */
	public int getMax(){
		int maxm = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				null, // c. selections
				null, // d. selections args
				null, // e. group by
				null, // f. having
				KEY_CARE_PLAN_ID, // g. order by
				null); // h. limit
		if (cursor.moveToLast()) {
			do {
				maxm = Integer.parseInt(cursor.getString(0));
				} while (cursor.moveToNext());
		}
		cursor.close();

		return maxm;
	}
	
	public void addNightCarePlan(NightCarePlanItem carePlan) {
		
		Log.d("addNightCarePlan", carePlan.toString());
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_CARE_PLAN_ID, carePlan.getCarePlanID());
		values.put(KEY_ASSESSMENT_DATE, carePlan.getAssessmentDate());
		values.put(KEY_ASSESSMENT_DETAILS, carePlan.getAssessmentDetails());
		values.put(KEY_NEXT_REVIEW_DATE, carePlan.getNextReviewDate());
		values.put(KEY_UPDATED_BY, carePlan.getUpdatedBy());
		values.put(KEY_UPDATED_DATE, carePlan.getUpdatedDate());
		values.put(KEY_GOALS, carePlan.getGoals());
		// The boolean is stored as 1 or 0, which the readers turn back into a boolean with
		// getInt(7) != 0.
		values.put(KEY_IS_PERSON_INVOLVED, carePlan.isPersonInvolved());
		values.put(KEY_SETTING_FOR_BED, carePlan.getSettingForBed());
		values.put(KEY_ASSISTANCE_AT_NIGHT, carePlan.getAssistanceAtNight());
		values.put(KEY_ASSISTANCE_IN_MORNING, carePlan.getAssistanceInMorning());
		values.put(KEY_ADDITIONAL_INFO, carePlan.getAdditionalInfo());
        
		// insert reports failure by returning -1 rather than throwing, and this method returns
		// nothing.
		db.insert(TABLE_NAME, 
                null, 
                values); 
		
		db.close(); 
	}

	/**
	 * Overwrites every column of the rows whose CarePlanID equals the item's ID, including
	 * CarePlanID itself with the same value. Returns the number of rows changed, which is 0 when
	 * no row has that ID.
	 */
	public int updateNightCarePlan(NightCarePlanItem carePlan) {
		Log.d("updateCarePlan", carePlan.toString());
        
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_CARE_PLAN_ID, carePlan.getCarePlanID());
		values.put(KEY_ASSESSMENT_DATE, carePlan.getAssessmentDate());
		values.put(KEY_ASSESSMENT_DETAILS, carePlan.getAssessmentDetails());
		values.put(KEY_NEXT_REVIEW_DATE, carePlan.getNextReviewDate());
		values.put(KEY_UPDATED_BY, carePlan.getUpdatedBy());
		values.put(KEY_UPDATED_DATE, carePlan.getUpdatedDate());
		values.put(KEY_GOALS, carePlan.getGoals());
		values.put(KEY_IS_PERSON_INVOLVED, carePlan.isPersonInvolved());
		values.put(KEY_SETTING_FOR_BED, carePlan.getSettingForBed());
		values.put(KEY_ASSISTANCE_AT_NIGHT, carePlan.getAssistanceAtNight());
		values.put(KEY_ASSISTANCE_IN_MORNING, carePlan.getAssistanceInMorning());
		values.put(KEY_ADDITIONAL_INFO, carePlan.getAdditionalInfo());

		// updating row
		int i = db.update(TABLE_NAME, // table
				values, // column/value
				KEY_CARE_PLAN_ID + "=" + carePlan.getCarePlanID(), // selections
				null); // selection args

		db.close();

		return i;
	}

	/**
	 * Returns the row with the given CarePlanID, or null when none matches. If several rows share
	 * the ID, each one replaces the previous object, so the last row the cursor returns wins.
	 */
	public NightCarePlanItem getNightCarePlan(int carePlanID){
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				KEY_CARE_PLAN_ID+" = ? ", // c. selections
				new String[] { String.valueOf(carePlanID) }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		NightCarePlanItem carePlan = null;
		if(cursor.moveToFirst()){
			do{
				carePlan = new NightCarePlanItem();
				carePlan.setCarePlanID(cursor.getInt(0));
				carePlan.setAssessmentDate(cursor.getString(1));
				carePlan.setAssessmentDetails(cursor.getString(2));
				carePlan.setNextReviewDate(cursor.getString(3));
				carePlan.setUpdatedBy(cursor.getString(4));
				carePlan.setUpdatedDate(cursor.getString(5));
				carePlan.setGoals(cursor.getString(6));
				// Any nonzero stored value reads as true and 0 reads as false.
				carePlan.setPersonInvolved(cursor.getInt(7) != 0);
				carePlan.setSettingForBed(cursor.getString(8));
				carePlan.setAssistanceAtNight(cursor.getString(9));
				carePlan.setAssistanceInMorning(cursor.getString(10));
				carePlan.setAdditionalInfo(cursor.getString(11));		        
			}while (cursor.moveToNext());
		}

		cursor.close();
		return carePlan;
	}
	
	/**
	 * Returns all rows as a new list sorted ascending by UpdatedDate, and an empty list when the
	 * table has no rows. The sort compares the stored values, so dates stored as text order by
	 * date only in a format that sorts lexically, such as year-month-day.
	 */
	public ArrayList<NightCarePlanItem> getAllCarePlan() {
		ArrayList<NightCarePlanItem> carePlans = new ArrayList<NightCarePlanItem>();
		
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				null, // c. selections 
				null, // d. selections args
				null, // e. group by
				null, // f. having
				KEY_UPDATED_DATE, // g. order by
				null); // h. limit

		if(cursor.moveToFirst()){
			do{
				NightCarePlanItem carePlan = new NightCarePlanItem();
				carePlan.setCarePlanID(cursor.getInt(0));
				carePlan.setAssessmentDate(cursor.getString(1));
				carePlan.setAssessmentDetails(cursor.getString(2));
				carePlan.setNextReviewDate(cursor.getString(3));
				carePlan.setUpdatedBy(cursor.getString(4));
				carePlan.setUpdatedDate(cursor.getString(5));
				carePlan.setGoals(cursor.getString(6));
				carePlan.setPersonInvolved(cursor.getInt(7) != 0);
				carePlan.setSettingForBed(cursor.getString(8));
				carePlan.setAssistanceAtNight(cursor.getString(9));
				carePlan.setAssistanceInMorning(cursor.getString(10));
				carePlan.setAdditionalInfo(cursor.getString(11));
		        
				carePlans.add(carePlan);
			}while (cursor.moveToNext());
		}
		
		cursor.close();
		return carePlans;
	}
		
	/**
	 * Deletes every row whose CarePlanID equals the item's ID. Only the ID is read from the item,
	 * and when no row matches nothing is deleted and no error is raised.
	 */
	public void deleteEvent(NightCarePlanItem carePlan) {
		SQLiteDatabase db = this.getWritableDatabase();
        
        db.delete(TABLE_NAME,
	        KEY_CARE_PLAN_ID+" = ?",
	        new String[] { String.valueOf(carePlan.getCarePlanID()) });	
	
	    db.close();
	}

}
