/*
 * A full-screen bottom-sheet dialog that loads one resident's Abbreviated Mental Test answers from
 * the server, shows one editable row per question, and sends the edited record back on save.
 * onCreate reads the resident from the arguments and picks the reference address from the master
 * lookups; onViewCreated then sets permission, wires the buttons, starts the fetch and fills the
 * header, in that order. The fetched record is held in one field and edited in place by the row
 * listeners, Clear, Save New and the date picker. bindData rebuilds every row from that record,
 * and saveData sends it together with the total typed in the score box.
 */
package com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAbbreviatedTest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveAbbreviatedTest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTest
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated("Not using currently")
class AbbreviatedMentalSaveFragment : FullScreenBottomSheetDialog() {
    /**
     * Score box; onCreateView limits it to two characters, so the largest value that can be typed
     * is 99.
     */
    var totalScore: EditText? = null
    /**
     * Null until getData succeeds, so every record?.apply block before that does nothing and
     * bindData only empties the question list.
     */
    var record: RespondGetAbbreviatedTest.Result? = null
    /**
     * Starts false and is only ever set to true, in handlePermission; Save, Save New and Clear
     * visibility all read it.
     */
    var hasPermission = false
    var theResident: PatientProfile? = null
    var userList: ArrayList<User>? = null
    /**
     * Stays empty when no lookup is found; the recall listener compares answers to it only when it
     * is non-empty.
     */
    var refrenceAddress: String? = ""
    var muacList = ArrayList<MasterLookup>()

    companion object {
        var TAG: String? = "AbbreviatedMentalSaveFragment"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): AbbreviatedMentalSaveFragment {
            return AbbreviatedMentalSaveFragment().also {
                val args = Bundle()
                args.putSerializable("THE_RESIDENT", theResident)
                it.arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val muacLookupSQLiteHelper = MasterLookupSQLiteHelper(MobiApplication.getAppContext())
        println(muacLookupSQLiteHelper)
        // Fetches the master lookup rows for the test's code; the loop below uses them to choose
        // the reference address.
        muacList =muacLookupSQLiteHelper.getMasterLookupByCode("Abbreviated_Mental_Test")

        // The lookup with order number 1 is the reference address for the recall question
        for (index in muacList) {
            // The name is taken before the order check, so the loop stops on the order-1 entry; if
            // none has order 1, the last entry's name is kept.
            refrenceAddress = index.MasterLookupName
            if (index.MasterLookupOrderNo==1)
                break
        }
        arguments?.apply {
            theResident = getSerializable("THE_RESIDENT") as PatientProfile?
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_abbreviated_mental_test_entry, container, false)
        totalScore = view.findViewById<EditText>(R.id.edtAMTotalScore)
        totalScore?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))

        return view
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Must run before bindData, which reads hasPermission to decide whether Clear is shown for
        // a new record.
        handlePermission()

