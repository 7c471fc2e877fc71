/*
 * A modal dialog that lets staff switch a resident between high and medium critical status, with a
 * remark and an assessment date and time. onCreate reads the resident and the initial switch state
 * from the arguments and starts a Retrofit request for the latest remark, which bindData later
 * shows in the remark field and the info label. onActivityCreated sets the switch and attaches
 * checkedChangeListener, which confirms removals and blocks residents the doctor has already
 * updated. Pressing OK sends a SOAP save tagged with token 13, and onResponse applies the outcome
 * to the resident, the switch and the static callBack.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.DataHelperStaff
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetHighCareRemark
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareRemark
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord
import com.garvotia.hopes.cura.model.request.SDMGroupUsers
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.home.PatientGridFragment
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface
import java.util.Calendar
import kotlin.jvm.JvmStatic
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements WebServiceInterface so that WebService can deliver the result of the save request
 * back to onResponse.
 */
class HighCareDialog : DialogFragment(), WebServiceInterface {
    var isHighCarePatient: Boolean = true
    var dateTime: Calendar = Calendar.getInstance()
    var theResident: PatientProfile? = null
    var theResidentTemp: PatientProfile? = null
        private set
    /**
     * Holds the assessment date and time that saveData sends; the date and time pickers both write
     * into it.
     */
    var assessmentDateTime: Calendar? = Calendar.getInstance()
    var nextdateTime: Calendar? = Calendar.getInstance()
    var NextReviewBy: String? = ""
    /**
     * Every save sends ACTIVE_STATUS_YES; the dialog has no way to change this value.
     */
    val activeStatus: String = RequestSavePatientCriticalStatusRecord.ACTIVE_STATUS_YES
    var userModelList: ArrayList<UserModel> = ArrayList<UserModel>()
    var criticalStatus: String? = ""
    /**
     * Set only when the remark request succeeds; bindData reads it with !!, so it must be filled
     * before bindData runs.
     */
    var record: RespondGetHighCareRemark.Result? = null

    var width: Int = 0
    var height: Int = 0
    var progress: ProgressBar? = null
    var edtHighCareRemark: EditText? = null
    var lblHighCareInfo: TextView? = null
    var highCareStatus: SwitchCompat? = null
    var txtReason: TextView? = null
    var userList: ArrayList<User>? = null
    var groupUserlist: ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> =
        ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail>()
    var careGiverList: ArrayList<User>? = null
    var calendar: Calendar? = null
    var ReviewPeriod: Int = 0
    /**
     * The switch state passed in as "checked"; it stays false when the one-argument getInstance is
     * used, because getBoolean then falls back to false.
     */
    var paramCheck: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobiApplication.initUsers()
        arguments?.let { args ->
            theResident = args.getSerializable("theResident") as PatientProfile?
            paramCheck = args.getBoolean("checked")
        }

