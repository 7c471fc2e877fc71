/*
 * Runs the first-launch configuration checks inside a non-cancelable dialog and shows their
 * progress as a list. Six step statuses are kept in fields. Online, processScreen drives the run:
 * it redraws the list, finishes when both listed steps have succeeded, and otherwise starts the
 * first Pending step. That step's web-service callback, or an immediate status update, sets a
 * final status and calls processScreen again. Offline, the statuses are worked out once from data
 * already stored on the device. Completion is written to shared preferences, and the static
 * listener is told when the dialog is dismissed.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.services.background.DeviceCleaningIntentService;
import com.garvotia.cura.services.background.DynamicLabelIntentService;
import com.garvotia.cura.services.background.MasterLookUpIntentService;
import com.garvotia.cura.services.background.OfflineSettingsIntentService;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCuraDeviceRegistration;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMasterData;
import com.garvotia.hopes.cura.sharedpreference.DeviceActivationSharedPreference;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives callbacks from two sources: web-service results arrive through onJSONResponse,
 * onJSONParse and onJSONError, keyed by request id, and the list adapter calls back through
 * initialConfigRefreshClicked.
 */
public class InitialSettingDialog extends MobiDialog implements JSONWebServiceInterface, InitialConfigStepAdapter.iInitialConfigStepAdapter{

    /**
     * Kept so that the delayed auto-dismiss in processScreen and the close icon's listener can
     * dismiss the same dialog.
     */
    AlertDialog alertDialog;

    ImageView ivClose;


    ListView lvData;
    /**
     * Rebuilt from scratch on each updateStatusList call; hasAllItemsCompleted reads it, so
     * completion depends only on the steps it holds.
     */
    ArrayList<DataHelperInitialConfig.InitialConfigStepStatus> arrStep;

    /**
     * Only STEP1 and STEP3 start Pending, so a fresh online run calls the licence and app-version
     * services and nothing else; the other four start CompletedSuccessfully and are loaded online
     * only after a refresh sets them to Pending.
     */
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP1_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP2_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP3_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP4_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP5_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP6_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;


    public static InitialSettingDialog getInstance() {
        InitialSettingDialog m = new InitialSettingDialog();
        return m;
    }

    /**
     * Held in memory only, so it is false again after a process restart; while it is true, the
     * shared-preference lookup is skipped.
     */
    private static boolean InitialSettingDialogDone = false;

    /**
     * Returns false once this process has finished the online run; otherwise it returns the
     * inverse of the persisted setup status, so an offline run, which writes that status but not
     * the flag, also makes it false.
     */
    public static boolean isInitialSettingRequired()
    {
        if (InitialSettingDialogDone)
            return false;
        else
        {
            return !SharedPreferenceUtils.getInitialConfigSetupStatus(MobiApplication.getAppContext());
        }
    }

    /**
     * Clears only the in-memory flag; the persisted status stays, so isInitialSettingRequired
     * returns true again only if that status is also unset.
     */
    public static void setInitialSettingRequired()
    {
        InitialSettingDialogDone = false;
    }

