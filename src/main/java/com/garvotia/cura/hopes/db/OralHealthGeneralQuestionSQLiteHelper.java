/*
 * Stores oral health general questions in the OralHealthGeneralQuestion table: one row per
 * GeneralQuestionItem, keyed by GeneralQuestionID, holding the question, assessment detail, goals,
 * treatment and additional information text. Items are added, read, updated, checked and deleted
 * one at a time by that id. The whole table can also be listed, counted or emptied, and getMax
 * gives the highest stored id. Reads map columns to item fields by position in the COLUMNS order.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;

import java.util.ArrayList;

public class OralHealthGeneralQuestionSQLiteHelper extends MySQLiteHelper{
	public OralHealthGeneralQuestionSQLiteHelper(Context context) {
	    super(context);
	  }
	
	private static final String TABLE_NAME = "OralHealthGeneralQuestion";
    
    private static final String KEY_GENERAL_QUESTION_ID = "GeneralQuestionID";
    private static final String KEY_QUESTION = "Question";
    private static final String KEY_QUESTION_ASSESSMENT_DETAIL = "QuestionAssessmentDetail";
    private static final String KEY_GOALS = "Goals";
    private static final String KEY_TREATMENT = "Treatment";
    private static final String KEY_ADDITIONAL_INFORMATION = "AdditionalInformation";    
    
    /**
     * The order matters: getAll reads results by index, from 0 for the id through 5 for additional
     * information, and getQuestion repeats the same order.
     */
    private static final String[] COLUMNS = { 
    	KEY_GENERAL_QUESTION_ID, 
    	KEY_QUESTION, 
    	KEY_QUESTION_ASSESSMENT_DETAIL, 
    	KEY_GOALS, 
    	KEY_TREATMENT,
   	 	KEY_ADDITIONAL_INFORMATION};
	
    /**
     * Sorts all rows by GeneralQuestionID ascending and parses the id of the last one. The result
     * is the highest id in that column's sort order, and an empty table returns 0. The loop body
     * runs once, because moveToNext after moveToLast returns false. A non-numeric id makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getMax(){
        int maxId = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                              COLUMNS,
                              null,
                              null,
                              null,
                              null,
                              KEY_GENERAL_QUESTION_ID,
                              null);
        if (cursor.moveToLast()) {
            do {
            	maxId= Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return maxId;
    }
    
    public void addGeneralQuestion(GeneralQuestionItem generalQuestion) {
        Log.d("addGeneralQuestion", generalQuestion.toString());
         
        SQLiteDatabase db = this.getWritableDatabase(); 
        ContentValues values = new ContentValues();
        // The item's own question id is written; nothing here assigns one.
        values.put(KEY_GENERAL_QUESTION_ID, generalQuestion.getQuestionID());
        values.put(KEY_QUESTION,generalQuestion.getQuestion());
        values.put(KEY_QUESTION_ASSESSMENT_DETAIL, generalQuestion.getQuestionAssessmentDetail());
        values.put(KEY_GOALS, generalQuestion.getGoals());
        values.put(KEY_TREATMENT,generalQuestion.getTreatment());
        values.put(KEY_ADDITIONAL_INFORMATION, generalQuestion.getAdditionalInformation());
        
        db.insert(TABLE_NAME,
                null,
                values);
         
        db.close(); 
    }
    
    /**
     * Returns every row in the order the query yields them, with no ORDER BY; an empty table gives
     * an empty list.
     */
    public ArrayList<GeneralQuestionItem> getAll() {
    	ArrayList<GeneralQuestionItem>  generalQuestionErrerChartsItemList = new ArrayList<GeneralQuestionItem> ();
    	
    	GeneralQuestionItem generalQuestionItem;
        
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor c = db.query(TABLE_NAME, 
    						COLUMNS,
    						null, 
    						null, 
    						null, 
    						null, 
    						null, 
    						null);  
        if (c.moveToFirst()) {
    		do {
    			generalQuestionItem = new GeneralQuestionItem();             

	        	generalQuestionItem.setQuestionID(c.getString(0));
	        	generalQuestionItem.setQuestion(c.getString(1));
	        	generalQuestionItem.setQuestionAssessmentDetail(c.getString(2));
	        	generalQuestionItem.setGoals(c.getString(3));
	        	generalQuestionItem.setTreatment(c.getString(4));
	        	generalQuestionItem.setAdditionalInformation(c.getString(5));
           
        		generalQuestionErrerChartsItemList.add(generalQuestionItem);
           } while (c.moveToNext());
        }
        c.close();
        return generalQuestionErrerChartsItemList;
    }    
    
    /**
     * A null where clause deletes every row, emptying the table.
     */
    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null,null);
        db.close();
    }    
    
    // Getting single question
    public GeneralQuestionItem getQuestion(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // Binds the id as a parameter; if several rows share it, only the first is read.
        Cursor cursor = db.query(TABLE_NAME, 
        						new String[]{
        									KEY_GENERAL_QUESTION_ID, 
        									KEY_QUESTION, 
        									KEY_QUESTION_ASSESSMENT_DETAIL, 
        									KEY_GOALS, 
        									KEY_TREATMENT,
        									KEY_ADDITIONAL_INFORMATION
        								}, 
        						KEY_GENERAL_QUESTION_ID + "=?",
        						new String[] { String.valueOf(id) }, 
        						null, 
        						null, 
        						null, 
        						null);
        // An id with no row gives an item whose fields are all null.
        GeneralQuestionItem generalQuestionItem = new GeneralQuestionItem();
        if (cursor != null && cursor.moveToFirst())
            generalQuestionItem = new GeneralQuestionItem(cursor.getString(0),
									         	cursor.getString(1), 
									            cursor.getString(2),
									            cursor.getString(3),
									            cursor.getString(4), 
									            cursor.getString(5));
        cursor.close();
        return generalQuestionItem;
    }
    
    // Updating record
    public int updateQuestionData(GeneralQuestionItem itemData) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // Rewrites every column of the rows whose id equals the item's, setting the id to its own
        // value. Returns the number of rows changed, which is 0 when no row has that id; nothing
        // is inserted in that case.
        values.put(KEY_GENERAL_QUESTION_ID, itemData.getQuestionID()); 
        values.put(KEY_QUESTION, itemData.getQuestion());
        values.put(KEY_QUESTION_ASSESSMENT_DETAIL, itemData.getQuestionAssessmentDetail());
        values.put(KEY_GOALS, itemData.getGoals());
        values.put(KEY_TREATMENT, itemData.getTreatment());
        values.put(KEY_ADDITIONAL_INFORMATION, itemData.getAdditionalInformation());
        
 
        // updating row
        return db.update(TABLE_NAME, values, KEY_GENERAL_QUESTION_ID + " = ?",
                new String[] { String.valueOf(itemData.getQuestionID()) });
    }
    
    public long getTableCount()
    {
    	 SQLiteDatabase db = this.getReadableDatabase();
    	// queryNumEntries counts all rows in the table, giving 0 when it is empty.
    	long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    	db.close();
    	return count;
    } 
    
    public boolean recordExist(int recordID)
	  {
		    SQLiteDatabase db = this.getReadableDatabase();
	 
	        // The limit of "1" caps the count at 1, so any matching row makes the method return
	        // true. The id is bound as text through CommonFunctions.convertToString.
	        Cursor cursor = db.query(TABLE_NAME, 										
	        						new String[]{KEY_GENERAL_QUESTION_ID}, 
									KEY_GENERAL_QUESTION_ID + " =?",
									new String[] { CommonFunctions.convertToString(Integer.valueOf(recordID)) }, 
									null, 
									null, 
									null, 
									"1");	                
	        
	        int count  = cursor.getCount();
	        
	        cursor.close();
	
	        return count> 0;
	  }       
    
    public void deleteQuestion(int questionID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the rows with this id; an unknown id deletes nothing.
        db.delete(TABLE_NAME, KEY_GENERAL_QUESTION_ID + " = ?",
                new String[] { String.valueOf(questionID) });
        db.close();
    }
}
