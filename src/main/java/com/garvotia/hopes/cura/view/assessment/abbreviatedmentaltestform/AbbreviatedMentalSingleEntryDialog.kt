/*
 * Shows one saved abbreviated mental test record as a read-only form in a full-screen bottom
 * sheet. newInstance stores the resident and the record in the arguments Bundle. onViewCreated
 * reads them back, loads the reference address from the local master lookup table, sets the save
 * button state from permissions, and then calls init. init wires the close and date controls and
 * calls bindData, which builds one row per question. The date callback and the recall answer
 * watcher write back into the record held in the field, so both edits mutate that same object.
 */
package com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform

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
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTestList
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

class AbbreviatedMentalSingleEntryDialog: FullScreenBottomSheetDialog()  {

    companion object {
        var TAG: String = "AbbreviatedMentalSingleEntryDialog"
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: RespondGetAbbreviatedTestList.HistoryItem
        ): AbbreviatedMentalSingleEntryDialog {

            // The Bundle keys "THE_RESIDENT" and "record" must match the ones read in
            // restoreValue, or the dialog opens with null values.
            val nextFrag= AbbreviatedMentalSingleEntryDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("record", record)
            nextFrag.setArguments(args)

            return nextFrag
        }
    }

    /**
     * Starts false and only handlePermission can set it to true; it decides whether the save
     * button is enabled.
     */
    var hasPermission = false
    var record: RespondGetAbbreviatedTestList.HistoryItem? = null
    /**
     * Holds the name of the last lookup row with code Abbreviated_Mental_Test. If the lookup
     * returns no rows it stays null, the reference text shows empty, and recall answers are not
     * graded.
     */
    var refrenceAddress: String? = null
    var theResident: PatientProfile? = null
    var LastHistoryCount: Int? = 10
    var muacList: ArrayList<MasterLookup> = ArrayList()
    var mNewImagePath: String? = ""
    private val INTENT_SELECTFILE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_abbreviated_mental_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first so that record and theResident are set before bindData reads them inside
        // init.
        restoreValue(savedInstanceState)
        muacList =
            MasterLookupSQLiteHelper(MobiApplication.getAppContext()).getMasterLookupByCode("Abbreviated_Mental_Test")
        // Each pass overwrites refrenceAddress, so when there are several lookup rows only the
        // last row's name is kept.
        for(refrence in muacList) {
            refrenceAddress = refrence.MasterLookupName
        }
        // Runs here because it needs requireView(), which exists only once the view is created.
        handlePermission()
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * savedInstanceState is not read; the values always come from the fragment arguments, which
     * are kept when the fragment is recreated.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            theResident = args.getSerializable("THE_RESIDENT") as PatientProfile?
            record = args.getSerializable("record") as RespondGetAbbreviatedTestList.HistoryItem?
        }
    }

    fun handlePermission() {

        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_Abbreviated_Mental_Test") ||
            PermissionHelper.ResidentMenuPlainCanView("TABL_R_Abbreviated_Mental_Test")
        ) {
            hasPermission = true
        }

        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm),
            hasPermission, true)
    }

    fun init() {

        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {

            dismiss()
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener {

            dismiss()
        }

        // The picker puts the chosen Calendar in the button's tag_calendar tag. The callback reads
        // it back, shows it in the user's date format, and stores the server-form string in
        // record.lastUpdateDate.
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {

            CommonUtils.showDatePicker(
                context,
                requireView().findViewById<Button>(R.id.date),
                { v: View ->
                    val cal_TimeValue = v.getTag(R.string.tag_calendar) as Calendar

                    requireView().findViewById<Button>(R.id.date).setText(
                        CommonUtils.getFormattedDate(
                            cal_TimeValue,
                            CommonFunctions.getUserDateFormat()
                        )
                    )

                    record?.lastUpdateDate = CommonUtils.convertClienttoServer(cal_TimeValue)
                },
                false
            )
        }

        // This relies on onViewCreated filling refrenceAddress before init runs; a null value
        // shows empty text.
        requireView().findViewById<TextView>(R.id.refAddressAMT).setText(refrenceAddress)

        bindData()
    }

    /**
     * Does nothing when record is null. Otherwise it fills in the date, adds one row per
     * questionAnswer entry, shows the last-updated caption, and sets the total score.
     */
    fun bindData() {

        record?.let {

            /**
             * The same server string is converted twice: once for the tag the date picker reads
             * back, and once for the displayed text.
             */
            if (!Strings.isEmptyOrWhitespace(it.lastUpdateDate)) {
                requireView().findViewById<Button>(R.id.date)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(it.lastUpdateDate)
                )
                requireView().findViewById<Button>(R.id.date)?.setText(
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(it.lastUpdateDate),
                        CommonFunctions.getUserDateFormat()
                    )
                )

            }

            /**
             * record.questionAnswer must be non-null whenever record is set, because the !! throws
             * otherwise.
             */
            for(questionAnsObj in it.questionAnswer!!) {
                 // Rows are inflated without a parent and appended to dynamicLayoutQuestions in
                 // list order, so the on-screen order follows the order of questionAnswer.
                 val view: View =
                    layoutInflater.inflate(R.layout.item_abbreviated_mental_question,  null)
                requireView()
                    .findViewById<LinearLayout>(R.id.dynamicLayoutQuestions)?.addView(view)

                var srNo: TextView = view.findViewById<TextView>(R.id.txtsrno)
                var question: TextView = view.findViewById<TextView>(R.id.txtQuestion)
                var response: EditText = view.findViewById<EditText>(R.id.edtAMTResponse)
                response.setEnabled(false)
                var radioGroup = view.findViewById<RadioGroup>(R.id.radio_group_score)
                var chbCorrect = view.findViewById<RadioButton>(R.id.radioCorrect)
                var chbIncorrect = view.findViewById<RadioButton>(R.id.radioIncorrect)

                // Only a score of exactly 1 marks Correct; null, 0 or any other value marks
                // Incorrect.
                if(questionAnsObj.score != null && questionAnsObj.score == 1) {
                    chbCorrect.setChecked(true)
                } else {
                    chbIncorrect.setChecked(true)
                }

                // The user cannot pick a score directly; only the recall watcher below changes the
                // checked state in code.
                chbCorrect.setClickable(false);
                chbIncorrect.setClickable(false);

                srNo.setText(questionAnsObj.sequenceNo?.let { CommonUtils.convertString(it.toInt()) })
                question.setText(CommonUtils.convertString(questionAnsObj.questionDescription))
                // The stored answer is set before the watcher is attached, so loading it does not
                // trigger regrading.
                response.setText(questionAnsObj.answer)

                // Recall answers are graded against the reference address
                if(questionAnsObj.questionDescription?.contains("Recall") == true) {
                    // Grading compares the whole answer to refrenceAddress exactly, with case and
                    // spaces significant. For example, "abc" against a reference of "ABC" marks
                    // Incorrect.
                    response.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) { }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) { }

                        override fun afterTextChanged(s: Editable?) {
                            // Every edit is copied into the question object, so the record carries
                            // the latest answer text.
                            questionAnsObj.answer = CommonUtils.convertString(response.getText().toString())
                            // When there is no reference address the radio state is left as
                            // bindData set it.
                            if(refrenceAddress != null && refrenceAddress!!.isNotEmpty()) {
                                if(questionAnsObj.answer == refrenceAddress) {
                                    chbCorrect.setChecked(true)
                                } else {
                                    chbIncorrect.setChecked(true)
                                }
                            }
                        }
                    })
                }
            }

            /**
             * The caption is shown only when lastUpdateBy is non-blank. It takes its date from
             * lastUpdateDate, which may have been changed through the date picker.
             */
            if (!Strings.isEmptyOrWhitespace(it.lastUpdateBy)) {
                val lastUpdatedByInfo: TextView? = requireView()
                    .findViewById(R.id.lastUpdatedByInfoAMT)

                if (lastUpdatedByInfo != null) {
                    lastUpdatedByInfo.setVisibility(View.VISIBLE)

                    var updatedByCaption = "Last updated by " + MobiApplication.getUserDisplayName(it.lastUpdateBy) + " on " +
                            CommonUtils.convertServertoClientDateTimeStr(it.lastUpdateDate)
                    lastUpdatedByInfo.setText(updatedByCaption)
                }
            }

            /**
             * Shows the stored total read-only. It is not recalculated from the radio states, so
             * regrading a recall answer does not change it.
             */
            requireView().findViewById<EditText>(R.id.edtAMTotalScore).setText(it.totalScore?.let { CommonUtils.convertString(it.toInt()) })
            requireView().findViewById<EditText>(R.id.edtAMTotalScore).setEnabled(false)

        }

    }


    /**
     * Returns the parent fragment cast to MobiFragment, or null when there is no parent or the
     * parent is of another type.
     */
    fun getParent(): MobiFragment? {
        var mobiFragment: MobiFragment? = null
        if (parentFragment is MobiFragment) {
            mobiFragment = parentFragment as MobiFragment
        }
        return mobiFragment
    }

    fun isValidData(  )  : Boolean {
        var result = true
        return result
    }

}
