/*
 * Lets a user view and record a missing-person profile for one resident and send it to the server.
 * The resident and an optional history record arrive as serialized arguments, and onViewCreated
 * sets the save buttons from the add/edit permissions, wires the pickers and the mobility spinner,
 * then asks the server for the profile. The first record in the reply is kept in record and copied
 * into the form by bindData. The date and time pickers keep two Calendar fields and write
 * server-format strings onto record, which saveData reads back. Saving requires a mobility choice,
 * posts a request built from the form, and on success reloads the list fragment and closes after a
 * short delay.
 */
package com.garvotia.hopes.cura.view.missingperson

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.DataHelperMasterLookup
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SpinnerSimpleTextAdapter
import com.garvotia.cura.common.SpinnerTextValueData
import com.garvotia.cura.common.view.CSpinner
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetMissingPerson
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMissingPerson
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPerson
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPersonHistory
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Form screen for one missing-person profile; the state below is shared between the picker
 * callbacks, the network callbacks, bindData and saveData.
 */
class MissingPersonSaveFragment : MobiFragment() {
    /**
     * Resident whose profile is shown, read from the "THE_RESIDENT" argument; its
     * patientReferenceNo keys both the load and the save request.
     */
    var theResident: PatientProfile? = null
    var userList: ArrayList<User>? = null
    var hasPermission = false
    /**
     * History entry passed in by the list screen; when it has a recordID above 0, loadData asks
     * for that record and the plain save button is hidden.
     */
    var recordHistory: RespondGetMissingPersonHistory.Record? = null
    /**
     * Family-member list that saveData sends; bindData seeds it from record and the list adapter
     * replaces it on each checkbox change.
     */
    var updatedFamilyMember: ArrayList<RespondGetMissingPerson.FamilyMemeber>? = null
    /**
     * Whole result list of the last successful load; only its first element is used, as record.
     */
    var HistoryList: ArrayList<RespondGetMissingPerson.Record>? = null
    /**
     * Record last loaded from the server; null until loadData gets a non-empty result, so every
     * write to it before then is skipped by the safe call.
     */
    var record: RespondGetMissingPerson.Record? = null
    var saveData: RequestSaveMissingPerson? = null
    /**
     * Last-seen moment being edited; the date picker takes the hour and minute from it and the
     * time picker changes only its hour and minute.
     */
    var lastSeenDateTime: Calendar? = Calendar.getInstance()
    /**
     * Police-report moment being edited, kept the same way as lastSeenDateTime.
     */
    var reportedPoliceDateTime: Calendar? = Calendar.getInstance()
    var masterLookupMobility = ArrayList<MasterLookup>()
    /**
     * Lookup value of the chosen mobility status; empty until the spinner reports a selection, and
     * isValidData refuses to save while it is empty.
     */
    var selectMobilityId: String = ""

