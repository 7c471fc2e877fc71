/*
 * An Android sync adapter that also serves as the JSON web-service callback. Responses arrive in
 * onJSONResponse, which picks a path by response ID. IDs 2 and 3 go to parser objects that are
 * given this adapter as their callback, and parsed results reaching onJSONParse are saved through
 * DBService. IDs 154 and 191 are decoded inline with Gson: the label settings are written to
 * SQLite and the string resources reloaded, and an environment and version check adds app
 * warnings. manualTrigger lets callers run onPerformSync directly with the generic account.
 */
package com.garvotia.hopes.cura.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garvotia.cura.common.AppWarningsHelper;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.cura.hopes.db.DBService;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.parser.ParserGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.parser.ParserGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.response.ResponseGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.response.ResponseGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

class SyncAdapter extends AbstractThreadedSyncAdapter implements JSONWebServiceInterface{
    public static final String TAG = "SyncAdapter";
    /**
     * Master-lookup database helper, built from the construction context; both constructors create
     * it the same way.
     */
    MasterLookupSQLiteHelper dbDosage;

    /**
     * Context kept from construction, while the methods below read the context through
     * getContext() from the base class.
     */
    Context _context;


    /**
     * Set up the sync adapter
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        dbDosage = new MasterLookupSQLiteHelper(context);
        _context = context;
    }

    /**
     * Set up the sync adapter
     */
    public SyncAdapter(
            Context context,
            boolean autoInitialize,
            boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        dbDosage = new MasterLookupSQLiteHelper(context);
        _context = context;
    }

    /**
     * Calls onPerformSync directly on the caller's thread, bypassing the system sync manager, and
     * passes null for both the provider and the SyncResult, so any code placed in onPerformSync
     * must accept those nulls.
     */
    public void manualTrigger(final Bundle extras, final String authority) {
        onPerformSync(GenericAccountService.GetAccount(), extras, authority, null, null);
    }

    @Override
    public void onJSONResponse(ResponseStatus status ,String response, int responseID) {
        // A null or unsuccessful status drops the response with no callback or log, and IDs other
        // than the four handled below are also ignored.
        if (status != null && status.isSuccess()) {
            // master lookup by category code
            if (responseID == 2) {
                // The parser gets this adapter as its callback, so saving does not happen here; it
                // happens later in onJSONParse under the same ID.
                ParserGetMasterLookupByCategoryCode parse = new ParserGetMasterLookupByCategoryCode(response, responseID, status,this);
                parse.execute();
            }
            // consumption question
            else if (responseID == 3)
            {
                ParserGetConsumptionQuestion parse = new ParserGetConsumptionQuestion(response, responseID, status,this);
                parse.execute();
            }
            // client dynamic label text settings
            else if (responseID == 154)
            {
                Gson gs = new Gson();
                // Gson returns null for an empty body, which is why both result and its Result
                // list are checked before use.
                SDMClientDynamicLabelTextSettings.SDMClientDynamicLabelTextSettingsGet.ParserGetTemplate result = gs.fromJson(response,
                        SDMClientDynamicLabelTextSettings.SDMClientDynamicLabelTextSettingsGet.ParserGetTemplate.class);
                if (result != null && result.Result != null) {
                    handleClientDynamicLabel(result.Result);
                }
            }
            // app basic info
            else if (responseID == 191)
            {
                Gson gs = new Gson();
                SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate result = gs.fromJson(response,
                        SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                if (result != null && result.Result != null) {
                    handleAppBasicInfo(result.Result);
                }
            }

      }
    }

    @Override
    public void onJSONParse(int requestID, Response parsedRes) {
        // The casts assume ID 2 always carries a ResponseGetMasterLookupByCategoryCode and ID 3 a
        // ResponseGetConsumptionQuestion; any other Response subtype under those IDs throws
        // ClassCastException.
        if (parsedRes != null && requestID == 2) {
            DBService.saveMedicineDosageType((ResponseGetMasterLookupByCategoryCode) parsedRes, getContext());
        }
        if (parsedRes != null && requestID == 3) {
            DBService.saveMedicationQuestion((ResponseGetConsumptionQuestion) parsedRes, getContext());
        }
    }

    @Override
    public void onJSONError(ResponseStatus status,int requestID, MobiException ex) {
        // The status and request ID are ignored, so every failure goes to the shared exception
        // handler whichever request failed.
        ExceptionHelper.HandleException(ex);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,ContentProviderClient provider, SyncResult syncResult) {
    }

    void handleClientDynamicLabel(ArrayList<SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings> settings)
    {
        // A null list returns before any database helper is created, while an empty list still
        // reaches the string reload at the end.
        if (settings == null) return;
        ClientDynamicLabelSQLiteHelper db = new ClientDynamicLabelSQLiteHelper(getContext());
        for (SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings result : settings){
            db.insertKeyValue(CommonFunctions.convertToString(result.Key), CommonFunctions.convertToString(result.Value));
        }
        // The reload runs once, after every row has been inserted, so the dynamic strings are
        // rebuilt from the complete set.
        ResourceStringHelper.processDynamicStringFromDb(getContext());
    }

    void handleAppBasicInfo(SDMAppBasicInfo.DataContractAppBasicInfoGet info)
    {
        // A null info throws at the first field read and the catch swallows it, so no warning is
        // added; a failure during the version step keeps any environment warning that was already
        // added.
        try
        {
            String envRequied = CommonFunctions.convertToString(info.EnvironmentType);
            // The installed environment comes from the build flavour: production builds count as
            // LIVE and all others as UAT. For example, a UAT build receiving a LIVE requirement
            // adds the environment warning.
            String envInstalled = CommonFunctions.isProductionFlavour() ? Constants.AppEnvironment.APPENVIRONMENT_LIVE : Constants.AppEnvironment.APPENVIRONMENT_UAT;
            if (!CommonFunctions.ifStringsSame(envRequied, envInstalled)) {
                AppWarningsHelper.addWarning("\nConflict in Application Environment. \n\t Required: " + envRequied + ", Installed: " + envInstalled);
            }
            String versionRequired = CommonFunctions.convertToString(info.TabletCompatibleVersion);
            String versionInstalled = CommonFunctions.getAppVersionName();
            // The environment and version checks are independent, so one response can add zero,
            // one or two warnings.
            if (!CommonFunctions.ifStringsSame(versionRequired, versionInstalled)) {
                AppWarningsHelper.addWarning("\nConflict in Application Version. \n\t Required: " + versionRequired + ", Installed: " + versionInstalled);
            }
        }
        catch (Exception ex)
        {
            // the environment and version checks are best effort
        }
    }
}
