/*
 * Builds the body for saving a person's core demographics. No field is annotated, so with Gson
 * defaults the keys are the property names as written. The init block only forwards the patient
 * reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestSavePRSBPersonDemoGraphic(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var FirstName: String? = null
    var FamilyName: String? = null
    var PreferredName: String? = null
    var NHSNumber: String? = null
    /**
     * The lookup IDs here default to 0, while the text fields default to null. An empty form
     * therefore sends zeros for the IDs and nulls for the text.
     */
    var GenderID: Int? = 0
    var DOB: String? = null
    var EthnicityID: Int? = 0
    var ReligionID: Int? = 0
    var PreferredContactMethodID: Int? = 0



    init {
        setPatientReferenceNo(patientReferenceNo)
    }

}
