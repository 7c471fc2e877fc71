/*
 * Picks the interpretation text for a form's total score from a list of score bands, and provides
 * a comparator that orders those bands by their lower bound.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;

import java.util.ArrayList;
import java.util.Comparator;

public class StaffDataHelperDynamicForm {

    public static class ScoreInterpretationListSorter implements Comparator<SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation> {
        @Override
        public int compare(SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation o1, SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation o2) {
            // Bands are ordered only by RangeValueFrom, through SortHelper.compareAscending;
            // RangeValueTo plays no part in the order.
            return SortHelper.compareAscending(o1.RangeValueFrom, o2.RangeValueFrom);
        }
    }

    /**
     * Both ends of a band are inclusive and the first matching band in list order wins. For
     * example, with bands 0–10 and 10–20 and a score of 10, the first band is returned. A null
     * list or no match gives "".
     */
    public static final String getScoreInterpretation(ArrayList<SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation> listInterpreations, double totalScore) {
        if (listInterpreations == null)
            return "";

        for (SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation si : listInterpreations) {
            if (si.RangeValueFrom <= totalScore && si.RangeValueTo >= totalScore) {
                return si.Interpretation;
            }
        }
        return "";
    }
}
