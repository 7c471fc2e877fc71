/*
 * Fetches the device's last cleaning history from the web service whenever work is enqueued. A
 * caller uses enqueueWork, the job framework delivers the intent to onHandleWork, and a matching
 * action leads to handleStart. handleStart cancels the previous task and runs a new MyAsyncTask,
 * whose doInBackground calls loadData; loadData obtains the device id and passes it to the request
 * helper. The myAsyncTask field is the only state carried from one start to the next.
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
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeviceCleaning;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;

/**
 * A {@link JobIntentService} subclass that loads the device's last cleaning
 * history in the background.
 */
public class DeviceCleaningIntentService extends JobIntentService {

    /**
     * Holds the most recently started task so that the next start can cancel it; it is null until
     * the first start.
     */
    MyAsyncTask myAsyncTask;
    public static final String TAG = DeviceCleaningIntentService.class.getSimpleName();
    /**
     * Job id handed to the framework together with this class; the other background services here
     * use 10001, 10002 and 10004.
     */
    public static final int JOB_ID = 10003;

    private static final String ACTION_START = "com.garvotia.cura.services.background.action.ACTION_START";

    /**
     * Enqueues the start action for this service. If the service is already
     * performing a task this action will be queued.
     */
    public static void enqueueWork(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_START);
        try {
            // Any exception thrown while enqueuing is logged at debug level and not rethrown, so
            // the caller never learns that the work was not queued.
            DeviceCleaningIntentService.enqueueWork(context, DeviceCleaningIntentService.class, JOB_ID, intent);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final String action = intent.getAction();
        // The constant is compared against the action, so an intent with a different action or no
        // action is ignored without error.
        if (ACTION_START.equals(action)) {
            handleStart();
        }
    }

    /**
     * Cancels any running load task and starts a new one.
     */
    private void handleStart() {
        // Passing true to cancel lets a task that is already running have its thread interrupted.
        if (myAsyncTask != null)
            myAsyncTask.cancel(true);
        myAsyncTask = new MyAsyncTask();
        // handleStart returns as soon as the task is started, so onHandleWork does not wait for
        // the request to finish.
        myAsyncTask.execute();
    }

    private void loadData()
    {
        WSHDeviceCleaning helper = new WSHDeviceCleaning();
        // The device id is resolved before the request is built and is passed as its last
        // argument.
        String curaDeviceId = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        helper.loadDeviceLastCleaningHistory(this, new JSONWebServiceInterface() {
            // All three callbacks are empty, so this service acts on no response, parse result or
            // error from the request.
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, final String responseData, int methodCode) {

            }

            @Override
            public void onJSONParse(int methodCode, Response parsedResponse) {

            }

            @Override
            public void onJSONError(ResponseStatus responseStatus, int methodCode, MobiException mobiException) {

            }
        }, true, curaDeviceId);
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
