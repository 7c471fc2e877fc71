/*
 * Shows a dialog for entering a resident's contingency safety plan name and a trigger factor, and
 * saves them through three chained Retrofit calls. Arguments from one of two newInstance factories
 * supply the resident and, when editing, an existing plan record. onViewCreated restores these,
 * sets the save button from the add permission, wires the buttons and fills the plan name field. A
 * permitted save first posts the plan, then re-reads the resident's plans and posts the trigger
 * factor against the first plan's recordID. showLoading and hideLoading bracket the chain, failure
 * branches show a saved_failed toast, and only a final success while resumed reports RESULT_OK to
 * the parent fragment and dismisses.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import com.garvotia.cura.common.kotlin.KtCommonUtils.ToggleMaterialGreenButtonEnableState
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlan
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlanTriggerFactor
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBContigencySafetyPlan
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddSafetyPlanDialog : DialogFragment() {
    /**
     * The plan being edited, or a blank Record after restoreValue when none was passed, so code
     * after onViewCreated can treat it as present.
     */
    var data: RespondGetPRSBContigencySafetyPlan.Record? = null
    var savePosition = 0
    var theResident: PatientProfile? = null
    /**
     * Starts false and is set true only by handlePermission. It decides both the save button's
     * enabled state and whether a save click is allowed through.
     */
    var hasPermission: Boolean = false
    var dateTime: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_safety_plan, container, false)
    }

    /**
     * The order matters: bindData reads data, so restoreValue must run first, and the save click
     * reads hasPermission, so handlePermission runs before the listeners can fire.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindData()
    }

    /**
     * Uses TAG, so the fragment manager registers every instance under the same tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            // A missing key leaves the field null. The "THE_LISTDATA" key is present only when the
            // update factory was used.
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            data = it.getSerializable("THE_LISTDATA") as RespondGetPRSBContigencySafetyPlan.Record?
        }
        // The insert path passes no record, so a default Record is created here. Its recordID then
        // decides what saveData sends, with 0 used when it is null.
        if (data == null)
            data = RespondGetPRSBContigencySafetyPlan.Record()
    }

    fun handlePermission() {
        // The permission check only ever grants. If it fails, hasPermission keeps its default of
        // false.
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_CONTIGENCYSAFETYPLAN"))
            hasPermission = true
        // Runs before init, so the save button already shows the permission state when the
        // listeners are attached.
        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(hasPermission, true)
    }

    fun init(){
        this.requireView().findViewById<ImageView>(R.id.close)?.run{
            setOnClickListener {
                dismiss()
            }
        }

        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.run{
            setOnClickListener {
                dismiss()
            }
        }

        // A click without permission shows the denial alert and stops. Otherwise isValidData gates
        // saveData, and isValidData always returns true.
        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.run{
            setOnClickListener {
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                    return@setOnClickListener
                }
                if(isValidData()){
                    saveData()
                }
            }
        }
    }

    /**
     * Swaps the refresh icon for the progress indicators and disables saving. hideLoading reverses
     * this.
     */
    fun showLoading() {
        this.requireView().findViewById<ImageView>(R.id.actionRefresh)?.apply { this.visibility = View.GONE }
        this.requireView().findViewById<ProgressBar>(R.id.actionProgress)?.apply { this.visibility = View.VISIBLE }
        this.requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.apply { this.visibility = View.VISIBLE }
        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(false,false)
    }

    fun hideLoading() {
        this.requireView().findViewById<ImageView>(R.id.actionRefresh)?.apply { this.visibility = View.VISIBLE }
        this.requireView().findViewById<ProgressBar>(R.id.actionProgress)?.apply { this.visibility = View.GONE }
        this.requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        // Re-enabling goes by hasPermission rather than a plain true. This is also how the
        // preSaveTrigger success-false branch gets its button back.
        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(hasPermission,true)
    }

    fun bindData(){
        data?.run {
            this@AddSafetyPlanDialog.requireView().findViewById<EditText>(R.id.planName)?.apply {
                this@apply.setText(CommonUtils.convertString(this@run.planName))
            }

        }
    }

    /**
     * The first of three chained requests. Each request is started only from the previous one's
     * success callback.
     */
    fun saveData(){
        showLoading()
        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(false,false)
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.SavePRSBContigencyPlan(
            RequestSavePRSBContigencyPlan(requireContext(), theResident?.patientReferenceNo).apply {
                // An existing plan sends its own recordID. A new plan's blank Record, or a null
                // recordID, sends 0.
                this@apply.recordID = this@AddSafetyPlanDialog.data?.recordID ?: 0
                this@apply.planName = CommonUtils.convertString(this@AddSafetyPlanDialog.requireView().findViewById<EditText>(R.id.planName)?.text?.toString())
            }
        )
        // Success here does not close the dialog. It hands off to preSaveTrigger, and that
        // hand-off happens only while the fragment's view exists.
        call!!.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(
                call: Call<CommonSaveResponse2>,
                response: Response<CommonSaveResponse2>
            ) {
                // If the fragment is being removed, the callback returns without touching the
                // loading views or the button.
                if (isRemoving) return
                // isSuccess is null when the body is null. Only true counts as success, so an
                // empty body takes the failure branch.
                val isSuccess = response.body()?.run { (this?.status?.success == true) }
                if (isSuccess == true) {
                    if (view != null) {
                        preSaveTrigger()
                    }
                } else {
                    this@AddSafetyPlanDialog.hideLoading()
                    // Enables the button unconditionally, which overrides the permission-based
                    // state that hideLoading just set.
                    this@AddSafetyPlanDialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(true,true)
                    Toast.makeText(this@AddSafetyPlanDialog.requireContext(),R.string.saved_failed,
                        Toast.LENGTH_SHORT).show();
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                // Unlike onResponse, this also checks for a missing view, since every line after
                // it uses requireView.
                if (isRemoving || view == null) return
                this@AddSafetyPlanDialog.hideLoading()
                this@AddSafetyPlanDialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(true,true)
                Toast.makeText(this@AddSafetyPlanDialog.requireContext(),R.string.saved_failed,
                    Toast.LENGTH_SHORT).show();
            }
        })
    }

    /**
     * Runs only after the plan save succeeds. It fetches the resident's plans again to get a
     * recordID that the trigger factor can reference.
     */
    fun preSaveTrigger() {
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.GetPRSBContigencySafetyPlan(
            BaseRequest(requireContext()).apply {
                this@apply.PatientReferenceNo = this@AddSafetyPlanDialog.theResident?.patientReferenceNo
            }
        )
        call!!.enqueue(object : Callback<RespondGetPRSBContigencySafetyPlan> {
            override fun onResponse(
                call: Call<RespondGetPRSBContigencySafetyPlan>,
                response: Response<RespondGetPRSBContigencySafetyPlan>
            ) {
                // The success flag is read before the removal check but is used only after it.
                val isSuccess = response.body()?.status?.success == true
                // Once the dialog is being removed or its view is gone, nothing further runs,
                // including the trigger save.
                if (isRemoving || view == null) return
                // A null result becomes an empty list. For example, a success with a null result
                // has size 0 and falls to the failure branch.
                val result = response.body()?.result ?: ArrayList<RespondGetPRSBContigencySafetyPlan.Record?>()
                // The trigger factor is attached to the first plan returned for the resident
                if (isSuccess && result.size > 0) {
                    // When the first entry or its recordID is null, contigencyPlanID is sent as 0.
                    saveTrigger(result[0]?.recordID ?: 0)
                } else {
                    // The button is restored only through hideLoading here, so it follows
                    // hasPermission.
                    this@AddSafetyPlanDialog.hideLoading()
                    Toast.makeText(this@AddSafetyPlanDialog.requireContext(),R.string.saved_failed,
                        Toast.LENGTH_SHORT).show();
                }
            }

            override fun onFailure(
                call: Call<RespondGetPRSBContigencySafetyPlan>,
                t: Throwable
            ) {
                // No removal or view check runs before these requireView and requireContext calls.
                this@AddSafetyPlanDialog.hideLoading()
                this@AddSafetyPlanDialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(true,true)
                Toast.makeText(this@AddSafetyPlanDialog.requireContext(),R.string.saved_failed,
                    Toast.LENGTH_SHORT).show();
            }

        })
    }

    /**
     * The last step of the chain. It saves the trigger factor text against the plan ID that
     * preSaveTrigger chose.
     */
    fun saveTrigger(contigencyPlanID:Int){
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.SavePRSBContigencyPlanTriggerFactor(
            RequestSavePRSBContigencyPlanTriggerFactor(requireContext(), theResident?.patientReferenceNo).apply {
                this@apply.contigencyPlanID = contigencyPlanID
                // triggerID is 0 on every call, whether the dialog was opened to insert or to
                // update.
                this@apply.triggerID = 0
                this@apply.triggerContent = CommonUtils.convertString(this@AddSafetyPlanDialog.requireView().findViewById<EditText>(R.id.triggerFactor)?.text?.toString())
            }
        )
        call!!.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(
                call: Call<CommonSaveResponse2>,
                response: Response<CommonSaveResponse2>
            ) {
                if (isRemoving) return
                // Loading is hidden before the branch, so on success the button is re-enabled by
                // permission during the 300 ms wait before dismissing.
                this@AddSafetyPlanDialog.hideLoading()
                val isSuccess = response.body()?.run { (this?.status?.success == true) }
                if (isSuccess == true) {
                    // When the fragment is not resumed, success shows no toast, sends no result
                    // and does not dismiss, so the dialog stays open.
                    if (isResumed) {
                        Toast.makeText(this@AddSafetyPlanDialog.requireContext(),R.string.saved_successfully,
                            Toast.LENGTH_SHORT).show();
                        // The delayed block runs on the save button's handler. After 300 ms it
                        // calls the parent fragment's onActivityResult directly with
                        // requestCodeTab7, RESULT_OK and showSafetyPlanDialog=true, and then
                        // dismisses.
                        this@AddSafetyPlanDialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed(
                            {
                                // If there is no parent fragment, no result is sent, but the
                                // dialog is still dismissed.
                                val parentView = this@AddSafetyPlanDialog.parentFragment
                                parentView?.onActivityResult(
                                    PRSBEntryDialog.requestCodeTab7,
                                    Activity.RESULT_OK,
                                    Intent().apply {
                                        putExtra(
                                            "showSafetyPlanDialog",
                                            true
                                        )
                                    }
                                )
                                this@AddSafetyPlanDialog.dismiss()
                            },300L
                        )


                    }
                } else {
                    // hideLoading already ran at the top of onResponse. This line only forces the
                    // button on.
                    this@AddSafetyPlanDialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(true,true)
                    Toast.makeText(this@AddSafetyPlanDialog.requireContext(),R.string.saved_failed,
                        Toast.LENGTH_SHORT).show();
                }
            }

            // Same recovery as the other failure paths, with no isRemoving or view check first.
            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                this@AddSafetyPlanDialog.hideLoading()
                this@AddSafetyPlanDialog.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).ToggleMaterialGreenButtonEnableState(true,true)
                Toast.makeText(this@AddSafetyPlanDialog.requireContext(),R.string.saved_failed,
                    Toast.LENGTH_SHORT).show();
            }
        })
    }

    /**
     * Has no checks, so every permitted save click reaches saveData.
     */
    fun isValidData():Boolean {
        return true
    }


    companion object {
        /**
         * Shared by every instance through show().
         */
        var TAG = "AddSafetyPlanDialog"

        /**
         * Insert variant: only the resident is stored, so restoreValue supplies a blank Record.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?) = AddSafetyPlanDialog().apply {
            //Insert
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT",theResident)
            }
        }

        /**
         * Update variant: the record fills the plan name field and supplies the recordID sent by
         * saveData.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, data: RespondGetPRSBContigencySafetyPlan.Record?) = AddSafetyPlanDialog().apply {
            //Update
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT",theResident)
                putSerializable("THE_LISTDATA",data)
            }
        }
    }
}
