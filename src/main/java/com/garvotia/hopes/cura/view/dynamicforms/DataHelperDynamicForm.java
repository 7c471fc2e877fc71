/*
 * Finds the interpretation text whose inclusive score range holds a total score, and orders
 * interpretation entries by the lower bound of their range.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;

import java.util.ArrayList;
import java.util.Comparator;

public class DataHelperDynamicForm {
    public static final String getScoreInterpretation(ArrayList<SDMDynamicForm.DynamicFormScoreInterPretation> scoreInterPretation, double totalscore){
        if(scoreInterPretation==null){
            return "";
        }
        for (SDMDynamicForm.DynamicFormScoreInterPretation interPretation : scoreInterPretation) {
            // Both bounds are inclusive and the first match in list order wins, so with ranges
            // 0-10 and 10-20 a score of 10 returns the first; a score in no range returns an empty
            // string.
            if(interPretation.RangeValueFrom<=totalscore && interPretation.RangeValueTo>=totalscore) {
                return interPretation.Interpretation;
            }
        }
        return "";
    }


    public static class ScoreInterpretationListSorter implements
            Comparator<SDMDynamicForm.DynamicFormScoreInterPretation> {
        @Override
        public int compare(SDMDynamicForm.DynamicFormScoreInterPretation  lhs, SDMDynamicForm.DynamicFormScoreInterPretation  rhs) {
            // Only the lower bounds decide the order; upper bounds play no part.
            return SortHelper.compareAscending(Double.valueOf(lhs.RangeValueFrom), Double.valueOf(rhs.RangeValueFrom));
        }

    }


}
