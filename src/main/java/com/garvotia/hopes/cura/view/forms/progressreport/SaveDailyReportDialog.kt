/*
 * Shows a full-screen bottom sheet where staff write a daily report for one resident, tick
 * categories, forms and care plans, attach photos and audio, and save it as a plain report, a
 * handover note or a night-check check-out. newInstance packs the inputs into the arguments
 * bundle. restoreValue reads them back before init wires every view. The save and check-out
 * buttons all pass through isValidData and saveData, which may first ask for handover details.
 * callSaveCheckoutProgressReport then gets a time, and saveCheckOut builds and sends the request.
 * The shared callBack handles the save reply (token 42), then starts photo (54) and audio (104)
 * uploads keyed by the returned record ID, counting them down in two pending counters.
 */
package com.garvotia.hopes.cura.view.forms.progressreport

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctionValidations
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.DataHelperMasterLookup
import com.garvotia.cura.common.ExceptionHelper
import com.garvotia.cura.common.NetworkHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.SharedDataModal
import com.garvotia.cura.common.SpinnerSimpleTextAdapter
import com.garvotia.cura.common.SpinnerTextValueData
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.AudioChooserContainer
import com.garvotia.cura.common.view.CSpinner
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups
import com.garvotia.cura.common.view.PhotoChooserContainer
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetDailyReportAutoNotes
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetDailyReportAutoNotes
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.KeyValueObject
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.request.RequestSaveProgressReportRecord
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.careplan.DialogCarePlanUserSelection
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

import retrofit2.Call
import retrofit2.Callback

/**
 * Its inputs live in public mutable fields that are filled from the arguments bundle on every view
 * creation. A dialog the fragment manager recreates therefore rebuilds the same state from the
 * same keys that newInstance wrote.
 */
