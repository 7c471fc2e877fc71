/*
 * Holds shared medication constants, settings and plain data holders used by the administration
 * screens. The status-code strings name administration outcomes. Two getters read tolerance
 * minutes from SharedPreferenceUtils and fall back to defaults when the stored value is 0, and a
 * static flag controls round-sequenced administration. The nested classes are public field bags;
 * the main one, MedicationAdministrationActionData, is filled by
 * DataHelperMedication.getConvertedObject from a ConsumptionMedicineItem and then holds the user's
 * entries for that row.
 */
package com.garvotia.hopes.cura.view.medication;

import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DataHolderMedication {
    /**
     * Every status code carries the MedicineStatus_ prefix, the same lookup type
     * DataHelperMedication loads, so these strings can be passed as masterCode to its description
     * and ID lookups.
     */
    public static final String ADMINISTRATIONSTATUSCODE_DEFER = "MedicineStatus_Defer";
    public static final String ADMINISTRATIONSTATUSCODE_SKIP = "MedicineStatus_Skip";
    public static final String ADMINISTRATIONSTATUSCODE_TAKEN = "MedicineStatus_Taken";
    public static final String ADMINISTRATIONSTATUSCODE_WASTAGE = "MedicineStatus_Dropped";
    public static final String ADMINISTRATIONSTATUSCODE_RETURNED_UNOPENED = "MedicineStatus_ReturnedUnopened";
    public static final String ADMINISTRATIONSTATUSCODE_NOT_REQUIRED = "MedicineStatus_NotRequired";
    public static final String ADMINISTRATIONSTATUSCODE_UNALBLE_TO_TAKE = "MedicineStatus_Unabletotakemedication";
    public static final String ADMINISTRATIONSTATUSCODE_GIVEN_BY_FAMILY_MEMBER_OR_NOK = "MedicineStatus_FamilyMember";
    public static final String ADMINISTRATIONSTATUSCODE_APPLIED = "MedicineStatus_Applied";
    public static final String ADMINISTRATIONSTATUSCODE_PARTIAL = "MedicineStatus_Partial";

    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_NauseaorVomiting = "MedicineStatus_NauseaorVomiting";
    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_PulseAbnormal = "MedicineStatus_PulseAbnormal";
    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_Sleeping = "MedicineStatus_Sleeping";
    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_Hospitalised = "MedicineStatus_Hospitalised";
    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_Destroyed = "MedicineStatus_Destroyed";
    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_Discontinued = "MedicineStatus_Discontinued";
    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_Onleave = "MedicineStatus_Onleave";
    public static final String ADMINISTRATIONSTATUSCODE_MedicineStatus_Other = "MedicineStatus_Other";

    /**
     * A stored 0 is treated as unset and replaced by 45 minutes; any other value, including a
     * negative one, is returned as stored. DataHelperMedication.isWithInDrugRoundTime uses this as
     * the half-width of the round window.
     */
    public static int getMedicationDrugRoundTolerance() {
        int retValue = SharedPreferenceUtils.getDrugRoundTimeToleranceInMinutes();
        if (retValue == 0)
            retValue = 45;
        return retValue;
    }

    /**
     * When true, drug rounds are given one at a time: a selection may hold doses of one round only
     * (see DataHelperMedication.getMedReviewSequenceOrder). Off unless set.
     */
    public static boolean isMedicationinRoundSequence = false;

    /**
     * Same pattern as the drug-round tolerance, with a 30-minute default when the stored value is
     * 0.
     */
    public static int getMedicationToleranceTimeInMintues() {
        int retValue = SharedPreferenceUtils.getMedicationToleranceTimeInMintues();
        if (retValue == 0)
            retValue = 30;
        return retValue;
    }

    public static class MedicationAdministrationListViewItemDataHolder {
        public String relatedModuleCode;
        public String uniqueIdentifier;
        public int PatientMedicationID;
        public String FileGUID;
        public String localFilePath;
        public String LocationApplied;
    }

    /**
     * Pairs a drug-round time in milliseconds with a colour string for that round.
     */
    public static class MedicationDrugRoundTimeFilter {

        public long MedicationDrugRoundTimeInMillSecond;
        public String DrugRoundTimeHexColor;
    }

    /**
     * One batch line within an audit entry, keyed by MedicationReceivedID and BatchNo, with its
     * book and stock-take quantities.
     */
    public static class MedicationAuditReviewEntryDetail {
        public int MedicationReceivedID;
        public String BatchNo;
        public float BookQty;
        public float StockTakeQty;

        public int MedicationID;
        public String MedicationName;
        public boolean ClientIsSelected;
    }

    /**
     * Summary row for one medication in a stock audit, holding book and stock-take quantities and
     * its per-batch DetailList entries.
     */
    public static class MedicationAuditReviewEntryMaster {
        public int MedicationID;
        public String MedicationName;
        public boolean IsControlledDrug;
        public float BookQty;
        public float StockTakeQty;
        public String MedicationImageURL;
        public String UOMDescription;
        public String LocationType;
        public ArrayList<MedicationAuditReviewEntryDetail> DetailList;
        public boolean ClientIsSelected;
    }

    /**
     * Inherits every ConsumptionMedicineItem field and adds the selected action, reason,
     * quantities, batch, defer minutes, vitals and UI flags for one row. Java serialization covers
     * the inherited fields only if ConsumptionMedicineItem is itself Serializable.
     */
    public static class MedicationAdministrationActionData extends ConsumptionMedicineItem implements Serializable {
        public String FileGUID;
        public String LocationApplied;
        public boolean Client_IsOffered;
        public boolean Client_DropDown_IsAction_Activated;
        public boolean Client_DropDown_IsReturnToWhom_Activated;
        public boolean Client_DropDown_IsUnableToTakeReason_Activated;
        public boolean Client_DropDown_IsReason_Activated;
        public boolean Client_DropDown_IsDeferBy_Activated;
        public int selectedListPosition;
        public String selectedActionCode;
        public int selectedReasonID;
        public String enteredActionTaken;
        /**
         * Starts as the prescribed dosage once getConvertedObject has run; enteredReturnQuantity
         * gets no such default there.
         */
        public float enteredTakenQuantity;
        public float enteredReturnQuantity;
        public int selectedReturnToWhomID;
        public int selectedDeferByMinutes;
        public String selectedBatchNo;
        public int selectedBatchNoMedicationReceivedID;
        public String BloodTest;
        public String PulseRate;
        public String BloodSugar;
        public String SystolicBP;
        public String DiastolicBP;
        public boolean Client_DataBinding_InProgress;
        public String MedType;
        public String Reason;
        /**
         * Package-private, so only classes in this package, such as DataHelperMedication, can
         * assign it.
         */
        ArrayList<SDMMedicationContainer.DataContractMedicationDocumentList> DocumentList;
    }
}