        calendar = Calendar.getInstance()
        userList = MobiApplication.userList
        // Falls back to an empty list so that userList is never null after onCreate.
        if (userList == null) userList = ArrayList<User>()
        // Runs before onCreateView, so progress is still null here and the spinner line in
        // loadData has no effect; theResident must come from the arguments, or the !! in loadData
        // throws.
        loadData(true)
        // The dialog cannot be dismissed by a back press or an outside touch; it closes only
        // through dismiss calls in this class.
        isCancelable = false

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return generateCustomLayout(inflater)
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume because the dialog window has to exist before its size and gravity can
        // be set.
        dialog!!.window!!.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
           WindowManager.LayoutParams.WRAP_CONTENT,
        )
        dialog!!.window!!.setGravity(Gravity.CENTER)
    }

    fun generateCustomLayout(inflater: LayoutInflater): View {
        val customLayout = inflater.inflate(R.layout.dialog_high_care, null)

        val btnCancel = customLayout.findViewById<AppCompatButton>(com.garvotia.hopes.cura.R.id.btn_cancel)
        btnCancel.setOnClickListener {
            // Cancel reports the inverse of the state the dialog was opened with; for example,
            // opening with checked=true reports false.
            callBack?.onFinished(!paramCheck)
            dismiss()
        }
        val btnOk = customLayout.findViewById<AppCompatButton>(com.garvotia.hopes.cura.R.id.btn_ok)
        val btnAssessmentDate = customLayout.findViewById<Button>(com.garvotia.hopes.cura.R.id.btnAssessmentDate)
        val btnAssessmentTime = customLayout.findViewById<Button>(com.garvotia.hopes.cura.R.id.btnAssessmentTime)
        progress = customLayout.findViewById(R.id.progress)
        edtHighCareRemark = customLayout.findViewById(R.id.edtHighCareRemark)
        lblHighCareInfo = customLayout.findViewById(R.id.lblHighCareInfo)
        highCareStatus = customLayout.findViewById(R.id.highCareStatus)
        txtReason = customLayout.findViewById(R.id.txtReason)


        // Each picker button carries a Calendar in its tag, and the picker callbacks read the
        // chosen value back from that tag.
        btnAssessmentDate?.setTag(R.string.tag_calendar, Calendar.getInstance())
        btnAssessmentDate?.text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
        btnAssessmentTime?.setTag(R.string.tag_calendar, Calendar.getInstance())
        btnAssessmentTime?.text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserTimeFormat24())

        btnAssessmentDate?.setOnClickListener {
            CommonUtils.showDatePicker(context, btnAssessmentDate, { view ->
                val theDate: Calendar = view.getTag(R.string.tag_calendar) as Calendar
                // Keeps the hour and minute already chosen; for example, a stored time of 14:30
                // plus a picked date of 5 March gives 5 March 14:30. The tagged Calendar object
                // itself then becomes assessmentDateTime.
                theDate.set(Calendar.HOUR_OF_DAY, assessmentDateTime!!.get(Calendar.HOUR_OF_DAY))
                theDate.set(Calendar.MINUTE, assessmentDateTime!!.get(Calendar.MINUTE))
                assessmentDateTime = theDate

            }, false, true)
        }

        btnAssessmentTime?.setOnClickListener {
            CommonUtils.showTimePicker(context, btnAssessmentTime, { view ->
                val theTime: Calendar = view.getTag(R.string.tag_calendar) as Calendar
                // Changes only the hour and minute of the stored value, so the date picked earlier
                // stays as it is.
                assessmentDateTime?.set(Calendar.HOUR_OF_DAY, theTime.get(Calendar.HOUR_OF_DAY))
                assessmentDateTime?.set(Calendar.MINUTE, theTime.get(Calendar.MINUTE))
            })
        }

        // Shows the high care record history of the resident
        val viewHistory = customLayout.findViewById<View>(R.id.viewHistory)
        viewHistory.setOnClickListener {
            // Needs theResident to be non-null; the !! throws if the dialog was opened without a
            // resident.
            KtCommonUtils.showHighCareHistory(
                requireActivity(),
                layoutInflater,
                theResident!!.patientReferenceNo
            )
        }
        btnOk.setOnClickListener {
            // Since isValidData returns true, a save is sent whenever a resident is present.
            if (theResident != null && isValidData()) {
                saveData(theResident!!.patientReferenceNo)
            }
        }

        return customLayout
    }


    fun loadData(bForceLoad: Boolean) {
        progress?.visibility = View.VISIBLE
        val wsAcc = ApiClient.getClient(requireContext()).create<ApiInterface>(
            ApiInterface::class.java
        )
        val request =
            RequestGetHighCareRemark(requireContext(), theResident!!.getPatientReferenceNo())
        wsAcc.GetHighCareRemarkData(request).enqueue(object : Callback<RespondGetHighCareRemark> {
            override fun onResponse(
                call: Call<RespondGetHighCareRemark>,
                response: Response<RespondGetHighCareRemark>
            ) {
                // The spinner is hidden and the data bound only for a successful body; any other
                // response leaves the progress bar visible and the fields empty.
                if (response.body() != null && response.body()?.status?.success == true) {
                    record = response.body()?.result
                    progress?.visibility = View.GONE
                    bindData()
                }
            }

            override fun onFailure(call: Call<RespondGetHighCareRemark>, t: Throwable) {
                TODO("Not yet implemented")
            }

        })

    }

    fun bindData() {
        val data: RespondGetHighCareRemark.Result = record!!
        careGiverList = MobiApplication.userList
        val strUpdatedName =
            DataHelperStaff.getUserName(careGiverList, data.UpdateBy!!)
        // Builds three labelled lines; trimIndent strips the shared leading spaces, and both
        // server timestamps are converted to client time before formatting.
        val info = ("""
             Assessment Date : ${CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.DateOfAssessment), CommonFunctions.getUserDateTimeFormat())}
             Updated Date : ${CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(data.UpdateDate), CommonFunctions.getUserDateTimeFormat())}
             Updated By : $strUpdatedName
             """).trimIndent()

        edtHighCareRemark?.setText((data.HighCareRemark))
        lblHighCareInfo?.setText(info)
    }


    fun saveData(patientReferenceNo: String?) {
        // The status sent is read from the switch at the moment OK is pressed, not from the
        // criticalStatus value set by the listener; checked maps to CRITICAL_STATUS_HIGH and
        // unchecked to CRITICAL_STATUS_MEDIUM.
        isHighCarePatient = highCareStatus?.isChecked ?: false
        criticalStatus =
            if (isHighCarePatient) RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH else RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM
        val editedReason: String = edtHighCareRemark?.text.toString()

        // Converts the local assessment time into the server's format before sending.
        val dateTime = CommonUtils.converClienttoServerDateTime(assessmentDateTime)
        // Token 13 identifies this request, and onResponse acts only on that token.
        WebService.doSavePatientCriticalStatusRecord(
            13, this, RequestSavePatientCriticalStatusRecord(
                context,
                patientReferenceNo,
                criticalStatus,
                editedReason,
                activeStatus,
                dateTime
            )
        )
    }

    override fun onParse(token: Int, respns: com.garvotia.hopes.cura.model.response.Response?) {
        TODO("Not yet implemented")
    }

    override fun onResponse(
        status: ResponseStatus,
        resSoapObject: SoapObject?,
        resSoapPrimitive: SoapPrimitive?,
        resXML: String?,
        token: Int
    ) {
        if (token == 13) {
            if (status.isSuccess) {
                // On success the resident object is updated in place, other screens are notified
                // by broadcast, and the caller receives the switch state that was saved.
                theResident!!.setInCriticalList(highCareStatus?.isChecked?:false)
                broadCastToRefresh(highCareStatus?.isChecked?:false)
                AppUtils.showToastTransactionStatusMessage(context, "Status updated")
                callBack?.onFinished(
                    highCareStatus?.isChecked?:false
                )

                PatientGridFragment.isRequireToReload = true
                dismiss()
            } else if (!status.isSuccess && CommonFunctions.convertToString(status.getMessage()) == "E005") {
                showUpdatedByDoctorAlert()
                highCareStatus?.setOnCheckedChangeListener(null)
                highCareStatus?.setChecked(!highCareStatus!!.isChecked())
                highCareStatus?.setOnCheckedChangeListener(checkedChangeListener)
                callBack?.onFinished(!paramCheck)
            } else if (!status.isSuccess) {
                // On any other failure the switch is reverted without triggering the listener, the
                // caller receives !paramCheck, and the dialog closes.
                highCareStatus?.setOnCheckedChangeListener(null)
                highCareStatus?.setChecked(!highCareStatus!!.isChecked())
                AppUtils.showToastTransactionStatusMessage(context, "Cannot update the status")
                highCareStatus?.setOnCheckedChangeListener(checkedChangeListener)
                callBack?.onFinished(!paramCheck)
                dismiss()
            } else {
                callBack?.onFinished(!paramCheck)
            }
            // Runs after every token-13 result, so the resident list is marked for refresh whether
            // the save succeeded or failed.
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(context, true)
        }
    }

    override fun onError(token: Int, errorSoapObject: MobiException?) {
    }

    /**
     * Reacts to the user toggling the switch; it does not save anything, since saving happens only
     * through the OK button.
     */
    var checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (!canUpdateStatus(theResident!!.UpdatedByDoctor)) {
                highCareStatus?.isChecked = !isChecked
                return@OnCheckedChangeListener;
            }

            // A set tag marks a reverted change that must not be handled again
            if (highCareStatus?.getTag() != null) {
                highCareStatus?.tag = null
                return@OnCheckedChangeListener
            }

            if (isChecked) {
                txtReason?.text = "Reason for enhanced care need"
            } else {
                txtReason?.text = "Reason for removal from Enhanced Care"

            }

            // Confirmation is asked only when the switch is turned off; turning it on only changes
            // the reason label.
            if (!isChecked) {
                        AlertDialog.Builder(requireContext())
                            .setMessage(
                                if (isChecked) "Do you want to Add this resident to Enhanced Care List?"
                                else "Do you want to Remove this resident from  Enhanced Care List?"
                            )
                            .setNegativeButton(R.string.option_cancel) { dialog, which ->
                                highCareStatus?.tag = "noListener"
                                highCareStatus?.setChecked(!isChecked)
                            }
                            .setPositiveButton(R.string.option_ok) { dialog, which ->
                                PatientGridFragment.isRequireToReload = true
                                // This block runs only when the switch is unchecked, so
                                // criticalStatus becomes CRITICAL_STATUS_MEDIUM here.
                                criticalStatus =
                                    if (isChecked) RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH else RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM
                                dialog.dismiss()
                            }
                            .show()
            }
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The switch is set before the listener is attached, so the initial value does not trigger
        // the confirmation flow; this runs after onCreateView, so the views exist.
        highCareStatus?.isChecked = paramCheck
        highCareStatus?.setOnCheckedChangeListener(checkedChangeListener)
        if (paramCheck){
            txtReason?.text = "Reason for enhanced care need"
        }else{
            txtReason?.text = "Reason for removal from Enhanced Care"

        }
    }

    fun canUpdateStatus(isDoctorUpdated: String?) : Boolean {
        // A true doctor-updated flag shows the alert and returns false; any other value allows the
        // change.
        return if (CommonFunctions.isTrue(isDoctorUpdated)) {
            showUpdatedByDoctorAlert()
            false
        } else {
            true
        }
    }

    fun showUpdatedByDoctorAlert() {
        AlertDialog.Builder(requireContext())
            .setMessage("The doctor has updated the status as Enhanced Care, You cannot update the status.")
            .setPositiveButton(R.string.option_ok){ dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    fun broadCastToRefresh(status: Boolean) {
        val intent = Intent("ACTION_REFRESH_HIGH_CARE_STATUS")
        intent.putExtra("HIGH_CARE_STATUS", status)
        // Setting the package limits delivery of the broadcast to receivers in this app.
        intent.setPackage(requireContext().packageName)
        requireActivity().sendBroadcast(intent)
    }

    fun isValidData(): Boolean {
        return true
    }


    companion object {
        /**
         * A single static callback shared by every instance; the caller must assign it before
         * showing the dialog, and the last assignment is the one used.
         */
        @JvmField
        var callBack: CallBack? = null

        @JvmStatic
        val TAG: String = "HighCareDialog"

        @JvmStatic
        fun getInstance(
            theResident: PatientProfile?
        ) =
            HighCareDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("theResident", theResident)
                }
            }

        @JvmStatic
        fun getInstance(
            theResident: PatientProfile?, checked: Boolean
        ) =
            HighCareDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("theResident", theResident)
                    putBoolean("checked", checked)
                }
            }
    }

    /**
     * onFinished receives the saved switch state on success, and !paramCheck on cancel or failure.
     */
    interface CallBack {
        fun onFinished(checked: Boolean)
    }
}
