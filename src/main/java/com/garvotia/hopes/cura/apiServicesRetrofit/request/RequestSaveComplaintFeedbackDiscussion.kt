/*
 * Builds the request that posts one message to a complaint or feedback discussion. Every field is
 * set from the constructor, with the token read through SharedPreferenceUtils and the client type
 * fixed at "1".
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveComplaintFeedbackDiscussion : Serializable
{
    var TokenID                 : String?   = null
    var ClientTypeID       : String?   = null
    var PatientReferenceNo     : String?   = null

    var ComplaintFeedbackID    : String?  = null
    // IsSentByKin is a String, not a Boolean, so the caller passes its text form.
    var IsSentByKin    : String?   = null
    var Message            : String?   = null
    var CurKinUserID : Int?   = 0

    constructor(ctx: Context, patientReferenceNo: String?, complaintFeedbackID: String?, isSentByKin: String?, message: String?, curKinUserID : Int?) : super() {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
        ComplaintFeedbackID = complaintFeedbackID
        IsSentByKin = isSentByKin
        Message = message
        CurKinUserID = curKinUserID

    }
}
