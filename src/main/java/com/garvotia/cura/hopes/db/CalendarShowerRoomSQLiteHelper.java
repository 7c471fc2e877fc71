/*
 * Reads the CalendarShowerRoom table into CalendarShowerRoom objects from the response model
 * package. Rooms can be listed in full, listed for one floor, or fetched singly by ID, and getMax
 * reports the highest room ID. All three readers use the same positional mapping. Floor becomes
 * showerFloorID, Capacity becomes showerRoomCapacity and Properties becomes equipments, so the
 * model's names differ from the column names. No method here writes to the table.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerRoom;

import java.util.ArrayList;

public class CalendarShowerRoomSQLiteHelper extends MySQLiteHelper {

	 private static final String TABLE_NAME = "CalendarShowerRoom";

	    private static final String KEY_SHOWER_ROOM_ID = "ShowerRoomID";
	    private static final String KEY_SHOWER_ROOM_NAME = "ShowerRoomName";
	    private static final String KEY_SHOWER_FLOOR = "Floor";
	    private static final String KEY_STATUS = "Status";
	    private static final String KEY_CAPACITY = "Capacity";
	    private static final String KEY_PROPERTIES = "Properties";
	    /**
	     * These are the stored column names; the model setters they feed use different names, as
	     * the mapping below shows.
	     */
	    private static final String KEY_COLOR_CODE = "ColorCode";

	    /**
	     * Positions 0 to 6 in this array are the indexes the readers pass to getInt and getString,
	     * so this order and the mapping code must change together.
	     */
	    private static final String[] COLUMNS = {KEY_SHOWER_ROOM_ID, KEY_SHOWER_ROOM_NAME,KEY_SHOWER_FLOOR,KEY_STATUS,KEY_CAPACITY, KEY_PROPERTIES,KEY_COLOR_CODE};

	    public CalendarShowerRoomSQLiteHelper(Context context) {
	        super(context);
	    }

	    /**
	     * Sorts rooms by ShowerRoomID, steps to the last row and reads its ID once. For rooms 1, 4
	     * and 2, it returns 4. An empty table gives 0, and a NULL or non-numeric ID throws
	     * NumberFormatException.
	     */
	    public int getMax() {
	    	SQLiteDatabase db = this.getReadableDatabase();
	    	int id = 0;
	        Cursor c = db.query(TABLE_NAME,COLUMNS,null,null,null,null,KEY_SHOWER_ROOM_ID,null);
	        if(c.moveToLast()){
	            do{
	                id = Integer.parseInt(c.getString(0));
	            }while(c.moveToNext());
	        }
	        c.close();
	        return id;
	    }
	    
	    /**
	     * Every room in unspecified order, as an empty list when the table has none.
	     */
	    public ArrayList<CalendarShowerRoom> getAllShowerRoom() {
			
			ArrayList<CalendarShowerRoom> listShowerRoom = new ArrayList<>();

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.query(TABLE_NAME,
                    COLUMNS,
                    null,
                    null,
                    null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    CalendarShowerRoom showerRoom = new CalendarShowerRoom();
                    showerRoom.setShowerRoomID(cursor.getInt(0));
                    showerRoom.setShowerRoomName(cursor.getString(1));
                    // Floor and Status are read with getInt, so a NULL in either column arrives as
                    // 0.
                    showerRoom.setShowerFloorID(cursor.getInt(2));
                    showerRoom.setStatus(cursor.getInt(3));
                    showerRoom.setShowerRoomCapacity(cursor.getInt(4));
                    showerRoom.setEquipments(cursor.getString(5));
                    showerRoom.setColorCode(cursor.getString(6));
                    listShowerRoom.add(showerRoom);
                } while (cursor.moveToNext());
            }

			cursor.close();
			return listShowerRoom;
		}
	    
	    /**
	     * Matches the Floor column against the floor ID, passed as a bound string argument.
	     * SQLite's column affinity lets an integer column compare equal to the text form of the
	     * number. A floor with no rooms gives an empty list.
	     */
	    public ArrayList<CalendarShowerRoom> getAllShowerRoomByFloor(int showerFloorID) {

	        ArrayList<CalendarShowerRoom> listShowerRoom = new ArrayList<>();

	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_SHOWER_FLOOR + "=?", new String[] {String.valueOf(showerFloorID)},
	                null, null, null, null);

	        if (cursor.moveToFirst()) {
	            do {
	                CalendarShowerRoom showerRoom = new CalendarShowerRoom();
	                showerRoom.setShowerRoomID(cursor.getInt(0));
	                showerRoom.setShowerRoomName(cursor.getString(1));
	                showerRoom.setShowerFloorID(cursor.getInt(2));
	                showerRoom.setStatus(cursor.getInt(3));
	                showerRoom.setShowerRoomCapacity(cursor.getInt(4));
	                showerRoom.setEquipments(cursor.getString(5));
	                showerRoom.setColorCode(cursor.getString(6));
	                listShowerRoom.add(showerRoom);
	            } while (cursor.moveToNext());
	        }

	        cursor.close();
	        return listShowerRoom;
	    }

	    /**
	     * Finds one room by ShowerRoomID and returns null if none exists. If duplicates exist,
	     * each pass replaces the object, so the last matching row wins.
	     */
	    public CalendarShowerRoom getShowerRoom(int showerRoomID) {
	        SQLiteDatabase db = this.getReadableDatabase();

	        Cursor cursor = db.query(TABLE_NAME,
	                COLUMNS,
	                KEY_SHOWER_ROOM_ID +" = ?",
	                new String[]{String.valueOf(showerRoomID)},
	                null,
	                null,
	                null,
	                null);

	        CalendarShowerRoom calendarShowerRoom = null;
	        if(cursor.moveToFirst()){
	            do{
	            	calendarShowerRoom = new CalendarShowerRoom();
	                calendarShowerRoom.setShowerRoomID(cursor.getInt(0));
	                calendarShowerRoom.setShowerRoomName(cursor.getString(1));
	                calendarShowerRoom.setShowerFloorID(cursor.getInt(2));
	                calendarShowerRoom.setStatus(cursor.getInt(3));
	                calendarShowerRoom.setShowerRoomCapacity(cursor.getInt(4));
	                calendarShowerRoom.setEquipments(cursor.getString(5));
	                calendarShowerRoom.setColorCode(cursor.getString(6));
	            }while(cursor.moveToNext());
	        }

	        cursor.close();
	        return calendarShowerRoom;
	    }
}
