/*
 * Runs the entry screen for one incident report: it edits the report held in Record, checks it,
 * and sends saves, deletes and sign-offs to the server. newInstance packs the report and its
 * lookup lists into the arguments bundle, onCreate reads them back, and onViewCreated wires the
 * buttons, works out hasPermission and binds every page through IncidentReport2Helper. Each
 * request carries an integer token, and onJSONResponse uses that token to decide what happens
 * next; a successful save can start a debrief save, then a completion-signature save. State shared
 * across these async steps lives in fields such as saveStatus, saveFormComplete, CompletedBy and
 * ManagerCompletedBy, and in the companion flag isRequireToSave.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.util.Strings
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadIncidentReport2
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

/**
 * Acts as the JSON callback for its own requests and as the click listener for the footer buttons.
 * onClick also has branches for ids such as assessmentDate, reviewByLogin and completeByImage,
 * which initView does not register; the page binders in IncidentReport2Helper receive this
 * fragment and can attach it to those views.
 */
class IncidentReport2EntryFragment : MobiFragment(), JSONWebServiceInterface, View.OnClickListener {

    /**
     * Read from the arguments under "USER_LIST"; stays null if the bundle has no such entry.
     */
    var userList: ArrayList<User>? = null
    /**
     * Null means the general form and non-null means a resident form; handlePermission picks its
     * permission key by this. Every request sends theResident's reference number, or an empty
     * string when there is no resident.
     */
    var theResident: PatientProfile? = null

    /**
     * Starts false and only handlePermission sets it, and only ever to true. It gates saveForm,
     * saveDraft and clear in onClick, and controls whether the clear button is shown.
     */
    var hasPermission: Boolean = false;

    /**
     * Status code that saveData copies into the request's activeStatus for a draft save; onResume
     * and the saveDraft button set it.
     */
    val DRAFT = "S"
    /**
     * Status code that doSaveNew puts in saveStatus for a full save.
     */
    val save = "Y"
    /**
     * Read by saveData but never set there, so every caller must set it first. The sign-off path
     * in onActivityResult calls saveData without setting it, which reuses the last value.
     */
    var saveStatus: String? = null

    /**
     * Keeps "N/A" when SharedPreferenceUtils returns no stored user details in onCreate.
     */
    var loginUserName: String = "N/A"
    var loginUserDisplayName: String = "N/A"
    var loginUserID: String? = null

    /**
     * The report being edited. Page binders, clearData, saveData and the sign-off handlers all
     * read and change it. A successful detail load (token 628) replaces it as a whole, so
     * references to the old object stop being current.
     */
    var Record: SDMIncidentReport2.IncidentReportRecordDetail? = null
    /**
     * This and the following lookup lists come only from the arguments. In this file only
     * typeOfIntervention is read, by getInterventionType; the rest are there for the page binders.
     */
    var incidentCategory: ArrayList<SDMIncidentReport2.Category>? = null
    var incidentType: ArrayList<SDMIncidentReport2.Type>? = null
    var incidentLocation1: ArrayList<SDMIncidentReport2.Location>? = null
    var incidentLocation2: ArrayList<SDMIncidentReport2.Location>? = null
    var workFlowMappingList: ArrayList<SDMIncidentReport2.WorkFlowMapping>? = null
    var personInvolveStaffs: SDMIncidentReport2.PersonInvolveStaffs? = null
    var personInvolveResidents: SDMIncidentReport2.PersonInvolveResidents? = null
    var personInvolveOthers: SDMIncidentReport2.PersonInvolveOthers? = null
    var typeOfIntervention: ArrayList<SDMIncidentReport2.Intervention>? = null
    var interventionPositions: ArrayList<SDMIncidentReport2.InterventionPositions>? = null
    var prnMedications: ArrayList<SDMIncidentReport2.PRNMedications>? = null
    var UOMs: ArrayList<SDMIncidentReport2.UOMs>? = null
    var dosageTypes: ArrayList<SDMIncidentReport2.DosageTypes>? = null
    var alertRoles: ArrayList<SDMIncidentReport2.AlertRoles>? = null
    var alertContacts: ArrayList<SDMIncidentReport2.AlertContacts>? = null
    var ReviewingManagers: ArrayList<SDMIncidentReport2.ReviewingManagers>? = null

    /**
     * The three pendingStatus values that bindData, showFooterButtons and clearData compare
     * against. Any other value, including null, is treated as a new record.
     */
    val STATUS_DRAFT = "Draft"
    val STATUS_PENDING = "Pending for Manager Review"
    val STATUS_COMPLETED = "Completed"

    /**
     * Checked in onRequestPermissionsResult and also passed on to
     * IncidentReport2Helper.showSignDialog.
     */
    var requestCodeWritePermission: Int = 1;

    /**
     * Set before the sign dialog opens. onActivityResult clears its tags and hides it when a login
     * sign-off replaces the drawn signature.
     */
    var selectedImageView: ImageView? = null
    /**
     * Target for the "name and date-time" text that onActivityResult writes after a login
     * sign-off.
     */
    var selectedLoginBy: TextView? = null;

    /**
     * Request code the sign dialog result must carry for onActivityResult to act on it.
     */
    val SIGN_DIALOG: Int = 100;

    /**
     * Four flags that choose what a sign-off does in onActivityResult. They are tested in the
     * order staff, complete form, CQC, manager, and the first true one wins.
     */
    var isSignStaff: Boolean = false
    var isSignCompleteIncidentForm: Boolean = false
    var isSignCQC: Boolean = false
    var isSignManager = false

    var incidentStartDateTime: Calendar = Calendar.getInstance()
    var incidentEndDateTime: Calendar = Calendar.getInstance()

