package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

/**
 * The constructor sets only the token, client type and patient reference. Every other field stays
 * an empty string, or 0 for RecordID, until the caller assigns it.
 */
class RequestSaveAboutMe : Serializable {
    var TokenID: String? = null

    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    var RecordID: Int? = 0
    var WhatIsMostImportant: String? = ""
    var WhoIsMostImportant: String? = ""
    var HowToCommunicate: String? = ""
    var MyWellness: String? = ""
    var PleaseDo: String? = ""
    var HowToSupport: String? = ""
    var AboutMe: String? = ""
    var Date: String? = ""
    var WriteBy: String? = ""
    var UpdatedBy: String? = ""
    var UpdatedDate: String? = ""
    /**
     * There are eight fixed attachment slots, each a file, GUID and given name sharing one suffix
     * number. Unused slots remain empty strings.
     */
    var MultiMediaFile1: String? = ""
    var FileGUID1: String? = ""
    var GivenFileName1: String? = ""
    var MultiMediaFile2: String? = ""
    var FileGUID2: String? = ""
    var GivenFileName2: String? = ""
    var MultiMediaFile3: String? = ""
    var FileGUID3: String? = ""
    var GivenFileName3: String? = ""
    var MultiMediaFile4: String? = ""
    var FileGUID4: String? = ""
    var GivenFileName4: String? = ""
    var MultiMediaFile5: String? = ""
    var FileGUID5: String? = ""
    var GivenFileName5: String? = ""
    var MultiMediaFile6: String? = ""
    var FileGUID6: String? = ""
    var GivenFileName6: String? = ""
    var MultiMediaFile7: String? = ""
    var FileGUID7: String? = ""
    var GivenFileName7: String? = ""
    var MultiMediaFile8: String? = ""
    var FileGUID8: String? = ""
    var GivenFileName8: String? = ""

    constructor(ctx: Context, patientReferenceNo: String?) : super() {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }
}
