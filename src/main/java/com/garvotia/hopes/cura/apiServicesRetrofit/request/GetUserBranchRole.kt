/*
 * BaseRequest with an added user id.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class GetUserBranchRole(ctx: Context, userid: Int? = 0) : BaseRequest(ctx), Serializable {

   /**
    * The default argument is 0, but an explicit null is stored as null.
    */
   var userid:Int? = null
    init {
        this.userid = userid
    }

}
