/*
 * Shows a resident's PRSB care plan as a full-screen bottom sheet with eight tabs, loading each
 * tab's data from the server and decrypting it before display. On view creation the resident is
 * read from the fragment arguments and the save permission is resolved. Then the eight tab views
 * are built, the header is filled, and after 500 ms the first tab is clicked. A tab click
 * highlights the tab and calls showTabLayout, which shows one tab layout and starts that tab's
 * load. Each load enqueues a Retrofit call, decrypts the result into the matching recordTabN
 * field, and hands the dialog to ViewHelperTabN.bindTab. currentTabPosition is shared by refresh,
 * save and onActivityResult, and only TAB1 can be saved.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.CryptLib
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphic
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBAdditionalSupportPlan
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBCareAndSupportPlan
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBContigencySafetyPlan
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBGPPractice
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonDemoGraphics
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonalContacts
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBProfessionalContacts
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog
import com.garvotia.hopes.cura.view.assessment.prsb.tab6.CareAndSupportPlanDialog
import com.garvotia.hopes.cura.view.assessment.prsb.tab7.SafetyPlanDialog

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the state of every tab in public fields so that the per-tab ViewHelperTabN.bindTab calls,
 * which receive this dialog, can reach it.
 */
class PRSBEntryDialog : FullScreenBottomSheetDialog() {

    /**
     * Set only from the "THE_RESIDENT" argument in restoreValue. Its patientReferenceNo goes into
     * every load and save request, and the header reads its name, photo, IDs and date of birth.
     */
    var theResident: PatientProfile? = null
    var savePosition = 0
    /**
     * Read only by bindData, which builds one time chip per record.
     */
    var RecordList: ArrayList<RespondGetSkinBundle1.Record>? = null
    /**
     * Moved forward 30 minutes each time the add chip built by bindData is tapped.
     */
    var dateTime: Calendar = Calendar.getInstance()
    /**
     * Starts at TAB1 and is updated only in showTabLayout. The refresh button, saveData,
     * onActivityResult and the add chip all act on this value.
     */
    var currentTabPosition = TAB1
    /**
     * Holds the first tab's view, so onViewCreated can click it once the layout is up.
     */
    var currentTab: LinearLayout? = null
    /**
     * The tab and indicator highlighted last. showSelectedTabColor resets them before it
     * highlights a new tab.
     */
    var selectedTab: LinearLayout? = null
    var indicator: TextView? = null
    var selectedMainMenu: View? = null
    var selectedChildMenu: View? = null
    /**
     * The last successfully loaded and decrypted demographics. saveTab1 copies its fields into the
     * save request.
     */
    var recordTab1: RespondGetPRSBPersonDemoGraphics.Result? = null
    /**
     * Each list field below is replaced only on a successful, resumed response, and a null server
     * result becomes an empty list. After a failure the previous contents stay in place.
     */
    var recordTab2: ArrayList<RespondGetPRSBGPPractice.Address>? = null
    var record: RespondGetAboutMe.Record? = null
    var recordTab4: ArrayList<RespondGetPRSBProfessionalContacts.Record>? = null
    var recordTab5: ArrayList<RespondGetPRSBPersonalContacts.Record>? = null
    var recordTab6: ArrayList<RespondGetPRSBCareAndSupportPlan.Record>? = null
    var recordTab7: ArrayList<RespondGetPRSBContigencySafetyPlan.Record>? = null
    var recordTab8: ArrayList<RespondGetPRSBAdditionalSupportPlan.Record>? = null
    /**
     * One-shot flags. A true value makes the next successful load of tab 7 (or tab 6) open its
     * plan dialog, and the load sets the flag back to false.
     */
    var showSafetyPlanDialog = false
    var showCareAndSupportPlanDialog = false
    /**
     * The chip highlighted by applySelectedChipColor, kept so the next call can dim it again.
     */
    var selectedChip: Chip? = null
    /**
     * Becomes true only when PermissionHelper allows adding for "TABL_R_PRSB_MAIN". It gates the
     * save click and the enabled state that hideLoading restores.
     */
    var hasPermission = false

    /**
     * Can be null. In that case decrypt returns "" for every value, so every decrypted field
     * becomes empty.
     */
    var crypt: CryptLib? = CryptHelper.getCryptLibObj()

