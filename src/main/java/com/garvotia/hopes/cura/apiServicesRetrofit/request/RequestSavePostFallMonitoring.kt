/*
 * Builds the Serializable request body for saving a post-fall monitoring record, and Gson writes
 * each field under its @SerializedName key. Both secondary constructors pass the context to
 * BaseRequest and hand the patient reference to the inherited setPatientReferenceNo. The longer
 * constructor also fills the new-item flag, the extra observation hours and the incident report
 * ID. Kotlin runs the property initializers below before either constructor body, so the
 * assignments in each body replace those defaults.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringDetails
import java.io.Serializable

class RequestSavePostFallMonitoring : BaseRequest, Serializable {
    constructor(ctx: Context, PatientReferenceNo:String?,
                RecordID : Int?,
                DateTime : String?,
                IsLinkToDailyReport : String?,
                IsCreateNewItem: String?,
                AddObservationhours: Int?,
                Items : ArrayList<RespondGetPostFallMonitoringDetails.Item>?,
                IncidentReportID:Int?
    ):super(ctx) {
        setPatientReferenceNo(PatientReferenceNo)
        this.RecordID = RecordID
        this.DateTime =  DateTime
        this.IsLinkToDailyReport = IsLinkToDailyReport
        this.IsCreateNewItem = IsCreateNewItem
        this.AddObservationhours = AddObservationhours
        // A null Items argument becomes an empty list, so the field holds a list once this
        // constructor finishes.
        this.Items = Items ?: ArrayList<RespondGetPostFallMonitoringDetails.Item>()
        this.IncidentReportID = IncidentReportID
    }

    /**
     * This shorter form sets no new-item flag, hours or incident link, so IsCreateNewItem keeps
     * "N" and AddObservationhours and IncidentReportID keep 0.
     */
    constructor(ctx: Context, PatientReferenceNo:String?,
                RecordID : Int?,
                DateTime : String?,
                IsLinkToDailyReport : String?,
                Items : ArrayList<RespondGetPostFallMonitoringDetails.Item>?
    ):super(ctx){
        setPatientReferenceNo(PatientReferenceNo)
        this.RecordID = RecordID
        this.DateTime =  DateTime
        this.IsLinkToDailyReport = IsLinkToDailyReport

        this.Items = Items ?: ArrayList<RespondGetPostFallMonitoringDetails.Item>()

    }
    @SerializedName("RecordID")
    var RecordID : Int? = 0
    @SerializedName("DateTime")
    var DateTime : String? = ""
    @SerializedName("IsLinkToDailyReport")
    var IsLinkToDailyReport : String? = ""
    @SerializedName("IsCreateNewItem")
    var IsCreateNewItem : String? = "N"
    @SerializedName("AddObservationhours")
    var AddObservationhours : Int? = 0
    @SerializedName("IncidentReportID")
    var IncidentReportID : Int? = 0


    /**
     * The null default does not last past construction, because each constructor puts an empty
     * list in place of a null argument.
     */
    @SerializedName("Items")
    var Items : ArrayList<RespondGetPostFallMonitoringDetails.Item>? = null




}
