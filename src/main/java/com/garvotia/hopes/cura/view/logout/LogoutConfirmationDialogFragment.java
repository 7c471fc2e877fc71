/*
 * Builds the logout confirmation dialog, with a checkbox to clear the data cache and an info icon
 * that opens a detail message. The yes button leaves kin mode if it is on, runs logout() and
 * dismisses the dialog; the no button only dismisses it. This fragment passes itself as the
 * callback for the logout request, but all three callbacks are empty. So what happens on the
 * device comes only from the local clearing steps in logout().
 */
package com.garvotia.hopes.cura.view.logout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Asks the user to confirm logout. On yes, it leaves kin mode, sends the logout request and clears
 * the session, and the local cache if chosen. Server replies are ignored.
 */
public class LogoutConfirmationDialogFragment extends DialogFragment implements WebServiceInterface {

    private static final String TAG = "LogoutConfirmationDialogFragment";
    /**
     * Kept as a field because logout() reads its checked state after onCreateDialog has returned.
     */
    CheckBox chkClearDataCache;

    public LogoutConfirmationDialogFragment() {
    }

    public static LogoutConfirmationDialogFragment newInstance() {
        LogoutConfirmationDialogFragment frag = new LogoutConfirmationDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_logout, null);

        ImageView ivClearCacheInfo = (ImageView) alertLayout.findViewById(R.id.ivClearCacheInfo);
        chkClearDataCache = (CheckBox) alertLayout.findViewById(R.id.chkClearDataCache);
        Button btnPositive = (Button)alertLayout.findViewById(R.id.btnPositive);
        Button btnNegative = (Button)alertLayout.findViewById(R.id.btnNegative);

        AccessabilityHelper helper = new AccessabilityHelper();
        // Wires the info icon so a tap shows its detail message through the activity's support
        // fragment manager.
        helper.initImageViewDetailMessage(ivClearCacheInfo, getActivity().getSupportFragmentManager());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertLayout).setCancelable(
                false);
        // Declared final because both button listeners below capture it to dismiss the dialog.
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kin mode is left first, so the request is sent and the session cleared only
                // after that exit.
                if(KinModeHelper.isAppInKinMode()) {
                    KinModeHelper.exitKinMode();
                }
                logout();
                alertDialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    private void logout(){
        try{
            // Uses request ID 2, the same one LogoutDialogFragment uses. The session (and the cache,
            // if chosen) is cleared right after, without waiting for a reply in the callbacks below.
            WebService.doLogout(2, this, new RequestLogout(MobiApplication.getAppContext()));
            // The external cache is cleared only when the box is ticked; the session is cleared
            // either way.
            if (chkClearDataCache.isChecked()) {
                AppUtils.clearExternalCache();
            }
            // clearSession gets the host activity, which is still attached here because the click
            // handler calls dismiss() only after logout() returns.
            AppUtils.clearSession(getActivity());

        }catch (Exception ex){
           ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Left empty on purpose: logout() clears state without waiting, so every reply and error is
     * dropped.
     */
    @Override
    public void onParse(int serviceID, Response myDataResponse) {
        //do nothing
    }

    @Override
    public void onError(int requestId, MobiException mobiException) {
        //do nothing
    }

    @Override
    public void onResponse(ResponseStatus response, SoapObject resultFromResponse, SoapPrimitive primitiveResult, String orignalElementNameForResult, int requestID) {
        //do nothing
    }
}
