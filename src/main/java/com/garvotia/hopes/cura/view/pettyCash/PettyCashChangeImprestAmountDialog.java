/*
 * Lets the user set a resident's imprest limit in a dialog that cannot be cancelled, then saves it
 * to the server. newInstance puts the resident and the current amount into the fragment arguments,
 * and onCreate reads them back and finds the PettyCashListFragment in the same fragment manager.
 * initView inflates the layout and calls bindView, which sets up the amount field, today's date
 * and the save button. A valid save calls saveData, which sends the request; the reply arrives in
 * saveCallBack. On a positive result, saveCallBack flags the list fragment for refresh and closes
 * the dialog one second later.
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

public class PettyCashChangeImprestAmountDialog extends DialogFragment {
    public static final String TAG = PettyCashChangeImprestAmountDialog.class.getSimpleName();

    /**
     * Resident whose imprest limit is being changed; saveData reads its reference number.
     */
    PatientProfile theResident;
    /**
     * Amount used to prefill the field; zero or less leaves the field empty, because bindView only
     * fills it when the amount is positive.
     */
    double existingAmount = 0;

    /**
     * Stays null when no PettyCashListFragment is found in the fragment manager; the success path
     * then skips setting the refresh flag.
     */
    PettyCashListFragment parentFragment;

    TextView date;
    AppCompatButton save;
    EditText limitAmount;
    ProgressBar progress;
    /**
     * Most recent validation toast, kept so that the next check can cancel it before showing
     * another.
     */
    Toast toast;

    /**
     * Passes the values through the arguments Bundle so they survive when the framework re-creates
     * the fragment; onCreate must read the same keys.
     */
    public static PettyCashChangeImprestAmountDialog newInstance(PatientProfile patientProfile, double existingAmount) {
        PettyCashChangeImprestAmountDialog dialogFragment = new PettyCashChangeImprestAmountDialog();
        Bundle args = new Bundle();

        args.putSerializable("pref_key_user_token", patientProfile);
        args.putDouble("existingAmount", existingAmount);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys must match those written in newInstance; the amount falls back to 0 when the
        // key is absent.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        existingAmount = getArguments().getDouble("existingAmount", 0);

        // Takes the first PettyCashListFragment in this dialog's fragment manager; later matches
        // are ignored.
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
        // The dialog exists by onResume, so the flags are set here; back and outside touches no
        // longer close it, leaving the close button or a successful save.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }


    View initView(LayoutInflater inflater) {
        // Inflated without a parent because the dialog window hosts the view.
        View content = inflater.inflate(R.layout.fragment_petty_cash_limit_edit_dialog, null, false);

        ((TextView) content.findViewById(androidx.media.R.id.title)).setText(R.string.limit_imprest_amount);

        content.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden while getView is still attached, before dismiss tears the
                // view down.
                CommonUtils.hideKeyboard(getContext(), getView());

                PettyCashChangeImprestAmountDialog.this.dismiss();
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
        // setFilters replaces any filters declared in the layout, so this digits filter is the
        // only one applied to typed input.
        limitAmount.setFilters(new InputFilter[]{filter});

        // For example, an existing amount of 250.0 is shown as its converted string, while 0
        // leaves the box blank for new entry.
        if (existingAmount > 0)
            limitAmount.setText(CommonUtils.convertString(existingAmount));

        // The Calendar is kept as a tag so saveData can read it back under the same key; the saved
        // date is therefore the moment the view was bound, not the moment of saving.
        date.setTag(R.string.tag_calendar, Calendar.getInstance());
        date.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat()));

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation runs first, and an invalid amount sends nothing.
                if (isValidData()) {
                    saveData();
                }
            }
        });
    }

    /**
     * Rejects text that is empty or whitespace, or that converts to zero or less: "0.00" gives 0
     * and fails, while "12.5" passes; any earlier toast is cancelled so that repeated taps do not
     * queue messages.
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

        // The save button is hidden and the loader shown, so a second tap cannot send the request
        // twice while one is in flight; INVISIBLE keeps the button's layout space.
        save.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);

        final SDMPettyCash.SDMImprestLimitSave int_SDMImprestLimit_Save = new SDMPettyCash.SDMImprestLimitSave(getContext());
        int_SDMImprestLimit_Save.PatientReferenceNo = theResident.getPatientReferenceNo();
        // The tagged Calendar is converted to the server's date form.
        int_SDMImprestLimit_Save.TransactionDate = CommonUtils.convertClienttoServer((Calendar) date.getTag(R.string.tag_calendar));
        int_SDMImprestLimit_Save.Amount = CommonUtils.convertDouble(limitAmount.getText().toString());

        // The value 609 is passed as the protocol and comes back in the callback, which only acts
        // on replies carrying it.
        JSONWebService.doSavePettyCashImprestLimit(609, saveCallBack, int_SDMImprestLimit_Save);
    }

    /**
     * Created with the fragment and shared by every save attempt; both paths return early when the
     * fragment is no longer added, because views and getActivity cannot then be used.
     */
    JSONWebServiceInterface saveCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String content, int protocol) {
            if (!isAdded()) {
                return;
            }
            if (responseStatus != null && responseStatus.isSuccess()) {
                if (protocol == 609) {

                    progress.setVisibility(View.GONE);
                    save.setVisibility(View.VISIBLE);
                    // Save stays disabled through the one-second close delay so it cannot be
                    // pressed again; the non-positive branch turns it back on.
                    save.setEnabled(false);

                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong response_SaveRecord = gson.fromJson(content, ResponseModel.SaveRecordReturnsLong.class);

                    // A Result greater than zero counts as a successful save; zero or a negative
                    // value takes the failure branch.
                    if (response_SaveRecord.Result > 0) {

                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                        // The flag is set before the list's onResume runs, so that onResume can
                        // see a refresh is needed.
                        if (parentFragment != null)
                            parentFragment.isRefreshRequired = true;

                        { // Close the dialog after a one second delay

                            // new Handler() uses the looper of the thread running this callback,
                            // and the delay keeps the success toast visible while the dialog is
                            // still open.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    CommonUtils.hideKeyboard(getContext(), getView());

                                    dismiss();

                                    // Calls the list fragment's onResume directly after
                                    // dismissing, so it can act on the refresh flag without a real
                                    // lifecycle resume.
                                    parentFragment.onResume();
                                }
                            }, 1000);
                        }
                    } else {
                        // The loader is already hidden above, so enabling save is enough for the
                        // user to retry.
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
            // On a transport or service error, the loader is swapped back for an enabled save
            // button so the user can retry.
            progress.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            save.setEnabled(true);

            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }
    };
}
