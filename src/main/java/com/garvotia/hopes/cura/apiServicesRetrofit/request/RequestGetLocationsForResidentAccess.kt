/*
 * Adds latitude, longitude and postal code to a context-built BaseRequest, each stored exactly as
 * passed, null included.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestGetLocationsForResidentAccess(ctx:Context,latitude: String?, longitude: String?, postalCode:String?) : BaseRequest(ctx), Serializable {
    var Latitude = latitude
    var Longitude = longitude
    var PostalCode = postalCode
}
