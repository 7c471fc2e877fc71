package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class AngelGetDistanceInfoBetweenRouteRespond : BaseRespondGet(), Serializable {

    class result : Serializable {
        var TravelDistanceInUserDefindValue :Double? = 0.0
        /**
         * Set from the distance when the object is built, so it starts at 0.0; assigning the
         * distance later does not change it.
         */
        var TravelTimeInHour :Double? = TravelDistanceInUserDefindValue
        var TravelDistanceUnit :String? = null
    }

    var Result: result? = null


    inner class status{
        var RemoteWipeActivated: String? = null
        var Success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
    }
}
