/*
 * Filters daily-report rows, each a KeyValueObject whose map holds the row's fields, keeping the
 * rows whose category or feature matches. Both filters return a new list in the input's order and
 * return an empty list for null input. Both stop at the first exception and return only the rows
 * gathered before it.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataHelperDailyReport {

    public final static String AUTONOTESTYPE_DAILYREPORT = "DailyReport";
    public final static String AUTONOTESTYPE_SEIZURE = "Seizure(FitChart)";

    public final static String CATEGORY_CODE_SEIZURE = "Seizure";
    public final static String CATEGORY_VITALSIGN_CODE = "LOCALVTSN";
    public final static String CATEGORY_VITALSIGN_DISPLAY = "Others - Vital Sign";
    /**
     * Each of the two local categories has a code, a display text and a negative id.
     */
    public final static int CATEGORY_VITALSIGN_ID = -2;
    public final static String CATEGORY_NEXTOFKINMESSAGE_CODE = "LOCALNXKINMSG";
    public final static String CATEGORY_NEXTOFKINMESSAGE_DISPLAY = "Others - From Cura Kin";
    public final static int CATEGORY_NEXTOFKINMESSAGE_ID = -3;
    public static final String FORM_BEHAVIOR_TEXT = "Form-Behaviour";
    public static final String NIGHT_CHECK_TEXT = "Night Check";
    public static final String NIGHT_CHECK = "NIGHT_CHECK";



    public static ArrayList<KeyValueObject> getFilteredDataByCategory(ArrayList<KeyValueObject> allTableData, String categoryCode) {
        ArrayList<KeyValueObject> result = new ArrayList<>();
        if (allTableData == null)
            return result;

        try {
            for (KeyValueObject dataForm : allTableData) {
                HashMap<String, String> dataFormValues = dataForm.getMapKeyValue();
                dataForm.getMapkeySoapObject();
                // The category value is read from the DailyReportCategoryID field and turned into
                // a string before CommonFunctions.ifStringsSame compares it with the given code.
                String messageLine = CommonFunctions.convertToString(dataFormValues.get("DailyReportCategoryID"));
                if (CommonFunctions.ifStringsSame(messageLine, categoryCode))
                    result.add(dataForm);
            }
        } catch (Exception ex) {

        }
        return result;
    }

    public static ArrayList<KeyValueObject> getFilteredDataByFeature(ArrayList<KeyValueObject> allTableData, List<Integer> featureIds) {
        ArrayList<KeyValueObject> result = new ArrayList<>();
        if (allTableData == null)
            return result;

        try {
            for (KeyValueObject dataForm : allTableData) {
                HashMap<String, String> dataFormValues = dataForm.getMapKeyValue();
                dataForm.getMapkeySoapObject();
                // FeatureID is turned into an Integer so contains can match it against the ids by
                // Integer equality; with a null featureIds list the first row throws and the
                // result stays empty.
                Integer messageLine = CommonFunctions.getIntValue(dataFormValues.get("FeatureID"));
                if (featureIds.contains(messageLine))
                    result.add(dataForm);
            }
        } catch (Exception ex) {

        }
        return result;
    }
}
