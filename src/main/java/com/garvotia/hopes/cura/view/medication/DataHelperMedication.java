/*
 * Converts medication data into forms the administration screens use: batch records into spinner
 * entries, server items into editable action rows, and status codes into names or IDs from a
 * cached "MedicineStatus" master lookup. It also checks timing rules: whether a dose time lies
 * within the drug-round tolerance held by DataHolderMedication, and whether selected scheduled
 * doses share one round. The lookup cache is a static list filled on first use and kept for the
 * life of the process.
 */
package com.garvotia.hopes.cura.view.medication;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;

import java.util.ArrayList;
import java.util.Date;

public class DataHelperMedication {

    /**
     * Text and value both carry the batch number, and code carries PatientMedicationReceivedID so
     * the chosen entry can be traced to its received stock; a null input gives an empty list.
     */
    public static ArrayList<SpinnerTextValueData> getSpinnerSource(ArrayList<SDMMedicationContainer.DataContractMedicationBatchNumberMaster> inputList) {
        ArrayList<SpinnerTextValueData> retList = new ArrayList<SpinnerTextValueData>();
        if (inputList != null) {
            for (SDMMedicationContainer.DataContractMedicationBatchNumberMaster item : inputList) {
                SpinnerTextValueData data = new SpinnerTextValueData();
                data.text = CommonFunctions.convertToString(item.BatchNo);
                data.value = CommonFunctions.convertToString(item.BatchNo);
                data.code = CommonFunctions.convertToString(item.PatientMedicationReceivedID);
                retList.add(data);
            }
        }
        return retList;
    }

    /**
     * Shared by the two lookup methods below and filled lazily by
     * populateMedicationActionMasterLookupList.
     */
    static ArrayList<MasterLookup> cacheMedicationActionMasterLookupList;

    private static void populateMedicationActionMasterLookupList() {
        // A null or empty cache counts as not loaded, so an empty lookup result is queried again
        // on every call.
        if (cacheMedicationActionMasterLookupList != null && cacheMedicationActionMasterLookupList.size() > 0)
            return;
        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
        cacheMedicationActionMasterLookupList = masterLookupSQLiteHelper.getMedicineMasterLookUp("MedicineStatus");
    }

    /**
     * Returns the name of the first lookup entry whose code matches masterCode, or an empty string
     * when no lookup list was loaded or nothing matches.
     */
    public static String getMedicationAdministrationDescription(String masterCode) {
        populateMedicationActionMasterLookupList();
        if (cacheMedicationActionMasterLookupList == null)
            return "";
        for (MasterLookup ml : cacheMedicationActionMasterLookupList) {
            if (CommonFunctions.ifStringsSame(ml.getMasterLookupCode(), masterCode)) {
                return CommonFunctions.convertToString(ml.getMasterLookupName());
            }
        }
        return "";
    }

    /**
     * Works like getMedicationAdministrationDescription but returns the lookup ID, with 0 for a
     * missing list or no match.
     */
    public static int getMedicationAdministrationID(String masterCode) {
        populateMedicationActionMasterLookupList();
        if (cacheMedicationActionMasterLookupList == null)
            return 0;
        for (MasterLookup ml : cacheMedicationActionMasterLookupList) {
            if (CommonFunctions.ifStringsSame(ml.getMasterLookupCode(), masterCode)) {
                return ml.getMasterLookupID();
            }
        }
        return 0;
    }

    public static boolean isWithInDrugRoundTime(long itemTime) {
        long currentSystemTime = (new Date()).getTime();
        // The tolerance in minutes becomes milliseconds; with the default 45 minutes this is 45 *
        // 60 * 1000 = 2,700,000.
        int drugRoundToleranceInMilliSeconds = DataHolderMedication.getMedicationDrugRoundTolerance() * 60 * 1000;
        // The absolute difference makes the window symmetric. A dose 40 minutes early or late
        // (2,400,000 ms) passes against the 45-minute default, and the boundary itself counts as
        // inside.
        long itemTimeDifference = Math.abs(itemTime - currentSystemTime);
        if (itemTimeDifference <= drugRoundToleranceInMilliSeconds)
            return true;
        return false;
    }

    /**
     * True when the selected scheduled items all belong to one drug round, so rounds are given in
     * sequence. As-needed items have no round and are skipped.
     */
    public static boolean getMedReviewSequenceOrder(ArrayList<ConsumptionMedicineItem> selectedItems) {
        // Null means no scheduled item has been seen yet; the first scheduled item sets the round
        // the rest must match. An empty list, or one holding only as-needed items, returns true,
        // and a null list throws.
        Long roundTime = null;
        for (ConsumptionMedicineItem item : selectedItems) {
            if (CommonFunctions.isTrue(item.IsAsNeededMedication)) continue;
            if (roundTime != null && roundTime != item.ClientMedicationTimeInMilliSecond) return false;
            roundTime = item.ClientMedicationTimeInMilliSecond;
        }
        return true;
    }

