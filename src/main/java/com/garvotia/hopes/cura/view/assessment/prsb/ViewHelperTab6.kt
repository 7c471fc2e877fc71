/*
 * Fills the care and support plan tab of a PRSBEntryDialog fragment passed in as f, using the plan
 * records in f.recordTab6. bindTab clears the plan container, wires an add button, then inflates
 * one row per record with nested goal, action and outcome views and per-row status buttons. Every
 * button action sends a Retrofit request, shows f's loading indicator, and on success while f is
 * resumed sets f.showCareAndSupportPlanDialog and calls f.loadTab6(). getRoleName turns a role ID
 * into a display name from the PRSB job role lookup. The object keeps no state of its own; all
 * state is read from or written to f.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestChangePBSStatus
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanHeader
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.tab6.CareAndSupportPlanDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ViewHelperTab6 {
    /**
     * Must run after f has a view, since every lookup goes through requireView(), which throws
     * when the view is not yet created or already destroyed.
     */
    fun bindTab(f: PRSBEntryDialog) {
        f.requireView().findViewById<Spinner>(R.id.spinnerPRSBStatus)?.apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                }
            }
        }
        // Rows are cleared here, before the loop below adds new ones, so calling bindTab again
        // does not stack a second copy of every plan under the first.
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCarePlan)?.apply {
            removeAllViews()
        }

        f.requireView().findViewById<Button>(R.id.addSupportPlan)?.apply {
            setOnClickListener {
                // Only the success path of the prompt is handled; the entered text may be null and
                // is passed through convertString before being sent as the need/concern free text.
                KtCommonUtils.promptTextInput(f.requireContext(),f.getString(R.string.needconcernsorproblems),"", object : KtCommonUtils.PromptTextCallback{
                    override fun onSuccess(text: String?) {
                        f.showLoading()
                        // A new service is created for each request, so nothing from an earlier
                        // call carries over to this one.
                        val apiInterface = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
                        apiInterface?.SavePRSBCareSupportPlanHeader(
                            RequestSavePRSBCareSupportPlanHeader(
                                f.requireContext(), f.theResident?.patientReferenceNo
                            ).apply {
                                NED_CNR_PRB_FreeText = CommonUtils.convertString(text)
                            }
                        )!!.enqueue(object : Callback<CommonSaveResponse2> {
                            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                                // The response may arrive after the user has left; if f is being
                                // removed, nothing is done at all, not even hiding the loader. The
                                // success toast and reload also need f to be resumed, while the
                                // failure toast needs only that f is not being removed.
                                if(!f.isRemoving){
                                    f.hideLoading()
                                    if (response.body()?.status?.success == true){
                                        if (f.isResumed) {
                                            Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                            // The flag is set before loadTab6() runs, so it
                                            // already reads as true during that call.
                                            f.showCareAndSupportPlanDialog = true
                                            f.loadTab6()
                                        }
                                    } else {
                                        Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }

                            // Network failures are checked with isAdded instead of isRemoving, so
                            // a detached fragment is skipped before requireContext() is reached.
                            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                                if (f.isAdded) {
                                    f.hideLoading()
                                    Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                }

                            }
                        })

                    }
                })
            }
        }

        // One row per plan record; a null list adds no rows. Inflating with a null parent means
        // the layout_* attributes on the row's root are not applied when it is added.
        f.recordTab6?.forEach {
            val view =f.layoutInflater.inflate(R.layout.item_prsb_tab6v2,null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCarePlan)?.addView(view)
            val viewTxtNeed = view.findViewById<TextView>(R.id.need);
            val viewTxtLastUpdatedDate = view.findViewById<TextView>(R.id.planLastUpdatedDate);
            val viewTxtReviewDate = view.findViewById<TextView>(R.id.planReviewDate);
            val viewTxtCompletedDate = view.findViewById<TextView>(R.id.completedDate);
            val viewTxtPersonName = view.findViewById<TextView>(R.id.personName);
            val viewTxtPersonRole = view.findViewById<TextView>(R.id.personRole);
            val viewTxtPersonContact= view.findViewById<TextView>(R.id.contact);
            val btnReopen =view.findViewById<View>(R.id.reOpen);
            val btnEdit =view.findViewById<View>(R.id.edit);
            val btnRemove =view.findViewById<View>(R.id.remove);
            viewTxtNeed?.apply {
                text = CommonUtils.convertString(it.Need)
            }
            // Status "Y" shows Edit and Remove and hides Re-open; "N" shows Re-open and Remove and
            // hides Edit. Any other value leaves the buttons as the layout declares them.
            if(CommonUtils.isStringSame("Y",it.Status)){
                btnReopen?.apply { visibility=View.GONE }
                btnEdit?.apply { visibility=View.VISIBLE }
                btnRemove?.apply { visibility=View.VISIBLE }
            } else if(CommonUtils.isStringSame("N",it.Status)){
                btnReopen?.apply { visibility=View.VISIBLE }
                btnEdit?.apply { visibility=View.GONE }
                btnRemove?.apply { visibility=View.VISIBLE }
            }
            // Goals are added to this row's own goal container, so each plan lists only its own
            // goals.
            it.GoalList?.forEach { goal->
                val subLayout = view.findViewById<LinearLayout>(R.id.dynamicLayoutGoals)
                val goalItem =f.layoutInflater.inflate(R.layout.item_prsb_tab6v2_goal_item,null)
                subLayout?.addView(goalItem)
                val viewTxtGoal = goalItem?.findViewById<TextView>(R.id.goals);
                // A goal "Walk daily" with score 3 renders as "Walk daily (3)"; a null score is
                // concatenated as the text "null". The !! throws if the goal layout has no goals
                // view.
                viewTxtGoal!!.text = CommonUtils.convertString(goal.Goal)+" ("+goal.GoalScore+")"
                // Actions and outcomes go into containers inside this goalItem, so they appear
                // under the goal they belong to; this subLayout shadows the goal-level one.
                goal.ActionList?.forEach { action->
                    val subLayout = goalItem.findViewById<LinearLayout>(R.id.subLayoutSubActions)
                    val actionItem =f.layoutInflater.inflate(R.layout.item_prsb_tab6_sub_actions,null)
                    subLayout.addView(actionItem)

                    val viewTxtActions = actionItem.findViewById<TextView>(R.id.actions);
                    val viewTxtActionsWho = actionItem.findViewById<TextView>(R.id.actionsWho);
                    val viewTxtActionsWhen = actionItem.findViewById<TextView>(R.id.actionsWhen);
                    val viewTxtActionsStatus = actionItem.findViewById<TextView>(R.id.actionsStatus);
                    // Html.fromHtml renders the label in bold followed by the plain value, giving
                    // for example "Action: Assist with meals".
                    viewTxtActions!!.text = Html.fromHtml("<b>Action: </b>"+CommonUtils.convertString(action.what))
                    viewTxtActionsWho!!.text = Html.fromHtml("<b>Who: </b>"+CommonUtils.convertString(action.who))
                    // The "When" line shows the action's last updated date after conversion from
                    // the server format.
                    viewTxtActionsWhen!!.text = Html.fromHtml("<b>When: </b>"+CommonUtils.convertServertoClientDateStr(action.lastUpdatedDate))
                    viewTxtActionsStatus!!.text = Html.fromHtml("<b>Status: </b>"+CommonUtils.convertString(action.status))
                }
                // Each outcome is a single text line with no label, unlike the labelled action
                // lines above.
                goal.OutcomeList?.forEach { outCome->
                    val subLayout = goalItem.findViewById<LinearLayout>(R.id.subLayoutSubOutCome)
                    val outcomeItem =f.layoutInflater.inflate(R.layout.item_prsb_tab6_sub_outcome,null)
                    subLayout.addView(outcomeItem)

                    val viewTxtOutcome = outcomeItem.findViewById<TextView>(R.id.outcomes);

                    viewTxtOutcome!!.text = CommonUtils.convertString(outCome.outCome)
                }
            }
            viewTxtLastUpdatedDate?.apply {
                // Plan-level dates are converted from the server format the same way as the action
                // dates.
                text = Html.fromHtml("<b>Plan Last Updated: </b>"+CommonUtils.convertServertoClientDateStr(it.PlanLastUpdatedDate))
            }
            viewTxtReviewDate?.apply {
                text = Html.fromHtml("<b>Plan Review Date: </b>"+CommonUtils.convertServertoClientDateStr(it.PlanReviewDate))
            }
            viewTxtCompletedDate?.apply {
                text = Html.fromHtml("<b>Date Completed: </b>"+CommonUtils.convertServertoClientDateStr(it.PCR_DateCompleted))
            }
            viewTxtPersonName?.apply {
                text = Html.fromHtml("<b>Name: </b>"+CommonUtils.convertString(it.PCR_PersonName))
            }
            viewTxtPersonRole?.apply {
                // A role ID with no lookup match, or a null ID, yields an empty value after the
                // "Role:" label.
                text = Html.fromHtml("<b>Role: </b>"+getRoleName(f.requireContext(),it.PCR_PersonRoleID))
            }
            viewTxtPersonContact?.apply {
                text = Html.fromHtml("<b>Contact: </b>"+CommonUtils.convertString(it.PCR_ContactDetails))
            }

            // The listener names its parameter _, so it inside still refers to the plan record
            // from the outer loop, and that record is what the edit dialog receives.
            btnEdit?.apply {
                setOnClickListener { _ ->
                    var dialog = CareAndSupportPlanDialog.newInstance(f.theResident,it)
                    dialog.show(f.childFragmentManager)
                }
            }

            btnReopen?.apply {
                // The record ID is stored on the button and read back in the click handler, where
                // the implicit it is the clicked View rather than the record; a null RecordID
                // makes the later "as Int" cast throw.
                tag = it.RecordID
                setOnClickListener {
                    // The confirm lambda declares two parameters, so it here is still the clicked
                    // View from setOnClickListener.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), "Confirm to re-open the plan?") { dialog, which ->
                        val recordID = it.tag as Int
                        f.showLoading()
                        val apiInterface = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
                        // Re-opening sends status "Y", the same value that the row display treats
                        // as an open plan.
                        apiInterface?.ChangePRSBCareSupportPlanStatus(
                            RequestChangePBSStatus(f.requireContext(), f.theResident?.patientReferenceNo, recordID, "Y")
                        )!!.enqueue(object : Callback<CommonSaveResponse2> {
                            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                                if(!f.isRemoving){
                                    f.hideLoading()
                                    if (response.body()?.status?.success == true){
                                        if (f.isResumed) {
                                            Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                            f.showCareAndSupportPlanDialog = true
                                            f.loadTab6()
                                        }
                                    } else {
                                        Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }

                            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                                if (f.isAdded) {
                                    f.hideLoading()
                                    Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                }

                            }
                        })
                    }
                }
            }
            btnRemove?.apply {
                tag = it.RecordID
                setOnClickListener {
                    // The two labels passed after the callback are "Delete" and "Close Plan";
                    // onClickBtn1 sends status "D" and onClickBtn2 sends "N".
                    KtCommonUtils.showInfoDialogWith2Actions(f.requireActivity(),"","Select Action",object :KtCommonUtils.Dialog2ActionCallBack{
                        override fun onClickBtn1(dialog: DialogInterface) {
                            // Inside this object expression, it is still the View captured by the
                            // surrounding click lambda, so the tag set above supplies the record
                            // ID.
                            val recordID = it.tag as Int
                            f.showLoading()
                            val apiInterface = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
                            apiInterface?.ChangePRSBCareSupportPlanStatus(
                                RequestChangePBSStatus(f.requireContext(), f.theResident?.patientReferenceNo, recordID, "D")
                            )!!.enqueue(object : Callback<CommonSaveResponse2> {
                                override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                                    if(!f.isRemoving){
                                        f.hideLoading()
                                        if (response.body()?.status?.success == true){
                                            if (f.isResumed) {
                                                Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                                f.showCareAndSupportPlanDialog = true
                                                f.loadTab6()
                                            }
                                        } else {
                                            Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }

                                // Same failure handling as the other requests: loader hidden and
                                // failure toast shown only while f is added.
                                override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                                    if (f.isAdded) {
                                        f.hideLoading()
                                        Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                    }

                                }
                            })
                        }

                        override fun onClickBtn2(dialog: DialogInterface) {
                            // Closing sends "N", after which the row shows Re-open instead of Edit
                            // on the next display.
                            val recordID = it.tag as Int
                            f.showLoading()
                            val apiInterface = ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
                            apiInterface?.ChangePRSBCareSupportPlanStatus(
                                RequestChangePBSStatus(f.requireContext(), f.theResident?.patientReferenceNo, recordID, "N")
                            )!!.enqueue(object : Callback<CommonSaveResponse2> {
                                override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                                    if(!f.isRemoving){
                                        f.hideLoading()
                                        if (response.body()?.status?.success == true){
                                            if (f.isResumed) {
                                                Toast.makeText(f.requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                                f.showCareAndSupportPlanDialog = true
                                                f.loadTab6()
                                            }
                                        } else {
                                            Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }

                                override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                                    if (f.isAdded) {
                                        f.hideLoading()
                                        Toast.makeText(f.requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            })
                        }

                    },"Delete","Close Plan")


                }
            }
        }

    }
    /**
     * Scans the job role lookup list in order and returns the converted name of the first entry
     * whose MasterLookupID equals the given ID. For example, ID 4 returns the name of the first
     * entry with ID 4. A null ID, a null or empty list, or no match all return an empty string.
     */
    fun getRoleName(ctx:Context,integer:Int?):String{
        var lst = KtCommonUtils.getMasterLookUpPRSBJobRole(ctx)
        lst?.forEach {
            val lkpId =it.MasterLookupID
            if(integer!=null&&integer==lkpId) {
                return  CommonUtils.convertString(it.MasterLookupName)
            }
        }
        return ""
    }
}
