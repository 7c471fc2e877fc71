/*
 * Shows a full-screen dialog that compares two entries of one neurological observation record side
 * by side, one row per field, and tints the right-hand value wherever it differs from the left.
 * newInstance packs the resident and the record into the fragment arguments, and onCreate reads
 * them back. initView keeps the record's items in historyList and calls bindView, which fills two
 * spinners from one shared adapter of entry timestamps. A change on either spinner runs
 * loadHistory, which stores both selected entries in leftData and rightData and calls bindData to
 * rebuild every row in dynamicLayout. The bind helpers share those two fields and dynamicLayout,
 * so bindView must run before any selection event reaches loadHistory.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNeurologicalObservationChartDetails
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity

import java.util.ArrayList

/**
 * DialogFragment that holds the two entries being compared, plus the views it keeps across
 * selection changes.
 */
class NeurologicalObservatinoChartHistoryDialog : DialogFragment() {

    /**
     * Resident passed in through newInstance and restored in onCreate.
     */
    var theResident: PatientProfile? = null
    /**
     * Record whose Items supply both the spinner labels and the entries that are compared.
     */
    var record: RespondGetNeurologicalObservationChartDetails.Record? = null
    /**
     * Same items as record.Items, kept in the same order, so a spinner position is also an index
     * into this list.
     */
    var historyList: ArrayList<RespondGetNeurologicalObservationChartDetails.Item>? = null

    var RecordID: Int? = 0
    var DateTime: String? = ""

    /**
     * Refresh and progress views in the dialog header, toggled by showLoading and hideLoading.
     */
    var actionRefresh: View? = null
    var actionProgress: View? = null

    /**
     * The two spinners share one adapter and one listener. The left spinner picks leftData and the
     * right spinner picks rightData.
     */
    var left: Spinner? = null
    var right: Spinner? = null
    /**
     * Container that bindData clears and refills with question and answer rows on each selection.
     */
    var dynamicLayout: LinearLayout? = null
    /**
     * Progress overlay, shown at the start of loadHistory and hidden at the end of bindData.
     */
    var progressLayout: LinearLayout? = null

    /**
     * Entries currently compared. Every bindTab method reads these, so they must be set before
     * bindData runs.
     */
    var leftData: RespondGetNeurologicalObservationChartDetails.Item? = null
    var rightData: RespondGetNeurologicalObservationChartDetails.Item? = null

