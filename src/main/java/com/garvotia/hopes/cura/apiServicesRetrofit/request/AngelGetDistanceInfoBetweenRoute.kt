/*
 * Holds the source and destination coordinates of a route, plus a ForceRefresh flag, on top of the
 * token and defaults that BaseRequest fills in.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class AngelGetDistanceInfoBetweenRoute(ctx: Context,
                                       SourceLatitude:String?,
                                       SourceLongitude: String?,
                                       DestinationLatitude:String?,
                                       DestinationLongitude: String?,
                                       ForceRefresh :Int=0) : BaseRequest(ctx), Serializable {
    var SourceLatitude: String? = null
    var SourceLongitude: String? = null
    var DestinationLatitude: String? = null
    var DestincationLongitude: String? = null
    var ForceRefresh: Int = 0
    /**
     * The constructor parameters share names with the properties, so `this.` is needed to reach
     * the properties. DestinationLongitude is stored in the property named DestincationLongitude.
     * ForceRefresh is 0 unless the caller passes it.
     */
    init {
        this.SourceLatitude = SourceLatitude
        this.SourceLongitude = SourceLongitude
        this.DestinationLatitude = DestinationLatitude
        this.DestincationLongitude = DestinationLongitude
        this.ForceRefresh = ForceRefresh
    }
}
