/*
 * Request body for a forgot-password call. The context constructor sets the stored token, client
 * type "1", email and user name. The empty constructor leaves all four null.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestForgotPassword : Serializable {
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var Email: String? = null
    var UserName: String? = null

    constructor() {

    }

    constructor(ctx: Context, email: String?, userName: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        Email = email
        UserName = userName
    }
}
