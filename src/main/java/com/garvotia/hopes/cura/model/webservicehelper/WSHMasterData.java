/*
 * Loads app-wide reference data from the server and stores it locally: master lookup categories,
 * medication consumption questions, app basic settings and client label text. Each load method
 * runs the inherited guard and sends one request under its own query key, with this helper as
 * callback. Keys 2 and 3 go to separate parser objects built with this helper, and onJSONParse
 * queues their parsed results for database storage before forwarding them. Keys 191 and 154 are
 * parsed inline with Gson in onJSONResponse, applied to preferences or the label table, and only
 * then forwarded. Failures go to the listener through onJSONError when the inherited check allows.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.AppWarningsHelper;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.cura.services.DBHelperIntentService;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.parser.ParserGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.parser.ParserGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.request.RequestGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.request.RequestGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.response.ResponseGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.response.ResponseGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class WSHMasterData extends WSHBase implements JSONWebServiceInterface {




    public void loadMasterLookup(Context context, JSONWebServiceInterface iListener)
    {
        if (!canInvokeServiceReqeust(context, iListener))
            return;

        // The stored token is read from shared preferences and passed into the request object.
        String TokenId = SharedPreferenceUtils.getTokenId(context);
        // Every category code is requested in one call as a single comma-separated string. Adding
        // a category means appending its code here, and the parsed result comes back as key 2 in
        // onJSONParse.
        RequestGetMasterLookupByCategoryCode myRequestGetMasterLookupByCategoryCode = new RequestGetMasterLookupByCategoryCode(context, TokenId, "MD_DOSAGE,MD_CONSUMPTION,MedicineStatus,MD_SCHEDULEFREQUENCY,MD_SCHEDULETYPE,MD_TOBETAKEN,MD_UOM,MDFrequency,MD_MEDICINE_STATUS,MEDICATIONROUTES,MD_DEFERBY_TIME,MD_STATUS_REASON,FLOOR,MEAL_TYPE,BM_INJURYINDICATOR,BM_PAINSCORE,CONSSCIUSLEVEL,DisposeType,POTENTIALHZD,IT,INCIDENT_LOC,TM,NOTIFY_REL_AUTH,TASKPRIORITY,CF_Type,COM_FB_REVIEW_REASON,EVENTMOOD,COM_FB_REOPEN_REASON,DelayHealing,WoundType,Analgesia,PeriWoundSkin,SignsOfInfection,TreatmentObjectives,ListWound,CleaningSolutions,WoundOdour,WoundStage,DAILYREPORTCATEGORY,CAREPLAN_TYPE,MEAL_CLASSIFICATION,DISCUSSIONTYPE,GE,MS,LAN,NLT,CO,PT,RS,OCU,MEDLOCATIONTYPE,PCP_CATEGORY,AIROROXYGEN,BM_INJURYTYPE,POSITIONREPOSITIONING,FOODFRAMEWORK,DRINKFRAMEWORK,MUAC_BMI_CATEGORY,PEG_FEED_APPLICATION_METHOD,Abbreviated_Mental_Test,IR2_SEVERITY,GoldStandardFramework,CareTypeCategory,MD_CHANGEREASON,SkinBundleCare,GE,RA,RE,NRI,NHS_PREF_CONT_METHOD,NHS_ADDR_ASSOC_TYPE,FHIR_CONTACTPOINTUSE,CO,ExtResourceType,FHIR_SDSJOBROLE,PRSB_OTHER_IDENTIFIER,NHS,EXT_RES_DOC,MOBILITY_STATUS");
        JSONWebService.doGetMasterLookupByCategoryCodeList(2, this, myRequestGetMasterLookupByCategoryCode);
    }
    public void loadAppBasicInfo(Context context, JSONWebServiceInterface iListener)
    {
        if (!canInvokeServiceReqeust(context, iListener))
            return;

        // Key 191 ties this request to the Gson branch in onJSONResponse that applies the settings
        // through handleAppBasicInfo.
        JSONWebService.doGetAppBasicInfo("", 191, this, new SDMAppBasicInfo.SDMAppBasicInfoGet(context));
    }
    public void loadClientDynamicLabels(Context context, JSONWebServiceInterface iListener)
    {
        if (!canInvokeServiceReqeust(context, iListener))
            return;

        // Key 154 ties this request to the branch that writes labels through
        // handleClientDynamicLabel.
        JSONWebService.doGetClientDynamicLabelText(154, this, new SDMClientDynamicLabelTextSettings.SDMClientDynamicLabelTextSettingsGet(context));
    }

    public void loadMedicationConsumptionQuestion(Context context, JSONWebServiceInterface iListener)
    {
        if (!canInvokeServiceReqeust(context, iListener))
            return;

        String TokenId = SharedPreferenceUtils.getTokenId(context);
        RequestGetConsumptionQuestion myRequestGet = new RequestGetConsumptionQuestion(context, TokenId);
        // Key 3 routes the reply to the consumption question parser and then to case 3 in
        // onJSONParse.
        JSONWebService.doGetConsumptionQuestion(3, this, myRequestGet);
    }



    /*******************************************
     JSONWebServiceInterface implementations
     *******************************************/
    @Override
    public void onJSONParse(int queryKey, Response myResponse) {
        // Without a context the database save cannot be started, so the method returns early and
        // the listener also gets no parse callback.
        if (getContext() == null || myResponse == null)
            return;

        switch (queryKey)
        {
            case 2:
                // The cast assumes key 2 always carries a master lookup response; any other
                // Response type under this key would throw ClassCastException.
                ResponseGetMasterLookupByCategoryCode myResponseItem1 = (ResponseGetMasterLookupByCategoryCode) myResponse;
                DBHelperIntentService.startActionSaveMedicineDosageType(getContext(), myResponseItem1);
                break;

            case 3:
                ResponseGetConsumptionQuestion myResponseItem2 = (ResponseGetConsumptionQuestion) myResponse;
                DBHelperIntentService.startActionSaveMedicationQuestions(getContext(), myResponseItem2);
                break;


        }

        // Forwarding happens after the save has been queued, and for any key, including keys with
        // no case above.
        boolean canInvoke_Requester = canInvokeRequesterFromParser();
        if (canInvoke_Requester)
            getListener().onJSONParse(queryKey, myResponse);
    }

    @Override
    public void onJSONResponse(ResponseStatus myResponseStatus, String myResponseValue, int queryKey) {
        // Stays false for keys 2 and 3 and for unknown keys, so only 191 and 154 notify the
        // listener from here, and only after their data has been applied. Parsed keys 2 and 3
        // reach the listener through onJSONParse instead.
        boolean canCallback_Requester = false;

        switch (queryKey)
        {
            case 2:
                //Parse value
                ParserGetMasterLookupByCategoryCode AsyncClass = new ParserGetMasterLookupByCategoryCode(myResponseValue, queryKey, myResponseStatus, this);
                // The parser is started with execute() and this method returns without notifying
                // the listener.
                AsyncClass.execute();
                break;

            case 3:
                //Parse value
                ParserGetConsumptionQuestion AsyncClass3 = new ParserGetConsumptionQuestion(myResponseValue, queryKey, myResponseStatus, this);
                AsyncClass3.execute();
                break;

            case 191:
                Gson myGson2 = new Gson();
                // Gson returns null for null or empty input, which the check below catches.
                SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate myParser2 = myGson2.fromJson(myResponseValue, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                // Both null checks must pass before the settings are applied and the requester is
                // notified. A reply without a Result is dropped silently.
                if (myParser2 != null) {
                    if (myParser2.Result != null) {
                        handleAppBasicInfo(myParser2.Result);

                        canCallback_Requester = true;
                    }
                }

                break;

            case 154:
                Gson myGson3 = new Gson();
                SDMClientDynamicLabelTextSettings.SDMClientDynamicLabelTextSettingsGet.ParserGetTemplate myParser3 = myGson3.fromJson(myResponseValue, SDMClientDynamicLabelTextSettings.SDMClientDynamicLabelTextSettingsGet.ParserGetTemplate.class);
                if (myParser3 != null) {
                    if (myParser3.Result != null) {
                        handleClientDynamicLabel(myParser3.Result);
                        canCallback_Requester = true;
                    }
                }
                break;

        }

        // Both conditions must hold: the branch applied the data, and the inherited status check
        // allows the callback.
        if (canCallback_Requester && canInvokeRequester(myResponseStatus))
            getListener().onJSONResponse(myResponseStatus, myResponseValue, queryKey);
    }

    @Override
    public void onJSONError(ResponseStatus myResponseStatus, int queryKey, MobiException ex) {
        if (canInvokeRequesterForFailure())
            getListener().onJSONError(myResponseStatus,queryKey,ex);
    }








    /**
     * Checks the server's environment and version against the installed app, then writes server
     * settings into shared preferences. An exception at any step skips every remaining step and is
     * swallowed, so preferences after that point keep their old values.
     */
    private void handleAppBasicInfo(SDMAppBasicInfo.DataContractAppBasicInfoGet myAppBasicInfo)
    {
        try
        {
            String strRequiredAPPConfig = CommonFunctions.convertToString(myAppBasicInfo.EnvironmentType);

            // The installed environment defaults to UAT and switches to LIVE only on the
            // production flavour. A mismatch only adds a warning and does not stop the settings
            // below from being written.
            String strCurrentAPPConfig = Constants.AppEnvironment.APPENVIRONMENT_UAT;

            if (CommonFunctions.isProductionFlavour()) {
                strCurrentAPPConfig = Constants.AppEnvironment.APPENVIRONMENT_LIVE;
            }
            if (!CommonFunctions.ifStringsSame(strRequiredAPPConfig, strCurrentAPPConfig)) {
                AppWarningsHelper.addWarning("\nConflict in Application Environment. \n\t Required: " + strRequiredAPPConfig + ", Installed: " + strCurrentAPPConfig);
            }

            String strRequiredAppVersion = CommonFunctions.convertToString(myAppBasicInfo.TabletCompatibleVersion);
            String strCurrentAppVersion = CommonFunctions.getAppVersionName();

            // The same country code is written again through setAppCountryConfig further down.
            SharedPreferenceUtils.addToPreference("KEY_DEPLOYMENT_LOCATION", CommonFunctions.convertToString(myAppBasicInfo.AppConfigCountryCode));

            // Any non-zero result counts as a version conflict and shows the upgrade dialog. Zero
            // instead shows the webinar dialog, but only when a current activity exists.
            int retValue = CommonFunctions.get2DigitVersionValue(strCurrentAppVersion, strRequiredAppVersion);

            if (retValue != 0) {
                AppWarningsHelper.addWarning("\nConflict in Application Version. \n\t Required: " + strRequiredAppVersion + ", Installed: " + strCurrentAppVersion);
                //Display Alert - upgrade application
                AppUtils.checkAndDisplayUpgradeAppDialog(getContext(), strRequiredAppVersion, strCurrentAppVersion);
            } else {
                if (MobiApplication.currentActivity != null){
                    KtCommonUtils.showCuraWebinarDialog(MobiApplication.currentActivity, true);
                }
            }

            SharedPreferenceUtils.setApplicationTimeOption(CommonFunctions.isTrue(myAppBasicInfo.Enable24HoursFormat));
            SharedPreferenceUtils.setApplicationSkinBundleAlert(CommonFunctions.isTrue(myAppBasicInfo.EnableSSkinBundleAlerts));
            SharedPreferenceUtils.setDeviceCleaningTimeinMinutes(myAppBasicInfo.DeviceCleaningIntervalInMinutes);
            SharedPreferenceUtils.setDrugRoundTimeToleranceInMinutes(myAppBasicInfo.AllowDrugRoundStartInMinutes);

            SharedPreferenceUtils.setDeviceAutoLockTimeInMinutes(myAppBasicInfo.DeviceAutoLockInMinutes);
            SharedPreferenceUtils.setDeviceLockPinRequired(CommonFunctions.isTrue(myAppBasicInfo.DeviceLockPinRequired));
            SharedPreferenceUtils.setAppCountryConfig(CommonFunctions.convertToString(myAppBasicInfo.AppConfigCountryCode));

            String strMedicationTolerance = CommonFunctions.convertToString(myAppBasicInfo.MedicationLeewayInMins);
            // Example: a leeway of "15" stores 15. A blank or whitespace value, or one that
            // converts to 0, leaves the previously stored tolerance unchanged.
            if (!Strings.isEmptyOrWhitespace(strMedicationTolerance)) {
                int nMedicationTolerance = CommonUtils.convertInteger(strMedicationTolerance);
                if (nMedicationTolerance != 0)
                    SharedPreferenceUtils.setMedicationToleranceTimeInMintues(nMedicationTolerance);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Inserts each key/value pair into the label table, then rebuilds dynamic strings from the
     * database. The rebuild must come after the inserts so it sees the new values. An empty list
     * still triggers the rebuild, while null returns before the database is touched.
     */
    private void handleClientDynamicLabel(ArrayList<SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings> ClientDynamicLabelSettings)
    {
        if (ClientDynamicLabelSettings == null)
            return;

        ClientDynamicLabelSQLiteHelper cdl_db = new ClientDynamicLabelSQLiteHelper(getContext());
        for (SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings item : ClientDynamicLabelSettings)
        {
            // Both key and value are passed through convertToString before insertion.
            cdl_db.insertKeyValue(CommonFunctions.convertToString(item.Key), CommonFunctions.convertToString(item.Value));
        }

        ResourceStringHelper.processDynamicStringFromDb(getContext());
    }


}
