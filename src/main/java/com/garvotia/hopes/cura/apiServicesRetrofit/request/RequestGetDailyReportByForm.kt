/*
 * Request body selecting a daily report by menu code and care plan for one patient.
 * PatientReferenceNo is a BaseRequest field set after super(ctx) runs.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import java.io.Serializable

class RequestGetDailyReportByForm : BaseRequest, Serializable {
    var MenuCode: String? = ""
    var CarePlanID: Int? = 0

    constructor(ctx: Context, menuCode: String?, carePlanID : Int?, patientReferenceNo : String?) : super(ctx) {
        MenuCode = menuCode
        CarePlanID = carePlanID
        PatientReferenceNo = patientReferenceNo
    }
}