    /**
     * Reads every argument under the same key newInstance wrote it with. The casts are unchecked,
     * so a missing key gives null and a value of the wrong type fails here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        theResident = arguments?.getSerializable("THE_RESIDENT") as PatientProfile?
        userList = arguments?.getSerializable("USER_LIST") as ArrayList<User>?
        Record = arguments?.getSerializable(PARAM_Record) as SDMIncidentReport2.IncidentReportRecordDetail?
        incidentCategory = arguments?.getSerializable(PARAM_IncidentCategory) as ArrayList<SDMIncidentReport2.Category>?
        incidentType = arguments?.getSerializable(PARAM_IncidentType) as ArrayList<SDMIncidentReport2.Type>?
        incidentLocation1 = arguments?.getSerializable(PARAM_IncidentLocation1) as ArrayList<SDMIncidentReport2.Location>?
        incidentLocation2 = arguments?.getSerializable(PARAM_IncidentLocation2) as ArrayList<SDMIncidentReport2.Location>?
        workFlowMappingList = arguments?.getSerializable(PARAM_WorkFlowMappingList) as ArrayList<SDMIncidentReport2.WorkFlowMapping>?
        personInvolveStaffs = arguments?.getSerializable(PARAM_PersonInvolveStaffs) as SDMIncidentReport2.PersonInvolveStaffs?
        personInvolveResidents = arguments?.getSerializable(PARAM_PersonInvolveResidents) as SDMIncidentReport2.PersonInvolveResidents?
        personInvolveOthers = arguments?.getSerializable(PARAM_PersonInvolveOthers) as SDMIncidentReport2.PersonInvolveOthers?
        typeOfIntervention = arguments?.getSerializable(PARAM_TypeOfIntervention) as ArrayList<SDMIncidentReport2.Intervention>?
        interventionPositions = arguments?.getSerializable(PARAM_InterventionPositions) as ArrayList<SDMIncidentReport2.InterventionPositions>?
        prnMedications = arguments?.getSerializable(PARAM_PRNMedications) as ArrayList<SDMIncidentReport2.PRNMedications>?
        UOMs = arguments?.getSerializable(PARAM_UOMs) as ArrayList<SDMIncidentReport2.UOMs>?
        dosageTypes = arguments?.getSerializable(PARAM_DosageTypes) as ArrayList<SDMIncidentReport2.DosageTypes>?
        alertRoles = arguments?.getSerializable(PARAM_AlertRoles) as ArrayList<SDMIncidentReport2.AlertRoles>?
        alertContacts = arguments?.getSerializable(PARAM_AlertContacts) as ArrayList<SDMIncidentReport2.AlertContacts>?
        ReviewingManagers = arguments?.getSerializable(PARAM_ReviewingManagers) as ArrayList<SDMIncidentReport2.ReviewingManagers>?

        var settings = SharedPreferenceUtils.getUserDetails(activity)
        // With no stored user, the "N/A" defaults and a null loginUserID stay in place.
        if (settings != null) {
            loginUserName = settings.userName
            loginUserDisplayName = settings.userDisplayName
            loginUserID = settings.userId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_incident_report2_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initView sets up the page buttons, handlePermission then decides
        // hasPermission and hides clear, and bindData shows clear again only when hasPermission
        // allows it. If bindData ran first, it would see hasPermission still false.
        initView(view)
        handlePermission()
        bindData()

        requireView().findViewById<TextView>(R.id.viewDailyReport).setText(ResourceStringHelper.getDailyReportLabel())

        // The !! cast throws if the host activity is not a MobiFragmentActivity. theResident may
        // be null here on the general form.
        view.findViewById<View>(R.id.viewDailyReport).setOnClickListener {
            LinkOpener.openField(
                requireContext(),
                (activity as MobiFragmentActivity?)!!,
                theResident,
                "TABL_R_DAILYREPORT"
            )
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Runs every time the screen returns to the foreground, so the draft save below repeats until
     * a save succeeds.
     */
    override fun onResume() {
        super.onResume()
        appActionBar.subtitle = "Entry Screen"

        // When the shared flag is true, the report is saved as a draft with the body map marked
        // done. The flag is cleared only in the token 627 success branch, so a failed save leaves
        // it true and the next resume tries again. The !! throws if the flag has been set to null.
        if (isRequireToSave!!) {
            saveStatus = DRAFT
            Record?.isBodyMapCompleted = "Y"

            saveData()
        }
    }

    /**
     * Reloads the report's detail, passing this fragment as the callback, so the result arrives in
     * onJSONResponse. The 628 branch there parses a detail payload into Record and rebinds the
     * pages.
     */
    fun refresh() {
        WSHLoadIncidentReport2().loadIncidentReport2Detail(
            requireContext(),
            this,
            true,
            theResident,
            Record?.incidentReportID
        )

        // Tells the list screen to reload, because this report may have changed on the server.
        IncidentReport2ListFragment.refreshRequired = true
    }

