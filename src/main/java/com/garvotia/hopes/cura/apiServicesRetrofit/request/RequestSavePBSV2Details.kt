/*
 * Carries a PBS V2 save: assessment and review details, an active status, and per-topic lists or
 * single sections typed by RespondGetPBSV2Details. The patient reference and record ID are stored
 * in properties inherited from BaseSaveRequest, which also receives the context.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details

import java.io.Serializable

class RequestSavePBSV2Details(ctx: Context, patientReferenceNo: String?,recordID: Int?,activeStatus: String?) : BaseSaveRequest(ctx), Serializable {

    var AssessmentDate: String? = ""
    var NextReviewByType: String? = ""
    var NextReviewBy: String? = ""
    var NextReviewDate: String? = ""
    /**
     * The init block below runs after this line, in declaration order, and replaces the "S"
     * default with the constructor argument, so passing a null activeStatus leaves this property
     * null.
     */
    var ActiveStatus: String? = "S"

    init {
        this.patientReferenceNo = patientReferenceNo
        this.recordID = recordID
        this.ActiveStatus = activeStatus
    }

    /**
     * These lists are declared after init and start empty rather than null, so rows can be added
     * without a null check even though the type allows null.
     */
    var Environments: ArrayList<RespondGetPBSV2Details.CommonRecord>? =ArrayList()
    var Communications: ArrayList<RespondGetPBSV2Details.CommonRecord>? =ArrayList()
    var Interactions: ArrayList<RespondGetPBSV2Details.CommonRecord>? =ArrayList()
    var Relationships: ArrayList<RespondGetPBSV2Details.CommonRecord>? =ArrayList()
    var Routines: ArrayList<RespondGetPBSV2Details.CommonRecord>? =ArrayList()
    var Activities: ArrayList<RespondGetPBSV2Details.CommonRecord>? =ArrayList()
    var Travelling: ArrayList<RespondGetPBSV2Details.CommonRecord>? =ArrayList()
    var Likes: ArrayList<RespondGetPBSV2Details.Likes>? =ArrayList()
    var HealthNeeds: ArrayList<RespondGetPBSV2Details.HealthNeeds>? =ArrayList()
    var SummaryOfBehaviours: ArrayList<RespondGetPBSV2Details.SummaryOfBehaviours>? =ArrayList()
    var EarlyWarningSigns:RespondGetPBSV2Details.EarlyWarningSigns? = null
    var BehaviourAtHome:RespondGetPBSV2Details.BehaviourAtHome? = null
    /**
     * This reuses the BehaviourAtHome type, so the home and community sections share one shape.
     */
    var BehaviourAtCommunity:RespondGetPBSV2Details.BehaviourAtHome? = null
    var WhatToDoAfter:RespondGetPBSV2Details.WhatToDoAfter? = null
    var Review:RespondGetPBSV2Details.Review? = null
    var Restrictions:RespondGetPBSV2Details.Restrictions? = null
}
