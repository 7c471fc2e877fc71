/*
 * Carries the schedule-for-review form as a request body. The no-argument constructor leaves every
 * field null, while the context one seeds the token, client type and resident reference.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

class RequestSaveScheduleForReviewForm {
    constructor()
    constructor(ctx: Context, residentRefNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"

        ResidentRefNo = residentRefNo
    }

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var ResidentRefNo: String? = null
    var AssessmentDate: String? = null
    var NextReviewByUserIDs: String? = null
    var NextReviewDate: String? = null
    var ActiveStatus: String? = null


    // variables included in Schedule for Review form
    @Expose
    @SerializedName("ReviewMonth")
    var reviewMonth: Int? = null

    @Expose
    @SerializedName("ReviewDate")
    var reviewDate: String? = null

    @Expose
    @SerializedName("DoctorComment")
    var doctorComment: String? = null

    /**
     * Gson's default settings leave out null fields, so an unset outcome sends no key.
     */
    @Expose
    @SerializedName("Outcome")
    var outcome: Int? = null

    @Expose
    @SerializedName("OccupationalTherapyComment")
    var occupationalTherapyComment: String? = null

    @Expose
    @SerializedName("PhysiotherapyComment")
    var physiotherapyComment: String? = null

    @Expose
    @SerializedName("OtherComments")
    var otherComments: String? = null
}
