/*
 * Shows a full-screen bottom-sheet form for one resident's PBS V2 record. It reads the resident,
 * record ID, access list and user list from its arguments, loads the record from the server, and
 * lets the user edit it across sixteen tabs, pick next-review users or groups, and save it.
 * Startup runs in a fixed order: onViewCreated restores arguments and permissions and fetches
 * users if none were passed, then delayStartInit staggers bindHeader, init and loadData. loadData
 * swaps in server time and fetches the record into the shared record field, and bindData fills
 * defaults, dates, status text and assignee names before reopening the current tab. saveData,
 * saveNew and submitReview build requests from record plus the picked review date and assignees,
 * and a successful save reloads and sets isRefreshRequired so onStop asks the parent to reload.
 */
package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPBSV2Details
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePBSV2Details
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSubmitPBSV2Details
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2History
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderEntryFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps all form state in public mutable fields, so helpers handed this dialog, such as the
 * ViewHelper.bindTab calls, can read and change the same record, selections and flags that the
 * save methods later send.
 */
class PBSV2EntryDialog : FullScreenBottomSheetDialog() {

    /**
     * Set in onAttach only when the parent fragment implements CallBack; otherwise it stays null
     * and onStop requests no reload.
     */
    var callBack: CallBack? = null

    var theResident: PatientProfile? = null
    /**
     * Server ID of the record to load; it comes from the arguments (0 when none was given) and is
     * replaced by the ID the server returns after a successful save, so the next loadData fetches
     * the saved record.
     */
    var RecordID: Int? = 0
    /**
     * Users allowed to submit; handlePermission enables the submit button only when the signed-in
     * user's ID appears in this list.
     */
    var AccessRightsUsers: ArrayList<RespondGetPBSV2History.AccessRightsUsers>? = ArrayList()
    /**
     * Starts as device time, but loadData and saveNew replace it with server time. The period
     * spinner counts the next review date from it, and the time picker writes its hour and minute
     * into it.
     */
    var dateTime = Calendar.getInstance()
    /**
     * Decides whether the save-new button may appear for an active record; bindActionsButtons
     * reads it, and a successful saveData sets it back to true.
     */
    var saveNewAvaiable = true
    /**
     * Users from the arguments or from MobiApplication.loadUsersByWardOrBranchAccessRight;
     * bindAssignTo builds its ID and name arrays from it, and onViewCreated holds startup until it
     * is filled.
     */
    var userList = ArrayList<User>()
    /**
     * Caregiver groups offered in the assign dialog and used to turn group IDs into names; taken
     * from MobiApplication.careGiverGroupList when that has entries, otherwise loaded in
     * delayStartInit.
     */
    var UserGroupList: ArrayList<UserAndGroupSelectionDialog.UserGroup>? = ArrayList()

    /**
     * Recomputed from false on every handlePermission call and true only when the signed-in user
     * is in AccessRightsUsers.
     */
    var hasSubmitPermission = false

    /**
     * Record from the last loadData, or null when the response had no body or result. bindData
     * fills its empty sections, and the save methods copy its sections into their requests.
     */
    var record: RespondGetPBSV2Details.Result? = null
    var temprecord: RespondGetPBSV2Details.Result? = null
    var isFirstTime = true

    /**
     * Tab card that is highlighted now; init sets it to the first tab, and reSelectMenus clicks it
     * again after each bind.
     */
    var currentTab: CardView? = null
    /**
     * Previous row and indicator for showSelectedTabColor, which restores the soft tint and hides
     * the indicator on them before marking the new ones.
     */
    var selectedTab: LinearLayout? = null
    var indicator: TextView? = null
    var selectedMainMenu: View? = null

    var selectedTime: Calendar? = null
    /**
     * Comma-joined display names shown on the next-review-by field; user names replace group names
     * when both are picked.
     */
    var selectedackUserNames: String? = null
    /**
     * Comma-joined user IDs sent as NextReviewBy when userType is "U".
     */
    var selectedAckUserIDs: String? = null
    /**
     * Comma-joined group IDs sent as NextReviewBy when userType is "G".
     */
    var selectedAckGroupIDs: String? = null
    /**
     * Parallel arrays with one slot per userList entry: its ID, its display name and whether that
     * user is ticked; every bindAssignTo call rebuilds all three.
     */
    var ackUserIds: IntArray? = null
    var ackDisplayNames: Array<String?>? = null
    var ackCheckedNames: BooleanArray? = null
    /**
     * "U" for users or "G" for groups; it decides which ID string the save methods send, and it is
     * sent itself as NextReviewByType.
     */
    var userType: String? = null
    /**
     * Set by handlePermission when the resident-menu add or edit right exists; hideLoading and the
     * network-failure paths enable the save buttons from it.
     */
    var hasPermission = false
    /**
     * Signed-in user read from shared preferences in restoreValue; handlePermission needs its ID,
     * so restoreValue must run first.
     */
    var logedInUser: ResponseLoginUser? = null

