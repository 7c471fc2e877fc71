/*
 * Edits one PRSB care and support plan held in data, a Record taken from the arguments or a new
 * empty one. onViewCreated runs handlePermission, init and bindData in that order. The first sets
 * the save button's state, the second wires the tabs, toolbar and buttons, and the third fills the
 * fields and attaches listeners that write each edit straight back into data. saveData sends the
 * header fields from data, while goal, action and outcome edits go through child dialogs and
 * deletes go through confirmRemove. loadData fetches the resident's plans and, when one matches
 * data's RecordID, replaces data and binds again.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestRemovePRSBCommon
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanHeader
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBCareAndSupportPlan
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Calendar

/**
 * Full-screen sheet for one care and support plan of the PRSB tab 6. Three tabs: the goals (each
 * with its actions and outcomes, added, edited and deleted on their own requests), the agreed
 * person, and the person completing the plan. The plan header (need, dates, agreed and completing
 * person) is sent by saveForm. After every change the plan is reloaded and the PRSB sheet is told,
 * so tab 6 shows the same.
 */
class CareAndSupportPlanDialog : FullScreenBottomSheetDialog() {
    /**
     * The resident the plan belongs to. Its patientReferenceNo goes on every request and its name
     * fills the header.
     */
    var theResident: PatientProfile? = null
    /**
     * Working copy of the plan. The field listeners write into it, saveData reads from it, and
     * loadData replaces it with the matching server record.
     */
    var data: RespondGetPRSBCareAndSupportPlan.Record? = null
    /**
     * Starts false and only handlePermission ever sets it, to true. It gates the save tap and
     * decides the save button's state after loading.
     */
    var hasPermission: Boolean = false

