/*
 * Defines one request, built from an Android Context, that sends a resident's reference number and
 * the updating user to the workload record endpoint; its key is "ResidentRefNo", unlike the
 * "PatientReferenceNo" key the other resident requests use.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMDataUsageWorkLoadUpdator {
    public static class SDMResidentDataUsageWorkLoadUpdator extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveWorkLoadDetailRecord";

        public final String FIELD_ResidentRefNo="ResidentRefNo";
        public String residentRefNo;

        public final String FIELD_UpdatedBy="UpdatedBy";
        public String updatedBy;

        public SDMResidentDataUsageWorkLoadUpdator(Context context) {
            super(context);
        }
    }
}
