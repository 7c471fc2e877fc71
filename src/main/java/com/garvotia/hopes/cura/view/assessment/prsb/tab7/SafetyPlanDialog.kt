/*
 * Shows one resident's contingency safety plan record in a full-screen dialog and lets the user
 * edit it across three chip-selected panels: trigger factors, the agreed person, and the person
 * who completed the plan. The resident and an optional record arrive through fragment arguments.
 * onViewCreated binds the header and builds every panel from the shared `data` record, which text
 * watchers, spinners, radio buttons and date pickers then edit in place. The save button sends the
 * whole record in one request, while trigger factors, "what should happen" entries and contacts
 * are added, edited and deleted one at a time through their own calls. After a successful change
 * the dialog refetches the plan list, rebinds from the record with the same recordID and sends
 * requestCodeTab7 with RESULT_OK to its parent fragment.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestRemovePRSBCommon
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlan
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlanTriggerFactor
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlanTriggerFactorWhatHappen
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBContigencySafetyPlan
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.Calendar

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Create it through one of the newInstance functions, because restoreValue reads the resident and
 * the record only from the arguments those functions set.
 */
class SafetyPlanDialog : FullScreenBottomSheetDialog() {
    var theResident: PatientProfile? = null
    /**
     * Every panel binds from this record, and every editor writes its changes straight back into
     * it. loadData replaces it with the server's copy when the refetched list holds the same
     * recordID. saveData reads it field by field, so edits made before a refetch are kept only if
     * they were saved first.
     */
    var data: RespondGetPRSBContigencySafetyPlan.Record? = null
    var dateTime: Calendar = Calendar.getInstance()

    /**
     * Starts false and is set to true only in handlePermission. It decides whether a save click is
     * allowed and whether hideLoading turns the save button back on.
     */
    var hasPermission: Boolean = false

