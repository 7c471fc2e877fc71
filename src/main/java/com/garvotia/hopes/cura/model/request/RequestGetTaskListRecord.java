/*
 * Request for the GetTaskListRecord operation, holding a patient reference, due date, user ID,
 * time-window filters (overdue, today, tomorrow, next two days), scope filters (all staff, mine),
 * a from/to time range, a page number and a menu name. The constructor sets them all at once from
 * positional arguments; afterwards the public filter fields can be changed directly or through
 * setters, while reference, due date and user ID only have getters. Each value pairs with a FIELD_
 * element name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetTaskListRecord extends Request {
	/**
	 * FIELD_currentPage and FIELD_currentMenu pair with currentPage and menu, which the sample
	 * request does not list.
	 */
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo", FIELD_DUE_DATE = "DueDate", FIELD_USER_ID = "UserID", FIELD_currentPage = "currentPage", FIELD_currentMenu = "currentMenu",

	FIELD_OVER_DUE = "OverDue", FIELD_TODAY = "Today",
			FIELD_TOMORROW = "Tomorrow", FIELD_NEXT2DAYS = "NextTwoDays",
			FIELD_ALL_STAFF_TASK = "AllStaffTasks",
			FIELD_MY_TASK = "MyTasks", FIELD_FROM_TIME = "Datefrom",
			FIELD_TO_TIME = "ToTime",
			FIELD_TASK_STATUS = "TaskStatus";

	public static final String METHOD_NAME = "GetTaskListRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetTaskListRecord";
	
	/*
	Sample SOAP Request:

	<GetTaskListRecord  xmlns="http://tempuri.org/">
	<PatientReferenceNo>?</PatientReferenceNo>
	<DueDate>?</DueDate>
	<UserID>?</UserID>
	<OverDue>?</OverDue>
	<Today>?</Today>
	<Tomorrow>?</Tomorrow>
	<NextTwoDays>?</NextTwoDays>
	<AllStaffTasks>?</AllStaffTasks>
	<MyTasks>?</MyTasks>
	<Datefrom>?</Datefrom>
	<ToTime>?</ToTime>
	<TaskStatus>?</TaskStatus></GetTaskListRecord>
	 */

	private String patientReferenceNo, dueDate, userID;
	public String	tomorrow,
					today,
					overDue,
					next2Days,
					allStaffTasks,
					myTasks,
					fromTime,
					toTime,
					menu;
	/**
	 * Primitive int, so unlike the String filters it can never be null.
	 */
	public int currentPage;

	/**
	 * Parameter order differs from the sample request: overDue comes before today and tomorrow,
	 * and myTasks before allStaffTasks; since most are String, a swapped argument still compiles.
	 */
	public RequestGetTaskListRecord(Context context, String patientReferenceNo, String dueDate, String overDue, String today,
			String tomorrow, String next2Days, String myTasks,
			String allStaffTasks, String fromTime, String toTime, int currentPage, String menu) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.dueDate = dueDate;
		this.userID = userId;
		this.overDue = overDue;
		this.today = today;
		this.tomorrow = tomorrow;
		this.next2Days = next2Days;
		this.allStaffTasks = allStaffTasks;
		this.myTasks = myTasks;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.currentPage = currentPage;
		this.menu = menu;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getDueDate() {
		return dueDate;
	}

	public String getUserID() {
		return userID;
	}

	public String getOverDue() {
		return overDue;
	}

	public void setOverDue(String overDue) {
		this.overDue = overDue;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getTomorrow() {
		return tomorrow;
	}

	public void setTomorrow(String tomorrow) {
		this.tomorrow = tomorrow;
	}

	public String getNext2Days() {
		return next2Days;
	}

	public void setNext2Days(String next2Days) {
		this.next2Days = next2Days;
	}

	public String getAllStaffTasks() {
		return allStaffTasks;
	}

	public void setAllStaffTasks(String allStaffTasks) {
		this.allStaffTasks = allStaffTasks;
	}

	public String getMyTasks() {
		return myTasks;
	}

	public void setMyTasks(String myTasks) {
		this.myTasks = myTasks;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

}
