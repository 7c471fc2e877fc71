/*
 * Shows a full-screen form for scoring one resident's assessment, loads the current form from the
 * server, and saves it back. On view creation the steps run in a fixed order: read the resident
 * and optional record from the arguments, work out the add or edit permission, wire the buttons,
 * fill the resident header, then fetch the form. The record field is the shared state; the date
 * picker, clear and bindData write into it, and saveData sends its id, date, score and items.
 * Clear and save are disabled while a request is in flight and are enabled again from
 * hasPermission once data is bound.
 */
package com.garvotia.hopes.cura.view.assessment.residentassessmentform

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentAssessmentForm
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveResidentAssessmentForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.io.Serializable
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The host gets it from newInstance, which stores the arguments, and opens it with show(manager).
 */
class ResidentAssessmentFormEntryDialog : FullScreenBottomSheetDialog() {

    companion object {

        /**
         * Used as the fragment tag in show and in the onAttach log text.
         */
        var TAG = "ResidentAssessmentFormEntryDialog"

        /**
         * Opens the form with only the resident; any record comes from the server fetch in
         * loadData.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): ResidentAssessmentFormEntryDialog {
            val fragment = ResidentAssessmentFormEntryDialog()
            val args = Bundle()
            // The key must match the one restoreValue reads back, or theResident stays null.
            args.putSerializable("THE_RESIDENT", theResident as Serializable?)
            fragment.arguments = args

            return fragment
        }

        /**
         * Also stores a record so the form can start from it, but a successful loadData replaces
         * it with the server result.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record : RespondGetResidentAssessmentForm.Record?): ResidentAssessmentFormEntryDialog {
            val fragment = ResidentAssessmentFormEntryDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident as Serializable?)
            args.putSerializable("record", record as Serializable?)
            fragment.arguments = args

            return fragment
        }

    }

    /**
     * Starts at the moment the dialog is created. Only the date picker replaces it, and saveData
     * sends this value as the assessment date when the record holds no date.
     */
    var dateTime: Calendar? = Calendar.getInstance()
    /**
     * Read from the arguments in restoreValue and used for the header, the request keys and the
     * photo.
     */
    var theResident : PatientProfile? = null
    /**
     * The working copy of the form; null until the arguments or the server supply one.
     */
    var record : RespondGetResidentAssessmentForm.Record? = null
    /**
     * Set only when the parent fragment implements CallBack.
     */
    var callBack: CallBack? = null

    /**
     * Stays false unless handlePermission finds add or edit rights, and it then blocks saving with
     * an alert.
     */
    var hasPermission = false
    /**
     * Kept so that a new validation toast can cancel the one already showing rather than queue
     * behind it.
     */
    var toast : Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The is-check guards the cast, so a parent without CallBack just leaves callBack
            // null.
            if (parentFragment is ResidentAssessmentFormEntryDialog.CallBack) {
                callBack = parentFragment as ResidentAssessmentFormEntryDialog.CallBack
            }

        } catch (ex: ClassCastException) {
            Log.d(SelectCareGiverDialog.TAG, "Parent class must implement " + TAG + ".CallBack")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.dialog_resident_assessment_entry, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Must run first, because every later step reads theResident or record.
        restoreValue(savedInstanceState)
        // Needs the inflated view, since it toggles the clear and save buttons.
        handlePermission()
        init()
        bindHeader()
        // The header and listeners are in place before the server reply calls bindData.
        loadData(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Sets the host activity's title to "Forms" when the dialog closes, only for a
        // MobiFragmentActivity host.
        if (activity is MobiFragmentActivity) {
            (activity as MobiFragmentActivity).title = "Forms"
        }
        super.onDismiss(dialog)
    }

    fun show(manager: FragmentManager) {
        // Shows the dialog under TAG in the given manager.
        super.show(manager, TAG)
    }

    /**
     * Reads only the arguments bundle, so the saved-state bundle passed in has no effect.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val bundle: Bundle? = arguments
        if (bundle != null) {
            theResident = bundle.getSerializable("THE_RESIDENT") as PatientProfile?
            record = bundle.getSerializable("record") as RespondGetResidentAssessmentForm.Record?
        }
    }

    fun handlePermission() {

        // Either right is enough; for example a user who may edit but not add still gets
        // hasPermission true.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_ASSESSMENT_FORM") || PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENT_ASSESSMENT_FORM")) {
            hasPermission = true
        }

        // Sets the starting enabled state of both buttons from the permission just worked out.
        KtCommonUtils.ToggleMaterialRedButtonEnableState(requireView().findViewById(R.id.clear), hasPermission, true)
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.save), hasPermission, true)

    }

    /**
     * Wires the click handlers and empties the item container, so bindData starts from an empty
     * layout.
     */
    fun init() {
        var imgClose: ImageView? = requireView().findViewById(R.id.close)
        if (imgClose != null) {
            imgClose.setOnClickListener {
                dismiss()
            }
        }
        var closeForm: ExtendedFloatingActionButton? = requireView().findViewById(R.id.closeForm)
        if (closeForm != null) {
            closeForm.setOnClickListener {
                dismiss()
            }
        }
        var save: ExtendedFloatingActionButton? = requireView().findViewById(R.id.save)
        if (save != null) {
            save.setOnClickListener {

                // Without permission, a save tap only shows the denied alert and never reaches the
                // server.
                if (hasPermission == false) {
                    CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                } else {
                    // Validation must pass before saveData runs, so a record with no items is
                    // never sent.
                    if (isValidData()) {
                        saveData()
                    }
                }
            }
        }
        var date: Button? = requireView().findViewById(R.id.date)
        if (date != null) {
            date.setOnClickListener {
                // The picker callback reads the chosen day from the Calendar stored on the button
                // under tag_calendar, which bindData sets.
                CommonUtils.showDatePicker(
                    context,
                    requireView().findViewById<View>(R.id.date) as Button?,
                    { view: View ->

                        // Keep the previously chosen time of day on the newly picked date
                        val cal: Calendar = view.getTag(R.string.tag_calendar) as Calendar
                        // For example, picking the 10th while dateTime holds 14:30 gives the 10th
                        // at 14:30.
                        cal.set(Calendar.HOUR_OF_DAY, dateTime!!.get(Calendar.HOUR_OF_DAY))
                        cal.set(Calendar.MINUTE, dateTime!!.get(Calendar.MINUTE))
                        // Replacing dateTime makes the next pick keep this same time of day.
                        dateTime = cal

                        // Writing the server-format date into the record means saveData sends it,
                        // because a non-blank record date wins over dateTime.
                        if (record != null) {
                            record!!.dateOfAssessment = CommonUtils.convertClienttoServer(cal)
                        }
                    },
                    true
                )
            }
        }
        var clear: ExtendedFloatingActionButton? = requireView().findViewById(R.id.clear)
        if (clear != null) {
            clear.setOnClickListener {
                // The reset runs only after the user confirms.
                CommonUIFunctions.showConfirmDialog(
                    requireContext(), getString(R.string.cofirm_reset_data),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        clear()

                        // After clearing the selections, the date goes back to today on the button
                        // and in the record.
                        var date: Button? = requireView().findViewById(R.id.date)
                        if (date != null) {
                            date.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
                        }
                        if (record != null) {
                            record!!.dateOfAssessment = CommonUtils.convertClienttoServer(Calendar.getInstance())
                        }

                        // Redraws the items from the cleared record and re-enables the buttons
                        // from hasPermission.
                        bindData()
                    }
                )


            }
        }

        var scoreCategory: TextView? = requireView().findViewById(R.id.scoreCategory)
        if (scoreCategory != null) {
            scoreCategory.setOnClickListener {
                // Lists the score bands; for example a total of 30 falls in the 25-48 band,
                // Category III.
                KtCommonUtils.showInfoDialog(requireActivity(), "Category I (Score 1-6)\nCategory II (Score 7-24)\nCategory III (Score 25-48)\nCategory IV (Score >=49)", null)
            }
        }

        var title = requireView().findViewById<TextView>(R.id.title)
        if (title != null) {
            // Replaces the word "Resident" in the menu title with the configured label text.
            title.text = MenuResidentActivity.RESIDENT_ASSESSMENT_FORM.replace("Resident", ResourceStringHelper.getResidentLabelText())
        }

        var dynamicLayout: LinearLayout? = requireView().findViewById(R.id.dynamicLayout)

        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews()
        }
    }

    /**
     * Fills the resident banner and hooks the refresh icon to a fresh load.
     */
    fun bindHeader() {

        // A resident on the critical list gets a maroon border; any other resident, including a
        // null one, gets blue.
        if (theResident?.isInCriticalList == true) {
            var rlResidentNotificationBorder = requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
            if (rlResidentNotificationBorder != null) {
                rlResidentNotificationBorder.setBackgroundResource(R.color.maroon)
            }
        } else {
            var rlResidentNotificationBorder = requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
            if (rlResidentNotificationBorder != null) {
                rlResidentNotificationBorder.setBackgroundResource(R.color.hopes_blue)
            }
        }
        val abPatientPhoto = requireView().findViewById<ImageView>(R.id.abPatientPhoto)
        if (abPatientPhoto != null) {
            // The placeholder shows at once, and the real photo loads after a 300 ms delay.
            abPatientPhoto.setImageResource(R.drawable.imageplaceholderperson)

            abPatientPhoto.postDelayed({
                // The delayed task checks isAdded because the dialog may have closed in the
                // meantime, and it skips residents with no photo.
                if (isAdded && !CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, abPatientPhoto).executeOnExecutor(
                        MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR
                    )
                }
            }, 300)

        }

        val txtPatientName = requireView().findViewById<TextView>(R.id.txtPatientName)
        if (txtPatientName != null) {
            txtPatientName.text = CommonFunctions.convertToString(theResident?.patientName)
        }

        val txtPatientId = requireView().findViewById<TextView>(R.id.txtPatientId)
        if (txtPatientId != null) {
            // Needs theResident to be set here. A blank IDLabel falls back to "ID No: ".
            val label = if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel
            // A blank IDNumber falls back to the NRIC number.
            val value = if (Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) CommonFunctions.convertToString(theResident?.nricNumber) else theResident!!.IDNumber
            val patientDOB = if (Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) "" else CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident?.patientDOB), CommonFunctions.getUserDateFormat())
            // For example, with the default label this reads "ID No: " + value + "   DOB: " +
            // date, with the date part empty when no DOB is stored.
            txtPatientId.text =label + value + "   DOB: " + patientDOB
        }

        val actionItemsLayout = requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)
        if (actionItemsLayout != null) {
            actionItemsLayout.visibility = View.VISIBLE
        }

        var actionRefresh: ImageView? = requireView().findViewById(R.id.actionRefresh)
        if (actionRefresh != null) {
            actionRefresh.setOnClickListener {
                loadData(true)
            }
        }

    }


    /**
     * Swaps the refresh icon for the spinner, and hideLoading reverses it.
     */
    fun showLoading() {
        var actionRefresh: ImageView? = requireView().findViewById(R.id.actionRefresh)
        if (actionRefresh != null) {
            actionRefresh.visibility = View.GONE
        }
        var actionProgress: ProgressBar? = requireView().findViewById(R.id.actionProgress)
        if (actionProgress != null) {
            actionProgress.visibility = View.VISIBLE
        }
    }
    fun hideLoading() {
        var actionRefresh: ImageView? = requireView().findViewById(R.id.actionRefresh)
        if (actionRefresh != null) {
            actionRefresh.visibility = View.VISIBLE
        }
        var actionProgress: ProgressBar? = requireView().findViewById(R.id.actionProgress)
        if (actionProgress != null) {
            actionProgress.visibility = View.GONE
        }
    }

    /**
     * Asks the server for this resident's form, passing 1 as the third request value, and binds
     * the result.
     */
    fun loadData(bForceLoad: Boolean) {
        showLoading()

        // Both buttons are disabled during the fetch so that a stale record cannot be saved or
        // cleared; bindData enables them again on success.
        KtCommonUtils.ToggleMaterialRedButtonEnableState(requireView().findViewById(R.id.clear), false, false)
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.save), false, false)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.GetResidentAssessmentForm(
            RequestGetResidentAssessmentForm(
                requireContext(),
                theResident?.patientReferenceNo,
                1
            )
        )

        // The callback runs after the request ends, so the dialog may already be gone.
        call!!.enqueue(object : Callback<RespondGetResidentAssessmentForm> {
            override fun onResponse(
                call: Call<RespondGetResidentAssessmentForm>,
                response: Response<RespondGetResidentAssessmentForm>
            ) {

                // If the dialog was detached or its view destroyed, nothing is done, because
                // requireView and requireContext would throw.
                if (isAdded == false || view == null) return
                hideLoading()

                // A reply only counts when its status reports success and it carries a result with
                // a non-null item list; every other case shows the load-failed toast.
                if (response?.body()?.status?.success == true) {

                    if (response?.body()?.result != null
                        && response?.body()?.result!!.items != null
                    ) {
                        // Replaces the record field, including one passed through newInstance.
                        this@ResidentAssessmentFormEntryDialog.record = response.body()?.result

                        bindData()

                    } else {
                        Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            }

            // A network failure hides the spinner and shows the same load-failed toast.
            override fun onFailure(call: Call<RespondGetResidentAssessmentForm>, t: Throwable) {
                if (isAdded == false || view == null) return
                hideLoading()
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Rebuilds the form from record and always ends by setting both buttons from hasPermission.
     */
    fun bindData() {

        var dynamicLayout: LinearLayout? = requireView().findViewById(R.id.dynamicLayout)
        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews()
        }

        if (record != null) {

            // The date button gets both the Calendar tag that the picker reads and the formatted
            // text; the two are set together.
            if (Strings.isEmptyOrWhitespace(record?.dateOfAssessment) == false) {

                var date: Button? = requireView().findViewById(R.id.date)
                if (date != null) {
                    date.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(record!!.dateOfAssessment))
                }

                var date2: Button? = requireView().findViewById(R.id.date)
                if (date2 != null) {
                    date2.setText(CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record!!.dateOfAssessment), CommonFunctions.getUserDateFormat()))
                }
            } else {

                // With no stored date, today is shown, stored on the button, and written into the
                // record, so a later save sends today.
                var date: Button? = requireView().findViewById(R.id.date)
                if (date != null) {
                    date.setTag(R.string.tag_calendar, Calendar.getInstance())
                }

                var date2: Button? = requireView().findViewById(R.id.date)
                if (date2 != null) {
                    date2.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
                }

                if (record != null) {
                    record!!.dateOfAssessment = CommonUtils.convertClienttoServer(Calendar.getInstance())
                }
            }

            // Shows "Last updated by <name> on <date time>", where the name is looked up from
            // updatedBy parsed as a number.
            if (Strings.isEmptyOrWhitespace(record?.updatedBy) == false) {
                var lastUpdatedByInfo: TextView? = requireView().findViewById(R.id.lastUpdatedByInfo)
                if (lastUpdatedByInfo != null) {
                    lastUpdatedByInfo.visibility = View.VISIBLE
                    lastUpdatedByInfo.text = "Last updated by " + MobiApplication.getUserDisplayName(
                        CommonUtils.convertInteger(
                            record?.updatedBy
                        )
                    ) + " on " + CommonUtils.convertServertoClientDateTimeStr(record?.updatedDate)
                }
            }

            // Item drawing and the total score are handed to ViewHelper and given this dialog and
            // the non-null record.
            ViewHelper.bindItems(this, record!!)
            ViewHelper.calculateTotalScore(this, record!!)
        }

        KtCommonUtils.ToggleMaterialRedButtonEnableState(requireView().findViewById(R.id.clear), hasPermission, true)
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.save), hasPermission, true)
    }

    /**
     * Marks every option, and every checkbox item under an option, as "N" in the record; it
     * changes no views itself.
     */
    fun clear() {
        if (record?.items != null) {
            for (item in record!!.items) {
                if (item?.options != null) {
                    for (option in item.options) {

                        option.isSelected = "N"

                        if (option?.checkBoxItems != null) {
                            for (checkboxItem in option.checkBoxItems) {
                                checkboxItem.isSelected = "N"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes only when the record holds at least one item; for example an empty item list shows
     * the prompt toast and returns false.
     */
    fun isValidData(): Boolean {

        if (record != null && record!!.items != null && record!!.items!!.size > 0) {
            return true
        }
        // Cancelling the previous toast keeps repeated taps from stacking messages.
        toast?.cancel()
        toast = Toast.makeText(requireContext(), "Please enter data continue", Toast.LENGTH_SHORT)
        toast?.show()
        return false
    }

    /**
     * Sends the current record to the server and, on success, reloads it.
     */
    fun saveData() {

        showLoading()

        // Both buttons stay disabled until the reply, to prevent a second save of the same data.
        KtCommonUtils.ToggleMaterialRedButtonEnableState(requireView().findViewById(R.id.clear), false, false)
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.save), false, false)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val request = RequestSaveResidentAssessmentForm(requireContext(), theResident?.patientReferenceNo)
        // Each record-derived field is null when there is no record.
        request.RecordID = if (record != null) record?.recordID else null
        // The record's date is used when present; otherwise dateTime is sent in server format.
        request.DateOfAssessment =  if (Strings.isEmptyOrWhitespace(record?.dateOfAssessment) == false) record?.dateOfAssessment else CommonUtils.convertClienttoServer(dateTime)
        request.TotalScore = if (record != null) record?.totalScore else null
        request.Items =  if (record != null) record?.items else null

        val call = apiService?.SaveResidentAssessmentForm(request)

        // The reply is handled only while the dialog is not being removed.
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {

                if (isRemoving() == false) {
                    hideLoading()

                    // Success needs a body, a status and a true success flag.
                    val success = response.body() != null && response.body()?.status != null && response.body()?.status!!.success

                    if (success) {

                        val result: Int? = response.body()?.result

                        // A non-null result counts as saved; the reload through loadData then
                        // disables and re-enables the buttons again.
                        if (result != null) {
                            Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                            // The reload happens only while the dialog is resumed.
                            if (isResumed()) {
                                requireActivity().runOnUiThread {
                                    loadData(true)
                                }
                            } else {
                                // Without a reload, only save is enabled again, and clear keeps
                                // its disabled state.
                                KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.save), true, true)
                            }
                        }

                    } else {
                        // On a rejected save both buttons are enabled without checking
                        // hasPermission, so the user can retry.
                        KtCommonUtils.ToggleMaterialRedButtonEnableState(requireView().findViewById(R.id.clear), true, true)
                        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.save), true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Unlike the rejected-reply branch above, the buttons here are enabled again according
            // to hasPermission.
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                if (isAdded == false || view == null) return
                hideLoading()

                KtCommonUtils.ToggleMaterialRedButtonEnableState(
                    requireView().findViewById(R.id.clear),
                    hasPermission,
                    true
                )
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(
                    requireView().findViewById(R.id.save),
                    hasPermission,
                    true
                )

                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Returns the parent fragment only when it is a MobiFragment, and null otherwise.
     */
    fun getParent(): MobiFragment? {
        return if (parentFragment is MobiFragment) parentFragment as MobiFragment else null
    }

    /**
     * Implemented by a parent fragment to receive onReload; onAttach stores it in callBack.
     */
    interface CallBack {
        fun onReload()
    }

}
