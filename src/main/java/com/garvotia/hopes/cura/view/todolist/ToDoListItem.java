package com.garvotia.hopes.cura.view.todolist;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.model.common.ListItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.Calendar;

public class ToDoListItem implements ListItem, Serializable{
	public String description;
	public String taskName;
	public String notes;
    public String posted;
    public String updated;
    public String taskDate;
    public String priority;
    public String taskTypeCode;
    public String taskID;
    public String taskAssignID;
    public String taskAssignToID;
    public String residentRefNo;
    public String IsGroupTask;
    public String CurrentDateTime;
    /**
     * Set only through the constructors and read through isOverDue; isFilteredForResident works
     * the same way.
     */
    private boolean isOverDue;

    /**
     * Derived from taskDate in the constructor, parsed with the server format and then formatted
     * with the client format into formattedDueDate.
     */
    private Calendar dueCalendar;
    private String formattedDueDate;
	private boolean isFilteredForResident;
	public int taskPosition;
	public boolean isTransferPatient;
	public boolean isManualTask;
	public int CarePlanID;

	public int getTaskPosition() {
		return taskPosition;
	}
	public String getPriority() {
		return priority;
	}
	/**
	 * Leaves every field at its default, so dueCalendar and formattedDueDate stay null and the
	 * sorter treats the item as equal to any other.
	 */
	public ToDoListItem(){
		
	}

	/**
	 * Same as the constructor below except that it takes no isTransferPatient argument, so that
	 * flag stays false.
	 */
	public ToDoListItem(String taskName,String description, String posted, String updated,			
			String taskDate, String priority, String taskTypeCode, String taskID,
			String taskAssignID, String taskAssignToID, boolean isOverDue,boolean isFilteredForResident,String residentRefNo,String IsGroupTask,String CurrentDateTime,int position,boolean isManualTask,int carePlanID){
		try {
			this.taskName = taskName;
			// notes starts equal to taskName in both constructors.
			this.notes = taskName;
			this.description = description;
			this.posted = posted;
			this.updated = updated;
			this.taskDate = taskDate;
			this.priority = priority;
			this.taskPosition = position;
			this.taskTypeCode = taskTypeCode;
			this.taskAssignID = taskAssignID;
			this.taskAssignToID = taskAssignToID;
			this.taskID = taskID;
			this.isFilteredForResident = isFilteredForResident;
			this.residentRefNo = residentRefNo;
			this.isOverDue = isOverDue;
			this.IsGroupTask = IsGroupTask;
			this.CurrentDateTime = CurrentDateTime;
			// If parsing or formatting throws, the exception goes to ExceptionHelper and every
			// field assigned after that point keeps its default, such as isManualTask false and
			// CarePlanID 0.
			this.dueCalendar=CommonUtils.getCalendarForDateStringUsingFormat(taskDate, AppUtils.SERVERDATETIMEFORMAT);
			this.formattedDueDate=CommonUtils.getFormattedDateStringFromCalendar(dueCalendar, AppUtils.CLIENTDATETIMEFORMAT);
			this.isManualTask = isManualTask;
			CarePlanID = carePlanID;


		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	public ToDoListItem(String taskName,String description, String posted, String updated,
						String taskDate, String priority, String taskTypeCode, String taskID,
						String taskAssignID, String taskAssignToID, boolean isOverDue,boolean isFilteredForResident,String residentRefNo,String IsGroupTask,String CurrentDateTime,int position,boolean isTransferPatient,boolean isManualTask, int carePlanID){
		try {
			this.taskName = taskName;
			this.notes = taskName;
			this.description = description;
			this.posted = posted;
			this.updated = updated;
			this.taskDate = taskDate;
			this.priority = priority;
			this.taskPosition = position;
			this.taskTypeCode = taskTypeCode;
			this.taskAssignID = taskAssignID;
			this.taskAssignToID = taskAssignToID;
			this.taskID = taskID;
			this.isFilteredForResident = isFilteredForResident;
			this.residentRefNo = residentRefNo;
			this.isOverDue = isOverDue;
			this.IsGroupTask = IsGroupTask;
			this.CurrentDateTime = CurrentDateTime;
			this.dueCalendar=CommonUtils.getCalendarForDateStringUsingFormat(taskDate, AppUtils.SERVERDATETIMEFORMAT);
			this.formattedDueDate=CommonUtils.getFormattedDateStringFromCalendar(dueCalendar, AppUtils.CLIENTDATETIMEFORMAT);
			this.isTransferPatient = isTransferPatient;
			this.isManualTask = isManualTask;
			CarePlanID = carePlanID;


		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
	public String getTaskTypeCode(){
    	return taskTypeCode;
	}
    @Override
    public boolean isSection() {
		return false;
	}
    public String getDescription() {
        return description;
    }
    public String getNotes() {
        return notes;
    }

    public String getPosted() {
        return posted;
    }

    public String getUpdated() {
        return updated;
    }

    public String getTaskDate() {
        return taskDate;
    }
	public Calendar getDueCalendar() {
		return dueCalendar;
	}
	public String getFormattedDueDate() {
		return formattedDueDate;
	}

    public boolean isFilteredForResident() {
		return isFilteredForResident;
	}
    
    public boolean isOverDue() {
		return isOverDue;
	}


}
