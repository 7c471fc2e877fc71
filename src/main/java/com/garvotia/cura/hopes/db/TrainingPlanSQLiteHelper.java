/*
 * Stores and reads training plan records in the local TrainingPlan table, one row per
 * TrainingPlanItem keyed by TrainingID. Writes build ContentValues or an ID match from the item
 * and close the database afterwards. Reads map cursor columns back to items by position, so they
 * depend on the order of COLUMNS. The two list queries split rows on the isDone column, 0 for
 * upcoming and 1 for done, and both sort by ScheduleDate.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.view.mydashboard.TrainingPlanItem;

import java.util.ArrayList;

/**
 * Local SQLite database helper for Training Plan table.
 */
public class TrainingPlanSQLiteHelper extends MySQLiteHelper {
    /**
     * Column names of the TrainingPlan table; isCompleted and isDone are separate columns, and
     * only isDone decides which list query returns a row.
     */
    private static final String TABLE_NAME = "TrainingPlan";
    private static final String KEY_TRAINING_ID = "TrainingID";
    private static final String KEY_TRAINING_NAME = "TrainingName";
    private static final String KEY_SCHEDULE_DATE = "ScheduleDate";
    private static final String KEY_START_TIME = "StartTime";
    private static final String KEY_END_TIME = "EndTime";
    private static final String KEY_TRAINING_PLACE = "TrainingPlace";
    private static final String KEY_IS_MANDATORY = "IsMandatory";
    private static final String KEY_COMPLETED_DATE = "CompletedDate";
    private static final String KEY_DURATION = "Duration";
    private static final String KEY_IS_COMPLETED = "isCompleted";
    private static final String KEY_IS_DONE = "isDone";

    /**
     * Projection for every query here; reads go by index, so index 0 is TrainingID and index 10 is
     * isDone, and reordering this array changes what each cursor.getX(n) call reads.
     */
    private static final String[] COLUMNS = {KEY_TRAINING_ID,KEY_TRAINING_NAME, KEY_SCHEDULE_DATE,
            KEY_START_TIME, KEY_END_TIME, KEY_TRAINING_PLACE, KEY_IS_MANDATORY, KEY_COMPLETED_DATE, KEY_DURATION,
            KEY_IS_COMPLETED, KEY_IS_DONE};

    public TrainingPlanSQLiteHelper(Context context)
    {
        super(context);
    }

    public int getMax() {

        int max_TrainingID = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        // Rows come back sorted by TrainingID ascending, so the last row holds the largest value;
        // the full projection is fetched, though only column 0 is read.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_TRAINING_ID, null);

        // moveToLast lands on the final row and the following moveToNext returns false, so the
        // body runs once; an empty table skips it and 0 is returned. When the column holds
        // integers 3, 7 and 12, 12 sorts last and is returned.
        if (cursor.moveToLast())
        {
            do
            {
                // The ID is read as text and parsed; a value that is not a whole number throws
                // NumberFormatException, which is not caught here.
                max_TrainingID = Integer.parseInt(cursor.getString(0));
            }while (cursor.moveToNext());
        }

        cursor.close();

        return max_TrainingID;
    }


    /**
     * Inserts one row holding every field of the item, including the TrainingID taken from the
     * item rather than generated by the database; boolean flags are stored as 1 or 0.
     */
    public void addTrainingPlan(TrainingPlanItem trainingPlanItem) {

        Log.d("addTrainingPlan", trainingPlanItem.toString());

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TRAINING_ID, trainingPlanItem.getTrainingID());
        values.put(KEY_TRAINING_NAME, trainingPlanItem.getTrainingName());
        values.put(KEY_SCHEDULE_DATE, trainingPlanItem.getScheduleDate());
        values.put(KEY_START_TIME, trainingPlanItem.getStartTime());
        values.put(KEY_END_TIME, trainingPlanItem.getEndTime());
        values.put(KEY_TRAINING_PLACE, trainingPlanItem.getTrainingPlace());
        values.put(KEY_IS_MANDATORY, trainingPlanItem.isMandatory());
        values.put(KEY_COMPLETED_DATE, trainingPlanItem.getCompletedDate());
        values.put(KEY_DURATION, trainingPlanItem.getDuration());
        values.put(KEY_IS_COMPLETED, trainingPlanItem.isCompleted());
        values.put(KEY_IS_DONE, trainingPlanItem.isDone());

        // The row ID that insert returns is not kept, and the method returns nothing either way.
        db.insert(TABLE_NAME,
                null,
                values);

