/*
 * Shows the incident reports of one resident, or the general list when no resident is given, for
 * the period from the first day of the month three months back through tomorrow. On start it loads
 * the list at once if a branch user list is already cached. Otherwise it first fetches the users
 * through a SOAP callback, stores them in MobiApplication, and then loads the list. A successful
 * list response (token 626) fills the rows and a set of lookup lists, which are later handed to
 * the entry fragment. A detail response (token 628) opens that entry fragment with one report, and
 * opening a confidential report requires the logged-in user to be in the authorized list.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadIncidentReport2
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

import kotlin.jvm.JvmStatic

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

class IncidentReport2ListFragment : MobiFragment(), JSONWebServiceInterface, View.OnClickListener {

    /**
     * Null means general mode: it selects the general permission keys in handlePermission and is
     * passed as-is to every load and to the entry fragment.
     */
    var theResident: PatientProfile? = null
    /**
     * Read from shared preferences in onCreate; its user ID and branch ID are what isAuthorized
     * matches against.
     */
    var logedInUser: ResponseLoginUser? = null

    /**
     * Starts as the app-wide cached list; onStart and refreshFragment treat null or empty as
     * "fetch users first" instead of loading reports.
     */
    var userList: ArrayList<User>? = null
    var userModelList: ArrayList<UserModel>? = null

    /**
     * Only ever set to true, in handlePermission; it controls the Add button's enabled look and is
     * checked again in onClick.
     */
    var hasPermission: Boolean = false
    /**
     * Falls back to 0 when the argument is missing.
     */
    var defaultIncidentReportID: Int = 0

    /**
     * Replaced by each successful list response and sorted by date before it backs the adapter;
     * row clicks index it by adapter position, so it must stay the same list the adapter was built
     * from.
     */
    var IncidentReportRecordList: ArrayList<SDMIncidentReport2.IncidentReportRecord>? = null
    var PersonInvolveStaffs: SDMIncidentReport2.PersonInvolveStaffs? = null
    var PersonInvolveResidents: SDMIncidentReport2.PersonInvolveResidents? = null
    var PersonInvolveOthers: SDMIncidentReport2.PersonInvolveOthers? = null
    /**
     * These lookup lists stay null until the first successful list response, and are passed
     * unchanged to the entry fragment by both showEntryFragment overloads.
     */
    var IncidentCategory: ArrayList<SDMIncidentReport2.Category>? = null
    var IncidentType: ArrayList<SDMIncidentReport2.Type>? = null
    var IncidentLocation1: ArrayList<SDMIncidentReport2.Location>? = null
    var IncidentLocation2: ArrayList<SDMIncidentReport2.Location>? = null
    var WorkFlowMappingList: ArrayList<SDMIncidentReport2.WorkFlowMapping>? = null
    var TypeOfIntervention: ArrayList<SDMIncidentReport2.Intervention>? = null
    var PRNMedications: ArrayList<SDMIncidentReport2.PRNMedications>? = null
    var InterventionPositions: ArrayList<SDMIncidentReport2.InterventionPositions>? = null
    var UOMs: ArrayList<SDMIncidentReport2.UOMs>? = null
    var DosageTypes: ArrayList<SDMIncidentReport2.DosageTypes>? = null
    var AlertRoles: ArrayList<SDMIncidentReport2.AlertRoles>? = null
    var AlertContacts: ArrayList<SDMIncidentReport2.AlertContacts>? = null
    var ReviewingManagers: ArrayList<SDMIncidentReport2.ReviewingManagers>? = null
    /**
     * Filled from the list response and scanned by isAuthorized; while null, no user counts as
     * authorized for confidential reports.
     */
    var AutorizedUsersForConfidential: ArrayList<SDMIncidentReport2.AutorizedUsersForConfidential>? = null

    /**
     * SOAP listener for the branch user request; every callback returns early once the fragment is
     * detached, so no view is touched after removal.
     */
    var userListCallBack: WebServiceInterface = object : WebServiceInterface {
        override fun onError(token: Int, exception: MobiException) {
            if (!isAdded) return
            // A failed user fetch still triggers a forced report load, so the list appears even
            // without users.
            loadData(true)
        }
        override fun onResponse(responseStatus: ResponseStatus, resSoapObject: SoapObject, resSoapPrimitive: SoapPrimitive, resXML: String, token: Int) {
            if (!isAdded) return
            // 106: branch user list request
            if (token == 106)
                // The parser is given this same listener, so its result comes back through onParse
                // with token 106.
                ParserGetUserListRecord(resSoapObject, token, this).execute()
        }

        override fun onParse(token: Int, response: Response) {
            if (!isAdded) return
            if (106 == token) {
                // Both the local field and the app-wide cache are replaced; if the parsed list is
                // null, the method returns before loadData, and no report load is started here.
                userList = (response as ResponseGetUserListRecord).listUsers
                MobiApplication.userList = userList
                if (MobiApplication.userList == null) {
                    return
                }
                // Builds one UserModel per user from the user's key map, then sorts them by
                // display name, e.g. users "Lee" and "Ahmad" end up as Ahmad, Lee.
                MobiApplication.userModelList = ArrayList()
                for (user in MobiApplication.userList) {
                    val userModel = UserModel()
                    val mapUser = user.mapUser
                    val displayName = CommonFunctions.convertToString(mapUser["UserDisplayName"])
                    val userID = CommonFunctions.getIntValue(mapUser["UserID"])
                    val imageAccessURL = CommonFunctions.convertToString(mapUser["ImageAccessURL"])
                    val IsInNextShift = CommonFunctions.convertToString(mapUser["IsInNextShift"])
                    val IsInGroup = CommonFunctions.convertToString(mapUser["IsInGroup"])
                    userModel.UserID = userID
                    userModel.UserDisplayName = displayName
                    userModel.UserPhotoURL = imageAccessURL
                    userModel.IsInNextShift = IsInNextShift
                    userModel.IsInGroup = IsInGroup
                    userModel.Username = mapUser["UserName"]
                    MobiApplication.userModelList.add(userModel)
                }
                Collections.sort(MobiApplication.userModelList, SortHelperKotlin.UserDisplayName())
                // Forced load, since this path runs only after the user list had to be fetched.
                loadData(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion means a fragment created without arguments (not through
        // newInstance) throws here.
        arguments!!.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
        }
        userList = MobiApplication.userList
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
        defaultIncidentReportID = arguments?.getInt("defaultIncidentReportID", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_incident_report2_list, container, false)
        // The button label is produced by the helper from the base string resource rather than
        // used verbatim.
        root.findViewById<Button>(R.id.btnDailyReportHistory).text = ResourceStringHelper.getDailyReportLabelUpdatedString(resources.getString(R.string.button_daily_reporty))
        // Opens history for the resident incident table key; with no resident an empty reference
        // number is passed.
        root.findViewById<View>(R.id.btnDailyReportHistory).setOnClickListener { view: View? ->
            KtCommonUtils.showDailyReportHistory(
                    requireActivity(), layoutInflater,
                    "TABL_R_INCIDENTREPORT_2",
                    0, theResident?.patientReferenceNo ?: ""
            )
        }
        return root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // initView runs before handlePermission; both use requireView, which is valid here because
        // onCreateView has returned the root.
        initView(v)
        handlePermission()
    }

    /**
     * Add or edit rights are enough; the general keys apply when there is no resident, the
     * resident keys otherwise.
     */
    fun handlePermission() {
        if (theResident == null) {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_INCIDENTREPORT_2") || PermissionHelper.GeneralMenuCanEdit("TABL_G_INCIDENTREPORT_2")) {
                hasPermission = true
            }
        } else {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT_2") || PermissionHelper.ResidentMenuCanEdit("TABL_R_INCIDENTREPORT_2")) {
                hasPermission = true
            }
        }

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.add), hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        // With cached users the load is not forced; otherwise loadUsers runs and its callback
        // later forces the load.
        if (userList != null && userList!!.isNotEmpty()) loadData(false)
        else loadUsers()
    }

    /**
     * Builds the date window and requests the report list; the answer arrives in onJSONResponse.
     * Example: on 15 May, calFrom becomes 15 Feb and then 1 Feb, and calTo becomes 16 May.
     */
    fun loadData(bForceLoad: Boolean) {
        showProgress()
        val calFrom = Calendar.getInstance()
        val calTo = Calendar.getInstance()
        if (calFrom != null) {
            // Month is moved back before the day is set to 1; on 31 May, moving back gives the
            // last day of February, and setting the day then gives 1 Feb.
            calFrom.add(Calendar.MONTH, -3)
            calFrom.set(Calendar.DAY_OF_MONTH, 1)
        }
        if (calTo != null) {
            calTo.add(Calendar.DAY_OF_MONTH, 1)
        }
        val wshIR2 = WSHLoadIncidentReport2()
        wshIR2.loadIncidentReport2List(requireContext(), this, bForceLoad, theResident, CommonUtils.convertClienttoServer(calFrom), CommonUtils.convertClienttoServer(calTo))
    }

    fun loadUsers() {
        // Passes userListCallBack so the result flows through onResponse and onParse.
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(activity, userListCallBack, true)
    }

    fun initView(v: View) {
        // The info dialog explains the three-month loading window applied in loadData.
        v.findViewById<View>(R.id.info).setOnClickListener {
            val alertDialog = AlertDialog.Builder(activity!!).create()
            alertDialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, which -> dialog.dismiss() }
            alertDialog.show()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(requireContext(),
                layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // A confidential row opens only for authorized users and shows a confidentiality alert
        // otherwise; any other row requests the detail with a forced load, which returns as token
        // 628.
        ItemClickSupport.addTo(requireView().findViewById(R.id.recyclerView)).setOnItemClickListener { recyclerView, position, itemView ->
            if (CommonFunctions.isTrue(IncidentReportRecordList!![position].IsConfidential)) {
                if (isAuthorized()) {
                    showProgress()
                    WSHLoadIncidentReport2().loadIncidentReport2Detail(requireContext(), this, true, theResident,
                            IncidentReportRecordList!![position].IncidentReportID)
                } else {
                    CommonUIFunctions.showAlertIncidentReportConfidential(context)
                }
            } else {
                showProgress()
                WSHLoadIncidentReport2().loadIncidentReport2Detail(requireContext(), this, true, theResident,
                        IncidentReportRecordList!![position].IncidentReportID)
            }
        }

        requireView().findViewById<Button>(R.id.add).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.close).setOnClickListener(this)

        // Leaves the recycler visible and the empty text hidden until a response arrives.
        hideProgress()
    }

    /**
     * Linear scan that stops at the first entry whose StaffID and BranchID both equal the
     * logged-in user's IDs converted to integers; a null list gives false.
     */
    fun isAuthorized(): Boolean {
        var result = false
        if (AutorizedUsersForConfidential != null) {
            for (mAuthorizedUsersForConfidential in AutorizedUsersForConfidential!!) {
                if (mAuthorizedUsersForConfidential.StaffID == CommonUtils.convertInteger(logedInUser?.getUserId())
                        && mAuthorizedUsersForConfidential.BranchID == CommonUtils.convertInteger(logedInUser?.getUserBranchID())) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    /**
     * Shows the spinner and hides both the list and the empty text. The null checks allow layouts
     * that lack one of these views.
     */
    fun showProgress() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
        if (progressBar != null) progressBar.visibility = View.VISIBLE

        val tvEmpty = requireView().findViewById<TextView>(R.id.empty)
        if (tvEmpty != null) tvEmpty.visibility = View.GONE

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) recyclerView.visibility = View.GONE
    }

    /**
     * Shows the list but keeps the empty text hidden; callers that need the empty text set it
     * visible afterwards.
     */
    fun hideProgress() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
        if (progressBar != null) progressBar.visibility = View.GONE

        val tvEmpty = requireView().findViewById<TextView>(R.id.empty)
        if (tvEmpty != null) tvEmpty.visibility = View.GONE

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) recyclerView.visibility = View.VISIBLE
    }

    /**
     * Same branching as onStart, except that an existing user list leads to a forced reload.
     */
    fun refreshFragment() {
        if (userList != null && userList!!.isNotEmpty()) loadData(true)
        else loadUsers()
    }

    override fun onResume() {
        super.onResume()
        // Skips the subtitle and reload while the fragment is being removed.
        if(!isRemoving) {
            val ab = appActionBar
            ab?.subtitle = "List Screen"
            // refreshRequired lives in the companion and is shared by every instance. It is
            // compared with true because it is nullable. Clearing it makes the forced reload
            // happen once.
            if (refreshRequired == true) {
                loadData(true)
                refreshRequired = false
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.add -> {
                // Permission is checked again here, since the button only has its enabled look
                // toggled.
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(context)
                    return
                }
                showEntryFragment()
            }
            R.id.close -> activity!!.onBackPressed()
        }
    }

    /**
     * Opens the entry fragment with a fresh, empty detail, for a new report.
     */
    fun showEntryFragment() {
        val incidentReportRecordDetail = SDMIncidentReport2.IncidentReportRecordDetail()
        AppUtils.addFragmentPanel2(requireActivity().supportFragmentManager, R.id.content_list_fragment,
                IncidentReport2EntryFragment.newInstance(theResident, userList, incidentReportRecordDetail,
                        IncidentCategory, IncidentType, IncidentLocation1, IncidentLocation2, WorkFlowMappingList,
                        PersonInvolveStaffs, PersonInvolveResidents, PersonInvolveOthers,
                        TypeOfIntervention, InterventionPositions, PRNMedications, UOMs, DosageTypes,
                        AlertRoles, AlertContacts, ReviewingManagers),
                true, IncidentReport2EntryFragment.TAG)
    }

    /**
     * Opens the entry fragment for an existing report, using the detail returned by the 628
     * response.
     */
    fun showEntryFragment(incidentReportRecordDetail: SDMIncidentReport2.IncidentReportRecordDetail) {
        AppUtils.addFragmentPanel2(requireActivity().supportFragmentManager, R.id.content_list_fragment,
                IncidentReport2EntryFragment.newInstance(theResident, userList, incidentReportRecordDetail,
                        IncidentCategory, IncidentType, IncidentLocation1, IncidentLocation2, WorkFlowMappingList,
                        PersonInvolveStaffs, PersonInvolveResidents, PersonInvolveOthers,
                        TypeOfIntervention, InterventionPositions, PRNMedications, UOMs, DosageTypes,
                        AlertRoles, AlertContacts, ReviewingManagers),
                true, IncidentReport2EntryFragment.TAG)
    }

    override fun onJSONResponse(status: com.garvotia.hopes.cura.model.json.response.ResponseStatus, response: String, token: Int) {
        // Responses that arrive after the fragment is detached are dropped, because requireView
        // would throw.
        if (!isAdded) return
        if (status.isSuccess) {
            when (token) {
                // 626: incident report list
                626 -> {
                    hideProgress()
                    hideProgressIndicator()
                    // Parsed with Gson; if the template or its result is null, all fields keep the
                    // values from the previous load.
                    val parserGetTemplate = Gson().fromJson(response, SDMIncidentReport2.SDMIncidentReport2ListGet.ParserGetTemplate::class.java)
                    parserGetTemplate?.let {
                        val result = parserGetTemplate.result
                        result?.let {
                            IncidentReportRecordList = result.incidentReportRecordList
                            IncidentCategory = result.incidentCategory
                            IncidentType = result.incidentType
                            IncidentLocation1 = result.incidentLocation1
                            IncidentLocation2 = result.incidentLocation2
                            WorkFlowMappingList = result.workFlowMappingList
                            PersonInvolveStaffs = result.personInvolveStaffs
                            PersonInvolveResidents = result.personInvolveResidents
                            PersonInvolveOthers = result.personInvolveOthers
                            TypeOfIntervention = result.typeOfIntervention
                            InterventionPositions = result.interventionPositions
                            PRNMedications = result.PRNMedications
                            UOMs = result.UOMs
                            DosageTypes = result.dosageTypes
                            AlertRoles = result.alertRoles
                            AlertContacts = result.alertContacts
                            ReviewingManagers = result.reviewingManagers
                            AutorizedUsersForConfidential = result.autorizedUsersForConfidential
                        }
                    }

                    // An empty or missing record list clears the previous adapter and shows the
                    // empty text.
                    if (IncidentReportRecordList != null && IncidentReportRecordList!!.size > 0) {
                        // Sorted before the adapter is built, so that click positions index the
                        // same order that is displayed.
                        Collections.sort(IncidentReportRecordList, SortHelper.IncidentReport2DateOrder())
                        // If the recycler is not found, the method returns without setting an
                        // adapter.
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView) ?: return
                        recyclerView.adapter = ListAdapter(IncidentCategory, IncidentType, IncidentLocation1, IncidentReportRecordList)
                    } else {
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        if (recyclerView != null) recyclerView.adapter = null
                        val tvEmpty = requireView().findViewById<TextView>(R.id.empty)
                        if (tvEmpty != null) tvEmpty.visibility = View.VISIBLE
                    }
                }
                // 628: single incident report detail
                628 -> {
                    // Hides the progress only after the entry fragment has been requested with a
                    // non-null result.
                    val parserGetTemplate = Gson().fromJson(response, SDMIncidentReport2.SDMIncidentReport2DetailGet.ParserGetTemplate::class.java)
                    parserGetTemplate?.let {
                        val result = parserGetTemplate.result
                        result?.let {
                            showEntryFragment(result)
                            hideProgress()
                        }
                    }
                }
            }
        } else {
            // A failed status clears the list, shows the empty text and a short toast, in the same
            // way as onJSONError.
            hideProgress()
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            if (recyclerView != null) recyclerView.adapter = null

            val tvEmpty = requireView().findViewById<TextView>(R.id.empty)
            if (tvEmpty != null) tvEmpty.visibility = View.VISIBLE

            Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * No-op; responses are parsed inline with Gson in onJSONResponse.
     */
    override fun onJSONParse(token: Int, response: Response) {}

    /**
     * Transport errors leave the same empty state as a failed status, once the fragment is still
     * attached.
     */
    override fun onJSONError(status: com.garvotia.hopes.cura.model.json.response.ResponseStatus, token: Int, exception: MobiException) {
        if (!isAdded) return
        hideProgress()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) recyclerView.adapter = null

        val tvEmpty = requireView().findViewById<TextView>(R.id.empty)
        if (tvEmpty != null) tvEmpty.visibility = View.VISIBLE

        Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
    }

    companion object {

        /**
         * Tag passed to the fragment manager when the entry fragment is added.
         */
        var TAG : String = "IncidentReport2ListFragment"
        /**
         * Shared by all instances; only the value true triggers the reload in onResume.
         */
        var refreshRequired: Boolean? = false

        /**
         * Packs the arguments that onCreate reads back using the same keys.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, defaultIncidentReportID: Int) =
                IncidentReport2ListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("THE_RESIDENT", theResident)
                        putInt("defaultIncidentReportID", defaultIncidentReportID)
                    }
                }
    }
}
