/*
 * A dialog for entering one goal's text and score on a care and support plan, saving it through
 * the Retrofit API and reporting success to the parent fragment. A newInstance factory packs the
 * resident, the plan id and an optional existing goal into the arguments, and onViewCreated then
 * reads them back, sets the save permission, wires the buttons and pre-fills the fields, in that
 * order. Pressing save builds a request from the two text fields and enqueues it. The callbacks
 * switch the loading indicators off, then either notify the parent and dismiss or re-enable saving
 * and show a failure toast.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab6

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
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanGoal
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

/**
 * The state is filled from the arguments bundle in restoreValue, and data decides whether the
 * fields start blank or pre-filled.
 */
class AddGoalDialog : DialogFragment() {
    var theResident: PatientProfile? = null
    var dateTime: Calendar = Calendar.getInstance()
    var carePlanID: Int? = 0
    var data: RespondGetPRSBCareAndSupportPlan.Goal? = null
    /**
     * Stays false unless the permission check passes; the save click and hideLoading both read it,
     * so a denied user keeps a disabled button after loading ends.
     */
    var hasPermission = false
    var savePosition = 0

    companion object {
        var TAG = "AddGoalDialog"

        /**
         * Used without an existing goal, so THE_LISTDATA is absent, data stays null and the
         * request sends goalID 0.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, carePlanID: Int?): AddGoalDialog {
            return AddGoalDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("EXTRA_RECORDID", carePlanID)
                }
            }
        }

        /**
         * Passing a goal pre-fills the text and score, and its RecordID goes out as goalID.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, carePlanID: Int?, data: RespondGetPRSBCareAndSupportPlan.Goal?): AddGoalDialog {
            return AddGoalDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("EXTRA_RECORDID", carePlanID)
                    putSerializable("THE_LISTDATA", data)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_goal, container, false)
    }

    /**
     * restoreValue must run before bindData, which reads data. handlePermission needs the inflated
     * view, which requireView provides only once onCreateView has returned it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)

        handlePermission()
        init()

        bindData()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * carePlanID is read with getInt, so a null id put into the bundle comes back as 0. The
     * savedInstanceState parameter is not read.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.also {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            carePlanID = it.getInt("EXTRA_RECORDID")

            data = it.getSerializable("THE_LISTDATA") as RespondGetPRSBCareAndSupportPlan.Goal?
        }
    }

    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_CARESUPPORTPLAN")) {
            hasPermission = true
        }
        // Enables or disables the save button to match the permission result.
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().saveForm, hasPermission, true)
    }

    fun init() {
        requireView().close?.setOnClickListener {
            dismiss()
        }
        requireView().closeForm?.setOnClickListener {
            dismiss()
        }
        // A denied user gets an alert instead of a request. Otherwise saving goes ahead whenever
        // isValidData returns true.
        requireView().saveForm?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if (isValidData()) {
                saveData()
            }
        }

    }

    /**
     * Swaps the refresh icon for the progress bar and animation and locks the save button while a
     * request runs.
     */
    fun showLoading() {
        requireView().actionRefresh?.visibility = View.GONE
        requireView().actionProgress?.visibility = View.VISIBLE
        requireView().lottieLoading?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().saveForm, false, false)
    }

