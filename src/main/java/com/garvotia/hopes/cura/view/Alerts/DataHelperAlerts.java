/*
 * Routes a selected alert to the screen of its related module. The module code picks a branch, and
 * most branches need a resident profile. Each branch starts an activity with intent extras, asks
 * the host activity to open a menu or common action, or sets static arguments first. Codes that
 * match no branch trigger a request for the dynamic form menus, and the response callback opens
 * the matching dynamic form or falls back to LinkOpener. GeneralAlertsActivity calls it with the
 * alert, the code and, when the alert names a resident, the loaded profile.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.content.Intent;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.GAD.GADActivity;
import com.garvotia.hopes.cura.view.PHQ.PHQActivity;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.workingPolicy.WorkingPolicyActivity;

import java.util.Calendar;

/**
 * Holds the alert navigation routine and keeps no fields, so all context comes in through the
 * parameters.
 */
public class DataHelperAlerts {

    /**
     * Returns true only from branches that end in an explicit return true. The forms, staff
     * handbook, general risk, GAD, PHQ, working policy and dynamic form branches navigate but then
     * reach the final return false. A null item or context, a resident-only branch called with no
     * resident, and any exception also end with false.
     */
    public static boolean navigateToRelatedModule(MobiFragmentActivity context, String selectedRelatedModuleCode, SDMAlerts.DataContractAlertList selectedItem, PatientProfile thePatient){
        try {
            // A null item or context skips every branch, and the method returns false without
            // navigating.
            if (selectedItem != null && context != null) {

                // Stores the alert's resident on the host before any branch runs, so screens
                // opened through onMenuSelected or common actions see it as the current resident;
                // a null patient leaves the host's earlier resident in place.
                if(thePatient!=null) {
                    context.setResidentData(thePatient);
                    context.setSelectedResident(thePatient);

                }

                // One CryptLib instance is fetched up front for the branches that decrypt the
                // alert name.
                CryptLib _crypt = CryptHelper.getCryptLibObj();

                // With a resident the medication screen opens directly, otherwise the host's
                // Administer common action is used; both paths return true.
                if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "CONSUMPTION")) {
                    if (thePatient != null) {

                        Intent intent = new Intent(context, MedicationActivity.class);
                        intent.putExtra("THE_RESIDENT", thePatient);
                        // The due date string is parsed with the server date-time format and
                        // passed as epoch milliseconds under the selected drug time key. Without a
                        // due date no time extra is sent.
                        if(selectedItem.DueDate!=null){
                            Calendar selectedcal = CommonUtils.getCalendarForDateStringUsingFormat(selectedItem.DueDate, AppUtils.SERVERDATETIMEFORMAT);
                            intent.putExtra(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, selectedcal.getTimeInMillis());
                        }
                        context.startActivity(intent);

                    } else {
                        context.handleSelectedCommonAction("Administer");
                    }
                    return true;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "CARE_PLAN")) {
                    if (thePatient != null) {
                        // These are static fields, so the values stay set for whatever screen
                        // reads them next until a later navigation overwrites them; they are set
                        // before onMenuSelected so the opened care plan can read them.
                        MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP";
                        MobiFragmentActivity.EXTRA_ARGUMENT2 = _crypt.decrypt(selectedItem.AlertName);
                        context.onMenuSelected("Care Plan", thePatient);
                        // Without a resident this branch does not return, so the method ends with
                        // false.
                        return true;
                    }
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "DYNAMIC_CARE_PLAN_APPROVE") || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "DYNAMIC_CARE_PLAN")) {
                    if (thePatient != null) {
                        Intent intent = new Intent(context, CarePlanActivity.class);
                        intent.putExtra("THE_RESIDENT", thePatient);

                        intent.putExtra("EXTRA_ARGUMENT1", CommonFunctions.convertToString("DCP"));
                        intent.putExtra("EXTRA_ARGUMENT2", CommonFunctions.convertToString(_crypt.decrypt(selectedItem.AlertName)));
                        intent.putExtra("EXTRA_ARGUMENT3", CommonFunctions.convertToString(selectedItem.CarePlanID));
                        // Read-acknowledgement extras are added only when the alert flags it, so
                        // the care plan screen gets arguments 4 and 5 just for acknowledgement
                        // alerts.
                        if (CommonFunctions.isTrue(selectedItem.IsFormRequireReadAck)) {
                            intent.putExtra("EXTRA_ARGUMENT4", CommonFunctions.convertToString(selectedItem.IsFormRequireReadAck));
                            intent.putExtra("EXTRA_ARGUMENT5", selectedItem.AlertAssignToID);

                        }
                        context.startActivity(intent);

                    }
                    // Returns true even when no resident was given and nothing was opened.
                    return true;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SHOWER_PLAN")) {
                    if (thePatient != null) {
                        context.onMenuSelected("Shower", thePatient);
                    } else {

                        context.handleSelectedCommonAction("Shower");
                    }
                    return true;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "MN_SKINBUNDLE1")) {
                    // Both arms make the same call. With a resident, the alert ID is first put in
                    // the static first argument; without one, the menu opens with a null resident
                    // and the static argument keeps whatever value it had.
                    if (thePatient != null) {
                        MobiFragmentActivity.EXTRA_ARGUMENT1 = selectedItem.AlertID;
                        context.onMenuSelected(MenuResidentActivity.S_SKIN_BUNDLE1, thePatient);
                    } else {
                        context.onMenuSelected(MenuResidentActivity.S_SKIN_BUNDLE1, thePatient);
                    }
                    return true;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "EVENT_CALENDAR")) {
                    if (thePatient != null) {
                        context.onMenuSelected("Events", thePatient);
                    } else {

                        context.handleSelectedCommonAction("Events");
                    }
                    return true;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "INCIDENT_REPORT")) {
                    if (thePatient != null) {
                        context.onMenuSelected("Incident Report", thePatient);
                    } else {

                        context.handleSelectedCommonAction("Incident Report");
                    }
                    return true;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "BEDSORETURN")) {
                    // This chart, the health care support plan and both fluid screens open only
                    // with a resident; otherwise the method falls through to false.
                    if (thePatient != null) {
                        context.onMenuSelected("Repositioning / Turning Chart", thePatient);
                        return true;
                    }
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "HOWDOI_APPR_NOTIF")) {
                    // Opened through the host's common actions without needing a resident.
                    context.handleSelectedCommonAction("How Do I");
                    return true;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "OWN_MEDICINE_ADMINISTRATOR") || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESSMENTORALHEALTH") ||
                        CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "WATERLOW_PRESSURE_RISK") || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SAFE_GUARDING")

                        || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "FALL_RISK_REVIEW")
                        ) {
                    // Each code is mapped to its form menu code, for example
                    // WATERLOW_PRESSURE_RISK becomes MN_WaterlowPressureRisk. The trailing empty
                    // string is reached only if no code matches, which the enclosing condition
                    // rules out. The resident may be null here, and no return true follows.
                    context.onMenuSelected("Forms", thePatient, (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "OWN_MEDICINE_ADMINISTRATOR")) ? "MN_SelfMedicineAdministration" :
                            CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESSMENTORALHEALTH") ? "MN_ORALHEALTHASSESSMENT" :
                                    CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "WATERLOW_PRESSURE_RISK") ? "MN_WaterlowPressureRisk" :
                                            CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SAFE_GUARDING") ? "MN_SAFEGUARDING" :
                                                    CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "FALL_RISK_REVIEW") ? "MN_FALLPREVENTIONRISK" : "", "");
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "MN_HANDBOOKMANAGER")) {
                    context.handleSelectedCommonAction("Staff Handbook");
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SUPPORT_PLAN_HEALTH")) {
                    if (thePatient != null) {
                        context.onMenuSelected("Health Care Support Plan", thePatient);
                        return true;
                    }
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESS_ALERTFORBOWELMOMENT")) {
                    if (thePatient != null) {
                        Intent intent = new Intent(context, FluidBalanceActivity.class);
                        intent.putExtra("THE_RESIDENT", thePatient);
                        // Both fluid alerts open the same activity and differ only in this
                        // argument: bowel movement alerts pass FLUID_OUTPUT, daily intake alerts
                        // FLUID_INPUT.
                        intent.putExtra("EXTRA_ARGUMENT1", "FLUID_OUTPUT");
                        context.startActivity(intent);
                        return true;
                    }
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESS_ALERTFORDAILYFLUIDINTAKE")) {
                    if (thePatient != null) {
                        Intent intent = new Intent(context, FluidBalanceActivity.class);
                        intent.putExtra("THE_RESIDENT", thePatient);
                        intent.putExtra("EXTRA_ARGUMENT1", "FLUID_INPUT");
                        context.startActivity(intent);
                        return true;
                    }
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "MN_MANAGEGENERALRISK") || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "GENERAL_RISK_ASSESSMENT2")) {

                    // The general risk, GAD and PHQ screens each receive the resident, which may
                    // be null here, and the alert assignment ID under the key AlertAssignToID.
                    Intent intent = new Intent(context, GeneralRiskAssessment2Activity.class);
                    intent.putExtra("THE_RESIDENT", thePatient);
                    intent.putExtra("AlertAssignToID", selectedItem.AlertAssignToID);
                    context.startActivity(intent);

                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "MN_GADASSESSMENT")) {
                    Intent intent = new Intent(context, GADActivity.class);
                    intent.putExtra("THE_RESIDENT", thePatient);
                    intent.putExtra("AlertAssignToID", selectedItem.AlertAssignToID);
                    context.startActivity(intent);
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "MN_PHQASSESSMENT")) {
                    Intent intent = new Intent(context, PHQActivity.class);
                    intent.putExtra("THE_RESIDENT", thePatient);
                    intent.putExtra("AlertAssignToID", selectedItem.AlertAssignToID);
                    context.startActivity(intent);
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "MN_WORKINGPOLICY")
                        || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "TABL_R_WORKINGPOLICY")
                        || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, MenuResidentActivity.WORKING_POLICY)

                        ) {
                    Intent intent = new Intent(context, WorkingPolicyActivity.class);
                    intent.putExtra("THE_RESIDENT", thePatient);
                    // Working policy acknowledgement data goes under named keys, unlike the
                    // numbered EXTRA_ARGUMENT keys used by the care plan and dynamic form screens.
                    if (CommonFunctions.isTrue(selectedItem.IsFormRequireReadAck)){
                        intent.putExtra("IsFormRequireReadAck", CommonFunctions.convertToString(selectedItem.IsFormRequireReadAck));
                        intent.putExtra("AlertAssignToID", selectedItem.AlertAssignToID);
                        intent.putExtra("RelatedModuleID", selectedItem.RelatedModuleID);

                    }

                    context.startActivity(intent);
                }else {

                    // Open the matching dynamic form, otherwise fall back to the generic screen opener.
                    WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(context, new JSONWebServiceInterface(){

                        // The parsed-response callback is left empty; this path handles the raw
                        // JSON string in onJSONResponse instead.
                        @Override
                        public void onJSONParse(int requestId, Response response) {

                        }

                        // A successful status is parsed with Gson into the menu template list,
                        // which is then searched for a menu whose code equals the alert's module
                        // code.
                        @Override
                        public void onJSONResponse(ResponseStatus status, String response, int requestId) {
                            boolean haveModule = false;
                            if (status != null && status.isSuccess()){
                                // Only request ID 615 is handled; a successful response with
                                // another ID opens nothing and takes no fallback.
                                if (requestId == 615){

                                    Gson gson = new Gson();
                                    SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate parser = gson.fromJson(response, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate.class);
                                    if (parser != null && parser.Result != null) {

                                        for (SDMDynamicFormBuilder.DataContractDynamicFormMenu item : parser.Result) {
                                            // The first menu with the same code wins and break
                                            // stops the search, so a later duplicate code is
                                            // ignored.
                                            if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, item.MenuCode)) {
                                                haveModule = true;
                                                // This application-wide flag is set for every
                                                // matched dynamic form, whether or not the alert
                                                // itself requires read acknowledgement.
                                                MobiApplication.IsFormRequireAck = true;

                                                Intent intent = new Intent(context, DynamicFormBuilderActivity.class);
                                                intent.putExtra("THE_RESIDENT", thePatient);
                                                // A fresh menu object is filled with the listed
                                                // fields and passed as the form data; any field not
                                                // copied here keeps its default value in what the
                                                // form screen receives.
                                                SDMDynamicFormBuilder.DataContractDynamicFormMenu dcItem = new SDMDynamicFormBuilder.DataContractDynamicFormMenu();
                                                dcItem.FormCategory = item.FormCategory;
                                                dcItem.ModuleID = item.ModuleID;
                                                dcItem.MenuID = item.MenuID;
                                                dcItem.FormID = item.FormID;
                                                dcItem.MenuName = item.MenuName;
                                                dcItem.MenuCode = item.MenuCode;
                                                dcItem.IsViewable = item.IsViewable;
                                                dcItem.IsAddable = item.IsAddable;
                                                dcItem.IsEditable = item.IsEditable;
                                                dcItem.IsRemovable = item.IsRemovable;
                                                dcItem.MenuGroupCode = item.MenuGroupCode;
                                                dcItem.RequireScoreCalculation = item.RequireScoreCalculation;
                                                dcItem.TemplateStatusCode = item.TemplateStatusCode;
                                                dcItem.ClientIsDynamicForm = item.ClientIsDynamicForm;
                                                dcItem.ActiveStatus = item.ActiveStatus;
                                                dcItem.isDynamicFormBuilderItem = item.isDynamicFormBuilderItem;

                                                intent.putExtra("DYNAMIC_FORM_DATA", dcItem);
                                                // Arguments 4 to 6 carry the acknowledgement flag,
                                                // assignment ID and related module ID, only for
                                                // alerts that require read acknowledgement.
                                                if (CommonFunctions.isTrue(selectedItem.IsFormRequireReadAck)){
                                                    intent.putExtra("EXTRA_ARGUMENT4", CommonFunctions.convertToString(selectedItem.IsFormRequireReadAck));
                                                    intent.putExtra("EXTRA_ARGUMENT5", selectedItem.AlertAssignToID);
                                                    intent.putExtra("EXTRA_ARGUMENT6", selectedItem.RelatedModuleID);

                                                }
                                                context.startActivity(intent);

                                                break;
                                            }
                                        }
                                        // When the list has no matching code, the parsed result is
                                        // null, or the status failed, LinkOpener is asked to open
                                        // the screen for the raw module code instead.
                                        if (haveModule == false){
                                            LinkOpener.openScreen(context, context, thePatient, selectedRelatedModuleCode, 0);
                                        }
                                    }else{
                                        LinkOpener.openScreen(context, context, thePatient, selectedRelatedModuleCode, 0);
                                    }

                                }

                            }else{
                                LinkOpener.openScreen(context, context, thePatient, selectedRelatedModuleCode, 0);
                            }
                        }

                        @Override
                        public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException mobiEx) {
                            // Web service errors take the same LinkOpener fallback as an unmatched
                            // code.
                            LinkOpener.openScreen(context, context, thePatient, selectedRelatedModuleCode, 0);
                        }
                    }, true, thePatient);

                }
            }
        }catch(Exception e){
            // Any exception, including one from decryption or date parsing, is reported, and the
            // method returns false.
            ExceptionHelper.HandleException(e);
        }
        return false;
    }



}