    /**
     * The argument keys read here must match the ones written by the two newInstance methods in
     * the companion object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            recordHistory = it.getSerializable("record") as RespondGetMissingPersonHistory.Record?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_missing_person_entry, container, false)
    }

    /**
     * The order matters: handlePermission and initView need the inflated view from requireView,
     * and bindData runs right away, which does nothing until loadData has filled record.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        handlePermission()
        initView(v)
        loadData(true)
        bindData()

    }
    /**
     * The subtitle changes to "Entry Screen" while this fragment is in front and is set back to
     * "List Screen" in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        appActionBar?.subtitle = "Entry Screen"
    }

    override fun onDestroy() {
        appActionBar?.subtitle = "List Screen"
        super.onDestroy()
    }

    /**
     * Grants saving when the user may either add or edit missing-person records, then enables or
     * disables both save buttons to match.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MISSING_PERSON") || PermissionHelper.ResidentMenuCanEdit(
                "TABL_R_MISSING_PERSON")) {

            hasPermission = true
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

    /**
     * Wires the close, save and picker buttons, sets the last-seen buttons to the current moment
     * and fills the mobility spinner.
     */
    fun initView(v: View) {
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener { v-> activity?.onBackPressed() }

        // saveNew stays visible in every case; it stamps an assessment date on record and reloads
        // the form from record before validating.
        requireView().findViewById<Button>(R.id.saveNew)?.setOnClickListener { v->
            if (!hasPermission)
            {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
            }
            else{            record?.assesment_date = CommonUtils.convertClienttoServer(Calendar.getInstance())
            // bindData rewrites every field from record, so the form that saveData reads next
            // holds the loaded record's values.
            bindData()
            if (isValidData())
                saveData()
            }
        }

        // The plain save button sends the form exactly as it stands, with no call to bindData
        // first.
        requireView().findViewById<Button>(R.id.save)?.setOnClickListener { v->
            if (!hasPermission)
            {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
            }
            else
            {
                if (isValidData())
                    saveData()
            }
        }




        // The picker callback gets the chosen day from the button's calendar tag and keeps the
        // time part from lastSeenDateTime.
        requireView().findViewById<Button>(R.id.lastSeenDate)?.setOnClickListener {

            CommonUtils.showDatePicker(
            context,
            requireView().findViewById(R.id.lastSeenDate),
            { view -> val selectedDate: Calendar

                    = view.getTag(R.string.tag_calendar) as Calendar
                // Copies the hour and minute across so picking a day does not reset the time: with
                // a current value of 14:30, any newly picked day still reads 14:30.
                selectedDate[Calendar.HOUR_OF_DAY] =
                    lastSeenDateTime!![Calendar.HOUR_OF_DAY]
                selectedDate[Calendar.MINUTE] = lastSeenDateTime!![Calendar.MINUTE]
                // The picked Calendar becomes the new last-seen value, and record receives it in
                // server format, which is where saveData reads it from when a record is loaded.
                lastSeenDateTime = selectedDate
                record?.Last_seen_Date = CommonUtils.convertClienttoServer(lastSeenDateTime)

        },
        false,
        true)}

        // The time picker changes only the hour and minute of lastSeenDateTime, so the day chosen
        // earlier is kept.
        requireView().findViewById<Button>(R.id.lastSeenTime)?.setOnClickListener { CommonUtils.showTimePicker(
                context,
                requireView().findViewById(R.id.lastSeenTime),
                { view ->
                    val date: Calendar = view.getTag(R.string.tag_calendar) as Calendar
                    lastSeenDateTime?.set(Calendar.HOUR_OF_DAY, date[Calendar.HOUR_OF_DAY])
                    lastSeenDateTime?.set(Calendar.MINUTE, date[Calendar.MINUTE])
                    record?.Last_seen_Date = CommonUtils.convertClienttoServer(lastSeenDateTime)
                }
            ) }

        // When a history record with a positive recordID was passed in, only saveNew is offered.
        if ((if (recordHistory != null) recordHistory!!.recordID!! else 0) > 0)
            requireView().findViewById<Button>(R.id.save).visibility =View.GONE


        // Seeds the tags and labels of both last-seen buttons with the current moment; bindData
        // replaces them when the loaded record has a last-seen value. The police-report buttons
        // get no default here.
        requireView().findViewById<Button>(R.id.lastSeenDate)?.setTag(R.string.tag_calendar, Calendar.getInstance())
        requireView().findViewById<Button>(R.id.lastSeenDate)?.text = CommonUtils.getFormattedDate(Calendar.getInstance(),CommonFunctions.getUserDateFormat())
        record?.Last_seen_Date = CommonUtils.convertClienttoServer(Calendar.getInstance())
        requireView().findViewById<Button>(R.id.lastSeenTime)?.setTag(R.string.tag_calendar, Calendar.getInstance())
        requireView().findViewById<Button>(R.id.lastSeenTime)?.text = CommonUtils.getFormattedDate(Calendar.getInstance(),CommonFunctions.getUserTimeFormat24())
        record?.Last_seen_Date = CommonUtils.convertClienttoServer(Calendar.getInstance())

        // Same scheme as the last-seen picker, but the result goes to reportedPoliceDateTime and
        // record.Reported_Date.
        requireView().findViewById<Button>(R.id.reportToPoliceDate)?.setOnClickListener {

            CommonUtils.showDatePicker(
                context,
                requireView().findViewById(R.id.reportToPoliceDate),
                { view -> val selectedDate: Calendar = view.getTag(R.string.tag_calendar) as Calendar
                    // Keeps the hour and minute of the current police-report value on the newly
                    // picked day.
                    selectedDate.set(Calendar.HOUR_OF_DAY,reportedPoliceDateTime!!.get(Calendar.HOUR_OF_DAY))
                    selectedDate.set(Calendar.MINUTE,reportedPoliceDateTime!!.get(Calendar.MINUTE))
                    reportedPoliceDateTime = selectedDate
                    record?.Reported_Date = CommonUtils.convertClienttoServer(selectedDate)
                },
                false,
                true
            )
        }

        // Changes only the hour and minute of reportedPoliceDateTime, then writes the whole moment
        // to record in server format.
        requireView().findViewById<Button>(R.id.reportToPoliceTime)?.setOnClickListener { CommonUtils.showTimePicker(
                context,
                requireView().findViewById(R.id.reportToPoliceTime),
                { view ->
                    val date: Calendar = view.getTag(R.string.tag_calendar) as Calendar

                    reportedPoliceDateTime?.set(Calendar.HOUR_OF_DAY, date[Calendar.HOUR_OF_DAY])
                    reportedPoliceDateTime?.set(Calendar.MINUTE, date[Calendar.MINUTE])
                    record?.Reported_Date= CommonUtils.convertClienttoServer(reportedPoliceDateTime)
                }
            ) }
       // The spinner is filled last, after all the click listeners are set.
       bindMobility()
    }

