/*
 * Keeps a local SQLite queue of web-service requests saved while offline, one row per request,
 * with child requests tied to a parent by ParentWebServiceID and ParentChildLinkID.
 * createOfflineData adds a row as pending, with HasCompleted and HasConflict at 0, and sets the
 * application-wide pending flag. The fetch methods split parent rows into pending (HasConflict 0)
 * and conflict (HasConflict 1) lists and load children through their parent's row.
 * updateStatusCompleted and updateAsHasConflict change a row's state in place, and the delete
 * methods remove a parent together with its children.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUploadEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class OfflineDataUpdateSqliteHelper extends MySQLiteHelper {

	public static final String TABLE_NAME = "OfflineUpdate";

	public OfflineDataUpdateSqliteHelper(Context context) {
		super(context);
	}

	private static final String KEY_CLIENTDATAID = "_id";
	private static final String KEY_WEBSERVICEID = "WebServiceID";
	private static final String KEY_WEBSERVICETYPE = "WebServiceType";
	private static final String KEY_REQUESTDATA = "RequestData";
	private static final String KEY_REQUESTADDITIONDETAIL = "RequestAdditionDetail";
	private static final String KEY_PARENTWEBSERVICEID = "ParentWebServiceID";
	private static final String KEY_PARENTCHILDLINKID = "ParentChildLinkID";
	private static final String KEY_SAVEDRECORDID = "SavedRecordID";
	private static final String KEY_HASCOMPLETED = "HasCompleted";
	private static final String KEY_HASCONFLICT = "HasConflict";
	private static final String KEY_RESIDENTNAME = "ResidentName";
	private static final String KEY_LOCALSAVETIME = "LocalSaveTime";
	private static final String KEY_ISCHILDWEBSERVICE = "IsChildWebService";
	private static final String KEY_CONFLICTDETAIL = "ConflictDetail";
	private static final String KEY_OTHERDETAIL = "OtherDetail";
	private static final String KEY_SERVERURL = "ServerURL";

	/**
	 * Holds every column name of the table; none of the methods shown read this array, since each
	 * query selects with "*" or names its column.
	 */
	private static final String[] COLUMNS = { KEY_CLIENTDATAID, KEY_WEBSERVICEID, KEY_WEBSERVICETYPE, KEY_REQUESTDATA,
			KEY_REQUESTADDITIONDETAIL, KEY_PARENTWEBSERVICEID, KEY_PARENTCHILDLINKID,
			KEY_SAVEDRECORDID, KEY_HASCOMPLETED, KEY_HASCONFLICT, KEY_RESIDENTNAME, KEY_LOCALSAVETIME,
			KEY_ISCHILDWEBSERVICE, KEY_CONFLICTDETAIL, KEY_OTHERDETAIL, KEY_SERVERURL };

	/**
	 * Counts every row, whatever its completed or conflict state. The flag starts as true, so if
	 * the query throws, the method still reports pending work and does not hide queued requests.
	 */
	public boolean hasPendingUpdates() {
		boolean pendigExists = true;
		try {
			String query = "Select * from " + TABLE_NAME;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.getCount() > 0) {
				pendigExists = true;
			} else {
				pendigExists = false;
			}
			cursor.close();
		} catch (Exception ex) {

		}

		return pendigExists;
	}
	
	/**
	 * Returns each distinct ServerURL once, in the order the cursor yields them. Any exception is
	 * swallowed, so the caller may get an empty or partial list; the finally block closes the
	 * cursor on both paths.
	 */
	public ArrayList<String> getOfflineDistinctServerURL(){
		ArrayList<String> serverUrlList = new ArrayList<String>();
		
		Cursor cursor = null;
		try {
			String query = "Select distinct(ServerURL) from " + TABLE_NAME;
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(query, null);
			if(cursor.getCount() > 0){
				// Null column values go through CommonFunctions.convertToString before they are
				// added to the list.
				while (cursor.moveToNext()) {
					String val = CommonFunctions.convertToString(cursor
							.getString(cursor.getColumnIndex(KEY_SERVERURL)));
					serverUrlList.add(val);
				}
			}
			
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return serverUrlList;
	}

	/**
	 * Inserts a new request row and returns its row id; SQLiteDatabase.insert returns -1 when the
	 * insert fails. The _id column is not set here, so SQLite assigns it.
	 */
	public long createOfflineData(String webServiceID, String webServiceType, String requestData,
			String requestAdditionalDetail, String parentWebServiceID, int isChildwebService,
			String parentChildLinkID, String ResidentName, String otherDetail, String serverURL) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_WEBSERVICEID, webServiceID);
		values.put(KEY_WEBSERVICETYPE, webServiceType);
		values.put(KEY_REQUESTDATA, requestData);
		values.put(KEY_REQUESTADDITIONDETAIL, requestAdditionalDetail);
		values.put(KEY_PARENTWEBSERVICEID, parentWebServiceID);
		values.put(KEY_PARENTCHILDLINKID, parentChildLinkID);
		values.put(KEY_ISCHILDWEBSERVICE, isChildwebService);				
		values.put(KEY_RESIDENTNAME, ResidentName);
		// The save time is taken from the clock when the row is written, not passed in by the
		// caller.
		values.put(KEY_LOCALSAVETIME, CommonUtils.getCurrentDateTimeStringForServer());
		// New rows always start as not completed and without conflict, with empty conflict detail,
		// so fetchOnlyPendingParentData picks them up straight away if they are parent rows.
		values.put(KEY_HASCOMPLETED, 0);
		values.put(KEY_HASCONFLICT, 0);
		values.put(KEY_CONFLICTDETAIL, "");
		values.put(KEY_OTHERDETAIL, otherDetail);
		values.put(KEY_SERVERURL, serverURL);

		long newRowId = db.insert(TABLE_NAME, null, values);

		// The flag is set even when the insert returned -1.
		MobiApplication.HasPendingOfflineUpdate = true;
		return newRowId;
	}	

	/**
	 * Selects parent rows without a conflict. HasCompleted is not filtered, so rows already marked
	 * completed by updateStatusCompleted are still returned. Only the id, save time, service id
	 * and type, resident name and other detail are filled in; call fetchData for the request body.
	 */
	public ArrayList<OfflineDataUploadEntity> fetchOnlyPendingParentData(){
		ArrayList<OfflineDataUploadEntity> list = new ArrayList<OfflineDataUploadEntity>();

		String query = "Select * from " + TABLE_NAME + " Where " + KEY_HASCONFLICT + " = 0"
				+ " And " + KEY_ISCHILDWEBSERVICE + " = 0";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			OfflineDataUploadEntity data = new OfflineDataUploadEntity();
			data.clientDataId = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
			data.localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_LOCALSAVETIME)));
			data.webServiceID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_WEBSERVICEID)));
			data.residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));
			data.webServiceType = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICETYPE)));
			data.otherDetail = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_OTHERDETAIL)));
			list.add(data);
		}
		cursor.close();

		return list;
	}
	
	/**
	 * Selects parent rows marked as conflicting and also loads their conflict detail. The detail
	 * is returned as stored, which is the encrypted text written by updateAsHasConflict.
	 */
	public ArrayList<OfflineDataUploadEntity> fetchOnlyConflictParentData(){
		ArrayList<OfflineDataUploadEntity> list = new ArrayList<OfflineDataUploadEntity>();

		String query = "Select * from " + TABLE_NAME + " Where " + KEY_HASCONFLICT + " = 1"
				+ " And " + KEY_ISCHILDWEBSERVICE + " = 0";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				OfflineDataUploadEntity data = new OfflineDataUploadEntity();
				data.clientDataId = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
				data.localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor
						.getColumnIndex(KEY_LOCALSAVETIME)));
				data.webServiceID = CommonFunctions.convertToString(cursor.getString(cursor
						.getColumnIndex(KEY_WEBSERVICEID)));
				data.residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));
				data.webServiceType = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICETYPE)));
				data.otherDetail = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_OTHERDETAIL)));				
				int hasConflict = cursor.getInt(cursor.getColumnIndex(KEY_HASCONFLICT));
				// Every row here matched HasConflict = 1, so this check always sets the flag.
				if (hasConflict == 1) {
					data.hasConflict = true;
				}
				data.conflictDetail = CommonFunctions.convertToString(cursor.getString(cursor
						.getColumnIndex(KEY_CONFLICTDETAIL)));
				list.add(data);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * Loads every stored field of one row by _id. Returns null unless exactly one row matches, so
	 * a missing id gives null rather than an exception.
	 */
	public OfflineDataUploadEntity fetchData(int clientDataIDFetch) {
		OfflineDataUploadEntity data = null;
		String where = KEY_CLIENTDATAID + " = " + clientDataIDFetch;
		String query = "Select * from " + TABLE_NAME + " Where " + where;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() == 1 && cursor.moveToFirst()) {
			data = new OfflineDataUploadEntity();
			data.webServiceType = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_WEBSERVICETYPE)));
			data.clientDataId = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
			data.localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_LOCALSAVETIME)));
			data.webServiceID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_WEBSERVICEID)));
			data.residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));
			data.requestData = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_REQUESTDATA)));
			data.requestAdditionDetail = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_REQUESTADDITIONDETAIL)));
			data.parentChildLinkID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_PARENTCHILDLINKID)));
			data.parentWebServiceID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_PARENTWEBSERVICEID)));
			data.savedRecordID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_SAVEDRECORDID)));
			// IsChildWebService and HasCompleted are read as strings and converted by
			// CommonFunctions.getIntValue, unlike the _id column, which is read with getInt.
			data.isChildWebService = CommonFunctions.getIntValue(cursor.getString(cursor
					.getColumnIndex(KEY_ISCHILDWEBSERVICE)));
			data.hasCompleted = CommonFunctions.getIntValue(cursor.getString(cursor
					.getColumnIndex(KEY_HASCOMPLETED)));
			data.otherDetail = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_OTHERDETAIL)));

			int hasConflict = cursor.getInt(cursor.getColumnIndex(KEY_HASCONFLICT));
			if (hasConflict == 1) {
				data.hasConflict = true;
			}
			data.conflictDetail = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_CONFLICTDETAIL)));
		}
		cursor.close();

		return data;
	}
	
	/**
	 * Looks the parent up first, then matches children on both the parent's WebServiceID and its
	 * ParentChildLinkID. For example, a parent row with _id 5, WebServiceID "A" and link "L1"
	 * returns the rows with IsChildWebService 1, ParentWebServiceID "A" and link "L1". If the
	 * parent row no longer exists, the method returns an empty list.
	 */
	public ArrayList<OfflineDataUploadEntity> fetchAllChildWebService(int clientDataIDFetch) {
		ArrayList<OfflineDataUploadEntity> list = new ArrayList<OfflineDataUploadEntity>();

		OfflineDataUploadEntity offlineEntity = fetchData(clientDataIDFetch);
		if(offlineEntity == null) {
			return list;
		}
		String parentChildLinkID = offlineEntity.parentChildLinkID;

		String where = KEY_ISCHILDWEBSERVICE + " = 1" + " And " + KEY_PARENTWEBSERVICEID + " = ?"
				+ " And " + KEY_PARENTCHILDLINKID + " = ?";

		String query = "Select * from " + TABLE_NAME + " Where " + where;

		SQLiteDatabase db = this.getReadableDatabase();
		// The two values are bound as arguments, not joined into the SQL text.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(offlineEntity.webServiceID),
				String.valueOf(parentChildLinkID) });
		while (cursor.moveToNext()) {
			OfflineDataUploadEntity data = new OfflineDataUploadEntity();

			data.webServiceType = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_WEBSERVICETYPE)));
			data.clientDataId = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
			data.localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_LOCALSAVETIME)));
			data.webServiceID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_WEBSERVICEID)));
			data.residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));
			data.requestData = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_REQUESTDATA)));
			data.requestAdditionDetail = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_REQUESTADDITIONDETAIL)));
			data.parentChildLinkID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_PARENTCHILDLINKID)));
			data.parentWebServiceID = CommonFunctions.convertToString(cursor.getString(cursor
					.getColumnIndex(KEY_PARENTWEBSERVICEID)));
			data.isChildWebService = CommonFunctions.getIntValue(cursor.getString(cursor
					.getColumnIndex(KEY_ISCHILDWEBSERVICE)));
			data.otherDetail = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_OTHERDETAIL)));
			list.add(data);
		}
		cursor.close();

		return list;
	}

	/**
	 * Deletes each non-conflict parent row with its children. fetchOnlyPendingParentData never
	 * returns null, so the null check does not trigger. An exception partway through stops the
	 * loop, leaves the rows deleted so far removed, and returns false.
	 */
	public boolean deleteAllPendings() {
		Boolean pendingdeleted = false;
		try {
			ArrayList<OfflineDataUploadEntity> list = fetchOnlyPendingParentData();
			if (list == null) {
				return false;
			}
			for (OfflineDataUploadEntity offlineUploadEntity : list) {
				deleteDataAndChildresByClientID(offlineUploadEntity.clientDataId);
			}
			pendingdeleted = true;
		} catch (Exception ex) {
		}
		return pendingdeleted;
	}

	/**
	 * Does the same as deleteAllPendings for parent rows marked as conflicting.
	 */
	public boolean deleteAllConflicts() {
		Boolean conflictsdeleted = false;
		try {
			ArrayList<OfflineDataUploadEntity> list = fetchOnlyConflictParentData();
			if (list == null) {
				return false;
			}
			for (OfflineDataUploadEntity offlineUploadEntity : list) {
				deleteDataAndChildresByClientID(offlineUploadEntity.clientDataId);
			}
			conflictsdeleted = true;
		} catch (Exception ex) {
		}
		return conflictsdeleted;
	}

	/**
	 * Children must be deleted first: deleteAllChild finds them through the parent row via
	 * fetchData. If the parent were deleted first, no children would be found and they would stay
	 * in the table. The result is always true, whatever the two deletes did.
	 */
	public boolean deleteDataAndChildresByClientID(int clientDataID) {
		deleteAllChild(clientDataID);
		deleteByClientID(clientDataID);
		return true;
	}	

	/**
	 * Deletes the single row with this _id and then closes the database. Later calls get it again
	 * through getWritableDatabase or getReadableDatabase, which reopen a closed database. Returns
	 * false only if an exception is thrown; deleting an id that matches no row still returns true.
	 */
	private boolean deleteByClientID(int clientDataID) {
		Boolean dataDeleted = false;
		try {
			String where = KEY_CLIENTDATAID + " = " + clientDataID;
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, where, null);
			db.close();
			dataDeleted = true;
		} catch (Exception ex) {
			dataDeleted = false;
		}
		return dataDeleted;
	}	
	
	/**
	 * Deletes each child row one by one, and each delete closes the database.
	 * deleteDataAndChildresByClientID does not use the return value.
	 */
	private boolean deleteAllChild(int clientDataID) {
		ArrayList<OfflineDataUploadEntity> listToDelete = fetchAllChildWebService(clientDataID);
		if (listToDelete == null) {
			return false;
		}

		for (OfflineDataUploadEntity offlineUploadEntity : listToDelete) {
			deleteByClientID(offlineUploadEntity.clientDataId);
		}

		return false;
	}

	/**
	 * A child row is deleted at once. A parent row is deleted only while no child row shares its
	 * ParentChildLinkID, so the children go before their parent. Any exception is caught and
	 * returns false.
	 */
	public boolean deleteIfNoChild(int clientDataID) {
		try {
			OfflineDataUploadEntity offlineEntity = fetchData(clientDataID);
			if (offlineEntity == null) {
				return false;
			}

			if (offlineEntity.isChildWebService == 1) {
				return deleteByClientID(clientDataID);
			} else {
				if (checkHasChild(offlineEntity.parentChildLinkID)) {
					return false;
				} else {
					return deleteByClientID(clientDataID);
				}
			}
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Unlike fetchAllChildWebService, this matches on the link id alone, not on the parent's
	 * WebServiceID as well. Any child row with the same ParentChildLinkID counts.
	 */
	public boolean checkHasChild(String parentChildID) {
		boolean hasChild = false;
		String where = KEY_ISCHILDWEBSERVICE + " = 1"
				+ " And " + KEY_PARENTCHILDLINKID + " = ?";
		String query = "Select * from " + TABLE_NAME + " Where " + where;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(parentChildID) });

		if (cursor.getCount() > 0) {
			hasChild = true;
		}
		cursor.close();

		return hasChild;
	}

	
	
	/**
	 * Marks the row as completed and stores the record id returned for it, but leaves the row in
	 * the table. The number of updated rows is not checked, so the method returns true even when
	 * no row has this id.
	 */
	public boolean updateStatusCompleted(int clientDataID, String recordID) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEY_CLIENTDATAID + " = " + clientDataID;
		ContentValues updateVal = new ContentValues();
		updateVal.put(KEY_HASCOMPLETED, 1);
		updateVal.put(KEY_SAVEDRECORDID, recordID);
		db.update(TABLE_NAME, updateVal, where, null);
		return true;
	}

	/**
	 * The conflict detail is encrypted with CryptHelper before it is stored. Setting HasConflict
	 * to 1 moves a parent row out of fetchOnlyPendingParentData and into
	 * fetchOnlyConflictParentData. As with updateStatusCompleted, the method always returns true.
	 */
	public boolean updateAsHasConflict(int clientDataID, String conflictDetail) {
		conflictDetail = CryptHelper.getCryptLibObj().encryptLocal(conflictDetail);
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEY_CLIENTDATAID + " = " + clientDataID;
		ContentValues updateVal = new ContentValues();
		updateVal.put(KEY_HASCONFLICT, 1);
		updateVal.put(KEY_CONFLICTDETAIL, conflictDetail);
		db.update(TABLE_NAME, updateVal, where, null);
		return true;
	}
}
