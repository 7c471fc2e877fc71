/*
 * Models the JSON reply to a travel distance request. The nested Result holds the distance, its
 * unit and the travel time, alongside whatever BaseRespondGet contributes.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AngelGetDistanceInfoBetweenRouteRespond : BaseRespondGet(), Serializable {

    class Result : Serializable {
        var TravelDistanceInUserDefindValue :Double? = 0.0
        /**
         * Set from the distance's initial value only at construction, so it starts at 0.0. Each
         * JSON key is then read separately, and a deserialized distance never flows into it.
         */
        var TravelTimeInHour :Double? = TravelDistanceInUserDefindValue
        var TravelDistanceUnit :String? = null
    }

    @SerializedName("Result") var result: Result? = null


    inner class status{
        var RemoteWipeActivated: String? = null
        var Success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
    }
}