class SaveDailyReportDialog : FullScreenBottomSheetDialog() {
    var theResident: PatientProfile? = null
    /**
     * Items offered for selection. Each item's isChecked flag is the only selection state:
     * restoreValue clears it, the category dialog sets it, and auto notes and saveCheckOut read
     * it.
     */
    var CategoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>? = null
    var CarePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>? = null
    var FormList: ArrayList<SDMCarePlanForDailyReport.FormList>? = null
    var AuthorizedForVoid: String? = null
    var AuthorizedForVoidOwn: String? = null
    var AuthorizedForNotifyToKin: String? = null
    /**
     * Photo uploads sent but not yet answered. The save reply resets it to 0, uploadPhotos raises
     * it once per picked image, and each photo reply or error lowers it. The temporary album is
     * cleared only when it and the audio counter are both 0.
     */
    var pendingImageUploadCount = 0
    var pendingAudioUploadCount = 0
    /**
     * Row of a night check already in progress, read by keys such as CheckInTime,
     * PatientProgressReportID and DailyReportCategoryID. When present, the save becomes a
     * check-out for that row and the ticked categories, forms and care plans are not sent.
     */
    var selectedNightCheckData: HashMap<String, String>? = null
    /**
     * ID of the category named "Night Check", found in restoreValue. It is the fallback category
     * when the night-check row has none, and it stays 0 when no category has that name.
     */
    var nightCheckCategoryID = 0
    /**
     * Raw text of the save reply, used as the related module ID for photo and audio uploads and
     * copied onto the resident.
     */
    var savedRecordID: String? = null
    /**
     * Sent as IsRFIDCheckIn "Y" or "N". Inside saveCheckOut a local string of the same name hides
     * this field.
     */
    var isAutoCheckIn = false
    var userList: ArrayList<User> = ArrayList()
    var careGiverGroups: ArrayList<SDMCarePlanContainer.CareGiverGroup> = ArrayList()
    /**
     * Report date. After a time is picked it also carries that hour and minute. saveCheckOut uses
     * it as the report time and as the end point of the elapsed-time calculation.
     */
    var calDate: Calendar? = null
    var calTime: Calendar? = null
    /**
     * Read from the arguments and passed only to the date picker.
     */
    var dailyReportVoidBackdatedDays = 0
    /**
     * Set by the pressed button just before saveData runs. true shows the handover prompt; false
     * saves at once.
     */
    var saveNHandOver = false
    /**
     * Sent as the handover flag: "Y" after the prompt's Yes and "N" after No. A plain save keeps
     * whatever value was set last, starting from "N".
     */
    var shareWithHandover: String? = "N"
    var selectedPosition = -1
    /**
     * Request tag given to every user picker. Each listener applies a result only when it comes
     * back with this same tag.
     */
    val USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO"
    /**
     * Comma-separated user IDs for limited access, with no trailing comma.
     * isValidLimitedAccessData reads it, and the save sends it as AccessLimitedToUserIDs.
     */
    var selectedNextReviewByUserIDs: String? = null
    /**
     * Set only by limitedAccessListener. Either this or the user IDs being non-blank satisfies the
     * limited-access check.
     */
    var selectedNextReviewByGroupIDs: String? = null
    var selectedNextReviewByUserNames: String? = null
    var spinPriority: CSpinner? = null
    var listProgressReports: ArrayList<KeyValueObject>? = null
    /**
     * Handover priority text. The spinner position picks it from listPriority, nothing selected
     * gives "Low", and the prompt's No sets "".
     */
    var priority: String? = null
    var listPriority: ArrayList<String>? = null
    var assignTo_hiddenIDs: TextView? = null
    var assignToLink_textView: TextView? = null
    /**
     * Handover assignees as comma-separated IDs without the trailing comma. It is sent with the
     * save request.
     */
    var assignedToIDs: String? = null
    /**
     * Holds the single entry that init adds. The mood spinner is built from a separate local list
     * in bindEmotions.
     */
    var emotions: ArrayList<SpinnerTextValueData> = ArrayList()
    var currentCategoryPosition: Int = 0
    /**
     * Value of the chosen mood entry. bindEmotions starts it at the first spinner entry's value,
     * and the save sends it as emotionId.
     */
    var selectedEmotion: String = "0"
    var spinnerEmotionsAdapter: SpinnerSimpleTextAdapter? = null
    /**
     * Sent in string form as the emotion argument of the request constructor, next to emotionId.
     */
    var selectedEmotionId: Int = 0
    var selectedText: String? = null
    var isNightCheckEntry = false
    var ncPlanID = 0
    /**
     * Child fragments in the photo and audio placeholders. They keep the picked media until the
     * save reply supplies a record ID to upload against.
     */
    var theFragmentPhotoChooser: PhotoChooserContainer? = null
    var theFragmentAudioChooser: AudioChooserContainer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every later lookup goes through requireView, so no view code may run before this layout
        // has been inflated.
        return inflater.inflate(R.layout.dialog_save_daily_reportv2, container, false)
    }

    /**
     * Restoring comes first because init writes calDate and calTime into the buttons and relies on
     * the argument lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        init()
    }

    /**
     * Shows under TAG, the same tag the companion object defines.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Copies the argument bundle into fields, starts a user-list load when none is held, defaults
     * the date and time to now, moves the Night Check category out of the selectable list and
     * unticks every category, form and care plan. savedInstanceState is not read; every value
     * comes from the arguments.
     */
    fun restoreValue(savedInstanceState: Bundle?) {
        val args: Bundle? = arguments
        if (args != null) {
            theResident = args.getSerializable("theResident") as PatientProfile?
            this.CategoryList =
                args.getSerializable("CategoryList") as ArrayList<SDMCarePlanForDailyReport.CategoryList>?
            this.CarePlanList =
                args.getSerializable("CarePlanList") as ArrayList<SDMCarePlanForDailyReport.CarePlanList>?
            this.FormList =
                args.getSerializable("FormList") as ArrayList<SDMCarePlanForDailyReport.FormList>?
            this.AuthorizedForVoid = args.getString("AuthorizedForVoid")
            this.AuthorizedForVoidOwn = args.getString("AuthorizedForVoidOwn")
            this.AuthorizedForNotifyToKin = args.getString("AuthorizedForNotifyToKin")
            calDate = args.getSerializable("calDate") as Calendar?
            calTime = args.getSerializable("calTime") as Calendar?
            dailyReportVoidBackdatedDays = args.getInt("dailyReportVoidBackdatedDays")
            isNightCheckEntry = args.getBoolean("isNightCheckEntry")
            selectedNightCheckData = args.getSerializable("selectedNightCheckData") as HashMap<String, String>?
        }
        // The load is asynchronous. userList is replaced only when the callback runs, whether or
        // not success is true.
        if (userList.size <= 0) {
            MobiApplication.loadUsers(false) { success ->
                userList = MobiApplication.userList
            }
        }
        // If either Calendar is missing, both are reset to the current time, so a passed date is
        // dropped when its time is absent.
        if (calDate == null || calTime == null) {
            calDate = Calendar.getInstance()
            calTime = Calendar.getInstance()
        }
        // The "Night Check" category is kept apart from the selectable categories
        var nightCheckCategory: SDMCarePlanForDailyReport.CategoryList? = null
        if (CategoryList != null) {
            val count = CategoryList!!.size
            for (i in 0 until count) {
                val categoryObj = CategoryList!![i]
                // Matched by display name. If several categories match, the last one supplies the
                // ID and is the one removed.
                if (CommonUtils.isStringSame("Night Check", categoryObj.Name)) {
                    this.nightCheckCategoryID = categoryObj.CategoryID
                    nightCheckCategory = categoryObj
                }
                // Every item, Night Check included, starts unticked, so a reopened dialog never
                // carries old ticks.
                categoryObj.isChecked = false
            }
        }
        // Removing after the loop avoids changing the list while indexing it. When no match was
        // found, remove(null) leaves the list unchanged.
        CategoryList?.remove(nightCheckCategory)
        if (FormList != null) {
            for (categoryObj in FormList!!) categoryObj.isChecked = false
        }
        if (CarePlanList != null) {
            for (categoryObj in CarePlanList!!) categoryObj.isChecked = false
        }
    }

    /**
     * Wires every control of the inflated view, then binds the header, media placeholders,
     * permissions and mood spinner, in that order. Each lookup is null-checked, so a view missing
     * from the layout is skipped instead of throwing.
     */
    fun init() {
        val data = SpinnerTextValueData("Sad", "1")
        emotions.add(data)
        val btnClose: ImageView? = requireView().findViewById<ImageView>(R.id.close)
        if (btnClose != null) {
            btnClose.setOnClickListener { v ->
                dismiss()
            }
        }
        val btnDate: Button? = requireView().findViewById<Button>(R.id.assessmentDate)
        // The Calendar objects are stored as view tags. The picker callbacks read the chosen value
        // back from that tag instead of receiving it as a parameter.
        if (btnDate != null) btnDate.setTag(R.string.tag_calendar, calDate)
        val btnTime: Button? = requireView().findViewById<Button>(R.id.assessmentTime)
        if (btnTime != null) btnTime.setTag(R.string.tag_calendar, calTime)
        val btnDate1: Button? = requireView().findViewById<Button>(R.id.assessmentDate)
        if (btnDate1 != null) btnDate1.setText(CommonUtils.convertServertoClientDateStr(calDate))
        val btnTime1: Button? = requireView().findViewById<Button>(R.id.assessmentTime)
        if (btnTime1 != null) btnTime1.setText(CommonUtils.convertServertoClientTimeStr(calTime))
        val btnDate2: Button? = requireView().findViewById<Button>(R.id.assessmentDate)
        if (btnDate2 != null) btnDate2.setOnClickListener {
            CommonUtils.showDatePicker(
                requireContext(),
                requireView().findViewById<Button>(R.id.assessmentDate),
                {
                    val calendar: Calendar = requireView().findViewById<Button>(R.id.assessmentDate)
                        .getTag(R.string.tag_calendar) as Calendar
                    // The tagged Calendar becomes the new calDate, so calDate keeps whatever hour
                    // and minute that Calendar already held.
                    calDate = calendar
                    calendar[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
                    calendar[Calendar.MINUTE] = calendar[Calendar.MINUTE]
                },
                true,
                dailyReportVoidBackdatedDays,
                true
            )
        }
        val btnTime2: Button? = requireView().findViewById<Button>(R.id.assessmentTime)
        if (btnTime2 != null) btnTime2.setOnClickListener {
            CommonUtils.showTimePicker(
                requireContext(),
                requireView().findViewById<Button>(R.id.assessmentTime),
                {
                    val calendar: Calendar = requireView().findViewById<Button>(R.id.assessmentTime)
                        .getTag(R.string.tag_calendar) as Calendar
                    // calTime is not sent anywhere, so the picked hour and minute are copied into
                    // calDate, which alone drives the report time. Example: a date of 5 May and a
                    // picked time of 14:30 leave calDate at 5 May 14:30.
                    calTime = calendar
                    if (calDate != null) {
                        calDate!![Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
                        calDate!![Calendar.MINUTE] = calendar[Calendar.MINUTE]
                    }
                }
            )
        }
        val btnCategory: TextView? = requireView().findViewById<TextView>(R.id.category)
        if (btnCategory != null) btnCategory.setOnClickListener {
            // The selection dialog receives the same list objects. Ticks made there land in the
            // isChecked flags that auto notes and saveCheckOut read, and DailyReportCallback is
            // given this dialog.
            KtCommonUtils.showDailyReportCategorySelection(
                requireContext(),
                layoutInflater,
                CategoryList,
                CarePlanList,
                FormList,
                DailyReportCallback(this)
            )
        }
        val checkBoxLimitedAccess: CheckBox? =
            requireView().findViewById<CheckBox>(R.id.chkLimitedAccessBy)
        if (checkBoxLimitedAccess != null) {
            // The picker link is shown only while the box is ticked. INVISIBLE keeps its space in
            // the layout.
            checkBoxLimitedAccess.setOnCheckedChangeListener { buttonView, isChecked ->
                val btnLimitedAccess = requireView().findViewById<TextView>(R.id.limitedAccessBy)
                if (btnLimitedAccess != null) {
                    btnLimitedAccess.setVisibility(if (isChecked) View.VISIBLE else View.INVISIBLE)
                }
            }
        }
        val btnLimitedAccess: TextView? = requireView().findViewById<TextView>(R.id.limitedAccessBy)
        if (btnLimitedAccess != null) {
            // Opens the user picker seeded with the IDs held in the link's tag. The link is
            // disabled and the parent's progress indicator shown until 300 ms after show is
            // called, so taps in that window are ignored. The link is enabled again on that timer,
            // not when the picker closes.
            btnLimitedAccess.setOnClickListener { v ->
                val p = parent
                p?.showProgressIndicator()
                requireView().findViewById<TextView>(R.id.limitedAccessBy).isEnabled = false
                selectedNextReviewByUserIDs = ""
                if (requireView().findViewById<TextView>(R.id.limitedAccessBy).tag != null) selectedNextReviewByUserIDs =
                    requireView().findViewById<TextView>(R.id.limitedAccessBy).tag as String
                // theResident is read with !!, so this link needs a resident.
                val frag: Dialog_SelectUsersAndAllGroups = Dialog_SelectUsersAndAllGroups.newInstance(
                    0,
                    USERCHOOSEFORASSIGNTO,
                    selectedNextReviewByUserIDs,
                    theResident!!.getPatientReferenceNo(),
                    ""
                )
                // The listener is a field on the picker class itself, not on this instance. Each
                // link sets it just before showing, so the picker opened last decides which
                // handler runs.
                Dialog_SelectUsersAndAllGroups._listener =
                    Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener { frag, selectedUserList ->
                        if (selectedUserList != null) {
                            val userIDBuilder = StringBuilder()
                            val userNameBuilder =
                                StringBuilder()
                            // Builds strings such as "4,9," and "A, B, ". A blank display name
                            // falls back to the user name.
                            for (t in selectedUserList) {
                                userIDBuilder.append(CommonFunctions.convertToString(t.UserID) + ",")
                                var name = t.UserDisplayName
                                if (Strings.isEmptyOrWhitespace(name)) name = t.Username
                                userNameBuilder.append(name + ", ")
                            }
                            // The tag keeps the IDs without the trailing comma, so "4,9," becomes
                            // "4,9". The same value goes into selectedNextReviewByUserIDs, which
                            // the save sends as AccessLimitedToUserIDs. The shown names keep their
                            // trailing ", ".
                            if (CommonFunctions.ifStringsSame(frag, USERCHOOSEFORASSIGNTO)) {
                                requireView().findViewById<TextView>(R.id.limitedAccessBy)
                                    .setTag(CommonFunctions.trimEnd(userIDBuilder.toString(), ","))
                                requireView().findViewById<TextView>(R.id.limitedAccessBy)
                                    .setText(userNameBuilder.toString())
                                selectedNextReviewByUserIDs =
                                    requireView().findViewById<TextView>(R.id.limitedAccessBy)
                                        .tag as String
                            }
                        }
                    }
                frag.show(childFragmentManager, Dialog_SelectUsersAndAllGroups.TAG)
                requireView().findViewById<TextView>(R.id.limitedAccessBy)
                    .postDelayed({
                        requireView().findViewById<TextView>(R.id.limitedAccessBy)
                            .setEnabled(true)
                        val p1 = parent
                        p1?.hideProgressIndicator()
                    }, 300)
            }
        }
        val btnSupportedBy: TextView? = requireView().findViewById<TextView>(R.id.supportedBy)
        if (btnSupportedBy != null) {
            // Same picker flow as limited access, but the result lives only in this view. Its tag
            // holds the comma-trimmed IDs, which saveCheckOut sends as SupportedBy.
            btnSupportedBy.setOnClickListener { v ->
                val p = parent
                p?.showProgressIndicator()
                requireView().findViewById<TextView>(R.id.supportedBy).isEnabled = false
                var selectedIDs = ""
                if (requireView().findViewById<TextView>(R.id.supportedBy).tag != null) selectedIDs =
                    requireView().findViewById<TextView>(R.id.supportedBy).tag as String
                val frag: Dialog_SelectUsersAndAllGroups =
                    Dialog_SelectUsersAndAllGroups.newInstance(
                        0,
                        USERCHOOSEFORASSIGNTO,
                        selectedIDs,
                        theResident!!.getPatientReferenceNo(),
                        ""
                    )
                Dialog_SelectUsersAndAllGroups._listener =
                    Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener { frag, selectedUserList ->
                        if (selectedUserList != null) {
                            val userIDBuilder = StringBuilder()
                            val userNameBuilder =
                                StringBuilder()
                            for (t in selectedUserList) {
                                userIDBuilder.append(CommonFunctions.convertToString(t.UserID) + ",")
                                var name = t.UserDisplayName
                                if (Strings.isEmptyOrWhitespace(name)) name = t.Username
                                userNameBuilder.append(name + ", ")
                            }
                            if (CommonFunctions.ifStringsSame(frag, USERCHOOSEFORASSIGNTO)) {
                                requireView().findViewById<TextView>(R.id.supportedBy)
                                    .setTag(CommonFunctions.trimEnd(userIDBuilder.toString(), ","))
                                requireView().findViewById<TextView>(R.id.supportedBy)
                                    .setText(userNameBuilder.toString())
                            }
                        }
                    }
                frag.show(childFragmentManager, Dialog_SelectUsersAndAllGroups.TAG)
                requireView().findViewById<TextView>(R.id.supportedBy)
                    .postDelayed({
                        requireView().findViewById<TextView>(R.id.supportedBy)
                            .setEnabled(true)
                        val p1 = parent
                        p1?.hideProgressIndicator()
                    }, 300)
            }
        }
        val btnAddAutoNote: Button? = requireView().findViewById<Button>(R.id.addAutoNote)
        // Gathers the ticked category IDs, form menu codes and care-plan IDs and asks the server
        // for auto notes, which loadAutoNotes appends to the message.
        if (btnAddAutoNote != null) btnAddAutoNote.setOnClickListener {
            val selectedCategoryIDs = ArrayList<Int>()
            val selectedCarePlanIDs = ArrayList<Int>()
            val selectedMenuCodes = ArrayList<String>()
            if (CategoryList != null) {
                for (data in CategoryList!!) if (data.isChecked) selectedCategoryIDs.add(data.CategoryID)
            }
            if (FormList != null) {
                for (data in FormList!!) if (data.isChecked) selectedMenuCodes.add(data.MenuCode)
            }
            if (CarePlanList != null) {
                for (data in CarePlanList!!) if (data.isChecked) selectedCarePlanIDs.add(data.CarePlanID)
            }
            if (selectedNightCheckData != null) {
                // Calling toString on a missing entry gives the text "null", hence the extra check
                // against that text below.
                val nightCheckCategoryID = selectedNightCheckData?.get("DailyReportCategoryID").toString()
                // A value present in the map is added. Otherwise the ID found under "Night Check"
                // in restoreValue is added when it is positive.
                if (!Strings.isEmptyOrWhitespace(
                        nightCheckCategoryID
                    ) && !CommonUtils.isStringSame("null", nightCheckCategoryID)
                ) {
                    selectedCategoryIDs.add(CommonUtils.convertInteger(nightCheckCategoryID))
                } else if (this.nightCheckCategoryID > 0) selectedCategoryIDs.add(this.nightCheckCategoryID)
            }
            loadAutoNotes(
                requireContext(),
                theResident?.getPatientReferenceNo(),
                selectedCategoryIDs,
                selectedCarePlanIDs,
                selectedMenuCodes
            )
        }
        val edt = requireView().findViewById<EditText>(R.id.edtMessage)
        // Shows the clear chip only while the message has text; an empty message hides it with
        // GONE.
        if (edt != null) edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text: Editable = requireView().findViewById<EditText>(R.id.edtMessage).text
                if (text.length > 0) {
                    val chipClear: Chip? = requireView().findViewById<Chip>(R.id.clear)
                    if (chipClear != null) chipClear.visibility = View.VISIBLE
                } else {
                    val chipClear: Chip? = requireView().findViewById<Chip>(R.id.clear)
                    if (chipClear != null) chipClear.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        val chipClear: Chip? = requireView().findViewById<Chip>(R.id.clear)
        // Clearing the text fires the watcher above, which hides the chip again.
        if (chipClear != null) chipClear.setOnClickListener {
            val edt: EditText? = requireView().findViewById<EditText>(R.id.edtMessage)
            if (edt != null) edt.getText()?.clear()
        }
        val btnSave: ExtendedFloatingActionButton? = requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)
        // The flag is set before saveData because saveData reads it to decide between showing the
        // handover prompt and saving at once.
        if (btnSave != null) btnSave.setOnClickListener {
            this.saveNHandOver = false
            if (isValidData) saveData()
        }
        val btnSaveAndHandover: ExtendedFloatingActionButton? = requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveAndHandOver)
        if (btnSaveAndHandover != null) btnSaveAndHandover.setOnClickListener {
            this.saveNHandOver = true
            if (isValidData) saveData()
        }
        // Night-check mode hides the category link and the plain save row and shows the check-in
        // row. Since the category view is GONE, isValidData then skips the category check.
        if (isNightCheckEntry) {
            val cateogry: TextView? = requireView().findViewById<TextView>(R.id.category)
            if (cateogry != null) cateogry.visibility = View.GONE
            val labelNightCheck: TextView? =
                requireView().findViewById<TextView>(R.id.labelNightCheck)
            if (labelNightCheck != null) labelNightCheck.visibility = View.VISIBLE
            val layoutSave: LinearLayout? = requireView().findViewById<LinearLayout>(R.id.saveLayout)
            if (layoutSave != null) layoutSave.visibility = View.GONE
            val layoutCheckIn: LinearLayout? =
                requireView().findViewById<LinearLayout>(R.id.checkInLayout)
            if (layoutCheckIn != null) layoutCheckIn.visibility = View.VISIBLE
            // A stored CheckInTime means the check is already running: the check-in button is
            // relabelled, greyed and disabled, and both check-out buttons appear. Without a
            // CheckInTime, a check-in starts at once through DailyReportHelper with true as its
            // first argument.
            if (selectedNightCheckData != null) {
                val checkInTime = selectedNightCheckData?.get("CheckInTime") ?: ""
                if (!Strings.isEmptyOrWhitespace(checkInTime)) {
                    val labelCheckInTime: TextView? =
                        requireView().findViewById<TextView>(R.id.labelCheckInTime)
                    if (labelCheckInTime != null) labelCheckInTime.setText("Started Time")
                    val txtCheckInTime: TextView? =
                        requireView().findViewById<TextView>(R.id.checkedInTime)
                    if (txtCheckInTime != null) txtCheckInTime.text =
                        CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(checkInTime)
                    val btnCheckIn: ExtendedFloatingActionButton? =
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkIn)
                    if (btnCheckIn != null) btnCheckIn.isEnabled = false
                    val btnCheckIn1: ExtendedFloatingActionButton? =
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkIn)
                    if (btnCheckIn1 != null) btnCheckIn1.setText("Started")
                    // Context.getColorStateList(int) exists only from API 23, so older devices
                    // keep the default tint.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val btnCheckIn3: ExtendedFloatingActionButton? =
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkIn)
                        if (btnCheckIn3 != null) btnCheckIn3.setBackgroundTintList(
                            requireContext().getColorStateList(R.color.material_gray_color)
                        )
                    }
                    val btnCheckOut: ExtendedFloatingActionButton? =
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkOut)
                    if (btnCheckOut != null) btnCheckOut.visibility = View.VISIBLE
                    val btnCheckOuttHandover: ExtendedFloatingActionButton? =
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkOutAndHandOver)
                    if (btnCheckOuttHandover != null) btnCheckOuttHandover.visibility =
                        View.VISIBLE
                } else {
                    DailyReportHelper.callManualCheckIn(true, this@SaveDailyReportDialog)
                }
            }
        }
        val btnCheckIn: ExtendedFloatingActionButton? =
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkIn)
        // A check-in from the button passes false, unlike the call made while the dialog opens.
        if (btnCheckIn != null) btnCheckIn.setOnClickListener { v ->
            DailyReportHelper.callManualCheckIn(
                false,
                this@SaveDailyReportDialog
            )
        }
        val btnCheckOut: ExtendedFloatingActionButton? =
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkOut)
        // Check-out runs through the same validation and save path as the plain save buttons. Only
        // the handover flag differs between the two check-out buttons.
        if (btnCheckOut != null) btnCheckOut.setOnClickListener {
            saveNHandOver = false
            if (isValidData) saveData()
        }
        val btnCheckOutHandover: ExtendedFloatingActionButton? =
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.checkOutAndHandOver)
        if (btnCheckOutHandover != null) btnCheckOutHandover.setOnClickListener {
            saveNHandOver = true
            if (isValidData) saveData()
        }
        // These run after every listener is in place.
        bindHeader()
        loadCameraPlaceHolder()
        loadAudioPlaceHolder()
        handlePermission()
        bindEmotionListeners()
        bindEmotions()
    }

    /**
     * Builds the mood spinner from the EVENTMOOD lookup. Only entries whose code starts with
     * "MOOD" are kept, a "Select" entry goes first, and each text gets the icon mapped to its
     * code. A null lookup leaves the spinner without an adapter.
     */
    fun bindEmotions() {
        val emotionObjArr = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("EVENTMOOD")
        if (emotionObjArr != null) {
            val selectedEmotions = emotionObjArr.filter { item -> item.code.startsWith("MOOD") }
                .toCollection(ArrayList())
            // Local map from mood code to an icon prefix. Codes not listed get an empty prefix.
            val emotions = mapOf(
                "MOOD_SOCIAL" to "\uD83E\uDD1D",
                "MOOD_ANGRY" to "\uD83D\uDE20",
                "MOOD_SAD" to "\uD83D\uDE22",
                "MOOD_HAPPY" to "\uD83D\uDE0A",
                "MOOD_PEACE" to "\u270C\uFE0F",
                "MOOD_VERYHAPPY" to "\uD83D\uDE04",
                "MOOD_SLEEPING" to "\uD83D\uDE34",
                "MOOD_EXCITED" to "\uD83E\uDD29",
                "MOOD_NERVOUS" to "\uD83D\uDE2C",
                "MOOD_CONFUSED" to "\uD83D\uDE15",
                "MOOD_BORED" to "\uD83D\uDE10",
                "MOOD_RELAXED" to "\uD83D\uDE0C",
                "MOOD_LOVE" to "\u2764\uFE0F",
                "MOOD_SURPRISED" to "\uD83D\uDE32",
                "MOOD_THINKING" to "\uD83E\uDD14",
                "MOOD_CELEBRATING" to "\uD83C\uDF89",
                "MOOD_BUSY" to "\uD83D\uDCDA",
                "MOOD_SICK" to "\uD83E\uDD12",
                "MOOD_TIRED" to "\uD83D\uDE2B",
                "MOOD_FOCUSED" to "\uD83C\uDFAF",
                "MOOD_MOTIVATED" to "\uD83D\uDD25",
                "MOOD_CALM" to "\uD83D\uDE0C",
                "MOOD_ANXIOUS" to "\uD83D\uDE1F"
            )
            selectedEmotions.add(0, SpinnerTextValueData("Select", "0"))
            for (i in selectedEmotions.indices) {
                // Unmapped codes give an empty icon, so the text becomes a space followed by the
                // original text. The texts are rewritten in place on the entry objects.
                var emojicon = emotions[selectedEmotions[i].code]
                if (emojicon == null)
                    emojicon = ""
                selectedEmotions[i].text = emojicon + " " + selectedEmotions[i].text
            }
            // Always true after the insert above, so selectedEmotion starts at the first entry's
            // value.
            if (selectedEmotions.size > 0) {
                this.selectedEmotion = selectedEmotions[0].value
            }
            val emotionsAdapter: SpinnerSimpleTextAdapter = SpinnerSimpleTextAdapter(requireActivity() as Context, selectedEmotions, true)
            requireView().findViewById<Spinner>(R.id.moodSelect).adapter = emotionsAdapter
            requireView().findViewById<Spinner>(R.id.moodSelect).onItemSelectedListener = EmotionItemSelectedListener(selectedEmotions, this)
        }
    }

    fun bindEmotionListeners() {
    }

    /**
     * Fills the header: the border colour from the critical-list flag, the report label and hint,
     * the photo, the name, and an ID and birth-date line. The ID line reads theResident with !!,
     * so a resident is needed whenever that view exists.
     */
    fun bindHeader() {
        val rlResidentNotificationBorder =
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
        if (theResident != null && theResident!!.isInCriticalList) rlResidentNotificationBorder?.setBackgroundResource(
            R.color.maroon
        ) else rlResidentNotificationBorder?.setBackgroundResource(R.color.hopes_blue)
        val dailyReportLabel: String = ResourceStringHelper.getDailyReportLabel()
        val dailyReportHintMessage = ResourceStringHelper.getDailyReportLabelUpdatedString("Enter Daily Report")
        requireView().findViewById<EditText>(R.id.edtMessage).hint = dailyReportHintMessage
        requireView().findViewById<TextView>(R.id.title).text = dailyReportLabel
        val abPatientPhoto = requireView().findViewById<ImageView>(R.id.abPatientPhoto)
        if (abPatientPhoto != null) {
            // The placeholder shows at once. 300 ms later the encrypted photo, if the resident has
            // one, is loaded on the image-download pool.
            abPatientPhoto.setImageResource(R.drawable.imageplaceholderperson)
            abPatientPhoto.postDelayed(Runnable {
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(
                        requireContext(),
                        theResident!!.patientPhoto,
                        abPatientPhoto
                    )
                        .executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }
        val txtPatientName = requireView().findViewById<TextView>(R.id.txtPatientName)
        if (txtPatientName != null) txtPatientName.text =
            CommonFunctions.convertToString(theResident?.getPatientName())
        val txtPatientId = requireView().findViewById<TextView>(R.id.txtPatientId)
        if (txtPatientId != null) {
            var showID = CommonFunctions.convertToString(theResident?.getNricNumber())
            // Defaults to the "ID No: " label and the NRIC value. The resident's own IDLabel and
            // IDNumber replace them when not blank. The line reads label, number, three spaces,
            // "DOB: " and the date in the user's format, and a blank birth date leaves the date
            // part empty.
            var IDLabel = "ID No: "
            if (!Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) IDLabel = theResident!!.IDLabel!!
            if (!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) showID = theResident!!.IDNumber!!
            var patientDOB = ""
            if (!Strings.isEmptyOrWhitespace(theResident!!.getPatientDOB())) {
                patientDOB = CommonUtils.getFormattedDate(
                    CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.getPatientDOB()),
                    CommonFunctions.getUserDateFormat()
                )
            }
            txtPatientId.text = IDLabel + showID + "   DOB: " + patientDOB
        }
    }

    /**
     * Posts the selected IDs and codes through Retrofit and appends the returned notes, one per
     * line, after a newline at the end of the message, then moves the cursor to the end. Replies
     * after the dialog is detached are dropped, and failures and exceptions are ignored silently.
     */
    fun loadAutoNotes(
        ctx: Context,
        patientRefNo: String?,
        selectedCategoryIDs: ArrayList<Int>?,
        selectedCarePlanIDs: ArrayList<Int>?,
        selectedMenuCodes: ArrayList<String>?
    ) {
        val apiService: ApiInterface? =
            ApiClient.getClient(ctx).create<ApiInterface>(
                ApiInterface::class.java
            )
        val call: Call<RespondGetDailyReportAutoNotes>? =
            apiService?.GetDailyReportAutoNotes(
                RequestGetDailyReportAutoNotes(
                    ctx,
                    patientRefNo,
                    selectedCategoryIDs,
                    selectedCarePlanIDs,
                    selectedMenuCodes
                )
            )
        // enqueue sends the request off the main thread and, on Android, delivers the callbacks on
        // the main thread, so the EditText can be changed directly in onResponse.
        call!!.enqueue(object : Callback<RespondGetDailyReportAutoNotes> {
            override fun onResponse(
                call: Call<RespondGetDailyReportAutoNotes>,
                response: retrofit2.Response<RespondGetDailyReportAutoNotes>
            ) {
                try {
                    if (!isAdded) return
                    val body: RespondGetDailyReportAutoNotes? = response.body()
                    if (body != null) {
                        // A null Result or list gives "", which adds nothing. Example: the notes
                        // ["A","B"] turn "Hi" into "Hi\n\nA\nB"? No: into "Hi" + "\n" + "A\nB",
                        // that is "Hi\nA\nB".
                        val autoNotes: String = body.Result?.AutoNotes?.joinToString("\n") ?: ""
                        if (!Strings.isEmptyOrWhitespace(autoNotes)) {
                            val edtMessage: EditText? = requireView().findViewById<EditText>(R.id.edtMessage)
                            if (edtMessage != null) {
                                var currentText = edtMessage.text?.toString() ?: ""
                                currentText += "\n" + autoNotes
                                edtMessage.setText(currentText)
                                edtMessage.setSelection(currentText.length)
                            }
                        }
                    }
                } catch (ex: Exception) {
                }
            }

            override fun onFailure(call: Call<RespondGetDailyReportAutoNotes>, t: Throwable) {}
        })
    }

    /**
     * The save button is made visible first, then both save buttons are hidden with INVISIBLE when
     * the user may not add daily reports for residents. The save button's visibility therefore
     * always follows the permission.
     */
    fun handlePermission() {
        val btnSave: ExtendedFloatingActionButton? = requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)
        if (btnSave != null) btnSave.visibility = View.VISIBLE
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            val btnSave: ExtendedFloatingActionButton? = requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)
            if (btnSave != null) btnSave.visibility = View.INVISIBLE
            val btnSaveHandover: ExtendedFloatingActionButton? =
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveAndHandOver)
            if (btnSaveHandover != null) btnSaveHandover.visibility = View.INVISIBLE
        }
    }

    /**
     * Places a photo chooser in its placeholder through the child fragment manager, so it lives
     * and dies with this dialog. Failures go to ExceptionHelper, and the rest of init still runs.
     */
    fun loadCameraPlaceHolder() {
        try {
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(
                PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false),
                2
            )
            AppUtils.addFragmentPanel(
                childFragmentManager, R.id.content_photoplaceholder,
                theFragmentPhotoChooser, false, "PhotoChooserContainer"
            )
        } catch (ex: Exception) {
            ExceptionHelper.HandleException(ex)
        }
    }

    /**
     * Same as the photo chooser, for audio. A failure here leaves theFragmentAudioChooser unadded,
     * and uploadAudio then finds no picked audio to send.
     */
    fun loadAudioPlaceHolder() {
        try {
            theFragmentAudioChooser = AudioChooserContainer.newInstance(
                AudioChooserContainer.AudioChooserOptions(true, false, false)
            )
            AppUtils.addFragmentPanel(
                childFragmentManager, R.id.content_audioplaceholder,
                theFragmentAudioChooser, false, "AudioChooserContainer"
            )
        } catch (ex: Exception) {
            ExceptionHelper.HandleException(ex)
        }
    }

    /**
     * Shows the chosen limited-access names, or "Select" when none are chosen.
     * limitedAccessListener calls it after rebuilding the names.
     */
    fun displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                requireView().findViewById<TextView>(R.id.limitedAccessBy)
                    .text = "Select"
            } else {
                requireView().findViewById<TextView>(R.id.limitedAccessBy)
                    .text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")
                requireView().findViewById<TextView>(R.id.limitedAccessBy)
                    .text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")
            }
        } catch (ex: Exception) {
            Log.d("ProgressReportFragment", ex.message, ex)
        }
    }

    /**
     * Checks three things in order: a non-blank message, limited-access IDs when that box is
     * ticked, and a chosen category when the category view is visible. The first failure shows one
     * info dialog and returns false. A category view still reading "Select" counts as nothing
     * chosen.
     */
    val isValidData: Boolean
        get() {
            if (Strings.isEmptyOrWhitespace(requireView().findViewById<EditText>(R.id.edtMessage).text.toString())) {
                AppUtils.showInfoMessageDialog(
                    childFragmentManager,
                    "",
                    "Invalid Daily Report Note",
                    TAG,
                    "OK"
                )
                return false
            }
            if (!isValidLimitedAccessData) {
                AppUtils.showInfoMessageDialog(
                    childFragmentManager,
                    "",
                    "Please Select Limited Access",
                    "VitalSignsSaveUpdateFragment",
                    "OK"
                )
                return false
            }
            val category: TextView? = requireView().findViewById<TextView>(R.id.category)
            if (category != null && category.visibility == View.VISIBLE && CommonUtils.isStringSame(
                    "Select",
                    requireView().findViewById<TextView>(R.id.category).getText().toString()
                )
            ) {
                AppUtils.showInfoMessageDialog(
                    childFragmentManager,
                    "",
                    "Please Select Category/Form/CarePlan",
                    "VitalSignsSaveUpdateFragment",
                    "OK"
                )
                return false
            }
            return true
        }

    val isValidLimitedAccessData: Boolean
        get() = (!(requireView().findViewById<CheckBox>(R.id.chkLimitedAccessBy) != null && requireView().findViewById<CheckBox>(
            R.id.chkLimitedAccessBy
        ).isChecked
                ) || !Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs) || !Strings.isEmptyOrWhitespace(
            selectedNextReviewByGroupIDs
        ))

    /**
     * Builds the handover prompt but shows it only for Save & Handover; otherwise it saves at
     * once. Yes needs at least one assignee and sends "Y" with the chosen priority. No sends "N"
     * with an empty priority. Both paths end in callSaveCheckoutProgressReport.
     */
    fun saveData() {
        val dialog = Dialog(requireContext(), R.style.BottomSheetDialog)
        dialog.setContentView(R.layout.layout_assign_to_users)
        var heading = dialog.findViewById<TextView>(R.id.text)
        heading.setText("Do you want to add to Handover Notes?")
        val layoutAssignTo = dialog.findViewById<View>(R.id.llAssignUsers) as LinearLayout
        // Rebuilt on every call. The positions match the spinner that bindPriority builds from
        // this list, so the listener can map a position back to its text.
        listPriority = ArrayList()
        listPriority?.add("High")
        listPriority?.add("Medium")
        listPriority?.add("Low")
        val yes = dialog.findViewById<Button>(R.id.yesButton)
        val no = dialog.findViewById<Button>(R.id.noButton)
        yes.background = null
        no.background = null
        yes.setOnClickListener {
            shareWithHandover = "Y"
            // Without an assignee, Yes shows a toast and returns. The prompt stays open and
            // shareWithHandover remains "Y".
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedAssignedToId())) {
                val selectedMsg = CommonFunctionValidations.getSelectRequestMessage(
                    activity as Context?,
                    R.string.handover_assign_to
                )
                AppUtils.showToastAccessabilityMessage(activity as Context?, selectedMsg)
                return@setOnClickListener
            }
            // runOnUiThread runs the block at once when already on the main thread. The isAdded
            // check skips the save once the dialog is detached.
            if (isAdded) {
                requireActivity().runOnUiThread { callSaveCheckoutProgressReport() }
            }
            dialog.dismiss()
        }

        no.setOnClickListener {
            shareWithHandover = "N"
            dialog.dismiss()
            priority = ""
            if (isAdded) {
                requireActivity().runOnUiThread {
                    callSaveCheckoutProgressReport()
                }
            }
            dialog.dismiss()
        }

        spinPriority = dialog.findViewById<View>(R.id.priority) as CSpinner
        bindPriority()

        assignToLink_textView = dialog.findViewById<View>(R.id.assignToLink_textView) as TextView
        assignTo_hiddenIDs = dialog.findViewById<View>(R.id.assignTo_hiddenIDs) as TextView

        if (assignToLink_textView != null) {
            // Same picker flow as the other user links. The IDs go into the hidden text view with
            // their trailing comma and into assignedToIDs without it, and getSelectedAssignedToId
            // later reads the hidden view.
            assignToLink_textView!!.setOnClickListener { // Show progress Indicator
                val parent1 = parent
                parent1?.showProgressIndicator()
                assignToLink_textView?.isEnabled = false
                val selectedAssignedToId: String? =
                    CommonFunctions.getTextViewValue(assignTo_hiddenIDs)
                val dialogSelectUsers: Dialog_SelectUsersAndAllGroups =
                    Dialog_SelectUsersAndAllGroups.newInstance(
                        0,
                        USERCHOOSEFORASSIGNTO,
                        selectedAssignedToId,
                        theResident!!.getPatientReferenceNo(),
                        ""
                    )


                Dialog_SelectUsersAndAllGroups._listener =
                    Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener { frag, selectedUserList ->
                        if (selectedUserList != null) {
                            val userIDBuilder = StringBuilder()
                            val userNameBuilder =
                                StringBuilder()
                            for (t in selectedUserList) {
                                userIDBuilder.append(CommonFunctions.convertToString(t.UserID) + ",")
                                var name = t.UserDisplayName
                                if (Strings.isEmptyOrWhitespace(
                                        name
                                    )
                                ) name = t.Username
                                userNameBuilder.append("$name, ")
                            }
                            if (CommonFunctions.ifStringsSame(frag, USERCHOOSEFORASSIGNTO)) {
                                // Example: picking users 4 and 9 gives the hidden text "4,9," and
                                // assignedToIDs "4,9".
                                assignTo_hiddenIDs?.text = userIDBuilder.toString()
                                assignedToIDs = CommonFunctions.trimEnd(userIDBuilder.toString(), ",")
                                if (!Strings.isEmptyOrWhitespace(userNameBuilder.toString())) {
                                    assignToLink_textView?.text = userNameBuilder.toString()
                                } else {
                                    // An empty name string resets the link to the select text, but
                                    // the hidden IDs still take whatever was built.
                                    assignToLink_textView?.setText(R.string.select)
                                }
                            }
                        }
                    }
                dialogSelectUsers.show(
                    childFragmentManager,
                    Dialog_SelectUsersAndAllGroups.TAG
                )
                assignToLink_textView?.postDelayed(Runnable {
                    assignToLink_textView?.isEnabled = true
                    val parent2 = parent
                    parent2?.hideProgressIndicator()
                }, 300)
            }
        }


        spinPriority?.isActivated = true
        // Maps a spinner position straight into listPriority, so the adapter and the list must
        // keep the same order.
        spinPriority?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                priority = listPriority?.get(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                priority = "Low"
            }
        }


        // Only "Save & Handover" asks for the handover details before saving
        if (saveNHandOver) {
            dialog.show()
        } else {
            callSaveCheckoutProgressReport()
        }
    }

    /**
     * Decides the time passed to saveCheckOut. Offline it uses the device clock at once. Online it
     * asks the server for its current time under token 191 and falls back to the device clock on
     * an error status, a parse failure or a null Result. Replies that arrive after the dialog is
     * detached send nothing.
     */
    fun callSaveCheckoutProgressReport() {
        if (CommonFunctions.ifStringsSame(
                "todo",
                "Night Check"
            ) && !NetworkHelper.HasAppInOnlineMode
        ) {
            DailyReportHelper.showNightCheckNotSupport(requireContext())
            return
        }
        val parent1 = parent
        // The indicator is shown here and again in saveCheckOut; callBack hides it when a reply
        // comes.
        parent1?.showProgressIndicator()
        if (!NetworkHelper.HasAppInOnlineMode) {
            saveCheckOut(Calendar.getInstance())
        } else {
            JSONWebService.doGetAppBasicInfo(
                "", 191, object : JSONWebServiceInterface {
                    override fun onJSONResponse(
                        status: com.garvotia.hopes.cura.model.json.response.ResponseStatus,
                        response: String,
                        token: Int
                    ) {
                        if (!isAdded) return
                        // When the status is not successful or the parse yields no Result,
                        // the device clock is used instead.
                        if (!status.isSuccess()) {
                            saveCheckOut(Calendar.getInstance())
                            return
                        }
                        // A reply under any other token does nothing.
                        if (token == 191) {
                            val parserGetBasicInfo: SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate? =
                                try {
                                    // Parse errors are caught and treated like an empty Result,
                                    // which leads to the device clock.
                                    Gson().fromJson(
                                        response,
                                        SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate::class.java
                                    )
                                } catch (e: Exception) {
                                    null
                                }
                            if (parserGetBasicInfo != null && parserGetBasicInfo.Result != null) {
                                val dateFromService: Calendar? =
                                    CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(
                                        CommonFunctions.convertToString(parserGetBasicInfo.Result.ServerDateTimeNow)
                                    )
                                saveCheckOut(dateFromService)
                            } else {
                                saveCheckOut(Calendar.getInstance())
                            }
                        }
                    }

                    override fun onJSONError(
                        status: com.garvotia.hopes.cura.model.json.response.ResponseStatus,
                        token: Int,
                        exception: MobiException
                    ) {
                        if (!isAdded) return
                        saveCheckOut(Calendar.getInstance())
                    }

                    override fun onJSONParse(token: Int, response: Response) {}
                }, SDMAppBasicInfo.SDMAppBasicInfoGet(context)
            )
        }
    }

    /**
     * Builds and sends the save request. The report time is the dialog's calDate; checkOutTimeCal
     * is used only when calDate is null, and restoreValue never leaves it null. The request is
     * sent before the resident's check-in state is cleared in the application and shared
     * preferences, and that clearing does not wait for the reply.
     */
    fun saveCheckOut(checkOutTimeCal: Calendar?) {
        var calDate: Calendar? = calDate
        if (calDate == null) calDate = checkOutTimeCal
        var timeDiffenetialHour = 0
        var timeDiffenetialMin = 0
        // Without a night-check row the start stays at now. A report dated 30 minutes ago then
        // gives 0 hours and -30 minutes, because Long division and % keep the sign.
        var calTimeStarted = Calendar.getInstance()
        var startedTimeStr = ""
        var patientProgressReportAutoIDStr = ""
        var dailyReportCategoryID = ""
        if (selectedNightCheckData != null) {
            // Missing keys come out as the text "null". For the category, that text or a blank
            // value falls back to nightCheckCategoryID.
            startedTimeStr = selectedNightCheckData?.get("CheckInTime").toString()
            calTimeStarted =
                CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(startedTimeStr)
            patientProgressReportAutoIDStr =
                selectedNightCheckData?.get("PatientProgressReportID").toString()
            dailyReportCategoryID = selectedNightCheckData?.get("DailyReportCategoryID").toString()
            if (Strings.isEmptyOrWhitespace(dailyReportCategoryID) || CommonUtils.isStringSame(
                    "null",
                    dailyReportCategoryID
                )
            ) {
                dailyReportCategoryID = CommonUtils.convertString(nightCheckCategoryID)
            }
        }
        // Time elapsed since check-in, as total hours and remaining minutes
        calDate!!.let {
            // Example: a start of 22:15:00 and a calDate of 01:40:30 the next day give 12,330,000
            // ms, which is 3 hours and 25 minutes, with the seconds dropped. A gap of 1 day 2
            // hours 5 minutes gives totalHours 2 plus 24, that is 26 hours and 5 minutes.
            val timeDiffenetialMills: Long = it.timeInMillis - calTimeStarted.timeInMillis
            val totalSeconds: Long = timeDiffenetialMills / 1000
            val totalSecs: Long = totalSeconds % 60
            val totalMins: Long = timeDiffenetialMills / (60 * 1000) % 60
            val totalHours: Long = timeDiffenetialMills / (60 * 60 * 1000) % 24
            val totalDays: Long = timeDiffenetialMills / (24 * 60 * 60 * 1000)
            timeDiffenetialHour = totalHours.toInt()
            if (totalDays > 0) timeDiffenetialHour += (totalDays * 24).toInt()
            timeDiffenetialMin = totalMins.toInt()
        }
        val selectedMessage: String = requireView().findViewById<EditText>(R.id.edtMessage).text.toString().trim()
        // This local string hides the field; the field's Boolean selects "Y" or "N".
        val isAutoCheckIn = if (isAutoCheckIn) "Y" else "N"
        val progressDate = CommonUtils.converClienttoServerTimeSeconds(calDate)
        val patientProgressReportAutoID: String = CommonUtils.convertString(patientProgressReportAutoIDStr)
        // calDate is non-null here, so the let always runs. The same server-format time ends up in
        // dailyReportDateTime and in progressReportDateTime.
        val checkOutTimeCal1: String = calDate?.let { CommonUtils.converClienttoServerTimeSeconds(it) }!!
        var dailyReportDateTime = progressDate
        if (calDate != null) {
            dailyReportDateTime = CommonUtils.converClienttoServerTimeSeconds(calDate)
        }
        // The constructor takes its arguments by position, so this order must match
        // RequestSaveProgressReportRecord. theResident is read with !!, so saving needs a
        // resident.
        val progressReport = RequestSaveProgressReportRecord(
            activity as Context?, theResident!!.getPatientReferenceNo(), startedTimeStr,
            dailyReportDateTime, timeDiffenetialHour, timeDiffenetialMin, selectedMessage,
            Integer.toString(selectedEmotionId), dailyReportCategoryID, shareWithHandover,
            ncPlanID, assignedToIDs, priority, patientProgressReportAutoID
        )
        progressReport.IsRFIDCheckIn = isAutoCheckIn
        progressReport.emotionId = selectedEmotion
        progressReport.progressReportDateTime = checkOutTimeCal1
        val checkboxNotifyCuraKin = requireView().findViewById<CheckBox>(R.id.notifyCuraKin)
        // Notify-kin is "Y" only when that box is visible and ticked; a hidden or missing box
        // sends "N".
        if (checkboxNotifyCuraKin != null && checkboxNotifyCuraKin.visibility == View.VISIBLE) {
            progressReport.IsNotifyCuraKin = if (requireView().findViewById<CheckBox>(R.id.notifyCuraKin)
                    .isChecked
            ) "Y" else "N"
        } else {
            progressReport.IsNotifyCuraKin = "N"
        }
        // Only a regular report sends the ticked categories, forms and care plans; a night-check
        // check-out relies on dailyReportCategoryID instead. Each list is joined with commas and
        // the trailing comma removed, so ticked IDs 3 and 7 give "3,7".
        if (null == selectedNightCheckData) {
            val assessmentCategoryIds = StringBuilder()
            val SelectedTemplateIDs = StringBuilder()
            val carePlanIdsbuilder = StringBuilder()
            if (CategoryList != null) {
                for (data in CategoryList!!) {
                    if (data.isChecked) {
                        assessmentCategoryIds.append(data.CategoryID).append(",")
                    }
                }
            }
            progressReport.CategoryIDs = CommonUtils.removeLastString(assessmentCategoryIds.toString(), ",")
            if (FormList != null) {
                for (data in FormList!!) {
                    if (data.isChecked) {
                        SelectedTemplateIDs.append(data.MenuCode).append(",")
                    }
                }
            }
            progressReport.FormIDs = CommonUtils.removeLastString(SelectedTemplateIDs.toString(), ",")
            if (CarePlanList != null) {
                for (data in CarePlanList!!) {
                    if (data.isChecked) {
                        carePlanIdsbuilder.append(data.CarePlanID).append(",")
                    }
                }
            }
            progressReport.CarePlanIDs = CommonUtils.removeLastString(carePlanIdsbuilder.toString(), ",")
        }
        var select = ""
        // The supported-by IDs come only from the view tag the picker set. Without a tag, an empty
        // string is sent.
        if (requireView().findViewById<TextView>(R.id.supportedBy).tag != null) {
            select = requireView().findViewById<TextView>(R.id.supportedBy)
                .tag as String
        }
        // Hour and minute boxes are parsed with convertInteger and sent as time taken. They are
        // separate from the elapsed-time values worked out above.
        val hours: Int = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtHour).text.toString())
        val mins: Int =
            CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtMins).text.toString())
        progressReport.SupportedBy = select
        progressReport.TimeTakenHours = hours
        progressReport.TimeTakenMinutes = mins
        // IsAccessLimited mirrors the box. The user and group ID lists are sent as they stand even
        // when the box is unticked.
        progressReport.IsAccessLimited = if (requireView().findViewById<CheckBox>(R.id.chkLimitedAccessBy)
                .isChecked
        ) "Y" else "N"
        progressReport.AccessLimitedToUserIDs = selectedNextReviewByUserIDs
        progressReport.AccessLimitedToGroupIDs = selectedNextReviewByGroupIDs
        val parent1 = parent
        parent1?.showProgressIndicator()
        // Token 42 routes the reply to the save branch of callBack.
        WebService.doSaveProgressReportRecord(42, callBack, progressReport)
        // Cleared as soon as the request is sent, before any reply arrives, whatever the save
        // result turns out to be.
        MobiApplication.checkedInResidents.remove(theResident!!.getPatientReferenceNo())
        SharedPreferenceUtils.setCheckInName("")
        SharedPreferenceUtils.setCheckInUserRefNo("")
        SharedPreferenceUtils.setCheckInDateTime("")
        MobiApplication.nightCheckResident = null
    }

    /**
     * Uploads every picked image against the saved record, counting each pending upload.
     *
     * @param relatedModuleID
     */
    fun uploadPhotos(relatedModuleID: String) {
        try {
            if (!isAdded) return
            if (theFragmentPhotoChooser != null) {
                val pickedImages: ArrayList<SharedDataModal.ImagePickedData> = theFragmentPhotoChooser!!.getPickedImages(false, true)
                for (photoData in pickedImages) {
                    // The counter rises before each send, so checkResourcesUploaded does not clear
                    // the album while that upload is still pending.
                    pendingImageUploadCount++
                    val imageInBase64: String = photoData.imageInBase64
                    callWSUploadPhoto(relatedModuleID, imageInBase64)
                }
                theFragmentPhotoChooser!!.refreshPlaceHolder()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Uploads the picked audio against the saved record; audio is only uploaded in online mode.
     *
     * @param relatedModuleID
     */
    fun uploadAudio(relatedModuleID: String) {
        try {
            if (!isAdded) return
            if (theFragmentAudioChooser != null) {
                val pickedAudio: SharedDataModal.AudioPickedData = theFragmentAudioChooser!!.getPickedAudio(true, false)
                if (!NetworkHelper.HasAppInOnlineMode) {
                    AppUtils.showToastTransactionStatusMessage(
                        activity as Context?,
                        getString(R.string.audiocannotuploadinofflinemode)
                    )
                    return
                }
                // A null byte array means no audio was picked, so nothing is counted or sent.
                if (pickedAudio.audioInByte != null) {
                    pendingAudioUploadCount++
                    WebService.doUploadFileByModule(
                        104, callBack,
                        RequestUploadFileByModule(
                            activity as Context?,
                            "",
                            "PROGRESSREPORTAUDIO",
                            relatedModuleID,
                            "",
                            pickedAudio.audioInByte
                        )
                    )
                    theFragmentAudioChooser!!.refreshPlaceHolder()
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Clears the temporary album only when no photo or audio upload is pending. It runs after the
     * save reply starts the uploads and again after each upload reply or error.
     */
    fun checkResourcesUploaded() {
        try {
            if (pendingImageUploadCount == 0 && pendingAudioUploadCount == 0) {
                AppUtils.clearTempAlbumDir()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Floors at zero, so extra replies cannot make the count negative.
     */
    fun decrementPendingPhotoUploadCount() {
        if (pendingImageUploadCount > 0) pendingImageUploadCount--
    }

    fun decrementPendingAudioUploadCount() {
        if (pendingAudioUploadCount > 0) pendingAudioUploadCount--
    }

    /**
     * Encrypts the Base64 image text and uploads it as text for module PROGRESSREPORT under token
     * 54. An empty encryption result sends nothing, and exceptions are swallowed.
     */
    fun callWSUploadPhoto(relatedModuleID: String, imageInBase64: String) {
        try {
            val encryptedStr = CryptHelper.getCryptLibObj().encrypt(imageInBase64)
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(encryptedStr)) return
            val request = RequestUploadDataInTextFileByModule(activity as Context?)
            request.patientReferenceNo = theResident!!.getPatientReferenceNo()
            request.relatedModuleCode = "PROGRESSREPORT"
            request.relatedModuleID = relatedModuleID
            request.dataInTextFormat = encryptedStr
            WebService.doUploadFileInTextByModule(54, callBack, request)
        } catch (exception: Exception) {
        }
    }

    /**
     * Single handler for every SOAP call this dialog makes, split by token: 42 save, 54 photo
     * upload, 104 audio upload and 26 user list. Every reply first hides the parent's progress
     * indicator, and replies after detach are ignored.
     */
    var callBack: WebServiceInterface = object : WebServiceInterface {
        override fun onResponse(
            status: ResponseStatus?, resSoapObject: SoapObject?,
            resSoapPrimitive: SoapPrimitive?,
            resXML: String?, token: Int
        ) {
            if (!isAdded) return
            val parent1 = parent
            parent1?.hideProgressIndicator()
            // Any non-null status enters this branch. The counters are reset and resXML is stored
            // as the record ID before success is checked.
            if (token == 42 && status != null) {
                pendingImageUploadCount = 0
                pendingAudioUploadCount = 0
                savedRecordID = resXML
                theResident?.dailyReportID = savedRecordID
                SharedPreferenceUtils.setIsRFIDTap(false)
                if (status.isSuccess()) {

                    val btnAdd = requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)
                    if (btnAdd != null) btnAdd.isEnabled = true

                    val edtMessage: String? = requireView().findViewById<EditText>(R.id.edtMessage)?.text?.toString()
                    if (!Strings.isEmptyOrWhitespace(edtMessage)) {
                        val message = requireView().findViewById<EditText>(R.id.edtMessage)
                        MobiApplication.editText = if (message != null && message.text != null) message.text.toString() else null
                    }

                    // Uploads start only once the record exists, using its ID. The
                    // checkResourcesUploaded call that follows sees the counters just raised, so
                    // the album is kept until the upload replies arrive.
                    if (resXML != null) uploadPhotos(CommonFunctions.convertToString(resXML))
                    if (resXML != null) uploadAudio(CommonFunctions.convertToString(resXML))
                    checkResourcesUploaded()
                    val parent1 = parent
                    parent1?.refreshMenuClicked()
                    AppUtils.showToastTransactionStatusMessage(
                        activity as Context?,
                        "Daily Report record saved successfully"
                    )
                    delayDismiss()
                } else {
                    // On failure the dialog stays open with its contents, so the user can press
                    // save again.
                    AppUtils.showToastTransactionStatusMessage(
                        activity as Context?, "Failed to save the data, Please try again."
                    )
                }
            } else if (token == 104) {
                decrementPendingAudioUploadCount()
                checkResourcesUploaded()
            } else if (token == 54) {
                decrementPendingPhotoUploadCount()
                checkResourcesUploaded()
            }
            // The SOAP object and this callback go to ParserGetUserListRecord, and the raw reply
            // is cached through WebServiceCacheSaveHelper.
            if (token == 26 && status != null && resSoapObject != null) {
                ParserGetUserListRecord(resSoapObject, token, this).execute()
                WebServiceCacheSaveHelper.save_SOAP(token, status, resXML, "", true)
            }
        }

        // Only hides the progress indicator; parsed results are not used here.
        override fun onParse(token: Int, response: Response?) {
            if (!isAdded) return
            val parent1 = parent
            parent1?.hideProgressIndicator()
        }

        // A failed save (42) only hides the indicator and leaves the dialog open. Failed uploads
        // still count down, so the album can be cleared once nothing is pending.
        override fun onError(token: Int, ex: MobiException?) {
            if (!isAdded) return
            val parent1 = parent
            parent1?.hideProgressIndicator()
            if (token == 54) {
                decrementPendingPhotoUploadCount()
                checkResourcesUploaded()
            } else if (token == 104) {
                decrementPendingAudioUploadCount()
                checkResourcesUploaded()
            }
        }
    }

    /**
     * Builds the spinner data from listPriority, so saveData must fill that list before calling
     * this. A null result leaves the spinner without an adapter.
     */
    fun bindPriority() {
        val objects: ArrayList<SpinnerTextValueData>? =
            CommonFunctions.getTextValueObject(listPriority)
        if (objects != null) {
            val adapter: SpinnerSimpleTextAdapter = SpinnerSimpleTextAdapter(
                activity as Context?, objects, true
            )
            spinPriority?.adapter = adapter
        }
    }

    /**
     * Reads the hidden ID text, skips blank parts, converts each part with getIntValue and joins
     * them again. Example: "4,9," splits into "4", "9" and "", the blank is skipped, and the
     * result is "4,9". Any exception returns what was built so far, which starts as "".
     */
    fun getSelectedAssignedToId(): String {
        var selectedAssignedToId: String? = ""
        try {
            var userIds: String? = assignTo_hiddenIDs?.text?.toString()
            if (null == userIds) userIds = ""
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(userIds)) {
                return ""
            }
            val userIdsSplit = userIds.split(",").toTypedArray()
            val selectedUsersValuesBuilder =
                StringBuilder()
            for (userId in userIdsSplit) {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(userId)) selectedUsersValuesBuilder.append(
                    CommonFunctions.getIntValue(userId)
                ).append(",")
            }
            selectedAssignedToId = CommonFunctions.trimEnd(selectedUsersValuesBuilder.toString(), ",")
        } catch (e: Exception) {
        }
        return selectedAssignedToId!!
    }

    /**
     * true when any care plan has this ID. A null list gives false.
     */
    fun isCarePlan(selectedCategoryID: Int): Boolean {
        if (CarePlanList == null) return false
        var selectedCareplan = false
        for (data in CarePlanList!!) {
            if (data.CarePlanID == selectedCategoryID) {
                selectedCareplan = true
                break
            }
        }
        return selectedCareplan
    }

    /**
     * Null unless the dialog is hosted by ProgressReportListFragment, so every progress and
     * refresh call made through it is skipped otherwise.
     */
    val parent: ProgressReportListFragment?
        get() = if (parentFragment is ProgressReportListFragment) parentFragment as ProgressReportListFragment else null

    /**
     * Limited-access handler that takes both users and care groups. It clears the old IDs and
     * names, then sets the group IDs and names from the groups. When any user was chosen, the user
     * IDs are set and the users' names replace the group names. Example: group 5 with users 4 and
     * 9 gives group IDs "5", user IDs "4,9" and only the users' names.
     */
    var limitedAccessListener: DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner =
        DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner { selectedUsers, selectedCareGroups ->

            if (selectedUsers == null) return@DialogCarePlanUserSelectionListListner
            val userIDBuilder = StringBuilder()
            val userNameBuilder = StringBuilder()
            for (t in selectedUsers) {
                userIDBuilder.append(CommonFunctions.convertToString(t.UserID) + ",")
                var name = t.UserDisplayName
                if (Strings.isEmptyOrWhitespace(name)) name = t.Username
                userNameBuilder.append("$name, ")
            }
            val careGiverGroupIDBuilder =
                StringBuilder()
            val careGiverGroupNameBuilder =
                StringBuilder()
            for (data in selectedCareGroups) {
                // Groups arrive with the same fields as users, so the group ID is read from
                // UserID.
                careGiverGroupIDBuilder.append(CommonFunctions.convertToString(data.UserID) + ",")
                var name = data.UserDisplayName
                if (Strings.isEmptyOrWhitespace(name)) name = data.Username
                careGiverGroupNameBuilder.append("$name, ")
            }
            selectedNextReviewByUserIDs = ""
            selectedNextReviewByUserNames = ""
            selectedNextReviewByGroupIDs = ""
            if (careGiverGroupIDBuilder.length > 0) {
                selectedNextReviewByGroupIDs =
                    CommonUtils.removeLastString(careGiverGroupIDBuilder.toString(), ",")
                selectedNextReviewByUserNames =
                    CommonUtils.removeLastString(careGiverGroupNameBuilder.toString(), ", ")
            }
            if (userIDBuilder.length > 0) {
                selectedNextReviewByUserIDs = CommonUtils.removeLastString(userIDBuilder.toString(), ",")
                selectedNextReviewByUserNames =
                    CommonUtils.removeLastString(userNameBuilder.toString(), ", ")
            }
            displayNextReviewByNames()
        }

    companion object {
        val TAG = "SaveDailyReportDialog"

        /**
         * Packs every input into the arguments bundle under the keys that restoreValue reads, so
         * the keys must match on both sides. Lists, the map and the Calendars go in as
         * Serializable.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            categoryList: ArrayList<SDMCarePlanForDailyReport.CategoryList>?,
            carePlanList: ArrayList<SDMCarePlanForDailyReport.CarePlanList>?,
            formList: ArrayList<SDMCarePlanForDailyReport.FormList>?,
            authorizedForVoid: String?,
            authorizedForVoidOwn: String?,
            authorizedForNotifyToKin: String?,
            calDate: Calendar?,
            calTime: Calendar?,
            dailyReportVoidBackdatedDays: Int,
            isNightCheckEntry: Boolean,
            selectedNightCheckData: HashMap<String, String>?
        ): SaveDailyReportDialog {
            val dialog = SaveDailyReportDialog()
            val args = Bundle()
            args.putSerializable("theResident", theResident)
            args.putSerializable("CategoryList", categoryList)
            args.putSerializable("CarePlanList", carePlanList)
            args.putSerializable("FormList", formList)
            args.putString("AuthorizedForVoid", authorizedForVoid)
            args.putString("AuthorizedForVoidOwn", authorizedForVoidOwn)
            args.putString("AuthorizedForNotifyToKin", authorizedForNotifyToKin)
            args.putSerializable("calDate", calDate)
            args.putSerializable("calTime", calTime)
            args.putInt("dailyReportVoidBackdatedDays", dailyReportVoidBackdatedDays)
            args.putBoolean("isNightCheckEntry", isNightCheckEntry)
            args.putSerializable("selectedNightCheckData", selectedNightCheckData)
            dialog.setArguments(args)
            return dialog
        }
    }
}
