/*
 * Holds the About Me save request. The constructor fills only the token, the fixed client type "1"
 * and the patient reference, and the caller sets every other property afterwards. Gson writes
 * annotated properties under their PascalCase names, so the Kotlin names can change without
 * changing the JSON keys.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSaveAboutMe : Serializable {
    var TokenID: String? = null

    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    /**
     * recordID starts at 0 and every text field starts as an empty string, so fields the caller
     * never sets are sent as 0 or "" rather than left null.
     */
    @SerializedName("RecordID") var recordID: Int? = 0
    @SerializedName("WhatIsMostImportant") var whatIsMostImportant: String? = ""
    @SerializedName("WhoIsMostImportant") var whoIsMostImportant: String? = ""
    @SerializedName("HowToCommunicate") var howToCommunicate: String? = ""
    @SerializedName("MyWellness") var myWellness: String? = ""
    @SerializedName("PleaseDo") var pleaseDo: String? = ""
    @SerializedName("HowToSupport") var howToSupport: String? = ""
    @SerializedName("AboutMe") var aboutMe: String? = ""
    @SerializedName("Date") var date: String? = ""
    @SerializedName("WriteBy") var writeBy: String? = ""
    var UpdatedBy: String? = ""
    var UpdatedDate: String? = ""
    /**
     * The eight attachment slots repeat the same trio of MultiMediaFile, FileGUID and
     * GivenFileName, with a suffix from 1 to 8. The three values in a slot belong together, and
     * there is no slot for a ninth attachment.
     */
    @SerializedName("MultiMediaFile1") var multiMediaFile1: String? = ""
    @SerializedName("FileGUID1") var fileGUID1: String? = ""
    @SerializedName("GivenFileName1") var givenFileName1: String? = ""
    @SerializedName("MultiMediaFile2") var multiMediaFile2: String? = ""
    @SerializedName("FileGUID2") var fileGUID2: String? = ""
    @SerializedName("GivenFileName2") var givenFileName2: String? = ""
    @SerializedName("MultiMediaFile3") var multiMediaFile3: String? = ""
    @SerializedName("FileGUID3") var fileGUID3: String? = ""
    @SerializedName("GivenFileName3") var givenFileName3: String? = ""
    @SerializedName("MultiMediaFile4") var multiMediaFile4: String? = ""
    @SerializedName("FileGUID4") var fileGUID4: String? = ""
    @SerializedName("GivenFileName4") var givenFileName4: String? = ""
    @SerializedName("MultiMediaFile5") var multiMediaFile5: String? = ""
    @SerializedName("FileGUID5") var fileGUID5: String? = ""
    @SerializedName("GivenFileName5") var givenFileName5: String? = ""
    @SerializedName("MultiMediaFile6") var multiMediaFile6: String? = ""
    @SerializedName("FileGUID6") var fileGUID6: String? = ""
    @SerializedName("GivenFileName6") var givenFileName6: String? = ""
    @SerializedName("MultiMediaFile7") var multiMediaFile7: String? = ""
    @SerializedName("FileGUID7") var fileGUID7: String? = ""
    @SerializedName("GivenFileName7") var givenFileName7: String? = ""
    @SerializedName("MultiMediaFile8") var multiMediaFile8: String? = ""
    @SerializedName("FileGUID8") var fileGUID8: String? = ""
    @SerializedName("GivenFileName8") var givenFileName8: String? = ""

    constructor(ctx: Context, patientReferenceNo: String?) : super() {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }
}
