/*
 * Routes a tapped resident-dashboard link, given as a type letter, a code and an optional id, to
 * the screen that matches it. openScreen rejects blank codes and "coming soon" codes, stores the
 * resident globally, and hands field, assessment and care-plan links to openField,
 * openAssessmentForm or openCarePlan. Each of these tries broader handlers first (the form-builder
 * lookup, the grouped sub-menus in navigateSubMenu, the to-do navigation), then fixed code tables
 * guarded by PermissionHelper, and finally name-lookup fallbacks. Most navigation goes through the
 * host MobiFragmentActivity, but some paths start activities directly. Some paths also set static
 * fields on MobiFragmentActivity, MobiApplication or MustNutritionalScreeningListFragment right
 * before navigating.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.ExceptionHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus as JsonResponseStatus
import com.garvotia.hopes.cura.model.request.RequestDashBoard
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.todolist.DataHelperToDoList
import com.garvotia.hopes.cura.view.todolist.ToDoListItem
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceException
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

import java.io.Serializable

/**
 * The singleton keeps no fields of its own beyond constant strings. Every result is either a
 * navigation call, a started activity, a dialog, or a write to another class's static field.
 */
@Deprecated(message = "use LinkOpener.kt instead")
object DashboardFragmentHelper : Serializable {
    val TAG = "DashboardFragmentHelper"
    /**
     * Link type letters that openScreen compares against its type argument. Any other value,
     * including null, makes openScreen do nothing after it stores the resident.
     */
    val TYPE_FIELD = "F"
    val TYPE_ASSESSMENT = "A"
    val TYPE_CAREPLAN = "C"
    /**
     * Link codes that navigateSubMenu matches alongside its TABL_R_ literals. The first two are
     * also passed directly to PermissionHelper as permission codes.
     */
    val TODO_PERSONAL_PARTICULAR = "TB_PersonalParticulars"
    val TODO_DRUG_ALLERGIES = "Drug Allergies"
    val TODO_MN_WEIGHTMONITORINGREPORT_LEFT = "MN_WEIGHTMONITORINGREPORT_LEFT"
    val MN_MEDICALHISTORY = "MN_MEDICALHISTORY"

    /**
     * Entry point for a dashboard link tap. It validates the code, then dispatches on type, and
     * each branch returns once its handler has run. The id is only used on the care-plan path,
     * where it becomes a Care Plan argument.
     */
    fun openScreen(ctx: Context,  f: ResidentDashboardDynamicFragment, theResident: PatientProfile?, type: String?, code: String?, id: Int?) {
        // Null, empty and whitespace-only codes all stop here with a short toast, before any
        // coming-soon check or state change.
        if (Strings.isEmptyOrWhitespace(code)){
            Toast.makeText(ctx, "Sorry, cannot open the link", Toast.LENGTH_SHORT).show()
            return
        }
        
        val manager = f.childFragmentManager
        // This check runs before the resident is stored, so a coming-soon code leaves
        // MobiApplication.theSelectedResident as it was.
        if (isComingSoon(manager, code)) return

        // The resident is stored globally even when the type matches none of the three letters
        // below, so an unknown type still changes the selected resident.
        MobiApplication.theSelectedResident = theResident
        if (type == TYPE_FIELD) {
            openField(ctx, f, theResident, code)
            return
        }
        if (type == TYPE_ASSESSMENT) {
            openAssessmentForm(ctx, f, theResident, code)
            return
        }
        if (type == TYPE_CAREPLAN) {
            openCarePlan(ctx, f, theResident, code, id)
            return
        }
    }

    /**
     * Returns true and shows the coming-soon dialog only for the four listed module codes, using
     * the given manager. Every other code, including null, returns false with no UI.
     */
    fun isComingSoon(manager: FragmentManager, code: String?): Boolean {
        if (code == "MN_BergBalanceScale"
            || code == "MN_ANNOUNCEMENT"
            || code == "MN_LISTOFFORMSBEENASSIGNED"
            || code == "MN_ASSISTANCE_SCHEMES"
        ) {
            AppUtils.showCommingSoonDialog(
                manager, "",
                "Sorry, We are working on this module.",
                "Sorry, We are working on this module.", "OK"
            )
            return true
        }
        return false
    }

