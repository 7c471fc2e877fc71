/*
 * Holds one repair or maintenance task as the repair list uses it: resident, subject, location,
 * assignment, photos, history and schedule. Two values are derived rather than read from fields.
 * getPriorityCode picks a label from the three priority flags, and isOverDue compares the date
 * from getDueTime with today. getDueTime uses the confirmed time once the task is confirmed and
 * the requested completion time before that. The currentDateTime field is created with the object
 * and cut to midnight by every isOverDue call, so callers reading it afterwards see the start of
 * that day.
 */
package com.garvotia.cura.repairmaintanance;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class RepairMaintanance {
	/**
	 * Captured when the object is built. isOverDue reuses and changes this instance, and
	 * setCurrentDateTime lets a caller substitute the reference date.
	 */
	Calendar currentDateTime=Calendar.getInstance();
	public String residentName;
	public String residentId;
	public String repairScheduleID;
	
	private String photo1URL;
	private String photo2URL;
	private String photo3URL;
	
	private boolean hasPhoto1;
	private boolean hasPhoto2;
	private boolean hasPhoto3;
	
	public boolean isEstimationCostApproved;

	private String repairType;
	private String priorityCode;
	public RecurrenceDataContainer.RecurrenceData recurrenceInoObject;

	private boolean isRecurring;
	private boolean isAssignedToContractors;
	private boolean isAssignedToInternals;

	private boolean isOverDue;
	private boolean isBelongsToResident;
	private String subject;
	private String location;
	private String notes;
	
	private String confirmedTime;
	private String requestedCompleteTime;
	
	private String repairMaintananceID;
	private boolean isPriorityHigh;
	private boolean isPriorityMedium;
	private boolean isPriorityLow;
	
	private boolean isConfirmed;
	private String assignedBy;
	private String assignTo;
	public String assignToId;
	public String estimationCost;
	
	/**
	 * The flags are checked in the order High, Medium, Low, so if several are set the first wins,
	 * and none set gives an empty string. The value stored by setPriorityCode is not used here.
	 */
	public String getPriorityCode() {
		if(isPriorityHigh)
		{
			return "High";
		}
		else if(isPriorityMedium)
		{
			return "Medium";
		}
		else if(isPriorityLow)
		{
			return "Low";
		}
		return "";
	}
	
	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}
	
	/**
	 * Holds history lines in the order addHistory was called. The getter returns this same list,
	 * so changes made through it show up here.
	 */
	private ArrayList<String> listHistory=new ArrayList<String>();
	public ArrayList<String> getListHistory()
	{
		return listHistory;
	}
	
	public void addHistory(String s)
	{
		this.listHistory.add(s);
	}
	

	public boolean isRecurring() {
		return isRecurring;
	}
	public void setRecurring(boolean isRecurring) {
		this.isRecurring = isRecurring;
	
	}
	
	public boolean isAssignedToContractors() {
		return isAssignedToContractors;
	}
	public void setAssignedToContractors(boolean isAssignedToContractors) {
		this.isAssignedToContractors = isAssignedToContractors;
	
	}
	
	public boolean isAssignedToInternals() {
		return isAssignedToInternals;
	}
	public void setAssignedToInternals(boolean isAssignedToInternals) {
		this.isAssignedToInternals = isAssignedToInternals;
	
	}
	public String getRepairMaintananceID() {
		return repairMaintananceID;
	}
	public void setRepairMaintananceID(String repairMaintananceID) {
		this.repairMaintananceID = repairMaintananceID;
	}
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getRepairType() {
		return repairType;
	}
	public void setRepairType(String repairType) {
		this.repairType = repairType;
	}
	public boolean getIsBelongsToResident() {
		return isBelongsToResident;
	}
	/**
	 * Writes the same field as setBelongsToResident.
	 */
	public void setIsBelongsToResident(boolean isPersonalTasks) {
		this.isBelongsToResident = isPersonalTasks;
	}
	public void setResidentId(String residentId) {
		this.residentId = residentId;
		
	}
	public String getAssignedBy() {
	
		return "demoadmin";
	}
	public String getAssignTo() {
		return assignTo;
	}
	public void setAssignTo(String assignTo) {
		this.assignTo = assignTo;
	}
	
	
	/**
	 * Compares calendar days only, because both dates are cut to midnight first. For example, a
	 * due time of yesterday 23:00 checked today at 09:00 gives yesterday 00:00 before today 00:00,
	 * so the task is overdue. A due time of today 08:00 checked at 10:00 gives two equal
	 * midnights, so it is not overdue. Any exception while parsing or comparing leaves the result
	 * false, and the value stored by setOverDue is not read.
	 */
	public boolean isOverDue() {
		boolean isOverDue=false;
		try{
			Calendar dueCal=CommonUtils.getCalendarForDateString(getDueTime(), CommonFunctions.getUserDateTimeFormat());
			currentDateTime.set(Calendar.HOUR_OF_DAY, 0);
			currentDateTime.set(Calendar.MINUTE, 0);
			currentDateTime.set(Calendar.SECOND, 0);
			currentDateTime.set(Calendar.MILLISECOND, 0);
			
			dueCal.set(Calendar.HOUR_OF_DAY, 0);
			dueCal.set(Calendar.MINUTE, 0);
			dueCal.set(Calendar.SECOND, 0);
			dueCal.set(Calendar.MILLISECOND, 0);
			
			if(dueCal.getTime().compareTo(currentDateTime.getTime())<0)
			{
				isOverDue=true;
			}
		}
		catch(Exception ex)
		{
			
		}
		return isOverDue;
	}
	
	
	public boolean isPriorityHigh() {
		return isPriorityHigh;
	}
	public void setPriorityHigh(boolean isPriorityHigh) {
		this.isPriorityHigh = isPriorityHigh;
	}
	public boolean isPriorityMedium() {
		return isPriorityMedium;
	}
	public void setPriorityMedium(boolean isPriorityMedium) {
		this.isPriorityMedium = isPriorityMedium;
	}
	public boolean isPriorityLow() {
		return isPriorityLow;
	}
	public void setPriorityLow(boolean isPriorityLow) {
		this.isPriorityLow = isPriorityLow;
	}
	public String getRequestedCompleteTime() {
		return requestedCompleteTime;
	}
	public void setRequestedCompleteTime(String requestedCompleteTime) {
		this.requestedCompleteTime = requestedCompleteTime;
	}
	public String getConfirmedTime() {
		return confirmedTime;
	}
	public void setConfirmedTime(String confirmedTime) {
		this.confirmedTime = confirmedTime;
	}
	
	/**
	 * Confirmation alone picks the source, so a confirmed task with no confirmedTime returns null
	 * even when a requested time is set.
	 */
	public String getDueTime() 
	{
		if(isConfirmed)
		{
			return confirmedTime;
		}
		else
		{
			return requestedCompleteTime;
		}
		
	}
	
	
	public boolean isConfirmed() {
		return isConfirmed;
	}
	public void setConfirmed(boolean isConfirmed) {
		this.isConfirmed = isConfirmed;
	}
	public Calendar getCurrentDateTime() {
		return currentDateTime;
	}
	public void setCurrentDateTime(Calendar currentDateTime) {
		this.currentDateTime = currentDateTime;
	}
	public void setBelongsToResident(boolean isBelongsToResident) {
		this.isBelongsToResident = isBelongsToResident;
		
	}
	public void setOverDue(boolean isOverDue) {
		this.isOverDue = isOverDue;
		
	}
	public void setAssignedBy(String assignedBy) {
		this.assignedBy = assignedBy;
	}
	
	public boolean isHasPhoto1() {
		return hasPhoto1;
	}
	public void setHasPhoto1(boolean makeImage1Available) {
		this.hasPhoto1 = makeImage1Available;
	}
	public boolean isHasPhoto2() {
		return hasPhoto2;
	}
	public void setHasPhoto2(boolean makeImage2Available) {
		this.hasPhoto2 = makeImage2Available;
		
	}
	public boolean isHasPhoto3() {
		return hasPhoto3;
	}
	public void setHasPhoto3(boolean makeImage3Available) {
		this.hasPhoto3 = makeImage3Available;
		
	}
	public String getPhoto1URL() {
		return photo1URL;
	}
	public void setPhoto1URL(String imageName1) {
		this.photo1URL = imageName1;
		
	}
	public String getPhoto2URL() {
		return photo2URL;
	}
	public void setPhoto2URL(String imageName2) {
		this.photo2URL = imageName2;
	}
	public String getPhoto3URL() {
		return photo3URL;
	}
	public void setPhoto3URL(String imageName3) {
		this.photo3URL = imageName3;
		
	}
	
	
}
