/*
 * Lets the user set a resident's spend limit in a dialog that cannot be cancelled, then saves it
 * to the server. newInstance stores the resident and current amount in the arguments, and onCreate
 * restores them and looks up the PettyCashListFragment sharing the fragment manager. initView
 * inflates the shared limit layout with a spend-limit title and calls bindView to prepare the
 * amount box, today's date and save. Saving validates, then saveData sends an SDMSpendLimitSave
 * request. Its reply reaches saveCallBack, which on a positive result marks the list for refresh
 * and dismisses after one second.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class PettyCashChangeSpendAmountDialog extends DialogFragment {
    public static final String TAG = PettyCashChangeSpendAmountDialog.class.getSimpleName();

    /**
     * Resident whose spend limit is edited; only its reference number goes into the request.
     */
    PatientProfile theResident;
    /**
     * Prefill value for the amount box; bindView ignores it unless it is above zero.
     */
    double existingAmount = 0;

    /**
     * Left null if the fragment manager holds no PettyCashListFragment, in which case the refresh
     * flag is not set.
     */
    PettyCashListFragment parentFragment;

    TextView date;
    AppCompatButton save;
    EditText limitAmount;
    ProgressBar progress;
    /**
     * Holds the last "valid Amount" toast so that a new validation can cancel it first.
     */
    Toast toast;

    /**
     * The resident and amount travel in the arguments Bundle, which outlives re-creation of the
     * fragment; onCreate reads the same two keys.
     */
    public static PettyCashChangeSpendAmountDialog newInstance(PatientProfile patientProfile, double existingAmount) {
        PettyCashChangeSpendAmountDialog dialogFragment = new PettyCashChangeSpendAmountDialog();
        Bundle args = new Bundle();

        args.putSerializable("pref_key_user_token", patientProfile);
        args.putDouble("existingAmount", existingAmount);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the keys written by newInstance, with 0 as the fallback amount.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        existingAmount = getArguments().getDouble("existingAmount", 0);

        // Keeps only the first matching list fragment and stops scanning.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof PettyCashListFragment) {
                parentFragment = (PettyCashListFragment) fragment;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied once the dialog exists; back presses and outside taps are ignored, so the user
        // leaves through close or a completed save.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }


    View initView(LayoutInflater inflater) {
        // Uses the same layout as the imprest dialog; only the title text below differs.
        View content = inflater.inflate(R.layout.fragment_petty_cash_limit_edit_dialog, null, false);

        ((TextView) content.findViewById(androidx.media.R.id.title)).setText(R.string.limit_spend_amount);

        content.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard while the view is still attached, then dismisses.
                CommonUtils.hideKeyboard(getContext(), getView());

                PettyCashChangeSpendAmountDialog.this.dismiss();
            }
        });

        bindView(content);

        return content;
    }

    void bindView(View container) {

        date = container.findViewById(R.id.date);
        progress = container.findViewById(R.id.loader);
        limitAmount = container.findViewById(R.id.limitAmount);
        save = container.findViewById(R.id.save);

        CommonUtils.DigitsInputFilter filter = new CommonUtils.DigitsInputFilter(6, 2, 999999d);
        // The digits filter replaces any filters the layout set on the amount box.
        limitAmount.setFilters(new InputFilter[]{filter});

        // For example, 80.0 is converted to text and prefilled, while 0 leaves the box empty.
        if (existingAmount > 0)
            limitAmount.setText(CommonUtils.convertString(existingAmount));

        // The tag holds the Calendar that saveData sends, so the request carries the time of
        // binding rather than the time of the tap.
        date.setTag(R.string.tag_calendar, Calendar.getInstance());
        date.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat()));

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless the amount passes validation.
                if (isValidData()) {
                    saveData();
                }
            }
        });
    }

    /**
     * Fails for a blank or whitespace entry, and for one converting to zero or below: "0" fails
     * and "45.75" passes; an older toast is cancelled first.
     */
    boolean isValidData() {
        if (toast != null)
            toast.cancel();
        if (Strings.isEmptyOrWhitespace(limitAmount.getText().toString()) || CommonUtils.convertDouble(limitAmount.getText().toString()) <= 0) {
            toast = Toast.makeText(getContext(), "Please enter valid Amount", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        return true;
    }

    void saveData() {

        // Replaces save with the loader so the request cannot be sent twice while it is pending;
        // INVISIBLE holds the button's space.
        save.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);

        final SDMPettyCash.SDMSpendLimitSave int_SDMSpendLimit_Save = new SDMPettyCash.SDMSpendLimitSave(getContext());
        int_SDMSpendLimit_Save.PatientReferenceNo = theResident.getPatientReferenceNo();
        // Converts the tagged Calendar to the server date form.
        int_SDMSpendLimit_Save.TransactionDate = CommonUtils.convertClienttoServer((Calendar) date.getTag(R.string.tag_calendar));
        int_SDMSpendLimit_Save.Amount = CommonUtils.convertDouble(limitAmount.getText().toString());

        // Protocol 610 goes out with the request and is checked in onJSONResponse; replies with
        // any other value are ignored.
        JSONWebService.doSavePettyCashSpendLimit(610, saveCallBack, int_SDMSpendLimit_Save);
    }

    /**
     * A single callback instance serves every save from this dialog; each method first returns if
     * the fragment has been detached, as views and getActivity are then unusable.
     */
    JSONWebServiceInterface saveCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String content, int protocol) {

            if (!isAdded()) {
                return;
            }

            if (responseStatus != null && responseStatus.isSuccess()) {
                if (protocol == 610) {

                    progress.setVisibility(View.GONE);
                    save.setVisibility(View.VISIBLE);
                    // Disabled so save cannot be pressed during the delayed close; only the
                    // non-positive result branch enables it again.
                    save.setEnabled(false);

                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong response_SaveRecord = gson.fromJson(content, ResponseModel.SaveRecordReturnsLong.class);

                    // A Result above zero means the record was saved; otherwise the failure
                    // message is shown.
                    if (response_SaveRecord.Result > 0) {

                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                        // The flag must be set before the list's onResume is called below.
                        if (parentFragment != null)
                            parentFragment.isRefreshRequired = true;

                        { // Close the dialog after a one second delay

                            // The Handler binds to the current thread's looper; waiting 1000 ms
                            // lets the success toast appear before the dialog closes.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    CommonUtils.hideKeyboard(getContext(), getView());

                                    dismiss();

                                    // Invoked by hand after dismiss so the list can react to
                                    // isRefreshRequired straight away.
                                    parentFragment.onResume();
                                }
                            }, 1000);
                        }
                    } else {
                        // The loader was hidden earlier in this branch, so enabling save lets the
                        // user try again.
                        save.setEnabled(true);
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
                    }
                }
            }
        }

        @Override
        public void onJSONParse(int protocolCall, Response response) {

        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int protocolCall, MobiException mobiException) {
            if (!isAdded()) {
                return;
            }
            // Any error restores an enabled save button in place of the loader so the user can
            // retry.
            progress.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            save.setEnabled(true);

            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }
    };
}
