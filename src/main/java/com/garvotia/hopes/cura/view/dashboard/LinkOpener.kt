/*
 * Turns a dashboard link code into navigation to a resident screen. openScreen is the entry point.
 * It rejects blank codes and shows a dialog for the codes listed in isComingSoon. It then stores
 * the resident globally and waits for loadDynamicFormMenus to refresh the shared
 * formBuilderMenuList. After that it tries openCarePlan (only for a positive id), openField and
 * openAssessmentForm in that order, stopping at the first that returns true. Each opener matches
 * the code against fixed strings, checks a PermissionHelper view right, and then either hands a
 * menu name and optional sub-item to the host activity's onMenuSelected or starts an activity
 * itself. A false from every opener ends in a toast.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.RequestDashBoard
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsActivity
import com.garvotia.hopes.cura.view.todolist.DataHelperToDoList
import com.garvotia.hopes.cura.view.todolist.ToDoListItem
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.JvmStatic

/**
 * A singleton object, so formBuilderMenuList is shared by every caller for the life of the
 * process. The static EXTRA_ARGUMENT fields it writes on MobiFragmentActivity are shared state as
 * well. Implementing Serializable lets the object be passed wherever a Serializable value is
 * required.
 */
object LinkOpener : Serializable {

    val TAG = "LinkOpener"
    val TODO_PERSONAL_PARTICULAR = "TB_PersonalParticulars"
    val TODO_DRUG_ALLERGIES = "Drug Allergies"
    /**
     * navigateSubMenu matches this code. It sets the weight monitoring chart flag on
     * MustNutritionalScreeningListFragment and then opens Forms with the MN_MUSTNUTRITIONAL
     * sub-item.
     */
    val TODO_MN_WEIGHTMONITORINGREPORT_LEFT = "MN_WEIGHTMONITORINGREPORT_LEFT"
    /**
     * navigateSubMenu maps this code to the Medical History tab of the resident details screen, as
     * it does TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY.
     */
    val MN_MEDICALHISTORY = "MN_MEDICALHISTORY"


