/*
 * Keeps a local SQLite queue of web-service requests saved while offline, one row per request in
 * OfflineFileDetails, keyed by _id. Rows are either parents (IsChildWebService 0) or children (1).
 * A child belongs to the parent whose WebServiceID equals the child's ParentWebServiceID and whose
 * ParentChildLinkID matches. createOfflineData adds rows and raises an app-wide flag; the fetch
 * methods read parents by conflict state, one full row by _id, or a parent's children.
 * updateStatusCompleted and updateAsHasConflict record outcomes, and the delete methods remove a
 * parent only after its children.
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

public class OfflineFileDetailUpdateSqliteHelper extends MySQLiteHelper{

	
	public OfflineFileDetailUpdateSqliteHelper(Context context) {
		super(context);		
		
	}

	public static final String TABLE_NAME =  "OfflineFileDetails";
	
	/**
	 * Row key: createOfflineData never sets it, and every per-row lookup, update and delete here
	 * matches on it.
	 */
	private static final String KEY_CLIENTDATAID = "_id";
	private static final String KEY_WEBSERVICEID = "WebServiceID";
	private static final String KEY_WEBSERVICETYPE = "WebServiceType";
	private static final String KEY_REQUESTDATA = "RequestData";
	private static final String KEY_REQUESTADDITIONDETAIL = "RequestAdditionDetail";
	/**
	 * Together with ParentChildLinkID, this links a child to its parent. fetchAllChildWebService
	 * matches it against the parent's WebServiceID and requires equal ParentChildLinkID values.
	 */
	private static final String KEY_PARENTWEBSERVICEID = "ParentWebServiceID";
	private static final String KEY_PARENTCHILDLINKID = "ParentChildLinkID";
	private static final String KEY_SAVEDRECORDID = "SavedRecordID";
	/**
	 * 0 on insert and set to 1 by updateStatusCompleted; none of the fetches here filter on it.
	 */
	private static final String KEY_HASCOMPLETED = "HasCompleted";
	/**
	 * 0 on insert and 1 after updateAsHasConflict; this is what splits parents between
	 * fetchOnlyPendingParentData and fetchOnlyConflictParentData.
	 */
	private static final String KEY_HASCONFLICT = "HasConflict";
	/**
	 * 1 marks child rows and 0 parent rows; the two parent-only fetches filter on 0.
	 */
	private static final String KEY_ISCHILDWEBSERVICE = "IsChildWebService";
	private static final String KEY_RESIDENTNAME = "ResidentName";
	private static final String KEY_LOCALSAVETIME = "LocalSaveTime";
	/**
	 * Holds the text that updateAsHasConflict encrypted; it is empty for rows that never had a
	 * conflict.
	 */
	private static final String KEY_CONFLICTDETAIL = "ConflictDetail";
	private static final String KEY_OTHERDETAIL = "OtherDetail";
	private static final String KEY_SERVERURL = "ServerURL";	


	private static final String[] COLUMNS = { 
		KEY_CLIENTDATAID,
		KEY_WEBSERVICEID,
		KEY_WEBSERVICETYPE,
		KEY_REQUESTDATA,
		KEY_REQUESTADDITIONDETAIL,
		KEY_PARENTWEBSERVICEID,
		KEY_PARENTCHILDLINKID,
		KEY_SAVEDRECORDID,
		KEY_HASCOMPLETED,
		KEY_HASCONFLICT,		
		KEY_RESIDENTNAME,
		KEY_LOCALSAVETIME,
		KEY_ISCHILDWEBSERVICE,
		KEY_CONFLICTDETAIL,
		KEY_OTHERDETAIL,
		KEY_SERVERURL
	};	
		
	public boolean hasPendingUpdates()
	{ 
		// If the query throws, this starting value of true is what the method returns.
		boolean isExists = true; 
		try{ 
			// Counts every row (parents, children, conflicted and completed alike), so any row
			// still in the table counts as pending.
			String sql = "Select * from " + TABLE_NAME;  

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null); 
			if(cursor.getCount() > 0)
			{
				isExists = true;
			}
			else
			{
				isExists = false;
			}	
			cursor.close();
		}catch(Exception ex){

		}
		return isExists;
	}

	public ArrayList<String> getOfflineDistinctServerURL(){
		ArrayList<String> serverURLs = new ArrayList<String>();
		try{
			// DISTINCT returns each stored ServerURL once; for example, three rows holding two
			// different URLs give a list of two.
			String sql = "Select distinct("+KEY_SERVERURL +") from " + TABLE_NAME;   
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null); 
			if(cursor.getCount() >0)
			{ 
				while (cursor.moveToNext()) {
					  serverURLs.add(CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_SERVERURL))));
					}					
			}
			cursor.close();
		}catch(Exception ex){}
		// Empty when the table is empty; if the query throws, the list holds only the URLs read
		// before the exception.
		return serverURLs;
	}	
	
	
	
	/**
	 * Queues one request as a new row with both flags at 0, an empty conflict detail and
	 * LocalSaveTime set to the current time in server format. A child is saved with
	 * isChildWebService 1, its parent's WebServiceID and the same parentChildLinkID, so that
	 * fetchAllChildWebService can find it.
	 */
	public void createOfflineData(String webServiceID, String webserviceType, String requestData,
			String requestAdditionDetail,
			String parentWebServiceID,
			int isChildWebService, String parentChildLinkID,
			String residentName,
			String otherDetails,
			String serverURL){  

		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(KEY_WEBSERVICEID, webServiceID); 
		cv.put(KEY_WEBSERVICETYPE, webserviceType);  
		cv.put(KEY_REQUESTDATA,requestData); 
		cv.put(KEY_REQUESTADDITIONDETAIL,requestAdditionDetail);
		cv.put(KEY_PARENTWEBSERVICEID, parentWebServiceID);
		cv.put(KEY_PARENTCHILDLINKID, parentChildLinkID);
		
		
		cv.put(KEY_ISCHILDWEBSERVICE, isChildWebService);
		cv.put(KEY_RESIDENTNAME, residentName);  
		cv.put(KEY_LOCALSAVETIME, CommonUtils.getCurrentDateTimeStringForServer());  
		
		Integer HasCompleted = 0;
		cv.put(KEY_HASCOMPLETED, HasCompleted); 
		
		Integer HasConflict = 0;
		cv.put(KEY_HASCONFLICT, HasConflict);
		cv.put(KEY_CONFLICTDETAIL, ""); 
		cv.put(KEY_OTHERDETAIL, otherDetails);
		
		cv.put(KEY_SERVERURL, serverURL);

		database.insert(TABLE_NAME, null, cv); 		
		// Raises the application-wide static flag; nothing in this class clears it.
		MobiApplication.HasPendingOfflineUpdate = true;
	} 
	
	
	


 
	/**
	 * Returns conflict-free parent rows, completed or not, because HasCompleted is not part of the
	 * filter. Each entity carries only _id, save time, web service ID and type, resident name and
	 * other detail. Callers that need the request body or parent links use fetchData with
	 * clientDataId.
	 */
	public ArrayList<OfflineDataUploadEntity> fetchOnlyPendingParentData(){ 
		ArrayList<OfflineDataUploadEntity> listOfflineData = new ArrayList<OfflineDataUploadEntity>();

		String sql = "Select * from " + TABLE_NAME + " Where " + KEY_HASCONFLICT + " = 0 And " + KEY_ISCHILDWEBSERVICE + " = 0"; 

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
		{
			OfflineDataUploadEntity entity = new OfflineDataUploadEntity();
			
			int clientDataID = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
			entity.clientDataId = clientDataID;

			String localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOCALSAVETIME)));
			entity.localSaveTime = localSaveTime;

			String webServiceID = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICEID)));
			String webServiceType = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICETYPE)));
			entity.webServiceType = webServiceType;
			entity.webServiceID = webServiceID;
			
			String residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));			
			entity.residentName = residentName;
			
			String otherDetails = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_OTHERDETAIL)));			
			entity.otherDetail = otherDetails;
			
			listOfflineData.add(entity);			
		}
		cursor.close();
		return listOfflineData;
	}
	
	
	/**
	 * Same shape as fetchOnlyPendingParentData but for parents with HasConflict 1, and it also
	 * fills hasConflict and conflictDetail. The detail is returned exactly as stored, meaning the
	 * text updateAsHasConflict encrypted.
	 */
	public ArrayList<OfflineDataUploadEntity> fetchOnlyConflictParentData(){ 
		ArrayList<OfflineDataUploadEntity> listOfflineData = new ArrayList<OfflineDataUploadEntity>();

		String sql = "Select * from " + TABLE_NAME + " Where " + KEY_HASCONFLICT + " = 1 And " + KEY_ISCHILDWEBSERVICE + " = 0"; 

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
		{
			OfflineDataUploadEntity entity = new OfflineDataUploadEntity();
			
			int clientDataID = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
			entity.clientDataId = clientDataID;

			String localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOCALSAVETIME)));
			entity.localSaveTime = localSaveTime;

			String webServiceID = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICEID)));
			String webServiceType = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICETYPE)));
			entity.webServiceType = webServiceType;
			entity.webServiceID = webServiceID;
			
			String residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));			
			entity.residentName = residentName;
			
			String otherDetails = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_OTHERDETAIL)));			
			entity.otherDetail = otherDetails;
			
			int hasConflict = cursor.getInt(cursor.getColumnIndex(KEY_HASCONFLICT));
			if(hasConflict == 1){
				entity.hasConflict = true;
			}
			String conflictDetail = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_CONFLICTDETAIL)));			
			entity.conflictDetail = conflictDetail;
			
			listOfflineData.add(entity);			
		}
		cursor.close();
		return listOfflineData;
	}
	
	
	

	

	 
	/**
	 * Loads every column of one row into an entity, or returns null unless the query finds exactly
	 * one row. Unlike the list fetches, it fills request data, parent links, saved record id and
	 * completion state. fetchAllChildWebService and deleteIfNoChild use it to read a row's links.
	 */
	public OfflineDataUploadEntity fetchData(int clientID){ 

		// For example, clientID 42 builds "Select * from OfflineFileDetails Where _id = 42".
		String whereClause = KEY_CLIENTDATAID + " = " + clientID;
		String sql = "Select * from " + TABLE_NAME + " Where " + whereClause; 

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount() == 1 && cursor.moveToFirst()){
			OfflineDataUploadEntity entity = new OfflineDataUploadEntity();
			String webServiceType = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICETYPE)));
			entity.webServiceType = webServiceType;
			
			int clientDataID = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
			entity.clientDataId = clientDataID;
			
			String localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOCALSAVETIME)));
			entity.localSaveTime = localSaveTime;

			String webServiceID = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICEID)));			
			entity.webServiceID = webServiceID;

			String residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));
			entity.residentName = residentName;
			
			String requestData = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_REQUESTDATA)));			
			entity.requestData = requestData;
			
			String requestAdditionalDetail = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_REQUESTADDITIONDETAIL)));			
			entity.requestAdditionDetail = requestAdditionalDetail;
			
			String parentChildLinkID = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_PARENTCHILDLINKID)));			
			entity.parentChildLinkID = parentChildLinkID;
			
			String parentWebServiceID = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_PARENTWEBSERVICEID)));			
			entity.parentWebServiceID = parentWebServiceID;
			
			String savedRecordID = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_SAVEDRECORDID)));			
			entity.savedRecordID = savedRecordID;
			
			int isChildWebService = CommonFunctions.getIntValue(cursor.getString(cursor.getColumnIndex(KEY_ISCHILDWEBSERVICE)));			
			entity.isChildWebService = isChildWebService;
			
			int hasCompleted = CommonFunctions.getIntValue(cursor.getString(cursor.getColumnIndex(KEY_HASCOMPLETED)));			
			entity.hasCompleted = hasCompleted;
			
			String otherDetails = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_OTHERDETAIL)));			
			entity.otherDetail = otherDetails;
			
			// hasConflict keeps the entity's initial value unless the stored flag is exactly 1.
			int hasConflict = cursor.getInt(cursor.getColumnIndex(KEY_HASCONFLICT));
			if(hasConflict == 1){
				entity.hasConflict = true;
			}
			String conflictDetail = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_CONFLICTDETAIL)));			
			entity.conflictDetail = conflictDetail;
			
			cursor.close();
			return entity;
		}
		else{
			cursor.close();
			return null;
		}		
	} 
	
	/**
	 * Reads the parent through fetchData, then selects child rows whose ParentWebServiceID and
	 * ParentChildLinkID both equal the parent's WebServiceID and ParentChildLinkID. An unknown
	 * parent id gives an empty list, never null. Because the parent row supplies both keys, it
	 * must still exist when this runs.
	 */
	public ArrayList<OfflineDataUploadEntity> fetchAllChildWebService(int parentClientID){ 

		ArrayList<OfflineDataUploadEntity> listOfflineData = new ArrayList<OfflineDataUploadEntity>();
		
		OfflineDataUploadEntity parentEntity = fetchData(parentClientID);
		
		if(parentEntity == null){ 
			return listOfflineData;
		}else{
			String parentWebServiceID = parentEntity.webServiceID;
			String parentChildLinkID = parentEntity.parentChildLinkID;
			
			String whereClause = KEY_ISCHILDWEBSERVICE + " = " + "1" + " And " + 
								KEY_PARENTWEBSERVICEID + " = ? And " +
								KEY_PARENTCHILDLINKID + " = ?" ;
			String sql = "Select * from " + TABLE_NAME + " Where " + whereClause; 

			SQLiteDatabase db = this.getReadableDatabase();
			// The two parent keys are bound as query parameters rather than concatenated into the
			// SQL.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentWebServiceID), String.valueOf(parentChildLinkID) });
			while (cursor.moveToNext())
			{
				OfflineDataUploadEntity entity = new OfflineDataUploadEntity();
				String webServiceType = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICETYPE)));
				entity.webServiceType = webServiceType;

				int clientDataID = CommonFunctions.getIntValue(cursor.getInt(cursor.getColumnIndex(KEY_CLIENTDATAID)));
				entity.clientDataId = clientDataID;

				String localSaveTime = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_LOCALSAVETIME)));
				entity.localSaveTime = localSaveTime;

				String webServiceID = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_WEBSERVICEID)));
				entity.webServiceID = webServiceID;

				String residentName = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTNAME)));			
				entity.residentName = residentName;

				String requestData = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_REQUESTDATA)));			
				entity.requestData = requestData;

				String requestAdditionalDetail = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_REQUESTADDITIONDETAIL)));			
				entity.requestAdditionDetail = requestAdditionalDetail;

				String parentChildLinkIDCurrent = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_PARENTCHILDLINKID)));			
				entity.parentChildLinkID = parentChildLinkIDCurrent;

				String parentWebServiceIDCurrent  = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_PARENTWEBSERVICEID)));			
				entity.parentWebServiceID = parentWebServiceIDCurrent;

				int isChildWebService = CommonFunctions.getIntValue(cursor.getString(cursor.getColumnIndex(KEY_ISCHILDWEBSERVICE)));			
				entity.isChildWebService = isChildWebService;

				String otherDetails = CommonFunctions.convertToString(cursor.getString(cursor.getColumnIndex(KEY_OTHERDETAIL)));			
				entity.otherDetail = otherDetails;
				
				listOfflineData.add(entity);			
			}
			cursor.close();
			return listOfflineData;
		}
	}
	

	
	 
	
	/**
	 * Deletes each conflict-free parent together with its children, one parent at a time. Returns
	 * true once the loop finishes and false if anything throws, in which case parents handled
	 * before the failure are already gone. Conflicted parents and their children are kept.
	 */
	public boolean deleteAllPendings()
	{
		Boolean results = false;
		try{ 
			ArrayList<OfflineDataUploadEntity> listPendings = fetchOnlyPendingParentData();
			if(listPendings == null){return false;}
			else{
				for (OfflineDataUploadEntity offlineDataUploadEntity : listPendings) {
					deleteDataAndChildresByClientID(offlineDataUploadEntity.clientDataId);
				}
				results = true;
			}
		}catch(Exception ex){}
		return results;
		
	}
	
	/**
	 * Mirror of deleteAllPendings for parents with HasConflict 1, removing each one together with
	 * its children.
	 */
	public boolean deleteAllConflicts()
	{
		Boolean results = false;
		try{ 
			ArrayList<OfflineDataUploadEntity> listPendings = fetchOnlyConflictParentData();
			if(listPendings == null){return false;}
			else{
				for (OfflineDataUploadEntity offlineDataUploadEntity : listPendings) {
					deleteDataAndChildresByClientID(offlineDataUploadEntity.clientDataId);
				}
				results = true;
			}
		}catch(Exception ex){}
		return results;
		
	}
	
	/**
	 * Children go first because deleteAllChild finds them through the parent row. Deleting the
	 * parent first would make fetchData return null and leave its children in the table. Always
	 * returns true.
	 */
	public boolean deleteDataAndChildresByClientID(int clientID){
		deleteAllChild(clientID);
		deleteByClientID(clientID);
		return true;
	}
	// Reports success even when the delete throws
	private boolean deleteByClientID(int clientDataID){ 
		Boolean results = false;
		try{ 	  
			// For example, clientDataID 7 deletes where "_id = 7". An id with no row deletes
			// nothing and still returns true.
			String whereClause = KEY_CLIENTDATAID + " = " + clientDataID;   
			SQLiteDatabase database = this.getWritableDatabase();
			database.delete(TABLE_NAME, whereClause, null); 
			database.close();
			results = true;
		}catch(Exception ex){
			results = true;
		}
		return results;
	} 
	
	/**
	 * Issues one delete per child that fetchAllChildWebService finds for this parent id; an
	 * unknown parent id finds no children and deletes nothing.
	 */
	private boolean deleteAllChild(int clientDataID){ 
		ArrayList<OfflineDataUploadEntity> listOfflineData = fetchAllChildWebService(clientDataID);
		if(listOfflineData != null){
			for (OfflineDataUploadEntity offlineDataUploadEntity : listOfflineData) {
				deleteByClientID(offlineDataUploadEntity.clientDataId);
			}
		}
		return false;
	}
	
	/**
	 * Deletes one row unless it is a parent that still has children. A child row is deleted
	 * outright. A parent is kept, returning false, while checkHasChild finds a child with its
	 * ParentChildLinkID. Also returns false for an unknown id or when anything throws.
	 */
	public boolean deleteIfNoChild(int clientDataID){
		try{
			OfflineDataUploadEntity entity = fetchData(clientDataID);
			if(entity == null){
				return false;
			}else{
				if(entity.isChildWebService == 1){
					return deleteByClientID(clientDataID);
				}else{
					String parentChildLinkID = entity.parentChildLinkID;
					if(checkHasChild(parentChildLinkID)){
						return false;
					}else{
						return deleteByClientID(clientDataID);
					}
				}
			}
		}catch(Exception ex){}
		return false;
	}
	/**
	 * True when at least one child row has this ParentChildLinkID, whatever its
	 * ParentWebServiceID. This is looser than fetchAllChildWebService, which also matches the
	 * parent's WebServiceID.
	 */
	public boolean checkHasChild(String parentChildLinkID){
		
		String whereClause = KEY_ISCHILDWEBSERVICE + " = " + "1" + " And " +
				KEY_PARENTCHILDLINKID + " = ?" ;
		String sql = "Select * from " + TABLE_NAME + " Where " + whereClause; 

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentChildLinkID) });
		int count = cursor.getCount();
		cursor.close();
		if(count > 0){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * Marks one row completed and stores the given savedRecordID. The row stays in the table, so
	 * it still counts in hasPendingUpdates and still appears in the parent fetches until deleted.
	 * Returns true whether or not any row matched.
	 */
	public boolean updateStatusCompleted(int clientDataId, String savedRecordID){
		SQLiteDatabase db = this.getWritableDatabase();		
		String whereClause = KEY_CLIENTDATAID + " = " + clientDataId; 
		ContentValues cv = new ContentValues();
		cv.put(KEY_HASCOMPLETED, 1);
		cv.put(KEY_SAVEDRECORDID, savedRecordID);
		db.update(TABLE_NAME, cv, whereClause, null);  
		return true;
	}
	public boolean updateAsHasConflict(int clientDataId, String conflictDetail){ 
		
		// The detail is encrypted with encryptLocal before storage; the fetch methods return that
		// stored text unchanged.
		String encryptedText = CryptHelper.getCryptLibObj().encryptLocal(conflictDetail);
		
		SQLiteDatabase db = this.getWritableDatabase();		
		String whereClause = KEY_CLIENTDATAID + " = " + clientDataId; 
		ContentValues cv = new ContentValues();
		// Setting the flag moves a parent out of fetchOnlyPendingParentData and into
		// fetchOnlyConflictParentData.
		cv.put(KEY_HASCONFLICT, 1);
		cv.put(KEY_CONFLICTDETAIL, encryptedText);
		db.update(TABLE_NAME, cv, whereClause, null);  
		return true;
	}
	
}
