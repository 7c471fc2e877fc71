/*
 * Models for doctor notes on a resident: a note record with diagnosis, subject, related module and
 * record, a privacy flag and file fields. A get request filters by resident, doctor, date range
 * and history count, and a save request carries one note with the doctor's user name and password
 * fields. Both requests extend RequestWebservice, pass their Context to the superclass, and pair
 * FIELD_ key strings with public value fields. The get response wraps a ResponseStatus and a list
 * of note records.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDoctorNotes {

	
	public static class DataContractDoctorNotes implements Serializable {
		/**
		 * DoctorsNoteID is a String here while the save request's NotesID is an int, so the caller
		 * must convert between them.
		 */
		public String DoctorsNoteID;
		public String NotesByDoctorName;
		public String Diagnosis;
		public String ReportedDateTime;
		public String RelatedModuleCode;
		public int RelatedRecordID;

		public String Subject;
		public String IsPrivateNotes;
		public String FilePath;
		public String FileData;
	}
	
	public static class SDMDoctorNotesGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetNotes";
		public final String FIELD_ResidentID = "ResidentID";
		public final String FIELD_DoctorUserName = "DoctorUserName";
		public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 for each new instance and can be overwritten before use.
         */
        public int LastHistoryCount = 10;
		public SDMDoctorNotesGet(Context context) {super(context);}

        public String startDate;
        public String endDate;
		/**
		 * ResidentID and DoctorUserName pair with the keys of the same names, and startDate and
		 * endDate pair with StartDate and EndDate.
		 */
		public String ResidentID;
		public String DoctorUserName;
		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractDoctorNotes> Result;
		}
	}
	
	

	public static class SDMDoctorNotesSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveDoctorNotes";
		public final String FIELD_ResidentID = "ResidentID";
		public final String FIELD_DoctorUserName = "DoctorUserName";
		public final String FIELD_DoctorPassword = "DoctorPassword";
		public final String FIELD_NotesID = "NotesID";
		public final String FIELD_Diagnosis = "Diagnosis";
		public final String FIELD_ReportDateTime = "ReportDateTime";
		public final String FIELD_Subject = "Subject";
		/**
		 * The save keys use ReportDateTime and CanShareWithOthers, while the record type uses
		 * ReportedDateTime and IsPrivateNotes, so a fetched note does not map field for field onto
		 * a save.
		 */
		public final String FIELD_CanShareWithOthers = "CanShareWithOthers";
		public final String FIELD_RelatedModuleCode = "RelatedModuleCode";
		public final String FIELD_RelatedRecordID = "RelatedRecordID";
		public final String FIELD_FileData = "FileData";
		public final String FIELD_FilePath = "FilePath";
		
		public SDMDoctorNotesSave(Context context) {super(context);}

		public String ResidentID;
		public String DoctorUserName;
		public String DoctorPassword;
		/**
		 * NotesID and RelatedRecordID are ints and are 0 until set.
		 */
		public int NotesID;
		public String Diagnosis;
		public String ReportDateTime;
		public String Subject;
		public String CanShareWithOthers;
		public String RelatedModuleCode;
		public int RelatedRecordID;
		/**
		 * FileData and FilePath keep the same names as in DataContractDoctorNotes, so these two
		 * copy across directly.
		 */
		public String FileData;
		public String FilePath;
	}
	
}
