/*
 * Fetches master lookup data from the web service in the background. A caller uses enqueueWork,
 * the framework passes the queued intent to onHandleWork, and a matching action reaches
 * handleStart. handleStart cancels the previous MyAsyncTask and starts a new one, whose
 * doInBackground runs loadData to send the lookup request. myAsyncTask is the only state kept
 * between starts.
 */
package com.garvotia.cura.services.background;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMasterData;

/**
 * A {@link JobIntentService} subclass that loads the master lookup data in
 * the background.
 */
public class MasterLookUpIntentService extends JobIntentService {

    /**
     * Reference to the last started task, used only so the next start can cancel it; it is null
     * before the first start.
     */
    MyAsyncTask myAsyncTask;
    public static final String TAG = MasterLookUpIntentService.class.getSimpleName();
    /**
     * Job id registered with this class; each background service here uses its own id.
     */
    public static final int JOB_ID = 10001;

    private static final String ACTION_START = "com.garvotia.cura.services.background.action.ACTION_START";

    /**
     * Enqueues the start action for this service. If the service is already
     * performing a task this action will be queued.
     */
    public static void enqueueWork(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_START);
        try {
            // Enqueue failures are caught and logged at debug level, so they never reach the
            // caller.
            MasterLookUpIntentService.enqueueWork(context, MasterLookUpIntentService.class, JOB_ID, intent);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final String action = intent.getAction();
        // Any action other than the start action, including a missing one, leads to no work.
        if (ACTION_START.equals(action)) {
            handleStart();
        }
    }

    /**
     * Cancels any running load task and starts a new one.
     */
    private void handleStart() {
        // The previous task is cancelled with interruption allowed before it is replaced by a new
        // one.
        if (myAsyncTask != null)
            myAsyncTask.cancel(true);
        myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute();
    }

    private void loadData()
    {
        WSHMasterData wshMaster = new WSHMasterData();
        // All three callbacks are empty, so the lookup response, parsed result and errors are not
        // handled by this service.
        wshMaster.loadMasterLookup(this, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, final String responseData, int methodCode) {

            }

            @Override
            public void onJSONParse(int methodCode, Response parsedResponse) {

            }

            @Override
            public void onJSONError(ResponseStatus responseStatus, int methodCode, MobiException mobiException) {

            }
        });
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

}
