/*
 * Turns one-letter appointment status codes into a localized label and a text color, reading both
 * through the application context. The label also depends on flags that say whether a pending or
 * cancelled appointment belongs to the doctor or the care home. Both methods compare the code with
 * CommonFunctions.ifStringsSame and fall back when no code matches. The date-filter constants name
 * the upcoming, past and today ranges.
 */
package com.garvotia.cura.view.doctorappointment;

import androidx.core.content.ContextCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;

public class DataHelperDoctorAppointment {
    /**
     * Single-letter status codes matched by both methods below; cancelled is N, while C means
     * confirmed.
     */
    public static final String DOCTORAPPOINTMENTSTATUS_PENDING = "P";
    public static final String DOCTORAPPOINTMENTSTATUS_CONFIRMED = "C";
    public static final String DOCTORAPPOINTMENTSTATUS_CANCELLED = "N";
    public static final String DOCTORAPPOINTMENTSTATUS_DONE = "D";


    /**
     * Keywords for appointment date ranges: upcoming, past or today.
     */
    public static final String FILTER_APPOINTMENTDATEUPCOMING = "UPCOMING";
    public static final String FILTER_APPOINTMENTDATEPAST = "PAST";
    public static final String FILTER_APPOINTMENTDATETODAY = "TODAY";


    public static String getStatusDescription(String appointmentStatus, boolean isPendingByDoctor, boolean isPendingByCareHome, boolean isCancelledByDoctor, boolean isCancelledByCareHome) {
        // Done and confirmed return their label regardless of the four flags.
        if (CommonFunctions.ifStringsSame(appointmentStatus, DOCTORAPPOINTMENTSTATUS_DONE))
            return MobiApplication.getAppContext().getString(R.string.appointmentstatus_done);
        if (CommonFunctions.ifStringsSame(appointmentStatus, DOCTORAPPOINTMENTSTATUS_CONFIRMED))
            return MobiApplication.getAppContext().getString(R.string.appointmentstatus_confirmed);
        else if (CommonFunctions.ifStringsSame(appointmentStatus, DOCTORAPPOINTMENTSTATUS_CANCELLED)) {
            // If both cancel flags are true, the doctor label wins; if neither is set, control
            // falls through to the empty string.
            if (isCancelledByDoctor)
                return MobiApplication.getAppContext().getString(R.string.appointmentstatus_cancelledbydoctor);
            if (isCancelledByCareHome)
                return MobiApplication.getAppContext().getString(R.string.appointmentstatus_cancelledbycarehome);
        } else if (CommonFunctions.ifStringsSame(appointmentStatus, DOCTORAPPOINTMENTSTATUS_PENDING)) {
            // Pending works the same way: the doctor flag is checked before the care home flag,
            // and with both false the result is the empty string.
            if (isPendingByDoctor)
                return MobiApplication.getAppContext().getString(R.string.appointmentstatus_pendingbydoctor);
            else if (isPendingByCareHome)
                return MobiApplication.getAppContext().getString(R.string.appointmentstatus_pendingbycarehome);
        }
        // Returned for any code not listed above, and for cancelled or pending codes whose
        // matching flags are both false.
        return "";
    }
    /**
     * Done and confirmed give greentext; pending and every other code, including unrecognized
     * ones, give red.
     */
    public static int getStatusColor(String appointmentStatus) {
        if (CommonFunctions.ifStringsSame(appointmentStatus, DOCTORAPPOINTMENTSTATUS_DONE))
            return ContextCompat.getColor(MobiApplication.getAppContext(), R.color.greentext);
        else if (CommonFunctions.ifStringsSame(appointmentStatus, DOCTORAPPOINTMENTSTATUS_CONFIRMED))
            return ContextCompat.getColor(MobiApplication.getAppContext(),R.color.greentext);
        else if (CommonFunctions.ifStringsSame(appointmentStatus, DOCTORAPPOINTMENTSTATUS_PENDING))
            return ContextCompat.getColor(MobiApplication.getAppContext(),R.color.red);
        else
            return ContextCompat.getColor(MobiApplication.getAppContext(),R.color.red);
    }

}
