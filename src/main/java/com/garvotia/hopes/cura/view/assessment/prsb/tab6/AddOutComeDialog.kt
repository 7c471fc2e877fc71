/*
 * Shows a dialog where one outcome text of a care and support plan goal is entered or edited and
 * saved to the server. The factory methods put the resident, plan and goal ids, and an optional
 * existing outcome into the fragment arguments. onViewCreated reads them back into fields, applies
 * the add permission to the save button, wires the buttons, and binds the text field. Edits are
 * copied into the outcome object as they are typed, and saving sends that object. On success, the
 * parent fragment is told through onActivityResult before the dialog closes.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanOutcome
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBCareAndSupportPlan
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.Calendar

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddOutComeDialog : DialogFragment() {
    /**
     * Resident whose reference number goes into the save request; it can stay null if the
     * arguments lack it.
     */
    var theResident: PatientProfile? = null
    /**
     * Outcome being edited. restoreValue replaces a null value with a fresh OutCome, so the text
     * watcher and saveData always have an object to use.
     */
    var data : RespondGetPRSBCareAndSupportPlan.OutCome? = null
    var dateTime: Calendar = Calendar.getInstance()
    var carePlanID: Int? = 0
    var goalID: Int? = 0
    /**
     * Set once in handlePermission; it decides the save button's enabled state and is checked
     * again on each save click.
     */
    var hasPermission = false
    var savePosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_outcome, container, false)
    }

    /**
     * restoreValue must run before bindData, which reads data. handlePermission and init run after
     * the view exists because both call requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindData()
    }

    /**
     * The ids are stored with putSerializable as nullable Ints. Bundle.getInt still reads the
     * boxed value, and a missing or null id comes back as 0. The first newInstance never stores
     * THE_LISTDATA, so that path always starts from a new outcome.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            data = it.getSerializable("THE_LISTDATA") as RespondGetPRSBCareAndSupportPlan.OutCome?
            carePlanID = it.getInt("carePlanID")
            goalID = it.getInt("goalID")
        }
        if (this.data == null) {
            this.data = RespondGetPRSBCareAndSupportPlan.OutCome()
        }
    }

    fun handlePermission(){
        // hasPermission is only ever set to true, never cleared.
        if(PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_CARESUPPORTPLAN")){
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById(R.id.saveForm),
            hasPermission,
            true
        )
    }

    /**
     * Shows the dialog under the shared TAG.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    fun init(){
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener {
            dismiss()
        }
        // The permission is checked at click time, so the button being enabled elsewhere cannot
        // bypass it.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if(!hasPermission){
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if(isValidData()){
                saveData()
            }
        }
    }

    /**
     * Swaps the refresh icon for the progress views and disables the save button while a request
     * is running. hideLoading reverses this and restores the button according to the permission.
     */
    fun showLoading(){
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById(R.id.saveForm),
            false,
            false
        )
    }

    fun hideLoading(){
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById(R.id.saveForm),
            hasPermission,
            true
        )
    }

    fun bindData(){
        var data = data
        if(data != null){
            // The existing text is set before the watcher is attached, so this initial fill is not
            // echoed back.
            requireView().findViewById<EditText>(R.id.outcome)?.setText(CommonUtils.convertString(data?.outCome))
        }
        // Each keystroke copies the full text into data.outCome. saveData sends that value and
        // does not read the EditText.
        requireView().findViewById<EditText>(R.id.outcome)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@AddOutComeDialog.data?.outCome = CommonUtils.convertString(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Sends one save call asynchronously. The request carries carePlanID and goalID from the
     * arguments, outcomeID from the existing record's recordID, and the current text.
     */
    fun saveData(){
        showLoading()

        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById(R.id.saveForm),
            false,
            false
        )
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val request = apiService?.SavePRSBCareSupportPlanOutcome(
            RequestSavePRSBCareSupportPlanOutcome(requireContext(), theResident?.patientReferenceNo).apply {

                this.carePlanID = this@AddOutComeDialog.carePlanID
                this.goalID = this@AddOutComeDialog.goalID
                this.outcomeID = data?.recordID
                this.outcomeContent = CommonUtils.convertString(data?.outCome)

            }
        )
        request!!.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                // Once the dialog is being removed or its view is gone, the response is ignored
                // and no view is touched.
                if(!isRemoving && view != null) {
                    hideLoading()
                    val resultData = response.body()
                    // A missing body or a status that is not success falls into the failure branch
                    // below.
                    val isSuccess = resultData?.status?.success == true
                    if (isSuccess) {
                        // If the dialog is no longer resumed when a successful response arrives,
                        // there is no toast, no parent notice and no dismiss. The dialog stays
                        // open with the button restored by hideLoading.
                        if(isResumed) {
                            Toast.makeText(
                                requireContext(),
                                R.string.saved_successfully,
                                Toast.LENGTH_SHORT
                            ).show()

                            // let the parent reload the tab before closing
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)
                                ?.postDelayed({
                                    // Uses requestCodeTab6 with RESULT_OK so the parent can
                                    // recognise this result. If there is no parent fragment, the
                                    // dialog is dismissed without any notice.
                                    parentFragment?.let {
                                        it.onActivityResult(PRSBEntryDialog.requestCodeTab6, Activity.RESULT_OK, Intent())
                                    }

                                    dismiss()
                                }, 300)

                        }
                    } else {
                        // Re-enables saving regardless of hasPermission. The click handler still
                        // blocks users who lack the permission.
                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                            requireView().findViewById(R.id.saveForm),
                            true,
                            true
                        )

                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            // Transport errors such as no connection end up here. Once the dialog's view is
            // gone, nothing is touched.
            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                // Returns early if the view is already destroyed, so nothing touches it after the
                // dialog is gone.
                if (view == null) return
                hideLoading()
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                    requireView().findViewById(R.id.saveForm),
                    true,
                    true
                )

                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Always returns true, so every permitted click sends a request, including one with empty
     * text.
     */
    fun isValidData(): Boolean {
        val result = true

        return result
    }

    companion object {
        /**
         * Tag used by show when adding the fragment.
         */
        var TAG = "AddOutComeDialog"

        /**
         * Creates the dialog for adding a new outcome, with no existing outcome data.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            carePlanID: Int?,
            goalID: Int?):
                AddOutComeDialog {
            val fragment = AddOutComeDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("carePlanID" , carePlanID)
            args.putSerializable("goalID" , goalID)
            fragment.arguments = args
            return fragment
        }

        /**
         * Creates the dialog for editing an existing outcome. Passing null for data behaves like
         * the add overload, because restoreValue then creates an empty OutCome.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            carePlanID: Int?,
            goalID: Int?,
            data: RespondGetPRSBCareAndSupportPlan.OutCome?):
                AddOutComeDialog {
            val fragment = AddOutComeDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("THE_LISTDATA" , data)
            args.putSerializable("carePlanID" , carePlanID)
            args.putSerializable("goalID" , goalID)
            fragment.arguments = args
            return fragment
        }
    }
}
