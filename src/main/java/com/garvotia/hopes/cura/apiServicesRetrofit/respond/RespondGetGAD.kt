/*
 * Models the Gson-decoded GAD assessment reply: a status block and a result holding a list of
 * assessment records. Each record carries identifiers, review scheduling, seven answer fields, a
 * total score and audit fields. Properties without SerializedName take their JSON key from their
 * own name.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetGAD:Serializable{
    @SerializedName("Status") var status:Status?=null
    @SerializedName("Result") var result:Result?=null
    inner class Status{
        @SerializedName("Success") var  success:Boolean=false
        var ErrorMessage:String=""
        var Message:String=""
        var DebugErrorMessage:String=""
        var RequestIdentifier:String=""
        var RemoteWipeActivated:String=""
    }
    inner class Result{
        @SerializedName("GADAssessmentDetail") var gadAssessmentDetail:ArrayList<Record>?=null
    }
    class Record:Serializable{
        var RecordID:Int=0
        var BranchID:Int?=0
        var OrganizationID:Int?=0
        var ClientTypeID:Int?=0
        var PatientReferenceNo:String?=""
        @SerializedName("AssessmentDate") var assessmentDate:String?=""
        var NextReviewBy:String?=""
        var NextReviewByType:String?=""
        var NextReviewDate:String?=""
        /**
         * The seven answer fields start at -1, so a key the server omits reads as -1 rather than
         * as a 0 answer.
         */
        var FeelingNervous:Int?=-1
        var NotBeingAble:Int?=-1
        var WorryingTooMuch:Int?=-1
        var TroubleRelaxing:Int?=-1
        var BeingSoRestless:Int?=-1
        var BecomingEasilyAnnoyed:Int?=-1
        var FeelingAfraid:Int?=-1
        /**
         * Score defaults to 0 and is taken as sent; it is not recomputed here from the seven
         * answers.
         */
        @SerializedName("Score") var score:Int?=0
        @SerializedName("UpdatedBy") var updatedBy:String?=""
        @SerializedName("UpdatedDate") var updatedDate:String?=""
        var CreatedBy:String?=""
        var CreatedDate:String?=""
        var ActiveStatus:String?=""
        @SerializedName("IsLinkDailyReport") var isLinkDailyReport:String?=""
    }
}
