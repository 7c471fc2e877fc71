/*
 * Plain record for one document: a type code compared against the three constants, a caption, an
 * access URL, a sort date and a record id.
 */
package com.garvotia.cura.common;

public class SimpleDocumentViewerModel {
	
	public static final String DOCUMENTTYPE_IMAGE = "Pic";
	public static final String DOCUMENTTYPE_AUDIO = "Aud";
	public static final String DOCUMENTTYPE_VIDEO = "Vid";
	
	public String DocumentType;
	public String DocumentDisplayName;
	public String DocumentAccessURL;
	public String DocumentDateForSorting;
	public String UniqueRecordID;
}