    companion object {
        var TAG: String? = "CareAndSupportPlanDialog"

        /**
         * The two argument keys must match the ones read back in onViewCreated, and both values
         * must be Serializable for putSerializable.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, data: RespondGetPRSBCareAndSupportPlan.Record?): CareAndSupportPlanDialog {
            val fragment = CareAndSupportPlanDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("THE_LISTDATA", data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_care_support_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            data = it.getSerializable("THE_LISTDATA") as RespondGetPRSBCareAndSupportPlan.Record?
        }
        // With no plan passed in, an empty Record is used so bindData and saveData always have an
        // object to read and write.
        if (data == null) {
            data = RespondGetPRSBCareAndSupportPlan.Record()
        }
        // All three call requireView, so they can only run once onCreateView's layout exists.
        handlePermission()
        init()
        bindData()
    }

    /**
     * Shows the sheet under the companion TAG, so it can be found in the manager by that tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    fun handlePermission() {
        // Only the add right for this menu key is checked. It decides both whether saving is
        // allowed and how the save button looks.
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_CARESUPPORTPLAN")) {
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), hasPermission, true)
    }

    /**
     * Makes the given include visible and hides the other two. The add-goal button shows only on
     * the goals tab, so choosing the agreed tab hides the goals include, the person-complete
     * include and addNewGoal.
     */
    private fun showTab(tabLayoutId: Int) {
        for (id in intArrayOf(R.id.includeGoalTab, R.id.includeAgreedTab, R.id.includePersonCompleteTab)) {
            requireView().findViewById<View>(id)?.visibility = if (id == tabLayoutId) View.VISIBLE else View.GONE
        }
        val goals = tabLayoutId == R.id.includeGoalTab
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.addNewGoal)?.visibility = if (goals) View.VISIBLE else View.GONE
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener { dismiss() }
        // Without permission a tap shows the denied alert and nothing is sent.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            saveData()
        }
        requireView().findViewById<Chip>(R.id.goalTab)?.setOnClickListener { showTab(R.id.includeGoalTab) }
        requireView().findViewById<Chip>(R.id.agreedTab)?.setOnClickListener { showTab(R.id.includeAgreedTab) }
        requireView().findViewById<Chip>(R.id.personCompleteTab)?.setOnClickListener { showTab(R.id.includePersonCompleteTab) }
        // A simulated tap, so the sheet opens on the goals tab with the add-goal button shown.
        requireView().findViewById<Chip>(R.id.goalTab)?.callOnClick()

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.addNewGoal)?.setOnClickListener {
            // A new goal gets only the plan's RecordID and no existing goal.
            AddGoalDialog.newInstance(theResident, data?.RecordID).show(childFragmentManager)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.text = CommonFunctions.convertToString(theResident?.patientName)
        // Shows the toolbar area that holds the refresh icon and the progress indicator.
        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener { loadData(true) }
    }

    /**
     * While a request runs, the refresh icon gives way to a progress bar and save is disabled
     * whatever the permission. hideLoading reverses this and restores the permission-based state.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)
    }

    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.GONE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), hasPermission, true)
    }

    /**
     * Reloads the resident's plans and rebinds the one with this plan's RecordID (its agreed
     * person's name arrives encrypted). The argument is not read.
     */
    fun loadData(forceLoad: Boolean) {
        showLoading()
        val request = BaseRequest(requireContext())
        request.PatientReferenceNo = theResident?.patientReferenceNo
        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
            ?.GetPRSBCareAndSupportPlan(request)
            ?.enqueue(object : Callback<RespondGetPRSBCareAndSupportPlan> {
                override fun onResponse(call: Call<RespondGetPRSBCareAndSupportPlan>, response: Response<RespondGetPRSBCareAndSupportPlan>) {
                    // A reply that arrives after the sheet is removed, or after its view is
                    // destroyed, is dropped before any view is touched.
                    if (isRemoving || view == null) return
                    hideLoading()
                    // A missing body leaves the current data and fields as they are, after loading
                    // has ended.
                    val body = response.body() ?: return
                    // Records are applied only while the sheet is resumed; otherwise the reply is
                    // discarded.
                    if (body.status?.success == true && isResumed) {
                        // A plan whose RecordID is null, 0 or negative never matches, so nothing
                        // is bound again. For example, RecordID 12 picks the first Result with
                        // RecordID 12.
                        val recordID = data?.RecordID ?: 0
                        body.Result?.firstOrNull { it.RecordID == recordID && recordID > 0 }?.let {
                            // The name is decrypted before the record becomes data, so the
                            // agreed-person field shows plain text and saveData later sends that
                            // text.
                            it.AgreedPersonFullName = CryptHelper.getCryptLibObj().decrypt(CommonUtils.convertString(it.AgreedPersonFullName))
                            data = it
                            bindData()
                        }
                    }
                }

                // This path checks only the view, then ends loading and shows a short failure
                // toast.
                override fun onFailure(call: Call<RespondGetPRSBCareAndSupportPlan>, t: Throwable) {
                    if (view == null) return
                    hideLoading()
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            })
    }

    fun bindData() {
        // Every field is set from record and given a listener that writes user edits back into the
        // same object, so saveData never reads the views.
        val record = data ?: return
        requireView().findViewById<EditText>(R.id.edtNeed)?.let { edt ->
            edt.setText(CommonUtils.convertString(record.Need))
            edt.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    record.Need = s?.toString()
                }
                override fun afterTextChanged(s: android.text.Editable?) {}
            })
        }
        bindGoals(record)
        // Each picker writes its chosen date back into the matching record field in server format.
        bindDate(R.id.lastUpdatedDate, record.PlanLastUpdatedDate) { record.PlanLastUpdatedDate = it }
        bindDate(R.id.reviewDate, record.PlanReviewDate) { record.PlanReviewDate = it }
        bindDate(R.id.completedDate, record.PCR_DateCompleted) { record.PCR_DateCompleted = it }

        // agreed person
        if (CommonUtils.isStringSame(record.AgreedPersonOrLegitimate, "P")) {
            requireView().findViewById<RadioButton>(R.id.supportPlanPerson)?.isChecked = true
        } else if (CommonUtils.isStringSame(record.AgreedPersonOrLegitimate, "L")) {
            requireView().findViewById<RadioButton>(R.id.supportPlanLegit)?.isChecked = true
        }
        // Only these two button IDs write back, so the stored code is always P or L once the user
        // picks.
        requireView().findViewById<RadioGroup>(R.id.rdgCareAndSupportTab2)?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.supportPlanPerson) record.AgreedPersonOrLegitimate = "P"
            else if (checkedId == R.id.supportPlanLegit) record.AgreedPersonOrLegitimate = "L"
        }
        requireView().findViewById<EditText>(R.id.edtAgreedPersonFullName)?.let {
            it.setText(CommonUtils.convertString(record.AgreedPersonFullName))
            it.addTextChangedListener(AgreedPersonNameWatcher(record))
        }

        // The roles are loaded once and shared through the same holder by both spinners and both
        // role listeners.
        val roles = Ref.ObjectRef<ArrayList<MasterLookup>>()
        roles.element = KtCommonUtils.getMasterLookUpPRSBJobRole(requireContext())
        // Positions are shifted by the leading Select entry, so spinner position p stands for
        // roles[p - 1].
        bindRoleSpinner(R.id.supportPlanRole, roles.element, record.AgreedPersonRoleID)?.onItemSelectedListener =
            AgreedPersonRoleListener(record, roles)

        // person completing the plan
        requireView().findViewById<EditText>(R.id.edtTab3Person)?.let {
            it.setText(CommonUtils.convertString(record.PCR_PersonName))
            it.addTextChangedListener(PersonNameWatcher(record))
        }
        requireView().findViewById<EditText>(R.id.edtTab3Contact)?.let {
            it.setText(CommonUtils.convertString(record.PCR_ContactDetails))
            it.addTextChangedListener(ContactDetailsWatcher(record))
        }
        bindRoleSpinner(R.id.tab3SupportPlanRole, roles.element, record.PCR_PersonRoleID)?.onItemSelectedListener =
            PersonRoleListener(record, roles)
    }

    /**
     * Builds Select plus each role name and preselects the role whose MasterLookupID equals
     * selectedID, at its index plus one. For example, roles with IDs 5 and 9 and selectedID 9 give
     * position 2. A null or unknown ID, or a null list, leaves Select, and if two roles share the
     * ID the later one wins. Returns null when the spinner is not in the layout, so the caller's
     * listener assignment is skipped.
     */
    private fun bindRoleSpinner(spinnerId: Int, roles: ArrayList<MasterLookup>?, selectedID: Int?): Spinner? {
        val spinner = requireView().findViewById<Spinner>(spinnerId) ?: return null
        val items = arrayListOf("Select")
        var selectedIndex = 0
        roles?.forEachIndexed { index, lookup ->
            items.add(CommonUtils.convertString(lookup.MasterLookupName))
            if (lookup.MasterLookupID == selectedID) selectedIndex = index + 1
        }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.setSelection(selectedIndex)
        return spinner
    }

    /**
     * The button shows the stored server date in client form. A pick reads the Calendar that the
     * picker leaves under the tag_calendar tag, shows it in the user's date format, and hands
     * onPicked the server-format string.
     */
    private fun bindDate(buttonId: Int, serverDate: String?, onPicked: (String) -> Unit) {
        requireView().findViewById<Button>(buttonId)?.let { button ->
            button.text = CommonUtils.convertServertoClientDateStr(serverDate)
            button.setOnClickListener {
                CommonUtils.showDatePicker(requireContext(), button, View.OnClickListener { v ->
                    val calendar = v.getTag(R.string.tag_calendar) as Calendar
                    button.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
                    onPicked(CommonUtils.convertClienttoServer(calendar))
                }, false)
            }
        }
    }

    /**
     * One row per goal with its score, its actions and its outcomes; each has edit and delete.
     */
    private fun bindGoals(record: RespondGetPRSBCareAndSupportPlan.Record) {
        val goalsLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutGoals) ?: return
        // Cleared first so that binding again after a reload does not stack the old rows under the
        // new ones.
        goalsLayout.removeAllViews()
        // The empty label shows when GoalList is null or empty.
        requireView().findViewById<TextView>(R.id.emptyGoal)?.visibility =
            if (record.GoalList.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The plan's RecordID is captured once for every child dialog and delete request below.
        val carePlanID = record.RecordID
        record.GoalList?.forEach { goal ->
            val goalItem = layoutInflater.inflate(R.layout.item_prsb_care_support_plan_goal, null)
            goalsLayout.addView(goalItem)
            // The row text is the goal followed by its score in brackets. For example, goal Walk
            // daily with score 3 shows Walk daily (3).
            goalItem.findViewById<TextView>(R.id.goals)?.text = CommonUtils.convertString(goal.Goal) + " (" + goal.GoalScore + ")"
            goalItem.findViewById<View>(R.id.editGoal)?.setOnClickListener {
                AddGoalDialog.newInstance(theResident, carePlanID, goal).show(childFragmentManager)
            }
            goalItem.findViewById<View>(R.id.removeGoal)?.setOnClickListener {
                confirmRemove {
                    // A goal delete sends the plan and goal IDs with 0 for the action and the
                    // outcome.
                    it.DeletePRSBCareSupportPlanGoal(removeRequest(carePlanID, goal.RecordID, 0, 0))
                        ?.enqueue(CareAndSupportPlanSaveCallback(this))
                }
            }
            goalItem.findViewById<View>(R.id.addAction)?.setOnClickListener {
                // Adding an action or an outcome passes the plan and goal IDs but no existing
                // item. Editing passes the item as well.
                AddActionDialog.newInstance(theResident, carePlanID, goal.RecordID).show(childFragmentManager)
            }
            goalItem.findViewById<View>(R.id.addOutcome)?.setOnClickListener {
                AddOutComeDialog.newInstance(theResident, carePlanID, goal.RecordID).show(childFragmentManager)
            }

            val actionsLayout = goalItem.findViewById<LinearLayout>(R.id.subLayoutSubActions)
            goal.ActionList?.forEach { action ->
                val actionItem = layoutInflater.inflate(R.layout.item_prsb_care_support_plan_sub_item, null)
                // If the item layout lacks this container, the action rows are inflated but never
                // added.
                actionsLayout?.addView(actionItem)
                // The action text is what - who (status), for example Walk - Carer (Open).
                actionItem.findViewById<TextView>(R.id.textView)?.text =
                    CommonUtils.convertString(action.what) + " - " + CommonUtils.convertString(action.who) +
                            " (" + CommonUtils.convertString(action.status) + ")"
                actionItem.findViewById<View>(R.id.edit)?.setOnClickListener {
                    AddActionDialog.newInstance(theResident, carePlanID, goal.RecordID, action).show(childFragmentManager)
                }
                actionItem.findViewById<View>(R.id.remove)?.setOnClickListener {
                    confirmRemove {
                        // An action delete sends the plan, goal and action IDs with outcome 0, and
                        // the outcome delete below mirrors this with action 0. Each kind of delete
                        // uses its own callback class, each given this dialog.
                        it.DeletePRSBCareSupportPlanAction(removeRequest(carePlanID, goal.RecordID, action.recordID, 0))
                            ?.enqueue(CareAndSupportPlanSaveCallback2(this))
                    }
                }
            }

            val outcomesLayout = goalItem.findViewById<LinearLayout>(R.id.subLayoutSubOutCome)
            goal.OutcomeList?.forEach { outCome ->
                val outcomeItem = layoutInflater.inflate(R.layout.item_prsb_care_support_plan_sub_item, null)
                outcomesLayout?.addView(outcomeItem)
                outcomeItem.findViewById<TextView>(R.id.textView)?.text = CommonUtils.convertString(outCome.outCome)
                outcomeItem.findViewById<View>(R.id.edit)?.setOnClickListener {
                    AddOutComeDialog.newInstance(theResident, carePlanID, goal.RecordID, outCome).show(childFragmentManager)
                }
                outcomeItem.findViewById<View>(R.id.remove)?.setOnClickListener {
                    confirmRemove {
                        it.DeletePRSBCareSupportPlanOutcome(removeRequest(carePlanID, goal.RecordID, 0, outCome.recordID))
                            ?.enqueue(CareAndSupportPlanSaveCallback3(this))
                    }
                }
            }
        }
    }

    /**
     * Builds the delete request for any level, with 0 in the levels not being removed. For
     * example, plan 4, goal 7, action 0 and outcome 11 target outcome 11.
     */
    private fun removeRequest(carePlanID: Int?, goalID: Int?, actionID: Int?, outcomeID: Int?): RequestRemovePRSBCommon {
        return RequestRemovePRSBCommon(requireContext(), theResident?.patientReferenceNo).apply {
            CarePlanID = carePlanID
            GoalID = goalID
            ActionID = actionID
            OutcomeID = outcomeID
        }
    }

    /**
     * Nothing is sent until the user confirms. Only then does loading start and call receive a
     * newly created ApiInterface to enqueue its delete.
     */
    private fun confirmRemove(call: (ApiInterface) -> Unit) {
        KtCommonUtils.showConfirmDialog(requireContext(), getString(R.string.are_you_sure_delete)) { _, _ ->
            showLoading()
            call(ApiClient.getClient(requireContext()).create(ApiInterface::class.java))
        }
    }

    /**
     * Sends the plan header. The result is handled like the goal changes: reload and tell the
     * PRSB sheet.
     */
    fun saveData() {
        // Strings go through convertString before sending and role IDs are sent as stored. The
        // dates are already in server form, either from bindDate's pickers or from the loaded
        // record.
        val record = data ?: return
        showLoading()
        val request = RequestSavePRSBCareSupportPlanHeader(requireContext(), theResident?.patientReferenceNo).apply {
            recordID = record.RecordID
            NED_CNR_PRB_FreeText = CommonUtils.convertString(record.Need)
            AGR_Who = CommonUtils.convertString(record.AgreedPersonOrLegitimate)
            AGR_PersonName = CommonUtils.convertString(record.AgreedPersonFullName)
            AGR_RoleID = record.AgreedPersonRoleID
            PCR_Name = CommonUtils.convertString(record.PCR_PersonName)
            PCR_RoleID = record.PCR_PersonRoleID
            PCR_ContactDetail = CommonUtils.convertString(record.PCR_ContactDetails)
            PCR_DateCompleted = CommonUtils.convertString(record.PCR_DateCompleted)
            CarePlan_DateLastUpdated = CommonUtils.convertString(record.PlanLastUpdatedDate)
            Planned_ReviewDate = CommonUtils.convertString(record.PlanReviewDate)
        }
        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
            ?.SavePRSBCareSupportPlanHeader(request)
            ?.enqueue(CareAndSupportPlanSaveCallback(this))
    }

    /**
     * The add/edit dialogs of goals, actions and outcomes report here after saving: reload this
     * plan and pass the result on to the PRSB sheet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither the request code nor the result code is checked, so any child result reloads. It
        // reaches the parent as RESULT_OK with an empty Intent under the tab 6 request code.
        loadData(true)
        parentFragment?.onActivityResult(PRSBEntryDialog.requestCodeTab6, Activity.RESULT_OK, Intent())
    }
}