    /**
     * Normalises the value with CommonUtils.convertString before decrypting. A null crypt object
     * or a null decrypt result both give "", so decrypted fields are never null.
     */
    fun decrypt(value: String?) = crypt?.decrypt(CommonUtils.convertString(value)) ?: ""

    /**
     * The request-code values are all 1. onActivityResult does not read requestCode; it reloads by
     * currentTabPosition instead.
     */
    companion object {
        var TAG: String? = "PRSBEntryDialog"
        val requestCodeTab1 = 1
        val requestCodeTab2 = 1
        val RequestCodeTab4 = 1
        val RequestCodeTab5 = 1
        val requestCodeTab6 = 1
        val requestCodeTab7 = 1
        val requestCodeTab8 = 1

        /**
         * Tab numbers 1 to 8, in the same order the tab views are added in init and matched in
         * showTabLayout and loadData.
         */
        const val TAB1 = 1
        const val TAB2 = 2
        const val TAB3 = 3
        const val TAB4 = 4
        const val TAB5 = 5
        const val TAB6 = 6
        const val TAB7 = 7
        const val TAB8 = 8

        /**
         * Stores the resident in the arguments Bundle under "THE_RESIDENT", and restoreValue reads
         * it back from there. The framework keeps fragment arguments across recreation, and
         * putSerializable requires PatientProfile to be Serializable.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): PRSBEntryDialog {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            val fragment = PRSBEntryDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_prsb, container, false)
    }

    /**
     * Order matters: restoreValue must run before bindHeader, which dereferences theResident with
     * !!. The delayed click goes on the close view's queue so it runs after init has assigned
     * currentTab and attached its listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        // After 500 ms the first tab is clicked, which highlights it and runs showTabLayout(TAB1),
        // so demographics load without any user action.
        view.findViewById<ImageView>(R.id.close)?.postDelayed({
            currentTab?.callOnClick()
        }, 500)
    }

    /**
     * Shows the dialog under the fragment tag held in TAG.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Ignores savedInstanceState and takes the resident only from the arguments set by
     * newInstance.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
        }
    }


    /**
     * Only ever sets hasPermission to true, never back to false. The save button's enabled state
     * then follows the result.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_MAIN")) {
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission, true
        )
    }

    /**
     * Wires the close and save buttons, then inflates and appends eight tab views in TAB1 to TAB8
     * order. Each tab's click highlights it and switches the visible layout.
     */
    fun init() {

        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener {
            dismiss()
        }

        // Without permission the user gets an alert and nothing is sent. Otherwise isValidData
        // gates saveData, which acts only on TAB1.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if (isValidData()) {
                saveData()
            }
        }

