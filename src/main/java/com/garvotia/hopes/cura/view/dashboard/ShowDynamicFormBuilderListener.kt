/*
 * Looks up a menu code in the form-builder menu reply and, on a match, opens
 * DynamicFormBuilderActivity for the resident. A successful reply with token 615 is parsed with
 * Gson. The first menu whose code matches formBuilderMenuCode is copied into a fresh menu object
 * and sent with the resident as intent extras. The result goes back to the caller through the
 * first slot of the shared isDynamicFormBuilder array. A failed status or transport error carrying
 * the licence error code shows an info dialog.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity
import com.garvotia.hopes.cura.webservice.WebServiceException
import java.io.Serializable

class ShowDynamicFormBuilderListener(
    private val activity: MobiFragmentActivity,
    private val formBuilderMenuCode: String,
    private val isDynamicFormBuilder: BooleanArray,
    private val theResident: PatientProfile,
    private val context: Context
) : JSONWebServiceInterface {
    override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
        // Replies that arrive after the activity began finishing are dropped, leaving the flag
        // untouched.
        if (activity.isFinishing)
            return
        if (status.isSuccess) {
            // Other tokens on a successful reply do nothing.
            if (token == 615) {
                val parser =
                    Gson().fromJson(
                        response,
                        SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate::class.java
                    )
                val formBuilderMenuList: ArrayList<SDMDynamicFormBuilder.DataContractDynamicFormMenu>? =
                    parser?.Result ?: null
                if (formBuilderMenuList != null) {
                    for (menu in formBuilderMenuList) {
                        if (CommonUtils.isStringSame(formBuilderMenuCode, menu.MenuCode)) {
                            // The flag is set before the activity starts. When no menu matches,
                            // the slot keeps whatever value the caller put in it, since only a
                            // failed status writes false.
                            isDynamicFormBuilder[0] = true
                            val intent = Intent(activity, DynamicFormBuilderActivity::class.java)
                            intent.putExtra("THE_RESIDENT", theResident as Serializable)
                            val DynamicMenu =
                                SDMDynamicFormBuilder.DataContractDynamicFormMenu()
                            DynamicMenu.FormCategory = menu.FormCategory
                            DynamicMenu.ModuleID = menu.ModuleID
                            DynamicMenu.MenuID = menu.MenuID
                            DynamicMenu.FormID = menu.FormID
                            DynamicMenu.MenuName = menu.MenuName
                            DynamicMenu.MenuCode = menu.MenuCode
                            DynamicMenu.IsViewable = menu.IsViewable
                            DynamicMenu.IsAddable = menu.IsAddable
                            DynamicMenu.IsEditable = menu.IsEditable
                            DynamicMenu.IsRemovable = menu.IsRemovable
                            DynamicMenu.MenuGroupCode = menu.MenuGroupCode
                            DynamicMenu.RequireScoreCalculation = menu.RequireScoreCalculation
                            DynamicMenu.TemplateStatusCode = menu.TemplateStatusCode
                            DynamicMenu.ClientIsDynamicForm = menu.ClientIsDynamicForm
                            DynamicMenu.ActiveStatus = menu.ActiveStatus
                            DynamicMenu.isDynamicFormBuilderItem = menu.isDynamicFormBuilderItem
                            intent.putExtra("DYNAMIC_FORM_DATA", DynamicMenu as Serializable)
                            activity.startActivity(intent)
                            // Only the first matching menu opens an activity.
                            break
                        }
                    }
                }
            }
        } else {
            // The licence check compares the status message with the error code; any other failure
            // just clears the flag.
            if (CommonUtils.isStringSame(WebServiceException.ERROR_CODE_FORM_BUILDER_LICENSE_NEED, status.Message)) {
                KtCommonUtils.showInfoDialog(
                    context,
                    WebServiceException.ERROR_MESSAGE_FORM_BUILDER_LICENSE_NEED,
                    null
                )
            }
            isDynamicFormBuilder[0] = false
        }
    }

    override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
        // Unlike a failed status, a transport error leaves isDynamicFormBuilder as it was.
        if (CommonUtils.isStringSame(WebServiceException.ERROR_CODE_FORM_BUILDER_LICENSE_NEED, status?.Message)) {
            KtCommonUtils.showInfoDialog(
                context,
                WebServiceException.ERROR_MESSAGE_FORM_BUILDER_LICENSE_NEED,
                null
            )
        }
    }

    override fun onJSONParse(token: Int, obj: Response) {
    }
}