    /**
     * Restores the button to the permission state, not simply to enabled.
     */
    fun hideLoading() {
        requireView().actionRefresh?.visibility = View.VISIBLE
        requireView().actionProgress?.visibility = View.GONE
        requireView().lottieLoading.visibility = View.GONE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().saveForm, hasPermission, true)
    }

    /**
     * Does nothing when the dialog was opened without a goal, leaving both fields as the layout
     * defines them.
     */
    fun bindData() {
        data?.also { data ->

            requireView().edtText?.setText(CommonUtils.convertString(data.Goal))

            // A null GoalScore is shown as 0.
            requireView().score?.setText(CommonUtils.convertString(data.GoalScore?.toInt() ?: 0))
        }
    }

    /**
     * Returns a spinner index for a text value. A blank or unmatched value gives 0, "Yes" and "No"
     * each give 1, and "N/A" gives 2.
     */
    fun getSpinnerPosition(value: String?): kotlin.Int {
        if (Strings.isEmptyOrWhitespace(value)) {
            return 0
        } else if (CommonUtils.isStringSame(value, "Yes")) {
            return 1
        } else if (CommonUtils.isStringSame(value, "No")) {
            return 1
        } else if (CommonUtils.isStringSame(value, "N/A")) {
            return 2
        }
        return 0
    }

    /**
     * The whole request is built from the current field contents at click time, so later edits
     * don't affect a request already sent.
     */
    fun saveData() {
        showLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().saveForm, false, false)
        val api = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse2?>? = api?.let { API ->
            val request = RequestSavePRSBCareSupportPlanGoal(requireContext(), theResident?.patientReferenceNo).apply {
                carePlanID = this@AddGoalDialog.carePlanID
                // 0 when no existing goal was passed in.
                goalID = data?.RecordID ?: 0
                goalContent = CommonUtils.convertString(requireView().edtText?.text?.toString())
                // The score text is turned into an integer by CommonUtils.convertInteger.
                goalImpScore = CommonUtils.convertInteger(requireView().score?.text?.toString())
            }
            API.SavePRSBCareSupportPlanGoal(request)
        }

        call!!.enqueue(object : Callback<CommonSaveResponse2?> {
            override fun onResponse(call: Call<CommonSaveResponse2?>, response: Response<CommonSaveResponse2?>) {
                // Skips the UI work once the fragment is being removed, since requireView and
                // requireContext would throw after detachment.
                if (!isRemoving) {
                    hideLoading()

                    val respond: CommonSaveResponse2? = response.body()
                    val status = respond?.status
                    // Success needs a body, a status and status.success all present. An error
                    // response with a null body therefore takes the failure branch.
                    val isSuccess = respond != null && status != null && status.success

                    if (isSuccess) {
                        // The toast and the delayed close happen only while the dialog is resumed.
                        // A success that arrives while it is paused leaves the dialog open.
                        if (isResumed) {
                            Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()

                            // After 300 ms it calls onActivityResult on the parent fragment with
                            // PRSBEntryDialog.requestCodeTab6 and RESULT_OK, then dismisses.
                            // Without a parent fragment it only dismisses.
                            requireView().saveForm?.postDelayed({
                                parentFragment?.also {
                                    it.onActivityResult(PRSBEntryDialog.requestCodeTab6, Activity.RESULT_OK, Intent())
                                }
                                dismiss()
                            }, 300)
                        }
                    } else {
                        // Unlike hideLoading, this forces the button enabled so the user can
                        // retry.
                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().saveForm, true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Network or conversion failures land here. The view check avoids touching a destroyed
            // layout.
            override fun onFailure(call: Call<CommonSaveResponse2?>, t: Throwable) {
                if (view != null) {
                    hideLoading()

                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().saveForm, true, true)

                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Gate called before every save; its result alone decides whether saveData runs.
     */
    fun isValidData(): Boolean {


        return true
    }
}

// Views of dialog_prsb_add_goal, looked up on each use.
private val View.saveForm get() = findViewById<ExtendedFloatingActionButton>(R.id.saveForm)
/**
 * Each getter calls findViewById on every access, so nothing is cached between calls.
 */
private val View.close get() = findViewById<ImageView>(R.id.close)
private val View.closeForm get() = findViewById<ExtendedFloatingActionButton>(R.id.closeForm)
private val View.actionRefresh get() = findViewById<ImageView>(R.id.actionRefresh)
private val View.actionProgress get() = findViewById<ProgressBar>(R.id.actionProgress)
private val View.lottieLoading get() = findViewById<LottieAnimationView>(R.id.lottieLoading)
private val View.edtText get() = findViewById<EditText>(R.id.edtText)
private val View.score get() = findViewById<EditText>(R.id.score)
