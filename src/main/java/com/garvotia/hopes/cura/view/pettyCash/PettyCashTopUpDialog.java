/*
 * Shows a modal dialog for entering or editing one petty-cash top-up for a resident and posts it
 * to the server. newInstance packs the resident profile and the existing top-up record into the
 * arguments, and onCreate reads them back under the same keys. onCreate also looks up the list
 * fragment so it can be flagged for refresh. The form is pre-filled from the record; Save runs
 * isValidData, then saveData builds a new request and sends it with request code 607. saveCallBack
 * restores the button state, reports the outcome and, on a positive result, dismisses after one
 * second and re-runs the list's onResume.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;
import java.util.List;

public class PettyCashTopUpDialog extends DialogFragment {
    public static final String TAG = PettyCashTopUpDialog.class.getSimpleName();

    /**
     * First PettyCashListFragment found in onCreate; null when the fragment manager holds none, in
     * which case the refresh flag is not set.
     */
    PettyCashListFragment parentFragment;

    PatientProfile theResident;
    /**
     * Record supplied by the caller; bindView dereferences it to pre-fill the form and saveData
     * copies its TransactionID, so it must not be null.
     */
    SDMPettyCash.SDMTopUpSave data;

    ProgressBar progress;
    Button date;
    EditText receivedAmount, paymentFrom, receivedBy;
    AppCompatButton save;

    public static PettyCashTopUpDialog newInstance(PatientProfile patientProfile, SDMPettyCash.SDMTopUpSave data) {
        PettyCashTopUpDialog fragment = new PettyCashTopUpDialog();
        Bundle args = new Bundle();
        // Keys here must match the ones read in onCreate; both values travel as Serializable.
        args.putSerializable("pref_key_user_token", patientProfile);
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        data = (SDMPettyCash.SDMTopUpSave) getArguments().getSerializable("data");

        // The manager this dialog was added to also holds the fragment shown beneath it; the loop
        // keeps only the first list fragment it meets.
        List<Fragment> list = getFragmentManager().getFragments();

        // loop through the fragments held by this dialog's fragment manager
        for (Fragment f : list) {
            if (f instanceof PettyCashListFragment) {
                parentFragment = (PettyCashListFragment) f;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();


        // Set on every resume, so Back and outside taps never close the dialog; only btnClose or a
        // successful save dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_petty_cash_top_up, null, false);

        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bindView(view);
        return view;
    }

    void bindView(View view) {
        date = view.findViewById(R.id.date);
        progress = view.findViewById(R.id.progress);

        receivedAmount = view.findViewById(R.id.receivedAmount);
        paymentFrom = view.findViewById(R.id.paymentFrom);
        receivedBy = view.findViewById(R.id.receivedBy);

        save = view.findViewById(R.id.save);
        receivedBy.setText(CommonUtils.convertString(data.ReceivedBy));

        // Amount entry is constrained by CommonUtils.DigitsInputFilter built with the arguments 6,
        // 2 and 999999.
        receivedAmount.setFilters(new InputFilter[]{new CommonUtils.DigitsInputFilter(6, 2, 999999d)});
        // A zero amount, as on a new record, leaves the field empty instead of showing 0.
        if (data.ReceivedAmount > 0)
            receivedAmount.setText(CommonUtils.convertString(data.ReceivedAmount));

        paymentFrom.setText(CommonUtils.convertString(data.PaymentFrom));
        receivedBy.setText(CommonUtils.convertString(data.ReceivedBy));

        // A missing or unconvertible server date falls back to the current date and time.
        Calendar dateCal = CommonUtils.convertServertoClient(data.TransactionDate);
        if (dateCal == null)
            dateCal = Calendar.getInstance();

        // The Calendar kept in this tag is what saveData sends; the button text is only its
        // formatted copy.
        date.setTag(R.string.tag_calendar, dateCal);
        date.setText(CommonUtils.getFormattedDate(dateCal, CommonFunctions.getUserDateTimeFormat()));

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDatePicker(getContext(), date, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-reads the Calendar from the clicked view's tag and reformats the
                        // label with the user's date-time format.
                        Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                        date.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
                    }
                }, true);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData())
                    saveData();
            }
        });
    }

    /**
     * Kept so each validation run cancels the previous message and toasts do not queue up.
     */
    Toast toast;

    /**
     * Checks run in order and stop at the first failure. For example, an amount of "0.00" converts
     * to 0 and fails the first check, and a payer made only of spaces fails the second.
     */
    boolean isValidData() {
        if (toast != null) toast.cancel();

        if (Strings.isEmptyOrWhitespace(receivedAmount.getText().toString()) ||
                CommonUtils.convertDouble(receivedAmount.getText().toString()) <= 0) {
            toast = Toast.makeText(getContext(), "Please enter Received Amount", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(paymentFrom.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Payment From", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(receivedBy.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Received By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        return true;
    }

    void saveData() {
        // INVISIBLE keeps the button's layout space while the spinner shows until a callback
        // arrives.
        save.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);

        // A fresh request is filled from the current form values; only TransactionID carries over
        // from the original record.
        final SDMPettyCash.SDMTopUpSave sdm = new SDMPettyCash.SDMTopUpSave(getContext());

        sdm.TransactionID = data.TransactionID;
        sdm.PatientReferenceNo = theResident.getPatientReferenceNo();
        sdm.TransactionDate = CommonUtils.convertClienttoServer((Calendar) date.getTag(R.string.tag_calendar));
        sdm.ReceivedAmount = CommonUtils.convertDouble(receivedAmount.getText().toString());
        sdm.PaymentFrom = CommonUtils.convertString(paymentFrom.getText().toString());
        sdm.ReceivedBy = CommonUtils.convertString(receivedBy.getText().toString());
        // Request code 607 must match the check in saveCallBack.
        JSONWebService.doSavePettyCashTopUp(607, saveCallBack, sdm);
    }

    JSONWebServiceInterface saveCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
            // The response can arrive after the dialog is gone; returning early avoids touching
            // views that are no longer attached.
            if (!isAdded())
                return;

            if (responseStatus != null && responseStatus.isSuccess() && requestCode == 607) {
                progress.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                // Save stays disabled after a successful save so the same top-up cannot be
                // posted again during the delay before dismissal.
                save.setEnabled(false);
                ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                // A Result of 0 or below counts as a failure and re-enables Save so the user can
                // retry.
                if (result.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                    // Flag set before dismissal so the list can pick it up when its onResume runs.
                    if (parentFragment != null)
                        parentFragment.isRefreshRequired = true;

                    // Dismissal is deferred by 1000 ms. The keyboard is hidden before dismiss(),
                    // while getView() still returns the dialog's view.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            CommonUtils.hideKeyboard(getContext(), getView());
                            dismiss();
                            parentFragment.onResume();
                        }
                    }, 1000);
                } else {
                    save.setEnabled(true);
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException) {
            if (!isAdded())
                return;

            // Restores the spinner and button so another save can be attempted after any
            // web-service error.
            progress.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            save.setEnabled(true);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {
        }
    };

}
