/*
 * Packs one skin bundle activity record for saving: an assessment date, header ID, record time,
 * day, daily report link and a list of SaveItem entries. The single constructor passes the context
 * to BaseRequest and sets each field. It replaces a null date or a null list with a usable value.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

class SaveSkinBundle1Request : BaseRequest, Serializable {

    @SerializedName("DateOfAssessment")
    var DateOfAssessment : String? = null
    @SerializedName("ActivityHeaderID")
    var ActivityHeaderID : Int? = 0
    @SerializedName("RecordTime")
    var RecordTime : String? = null
    @SerializedName("Day")
    var Day : Int? = 0
    @SerializedName("LinkToDailyReport")
    var LinkToDailyReport : String? = null

    @SerializedName("ActivityList")
    var ActivityList : ArrayList<SaveItem>? = null


    /**
     * One activity line in ActivityList; Gson writes its fields as ItemID, Name and Value.
     */
    class SaveItem: Serializable
    {
        @SerializedName("ItemID")
        var itemID : Int? = 0
        @SerializedName("Name")
        var name : String = ""
        @SerializedName("Value")
        var value : Int? = 0
    }


    constructor(ctx: Context, PatientReferenceNo:String?, DateOfAssessment: Calendar?, ActivityHeaderID: Int?, RecordTime: String?, Day: Int?, LinkToDailyReport: String?, ActivityList: ArrayList<SaveItem>?) : super(ctx) {
        setPatientReferenceNo(PatientReferenceNo)
        // A null Calendar falls back to the current time. The date then goes through
        // CommonUtils.convertClienttoServer and is stored as a string.
        this.DateOfAssessment = CommonUtils.convertClienttoServer(DateOfAssessment?: Calendar.getInstance())
        this.ActivityHeaderID = ActivityHeaderID
        this.RecordTime = RecordTime
        this.Day = Day
        this.LinkToDailyReport = LinkToDailyReport
        // A null list becomes an empty one, so ActivityList is not null once construction ends.
        this.ActivityList = ActivityList ?: ArrayList<SaveItem>()
    }

}