        // Every tab uses the same chip_view_prsb_tab layout. The tabs appear in
        // dynamicLayoutTimeTab in the order they are added, and each listener passes its own
        // indicatorTab view to showSelectedTabColor.
        val tabDataView1 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView1)
        tabDataView1?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "Person \nDemographics"
            // Only the first tab is kept in currentTab, for the automatic click in onViewCreated.
            currentTab = (it.findViewById<LinearLayout>(R.id.tabView))
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB1)

            }

            // Sub-chips inside tabLayout1 switch between four included sections. All four are
            // hidden first, then the one matching checkedId is shown, so an unmatched id (for
            // example when no chip is checked) leaves all four hidden.
            requireView().findViewById<View?>(R.id.tabLayout1)?.let { layout ->
                layout.findViewById<ChipGroup?>(R.id.personTab)?.setOnCheckedChangeListener(
                    object : ChipGroup.OnCheckedChangeListener {
                        override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
                            requireView().findViewById<View?>(R.id.includePersonNameTab)
                                ?.visibility = View.GONE
                            requireView().findViewById<View?>(R.id.includePersonContactDetailsTab)
                                ?.visibility = View.GONE
                            requireView().findViewById<View?>(R.id.includePersonAddressTab)
                                ?.visibility = View.GONE
                            requireView().findViewById<View?>(R.id.includePersonOtherIDTab)
                                ?.visibility = View.GONE
                            when (checkedId) {
                                R.id.personName -> {
                                    requireView().findViewById<View?>(R.id.includePersonNameTab)
                                        ?.visibility = View.VISIBLE
                                }
                                R.id.personContactDetails -> {
                                    requireView().findViewById<View?>(R.id.includePersonContactDetailsTab)
                                        ?.visibility = View.VISIBLE
                                }
                                R.id.personAddress -> {
                                    requireView().findViewById<View?>(R.id.includePersonAddressTab)
                                        ?.visibility = View.VISIBLE
                                }
                                R.id.personOtherID -> {
                                    requireView().findViewById<View?>(R.id.includePersonOtherIDTab)
                                        ?.visibility = View.VISIBLE
                                }
                                else -> {}
                            }
                        }
                    })
            }
        }
        // The remaining tabs follow the same pattern and differ only in their label and in the TAB
        // constant passed to showTabLayout.
        val tabDataView2 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView2)
        tabDataView2?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "GP Practice"
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB2)


            }
        }

        // Selecting this tab calls loadTab3, which opens a separate About Me dialog instead of
        // loading data into this one.
        val tabDataView3 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView3)

        tabDataView3?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "About Me"
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB3)


            }
        }


        val tabDataView4 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView4)

        tabDataView4?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "Professional \nContacts"
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB4)


            }
        }

        val tabDataView5 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView5)

        tabDataView5?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "Personal \nContacts"
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB5)


            }
        }


        val tabDataView6 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView6)

        tabDataView6?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "Care and \nSupport Plan"
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB6)


            }
        }

        val tabDataView7 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView7)

        tabDataView7?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "Contingency/\nSafety Plan"
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB7)


            }
        }

        val tabDataView8 = layoutInflater.inflate(R.layout.chip_view_prsb_tab, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView8)

        tabDataView8?.let {
            it.findViewById<TextView>(R.id.textView)?.text = "Additional \nSupport Plan"
            it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                showSelectedTabColor(
                    view as LinearLayout,
                    it.findViewById<TextView>(R.id.indicatorTab)
                )
                showTabLayout(TAB8)


            }
        }


    }

    /**
     * Fills the shared header. The border turns maroon when the resident is on the critical list
     * and hopes_blue otherwise.
     */
    fun bindHeader() {
        if (theResident?.isInCriticalList == true) {
            requireView().findViewById<RelativeLayout?>(R.id.rlResidentNotificationBorder)
                ?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout?>(R.id.rlResidentNotificationBorder)
                ?.setBackgroundResource(R.color.hopes_blue)
        }
        // A placeholder is set at once. After 300 ms the encrypted photo is loaded on the image
        // thread pool, but only when patientPhoto is not null or empty.
        requireView().findViewById<ImageView?>(R.id.abPatientPhoto)?.let {
            it.setImageResource(R.drawable.imageplaceholderperson)
            it.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, it)
                        .executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }
        requireView().findViewById<TextView?>(R.id.txtPatientName)?.let {
            it.text = CommonFunctions.convertToString(theResident?.patientName)
        }
        // Builds the ID line. A blank IDLabel falls back to "ID No: " and a blank IDNumber falls
        // back to the NRIC number. For example, a blank label and number with NRIC "A1" and a
        // blank DOB give "ID No: A1   DOB: ".
        requireView().findViewById<TextView?>(R.id.txtPatientId)?.let {
            val nricString = CommonFunctions.convertToString(theResident?.nricNumber)
            // theResident must be non-null here, because the !! throws otherwise.
            val patientidString =
                if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel
            val patientidStringCaption =
                if (Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) nricString else theResident!!.IDNumber

            // A blank patientDOB leaves the DOB part empty. Otherwise the server date string is
            // parsed and reformatted in the user's date format.
            var dobString =
                if (Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) "" else CommonUtils.getFormattedDate(
                    CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB),
                    CommonFunctions.getUserDateFormat()
                )
            it.text =  "$patientidString$patientidStringCaption   DOB: $dobString"
        }

        requireView().findViewById<LinearLayout?>(R.id.actionItemsLayout)?.visibility = View.VISIBLE
        // Refresh reloads the current tab's data without changing which layout is visible.
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener {
            loadData(currentTabPosition)
        }

        requireView().findViewById<TextView?>(R.id.title)?.text = "PRSB Personalised Care And Support Plan"
    }

    /**
     * Swaps the refresh icon for the progress bar, shows the Lottie overlay and disables save.
     * Every server call starts with this, and every response or failure path calls hideLoading.
     */
    fun showLoading() {
        requireView().findViewById<ImageView?>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar?>(R.id.actionProgress)?.visibility = View.VISIBLE

        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), false, false
        )
    }

    /**
     * Returns early when the view is gone, because callbacks can arrive after the view is
     * destroyed and requireView would throw. The save button's enabled state goes back to
     * hasPermission.
     */
    fun hideLoading() {
        if (view == null) return
        requireView().findViewById<ImageView?>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar?>(R.id.actionProgress)?.visibility = View.GONE

        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission, true
        )
    }

    /**
     * Records the position first, so refresh and save act on this tab. It hides all eight layouts
     * and the save button, then shows the one requested and starts its load.
     */
    fun showTabLayout(position: Int) {
        currentTabPosition = position

        requireView().findViewById<View?>(R.id.tabLayout1)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.tabLayout2)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.tabLayout3)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.tabLayout4)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.tabLayout5)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.tabLayout6)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.tabLayout7)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.tabLayout8)?.visibility = View.GONE

        // The save button stays hidden on every tab except TAB1 and the fallback branch, which
        // matches saveData saving only TAB1.
        requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm)?.visibility =
            View.GONE
        when (position) {
            TAB1 -> {

                requireView().findViewById<View?>(R.id.tabLayout1)?.visibility = View.VISIBLE
                requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm)?.visibility =
                    View.VISIBLE
                loadTab1()
            }
            TAB2 -> {
                requireView().findViewById<View?>(R.id.tabLayout2)?.visibility = View.VISIBLE
                loadTab2()
            }
            TAB3 -> {
                requireView().findViewById<View?>(R.id.tabLayout3)?.visibility = View.VISIBLE
                loadTab3()
            }
            TAB4 -> {
                requireView().findViewById<View?>(R.id.tabLayout4)?.visibility = View.VISIBLE
                loadTab4()
            }

            TAB5 -> {
                requireView().findViewById<View?>(R.id.tabLayout5)?.visibility = View.VISIBLE
                loadTab5()
            }

            TAB6 -> {
                requireView().findViewById<View?>(R.id.tabLayout6)?.visibility = View.VISIBLE
                loadTab6()
            }

            TAB7 -> {
                requireView().findViewById<View?>(R.id.tabLayout7)?.visibility = View.VISIBLE
                loadTab7()
            }
            TAB8 -> {
                requireView().findViewById<View?>(R.id.tabLayout8)?.visibility = View.VISIBLE
                loadTab8()
            }

            else -> {
                requireView().findViewById<View?>(R.id.tabLayout1)?.visibility = View.VISIBLE
                requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm)?.visibility =
                    View.VISIBLE
                loadTab1()
            }
        }


    }

    /**
     * Reloads a tab without touching visibility. An unknown position does nothing, and TAB3 opens
     * the About Me dialog again.
     */
    fun loadData(position: Int) {
        when (position) {
            TAB1 -> {
                loadTab1()
            }
            TAB2 -> {
                loadTab2()
            }
            TAB3 -> {
                loadTab3()
            }
            TAB4 -> {
                loadTab4()
            }

            TAB5 -> {
                loadTab5()
            }

            TAB6 -> {
                loadTab6()
            }

            TAB7 -> {
                loadTab7()
            }
            TAB8 -> {
                loadTab8()
            }

            else -> {

            }
        }
    }

    /**
     * Requests the demographics, then decrypts them in place on the response object and stores
     * them in recordTab1 before ViewHelperTab1.bindTab is called with this dialog.
     */
    fun loadTab1() {
        showLoading()
        clear()
        // The !! throws if ApiClient returns no client or the interface call yields null.
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.GetPRSBPersonDemoGraphics(BaseRequest(requireContext()).apply {
                PatientReferenceNo = theResident?.patientReferenceNo
            })!!
            .enqueue(object : Callback<RespondGetPRSBPersonDemoGraphics> {
                override fun onResponse(
                    call: Call<RespondGetPRSBPersonDemoGraphics>,
                    response: Response<RespondGetPRSBPersonDemoGraphics>
                ) {
                    // Loading is hidden before the success check, so it also ends when the server
                    // reports failure or the fragment is not resumed.
                    hideLoading()
                    // A response that arrives while the fragment is not resumed is dropped. In
                    // that case recordTab1 keeps its previous value and nothing is rebound.
                    if (response.body()?.status?.success == true && isResumed) {
                        recordTab1 = response.body()?.result?.apply {

                            DOB = decrypt(DOB)
                            FamilyName = decrypt(FamilyName)
                            FirstName = decrypt(FirstName)
                            NHSNumber = decrypt(NHSNumber)
                            PatientReferenceNo = decrypt(PatientReferenceNo)
                            PreferredName = decrypt(PreferredName)

                            // Nested lists are decrypted per item, and a null list is skipped.
                            AddressList?.forEach {
                                it.address1 = decrypt(it.address1)
                                it.address2 = decrypt(it.address2)
                                it.address3 = decrypt(it.address3)
                                it.address4 = decrypt(it.address4)
                                it.address5 = decrypt(it.address5)
                                it.postCode = decrypt(it.postCode)
                            }

                            OtherIdentifierList?.forEach {
                                it.IDNumber = decrypt(it.IDNumber)
                            }

                            TelephoneList?.forEach {
                                it.phoneNumber = decrypt(it.phoneNumber)
                            }

                        }


                        ViewHelperTab1.bindTab(this@PRSBEntryDialog)
                    }
                }

                override fun onFailure(call: Call<RespondGetPRSBPersonDemoGraphics>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })


    }

    /**
     * Loads the GP practice addresses, decrypts every address and name field of each entry, and
     * binds them.
     */
    fun loadTab2() {
        showLoading()
        clear()
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.GetPRSBGPPractice(BaseRequest(requireContext()).apply {
                PatientReferenceNo = theResident?.patientReferenceNo
            })!!
            .enqueue(object : Callback<RespondGetPRSBGPPractice> {
                override fun onResponse(
                    call: Call<RespondGetPRSBGPPractice>,
                    response: Response<RespondGetPRSBGPPractice>
                ) {
                    hideLoading()
                    if (response.body()?.status?.success == true && isResumed) {
                        recordTab2 = response.body()?.result ?: ArrayList()
                        recordTab2?.forEach {
                            it.address1 = decrypt(it.address1)
                            it.address2 = decrypt(it.address2)
                            it.address3 = decrypt(it.address3)
                            it.countryName = decrypt(it.countryName)
                            it.gpName = decrypt(it.gpName)
                            it.gpPracticeDetail = decrypt(it.gpPracticeDetail)
                            it.gpPracticeIdentifier = decrypt(it.gpPracticeIdentifier)
                            it.gpPracticeName = decrypt(it.gpPracticeName)
                            it.postalCode = decrypt(it.postalCode)
                        }
                        ViewHelperTab2.bindTab(this@PRSBEntryDialog)
                    }
                }

                override fun onFailure(call: Call<RespondGetPRSBGPPractice>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })


    }

    /**
     * No network call is made here. Each call opens a new About Me dialog as a child of this one.
     */
    fun loadTab3() {
        val dialog = AboutMeSingleEntryDialog.newInstance(theResident)
        dialog.show(childFragmentManager)
    }

    /**
     * Loads the professional contacts and decrypts each contact's details, name and role before
     * binding.
     */
    fun loadTab4() {
        showLoading()
        clear()
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.GetPRSBProfessionalContacts(BaseRequest(requireContext()).apply {
                PatientReferenceNo = theResident?.patientReferenceNo
            })!!
            .enqueue(object : Callback<RespondGetPRSBProfessionalContacts> {
                override fun onResponse(
                    call: Call<RespondGetPRSBProfessionalContacts>,
                    response: Response<RespondGetPRSBProfessionalContacts>
                ) {
                    hideLoading()
                    if (response.body()?.status?.success == true && isResumed) {
                        recordTab4 = response.body()?.result ?: ArrayList()
                        recordTab4?.forEach {
                            it.ContactDetails = decrypt(it.ContactDetails)
                            it.Name = decrypt(it.Name)
                            it.RoleName = decrypt(it.RoleName)

                        }
                        ViewHelperTab4.bindTab(this@PRSBEntryDialog)
                    }
                }

                override fun onFailure(call: Call<RespondGetPRSBProfessionalContacts>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * Loads the personal contacts, decrypting details, name and both relationship fields of each
     * entry.
     */
    fun loadTab5() {
        showLoading()
        clear()
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.GetPRSBPersonalContacts(BaseRequest(requireContext()).apply {
                PatientReferenceNo = theResident?.patientReferenceNo
            })!!
            .enqueue(object : Callback<RespondGetPRSBPersonalContacts> {
                override fun onResponse(
                    call: Call<RespondGetPRSBPersonalContacts>,
                    response: Response<RespondGetPRSBPersonalContacts>
                ) {
                    hideLoading()
                    if (response.body()?.status?.success == true && isResumed) {
                        recordTab5 = response.body()?.result ?: ArrayList()
                        recordTab5?.forEach {
                            it.ContactDetails = decrypt(it.ContactDetails)
                            it.Name = decrypt(it.Name)
                            it.RelationshipName = decrypt(it.RelationshipName)
                            it.RelationshipTypeName = decrypt(it.RelationshipTypeName)
                        }
                        ViewHelperTab5.bindTab(this@PRSBEntryDialog)
                    }
                }

                override fun onFailure(call: Call<RespondGetPRSBPersonalContacts>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * Loads the care and support plan. The result field here is named Result, unlike the other
     * responses.
     */
    fun loadTab6() {
        showLoading()
        clear()
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.GetPRSBCareAndSupportPlan(BaseRequest(requireContext()).apply {
                PatientReferenceNo = theResident?.patientReferenceNo
            })!!
            .enqueue(object : Callback<RespondGetPRSBCareAndSupportPlan> {
                override fun onResponse(
                    call: Call<RespondGetPRSBCareAndSupportPlan>,
                    response: Response<RespondGetPRSBCareAndSupportPlan>
                ) {
                    hideLoading()
                    if (response.body()?.status?.success == true && isResumed) {
                        recordTab6 = response.body()?.Result ?: ArrayList()

                        recordTab6?.forEach {
                            it.AgreedPersonFullName = decrypt(it.AgreedPersonFullName)
                        }

                        // Opens the plan dialog with the first record only when the flag was set.
                        // The flag is then cleared so later reloads do not open it again.
                        if (showCareAndSupportPlanDialog) {
                            CareAndSupportPlanDialog.newInstance(
                                theResident,
                                recordTab6?.get(0)
                            ).show(childFragmentManager)
                            showCareAndSupportPlanDialog = false
                        }
                        ViewHelperTab6.bindTab(this@PRSBEntryDialog)
                    }
                }

                override fun onFailure(call: Call<RespondGetPRSBCareAndSupportPlan>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * Loads the contingency safety plan. Contact names sit three levels deep, inside trigger
     * factors, then actions, then contacts, and each inner it shadows the outer one.
     */
    fun loadTab7() {
        showLoading()
        clear()
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.GetPRSBContigencySafetyPlan(BaseRequest(requireContext()).apply {
                PatientReferenceNo = theResident?.patientReferenceNo
            })!!
            .enqueue(object : Callback<RespondGetPRSBContigencySafetyPlan> {
                override fun onResponse(
                    call: Call<RespondGetPRSBContigencySafetyPlan>,
                    response: Response<RespondGetPRSBContigencySafetyPlan>
                ) {
                    hideLoading()
                    if (response.body()?.status?.success == true && isResumed) {
                        recordTab7 = response.body()?.result ?: ArrayList()
                        recordTab7?.forEach {
                            it.agreedPersonFullName = decrypt(it.agreedPersonFullName)
                            it.triggerFactorList?.forEach {
                                it.whatShouldHappenList?.forEach {
                                    it.whoShouldBeContactedList?.forEach {
                                        it.contactName = decrypt(it.contactName)
                                    }
                                }
                            }
                        }

                        // getOrNull gives null for an empty list, so in that case the dialog is
                        // opened with no record.
                        if (showSafetyPlanDialog) {
                            SafetyPlanDialog.newInstance(
                                theResident,
                                recordTab7?.getOrNull(0)
                            ).show(childFragmentManager)
                            showSafetyPlanDialog = false
                        }


                        ViewHelperTab7.bindTab(this@PRSBEntryDialog)
                    }
                }

                override fun onFailure(
                    call: Call<RespondGetPRSBContigencySafetyPlan>,
                    t: Throwable
                ) {
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * Loads the additional support plan and binds it without decrypting any field.
     */
    fun loadTab8() {
        showLoading()
        clear()
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.GetPRSBAdditionalSupportPlan(BaseRequest(requireContext()).apply {
                PatientReferenceNo = theResident?.patientReferenceNo
            })!!
            .enqueue(object : Callback<RespondGetPRSBAdditionalSupportPlan> {
                override fun onResponse(
                    call: Call<RespondGetPRSBAdditionalSupportPlan>,
                    response: Response<RespondGetPRSBAdditionalSupportPlan>
                ) {
                    hideLoading()
                    if (response.body()?.status?.success == true && isResumed) {
                        recordTab8 = response.body()?.result ?: ArrayList()
                        ViewHelperTab8.bindTab(this@PRSBEntryDialog)
                    }
                }

                override fun onFailure(
                    call: Call<RespondGetPRSBAdditionalSupportPlan>,
                    t: Throwable
                ) {
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })

    }

    fun clear() {

    }

    /**
     * Clears dynamicLayoutTimeTab, which removes the tabs added by init, and builds one time chip
     * per entry in RecordList. It then appends an add chip and clicks the last time chip after 300
     * ms.
     */
    fun bindData() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.removeAllViews()
        var lastTab: View? = null
        RecordList?.forEachIndexed { index, r ->

            val tabDataView = layoutInflater.inflate(R.layout.chip_view_skin_bundle1_time_tab, null)
            requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(tabDataView)
            tabDataView?.let {
                it.findViewById<Chip?>(R.id.time)?.let { time ->
                    time.text = CommonUtils.convertServertoClientTimeStr(r.recordTime)
                    // Tapping a time chip opens a time picker on that chip. The picker's callback
                    // copies the chip's text back into the record's recordTime.
                    time.setOnClickListener { view ->
                        CommonUtils.showTimePicker(
                            requireContext(),
                            time,
                            View.OnClickListener {
                                r.recordTime = (view as Chip).text.toString()
                            }
                        )
                    }
                }
            }

            tabDataView?.let {
                it.findViewById<LinearLayout>(R.id.tabView)?.setTag(index)
                it.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { view ->
                    showSelectedTabColor(
                        view as LinearLayout,
                        it.findViewById<TextView>(R.id.indicatorTab)
                    )
                    val tag = view.getTag() as Int? ?: 0
                }
                lastTab = it.findViewById<LinearLayout>(R.id.tabView)



                // The daily-report box is checked and locked as soon as any record is linked.
                // Nothing here unchecks it, so one linked record is enough.
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.apply {
                    if (CommonFunctions.isTrue(r.linkToDailyReport)) {
                        isChecked = true
                        isEnabled = false
                    }
                }

            }
        }

        val addChip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.addView(addChip)
        addChip.text = getString(R.string.option_add)
        // Each tap moves dateTime forward 30 minutes and reloads the current tab.
        addChip.setOnClickListener {
            dateTime.add(Calendar.MINUTE, 30)
            loadData(currentTabPosition)
        }

        lastTab?.postDelayed({
            lastTab?.callOnClick()
        }, 300L)
    }

    /**
     * Returns the first three characters, or "" when the input is null or shorter than three. For
     * example, "ABCDE" gives "ABC", while substring throws on "AB" and the catch leaves the result
     * at "".
     */
    fun showFirst3Digit(s: String?): String {
        var result = ""
        s?.let {
            try {
                val temp = it.substring(0, 3)
                if (temp != null) result = temp
            } catch (e: Exception) {
            }
        }
        return result
    }

    /**
     * Maps "Yes", "No" and "N/A" to positions 1, 2 and 3. Blank or unmatched text gives 0, which
     * getSpinnerValue maps back to "".
     */
    fun getSpinnerPosition(s: String?): Int {
        if (Strings.isEmptyOrWhitespace(s)) return 0
        if (CommonUtils.isStringSame(s, "Yes")) return 1 else if (CommonUtils.isStringSame(s, "No")) return 2 else if (
            CommonUtils.isStringSame(
                s,
                "N/A"
            )
        ) return 3
        return 0
    }

    /**
     * The inverse of getSpinnerPosition: position 2 gives "No", and 0 or any other number gives
     * "".
     */
    fun getSpinnerValue(position: Int): String {
        return when (position) {
            1 -> "Yes"
            2 -> "No"
            3 -> "N/A"
            else -> ""
        }
    }

    /**
     * Moves the highlight: the previous tab's tint goes back to tabDefault and its indicator is
     * hidden, then the new tab is tinted and its indicator shown. Tinting needs Lollipop or later,
     * so on older devices only the indicator changes.
     */
    fun showSelectedTabColor(tab: LinearLayout?, ind: TextView?) {
        if (selectedTab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                selectedTab!!.setBackgroundTintList(
                    selectedTab!!.resources.getColorStateList(
                        R.color.tabDefault
                    )
                )
        }
        indicator?.visibility = View.GONE
        if (tab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tab.setBackgroundTintList(
                    tab.resources.getColorStateList(
                        R.color.tabSelectedColor
                    )
                )
        }
        this.selectedTab = tab
        ind?.visibility = View.VISIBLE
        this.indicator = ind
    }

    /**
     * Dims the previously highlighted chip, then marks the new one with chip_selected and
     * isSelected. The new chip's isChecked is set to false, so the highlight comes from colour and
     * selected state, not from checking.
     */
    fun applySelectedChipColor(c: Chip?) {
        if (selectedChip != null) {
            selectedChip?.chipBackgroundColor =
                AppCompatResources.getColorStateList(requireContext(), R.color.dim_chip_default)
            selectedChip?.setTypeface(selectedChip?.getTypeface(), Typeface.NORMAL)
            selectedChip?.isChecked = false
            selectedChip?.isSelected = false
        }
        if (c != null) {
            c.chipBackgroundColor =
                AppCompatResources.getColorStateList(requireContext(), R.color.chip_selected)
            c.setTypeface(c.getTypeface(), Typeface.NORMAL)
            c.isChecked = false
            c.isSelected = true
        }
        selectedChip = c
    }

    /**
     * Always returns true, so saveData runs whenever the permission check passes.
     */
    fun isValidData(): Boolean {


        return true
    }

    /**
     * Only TAB1 has a save path, so on any other tab this does nothing.
     */
    fun saveData() {
        if (currentTabPosition == TAB1)
            saveTab1()
    }

    /**
     * Sends the values held in recordTab1. When recordTab1 is null the request carries only the
     * context and the patient reference number.
     */
    fun saveTab1(): Unit {
        showLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), false, false
        )
        ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
            ?.SavePRSBPersonDemoGraphic(
                RequestSavePRSBPersonDemoGraphic(
                    requireContext(),
                    theResident?.getPatientReferenceNo()
                ).apply {
                    recordTab1?.let {
                        this.FirstName = it.FirstName
                        this.FamilyName = it.FamilyName
                        this.PreferredName = it.PreferredName
                        this.NHSNumber = it.NHSNumber
                        this.GenderID = it.GenderID
                        this.EthnicityID = it.EthnicityID
                        this.ReligionID = it.ReligionID
                        this.PreferredContactMethodID = it.PreferredContactMethodID
                        this.DOB = it.DOB
                    }
                }
            )!!
            .enqueue(object : Callback<CommonSaveResponse2?> {
                override fun onResponse(
                    call: Call<CommonSaveResponse2?>, response: Response<CommonSaveResponse2?>
                ) {
                    // Skips everything once the fragment is being removed, because requireView and
                    // requireContext would throw after detachment.
                    if (!isRemoving) {
                        hideLoading()
                        if (response.body() != null && response.body()?.status != null && response.body()?.status?.success == true) {
                            if (isResumed) {
                                Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()

                                // After a successful save the tab reloads after 300 ms, so the
                                // form shows what the server stored.
                                requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm)?.postDelayed({
                                    loadTab1()
                                }, 300L)
                            }

                        } else {
                            // On a reported failure the save button is forced enabled so the user
                            // can retry.
                            KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true
                            )
                            Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse2?>, t: Throwable) {
                    hideLoading()
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true
                    )
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            })
    }


    /**
     * Reads the showSafetyPlanDialog extra, which defaults to false, and keeps the old flag when
     * no Intent is returned. It then reloads the current tab. With the extra true and
     * currentTabPosition at TAB7, loadTab7 opens SafetyPlanDialog after a successful load and
     * clears the flag.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int, data: Intent?,
    ) {
        data?.let {
            showSafetyPlanDialog = it.getBooleanExtra("showSafetyPlanDialog", false)
        }

        loadData(currentTabPosition)
    }

}
