/*
 * Gson model for a review-form history reply: a status block reused from BooleanCommonResponse and
 * a list of entries, each with review date and month, therapy and doctor comments, an outcome code
 * and last-update details.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResponseGetScheduleForReviewFormHistoryList {
    @Expose
    @SerializedName("Result")
    var result: List<GetScheduleForReviewFormResult>? = null

    @Expose
    @SerializedName("Status")
    var status: BooleanCommonResponse.Status? = null

    /**
     * A plain nested class, holding no reference to an outer instance, so each entry can be
     * created and serialized on its own.
     */
    class GetScheduleForReviewFormResult : Serializable{

        @Expose
        @SerializedName("ReviewDate")
        var reviewDate: String? = null

        @Expose
        @SerializedName("ReviewID")
        var reviewID: Int? = null

        @Expose
        @SerializedName("ReviewMonth")
        var reviewMonth: Int? = null

        @Expose
        @SerializedName("PhysiotherapyComment")
        var physiotherapyComment: String?=null

        @Expose
        @SerializedName("OccupationalTherapyComment")
        var occupationalTherapyComment: String?=null

        @Expose
        @SerializedName("DoctorComment")
        var doctorComment: String?= null

        @Expose
        @SerializedName("OtherComments")
        var otherComments: String?= null

        @Expose
        @SerializedName("Outcome")
        var outcome: Int ?= null
        @Expose
        @SerializedName("UpdatedBy")
        var updatedBy: String? = null

        @Expose
        @SerializedName("UpdatedDate")
        var updatedDate: String?=null
    }
}
