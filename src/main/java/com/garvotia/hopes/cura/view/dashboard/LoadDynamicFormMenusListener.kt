/*
 * Receives the JSON reply for the form-builder menu request and stores its menu list in the shared
 * LinkOpener.formBuilderMenuList, then tells the callback, if any, that loading has finished. A
 * successful reply with token 615 and a non-null Result replaces the list. Any other reply leaves
 * the list as it was, while a transport error resets it to an empty list.
 */
package com.garvotia.hopes.cura.view.dashboard

import com.google.gson.Gson
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.model.response.Response

class LoadDynamicFormMenusListener(val callBack: LinkOpener.DynamicFormMenuCallBack?) :
    JSONWebServiceInterface {
    override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int) {
        if (status != null) {
            if (status.isSuccess) {
                if (token == 615) {
                    val parser = Gson().fromJson(
                        response, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate::class.java
                    )
                    if ((parser?.Result ?: null) != null) {
                        LinkOpener.formBuilderMenuList = parser.Result ?: null
                    }
                }
            }
        }
        callBack?.onFinished()
    }

    override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
        LinkOpener.formBuilderMenuList = ArrayList()
        callBack?.onFinished()
    }

    override fun onJSONParse(token: Int, obj: Response?) {
        
    }
}
