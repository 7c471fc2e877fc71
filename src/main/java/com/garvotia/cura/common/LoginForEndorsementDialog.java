/*
 * Shows a username and password dialog in which a second user signs in to endorse an action, then
 * reports the verified user to the fragment that opened it. newInstance stores the action id, the
 * caller's tag and a title as arguments. onCreateDialog finds the caller, loads branch users into
 * the username autocomplete and wires the buttons. OK posts a JSON login request as service type
 * 108. Its reply arrives in onJSONResponse or onJSONError, and on success the listener gets the
 * action id and the returned user details.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.ResponseBasic;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LoginForEndorsementDialog extends DialogFragment implements JSONWebServiceInterface {
    /**
     * Bundles the values that onCreateDialog reads back. callingFragmentTag is matched first as an
     * exact fragment tag, then as part of a fragment's class name.
     */
    public static LoginForEndorsementDialog newInstance(int actionId, String callingFragmentTag, String title) {
        LoginForEndorsementDialog fragment = new LoginForEndorsementDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putInt("actionId", actionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The calling fragment must implement this, because onCreateDialog casts it and a
     * ClassCastException follows otherwise.
     */
    public interface LoginForAcknowledgmentListener {
        void onLoginForAcknowledgmentAction(int actionId, int userId, String username, String userDisplayName);
    }
    /**
     * Set in onCreateDialog from the caller fragment. If it is null, a login reply only hides the
     * spinner.
     */
    LoginForAcknowledgmentListener mListener;
    int actionId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String callingFragmentTag = getArguments().getString("callingFragmentTag");
        Fragment callingFragment = getActivity().getSupportFragmentManager().findFragmentByTag(callingFragmentTag);
        FragmentManager fmrMgr = getActivity().getSupportFragmentManager();
        // When no fragment has the tag, each attached fragment's class name is checked for the tag
        // as a substring, and the first match is used.
        if(callingFragment == null){
            Fragment frag = null;
            for(Fragment fragment : fmrMgr.getFragments()){
                frag = fragment;
                if(frag != null && frag.getClass() != null){
                    String className = CommonFunctions.convertToString(frag.getClass().toString());
                    if(className.contains(callingFragmentTag)){
                        callingFragment = fragment;
                        break;
                    }
                }
            }
            // With no caller found, the method returns null instead of a dialog.
            if(callingFragment == null)
                return null;
        }

        String title = getArguments().getString("title", "");
        // A missing or empty title falls back to the review-and-endorsement label.
        if(CommonFunctions.isNullOrEmpty((title)))
            title = getActivity().getString(R.string.label_reviewandendorsement);

        // Kept so the listener receives the same id the dialog was created with.
        actionId = getArguments().getInt("actionId");
        mListener = (LoginForAcknowledgmentListener) callingFragment;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_loginforacknowledgement, null);
        final Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);
        final CustomAutoCompleteTextView edtUserName = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.edtUserName);
        final EditText edtPassword = (EditText) dialogView.findViewById(R.id.edtPassword);

        edtUserName.clearFocus();
        edtPassword.clearFocus();

        // Suggestions appear after one typed character.
        edtUserName.setThreshold(1);
        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    User mUser = (User) parent.getAdapter().getItem(position);
                    if (mUser != null) {
                        // Picking a suggestion fills the field with the UserName entry from that
                        // user's map. Errors here are swallowed.
                        String userName = (String) mUser.getMapUser().get("UserName");
                        edtUserName.setText(CommonUtils.convertString(userName));
                    }
                }
                catch (Exception e)
                {

                }

            }
        });

        // The selected resident's reference number, or an empty string when none is selected, goes
        // to the branch-user lookup.
        String residentReferenceNo = "";
        if (MobiFragmentActivity.selectedResident != null)
            residentReferenceNo = MobiFragmentActivity.selectedResident.getPatientReferenceNo();

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(this.requireContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject rawResponse, SoapPrimitive soapResponse, String jsonResponse, int webServiceType) {
                // Because && binds tighter than ||, the status and rawResponse null checks apply
                // only to type 107; type 106 is parsed without them.
                if (webServiceType == 106 || webServiceType == 107 && status != null && rawResponse != null) {
                    ParserGetUserListRecord asyncTaskObj = new ParserGetUserListRecord(
                            rawResponse, webServiceType, this
                    );
                    // The parser gets this callback, so its result arrives in onParse below.
                    asyncTaskObj.execute();
                }
            }

            @Override
            public void onParse(int webServiceType, Response response) {
                if (106 == webServiceType || webServiceType == 107) {
                    if (response == null)
                        return;

                    ResponseGetUserListRecord mResp = (ResponseGetUserListRecord) response;
                    if (mResp != null ) {
                        if(mResp.getListUsers() != null) {
                            // The user list is cloned, so the adapter holds its own list object
                            // rather than the response's.
                            ArrayList<User> mUsers = (ArrayList<User>) mResp.getListUsers().clone();

                            AutoCompleteTextViewCustomAdapterUser mAdapter = new AutoCompleteTextViewCustomAdapterUser(LoginForEndorsementDialog.this.requireContext(), mUsers);
                            edtUserName.setAdapter(mAdapter);
                        }
                    }

                }
            }

            // Load errors are ignored, which leaves the username field without suggestions.
            @Override
            public void onError(int webServiceType, MobiException mobiException) {

            }
        }, residentReferenceNo, true);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = CommonFunctions.getEditTextValue(edtUserName);
                String password = CommonFunctions.getEditTextValue(edtPassword);

                // The field values go straight to the login call with no emptiness check.
                callWSEndorsementLogin(userName, password);

            }
        });
        // Cancel closes the dialog without calling the listener.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);


        dialog.setTitle(title);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // Gravity is set on the window's attributes object, and the window is sized to wrap its
        // content.
        wlp.gravity = Gravity.CENTER;

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * Does nothing if the fragment is detached. In offline mode it shows a notice and sends no
     * request.
     */
    void callWSEndorsementLogin(String userName, String password) {
        if (!isAdded())
            return;

        if (!NetworkHelper.HasAppInOnlineMode)
        {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",
                    getString(R.string.message_featurenotavailableinofflinemode), "", "OK", false);
            return;
        }

        // The spinner shown here is hidden in onJSONResponse or onJSONError.
        showProgress();

        JSONObject jsonObj = new JSONObject();
        try {
            // The request carries the stored session token, client type 1 and the typed
            // credentials.
            jsonObj.accumulate("TokenID", SharedPreferenceUtils.getTokenId(getActivity()));
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("UserName", userName);
            jsonObj.accumulate("Password", password);

            String jsonString = jsonObj.toString();
            // Type 108 tags this request, and the response callbacks branch on 108 to recognise
            // its reply.
            JSONWebService.doLoginForEndorsement(108, getActivity(), this, jsonString);
        } catch (JSONException ex) {


        }
    }

    /**
     * Created anew on each showProgress call; hideProgress acts on the latest one.
     */
    Dialog progressDialog;

    void showProgress(){
        progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        if(progressDialog != null)
            progressDialog.show();
    }
    void hideProgress(){
        if(progressDialog != null)
            progressDialog.hide();
    }


    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonString, int webserviceType) {
        // A reply that arrives after the fragment is detached just closes the dialog.
        if (!isAdded())
        {
            dismiss();
            return;
        }

        if(108 == webserviceType){
            hideProgress();
            if (mListener != null) {
                // The dialog closes before the reply is inspected, so a rejected login ends with a
                // message and no chance to retype.
                dismiss();
                Gson gson = new Gson();
                ResponseBasic.ResponseEndorsementLoginContainer dataContracts = gson.fromJson(jsonString, ResponseBasic.ResponseEndorsementLoginContainer.class);
                // Only a successful status with a non-null Result goes further; otherwise the
                // dialog closes with nothing shown.
                if(dataContracts.Status.isSuccess()) {
                    if(dataContracts.Result != null){
                        // AuthenticationStatus is converted to a string and tested for truth. Only
                        // then does the listener get the action id, user id, username and display
                        // name.
                        if(CommonFunctions.isTrue(CommonFunctions.convertToString(dataContracts.Result.AuthenticationStatus))) {
                            String userName	= CommonFunctions.convertToString(dataContracts.Result.UserName);
                            String displayName	= CommonFunctions.convertToString(dataContracts.Result.UserDisplayName);
                            mListener.onLoginForAcknowledgmentAction(actionId, dataContracts.Result.UserID,
                                    userName, displayName);
                        }
                        else{
                            // Authentication reported false. The dialog is already closed, so the
                            // user sees only this message.
                            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Invalid Username or Password. Please try again", "", "OK");
                        }
                    }

                }
            }

        }

    }

    @Override
    public void onJSONParse(int webserviceType, Response response) {

    }
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int webserviceType, MobiException mobiException) {
        // The spinner is hidden for any service type, before the type check.
        hideProgress();
        if(108 == webserviceType){
            // E003 shows the same-person-cannot-endorse message. E001B, E001IA, E001MD and the
            // licensing code show locked, deactivated, mobile-disabled and licence messages. Other
            // failure codes show nothing.
            if(status.isSuccess() == false && status.getMessage().equals("E003"))
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getActivity().getString(R.string.alertmessage_samepersoncannotendorse), "", "OK");
            else if(status.isSuccess() == false){
                if(CommonFunctions.ifStringsSame(status.getMessage(), "E001B")){
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Your account has been locked, Please seek administrator assistance", "E001B", "OK");
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), "E001IA")){
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Your account has been deactivated, Please seek administrator assistance", "E001IA", "OK");
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), "E001MD")){
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Mobile login has been disabled for this account, Please seek administrator assistance", "E001MD", "OK");
                }
                else if(CommonFunctions.ifStringsSame(status.getMessage(), WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED)){
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", WebServiceException.ERROR_MESSAGE_LICENSEVALIDATIONFAILED, WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED, "OK");
                }
            }
            else{
                // Runs when the status reports success even though the error callback fired.
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Failed to complete the process. Please try again", "", "OK");
            }

        }
    }

}
