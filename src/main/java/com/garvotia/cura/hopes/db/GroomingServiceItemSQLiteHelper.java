/*
 * Keeps the catalogue of grooming service items in the GroomingServiceItem table. Each row holds
 * an item ID, a service type and its name, free-text information, a duration and a price. Rows map
 * to GroomingServiceItem objects by each column's position in COLUMNS. Item IDs come from the
 * caller on insert, and getMax returns the highest one present so that a caller can derive the
 * next ID. Writes close their database handle, while reads close only the cursor.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceItem;

import java.util.ArrayList;

public class GroomingServiceItemSQLiteHelper extends MySQLiteHelper
{
	private static final String KEY_DURATION = "Duration";
	private static final String KEY_INFORMATION = "Information";
	private static final String KEY_ITEM_ID = "ItemID";
	private static final String KEY_PRICE = "Price";
	private static final String KEY_SERVICE_TYPE = "ServiceType";
	private static final String KEY_SERVICE_TYPE_NAME = "ServiceTypeName";
	private static final String TABLE_NAME = "GroomingServiceItem";
	/**
	 * This order sets cursor indexes 0 to 5 as item ID, service type, type name, information,
	 * duration and price, and every read depends on it.
	 */
	private static final String[] COLUMNS = { KEY_ITEM_ID, KEY_SERVICE_TYPE,KEY_SERVICE_TYPE_NAME,KEY_INFORMATION,KEY_DURATION, KEY_PRICE };

	public GroomingServiceItemSQLiteHelper(Context context)
	{
		super(context);
	}
	
	public int getMax()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// Rows are sorted ascending by item ID, so the last row holds the highest ID. For stored
		// IDs 2, 10 and 4 the result is 10. The do-while exits after one pass, and an empty table
		// returns 0.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_ITEM_ID, null);

		int maxid = 0;

		if (cursor.moveToLast())
		{
			do
			{
				// Parsing the text form of the ID throws NumberFormatException if the stored value
				// is not a decimal integer.
				maxid = Integer.parseInt(cursor.getString(0));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return maxid;
	}

	public void addGroomingServiceItem(GroomingServiceItem groomingServiceItem)
	{
		Log.d("addGroomingServiceItem", groomingServiceItem.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		values.put(KEY_ITEM_ID, groomingServiceItem.getItemID());
		values.put(KEY_SERVICE_TYPE, groomingServiceItem.getServiceType());
		values.put(KEY_SERVICE_TYPE_NAME, groomingServiceItem.getServiceTypeName());
		values.put(KEY_INFORMATION, groomingServiceItem.getInformation());
		values.put(KEY_DURATION, groomingServiceItem.getDuration());
		values.put(KEY_PRICE, groomingServiceItem.getPrice());

		// The row id from insert, which is -1 on error, is not checked, so the caller cannot tell
		// whether the item was stored.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public int updateGroomingServiceItem(GroomingServiceItem groomingServiceItem)
	{
		Log.d("updateGroomingServiceItem", groomingServiceItem.toString());
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ITEM_ID, groomingServiceItem.getItemID());
		values.put(KEY_SERVICE_TYPE, groomingServiceItem.getServiceType());
		values.put(KEY_SERVICE_TYPE_NAME, groomingServiceItem.getServiceTypeName());
		values.put(KEY_INFORMATION, groomingServiceItem.getInformation());
		values.put(KEY_DURATION, groomingServiceItem.getDuration());
		values.put(KEY_PRICE, groomingServiceItem.getPrice());

		// Matches on the item ID carried by the entity. The returned count is 0 when no row has
		// that ID, and every column, including the ID itself, is rewritten from the entity.
		int i = db.update(TABLE_NAME, 				//table
				values,											// column/value
				KEY_ITEM_ID + "=" + groomingServiceItem.getItemID(),							// selections
				null);

		db.close();
		return i;
	}

	public GroomingServiceItem getGroomingServiceItem(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_ITEM_ID + " = ? ", new String[] { String.valueOf(id) }, null, null, null, null);

		GroomingServiceItem groomingServiceItem = null;

		// If more than one row has the ID, each pass replaces the object and the last row is
		// returned. If no row matches, the result is null.
		if (cursor.moveToFirst())
		{
			do
			{
				groomingServiceItem = new GroomingServiceItem();
				groomingServiceItem.setItemID(cursor.getInt(0));
				groomingServiceItem.setServiceType(cursor.getString(1));
				groomingServiceItem.setServiceTypeName(cursor.getString(2));
				groomingServiceItem.setInformation(cursor.getString(3));
				// Duration is read back as text, while price is read as a double.
				groomingServiceItem.setDuration(cursor.getString(4));
				groomingServiceItem.setPrice(cursor.getDouble(5));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return groomingServiceItem;
	}

	public ArrayList<GroomingServiceItem> getAllGroomingServiceItem()
	{
		ArrayList<GroomingServiceItem> list = new ArrayList<GroomingServiceItem>();
		SQLiteDatabase db = this.getWritableDatabase();
		// With no selection and no sort, every item is returned in SQLite's row order. An empty
		// table gives an empty list.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

		if (cursor.moveToFirst())
		{
			do
			{
				GroomingServiceItem instan = new GroomingServiceItem();
				instan.setItemID(cursor.getInt(0));
				instan.setServiceType(cursor.getString(1));
				instan.setServiceTypeName(cursor.getString(2));
				instan.setInformation(cursor.getString(3));
				instan.setDuration(cursor.getString(4));
				instan.setPrice(cursor.getDouble(5));
				
				list.add(instan);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	public void delete(GroomingServiceItem groomingServiceItem)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the item ID identifies the row to delete; the entity's other fields play no part.
		db.delete(TABLE_NAME, KEY_ITEM_ID + " = ?", new String[] { String.valueOf(groomingServiceItem.getItemID()) });
		db.close();
	}
}
