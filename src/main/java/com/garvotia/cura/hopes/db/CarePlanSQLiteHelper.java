package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.view.careplan.CarePlanItem;

import java.util.ArrayList;

/**
 * Reads and writes the CarePlan table through the database opened by MySQLiteHelper. The column
 * order in COLUMNS fixes the cursor indexes 0 to 9 used by the read methods.
 */
public class CarePlanSQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "CarePlan";
	private static final String KEY_CARE_PLAN_ID = "CarePlanID";
	private static final String KEY_ASSESSMENT_DATE = "AssessmentDate";
	private static final String KEY_ASSESSMENT_DETAILS = "AssessmentDetails";
	private static final String KEY_NEXT_REVIEW_DATE = "NextReviewDate";
	private static final String KEY_UPDATED_BY = "UpdatedBy";
	private static final String KEY_UPDATED_DATE = "UpdatedDate";
	private static final String KEY_GOALS = "Goals";
	private static final String KEY_IS_PERSON_INVOLVED = "IsPersonInvolved";
	private static final String KEY_TREATEMENT_PLAN = "TreatmentPlan";
	private static final String KEY_ADDITIONAL_INFO = "AdditionalInfo";

	/**
	 * Keep in step with the cursor indexes in getCarePlan and getAllCarePlan. Reordering this
	 * array shifts every getString/getInt index.
	 */
	private static final String[] COLUMNS = { KEY_CARE_PLAN_ID,
			KEY_ASSESSMENT_DATE, KEY_ASSESSMENT_DETAILS, KEY_NEXT_REVIEW_DATE,
			KEY_UPDATED_BY, KEY_UPDATED_DATE, KEY_GOALS,
			KEY_IS_PERSON_INVOLVED, KEY_TREATEMENT_PLAN, KEY_ADDITIONAL_INFO };

	public CarePlanSQLiteHelper(Context context) {
		super(context);
	}

	/**
	 * Returns the CarePlanID of the last row when sorted by CarePlanID, or 0 when the table is
	 * empty.
	 */
	public int getMax() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				null, // c. selections
				null, // d. selections args
				null, // e. group by
				null, // f. having
				KEY_CARE_PLAN_ID, // g. order by
				null); // h. limit

		int max = 0;

		try {
			// moveToLast places the cursor on the final row, so the loop body runs once; moveToNext
			// then returns false.
			if (cursor.moveToLast()) {
				do {
					// The ID must be numeric text. A null or non-numeric value makes parseInt throw
					// NumberFormatException.
					max = Integer.parseInt(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return max;
	}

	/**
	 * Writes every field, ID included, as a new row. The ID comes from the item, not from the
	 * database.
	 */
	public void addCarePlan(CarePlanItem carePlanItem) {

		Log.d("addCarePlan", carePlanItem.toString());

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();

		values.put(KEY_CARE_PLAN_ID, carePlanItem.getCarePlanID());
		values.put(KEY_ASSESSMENT_DATE, carePlanItem.getAssessmentDate());
		values.put(KEY_ASSESSMENT_DETAILS, carePlanItem.getAssessmentDetails());
		values.put(KEY_NEXT_REVIEW_DATE, carePlanItem.getNextReviewDate());
		values.put(KEY_UPDATED_BY, carePlanItem.getUpdatedBy());
		values.put(KEY_UPDATED_DATE, carePlanItem.getUpdatedDate());
		values.put(KEY_GOALS, carePlanItem.getGoals());
		// The boolean is put as a Boolean value, which is stored as the integer 1 or 0.
		values.put(KEY_IS_PERSON_INVOLVED, carePlanItem.isPersonInvolved());
		values.put(KEY_TREATEMENT_PLAN, carePlanItem.getTreatmentPlan());
		values.put(KEY_ADDITIONAL_INFO, carePlanItem.getAdditionalInfo());

		// 3. insert
		db.insert(TABLE_NAME, // table
				null, // nullColumnHack
				values); // key/value -> keys = column names/ values =
							// column
							// values

		// 4. close db connection
		db.close();
	}

	/**
	 * Overwrites all ten columns of the rows whose CarePlanID equals the item's ID. Returns the
	 * number of rows changed, 0 when no row has that ID.
	 */
	public int updateCarePlan(CarePlanItem carePlanItem) {
		Log.d("updateCarePlan", carePlanItem.toString());

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();

		// The ID is written back unchanged, since the WHERE clause selects on the same value.
		values.put(KEY_CARE_PLAN_ID, carePlanItem.getCarePlanID());
		values.put(KEY_ASSESSMENT_DATE, carePlanItem.getAssessmentDate());
		values.put(KEY_ASSESSMENT_DETAILS, carePlanItem.getAssessmentDetails());
		values.put(KEY_NEXT_REVIEW_DATE, carePlanItem.getNextReviewDate());
		values.put(KEY_UPDATED_BY, carePlanItem.getUpdatedBy());
		values.put(KEY_UPDATED_DATE, carePlanItem.getUpdatedDate());
		values.put(KEY_GOALS, carePlanItem.getGoals());
		values.put(KEY_IS_PERSON_INVOLVED, carePlanItem.isPersonInvolved());
		values.put(KEY_TREATEMENT_PLAN, carePlanItem.getTreatmentPlan());
		values.put(KEY_ADDITIONAL_INFO, carePlanItem.getAdditionalInfo());

		// 3. updating row
		int i = db.update(TABLE_NAME,// table
				values, // column/value
				KEY_CARE_PLAN_ID + "=" + carePlanItem.getCarePlanID(), // selections
				null); // selection args

		// 4. close
		db.close();

		return i;
	}

	/**
	 * Returns null when no row has this ID. With several matches, each pass replaces the item, so
	 * the last row read wins.
	 */
	public CarePlanItem getCarePlan(int id) {
		// 1. get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// 2. build query
		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				KEY_CARE_PLAN_ID + " = ? ", // c. selections
				new String[] { String.valueOf(id) }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		CarePlanItem carePlanItem = null;

		if (cursor.moveToFirst()) {
			do {
				carePlanItem = new CarePlanItem();

				carePlanItem.setCarePlanID(cursor.getInt(0));
				carePlanItem.setAssessmentDate(cursor.getString(1));
				carePlanItem.setAssessmentDetails(cursor.getString(2));
				carePlanItem.setNextReviewDate(cursor.getString(3));
				carePlanItem.setUpdatedBy(cursor.getString(4));
				carePlanItem.setUpdatedDate(cursor.getString(5));
				carePlanItem.setGoals(cursor.getString(6));
				// The flag is stored as the integer 1 or 0, so any non-zero value gives true.
				carePlanItem.setPersonInvolved(cursor.getInt(7) != 0);
				carePlanItem.setTreatmentPlan(cursor.getString(8));
				carePlanItem.setAdditionalInfo(cursor.getString(9));

			} while (cursor.moveToNext());

		}

		cursor.close();
		return carePlanItem;
	}

	/**
	 * Returns every care plan sorted by UpdatedDate as stored, or an empty list when the table has
	 * no rows.
	 */
	public ArrayList<CarePlanItem> getAllCarePlan() {
		ArrayList<CarePlanItem> cArray = new ArrayList<>();

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(TABLE_NAME, // a. table
				COLUMNS, // b. column names
				null, // c. selections
				null, // d. selections args
				null, // e. group by
				null, // f. having
				KEY_UPDATED_DATE, // g. order by
				null); // h. limit

		// 2. go over each row, build item and add it to list
		CarePlanItem carePlanItem = null;
		if (cursor.moveToFirst()) {
			do {

				carePlanItem = new CarePlanItem();
				carePlanItem.setCarePlanID(cursor.getInt(0));
				carePlanItem.setAssessmentDate(cursor.getString(1));
				carePlanItem.setAssessmentDetails(cursor.getString(2));
				carePlanItem.setNextReviewDate(cursor.getString(3));
				carePlanItem.setUpdatedBy(cursor.getString(4));
				carePlanItem.setUpdatedDate(cursor.getString(5));
				carePlanItem.setGoals(cursor.getString(6));
				carePlanItem.setPersonInvolved(cursor.getInt(7) != 0);
				carePlanItem.setTreatmentPlan(cursor.getString(8));
				carePlanItem.setAdditionalInfo(cursor.getString(9));
				// Add item to list
				cArray.add(carePlanItem);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return cArray;
	}

	/**
	 * Removes every row carrying the item's CarePlanID. Nothing happens if none match.
	 */
	public void deleteEvent(CarePlanItem carePlanItem) {

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. delete
		db.delete(TABLE_NAME, KEY_CARE_PLAN_ID + " = ?",
				new String[] { String.valueOf(carePlanItem.getCarePlanID()) });

		// 3. close
		db.close();

	}

}
