/*
 * BaseRequest with one added BranchID, which starts at 0 until the caller sets it.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class AngelGetResidentsByBranchRequest(ctx: Context) : BaseRequest(ctx), Serializable {
    var BranchID:Int? = 0
}