    fun initView(v: View) {
        // The progress bar starts hidden; showProgressIndicator and hideProgressIndicator are
        // separate from it.
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE

        // The page buttons must be bound before page1 is clicked, or the click would have no
        // listener; the click then selects the first page.
        IncidentReport2Helper.bindPageButtons(requireContext(), this)
        requireView().findViewById<MaterialButton>(R.id.page1)?.callOnClick()

        //footer
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.carePlan)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.clear)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.saveDraft)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.saveForm)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.totalScoreLayout)?.setOnClickListener(this)
    }

    /**
     * A general form (no resident) checks the general menu key and a resident form checks the
     * resident menu key. Either the add right or the edit right is enough.
     */
    fun handlePermission() {
        if (theResident == null) // G Form
        {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_INCIDENTREPORT_2")
                || PermissionHelper.GeneralMenuCanEdit("TABL_G_INCIDENTREPORT_2")
            )
                hasPermission = true
        } else {  //R Form
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT_2")
                || PermissionHelper.ResidentMenuCanEdit("TABL_R_INCIDENTREPORT_2")
            )
                hasPermission = true
        }

        // Both save buttons are enabled or disabled from hasPermission. Their visibility is set
        // separately by showFooterButtons.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(R.id.saveDraft),
            hasPermission,
            true
        )
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(R.id.saveForm),
            hasPermission,
            true
        )

        // clear button is shown again by bindData for editable records
        requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.assessmentDate -> {
                // The picker stores the chosen date as a Calendar in the button's tag_calendar
                // tag. The callback reads it back and writes it out in the user's date format. The
                // lambda's view parameter hides the onClick parameter of the same name.
                CommonUtils.showDatePicker(
                    context,
                    requireView().findViewById<Button>(R.id.assessmentDate),
                    { view ->
                        val calendar = view.getTag(R.string.tag_calendar) as Calendar
                        requireView().findViewById<Button>(R.id.assessmentDate)!!.setText(
                            CommonUtils.getFormattedDate(
                                calendar,
                                CommonFunctions.getUserDateFormat()
                            )
                        )
                    },
                    true
                )
            }
            R.id.saveForm -> {
                // Without permission the add-denied alert is shown and nothing is validated or
                // sent.
                if (hasPermission == false) {
                    CommonUIFunctions.showAlertAddPermissionDenied(context)
                    return
                }

                // doSaveNew sets saveStatus to "Y" before it validates.
                doSaveNew()
            }
            R.id.saveDraft -> {
                if (hasPermission == false) {
                    CommonUIFunctions.showAlertSavePermissionDenied(context)
                    return
                }

                // saveStatus becomes the draft code even when validation then fails, so a later
                // saveData call would send a draft status.
                saveStatus = DRAFT
                if (isValidData() == true)
                    saveData()
            }
            R.id.clear -> {
                // With no permission the click is silently ignored; the button is normally hidden
                // in that case anyway.
                if (hasPermission == false) return

                clearData()
            }
            R.id.close -> {
                // Leaves through the activity's back handling; nothing unsaved is kept.
                this.requireActivity().onBackPressed()
            }
            R.id.reviewByLogin, R.id.assessedByLogin -> {
                IncidentReport2Helper.showLoginByInfo(context, view)
            }
            R.id.completeByImage, R.id.reviewByImage -> {
                IncidentReport2Helper.showSignImage(requireContext(), layoutInflater, view)
            }
            R.id.nextReviewDate -> {
                CommonUtils.showNextReviewDatePicker(context, view as Button)
            }


        }
    }

    /**
     * Resets the header fields of Record, but only for a draft or new record; Pending and
     * Completed records are left as they are. The lists of people involved, medications and
     * similar items are not touched. Nothing is sent to the server here; the cleared values reach
     * it only on the next save. bindData runs in both cases so the screen matches Record.
     */
    fun clearData() {
        if (Record?.pendingStatus == STATUS_DRAFT || (Record?.pendingStatus != STATUS_PENDING && Record?.pendingStatus != STATUS_COMPLETED)) {
            Record?.incidentReferenceNo = null
            Record?.IncidentReportDate = null
            Record?.incidentReportStartTime = null
            Record?.incidentReportEndTime = null
            // Category and both location ids go back to 0, which isValidData treats as not
            // selected.
            Record?.incidentCategory = 0
            Record?.incidentType = null
            Record?.otherIncidentType = null
            Record?.incidentLocation1 = 0
            Record?.incidentLocation2 = 0
            Record?.otherIncidentLocation = null
            // The yes/no flags go back to "N", the same way they are sent in saveData.
            Record?.isConfidential = "N"
            Record?.isPoliceContacted = "N"
            Record?.isAnySuspicion = "N"
            Record?.isSeriousInjury = "N"
            Record?.antecedent = null
            Record?.behaviour = null
            Record?.consequence = null
            Record?.detailsOfAndEffectiveness = null
            Record?.effectOfPhysicalIntervention = null
            Record?.injuriesSustained = "N"
            Record?.personSupportedInjured = "N"
            Record?.anyStaffInjured = "N"
            Record?.isBodyMapCompleted = "N"
            Record?.documentAccessURL = null
            Record?.documentDisplayName = null
            Record?.PatientBodyMapID = 0

            // A new debrief object drops the debrief answers and the staff-involved list, so the
            // next debrief save sends them empty.
            Record?.incidentDebrief = SDMIncidentReport2.IncidentDebrief()
        }

        bindData()
    }


    /**
     * Holds the last validation toast so the next isValidData call can cancel it first; without
     * this, repeated taps would queue messages one after another.
     */
    var toast: Toast? = null
    /**
     * Checks the fields in a fixed order; the first failing check shows its toast and returns
     * false. Ids that are null count as 0 and must be above 0. For example, incidentCategory null
     * becomes 0, which fails with "Please select Category". The two "Other" text boxes are
     * required only while visible, and the page binders decide that visibility.
     */
    fun isValidData(): Boolean {
        toast?.cancel()
        if (Strings.isEmptyOrWhitespace(Record?.incidentReportStartTime)) {
            toast = Toast.makeText(context, "Please select Start Time", Toast.LENGTH_SHORT).also { it.show() }
            return false
        }
        if (Strings.isEmptyOrWhitespace(Record?.incidentReportEndTime)) {
            toast = Toast.makeText(context, "Please select End Time", Toast.LENGTH_SHORT).also { it.show() }
            return false
        }
        if (Strings.isEmptyOrWhitespace(Record?.incidentType)) {
            toast = Toast.makeText(context, "Please select Incident Type", Toast.LENGTH_SHORT).also { it.show() }
            return false
        }

        if ((Record!!.incidentCategory ?: 0) <= 0) {
            toast = Toast.makeText(context, "Please select Category", Toast.LENGTH_SHORT).also { it.show() }
            return false
        }
        if (Strings.isEmptyOrWhitespace(Record?.incidentReportStartTime)) {
            toast = Toast.makeText(context, "Please select Start Time", Toast.LENGTH_SHORT).also { it.show() }
            return false
        }
        // Reads the visible EditText rather than Record, because saveData also takes
        // otherIncidentType straight from this field.
        if (requireView().findViewById<EditText>(R.id.categoryOthers)?.visibility == View.VISIBLE) {
            if (Strings.isEmptyOrWhitespace(requireView().findViewById<EditText>(R.id.categoryOthers)?.text.toString())) {
                toast = Toast.makeText(context, "Please enter Category Other", Toast.LENGTH_SHORT).also { it.show() }
                return false
            }
        }
        if ((Record!!.incidentLocation1 ?: 0) <= 0) {
            toast = Toast.makeText(context, "Please select Incident Location 1", Toast.LENGTH_SHORT).also { it.show() }
            return false
        }
        if ((Record!!.incidentLocation2 ?: 0) <= 0) {
            toast = Toast.makeText(context, "Please select Incident Location 2", Toast.LENGTH_SHORT).also { it.show() }
            return false
        }
        if (requireView().findViewById<EditText>(R.id.location2Others)?.visibility == View.VISIBLE) {
            if (Strings.isEmptyOrWhitespace(requireView().findViewById<EditText>(R.id.location2Others)?.text.toString())) {
                toast = Toast.makeText(context, "Please enter Location 2 Other", Toast.LENGTH_SHORT).also { it.show() }
                return false
            }
        }

        return true
    }

    /**
     * Returns true when Record is null or when the staff, resident and others lists are all null
     * or empty. One entry in any list makes it false.
     */
    fun isPersonInvolveEmpty(): Boolean {
        if (Record != null) {
            if (Record!!.personInvolvedStaffList != null)
                if (Record!!.personInvolvedStaffList!!.size > 0)
                    return false
            if (Record!!.personInvolvedResidentList != null)
                if (Record!!.personInvolvedResidentList!!.size > 0)
                    return false
            if (Record!!.personInvolvedOthersList != null)
                if (Record!!.personInvolvedOthersList!!.size > 0)
                    return false
        }

        return true
    }


    //ADD or EDIT
    fun saveData() {
        // The progress indicator stays up until onJSONResponse or onJSONError hides it.
        showProgressIndicator()

        // Copies the checkbox into Record first, so both Record and the request carry the same
        // link flag. The call throws if the layout has no linkToDailyReport view.
        Record?.IsLinkDailyReport = if (requireView().findViewById<CheckBox>(R.id.linkToDailyReport).isChecked) "Y" else "N"

        val item = SDMIncidentReport2.SDMIncidentReport2Save(requireContext())
        // Concatenating with an empty string turns the id into text; a null id becomes "null", and
        // 0 becomes "0".
        item.incidentReportID = "" + Record?.incidentReportID
        item.incidentRefNo = Record?.incidentReferenceNo
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.incidentDateTime = Record?.IncidentReportDate
        item.severity = Record?.severity
        item.incidentReportStartTime = Record?.incidentReportStartTime
        item.incidentReportEndTime = Record?.incidentReportEndTime
        item.incidentType = Record?.incidentType
        // Category and locations are sent as text, in the same way as the id above.
        item.incidentCategory = "" + Record?.incidentCategory
        // The "Other" texts come from the EditTexts, not from Record, so whatever is typed is sent
        // even if Record was never updated.
        item.otherIncidentType = requireView().findViewById<EditText>(R.id.categoryOthers)?.text.toString()
        item.incidentLocation1 = "" + Record?.incidentLocation1
        item.incidentLocation2 = "" + Record?.incidentLocation2
        item.otherIncidentLocation = requireView().findViewById<EditText>(R.id.location2Others)?.text.toString()
        item.isConfidential = Record?.isConfidential
        item.isPoliceContacted = Record?.isPoliceContacted
        item.isAnySuspicion = Record?.isAnySuspicion
        item.isSeriousInjury = Record?.isSeriousInjury
        item.antecedent = Record?.antecedent
        item.behaviour = Record?.behaviour
        item.consequence = Record?.consequence
        item.detailsOfAndEffectiveness = Record?.detailsOfAndEffectiveness
        item.effectOfPhysicalIntervention = Record?.effectOfPhysicalIntervention
        // Whatever status the caller left in saveStatus: the draft code or "Y".
        item.activeStatus = saveStatus
        item.injuriesSustained = Record?.injuriesSustained
        item.personSupportedInjured = Record?.personSupportedInjured
        item.isBodyMapCompleted = Record?.isBodyMapCompleted
        item.anyStaffInjured = Record?.anyStaffInjured

        item.isLinkDailyReport = Record?.IsLinkDailyReport

        // Token 627 is the key that onJSONResponse and onJSONError use to recognise this save's
        // response.
        JSONWebServiceKotlin.doSaveIncidentReport2(
            627,
            this,
            item
        )
    }

    /**
     * Deletes one alert contact of this report on the server, using token 630. As with each delete
     * below, the success branch shows "Deleted Successfully." and calls refresh, so Record is
     * reloaded rather than edited here.
     */
    fun deleteAlertContact(it: SDMIncidentReport2.AlertContactsDetail) {
        showProgressIndicator()
        val item = SDMIncidentReport2.SDMIncidentReport2DeleteAlert(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.alertID = "" + it.AlertID

        JSONWebServiceKotlin.doDeleteAlertContact(
            630,
            this,
            item
        )
    }

    /**
     * Deletes one person-involved row, using token 632. A null id is sent as the text "null".
     */
    fun deletePersonInvolve(it: Int?) {
        showProgressIndicator()
        val item = SDMIncidentReport2.SDMIncidentReport2DeletePersonInvolve(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.personInvolvedID = "" + it

        JSONWebServiceKotlin.doDeletePersonInvolve(
            632,
            this,
            item
        )
    }

    /**
     * Deletes one PRN medication entry, using token 634.
     */
    fun deletePRNMedication(it: Int?) {
        showProgressIndicator()
        val item = SDMIncidentReport2.SDMDeleteMedication(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.PRNMedicationID = "" + it

        JSONWebServiceKotlin.doDeletePRNMedication(
            634,
            this,
            item
        )
    }

    /**
     * Deletes one physical intervention, using token 635.
     */
    fun deletePhysicalIntervention(it: Int?) {
        showProgressIndicator()
        val item = SDMIncidentReport2.SDMDeletePhysicalIntervention(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.physicalInterventionID = "" + it

        JSONWebServiceKotlin.doDeletePhysicalIntervention(
            635,
            this,
            item
        )
    }

    /**
     * Deletes one physical intervention detail row, using token 636.
     */
    fun deletePhysicalInterventionDetail(it: Int?) {
        showProgressIndicator()
        val item = SDMIncidentReport2.SDMDeletePhysicalInterventionDetail(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.physicalInterventionDetailID = "" + it

        JSONWebServiceKotlin.doDeletePhysicalInterventionDetail(
            636,
            this,
            item
        )
    }

    /**
     * Deletes one uploaded document, using token 638.
     */
    fun deleteDocument(it: Int?) {
        showProgressIndicator()
        val item = SDMIncidentReport2.SDMDeleteDocument(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.uploadDocumentID = "" + it

        JSONWebServiceKotlin.doDeleteDocument(
            638,
            this,
            item
        )
    }

    /**
     * Deletes one review comment, using token 640.
     */
    fun deleteComment(it: Int?) {
        showProgressIndicator()
        val item = SDMIncidentReport2.SDMDeleteComment(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.reviewCommentID = "" + it

        JSONWebServiceKotlin.doDeleteComment(
            640,
            this,
            item
        )
    }


    /**
     * Saves the debrief section with token 644. The staffID!! throws on a null id. The staff list
     * is rebuilt every time, so the request carries at most one staff entry. The 644 response then
     * either saves the completion signature or ends with a refresh.
     */
    fun saveSignStaff(staffID: Int?, staffName: String?) {
        showProgressIndicator()

        // save to list
        if (staffID!! > 0 && Record?.incidentDebrief != null && Record?.incidentDebrief?.isSaveStaffInvolvedList == true) {

            Record?.incidentDebrief?.staffInvolvedInDebrief = ArrayList()
            Record?.incidentDebrief?.staffInvolvedInDebrief?.let {
                val p = SDMIncidentReport2.PersonInvolvedStaffList()
                p.staffId = staffID
                p.staffName = staffName

                it.add(p)
            }
        } else {
            Record?.incidentDebrief?.staffInvolvedInDebrief = ArrayList()
        }

        val item = SDMIncidentReport2.SDMSaveDebrief(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.areThereAnySettingEvents = Record?.incidentDebrief?.areThereAnySettingEvents
        item.areThereAnyImmediateTriggers = Record?.incidentDebrief?.areThereAnyImmediateTriggers
        item.whatSpecificInterventions = Record?.incidentDebrief?.whatSpecificInterventions
        item.wasThereAnything = Record?.incidentDebrief?.wasThereAnything
        item.whatDoYouThink = Record?.incidentDebrief?.whatDoYouThink
        item.howAreYouFeelingAbout = Record?.incidentDebrief?.howAreYouFeelingAbout
        item.ifAnyInjuriesWereSustained = Record?.incidentDebrief?.ifAnyInjuriesWereSustained
        item.areThereAnyOtherDetails = Record?.incidentDebrief?.areThereAnyOtherDetails
        item.debriefDate = Record?.incidentDebrief?.debriefDate
        item.debriefTime = Record?.incidentDebrief?.debriefTime
        item.staffInvolvedInDebrief = Record?.incidentDebrief?.staffInvolvedInDebrief

        JSONWebServiceKotlin.doSaveDebrief(
            644,
            this,
            item
        )
    }

    /**
     * Set to true by the completion sign-off in onActivityResult; nothing in this class sets it
     * back to false. While true, the 627 and 644 branches go on to saveSignFormComplete.
     */
    var saveFormComplete: Boolean = false
    /**
     * The signer's user id, held here so saveSignFormComplete can use it after the earlier saves
     * in the chain succeed.
     */
    var CompletedBy: String? = ""
    var CompletedDate: String? = ""
    /**
     * Records who completed the form, using the device's current time converted by
     * CommonUtils.convertClienttoServer, and sends it with token 642.
     */
    fun saveSignFormComplete(completeByUserID: String?) {
        showProgressIndicator()

        val item = SDMIncidentReport2.SDMSaveSignFormComplete(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.completedByUserID = completeByUserID
        item.completedDateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())

        JSONWebServiceKotlin.doSaveSignFormComplete(
            642,
            this,
            item
        )
    }

    /**
     * The manager sign-off user id, kept between the review save (token 645) and the signature
     * save (token 643). It is cleared only when 643 succeeds.
     */
    var ManagerCompletedBy: String? = null
    /**
     * Copies Record.managerReview field by field into the request and sends it with token 645. If
     * managerReview is null, each field is null and reviewManager is sent as the text "null".
     */
    fun saveManagerReview() {
        showProgressIndicator()

        val item = SDMIncidentReport2.SDMSaveManagerReview(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.reviewManager = "" + Record?.managerReview?.reviewManager
        item.reviewDate = Record?.managerReview?.reviewDate
        item.followUpActions = Record?.managerReview?.FollowUpActions
        item.immediateActionTaken = Record?.managerReview?.ImmediateActionTaken
        item.lessonsLearnt = Record?.managerReview?.LessonsLearnt
        item.medicationOverview = Record?.managerReview?.MedicationOverview
        item.medicationAssistSought = Record?.managerReview?.MedicationAssistSought
        item.medicationAdviceGivenBy = Record?.managerReview?.MedicationAdviceGivenBy
        item.medicationImmediateActionsTaken = Record?.managerReview?.MedicationImmediateActionsTaken
        item.medicationWhyIncidentHappened = Record?.managerReview?.MedicationWhyIncidentHappened
        item.medicationAvoidInFuture = Record?.managerReview?.MedicationAvoidInFuture
        item.medicationWhatActionsTaken = Record?.managerReview?.MedicationWhatActionsTaken
        item.isDebrief = Record?.managerReview?.IsDebrief
        item.debriefDetail = Record?.managerReview?.DebriefDetail
        item.peopleInvolvedInDebrief = Record?.managerReview?.PeopleInvolvedInDebrief
        item.isSafeguardAlertCompleted = Record?.managerReview?.IsSafeguardAlertCompleted
        item.safeguardAlertCompletedDetail = Record?.managerReview?.SafeguardAlertCompletedDetail
        item.isCQCNotificationCompleted = Record?.managerReview?.IsCQCNotificationCompleted
        item.CQCNotificationCompletedDetail = Record?.managerReview?.CQCNotificationCompletedDetail
        item.CQCNotificationCompletedBy = Record?.managerReview?.CQCNotificationCompletedBy
        item.CQCNotificationCompletedDate = Record?.managerReview?.CQCNotificationCompletedDate
        item.managerCompletedBy = Record?.managerReview?.ManagerCompletedBy
        item.managerCompletedDate = Record?.managerReview?.ManagerCompletedDate

        JSONWebServiceKotlin.doSaveManagerReview(
            645,
            this,
            item
        )
    }

    /**
     * Saves the manager's sign-off with the current converted time, using token 643.
     */
    fun saveSignManager(completeByUserID: String?) {
        showProgressIndicator()

        val item = SDMIncidentReport2.SDMSaveSignManager(requireContext())
        item.incidentReportID = "" + Record?.incidentReportID
        item.patientReferenceNo = "" + (theResident?.getPatientReferenceNo() ?: "")
        item.completedByUserID = completeByUserID
        item.completedDateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())

        JSONWebServiceKotlin.doSaveSignManager(
            643,
            this,
            item
        )
    }

    override fun onJSONParse(token: Int, `object`: Response) {
    }

    /**
     * Handles every response that arrived through this fragment, routed by token.
     */
    override fun onJSONResponse(
        status: ResponseStatus,
        response: String,
        token: Int
    ) {
        // A response that arrives after the fragment is detached is dropped, because requireView
        // and requireContext would throw.
        if (!isAdded) return
        hideProgressIndicator()

        // The delete branches reuse this text through replace("save", "delete"), which gives
        // "Failed to delete the data, Please try again."
        val DEFAULT_ErrorMessage = "Failed to save the data, Please try again."
        if (status.isSuccess()) {
            when (token) {

                627 -> {
                    // Cleared on any successful save response, even one whose Result is not
                    // positive, so onResume stops saving again.
                    isRequireToSave = false

                    requireView().findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )

                    // A positive Result is the saved report's id. It is stored back into Record as
                    // an Int, so later requests from this screen refer to the saved record.
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Saved Successfully."
                        )

                        Record?.incidentReportID = obj.Result.toInt()

                        // Decides what runs after the save. If a default person must be added,
                        // only saveDefaultPersonInvolve runs, and its own callback refreshes.
                        // Otherwise the next step is the debrief save for the last listed staff,
                        // or the signature path. The !! throws if Record or the flag is null.
                        if (Record?.isSaveDefaultPersonInvolve!!) {
                            saveDefaultPersonInvolve()
                        } else {
                            // save debrief staffinvolved list/signature
                            if (Record?.incidentDebrief != null && Record?.incidentDebrief?.staffInvolvedInDebrief != null && Record?.incidentDebrief?.staffInvolvedInDebrief!!.size > 0) {
                                // Only the last entry of the debrief staff list is passed on, and
                                // saveSignStaff replaces the list with that entry.
                                var i = Record?.incidentDebrief?.staffInvolvedInDebrief!!.size - 1
                                saveSignStaff(
                                    Record?.incidentDebrief?.staffInvolvedInDebrief!![i].staffId,
                                    Record?.incidentDebrief?.staffInvolvedInDebrief!![i].staffName
                                )
                            } else {
                                // save signature
                                if (saveFormComplete) { // Save/Submit
                                    if (Record?.incidentDebrief != null)
                                        saveSignStaff(0, "")
                                    else
                                        saveSignFormComplete(CompletedBy)
                                } else { // save draft
                                    if (Record?.incidentDebrief != null)
                                        saveSignStaff(0, "")
                                }
                            }


                            // The reload is sent at once, without waiting for the follow-up save
                            // started above to return.
                            refresh()
                            getParent()?.refreshFragment()
                        }

                        IncidentReport2ListFragment.refreshRequired = true
                    }
                }

                628 -> {
                    val item = Gson().fromJson(
                        response,
                        SDMIncidentReport2.SDMIncidentReport2DetailGet.ParserGetTemplate::class.java
                    )

                    item?.result?.let {
                        // Only a non-null result replaces Record; an empty payload leaves the
                        // current record and screen as they are.
                        Record = it
                        bindData()
                    }
                }

                // Alert contact delete. This branch and the five after it (632, 634, 635, 636,
                // 638, 640) are the same: a positive Result shows success and reloads, anything
                // else shows the delete failure text.
                630 -> {
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Deleted Successfully."
                        )

                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage.replace("save", "delete")
                        )
                    }
                }
                632 -> {
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )

                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Deleted Successfully."
                        )

                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage.replace("save", "delete")
                        )
                    }
                }
                634 -> {
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Deleted Successfully."
                        )

                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage.replace("save", "delete")
                        )
                    }
                }
                635 -> {
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Deleted Successfully."
                        )

                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage.replace("save", "delete")
                        )
                    }
                }
                636 -> {
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Deleted Successfully."
                        )

                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage.replace("save", "delete")
                        )
                    }
                }
                638 -> {
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Deleted Successfully."
                        )

                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage.replace("save", "delete")
                        )
                    }
                }
                640 -> {
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Deleted Successfully."
                        )

                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage.replace("save", "delete")
                        )
                    }
                }

                // Completion signature saved: the list screen, this screen and the parent list
                // fragment are all refreshed.
                642 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )

                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Saved Successfully."
                        )


                        // refresh UI
                        IncidentReport2ListFragment.refreshRequired = true
                        refresh()
                        getParent()?.refreshFragment()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage
                        )
                    }
                }
                // Manager signature saved. ManagerCompletedBy is cleared so a later review save
                // (645) does not sign again.
                643 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        ManagerCompletedBy = null
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Saved Successfully."
                        )


                        // refresh UI
                        IncidentReport2ListFragment.refreshRequired = true
                        refresh()
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage
                        )
                    }
                }
                // Manager review saved. A signature follows only when a manager sign-off left
                // ManagerCompletedBy set. A CQC sign-off leaves it null, so the chain stops here
                // with no refresh.
                645 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Saved Successfully."
                        )

                        // save manager signature
                        if (!Strings.isEmptyOrWhitespace(ManagerCompletedBy)) {
                            saveSignManager(ManagerCompletedBy)
                        }
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage
                        )
                    }
                }
                // Debrief saved. With a pending completion sign-off, the chain goes on to the
                // signature save (642); otherwise it ends with a toast and a reload.
                644 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                    val obj = Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                    if (obj.Result > 0) {
                        // save signature
                        if (saveFormComplete) {
                            saveSignFormComplete(CompletedBy)
                        } else {
                            AppUtils.showToastTransactionStatusMessage(
                                activity,
                                "Saved Successfully."
                            )

                            IncidentReport2ListFragment.refreshRequired = true
                            refresh()
                        }
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            DEFAULT_ErrorMessage
                        )
                    }
                }
            }
        } else {
            // Non-success responses. Save tokens show the server's message, or the default when
            // that message is blank. A detail load failure shows the failed_to_load_data string.
            // Delete tokens always show the fixed delete text, whatever the server says.
            requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE;
            when (token) {
                603, 627, 642, 643, 644, 645 -> {
                    val str = if (Strings.isEmptyOrWhitespace(status.getMessage())) DEFAULT_ErrorMessage else status.getMessage()

                    AppUtils.showToastTransactionStatusMessage(activity, str)
                }

                628 -> {
                    Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }

                630, 632, 634, 635, 636, 638, 640 -> {
                    AppUtils.showToastTransactionStatusMessage(
                        activity,
                        DEFAULT_ErrorMessage.replace("save", "delete")
                    )
                }
            }
        }

    }


    /**
     * Handles transport or parse errors. Unlike the non-success branch above, delete tokens here
     * prefer the server message. Tokens 628, 642 and 643 have no case, so an error on those only
     * hides the progress indicators.
     */
    override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
        if (!isAdded) return
        hideProgressIndicator()
        requireView().findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
        val DEFAULT_ErrorMessage = "Failed to save the data, Please try again."
        when (token) {
            603, 627, 644, 645 -> {
                var str = status.getMessage()
                if (Strings.isEmptyOrWhitespace(str)) str = DEFAULT_ErrorMessage

                AppUtils.showToastTransactionStatusMessage(activity, str)
            }

            602 -> {
                AppUtils.showToastTransactionStatusMessage(
                    activity,
                    "Failed to load the data, Please try again."
                )
            }
            630, 632, 634, 635, 636, 638, 640 -> {
                var str = status.getMessage()
                if (Strings.isEmptyOrWhitespace(str)) str = DEFAULT_ErrorMessage.replace("save", "delete")

                AppUtils.showToastTransactionStatusMessage(activity, str)
            }
        }
    }





    /**
     * Sets Record.isEnable from pendingStatus before any page binder runs. Draft and new records
     * are editable; Pending and Completed are read-only. It then redraws every page and the
     * comment and document sections from Record. Calling it again after Record changes is how the
     * screen is brought up to date.
     */
    fun bindData() {
        showProgressIndicator()

        if (Record?.pendingStatus == STATUS_DRAFT) {
            Record?.isEnable = true

            // Clear appears only with permission; the Pending and Completed branches always hide
            // it.
            if (hasPermission)
                requireView().findViewById<Button>(R.id.clear)?.visibility = View.VISIBLE
        } else if (Record?.pendingStatus == STATUS_PENDING) {
            Record?.isEnable = false

            requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
        } else if (Record?.pendingStatus == STATUS_COMPLETED) {
            Record?.isEnable = false

            requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
        } else { // new
            Record?.isEnable = true

            if (hasPermission)
                requireView().findViewById<Button>(R.id.clear)?.visibility = View.VISIBLE
        }

        // Repeats the clear-button rule and also sets the save buttons, so the footer always
        // follows the current status.
        showFooterButtons()

        IncidentReport2Helper.bindPage1(this)
        IncidentReport2Helper.bindPage2(this)
        IncidentReport2Helper.bindPage3(this)
        IncidentReport2Helper.bindPage4(this)
        IncidentReport2Helper.bindPage5(this)
        IncidentReport2Helper.bindPage6(this)
        IncidentReport2Helper.bindPage7(this)
        IncidentReport2Helper.bindReviewCommentLayout(this)
        IncidentReport2Helper.bindUploadDocumentLayout(this)

        hideProgressIndicator()
    }

    /**
     * Footer visibility for each status. The Pending branch does not touch saveForm, so that
     * button keeps whatever visibility it already had.
     */
    fun showFooterButtons() {
        if (Record?.pendingStatus == STATUS_DRAFT) {
            requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.clear)?.visibility = if (hasPermission) View.VISIBLE else View.GONE
        } else if (Record?.pendingStatus == STATUS_PENDING) {
            requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
        } else if (Record?.pendingStatus == STATUS_COMPLETED) {
            requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
        } else { // new
            requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.clear)?.visibility = if (hasPermission) View.VISIBLE else View.GONE
        }
    }

    /**
     * After the permission request returns with a granted first result, opens the sign dialog
     * through the helper, with SIGN_DIALOG as the request code for its result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == requestCodeWritePermission && permissions.size != 1 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IncidentReport2Helper.showSignDialog(
                    this,
                    requestCodeWritePermission,
                    SIGN_DIALOG
                )
            }
        }
    }

    /**
     * Acts only on an OK result from the sign dialog that reports a login sign-off, and only while
     * the fragment is added. It shows the signer and time, then runs the save chosen by the sign
     * flags.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SIGN_DIALOG && resultCode == Activity.RESULT_OK) {
            if (data != null && isAdded && data.getBooleanExtra("isLogin", false)) {
                val userID: String? = data.getStringExtra("userID")
                val userName: String? = data.getStringExtra("userName")
                val userDisplayName: String? = data.getStringExtra("userDisplayName")

                // One Calendar is taken for the whole sign-off, so the shown time, the tags and
                // the server timestamps all match.
                val calendar = Calendar.getInstance()
                val dateTime =
                    CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat())


                // trimIndent removes the shared indent and the blank first and last lines. For
                // example, it gives "Jane Doe\n12/03/2024 10:15" in the user's date-time format.
                selectedLoginBy?.text = """
                                                $userDisplayName
                                                $dateTime
                                                """.trimIndent()
                // The tags keep the user name, display name and time on the view for later reads,
                // such as showLoginByInfo in onClick.
                selectedLoginBy?.setTag(R.string.tag_id, userName)
                selectedLoginBy?.setTag(R.string.tag_id_2, userDisplayName)
                selectedLoginBy?.setTag(R.string.tag_id_3, calendar)
                selectedLoginBy?.visibility = View.VISIBLE

                // A login sign-off replaces any drawn signature, so the image's tags are cleared
                // and the image is hidden.
                selectedImageView?.setTag(R.string.tag_id, null)
                selectedImageView?.setTag(R.string.tag_id_2, null)
                selectedImageView?.setTag(R.string.tag_id_3, null)
                selectedImageView?.setTag(R.string.tag_id_4, null)
                selectedImageView?.setTag(R.string.tag_id_5, null)
                selectedImageView?.visibility = View.GONE

                if (isSignStaff) {
                    // Setting this flag lets saveSignStaff keep the signer in the list. Without
                    // it, saveSignStaff would empty the list.
                    Record?.incidentDebrief?.isSaveStaffInvolvedList = true

                    Record?.incidentDebrief?.staffInvolvedInDebrief = ArrayList()
                    Record?.incidentDebrief?.staffInvolvedInDebrief?.let {
                        val p = SDMIncidentReport2.PersonInvolvedStaffList()
                        p.staffId = CommonUtils.convertInteger(userID)
                        p.staffName = userDisplayName

                        // saveSignStaff rebuilds the staff list itself before sending, so the add
                        // on the next line only affects the local list.
                        saveSignStaff(CommonUtils.convertInteger(userID), userDisplayName)
                        it.add(p)
                    }
                } else if (isSignCompleteIncidentForm) {

                    // Kept in fields because the completion signature is sent only after the 627
                    // and 644 responses; see the 627 branch.
                    CompletedBy = userID
                    CompletedDate = CommonUtils.convertClienttoServer(calendar)

                    // With no Record, nothing is saved and saveFormComplete stays unchanged.
                    if (Record != null) {
                        Record!!.completedBy = userID
                        Record!!.completedDate = CommonUtils.convertClienttoServer(calendar)
                        saveFormComplete = true
                        saveData()
                    }
                } else if (isSignCQC) {
                    // The CQC sign-off changes only managerReview and saves it. ManagerCompletedBy
                    // is not set, so the 645 branch does not go on to a manager signature.
                    val managerReview = Record?.managerReview
                    if (managerReview != null) {
                        managerReview.CQCNotificationCompletedBy = userID
                        managerReview.CQCNotificationCompletedDate = (
                            CommonUtils.convertClienttoServer(calendar)
                        )
                        saveManagerReview()
                    }
                } else if (isSignManager) {
                    // Stored first so that the 645 response can call saveSignManager with it.
                    ManagerCompletedBy = userID
                    saveManagerReview()
                }

                // Tapping the login line shows the same signer and time in a dialog; the values
                // are captured at sign-off time.
                selectedLoginBy?.setOnClickListener {
                    CommonUIFunctions.showAlertDialog(
                        context,
                        "",
                        """
                                                        $userDisplayName
                                                        $dateTime
                                                        """.trimIndent()
                    )
                }
            }
        }
    }

    fun checkValidDate() {
    }

    /**
     * Adds the current resident as a person involved (type "R") with the record's default role and
     * initials, using token 631. It uses its own callback object, so the fragment's onJSONResponse
     * never sees this token. Both success and error end with a reload, so the screen shows
     * whatever the server now holds.
     */
    fun saveDefaultPersonInvolve() {
        val item = SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve(requireContext())
        item.personInvolvedID = ""
        item.incidentReportID = "" + Record?.incidentReportID
        // Passed as is, so the general form sends null here, not the empty string the other
        // requests use.
        item.patientReferenceNo = theResident?.getPatientReferenceNo()
        item.personInvolvedType = "R"
        item.staffId = ""
        item.staffName = ""
        item.residentId = CommonUtils.convertInteger(theResident?.patientProfileID)
        item.residentName = theResident?.getPatientName()
        item.roleId = Record?.defaultRoleID
        item.othersName = ""
        item.initials = Record?.defaultInitial

        JSONWebServiceKotlin.doSavePersonInvolve(631,
            object : JSONWebServiceInterface {
                override fun onJSONResponse(
                    status: ResponseStatus?,
                    response: String?,
                    token: Int
                ) {
                    // Checks isAdded just like the fragment's own handler, since the anonymous
                    // callback can outlive the view.
                    if (!isAdded) return
                    if (status != null && status.isSuccess()) when (token) {
                        631 -> {
                            val obj = Gson().fromJson(
                                response,
                                ResponseModel.SaveRecordReturnsLong::class.java
                            )

                            if (obj.Result > 0) {
                                refresh()
                                getParent()?.refreshFragment()
                            }
                        }
                    }
                }

                // A failed request still reloads both screens; no message is shown.
                override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
                    refresh()
                    getParent()?.refreshFragment()
                }

                override fun onJSONParse(token: Int, `object`: Response?) {
                }
            }, item)
    }

    /**
     * Full save: sets the "Y" status, then saves only if validation passes.
     */
    fun doSaveNew() {
        saveStatus = save
        if (isValidData() == true)
            saveData()
    }

    /**
     * Returns the direct parent when it is the list fragment. Otherwise it returns the first list
     * fragment found among the fragments of the parent fragment manager, or null if there is none.
     */
    fun getParent(): IncidentReport2ListFragment? {
        if (parentFragment is IncidentReport2ListFragment) return parentFragment as IncidentReport2ListFragment

        parentFragmentManager?.fragments?.forEach {
            if (it is IncidentReport2ListFragment) return it
        }

        return null
    }

    /**
     * Linear search of typeOfIntervention that returns the first matching name. It returns an
     * empty string when the list is null or nothing matches.
     */
    fun getInterventionType(interventionID: Int?): String {
        typeOfIntervention?.forEach {
            if (it.typeOfInterventionID == interventionID) {
                return CommonUtils.convertString(it.name)
            }
        }

        return ""
    }

    companion object {
        /**
         * Shared by every instance and exposed to Java as a plain field. onResume reads it and the
         * 627 success branch clears it.
         */
        @JvmField
        var isRequireToSave: Boolean? = false

        /**
         * Builds the fragment with every value in its arguments bundle, under the keys onCreate
         * reads. Each value must be Serializable for putSerializable; null values are stored as
         * null.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            userList: ArrayList<User>?,
            Record: SDMIncidentReport2.IncidentReportRecordDetail?,
            IncidentCategory: ArrayList<SDMIncidentReport2.Category>?,
            IncidentType: ArrayList<SDMIncidentReport2.Type>?,
            IncidentLocation1: ArrayList<SDMIncidentReport2.Location>?,
            IncidentLocation2: ArrayList<SDMIncidentReport2.Location>?,
            WorkFlowMappingList: ArrayList<SDMIncidentReport2.WorkFlowMapping>?,
            PersonInvolveStaffs: SDMIncidentReport2.PersonInvolveStaffs?,
            PersonInvolveResidents: SDMIncidentReport2.PersonInvolveResidents?,
            PersonInvolveOthers: SDMIncidentReport2.PersonInvolveOthers?,
            TypeOfIntervention: ArrayList<SDMIncidentReport2.Intervention>?,
            InterventionPositions: ArrayList<SDMIncidentReport2.InterventionPositions>?,
            PRNMedications: ArrayList<SDMIncidentReport2.PRNMedications>?,
            UOMs: ArrayList<SDMIncidentReport2.UOMs>?,
            DosageTypes: ArrayList<SDMIncidentReport2.DosageTypes>?,
            AlertRoles: ArrayList<SDMIncidentReport2.AlertRoles>?,
            AlertContacts: ArrayList<SDMIncidentReport2.AlertContacts>?,
            ReviewingManagers: ArrayList<SDMIncidentReport2.ReviewingManagers>?
        ): IncidentReport2EntryFragment {
            val fragment = IncidentReport2EntryFragment()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("USER_LIST", userList)
            args.putSerializable(PARAM_Record, Record)
            args.putSerializable(PARAM_IncidentCategory, IncidentCategory)
            args.putSerializable(PARAM_IncidentType, IncidentType)
            args.putSerializable(PARAM_IncidentLocation1, IncidentLocation1)
            args.putSerializable(PARAM_IncidentLocation2, IncidentLocation2)
            args.putSerializable(PARAM_WorkFlowMappingList, WorkFlowMappingList)
            args.putSerializable(PARAM_PersonInvolveStaffs, PersonInvolveStaffs)
            args.putSerializable(PARAM_PersonInvolveResidents, PersonInvolveResidents)
            args.putSerializable(PARAM_PersonInvolveOthers, PersonInvolveOthers)
            args.putSerializable(PARAM_TypeOfIntervention, TypeOfIntervention)
            args.putSerializable(PARAM_InterventionPositions, InterventionPositions)
            args.putSerializable(PARAM_PRNMedications, PRNMedications)
            args.putSerializable(PARAM_UOMs, UOMs)
            args.putSerializable(PARAM_DosageTypes, DosageTypes)
            args.putSerializable(PARAM_AlertRoles, AlertRoles)
            args.putSerializable(PARAM_AlertContacts, AlertContacts)
            args.putSerializable(PARAM_ReviewingManagers, ReviewingManagers)
            fragment.arguments = args
            return fragment
        }

        var TAG = "IncidentReport2EntryFragment"


        /**
         * Bundle keys shared by newInstance and onCreate; a key changed in one place but not the
         * other would make onCreate read null.
         */
        const val PARAM_Record = "Record"
        const val PARAM_IncidentCategory = "IncidentCategory"
        const val PARAM_IncidentType = "IncidentType"
        const val PARAM_IncidentLocation1 = "IncidentLocation1"
        const val PARAM_IncidentLocation2 = "IncidentLocation2"
        const val PARAM_WorkFlowMappingList = "WorkFlowMappingList"
        const val PARAM_PersonInvolveStaffs = "PersonInvolveStaffs"
        const val PARAM_PersonInvolveResidents = "PersonInvolveResidents"
        const val PARAM_PersonInvolveOthers = "PersonInvolveOthers"
        const val PARAM_TypeOfIntervention = "TypeOfIntervention"
        const val PARAM_InterventionPositions = "InterventionPositions"
        const val PARAM_PRNMedications = "PRNMedications"
        const val PARAM_UOMs = "UOMs"
        const val PARAM_DosageTypes = "DosageTypes"
        const val PARAM_AlertRoles = "AlertRoles"
        const val PARAM_AlertContacts = "AlertContacts"
        const val PARAM_ReviewingManagers = "ReviewingManagers"

        const val SIGNATURE_BASE64 = "data:image/png;base64,"
    }
}

/** The camelCase names IncidentReport2Helper reads these by; the fields keep their names. */
var IncidentReport2EntryFragment.record get() = Record; set(value) { Record = value }
/**
 * Read-only, unlike record above, which also writes back to Record.
 */
val IncidentReport2EntryFragment.uoMs get() = UOMs
/**
 * Extends the report detail type rather than the fragment, giving a camelCase reader for its
 * PRNMedications property.
 */
val SDMIncidentReport2.IncidentReportRecordDetail.prnMedications get() = PRNMedications
