/*
 * Holds one medication row for a patient: prescription, dosage, stock, schedule, review and
 * last-administration details, plus flags the client fills in itself.
 * ClientHasPendingAdministration and hasAlreadyAdministered both judge
 * LastMedicationAdministerStatus. calculateIsMedicineNowOffered combines the first of these with
 * PlannedDateTime and a drug round tolerance to set ClientMedicationTimeInMilliSecond and
 * ClientIsMedicineNowOffered. The remaining helpers build display labels from DosagePerTime, the
 * dosage and UOM fields, and PermittedGapToConsumpInMinutes. The class is Serializable, so the
 * elements of its lists must be serializable too, or serializing an item fails.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsumptionMedicineItem implements Serializable {
    /**
     * Used only by getDeferedTime and setDeferedTime; the lowercase deferTime field is separate
     * and has its own accessors, so setting one leaves the other unchanged.
     */
    private String DeferedTime;
    /**
     * This field and several others, such as MedicineName and DosageType, are public and also have
     * setters; the setters add no checks, so writing through either path has the same effect.
     */
    public int PatientMedicationID;
    private String PatientReferenceNo;
    private int PrescriptionID;
    public String MedicineName;
    private String ForTreatmentOf;
    private double DosageMedication;
    public int DosageType;
    public String DosageTypeName;
    private double UOMQty;
    private int UOMType;
    private String UOMTypeName;
    private int Frequency;
    private int FrequencyID;
    private String FrequencyName;
    private int ScheduleType;
    private String ScheduleTypeName;
    private int ScheduleFrequency;
    private String ScheduleFrequencyName;
    private int ScheduleDuration;
    private String PrescriptionDate;
    private String ExipresDate;
    private int RouteID;
    private String RouteName;
    private int ToBeTakenID;
    private String ToBeTakenName;
    public int ConsumptionMethodID;
    private String ConsumptionMethod;
    private String PrescriptionBy;
    private String SuppliedBy;
    private String SideEffects;
    private String Precaution;
    public String Remarks;
    private double BalanceQty;
    public double RunOutQty;
    private double ReceivedQty;
    private String RunoutDate;
    private String LastReviewDate;
    private String NextReviewDate;
    private String MedicationDateTime;
    private int MedicationStatusID;
    public int TaskID;
    private String MedicationStatus;
    public String BloodTest;
    private String IsModified;
    private String ModifiedDate;
    private String MedicationChange;
    private String MedicationImage;
    private String MedicationType;
    private int UpdatedBy;
    private String UpdatedDate;

    private int MedicineStatusType;
    private String MedicineStatusName;
    private String AlertRunoutDate;

    private String deferTime;

    public String SystolicBP;
    public String DiastolicBP;
    public String PulseRate;
    public String BloodSugar;

    public String AllowReschedulingForToday;
    public String RequireWitnessRescheduling;
    public String RequireWitnessForConsumption;

    /**
     * These flags are strings, not booleans; IsAsNeededMedication is read through
     * CommonFunctions.isTrue in calculateIsMedicineNowOffered, so its text decides whether an item
     * is offered at any time.
     */
    public String IsAsNeededMedication;
    public String IsAsNeededPrescribedMedication;
    public String IsPegFeedingMedication;
    public String IsBlisterPackMedication;
    public String IsControlledDrug;
    public String IsFlushedWithWater;

    /**
     * A semicolon-separated list of per-time doses that getCombinedDosageName parses; blank parts
     * between separators are skipped there.
     */
    public String DosagePerTime;
    public int IsReviewed;
    public String AdditionalInformation;
    private String ReturntoWhom;
    private String ReturnDate;
    private double ReturnQty;
    public String Reason;

    public String WhenDetail;

    /*

Blood Pessue (MMhg)
i.	Systolic
ii.	Diastolic
iii.	Pulse
Blood Sugar (mmol/L)
Blood Test (AccuCheck)
     */

    public String TimeRotated;

    public int ApplicationMethodID;
    public String ApplicationInstructions;
    public String StartDate;
    public String StartTime;
    public String EndDate;
    public double RateOfHour;

    /**
     * Counted in minutes; getPermittedGapToConsumeDesc shows nothing for zero or a negative value.
     */
    public int PermittedGapToConsumpInMinutes;
    public String BodyMapHistoryImageURL;
    public boolean isSelectAllChecked;

    public String DocumentDisplayName;
    public ArrayList<SDMMedicationContainer.DataContractMedicationDocumentList> DocumentList;
    /**
     * Must stay Serializable because this Serializable item holds an ArrayList of it, and
     * serializing the item would fail otherwise.
     */
    public static class BlisterPackMedicationList implements Serializable
    {
        public String MedicineName;
        public String Precaution;
        public String ApplicationInstruction;
        public String RouteName;
    }
    /**
     * A field and a nested type share this name; Java keeps the two apart, but inside an
     * expression the simple name means the field, so reaching the type there needs the qualified
     * name.
     */
    public ArrayList<BlisterPackMedicationList> BlisterPackMedicationList;
    public ArrayList<SDMMedicationContainer.DataContractMedicationBatchNumberMaster> ConsumptionBatchNoMaster;

    public String getNextAdjustedDateTime() {
        return NextAdjustedDateTime;
    }

    public void setNextAdjustedDateTime(String nextAdjustedDateTime) {
        NextAdjustedDateTime = nextAdjustedDateTime;
    }

    public String NextAdjustedDateTime;

    /**
     * ClientHasPendingAdministration and hasAlreadyAdministered decide only from this string.
     */
    public String LastMedicationAdministerStatus;
    public String PreviousTakenDateTime;

    public String LastMedicationAdministerByName;
    public String LastMedicationAdministerDateTime;
    public String DrugTimeColorHexValue;

    public double QuantityTaken;

    /**
     * The only timing input calculateIsMedicineNowOffered reads; it is parsed with CommonUtils'
     * server date conversion, not MedicationDateTime.
     */
    public String PlannedDateTime;
    public int DosageID;
    public int DeferByMinutes;
    public String NextReminderDateTime;
    public int ReasonIDDefer;

    public String EndTime;

    /**
     * Set by calculateIsMedicineNowOffered to the planned time in epoch milliseconds; if
     * PlannedDateTime is blank or fails to parse, it keeps its previous value, which is 0 on a
     * fresh item.
     */
    public long ClientMedicationTimeInMilliSecond;
    /**
     * calculateIsMedicineNowOffered only ever sets this to true and never clears it, so an item
     * that was offered once stays true until other code resets it.
     */
    public boolean ClientIsMedicineNowOffered;
    public boolean ClientDisplayAsNeededGroup;
    public boolean ClientDisplayAsNeededPrescribedGroup;
    public boolean ClientDisplayNormalMedicationGroup;
    public boolean ClientDisplayBlisterPackGroup;

    private String Outcome;

    /**
     * Returns true when the status is null, empty or whitespace, or when
     * CommonFunctions.ifStringsSame matches it with MedicineStatus_Defer; any other non-blank
     * status returns false.
     */
    public boolean ClientHasPendingAdministration()
    {
        // A deferred medication is still pending
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(this.LastMedicationAdministerStatus) || (CommonFunctions.ifStringsSame(this.LastMedicationAdministerStatus, "MedicineStatus_Defer")==true))
        {
            return true;
        }
        return false;
    }

    /**
     * Uses isNullOrEmpty, while ClientHasPendingAdministration uses the whitespace-aware check, so
     * the two methods are not exact opposites; a MedicineStatus_Defer status counts as pending
     * there and as administered here.
     */
    public boolean hasAlreadyAdministered()
    {
        if (CommonFunctions.isNullOrEmpty(this.LastMedicationAdministerStatus) == true)
        {
            return false;
        }
        return true;
    }
    /**
     * Picks the label by range: zero or less gives an empty string, 1 to 59 gives whole minutes
     * (45 gives 45 minutes), and 60 or more is converted by getMinuteToHour, passed to
     * formatDouble with 2 as its second argument, and then suffixed with hour(s).
     */
    public String getPermittedGapToConsumeDesc()
    {
        if (PermittedGapToConsumpInMinutes<=0)
        {
            return "";
        }
        else if (PermittedGapToConsumpInMinutes<60)
        {
            return PermittedGapToConsumpInMinutes + " minutes";
        }
        else
        {
            return CommonFunctions.formatDouble(CommonFunctions.getMinuteToHour(PermittedGapToConsumpInMinutes),2) + " hour(s)";
        }
    }
    /**
     * Splits DosagePerTime on semicolons, skips blank parts, converts each part with
     * getFloatValue, formats it with formatDouble and appends a semicolon, then trimEnd strips the
     * trailing one; blank input returns an empty string. For example, the two numbers in 1;;2 come
     * out joined by one semicolon, because the empty middle part is dropped.
     */
    public String getCombinedDosageName()
    {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(DosagePerTime)) return "";
        StringBuilder sbDosage = new StringBuilder();
        String[] arrDosagePerTime = DosagePerTime.split(";");
        for (String param : arrDosagePerTime)
        {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(param)) continue;

            sbDosage.append(CommonFunctions.formatDouble(CommonFunctions.getFloatValue(param),2)+";");
        }
        return CommonFunctions.trimEnd(sbDosage.toString(), ";");
    }
    public boolean ClientIsMedicationSelected;

    public int ConsumptionRecordID;

    /**
     * Starts with DosageMedication and DosageTypeName, then adds Of followed by the UOM quantity
     * and UOMTypeName; for example 2.0 tablet with UOMQty 500.0 mg gives 2.0 tablet Of 500.0 mg. A
     * null DosageTypeName is appended as the text null, while UOMTypeName goes through
     * convertToString first, and any exception yields an empty string.
     */
    public String getDosageUOMDescription()
    {
        try
        {
            StringBuilder sbDescription = new StringBuilder();
            String dose = String.valueOf(this.getDosageMedication()) + " " + this.getDosageTypeName();
            sbDescription.append(dose);

            // A zero or negative UOMQty leaves out the whole Of part, so only the dose and its
            // type name are shown.
            if (this.getUOMQty() > 0)
            {
                String dosage = String.valueOf(this.getUOMQty()) + " " + CommonFunctions.convertToString(this.getUOMTypeName());
                sbDescription.append(" Of "+ dosage );
            }

            return sbDescription.toString();
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public String getMaxDosagePerDay() {
        return MaxDosagePerDay;
    }

    public void setMaxDosagePerDay(String maxDosagePerDay) {
        MaxDosagePerDay = maxDosagePerDay;
    }

    public String MaxDosagePerDay;

    public double SumMaxDosage;

    public String getOutcome() {
        return Outcome;
    }

    public void setOutcome(String outcome) {
        Outcome = outcome;
    }

    public int getDeferedTimeID() {
        return DeferedTimeID;
    }

    public void setDeferedTimeID(int deferedTimeID) {
        DeferedTimeID = deferedTimeID;
    }

    public String getDeferedTime() {
        return DeferedTime;
    }

    public void setDeferedTime(String deferedTime) {
        DeferedTime = deferedTime;
    }

    private int DeferedTimeID;




    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getReturntoWhom() {
        return ReturntoWhom;
    }

    public void setReturntoWhom(String returntoWhom) {
        ReturntoWhom = returntoWhom;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    public void setReturnDate(String returnDate) {
        ReturnDate = returnDate;
    }

    public double getReturnQty() {
        return ReturnQty;
    }

    public void setReturnQty(double returnQty) {
        ReturnQty = returnQty;
    }

    public String getWitnessedBy() {
        return WitnessedBy;
    }

    public void setWitnessedBy(String witnessedBy) {
        WitnessedBy = witnessedBy;
    }

    public double getQuantityTaken() {
        return QuantityTaken;
    }

    public void setQuantityTaken(double quantityTaken) {
        QuantityTaken = quantityTaken;
    }

    public String WitnessedBy;

    public int getReasonID() {
        return ReasonID;
    }

    public void setReasonID(int reasonID) {
        ReasonID = reasonID;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public void setReasonName(String reasonName) {
        ReasonName = reasonName;
    }

    public int ReasonID;
    private String ReasonName;




    public String getReactions() {
        return Reactions;
    }

    public void setReactions(String reactions) {
        Reactions = reactions;
    }

    private String Reactions;

    public String getPrescriptionDate() {
        return PrescriptionDate;
    }

    public void setPrescriptionDate(String prescriptionDate) {
        PrescriptionDate = prescriptionDate;
    }

    public int getFrequency() {
        return Frequency;
    }

    public void setFrequency(int frequency) {
        Frequency = frequency;
    }

    public int getFrequencyID() {
        return FrequencyID;
    }

    public void setFrequencyID(int frequencyID) {
        FrequencyID = frequencyID;
    }

    public String getFrequencyName() {
        return FrequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        FrequencyName = frequencyName;
    }

    public int getRouteID() {
        return RouteID;
    }

    public void setRouteID(int routeID) {
        RouteID = routeID;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public int getToBeTakenID() {
        return ToBeTakenID;
    }

    public void setToBeTakenID(int toBeTakenID) {
        ToBeTakenID = toBeTakenID;
    }

    public String getToBeTakenName() {
        return ToBeTakenName;
    }

    public void setToBeTakenName(String toBeTakenName) {
        ToBeTakenName = toBeTakenName;
    }

    public int getConsumptionMethodID() {
        return ConsumptionMethodID;
    }

    public void setConsumptionMethodID(int consumptionMethodID) {
        ConsumptionMethodID = consumptionMethodID;
    }

    public String getConsumptionMethod() {
        return ConsumptionMethod;
    }

    public void setConsumptionMethod(String consumptionMethod) {
        ConsumptionMethod = consumptionMethod;
    }

    public String getPrescriptionBy() {
        return PrescriptionBy;
    }

    public void setPrescriptionBy(String prescriptionBy) {
        PrescriptionBy = prescriptionBy;
    }

    public String getSuppliedBy() {
        return SuppliedBy;
    }

    public void setSuppliedBy(String suppliedBy) {
        SuppliedBy = suppliedBy;
    }

    public String getSideEffects() {
        return SideEffects;
    }

    public void setSideEffects(String sideEffects) {
        SideEffects = sideEffects;
    }

    public String getPrecaution() {
        return Precaution;
    }

    public void setPrecaution(String precaution) {
        Precaution = precaution;
    }

    public double getBalanceQty() {
        return BalanceQty;
    }

    public void setBalanceQty(double balanceQty) {
        BalanceQty = balanceQty;
    }

    public double getReceivedQty() {
        return ReceivedQty;
    }

    public void setReceivedQty(double receivedQty) {
        ReceivedQty = receivedQty;
    }

    public String getRunoutDate() {
        return RunoutDate;
    }

    public void setRunoutDate(String runoutDate) {
        RunoutDate = runoutDate;
    }

    public String getLastReviewDate() {
        return LastReviewDate;
    }

    public void setLastReviewDate(String lastReviewDate) {
        LastReviewDate = lastReviewDate;
    }

    public String getNextReviewDate() {
        return NextReviewDate;
    }

    public void setNextReviewDate(String nextReviewDate) {
        NextReviewDate = nextReviewDate;
    }

    public String getExipresDate() {
        return ExipresDate;
    }

    public void setExipresDate(String exipresDate) {
        ExipresDate = exipresDate;
    }

    public String getDeferTime() {
        return deferTime;
    }

    public void setDeferTime(String deferTime) {
        this.deferTime = deferTime;
    }

    public int getPatientMedicationID() {
        return PatientMedicationID;
    }

    public void setPatientMedicationID(int patientMedicationID) {
        PatientMedicationID = patientMedicationID;
    }

    public String getPatientReferenceNo() {
        return PatientReferenceNo;
    }

    public void setPatientReferenceNo(String patientReferenceNo) {
        PatientReferenceNo = patientReferenceNo;
    }

    public int getPrescriptionID() {
        return PrescriptionID;
    }

    public void setPrescriptionID(int prescriptionID) {
        PrescriptionID = prescriptionID;
    }

    public String getMedicineName() {
        return MedicineName;
    }

    public void setMedicineName(String medicineName) {
        MedicineName = medicineName;
    }

    public String getForTreatmentOf() {
        return ForTreatmentOf;
    }

    public void setForTreatmentOf(String forTreatmentOf) {
        ForTreatmentOf = forTreatmentOf;
    }

    public double getDosageMedication() {
        return DosageMedication;
    }

    public void setDosageMedication(double dosageMedication) {
        DosageMedication = dosageMedication;
    }

    public int getDosageType() {
        return DosageType;
    }

    public void setDosageType(int dosageType) {
        DosageType = dosageType;
    }

    public String getDosageTypeName() {
        return DosageTypeName;
    }

    public void setDosageTypeName(String dosageTypeName) {
        DosageTypeName = dosageTypeName;
    }

    public double getUOMQty() {
        return UOMQty;
    }

    public void setUOMQty(double UOMQty) {
        this.UOMQty = UOMQty;
    }

    public int getUOMType() {
        return UOMType;
    }

    public void setUOMType(int UOMType) {
        this.UOMType = UOMType;
    }

    public String getUOMTypeName() {
        return UOMTypeName;
    }

    public void setUOMTypeName(String UOMTypeName) {
        this.UOMTypeName = UOMTypeName;
    }

    public int getScheduleType() {
        return ScheduleType;
    }

    public void setScheduleType(int scheduleType) {
        ScheduleType = scheduleType;
    }

    public String getScheduleTypeName() {
        return ScheduleTypeName;
    }

    public void setScheduleTypeName(String scheduleTypeName) {
        ScheduleTypeName = scheduleTypeName;
    }

    public int getScheduleFrequency() {
        return ScheduleFrequency;
    }

    public void setScheduleFrequency(int scheduleFrequency) {
        ScheduleFrequency = scheduleFrequency;
    }

    public String getScheduleFrequencyName() {
        return ScheduleFrequencyName;
    }

    public void setScheduleFrequencyName(String scheduleFrequencyName) {
        ScheduleFrequencyName = scheduleFrequencyName;
    }

    public int getScheduleDuration() {
        return ScheduleDuration;
    }

    public void setScheduleDuration(int scheduleDuration) {
        ScheduleDuration = scheduleDuration;
    }

    public String getMedicationDateTime() {
        return MedicationDateTime;
    }

    public void setMedicationDateTime(String medicationDateTime) {
        MedicationDateTime = medicationDateTime;
    }

    public int getMedicationStatusID() {
        return MedicationStatusID;
    }

    public void setMedicationStatusID(int medicationStatusID) {
        MedicationStatusID = medicationStatusID;
    }

    public String getMedicationStatus() {
        return MedicationStatus;
    }

    public void setMedicationStatus(String medicationStatus) {
        MedicationStatus = medicationStatus;
    }

    public String getIsModified() {
        return IsModified;
    }

    public void setIsModified(String isModified) {
        IsModified = isModified;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getMedicationChange() {
        return MedicationChange;
    }

    public void setMedicationChange(String medicationChange) {
        MedicationChange = medicationChange;
    }

    public String getMedicationImage() {
        return MedicationImage;
    }

    public void setMedicationImage(String medicationImage) {
        MedicationImage = medicationImage;
    }

    public String getMedicationType() {
        return MedicationType;
    }

    public void setMedicationType(String medicationType) {
        MedicationType = medicationType;
    }

    public int getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(int updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public ArrayList<SDMMedicationContainer.DataContractMedicationDocumentList> getDocumentList() {
        return DocumentList;
    }

    public void setDocumentList(ArrayList<SDMMedicationContainer.DataContractMedicationDocumentList> documentList) {
        DocumentList = documentList;
    }

    public int getMedicineStatusType() { return MedicineStatusType; }

    public void setMedicineStatusType(int medicineStatusType) {
        MedicineStatusType = medicineStatusType; }

    public String getMedicineStatusName() { return MedicineStatusName; }

    public void setMedicineStatusName(String medicineStatusName) {
        MedicineStatusName = medicineStatusName;
    }

    public String getEndDate() { return EndDate; }

    public void setEndDate(String endDate) { this.EndDate = endDate; }

    public String getAlertRunoutDate() { return AlertRunoutDate; }

    public void setAlertRunoutDate(String alertRunoutDate) { this.AlertRunoutDate = alertRunoutDate; }


    /**
     * Takes the round time from PlannedDateTime and marks the item offered now, by the same rules
     * as the administration screens: as-needed always, a pending dose inside the drug round
     * tolerance or already overdue. Without a planned time nothing changes.
     */
    public void calculateIsMedicineNowOffered() {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(PlannedDateTime)) return;
        try {
            // If parsing throws, control goes to the empty catch before the time is stored, so a
            // bad date leaves both client fields as they were.
            long plannedTimeMilli = com.garvotia.hopes.cura.utils.CommonUtils.convertServerDateTimeStringToCalendar(PlannedDateTime).getTimeInMillis();
            long currentTimeInMilli = System.currentTimeMillis();
            // Treats the tolerance as minutes and converts it to milliseconds; a tolerance of 30
            // gives 30 * 60 * 1000 = 1,800,000.
            long toleranceInMilli = com.garvotia.hopes.cura.view.medication.DataHolderMedication.getMedicationDrugRoundTolerance() * 60 * 1000L;
            ClientMedicationTimeInMilliSecond = plannedTimeMilli;
            // Math.abs accepts a planned time within the tolerance on either side, and the second
            // test accepts any time already past, so the tolerance only limits how early a dose is
            // offered. With a 30-minute tolerance and 10:00 planned: 09:40 is 20 minutes early and
            // offered, 09:20 is 40 minutes early and not offered, and 11:00 is past and offered.
            if (CommonFunctions.isTrue(IsAsNeededMedication)
                    || (ClientHasPendingAdministration() && (Math.abs(plannedTimeMilli - currentTimeInMilli) <= toleranceInMilli || plannedTimeMilli < currentTimeInMilli))) {
                ClientIsMedicineNowOffered = true;
            }
        } catch (Exception ignored) {
        }
    }
}
