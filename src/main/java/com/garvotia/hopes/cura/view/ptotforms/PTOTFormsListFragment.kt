/*
 * Shows a grid of PT and OT form shortcuts for one resident and opens the matching form activity
 * when one is tapped. The resident arrives through the fragment arguments written by newInstance,
 * and onStart and refreshFragment rebuild the list only when a resident is present. bindPTOTMenus
 * creates seven fixed entries, sorts them and hands them to bindRecyclerView, whose click listener
 * passes the tapped entry to showForm. showForm picks the target by the entry's display name, so
 * those names act as the keys that link the two methods.
 */
package com.garvotia.hopes.cura.view.ptotforms

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DataContractDynamicFormMenu
import com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale.ClinicalOutcomeVariableScaleActivity
import com.garvotia.hopes.cura.view.DischargeSummaryForm.DischargeSummaryFormActivity
import com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform.PTInitialEvaluationFormActivity
import com.garvotia.hopes.cura.view.assessment.pt.reassessment.PTREAssessmentActivity
import com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation.PTStrokeRehabActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormActivity
import com.garvotia.hopes.cura.view.ptotforms.adapter.ListAdapter
import com.garvotia.hopes.cura.view.scheduleForReview.ScheduleForReviewActivity
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class PTOTFormsListFragment: MobiFragment() {
    private var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The resident is read back under the same key newInstance wrote, and stays null if none
        // was stored.
        val args = requireArguments()
        if (args != null) {
            theResident = args.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_ptot_assessment_list, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    override fun onStart() {
        super.onStart()
        // The list is rebuilt each time the fragment starts, so returning from a form activity
        // rebinds the grid.
        if (theResident != null) bindPTOTMenus()
    }

    fun init(v: View) {
    }

    /**
     * Called by the hosting activity's refresh menu item; it rebuilds the grid with the same
     * resident guard as onStart.
     */
    fun refreshFragment() {
        if (theResident != null) bindPTOTMenus()
    }

    fun bindPTOTMenus() {
        showProgressIndicator()
        val menus = ArrayList<DataContractDynamicFormMenu>()
        // The first four entries take their view and add flags from PermissionHelper, looked up by
        // the same menu code each entry carries. The last three are always marked viewable and
        // addable. All seven share group MG_CLINICAL, score flag N and form ID 0, and none is a
        // dynamic form.
        menus.add(getMenuItem(MenuResidentActivity.OT_INITIAL_ASSESSMENT_FORM, "TABL_R_OT_INITIAL_ASSESSMENT_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_OT_INITIAL_ASSESSMENT_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_OT_INITIAL_ASSESSMENT_FORM"), false))
        menus.add(getMenuItem(MenuResidentActivity.PT_OT_SCHEDULE_FOR_REVIEW, "TABL_R_PT_OT_SCHEDULE_FOR_REVIEW", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PT_OT_SCHEDULE_FOR_REVIEW"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_OT_SCHEDULE_FOR_REVIEW"), false))
        menus.add(getMenuItem(MenuResidentActivity.PT_DISCHARGE_SUMMARY_FORM, "TABL_R_PT_DISCHARGE_SUMMARY_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PT_DISCHARGE_SUMMARY_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_DISCHARGE_SUMMARY_FORM"), false))
        menus.add(getMenuItem(MenuResidentActivity.PT_OT_OUTCOME_VARIABLE_SCALE_FORM, "TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM"), false))
        menus.add(getMenuItem("PT Initial Evaluation Form", "TABL_R_PT_INITIAL_EVALUATION_FORM", "MG_CLINICAL", "N", 0, true, true, false))
        menus.add(getMenuItem("PT Re-Assessment Form", "TABL_R_PT_REASSESSMENT_FORM", "MG_CLINICAL", "N", 0, true, true, false))
        menus.add(getMenuItem("PT Stroke Rehabilitation Followup", "TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP", "MG_CLINICAL", "N", 0, true, true, false))
        // The order comes from the SortHelper comparator, so the insertion order above does not
        // decide the grid layout.
        Collections.sort(menus, SortHelper.PTOTFormsSortByName())
        bindRecyclerView(menus)
        hideProgressIndicator()
    }

    /**
     * Builds one non-dynamic menu entry; the two Boolean permission flags are converted by
     * CommonFunctions.getBooleanRepresentation into the form the DataContractDynamicFormMenu
     * fields hold.
     */
    private fun getMenuItem(menName: String, menuCode: String, menuGroupCode: String, requireScoreCalculation: String, formID: Int, isViewable: Boolean, isAddable: Boolean, isDynamicForm: Boolean): DataContractDynamicFormMenu {
        val menu = DataContractDynamicFormMenu()
        menu.MenuName = menName
        menu.MenuCode = menuCode
        menu.MenuGroupCode = menuGroupCode
        menu.RequireScoreCalculation = requireScoreCalculation
        menu.FormID = formID
        menu.IsViewable = CommonFunctions.getBooleanRepresentation(isViewable)
        menu.IsAddable = CommonFunctions.getBooleanRepresentation(isAddable)
        menu.ClientIsDynamicForm = isDynamicForm
        return menu
    }

    fun bindRecyclerView(menus: ArrayList<DataContractDynamicFormMenu>?) {
        //CAVEAT: RecyclerView only for displaying menu (grid)
        val v = view!!.findViewById<View>(R.id.recyclerViewPTOT) as RecyclerView?
        if (v != null) {
            v.setHasFixedSize(true) //can improve performance as RV will not re-eavluate size
            val res = v.getResources()
            // The column count comes from the grid_view_pt_ot_forms integer resource, falling back
            // to 5 only when no Resources object is available.
            v.setLayoutManager(GridLayoutManager(requireContext(), res?.getInteger(R.integer.grid_view_pt_ot_forms) ?: 5))
            val adapter = ListAdapter(menus)
            v.setAdapter(adapter)
            // The tapped row is looked up by position in the adapter's list and passed to
            // showForm.
            ItemClickSupport.addTo(v).setOnItemClickListener { recyclerView, position, v -> showForm(adapter.list!![position]) }
        }
    }

    fun showForm(menu: DataContractDynamicFormMenu?) {
        val menuID = if (menu != null) menu?.MenuName else null

        // Each branch compares against a display name set in bindPTOTMenus. If a label there is
        // renamed without matching it here, that tile starts nothing, and any name that matches no
        // branch opens no screen.
        if (menuID == MenuResidentActivity.OT_INITIAL_ASSESSMENT_FORM) {
            val intent = Intent(requireContext(), OTInitialAssessmentFormActivity::class.java)
            // Each target activity gets the resident under THE_RESIDENT, the key
            // AssessmentPTOTActivity itself reads from its intent.
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            startActivity(intent)
        } else if (menuID == MenuResidentActivity.PT_OT_SCHEDULE_FOR_REVIEW) {
            val intent = Intent(requireContext(), ScheduleForReviewActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            startActivity(intent)
        } else if (menuID == MenuResidentActivity.PT_DISCHARGE_SUMMARY_FORM) {
            val intent = Intent(requireContext(), DischargeSummaryFormActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            startActivity(intent)
        } else if (menuID == MenuResidentActivity.PT_OT_OUTCOME_VARIABLE_SCALE_FORM) {
            val intent = Intent(requireContext(), ClinicalOutcomeVariableScaleActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            startActivity(intent)
        } else if (menuID == "PT Initial Evaluation Form") {
            val intent = Intent(requireContext(), PTInitialEvaluationFormActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            startActivity(intent)
        } else if (menuID == "PT Re-Assessment Form") {
            val intent = Intent(requireContext(), PTREAssessmentActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            startActivity(intent)
        } else if (menuID == "PT Stroke Rehabilitation Followup") {
            val intent = Intent(requireContext(), PTStrokeRehabActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident as Serializable?)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * AssessmentPTOTActivity uses this tag when adding the fragment to its content frame.
         */
        val TAG = PTOTFormsListFragment::class.java.getSimpleName()
        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): PTOTFormsListFragment {
            val fragment = PTOTFormsListFragment()
            val bundleParam = Bundle()
            bundleParam.putSerializable(PARAM_THE_RESIDENT, theResident)
            fragment.setArguments(bundleParam)
            return fragment
        }
    }
}
