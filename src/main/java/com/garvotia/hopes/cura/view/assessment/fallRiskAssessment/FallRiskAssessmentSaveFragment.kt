/*
 * Shows one resident's fall-risk assessment record in a full-screen bottom sheet. The user can
 * edit each question's yes/no choice and answer text, then post the record to the server.
 * newInstance puts the resident and the record into the fragment arguments, and onViewCreated
 * reads them back. It then applies the add/edit permission, wires the buttons, builds one row per
 * answer and fills the resident header, in that order. The row widgets write into the answer
 * objects of the shared record field, so saveData sends whatever the rows changed. After a
 * successful save, it asks matching list fragments to reload and dismisses itself.
 */
package com.garvotia.hopes.cura.view.assessment.fallRiskAssessment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveFallRiskDetail
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated("Not using currently")
class FallRiskAssessmentSaveFragment : FullScreenBottomSheetDialog() {

    companion object {
        /**
         * This is the tag that show() registers the dialog under. Because it is a var, reassigning
         * it changes the tag for every later show() call.
         */
        var TAG = FallRiskAssessmentSaveFragment::class.java.simpleName

        /**
         * Both objects are stored as Serializable under the keys "THE_RESIDENT" and "record",
         * which onCreate and restoreValue read back with the same keys. The record is non-null
         * here but is read back as nullable.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: RespondFallRiskDetailList.Result
        ): FallRiskAssessmentSaveFragment {
            val bundle = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putSerializable("record", record)

            }
            val fragment = FallRiskAssessmentSaveFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var theResident: PatientProfile?=null
    /**
     * bindData, isValidData and saveData all work on this one object. The radio listeners change
     * the YesNo values of its questionAnswer items in place, and that is what saveData then sends.
     */
    var record: RespondFallRiskDetailList.Result? = null
    var userList:ArrayList<User>?=null
    /**
     * Starts true and is reset by handlePermission. The save and save-and-new handlers check it on
     * each click, and bindData uses it to show or hide the clear button.
     */
    var hasPermission:Boolean = true

    /**
     * Only the resident is read here; the record is read from arguments later, in restoreValue.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fall_risk_assessment_detail_entry, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // handlePermission must run before bindData so that the clear button's visibility uses the
        // real permission. Every step here calls requireView, which only succeeds once the view
        // exists.
        restoreValue(savedInstanceState)
        handlePermission()
        initView(v)
        bindData()
        bindHeader()
    }

    /**
     * savedInstanceState is ignored: both objects are always taken from the arguments bundle.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            record = it.getSerializable("record") as RespondFallRiskDetailList.Result?
        }
    }

    fun handlePermission() {
        // Either the add right or the edit right on the fall-risk menu key is enough. Both the
        // save and save-and-new buttons are enabled or disabled with the result.
        if(  PermissionHelper.ResidentMenuCanAdd ("TABL_R_Fall_Risk_Assessment")|| PermissionHelper.ResidentMenuCanEdit ("TABL_R_Fall_Risk_Assessment") )
        {
            hasPermission = true
        }
        else
        {
            hasPermission = false
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(R.id.save),
            hasPermission,
            true
        )
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(R.id.saveNew),
            hasPermission,
            true
        )
    }

    fun bindHeader() {
        // Residents on the critical list get a maroon header border; all others get the standard
        // blue.
        if (theResident != null && theResident!!.isInCriticalList()) {
            val vg = requireView().findViewById(R.id.rlResidentNotificationBorder) as RelativeLayout?
            vg?.setBackgroundResource(R.color.maroon)
        } else {
            val vg = requireView().findViewById(R.id.rlResidentNotificationBorder) as RelativeLayout?
            vg?.setBackgroundResource(R.color.hopes_blue)
        }
        val abPhoto = requireView().findViewById(R.id.abPatientPhoto) as? ImageView
        if(abPhoto != null) {
            abPhoto.setImageResource(R.drawable.imageplaceholderperson)
            // Load the encrypted photo shortly after the placeholder is shown
            abPhoto.postDelayed({
                // The photo check runs when the 300 ms delay fires, not when it is posted. The
                // encrypted image then loads on the dedicated image-download thread pool,
                // replacing the placeholder.
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto,abPhoto).executeOnExecutor(
                        MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                } },300)
        }
        var abPatientName = requireView().findViewById(R.id.txtPatientName) as? TextView
        if(abPatientName!=null)
            abPatientName.setText(CommonFunctions.convertToString(theResident?.getPatientName()))

        abPatientName = requireView().findViewById(R.id.txtPatientId) as? TextView
        if(abPatientName!=null) {
            // The default text is "ID No: " plus the NRIC. A non-blank IDLabel or IDNumber on the
            // resident replaces its own part independently. For example, IDLabel "Passport: " with
            // a blank IDNumber shows "Passport: " followed by the NRIC.
            var IDLabel = "ID No: ";
            var IDInfo = CommonFunctions.convertToString(theResident?.getNricNumber());
            if(!Strings.isEmptyOrWhitespace(theResident!!.IDLabel)){
                IDLabel = theResident!!.IDLabel;
            }
            if(!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)){
                IDInfo = theResident!!.IDNumber;
            }
            // A blank DOB leaves nothing after "DOB: ". Otherwise the server date string is turned
            // into a Calendar and formatted with the user's date format.
            val dobFormatted = if (Strings.isEmptyOrWhitespace(theResident!!.getPatientDOB())) ""
            else
                CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.getPatientDOB()),CommonFunctions.getUserDateFormat())

            abPatientName.setText(IDLabel + IDInfo + "   DOB: "+ dobFormatted)
        }
        val closeBtn = requireView().findViewById(R.id.closebtn) as? ImageView
        closeBtn?.setOnClickListener {
            dismiss()
        }
    }

    fun initView(v: View) {
        // This button goes through the activity's back handling, while the header's closebtn calls
        // dismiss() directly.
        val close = requireView().findViewById(R.id.close) as Button?
        close?.setOnClickListener { activity?.onBackPressed() }

        val saveAndNew = requireView().findViewById(R.id.saveNew) as Button?
        saveAndNew?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            // Nothing is sent to the server here. The date label and the record are stamped with
            // the current time, and bindData rebuilds the question rows.
            val date=requireView().findViewById(R.id.date) as Button?
            date?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(),CommonFunctions.getUserDateFormat()))
            record?.lastUpdateDate = CommonUtils.convertClienttoServer(Calendar.getInstance())
            bindData()
        }

        val save = requireView().findViewById(R.id.save) as Button?
        save?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            // Sends the record only when every question answered "Y" also has answer text.
            if (isValidData()==true)
            {
                saveData()
            }
        }

        val date=requireView().findViewById(R.id.date) as Button?
        date?.setOnClickListener {
            // The picker leaves the chosen Calendar in the button's tag_calendar tag. The callback
            // copies it to the label in the user's format and to the record in server form.
            CommonUtils.showDatePicker(context, requireView().findViewById(R.id.date) as Button?, { v ->
                val c = v.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.date).setText(CommonUtils.getFormattedDate(c,CommonFunctions.getUserDateFormat()))
                record?.lastUpdateDate = CommonUtils.convertClienttoServer(c)
            }, false)
        }
        val clear = requireView().findViewById(R.id.clear) as Button?
        clear?.setOnClickListener {
            // Runs only after the user confirms: clear(), then the date is reset to now and the
            // rows are rebuilt.
            CommonUIFunctions.showConfirmDialog(requireContext(), getString(R.string.cofirm_reset_data), DialogInterface.OnClickListener { dialog, which ->
                clear()
                val date=requireView().findViewById(R.id.date) as Button?
                date?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(),CommonFunctions.getUserDateFormat()))
                record?.lastUpdateDate = CommonUtils.convertClienttoServer(Calendar.getInstance())
                bindData()
            })
        }
    }

    fun clear() {
    }

    /**
     * Does nothing when record is null. Otherwise it shows save, hides saveNew and shows clear
     * only with permission. When lastUpdateDate is non-blank, the date button gets both the tag
     * the picker reads and a formatted label.
     */
    fun bindData() {
        record.let {record1 ->
            if (record1 != null) {

                requireView().findViewById<Button>(R.id.save).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.saveNew).visibility = View.GONE
                requireView().findViewById<Button>(R.id.clear).visibility = if (hasPermission) View.VISIBLE else View.GONE
                if (Strings.isEmptyOrWhitespace(record1.lastUpdateDate) == false) {
                    (requireView().findViewById(R.id.date) as? Button)?.setTag(R.string.tag_calendar,CommonUtils.convertServertoClient(record1.lastUpdateDate))
                    (requireView().findViewById(R.id.date) as? Button)?.setText(
                        CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record1.lastUpdateDate),CommonFunctions.getUserDateFormat()))
                }
                // The loaded timestamp is kept for the "Last updated" line before the record's
                // lastUpdateDate is replaced with the current time. That new value is what
                // saveData sends unless the user picks another date.
                val storedUpdateDate = record1.lastUpdateDate
                record?.lastUpdateDate = CommonUtils.convertClienttoServer(Calendar.getInstance())

                (requireView().findViewById(R.id.dynamicLayoutQuestions) as LinearLayout?)?.removeAllViews()
                // The list is asserted non-null, so a record without questionAnswer throws here.
                for (ans in record1.questionAnswer!!)
                {
                    val layoutInflaterQS: LayoutInflater = layoutInflater
                    val dialogViewQS = layoutInflaterQS.inflate(R.layout.item_fall_risk_assessment_detail_question, null)
                    (requireView().findViewById(R.id.dynamicLayoutQuestions) as LinearLayout?)?.addView(dialogViewQS);
                    (dialogViewQS.findViewById(R.id.txtsrno) as TextView).setText(ans.SequenceNo?.let { CommonUtils.convertString(it.toInt()) })
                    (dialogViewQS.findViewById(R.id.txtQuestion) as TextView).setText(CommonUtils.convertString(ans.QuestionDescription))
                    (dialogViewQS.findViewById(2131363563) as EditText).setText(ans.answer)
                    val radioFallYes = dialogViewQS.findViewById(R.id.radioYesFall) as RadioButton
                    val radioFallNo = dialogViewQS.findViewById(R.id.radioNoFall) as RadioButton
                    /**
                     * Any YesNo other than exactly "Y", including null, preselects No. This runs
                     * before the change listener is attached, so the preselection does not write
                     * back to the answer.
                     */
                    if(ans.YesNo == "Y"){
                        radioFallYes.isChecked = true
                    }else {
                        radioFallNo.isChecked = true
                    }
                    (dialogViewQS.findViewById(R.id.radio_group_fall_selected) as RadioGroup).setOnCheckedChangeListener({ radioGroup, checkedId ->
                        if (( dialogViewQS.findViewById(checkedId) as RadioButton).getText() == "Yes"){
                            ans.YesNo = "Y"
                        }
                        else {
                            ans.YesNo = "N"
                        }
                    })
                    ViewHelper.bindListeners(dialogViewQS.findViewById(2131363563),ans);
                }

                // Shown only when LastUpdateBy is non-blank. The user id is resolved to a display
                // name, and the time comes from storedUpdateDate, not the freshly stamped value.
                if (Strings.isEmptyOrWhitespace(record1.LastUpdateBy) == false) {
                    val txtLastUpdateInfoAMT = requireView().findViewById<TextView>(R.id.lastUpdatedByInfoAMT)
                    if (txtLastUpdateInfoAMT != null) {
                        txtLastUpdateInfoAMT.visibility = View.VISIBLE
                        txtLastUpdateInfoAMT.text = "Last updated by " + MobiApplication.getUserDisplayName(
                            record1.LastUpdateBy
                        ) + " on " + CommonUtils
                            .convertServertoClientDateTimeStr(
                                storedUpdateDate)
                    }
                }
            }
        }
    }
    /**
     * A null record or a null answer list passes. The loop stops at the first "Y" answer with
     * blank text and shows a toast. For example, answers (Y, "") then (N, "") return false at the
     * first item; (N, "") alone returns true.
     */
    fun isValidData():Boolean{
        val record1=record
        if (record1 != null) {
            if (record1.questionAnswer != null) {
                for (ans in record1.questionAnswer!!)
                {
                    if (CommonUtils.isStringSame("Y", ans.YesNo) && Strings.isEmptyOrWhitespace(ans.answer)) {
                        Toast.makeText(requireContext(),"Please enter answer for YES questions",Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Always registers the dialog under TAG.
     */
    fun show(manager: FragmentManager) {
        super@FallRiskAssessmentSaveFragment.show(manager, FallRiskAssessmentSaveFragment.TAG)
    }

    /**
     * Save is disabled at once, so a second tap cannot send a duplicate request while the call is
     * pending. It is re-enabled on the failure paths below.
     */
    fun saveData() {
        (requireView().findViewById(R.id.save) as Button?)?.isEnabled = false
        System.out.println(record)
        val apiInterface = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiInterface?.SaveFallRiskDetail(RequestSaveFallRiskDetail(requireContext(),theResident?.getPatientReferenceNo(), record!!))
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                // The response is ignored if the fragment is already being removed.
                if (!isRemoving) {
                    // Success needs both status.success true and a result above zero. If
                    // status.success is true but result is null, nothing runs: no message is shown
                    // and save stays disabled.
                    if (response.body()?.status?.success == true) {
                        val result: Int? = response.body()?.result
                        result?.let {
                            if (it > 0) {
                                // The toast, the list refresh and the delayed dismiss happen only
                                // while the fragment is resumed.
                                if (isResumed()) {
                                    Toast.makeText(requireContext(),R.string.saved_successfully,Toast.LENGTH_SHORT).show()
                                    notifyListFragment()
                                    delayDismiss()
                                }
                            } else {
                                Toast.makeText(requireContext(),R.string.saved_failed,Toast.LENGTH_SHORT).show()
                                (requireView().findViewById(R.id.save) as Button?)?.isEnabled = true
                            }
                        }
                    } else {
                        (requireView().findViewById(R.id.save) as Button?)?.isEnabled = true
                        Toast.makeText(requireContext(),R.string.saved_failed,Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // view? is used here, so a missing view skips re-enabling the button; the toast still
            // uses requireContext.
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                (view?.findViewById(R.id.save) as Button?)?.isEnabled = true
                Toast.makeText(requireContext(),R.string.saved_failed,Toast.LENGTH_SHORT).show()            }
        })
    }

    /**
     * Searches the fragments held by the parent fragment's own fragment manager, meaning the
     * parent and its siblings. Each FallRiskAssessmentListFragment found is reloaded with
     * loadData(true). Without a parent fragment, nothing happens.
     */
    fun notifyListFragment() {
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment.fragmentManager != null) {
            val fragmentList = parentFragment.fragmentManager!!.fragments
            if (fragmentList != null) {
                for (f in fragmentList) {
                    if (f is FallRiskAssessmentListFragment) {
                        f.loadData(true)
                    }
                }
            }
        }
    }

}