    public static String TAG = "InitialSettingDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Raised before any step runs; onDismiss and onDestroyView both lower it, so it is cleared
        // whether the dialog is dismissed or its view is torn down.
        MobiApplication.isInitialSettingDialogShowing = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_initialconfiguration, null);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);



        lvData = (ListView) view.findViewById(R.id.lvData);



        // Cancel is turned off and outside touches are ignored, so the dialog closes only through
        // the close icon or the timed dismiss in processScreen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setCancelable(false);

        builder.setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The mode is read once here; a change of connectivity while the dialog is open does not
        // switch paths.
        if (NetworkHelper.HasAppInOnlineMode)
            processScreen();
        else
            processScreenForOffine();

        // Attached after the first pass, which may already have scheduled the one-second
        // auto-dismiss.
        ivClose.setOnClickListener(listenerClose);

        return alertDialog;
    }


    private void updateStatusList(boolean isOnlineMode)
    {
        arrStep = new ArrayList<DataHelperInitialConfig.InitialConfigStepStatus>();

        // Only the licence and app version steps are listed; the other steps run in the background
        addStep("Step 1 (validating device licence)", STEP1_STATUS);
        // This row is labelled Step 2 but shows STEP3_STATUS; processLoaded and
        // initialConfigRefreshClicked map the same label back to STEP3_STATUS, so the label
        // strings act as keys and must match exactly across these methods.
        addStep("Step 2 (validating app version)", STEP3_STATUS);


        // The adapter receives this dialog as the target for refresh taps, along with the mode
        // flag.
        InitialConfigStepAdapter adapter = new InitialConfigStepAdapter(getActivity(), arrStep, this, isOnlineMode);
        lvData.setAdapter(adapter);

    }

    private void addStep(String Name, DataHelperInitialConfig.eInitialConfigStepStatus status)
    {
        DataHelperInitialConfig.InitialConfigStepStatus obj = new DataHelperInitialConfig.InitialConfigStepStatus();
        obj.stepName = Name;
        obj.stepStatus = status;
        arrStep.add(obj);

    }

    /**
     * Works out every status from data already on the device, with no web call, then draws the
     * list once and marks setup done whatever the outcomes.
     */
    private void processScreenForOffine()
    {
        // A stored activation object counts as a passed licence check and is applied through
        // setDeviceActivationStatus; if none is stored, the step fails.
        SDMDeviceRegistration.DeviceRegistrationStatus deviceRegistrationStatus = DeviceActivationSharedPreference.getDeviveActivationObject();
        if (deviceRegistrationStatus != null) {
            DataHelperDeviceRegistration.setDeviceActivationStatus(deviceRegistrationStatus, false);
            STEP1_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
        }
        else
            STEP1_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure;

        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());
        // Master lookup counts as loaded when getMax returns a positive value such as 1; a value
        // of 0 marks step 2 as failed.
        if(masterLookupSQLiteHelper.getMax() > 0)
            STEP2_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
        else
            STEP2_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure;

        STEP3_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.NotAvailableInOfflineMode;

        ClientDynamicLabelSQLiteHelper clientDynamicLabelSQLiteHelper = new ClientDynamicLabelSQLiteHelper(getActivity());
        // Any stored dynamic label, for example a list of size 1, passes step 4.
        if (clientDynamicLabelSQLiteHelper.fetchDynamicLabelList().size() > 0)
            STEP4_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
        else
            STEP4_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure;

        STEP5_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.NotAvailableInOfflineMode;

        // loadStep6 acts only when STEP6_STATUS is Pending; the next line then sets STEP6_STATUS
        // to success regardless.
        loadStep6();
        STEP6_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;


        // The offline flag goes to the adapter; the listed app-version row shows
        // NotAvailableInOfflineMode because STEP3 cannot be checked without the network.
        updateStatusList(false);
        // Setup is recorded as done even if steps failed, but InitialSettingDialogDone is left
        // false and no auto-dismiss is scheduled.
        SharedPreferenceUtils.setInitialConfigSetupDone(getActivity());


    }
    /**
     * Each step result comes back here through one of the updateStep…Status methods, so every pass
     * both redraws the list and moves the sequence on.
     */
    private void processScreen()
    {
        updateStatusList(true);

        // Judged on the listed rows only, so success of STEP1 and STEP3 is enough, whatever the
        // other four hold.
        if (hasAllItemsCompleted())
        {
            SharedPreferenceUtils.setInitialConfigSetupDone(getActivity());
            InitialSettingDialogDone = true;
            ivClose.setVisibility(View.VISIBLE);
            hideProgress();
            // new Handler() binds to the calling thread's looper; the one-second delay keeps the
            // completed list visible before the dialog closes.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (alertDialog != null)
                        alertDialog.dismiss();
                }
            }, 1000);
        }
        else
        {
            // Hidden while any listed step has not succeeded; because the dialog cannot be
            // cancelled, initialConfigRefreshClicked is then the way to retry a failed step.
            ivClose.setVisibility(View.INVISIBLE);

            if (hasSomePendingItemToProcess())
            {
                // Only the first Pending step, in order 1 to 6, is started, and its result calls
                // processScreen, which picks the next one. For example, if request 213 errors,
                // STEP1 fails and STEP3 runs; once STEP3 succeeds nothing is Pending, yet not all
                // rows have succeeded, so the dialog waits with the close icon hidden.
                if (isWebServiceInvokeRequired(STEP1_STATUS))
                    loadStep1();
                else if (isWebServiceInvokeRequired(STEP2_STATUS))
                    loadStep2();
                else if (isWebServiceInvokeRequired(STEP3_STATUS))
                {
                    loadStep3();
                    // Enqueues the master lookup and dynamic label services alongside the
                    // app-version call, since STEP2 and STEP4 are not Pending on a fresh run.
                    loadBackgroundSteps();
                }
                else if (isWebServiceInvokeRequired(STEP4_STATUS))
                    loadStep4();
                else if (isWebServiceInvokeRequired(STEP5_STATUS))
                    loadStep5();
                else if (isWebServiceInvokeRequired(STEP6_STATUS))
                    loadStep6();
            }
        }
    }

    /**
     * Checks all six statuses, unlike hasAllItemsCompleted, so a Pending step that is not listed
     * is still started.
     */
    private boolean hasSomePendingItemToProcess()
    {
        return (STEP1_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending ||
                STEP2_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending ||
                STEP3_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending ||
                STEP4_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending ||
                STEP5_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending ||
                STEP6_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending);
    }

    /**
     * Pending, InProgress and CompletedWithFailure all count as incomplete; a null or empty list
     * counts as complete.
     */
    private boolean hasAllItemsCompleted()
    {
        if (arrStep != null && arrStep.size() > 0) {
            for (DataHelperInitialConfig.InitialConfigStepStatus data:
                 arrStep) {
                if (data.stepStatus != DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully)
                    return false;
            }
            return true;
        }
        else
            return true;
    }

    /**
     * Only Pending triggers a call: InProgress blocks a second request for a step that is already
     * running, and both completed states block reruns until a refresh resets them.
     */
    private boolean isWebServiceInvokeRequired(DataHelperInitialConfig.eInitialConfigStepStatus stepStatus)
    {
        if (stepStatus == DataHelperInitialConfig.eInitialConfigStepStatus.Pending)
        {
            return true;
        }
        else
            return false;
    }

    private boolean isStepCompleted(DataHelperInitialConfig.eInitialConfigStepStatus stepStatus)
    {
        if (stepStatus == DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully)
        {
            return true;
        }
        else if (stepStatus == DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure)
        {
            return true;
        }
        else
            return false;
    }

    /**
     * The step label is matched through ifStringsSame; an unknown label changes no status but
     * still shows the progress bar and redraws the list with the online flag.
     */
    private void processLoaded(String step)
    {
        if (CommonFunctions.ifStringsSame(step,"Step 1 (validating device licence)"))
        {
            STEP1_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 2 (retrieving master setting data)"))
        {
            STEP2_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 2 (validating app version)"))
        {
            STEP3_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 4 (retrieving dynamic label data)"))
        {
            STEP4_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 5 (validating device cleaning history)"))
        {
            STEP5_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 6 (retrieving offline mode setting)"))
        {
            STEP6_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }
        showProgress();
        updateStatusList(true);
    }

    /**
     * Each loadStep method returns at once unless its status is Pending, so a repeated call during
     * a request does nothing; processLoaded then marks the step InProgress before the request
     * starts.
     */
    private void loadStep1()
    {
        if (!isWebServiceInvokeRequired(STEP1_STATUS))
            return;
        processLoaded("Step 1 (validating device licence)");
        // The result comes back through the callbacks, where request id 213 settles STEP1.
        String deviceid = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        WSHCuraDeviceRegistration obj = new WSHCuraDeviceRegistration();
        obj.loadDeviceRegistrationStatus(getActivity(), this,true, deviceid);
    }

    private void loadStep2()
    {
        if (!isWebServiceInvokeRequired(STEP2_STATUS))
            return;
        processLoaded("Step 2 (retrieving master setting data)");
        MasterLookUpIntentService.enqueueWork(requireContext());
        // The service is only enqueued, not awaited, so the step is marked a success at once;
        // updateStep2Status re-enters processScreen from inside this call.
        updateStep2Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
    }
    private void loadStep3()
    {
        if (!isWebServiceInvokeRequired(STEP3_STATUS))
            return;
        processLoaded("Step 2 (validating app version)");
        // Settled later by request id 191 in onJSONResponse or onJSONError.
        new WSHMasterData().loadAppBasicInfo(getActivity(), this);
    }
    private void loadStep4()
    {
        if (!isWebServiceInvokeRequired(STEP4_STATUS))
            return;
        processLoaded("Step 4 (retrieving dynamic label data)");
        DynamicLabelIntentService.enqueueWork(requireContext());
        // As with step 2, success is recorded as soon as the work is enqueued.
        updateStep4Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
    }
    private void loadStep5()
    {
        if (!isWebServiceInvokeRequired(STEP5_STATUS))
            return;
        processLoaded("Step 5 (validating device cleaning history)");

        DeviceCleaningIntentService.enqueueWork(requireContext());
        // Recorded as a success on enqueue; onJSONResponse can still set STEP5 again if a response
        // with id 222 or 223 arrives.
        updateStep5Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
    }

    private void loadStep6()
    {
        if (!isWebServiceInvokeRequired(STEP6_STATUS))
            return;
        processLoaded("Step 6 (retrieving offline mode setting)");
        OfflineSettingsIntentService.enqueueWork(requireContext());
        // STEP6 is recorded as CompletedWithFailure right after enqueuing; it is not a listed row,
        // so this does not block completion.
        updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
    }
    /**
     * Enqueued without touching STEP2_STATUS or STEP4_STATUS.
     */
    private void loadBackgroundSteps(){
        MasterLookUpIntentService.enqueueWork(requireContext());
        DynamicLabelIntentService.enqueueWork(requireContext());
    }

    private void loadOfflineModeSettings()
    {
        JSONWebService.doGetOfflineModeSettings(541, this, new SDMOfflineModeSettings.SDMOfflineModeSettingsGet(getContext()), true);
    }

    /**
     * Resets the tapped step to Pending; only the licence and app-version steps are reloaded at
     * once, while the others wait for the next processScreen pass to start them. The close icon is
     * not changed here.
     */
    @Override
    public void initialConfigRefreshClicked(String step)
    {
        if (CommonFunctions.ifStringsSame(step,"Step 1 (validating device licence)"))
        {
            STEP1_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep1();
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 2 (retrieving master setting data)"))
        {
            STEP2_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 2 (validating app version)"))
        {
            STEP3_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep3();
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 4 (retrieving dynamic label data)"))
        {
            STEP4_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 5 (validating device cleaning history)"))
        {
            STEP5_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
        }
        else if (CommonFunctions.ifStringsSame(step,"Step 6 (retrieving offline mode setting)"))
        {
            STEP6_STATUS = DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
        }
    }


    /**
     * Each updateStep…Status method stores the status and calls processScreen, so every result
     * both redraws the list and may start the next Pending step.
     */
    private void updateStep1Status(DataHelperInitialConfig.eInitialConfigStepStatus status) {
        STEP1_STATUS = status;
        processScreen();
    }

    private void updateStep2Status(DataHelperInitialConfig.eInitialConfigStepStatus status)
    {
        STEP2_STATUS = status;
        processScreen();
    }
    private void updateStep3Status(DataHelperInitialConfig.eInitialConfigStepStatus status)
    {
        STEP3_STATUS = status;
        processScreen();
    }
    private void updateStep4Status(DataHelperInitialConfig.eInitialConfigStepStatus status)
    {
        STEP4_STATUS = status;
        processScreen();
    }
    private void updateStep5Status(DataHelperInitialConfig.eInitialConfigStepStatus status)
    {
        STEP5_STATUS = status;
        processScreen();
    }

    private void updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus status)
    {
        STEP6_STATUS = status;
        processScreen();
    }

    /**
     * Runs on every dismissal, including the timed one from processScreen, and notifies the static
     * listener if one is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        MobiApplication.isInitialSettingDialogShowing = false;
        if (listener != null)
            listener.InitialSettingFinished();
    }


    /**
     * Also lowers the showing flag, covering a teardown that happens without a dismissal.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MobiApplication.isInitialSettingDialogShowing = false;
    }

    /**
     * onDismiss notifies the listener, so it is notified here only when there is no dialog to
     * dismiss.
     */
    View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null)
                alertDialog.dismiss();
            else if (listener != null)
                listener.InitialSettingFinished();
        }
    };


    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestId) {
        // Results can arrive after the fragment is detached; without this check the updates would
        // touch views, and requireContext would throw.
        if (!isAdded()) {
            return;
        }

        // An invalid response returns without changing any status, so the step keeps the status it
        // had, such as InProgress.
        if (WSHBase.isResponseValid(status, jsonResponse) == false)
        {
            return;
        }
        // Request ids map to step fields: 213 to STEP1, 191 to STEP3, 154 to STEP4, 222 or 223 to
        // STEP5, and 541 to STEP6.
        if (requestId == 213) {
            updateStep1Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }
        else if (requestId == 191)
        {
            updateStep3Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }
        else if (requestId == 154)
        {
            updateStep4Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }
        else if (requestId == 223 || requestId == 222)
        {
            updateStep5Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }
        else if (requestId == 541)
        {
            try {

                Gson gson = new Gson();

                SDMOfflineModeSettings.SDMOfflineModeSettingsGet.ParserGetTemplate data = gson.fromJson(jsonResponse, SDMOfflineModeSettings.SDMOfflineModeSettingsGet.ParserGetTemplate.class);
                // A null body goes straight to the failure branch. If Gson returns null, for
                // example for an empty body, reading data.Result throws and the catch marks the
                // step failed; a null Status throws the same way.
                if (jsonResponse != null && data.Result != null && data.Status.isSuccess()) {

                    // Settings are stored before the status update, so processScreen runs after
                    // the preferences already hold them.
                    saveOfflineModeSettings(data.Result);
                    updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
                }
                else
                    updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);

            }catch (Exception ex)
            {
                updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
            }
        }

    }

    @Override
    public void onJSONParse(int requestId, Response jsonResponse) {
        if (!isAdded()) {
            return;
        }
        // Only request id 2 is handled here, settling STEP2.
        if (requestId == 2) {
            updateStep2Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestId, MobiException exception) {
        if (!isAdded()) {
            return;
        }
        // Error ids mirror onJSONResponse, except that 222 is not mapped, so an error for it
        // leaves STEP5 unchanged.
        if (requestId == 213) {
            updateStep1Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
        else if (requestId == 2)
        {
            updateStep2Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
        else if (requestId == 191)
        {
            updateStep3Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
        else if (requestId == 154)
        {
            updateStep4Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
        else if (requestId == 223)
        {
            updateStep5Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
        else if (requestId == 541)
        {
            updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
    }

    /**
     * Static, so all dialog instances share it and it outlives any one of them; it is never
     * assigned in this class and is called from onDismiss and the close listener.
     */
    public static IInitialSettingDialogListener listener;
    public interface IInitialSettingDialogListener {
        void InitialSettingFinished();
    }


    private void processClientValidation() throws Exception {
    }

    /**
     * Changes data in place: a null OfflineModeSettings list is replaced by an empty one, so the
     * loop runs zero times instead of throwing.
     */
    public static void saveOfflineModeSettings(SDMOfflineModeSettings.ResultData data)
    {

        SharedPreferenceUtils.setAssessmentBackDateDays(data.AssessmentBackDateDays);


        if (data.OfflineModeSettings == null)
            data.OfflineModeSettings = new ArrayList<SDMOfflineModeSettings.OfflineModeSettings>();

        // Only the first item whose TabletMenu equals the expiry key, ignoring case, is used; if
        // none matches, the stored expiry days and date are left as they were.
        for (SDMOfflineModeSettings.OfflineModeSettings item: data.OfflineModeSettings
        ) {
            if ("OfflineMode_ExpireDurationInDays".equalsIgnoreCase(item.TabletMenu)) {

                int expiryDays = item.TabletValue;

                SharedPreferenceUtils.setOfflineDataExpiryDays(expiryDays);
                // Expiry is now plus the given number of calendar days; for a TabletValue of 7 set
                // on the 28th of a 30-day month, Calendar rolls over to the 5th of the next month
                // at the same time of day.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, expiryDays);
                SharedPreferenceUtils.setOfflineDataExpiryDateTime(c.getTimeInMillis());
                break;
            }
        }
    }



}
