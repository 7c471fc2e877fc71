/*
 * Keeps a list of server connections in the ServerConnectionManager table, each with an ID, name,
 * URL, a default flag and a logged-in flag. Servers are added, edited and deleted by ID or URL,
 * and each read method copies the first four columns by position into a ServerConfigEntity.
 * updateDefaultServer and updateLoggedInServer each clear their flag on every row before setting
 * it on the chosen ID. fetchLoggedInServer depends on that flag and returns a fixed empty entry
 * when no row has it set.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;

import java.util.ArrayList;

public class ServerManagerSQLiteHelper extends MySQLiteHelper {
	// Server table name
	private static final String TABLE_NAME = "ServerConnectionManager";

	// Server table column names
	private static final String KEY_SERVERMANAGEMENT_ID = "ServerID";
	private static final String KEY_SERVERMANAGEMENT_NAME = "ServerName";
	private static final String KEY_SERVERMANAGEMENT_URL = "ServerURL";
	private static final String KEY_SERVERMANAGEMENT_ISDEFAULT = "IsDefaultServer";
	private static final String KEY_SERVERMANAGEMENT_ISLOGGEDIN = "IsLoggedIn";

	/**
	 * This order fixes the cursor indexes used below: 0 ID, 1 name, 2 URL, 3 default flag. Index
	 * 4, the logged-in flag, is queried but never copied into an entity.
	 */
	private static final String[] COLUMNS = {KEY_SERVERMANAGEMENT_ID,KEY_SERVERMANAGEMENT_NAME, KEY_SERVERMANAGEMENT_URL, KEY_SERVERMANAGEMENT_ISDEFAULT, KEY_SERVERMANAGEMENT_ISLOGGEDIN};
	public ServerManagerSQLiteHelper(Context context) {
		super(context);
	}

	/**
	 * ServerID and IsLoggedIn are not supplied, so their values come from the table definition. A
	 * new server becomes the logged-in one only through updateLoggedInServer.
	 */
	public void insertServer(ServerConfigEntity server){
		// for logging
		Log.d("addServer", server.toString());

		// get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		values.put(KEY_SERVERMANAGEMENT_NAME, server.getServerName());
		values.put(KEY_SERVERMANAGEMENT_URL, server.getServerURL());
		values.put(KEY_SERVERMANAGEMENT_ISDEFAULT, server.getIsDefaultServer());
		// insert
		db.insert(TABLE_NAME, // table
				null, //nullColumnHack
				values); // key/value -> keys = column names/ values = column values

		// close
		db.close();
	}
	/**
	 * Only name and URL change. The row is chosen by the entity's ID, and both flags keep their
	 * values.
	 */
	public void updateServer(ServerConfigEntity server){

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_SERVERMANAGEMENT_NAME, server.getServerName());
		values.put(KEY_SERVERMANAGEMENT_URL, server.getServerURL());
		db.update(TABLE_NAME, //table
				values, // column/value
				KEY_SERVERMANAGEMENT_ID+"="+server.getServerID(), // selections
				null);
		db.close();
	}
	public void updateDefaultServer(int ServerManagementID){

		SQLiteDatabase db = this.getWritableDatabase();
		// clear the default flag on all servers, then set it on the chosen one
		ContentValues values = new ContentValues();
		// Clearing every row first means the previous default loses its flag. If the ID below
		// matches no row, no server is left as default.
		values.put(KEY_SERVERMANAGEMENT_ISDEFAULT, 0);
		db.update(TABLE_NAME, //table
				values, // column/value
				null, // selections
				null);
		ContentValues values2 = new ContentValues();
		values2.put(KEY_SERVERMANAGEMENT_ISDEFAULT, 1);
		db.update(TABLE_NAME, //table
				values2, // column/value
				KEY_SERVERMANAGEMENT_ID+"="+ServerManagementID, // selections
				null);

		db.close();

	}
	public void deleteServerConfig(int ServerManagementID) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deleting a server that held the default or logged-in flag does not pass the flag to
		// another row.
		db.delete(TABLE_NAME, KEY_SERVERMANAGEMENT_ID + "=" + ServerManagementID, null);
		db.close();
	}
	public ArrayList<ServerConfigEntity> getServerList(){
		// The first call's list is discarded. Only the second fetch is returned.
		fetchServerList();
		return fetchServerList();
	}
	/**
	 * fetch server list.
	 */
	public ArrayList<ServerConfigEntity> fetchServerList() {
		ArrayList<ServerConfigEntity> serverList = new ArrayList<ServerConfigEntity>();
		SQLiteDatabase db = this.getReadableDatabase();
		// There is no order by, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query(TABLE_NAME,COLUMNS, null, null, null, null, null, null);

		// check if cursor has value, populate list
		if (cursor.moveToFirst()) {
			do {
				ServerConfigEntity server = new ServerConfigEntity();
				server.setServerID(cursor.getInt(0));
				server.setServerName(cursor.getString(1));
				server.setServerURL(cursor.getString(2));
				server.setIsDefaultServer(cursor.getInt(3));
				serverList.add(server);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return serverList;
	}

	public ServerConfigEntity fetchLoggedInServer() {
		ServerConfigEntity result=null;
		SQLiteDatabase db = this.getReadableDatabase();
		// If several rows carry the flag, only the first one returned is used.
		Cursor cursor = db.query(TABLE_NAME,COLUMNS, KEY_SERVERMANAGEMENT_ISLOGGEDIN + "= 1", null, null, null, null, null);

		// check if cursor has value
		if (cursor.moveToFirst()) {
			result = new ServerConfigEntity();
			result.setServerID(cursor.getInt(0));
			result.setServerName(cursor.getString(1));
			result.setServerURL(cursor.getString(2));
			result.setIsDefaultServer(cursor.getInt(3));
		}
		else{
			// no logged-in server: fall back to an empty default entry
			getServerList();
			result = new ServerConfigEntity();
			result.setServerID(1);
			result.setServerName("");
			result.setServerURL("");
			result.setIsDefaultServer(1);
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * fetches a server by ID
	 * @param serverID
	 */
	public ServerConfigEntity fetchServerById(int serverID) {
		ServerConfigEntity result=null;
		SQLiteDatabase db = this.getReadableDatabase();
		// serverID is an int, so only its digits and sign are joined into the selection text.
		Cursor cursor = db.query(TABLE_NAME,COLUMNS, KEY_SERVERMANAGEMENT_ID + "= "+serverID, null, null, null, null, null);

		// check if cursor has value
		if (cursor.moveToFirst()) {
			result = new ServerConfigEntity();
			result.setServerID(cursor.getInt(0));
			result.setServerName(cursor.getString(1));
			result.setServerURL(cursor.getString(2));
			result.setIsDefaultServer(cursor.getInt(3));
		}
		cursor.close();
		db.close();
		return result;
	}
	/**
	 * fetches a server by URL
	 * @param serverUrl
	 */
	public ServerConfigEntity fetchServerByURL(String serverUrl) {
		try {
			ServerConfigEntity result=null;
			SQLiteDatabase db = this.getReadableDatabase();
			// select * takes its column positions from the table itself, not from COLUMNS. The
			// reads below assume the first four are ID, name, URL and default flag.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + KEY_SERVERMANAGEMENT_URL + " = ?", new String[]{CommonFunctions.convertToString(serverUrl)});

			// check if cursor has value
			if (cursor.moveToFirst()) {
				result = new ServerConfigEntity();
				result.setServerID(cursor.getInt(0));
				result.setServerName(cursor.getString(1));
				result.setServerURL(cursor.getString(2));
				result.setIsDefaultServer(cursor.getInt(3));
			}
			cursor.close();
			db.close();
			return result;
		}
		catch(Exception ex){
			// Any exception is passed to ExceptionHelper and gives null, the same result as
			// finding no matching URL.
			ExceptionHelper.HandleException(ex);
			return null;
		}
	}
	public void updateLoggedInServer(int ServerManagementID) {
		SQLiteDatabase db = this.getWritableDatabase();
		// clear the logged-in flag on all servers, then set it on the chosen one
		ContentValues values = new ContentValues();
		// This is the same clear-then-set order as updateDefaultServer, so after the call only
		// rows with the given ID are flagged as logged in. That is what fetchLoggedInServer reads.
		values.put(KEY_SERVERMANAGEMENT_ISLOGGEDIN, 0);
		db.update(TABLE_NAME, //table
				values, // column/value
				null, // selections
				null);
		ContentValues values2 = new ContentValues();
		values2.put(KEY_SERVERMANAGEMENT_ISLOGGEDIN, 1);
		db.update(TABLE_NAME, //table
				values2, // column/value
				KEY_SERVERMANAGEMENT_ID+"="+ServerManagementID, // selections
				null);
		db.close();
	}
}
