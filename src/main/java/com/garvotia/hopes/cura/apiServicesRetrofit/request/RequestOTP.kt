/*
 * Gathers a user name with device identifier, OS details and installed app version; the
 * no-argument constructor leaves every field at its empty or zero default.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import com.garvotia.cura.common.DeviceHelper
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration

import java.io.Serializable

class RequestOTP: Serializable {
    var UserName: String? = ""
    var ClientTypeID: String? = ""
    var DeviceIdentifier: String? = ""
    var DeviceOSVersionCodeName: String? = ""
    var DeviceOSVersionApiLevel: Int? = 0
    var InstalledCuraVersionName: String? = ""

    constructor()
    /**
     * Fills every field: client type "1", the device ID from DataHelperDeviceRegistration, then OS
     * code name, API level and app version from DeviceHelper.
     */
    constructor(userName: String?) {
        this.ClientTypeID = "1"
        this.UserName = userName
        this.DeviceIdentifier = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID()
        this.DeviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName()
        this.DeviceOSVersionApiLevel = DeviceHelper.getOSVersionApi()
        this.InstalledCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName()
    }
}
