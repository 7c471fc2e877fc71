/*
 * BaseRequest whose inherited PatientReferenceNo is filled from ref after ref goes through
 * CommonUtils.convertString.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable

class GetSkinBundleActivityItemRequest(ctx: Context, ref: String?) : BaseRequest(ctx), Serializable {
    init {
        PatientReferenceNo = CommonUtils.convertString(ref)
    }
}