    /**
     * Handles type "F" links. It tries the grouped sub-menus first, then three fixed vital-sign
     * cases, then the resident module-name lookup. As a last resort it hands the code to the
     * common-actions menu.
     */
    fun openField(
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?,
        code: String?
    ) {
        // A true result means navigateSubMenu already navigated or started a request, so nothing
        // below runs. A false result, including a matched group whose permissions were all denied,
        // falls through.
        if (navigateSubMenu(ctx, f, theResident, code)){
            return
        }
        val fieldId = CommonUtils.convertString(code)
        // The let block only runs for a non-null converted code. Codes that match none of its
        // cases fall out of the when and reach the lookups below.
        fieldId?.let { fieldIdNotNull ->
            when(fieldIdNotNull){
                "TABL_R_VITALSIGNSPLUS" -> {
                    // Each vital-sign case checks its own menu permission. On denial it calls
                    // displayNotHavePermission, and both outcomes return without trying the
                    // lookups below.
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                        navigateToModule("Vital Signs+", f, theResident)
                    }else{
                        displayNotHavePermission(ctx,  f, theResident)
                    }
                    return
                    }
                "TABL_R_VITALSIGNSNEWS2"->{
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                        navigateToModule("NEWS 2", f, theResident)
                    }else{
                        displayNotHavePermission(ctx, f, theResident)
                    }
                    return
                }
                "VITAL.RESPIRATORY","VITAL.TEMPERATURE","VITAL.SYSTOLICBP","VITAL.HEARTRATE",
                "VITAL.OXYGENSATURATION","VITAL.SUPPLIMENTALOXYGEN"->
                {
                    // Individual vital readings prefer the NEWS 2 screen and fall back to Vital
                    // Signs+ only when NEWS 2 may not be viewed. For example, a user with only the
                    // Vital Signs+ permission who taps VITAL.HEARTRATE lands on Vital Signs+.
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                        navigateToModule("NEWS 2",f, theResident )
                    } else {
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                            navigateToModule("Vital Signs+", f, theResident)
                        } else {
                            displayNotHavePermission(ctx, f, theResident)
                        }
                    }
                    return
                }
            }
        }


        // Codes that map to a resident module name open that module. A blank or null name falls
        // through to the common-actions lookup.
        val menuName: String? = MenuResidentActivity.getModuleName(code)
        if (!Strings.isEmptyOrWhitespace(menuName)) {
            navigateToModule(menuName, f, theResident)
            return
        }
        val rightMenuName: String? = MenuCommonActionsListFragment.getRightMenuName(code)
        // This call is made for any code that reaches this point, with whatever getRightMenuName
        // returned, including an empty or null name.
        navigeToRightModule(rightMenuName,  f)
        return
    }
    /**
     * Handles type "A" links. The order is: form-builder menus, grouped sub-menus, to-do-list
     * navigation, then the fixed code table below, then the fallbacks in its else branch.
     */
    fun openAssessmentForm(
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?,
        code: String?
    ) {
        // The form-builder lookup runs first, so a code that matches a builder menu code is
        // handled there. It is only treated as handled if that lookup reports true by the time it
        // returns.
        if (showDynamicFormBuilderScreen(ctx, f, theResident, code)){
            return
        }

        if (navigateSubMenu(ctx, f, theResident, code)){
            return
        }else{
            if (DataHelperToDoList.canDisplayNavigationForToDoItem(code)){
                DataHelperToDoList.navigateToRelatedModule(f.activity as MobiFragmentActivity?, code, ToDoListItem(), theResident)
                return
            }
        }
        val hrefValue: String? = CommonFunctions.convertToString(code)
        when (hrefValue) {
            "VITAL.SYSTOLICBP","VITAL.TEMPERATURE","VITAL.RESPIRATORY",
            "VITAL.HEARTRATE","VITAL.OXYGENSATURATION","VITAL.SUPPLIMENTALOXYGEN" -> {
                // The same NEWS 2 then Vital Signs+ preference as in openField applies to these
                // readings.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                    navigateToModule("NEWS 2", f, theResident)
                } else {
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                        navigateToModule("Vital Signs+", f, theResident)
                    } else {
                        displayNotHavePermission(ctx, f, theResident)
                    }
                }
                return
            }

            "VITAL.BLOODSUGAR","VITAL.BMISCORE","VITAL.URINEOUTPUT" ->{
                // Blood sugar, BMI and urine output only exist under Vital Signs+, so NEWS 2
                // permission is never consulted for them.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                    navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
                return
            }
            "VITAL.FINALNEWSSCORE" ->{
                // The final NEWS score opens only NEWS 2, and no Vital Signs+ fallback is tried.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                    navigateToModule("NEWS 2", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
                return
            }
            "VITAL.DIASTOLICBP","VITAL.WEIGHT"->{
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                    navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
                return
            }
            "MUST_SCORE", "MUST.BMISCORE","MUST.WEIGHT" -> {
                // All three MUST codes open the Forms module on the MN_MUSTNUTRITIONAL form, but
                // only after the own-MUST assessment permission passes.
                if (hasPermissionForAssessments(
                        "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL",
                        ctx, f, theResident
                    )
                ) {
                    navigateToModule(
                        "Forms",
                        "MN_MUSTNUTRITIONAL",
                        "", f, theResident
                    )
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
                return
            }

            "DYNAMICASSESSMENTFORMS" -> {
                // The raw code is passed as the Forms sub-argument with an empty second argument,
                // and no permission check is made here.
                navigateToModule("Forms", code + "", "", f, theResident)
                return
            }
            "LASTMEDICATION" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") ||
                    PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")) {
                    navigateToModule("Medication", f, theResident)
                } else {
                        displayNotHavePermission(ctx, f, theResident)
                    }
                return
                }
            "LASTMEAL" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")) {
                    navigateToModule("Meals", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
                return
            }
            // These cases match identifiers held in
            // DataHelperDashboard.DashboardLatestAssessmentValueIdentifier rather than literals,
            // each with its own permission code.
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_ABBREVIATED_MENTAL_TEST -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_Abbreviated_Mental_Test")) {
                    navigateToModule("Abbreviated Mental Test", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
                return
            }
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_MEMO_COMMUNICATION -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_Memo_Communication")) {
                    navigateToModule("Memo Communication", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
                return
            }
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_RESIDENT_DOCUMENTS -> {
                // This passes the permission-style code itself as the menu item and checks no
                // permission.
                navigateToModule("TABL_R_RESIDENTDETAIL_DOCUMENTS",  f, theResident)
                return
            }
            "TABL_R_PBSPLANFORMENTRY" -> {
                navigateToModule("Positive Behaviour Support - GC",  f, theResident)
                return
            }
            else -> {
                // Fallback order for unknown codes: the resident module name, then the
                // common-actions name, then the Forms module with the code. For example, an
                // unmapped code "MN_X" opens Forms with "MN_X" and "".
                val menuName: String? = MenuResidentActivity.getModuleName(code)
                val rightMenuName: String? = MenuCommonActionsListFragment.getRightMenuName(code)
                if (!Strings.isEmptyOrWhitespace(menuName)) {
                    navigateToModule(menuName, f, theResident)
                    return
                } else if (!Strings.isEmptyOrWhitespace(rightMenuName)) {
                    navigeToRightModule(rightMenuName,  f)
                    return
                }
                navigateToModule("Forms", code + "", "", f, theResident)
                return
            }
        }
    }
    /**
     * Handles type "C" links. After the form-builder lookup, it compares the code against a chain
     * of literals and stops at the first match. Any code left unmatched is treated as a dynamic
     * care plan carrying the id.
     */
    fun openCarePlan(
        ctx: Context,  f: ResidentDashboardDynamicFragment, theResident: PatientProfile?, code: String?, id: Int?
    ) {
        // As in openAssessmentForm, a form-builder match reported synchronously ends the routing
        // here.
        if (showDynamicFormBuilderScreen(ctx,  f, theResident, code)){
            return
        }

        val hrefValue: String? = CommonFunctions.convertToString(code)
        // Each guarded block below follows one pattern: navigate only if
        // hasPermissionForAssessments passes, then return either way. A denied match therefore
        // never reaches later checks or the dynamic-care-plan default.
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_COMPLAINTSFEEDBACK")) {
            if (hasPermissionForAssessments(
                    "TABL_R_COMPLAINTSFEEDBACK",
                    ctx,  f, theResident
                )
            ) {
                navigateToModule("Comment & Feedback", f, theResident)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_INCIDENTREPORT")) {
            if (hasPermissionForAssessments(
                    "TABL_R_INCIDENTREPORT",
                    ctx,  f, theResident
                )
            ) {
                navigateToModule("Incident Report", f, theResident)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL",
                    ctx,  f, theResident
                )
            ) {
                navigateToModule(
                    "Forms",
                    "MN_MUSTNUTRITIONAL",  "", f, theResident)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_ASSESSMENTORALHEALTH")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTORALHEALTH",
                    ctx,  f, theResident
                )
            ) {
                navigateToModule(
                    "Forms",
                    "MN_ORALHEALTHASSESSMENT",  "", f, theResident)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(
                hrefValue,
                "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"
            )
        ) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION",
                    ctx, f, theResident
                )
            ) {
                navigateToModule(
                    "Forms",
                    "MN_SelfMedicineAdministration",
                    "", f, theResident)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_ASSESSMENTSAFEGUARDING")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTSAFEGUARDING",
                    ctx,  f, theResident
                )
            ) {
                navigateToModule(
                    "Forms",
                    "MN_SAFEGUARDING",
                    "",  f, theResident)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(
                hrefValue,
                "TABL_R_ASSESSMENTWATERLOWPRESSURERISK"
            )
        ) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTWATERLOWPRESSURERISK",
                    ctx,  f, theResident
                )
            ) {
                navigateToModule(
                    "Forms",
                    "MN_WaterlowPressureRisk",
                    "",  f, theResident
                )
            }
            return
        }
        //dynamic form
        if (CommonFunctions.ifStringsSame(hrefValue, "R_MODULECODE_DYNAMICFORM")) {
            // Dynamic forms open the Forms module with the code as sub-argument, without a
            // permission check.
            navigateToModule("Forms", code + "",  "",
               f, theResident
            )
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "R_MODULECODE_DYNAMICFORM_BUILDER")) {
            // This runs the form-builder lookup a second time, and its boolean result is not used.
            showDynamicFormBuilderScreen(ctx, f, theResident, code)
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "R_MODULECODE_DYNAMICCAREPLAN")) {
            // The converted code becomes the dynamic care plan's menu name, and id becomes its
            // numeric argument.
            navigateToDynamicCarePlan(CommonFunctions.convertToString(code), ctx,  f, theResident, id)
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "R_MODULECODE_GENERALCAREPLAN")) {
            navigateToGeneralCarePlan(ctx, f, theResident)
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "R_MODULECODE_NIGHTCAREPLAN")) {
            navigateToNightCarePlan(ctx,  f, theResident)
            return
        }
        if (CommonFunctions.ifStringsSame(
                hrefValue,
                "TABL_R_RESIDENTSDETAIL_PREFERENCES"
            )
        ) {
            navigateToResidentPreference(ctx,  f, theResident)
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_MENTALCAPACITY")) {
            if (hasPermissionForAssessments("TABL_R_MENTALCAPACITY", ctx,  f, theResident)) {
                navigateToModule("Mental Capacity Assessment Form 1",  f, theResident)
            }
            return
        }
        // Fluid balance opens FluidBalanceActivity directly with the resident and FLUID_INPUT
        // extras instead of going through onMenuSelected.
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_FLUIDBALANCE")) {
            if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE", ctx,  f, theResident)) {
                val intent = Intent(ctx, FluidBalanceActivity::class.java)
                intent.putExtra("THE_RESIDENT", theResident as Serializable?)
                intent.putExtra(
                    "EXTRA_ARGUMENT1",
                    "FLUID_INPUT"
                )
                ctx.startActivity(intent)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_SALT_ASSESSMENT")) {
            if (hasPermissionForAssessments("TABL_R_SALT_ASSESSMENT", ctx,  f, theResident)) {
                navigateToModule("SALT Assessment",  f, theResident)
            }
            return
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_ASSESSMENTMANUALHANDLING")) {
            if (hasPermissionForAssessments("TABL_R_ASSESSMENTMANUALHANDLING",ctx,f, theResident)) {
                navigateToModule("Forms","MN_MANUALHANDLING","", f, theResident)
            }
            return;
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_ASSESSMENTBEHAVIORCHART")) {
            if (hasPermissionForAssessments("TABL_R_ASSESSMENTBEHAVIORCHART",ctx, f, theResident)) {
                navigateToModule("Forms","MN_BEHAVIORCHART","", f, theResident)
            }
            return;
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_DAILYLIFEACTIVITY")) {
            if (hasPermissionForAssessments("TABL_R_DAILYLIFEACTIVITY",ctx, f, theResident)) {
                navigateToModule("Daily Life Activity", f, theResident)
            }
            return;
        }
        // Four body-map codes share the single TABL_R_BODYMAP permission and all open the Wound /
        // Pain module.
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_BODYMAP_WOUNDDRESSING") ||
            CommonFunctions.ifStringsSame(hrefValue, "TABL_R_BODYMAP_COGNITIVELYINTACT") ||
            CommonFunctions.ifStringsSame(hrefValue, "TABL_R_BODYMAP_COGNITIVELYIMPAIRED") ||
            CommonFunctions.ifStringsSame(hrefValue, "TABL_R_BODYMAP_WOUNDMANAGEMENT") ) {
            if (hasPermissionForAssessments("TABL_R_BODYMAP",ctx,  f, theResident)) {
                navigateToModule("Wound / Pain", f, theResident)
            }
            return;
        }
        if (CommonFunctions.ifStringsSame(hrefValue, "TABL_R_FOOD_CHART")) {
            // Food Chart opens without any permission check.
            navigateToModule("Food Chart", f, theResident)
            return;
        }
        // Unmatched codes default to a dynamic care plan, which checks TABL_R_DYNAMICCAREPLAN
        // itself.
        navigateToDynamicCarePlan(CommonFunctions.convertToString(code), ctx,  f,theResident, id)
        return
    }

    /**
     * This overload selects a module by name alone. It acts only when the host activity is a
     * MobiFragmentActivity, otherwise nothing happens, and any exception from the selection is
     * passed to ExceptionHelper instead of propagating.
     */
    private fun navigateToModule(
        menuItem: String?,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ) {
        try {
            // The activity is read again after the type check. The non-null assertion relies on it
            // not having been detached in between.
            if (f.activity is MobiFragmentActivity) {
                (f.activity as MobiFragmentActivity?)!!.onMenuSelected(
                    menuItem,
                    theResident
                )
            }
        } catch (ex: Exception) {
            ExceptionHelper.HandleException(ex)
        }
    }

    /**
     * This overload passes a single sub-argument to onMenuSelected and null as the second one.
     */
    private fun navigateToModule(
        menuItem: String?,
        code: String?,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ) {
        try {
            if (f.activity is MobiFragmentActivity) {
                (f.activity as MobiFragmentActivity?)!!.onMenuSelected(
                    menuItem,
                    theResident,
                    code,
                    null
                )
            }
        } catch (ex: Exception) {
            ExceptionHelper.HandleException(ex)
        }
    }

    /**
     * This overload passes two sub-arguments, for example ("Forms", "MN_MUSTNUTRITIONAL", ""), so
     * the target module can open a specific form or tab.
     */
    private fun navigateToModule(
        menuItem: String?,
        additionalParam1: String?,
        additionalParam2: String?,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ) {
        try {
            if (f.activity is MobiFragmentActivity) {
                (f.activity as MobiFragmentActivity?)!!.onMenuSelected(
                    menuItem,
                    theResident,
                    additionalParam1,
                    additionalParam2
                )
            }
        } catch (ex: Exception) {
            ExceptionHelper.HandleException(ex)
        }
    }

    /**
     * Opens an entry from the common-actions menu by name through handleSelectedCommonAction, with
     * the same host check and exception handling as navigateToModule.
     */
    private fun navigeToRightModule(menuItem: String?, f: ResidentDashboardDynamicFragment) {
        try {
            if (f.activity is MobiFragmentActivity) {
                (f.activity as MobiFragmentActivity?)!!.handleSelectedCommonAction(menuItem)
            }
        } catch (ex: Exception) {
            ExceptionHelper.HandleException(ex)
        }
    }

    /**
     * Returns the result of ResidentMenuCanView for the given code. On false it also calls
     * displayNotHavePermission, so callers need no denial branch of their own.
     */
    private fun hasPermissionForAssessments(
        moduleCodeToCheck: String?,
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ): Boolean {
        if (PermissionHelper.ResidentMenuCanView(moduleCodeToCheck)) {
            return true
        } else {
            displayNotHavePermission(ctx,  f, theResident)
        }
        return false
    }

    private fun displayNotHavePermission(
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ) {
        // No message is shown.
    }

    /**
     * Asks WSHLoadDynamicFormBuilder for the form-builder menus and opens
     * DynamicFormBuilderActivity for the first menu whose MenuCode equals the given code. It
     * returns whether such a match was recorded before loadDynamicFormBuilderMenus returned.
     */
    fun showDynamicFormBuilderScreen(
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?,
        formBuilderMenuCode: String?
    ): Boolean {
        // This flag is only ever set inside onJSONResponse and read once at the end of the method.
        var hasValidFormBuilderMenuCode = false
        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(
            ctx,
            object : JSONWebServiceInterface {

                override fun onJSONResponse(
                    status: JsonResponseStatus,
                    response: String,
                    token: Int
                ) {
                    // A fragment that is no longer added is ignored, because the code below uses
                    // its activity and progress indicator.
                    if (!f.isAdded) {
                        return
                    }
                    f.hideProgressIndicator()
                    if (status.isSuccess) {
                        // Only responses tagged with token 615 are parsed. A successful response
                        // with any other token only hides the progress indicator.
                        if (token == 615) {
                            val gson = Gson()
                            val obj: SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate? =
                                gson.fromJson(response, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate::class.java)

                            if (obj != null && obj.Result != null) {
                                // forEach is inline, so the return below leaves onJSONResponse
                                // after the first matching menu. Later duplicates of the same
                                // MenuCode are never opened.
                                obj.Result?.forEach { eachFormItem ->
                                    if (CommonUtils.isStringSame(formBuilderMenuCode, eachFormItem.MenuCode)) {
                                        hasValidFormBuilderMenuCode = true
                                        val dynamicFormIntent =
                                            Intent(f.activity, DynamicFormBuilderActivity::class.java)
                                        dynamicFormIntent.putExtra(
                                            "THE_RESIDENT",
                                            theResident as Serializable?
                                        )
                                        // Each field of the matched menu is copied into a
                                        // DataContractDynamicFormMenu, which travels to
                                        // DynamicFormBuilderActivity as the DYNAMIC_FORM_DATA
                                        // extra.
                                        val dynamicFormData =
                                            SDMDynamicFormBuilder.DataContractDynamicFormMenu().also { dataItem ->
                                                dataItem.FormCategory = eachFormItem.FormCategory
                                                dataItem.ModuleID = eachFormItem.ModuleID
                                                dataItem.MenuID = eachFormItem.MenuID
                                                dataItem.FormID = eachFormItem.FormID
                                                dataItem.MenuName = eachFormItem.MenuName
                                                dataItem.MenuCode = eachFormItem.MenuCode
                                                dataItem.IsViewable = eachFormItem.IsViewable
                                                dataItem.IsAddable = eachFormItem.IsAddable
                                                dataItem.IsEditable = eachFormItem.IsEditable
                                                dataItem.IsRemovable = eachFormItem.IsRemovable
                                                dataItem.MenuGroupCode = eachFormItem.MenuGroupCode
                                                dataItem.RequireScoreCalculation =
                                                    eachFormItem.RequireScoreCalculation
                                                dataItem.TemplateStatusCode =
                                                    eachFormItem.TemplateStatusCode
                                                dataItem.ClientIsDynamicForm =
                                                    eachFormItem.ClientIsDynamicForm
                                                dataItem.ActiveStatus = eachFormItem.ActiveStatus
                                                dataItem.isDynamicFormBuilderItem =
                                                    eachFormItem.isDynamicFormBuilderItem
                                            }

                                        dynamicFormIntent.putExtra(
                                            "DYNAMIC_FORM_DATA",
                                            dynamicFormData as Serializable
                                        )
                                        f.startActivity(dynamicFormIntent)
                                        return
                                    }
                                }
                            } else {
                                // A missing result object or an empty Result list ends here with
                                // no navigation.
                                f.hideProgressIndicator()
                            }
                        }
                    } else {
                        // A failed status whose Message equals the form-builder-license error code
                        // shows the licence message dialog. Any other failure just hides the
                        // progress indicator.
                        if (CommonUtils.isStringSame(
                                WebServiceException.ERROR_CODE_FORM_BUILDER_LICENSE_NEED, status.Message
                            )
                        ) {

                            // The success-path callback builds the dialog from the fragment's
                            // context, while onJSONError below uses the ctx argument and does not
                            // check isAdded.
                            KtCommonUtils.showInfoDialog(f.requireContext(), WebServiceException.ERROR_MESSAGE_FORM_BUILDER_LICENSE_NEED, null)
                        }
                        f.hideProgressIndicator()
                    }
                }

                override fun onJSONError(
                    status: JsonResponseStatus?,
                    token: Int,
                    exception: MobiException?
                ) {
                    if (CommonUtils.isStringSame(
                            WebServiceException.ERROR_CODE_FORM_BUILDER_LICENSE_NEED, status?.Message)
                    ) {

                        KtCommonUtils.showInfoDialog(
                            ctx,
                            WebServiceException.ERROR_MESSAGE_FORM_BUILDER_LICENSE_NEED,
                            null)
                    }
                    f.hideProgressIndicator()
                }

                // Parsed-object callbacks are not used by this request, so this override is empty.
                override fun onJSONParse(token: Int, `object`: Response) {}
            }, false, theResident
        )

        // The value reflects only what onJSONResponse did before loadDynamicFormBuilderMenus
        // returned. A callback that arrives later can still open the form, but it cannot change
        // this result.
        return hasValidFormBuilderMenuCode
    }

    /**
     * Opens the Care Plan module in dynamic mode. It first checks TABL_R_DYNAMICCAREPLAN; if that
     * fails, it shows an info dialog naming the resident. Any exception in this method is
     * swallowed.
     */
    private fun navigateToDynamicCarePlan(
        menuName: String?,
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?, integer: Int?
    ) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                // On denial the message is formatted with the resident's name. A null resident
                // makes the non-null assertion throw, and the empty catch then absorbs it, so no
                // dialog appears.
                val message: String = ctx.getString(
                    R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                    theResident!!.patientName
                )
                AppUtils.showInfoMessageDialog(
                    f.activity!!.supportFragmentManager,
                    "",
                    message,
                    "",
                    "OK",
                    false
                )
                return
            }
            // The three static arguments on MobiFragmentActivity are assigned before navigating
            // and stay set afterwards. "DCP" marks a dynamic care plan, ARGUMENT2 carries the menu
            // name and ARGUMENT3 carries the id.
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = menuName
            // The id becomes text through string concatenation. For example, id 12 gives "12" and
            // a null id gives "null".
            MobiFragmentActivity.EXTRA_ARGUMENT3 = integer.toString() + ""
            navigateToModule("Care Plan", f, theResident)
        } catch (ex: Exception) {
        }
    }

    /**
     * Same permission and dialog pattern as the dynamic care plan, but checked against
     * TABL_R_CAREPLAN.
     */
    private fun navigateToGeneralCarePlan(
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
                val message: String = ctx.getString(
                    R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                    theResident!!.patientName
                )

                AppUtils.showInfoMessageDialog(
                    f.activity!!.supportFragmentManager,
                    "",
                    message,
                    "",
                    "OK",
                    false
                )
                return
            }
            // "CP" with an empty ARGUMENT2 selects the general care plan. ARGUMENT3 is not
            // assigned, so it keeps any value left by an earlier dynamic care plan.
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = ""
            navigateToModule("Care Plan", f, theResident)
        } catch (ex: Exception) {
        }
    }

    /**
     * Same pattern for the night care plan, checked against TABL_R_NIGHTCAREPLAN.
     */
    private fun navigateToNightCarePlan(
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")) {
                val message: String = ctx.getString(
                    R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                    theResident!!.patientName
                )
                AppUtils.showInfoMessageDialog(
                    f.activity!!.supportFragmentManager,
                    "",
                    message,
                    "",
                    "OK",
                    false
                )
                return
            }
            // "NCP" with an empty ARGUMENT2 selects the night care plan, and ARGUMENT3 again keeps
            // its previous value.
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "NCP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = ""
            navigateToModule("Care Plan", f, theResident)
        } catch (ex: Exception) {
        }
    }

    /**
     * Same permission and dialog pattern, but on success it opens the resident-details module on
     * its Preferences section instead of Care Plan.
     */
    private fun navigateToResidentPreference(
        ctx: Context,
        f: ResidentDashboardDynamicFragment,
        theResident: PatientProfile?
    ) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                val message: String = ctx.getString(
                    R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                    theResident!!.patientName
                )
                AppUtils.showInfoMessageDialog(
                    f.activity!!.supportFragmentManager,
                    "",
                    message,
                    "",
                    "OK",
                    false
                )
                return
            }
            navigateToModule(
                MenuResidentActivity.RESIDENT_DETAILS,
                "Preferences",
                "",
                f, theResident
            )
        } catch (ex: Exception) {
        }
    }

    /**
     * Matches the code against groups of sub-menu codes for resident details, final wishes,
     * medication, contacts, admission and fluid balance. It then handles "Special Notes" and the
     * weight-monitoring chart separately. It returns true when a branch took ownership of the code
     * and false otherwise, so callers can fall through.
     */
    fun navigateSubMenu(
        ctx: Context, f: ResidentDashboardDynamicFragment, theResident: PatientProfile?, code: String?
    ): Boolean {
        // This stays false for unmatched codes, for denied groups (which return false early) and
        // for a denied fluid-balance request.
        var isFound = false
        val hrefValue = CommonUtils.convertString(code)
        // Group membership is tested on the converted code, while the sub-section names below
        // compare the raw code.
        if ("TABL_R_PHOTOS" == hrefValue || "TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY" == hrefValue ||
            "TABL_R_RESIDENTSDETAIL_BIODATA" == hrefValue || TODO_PERSONAL_PARTICULAR == hrefValue ||
            "TABL_R_RESIDENTDETAIL_DOCUMENTS" == hrefValue || "TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY" == hrefValue
            || "TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY" == hrefValue || "TABL_R_LIFE_STORY" == hrefValue ||
            TODO_DRUG_ALLERGIES == hrefValue || MN_MEDICALHISTORY == hrefValue || "TABL_R_RESIDENTSDETAIL_PREFERENCES" == hrefValue
        ) {
            isFound = true
            // The group is allowed if the user may view any one of its screens, not necessarily
            // the one that was tapped. Only a group with every permission denied is rejected.
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_DOCUMENTS")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_LIFE_STORY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
                && !PermissionHelper.ResidentMenuCanView(TODO_DRUG_ALLERGIES)
                && !PermissionHelper.ResidentMenuCanView(TODO_PERSONAL_PARTICULAR)
            ) {
                displayNotHavePermission(ctx, f, theResident)
                return false
            }
            var specialModuleName = ""
            if ("TABL_R_RESIDENTSDETAIL_BIODATA" == code || TODO_PERSONAL_PARTICULAR == code) {
                specialModuleName = "Biodata"
            }
            if ("TABL_R_RESIDENTSDETAIL_PREFERENCES" == code || TODO_DRUG_ALLERGIES
                == code
            ) {
                specialModuleName = "Preferences"
            }
            if ("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY" == code) {
                specialModuleName = "Lifestyle/History"
            }
            if ("TABL_R_PHOTOS" == code) {
                specialModuleName = "Photos"
            }
            if ("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY" == code) {
                specialModuleName = "Photo/Video Gallery"
            }
            if ("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY" == code
                || code == MN_MEDICALHISTORY
            ) {
                specialModuleName = "Medical History"
            }
            if ("TABL_R_LIFE_STORY" == code) {
                specialModuleName = "Life Story"
            }
            if ("TABL_R_RESIDENTDETAIL_DOCUMENTS" == code) {
                specialModuleName = MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS
            }
            navigateToModule(MenuResidentActivity.RESIDENT_DETAILS, specialModuleName, "", f, theResident)
        } else if ("TABL_R_FINALWISHES_FUNERAL" == hrefValue
            || "TABL_R_FINALWISHES_SPECIALREQUEST" == hrefValue || "TABL_R_FINALWISHES_AFTERTHE" == hrefValue
            || "TABL_R_FINALWISHES_DNAR" == hrefValue || "TABL_R_FINALWISHES_WILL" == hrefValue
            || "TABL_R_FINALWISHES_BODYDONATION" == hrefValue || "TABL_R_FINALWISHES_DNAR_ENDORSEMENT"
            == hrefValue
        ) {
            // Same any-of-group permission rule for final-wishes screens.
            isFound = true
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")
            ) {
                displayNotHavePermission(ctx, f, theResident)
                return false
            }
            val finWishModule = "Final Wishes"
            // TABL_R_FINALWISHES_DNAR_ENDORSEMENT has no branch below, so it opens Final Wishes
            // with an empty section name.
            var specialModuleName = ""
            if ("TABL_R_FINALWISHES_BODYDONATION" == code) {
                specialModuleName = "Body Donation"
            }
            if ("TABL_R_FINALWISHES_FUNERAL" == code) {
                specialModuleName = "Funeral"
            }
            if ("TABL_R_FINALWISHES_AFTERTHE" == code) {
                specialModuleName = "After Funeral"
            }
            if ("TABL_R_FINALWISHES_WILL" == code) {
                specialModuleName = "Will"
            }
            if ("TABL_R_FINALWISHES_SPECIALREQUEST" == code) {
                specialModuleName = "Special Request"
            }
            if ("TABL_R_FINALWISHES_DNAR" == code) {
                specialModuleName = "DNACPR"
            }
            navigateToModule(finWishModule, specialModuleName, "", f, theResident)
        } else if ("TABL_R_MEDICATION_SUMMARY" == hrefValue || "TABL_R_MEDICATION_DOCTORNOTES" == hrefValue ||
            "TABL_R_MEDICATION_RECEIVED_BALANCE" == hrefValue || "TABL_R_MEDICATION_PHOTO" == hrefValue ||
            "TABL_R_MEDICATION_HISTORY" == hrefValue || "TABL_R_MEDICATIONAUDITTRIAL" == hrefValue ||
            "TABL_R_MEDICATION_ADMIN_RECORD" == hrefValue  || "TABL_R_MEDICATION_CONSUMPTION" == hrefValue
        ) {
            // Same rule for the medication screens. TABL_R_MEDICATIONAUDITTRIAL also has no
            // section branch, so it opens Medication with "".
            isFound = true
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_DOCTORNOTES")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATIONAUDITTRIAL")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_ADMIN_RECORD")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_PHOTO")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
            ) {
                displayNotHavePermission(ctx, f, theResident)
                return false
            }
            var specialModuleName = ""
            // For example, TABL_R_MEDICATION_CONSUMPTION opens the "Administer" section of
            // Medication.
            if ("TABL_R_MEDICATION_CONSUMPTION" == code) {
                specialModuleName = "Administer"
            }
            if ("TABL_R_MEDICATION_SUMMARY" == code) {
                specialModuleName = "Medication Summary"
            }
            if ("TABL_R_MEDICATION_PHOTO" == code) {
                specialModuleName = "Medication Photo Gallery"
            }
            if ("TABL_R_MEDICATION_HISTORY" == code) {
                specialModuleName = "Medication History"
            }
            if ("TABL_R_MEDICATION_ADMIN_RECORD" == code) {
                specialModuleName = "Medication Administration Record"
            }
            if ("TABL_R_MEDICATION_DOCTORNOTES" == code) {
                specialModuleName = "Doctors Notes"
            }
            if ("TABL_R_MEDICATION_RECEIVED_BALANCE" == code) {
                specialModuleName = "Receive Balance"
            }
            navigateToModule("Medication", specialModuleName, "", f, theResident)
        } else if ("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY" == hrefValue || "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY" == hrefValue ||
            "TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL" == hrefValue || "TABL_R_RESIDENTSDETAIL_CONTACTOTHERS" == hrefValue
        ) {
            // Contact codes open the resident contact-details module on the section named below,
            // under the same any-of-group permission rule.
            isFound = true
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
                && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")
            ) {
                displayNotHavePermission(ctx, f, theResident)
                return false
            }
            var specialModuleName = ""
            if ("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY" == code) {
                specialModuleName = "Family"
            }
            if ("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY" == code) {
                specialModuleName = "Emergency"
            }
            if ("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL" == code) {
                specialModuleName = "Medical"
            }
            if ("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS" == code) {
                specialModuleName = "Others"
            }
            navigateToModule(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, specialModuleName, "", f, theResident)
        } else if ("Admission Assessment" == hrefValue || "MN_ADMISSION_APPROVAL" == hrefValue) {
            // Both admission codes open the Admission Assessment form, with no permission check.
            isFound = true
            navigateToModule(
                "Forms", "Admission Assessment",
                "",  f, theResident
            )
        } else if ("TABL_R_FLUIDBALANCE" == hrefValue) {
            // isFound is set only when permission passes. A denied tap returns false, so openField
            // or openAssessmentForm keeps trying its own lookups.
            if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE", ctx, f, theResident)) {
                isFound = true
                val intent = Intent(ctx, FluidBalanceActivity::class.java)
                intent.putExtra("THE_RESIDENT", theResident as Serializable?)
                intent.putExtra(
                    "EXTRA_ARGUMENT1",
                    "FLUID_INPUT"
                )
                ctx.startActivity(intent)
            }
        }
        // This check sits outside the chain above, so it runs for every code and matches only the
        // exact raw text "Special Notes".
        if ("Special Notes" == code) {
            isFound = true
            // The indicator is hidden again in onResponse, in onParse and in onError.
            f.showProgressIndicator()
            // Token 52 both tags the request and is checked in onResponse. The request is built
            // from the fragment's context and the resident's reference number, which may be null.
            WebService.doGetResidentDashBoard(52, object : WebServiceInterface {
                    override fun onResponse(
                        status: ResponseStatus?, resSoapObject: SoapObject?,
                        resSoapPrimitive: SoapPrimitive?, resXML: String?, token: Int
                    ) {
                        f.hideProgressIndicator()
                        // Only a non-null, successful status with token 52 is parsed and cached.
                        // Any other response just leaves the indicator hidden.
                        if ((token == 52) && 
                            (status != null) && status.isSuccess
                        ) {
                            // The parser reports back through this same listener's onParse, which
                            // is where the dialog is opened.
                            ParserGetDashBoardRecord(resSoapObject, token,  this).execute()
                            // The raw XML response is also saved to the SOAP cache under the same
                            // token for this resident.
                            WebServiceCacheSaveHelper.save_SOAP(
                                token, status, resXML,
                                theResident, "", true
                            )
                        }
                    }

                    override fun onParse(token: Int, `object`: Response?) {
                        // A detached fragment has no child fragment manager to show the dialog on,
                        // so the parsed result is dropped.
                        if (!f.isAdded) {
                            return
                        }
                        f.hideProgressIndicator()
                        val obj: ResponseGetDashBoardListRecord =
                            `object` as ResponseGetDashBoardListRecord
                        val header = obj.myPatientDashBoardHeaderDTO

                        // A missing header produces an empty list, so the notes dialog still
                        // opens, just with nothing in it.
                        val specialNotes = if (header != null) header.SpecialNotes else arrayListOf()
                        specialNotes.let{
                            ResidentSpecialNotesDialog.getInstance(specialNotes)
                                .show(f.childFragmentManager, ResidentSpecialNotesDialog.TAG)}
                    }

                    // Errors only clear the progress indicator, and no message is shown.
                    override fun onError(token: Int, exception: MobiException) {
                        f.hideProgressIndicator()
                    }
                }, RequestDashBoard(f.requireContext(), theResident?.patientReferenceNo), true
            )
        } else if (TODO_MN_WEIGHTMONITORINGREPORT_LEFT == code) {
            // The weight-monitoring code opens the MUST nutritional forms with the chart flag
            // raised.
            isFound = true
            // The static flag is set before navigating and is not reset here, so the MUST list
            // screen reads it when it opens.
            MustNutritionalScreeningListFragment.showWeightMonitoringChart = true
            try {
                if (f.activity is MobiFragmentActivity) {
                    (f.activity as MobiFragmentActivity?)!!.onMenuSelected(
                        "Forms", theResident,
                        "MN_MUSTNUTRITIONAL", ""
                    )
                }
            } catch (ex: Exception) {
                ExceptionHelper.HandleException(ex)
            }
        } else if (MN_MEDICALHISTORY == code) {
        }
        // The result is true for each branch that set isFound, whether it navigated directly or
        // started the Special Notes request.
        return isFound
    }
}
