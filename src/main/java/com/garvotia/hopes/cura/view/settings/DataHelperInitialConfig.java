/*
 * Holds the display names of the six initial configuration steps and a per-step status holder.
 * Each status maps to display text, a colour and a flag that says whether the step should be run
 * again.
 */
package com.garvotia.hopes.cura.view.settings;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.garvotia.hopes.cura.R;

public class DataHelperInitialConfig {


    public static final String STEP1NAME = "Step 1 (validating device licence)";
    public static final String STEP2NAME = "Step 2 (retrieving master setting data)";
    public static final String STEP3NAME = "Step 3 (validating app version)";
    public static final String STEP4NAME = "Step 4 (retrieving dynamic label data)";
    public static final String STEP5NAME = "Step 5 (validating device cleaning history)";
    public static final String STEP6NAME = "Step 6 (retrieving offline mode setting)";
    /**
     * The five states a step can be in, including skipped while offline.
     */
    public enum eInitialConfigStepStatus {Pending, InProgress, CompletedSuccessfully, CompletedWithFailure, NotAvailableInOfflineMode}

    public static class InitialConfigStepStatus {
        public String stepName;
        public eInitialConfigStepStatus stepStatus;

        /**
         * Each state maps to its own string resource; a null status returns an empty string.
         */
        public String getStatusDecription(Context context)
        {
            String status= "";
            if(stepStatus==eInitialConfigStepStatus.Pending)
            {
                status = context.getString(R.string.initialsettings_pending);
            } else if(stepStatus==eInitialConfigStepStatus.InProgress)
            {
                status = context.getString(R.string.initialsettings_inprogress);
            } else if(stepStatus==eInitialConfigStepStatus.CompletedSuccessfully)
            {
                status = context.getString(R.string.initialsettings_done);
            } else if(stepStatus==eInitialConfigStepStatus.CompletedWithFailure)
            {
                status = context.getString(R.string.initialsettings_failed);
            } else if(stepStatus==eInitialConfigStepStatus.NotAvailableInOfflineMode)
            {
                status = context.getString(R.string.initialsettings_offlineskipped);
            }
            return status;
        }
         /**
          * Failed steps and steps still in progress need a refresh; pending, successful and
          * offline-skipped steps do not.
          */
         public boolean isRefreshRequired() {
            if (stepStatus == eInitialConfigStepStatus.CompletedWithFailure || stepStatus == eInitialConfigStepStatus.InProgress) {
                return true;
            }
            return false;
        }

        /**
         * Green for success, red for failure or pending, and black for in progress,
         * offline-skipped or a null status.
         */
        public int getStatusColor(Context context)
        {
            if(stepStatus==eInitialConfigStepStatus.CompletedSuccessfully)
            {
                return ContextCompat.getColor(context, R.color.greentext);
            } else if(stepStatus==eInitialConfigStepStatus.CompletedWithFailure || stepStatus==eInitialConfigStepStatus.Pending)
            {
                return ContextCompat.getColor(context, R.color.red);
            }

            return ContextCompat.getColor(context, R.color.black);
    }
    }

}