        db.close();
    }

    /**
     * Rewrites every column of the row whose TrainingID equals the item's ID and returns how many
     * rows changed: 1 for one match, or 0 when no row has that ID, in which case nothing is
     * inserted.
     */
    public int updateTrainingPlan(TrainingPlanItem trainingPlanItem) {

        Log.d("updateTrainingPlan", trainingPlanItem.toString());

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TRAINING_ID, trainingPlanItem.getTrainingID());
        values.put(KEY_TRAINING_NAME, trainingPlanItem.getTrainingName());
        values.put(KEY_SCHEDULE_DATE, trainingPlanItem.getScheduleDate());
        values.put(KEY_START_TIME, trainingPlanItem.getStartTime());
        values.put(KEY_END_TIME, trainingPlanItem.getEndTime());
        values.put(KEY_TRAINING_PLACE, trainingPlanItem.getTrainingPlace());
        values.put(KEY_IS_MANDATORY, trainingPlanItem.isMandatory());
        values.put(KEY_COMPLETED_DATE, trainingPlanItem.getCompletedDate());
        values.put(KEY_DURATION, trainingPlanItem.getDuration());
        values.put(KEY_IS_COMPLETED, trainingPlanItem.isCompleted());
        values.put(KEY_IS_DONE, trainingPlanItem.isDone());

        // The ID is joined into the WHERE text as a number, e.g. TrainingID=42; it is also in
        // values, so the row keeps the same key.
        int i = db.update(TABLE_NAME,
                values,
                KEY_TRAINING_ID+ "=" + trainingPlanItem.getTrainingID(),
                null);

        db.close();

        return i;
    }

    /**
     * Returns null when no row has the given TrainingID.
     */
    public TrainingPlanItem getTrainingPlan(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                KEY_TRAINING_ID + " = ? ",
                new String[] { String.valueOf(id) },
                null,
                null,
                null,
                null);

        TrainingPlanItem trainingPlanItem = null;

        // Each matching row builds a fresh item that replaces the previous one, so if several rows
        // share the ID, the last row read is returned.
        if (cursor.moveToFirst())
        {
            do
            {
                trainingPlanItem = new TrainingPlanItem();

                trainingPlanItem.setTrainingID(cursor.getInt(0));
                trainingPlanItem.setTrainingName(cursor.getString(1));
                trainingPlanItem.setScheduleDate(cursor.getString(2));
                trainingPlanItem.setStartTime(cursor.getString(3));
                trainingPlanItem.setEndTime(cursor.getString(4));
                trainingPlanItem.setTrainingPlace(cursor.getString(5));
                // Flags are stored as integer 1 or 0, so any non-zero value reads as true.
                trainingPlanItem.setMandatory(cursor.getInt(6) != 0);
                trainingPlanItem.setCompletedDate(cursor.getString(7));
                trainingPlanItem.setDuration(cursor.getString(8));
                trainingPlanItem.setCompleted(cursor.getInt(9) != 0);
                trainingPlanItem.setDone(cursor.getInt(10) != 0);
            }while (cursor.moveToNext());
        }

        cursor.close();

        return trainingPlanItem;
    }

    // Get records not yet done, ordered by schedule date
    public ArrayList<TrainingPlanItem> getUpcomingTrainingPlan() {
        ArrayList<TrainingPlanItem> arlTrainingPlan = new ArrayList<TrainingPlanItem>();

        SQLiteDatabase db = this.getWritableDatabase();

        // isDone is stored as integer 0 for false, so the match uses 0. Rows sort by the
        // stored ScheduleDate values, so the order is chronological only when the stored format
        // sorts in date order, e.g. yyyy-MM-dd.
        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                KEY_IS_DONE + " = 0 ",
                null,
                null,
                null,
                KEY_SCHEDULE_DATE,
                null);

        // An empty result skips the loop, so the method returns an empty list rather than null;
        // items are added in ascending ScheduleDate order.
        if (cursor.moveToFirst())
        {
            do
            {
                TrainingPlanItem trainingPlanItem = new TrainingPlanItem();

                trainingPlanItem.setTrainingID(cursor.getInt(0));
                trainingPlanItem.setTrainingName(cursor.getString(1));
                trainingPlanItem.setScheduleDate(cursor.getString(2));
                trainingPlanItem.setStartTime(cursor.getString(3));
                trainingPlanItem.setEndTime(cursor.getString(4));
                trainingPlanItem.setTrainingPlace(cursor.getString(5));
                trainingPlanItem.setMandatory(cursor.getInt(6) != 0);
                trainingPlanItem.setCompletedDate(cursor.getString(7));
                trainingPlanItem.setDuration(cursor.getString(8));
                trainingPlanItem.setCompleted(cursor.getInt(9) != 0);
                trainingPlanItem.setDone(cursor.getInt(10) != 0);

                arlTrainingPlan.add(trainingPlanItem);

            }while (cursor.moveToNext());
        }

        cursor.close();

        return arlTrainingPlan;
    }

    // Get records already done, ordered by schedule date
    public ArrayList<TrainingPlanItem> getMyTrainingPlan() {
        // Only rows whose isDone is exactly 1 are returned; a row storing another non-zero value
        // matches neither this query nor the upcoming one.
        ArrayList<TrainingPlanItem> arlTrainingPlan = new ArrayList<TrainingPlanItem>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Same as the upcoming query, but matches isDone against integer 1 for true.
        Cursor cursor = db.query(TABLE_NAME,
                COLUMNS,
                KEY_IS_DONE + " = 1 ",
                null,
                null,
                null,
                KEY_SCHEDULE_DATE,
                null);

        if (cursor.moveToFirst())
        {
            do
            {
                TrainingPlanItem trainingPlanItem = new TrainingPlanItem();

                trainingPlanItem.setTrainingID(cursor.getInt(0));
                trainingPlanItem.setTrainingName(cursor.getString(1));
                trainingPlanItem.setScheduleDate(cursor.getString(2));
                trainingPlanItem.setStartTime(cursor.getString(3));
                trainingPlanItem.setEndTime(cursor.getString(4));
                trainingPlanItem.setTrainingPlace(cursor.getString(5));
                trainingPlanItem.setMandatory(cursor.getInt(6) != 0);
                trainingPlanItem.setCompletedDate(cursor.getString(7));
                trainingPlanItem.setDuration(cursor.getString(8));
                trainingPlanItem.setCompleted(cursor.getInt(9) != 0);
                trainingPlanItem.setDone(cursor.getInt(10) != 0);

                arlTrainingPlan.add(trainingPlanItem);

            }while (cursor.moveToNext());
        }

        cursor.close();

        return arlTrainingPlan;
    }

    /**
     * Removes every row whose TrainingID equals the item's ID; only the ID is read from the item,
     * and no count of deleted rows is returned.
     */
    public void delete(TrainingPlanItem trainingPlanItem) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NAME, KEY_TRAINING_ID + " = ?", new String[] {String.valueOf(trainingPlanItem.getTrainingID())});

        db.close();
    }
}
