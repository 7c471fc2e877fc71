/*
 * Answers questions about the MUST nutrition assessments held in the static list
 * MustNutritionalScreeningListFragment.arrData, and builds spinner data from ULNA settings.
 * hasAnyAssementAfterDate and getPreviousData both sort that shared list in place with SortHelper
 * comparators before reading it, so every other reader sees the new order afterwards. Both catch
 * any exception and return false or null instead. The two ULNA methods use the same string
 * conversion of UlnaLength, so a spinner value can be matched back to its setting record.
 */
package com.garvotia.hopes.cura.view.assessment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DataHelperMustNutrition {
    /**
     * Serializable snapshot of one earlier reading, copied field by field from an assessment
     * detail record; RecordID stays 0 until a record is copied in.
     */
    public static class MustNutritionPreviousData implements Serializable {
        public long RecordID = 0;
        public String ReadingDate;
        public String Weight;
        public String WeightUnit;
    }

    public static boolean hasAnyAssementAfterDate(Calendar givenDate) {
        try {
            boolean hasAny = false;
            if (MustNutritionalScreeningListFragment.arrData == null) return false;
            if (MustNutritionalScreeningListFragment.arrData.size() == 0) return false;

            // This reorders the shared list for every other user of arrData, although the loop
            // below only asks whether a later item exists.
            Collections.sort(MustNutritionalScreeningListFragment.arrData, new SortHelper.MustNutritionAssessmentDateValidation());

            long givenDateTimeInMs = givenDate.getTimeInMillis();
            for (int i = 0; i < MustNutritionalScreeningListFragment.arrData.size(); i++) {
                SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail item = MustNutritionalScreeningListFragment.arrData.get(i);

                // Any exception while reading an item, including from this date conversion, ends
                // the whole method with false rather than skipping that item.
                Calendar passdate = CommonUtils.convertServerDateTimeStringToCalendar(item.DateOfAssessment);
                long passDateTimeMs = passdate.getTimeInMillis();

                // The test is strictly later, so an assessment at exactly the given instant does
                // not count; with a given time of 10:00, an assessment at 10:00 gives false.
                if (passDateTimeMs > givenDateTimeInMs) {
                    hasAny = true;
                    break;
                }
            }
            return hasAny;
        } catch (Exception ignore) {
            return false;
        }
    }

    //that is not 0, new one, and its not the first data in the list
    public static MustNutritionPreviousData getPreviousData(int MustNutritionalScoreID) {
        try {
            if (MustNutritionalScreeningListFragment.arrData == null) return null;
            if (MustNutritionalScreeningListFragment.arrData.size() == 0) return null;

            MustNutritionPreviousData returnData = new MustNutritionPreviousData();
            // The earlier record is the neighbour one index lower in this sorted order.
            Collections.sort(MustNutritionalScreeningListFragment.arrData, new SortHelper.MustPreviousDataSorting());

            // An ID of 0 takes the last entry in sorted order instead of searching for a match.
            if (MustNutritionalScoreID == 0) {
                //get any last available
                int lastDataIndex = MustNutritionalScreeningListFragment.arrData.size() - 1;
                SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail data = MustNutritionalScreeningListFragment.arrData.get(lastDataIndex);
                // A null last entry gives null; earlier entries are not tried.
                if (data == null) return null;

                returnData.RecordID = data.MustNutritionalScoreID;
                returnData.Weight = data.Weight;
                returnData.WeightUnit = data.UnitWeight;
                returnData.ReadingDate = data.DateOfAssessment;

                return returnData;

            } else {
                //first get the location of current state
                int statePosition = -1;
                // Linear search for the first entry with this ID, skipping null entries; if the ID
                // appears twice, the first occurrence wins.
                for (int i = 0; i < MustNutritionalScreeningListFragment.arrData.size(); i++) {
                    SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail item = MustNutritionalScreeningListFragment.arrData.get(i);
                    if (item == null) continue;

                    if (item.MustNutritionalScoreID == MustNutritionalScoreID) {
                        statePosition = i;
                        break;
                    }
                }

                // An unknown ID and an ID at index 0 both give null, because neither has an entry
                // before it.
                if (statePosition == -1) {
                    return null;

                } else if (statePosition == 0) {
                    //first one
                    return null;
                }

                // Example: if the sorted IDs are [7, 3, 9] and 9 is asked for, statePosition is 2
                // and the data of record 3 at index 1 is returned.
                int PreviousPosition = statePosition - 1;
                SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail data = MustNutritionalScreeningListFragment.arrData.get(PreviousPosition);
                if (data == null) return null;

                returnData.RecordID = data.MustNutritionalScoreID;
                returnData.Weight = data.Weight;
                returnData.WeightUnit = data.UnitWeight;
                returnData.ReadingDate = data.DateOfAssessment;
                return returnData;
            }
        } catch (Exception ignore) {
            return null;
        }
    }


    //ULNASettings
    public static ArrayList<SpinnerTextValueData> getULNASettings(ArrayList<SDMAssessmentContainer.MustNutritionalULNASettingDC> arrULNASettings) {
        ArrayList<SpinnerTextValueData> arrReturn = new ArrayList<>();

        for (SDMAssessmentContainer.MustNutritionalULNASettingDC item : arrULNASettings) {
            SpinnerTextValueData spinnerData = new SpinnerTextValueData();
            // Text and value are the same string, which getSelectedULNAItem later compares
            // against.
            spinnerData.value = spinnerData.text = CommonFunctions.convertToString(item.UlnaLength);

            arrReturn.add(spinnerData);
        }
        return arrReturn;
    }

    public static SDMAssessmentContainer.MustNutritionalULNASettingDC getSelectedULNAItem(ArrayList<SDMAssessmentContainer.MustNutritionalULNASettingDC> arrULNASettings, String ulnaLength) {
        // A null list or a length that matches no item returns null; the first item whose
        // converted length equals ulnaLength is returned.
        if (arrULNASettings == null) return null;

        for (SDMAssessmentContainer.MustNutritionalULNASettingDC item : arrULNASettings) {
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(Double.valueOf(item.UlnaLength)), ulnaLength)) {
                return item;
            }
        }
        return null;
    }
}
