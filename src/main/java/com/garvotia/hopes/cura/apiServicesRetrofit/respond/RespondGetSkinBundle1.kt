/*
 * Gson target for a skin bundle assessment: Result names the activity header, assessment date and
 * patient reference, and carries RecordList. Data nests from Result to Record to Activity, each
 * Record grouping a timed list of Activity entries. Deserialization fills these classes top-down
 * from the single Result object.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetSkinBundle1 : BaseRespondGet(), Serializable  {

    @SerializedName("Result") var result: Result? = null

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    class Result : Serializable  {

        /**
         * When ActivityHeaderID is absent the field keeps 0 rather than becoming null.
         */
        @SerializedName("ActivityHeaderID") var activityHeaderID: Int? = 0
        var DateOfAssessment: String? = null
        var PatientReferenceNo: String? = null
        @SerializedName("RecordList") var recordList: ArrayList<Record>? = null

    }

    class Record : Serializable {
        @SerializedName("ActivityList") var activityList: ArrayList<Activity>? = null
        /**
         * This key differs in case from Linktodailyreport on Activity, and Gson matches names
         * case-sensitively, so the two fields read separate JSON keys.
         */
        @SerializedName("LinkToDailyReport") var linkToDailyReport: String? = null
        @SerializedName("RecordTime") var recordTime: String? = null
        @SerializedName("RecordID") var recordID: Int? = 0

    }

    class Activity : Serializable {
        @SerializedName("ActivityDetailID") var activityDetailID: Int? = 0;
        @SerializedName("ActivityValueID") var activityValueID: Int? = 0;
        @SerializedName("Day") var day: Int? = 0;
        @SerializedName("ItemID") var itemID: Int? = 0;
        @SerializedName("ItemName") var itemName: String? = null;
        @SerializedName("ParentID") var parentID: Int? = 0;

        @SerializedName("Time") var time: String? = null;
        @SerializedName("UpdatedDate") var updatedDate: String? = null;
        @SerializedName("UpdatedBy") var updatedBy: String? = null;
        @SerializedName("ActivityValue") var activityValue: String? = null;
        @SerializedName("Linktodailyreport") var linktodailyreport: String? = null;
    }



    /**
     * No field in this response is typed with Item, so its values reach callers only through
     * Activity entries.
     */
    @Deprecated(message = "new list now")
    class Item : Serializable {
            var UpdateBy: String? = null
        var Value: String? = null
        var ItemName: String? = null
        /**
         * Only Sequence is annotated; the other fields bind under their own names, such as
         * UpdateBy rather than the UpdatedBy key used on Activity.
         */
        @SerializedName("Sequence") var sequence: Int? = 0
        var ItemID: Int? = 0
        var UpdateDate: String? = null

    }
}
