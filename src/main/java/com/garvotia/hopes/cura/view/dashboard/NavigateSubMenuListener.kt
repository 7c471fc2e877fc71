/*
 * Handles the SOAP reply for a resident's dashboard record and shows that resident's special
 * notes. For token 52 with a successful status, onResponse starts ParserGetDashBoardRecord with
 * this listener as its target and saves the raw XML to the web-service cache. The parser then
 * calls onParse, which opens ResidentSpecialNotesDialog on the activity. Other tokens, failed
 * replies and errors do nothing.
 */
package com.garvotia.hopes.cura.view.dashboard

import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord
import com.garvotia.hopes.cura.webservice.WebServiceInterface
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

class NavigateSubMenuListener(
    private val theResident: PatientProfile,
    private val activity: MobiFragmentActivity
) : WebServiceInterface {
    override fun onResponse(
        status: ResponseStatus?,
        resSoapObject: SoapObject?,
        resSoapPrimitive: SoapPrimitive?,
        resXML: String?,
        token: Int
    ) {
        if (token == 52) {
            if (status != null && status.isSuccess) {
                ParserGetDashBoardRecord(resSoapObject, token, this).execute()

                WebServiceCacheSaveHelper.save_SOAP(
                    token,
                    status,
                    resXML,
                    theResident,
                    "",
                    true
                )
            }
        }
    }

    override fun onParse(token: Int, obj: Response?) {
        // The cast assumes the parser hands back a ResponseGetDashBoardListRecord. A missing
        // header still opens the dialog, with an empty notes list.
        val header = (obj as ResponseGetDashBoardListRecord).myPatientDashBoardHeaderDTO
        ResidentSpecialNotesDialog.getInstance(
            if (header != null) header.SpecialNotes else ArrayList()
        ).show(
            activity.supportFragmentManager,
            ResidentSpecialNotesDialog.TAG
        )
    }

    override fun onError(
        token: Int,
        exception: MobiException
    ) {
    }
}
