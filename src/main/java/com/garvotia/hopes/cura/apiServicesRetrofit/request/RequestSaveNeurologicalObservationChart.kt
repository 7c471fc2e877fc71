/*
 * Builds a neurological observation chart save request on BaseRequest, with the init block copying
 * the record ids, time, link flag, new-item flag, extra hours and items. A shorter constructor
 * omits the new-item flag and the hours and delegates with "N" and 0.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNeurologicalObservationChartDetails

import java.io.Serializable

class RequestSaveNeurologicalObservationChart(ctx: Context,
                       PatientReferenceNo:String?,
                       NeuroRecordID:Int?,
                       PostFallMonitoringRecordID:Int?,
                       DateTime:String?,
                       IsLinkToDailyReport:String?,
                       IsCreateNewItem:String?,
                       AddObservationhours:Int?,
                       Items:ArrayList<RespondGetNeurologicalObservationChartDetails.Item>?):BaseRequest(ctx), Serializable {


    var NeuroRecordID:Int? = 0
    var PostFallMonitoringRecordID:Int? = 0
    var DateTime:String? = ""
    var IsLinkToDailyReport: String? =""
    /**
     * No constructor sets this, so it is sent as an empty string unless it is assigned later.
     */
    var IsSyncVitalSignsData:String? =""
    var IsCreateNewItem:String? ="N"
    var AddObservationhours:Int? =0
    var Items: ArrayList<RespondGetNeurologicalObservationChartDetails.Item>? = ArrayList()

    init{
        setPatientReferenceNo(PatientReferenceNo);
        this.NeuroRecordID = NeuroRecordID
        this.PostFallMonitoringRecordID = PostFallMonitoringRecordID
        this.DateTime = DateTime
        this.IsLinkToDailyReport = IsLinkToDailyReport
        this.IsCreateNewItem = IsCreateNewItem
        this.AddObservationhours = AddObservationhours
        // A null list becomes empty. A null IsCreateNewItem, however, replaces the "N" default
        // with null, because init runs after the property initializers.
        this.Items = if(Items == null) ArrayList() else Items    }

    /**
     * Example: calling this constructor with a NeuroRecordID of 5 gives IsCreateNewItem "N" and
     * AddObservationhours 0.
     */
    constructor(ctx: Context,
                PatientReferenceNo:String?,
                NeuroRecordID:Int?,
                PostFallMonitoringRecordID:Int?,
                DateTime:String?,
                IsLinkToDailyReport:String?,
                Items:ArrayList<RespondGetNeurologicalObservationChartDetails.Item>?):this(ctx,
        PatientReferenceNo,
         NeuroRecordID,
         PostFallMonitoringRecordID,
         DateTime,
         IsLinkToDailyReport,
        "N",
        0,
         Items){
    }
}