    /**
     * Fills the mobility spinner from the "MOBILITY_STATUS" lookup with a "Please select" hint row
     * and attaches listenerMobility.
     */
    private fun bindMobility() {
        val listMaster = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("MOBILITY_STATUS")
        // If the lookup returns null, the spinner keeps no adapter and no listener, so
        // selectMobilityId stays empty and saving is refused.
        if (listMaster == null)
            return

        val adMobility = SpinnerSimpleTextAdapter(requireActivity(), listMaster, true, "Please select")
        (requireView().findViewById<CSpinner>(R.id.mobilitySpinner)).adapter = adMobility
        requireView().findViewById<CSpinner>(R.id.mobilitySpinner).onItemSelectedListener= listenerMobility
    }

    /**
     * Turns each spinner selection into a lookup value stored in selectMobilityId, the only field
     * that isValidData checks.
     */
    val listenerMobility = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            adapterView: AdapterView<*>,
            view: View?,
            i: Int,
            l: Long
        ) {
            // The lookup list is fetched again on each selection; a null list leaves the previous
            // selectMobilityId unchanged.
            val listMaster = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("MOBILITY_STATUS") ?: return
            // The value is resolved from the spinner's current position against the same list that
            // bindMobility gave the adapter.
            selectMobilityId = SpinnerTextValueData.getSelectedValue(requireView().findViewById<CSpinner>(R.id.mobilitySpinner), listMaster)
            val masterLookup = MasterLookupSQLiteHelper(
                requireContext()
            ).getMasterLookUpByID("MOBILITY_STATUS", selectMobilityId)
        }
        override fun onNothingSelected(adapterView: AdapterView<*>) {}
    }

     /**
      * Requests the resident's missing-person record and, on a non-empty reply, stores the first
      * result in record and fills the form. bForceLoad is not read here.
      */
     fun loadData(bForceLoad: Boolean) {
         showProgressIndicator()
         var af: ApiInterface? = ApiClient.getClient(requireContext()).create(
             ApiInterface::class.java
         )
         val request = RequestGetMissingPerson(
             requireContext(),
             theResident?.patientReferenceNo
         )
         // 0 is sent when no history record was passed in; otherwise the record's ID is sent, and
         // recordID must be non-null because of the !!.
         request.RecordId = if (recordHistory != null) recordHistory!!.recordID!! else 0
         var call: Call<RespondGetMissingPerson>?  = af!!.GetMissingPerson(request)
         call!!.enqueue(object : Callback<RespondGetMissingPerson?> {
             override fun onResponse(
                 call: Call<RespondGetMissingPerson?>,
                 response: Response<RespondGetMissingPerson?>
             ) {
                 hideProgressIndicator()
                 // The reply can arrive after the view is destroyed; returning here keeps
                 // requireView in bindData from throwing.
                 if (view == null) return
                 // Only a body with status.success true is used; any other reply leaves the form
                 // showing its defaults, with no message.
                 if (response?.body() != null && response?.body()?.status?.success == true) {
                     HistoryList = response?.body()?.result
                     // An empty or null result list leaves record null, so saveData falls back to
                     // the picker Calendars for the dates.
                     if (HistoryList != null && HistoryList!!.size > 0) {
                         record = HistoryList!![0]
                         bindData()
                     }
                 }
             }

             // A network failure shows the saved_failed message even though this call is a load.
             override fun onFailure(call: Call<RespondGetMissingPerson?>, t: Throwable) {
                 hideProgressIndicator()
                 if (view == null) return
                 Toast.makeText(
                     requireContext(),
                     R.string.saved_failed,
                     Toast.LENGTH_SHORT
                 ).show()
             }
         })
    }

    /**
     * Copies record into the form; with record null nothing happens. It runs after each successful
     * load and before each saveNew.
     */
    fun bindData() {
       record?.let { record ->
                requireView().findViewById<EditText>(R.id.edtCurrentAddress).setText(record.Current_address)
                requireView().findViewById<EditText>(R.id.edtLastAddress).setText(record.Last_address)
                requireView().findViewById<EditText>(R.id.edtCurrentAddressPostCode).setText(record.Current_postcode)
                requireView().findViewById<EditText>(R.id.edtLastAddressPostCode).setText(record.Last_postcode)
                requireView().findViewById<EditText>(R.id.edtLastSeenAddress).setText(record.Last_seen_address)
                requireView().findViewById<EditText>(R.id.edtLastSeenCloth).setText(record.Last_cloths)
                requireView().findViewById<Button>(R.id.dateOfBirth).setText(
                    CommonUtils.convertServerDateTimeStringToClientDateString(
                        record.DOB
                    )
                )
                requireView().findViewById<Button>(R.id.gender).text = record.Gender
               /**
                * Blank dates keep the defaults set in initView. A present value also resets
                * lastSeenDateTime, so later picks keep the loaded hour and minute.
                */
               if (!Strings.isEmptyOrWhitespace(record.Last_seen_Date)) {
                   lastSeenDateTime = CommonUtils.convertServertoClient(record.Last_seen_Date)
                   requireView().findViewById<Button>(R.id.lastSeenDate)?.setTag(
                       R.string.tag_calendar, CommonUtils.convertServertoClient(record.Last_seen_Date)
                   )
                   requireView().findViewById<Button>(R.id.lastSeenDate)?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record.Last_seen_Date),CommonFunctions.getUserDateFormat())
                   requireView().findViewById<Button>(R.id.lastSeenTime)?.setTag(
                       R.string.tag_calendar, CommonUtils.convertServertoClient(record.Last_seen_Date)
                   )
                   requireView().findViewById<Button>(R.id.lastSeenTime).text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record.Last_seen_Date),CommonFunctions.getUserTimeFormat24())

               }
               /**
                * Same handling for the police-report date; with a blank value the police-report
                * buttons keep no calendar tag.
                */
               if (!Strings.isEmptyOrWhitespace(record.Reported_Date)) {
                   reportedPoliceDateTime = CommonUtils.convertServertoClient(record.Reported_Date)
                   requireView().findViewById<Button>(R.id.reportToPoliceDate)?.setTag(
                       R.string.tag_calendar, CommonUtils.convertServertoClient(record.Reported_Date)
                   )
                   requireView().findViewById<Button>(R.id.reportToPoliceDate)?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record.Reported_Date),CommonFunctions.getUserDateFormat())
                   requireView().findViewById<Button>(R.id.reportToPoliceTime)?.setTag(
                       R.string.tag_calendar, CommonUtils.convertServertoClient(record.Reported_Date)
                   )
                   requireView().findViewById<Button>(R.id.reportToPoliceTime).text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record.Reported_Date),CommonFunctions.getUserTimeFormat24())
               }
                requireView().findViewById<EditText>(R.id.edtEyeColor).setText(record.Eye_color)
                requireView().findViewById<EditText>(R.id.edtLanguages).setText(record.Language)
                requireView().findViewById<EditText>(R.id.edtHairColor).setText(record.Hair_color)
                requireView().findViewById<EditText>(R.id.edtHairLength).setText(record.Hair_Lenght)
                requireView().findViewById<EditText>(R.id.edtHairStyle).setText(record.Hair_style)
                requireView().findViewById<EditText>(R.id.edtBeard).setText(record.Beard)
                requireView().findViewById<EditText>(R.id.edtFeatures).setText(record.Other_features)
                requireView().findViewById<EditText>(R.id.edtMoustache).setText(record.Mousctache)
                requireView().findViewById<EditText>(R.id.edtDiablility).setText(record.Disablity)
                requireView().findViewById<EditText>(R.id.edtAuthAddress).setText(record.Placing_auth_address)
                requireView().findViewById<EditText>(R.id.edtAuthPostCode).setText(record.Placing_auth_pos_code)
                requireView().findViewById<EditText>(R.id.edtManagerAddress).setText(record.Care_manager_address)
                requireView().findViewById<EditText>(R.id.edtManagerPostCode).setText(record.Care_manager_post_code)
                requireView().findViewById<EditText>(R.id.edtAuthPhoNo).setText(record.placing_auth_tel)
                requireView().findViewById<EditText>(R.id.edtManagerPhone).setText(record.care_manager_tel)
                /**
                 * Each yes/no pair is set from a "Y" flag. Any other value, including null, checks
                 * the "No" button.
                 */
                val isGlasses = "Y" == record.Glasses
                if (isGlasses)
                    requireView().findViewById<RadioButton>(R.id.radioYesGlasses)
                        .isChecked = true
                else
                    requireView().findViewById<RadioButton>(R.id.radioNoGlasses)
                        .isChecked = true
                if ("Y" == record.Reliant_glasses)
                    requireView().findViewById<RadioButton>(R.id.radioYesReliantGlasses)
                        .isChecked = true
                else
                    requireView().findViewById<RadioButton>(R.id.radioNoReliantGlasses)
                        .isChecked = true
                if ("Y" == record.Ability_to_communicate)
                    requireView().findViewById<RadioButton>(R.id.radioYesCommunicate)
                        .isChecked = true
                else
                    requireView().findViewById<RadioButton>(R.id.radioNoCommunicate)
                        .isChecked = true
                if ("Y" == record.Go_out_alone)
                    requireView().findViewById<RadioButton>(R.id.radioYesAlone)
                        .isChecked = true
                else
                    requireView().findViewById<RadioButton>(R.id.radioNoAlone)
                        .isChecked = true
                if ("Y" == record.Smoker)
                    requireView().findViewById<RadioButton>(R.id.radioYesSmoker)
                        .isChecked = true
                else
                    requireView().findViewById<RadioButton>(R.id.radioNoSmoker)
                        .isChecked = true
                if ("Y" == record.Can_use_money)
                    requireView().findViewById<RadioButton>(R.id.radioYesMoney)
                        .isChecked = true
                else
                    requireView().findViewById<RadioButton>(R.id.radioNoMoney)
                        .isChecked = true
                if ("Y" == record.Link_to_incident_report)
                    requireView().findViewById<RadioButton>(R.id.radioYesIncident)
                        .isChecked = true
                else
                    requireView().findViewById<RadioButton>(R.id.radioNoIncident)
                        .isChecked = true
                /**
                 * These two options have a single button each, so a value other than "Y" unchecks
                 * it rather than checking a partner.
                 */
                if ("Y" == record.Dose_the_person_give_up)
                    requireView().findViewById<RadioButton>(R.id.radioGiveUp).isChecked =
                        true
                else
                    requireView().findViewById<RadioButton>(R.id.radioGiveUp).isChecked =
                        false

                if ("Y" == record.Does_The_Person_Keep_Going)
                    requireView().findViewById<RadioButton>(R.id.radioKeepGoing).isChecked =
                        true
                else
                    requireView().findViewById<RadioButton>(R.id.radioKeepGoing).isChecked =
                        false

                /**
                 * The list sent on save starts as the loaded list and is later replaced by
                 * whatever the adapter reports through onItemCheckedChanged.
                 */
                updatedFamilyMember = record.Resident_famil_member
                /**
                 * The test is true for a null list as well as a non-empty one; only an empty list
                 * skips setting up the RecyclerView.
                 */
                if (record.Resident_famil_member?.isEmpty() != true) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
                    val layoutManager = LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = ListAdapter(record.Resident_famil_member,
                        onItemCheckedChanged = {updatedList ->
                            updatedFamilyMember = updatedList
                        }
                    )
                }

                /**
                 * Selects the stored mobility in the spinner. The early returns leave bindData,
                 * which is safe only because this is its last step.
                 */
                if (!record.Mobility.isNullOrEmpty()) {
                    val lstMobility = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue(
                        "MOBILITY_STATUS"
                    ) ?: return
                    // Matches on the lookup value, not the display text; a value missing from the
                    // lookup leaves the spinner as it is.
                    val listSelectedRow = lstMobility.filter { it.value == record.Mobility }
                    if (listSelectedRow.isEmpty()) return

                    // single() needs exactly one match, so two lookup rows sharing the value would
                    // throw here.
                    val indexMobility = lstMobility.indexOf(listSelectedRow.single())
                    requireView().findViewById<CSpinner>(R.id.mobilitySpinner).selectByIndex(indexMobility)
                }
            }
    }

    /**
     * Mobility is the only required field; with it empty, a toast is shown and the save is
     * stopped.
     */
    fun isValidData(): Boolean {
        if (selectMobilityId.isEmpty()) {
            Toast.makeText(context, "Please select Mobility.", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Builds the save request from the current form and posts it; the save button is disabled
     * until a failure turns it back on.
     */
    fun saveData() {
        showProgressIndicator()
        // Disabling only the save button stops repeat taps from sending duplicate requests while
        // the call is running.
        requireView().findViewById<Button>(R.id.save)?.isEnabled = false
        var saveData: RequestSaveMissingPerson? = RequestSaveMissingPerson(requireContext(), theResident?.patientReferenceNo)
        saveData?.PatientReferenceNo = theResident?.patientReferenceNo
        saveData?.TokenID = SharedPreferenceUtils.getTokenId(requireContext())
        saveData?.ClientTypeID = "1"
        saveData?.Current_address = requireView().findViewById<EditText>(R.id.edtCurrentAddress).text.toString()
        saveData?.Last_address = requireView().findViewById<EditText>(R.id.edtLastAddress).text.toString()
        saveData?.Current_postcode = requireView().findViewById<EditText>(R.id.edtCurrentAddressPostCode).text.toString()
        saveData?.Last_postcode = requireView().findViewById<EditText>(R.id.edtLastAddressPostCode).text.toString()
        saveData?.Last_seen_address = requireView().findViewById<EditText>(R.id.edtLastSeenAddress).text.toString()
        saveData?.Last_cloths = requireView().findViewById<EditText>(R.id.edtLastSeenCloth).text.toString()
        // Both dates are taken from record, which the pickers update, not from the button text. If
        // no record was loaded, they come from the picker Calendars; an unpicked police report
        // date is sent as null.
        saveData?.Last_seen_Date = record?.Last_seen_Date ?: CommonUtils.convertClienttoServer(lastSeenDateTime)
        saveData?.Reported_Date  = record?.Reported_Date ?: if (requireView().findViewById<Button>(R.id.reportToPoliceDate).getTag(R.string.tag_calendar) != null || requireView().findViewById<Button>(R.id.reportToPoliceTime).getTag(R.string.tag_calendar) != null) CommonUtils.convertClienttoServer(reportedPoliceDateTime) else null
        saveData?.Eye_color =  requireView().findViewById<EditText>(R.id.edtEyeColor).text.toString()
        saveData?.Language   =  requireView().findViewById<EditText>(R.id.edtLanguages).text.toString()
        saveData?.Hair_color   =  requireView().findViewById<EditText>(R.id.edtHairColor).text.toString()
        saveData?.Hair_Lenght =  requireView().findViewById<EditText>(R.id.edtHairLength).text.toString()
        saveData?.Hair_style  =  requireView().findViewById<EditText>(R.id.edtHairStyle).text.toString()
        saveData?.Beard  =  requireView().findViewById<EditText>(R.id.edtBeard).text.toString()
        saveData?.Other_features  =  requireView().findViewById<EditText>(R.id.edtFeatures).text.toString()
        saveData?.Mousctache  =  requireView().findViewById<EditText>(R.id.edtMoustache).text.toString()
        saveData?.Disablity  =  requireView().findViewById<EditText>(R.id.edtDiablility).text.toString()
        saveData?.Placing_auth_address  =  requireView().findViewById<EditText>(R.id.edtAuthAddress).text.toString()
        saveData?.Placing_auth_pos_code  =  requireView().findViewById<EditText>(R.id.edtAuthPostCode).text.toString()
        saveData?.Care_manager_address  =  requireView().findViewById<EditText>(R.id.edtManagerAddress).text.toString()
        saveData?.Care_manager_post_code  =  requireView().findViewById<EditText>(R.id.edtManagerPostCode).text.toString()
        saveData?.Placing_auth_tel  =  requireView().findViewById<EditText>(R.id.edtAuthPhoNo).text.toString()
        saveData?.Care_manager_tel  =  requireView().findViewById<EditText>(R.id.edtManagerPhone).text.toString()
        // Each yes/no pair is sent as "Y" when the Yes button is checked and "N" otherwise, which
        // mirrors the rule that bindData uses.
        if(requireView().findViewById<RadioButton>(R.id.radioYesGlasses).isChecked){
            saveData?.Glasses = "Y"
        }
        else
            saveData?.Glasses = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioYesGlasses).isChecked){
            saveData?.Glasses = "Y"
        }
        else
            saveData?.Glasses = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioYesReliantGlasses).isChecked){
            saveData?.Reliant_glasses = "Y"
        }
        else
            saveData?.Reliant_glasses = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioYesCommunicate).isChecked){
            saveData?.Ability_to_communicate = "Y"
        }
        else
            saveData?.Ability_to_communicate = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioYesAlone).isChecked){
            saveData?.Go_out_alone = "Y"
        }
        else
            saveData?.Go_out_alone = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioYesSmoker).isChecked){
            saveData?.Smoker = "Y"
        }
        else
            saveData?.Smoker = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioYesMoney).isChecked){
            saveData?.Can_use_money = "Y"
        }
        else
            saveData?.Can_use_money = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioYesIncident).isChecked){
            saveData?.Link_to_incident_report = "Y"
        }
        else
            saveData?.Link_to_incident_report = "N"

        // The single-button options are sent as "Y" only when their one button is checked.
        if(requireView().findViewById<RadioButton>(R.id.radioGiveUp).isChecked){
            saveData?.Dose_the_person_give_up = "Y"
        }
        else
            saveData?.Dose_the_person_give_up = "N"
        if(requireView().findViewById<RadioButton>(R.id.radioKeepGoing).isChecked){
            saveData?.Does_The_Person_Keep_Going = "Y"
        }
        else
            saveData?.Does_The_Person_Keep_Going = "N"

        // An empty family list is not copied, so the request keeps whatever its constructor set; a
        // null or non-empty list is copied.
        if (updatedFamilyMember?.isEmpty() != true)
            saveData?.Resident_famil_member = updatedFamilyMember

            // Mobility is always sent; isValidData has already made sure that it is not empty.
            saveData?.Mobility  = selectMobilityId
        // Keeps the last sent request on the fragment in the saveData property, which the local
        // variable of the same name shadows inside this method.
        this.saveData = saveData
        var af: ApiInterface? = ApiClient.getClient(requireContext()).create(
            ApiInterface::class.java
        )
        var call: Call<CommonSaveResponse>? = null
        if (af != null) {
            call = af.SaveMissingPerson(saveData)
        }
        // The reply is handled on Retrofit's callback, and the checks below keep it from touching
        // a fragment that is leaving the screen.
        call!!.enqueue(object : Callback<CommonSaveResponse?> {

            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>
            ) {
                // If the fragment is being removed, the reply is dropped before the progress
                // indicator is hidden.
                if (isRemoving) return
                hideProgressIndicator()
                // Success needs a body, a status and success true; every other reply turns the
                // save button back on and shows saved_failed.
                if (response?.body() != null && response?.body()?.status != null && response?.body()?.status?.success == true) {
                    val responseSave: CommonSaveResponse? = response.body()
                    if (responseSave?.result != null) {
                        val result: Int = responseSave.result as Int
                        // The toast, the list refresh and the delayed close happen only while the
                        // fragment is resumed; otherwise a successful reply does nothing more.
                        if (isResumed) {
                            Toast.makeText(
                                requireContext(),
                                R.string.saved_successfully,
                                Toast.LENGTH_SHORT
                            ).show()
                            notifyListFragment()
                            delayDismiss()
                        }

                    }
                } else {
                    // Turning the button back on lets the user retry after a rejected save.
                    requireView().findViewById<Button>(R.id.save)?.isEnabled = true
                    Toast.makeText(
                        requireContext(),
                        R.string.saved_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // A network error undoes the disabled state in the same way as a rejected save.
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideProgressIndicator()
                requireView().findViewById<Button>(R.id.save)?.isEnabled = true
                Toast.makeText(
                    requireContext(),
                    R.string.saved_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Closes the screen 500 ms after a successful save, leaving time for the success toast to
     * appear first.
     */
    fun delayDismiss() {
        // Posts to the current thread's looper, or to the main looper when the thread has none.
        Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
            requireActivity()?.onBackPressed()
        }, 500)
    }

    /**
     * Reloads every MissingPersonListFragment in the parent fragment manager so the new entry
     * shows once this screen closes.
     */
    fun notifyListFragment() {
        val listFragments: List<Fragment>? = parentFragmentManager?.fragments
        listFragments?.forEach {
            when (it) {
                is MissingPersonListFragment -> it.loadData(true)
            }
        }
    }
    /**
     * Factory methods that put the arguments under the keys read in onCreate.
     */
    companion object {
        var TAG: String = "MissingPersonSaveFragment"
        /**
         * Creates a new instance of this fragment for the given resident.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?) =
            MissingPersonSaveFragment().apply {
                // With only a resident, no "record" key is written, so recordHistory stays null
                // and a record ID of 0 is requested.
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                }
            }

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: RespondGetMissingPersonHistory.Record?) =
            MissingPersonSaveFragment().apply {
                // Passing a history record with a positive recordID loads that record and hides
                // the plain save button.
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("record", record)
                }
            }
    }
}
