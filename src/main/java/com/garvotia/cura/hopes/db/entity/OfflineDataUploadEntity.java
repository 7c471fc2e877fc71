/*
 * Holds one locally saved web service request waiting for upload, as public fields: its parent and
 * child links, request data, saved record ID, conflict details and completion state.
 */
package com.garvotia.cura.hopes.db.entity;

public class OfflineDataUploadEntity {
	public int clientDataId;
	public String webServiceType;
	public String parentWebServiceID;
	public String parentChildLinkID;
	public String parentRecordIDKey;

	public String webServiceID;
	public String requestData;
	public String savedRecordID;
	public String localSaveTime;

	public boolean hasConflict;
	public String conflictDetail;
	public String otherDetail;
	public int hasCompleted;
	public int isChildWebService;
	
	public String residentName;
	public String requestAdditionDetail;
}
