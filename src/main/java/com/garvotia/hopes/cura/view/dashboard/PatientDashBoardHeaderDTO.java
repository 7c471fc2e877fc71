/*
 * Carries one resident's dashboard header data as a Serializable object. It holds a status flag
 * and message, vital-sign and task lists, and public fields for counts, latest readings, special
 * notes, addressing, food and drink details and documented flags. Only the first four fields use
 * getters and setters; the rest are read and written directly.
 */
package com.garvotia.hopes.cura.view.dashboard;

import com.garvotia.hopes.cura.model.request.SDMDashboard.DashboardAssessmentCounts;
import com.garvotia.hopes.cura.model.request.SDMDashboard.DashboardLatestAssessmentReading;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientDashBoardHeaderDTO implements Serializable {

    /**
     * Fixed at 1, so Java deserialization checks this value instead of one computed from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private boolean status;
    private String message;

    /**
     * For Java serialization of the header to succeed, every element in each list must be
     * Serializable; PatientVitalSignDTO is.
     */
    private ArrayList<PatientVitalSignDTO> arlPatientVitalSign;
    private ArrayList<PatientTaskDTO> arlPatientTask;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<PatientVitalSignDTO> getArlPatientVitalSign() {
        return arlPatientVitalSign;
    }

    public void setArlPatientVitalSign(ArrayList<PatientVitalSignDTO> arlPatientVitalSign) {
        this.arlPatientVitalSign = arlPatientVitalSign;
    }

    public ArrayList<PatientTaskDTO> getArlPatientTask() {
        return arlPatientTask;
    }

    public void setArlPatientTask(ArrayList<PatientTaskDTO> arlPatientTask) {
        this.arlPatientTask = arlPatientTask;
    }

    /**
     * Reuses the note type from ResidentSpecialNotesDialog, which implements Serializable, so this
     * list can be passed straight to that dialog's getInstance(ArrayList) overload.
     */
    public ArrayList<ResidentSpecialNotesDialog.SpecialNoteData> SpecialNotes;
    public String ConsentSettingsFlag;

    public int Task2DaysCount = 0;

    public int MedicationCount = 0;
    public ArrayList<DashboardAssessmentCounts> AssessmentCounts;

    public int DoctorNotesCount = 0;

    public ArrayList<DashboardLatestAssessmentReading> AssessmentLatestReading;
    /**
     * These three counts have no initializer but start at 0 by Java default, the same as the
     * explicit zeros above.
     */
    public int taskPriorityHighCount;
    public int taskPriorityMediumCount;
    public int taskPriorityLowCount;

    public String AddressingPreferedForm;
    public String AddressingDontAddressAs;
    public String AddressingOtherForm;

    public String DrinkConsistency;
    public String FoodConsistency;

    public String FoodDisLikes;
    public String FoodLikes;
    public String FoodDiet;
    public String DrugAndFoodAllergies;

    public int FoodFrameworkId = 0;
    public int DrinkFrameworkId = 0;

    public int TaskOverDueCount = 0;
    public int TaskTodayCount = 0;
    public int CognitivelyIntactPainCount = 0;
    public int WoundDressingCount = 0;
    public String ExistanceOfDOLs ;
    public String PowerOfAttorneyDocumented;
    public String DNAREnabled;
}
