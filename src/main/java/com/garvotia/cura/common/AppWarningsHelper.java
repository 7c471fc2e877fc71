/*
 * Keeps a process-wide static list of distinct warning messages and shows them together in one
 * info dialog. Callers add warnings, check HasWarnings, show and clear as separate steps.
 * showWarnings does not empty the list, so the same warnings reappear until clearAllWarnings is
 * called.
 */
package com.garvotia.cura.common;

import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

@Deprecated
public class AppWarningsHelper {
    private static ArrayList<String> arrData = new ArrayList<>();

    public static boolean HasWarnings() {
        return arrData.size() > 0;
    }

    public static void addWarning(String warning) {
        // Duplicates are detected with equals, so adding the same text twice keeps one copy.
        if (!arrData.contains(warning)) {
            arrData.add(warning);
        }
    }

    public static void clearAllWarnings() {
        arrData.clear();
    }

    public static void showWarnings(FragmentManager fm){
        try {
            // Without an application context nothing is shown.
            if (MobiApplication.getAppContext() == null) {
                return;
            }
            String[] arrayWarnings = arrData.toArray(new String[arrData.size()]);
            StringBuilder str = new StringBuilder();
            // Each warning ends with a newline, so "A" and "B" become "A\nB\n".
            for (int warningIndex=0; warningIndex<arrData.size(); warningIndex++) {
                str.append(CommonFunctions.convertToString(arrData.get(warningIndex)) + "\n");
            }

            AppUtils.showInfoMessageDialog(fm, "", str.toString(), "", "OK", false);
        } catch (Exception ex){
            // Failures are passed to the shared handler instead of reaching the caller.
            ExceptionHelper.HandleException(ex);
        }
    }

}
