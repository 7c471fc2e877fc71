/*
 * Builds incident-report requests for one resident and relays the JSON replies. Each load method
 * first calls canInvokeServiceReqeust with the caller's context, listener and resident. It then
 * fills a list or detail request object and hands it to JSONWebServiceKotlin, with this object as
 * the callback and token 626 or 628. The reply comes back through onJSONResponse. That method
 * forwards it through getListener() when canInvokeRequester allows, then caches it under the
 * token, the inherited theResident and cacheOtherFilter.
 */
package com.garvotia.hopes.cura.model.webservicehelper

import android.content.Context

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.CommonUtils

class WSHLoadIncidentReport2 : WSHBase(), JSONWebServiceInterface {

    companion object {
        fun getInstance(): WSHLoadIncidentReport2 {
            return WSHLoadIncidentReport2()
        }
    }


    fun loadIncidentReport2List(
        context: Context?,
        listener: JSONWebServiceInterface?,
        bForceLoad: Boolean,
        theResident: PatientProfile?,
        startDate: String?,
        endDate: String?
    ) {
        canInvokeServiceReqeust(context, listener, theResident)
        var get = SDMIncidentReport2.SDMIncidentReport2ListGet(context)
        get.patientReferenceNo = CommonFunctions.convertToString(theResident?.patientReferenceNo)
        // Every list request is sent with branch 0, so only the resident and the date range vary.
        get.branchID = 0
        get.startDate = CommonUtils.convertString(startDate)
        get.endDate = CommonUtils.convertString(endDate)
        // Token 626 comes back in onJSONResponse and onJSONError, and there it selects the list
        // branch; bForceLoad is passed through unchanged.
        JSONWebServiceKotlin.doGetIncidentReport2(626, this, get, bForceLoad)
    }

    fun loadIncidentReport2Detail(
        context: Context?,
        listener: JSONWebServiceInterface?,
        bForceLoad: Boolean,
        theResident: PatientProfile?,
        incidentReportID: Int?
    ) {
        canInvokeServiceReqeust(context, listener, theResident)
        var get = SDMIncidentReport2.SDMIncidentReport2DetailGet(context)
        get.patientReferenceNo = CommonFunctions.convertToString(theResident?.patientReferenceNo)
        // Kotlin's toString on a nullable Int yields "null" when incidentReportID is null. For
        // example, 42 becomes "42", which is used both as the request field and as the cache
        // filter, so each report's detail is saved under its own key.
        get.incidentReportID = incidentReportID.toString()
        cacheOtherFilter = incidentReportID.toString()

        JSONWebServiceKotlin.doGetIncidentReport2Detail(628, this, get, bForceLoad)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////                        Implements from Interface
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
        // The listener hears the reply only when canInvokeRequester passes. The cache save below
        // runs in either case and always after forwarding, so the caller sees data before it is
        // stored.
        if (canInvokeRequester(status)) {
            getListener().onJSONResponse(status, response, token)
        }
        when (token) {
            626 -> {
                WebServiceCacheSaveHelper.save_JSON(status, response, token, theResident, cacheOtherFilter, false)
            }
            628 -> {
                WebServiceCacheSaveHelper.save_JSON(status, response, token, theResident, cacheOtherFilter, false)
            }
        }
    }

    override fun onJSONParse(token: Int, `object`: Response) {}

    /**
     * Errors are only forwarded to the listener and are never written to the cache.
     */
    override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
        if (canInvokeRequester(status)) {
            getListener().onJSONError(status, token, exception)
        }
    }
}