    /**
     * In this class it is only ever set to null, by clear() at the start of each loadData.
     */
    var firstActivityTab: Chip? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_prsb_safety_plan, container, false);
    }

    /**
     * The order matters. The arguments must be read before bindHeader uses theResident. The
     * fallback to a blank record must come before bindData, which attaches editors to data. No
     * network load happens here, so the first display comes only from the record passed in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        // A missing record, or one with a recordID of zero or less, is treated as a new plan and
        // replaced by an empty Record, which drops any other fields of a passed-in record with
        // recordID 0. A non-null record must have a non-null recordID, because it is read with !!.
        // For example, newInstance(resident) leaves data null and ends up here.
        if (data == null || (data != null && data!!.recordID!! <= 0)) {
            data = RespondGetPRSBContigencySafetyPlan.Record()
        }
        bindData()
    }

    /**
     * Shows the dialog under the companion TAG, so the fragment manager can find it by that name.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    var indicator: TextView? = null
    var savePosition: Int = 0
    var selectedTab: LinearLayout? = null
    var selectedChip: Chip? = null
    /**
     * Reads the resident and the optional record from the arguments set by newInstance.
     * savedInstanceState is not read. If there are no arguments, both fields keep their current
     * values.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            data = it.getSerializable("THE_LISTDATA") as RespondGetPRSBContigencySafetyPlan.Record?
        }
    }

    /**
     * Sets hasPermission when the add check for the contingency safety plan table passes, then
     * sets the save button's enabled state to match. It never sets hasPermission back to false. It
     * must run after the view exists, because it finds the save button through requireView.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_CONTIGENCYSAFETYPLAN")) {
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), hasPermission, true)
    }

    /**
     * Wires the close, save, tab and add-trigger buttons. The tab listeners have to be attached
     * before the trigger chip's callOnClick further down, because that call runs the listener to
     * pick the starting panel.
     */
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
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.let {
            it.setOnClickListener {
                // Without permission the click only shows the denial alert. With permission,
                // isValidData decides whether saveData runs.
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                    return@setOnClickListener
                }
                if (isValidData()) {
                    saveData()
                }
            }
        }

        // Trigger panel: shows its include, the footer date layout and the add-trigger button, and
        // hides the save button. The whole-record save therefore appears only on the other two
        // panels, while trigger rows are saved one at a time.
        requireView().findViewById<Chip>(R.id.triggerTab)?.let {
            it.setOnClickListener {
                requireView().findViewById<View>(R.id.includeTriggerTab)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.includeAgreedTab)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.includePersonCompleteTab)?.visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.footerDateLayout)?.visibility = View.VISIBLE

                requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.visibility = View.GONE
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.addNewTrigger)?.visibility = View.VISIBLE

            }
        }
        // Agreed panel: shows only its include, hides the footer and the add-trigger button, and
        // brings the save button back.
        requireView().findViewById<Chip>(R.id.agreedTab)?.let {
            it.setOnClickListener {
                requireView().findViewById<View>(R.id.includeTriggerTab)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.includeAgreedTab)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.includePersonCompleteTab)?.visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.footerDateLayout)?.visibility = View.GONE

                requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.visibility = View.VISIBLE
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.addNewTrigger)?.visibility = View.GONE

            }

        }
        // The person-complete panel uses the same visibility settings as the agreed panel; only
        // the visible include differs.
        requireView().findViewById<Chip>(R.id.personCompleteTab)?.let {
            it.setOnClickListener {
                requireView().findViewById<View>(R.id.includeTriggerTab)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.includeAgreedTab)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.includePersonCompleteTab)?.visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.footerDateLayout)?.visibility = View.GONE

                requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.visibility = View.VISIBLE
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.addNewTrigger)?.visibility = View.GONE
            }
        }


        // Clears any trigger rows before the first bind. bindData also clears this container each
        // time it runs.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTriggers)?.let {
            it.removeAllViews()
        }

        // Makes the trigger panel the starting panel by running the click listener attached above.
        requireView().findViewById<Chip>(R.id.triggerTab)?.let {
            it.callOnClick()
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.addNewTrigger)?.let {
            it.setOnClickListener {
                // The prompt hands the typed text to onSuccess. The trigger id is passed as null,
                // which saveTrigger turns into 0 to mark a new trigger. The plan id is the current
                // recordID, or 0 when data is null. A null text becomes an empty string.
                KtCommonUtils.promptTextInput(
                    requireContext(),
                    getString(R.string.save_trigger_factors),
                    "",
                    object : KtCommonUtils.PromptTextCallback {
                        override fun onSuccess(message: String?) {
                            saveTrigger(data?.recordID ?: 0, null, message ?: "")
                        }
                    }
                )
            }
        }
    }

    /**
     * Fills the resident banner: border colour, photo, name, and an ID/DOB line. The ID line reads
     * theResident with !!, so a resident must be set whenever that TextView exists.
     */
    fun bindHeader() {
        // Residents in the critical list get a maroon border. Everyone else, including a null
        // resident, gets the standard blue.
        if (theResident != null && theResident!!.isInCriticalList == true) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.let {
                it.setBackgroundResource(R.color.maroon)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.let {
                it.setBackgroundResource(R.color.hopes_blue)
            }
        }
        // A placeholder is shown at once. If the resident has a photo value, the encrypted image
        // is loaded 300 ms later on the image-download pool into the same ImageView. A resident
        // with no photo keeps the placeholder.
        requireView().findViewById<ImageView>(R.id.abPatientPhoto)?.let {
            it.setImageResource(R.drawable.imageplaceholderperson);
            it.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(
                        requireContext(),
                        theResident!!.patientPhoto,
                        it
                    ).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.let {
            it.text = CommonFunctions.convertToString(theResident?.patientName)
        }
        requireView().findViewById<TextView>(R.id.txtPatientId)?.let {
            // The text is label + number + three spaces + "DOB: " + date. An empty or whitespace
            // label becomes "ID No: ", an empty ID number is replaced by the nricNumber value, and
            // an empty DOB leaves the date blank. For example, an empty label, ID number "A17" and
            // a set DOB give "ID No: A17   DOB: " followed by the DOB in the user's date format.
            it.text = (
                    if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: "
                    else theResident!!.IDLabel
                    ) +
                    (
                            if (Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) CommonFunctions.convertToString(theResident?.nricNumber)
                            else theResident!!.IDNumber
                            ) + "   " + "DOB: " + (
                            if (Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) ""
                            else CommonUtils.getFormattedDate(
                                CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB),
                                CommonFunctions.getUserDateFormat()
                            )
                            )
        }

        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.let {
            it.visibility = View.VISIBLE
        }
        // Refresh is the only header action wired here, and it refetches through loadData.
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.let {
            it.setOnClickListener {
                loadData(true)
            }
        }
    }

    /**
     * Replaces the refresh icon with the small progress bar, shows the full loading animation and
     * disables the save button. hideLoading reverses each step.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.let {
            it.visibility = View.GONE
        }
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.let {
            it.visibility = View.VISIBLE
        }
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)
    }
    /**
     * The save button's restored state follows hasPermission, not whatever state it had before
     * showLoading.
     */
    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.let {
            it.visibility = View.GONE
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), hasPermission, true)
    }

    /**
     * Fetches every contingency safety plan for the resident and rebinds only if one has the
     * current recordID. forceLoad is not read. A record with a recordID of zero or less never
     * matches, so for a new plan this call only shows and hides the loading state.
     */
    fun loadData(forceLoad: Boolean) {
        showLoading()
        clear()
        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.let {
            val request = BaseRequest(requireContext())
            request.PatientReferenceNo = theResident?.patientReferenceNo
            it.GetPRSBContigencySafetyPlan(request)
        }!!.enqueue(object : Callback<RespondGetPRSBContigencySafetyPlan> {
            override fun onResponse(
                call: Call<RespondGetPRSBContigencySafetyPlan>,
                response: Response<RespondGetPRSBContigencySafetyPlan>
            ) {
                // The reply can arrive after the view is gone. Returning when view is null stops
                // hideLoading and bindData from calling requireView on a destroyed view.
                if (view == null) return
                hideLoading()
                // Results are used only when the status is successful and the dialog is resumed.
                // With an error status or a paused dialog, the loading state is still hidden but
                // data stays as it was.
                if (response.body()?.status?.success == true && isResumed) {
                    val list = response.body()?.result ?: arrayListOf()
                    if (data != null) {
                        if (data!!.recordID!! > 0) {
                            // A linear search by id. With data.recordID 12 and a result list
                            // holding records 5, 12 and 20, only record 12 is decrypted, becomes
                            // data and is rebound. If nothing matches, the screen keeps its
                            // current content.
                            for (value in list) {
                                if (value.recordID == data!!.recordID) {
                                    // Names arrive encrypted and are decrypted before display
                                    value.apply {
                                        agreedPersonFullName = CryptHelper.getCryptLibObj().decrypt(agreedPersonFullName)
                                        // Contact names sit three levels down (trigger factor,
                                        // then what-should-happen entry, then contact), and each
                                        // one is decrypted in place on the server object.
                                        value.triggerFactorList?.forEach {
                                            it.whatShouldHappenList?.forEach { happen ->
                                                happen.whoShouldBeContactedList?.forEach {  contact->
                                                    contact.apply {
                                                        contactName = CryptHelper.getCryptLibObj().decrypt(contactName)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // data becomes the server object, so any unsaved edits held in
                                    // the old record are dropped before bindData rebuilds the
                                    // panels.
                                    data = value
                                    bindData()
                                }
                            }
                        }
                    }
                }
            }

            // On a network failure the loading state is hidden and a toast is shown; data and the
            // panels stay as they were.
            override fun onFailure(call: Call<RespondGetPRSBContigencySafetyPlan>, t: Throwable) {
                hideLoading()
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Rebuilds the trigger panel from data's nested lists, then binds the two plan dates, the
     * agreed-person fields and the person-complete fields. It runs again after every successful
     * refetch, so each row container is cleared before rows are inflated to avoid duplicate rows.
     */
    fun bindData() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTriggers)?.let {
            it.removeAllViews()
        }
        requireView().findViewById<TextView>(R.id.emptyTrigger)?.let {
            it.visibility = View.GONE
        }

        // The empty notice appears when the trigger list is null or empty, which includes the case
        // where data itself is null.
        if (data?.triggerFactorList == null || (data?.triggerFactorList?.size == 0)) {
            requireView().findViewById<TextView>(R.id.emptyTrigger)?.let {
                it.visibility = View.VISIBLE
            }
        }

        data?.let {
            if (!it.triggerFactorList.isNullOrEmpty()) {
                // Each trigger factor becomes one inflated row. Its buttons hold the ids they need
                // as view tags, and the click handlers read those ids back instead of capturing
                // the loop values.
                it.triggerFactorList?.forEach { trigger ->
                    val item = layoutInflater.inflate(R.layout.dialog_prsb_safety_plan_tab1_item_triggerv2, null)
                    requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTriggers)?.addView(item)

                    val triggerFactorName = item.findViewById<TextView>(R.id.triggerFactorName)
                    val editTrigger = item.findViewById<View>(R.id.editTrigger)
                    val removeTrigger = item.findViewById<View>(R.id.removeTrigger)

                    triggerFactorName?.text = CommonUtils.convertString(trigger.description)
                    editTrigger?.tag = trigger.recordID
                    // Reads the trigger id from the tag and saves the new text under that id, so
                    // the server updates the existing trigger. The prompt starts with the current
                    // description.
                    editTrigger?.setOnClickListener {
                        val id = it.tag as Int
                        KtCommonUtils.promptTextInputUpdate(
                            requireContext(),
                            getString(R.string.save_trigger_factors),
                            "",
                            trigger.description,
                            object : KtCommonUtils.PromptTextCallback {
                                override fun onSuccess(message: String?) {
                                    saveTrigger(data?.recordID ?: 0, id, message ?: "")
                                }
                            }
                        )
                    }

                    // Tag keys are string resource ids, which meets View.setTag's rule that keys
                    // must be resource ids. tag_id holds the plan id and tag_id_2 holds the
                    // trigger id, and both are read back as Int.
                    removeTrigger?.setTag(R.string.tag_id, data?.recordID)
                    removeTrigger?.setTag(R.string.tag_id_2, trigger.recordID)
                    removeTrigger?.setOnClickListener {
                        val id = it.getTag(R.string.tag_id) as Int
                        val triggerId = it.getTag(R.string.tag_id_2) as Int
                        // After the user confirms, the trigger is deleted by plan id and trigger
                        // id. On success, the plan is reloaded 300 ms later. An error status or a
                        // network failure instead turns the save button back on and shows the
                        // delete-failed toast.
                        KtCommonUtils.showConfirmDialog(
                            requireContext(),
                            getString(R.string.are_you_sure_delete),
                            DialogInterface.OnClickListener { dialogInterface, i ->
                                showLoading()
                                KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)
                                ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.let {
                                    it.DeletePRSBContigencyPlanTriggerFactor(
                                        RequestRemovePRSBCommon(
                                            requireContext(),
                                            theResident?.patientReferenceNo
                                        ).apply {
                                            planID = id
                                            triggerID = triggerId
                                        }
                                    )
                                }!!.enqueue(object : Callback<CommonSaveResponse2> {
                                    override fun onResponse(call: Call<CommonSaveResponse2>?, response: Response<CommonSaveResponse2>?) {
                                        hideLoading()
                                        if (
                                            response?.body()?.status?.success == true
                                        ) {
                                            Toast.makeText(requireContext(), R.string.deleted_successfully, Toast.LENGTH_SHORT).show()
                                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                                                loadData(true)
                                            }, 300)
                                        } else {
                                            KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                                            Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    override fun onFailure(call: Call<CommonSaveResponse2>?, t: Throwable?) {
                                        hideLoading()
                                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                                        Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show()
                                    }
                                })
                            }
                        )
                    }



                    val addWhatShouldHappen = item.findViewById<View>(R.id.addWhatShouldHappen)
                    val dynamicLayoutWhatShouldHappen = item.findViewById<View>(R.id.dynamicLayoutWhatShouldHappen) as LinearLayout?
                    addWhatShouldHappen?.tag = trigger.recordID
                    // Adds a what-should-happen entry under this trigger. The entry id is passed
                    // as 0, which is the same "new item" marker saveTrigger gets from a null id.
                    addWhatShouldHappen?.setOnClickListener {
                        val id = it.tag as Int

                        KtCommonUtils.promptTextInput(
                            requireContext(),
                            getString(R.string.save_what_should_happen),
                            "",
                            object : KtCommonUtils.PromptTextCallback {
                                override fun onSuccess(message: String?) {
                                        saveWhatShouldHappen(data?.recordID ?: 0, id, 0, message ?: "")
                                }
                            }
                        )
                    }

                    // Each trigger's own entry container is cleared before its entries are
                    // inflated, so a rebind does not stack entries.
                    dynamicLayoutWhatShouldHappen?.removeAllViews()
                    trigger.whatShouldHappenList?.forEach { happen ->
                        val whatItem = layoutInflater.inflate(R.layout.item_prsb_what_should_happen, null)
                        dynamicLayoutWhatShouldHappen?.addView(whatItem)

                        val editWhat = whatItem.findViewById<View>(R.id.editWhat)
                        val removeWhat = whatItem.findViewById<View>(R.id.removeWhat)
                        val whatText = whatItem.findViewById<TextView>(R.id.whatShouldHappenText)

                        val addWhoShouldContact = whatItem.findViewById<View>(R.id.addWhoShouldContact)
                        addWhoShouldContact?.setTag(R.string.tag_id, data?.recordID)
                        addWhoShouldContact?.setTag(R.string.tag_id_2, trigger.recordID)
                        addWhoShouldContact?.setTag(R.string.tag_id_3, happen.recordID)
                        // Opens AddWhoShouldContactDialog with the plan, trigger and entry ids
                        // read from three tags. It is shown through childFragmentManager, which
                        // makes this dialog its parent fragment.
                        addWhoShouldContact?.setOnClickListener {
                            val id2 = it.getTag(R.string.tag_id) as Int
                            val id3 = it.getTag(R.string.tag_id_2) as Int
                            val id4 = it.getTag(R.string.tag_id_3) as Int
                            val addWhoShouldContactDialog = AddWhoShouldContactDialog.newInstance(
                                theResident,
                                id2, id3, id4
                            )
                            addWhoShouldContactDialog.show(childFragmentManager)
                        }

                        editWhat?.setTag(R.string.tag_id, trigger.recordID)
                        editWhat?.setTag(R.string.tag_id_2, happen.recordID)
                        // Reads the trigger id and entry id back from the tags and saves the new
                        // text with both, so the existing entry is updated. The prompt starts with
                        // the current description.
                        editWhat?.setOnClickListener {
                            val id = editWhat.getTag(R.string.tag_id) as Int
                            val id2 = editWhat.getTag(R.string.tag_id_2) as Int
                            KtCommonUtils.promptTextInputUpdate(
                                requireContext(),
                                getString(R.string.save_what_should_happen),
                                "",
                                happen.description,
                                object : KtCommonUtils.PromptTextCallback {
                                    override fun onSuccess(message: String?) {
                                            saveWhatShouldHappen(
                                                data?.recordID ?: 0,
                                                id,
                                                id2,
                                                message ?: ""
                                            )

                                    }
                                }
                            )
                        }

                        removeWhat?.setTag(R.string.tag_id, data?.recordID)
                        removeWhat?.setTag(R.string.tag_id_2, happen.recordID)
                        // Deleting an entry sends only the plan id and the entry id; the trigger
                        // id is not part of this request. Success reloads the plan 300 ms later,
                        // and any failure turns the save button back on.
                        removeWhat?.setOnClickListener {
                            val id = it.getTag(R.string.tag_id) as Int
                            val what = it.getTag(R.string.tag_id_2) as Int
                            KtCommonUtils.showConfirmDialog(
                                requireContext(),
                                getString(R.string.are_you_sure_delete),
                                DialogInterface.OnClickListener { dialogInterface, i ->
                                    showLoading()
                                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)
                                    ApiClient.getClient(requireContext())
                                        .create(ApiInterface::class.java)?.let {
                                            it.DeletePRSBContigencyPlanTriggerFactorWhatHappen(
                                                RequestRemovePRSBCommon(
                                                    requireContext(),
                                                    theResident?.patientReferenceNo
                                                ).apply {
                                                    planID = id
                                                    whatID = what
                                                }
                                            )
                                        }!!.enqueue(object : Callback<CommonSaveResponse2> {
                                            override fun onResponse(call: Call<CommonSaveResponse2>?, response: Response<CommonSaveResponse2>?) {
                                                hideLoading()
                                                if (response?.body()?.status?.success == true) {
                                                    Toast.makeText(requireContext(), R.string.deleted_successfully, Toast.LENGTH_SHORT).show()
                                                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                                                        loadData(true)
                                                    }, 300)
                                                } else {
                                                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                                                    Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show()
                                                }
                                            }

                                            override fun onFailure(call: Call<CommonSaveResponse2>?, t: Throwable?) {
                                                hideLoading()
                                                KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                                                Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show()
                                            }
                                        })
                                }
                            )
                        }


                        whatText?.text = CommonUtils.convertString(happen.description)


                        val dynamicLayoutContacts = whatItem.findViewById<LinearLayout>(R.id.dynamicLayoutContacts)
                        dynamicLayoutContacts?.removeAllViews()
                        // Each entry's contacts are rebuilt the same way, with one inflated row
                        // per contact showing the name that loadData decrypted.
                        happen.whoShouldBeContactedList?.forEach { contact ->
                            val whoItem =
                                layoutInflater.inflate(R.layout.dialog_prsb_safety_plan_tab1_item_trigger_outcome_contact, null)
                            dynamicLayoutContacts?.addView(whoItem)

                            val textViewWho = whoItem?.findViewById<TextView>(R.id.textView)
                            val editWho = whoItem?.findViewById<View>(R.id.edit)
                            val removeWho = whoItem?.findViewById<View>(R.id.remove)

                            textViewWho?.text = CommonUtils.convertString(contact.contactName)
                            editWho?.setTag(R.string.tag_id, data?.recordID)
                            editWho?.setTag(R.string.tag_id_2, trigger.recordID)
                            editWho?.setTag(R.string.tag_id_3, happen.recordID)
                            // The whole contact object is stored in tag_data, so the edit dialog
                            // can be pre-filled through the five-argument newInstance.
                            editWho?.setTag(R.string.tag_data, contact)
                            editWho?.setOnClickListener {
                                val id = editWho.getTag(R.string.tag_id) as Int
                                val id2 = editWho.getTag(R.string.tag_id_2) as Int
                                val id3 = editWho.getTag(R.string.tag_id_3) as Int
                                val contact = editWho.getTag(R.string.tag_data) as RespondGetPRSBContigencySafetyPlan.ContactList

                                val addWhoShouldContactDialog = AddWhoShouldContactDialog.newInstance(
                                    theResident,
                                    id, id2, id3, contact
                                )
                                addWhoShouldContactDialog.show(childFragmentManager)
                            }

                            removeWho?.setTag(R.string.tag_id, data?.recordID)
                            removeWho?.setTag(R.string.tag_id_2, contact.recordID)
                            // Deleting a contact sends the plan id and the contact id. A
                            // successful status reloads the plan 300 ms later.
                            removeWho?.setOnClickListener {
                                val id = removeWho.getTag(R.string.tag_id) as Int
                                val who = removeWho.getTag(R.string.tag_id_2) as Int
                                KtCommonUtils.showConfirmDialog(
                                    requireContext(),
                                    getString(R.string.are_you_sure_delete),
                                    DialogInterface.OnClickListener { dialogInterface, i ->
                                        showLoading()
                                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)
                                        ApiClient.getClient(requireContext())
                                            .create(ApiInterface::class.java)?.let {
                                                it.DeletePRSBContigencyPlanTriggerFactorWhoContact(
                                                    RequestRemovePRSBCommon(
                                                        requireContext(),
                                                        theResident?.patientReferenceNo
                                                    ).apply {
                                                        planID = id
                                                        whoID = who
                                                    }
                                                )
                                            }!!.enqueue(object : Callback<CommonSaveResponse2> {
                                                override fun onResponse(call: Call<CommonSaveResponse2>?, response: Response<CommonSaveResponse2>?) {
                                                    hideLoading()
                                                    if (response?.body()?.status?.success == true) {
                                                        Toast.makeText(requireContext(), R.string.deleted_successfully, Toast.LENGTH_SHORT).show()
                                                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                                                            loadData(true)
                                                        }, 300)
                                                    } else {
                                                        Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show()
                                                    }
                                                }

                                                override fun onFailure(call: Call<CommonSaveResponse2>?, t: Throwable?) {
                                                    hideLoading()
                                                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                                                    Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show()
                                                }
                                            })
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<Button>(R.id.lastUpdatedDate)?.let {
            // The button shows the server date string converted for display. Picking a date writes
            // the formatted text to the button and the server-format string into data. The change
            // reaches the server only on the next full save.
            it.text = CommonUtils.convertServertoClientDateStr(data?.planLastUpdatedDate)
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(_v: View) {
                    CommonUtils.showDatePicker(
                        requireContext(),
                        it,
                        { view ->
                            val calendar = view.getTag(R.string.tag_calendar) as Calendar
                            (_v as Button).text = (CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()))
                            data?.planLastUpdatedDate = (CommonUtils.convertClienttoServer(calendar))
                        },
                        false
                    )
                }
            })
        }


        // The planned review date follows the same display and write-back pattern as the
        // last-updated date.
        requireView().findViewById<Button>(R.id.reviewDate)?.let {
            it.text = CommonUtils.convertServertoClientDateStr(data?.planReviewDate)
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(_v: View) {
                    CommonUtils.showDatePicker(
                        requireContext(),
                        it,
                        { view ->
                            val calendar = view.getTag(R.string.tag_calendar) as Calendar
                            (_v as Button).text = (CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()))
                            data?.planReviewDate = (CommonUtils.convertClienttoServer(calendar))
                        },
                        false
                    )
                }
            })
        }

        data?.let {
            // The stored code is "P" for the person option and "L" for the legitimate option. Any
            // other value, including null, checks neither radio in this pass.
            if (CommonUtils.isStringSame(it.agreedPersonOrLegitimate, "P")) {
                requireView().findViewById<RadioButton>(R.id.supportPlanPerson)?.let {
                    it.isChecked = true
                }
            } else if (CommonUtils.isStringSame(it.agreedPersonOrLegitimate, "L")) {
                requireView().findViewById<RadioButton>(R.id.supportPlanLegit)?.let {
                    it.isChecked = true
                }
            }
            requireView().findViewById<RadioGroup>(R.id.rdgCareAndSupportTab2)?.let {
                // The listener is attached after the initial check, so binding in this pass does
                // not write back through it. Every later change stores "P" or "L", depending on
                // which radio is checked.
                it.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        if (requireView().findViewById<RadioButton>(R.id.supportPlanPerson).isChecked) {
                            data?.apply {
                                agreedPersonOrLegitimate = "P"
                            }
                        }
                        else if (requireView().findViewById<RadioButton>(R.id.supportPlanLegit).isChecked) {
                            data?.apply {
                                agreedPersonOrLegitimate = "L"
                            }
                        }
                    }
                })
            }
            requireView().findViewById<EditText>(R.id.edtAgreedPersonFullName)?.let {
                // setText runs before this watcher is added, so the first fill is not copied back
                // into data. After that, every keystroke stores the full current text in
                // agreedPersonFullName.
                it.setText(CommonUtils.convertString(data?.agreedPersonFullName))
                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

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
                        data?.apply {
                            agreedPersonFullName = s?.toString()
                        }
                    }

                })
            }


            val context = requireContext()
            // The spinner items are "Select" followed by each lookup name, so spinner position p
            // maps to dropDown[p - 1]. For lookups with ids 3 and 7 and agreedPersonRoleID 7,
            // selectedIndex becomes 2. A missing or unmatched id leaves it at 0.
            val dropDown = KtCommonUtils.getMasterLookPRSBJobRole(context)
            val items = arrayListOf<String>()
            var selectedIndex = 0
            items.add("Select")
            dropDown?.forEach {
                items.add(CommonUtils.convertString(it.MasterLookupName))
                if (it.MasterLookupID == data?.agreedPersonRoleID) {
                    selectedIndex = dropDown.indexOf(it) + 1
                }

            }

            requireView().findViewById<Spinner>(R.id.supportPlanRole)?.let {
                val spinnerArrayAdapter = ArrayAdapter<String>(
                    context, android.R.layout.simple_spinner_item, items
                )
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                it.adapter = spinnerArrayAdapter
                it.setSelection(selectedIndex)
                it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position 0, or a missing lookup list, clears both the role id and the
                        // role name. Otherwise both come from the chosen lookup entry, so they
                        // always change together.
                        if (position == 0 || dropDown.isNullOrEmpty()) {
                            data!!.apply {
                                agreedPersonRoleID = null
                                agreedPersonRoleName = null
                            }
                            return
                        }
                        // The position minus one undoes the "Select" offset: position 1 is the
                        // first lookup entry.
                        dropDown!![position - 1].let { lookup ->
                            data!!.apply {
                                agreedPersonRoleID = lookup.MasterLookupID
                                agreedPersonRoleName = lookup.MasterLookupName
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            }
        }


        // Person-complete panel: name, role, completion date and contact details. Each field
        // writes straight back into data, using the same patterns as the agreed-person panel.
        data?.let {
            requireView().findViewById<EditText>(R.id.edtTab3Person)?.let {
                it.setText(CommonUtils.convertString(data?.pcR_PersonName))
                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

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
                        data?.apply {
                            pcR_PersonName = s?.toString()
                        }
                    }

                })
            }

            val context = requireContext()
            // Uses the same lookup list and "Select" offset as the agreed role spinner, but
            // matches against pcR_PersonRoleID. Here too, position p maps to dropDown[p - 1].
            val dropDown = KtCommonUtils.getMasterLookPRSBJobRole(context)
            val items = arrayListOf<String>()
            var selectedIndex = 0
            items.add("Select")
            dropDown?.forEach {
                items.add(CommonUtils.convertString(it.MasterLookupName))
                if (it.MasterLookupID == data?.pcR_PersonRoleID) {
                    selectedIndex = dropDown.indexOf(it) + 1
                }

            }

            requireView().findViewById<Spinner>(R.id.tab3SupportPlanRole)?.let {
                val spinnerArrayAdapter = ArrayAdapter<String>(
                    context, android.R.layout.simple_spinner_item, items
                )
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                it.adapter = spinnerArrayAdapter
                it.setSelection(selectedIndex)
                it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Here too the role id and role name are cleared or set together, in
                        // pcR_PersonRoleID and pcR_PersonRole.
                        if (position == 0 || dropDown.isNullOrEmpty()) {
                            data!!.apply {
                                pcR_PersonRoleID = null
                                pcR_PersonRole = null
                            }
                            return
                        }
                        dropDown!![position - 1].let { lookup ->
                            data!!.apply {
                                pcR_PersonRoleID = lookup.MasterLookupID
                                pcR_PersonRole = lookup.MasterLookupName
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            }

            requireView().findViewById<Button>(R.id.tab3SupportPlanDateCompleted)?.let {
                // The completion date uses the same display and write-back pattern as the plan
                // dates, storing the server string in pcR_DateCompleted.
                it.text = CommonUtils.convertServertoClientDateStr(data?.pcR_DateCompleted)
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(_v: View) {
                        CommonUtils.showDatePicker(
                            requireContext(),
                            it,
                            { view ->
                                val calendar = view.getTag(R.string.tag_calendar) as Calendar
                                (_v as Button).text = (CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()))
                                data?.pcR_DateCompleted = (CommonUtils.convertClienttoServer(calendar))
                            },
                            false
                        )
                    }
                })
            }
            requireView().findViewById<EditText>(R.id.tab3ContactDetails)?.let {
                // The contact details field is filled before its watcher is attached. After that,
                // each keystroke stores the full text in pcR_ContactDetails.
                it.setText(CommonUtils.convertString(data?.pcR_ContactDetails))
                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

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
                        data?.apply {
                            pcR_ContactDetails = s?.toString()
                        }
                    }

                })
            }
        }
    }

    /**
     * Resets firstActivityTab; loadData calls this before each fetch.
     */
    fun clear() {
        firstActivityTab = null
    }

    /**
     * Returns true for every record, so a save click with permission always reaches saveData.
     */
    fun isValidData(): Boolean {
        return true
    }

    /**
     * Sends the whole record in one request. Unset agreed and completion role ids become 0, and
     * the text and date fields go through convertString. Trigger factors and their children are
     * not in this request, because they are saved through their own calls. recordID is passed as
     * it is, which is 0 for a plan created in onViewCreated.
     */
    fun saveData() {
        showLoading()
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)
        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.let {
            it.SavePRSBContigencyPlan(
                RequestSavePRSBContigencyPlan(requireContext(), theResident?.patientReferenceNo).apply {
                    recordID = data?.recordID
                    planName = CommonUtils.convertString(data?.planName)

                    AGR_Who = CommonUtils.convertString(data?.agreedPersonOrLegitimate)
                    AGR_PersonName = CommonUtils.convertString(data?.agreedPersonFullName)
                    AGR_RoleID = data?.agreedPersonRoleID ?: 0

                    PCR_Name = CommonUtils.convertString(data?.pcR_PersonName)
                    PCR_RoleID = data?.pcR_PersonRoleID ?: 0
                    PCR_ContactDetail = CommonUtils.convertString(data?.pcR_ContactDetails)

                    plan_DateLastUpdated = CommonUtils.convertString(data?.planLastUpdatedDate)
                    planned_ReviewDate = CommonUtils.convertString(data?.planReviewDate)
                    PCR_DateCompleted = CommonUtils.convertString(data?.pcR_DateCompleted)
                }
            )
        }!!.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                // If the dialog is being removed, the reply is ignored completely and the loading
                // state is left as it is.
                if (isRemoving) return
                hideLoading()
                if (response.body()?.status?.success == true) {
                    // The toast, the refetch 300 ms later and the parent notification all happen
                    // only while the dialog is resumed. The parent receives requestCodeTab7 with
                    // RESULT_OK and an empty Intent.
                    if (isResumed) {
                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                            loadData(true)
                            parentFragment?.onActivityResult(PRSBEntryDialog.requestCodeTab7, Activity.RESULT_OK, Intent())
                        }, 300)

                    }
                } else {
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2>?, t: Throwable?) {
                hideLoading()
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Creates or updates one trigger factor: a triggerID of 0 marks a new trigger, and a positive
     * id an existing one. It does not call showLoading first, though its callbacks call
     * hideLoading. On success it refetches at once and notifies the parent fragment 300 ms later.
     */
    fun saveTrigger(contigencyPlanID: Int, triggerRecordID: Int?, triggerFactor: String) {
        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.let {
            it.SavePRSBContigencyPlanTriggerFactor(
                RequestSavePRSBContigencyPlanTriggerFactor(
                    requireContext(),
                    theResident?.patientReferenceNo
                ).apply {
                    this.contigencyPlanID = contigencyPlanID
                    this.triggerID = triggerRecordID ?: 0
                    triggerContent = triggerFactor
                }
            )
        }!!.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(
                call: Call<CommonSaveResponse2>,
                response: Response<CommonSaveResponse2>
            ) {
                if (isRemoving) return
                hideLoading()
                if (response.body()?.status?.success == true) {
                    if (isResumed) {
                        Toast.makeText(
                            requireContext(),
                            R.string.saved_successfully,
                            Toast.LENGTH_SHORT
                        ).show()
                        loadData(true)
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                            parentFragment?.onActivityResult(
                                PRSBEntryDialog.requestCodeTab7,
                                Activity.RESULT_OK,
                                Intent()
                            )
                        }, 300)

                    }
                } else {
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2>?, t: Throwable?) {
                hideLoading()
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Follows the same flow as saveTrigger for one what-should-happen entry under triggerRecordID.
     * recordID is 0 for a new entry and the entry's id for an edit. Both ids are passed through
     * unchanged, including null.
     */
    fun saveWhatShouldHappen(
        contigencyPlanID: Int,
        triggerRecordID: Int?,
        recordID: Int?,
        text: String
    ) {
        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.let {
            it.SavePRSBContigencyPlanTriggerFactorWhatHappen(
                RequestSavePRSBContigencyPlanTriggerFactorWhatHappen(
                    requireContext(),
                    theResident?.patientReferenceNo
                ).apply {
                    this.contigencyPlanID = contigencyPlanID
                    this.triggerID = triggerRecordID
                    this.whatID = recordID
                    whatShouldHappenContent = text
                }
            )
        }!!.enqueue(object : Callback<CommonSaveResponse2> {
            override fun onResponse(
                call: Call<CommonSaveResponse2>,
                response: Response<CommonSaveResponse2>
            ) {
                if (isRemoving) return
                hideLoading()
                if (response.body()?.status?.success == true) {
                    if (isResumed) {
                        Toast.makeText(
                            requireContext(),
                            R.string.saved_successfully,
                            Toast.LENGTH_SHORT
                        ).show()
                        loadData(true)
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                            parentFragment?.onActivityResult(
                                PRSBEntryDialog.requestCodeTab7,
                                Activity.RESULT_OK,
                                Intent()
                            )
                        }, 300)
                    }
                } else {
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2>?, t: Throwable?) {
                hideLoading()
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * A call with requestCodeTab7 and RESULT_OK reloads the plan and passes the same result up to
     * this dialog's parent, which is the notification this dialog also sends after its own saves.
     * Other codes and results are ignored. The Intent parameter hides the data field and is not
     * read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PRSBEntryDialog.requestCodeTab7 && resultCode == Activity.RESULT_OK) {
            loadData(true)
            parentFragment?.onActivityResult(
                PRSBEntryDialog.requestCodeTab7,
                Activity.RESULT_OK,
                Intent()
            )
        }
    }

    companion object {
        /**
         * The fragment tag used by show().
         */
        var TAG = "SafetyPlanDialog"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): SafetyPlanDialog {
            val view = SafetyPlanDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            view.arguments = args
            return view
        }

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, data: RespondGetPRSBContigencySafetyPlan.Record?): SafetyPlanDialog {
            val view = SafetyPlanDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("THE_LISTDATA", data)
            view.arguments = args
            return view
        }
    }
}
