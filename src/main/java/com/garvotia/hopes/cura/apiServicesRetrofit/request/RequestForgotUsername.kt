/*
 * Holds only an email for a forgot-username request; the empty constructor leaves Email null.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import java.io.Serializable

class RequestForgotUsername : Serializable {
    var Email: String? = null

    constructor() {

    }

    constructor(ctx: Context, email: String?) {
        Email = email
    }
}
