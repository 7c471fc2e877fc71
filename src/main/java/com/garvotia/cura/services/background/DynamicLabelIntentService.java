/*
 * Fetches the client's dynamic labels from the web service in the background. enqueueWork hands an
 * intent to the job framework, and onHandleWork checks the intent's action before calling
 * handleStart. handleStart cancels any earlier MyAsyncTask and starts a new one, whose
 * doInBackground calls loadData to send the request. The task reference kept in myAsyncTask is the
 * only state carried between runs.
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
 * A {@link JobIntentService} subclass that loads the client's dynamic labels
 * in the background.
 */
public class DynamicLabelIntentService extends JobIntentService {

    /**
     * Last started task, kept so that a later start can cancel it; it is null before the first
     * start.
     */
    MyAsyncTask myAsyncTask;
    public static final String TAG = DynamicLabelIntentService.class.getSimpleName();
    /**
     * Job id passed to the framework with this class, and different from the ids of the other
     * background services here.
     */
    public static final int JOB_ID = 10002;

    private static final String ACTION_START = "com.garvotia.cura.services.background.action.ACTION_START";

    /**
     * Enqueues the start action for this service. If the service is already
     * performing a task this action will be queued.
     */
    public static void enqueueWork(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_START);
        try {
            // Exceptions from enqueuing are only logged at debug level, so the caller is not told
            // when work was not queued.
            DynamicLabelIntentService.enqueueWork(context, DynamicLabelIntentService.class, JOB_ID, intent);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }
    @Override
    protected void onHandleWork(Intent intent) {
        final String action = intent.getAction();
        // Calling equals on the constant means a null action is ignored rather than throwing.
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
        // The task is started and the method returns at once; onHandleWork does not wait for the
        // labels to load.
        myAsyncTask.execute();
    }

    private void loadData()
    {
        WSHMasterData wshMaster = new WSHMasterData();
        // The callbacks are empty, so no response, parse result or error from the labels request
        // is acted on here.
        wshMaster.loadClientDynamicLabels(this, new JSONWebServiceInterface() {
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
