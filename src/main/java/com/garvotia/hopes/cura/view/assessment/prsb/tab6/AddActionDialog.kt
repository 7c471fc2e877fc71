/*
 * A dialog for adding or editing one action under a care plan goal. It reads the resident, plan
 * and goal IDs and an optional existing action from its arguments. It fills three text fields and
 * a date button from that action, then posts the edited values to the save endpoint. The save
 * button is live only when the user has add permission. After a successful save it tells the
 * parent fragment through onActivityResult and closes.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanAction
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBCareAndSupportPlan
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddActionDialog : DialogFragment() {

    /**
     * Source of the patientReferenceNo sent with each save request; it may be null if no resident
     * was passed.
     */
    var theResident: PatientProfile? = null
    var carePlanID: Int? = 0
    var goalID: Int? = 0
    /**
     * The action being edited. After restoreValue it is never null, and the date picker writes the
     * chosen date back into its lastUpdatedDate.
     */
    var data: RespondGetPRSBCareAndSupportPlan.Action? = null
    /**
     * Only ever set to true, by handlePermission. It decides both the save button's enabled state
     * and what a click on save does.
     */
    var hasPermission = false
    var savePosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_action, container, false)
    }

    /**
     * Order matters here: the arguments must be restored before bindData reads data.
     * handlePermission and init call requireView, so they can only run once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindData()
    }

    /**
     * The IDs are stored with putSerializable but read with getInt. A null ID therefore comes back
     * as 0 rather than null.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let { bundle ->
            theResident = bundle.getSerializable("THE_RESIDENT") as PatientProfile?
            carePlanID = bundle.getInt("carePlanID")
            goalID = bundle.getInt("goalID")
            data = bundle.getSerializable("THE_LISTDATA") as RespondGetPRSBCareAndSupportPlan.Action?
        }
        // Without an action argument, a blank Action is used. bindData and saveData can then read
        // its fields without null checks, and the date picker has an object to write into.
        if (data == null) data = RespondGetPRSBCareAndSupportPlan.Action()
    }
    
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_CARESUPPORTPLAN")) {
            hasPermission = true
        }
        // Sets the save button's initial state from the permission result. hideLoading later
        // restores the button to this same state.
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission, true)
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener { dismiss() }
        // A click without permission only shows the denied alert. isValidData always returns true,
        // so with permission every click saves.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
            } else if (isValidData()) {
                saveData()
            }
        }
    }

    /**
     * Swaps the refresh icon for the progress views and disables save. This stops a second request
     * from starting while one is in flight.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), false, false)
    }

    /**
     * Reverses showLoading. Save comes back enabled only if the user holds permission.
     */
    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission, true)
    }
    
    /**
     * Empty or null fields are passed through CommonUtils.convertString before display. The date
     * arrives in server format and is shown in client format.
     */
    fun bindData() {
        data?.let { d ->
            requireView().findViewById<EditText>(R.id.what)?.setText(CommonUtils.convertString(d.what))
            requireView().findViewById<EditText>(R.id.who)?.setText(CommonUtils.convertString(d.who))
            requireView().findViewById<EditText>(R.id.status)?.setText(CommonUtils.convertString(d.status))
            requireView().findViewById<Button>(R.id.date)?.apply {
                setText(CommonUtils.convertServertoClientDateStr(d.lastUpdatedDate))
                setOnClickListener {
                    // The picker hands back the view with a Calendar stored under tag_calendar.
                    // The button shows that date in the user's date format, while data keeps the
                    // server-format copy. saveData sends data.lastUpdatedDate, not the button's
                    // text.
                    CommonUtils.showDatePicker(context, this, { dateView ->
                        val calendar = dateView.getTag(R.string.tag_calendar) as Calendar
                        requireView().findViewById<Button>(R.id.date).text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
                        data?.lastUpdatedDate = CommonUtils.convertClienttoServer(calendar)
                    }, false)
                }
            }
        }
    }

    fun saveData() {
        showLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), false, false)
        
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // Text fields are read at save time, so edits made since bindData are included. actionID
        // comes from the bound action's recordID, which ties an edit to the existing record.
        val request = RequestSavePRSBCareSupportPlanAction(requireContext(), theResident?.patientReferenceNo).apply {
            this.carePlanID = this@AddActionDialog.carePlanID
            this.goalID = this@AddActionDialog.goalID
            this.actionID = this@AddActionDialog.data?.recordID
            this.whatContent = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.what)?.text?.toString())
            this.whoContent = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.who)?.text?.toString())
            this.statusContent = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.status)?.text?.toString())
            this.action_DateLastUpdated = CommonUtils.convertString(this@AddActionDialog.data?.lastUpdatedDate)
        }

        apiService.SavePRSBCareSupportPlanAction(request).enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                // The response may arrive after the dialog has started closing. Returning here
                // avoids touching views that are being torn down.
                if(isRemoving) return
                hideLoading()
                if (response.body()?.status?.success == true) {
                    // A success that arrives while the dialog is not resumed shows no toast. It
                    // also leaves the parent uninformed and the dialog open.
                    if (isResumed) {
                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                        // Let the parent tab reload, then close this dialog
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                            (parentFragment)?.onActivityResult(PRSBEntryDialog.requestCodeTab6, Activity.RESULT_OK, Intent())
                            dismiss()
                        }, 300)
                    }
                } else {
                    // On a failed status, save is turned back on so the user can retry. A failure
                    // message is shown as well.
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                // With the view already destroyed, requireView would throw, so a network failure
                // is simply dropped.
                if (view == null) return
                hideLoading()
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }
    
    /**
     * Shows the dialog under the companion TAG.
     */
    fun show(manager: FragmentManager) = super.show(manager, TAG)
    fun isValidData() = true

    companion object {
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, carePlanID: Int?, goalID: Int?) = AddActionDialog().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putSerializable("carePlanID", carePlanID)
                putSerializable("goalID", goalID)
            }
        }

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, carePlanID: Int?, goalID: Int?, data: RespondGetPRSBCareAndSupportPlan.Action?) = AddActionDialog().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putSerializable("carePlanID", carePlanID)
                putSerializable("goalID", goalID)
                putSerializable("THE_LISTDATA", data)
            }
        }

        var TAG = "AddActionDialog"
    }
}
