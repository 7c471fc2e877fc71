/*
 * Request body for daily report auto notes of one patient, filtered by category IDs, care plan IDs
 * and form codes. The patient reference is set after the BaseRequest constructor runs.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import java.io.Serializable

class RequestGetDailyReportAutoNotes : BaseRequest, Serializable {
    var CategoryIDs: ArrayList<Int>? = ArrayList<Int>()
    var CarePlanIDs: ArrayList<Int>? = ArrayList<Int>()
    var FormCodes: ArrayList<String>? = ArrayList<String>()

    constructor(
        ctx: Context,
        patientReferenceNo: String?,
        categoryIDs: ArrayList<Int>?,
        carePlanIDs: ArrayList<Int>?,
        formCodes: ArrayList<String>?
    ) : super(ctx) {
        PatientReferenceNo = patientReferenceNo

        // Null lists become empty ones, so each list field is non-null after construction. A
        // non-null list is stored as the same object, so later changes by the caller show up here.
        CategoryIDs = categoryIDs ?: ArrayList<Int>()
        CarePlanIDs = carePlanIDs ?: ArrayList<Int>()
        FormCodes = formCodes ?: ArrayList<String>()
    }
}