    /**
     * Set after any successful save or submit; onStop then calls the parent's onReload.
     */
    var isRefreshRequired = false
    var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Takes the parent fragment as the callback only when it implements CallBack; under any other
     * parent callBack stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (parentFragment is CallBack) {
                callBack = parentFragment as CallBack
            }
        } catch (e: ClassCastException) {
            Log.d(SelectCareGiverDialog.TAG, "Parent class must implement " + TAG + ".CallBack")
        }
    }


    /**
     * Inflates the dialog layout and returns it unattached, so the fragment machinery adds it to
     * the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_pbsv2_entry, container, false)
        return view
    }

    /**
     * Startup order matters here: arguments and preferences first, then permissions, which read
     * the signed-in user and the access list. Then it either starts at once with the passed user
     * list or first loads the users for the resident's ward or branch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        restoreValue(savedInstanceState)

        handlePermission()

        // A non-empty user list from the arguments skips the network load.
        if (userList.isNotEmpty()) {
            delayStartInit()
        }
        else {
            this.requireContext()?.let {
                MobiApplication.loadUsersByWardOrBranchAccessRight( it, theResident?.patientReferenceNo) { userList, mList ->
                    this@PBSV2EntryDialog.userList = userList ?: arrayListOf()
                    // The result is posted to the UI thread, and only while the fragment is still
                    // added, because delayStartInit touches views and requireActivity throws once
                    // the fragment is detached.
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            delayStartInit()
                        }
                    }
                }
            }
        }
    }

    /**
     * Chains three postDelayed calls on the close icon. The header binds about 250 ms after the
     * call (150 + 100), and init plus the first load run about 350 ms after it. Once the view is
     * gone, the view?. calls skip every step.
     */
    fun delayStartInit() {
        view?.findViewById<ImageView>(R.id.close)?.postDelayed({
            view?.findViewById<ImageView>(R.id.close)?.postDelayed({
                bindHeader()
                view?.findViewById<ImageView>(R.id.close)?.postDelayed({
                    init()

                    // With groups already cached, loading starts at once. Otherwise the group list
                    // is fetched first, so the assign dialog and the group names have data, and
                    // loadData runs on the UI thread afterwards unless the dialog is being
                    // removed.
                    if (UserGroupList != null && UserGroupList!!.size != 0) {
                        loadData(true)
                    } else {
                        showLoading()
                        MobiApplication.loadCareGiverGroupList(true) { list ->
                            UserGroupList = list
                            if (!this.isRemoving) {
                                requireActivity().runOnUiThread {
                                    loadData(true)
                                }
                            }
                        }
                    }

                }, 100)
            }, 100)
        }, 150)
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // The selection dialog's listener lives on its class, not on an instance; clearing it here
        // keeps a later selection from writing into this destroyed view.
        UserAndGroupSelectionDialog._listener = null
        super.onDestroyView()
    }

    /**
     * Shows the dialog under TAG, the same tag the companion object exposes.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Reads the values newInstance stored, under the same keys; a missing RecordID becomes 0. The
     * signed-in user is read here rather than in handlePermission, so this must run before
     * handlePermission.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            RecordID = it.getInt("RecordID",0)
            AccessRightsUsers = it.getSerializable("AccessRightsUsers") as ArrayList<RespondGetPBSV2History.AccessRightsUsers>?
            userList = it.getSerializable("userList") as ArrayList<User>
            saveNewAvaiable = it.getBoolean("saveNewAvaiable")
        }

        logedInUser = SharedPreferenceUtils.getUserDetails(activity)

        // The cached group list is used only when it has entries, so an empty cache leaves
        // UserGroupList empty, and delayStartInit then loads the groups.
        if (MobiApplication.careGiverGroupList != null && MobiApplication.careGiverGroupList.size > 0) {
            UserGroupList = MobiApplication.careGiverGroupList
        }
    }

    /**
     * Enables save-new from the add or edit right and enables submit only for listed users. For
     * example, with signed-in user ID 12 and AccessRightsUsers IDs 4 and 12, the loop sets
     * hasSubmitPermission on the second entry; with an empty list it stays false.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANPKZ") || PermissionHelper.ResidentMenuCanEdit("TABL_R_PBSPLANPKZ")) hasPermission =
            true
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveNew), hasPermission, true)

        hasSubmitPermission = false
        // The signed-in user's ID is converted to Int so it can be compared with each access
        // entry's UserID.
        val userId: Int = CommonUtils.convertInteger(logedInUser?.getUserId())
        if (AccessRightsUsers != null && AccessRightsUsers!!.isNotEmpty()) {
            for (users in AccessRightsUsers!!) {
                if (users.UserID != null && users.UserID == userId) hasSubmitPermission = true
            }
        }
        // Both flags for the submit button follow hasSubmitPermission.
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.submit), hasSubmitPermission, hasSubmitPermission)
    }

    /**
     * Wires every control once the view exists: the close buttons, the review date picker, the
     * assign-to dialog, the review period spinner, the sixteen tab cards and the save buttons. It
     * ends by making the first tab current, so the first reSelectMenus after loading opens it.
     */
    fun init() {
        view?.findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }

        view?.findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener { dismiss() }

        view?.findViewById<Button>(R.id.nextReviewDate)?.setOnClickListener {
            // saveData and saveNew read the next review date from this button's
            // R.string.tag_calendar tag, not from record.
            CommonUtils.showNextReviewDatePicker(this.context, view?.findViewById<Button>(R.id.nextReviewDate))
        }

        view?.findViewById<TextView>(R.id.nextReviewBy)?.setOnClickListener {

            // Opens the user-and-group picker with the current user and group IDs preselected and
            // scoped to the resident; theResident must be non-null here.
            val w = UserAndGroupSelectionDialog.newInstance(selectedAckUserIDs, UserGroupList, selectedAckGroupIDs, theResident!!.patientReferenceNo)

            UserAndGroupSelectionDialog._listener = object : UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner {
                override fun onUsersSelectedIds(mList: ArrayList<UserModel>?, groups: ArrayList<UserModel>?) {
                    // A null user list means nothing came back, so the previous selection stays.
                    if (mList == null) return
                    // userType follows what was picked: "U" when any user is chosen, otherwise "G"
                    // when any group is; with neither, the old type is kept.
                    if (mList != null && mList.size > 0) {
                        userType = "U"
                    } else if (groups != null && groups.size > 0) {
                        userType = "G"
                    }
                    val ids = StringBuilder()
                    val names = StringBuilder()
                    var userDisplayName: String?
                    if (mList != null) {
                        // Builds the ID and name strings with trailing separators, and a blank
                        // display name falls back to the username. For users 5 "Ann" and 9 "Bo"
                        // this gives "5,9," and "Ann, Bo, " before removeLastString is applied
                        // with each separator.
                        for (i in mList.indices) {
                            ids.append(CommonFunctions.convertToString(mList?.get(i)?.UserID) + ",")
                            userDisplayName = mList.get(i).UserDisplayName
                            if (Strings.isEmptyOrWhitespace(userDisplayName)) {
                                userDisplayName = mList.get(i).Username
                            }
                            names.append(userDisplayName + ", ")
                        }
                    }

                    val groupIds = StringBuilder()
                    val groupNames = StringBuilder()
                    if (groups != null) {
                        for (i in groups.indices) {
                            groupIds.append(CommonFunctions.convertToString(groups?.get(i)?.UserID) + ",")
                            userDisplayName = groups.get(i).UserDisplayName
                            if (Strings.isEmptyOrWhitespace(userDisplayName)) {
                                userDisplayName = groups.get(i).Username
                            }
                            groupNames.append("$userDisplayName, ")
                        }
                    }
                    // All three selections are reset before they are rebuilt, so groups picked
                    // earlier but not now are dropped. Group names are written first and user
                    // names after them, so when both are picked the field shows the user names
                    // while both ID strings are kept.
                    selectedAckUserIDs = ""
                    selectedackUserNames = ""
                    selectedAckGroupIDs = ""
                    if (groupIds.length > 0) {
                        selectedAckGroupIDs = CommonUtils.removeLastString(groupIds.toString(), ",")
                        selectedackUserNames = CommonUtils.removeLastString(groupNames.toString(), ", ")
                    }
                    if (ids != null && ids.length > 0) {
                        selectedAckUserIDs = CommonUtils.removeLastString(ids.toString(), ",")
                        selectedackUserNames = CommonUtils.removeLastString(names.toString(), ", ")
                    }

                    displayAssignToNames()
                }
            }

            w.show(activity!!.supportFragmentManager, DynamicFormBuilderEntryFragment.TAG)
        }

        // The period spinner lists the labels from R.array.next_review_type, and each choice
        // counts a next review date forward from dateTime.
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(requireContext(), R.layout.spinner_item_small, resources.getStringArray(R.array.next_review_type))
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.period)?.adapter = adapter
        view?.findViewById<Spinner>(R.id.period)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>, view: View?,
                position: Int, id: Long
            ) {
                // Reads the spinner's own selection. When calcNextReview returns null, the button
                // keeps its old date text and tag.
                val selectedItem: String = this@PBSV2EntryDialog.view?.findViewById<Spinner>(R.id.period)?.selectedItem.toString()
                val calendar: Calendar? = CalculationCalendar.calcNextReview(dateTime, selectedItem)
                if (calendar != null) {
                    // The Calendar goes in the button's tag because the save methods read the next
                    // review date from that tag; the text is only for display, in the user's date
                    // format.
                    this@PBSV2EntryDialog.view?.findViewById<Button>(R.id.nextReviewDate)?.setTag(R.string.tag_calendar, calendar)
                    this@PBSV2EntryDialog.view?.findViewById<Button>(R.id.nextReviewDate)?.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // Every tab card runs the same steps: highlight the card, hide every content layout, show
        // only this tab's layout, and hand the dialog to ViewHelper's bind call for that tab. The
        // item progress bar is shown around the bind.
        view?.findViewById<CardView>(R.id.pbsTab1)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab1)?.visibility = View.VISIBLE
            ViewHelper.bindTab1(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }

        view?.findViewById<CardView>(R.id.pbsTab2)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab2)?.visibility = View.VISIBLE
            ViewHelper.bindTab2(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab3)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab3)?.visibility = View.VISIBLE
            ViewHelper.bindTab3(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab4)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab4)?.visibility = View.VISIBLE
            ViewHelper.bindTab4(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab5)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab5)?.visibility = View.VISIBLE
            ViewHelper.bindTab5(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab6)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?))
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab6)?.visibility = View.VISIBLE
            ViewHelper.bindTab6(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab7)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab7)?.visibility = View.VISIBLE
            ViewHelper.bindTab7(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }

        view?.findViewById<CardView>(R.id.pbsTab8)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab8)?.visibility = View.VISIBLE
            ViewHelper.bindTab8(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }

        view?.findViewById<CardView>(R.id.pbsTab9)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?))
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab9)?.visibility = View.VISIBLE
            ViewHelper.bindTab9(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab10)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?))
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab10)?.visibility = View.VISIBLE
            ViewHelper.bindTab10(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }

        view?.findViewById<CardView>(R.id.pbsTab11)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab11)?.visibility = View.VISIBLE
            ViewHelper.bindTab11(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }

        view?.findViewById<CardView>(R.id.pbsTab12)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab12)?.visibility = View.VISIBLE
            ViewHelper.bindTab12(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab13)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab13)?.visibility = View.VISIBLE
            ViewHelper.bindTab13(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab14)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab14)?.visibility = View.VISIBLE
            ViewHelper.bindTab14(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab15)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab15)?.visibility = View.VISIBLE
            ViewHelper.bindTab15(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }


        view?.findViewById<CardView>(R.id.pbsTab16)?.setOnClickListener {
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            showSelectedTab((it as CardView?)!!)
            hideAllTabContentLayout()
            view?.findViewById<View>(R.id.contentLayoutTab16)?.visibility = View.VISIBLE
            ViewHelper.bindTab16(this)
            view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
        }

        // The item progress bar starts invisible, which keeps its space in the layout.
        view?.findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE

        view?.findViewById<TextView>(R.id.title)?.setText(MenuResidentActivity.PBS_V2)

        // Save-as-draft sends status "S" and save sends "Y". Both check the add or edit right
        // again at click time and show the denied alert instead of saving when neither right
        // exists.
        view?.findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft)?.setOnClickListener {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANPKZ") && !PermissionHelper.ResidentMenuCanEdit("TABL_R_PBSPLANPKZ")) {
                CommonUIFunctions.showAlertSavePermissionDenied(this.requireContext())
            } else {
                // isValidData returns true, so the save always goes ahead.
                if (isValidData())
                    saveData("S", null)
            }
        }

        view?.findViewById<ExtendedFloatingActionButton>(R.id.save)?.setOnClickListener {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANPKZ") && !PermissionHelper.ResidentMenuCanEdit("TABL_R_PBSPLANPKZ")) {
                CommonUIFunctions.showAlertSavePermissionDenied(this.requireContext())
            } else {
                if (isValidData())
                    saveData("Y", null)
            }

        }

        // Save-new first zeroes the record ID so the request goes out as a new record, then sends
        // it as a draft through saveNew. It then swaps the buttons to the draft layout: save-new
        // hidden, save and save-as-draft shown.
        view?.findViewById<ExtendedFloatingActionButton>(R.id.saveNew)?.setOnClickListener {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANPKZ") && !PermissionHelper.ResidentMenuCanEdit("TABL_R_PBSPLANPKZ")) {
                CommonUIFunctions.showAlertSavePermissionDenied(this.requireContext())
            } else {
                record?.recordID = 0
                saveNew(null)
                view?.findViewById<ExtendedFloatingActionButton>(R.id.saveNew)?.visibility = View.GONE
                view?.findViewById<ExtendedFloatingActionButton>(R.id.save)?.visibility = View.VISIBLE
                view?.findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft)?.visibility = View.VISIBLE
            }
        }

        // Sets button visibility from the current record's status; before the first load, record
        // is null and the draft layout shows.
        bindActionsButtons()

        currentTab = view?.findViewById<CardView>(R.id.pbsTab1)
    }

    /**
     * Rebuilds the parallel user arrays from userList and ticks each user whose ID is in
     * selectedIds. For example, selectedIds "3,7" with userList IDs 7 and 8 gives ticked flags
     * true and false. When both ID strings are blank, nothing is ticked and the displayed names
     * are not refreshed.
     */
    fun bindAssignTo(selectedIds: String, selectedGroupIDs: String?) {
        if (userList == null) return

        // Prepare arrays
        ackUserIds = IntArray(userList.size)
        ackDisplayNames = arrayOfNulls<String>(userList.size)
        ackCheckedNames = BooleanArray(userList.size)
        for (i in 0 until userList.size) {
            // Each user's ID and display name come from its mapUser map as strings; the ID is
            // converted to Int for matching, and a null name becomes the text "null" through the
            // string concatenation.
            val userId = userList[i].mapUser["UserID"] as String?
            val displayName = userList[i].mapUser["UserDisplayName"] as String?
            ackUserIds!![i] = CommonUtils.convertInteger(userId)
            ackDisplayNames!![i] = "" + displayName
            ackCheckedNames!![i] = false
        }

        // Pick selected records
        if (!Strings.isEmptyOrWhitespace(selectedIds) || !Strings.isEmptyOrWhitespace(selectedGroupIDs)) {
            try {
                // Splitting drops the empty trailing piece that a trailing comma leaves, before
                // matching.
                val idList = selectedIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (x in ackUserIds!!.indices) {
                    for (id in idList) {
                        if (CommonUtils.convertInteger(id) == ackUserIds!![x]) {
                            ackCheckedNames!![x] = true
                        }
                    }
                }
                bindSelectedAck()
            } catch (ex: Exception) {
                Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
            } finally {
                bindSelectedAck()
            }
        }
    }

    /**
     * Turns the ticked flags into the selection strings. Ticked users take precedence; with none
     * ticked, the group IDs are looked up in UserGroupList to get group names; with neither, both
     * user strings are cleared. It then refreshes the displayed names.
     */
    private fun bindSelectedAck() {
        val ids = StringBuilder()
        val names = StringBuilder()
        for (i in ackCheckedNames!!.indices) {
            if (ackCheckedNames!![i]) {
                ids.append(ackUserIds!![i]).append(",")
                names.append(ackDisplayNames!![i]).append(", ")
            }
        }
        if (ids.length > 0) {
            selectedAckUserIDs = CommonUtils.removeLastString(ids.toString(), ",")
            selectedackUserNames = CommonUtils.removeLastString(names.toString(), ", ")
        } else {
            if (!Strings.isEmptyOrWhitespace(selectedAckGroupIDs)) {
                val groupIDs: Array<String> = selectedAckGroupIDs!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                selectedackUserNames = ""
                for (grp in UserGroupList!!) {
                    for (grpid in groupIDs) {
                        // Group IDs are matched as text, ignoring case, against each group's
                        // GroupID, and the matching names are joined with commas.
                        if (grpid.equals("" + grp.GroupID, ignoreCase = true)) {
                            selectedackUserNames += grp.GroupName + ","
                        }
                    }
                }
                selectedackUserNames = CommonUtils.removeLastString(selectedackUserNames, ", ")
            } else {
                selectedAckUserIDs = ""
                selectedackUserNames = ""
            }
        }
        displayAssignToNames()
    }

    /**
     * Shows "Select" when no names are chosen, otherwise the joined names after removeLastString.
     */
    private fun displayAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedackUserNames)) {
                view?.findViewById<TextView>(R.id.nextReviewBy)?.text = "Select"
            } else {
                view?.findViewById<TextView>(R.id.nextReviewBy)?.text = CommonUtils.removeLastString(selectedackUserNames, ", ")
                view?.findViewById<TextView>(R.id.nextReviewBy)?.text = CommonUtils.removeLastString(selectedackUserNames, ",")
            }
        } catch (ex: Exception) {
            Log.d(DynamicFormBuilderEntryFragment.TAG, ex.message, ex)
        }
    }

     /**
      * Hides every child of contentLayoutTabs so that only the layout a tab shows next is visible;
      * contentLayoutTabs must exist in the view.
      */
     fun hideAllTabContentLayout(){
        if (view?.findViewById<RelativeLayout>(R.id.contentLayoutTabs)?.childCount!! > 0) {
            for (i in 0 until view?.findViewById<RelativeLayout>(R.id.contentLayoutTabs)?.childCount!!) {
                view?.findViewById<RelativeLayout>(R.id.contentLayoutTabs)?.getChildAt(i)?.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the previous card to the primary color, tints the new one with pbs_tab_selected, and
     * remembers it. Tints apply only on Android 5.0 (API 21) and later. A null tab clears the
     * highlight and sets currentTab to null.
     */
    fun showSelectedTab(tab: CardView?) {

        if (currentTab != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentTab?.backgroundTintList = currentTab?.resources?.getColorStateList(R.color.colorPrimary)
        }
        if (tab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tab.backgroundTintList = tab?.resources?.getColorStateList(R.color.pbs_tab_selected)
            }
        }
        currentTab = tab
    }

    fun bindTab(v: View, position: Int, lastItem: Boolean, visible: Boolean) {}
    fun bindTabContentLayout(position: Int, lastItem: Boolean) {}


    /**
     * Fills the resident header: a maroon border for residents on the critical list and blue
     * otherwise, then the photo, name, ID and birth date. It also hooks the refresh icon to a
     * forced reload.
     */
    fun bindHeader() {
        if (theResident != null && theResident!!.isInCriticalList) {
            view?.findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)
        }

        // The placeholder shows at once, and the encrypted photo loads 300 ms later on the image
        // download pool, only when the resident has a photo value.
        view?.findViewById<ImageView>(R.id.abPatientPhoto)?.let {
            it.setImageResource(R.drawable.imageplaceholderperson)
            it.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    val imageLoader =
                        LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, it)
                    imageLoader.executeOnExecutor(
                        MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR
                    )
                }
            }, 300)
        }

        view?.findViewById<TextView>(R.id.txtPatientName)?.text = CommonFunctions.convertToString(theResident?.getPatientName())
        // The ID label defaults to "ID No: ", and the number falls back to the NRIC value when no
        // ID number is set; a blank birth date shows as empty. The text reads label, number, three
        // spaces, then "DOB: " and the date in the user's format.
        view?.findViewById<TextView>(R.id.txtPatientId)?.let { it ->
            val nric = CommonFunctions.convertToString(theResident?.getNricNumber())
            val idLabel = if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel
            val idNumber = if (Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) nric else theResident!!.IDNumber
            val dob = if (Strings.isEmptyOrWhitespace(theResident!!.getPatientDOB()))  "" else CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.getPatientDOB()),
                CommonFunctions.getUserDateFormat())
            it.setText("$idLabel$idNumber   DOB: $dob")
        }

        view?.findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE

        view?.findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener {
            loadData(true)
        }
    }

    /**
     * Accepts every input; both save buttons call it before saving.
     */
    fun isValidData(): Boolean {
        return true
    }

    /**
     * Swaps the refresh icon for the action spinner, hides closeCase and disables the three save
     * buttons, so no save can start while a load or save is running.
     */
    fun showLoading() {
        view?.findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        view?.findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE

        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveNew), false, false)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), false, false)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), false, false)
    }

    /**
     * Undoes showLoading, re-enabling the save buttons only when hasPermission is true, and also
     * hides the main progress bar.
     */
    fun hideLoading() {
        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE

        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveNew), hasPermission, true)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), hasPermission, true)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), hasPermission, true)
    }

    /**
     * Gets server time first so that dateTime is server-based before the request, then fetches the
     * record by resident reference and RecordID, binding it in the response callback.
     */
    fun loadData(bForceLoad: Boolean) {
        showLoading()
        KtCommonUtils.getCurrentServerTime(requireContext(), object : KtCommonUtils.CallBackServerTime {
            override fun onDataLoad(serverTime: Calendar) {
                CommonUtils.convertClienttoServer(dateTime)
                // Later next-review calculations and saveNew's assessment date use this server
                // time.
                dateTime = serverTime

                val apiType = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
                val call = apiType?.GetPBSV2Details(RequestGetPBSV2Details(requireContext(), theResident?.getPatientReferenceNo(), RecordID))

                call?.enqueue(object : Callback<RespondGetPBSV2Details> {
                    override fun onResponse(call: Call<RespondGetPBSV2Details>, response: Response<RespondGetPBSV2Details>) {
                        // The loading state is cleared here only when the dialog is still present.
                        // A failed request clears it whenever the view still exists.
                        if (!this@PBSV2EntryDialog.isRemoving && view != null) {
                            hideLoading()
                            // The body's result replaces record even when it is null; bindData
                            // reads record only through null-safe calls.
                            record = response.body()?.result
                            bindData()
                        }
                    }

                    override fun onFailure(call: Call<RespondGetPBSV2Details>, t: Throwable) {
                        if (view == null) return
                        hideLoading()
                    }
                })
            }
        })
    }

    /**
     * Applies the loaded record to the form and fills defaults, so later steps can read record
     * sections without null checks. It must run after record is set, and it ends by reopening the
     * current tab and resetting the buttons.
     */
    fun bindData() {
        // A saved assignee restores the selection by type: "U" IDs become ticked users and "G" IDs
        // become group names. With no assignee, any saved next review date is blanked too.
        if (!Strings.isEmptyOrWhitespace(record?.nextReviewBy)) {
            userType = record?.nextReviewByType
            if (CommonUtils.isStringSame("U", userType)) {
                selectedAckUserIDs = record?.nextReviewBy
                bindAssignTo(CommonUtils.convertString(record?.nextReviewBy), "")
            } else if (CommonUtils.isStringSame("G", userType)) {
                selectedAckGroupIDs = record?.nextReviewBy
                bindAssignTo("", record?.nextReviewBy)
            }
        }
        else {
            record?.nextReviewDate = ""
            record?.nextReviewBy = ""
        }
        // The date is also stored as a Calendar in the button's tag, which is what the save
        // methods read back.
        if (!Strings.isEmptyOrWhitespace(record?.nextReviewDate)) {
            view?.findViewById<Button>(R.id.nextReviewDate)?.setText(CommonUtils.convertServertoClientDateStr(record?.nextReviewDate))
            view?.findViewById<Button>(R.id.nextReviewDate)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(record?.nextReviewDate))
        }

        // When a record exists but has no assessment date, it defaults to now in server format, so
        // the date and time buttons always have a value.
        if (Strings.isEmptyOrWhitespace(record?.assessmentDate)) {
            record?.assessmentDate = CommonUtils.convertClienttoServer(Calendar.getInstance())
        }

        // Each missing section is created with empty strings, but only when a record exists; the
        // community behaviour section uses the same BehaviourAtHome type as the home section.
        if (record?.earlyWarningSigns == null) {
            if (record != null) {
                val earlyWarningSigns = RespondGetPBSV2Details.EarlyWarningSigns()
                earlyWarningSigns.listening = ""
                earlyWarningSigns.settings = ""
                earlyWarningSigns.triggers = ""
                earlyWarningSigns.help = ""
                earlyWarningSigns.avoid = ""
                record?.earlyWarningSigns = earlyWarningSigns
            }
        }

        if (record?.behaviourAtHome == null) {
            if (record != null) {
                val behaviourAtHome = RespondGetPBSV2Details.BehaviourAtHome()
                behaviourAtHome.what = ""
                behaviourAtHome.why = ""
                behaviourAtHome.`when` = ""
                behaviourAtHome.help = ""
                behaviourAtHome.avoid = ""
                record?.behaviourAtHome = behaviourAtHome
            }
        }

        if (record?.behaviourAtCommunity == null) {
            if (record != null) {
                val behaviourAtCommunity = RespondGetPBSV2Details.BehaviourAtHome()
                behaviourAtCommunity.what = ""
                behaviourAtCommunity.why = ""
                behaviourAtCommunity.`when` = ""
                behaviourAtCommunity.help = ""
                behaviourAtCommunity.avoid = ""
                record?.behaviourAtCommunity = behaviourAtCommunity
            }
        }

        if (record?.whatToDoAfter == null) {
            if (record != null) {
                val whatToDoAfter = RespondGetPBSV2Details.WhatToDoAfter()
                whatToDoAfter.incident = ""
                whatToDoAfter.briefting = ""
                whatToDoAfter.inform = ""
                whatToDoAfter.paperwork = ""
                record?.whatToDoAfter = whatToDoAfter
            }
        }

        if (record?.restrictions == null) {
            if (record != null) {
                val restrictions = RespondGetPBSV2Details.Restrictions()
                restrictions.reduce = ""
                restrictions.experiencing = ""
                record?.restrictions = restrictions
            }
        }

        // The review section defaults to empty strings for every flag, note and count, which
        // submitReview then sends as they are.
        if (record?.review == null) {
            if (record != null) {
                val review = RespondGetPBSV2Details.Review()
                review.isCommunity = ""
                review.communityInfo = ""
                review.isHome = ""
                review.homeInfo = ""
                review.isInteractions = ""
                review.interactionsInfo = ""
                review.isRelationships = ""
                review.relationshipsInfo = ""
                review.isSkill = ""
                review.skillInfo = ""
                review.numberOfABC = ""
                review.numberOfIncidents = ""
                review.numberOfPRN = ""
                review.isFrequency = ""
                review.freqyencyInfo = ""
                review.isSeverity = ""
                review.severityInfo = ""
                review.isDuration = ""
                review.durationInfo = ""
                review.isFullRecord = ""
                review.fullRecordInfo = ""
                review.isInterventions = ""
                review.interventionsInfo = ""
                review.isChange = ""
                review.changeInfo = ""
                record?.review = review
            }
        }


        // Rows whose need and strategy are both blank get updatedBy 0. Likes rows check only their
        // likes text, health rows check needs and plan, and behaviour summary rows check
        // observation and response.
        record?.environments?.let {
            for (environments in it) {
                if (Strings.isEmptyOrWhitespace(environments.need) && Strings.isEmptyOrWhitespace(environments.strategy)) environments.updatedBy = (
                    0
                )
            }
        }

        record?.communications?.let {
            for (communications in it) {
                if (Strings.isEmptyOrWhitespace(communications.need) && Strings.isEmptyOrWhitespace(communications.strategy)) communications.updatedBy = (
                    0
                )
            }
        }

        record?.interactions?.let {
            for (interactions in it) {
                if (Strings.isEmptyOrWhitespace(interactions.need) && Strings.isEmptyOrWhitespace(interactions.strategy)) interactions.updatedBy = (
                    0
                )
            }
        }

        record?.relationships?.let {
            for (relationships in it) {
                if (Strings.isEmptyOrWhitespace(relationships.need) && Strings.isEmptyOrWhitespace(relationships.strategy)) relationships.updatedBy = (
                    0
                )
            }
        }

        record?.routines?.let {
            for (routines in it) {
                if (Strings.isEmptyOrWhitespace(routines.need) && Strings.isEmptyOrWhitespace(routines.strategy)) routines.updatedBy = (
                    0
                )
            }
        }

        record?.activities?.let {
            for (activities in it) {
                if (Strings.isEmptyOrWhitespace(activities.need) && Strings.isEmptyOrWhitespace(activities.strategy)) activities.updatedBy = (
                    0
                )
            }
        }

        record?.travelling?.let {
            for (travelling in it) {
                if (Strings.isEmptyOrWhitespace(travelling.need) && Strings.isEmptyOrWhitespace(travelling.strategy)) travelling.updatedBy = (
                    0
                )
            }
        }

        record?.likes?.let {
            for (likes in it) {
                if (Strings.isEmptyOrWhitespace(likes.likes)) likes.updatedBy = 0
            }
        }

        record?.healthNeeds?.let {
            for (healthNeeds in it) {
                if (Strings.isEmptyOrWhitespace(healthNeeds.needs) && Strings.isEmptyOrWhitespace(healthNeeds.plan)) healthNeeds.updatedBy = (
                    0
                )
            }
        }

        record?.summaryOfBehaviours?.let {
            for (summaryOfBehaviours in it) {
                if (Strings.isEmptyOrWhitespace(summaryOfBehaviours.observation) && Strings.isEmptyOrWhitespace(summaryOfBehaviours.response)) summaryOfBehaviours.updatedBy = (
                    0
                )
            }
        }

        // The date picker writes the picked day back into record.assessmentDate in server format;
        // the button shows the stored date converted to client time.
        view?.findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(requireContext(), view?.findViewById<Button>(R.id.date), {
                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                record?.assessmentDate = CommonUtils.convertClienttoServer(calendar)
            }, true, true)
        }
        view?.findViewById<Button>(R.id.date)?.setText(CommonUtils.convertServertoClientDateStr(record?.assessmentDate))

        // Picking a time changes only the hour and minute of dateTime, and it also sets the
        // record's assessment date to the picked time on the day the record holds (a picked date).
        view?.findViewById<Button>(R.id.time)?.setOnClickListener {
            CommonUtils.showTimePicker(requireContext(), view?.findViewById<Button>(R.id.time), {
                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                CommonUtils.convertServertoClient(record?.assessmentDate)?.let { day -> calendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)) }
                dateTime?.apply {
                    dateTime.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
                    dateTime.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
                }
                record?.assessmentDate = CommonUtils.convertClienttoServer(calendar)
            })
        }
        // The time button's tag holds the assessment date as a client Calendar, which the time
        // picker reads and updates.
        view?.findViewById<Button>(R.id.time)?.setTag(
            R.string.tag_calendar, CommonUtils.convertServertoClient(
                record?.assessmentDate
            )
        )
        view?.findViewById<Button>(R.id.time)?.setText(CommonUtils.convertServertoClientTimeStr(record?.assessmentDate))


        // Builds the status line: "Y" shows "Status : Active", "S" shows "Status : Draft", and any
        // other value leaves the line empty. For a draft the text reads "Status : Draft by " plus
        // the updater's display name, " on " and the updated date-time.
        val status: String = if (CommonUtils.isStringSame("Y", record?.activeStatus)) "Status : Active" else if (CommonUtils.isStringSame(
                "S",
                record?.activeStatus
            )
        ) "Status : Draft" else ""
        view?.findViewById<TextView>(R.id.lastUpdatedByInfoMain)?.setText("")
        if (!Strings.isEmptyOrWhitespace(status)) {
            // UpdatedBy must be set whenever the status is "Y" or "S".
            view?.findViewById<TextView>(R.id.lastUpdatedByInfoMain)?.text = (status + " by " + MobiApplication.getUserDisplayName(
                record?.UpdatedBy!!
            )
                    + " on " + CommonUtils.convertServertoClientDateTimeStr(record?.UpdatedDate))
        }

        // Reopening the current tab rebinds its fields from the new record; bindActionsButtons
        // then matches the buttons to the new status.
        reSelectMenus()
        bindActionsButtons()
    }


    /**
     * Highlights a row in green and shows its indicator, returning the previous row to soft green
     * and hiding its indicator; ind must be non-null, and the tints apply only on API 21 and
     * later.
     */
    fun showSelectedTabColor(tab: LinearLayout?, ind: TextView?) {
        if (selectedTab != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedTab?.backgroundTintList = selectedTab?.resources?.getColorStateList(R.color.material_green_color_soft)
        }
        if (indicator != null) {
            indicator?.visibility = View.GONE
        }
        if (tab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tab.backgroundTintList = tab?.resources?.getColorStateList(R.color.material_green_color)
            }
        }
        selectedTab = tab
        ind!!.visibility = View.VISIBLE
        indicator = ind
    }

    /**
     * Clicks the current tab card 500 ms later, which reruns that tab's listener (highlight, show
     * layout, bind) and then gives it focus.
     */
    fun reSelectMenus() {
        currentTab?.let {
            it.postDelayed({
                currentTab?.callOnClick()
                currentTab?.requestFocus()
            }, 500)
        }
    }

    /**
     * Chooses the buttons by record status. Active ("Y"): save and save-as-draft are hidden, and
     * save-new shows when saveNewAvaiable; otherwise save-new keeps its current visibility. Draft
     * ("S") and any other status, including no record: save-new hidden, save and save-as-draft
     * shown.
     */
    fun bindActionsButtons() {
        if (CommonUtils.isStringSame("Y", record?.activeStatus)) {
            if (saveNewAvaiable) {
                view?.findViewById<ExtendedFloatingActionButton>(R.id.saveNew)?.visibility = View.VISIBLE
                view?.findViewById<ExtendedFloatingActionButton>(R.id.save)?.visibility = View.GONE
            } else {
                view?.findViewById<ExtendedFloatingActionButton>(R.id.save)?.visibility = View.GONE
            }
            view?.findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft)?.visibility = View.GONE
        } else if (CommonUtils.isStringSame("S", record?.activeStatus)) {
            view?.findViewById<ExtendedFloatingActionButton>(R.id.saveNew)?.visibility = View.GONE
            view?.findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft)?.visibility = View.VISIBLE
            view?.findViewById<ExtendedFloatingActionButton>(R.id.save)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ExtendedFloatingActionButton>(R.id.saveNew)?.visibility = View.GONE
            view?.findViewById<ExtendedFloatingActionButton>(R.id.saveAsDraft)?.visibility = View.VISIBLE
            view?.findViewById<ExtendedFloatingActionButton>(R.id.save)?.visibility = View.VISIBLE
        }
    }

    fun clear() {

    }

    /**
     * Sends the whole record with the given status ("S" for draft, "Y" for active). The request
     * first copies every section from record, then overrides the next review date with the
     * button's tag and the assignee with the current selection, so these overrides must stay after
     * the copy.
     */
    fun saveData(status: String, saveCallBack: SaveCallBack?) {
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), false, false)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), false, false)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse>? = apiService?.SavePBSPKZ(
            RequestSavePBSV2Details(
                requireContext(),
                theResident?.getPatientReferenceNo(), record?.recordID, status
            ).also {
                record?.apply {
                    it.AssessmentDate = assessmentDate
                    it.NextReviewByType = nextReviewByType
                    it.NextReviewBy = nextReviewBy
                    it.NextReviewDate = nextReviewDate
                    it.Environments = environments
                    it.Communications = communications
                    it.Interactions = interactions
                    it.Relationships = relationships
                    it.Routines = routines
                    it.Activities = activities
                    it.Travelling = travelling
                    it.Likes = likes
                    it.HealthNeeds = healthNeeds
                    it.EarlyWarningSigns = earlyWarningSigns
                    it.BehaviourAtHome = behaviourAtHome
                    it.BehaviourAtCommunity = behaviourAtCommunity
                    it.WhatToDoAfter = whatToDoAfter
                    it.Restrictions = restrictions
                    it.SummaryOfBehaviours = summaryOfBehaviours
                    it.Review = if (review!=null) review else null
                }

                // The tag holds the date set by the spinner or the load; with no tag, the record's
                // stored date is sent.
                val calendar: Calendar? = requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) as? Calendar
                if (calendar != null) {
                    it.NextReviewDate = CommonUtils.convertClienttoServer(calendar)
                }

                // NextReviewBy comes from the user IDs for "U" or the group IDs for "G"; with any
                // other type, the record's own value stays.
                it.NextReviewByType = CommonUtils.convertString(userType)
                if (CommonFunctions.ifStringsSame("U", userType)) {
                    it.NextReviewBy = CommonUtils.convertString(selectedAckUserIDs)
                } else if (CommonFunctions.ifStringsSame("G", userType)) {
                    it.NextReviewBy = CommonUtils.convertString(selectedAckGroupIDs)
                }
            }
        )

        call?.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                // Responses that arrive after the dialog started leaving, or after its view is
                // gone, are ignored.
                if (!this@PBSV2EntryDialog.isRemoving && view != null) {
                    hideLoading()
                    KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), true, true)
                    KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), true, true)

                    val response1 = response.body()
                    // Success needs a body, a status with its success flag set, and a positive
                    // result ID. For result 57, RecordID becomes 57 and the reload fetches record
                    // 57. A result of 0 or less counts as failed; a successful status with a null
                    // result shows no message and calls no callback.
                    if (response1 != null && response1.status != null && response1.status!!.success) {
                        if (response1.result != null) {
                            if (response1.result!!.toInt() > 0) {
                                RecordID = response1.result!!.toInt()
                                saveNewAvaiable = true
                                // The toast, callback and reload run only while the fragment is
                                // resumed; the reload runs on the UI thread and marks the parent
                                // for a reload on stop.
                                if (isResumed) {
                                    saveCallBack?.onFinish(true)
                                    Toast.makeText(this@PBSV2EntryDialog.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                    requireActivity().runOnUiThread {
                                        loadData(true)
                                        isRefreshRequired = true
                                    }
                                }
                            } else {
                                saveCallBack?.onFinish(false)
                                Toast.makeText(this@PBSV2EntryDialog.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), true, true)
                                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), true, true)
                            }
                        }
                    } else {
                        saveCallBack?.onFinish(false)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), true, true)
                        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), true, true)
                    }
                }
            }

            // A network failure re-enables the two save buttons from hasPermission, whereas a
            // failed response enables them without that check.
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                if (view == null) return
                hideLoading()
                saveCallBack?.onFinish(false)
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), hasPermission, true)
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), hasPermission, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }

        })
    }

     /**
      * Saves the current form as a new draft. It refreshes server time, then sends status "S" with
      * ActiveStatus "S" and the record ID the caller set; the save-new button sets it to 0. The
      * next review date and assignee overrides work as in saveData.
      */
     fun saveNew(saveCallBack: SaveCallBack?) {
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), false, false)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), false, false)

        KtCommonUtils.getCurrentServerTime(requireContext(), object : KtCommonUtils.CallBackServerTime{
            override fun onDataLoad(serverTime: Calendar) {
                // dt is taken before dateTime is replaced, so the new record's assessment date is
                // the previous server time with any picked hour and minute, not the record's own
                // date.
                val dt = CommonUtils.convertClienttoServer(dateTime)
                dateTime = serverTime

                val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
                val call: Call<CommonSaveResponse>? = apiService?.SavePBSPKZ(
                    RequestSavePBSV2Details(
                        requireContext(),
                        theResident?.getPatientReferenceNo(),
                        record?.recordID, "S"
                    ).also {

                        it.ActiveStatus = "S"
                        it.AssessmentDate = dt

                        record?.apply {
                            it.NextReviewByType = nextReviewByType
                            it.NextReviewBy = nextReviewBy
                            it.NextReviewDate = nextReviewDate
                            it.Environments = environments
                            it.Communications = communications
                            it.Interactions = interactions
                            it.Relationships = relationships
                            it.Routines = routines
                            it.Activities = activities
                            it.Travelling = travelling
                            it.Likes = likes
                            it.HealthNeeds = healthNeeds
                            it.EarlyWarningSigns = earlyWarningSigns
                            it.BehaviourAtHome = behaviourAtHome
                            it.BehaviourAtCommunity = behaviourAtCommunity
                            it.WhatToDoAfter = whatToDoAfter
                            it.Restrictions = restrictions
                            it.SummaryOfBehaviours = summaryOfBehaviours
                            it.Review = if (review!=null) review else null
                        }

                        val calendar: Calendar? = requireView().findViewById<Button>(R.id.nextReviewDate).getTag(R.string.tag_calendar) as? Calendar
                        if (calendar != null) {
                            it.NextReviewDate = CommonUtils.convertClienttoServer(calendar)
                        }

                        it.NextReviewByType = CommonUtils.convertString(userType)
                        if (CommonFunctions.ifStringsSame("U", userType)) {
                            it.NextReviewBy = CommonUtils.convertString(selectedAckUserIDs)
                        } else if (CommonFunctions.ifStringsSame("G", userType)) {
                            it.NextReviewBy = CommonUtils.convertString(selectedAckGroupIDs)
                        }
                    }
                )

                call?.enqueue(object : Callback<CommonSaveResponse> {
                    override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                        if (!this@PBSV2EntryDialog.isRemoving && view != null) {
                            hideLoading()
                            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), true, true)
                            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), true, true)

                            val response1 = response.body()
                            if (response1 != null && response1.status != null && response1.status!!.success) {
                                if (response1.result != null) {
                                    // A positive result becomes RecordID, so the reload opens the
                                    // new record; saveNewAvaiable is left as it is here.
                                    if (response1.result!!.toInt() > 0) {
                                        RecordID = response1.result!!.toInt()
                                        if (isResumed) {
                                            saveCallBack?.onFinish(true)
                                            Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                            requireActivity().runOnUiThread {
                                                loadData(true)
                                                isRefreshRequired = true
                                            }
                                        }
                                    } else {
                                        saveCallBack?.onFinish(false)
                                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                saveCallBack?.onFinish(false)
                                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    // Only hideLoading runs on a network failure, and it re-enables the buttons
                    // from hasPermission.
                    override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                        if (view == null) return
                        hideLoading()
                        saveCallBack?.onFinish(false)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                })
            }
        })
    }

    /**
     * Sends only the review section, keyed by the review's own record ID, with missing values sent
     * as empty strings. Success needs only a successful status, with no result ID check, and then
     * reloads as the saves do.
     */
    fun submitReview(saveCallBack: SaveCallBack?) {
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), false, false)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), false, false)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse>? = apiService?.SubmitPBSPKZ( RequestSubmitPBSV2Details(requireContext(),theResident?.getPatientReferenceNo(),record?.review?.recordID).also {
            it.IsCommunity = record?.review?.isCommunity ?: ""
            it.CommunityInfo = record?.review?.communityInfo ?: ""
            it.IsHome = record?.review?.isHome ?: ""
            it.HomeInfo = record?.review?.homeInfo ?: ""
            it.IsInteractions = record?.review?.isInteractions ?: ""
            it.InteractionsInfo = record?.review?.interactionsInfo ?: ""
            it.IsRelationships = record?.review?.isRelationships ?: ""
            it.RelationshipsInfo = record?.review?.relationshipsInfo ?: ""
            it.IsSkill = record?.review?.isSkill ?: ""
            it.SkillInfo = record?.review?.skillInfo ?: ""
            it.NumberOfABC = record?.review?.numberOfABC ?: ""
            it.NumberOfIncidents = record?.review?.numberOfIncidents ?: ""
            it.NumberOfPRN = record?.review?.numberOfPRN ?: ""
            it.IsFrequency = record?.review?.isFrequency ?: ""
            it.FreqyencyInfo = record?.review?.freqyencyInfo ?: ""
            it.IsSeverity = record?.review?.isSeverity ?: ""
            it.SeverityInfo = record?.review?.severityInfo ?: ""
            it.IsDuration = record?.review?.isDuration ?: ""
            it.DurationInfo = record?.review?.durationInfo ?: ""
            it.IsFullRecord = record?.review?.isFullRecord ?: ""
            it.FullRecordInfo = record?.review?.fullRecordInfo ?: ""
            it.IsInterventions = record?.review?.isInterventions ?: ""
            it.InterventionsInfo = record?.review?.interventionsInfo ?: ""
            it.IsChange = record?.review?.isChange ?: ""
            it.ChangeInfo = record?.review?.changeInfo ?: ""
        })

        call?.enqueue(object : Callback<CommonSaveResponse>{
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if (!this@PBSV2EntryDialog.isRemoving && view != null) {
                    hideLoading()
                    KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), true, true)
                    KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), true, true)

                    val response1 = response.body()
                    if (response1 != null && response1.status != null && response1.status!!.success) {
                        if (isResumed) {
                            Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                            saveCallBack?.onFinish(true)
                            requireActivity().runOnUiThread {
                                loadData(true)
                                isRefreshRequired = true
                            }
                        }
                    } else {
                        saveCallBack?.onFinish(false)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), true, true)
                        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), true, true)
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                if (view == null) return
                hideLoading()
                saveCallBack?.onFinish(false)
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.saveAsDraft), hasPermission, true)
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.save), hasPermission, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }

        })
    }


    companion object {
        /**
         * Fragment tag used by show(manager); it is also in the log message in onAttach.
         */
        var TAG = "PBSV2EntryDialog"

        /**
         * Packs the inputs under the keys restoreValue reads. A null RecordID is stored as 0, and
         * the lists and resident are stored as serializable values.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, RecordID: Int?, AccessRightsUsers: ArrayList<RespondGetPBSV2History.AccessRightsUsers>?, userList: ArrayList<User>?, saveNewAvaiable: Boolean): PBSV2EntryDialog {
            val dialog = PBSV2EntryDialog()
            dialog.arguments = Bundle().also {
                it.putSerializable("THE_RESIDENT", theResident)
                it.putInt("RecordID", RecordID ?: 0)
                it.putSerializable("AccessRightsUsers", AccessRightsUsers)
                it.putSerializable("userList", userList)
                it.putBoolean("saveNewAvaiable", saveNewAvaiable)
            }
            return dialog
        }

    }

    /**
     * Implemented by the parent fragment; onReload runs from onStop after a successful save or
     * submit.
     */
    interface CallBack {
        fun onReload()
    }

    /**
     * The parent reloads when the dialog stops after a successful save, not at the moment of
     * saving.
     */
    override fun onStop() {
        if (isRefreshRequired) callBack?.onReload()
        super.onStop()
    }

    /**
     * Returns the parent fragment when it is a MobiFragment, and null for any other parent or
     * none.
     */
    fun getParent(): MobiFragment? {
        var fragment: MobiFragment? = null
        if (parentFragment is MobiFragment) {
            fragment = parentFragment as MobiFragment
        }
        return fragment
    }

    /**
     * Receives true after a successful save with a positive ID, or any successful submit, while
     * resumed; it receives false on a failed response or a network failure.
     */
    interface SaveCallBack {
        fun onFinish(success: Boolean)
    }

}

/** The camelCase names these lists are also read by; the ViewHelper functions use the fields' own names. */
val RespondGetPBSV2Details.Result.environments get() = Environments
/**
 * Each getter returns the list field itself, so changes made through it, such as the updatedBy
 * resets in bindData, reach the record.
 */
val RespondGetPBSV2Details.Result.communications get() = Communications
val RespondGetPBSV2Details.Result.likes get() = Likes
val RespondGetPBSV2Details.Result.healthNeeds get() = HealthNeeds