    /**
     * Builds one MedicationAdministrationActionData per item, in the same order, copying
     * scheduling, stock, vitals, witness and defer fields; a null source yields an empty list.
     * Lists and other object fields are assigned by reference, so the new rows share them with the
     * source items.
     */
    public static ArrayList<DataHolderMedication.MedicationAdministrationActionData> getConvertedObject(ArrayList<ConsumptionMedicineItem> sourceArrayList) {
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> targetArrayList = new ArrayList<DataHolderMedication.MedicationAdministrationActionData>();
        if (sourceArrayList == null)
            return targetArrayList;

        for (ConsumptionMedicineItem item : sourceArrayList) {
            DataHolderMedication.MedicationAdministrationActionData data = new DataHolderMedication.MedicationAdministrationActionData();

            data.ConsumptionRecordID = item.ConsumptionRecordID;
            data.PlannedDateTime = item.PlannedDateTime;
            data.ConsumptionBatchNoMaster = item.ConsumptionBatchNoMaster;
            data.setPatientMedicationID(item.getPatientMedicationID());
            data.DosageID = item.DosageID;
            data.setDosageMedication(item.getDosageMedication());
            data.IsControlledDrug = item.IsControlledDrug;
            data.setMedicineName(CommonFunctions.convertToString(item.getMedicineName()));
            data.setDosageTypeName(CommonFunctions.convertToString(item.getDosageTypeName()));
            data.setMedicationImage(CommonFunctions.convertToString(item.getMedicationImage()));
            // Pre-fills the quantity the user will edit with the prescribed dosage, converted to
            // float by CommonFunctions.getFloatValue.
            data.enteredTakenQuantity = CommonFunctions.getFloatValue(item.getDosageMedication());
            data.setUOMQty(item.getUOMQty());
            data.setUOMTypeName(item.getUOMTypeName());
            data.ClientIsMedicineNowOffered = item.ClientIsMedicineNowOffered;
            data.ClientMedicationTimeInMilliSecond = item.ClientMedicationTimeInMilliSecond;
            data.IsAsNeededMedication = item.IsAsNeededMedication;
            data.IsAsNeededPrescribedMedication = item.IsAsNeededPrescribedMedication;
            data.IsBlisterPackMedication = item.IsBlisterPackMedication;
            data.IsPegFeedingMedication = item.IsPegFeedingMedication;
            data.LastMedicationAdministerStatus = item.LastMedicationAdministerStatus;
            data.LastMedicationAdministerByName = item.LastMedicationAdministerByName;
            data.LastMedicationAdministerDateTime = item.LastMedicationAdministerDateTime;
            data.PreviousTakenDateTime = item.PreviousTakenDateTime;
            data.PermittedGapToConsumpInMinutes = item.PermittedGapToConsumpInMinutes;
            data.NextReminderDateTime = item.NextReminderDateTime;
            data.setRouteID(item.getRouteID());
            data.setRouteName(item.getRouteName());
            data.DocumentList = item.DocumentList;

            data.setIsModified(item.getIsModified());
            data.BodyMapHistoryImageURL = item.BodyMapHistoryImageURL;
            data.DocumentDisplayName = item.DocumentDisplayName;
            data.setBalanceQty(item.getBalanceQty());
            data.setExipresDate(item.getExipresDate());
            data.setEndDate(item.getEndDate());
            data.setRunoutDate(item.getRunoutDate());
            data.setAlertRunoutDate(item.getAlertRunoutDate());
            data.setPrecaution(item.getPrecaution());
            data.BloodTest = item.BloodTest;
            data.PulseRate = item.PulseRate;
            data.BloodSugar = item.BloodSugar;
            data.SystolicBP = item.SystolicBP;
            data.DiastolicBP = item.DiastolicBP;
            data.setMaxDosagePerDay(item.getMaxDosagePerDay());
            data.SumMaxDosage = item.SumMaxDosage;
            data.ApplicationInstructions = item.ApplicationInstructions;
            data.Reason = item.getReason();
            data.BlisterPackMedicationList = item.BlisterPackMedicationList;
            data.RunOutQty = item.RunOutQty;
            data.AllowReschedulingForToday = item.AllowReschedulingForToday;
            data.RequireWitnessRescheduling = item.RequireWitnessRescheduling;
            // Set to an empty string on each converted row rather than copied from the item.
            data.NextAdjustedDateTime = "";
            data.RequireWitnessForConsumption = item.RequireWitnessForConsumption;
            data.WitnessedBy = item.WitnessedBy;
            data.RateOfHour = item.RateOfHour;

            data.DeferByMinutes = item.DeferByMinutes;
            data.ReasonID = item.ReasonID;
            data.ReasonIDDefer = item.ReasonIDDefer;
            data.Reason = item.Reason;
            targetArrayList.add(data);
        }
        return targetArrayList;
    }

}
