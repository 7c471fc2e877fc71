/*
 * Collects a GAD save request. The init block runs before the constructor body and sets every
 * field except the token to a default. These are empty strings, -1 for each of the seven item
 * scores, 0 for Score, and "N" for the daily-report link and read-acknowledgement flags. The
 * constructor then sets the token, client type "1" and the patient reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSaveGAD:Serializable
    {
        var ClientTypeID : String ? = null
        var PatientReferenceNo : String? = null
        var NextReviewBy : String? = null
        var NextReviewDate : String? = null
        var NextReviewByType : String? = null
        var AssessmentDate : String? = null
        var FeelingNervous : Int? = null
        var NotBeingAble : Int? = null
        var WorryingTooMuch : Int? = null
        var TroubleRelaxing : Int? = null
        var BeingSoRestless : Int? = null
        var BecomingEasilyAnnoyed : Int? = null
        var FeelingAfraid : Int? = null
        var Score : Int? = null
        var IsLinkDailyReport : String? = null

        var ReadAckUserAssignedType : String? = null
        var IsFormRequireReadAck : String? = null
        var ReadUserAssigned : String? = null
        var ReadGroupAssigned : String? = null

        var TokenID : String? = null

        // Each item starts at -1 rather than 0, so a 0 set by the caller stays distinct from an
        // untouched item. Nothing in this class derives Score from the items.
        init {
            this.ClientTypeID = ""
            this.PatientReferenceNo = ""
            this.NextReviewBy = ""
            this.NextReviewDate = ""
            this.NextReviewByType = ""
            this.AssessmentDate = ""
            this.FeelingNervous = -1
            this.NotBeingAble = -1
            this.WorryingTooMuch = -1
            this.TroubleRelaxing = -1
            this.BeingSoRestless = -1
            this.BecomingEasilyAnnoyed = -1
            this.FeelingAfraid = -1
            this.Score = 0
            this.IsLinkDailyReport = "N"
            this.ReadAckUserAssignedType = ""
            this.IsFormRequireReadAck = "N"
            this.ReadUserAssigned = ""
            this.ReadGroupAssigned = ""
        }

        // Because init runs first, a null patientReferenceNo replaces the "" default with null.
        constructor(ctx: Context, patientReferenceNo : String?)
        {
            this.TokenID = SharedPreferenceUtils.getTokenId(ctx)

            this.ClientTypeID = "1"
            this.PatientReferenceNo = patientReferenceNo
        }
    }