    companion object {
        /**
         * Tag used by the Log calls in loadImage and showImageOrLogin.
         */
        val TAG: String = "NeurologicalObservatinoChartHistoryDialog"
        /**
         * Placeholder text that bindQuestion treats as no heading, compared without regard to
         * case.
         */
        const val DefaultText = "Click to edit"

        /**
         * Puts both objects into the argument Bundle as Serializable values under fixed keys.
         * onCreate reads them back under the same key strings, so a key renamed in one place but
         * not the other yields null there.
         */
        fun newInstance(theResident: PatientProfile?, record: RespondGetNeurologicalObservationChartDetails.Record?): NeurologicalObservatinoChartHistoryDialog {
            val frag = NeurologicalObservatinoChartHistoryDialog()
            val b = Bundle()
            b.putSerializable("pref_key_user_token", theResident)
            b.putSerializable("record", record)
            frag.arguments = b
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The nullable casts turn a missing argument into null. A value of another type would
        // still make the cast throw.
        theResident = arguments?.getSerializable("pref_key_user_token") as PatientProfile?
        record = arguments?.getSerializable("record") as RespondGetNeurologicalObservationChartDetails.Record?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Builds the whole view through initView. The container is not passed on, so the inflated
        // root gets no parent layout params.
        return initView(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Stretch the dialog over the whole screen
        val window = dialog?.window
        // Runs on each resume so the size is applied once the dialog window exists. The dialog is
        // null when the fragment is not shown as a dialog, hence the safe calls.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)
    }

    fun initView(inflater: LayoutInflater): View {

        // Inflated with no root. Its final size comes from the window layout set in onResume.
        val view: View = inflater.inflate(R.layout.dialog_neurological_observation_chart_entry_history, null, false)

        actionRefresh = view.findViewById(R.id.actionRefresh)
        actionProgress = view.findViewById(R.id.actionProgress)

        // The save action only closes the dialog. This screen writes nothing back.
        val actionSaveIV = view.findViewById<View>(R.id.actionSave)
        actionSaveIV.setOnClickListener { dismiss() }

        var title = view.findViewById<TextView>(R.id.title)
        // The name constant, the "History Status (" text and the record status go through
        // convertString together, and the closing bracket is added after that call.
        title.text = CommonUtils.convertString(MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART + "History Status (" + record?.Status) + ")"

        // Falls back to an empty list when the record or its items are null, so later reads use a
        // list object rather than null.
        historyList = record?.Items ?: ArrayList()

        // Must follow the historyList assignment, because the spinner selections bound here lead
        // to loadHistory, which indexes historyList.
        bindView(view);

        return view
    }

    /**
     * Swaps the refresh action for the progress view. The null checks cover calls made before
     * initView has looked the views up.
     */
    fun showLoading() {
        if (actionRefresh != null) {
            actionRefresh!!.visibility = View.GONE
        }
        if (actionProgress != null) {
            actionProgress!!.visibility = View.VISIBLE
        }
    }

    /**
     * Reverses showLoading: the refresh action comes back and the progress view is removed from
     * layout.
     */
    fun hideLoading() {
        if (actionRefresh != null) {
            actionRefresh!!.visibility = View.VISIBLE
        }
        if (actionProgress != null) {
            actionProgress!!.visibility = View.GONE
        }
    }

    /**
     * Looks up the spinners and containers, then builds one label per item in the record's order.
     * Position i in either spinner therefore maps to historyList[i].
     */
    fun bindView(v: View) {
        left = v.findViewById(R.id.left)
        right = v.findViewById(R.id.right)
        dynamicLayout = v.findViewById(R.id.dynamicLayout)
        progressLayout = v.findViewById(R.id.progressLayout)
        val spinnerArray = ArrayList<String>()
        record?.Items?.forEach {
            // Each label is the item's dateTime converted from server to client format. This is
            // the only text a user sees to tell entries apart.
            spinnerArray.add(CommonUtils.convertServerDateTimeStringToClientDateTimeString(it.dateTime))
        }

        // One adapter instance serves both spinners, so both always offer the same entries in the
        // same order.
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, spinnerArray)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        left!!.adapter = adapter
        right!!.adapter = adapter
        // Both spinners share this listener, so moving either one rebuilds the whole comparison
        // from both current positions.
        left!!.onItemSelectedListener = listener
        right!!.onItemSelectedListener = listener

        // Both start on the first entry. The first comparison is then an entry against itself, so
        // every row matches and none is tinted until the user moves a spinner.
        left!!.setSelection(0)
        right!!.setSelection(0)
    }

    /**
     * Ignores which spinner fired and at what position; loadHistory re-reads both positions
     * itself.
     */
    var listener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            loadHistory()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Shows the overlay, clears the previous pair, reads both spinner positions and fetches the
     * matching entries. It then hands off to bindData, which hides the overlay once the rows are
     * rebuilt.
     */
    fun loadHistory() {
        progressLayout!!.visibility = View.VISIBLE
        leftData = null
        rightData = null
        val leftIndex = left!!.selectedItemPosition
        val rightIndex = right!!.selectedItemPosition

        // Works because historyList and the spinner labels come from the same items in the same
        // order. For example, positions 2 and 0 compare the third entry with the first.
        leftData = historyList?.get(leftIndex)
        rightData = historyList?.get(rightIndex)

        bindData()
    }

    /**
     * Clears the container, then adds rows in a fixed order: assessment date, coma scale, vital
     * signs, limb movement, pupils, updated by and updated date. Each value row goes through
     * bindItem, which tints the right answer when the two texts differ.
     */
    fun bindData() {
        dynamicLayout!!.removeAllViews()

        val inflater = layoutInflater
        var v: View? = null

        // assessment date
        v = inflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        // Each row is a freshly inflated view. A tint applied during an earlier selection
        // therefore never carries over to this one.
        dynamicLayout!!.addView(v)
        // The label is a string resource, so this call uses the Int overload of bindItem.
        bindItem(v, R.string.assessment_date2,
                CommonUtils.convertServertoClientDateTimeStr(leftData?.dateTime),
                CommonUtils.convertServertoClientDateTimeStr(rightData?.dateTime)
        )

        // Order matters: each helper appends to dynamicLayout, and the call order here is the
        // order of the rows on screen.
        bindTab1Child1()
        bindTab1Child2()
        bindTab1Child3()
        bindTab1TotalComaScale()
        bindTab2()
        bindTab3Child1()
        bindTab3Child2()
        bindTab4Child1()
        bindTab4Child2()

        //user
        v = inflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)
        // updatedBy is turned into an integer first, and that value is mapped to a display name
        // for each side.
        bindItem(v, R.string.updated_by,
                MobiApplication.getUserDisplayName(CommonUtils.convertInteger(leftData?.updatedBy)),
                MobiApplication.getUserDisplayName(CommonUtils.convertInteger(rightData?.updatedBy))
        )

        //date
        v = inflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)
        // A literal label, so this call uses the String overload of bindItem.
        bindItem(v, "Updated Date",
                CommonUtils.convertServertoClientDateTimeStr(leftData?.updatedDate),
                CommonUtils.convertServertoClientDateTimeStr(rightData?.updatedDate)
        )

