/*
 * Carries a user name and device details for an email OTP request. The one-argument constructor
 * fills them from DataHelperDeviceRegistration and DeviceHelper. The empty constructor keeps the
 * defaults of empty strings and zero.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import com.garvotia.cura.common.DeviceHelper
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration
import java.io.Serializable

class RequestEmailOTP : Serializable {
    var UserName: String? = ""
    var ClientTypeID: String? = ""

    var DeviceIdentifier: String? = ""
    var DeviceOSVersionCodeName: String? = ""
    var DeviceOSVersionApiLevel: Int? = 0
    var InstalledCuraVersionName: String? = ""

    constructor() {

    }

    constructor(userName: String?) {
        // ClientTypeID is fixed at "1", as in the other request classes here.
        ClientTypeID = "1"
        UserName = userName


        DeviceIdentifier = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID()
        DeviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName()
        DeviceOSVersionApiLevel = DeviceHelper.getOSVersionApi()
        InstalledCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName()
    }
}