    /**
     * Lets Java code call LinkOpener.openScreen without going through INSTANCE. The method
     * validates the code, then defers every navigation decision until the form builder menus have
     * been reloaded. Its result is only visible as a new screen, a dialog or a toast; it returns
     * nothing to the caller.
     */
    @JvmStatic
    fun openScreen(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        code: String?,
        id: Int?
    ) {
        // Strings.isEmptyOrWhitespace is true for null, for an empty string and for spaces only.
        // Any of these shows the toast and returns before the resident is stored or any request is
        // sent.
        if (Strings.isEmptyOrWhitespace(code)) {
            Toast.makeText(ctx, "Sorry, cannot open the link", Toast.LENGTH_SHORT).show()
            return
        }
        // isComingSoon has already shown its dialog when it returns true. Returning here skips the
        // menu request and all three openers for those codes.
        if (isComingSoon(f.supportFragmentManager, code)) {
            return
        }
        // The resident is written to the application-wide field before the request starts, so it
        // is already set when any screen opens from the callback. A null resident is stored as
        // null.
        MobiApplication.theSelectedResident = theResident
        // Navigation runs inside onFinished, not straight after this call. That way
        // showDynamicFormBuilderScreen, reached from openCarePlan or openAssessmentForm, looks
        // codes up in the menu list this request has just loaded.
        loadDynamicFormMenus(ctx, f, theResident, object : DynamicFormMenuCallBack {
            override fun onFinished() {
                // Each later step runs only while this flag is still false, so the first opener
                // that returns true decides the screen and the rest are skipped.
                var isNavigate: Boolean = false
                // A null id, zero or a negative id skips openCarePlan. For example, id = 0 goes
                // straight to openField, while id = 12 tries openCarePlan first. openCarePlan
                // passes any code it does not list to navigateToDynamicCarePlan, so with a
                // positive id and the TABL_R_DYNAMICCAREPLAN view right it usually ends the chain
                // there.
                if (id != null) {
                    if (id > 0)
                        isNavigate = openCarePlan(ctx, f, theResident, code, id)
                }
                if (!isNavigate) {
                    // Reached when there was no positive id or openCarePlan returned false. A
                    // false here comes either from a code openField does not list or from a failed
                    // permission check in one of its branches.
                    isNavigate = openField(ctx, f, theResident, code)
                }
                if (!isNavigate) {
                    // The widest matcher runs last. It treats any MN_ code as a dynamic form, so
                    // placing it before openField would send MN_ codes such as MN_BRADEN_SCALE to
                    // Forms instead of their own modules.
                    isNavigate = openAssessmentForm(ctx, f, theResident, code)
                }
                if (!isNavigate) {
                    // Shown only when all three openers returned false, including when a
                    // permission check stopped a branch. No other feedback is given on that path.
                    Toast.makeText(ctx, "Sorry, cannot open the link", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Returns true, and shows the coming-soon dialog with the given FragmentManager, for exactly
     * four fixed MN_ codes. Any other value, null included, returns false with no UI. openScreen
     * calls it before the network request, so these codes never reach the openers.
     */
    fun isComingSoon(manager: FragmentManager, code: String?): Boolean {
        var isNavigate: Boolean = false
        when {
            "MN_BergBalanceScale" == code ||
                    "MN_ANNOUNCEMENT" == code ||
                    "MN_LISTOFFORMSBEENASSIGNED" == code ||
                    "MN_ASSISTANCE_SCHEMES" == code -> {
                isNavigate = true
                AppUtils.showCommingSoonDialog(
                    manager,
                    "",
                    "Sorry, We are working on this module.",
                    "Sorry, We are working on this module.",
                    "OK"
                )
            }
        }
        return isNavigate
    }


    /**
     * A one-method callback that loadDynamicFormMenus wraps in LoadDynamicFormMenusListener.
     * openScreen supplies an anonymous implementation that holds the whole opener chain.
     */
    interface DynamicFormMenuCallBack {
        fun onFinished()
    }

    /**
     * Starts the form builder menu request for the given resident and returns at once. Work that
     * depends on the refreshed menus has to go in callBack.onFinished. This request passes true as
     * the third argument, where the fetch inside showDynamicFormBuilderScreen passes false.
     */
    fun loadDynamicFormMenus(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        callBack: DynamicFormMenuCallBack?
    ) {
        // LoadDynamicFormMenusListener keeps a successful reply's menus in formBuilderMenuList;
        // onFinished runs once the call responds or fails. A null callBack still sends the request.
        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(
            ctx, LoadDynamicFormMenusListener(callBack),
            true, theResident
        )
    }

    /**
     * The second opener in openScreen's chain. It first lets navigateSubMenu try the code. It then
     * matches the code in a when over vital sign, chart and form codes, and each branch checks its
     * own view permission before calling navigateToModule. Codes not listed go to the else branch,
     * which looks up a module name or a right-menu name. The result is true only when a screen or
     * action was requested.
     */
    fun openField(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        code: String?
    ): Boolean {
        var isNavigate = false
        // Filled only in the else branch of the when below. They stay empty strings for every
        // listed code.
        var moduleName: String? = ""
        var rightMenuName: String? = ""

        // Resident details, final wishes, medication, contact and a few special codes are handled
        // there with a tab or sub-item. A false return, whether from no match or from a denied
        // permission, still lets the code go through the when below.
        if (navigateSubMenu(ctx, f, theResident, code)) {
            return true
        }

        // A when takes only its first branch whose value equals the converted code, so the
        // earliest branch for a code decides its target.
        when (CommonUtils.convertString(code)) {
            "VITAL.OXYGENSATURATION",
            "VITAL.TEMPERATURE",
            "VITAL.RESPIRATORY",
            "VITAL.SUPPLIMENTALOXYGEN",
            "VITAL.SYSTOLICBP",
            "VITAL.HEARTRATE" -> {
                // When both rights are granted, NEWS 2 takes priority over Vital Signs+. For
                // example, a user with only the TABL_R_VITALSIGNSPLUS view right who follows
                // VITAL.HEARTRATE is sent to "Vital Signs+".
                if (PermissionHelper.ResidentMenuCanView(("TABL_R_VITALSIGNSNEWS2"))) {
                    isNavigate = navigateToModule("NEWS 2", f, theResident)
                } else if (PermissionHelper.ResidentMenuCanView(("TABL_R_VITALSIGNSPLUS"))) {
                    isNavigate = navigateToModule("Vital Signs+", f, theResident)
                } else {
                    // With neither right, isNavigate stays false. openScreen then gives the same
                    // code to openAssessmentForm, which applies the same two checks to these six
                    // vital codes.
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_VITALSIGNSNEWS2" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                    isNavigate = navigateToModule("NEWS 2", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            // The case value is a DataHelperDashboard constant, while the permission checked is
            // the separate TABL_R_RESIDENT_ASSESSMENT_FORM code. The target module name also comes
            // from a MenuResidentActivity constant.
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_RESIDENT_ASSESSMENT_FORM -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_ASSESSMENT_FORM")) {
                    isNavigate = navigateToModule(MenuResidentActivity.RESIDENT_ASSESSMENT_FORM, f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_MEMO_COMMUNICATION -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_Memo_Communication")) {
                    isNavigate = navigateToModule(
                        "Memo Communication",
                        f,
                        theResident
                    )
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_PBSPLANFORMENTRY" -> {
                // This branch has no permission check: the code always navigates and returns true.
                isNavigate = navigateToModule("Positive Behaviour Support - GC",f,theResident)
            }
            "MN_BRADEN_SCALE", "TABL_R_ASSESSMENTBRADENSCALE" -> {
                // The MN_ and TABL_R_ spellings of the code share one permission and one target,
                // so either form of the link opens Braden Scale.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE")) {
                    isNavigate = navigateToModule("Braden Scale", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MN_DOLSV2", "TABL_R_DOLSV2" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_DOLSV2")) {
                    isNavigate = navigateToModule("DoLS Status", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_PATIENTDRESSINGCHART" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_PATIENTDRESSINGCHART")) {
                    isNavigate = navigateToModule("Dressing Chart",f,theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            // The case value and the module name both come from constants of other classes, but
            // the permission is checked against the fixed string TABL_R_TUBE_FEEDING.
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_TUBEFEEDING -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_TUBE_FEEDING")) {
                    isNavigate = navigateToModule(MenuResidentActivity.TUBE_FEEDING_FORM, f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_PATIENTMEDICATION -> {
                // A dashboard medication value is gated by the medication history right but opens
                // the top-level "Medication" module with no sub-item.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")) {
                    isNavigate = navigateToModule("Medication", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_Abbreviated_Mental_Test" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_Abbreviated_Mental_Test")) {
                    isNavigate =
                        navigateToModule("Abbreviated Mental Test", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_Memo_Communication" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_Memo_Communication")) {
                    isNavigate =
                        navigateToModule("Memo Communication", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_CONSENT_PHOTOGRAPH" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_CONSENT_PHOTOGRAPH")) {
                    isNavigate =
                        navigateToModule("Consent to Photograph", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_WORKINGPOLICY" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_WORKINGPOLICY")) {
                    isNavigate = navigateToModule(MenuResidentActivity.WORKING_POLICY, f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_VITALSIGNSPLUS" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                    isNavigate = navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MN_BUMBAGFORM", "TABL_R_BUMBAGFORM" -> {
                // There is no permission check for the bum bag form, so both spellings always
                // navigate.
                isNavigate = navigateToModule("BumBag Signing In/Out", f, theResident)
            }
            "MN_POSTFALLSMONITORINGFORM", "TABL_R_POSTFALLSMONITORINGFORM" -> {
                // This branch has no else, so a missing right returns false without calling
                // displayNotHavePermission. The mood chart, RAR, PBS plan and interRAI branches
                // below work the same way.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_POSTFALLSMONITORINGFORM")) {
                    isNavigate = navigateToModule(MenuResidentActivity.POST_FALL_MONITORING_24_48, f, theResident)
                }
            }


            "TABL_R_VITALSIGNSPLUS" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                    isNavigate = navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MN_BRADEN_SCALE", "TABL_R_ASSESSMENTBRADENSCALE" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE")) {
                    isNavigate = navigateToModule("Braden Scale", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MN_EventCalendar", "Events" -> {
                // Both "MN_EventCalendar" and "Events" open the Events module with no permission
                // check.
                isNavigate = navigateToModule("Events", f, theResident)
            }
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_RESIDENT_DOCUMENTS -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_DOCUMENTS")) {
                    // The permission code itself is passed as the menu name given to
                    // onMenuSelected.
                    isNavigate = navigateToModule("TABL_R_RESIDENTDETAIL_DOCUMENTS", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            DataHelperDashboard.DashboardLatestAssessmentValueIdentifier.MN_RESIDENT_ASSESSMENT_FORM -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_ASSESSMENT_FORM")) {
                    isNavigate = navigateToModule(MenuResidentActivity.RESIDENT_ASSESSMENT_FORM, f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MN_NEUROLOGICALOBSERVATIONCHART", "TABL_R_NEUROLOGICALOBSERVATIONCHART" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_NEUROLOGICALOBSERVATIONCHART")) {
                    isNavigate = navigateToModule(MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART, f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MN_MOODCHART", "TABL_R_MOODCHART" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MOODCHART")) {
                    isNavigate = navigateToModule(MenuResidentActivity.MOOD_CHART, f, theResident)
                }
            }
            "MN_RAR", "TABL_R_RAR" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_RAR")) {
                    isNavigate = navigateToModule(MenuResidentActivity.RAR_FROM, f, theResident)
                }
            }
            "MN_PBSPLANPKZ", "TABL_R_PBSPLANPKZ" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_PBSPLANPKZ")) {
                    isNavigate = navigateToModule(MenuResidentActivity.PBS_V2, f, theResident)
                }
            }
            "MN_INTERRAI_CAREPLAN", "TABL_R_INTERRAI_CAREPLAN" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_INTERRAI_CAREPLAN")) {
                    isNavigate = navigateToModule(MenuResidentActivity.INTERRAI_CARE_PLAN, f, theResident)
                }
            }
            "MN_INTERRAI_CAREPLAN", "TABL_R_INTERRAI_CAREPLAN" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_INTERRAI_CAREPLAN")) {
                    isNavigate = navigateToModule(MenuResidentActivity.INTERRAI_CARE_PLAN, f, theResident)
                }
            }
            "MN_DAILYFLUIDBALANCECHART", "TABL_R_DAILYFLUIDBALANCECHART" -> {
                // Unlike most branches, this one starts ObservationRoundsActivity directly with
                // the resident and the TABL_R_DAILYFLUIDBALANCECHART code for both spellings, and
                // does not go through onMenuSelected. There is no permission check, so it always
                // returns true.
                ctx.startActivity(
                    ObservationRoundsActivity.getInstance(
                        ctx,
                        theResident,
                        "TABL_R_DAILYFLUIDBALANCECHART"
                    )
                )
                isNavigate = true
            }
            "TABL_R_DYNAMICCAREPLAN" -> {
                // Dynamic care plan codes are not opened from here
            }
            else -> {
                // Codes not listed above are resolved through two lookup tables. A non-blank
                // module name takes precedence over a right-menu name. If both come back blank,
                // isNavigate stays false.
                moduleName = MenuResidentActivity.getModuleName(code)
                rightMenuName = MenuCommonActionsListFragment.getRightMenuName(code)
                if (!Strings.isEmptyOrWhitespace(moduleName)) {
                    // The module path is gated by MenuResidentActivity.getModuleNamePermission for
                    // the code, not by ResidentMenuCanView.
                    if (MenuResidentActivity.getModuleNamePermission(code)) {
                        isNavigate = navigateToModule(moduleName, f, theResident)
                    }
                }
                else if (!Strings.isEmptyOrWhitespace(rightMenuName)) {
                    // The right-menu path here requires GeneralMenuCanView, while the matching
                    // path in openAssessmentForm requires GeneralMenuCanAdd.
                    if (PermissionHelper.GeneralMenuCanView(code)) {
                        isNavigate = navigeToRightModule(rightMenuName, f)
                    }
                }
            }
        }
        return isNavigate
    }

    /**
     * The last opener in the chain. It tries, in order: isDynamicForm for any MN_ code, an active
     * form builder menu whose MenuCode equals the code, navigateSubMenu, a to-do list target, and
     * then a when over dashboard value codes and a lookup fallback. Each early step returns true
     * as soon as it navigates.
     */
    fun openAssessmentForm(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        code: String?
    ): Boolean {
        var isNavigate = false
        var menuName: String? = ""
        var rightMenuName: String? = ""
        // isDynamicForm itself calls navigateToModule for every code that starts with MN_. Any
        // such code therefore opens Forms here and returns true before the later checks. For
        // example, MN_SAFEGUARDING opens Forms with MN_SAFEGUARDING as its sub-item.
        if (isDynamicForm(
                theResident,
                CommonUtils.convertString(
                    code
                ), f
            )
        ) {
            return true
        }
        // With a non-empty cached menu list, this returns true only when it found and started a
        // matching active menu. With a null or empty list it starts a fetch instead, and the
        // result reflects only what the fetch's callback has done by the time it returns.
        if (showDynamicFormBuilderScreen(ctx, f, theResident, code)) {
            return true
        }
        if (navigateSubMenu(ctx, f, theResident, code)) {
            return true
        }
        if (DataHelperToDoList.canDisplayNavigationForToDoItem(code)) {
            DataHelperToDoList.navigateToRelatedModule(f, code, ToDoListItem(), theResident)
            return true
        }
        // This when normalizes the code with CommonFunctions.convertToString, while openField and
        // isDynamicForm use CommonUtils.convertString.
        when (CommonFunctions.convertToString(
            code
        )) {
            "LASTMEAL" -> {
                // The LASTMEAL value opens the Meals module, gated by the TABL_R_MYDAIRY_MENU view
                // right.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")) {
                    isNavigate = navigateToModule("Meals", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }

            "LASTMEDICATION" -> {
                // Either the consumption right or the summary right is enough to open Medication.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView(
                        "TABL_R_MEDICATION_SUMMARY"
                    )
                ) {
                    isNavigate = navigateToModule("Medication", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MUST_SCORE", "MUST.WEIGHT", "MUST.BMISCORE" -> {
                // hasPermissionForAssessments already calls displayNotHavePermission when it
                // returns false. The else below calls it again on that same denial.
                if (hasPermissionForAssessments(
                        "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL",
                        ctx, f, theResident
                    )
                ) {
                    // The five-argument overload sends "Forms" as the menu and MN_MUSTNUTRITIONAL
                    // as the first extra parameter, with an empty second parameter.
                    isNavigate = navigateToModule(
                        "Forms",
                        "MN_MUSTNUTRITIONAL",
                        "",
                        f,
                        theResident
                    )
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "VITAL.OXYGENSATURATION",
            "VITAL.TEMPERATURE",
            "VITAL.SUPPLIMENTALOXYGEN",
            "VITAL.RESPIRATORY",
            "VITAL.SYSTOLICBP",
            "VITAL.HEARTRATE" -> {
                // These six vital codes follow the same NEWS 2 then Vital Signs+ order as in
                // openField.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                    isNavigate = navigateToModule("NEWS 2", f, theResident)
                } else if (PermissionHelper.ResidentMenuCanView(("TABL_R_VITALSIGNSPLUS"))) {
                    isNavigate = navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "VITAL.BLOODSUGAR", "VITAL.BMISCORE", "VITAL.DIASTOLICBP", "VITAL.WEIGHT", "VITAL.URINEOUTPUT" -> {
                // These five vital readings have no NEWS 2 route and open only Vital Signs+.
                if (PermissionHelper.ResidentMenuCanView(("TABL_R_VITALSIGNSPLUS"))) {
                    isNavigate = navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "VITAL.FINALNEWSSCORE" -> {
                // The final NEWS score needs the NEWS 2 right. There is no fallback to Vital
                // Signs+ for it.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                    isNavigate = navigateToModule("NEWS 2", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "MN_DAILYFLUIDBALANCECHART", "TABL_R_DAILYFLUIDBALANCECHART" -> {
                // Here ObservationRoundsActivity is started from only the context. Neither the
                // resident nor a chart code is passed, unlike the matching branch in openField.
                ctx.startActivity(
                    ObservationRoundsActivity.getInstance(
                        ctx
                    )
                )
                isNavigate = true
            }
            "DYNAMICASSESSMENTFORMS" -> {
                // The sub-item is built from the code as passed in, so this branch opens Forms
                // with DYNAMICASSESSMENTFORMS as its first extra parameter.
                isNavigate = navigateToModule(
                    "Forms", "" + code, "", f, theResident
                )
            }
            else -> {
                // The same two lookups as openField's fallback, except that a right-menu action
                // here needs GeneralMenuCanAdd rights for the code.
                menuName = MenuResidentActivity.getModuleName(code)
                rightMenuName = MenuCommonActionsListFragment.getRightMenuName(code)
                if (!Strings.isEmptyOrWhitespace(menuName)) {
                    if (MenuResidentActivity.getModuleNamePermission(code)) {
                        isNavigate = navigateToModule(menuName, f, theResident)
                    }
                } else if (!Strings.isEmptyOrWhitespace(rightMenuName)) {
                    if (PermissionHelper.GeneralMenuCanAdd(code)) {
                        isNavigate = navigeToRightModule(rightMenuName, f)
                    }
                } else {
                    if (isDynamicForm(theResident, CommonUtils.convertString(code), f)) {
                        navigateToModule(
                            "Forms",
                            "" + code,
                            "",
                            f,
                            theResident
                        )
                    }
                }
            }
        }
        return isNavigate
    }

    /**
     * The first opener, which openScreen runs only for a positive id. It compares the normalized
     * code with ifStringsSame against a chain of module codes. Most branches gate on the code's
     * own view right through hasPermissionForAssessments. The R_MODULECODE_ branches hand off to
     * the care plan helpers or to the form builder lookup. Any code not matched is treated as a
     * dynamic care plan menu name carrying this id.
     */
    fun openCarePlan(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        code: String?,
        id: Int?
    ): Boolean {
        var isNavigate = false

        val menuCode = CommonFunctions.convertToString(code)

        // Each comparison below uses CommonFunctions.ifStringsSame rather than ==, so how case and
        // null are handled is up to that helper.
        if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_COMPLAINTSFEEDBACK")) {
            if (hasPermissionForAssessments(
                    "TABL_R_COMPLAINTSFEEDBACK",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule("Comment & Feedback", f, theResident)
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_INCIDENTREPORT")) {
            if (hasPermissionForAssessments(
                    "TABL_R_INCIDENTREPORT",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule("Incident Report", f, theResident)
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL",
                    ctx,
                    f,
                    theResident
                )
            ) {
                // Assessment codes in this chain map to the Forms module with a fixed MN_
                // sub-item. For example, TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL opens Forms with
                // MN_MUSTNUTRITIONAL.
                isNavigate = navigateToModule(
                    "Forms",
                    "MN_MUSTNUTRITIONAL",
                    "",
                    f,
                    theResident
                )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_ASSESSMENTORALHEALTH")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTORALHEALTH",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate =
                    navigateToModule(
                        "Forms",
                        "MN_ORALHEALTHASSESSMENT",
                        "",
                        f,
                        theResident
                    )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule(
                    "Forms",
                    "MN_SelfMedicineAdministration",
                    "",
                    f,
                    theResident
                )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_ASSESSMENTSAFEGUARDING")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTSAFEGUARDING",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule(
                    "Forms",
                    "MN_SAFEGUARDING",
                    "",
                    f,
                    theResident
                )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_CONSENT_PHOTOGRAPH")) {
            if (hasPermissionForAssessments(
                    "TABL_R_CONSENT_PHOTOGRAPH",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate =
                    navigateToModule(
                        "Forms",
                        "MN_CONSENT_OF_PHOTO",
                        "",
                        f,
                        theResident
                    )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTWATERLOWPRESSURERISK",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule(
                    "Forms",
                    "MN_WaterlowPressureRisk",
                    "",
                    f,
                    theResident
                )
            }
        }

            //for dynamic forms
        else if (CommonFunctions.ifStringsSame(menuCode, "R_MODULECODE_DYNAMICFORM")) {
            // The sub-item is the code itself, so this opens Forms with R_MODULECODE_DYNAMICFORM
            // as its first extra parameter. There is no permission check in this branch.
            isNavigate = navigateToModule(
                "Forms", "" + code, "", f, theResident)
        }
        //for dynamic form builder forms
        else if (CommonFunctions.ifStringsSame(menuCode, "R_MODULECODE_DYNAMICFORM_BUILDER")) {
            // Looks for a form builder menu whose MenuCode equals this code. The result follows
            // showDynamicFormBuilderScreen's cached and fetch paths.
            isNavigate = showDynamicFormBuilderScreen(ctx, f, theResident, code)
        }
        //for dynamic careplan
        else if (CommonFunctions.ifStringsSame(menuCode, "R_MODULECODE_DYNAMICCAREPLAN")) {
            // The code becomes the care plan menu name and the id becomes the third static
            // argument, both set by navigateToDynamicCarePlan.
            isNavigate =
                navigateToDynamicCarePlan(CommonFunctions.convertToString(code), ctx, f, theResident, id)
        } else if (CommonFunctions.ifStringsSame(menuCode, "R_MODULECODE_GENERALCAREPLAN")) {
            isNavigate = navigateToGeneralCarePlan(ctx, f, theResident)
        } else if (CommonFunctions.ifStringsSame(menuCode, "R_MODULECODE_NIGHTCAREPLAN")) {
            isNavigate = navigateToNightCarePlan(ctx, f, theResident)
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
            isNavigate = navigateToResidentPreference(ctx, f, theResident)
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_MENTALCAPACITY")) {
            if (hasPermissionForAssessments(
                    "TABL_R_MENTALCAPACITY",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule(
                    "Mental Capacity Assessment Form 1",
                    f,
                    theResident
                )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_FLUIDBALANCE")) {
            if (hasPermissionForAssessments(
                    "TABL_R_FLUIDBALANCE",
                    ctx,
                    f,
                    theResident
                )
            ) {
                // Fluid balance starts FluidBalanceActivity directly, with the resident under
                // THE_RESIDENT and FLUID_INPUT under EXTRA_ARGUMENT1. It then returns true at
                // once, without going through onMenuSelected.
                val intent = Intent(ctx, FluidBalanceActivity::class.java)
                intent.putExtra("THE_RESIDENT", theResident)
                intent.putExtra("EXTRA_ARGUMENT1", "FLUID_INPUT")
                ctx.startActivity(intent)
                return true

            }
        }

        else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_SALT_ASSESSMENT")) {
            if (hasPermissionForAssessments(
                    "TABL_R_SALT_ASSESSMENT",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule("SALT Assessment", f, theResident)
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_ASSESSMENTMANUALHANDLING")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTMANUALHANDLING",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule(
                    "Forms",
                    "MN_MANUALHANDLING",
                    "",
                    f,
                    theResident
                )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_ASSESSMENTBEHAVIORCHART")) {
            if (hasPermissionForAssessments(
                    "TABL_R_ASSESSMENTBEHAVIORCHART",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule(
                    "Forms",
                    "MN_BEHAVIORCHART",
                    "",
                    f,
                    theResident
                )
            }
        } else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_DAILYLIFEACTIVITY")) {
            if (hasPermissionForAssessments(
                    "TABL_R_DAILYLIFEACTIVITY",
                    ctx,
                    f,
                    theResident
                )
            ) {
                isNavigate = navigateToModule(
                    "Daily Life Activity",
                    f,
                    theResident
                )
            }
        }
        else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_BODYMAP_WOUNDDRESSING")
                || CommonFunctions.ifStringsSame(menuCode, "TABL_R_BODYMAP_COGNITIVELYINTACT")
                || CommonFunctions.ifStringsSame(menuCode, "TABL_R_BODYMAP_COGNITIVELYIMPAIRED")
                || CommonFunctions.ifStringsSame(menuCode, "TABL_R_BODYMAP_WOUNDMANAGEMENT")) {
            // All four body map codes share the single TABL_R_BODYMAP right and the same Wound /
            // Pain module.
            if (hasPermissionForAssessments(
                    "TABL_R_BODYMAP",
                    ctx,
                    f,
                    theResident
                )
            ) {

                isNavigate = navigateToModule(
                    "Wound / Pain",
                    f,
                    theResident
                )
            }
        }else if (CommonFunctions.ifStringsSame(menuCode, "TABL_R_FOOD_CHART")) {
                // Food Chart opens with no permission check and always returns true.
                isNavigate = navigateToModule(
                    "Food Chart",
                    f,
                    theResident
                )

        } else {
            // Any other code is passed on as a dynamic care plan name. For example, code X with id
            // 7 sets EXTRA_ARGUMENT2 to X and EXTRA_ARGUMENT3 to 7 before Care Plan opens,
            // provided the TABL_R_DYNAMICCAREPLAN view right is granted.
            isNavigate = navigateToDynamicCarePlan(CommonFunctions.convertToString(code), ctx, f, theResident, id)
        }
        return isNavigate
    }

    // Static entry point for Java callers, routes exactly like openCarePlan
    @JvmStatic
    fun openCarePlanJava(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        code: String?,
        id: Int?
    ): Boolean {
        return openCarePlan(ctx, f, theResident, code, id)
    }

    /**
     * Returns the ResidentMenuCanView result for the given code. On false it also calls
     * displayNotHavePermission, so callers need not handle the denial themselves.
     */
    private fun hasPermissionForAssessments(
        moduleCodeToCheck: String, ctx: Context, f: MobiFragmentActivity,
        theResident: PatientProfile?
    ): Boolean {
        var isNavigate = false
        if (PermissionHelper.ResidentMenuCanView(moduleCodeToCheck)) {
            isNavigate = true
        } else {
            isNavigate = false
            displayNotHavePermission(ctx, f, theResident)
        }
        return isNavigate
    }

    /**
     * Opens DynamicFormBuilderActivity for the first active menu whose MenuCode matches. When the
     * cache holds items, it scans them, starts the activity for the first active match and returns
     * true. When the cache is null or empty, it requests the menus; the response then replaces the
     * cache and opens a match from inside the callback.
     */
    fun showDynamicFormBuilderScreen(
        ctx: Context, f: MobiFragmentActivity,
        theResident: PatientProfile?, formBuilderMenuCode: String?
    ): Boolean {
        // A one-element array instead of a var, so the anonymous listener below can set the flag
        // from its own code.
        var isNavigate = booleanArrayOf(false)
        // A null list and an empty list both take the fetch path in the else branch.
        if (formBuilderMenuList != null && formBuilderMenuList!!.size > 0) {
            for (eachItem in formBuilderMenuList!!) {
                // A matching code with ActiveStatus not true is skipped, and the loop keeps
                // looking for a later active entry with the same code.
                if (CommonUtils.isStringSame(formBuilderMenuCode, eachItem.MenuCode) && CommonFunctions.isTrue(eachItem.ActiveStatus)) {
                    isNavigate[0] = true

                    val intent = Intent(f, DynamicFormBuilderActivity::class.java)
                    intent.putExtra("THE_RESIDENT", theResident)
                    val fields = eachItem
                    // A fresh DataContractDynamicFormMenu is filled by copying sixteen fields from
                    // the cached item. Any other field keeps whatever the new object's constructor
                    // gives it.
                    val item1 = SDMDynamicFormBuilder.DataContractDynamicFormMenu()
                    item1.FormCategory = fields.FormCategory
                    item1.ModuleID = fields.ModuleID
                    item1.MenuID = fields.MenuID
                    item1.FormID = fields.FormID
                    item1.MenuName = fields.MenuName
                    item1.MenuCode = fields.MenuCode
                    item1.IsViewable = fields.IsViewable
                    item1.IsAddable = fields.IsAddable
                    item1.IsEditable = fields.IsEditable
                    item1.IsRemovable = fields.IsRemovable
                    item1.MenuGroupCode = fields.MenuGroupCode
                    item1.RequireScoreCalculation = fields.RequireScoreCalculation
                    item1.TemplateStatusCode = fields.TemplateStatusCode
                    item1.ClientIsDynamicForm = fields.ClientIsDynamicForm
                    item1.ActiveStatus = fields.ActiveStatus
                    item1.isDynamicFormBuilderItem = fields.isDynamicFormBuilderItem
                    intent.putExtra("DYNAMIC_FORM_DATA", item1)
                    // The activity is started from f, the host activity, not from ctx.
                    f.startActivity(intent)
                    // Only the first active menu whose MenuCode matches is opened.
                    break
                }
            }
        } else {
            // This fetch passes false as its third argument, where loadDynamicFormMenus passes
            // true.
            WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(
                ctx, object : JSONWebServiceInterface {
                    // The parse and error callbacks have empty bodies. A failed request leaves the
                    // cache unchanged and opens nothing.
                    override fun onJSONParse(token: Int, resObj: com.garvotia.hopes.cura.model.response.Response?) {}
                    override fun onJSONError(status: com.garvotia.hopes.cura.model.json.response.ResponseStatus?, token: Int, e: com.garvotia.hopes.cura.MobiException?) {}
                    override fun onJSONResponse(status: com.garvotia.hopes.cura.model.json.response.ResponseStatus?, result: String?, token: Int) {
                        // The parsed reply replaces the shared cache, so a later call with a
                        // non-empty result takes the cached path instead of fetching again.
                        formBuilderMenuList = SDMDynamicFormBuilder.getInstance().returnDynamicFormBuilderMenus(result)
                        // The elvis return leaves the callback when parsing gives null, so nothing
                        // is opened in that case.
                        for (eachItem in formBuilderMenuList ?: return) {
                            if (CommonUtils.isStringSame(formBuilderMenuCode, eachItem.MenuCode)) {
                                // On this fetch path, as on the cached path above, an inactive
                                // menu is skipped.
                                if (CommonFunctions.isTrue(eachItem.ActiveStatus)) {
                                    isNavigate[0] = true
                                    val intent = Intent(f, DynamicFormBuilderActivity::class.java)
                                    intent.putExtra("THE_RESIDENT", theResident)
                                    val fields = eachItem
                                    val item = SDMDynamicFormBuilder.DataContractDynamicFormMenu()
                                    item.FormCategory = fields.FormCategory
                                    item.ModuleID = fields.ModuleID
                                    item.MenuID = fields.MenuID
                                    item.FormID = fields.FormID
                                    item.MenuName = fields.MenuName
                                    item.MenuCode = fields.MenuCode
                                    item.IsViewable = fields.IsViewable
                                    item.IsAddable = fields.IsAddable
                                    item.IsEditable = fields.IsEditable
                                    item.IsRemovable = fields.IsRemovable
                                    item.MenuGroupCode = fields.MenuGroupCode
                                    item.RequireScoreCalculation = fields.RequireScoreCalculation
                                    item.TemplateStatusCode = fields.TemplateStatusCode
                                    item.ClientIsDynamicForm = fields.ClientIsDynamicForm
                                    item.ActiveStatus = fields.ActiveStatus
                                    item.isDynamicFormBuilderItem = fields.isDynamicFormBuilderItem
                                    intent.putExtra("DYNAMIC_FORM_DATA", item)
                                    f.startActivity(intent)
                                    break
                                }
                            }
                        }
                    }
                }, false, theResident
            )
        }
        return isNavigate[0]
    }

    /**
     * Opens the Care Plan module in dynamic mode for menuName. It first checks the
     * TABL_R_DYNAMICCAREPLAN view right, and on denial shows a dialog naming the resident and
     * returns false. The !! on theResident throws when it is null; the catch turns that, like any
     * other exception here, into a false return.
     */
    private fun navigateToDynamicCarePlan(
        menuName: String,
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        id: Int?
    ): Boolean {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                AppUtils.showInfoMessageDialog(
                    f.supportFragmentManager,
                    "",
                    ctx.getString(
                        R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                        theResident!!.patientName
                    ),
                    "",
                    "OK",
                    false
                )
                return false
            }
            // The three static MobiFragmentActivity arguments are set before navigateToModule, so
            // they already hold these values when onMenuSelected runs, and they stay set
            // afterwards. The id is joined to an empty string, so 42 becomes "42" and a null id
            // becomes "null".
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = menuName
            MobiFragmentActivity.EXTRA_ARGUMENT3 = "" + id
            return navigateToModule("Care Plan", f, theResident)
        } catch (ex: Exception) {

            return false
        }

    }

    private fun navigateToDynamicCarePlanFromMCA(
        menuName: String,
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        id: Int?
    ): Boolean {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                AppUtils.showInfoMessageDialog(
                    f.supportFragmentManager,
                    "",
                    ctx.getString(
                        R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                        theResident!!.patientName
                    ),
                    "",
                    "OK",
                    false
                )
                return false
            }
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = menuName
            MobiFragmentActivity.EXTRA_ARGUMENT3 = "" + id
            return navigateToModule("Care Plan", f, theResident)
        } catch (ex: Exception) {

            return false
        }

    }

    /**
     * The general care plan path needs the TABL_R_CAREPLAN view right. It marks the Care Plan
     * module with CP and an empty second argument, using the same dialog and exception handling as
     * the dynamic care plan path.
     */
    private fun navigateToGeneralCarePlan(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?
    ): Boolean {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
                AppUtils.showInfoMessageDialog(
                    f.supportFragmentManager,
                    "",
                    ctx.getString(
                        R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                        theResident!!.patientName
                    ),
                    "",
                    "OK",
                    false
                )
                return false
            }
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = ""
            return navigateToModule("Care Plan", f, theResident)
        } catch (ex: Exception) {

            return false
        }

    }

    /**
     * The night care plan path works the same way as the general one, but checks
     * TABL_R_NIGHTCAREPLAN and sets the first static argument to NCP.
     */
    private fun navigateToNightCarePlan(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?
    ): Boolean {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")) {
                AppUtils.showInfoMessageDialog(
                    f.supportFragmentManager,
                    "",
                    ctx.getString(
                        R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                        theResident!!.patientName
                    ),
                    "",
                    "OK",
                    false
                )
                return false
            }
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "NCP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = ""
            return navigateToModule("Care Plan", f, theResident)
        } catch (ex: Exception) {

            return false
        }

    }

    /**
     * Opens the Preferences tab of the resident details screen after its own view check. This
     * check covers only the preferences right, while navigateSubMenu accepts any right from the
     * resident details group.
     */
    private fun navigateToResidentPreference(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?
    ): Boolean {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                AppUtils.showInfoMessageDialog(
                    f.supportFragmentManager,
                    "",
                    ctx.getString(
                        R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,
                        theResident!!.patientName
                    ),
                    "",
                    "OK",
                    false
                )
                return false
            }
            return navigateToModule(MenuResidentActivity.RESIDENT_DETAILS,
                "Preferences",
                "",
                f,
                theResident
            )
        } catch (ex: Exception) {

            return false
        }

    }

    /**
     * Handles codes that open a tab or sub-item of a larger screen: resident details, final
     * wishes, medication, contacts, admission assessment and fluid balance. A second, separate
     * check then handles Special Notes and the weight monitoring chart. Within each group, the
     * view check passes if the user may view any one of the group's codes, and the exact code
     * picks the tab label. Both openField and openAssessmentForm call it, openField first.
     */
    fun navigateSubMenu(
        ctx: Context,
        f: MobiFragmentActivity,
        theResident: PatientProfile?,
        code: String?
    ): Boolean {
        var isNavigate = false
        // Shadows the parameter, so every comparison below uses the converted value rather than
        // the raw nullable code.
        val code = CommonUtils.convertString(code)
        if (   //Resident Details Screen
        code == "TABL_R_PHOTOS" ||
            code == "TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY" ||
            code == "TABL_R_RESIDENTSDETAIL_BIODATA"||
            code == "TABL_R_RESIDENTDETAIL_DOCUMENTS"||
            code == "TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY" ||
            code == "TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY" ||
            code == TODO_PERSONAL_PARTICULAR ||
            code == TODO_DRUG_ALLERGIES ||
            code == MN_MEDICALHISTORY ||
            code == "TABL_R_RESIDENTSDETAIL_PREFERENCES" ||
            code == "TABL_R_LIFE_STORY"
        ) {
            // Any one right from the group opens the screen. For example, a user who may view only
            // TABL_R_PHOTOS can still follow a TABL_R_RESIDENTSDETAIL_BIODATA link and land on the
            // Biodata tab.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_DOCUMENTS") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_LIFE_STORY")
            ) {
                var barmenuSelected: String? = ""
                if ("TABL_R_RESIDENTSDETAIL_BIODATA" == code || TODO_PERSONAL_PARTICULAR.equals(
                        code
                    )
                ) {
                    barmenuSelected = "Biodata"
                }
                if ("TABL_R_RESIDENTSDETAIL_PREFERENCES" == code || TODO_DRUG_ALLERGIES.equals(
                        code
                    )
                ) {
                    barmenuSelected = "Preferences"
                }
                if ("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY" == code) {
                    barmenuSelected = "Lifestyle/History"
                }
                if ("TABL_R_PHOTOS" == code) {
                    barmenuSelected = "Photos"
                }
                if ("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY" == code) {
                    barmenuSelected = "Photo/Video Gallery"
                }
                if ("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY" == code || MN_MEDICALHISTORY.equals(
                        code
                    )
                ) {
                    barmenuSelected = "Medical History"
                }
                if ("TABL_R_LIFE_STORY" == code) {
                    barmenuSelected = "Life Story"
                }
                if ("TABL_R_RESIDENTDETAIL_DOCUMENTS" == code) {
                    barmenuSelected = MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS
                }
                // The tab label is passed as the first extra parameter, and the second extra
                // parameter is an empty string.
                isNavigate = navigateToModule(MenuResidentActivity.RESIDENT_DETAILS, barmenuSelected, "", f, theResident)
            }
            else {
                displayNotHavePermission(ctx, f, theResident)
            }
        }
        else if (   //Final Wishes Screen
            code == "TABL_R_FINALWISHES_BODYDONATION" ||
            code == "TABL_R_FINALWISHES_FUNERAL" ||
            code == "TABL_R_FINALWISHES_AFTERTHE" ||
            code == "TABL_R_FINALWISHES_WILL" ||
            code == "TABL_R_FINALWISHES_SPECIALREQUEST" ||
            code == "TABL_R_FINALWISHES_DNAR" ||
            code == "TABL_R_FINALWISHES_DNAR_ENDORSEMENT"
        ) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")
            ) {
                // Starts as an empty string. TABL_R_FINALWISHES_DNAR_ENDORSEMENT matches none of
                // the ifs below, so it opens Final Wishes with an empty tab name.
                var barmenuSelected: String? = ""
                if ("TABL_R_FINALWISHES_BODYDONATION" == code) {
                    barmenuSelected = "Body Donation"
                }
                if ("TABL_R_FINALWISHES_FUNERAL" == code) {
                    barmenuSelected = "Funeral"
                }
                if ("TABL_R_FINALWISHES_AFTERTHE" == code) {
                    barmenuSelected = "After Funeral"
                }
                if ("TABL_R_FINALWISHES_WILL" == code) {
                    barmenuSelected = "Will"
                }
                if ("TABL_R_FINALWISHES_SPECIALREQUEST" == code) {
                    barmenuSelected = "Special Request"
                }
                if ("TABL_R_FINALWISHES_DNAR" == code) {
                    barmenuSelected = "DNACPR"
                }
                isNavigate = navigateToModule("Final Wishes", barmenuSelected, "", f, theResident)


            } else {
                displayNotHavePermission(ctx, f, theResident)
            }

        } else if (
            code == "TABL_R_MEDICATION_SUMMARY" ||
            code == "TABL_R_MEDICATION_DOCTORNOTES" ||
            code == "TABL_R_MEDICATION_RECEIVED_BALANCE" ||
            code == "TABL_R_MEDICATION_PHOTO" ||
            code == "TABL_R_MEDICATIONAUDITTRIAL" ||
            code == "TABL_R_MEDICATION_ADMIN_RECORD" ||
            code == "TABL_R_MEDICATION_HISTORY" ||
            code == "TABL_R_MEDICATION_CONSUMPTION"
        ) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_DOCTORNOTES") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATIONAUDITTRIAL") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_ADMIN_RECORD") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_PHOTO") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
            ) {
                // TABL_R_MEDICATIONAUDITTRIAL has no matching if below, so it opens Medication
                // with an empty sub-item.
                var menuSelected = ""
                if ("TABL_R_MEDICATION_CONSUMPTION" == code) {
                    menuSelected = "Administer"
                }
                if ("TABL_R_MEDICATION_SUMMARY" == code) {
                    menuSelected = "Medication Summary"
                }
                if ("TABL_R_MEDICATION_PHOTO" == code) {
                    menuSelected = "Medication Photo Gallery"
                }
                if ("TABL_R_MEDICATION_HISTORY" == code) {
                    menuSelected = "Medication History"
                }
                if ("TABL_R_MEDICATION_ADMIN_RECORD" == code) {
                    menuSelected = "Medication Administration Record"
                }
                if ("TABL_R_MEDICATION_DOCTORNOTES" == code) {
                    menuSelected = "Doctors Notes"
                }
                if ("TABL_R_MEDICATION_RECEIVED_BALANCE" == code) {
                    menuSelected = "Receive Balance"
                }
                navigateToModule(
                    "Medication",
                    menuSelected,
                    "",
                    f,
                    theResident
                )
                // The flag is set directly rather than taken from navigateToModule. The outcome is
                // the same, since every overload of that method returns true.
                isNavigate = true
            } else {
                displayNotHavePermission(ctx, f, theResident)
            }
        } else if (
            code == "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY" ||
            code == "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY" ||
            code == "TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL" ||
            code == "TABL_R_RESIDENTSDETAIL_CONTACTOTHERS"
        ) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL") ||
                PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")
            ) {
                // Each contact code selects one of four tabs on the contact details screen. For
                // example, TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL gives "Medical".
                var menuSelected = ""

                if ("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY" == code) {
                    menuSelected = "Family"
                }
                if ("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY" == code) {
                    menuSelected = "Emergency"
                }
                if ("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL" == code) {
                    menuSelected = "Medical"
                }
                if ("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS" == code) {
                    menuSelected = "Others"
                }
                navigateToModule(
                    MenuResidentActivity.RESIDENT_CONTACT_DETAILS,
                    menuSelected,
                    "",
                    f,
                    theResident
                )
                isNavigate = true
            } else {
                displayNotHavePermission(ctx, f, theResident)
            }
        } else if (code == "Admission Assessment" ||
            code == "MN_ADMISSION_APPROVAL"
        ) {
            // Both admission codes open Forms with the Admission Assessment sub-item. There is no
            // permission check.
            isNavigate = navigateToModule(
                "Forms",
                "Admission Assessment",
                "",
                f,
                theResident
            )
        }
        else if (code == "TABL_R_FLUIDBALANCE") {
            // Matches the fluid balance launch in openCarePlan, so the code opens
            // FluidBalanceActivity even when openScreen had no positive id.
            if (hasPermissionForAssessments(
                    "TABL_R_FLUIDBALANCE",
                    ctx,
                    f,
                    theResident
                )
            ) {
                val intent = Intent(ctx, FluidBalanceActivity::class.java)
                intent.putExtra("THE_RESIDENT", theResident)
                intent.putExtra("EXTRA_ARGUMENT1", "FLUID_INPUT")
                ctx.startActivity(intent)
                return true

            }
        }

        // This if runs after the group checks above, whatever they set. Special Notes requests the
        // resident dashboard with the resident's reference number and opens the screen only when
        // the response arrives. isNavigate is set to true at once, before the response arrives.
        if ("Special Notes".equals(code)) {
            WebService.doGetResidentDashBoard(52,
                object : WebServiceInterface {
                    override fun onResponse(result: String?) {
                        f.onMenuSelected("Special Notes", theResident)
                    }
                }, RequestDashBoard(
                    f, theResident?.patientReferenceNo
                ),
                true)
            isNavigate = true
        }
        else if (TODO_MN_WEIGHTMONITORINGREPORT_LEFT.equals(code)) {
            // The static flag on MustNutritionalScreeningListFragment is set before onMenuSelected
            // is called with the four-argument form, and it is not cleared here.
            MustNutritionalScreeningListFragment.showWeightMonitoringChart = true
            f.onMenuSelected(
                "Forms",
                theResident,
                "MN_MUSTNUTRITIONAL",
                ""
            )
            isNavigate = true
        }
        if (MN_MEDICALHISTORY == code && !isNavigate && PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY")) {
            navigateToModule(MenuResidentActivity.RESIDENT_DETAILS, "Medical History", "", f, theResident)
        }
        return isNavigate
    }

    /**
     * Returns true and opens Forms with the code as its sub-item when the code starts with MN_.
     * The comparison is case-sensitive, so mn_x returns false and opens nothing. Despite its name,
     * the method navigates as well as testing the code.
     */
    fun isDynamicForm(
        theResident: PatientProfile?,
        code: String,
        f: MobiFragmentActivity
    ): Boolean {
        return if (code.startsWith("MN_")) {
            navigateToModule(
                "Forms",
                "" + code,
                "",
                f,
                theResident
            )
            true
        } else {
            false
        }
    }

    private fun displayNotHavePermission(ctx: Context, f: MobiFragmentActivity, theResident: PatientProfile?) {
        // No message is shown
    }

    /**
     * Every overload returns true without looking at what onMenuSelected did, so a true result
     * means only that the request reached the host activity.
     */
    private fun navigateToModule(menuItem: String?, f: MobiFragmentActivity, theResident: PatientProfile?): Boolean {
        f.onMenuSelected(menuItem, theResident)
        return true
    }

    private fun navigateToModule(menuItem: String?, subMenuItem: String?, f: MobiFragmentActivity, theResident: PatientProfile?): Boolean {
        f.onMenuSelected(menuItem, theResident, subMenuItem, null)
        return true
    }

    /**
     * Both extra parameters go to onMenuSelected in order, after the resident. The callers here
     * pass an empty string as the second parameter.
     */
    private fun navigateToModule(
        menuItem: String?,
        additionalParam1: String?,
        additionalParam2: String?,
        f: MobiFragmentActivity,
        theResident: PatientProfile?
    ): Boolean {
        f.onMenuSelected(menuItem, theResident, additionalParam1, additionalParam2)
        return true
    }

    /**
     * Right-menu actions go to the activity's handleSelectedCommonAction with only the menu name.
     * No resident is passed, and the result is always true.
     */
    private fun navigeToRightModule(rightMenuName: String?, f: MobiFragmentActivity): Boolean {
        f.handleSelectedCommonAction(rightMenuName)
        return true
    }

    /**
     * A shared cache of form builder menus. It is null until loadDynamicFormMenus or
     * showDynamicFormBuilderScreen fetches it, and it then lives as long as this object.
     */
    var formBuilderMenuList: ArrayList<SDMDynamicFormBuilder.DataContractDynamicFormMenu>? = null

}
