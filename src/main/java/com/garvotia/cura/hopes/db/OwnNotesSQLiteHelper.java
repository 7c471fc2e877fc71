package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.view.mydashboard.MyOwnNotesItem;

import java.util.ArrayList;

/**
 * Each method here gets its own database reference; the write methods close it before returning.
 */
public class OwnNotesSQLiteHelper extends MySQLiteHelper {

	private static final String TABLE_NAME = "OwnNotes";
	
	// table columns
	private static final String KEY_OWN_NOTES_ID = "OwnNotesID";
	private static final String KEY_DESCRIPTION = "Description";
	private static final String KEY_PHOTO_URL1 = "PhotoURL1";
	private static final String KEY_PHOTO_URL2 = "PhotoURL2";
	private static final String KEY_DATE = "Date";

	/**
	 * The read methods use column positions, so this order must match them: 0 id, 1 description, 2
	 * and 3 photo URLs, 4 date.
	 */
	private static final String[] COLUMNS = { KEY_OWN_NOTES_ID, KEY_DESCRIPTION, KEY_PHOTO_URL1, KEY_PHOTO_URL2, KEY_DATE };

	public OwnNotesSQLiteHelper(Context context) {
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
				KEY_OWN_NOTES_ID,      // g. order by
				null);       // h. limit

		int max = 0;
		// Starting at the last row, the loop body runs only once, because moveToNext past the last
		// row returns false. Integer.parseInt throws NumberFormatException if that id is null or
		// not numeric.
		if (cursor.moveToLast())
		{
			do {
				max = Integer.parseInt(cursor.getString(0));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return max;
	}
	
	public void addOwnNotes(MyOwnNotesItem myOwnNotesItem){
        // for logging
        Log.d("addOwnNotes", myOwnNotesItem.toString());

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // The id comes from the item and is not generated here, so the caller must supply an id
        // that is not already in use.
        values.put(KEY_OWN_NOTES_ID, myOwnNotesItem.getOwnNoteID()); 
        values.put(KEY_DESCRIPTION, myOwnNotesItem.getDescription()); 
        values.put(KEY_PHOTO_URL1, myOwnNotesItem.getPhotoURL1()); 
        values.put(KEY_PHOTO_URL2, myOwnNotesItem.getPhotoURL2());
        values.put(KEY_DATE, myOwnNotesItem.getDate());
        
        // insert
        db.insert(TABLE_NAME, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // close
        db.close(); 
	}
	
	public int updateOwnNotes(MyOwnNotesItem myOwnNotesItem){
        // for logging
        Log.d("updateOwnNotes", myOwnNotesItem.toString());
        		
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OWN_NOTES_ID, myOwnNotesItem.getOwnNoteID()); 
        values.put(KEY_DESCRIPTION, myOwnNotesItem.getDescription()); 
        values.put(KEY_PHOTO_URL1, myOwnNotesItem.getPhotoURL1()); 
        values.put(KEY_PHOTO_URL2, myOwnNotesItem.getPhotoURL2());
        values.put(KEY_DATE, myOwnNotesItem.getDate());
        
        // updating row
        int i = db.update(TABLE_NAME, //table
        		values, // column/value
                KEY_OWN_NOTES_ID+"="+myOwnNotesItem.getOwnNoteID(), // selections
                null); //selection args
 
        // close
        db.close();
        
        return i;
	}
	
	// Get a single own note by id
	public MyOwnNotesItem getOwnNotes(int ownNoteID) {
	    // get reference to readable DB
	    SQLiteDatabase db = this.getReadableDatabase();

	    // build query
	    Cursor cursor = 
	    		db.query(TABLE_NAME, // a. table
	    		COLUMNS, // b. column names
	    		KEY_OWN_NOTES_ID + " = ? ", // c. selections 
	            new String[] { String.valueOf(ownNoteID) }, // d. selections args
	            null, // e. group by
	            null, // f. having
	            null, // g. order by
	            null); // h. limit
  
	    MyOwnNotesItem item = null;
	    // Returns null when no row matches. If several rows share the id, the last one read wins.
	    if (cursor.moveToFirst()) {
	        do {
	        	item = new MyOwnNotesItem();
		        item.setOwnNoteID(cursor.getInt(0));
		        item.setDescription(cursor.getString(1));
		        item.setPhotoURL1(cursor.getString(2));
		        item.setPhotoURL2(cursor.getString(3));
		        item.setDate(cursor.getString(4));
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	    return item;
	}
	
	// Get all own notes
	public ArrayList<MyOwnNotesItem> getAllMyOwnNotesItem() {
	    ArrayList<MyOwnNotesItem> notesItems = new ArrayList<MyOwnNotesItem>();

	    // get reference to writable DB
	    SQLiteDatabase db = this.getWritableDatabase();
	    // With no order by, rows come back in whatever order SQLite returns them.
	    Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

	    // loop through the cursor
	    if (cursor.moveToFirst()) {
	        do {
	            MyOwnNotesItem item = new MyOwnNotesItem();
		        item.setOwnNoteID(cursor.getInt(0));
		        item.setDescription(cursor.getString(1));
		        item.setPhotoURL1(cursor.getString(2));
		        item.setPhotoURL2(cursor.getString(3));
		        item.setDate(cursor.getString(4));
	 
	            notesItems.add(item);
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	    return notesItems;
	}
	
	/**
	 * Removes every row with this item's id. Only the id is used, not the other fields.
	 */
	public void delete(MyOwnNotesItem item) {
		SQLiteDatabase db = this.getWritableDatabase();
		// delete
		db.delete(TABLE_NAME, //table name
				KEY_OWN_NOTES_ID + " = ?",  // selections
				new String[] { String.valueOf(item.getOwnNoteID()) }); // selections args
		db.close();
	}
}
