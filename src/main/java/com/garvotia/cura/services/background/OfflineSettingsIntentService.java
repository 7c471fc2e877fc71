/*
 * Fetches the offline mode settings from the web service in the background and stores selected
 * values in shared preferences. enqueueWork queues an intent, and onHandleWork passes a matching
 * action to handleStart, which cancels the previous MyAsyncTask and starts a new one whose
 * doInBackground calls loadData. The response callback checks the response, parses it with Gson
 * and, on success, calls saveOfflineModeSettings, which writes the back-date days and the offline
 * data expiry.
 */
package com.garvotia.cura.services.background;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A {@link JobIntentService} subclass that loads the offline mode settings in
 * the background and stores them in the shared preferences.
 */
public class OfflineSettingsIntentService extends JobIntentService {

    /**
     * Previous task, kept so that a new start can cancel it; it is null before the first start.
     */
    MyAsyncTask myAsyncTask;
    public static final String TAG = OfflineSettingsIntentService.class.getSimpleName();
    public static final int JOB_ID = 10004;

    private static final String ACTION_START = "com.garvotia.cura.services.background.action.ACTION_START";

    /**
     * Enqueues the start action for this service. If the service is already
     * performing a task this action will be queued.
     */
    public static void enqueueWork(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_START);
        try {
            // Enqueue failures are logged at debug level and not passed on to the caller.
            OfflineSettingsIntentService.enqueueWork(context, OfflineSettingsIntentService.class, JOB_ID, intent);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }
    @Override
    protected void onHandleWork(Intent intent) {

        final String action = intent.getAction();
        // Only the start action triggers a load; an intent with another action or none is ignored.
        if (ACTION_START.equals(action)) {
            handleStart();
        }
    }

    /**
     * Cancels any running load task and starts a new one.
     */
    private void handleStart() {
        if (myAsyncTask != null)
            myAsyncTask.cancel(true);
        myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute();
    }

    private void loadData()
    {
        SDMOfflineModeSettings.SDMOfflineModeSettingsGet offlineSettingsGet = new SDMOfflineModeSettings.SDMOfflineModeSettingsGet(this);
        // Method code 541 is sent with the request and comes back in the callbacks, where the
        // switch matches it; any other code leads to no action.
        JSONWebService.doGetOfflineModeSettings(541, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, final String responseData, int methodCode) {
                Gson gson = new Gson();
                // A response that fails the shared validity check ends the callback before
                // parsing, leaving the stored settings unchanged.
                if (WSHBase.isResponseValid(responseStatus, responseData) == false)
                    return;
                switch (methodCode) {
                    case 541:
                        // Any exception during parsing or saving is caught and discarded, so
                        // malformed data leaves earlier settings in place.
                        try {
                            SDMOfflineModeSettings.SDMOfflineModeSettingsGet.ParserGetTemplate parserGetTemplate = gson.fromJson(responseData, SDMOfflineModeSettings.SDMOfflineModeSettingsGet.ParserGetTemplate.class);
                            // Settings are saved only when the parsed object and its result are
                            // present and the status reports success.
                            if (parserGetTemplate != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess())
                            {
                                saveOfflineModeSettings(parserGetTemplate.Result);
                            }
                        } catch (Exception ex) {

                        }

                        break;
                }
            }

            // The parse and error callbacks are empty, so a failed request causes no change and no
            // log entry.
            @Override
            public void onJSONParse(int methodCode, Response parsedResponse) {

            }

            @Override
            public void onJSONError(ResponseStatus responseStatus, int methodCode, MobiException mobiException) {

            }
        }, offlineSettingsGet, true);
    }

    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadData();
            return null;


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }


    }
    /**
     * Writes the back-date days, then searches the settings list for the expiry entry and stores
     * both the day count and the resulting expiry time.
     */
    public void saveOfflineModeSettings(SDMOfflineModeSettings.ResultData result)
    {
        // This is saved before the list is examined, so it is stored even when no expiry entry
        // exists.
        SharedPreferenceUtils.setAssessmentBackDateDays(result.AssessmentBackDateDays);

        // A null list is replaced by an empty one so that the loop runs zero times instead of
        // failing.
        if(result.OfflineModeSettings == null)
            result.OfflineModeSettings = new ArrayList<>();

        // Only the expiry duration setting is used; it sets the offline data expiry date
        for(SDMOfflineModeSettings.OfflineModeSettings modeSettings : result.OfflineModeSettings)
        {
            // The match ignores case, and because of the break only the first matching entry is
            // used.
            if("OfflineMode_ExpireDurationInDays".equalsIgnoreCase(modeSettings.TabletMenu))
            {
                // The entry's value is taken directly as a number of days.
                int days = (modeSettings.TabletValue);
                SharedPreferenceUtils.setOfflineDataExpiryDays(days);
                Calendar expiryDate = Calendar.getInstance();
                // The expiry is counted from the moment of saving: a value of 7 saved at noon on
                // the 28th of a 30-day month gives noon on the 5th of the next month, because add
                // rolls over into the following month.
                expiryDate.add(Calendar.DAY_OF_MONTH, days);

                // The expiry is stored as epoch milliseconds next to the day count, so the
                // absolute time stays fixed until the settings are saved again.
                SharedPreferenceUtils.setOfflineDataExpiryDateTime(expiryDate.getTimeInMillis());
                break;
            }
        }
    }

}
