/*
 * Plain data holder for one training session: getters and setters over eleven fields with no
 * checks or conversions. Dates, times and duration stay as the strings received.
 */
package com.garvotia.hopes.cura.view.mydashboard;

/**
 * One training session of the user's plan on My Dashboard. Read from the training list reply
 * (Gson) and from the local TrainingPlan table.
 */
public class TrainingPlanItem {

    private int TrainingID;
    private String TrainingName;
    /**
     * ScheduleDate, StartTime, EndTime, CompletedDate and Duration are never parsed here. Any
     * format check or date arithmetic belongs to the code that reads them.
     */
    private String ScheduleDate;
    private String StartTime;
    private String EndTime;
    private String TrainingPlace;
    /**
     * The field keeps the capitalised name IsMandatory while its accessors are isMandatory and
     * setMandatory. Gson maps the field name by default, so renaming the field changes the key it
     * is filled from.
     */
    private boolean IsMandatory;
    private String CompletedDate;
    private String Duration;
    /**
     * isCompleted and isDone are separate flags, and nothing in this class links them. Setting one
     * leaves the other unchanged.
     */
    private boolean isCompleted;
    private boolean isDone;

    public TrainingPlanItem() {
    }

    public int getTrainingID() { return TrainingID; }
    public void setTrainingID(int trainingID) { TrainingID = trainingID; }

    public String getTrainingName() { return TrainingName; }
    public void setTrainingName(String trainingName) { TrainingName = trainingName; }

    public String getScheduleDate() { return ScheduleDate; }
    public void setScheduleDate(String scheduleDate) { ScheduleDate = scheduleDate; }

    public String getStartTime() { return StartTime; }
    public void setStartTime(String startTime) { StartTime = startTime; }

    public String getEndTime() { return EndTime; }
    public void setEndTime(String endTime) { EndTime = endTime; }

    public String getTrainingPlace() { return TrainingPlace; }
    public void setTrainingPlace(String trainingPlace) { TrainingPlace = trainingPlace; }

    public boolean isMandatory() { return IsMandatory; }
    public void setMandatory(boolean mandatory) { IsMandatory = mandatory; }

    public String getCompletedDate() { return CompletedDate; }
    public void setCompletedDate(String completedDate) { CompletedDate = completedDate; }

    public String getDuration() { return Duration; }
    public void setDuration(String duration) { Duration = duration; }

    public boolean isCompleted() { return isCompleted; }
    public void setCompleted(boolean completed) { isCompleted = completed; }

    public boolean isDone() { return isDone; }
    public void setDone(boolean done) { isDone = done; }

    @Override
    public String toString() {
        // Only the ID, name and schedule date are printed, enough to tell rows apart in a log.
        return "TrainingPlanItem [TrainingID=" + TrainingID + ", TrainingName=" + TrainingName + ", ScheduleDate=" + ScheduleDate + "]";
    }
}
