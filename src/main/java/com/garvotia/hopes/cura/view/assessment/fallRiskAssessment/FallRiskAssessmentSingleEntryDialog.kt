/*
 * Shows one saved fall-risk assessment entry full screen, read-only except for its date.
 * newInstance packs the resident profile and the history item into the fragment arguments, and
 * onViewCreated reads them back in restoreValue before anything is drawn. It then sets the save
 * button from the permission check, and init wires the close buttons and the date picker before
 * calling bindData. bindData adds one row per question answer, with the response field and Yes/No
 * radios locked. A picked date is written back into the same record object the rows come from.
 */
package com.garvotia.hopes.cura.view.assessment.fallRiskAssessment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar

class FallRiskAssessmentSingleEntryDialog : FullScreenBottomSheetDialog() {
    companion object {
        var TAG = "FallRiskAssessmentSingleEntryDialog"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: RespondFallRiskDetailList.HistoryItem): FallRiskAssessmentSingleEntryDialog {
            val fragment = FallRiskAssessmentSingleEntryDialog()
            val args = Bundle()
            // These keys must match the strings read in restoreValue, and both values must be
            // Serializable to go into the Bundle.
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("record", record)
            fragment.arguments = args
            return fragment
        }
    }

    var theResident: PatientProfile? = null
    var record: RespondFallRiskDetailList.HistoryItem? = null
    var LastHistoryCount: Int? = 10
    /**
     * Recall answers are compared with this value in afterTextChanged; while it is null or empty
     * the radios are left as they are.
     */
    var refrenceAddress: String? = null
    var muacList: ArrayList<MasterLookup> = ArrayList()
    private val INTENT_SELECTFILE = 1
    var mNewImagePath: String? = ""
    /**
     * Starts false and is only ever set to true by handlePermission.
     */
    var hasPermission: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fall_risk_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before init, because bindData reads record; if the arguments hold no record,
        // bindData draws nothing.
        restoreValue(savedInstanceState)
        MasterLookupSQLiteHelper(MobiApplication.getAppContext())
        // requireView is valid here because onViewCreated runs only after onCreateView has
        // returned the inflated layout.
        handlePermission()
        init()

    }

    /**
     * Uses the companion TAG as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            // savedInstanceState is not consulted; both values always come from the arguments, and
            // a missing key casts to null.
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            record = it.getSerializable("record") as RespondFallRiskDetailList.HistoryItem?
        }


    }

    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_Fall_Risk_Assessment") ||
            PermissionHelper.ResidentMenuPlainCanView("TABL_R_Fall_Risk_Assessment")
        ) {
            hasPermission = true
        }

        // The save button's enabled state follows hasPermission.
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission, true)
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
        requireView().findViewById<Button>(R.id.date)?.let {
            it.setOnClickListener {
                // The picker keeps the chosen Calendar in the button's tag under
                // R.string.tag_calendar. The callback reads it back, shows it in the user's date
                // format and stores its server form in record.LastUpdateDate.
                CommonUtils.showDatePicker(context, requireView().findViewById<Button>(R.id.date), { dateField ->
                    val userSelectedLocal = dateField.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<Button>(R.id.date).text = CommonUtils.getFormattedDate(userSelectedLocal, CommonFunctions.getUserDateFormat())
                    record?.LastUpdateDate =
                        (CommonUtils.convertClienttoServer(
                            userSelectedLocal))
                }, false)
            }

        }

        // Runs last, after the close and date listeners exist.
        bindData()
    }

    fun bindData() {
        record?.let {
            /**
             * With a blank LastUpdateDate the date button keeps its layout text, and no calendar
             * tag is set here.
             */
            if (!Strings.isEmptyOrWhitespace(it.LastUpdateDate)) {
                // Seeds the button tag with the saved date so the picker callback can read a
                // Calendar from it.
                requireView().findViewById<Button>(R.id.date)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(it.LastUpdateDate)
                );
                requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(
                    CommonUtils.convertServertoClient(it.LastUpdateDate), CommonFunctions.getUserDateFormat()
                );
            }
            val questionAnswers = it.QuestionAnswer
            /**
             * A null QuestionAnswer throws here, while an empty list adds no rows. Inside this
             * loop, it is the question item and shadows the record.
             */
            questionAnswers!!.forEach{
                // Inflating with a null parent ignores the row root's layout attributes, so
                // addView gives it the container's default layout params.
                val myCustomView: View = layoutInflater.inflate(R.layout.item_fall_risk_assessment_detail_question, null)
                val layout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutQuestions)
                layout?.addView(myCustomView)
                val srno = myCustomView.findViewById(R.id.txtsrno) as TextView
                val question= myCustomView.findViewById(R.id.txtQuestion) as TextView
                val answer = myCustomView.findViewById(R.id.edtAMTResponse) as EditText;
                answer.isEnabled = false
                val radioGroup=myCustomView.findViewById(R.id.radio_group_fall_selected) as RadioGroup
                var radioYes = myCustomView.findViewById(R.id.radioYesFall) as RadioButton
                var radioNo = myCustomView.findViewById(R.id.radioNoFall) as RadioButton
                // Any YesNo other than "Y", null included, checks No.
                if (it.YesNo == "Y") {
                    radioYes.isChecked = true
                }else{
                    radioNo.isChecked = true
                }
                // Making the radios unclickable keeps taps from changing the saved choice, while
                // code can still check them.
                radioYes.isClickable = false
                radioNo.isClickable = false
                // A null SequenceNo leaves the serial number text null.
                srno.text = it.SequenceNo?.let { sequenceNo -> CommonUtils.convertString(sequenceNo.toInt()) }
                question.text = CommonUtils.convertString(it.QuestionDescription)
                answer.setText(it.answer)
                // Only descriptions containing "Recall" (case-sensitive) get the watcher. setText
                // above ran before it was attached, so the initial fill does not trigger it.
                if(it.QuestionDescription?.contains("Recall") == true) {
                    // Mark the answer correct when it matches the reference address
                    answer.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                        }

                        // Copies the edited text back into the question item, then compares it
                        // with refrenceAddress by exact string equality. For example, a trailing
                        // space or a change of case selects No.
                        override fun afterTextChanged(s: Editable?) {
                            if (it != null)
                                it.answer =
                                    CommonUtils.convertString(answer.text.toString())
                            refrenceAddress?.let { address ->
                                if (address.isNotEmpty()) {
                                    if (it.answer == refrenceAddress) {
                                        radioYes.isChecked = true
                                    } else {
                                        radioNo.isChecked = true
                                    }
                                }
                            }
                        }
                    })
                }

            }

            if (!Strings.isEmptyOrWhitespace(it.LastUpdateBy)) {
                requireView().findViewById<TextView>(R.id.lastUpdatedByInfoAMT)?.let {
                    it.visibility = TextView.VISIBLE
                    it.text =
                        "Last updated by ${MobiApplication.getUserDisplayName(record?.LastUpdateBy)} on ${CommonUtils.convertServertoClientDateTimeStr(
                            record?.LastUpdateDate)}"
                }
            }


        }

    }
    /**
     * Returns the parent fragment only when it is a MobiFragment, and null otherwise, including
     * when there is no parent fragment.
     */
    fun getParent(): MobiFragment? {
        if (parentFragment is MobiFragment) {
            val fragment = (parentFragment as MobiFragment?)!!
            return fragment
        }
        return null
    }

    /**
     * Returns true without inspecting any field.
     */
    val isValidData: Boolean
        get() {



            return true
        }

}
