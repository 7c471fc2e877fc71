/*
 * Reads and edits the DaysInfo string, a sequence of day:state; entries where the state is Y or N,
 * for example 1:N;2:Y;.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;

import java.util.regex.Pattern;

public class DataHelperDailyLifeActivity {

    /**
     * Builds an all-N entry for each day from 1 to maxDaysInMonth; 3 gives 1:N;2:N;3:N;, and 0 or
     * less gives an empty string.
     */
    public static String getDefaultDayInfo(int maxDaysInMonth) {
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i <= maxDaysInMonth; i++) {    // Day numbers start at 1
            builder.append(i).append(":N").append(";");
        }
        return builder.toString();
    }

    //Y = Yes, N = No
    public static void updateDayInfo(SDMDailyLifeActivity.DataContractDailyLifeActivityItem item, int id, boolean checked) {
        // Does nothing on a null item or blank DaysInfo; checking day 2 on 1:N;2:N; yields
        // 1:N;2:Y;, and a day with no entry leaves the string unchanged.
        if (item == null)
            return;

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(item.DaysInfo))
            return;

        if (checked) {
            String tempFrom = id + ":N";
            String tempTo = id + ":Y";
            // Pattern.quote makes the text match literally, and only a whole entry matches. Only the
            // first occurrence changes, and nothing changes if no such entry exists.
            item.DaysInfo = item.DaysInfo.replaceFirst("(?<![^;])" + Pattern.quote(tempFrom) + "(?![^;])", tempTo);
        } else {
            String tempFrom = id + ":Y";
            String tempTo = id + ":N";
            item.DaysInfo = item.DaysInfo.replaceFirst("(?<![^;])" + Pattern.quote(tempFrom) + "(?![^;])", tempTo);
        }

    }

    public static boolean getSelectedStatus(int dayNumber, String daysInfo) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(daysInfo))
            return false;

        // Returns true only for an entry whose number equals dayNumber and whose state is Y in
        // either case; entries without a colon are skipped.
        String daysArray[] = daysInfo.split(";");
        for (String day : daysArray) {
            String dayInfoInArray[] = day.split(":");
            if (dayInfoInArray.length < 2)
                continue;

            int id = CommonFunctions.getIntValue(dayInfoInArray[0]);
            String isYes = CommonFunctions.convertToString(dayInfoInArray[1]);
            if (id == dayNumber && isYes.equalsIgnoreCase("Y"))
                return true;
        }

        return false;
    }
}
