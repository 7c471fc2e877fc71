/*
 * Builds a mood-chart save request: BaseRequest gets the context, setPatientReferenceNo gets the
 * patient reference, and the init block copies the remaining arguments.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartDetails

import java.io.Serializable

class RequestSaveMoodChart(ctx: Context,
                           PatientReferenceNo:String?,
                           RecordID:Int?,
                           DateTime:String?,
                           IsLinkToDailyReport:String?,
                           Items:ArrayList<RespondGetMoodChartDetails.Item>?
                           ):BaseRequest(ctx), Serializable {


    var RecordID:Int? = 0
    var DateTime:String? = ""
    var IsLinkToDailyReport:String? = ""
    var Items: ArrayList<RespondGetMoodChartDetails.Item>? = ArrayList()

    /**
     * Runs after the property defaults above, so it must stay below them. A null Items becomes an
     * empty list, while a null RecordID stays null.
     */
    init{
        setPatientReferenceNo(PatientReferenceNo);
        this.RecordID = RecordID
        this.DateTime = DateTime
        this.IsLinkToDailyReport = IsLinkToDailyReport
        this.Items = if(Items == null) ArrayList() else Items
    }


}
