/*
 * Shows a "Logging out.." progress spinner that cannot be cancelled, and logs out as soon as its
 * view is created. It sends the logout request with this fragment as the callback and clears the
 * session at once. DialogFragment runs onCreateDialog before onCreateView, so getDialog() is
 * already set when onCreateView uses it. The callbacks do nothing once the fragment has been
 * removed, and on a response they only write a log line.
 */
package com.garvotia.hopes.cura.view.logout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LogoutDialogFragment extends DialogFragment implements WebServiceInterface {
    private static String TAG = "LogoutDialogFragment";

    int actionId;

    public LogoutDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    public static LogoutDialogFragment newInstance() {
        LogoutDialogFragment frag = new LogoutDialogFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while the spinner is showing.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The session is cleared right after the request is sent, without waiting for onResponse.
        // The request takes its context from the dialog.
        WebService.doLogout(2, this, new RequestLogout(this.getDialog().getContext()));
        AppUtils.clearSession(getActivity());

        // The base Fragment returns no view here, so the dialog shows only the ProgressDialog's
        // own content.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("Logging out..");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        // Returning true for the back key consumes it, so the spinner stays up until code
        // dismisses it. Other keys return false and are passed on.
        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Do nothing
                } else return false; // Propagate other buttons, including VOLUME and POWER.
            }
        });
        return progress;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; the flag 0 adds no extra
     * conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onParse(int serviceID, Response myDataResponse) {
    }

    @Override
    public void onError(int requestId, MobiException mobiException) {
        // isAdded() stops the callback early once the fragment has left its activity and
        // getActivity() would be null.
        if(!isAdded())
            return;
    }

    @Override
    public void onResponse(ResponseStatus response, SoapObject result, SoapPrimitive primitiveResult, String apiName, int servicID) {
        if(!isAdded())
            return;

        Logger.showFilteredLog(TAG, "on Response received");
    }
}