        initView(v)
        // The fetch is asynchronous; bindData on the next line runs while record is still null,
        // and the response calls bindData again.
        getData()
        bindData()
        bindHeader()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Puts the host activity's title back when the dialog closes.
        if(activity is MobiFragmentActivity){
            (activity as MobiFragmentActivity).title = "Abbreviated Mental Test"
        }
        super.onDismiss(dialog)
    }

    fun bindHeader(){
        // Residents on the critical list get a maroon border; all others, and a null resident, get
        // blue.
        if(theResident != null && theResident!!.isInCriticalList)
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        else
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)
        requireView().findViewById<ImageView>(R.id.abPatientPhoto)?.apply {
            setImageResource(R.drawable.imageplaceholderperson)
            // The placeholder shows first; after 300 ms the encrypted photo loads only if the
            // fragment is still added and the photo value is not empty.
            postDelayed({
                if(this@AbbreviatedMentalSaveFragment.isAdded && !CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)){
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, this).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }
        requireView().findViewById<TextView>(R.id.txtPatientName)?.apply {
            text = CommonFunctions.convertToString(theResident?.patientName)
        }
        requireView().findViewById<TextView>(R.id.txtPatientId)?.apply {
            // Defaults are the NRIC number with "ID No: " as the label; a non-blank IDLabel or
            // IDNumber replaces them, giving text such as "ID No: 123   DOB: <formatted date>".
            var theIDNumber = CommonFunctions.convertToString(theResident?.nricNumber)
            var theIDLabel = "ID No: "
            if(!Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) theIDLabel = theResident!!.IDLabel
            if(!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) theIDNumber = theResident!!.IDNumber

            var patientDOB  = ""
            if(!Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) {
                // The server date string becomes a Calendar and is shown in the user's chosen date
                // format; a blank DOB leaves the date empty.
                patientDOB = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB), CommonFunctions.getUserDateFormat())
            }
            text = "$theIDLabel$theIDNumber   DOB: $patientDOB"
        }
        requireView().findViewById<ImageView>(R.id.closebtn)?.setOnClickListener { dismiss() }
    }

    fun handlePermission() {
        // Being able to add or to edit the menu is enough to allow saving.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_Abbreviated_Mental_Test") ||
                PermissionHelper.ResidentMenuCanEdit("TABL_R_Abbreviated_Mental_Test")
        ) {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.save), hasPermission, true)
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.saveNew), hasPermission, true)
    }

    fun initView(v: View){
        requireView().findViewById<Button>(R.id.close)?.apply {
            setOnClickListener { dismiss() }
        }
        requireView().findViewById<Button>(R.id.saveNew)?.apply {
            setOnClickListener {
                // Without permission the button only shows an alert and leaves the record
                // unchanged.
                if(!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(this@AbbreviatedMentalSaveFragment.requireContext())
                    return@setOnClickListener
                }
                requireView().findViewById<Button>(R.id.date)?.apply {
                    text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
                }
                // RecordID 0 makes bindData show Save and Clear again in place of Save New, and
                // the next Save sends RecordID 0 with the current answers and today's date.
                record?.apply{
                    this.lastUpdateDate = CommonUtils.convertClienttoServer(Calendar.getInstance())
                    this.RecordID = 0
                }
                bindData()
            }
        }

        requireView().findViewById<Button>(R.id.save)?.apply {
            setOnClickListener {
                if(!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(this@AbbreviatedMentalSaveFragment.requireContext())
                    return@setOnClickListener
                }
                if(isValidData()) {
                    saveData()
                }
            }
        }

        requireView().findViewById<Button>(R.id.date)?.apply {
            setOnClickListener {
                // The picker callback reads the Calendar stored as a tag on the date button, shows
                // it in the user's format and writes it to the record's lastUpdateDate in server
                // format.
                CommonUtils.showDatePicker(this@AbbreviatedMentalSaveFragment.context, requireView().findViewById<Button>(R.id.date), { dateButton ->
                    val theSelectedDate = dateButton.getTag(R.string.tag_calendar) as Calendar
                    val theButton = requireView().findViewById<Button>(R.id.date)
                    theButton.text = CommonUtils.getFormattedDate(theSelectedDate, CommonFunctions.getUserDateFormat())
                    record?.apply {
                        this.lastUpdateDate = CommonUtils.convertClienttoServer(theSelectedDate)

                    }

                }, true)
            }
        }
        requireView().findViewById<Button>(R.id.clear)?.apply {
            setOnClickListener {
                // Only after confirmation are the in-memory answers and scores reset; nothing is
                // sent until Save is pressed.
                CommonUIFunctions.showConfirmDialog(this@AbbreviatedMentalSaveFragment.requireContext(), getString(R.string.cofirm_reset_data)) { _, _ ->
                    clear()
                    bindData()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.refAddressAMT)?.apply {
            visibility = View.VISIBLE
            text = "Ref Address : " + refrenceAddress
        }
    }

    /**
     * Rebuilds the whole form from record: button visibility, today's date, one row per question,
     * the last-updated line and the total. Every call first removes all existing rows, so calling
     * it again never duplicates them.
     */
    fun bindData(){

        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutQuestions).removeAllViews()
        record?.apply {
            // A positive RecordID marks a saved record, so only Save New is offered; zero means an
            // unsaved record that can be saved or cleared.
            if(this.RecordID!! > 0){
                requireView().findViewById<Button>(R.id.save).visibility = View.GONE
                requireView().findViewById<Button>(R.id.saveNew).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.clear).visibility = View.GONE
            } else {
                requireView().findViewById<Button>(R.id.save).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.saveNew).visibility = View.GONE
                requireView().findViewById<Button>(R.id.clear).visibility = if (hasPermission) View.VISIBLE else View.GONE
            }
            // Each bind resets the date button's tag and text to today; the record's
            // lastUpdateDate changes only through the picker or Save New.
            requireView().findViewById<Button>(R.id.date)?.apply {  setTag(R.string.tag_calendar, Calendar.getInstance()) }
            requireView().findViewById<Button>(R.id.date)?.apply {  text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()) }

            for (ans in this.questionAnswer!!) {
                val aView  = layoutInflater.inflate(R.layout.item_abbreviated_mental_question, null)
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutQuestions)?.addView(aView)
                aView.apply {

                    val sequence = findViewById<TextView>(R.id.txtsrno)
                    val question = findViewById<TextView>(R.id.txtQuestion)
                    val answer = findViewById<EditText>(R.id.edtAMTResponse)
                    val scoreRadioGroup = findViewById<RadioGroup>(R.id.radio_group_score)
                    val yesRadio = findViewById<RadioButton>(R.id.radioCorrect)
                    val noRadio = findViewById<RadioButton>(R.id.radioIncorrect)
                    // Score 1 checks Correct and any other value checks Incorrect; this runs
                    // before the listener is attached, so loading a row does not change scores.
                    if(ans.score == 1){
                        yesRadio.isChecked = true
                    }else{
                        noRadio.isChecked = true
                    }
                    scoreRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                        if(ans.answer?.length == 0 && checkedId == yesRadio.id){
                            Toast.makeText(requireContext(),"Anwser is empty. please enter answer",Toast.LENGTH_SHORT).show()
                            noRadio.isChecked = true
                        }else {

                            val checkedRadioButton = findViewById<RadioButton>(checkedId)
                            // The score depends on the checked button's text matching "Correct"
                            // exactly, so the layout's button labels must stay in step with this
                            // check.
                            if (checkedRadioButton.text == "Correct") {
                                ans.score = 1
                            } else {
                                ans.score = 0
                            }
                            // The total is the sum of all row scores, for example scores 1, 0 and
                            // 1 give 2, and it replaces whatever was typed in the score box.
                            var score = 0
                            for (index in questionAnswer!!) {
                                score += index.score!!
                            }
                            requireView().findViewById<EditText>(R.id.edtAMTotalScore).setText(CommonUtils.convertString(score))
                        }
                    }
                    sequence.text = ans.sequenceNo?.let { CommonUtils.convertString(it) }
                    question.text = CommonUtils.convertString(ans.questionDescription)
                    // Set before any text watcher is attached, so filling in a loaded answer does
                    // not auto-score the recall row.
                    answer.setText(ans.answer)
                   // Only questions whose description contains "Recall" are scored automatically
                   // against the reference address.
                   if(ans.questionDescription?.contains("Recall") == true){
                       answer.addTextChangedListener(object :TextWatcher{
                           override fun beforeTextChanged(
                               s: CharSequence?,
                               start: Int,
                               count: Int,
                               after: Int
                           ) {

                           }

                           override fun onTextChanged(
                               s: CharSequence?,
                               start: Int,
                               before: Int,
                               count: Int
                           ) {

                           }

                           override fun afterTextChanged(s: Editable?) {
                               // Copies each edit into the record, so Save sends what was typed
                               // without reading the rows again.
                               ans.answer = CommonUtils.convertString(answer.getText().toString())
                               refrenceAddress?.let {
                                   if (it.length > 0) {
                                       // The comparison is exact and case-sensitive: with
                                       // reference "ABC", typing "abc" checks Incorrect and typing
                                       // "ABC" checks Correct.
                                       if (ans.answer == it) {
                                           yesRadio.isChecked = true
                                       } else {
                                           noRadio.isChecked = true
                                       }
                                   }
                               }
                           }

                       })
                   }else {
                       ViewHelper.bindListeners(answer, ans)
                   }
                }
            }

            // The last-updated line appears only when LastUpdateBy is non-blank, with the server
            // time converted to client time.
            if(!Strings.isEmptyOrWhitespace(this.LastUpdateBy)){
                requireView().findViewById<TextView>(R.id.lastUpdatedByInfoAMT)?.apply {
                    visibility = View.VISIBLE
                    text = "Last updated by " + MobiApplication.getUserDisplayName(LastUpdateBy) + " on " + CommonUtils.convertServertoClientDateTimeStr(lastUpdateDate)
                }

            }
            // Runs after the rows are built, so the box first shows the record's stored TotalScore
            // rather than a sum; the sum appears once a radio choice changes.
            requireView().findViewById<EditText>(R.id.edtAMTotalScore).setText(TotalScore?.let { CommonUtils.convertString(it) })
        }
    }

    /**
     * Resets every answer to empty, every score to 0 and the total to 0 in memory; the caller must
     * call bindData to show the change.
     */
    fun clear(){
        record?.apply {
            for (ans in this.questionAnswer!!){
                ans.answer = ""
                ans.score = 0
            }
            this.TotalScore = 0
        }
    }

    fun getData(){
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService.GetAbbreviatedMentalList(RequestGetAbbreviatedTest(requireContext(), theResident?.getPatientReferenceNo()))
        call!!.enqueue(object : Callback<RespondGetAbbreviatedTest> {
            override fun onResponse(call: Call<RespondGetAbbreviatedTest>, response: Response<RespondGetAbbreviatedTest>) {
                // A response that arrives while the dialog is being removed is dropped, before it
                // can touch the view.
                if(this@AbbreviatedMentalSaveFragment.isRemoving) return
                if(response.body()?.status?.success == true) {
                    response.body()?.result?.also {
                        record = it
                        println(record)
                        if (it.questionAnswer!!.size > 0) {
                            requireView().findViewById<TextView>(R.id.empty)?.apply { visibility = View.GONE }
                            // The answers are sorted with the shared comparator before binding, so
                            // rows appear in that order rather than the server's.
                            Collections.sort(it.questionAnswer!!, SortHelperKotlin.QuestionAnswer())
                        } else {
                            requireView().findViewById<TextView>(R.id.empty)?.apply { visibility = View.VISIBLE }
                        }
                        bindData()
                    }
                } else {
                    // An unsuccessful status leaves record as it was and only shows a toast.
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespondGetAbbreviatedTest>, t: Throwable) {
                // Uses the nullable context so a failure after the dialog has been detached shows
                // nothing rather than calling requireContext.
                context?.let { Toast.makeText(it, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show() }
            }

        })
    }

    fun saveData(){
        // Save stays disabled while the request runs so it cannot be sent twice; every failure
        // path turns it back on.
        requireView().findViewById<Button>(R.id.save)?.apply { isEnabled = false }
        println(record)
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.SaveAbbreviatedMentalList(
            RequestSaveAbbreviatedTest(
                requireContext(),
                theResident?.patientReferenceNo,
                record!!,
                CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtAMTotalScore).getText().toString())
            )
        )

        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if(this@AbbreviatedMentalSaveFragment.isRemoving) return
                if(response.body()?.status?.success == true) {
                    response.body()?.result?.apply {
                        // A positive result counts as saved; zero or negative is handled as a
                        // failure.
                        if (this > 0) {
                            // Success is only acted on while the dialog is resumed: a toast, a
                            // reload of the list screen, then a dismiss 500 ms later.
                            if(this@AbbreviatedMentalSaveFragment.isResumed) {
                                Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                notifyListFragment()
                                Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
                                    dismiss()
                                }, 500)
                            }
                        } else {
                            Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                            requireView().findViewById<Button>(R.id.save)?.apply { isEnabled = true }
                        }

                    }
                } else {
                    requireView().findViewById<Button>(R.id.save)?.apply { isEnabled = true }
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                // Uses view? and context? so a late failure after the view is gone does not throw.
                view?.findViewById<Button>(R.id.save)?.apply { isEnabled = true }
                context?.let { Toast.makeText(it, R.string.saved_failed, Toast.LENGTH_SHORT).show() }
            }
        })
    }


    fun show(manager: FragmentManager){
        super.show(manager, AbbreviatedMentalSingleEntryDialog.TAG)
    }

    /**
     * Finds every AbbreviatedMentalListFragment in the parent fragment's manager and asks each to
     * reload; nothing happens without a parent fragment.
     */
    fun notifyListFragment(){
        parentFragment?.apply {
            this.fragmentManager?.apply {
                for (listFragment in this.fragments) {
                    if(listFragment is AbbreviatedMentalListFragment) {
                        listFragment.loadData(true)
                    }
                }
            }
        }
    }

    fun isValidData(): Boolean {
        return  true

    }
}