        // Requests a redraw after all rows are added, then hides the overlay that loadHistory
        // showed.
        dynamicLayout!!.invalidate()
        progressLayout!!.visibility = View.GONE
    }

    /**
     * Adds the "Coma Scale" heading and the Eyes Open row. Each side shows the first set flag in
     * the order 1 to 4, or an empty string when none is set.
     */
    fun bindTab1Child1() {
        val s1 = "Coma Scale"
        bindQuestion(s1)

        //finds eyes status
        var s2 = ""
        var s5 = ""
        // The else-if chain means only one value shows per side. If isEyesOpen2 and isEyesOpen4
        // were both true, "2 To Pain" would be shown.
        if (CommonFunctions.isTrue(leftData?.isEyesOpen1)) {
            s2 = "Selected - 1 Never"
        } else if (CommonFunctions.isTrue(leftData?.isEyesOpen2)) {
            s2 = "Selected - 2 To Pain"
        } else if (CommonFunctions.isTrue(leftData?.isEyesOpen3)) {
            s2 = "Selected - 3 To Speech"
        } else if (CommonFunctions.isTrue(leftData?.isEyesOpen4)) {
            s2 = "Selected - 4 Spontaneously"
        }

        if (CommonFunctions.isTrue(rightData?.isEyesOpen1)) {
            s5 = "Selected - 1 Never"
        } else if (CommonFunctions.isTrue(rightData?.isEyesOpen2)) {
            s5 = "Selected - 2 To Pain"
        } else if (CommonFunctions.isTrue(rightData?.isEyesOpen3)) {
            s5 = "Selected - 3 To Speech"
        } else if (CommonFunctions.isTrue(rightData?.isEyesOpen4)) {
            s5 = "Selected - 4 Spontaneously"
        }

        // The row is added only when the container exists, yet bindItem still fills the view, so a
        // missing container means the row is silently left out.
        val v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Eyes Open",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Adds the Best Verbal Response row, checking flags 1 to 5 in order per side. The first true
     * flag wins and no true flag gives an empty answer.
     */
    fun bindTab1Child2() {
        //finds verbal response status
        var s2 = ""
        var s5 = ""
        if (CommonFunctions.isTrue(leftData?.isBestVerbal1)) {
            s2 = "Selected - 1 Silent"
        } else if (CommonFunctions.isTrue(leftData?.isBestVerbal2)) {
            s2 = "Selected - 2 Incomprehensible Sounds"
        } else if (CommonFunctions.isTrue(leftData?.isBestVerbal3)) {
            s2 = "Selected - 3 Inappropriate Words"
        } else if (CommonFunctions.isTrue(leftData?.isBestVerbal4)) {
            s2 = "Selected - 4 Confused"
        } else if (CommonFunctions.isTrue(leftData?.isBestVerbal5)) {
            s2 = "Selected - 5 Orientated"
        }

        if (CommonFunctions.isTrue(rightData?.isBestVerbal1)) {
            s5 = "Selected - 1 Silent"
        } else if (CommonFunctions.isTrue(rightData?.isBestVerbal2)) {
            s5 = "Selected - 2 Incomprehensible Sounds"
        } else if (CommonFunctions.isTrue(rightData?.isBestVerbal3)) {
            s5 = "Selected - 3 Inappropriate Words"
        } else if (CommonFunctions.isTrue(rightData?.isBestVerbal4)) {
            s5 = "Selected - 4 Confused"
        } else if (CommonFunctions.isTrue(rightData?.isBestVerbal5)) {
            s5 = "Selected - 5 Orientated"
        }

        val v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Best Verbal Response",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Adds the Best Motor Response row, checking flags 1 to 6 in order per side. The first true
     * flag wins and no true flag gives an empty answer.
     */
    fun bindTab1Child3() {
        //finds motor response status
        var s2 = ""
        var s5 = ""
        if (CommonFunctions.isTrue(leftData?.isBestMotorResponse1) == true) {
            s2 = "Selected - 1 No Response"
        } else if (CommonFunctions.isTrue(leftData?.isBestMotorResponse2)) {
            s2 = "Selected - 2 Decerebrate Extension"
        } else if (CommonFunctions.isTrue(leftData?.isBestMotorResponse3)) {
            s2 = "Selected - 3 Decorticate Flexion"
        } else if (CommonFunctions.isTrue(leftData?.isBestMotorResponse4)) {
            s2 = "Selected - 4 Flexion Withdrawal"
        } else if (CommonFunctions.isTrue(leftData?.isBestMotorResponse5)) {
            s2 = "Selected - 5 Localises Pain"
        } else if (CommonFunctions.isTrue(leftData?.isBestMotorResponse6)) {
            s2 = "Selected - 6 Obeys Commands"
        }

        if (CommonFunctions.isTrue(rightData?.isBestMotorResponse1)) {
            s5 = "Selected - 1 No Response"
        } else if (CommonFunctions.isTrue(rightData?.isBestMotorResponse2)) {
            s5 = "Selected - 2 Decerebrate Extension"
        } else if (CommonFunctions.isTrue(rightData?.isBestMotorResponse3)) {
            s5 = "Selected - 3 Decorticate Flexion"
        } else if (CommonFunctions.isTrue(rightData?.isBestMotorResponse4)) {
            s5 = "Selected - 4 Flexion Withdrawal"
        } else if (CommonFunctions.isTrue(rightData?.isBestMotorResponse5)) {
            s5 = "Selected - 5 Localises Pain"
        } else if (CommonFunctions.isTrue(rightData?.isBestMotorResponse6)) {
            s5 = "Selected - 6 Obeys Commands"
        }

        val v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Best Motor Response",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Shows the stored comaScaleScore of each entry. The score is not recomputed from the flags
     * shown in the three rows above.
     */
    fun bindTab1TotalComaScale() {
        val s2 = CommonUtils.convertString(leftData?.comaScaleScore)
        val s5 = CommonUtils.convertString(rightData?.comaScaleScore)

        val v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Total Coma Scale",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Adds the "Vital Signs" heading and seven value rows. Each row reads the same field from both
     * entries, so a mismatch tints only that row.
     */
    fun bindTab2() {
        val s1 = "Vital Signs"
        bindQuestion(s1)

        // s2 and s5 are reused for each vital sign in turn, so each pair must be assigned before
        // its row is bound.
        var s2 = CommonUtils.convertString(leftData?.respirationReate)
        var s5 = CommonUtils.convertString(rightData?.respirationReate)
        var v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v)

        bindItem(v, "Respiration Rate (Breaths/min)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.spO2)
        s5 = CommonUtils.convertString(rightData?.spO2)
        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v)

        bindItem(v, "SpO2 (%)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.supplementalOxygen)
        s5 = CommonUtils.convertString(rightData?.supplementalOxygen)
        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v)

        bindItem(v, "Supplemental Oxygen",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.temperature)
        s5 = CommonUtils.convertString(rightData?.temperature)
        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v)

        bindItem(v, "Temperature (Celsius)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.systolicBP)
        s5 = CommonUtils.convertString(rightData?.systolicBP)
        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v)

        bindItem(v, "Systolic BP (mmHg)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.diastolicBP)
        s5 = CommonUtils.convertString(rightData?.diastolicBP)
        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v)

        bindItem(v, "Diastolic BP (mmHg)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.pulseRate)
        s5 = CommonUtils.convertString(rightData?.pulseRate)
        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v)

        bindItem(v, "Pulse Rate (beats/min)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Adds the "Limb Movement" heading and the Arms row. Each side shows the first true flag in
     * the order normal, mild, severe, spastic, extension, no response.
     */
    fun bindTab3Child1() {
        val s1 = "Limb Movement"
        bindQuestion(s1)

        //finds arms status
        var s2 = ""
        var s5 = ""
        if (CommonFunctions.isTrue(leftData?.isArmNormalPower) == true) {
            s2 = "Selected - Normal Power"
        } else if (CommonFunctions.isTrue(leftData?.isArmMild)) {
            s2 = "Selected - Mild Weakness"
        } else if (CommonFunctions.isTrue(leftData?.isArmSevere)) {
            s2 = "Selected - Severe Weakness"
        } else if (CommonFunctions.isTrue(leftData?.isArmSpastic)) {
            s2 = "Selected - Spastic Flexion"
        } else if (CommonFunctions.isTrue(leftData?.isArmExtension)) {
            s2 = "Selected - Extension"
        } else if (CommonFunctions.isTrue(leftData?.isArmNoResponse)) {
            s2 = "Selected - No Response"
        }

        if (CommonFunctions.isTrue(rightData?.isArmNormalPower) == true) {
            s5 = "Selected - Normal Power"
        } else if (CommonFunctions.isTrue(rightData?.isArmMild)) {
            s5 = "Selected - Mild Weakness"
        } else if (CommonFunctions.isTrue(rightData?.isArmSevere)) {
            s5 = "Selected - Severe Weakness"
        } else if (CommonFunctions.isTrue(rightData?.isArmSpastic)) {
            s5 = "Selected - Spastic Flexion"
        } else if (CommonFunctions.isTrue(rightData?.isArmExtension)) {
            s5 = "Selected - Extension"
        } else if (CommonFunctions.isTrue(rightData?.isArmNoResponse)) {
            s5 = "Selected - No Response"
        }

        val v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Arms",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Adds the Legs row with the same priority order as the Arms row, reading the legs flags.
     */
    fun bindTab3Child2() {
        //finds legs status
        var s2 = ""
        var s5 = ""
        if (CommonFunctions.isTrue(leftData?.isLegsNormalPower) == true) {
            s2 = "Selected - Normal Power"
        } else if (CommonFunctions.isTrue(leftData?.isLegsMild)) {
            s2 = "Selected - Mild Weakness"
        } else if (CommonFunctions.isTrue(leftData?.isLegsSevere)) {
            s2 = "Selected - Severe Weakness"
        } else if (CommonFunctions.isTrue(leftData?.isLegsSpastic)) {
            s2 = "Selected - Spastic Flexion"
        } else if (CommonFunctions.isTrue(leftData?.isLegsExtension)) {
            s2 = "Selected - Extension"
        } else if (CommonFunctions.isTrue(leftData?.isLegsNoResponse)) {
            s2 = "Selected - No Response"
        }

        if (CommonFunctions.isTrue(rightData?.isLegsNormalPower) == true) {
            s5 = "Selected - Normal Power"
        } else if (CommonFunctions.isTrue(rightData?.isLegsMild)) {
            s5 = "Selected - Mild Weakness"
        } else if (CommonFunctions.isTrue(rightData?.isLegsSevere)) {
            s5 = "Selected - Severe Weakness"
        } else if (CommonFunctions.isTrue(rightData?.isLegsSpastic)) {
            s5 = "Selected - Spastic Flexion"
        } else if (CommonFunctions.isTrue(rightData?.isLegsExtension)) {
            s5 = "Selected - Extension"
        } else if (CommonFunctions.isTrue(rightData?.isLegsNoResponse)) {
            s5 = "Selected - No Response"
        }

        val v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Legs",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Adds the "Pupils" heading, a "Left" sub-label row, and the left pupil's size and reaction
     * rows.
     */
    fun bindTab4Child1() {
        val s1 = "Pupils"
        bindQuestion(s1)

        var s2 = ""
        var s5 = ""

        //left
        var v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        // The sub-label row passes two empty answers. They compare equal, so this row is never
        // tinted.
        bindItem(v4, "Left",
                "",
                "")

        // Size and reaction values come from the isLeftSize and isLeftReaction fields of each
        // entry.
        s2 = CommonUtils.convertString(leftData?.isLeftSize)
        s5 = CommonUtils.convertString(rightData?.isLeftSize)
        v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Size (mm)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.isLeftReaction)
        s5 = CommonUtils.convertString(rightData?.isLeftReaction)
        v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Reaction",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))
    }

    /**
     * Same layout as bindTab4Child1 for the right pupil, reading the isRighSize and isRighReaction
     * fields. It adds no heading row, since "Pupils" is already shown.
     */
    fun bindTab4Child2() {
        var v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        var s2 = ""
        var s5 = ""

        bindItem(v4, "Right",
                "",
                ""
        )

        s2 = CommonUtils.convertString(leftData?.isRighSize)
        s5 = CommonUtils.convertString(rightData?.isRighSize)
        v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Size (mm)",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5))

        s2 = CommonUtils.convertString(leftData?.isRighReaction)
        s5 = CommonUtils.convertString(rightData?.isRighReaction)
        v4 = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        if (dynamicLayout != null)
            dynamicLayout!!.addView(v4)

        bindItem(v4, "Reaction",
                CommonUtils.convertString(s2),
                CommonUtils.convertString(s5)
        )
    }

    /**
     * Adds a heading row only for real text. Null, empty or whitespace text and the DefaultText
     * placeholder add nothing. Headings are never compared or tinted.
     */
    fun bindQuestion(question: String?) {
        //question
        if (!Strings.isEmptyOrWhitespace(question) && !DefaultText.equals(question, true)) {
            val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_question, null)
            dynamicLayout!!.addView(v)

            val labelTV = v.findViewById<View>(R.id.textView) as TextView
            labelTV.text = CommonUtils.convertString(question)
        }
    }

    /**
     * Adds one answer row from two form templates' Answer values. The label argument 0 makes
     * bindItem leave the label as the layout defines it.
     */
    fun bindAnswerText (leftTemplate: SDMDynamicFormBuilder.FormBuilderTemplate
                                , rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate) {
        val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)
        bindItem(v, 0,
                CommonUtils.convertString(leftTemplate.Answer?.Value),
                CommonUtils.convertString(rightTemplate.Answer?.Value)
        )
    }

    /**
     * Shows two uploaded files as images in the signature layout and hides its text answers. An
     * image is loaded only for a non-blank download URL. Tapping either image opens that side's
     * URL in an image dialog.
     */
    fun bindFileUpload(leftTemplate: SDMDynamicFormBuilder.FormBuilderTemplate
                               , rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate) {
        val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null)
        dynamicLayout!!.addView(v)

        val signLayout1 = v.findViewById<View>(R.id.signLayout1) as LinearLayout
        val signLayout2 = v.findViewById<View>(R.id.signLayout2) as LinearLayout
        val image1 = v.findViewById<View>(R.id.image1) as ImageView
        val image2 = v.findViewById<View>(R.id.image2) as ImageView
        val answer1 = v.findViewById<View>(R.id.answer1) as TextView
        val answer2 = v.findViewById<View>(R.id.answer2) as TextView

        answer1.visibility = View.GONE
        answer2.visibility = View.GONE

        image1.setOnClickListener {
            CommonUtils.showImageDialog(activity as Activity
                    , leftTemplate.Answer.FileDownloadURL
                    , true)
        }
        image2.setOnClickListener {
            CommonUtils.showImageDialog(activity as Activity
                    , rightTemplate.Answer.FileDownloadURL
                    , true)
        }
        if (!Strings.isEmptyOrWhitespace(leftTemplate.Answer.FileDownloadURL)) {
            CommonUtils.loadImageView(context
                    , leftTemplate.Answer.FileDownloadURL
                    , image1
                    , true
            )
        }
        if (!Strings.isEmptyOrWhitespace(rightTemplate.Answer.FileDownloadURL)) {
            CommonUtils.loadImageView(context
                    , rightTemplate.Answer.FileDownloadURL
                    , image2
                    , true
            )
        }
        // Tints the right side's whole layout when the two download URLs are judged different by
        // isStringSame.
        if (!CommonUtils.isStringSame(leftTemplate.Answer.FileDownloadURL, rightTemplate.Answer.FileDownloadURL)) {
            signLayout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }

    /**
     * Shows two signatures with their verification text. Each non-blank Answer.Value is decrypted
     * and then decoded as URL-safe base64 into a bitmap. Tapping an image opens the same bitmap,
     * so nothing is fetched on tap.
     */
    fun bindSignature(leftTemplate: SDMDynamicFormBuilder.FormBuilderTemplate
                              , rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate) {
        val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null)
        dynamicLayout!!.addView(v)

        val signLayout1 = v.findViewById<View>(R.id.signLayout1) as LinearLayout
        val signLayout2 = v.findViewById<View>(R.id.signLayout2) as LinearLayout
        val image1 = v.findViewById<View>(R.id.image1) as ImageView
        val image2 = v.findViewById<View>(R.id.image2) as ImageView
        val answer1 = v.findViewById<View>(R.id.answer1) as TextView
        val answer2 = v.findViewById<View>(R.id.answer2) as TextView
        if (!Strings.isEmptyOrWhitespace(leftTemplate.Answer.Value)) {
            val sign: Bitmap = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(leftTemplate.Answer.Value))
            image1.setImageBitmap(sign)
            image1.setOnClickListener {
                CommonUtils.showLocalImageDialog(activity as Activity
                        , sign)
            }
        }
        if (!Strings.isEmptyOrWhitespace(rightTemplate.Answer.Value)) {
            val sign: Bitmap = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(rightTemplate.Answer.Value))
            image2.setImageBitmap(sign)
            image2.setOnClickListener {
                CommonUtils.showLocalImageDialog(activity as Activity
                        , sign)
            }
        }
        // The verification line appears only when both the verifier and the assessment date are
        // non-blank. Otherwise that side's text view is hidden.
        if (!Strings.isEmptyOrWhitespace(leftTemplate.verifiedby) && !Strings.isEmptyOrWhitespace(leftTemplate.AssessmentDate)) {
            val verifiedby = MobiApplication.getUserDisplayName(leftTemplate.verifiedby)
            val verifieddate = CommonUtils.convertServertoClientDateTimeStr(leftTemplate.AssessmentDate)
            answer1.text = "Verified By $verifiedby\n on $verifieddate"
            answer1.setOnClickListener { CommonUIFunctions.showAlertDialog(context, "", "$verifiedby\n$verifieddate") }
        } else {
            answer1.visibility = View.GONE
        }
        if (!Strings.isEmptyOrWhitespace(rightTemplate.verifiedby) && !Strings.isEmptyOrWhitespace(rightTemplate.AssessmentDate)) {
            val verifiedby = MobiApplication.getUserDisplayName(rightTemplate.verifiedby)
            val verifieddate = CommonUtils.convertServertoClientDateTimeStr(rightTemplate.AssessmentDate)
            answer2.text = "Verified By $verifiedby\n on $verifieddate"
            answer2.setOnClickListener { CommonUIFunctions.showAlertDialog(context, "", "$verifiedby\n$verifieddate") }
        } else {
            answer2.visibility = View.GONE
        }
        // Tints the right side's layout when either the signature value or the verifier differs
        // between the two templates.
        if (!CommonUtils.isStringSame(leftTemplate.Answer.Value, rightTemplate.Answer.Value) || !CommonUtils.isStringSame(leftTemplate.verifiedby, rightTemplate.verifiedby)) {
            signLayout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }

    fun bindTable(leftTemplate : SDMDynamicFormBuilder.FormBuilderTemplate
                          , rightTemplate : SDMDynamicFormBuilder.FormBuilderTemplate) {
        if (leftTemplate.TableRowList != null && leftTemplate.TableRowList.size > 0) {
            for (i in leftTemplate.TableRowList.indices) {
                if (leftTemplate.TableRowList[i].ColumnList != null && leftTemplate.TableRowList[i].ColumnList.size > 0) {
                    for (j in leftTemplate.TableRowList[i].ColumnList.indices) {
                    }
                }
            }
        }
    }

    /**
     * Maps a flag string to "Yes" when CommonFunctions.isTrue accepts it and to "No" when isFalse
     * accepts it. Any other input, null included, gives an empty string.
     */
    fun convertYesNo(str : String?) : String? {
        var returnStr : String = ""
        if (CommonFunctions.isTrue(str)) {
            returnStr = "Yes"
        } else if (CommonFunctions.isFalse(str)) {
            returnStr = "No"
        }
        return returnStr
    }

    /**
     * Fills a label and two answers in an answer row. The label is set only for a positive id,
     * since 0 is passed to keep the layout's own label. The comparison ignores case, so "Yes"
     * against "yes" is not tinted.
     */
    fun bindItem(v: View, question: Int, text1: String, text2: String?) {
        val labelTV = v.findViewById<View>(R.id.label) as TextView
        val answer1 = v.findViewById<View>(R.id.answer1) as TextView
        val answer2 = v.findViewById<View>(R.id.answer2) as TextView
        if (question > 0) {
            labelTV.setText(question)
        }
        val answerStr1 = CommonUtils.convertString(text1)
        val answerStr2 = CommonUtils.convertString(text2)
        answer1.text = answerStr1
        answer2.text = answerStr2
        // The tint is only ever added, never cleared. That is correct only because every caller
        // passes a newly inflated view.
        if (!answerStr1.equals(answerStr2, true)) {
            answer2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }

    /**
     * Same as the Int overload, except the label is always set from text through convertString.
     */
    fun bindItem(v: View, question: String?, text1: String, text2: String?) {
        val labelTV = v.findViewById<View>(R.id.label) as TextView
        val answer1 = v.findViewById<View>(R.id.answer1) as TextView
        val answer2 = v.findViewById<View>(R.id.answer2) as TextView
        labelTV.text = CommonUtils.convertString(question)
        val answerStr1 = CommonUtils.convertString(text1)
        val answerStr2 = CommonUtils.convertString(text2)
        answer1.text = answerStr1
        answer2.text = answerStr2
        if (!answerStr1.equals(answerStr2, true)) {
            answer2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }

    /**
     * Binds a signature row from two URLs and two name and date pairs. It tints on a URL or name
     * mismatch, converts names to display names and dates to client format, and stores tags on
     * each side's layout so a tap can open the image or show the name and date.
     */
    fun bindItemSignature(v: View, question: Int,
                                  urlLeft: String?, byLeft: String?, dateLeft: String?,
                                  urlRight: String?, byRight: String?, dateRight: String?) {
        val labelTV = v.findViewById<View>(R.id.label) as TextView
        val image1 = v.findViewById<View>(R.id.image1) as ImageView
        val image2 = v.findViewById<View>(R.id.image2) as ImageView
        val answer1 = v.findViewById<View>(R.id.answer1) as TextView
        val answer2 = v.findViewById<View>(R.id.answer2) as TextView
        val signLayout1 = v.findViewById<View>(R.id.signLayout1) as LinearLayout
        val signLayout2 = v.findViewById<View>(R.id.signLayout2) as LinearLayout
        labelTV.setText(question)
        var answerStr1 = CommonUtils.convertString(byLeft)
        var answersStrDate1 = CommonUtils.convertString(dateLeft)
        var answerStr2 = CommonUtils.convertString(byRight)
        var answersStrDate2 = CommonUtils.convertString(dateRight)
        // When the left URL is blank but the right one is not, they must differ, so the else
        // branch always tints there. Both branches load both images, and a blank URL is still
        // handed to loadImage.
        if (!Strings.isEmptyOrWhitespace(urlLeft)) {
            if (!urlLeft.equals(urlRight, true)) {
                answer2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            loadImage(urlLeft, image1)
            loadImage(urlRight, image2)
        } else if (!Strings.isEmptyOrWhitespace(urlRight)) {
            if (!urlRight.equals(urlLeft, true)) {
                signLayout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            loadImage(urlLeft, image1)
            loadImage(urlRight, image2)
        }
        // Names are compared ignoring case before the display-name conversion. After this block,
        // answerStr1 and answerStr2 hold display names.
        if (!Strings.isEmptyOrWhitespace(answerStr1)) {
            if (!answerStr1.equals(answerStr2, true)) {
                signLayout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            answerStr1 = MobiApplication.getUserDisplayName(answerStr1)
            answersStrDate1 = CommonUtils.convertServertoClientDateStr(answersStrDate1)
            answerStr2 = MobiApplication.getUserDisplayName(answerStr2)
            answersStrDate2 = CommonUtils.convertServertoClientDateStr(answersStrDate2)
            answer1.text = answerStr1 + " \n" + answersStrDate1
            answer2.text = answerStr2 + " \n" + answersStrDate2
        } else if (!Strings.isEmptyOrWhitespace(answerStr2)) {
            answerStr1 = MobiApplication.getUserDisplayName(answerStr1)
            answersStrDate1 = CommonUtils.convertServertoClientDateStr(answersStrDate1)
            answerStr2 = MobiApplication.getUserDisplayName(answerStr2)
            answersStrDate2 = CommonUtils.convertServertoClientDateStr(answersStrDate2)
            answer1.text = answerStr1 + " \n" + answersStrDate1
            answer2.text = answerStr2 + " \n" + answersStrDate2
        }
        // A non-blank URL takes priority over the name, so a side with an image opens the image on
        // tap rather than the name and date.
        if (!Strings.isEmptyOrWhitespace(urlLeft)) {
            signLayout1.setTag(R.string.tag_is_image, true)
            signLayout1.setTag(R.string.tag_is_login, false)
            signLayout1.setTag(R.string.tag_serverImageURL, urlLeft)
        } else if (!Strings.isEmptyOrWhitespace(answerStr1)) {
            signLayout1.setTag(R.string.tag_is_image, false)
            signLayout1.setTag(R.string.tag_is_login, true)
            signLayout1.setTag(R.string.tag_id, answerStr1)
            signLayout1.setTag(R.string.tag_id_2, answersStrDate1)
        }
        if (!Strings.isEmptyOrWhitespace(urlRight)) {
            signLayout2.setTag(R.string.tag_is_image, true)
            signLayout2.setTag(R.string.tag_is_login, false)
            signLayout2.setTag(R.string.tag_serverImageURL, urlRight)
        } else if (!Strings.isEmptyOrWhitespace(answerStr2)) {
            signLayout2.setTag(R.string.tag_is_image, false)
            signLayout2.setTag(R.string.tag_is_login, true)
            signLayout2.setTag(R.string.tag_id, answerStr2)
            signLayout2.setTag(R.string.tag_id_2, answersStrDate2)
        }
        // Taps go to showImageOrLogin. A side with neither a URL nor a name has no tags, so the
        // Boolean cast fails there and the catch logs it.
        signLayout1.setOnClickListener { v -> showImageOrLogin(v) }
        signLayout2.setOnClickListener { v -> showImageOrLogin(v) }
    }

    /**
     * Sets the LoadEncryptedImage options and then starts it on the shared image-download
     * executor, so the image arrives asynchronously. Any exception thrown while setting up or
     * starting the task is logged at debug level and leaves the view unchanged.
     */
    fun loadImage(mImageurl: String?, imageView: ImageView) {
        try {
            val mCacheImage: LoadEncryptedImage = LoadEncryptedImage(context, mImageurl, imageView)
            mCacheImage.isDocument = true
            mCacheImage.showDefaultProfile = false
            mCacheImage.hideAllDefaultImage = true
            mCacheImage.isResizeImage = false
            mCacheImage.loadFromImageCache(false)
            mCacheImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
            imageView.invalidate()
        } catch (ex: Exception) {
            Log.d(TAG, ex.message, ex)
        }
    }

    /**
     * Shows a cancelable dialog first, then loads the image into the dialog's own ImageView, so
     * the dialog appears before the image does.
     */
    fun showImage(mImageurl: String?) {
        val dialog = AlertDialog.Builder(requireActivity() as Context)
        val view: View = layoutInflater.inflate(R.layout.common_sign_image, null)
        dialog.setView(view)
        dialog.setCancelable(true)
        dialog.show()
        val showImage = view.findViewById<View>(R.id.showImage) as ImageView
        loadImage(mImageurl, showImage)
    }

    /**
     * Reads the tags set in bindItemSignature. An image tag opens the stored URL, while a login
     * tag shows the name and date on two lines, such as a stored name and date joined by a
     * newline. Missing or wrong-typed tags are caught and logged.
     */
    fun showImageOrLogin(v: View) {
        try {
            val isImage = v.getTag(R.string.tag_is_image) as Boolean
            val isLogin = v.getTag(R.string.tag_is_login) as Boolean
            if (isImage) {
                val imageUrl = v.getTag(R.string.tag_serverImageURL) as String?
                showImage(imageUrl)
            } else if (isLogin) {
                val data1 = v.getTag(R.string.tag_id) as String?
                val data2 = v.getTag(R.string.tag_id_2) as String?
                CommonUIFunctions.showAlertDialog(context, "", data1 + "\n" + data2)
            }
        } catch (ex: java.lang.Exception) {
            Log.e(TAG, ex.message!!)
        }
    }
}
