/*
 * Gathers small public-field result holders for save, delete and fetch calls. Each pairs a
 * ResponseStatus with a Result of one type: long, list of Long, int, boolean, String, or the
 * header, detail and sub-detail id triple.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class ResponseModel {	
	
	
	
	/**
	 * Three long ids, each 0 until assigned. SaveRecordReturnsHeaderDetailData carries this object
	 * as its Result.
	 */
	public static class SaveHeaderDetailReturnData {
		public long HeaderID; 
		public long DetailID; 
		public long SubDetailID; 
	}
	
	public static class SaveRecordReturnsLong{
		public ResponseStatus Status;
		public long Result;
	}
	
	public static class SaveRecordReturnsListOfLong{
		public ResponseStatus Status;
		public ArrayList<Long> Result;
	}
	
	public static class SaveRecordReturnsHeaderDetailData{
		public ResponseStatus Status;
		public SaveHeaderDetailReturnData  Result;
	}
	public static class DeleteRecordReturnsBool{
		public ResponseStatus Status;
		public boolean Result;
	}
	public static class DeleteRecordReturnsInterger{
		public ResponseStatus Status;
		public int Result;
	}
		
	public static class FetchRecordReturnsString{
		public ResponseStatus Status;
		public String Result;
	}
	
	/**
	 * Holds only an ip string, with no ResponseStatus.
	 */
	public static class DeviceIPAdressRespond{
		public String ip;
	}
}
