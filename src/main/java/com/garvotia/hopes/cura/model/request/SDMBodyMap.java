/*
 * Models the body map web calls: fetching a resident's body map history, saving one body map
 * assessment, and saving a document attached to a body map entry. SDMBodyMapGet's
 * ParserGetTemplate describes the reply as a ResponseStatus plus a BodyMapResultGetDC. That result
 * gathers assessments, documents and three history lists (patches, cream, injection) that share
 * the PatchesHistoryList row type. Each request class extends RequestWebservice and pairs its
 * FIELD_ key constants with public value fields by name. PatientBodyMapID appears in every row
 * type, tying documents and history rows to an assessment.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMBodyMap {

	static public class SDMBodyMapGet extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetPatientBodyMap";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * Defaults to 10, so a caller that wants a different count must set it.
		 */
		public int LastHistoryCount = 10;

		public SDMBodyMapGet(Context context) {
			super(context);
		}

		
		/**
		 * Unlike the result types it holds, this wrapper is not Serializable.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public BodyMapResultGetDC Result;
		}

	}
	
	/**
	 * Every list element type here implements Serializable, which Java serialization of this
	 * result requires.
	 */
	public static class BodyMapResultGetDC implements Serializable {
        public ArrayList<BodyMapGetDC> AssessmentList;
        public ArrayList<BodyMapDocumentDC> DocumentList;
        public ArrayList<PatchesHistoryList> PatchesHistoryList;
        /**
         * The cream and injection histories reuse the patches row type, so changing
         * PatchesHistoryList changes all three lists.
         */
        public ArrayList<PatchesHistoryList> CreamHistoryList;  
        public ArrayList<PatchesHistoryList> InjectionHistoryList;
    }
	
	public static class BodyMapDocumentDC implements Serializable {
        public int PatientBodyMapDocsID;
        public int PatientBodyMapID;
        public String AssessmentDate;
        public String DocumentDisplayName;
        public String DocumentType;
        public String DocumentAccessURL;
        public String UploadedDate;
		
    }
	
	/**
	 * One assessment row; each score keeps an ID, a name and a score String, such as PainScoreID
	 * with PainScoreName and PainScore.
	 */
	public static class BodyMapGetDC implements Serializable {
        public int PatientBodyMapID;
        public String AssessmentDate;
        public String Location;
        public String Description;
        public String Position;
        public String NursingCare;
        public int PainScoreID;
        public String PainScoreName;
        public String PainScore;
        public int InjuryIndicatorID;
        public String InjuryIndicatorName;
        public String InjuryIndicatorScore;
          
        public String Remarks;
        public String NextReviewDate;
        public String NextReviewUserID;
        public String NextReviewBy;
        /**
         * IsFront is a String here and in the save request, not a boolean.
         */
        public String IsFront;
        public String MedicineName;
        public String Source;
        public String UserName;
        public String UpdatedDate;
        public String BodyMapPhoto;
        public int PatientMedicationID;
       
        public String ImageEditName;        
        /**
         * Media come as two paths per kind, but flags cover only part of them: hasImage1 and
         * hasImage2 for images, and only hasVideo1 and hasAudio1 for video and audio.
         */
        public boolean hasVideo1;
        public String BodyMapVideo1Path;
        public String BodyMapVideo2Path;  
        public boolean hasImage1;
		public String BodyMapPic1Path;
		public String BodyMapPic2Path;
		public boolean hasImage2;
		public boolean hasAudio1;
		public String BodyMapVoice1Path;
		public String BodyMapVoice2Path;
		
    }
	
	public static class PatchesHistoryList implements Serializable {
        public String AssessmentDate;
        public String DocumentDisplayName;
        public String DocumentAccessURL;
        public int PatientBodyMapID;
			
    }

	static public class SDMBodyMapSave extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SavePatientBodyMap";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public final String FIELD_LOCATION = "Location";
		public final String FIELD_DESCRIPTION = "Description";
		public final String FIELD_POSITION = "Position";
		public final String FIELD_NURSINGCARE = "NursingCare";
		public final String FIELD_PAINSCOREID = "PainScoreID";
		public final String FIELD_INJURYINDICATORID = "InjuryIndicatorID";
		
		public final String FIELD_REMARKS = "Remarks";
		public final String FIELD_NEXTREVIEWDATE = "NextReviewDate";
		public final String FIELD_NEXTREVIEWBYUSERID = "NextReviewByUserID";
		public final String FIELD_ISFRONT = "IsFront";
		public final String FIELD_MEDICINENAME = "MedicineName";
		
		public final String FIELD_SOURCE = "Source";
		public final String FIELD_IMAGESTRING = "ImageString";
		public final String FIELD_DOCUMENT_SAVENAME = "DocumentSaveName";
		public final String FIELD_PATIENT_MEDICATIONID = "PatientMedicationID";
		public final String FIELD_isOverrideBodyMapImage = "isOverrideBodyMapImage";
		
		public final String FIELD_IncidentReportID = "IncidentReportID";
		
		
		public String residentRefNo;
		public String assessmentDate;
		public String location;
		public String description;
		public String position;
		public String nursingCare;
		public int painScoreID;
		public int injuryIndicatorID;
		
		public String remarks;
		public String nextReviewDate;
		/**
		 * The int nextReviewByUserID differs in type from the fetched NextReviewUserID String, so
		 * a value read back must be converted before it is sent again.
		 */
		public int nextReviewByUserID;
		public String isFront;
		public String MedicineName;
		public String Source;
		/**
		 * ImageString carries the whole image as one String, in whatever encoding the caller puts
		 * there.
		 */
		public String ImageString;
		public String DocumentSaveName;
		public int PatientMedicationID;
		/**
		 * Defaults to the String "N"; a caller that wants another value must set it.
		 */
		public String isOverrideBodyMapImage = "N";
		public int IncidentReportID;
		public SDMBodyMapSave(Context context) {
			super(context);
		}
	
	}
	
	/**
	 * Uploads one file for the body map entry given by patientBodyMapID; the file content and the
	 * count are both carried as Strings.
	 */
	static public class SDMWoundBodyMapAssessmentDocumentSave extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveBodyMapDocumentRecord";

		public final String FIELD_PATIENTBODYMAPID = "PatientBodyMapID";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_DOCUMENTORIGINALNAME = "DocumentOriginalName";
		public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";
		public final String FIELD_DOCUMENTTYPE = "DocumentType";
		public final String FIELD_FILECONTENT = "FileContent";
		public final String FIELD_COUNT = "Count";

		public int patientBodyMapID;
		public String patientReferenceNo;
		public String documentOriginalName;
		public String documentSaveName;
		public String documentType;
		public String fileContent;
		public String count;

		public SDMWoundBodyMapAssessmentDocumentSave(Context context) {
			super(context);
		}

	}
}
