/*
 * Builds the request for submitting PBS V2 details on top of BaseSaveRequest, which receives the
 * context. Most fields come in pairs of an Is flag and a matching Info text, one pair per area
 * such as community, home, skills, frequency or interventions. There are also three count fields
 * kept as strings. Every field is a non-null string that starts empty, so Gson writes each key
 * with at least an empty value. The class sets none of them itself; they stay empty until
 * assigned.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * RecordID defaults to 0 when the argument is left out. An explicit null is passed on to
 * setRecordID unchanged.
 */
class RequestSubmitPBSV2Details(ctx: Context, PatientReferenceNo: String?, RecordID: Int? = 0)
    : BaseSaveRequest(ctx), Serializable
{
    @SerializedName(value = "IsCommunity")
    var IsCommunity : String = ""
    @SerializedName(value = "CommunityInfo")
    var CommunityInfo : String = ""
    @SerializedName(value = "IsHome")
    var IsHome : String = ""
    @SerializedName(value = "HomeInfo")
    var HomeInfo : String = ""
    @SerializedName(value = "IsInteractions")
    var IsInteractions : String = ""
    @SerializedName(value = "InteractionsInfo")
    var InteractionsInfo : String = ""
    @SerializedName(value = "IsRelationships")
    var IsRelationships : String = ""
    @SerializedName(value = "RelationshipsInfo")
    var RelationshipsInfo : String = ""
    @SerializedName(value = "IsSkill")
    var IsSkill : String = ""
    @SerializedName(value = "SkillInfo")
    var SkillInfo : String = ""
    // The counts are sent as strings, not numbers, so their format depends entirely on whatever
    // text is assigned.
    @SerializedName(value = "NumberOfABC")
    var NumberOfABC : String = ""
    @SerializedName(value = "NumberOfIncidents")
    var NumberOfIncidents : String = ""
    @SerializedName(value = "NumberOfPRN")
    var NumberOfPRN : String = ""
    @SerializedName(value = "IsFrequency")
    var IsFrequency : String = ""
    @SerializedName(value = "FreqyencyInfo")
    var FreqyencyInfo : String = ""
    @SerializedName(value = "IsSeverity")
    var IsSeverity : String = ""
    @SerializedName(value = "SeverityInfo")
    var SeverityInfo : String = ""
    @SerializedName(value = "IsDuration")
    var IsDuration : String = ""
    @SerializedName(value = "DurationInfo")
    var DurationInfo : String = ""
    @SerializedName(value = "IsFullRecord")
    var IsFullRecord : String = ""
    @SerializedName(value = "FullRecordInfo")
    var FullRecordInfo : String = ""
    @SerializedName(value = "IsInterventions")
    var IsInterventions : String = ""
    @SerializedName(value = "InterventionsInfo")
    var InterventionsInfo : String = ""
    @SerializedName(value = "IsChange")
    var IsChange  : String = ""
    @SerializedName(value = "ChangeInfo")
    var ChangeInfo : String = ""

    // This block is last in the class, so it runs after BaseSaveRequest's constructor and after
    // every field initializer above it.
    init {
        setPatientReferenceNo(PatientReferenceNo)
        setRecordID(RecordID)
    }
}
