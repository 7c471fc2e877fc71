/*
 * Holds the two record IDs that pick out one drug entry of a RAR form to delete. The inherited
 * fields are filled by the BaseSaveRequest constructor before this body runs.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import java.io.Serializable

class RequestDeleteRARDrug : BaseSaveRequest, Serializable {
    var RARFormRecordID: Int? = 0
    var DrugAndDosageRecordID: Int? = 0

    constructor(ctx: Context, patientReferenceNo: String?, rarFormRecordID: Int?, drugAndDosageRecordID: Int?) : super(ctx) {
        // patientReferenceNo is declared in BaseSaveRequest, not here.
        this.patientReferenceNo = patientReferenceNo
        RARFormRecordID = rarFormRecordID
        DrugAndDosageRecordID = drugAndDosageRecordID
    }
}
