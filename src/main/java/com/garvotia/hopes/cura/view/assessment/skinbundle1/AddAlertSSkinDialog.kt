/*
 * Collects a skin alert (who it is assigned to, a priority and a remark) and posts it to the
 * server. Arguments packed by newInstance are read in onCreate to build a RequestSaveSkinAlert,
 * which acts as shared mutable state. The remark watcher, the priority spinner and the user/group
 * picker callback each write their fields into it as the user works. Save checks the visible
 * assignee and remark text, then enqueues a Retrofit call. The dialog closes only on Cancel or on
 * a save that the server reports as successful.
 */
package com.garvotia.hopes.cura.view.assessment.skinbundle1

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SpinnerSimpleTextAdapter
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.CSpinner
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveSkinAlert
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderEntryFragment
import com.garvotia.hopes.cura.view.forms.progressreport.SaveDailyReportDialog

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAlertSSkinDialog : DialogFragment() {

    val SIGN_DIALOG = 1

    /**
     * Read from the arguments; its patientReferenceNo goes into the request and into the picker,
     * which force-unwraps it, so opening the picker needs a resident.
     */
    var theResident: PatientProfile? = null
    var logedInUser: ResponseLoginUser? = null
    var recordId = 0

    /**
     * Request body sent on save; created once in onCreate and then mutated field by field by the
     * listeners in bindView and bindPriority.
     */
    var saveData: RequestSaveSkinAlert? = null

    /**
     * The last picker selection, fed back into the picker the next time it opens; IDs are
     * comma-joined, e.g. users 3 and 8 give "3,8".
     */
    var selectedNextUserIDs: String? = null
    var selectedNextUserNames: String? = null
    var selectedNextGroupIDs: String? = null
    /**
     * "U" when the picker returns any user, else "G" when it returns any group; left unchanged
     * when both lists come back empty.
     */
    var userType: String? = null
    var toast: Toast? = null

    /**
     * Order matters: spinner position indexes this list directly, so position 0 saves "High".
     */
    val listPriority = mutableListOf("High", "Medium", "Low")

    /**
     * Handed to the picker on every open; nothing in this dialog adds to it.
     */
    var UserGroupList: ArrayList<UserAndGroupSelectionDialog.UserGroup>? = ArrayList()
    var userList = ArrayList<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments no request is built and every later saveData?. write is silently
        // skipped.
        arguments?.let {
            theResident = it.getSerializable("pref_key_user_token") as PatientProfile?
            recordId = it.getInt("ASSESSMENT_RECORD_ID")

            saveData = RequestSaveSkinAlert(requireContext(), theResident?.patientReferenceNo, recordId)

            // Falls back to an empty list when the application-level list is null.
            userList = MobiApplication.userList ?: ArrayList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initView(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.cancel)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<AppCompatButton>(R.id.save)?.setOnClickListener {
            if(isValidData())
                saveData()
        }
        bindView(view)
    }

    override fun onResume() {
        super.onResume()
        // Sized in onResume because the dialog window exists only once the dialog is showing;
        // WRAP_CONTENT lets the inflated layout decide the size.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setGravity(Gravity.CENTER)
        // Back press and outside taps cannot close it, so Cancel or a successful save are the only
        // exits.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun initView(inflater: LayoutInflater): View {
        // Inflated with no parent, so the root's layout params are not applied; the window size
        // set in onResume governs instead.
        val view = inflater.inflate(R.layout.dialog_add_alert_sskin, null, false)
        return view
    }

    fun bindView(v: View) {

        requireView().findViewById<EditText>(R.id.remark)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Copies the whole field on every keystroke, so the request always holds the
                // latest remark without any read at save time.
                saveData?.remark = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.remark).text.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        requireView().findViewById<TextView>(R.id.alertTo)?.setOnClickListener {
            val _listener = UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner { UserList, GroupList ->
                if (UserList == null)
                    return@DialogCarePlanUserSelectionListListner

                if (UserList.size > 0) {
                    userType = "U"
                } else if (GroupList != null && GroupList.size > 0) {
                    userType = "G"
                }

                // Each entry is appended with a trailing separator, e.g. IDs 3 and 8 give "3,8,"
                // and names give "A, B, ", trimmed later by removeLastString.
                val alluserIDs = StringBuilder()
                val allUserName = StringBuilder()
                if (UserList != null) {
                    for (UserObject in UserList) {
                        alluserIDs.append(CommonFunctions.convertToString(UserObject.UserID) + ",")
                        var userDisplayName = UserObject.UserDisplayName
                        // Blank display names fall back to Username, so the label never shows an
                        // empty slot for a chosen entry.
                        if (Strings.isEmptyOrWhitespace(userDisplayName)) {
                            userDisplayName = UserObject.Username
                        }
                        allUserName.append("$userDisplayName, ")
                    }
                }

                val allGroupIDs = StringBuilder()
                val allGroupName = StringBuilder()
                for (GroupObject in GroupList) {
                    allGroupIDs.append(CommonFunctions.convertToString(GroupObject.UserID) + ",")
                    var userDisplayName = GroupObject.UserDisplayName
                    if (Strings.isEmptyOrWhitespace(userDisplayName)) {
                        userDisplayName = GroupObject.Username
                    }
                    allGroupName.append("$userDisplayName, ")
                }

                // Cleared before rebuilding so a new selection fully replaces the old one rather
                // than merging with it.
                selectedNextUserIDs = ""
                selectedNextUserNames = ""
                selectedNextGroupIDs = ""


                // The group block runs first; if users were also chosen, the user block below
                // overwrites the label and request, so users win and assignToGroups ends up "".
                if (allGroupIDs.isNotEmpty()) {
                    selectedNextGroupIDs =
                        CommonUtils.removeLastString(allGroupIDs.toString(), ",")
                    selectedNextUserNames =
                        CommonUtils.removeLastString(allGroupName.toString(), ", ")

                    requireView().findViewById<TextView>(R.id.alertTo)?.text = selectedNextUserNames

                    saveData?.assignToUsers = ""
                    saveData?.assignByType = "G"
                    saveData?.assignToGroups = selectedNextGroupIDs
                }

                // Only users: assignByType becomes "U" and groups are cleared;
                // selectedNextGroupIDs may still hold group IDs when both lists were non-empty.
                if (alluserIDs.isNotEmpty()) {
                    selectedNextUserIDs =
                        CommonUtils.removeLastString(alluserIDs.toString(), ",")
                    selectedNextUserNames =
                        CommonUtils.removeLastString(allUserName.toString(), ", ")

                    requireView().findViewById<TextView>(R.id.alertTo)?.text = selectedNextUserNames

                    saveData?.assignToUsers = ""
                    saveData?.assignToUsers = selectedNextUserIDs
                    saveData?.assignByType = "U"
                    saveData?.assignToGroups = ""
                }
            }

            // Opens with the current selection so the picker can show what is already chosen.
            val dialog = UserAndGroupSelectionDialog.newInstance(
                selectedNextUserIDs,
                UserGroupList,
                selectedNextGroupIDs,
                theResident!!.patientReferenceNo
            )
            // The listener is stored in a static field before show, so it is shared by every
            // picker instance and replaced on each open.
            UserAndGroupSelectionDialog._listener = _listener
            dialog.show(
                activity!!.supportFragmentManager,
                DynamicFormBuilderEntryFragment.TAG
            )
        }

        bindPriority()

        requireView().findViewById<AppCompatButton>(R.id.save)?.setOnClickListener {
            if(isValidData())
                saveData()
        }
    }

    private fun bindPriority() {

        // When this returns null the spinner gets no adapter and priority keeps whatever value
        // RequestSaveSkinAlert was constructed with.
        val listTextValue = CommonFunctions.getTextValueObject(listPriority)
        if (listTextValue != null) {

            val spinWeightAdapter =
                SpinnerSimpleTextAdapter(activity as Context?, listTextValue, true)
            requireView().findViewById<CSpinner>(R.id.spinPriority).adapter = spinWeightAdapter

            requireView().findViewById<CSpinner>(R.id.spinPriority)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        saveData?.priority = listPriority[position]
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // Falls back to the lowest priority when the spinner reports no selection.
                        saveData?.priority = "Low"
                    }
                }

        }
    }

    fun isValidData(): Boolean {

        // Validates the visible label and remark text, not saveData; only the first failing check
        // is reported, assignee before remark.
        if (Strings.isEmptyOrWhitespace(requireView().findViewById<TextView>(R.id.alertTo).text.toString())) {
            AppUtils.showInfoMessageDialog(childFragmentManager, "", "Please select Assign to ", SaveDailyReportDialog.TAG, "OK")
            return false
        } else if (Strings.isEmptyOrWhitespace(requireView().findViewById<EditText>(R.id.remark).text.toString())) {
            AppUtils.showInfoMessageDialog(childFragmentManager, "", "Please enter Remarks ", SaveDailyReportDialog.TAG, "OK")
            return false
        }

        return true
    }

    fun saveData() {
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // Sends the request object accumulated by the listeners; requires onCreate to have built
        // it.
        val call: Call<CommonSaveResponse2> = apiService.SaveAlertSkinBundle1(saveData!!)
        call.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(
                call: Call<CommonSaveResponse2>,
                response: Response<CommonSaveResponse2>
            ) {
                // Skips the UI work if the dialog is already being removed when the reply arrives.
                if (isRemoving)
                    return
                // Success needs a body, a status object and its success flag; any missing piece
                // counts as not successful.
                val isSuccess = (response.body() != null
                        && response.body()?.status != null
                        && response.body()?.status!!.success)

                if (isSuccess) {
                    // A successful status still needs result == true to close the dialog;
                    // otherwise the user sees a failure toast and can retry.
                    if (response.body() != null && response.body()?.result == true) {
                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                        dismiss()
                    } else {
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                // Network failures may land after the dialog is detached; without a view the
                // button lookup below would throw.
                if (!isAdded || view == null)
                    return
                // Puts the Save button back into its enabled look so the user can try again.
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(
                    requireView().findViewById<AppCompatButton>(R.id.save),
                    true,
                    true
                )
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()

            }
        })
    }

    fun delayDismiss() {

        // Posts on the calling thread's looper, or the main looper when the thread has none.
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        val runnable = Runnable { requireActivity()?.onBackPressed() }
        // After 500 ms asks the host activity to handle a back press.
        handler.postDelayed(runnable, 500)
    }

    /**
     * Contract for hosts wanting to hear about an added alert or a close.
     */
    interface CallBack {
        fun onAlertAdded()
        fun onClickClosed()
    }

    companion object {

        @JvmStatic
        val TAG = "AddAlertSSkinDialog"

        /**
         * Static, so one callback is shared by all instances of this dialog.
         */
        @JvmStatic
        var callBack: CallBack? = null

        /**
         * Builds the dialog with the arguments onCreate expects; the keys here must match those
         * read there.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            recordId: Int
        ): AddAlertSSkinDialog {
            val dialog = AddAlertSSkinDialog()
            val args = Bundle()
            args.putSerializable("pref_key_user_token", theResident)
            args.putSerializable("ASSESSMENT_RECORD_ID", recordId)
            dialog.arguments = args
            return dialog
        }
    }
}
