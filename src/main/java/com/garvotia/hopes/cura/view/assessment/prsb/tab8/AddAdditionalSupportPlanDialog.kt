/*
 * Shows a dialog for adding or editing one additional support plan record for a resident, then
 * posts it to the server through Retrofit. The resident and the optional record come in as
 * fragment arguments, and these are read back before the form is built. Each field's listener
 * writes its edits straight into that same record object, so saving only has to copy the record's
 * fields into a request. The save button's state depends on three things: the permission check,
 * the loading state, and the result of the call. A successful save informs the parent fragment and
 * then closes the dialog.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab8

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBAdditionalSupportPlan
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBAdditionalSupportPlan
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAdditionalSupportPlanDialog : DialogFragment() {

    /**
     * Both factories store their values under the same argument keys that restoreValue reads. If
     * those keys change in one place, they must change in both.
     */
    companion object {

        var TAG = "AddAdditionalSupportPlanDialog"

        /**
         * Used for a new plan. With no record argument, restoreValue creates an empty Record to
         * hold the user's input.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): AddAdditionalSupportPlanDialog {
            val dialog = AddAdditionalSupportPlanDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            dialog.arguments = args
            return dialog

        }

        /**
         * Used to edit an existing plan. The record's recordID goes into the save request, so the
         * server can tell which record is being edited.
         */
        @JvmStatic
        fun newInstance( theResident: PatientProfile?, data: RespondGetPRSBAdditionalSupportPlan.Record?): AddAdditionalSupportPlanDialog {
            val dialog = AddAdditionalSupportPlanDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("THE_LISTDATA", data)
            dialog.arguments = args
            return dialog
        }
    }

    var theResident: PatientProfile? = null
    /**
     * This is the record being edited, and it is non-null once restoreValue has run. The text
     * watchers, date pickers and spinner all change it in place, and saveData reads from it.
     */
    var data: RespondGetPRSBAdditionalSupportPlan.Record? = null
    /**
     * Starts false and is only ever set to true, by handlePermission. hideLoading and the save
     * click both read it.
     */
    var hasPermission = false
    var savePosition = 0
    var dateTime: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_additional_support_plan, container, false)
    }

    /**
     * restoreValue must run before bindData, because bindData returns early when data is null.
     * handlePermission and the view lookups call requireView, so they belong here and not in
     * onCreateView.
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
     * Reads only the fragment arguments; savedInstanceState is not used. The arguments are kept
     * across re-creation, so the same resident and record come back each time.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let { args ->
            theResident = args.getSerializable("THE_RESIDENT") as PatientProfile?
            data =
                args.getSerializable("THE_LISTDATA") as RespondGetPRSBAdditionalSupportPlan.Record?
        }
        if (data == null) {
            data = RespondGetPRSBAdditionalSupportPlan.Record()
        }
    }

    /**
     * If the permission check fails, hasPermission stays false and the save button is shown in its
     * disabled state. The click handler in init still checks the flag a second time.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_ADDITIONALSUPPORTPLAN")) {
            hasPermission = true
        }
        var saveBtn = requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveBtn, hasPermission, true)

    }


    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener {
            dismiss()
        }

        // The permission is checked when the button is clicked, not when the listener is set up.
        // Without permission, the user gets a denial alert and no request is sent.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {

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
     * Swaps the refresh icon for the progress spinner and animation, and disables the save button
     * while a request is in flight.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE;
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE

        var saveBtn = requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveBtn, false, false)
    }

    /**
     * Turns the save button back on only if the user has permission, so finishing a load never
     * grants saving to someone without permission.
     */
    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE;
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE

        var saveBtn = requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveBtn, hasPermission, true)
    }

    /**
     * Each control is filled from the record first and given its listener afterwards. This way,
     * filling a field does not pass through the watcher that writes back into the record.
     */
    fun bindData() {
        var myData = data
        if (myData == null) return

        requireView().findViewById<EditText>(R.id.name)?.apply {
            setText(CommonUtils.convertString(myData.planName) )
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // The record changes on every keystroke, so even an unsaved edit stays in the
                    // record object that was passed in.
                    myData.planName = CommonUtils.convertString(text.toString())
                }

            })
        }

        (requireView().findViewById<EditText>(R.id.plantContent))?.apply {
            setText(CommonUtils.convertString(myData.planContent) )
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    myData.planContent = CommonUtils.convertString(text.toString())
                }

            })
        }

        (requireView().findViewById<Button>(R.id.lastUpdatedDate))?.apply{
            // Server dates are turned into display text here. A picked date is stored back in
            // server form, while the button shows it in the user's chosen date format.
            text = CommonUtils.convertServertoClientDateStr(myData.updatedDate)
            setOnClickListener{
                CommonUtils.showDatePicker(context, this, {
                    // The picker hands back the view with the chosen Calendar stored under
                    // tag_calendar. That tag is where the picked date is read from.
                    val dt = it.getTag(R.string.tag_calendar) as Calendar
                    text = CommonUtils.getFormattedDate(dt, CommonFunctions.getUserDateFormat())
                    data?.updatedDate = CommonUtils.convertClienttoServer(dt)
                }, false)
            }
        }


        (requireView().findViewById<Button>(R.id.reviewDate))?.apply{
            text = CommonUtils.convertServertoClientDateStr(myData.planReviewDate)
            setOnClickListener{
                CommonUtils.showDatePicker(context, this, {
                    val dt = it.getTag(R.string.tag_calendar) as Calendar
                    text = CommonUtils.getFormattedDate(dt, CommonFunctions.getUserDateFormat())
                    data?.planReviewDate = CommonUtils.convertClienttoServer(dt)
                }, false)
            }
        }



        (requireView().findViewById<EditText>(R.id.professionalName))?.apply {
            setText(CommonUtils.convertString(myData.performingProfession_PersonName) )
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    myData.performingProfession_PersonName = CommonUtils.convertString(text.toString())
                }

            })
        }


        // Stays 0, which selects "Select", when no lookup's ID equals the stored role ID. That is
        // also the case for a new, empty record.
        var currentPosition = 0
        var items = mutableListOf<String>()
        items.add("Select")
        val roleList = KtCommonUtils.getMasterLookPRSBJobRole(requireContext())


        roleList?.forEach { lookup ->
            items.add( CommonUtils.convertString(lookup.MasterLookupName))
            if(lookup.MasterLookupID == myData.performingProfession_PersonRoleID){
                // The +1 skips the "Select" entry at the front. For example, a match at roleList
                // index 1 selects spinner position 2.
                currentPosition = roleList.indexOf(lookup) + 1
            }
        }
        (requireView().findViewById<Spinner>(R.id.role))?.apply {
            // The list holds one label per role lookup, with "Select" in front, so the adapter
            // positions line up with the index shift used below.
            val adapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            setAdapter(adapter)
            setSelection(currentPosition)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener{

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The spinner list has "Select" in front of the role names, so spinner
                    // positions run one ahead of roleList; for example, position 3 reads
                    // roleList[2]. "Select" stores 0, no role.
                    myData.performingProfession_PersonRoleID = if(position == 0) 0 else roleList!![position - 1].MasterLookupID
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }
    }

    fun isValidData(): Boolean {
        return true
    }

    /**
     * The save button is disabled both here and inside showLoading, so a second tap cannot start
     * another request before this one finishes.
     */
    fun saveData() {
        showLoading()

        var saveBtn = requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveBtn, false, false)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val saveRequest = apiService?.let {
            // The request is built from the record as it stands when save is clicked, including
            // any edits the listeners have made so far.
            val req = RequestSavePRSBAdditionalSupportPlan(requireContext(), theResident?.patientReferenceNo)
            req.recordID = data?.recordID
            req.PLN_NAME_FreeText = data?.planName
            req.planContent = data?.planContent
            req.PER_PRF_Name = data?.performingProfession_PersonName

            req.PER_PRF_RoleID = data?.performingProfession_PersonRoleID

            req.plan_DateLastUpdated = data?.updatedDate
            req.planned_ReviewDate = data?.planReviewDate

            it.SavePRSBAdditionalSupportPlan(req)
        }

        // The callback runs after the request finishes, and by then the dialog may be closing or
        // already closed. Each branch checks for this before it touches the view.
        saveRequest!!.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                // Stops here if the fragment is being removed. That keeps hideLoading and the
                // toasts from using a view or context that is being torn down.
                if(isRemoving) return

                hideLoading()

                val dataResult = response.body()
                // A missing body or a missing status counts as failure. Only an explicit success
                // flag equal to true leads to the success path.
                val isSuccess = dataResult?.status?.success == true
                if (isSuccess) {
                    // The toast and the delayed close only run while the fragment is resumed.
                    // Otherwise, the loading state is cleared and the dialog stays open.
                    if (isResumed) {
                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                        // The 300 ms post gives the toast time to appear. After that, the parent
                        // fragment gets requestCodeTab8 with RESULT_OK, so it can react to the
                        // saved plan before the dialog is dismissed.
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                            parentFragment?.onActivityResult(PRSBEntryDialog.requestCodeTab8, Activity.RESULT_OK, Intent())
                            dismiss()
                        }, 300)
                    }
                } else {
                    // After a rejected save, the button is turned on again so the user can retry
                    // with the same record data.
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveBtn, true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                // With no view, hideLoading would throw when it calls requireView, so the failure
                // is dropped quietly.
                if (view == null) return

                hideLoading()

                KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveBtn, true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

}
