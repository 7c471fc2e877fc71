/*
 * Provides a static method taking a patient profile whose body is empty, so calling it has no
 * effect.
 */
package com.garvotia.cura.webservicehelper;

import com.garvotia.hopes.cura.model.common.PatientProfile;

public class SystemUsageWorkLoadUpdateHelper {

    public static void updateResidentDataUsageWorkLoad(PatientProfile patientProfile) {
    }
}
