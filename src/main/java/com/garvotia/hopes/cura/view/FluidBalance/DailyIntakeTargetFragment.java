/*
 * Shows a resident's most recent daily intake target and lets users with add permission save a new
 * target with a start time. onCreateView binds the views, applies the permission, sets the start
 * time to now and starts a load. The service calls back into onJSONResponse or onJSONError, and
 * results are routed by request ID. A successful save triggers a reload, which updates the
 * displayed target.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyIntakeTargetFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    public static final String TAG = "DailyIntakeTargetFragment";
    /**
     * Holds the chosen start time; replaced by initDate and by the picker result.
     */
    Calendar calendar = Calendar.getInstance();

    PatientProfile theResident;
    EditText txtDailyIntake;
    EditText txtIntakeStartTime;
    ImageView imgIntakeStartTime;
    Button btnSave;
    TextView txtLastUpdatedDate;
    TextView txtRecentDailyIntake;
    TextView txtRecentDailyIntakeTime;

    /**
     * Server result; only the first entry is displayed.
     */
    ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> mPatientDailyIntakeTarget;

    /************
     * CONSTRUCTOR
     *************/
    public DailyIntakeTargetFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DailyIntakeTargetFragment.
     */
    public static DailyIntakeTargetFragment newInstance(PatientProfile patientProfile) {
        // The resident travels in the arguments so that a recreated fragment gets it back in
        // onCreate.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        DailyIntakeTargetFragment fragment = new DailyIntakeTargetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; with the empty constructor
        // getArguments returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_daily_intake_target, container, false);
        txtRecentDailyIntake = (TextView) v.findViewById(R.id.txtRecentDailyIntake);
        txtRecentDailyIntakeTime = (TextView) v.findViewById(R.id.txtRecentDailyIntakeTime);
        txtDailyIntake = (EditText) v.findViewById(R.id.txtDailyIntake);
        txtIntakeStartTime = (EditText) v.findViewById(R.id.txtIntakeStartTime);
        imgIntakeStartTime = (ImageView) v.findViewById(R.id.imgIntakeStartTime);
        btnSave = (Button) v.findViewById(R.id.btnSave);
        // All views must be found before this point, because the permission step, the listeners,
        // the date setup and the later response binding all use them.
        handlePermission();
        attachListener();
        initDate();
        loadData(false);
        return v;
    }

    private void handlePermission() {
        // Without add permission the field is disabled and Save is hidden, but the start-time
        // picker icon still opens.
        boolean hasPermission = PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE");
        if (hasPermission) {
            txtDailyIntake.setEnabled(true);
            btnSave.setVisibility(View.VISIBLE);
        } else {
            txtDailyIntake.setEnabled(false);
            // INVISIBLE keeps the button's layout space, so the surrounding layout does not shift.
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    private void initDate() {
        calendar = Calendar.getInstance();
        // Only the time part is shown, in the user's time format.
        txtIntakeStartTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
    }

    private void loadData(boolean refersh) {
        // The indicator is hidden in onJSONResponse or onJSONError.
        showProgressIndicator();
        // The flag is false on first load and true after a save or a menu refresh.
        WSHFluidBalance.getInstance().loadFluidBalance(getActivity(), this, refersh, theResident);
    }

    /************
     * Attaching listeners
     ************/
    private void attachListener() {
        imgIntakeStartTime.setOnClickListener(onToDateClickListener);
        btnSave.setOnClickListener(btnSaveListener);
    }

    /***********
     * Date picker listeners
     ***********/
    private final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
    /**
     * Tag passed to the picker and checked when its result returns, so only this picker updates
     * the start time.
     */
    private final String ACTION_TO_DATE = "ACTION_TO_DATE";

    View.OnClickListener onToDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current start time is passed as the picker's initial value.
            AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_TO_DATE,
                    getString(R.string.daily_intake_start_time), calendar);
        }
    };

    /*******
     * Interface methods
     *******/
    /**
     * DateTimePicker1 Listener methods
     **/
    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String tag) {
        if (tag.equalsIgnoreCase(ACTION_TO_DATE)) {
            // Keeps the picker's Calendar object itself; later saves read it.
            calendar = cal;
            txtIntakeStartTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }

    /**
     * Importing Response actions
     **/
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String apiResponse, int requestID) {
        // Responses that arrive after the fragment is detached are ignored, because getActivity
        // and the views may no longer be usable.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // On a non-success status the indicator is hidden and nothing else happens.
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestID) {
                // fluid balance template loaded
                case 303:
                    SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate responseTemplate = new Gson().fromJson(apiResponse, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
                    if (responseTemplate != null && responseTemplate.Result != null) {
                        mPatientDailyIntakeTarget = responseTemplate.Result.PatientDailyInTakeTarget;
                        bindView();
                    }
                    break;
                // daily intake target saved
                case 511:
                    ResponseModel.SaveRecordReturnsLong responseSave = new Gson().fromJson(apiResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive Result counts as saved; the data is reloaded with refresh true so
                    // the new target appears. Any other value shows nothing.
                    if (responseSave.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        loadData(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONParse(int requestID, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestID, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // Every error shows the same dialog, whatever the request ID.
        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Request failed. Please try again.", TAG, "OK");
    }

    /******
     * UI
     ******/
    void bindView() {
        if (mPatientDailyIntakeTarget != null && mPatientDailyIntakeTarget.size() > 0) {
            String dailyIntakeTarget = mPatientDailyIntakeTarget.get(0).DailyIntakeTarget;
            // If the stored target contains a decimal point, the text before it is
            // shown, e.g. "1500.00" shows as "1500"; otherwise it is shown as is.
            int dotIndex = dailyIntakeTarget.indexOf(".");
            txtRecentDailyIntake.setText(dotIndex >= 0 ? dailyIntakeTarget.substring(0, dotIndex) : dailyIntakeTarget);
            // The time is shown exactly as the server sent it.
            txtRecentDailyIntakeTime.setText(mPatientDailyIntakeTarget.get(0).DailyIntakeTime);
        }
    }

    /**
     * Button onclick methods
     **/
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isValidData()) {
                saveData();
            }
        }
    };

    boolean isValidData() {
        // Only empty text is rejected; whitespace or non-numeric text passes this check.
        if (TextUtils.isEmpty(txtDailyIntake.getText().toString())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Daily Intake Value", TAG, "OK");
            return false;
        } else {
            return true;
        }
    }

    void saveData() {
        // Integer.valueOf throws NumberFormatException for anything that is not a whole number in
        // int range, e.g. "1500.5" or "abc".
        int dailyIntake = Integer.valueOf(txtDailyIntake.getText().toString());
        // The start time is converted to the server format from the Calendar chosen in the picker,
        // or from the current time set in initDate.
        String startTime = CommonUtils.converClienttoServerTime(calendar);
        WSHFluidBalance.getInstance().saveDailyIntakeTarget(getActivity(), this, true, theResident, dailyIntake, startTime);
    }

    /**
     * Reloads the data from the server
     **/
    public void refreshMenuClicked() {
        // Uses the same load path as onCreateView, but with the refresh flag set to true.
        loadData(true);
    }


}
