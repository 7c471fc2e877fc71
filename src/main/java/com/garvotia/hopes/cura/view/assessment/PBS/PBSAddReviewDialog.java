/*
 * Collects a review entry (reviewed by, following change, representative and review date) and
 * confirms it by checking a username and password against the login service. initView binds the
 * fields, prefills the username from the stored user, starts loading users for the selected
 * resident into the username autocomplete, and defaults the review date to now. Save runs login,
 * whose success callback reaches handleLoginSuccess; that method packs the fields and the returned
 * user identity into an Intent for the target fragment's onActivityResult, so callers must set a
 * target fragment to get a result. The date picker reaches this dialog through its static
 * _listener, which is set before showing and cleared on set or cancel.
 */
package com.garvotia.hopes.cura.view.assessment.PBS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PBSAddReviewDialog extends DialogFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    ArrayList<String> authorizedUserNames;
    Button btnReviewDate;
    Toast toast;
    public static final String TAG = "PBSAddReviewDialog";
    /**
     * Creates the dialog with empty arguments, so authorizedUserNames stays null and showLoginOnly
     * false.
     */
    public static PBSAddReviewDialog getInstance() {
        PBSAddReviewDialog fragment = new PBSAddReviewDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores isLoginScreen under PARAM_LOGIN_ONLY, which onCreate reads back.
     */
    public static PBSAddReviewDialog getInstance(boolean isLoginScreen) {
        PBSAddReviewDialog fragment = new PBSAddReviewDialog();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_LOGIN_ONLY, isLoginScreen);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stores the list under the "authorizedUserNames" key; showLoginOnly then falls back to false.
     */
    public static PBSAddReviewDialog getInstance(ArrayList<String> authorizedUserNames) {
        PBSAddReviewDialog fragment = new PBSAddReviewDialog();
        Bundle args = new Bundle();
        args.putSerializable("authorizedUserNames",authorizedUserNames);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The public no-argument constructor lets Android recreate the fragment, so arguments travel
     * in the bundle rather than through constructors.
     */
    public PBSAddReviewDialog() {
    }

    /**
     * Null until initView sets it to the current time; the picker replaces it, and
     * handleLoginSuccess converts it for the server.
     */
    private Calendar calSelectedAssessmentDate = null;

    String reviewBy="";
    String followingChange="";
    String userName="";

    String representative="";
    String reviewDate="";



    EditText edtReviewBy;
    EditText edtFollowingChange;
    CustomAutoCompleteTextView edtUsername;
    EditText edtPassword;
    EditText edtRespresntative;
    Button saveButton;
    Button closeButton;
    ImageView ivClose;
    AppCompatButton ok;
    public static final String PARAM_LOGIN_ONLY = "PARAM_LOGIN_ONLY";
    boolean showLoginOnly;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean falls back to false when PARAM_LOGIN_ONLY is absent, as with the list and
        // no-argument factories.
        if (getArguments() != null) {
            authorizedUserNames = (ArrayList<String>) getArguments().getSerializable("authorizedUserNames");
            showLoginOnly = getArguments().getBoolean(PARAM_LOGIN_ONLY, false);
        }

    }

    ProgressBar progress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment uses the returned view as the dialog's content.
        View rootView = initView(inflater);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    View initView(final LayoutInflater inflater ) {
        View myview = inflater.inflate(R.layout.dialog_pbs_add_reviewer, null);
        edtReviewBy = myview.findViewById(R.id.edtReviewedBy);
        edtFollowingChange = myview.findViewById(R.id.edtFollowingChange);
        edtUsername = myview.findViewById(R.id.edtUsername);
        edtPassword = myview.findViewById(R.id.edtPassword);
        btnReviewDate = myview.findViewById(R.id.btnReviewDate);
        edtRespresntative = myview.findViewById(R.id.edtRepresentative);
        ivClose = myview.findViewById(R.id.ivClose);
        saveButton = myview.findViewById(R.id.saveButton);
        closeButton = myview.findViewById(R.id.cancelButton);
        // Prefills the stored user's name; the user can overwrite it or pick another name from the
        // suggestions loaded below.
        edtUsername.setText(SharedPreferenceUtils.getUserDetails(getContext()).getUserName());
        // Suggestions appear after a single typed character.
        edtUsername.setThreshold(1);
        edtUsername.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try{
                    User item = (User)adapterView.getAdapter().getItem(position);
                    if(item!=null)
                    {
                        // Adapter items are User objects whose map holds the name under
                        // "UserName"; the field is rewritten with that value after
                        // CommonUtils.convertString. Any exception in this lookup is ignored.
                        String text = ((User)item).getMapUser().get("UserName");
                        edtUsername.setText(CommonUtils.convertString(text));
                    }
                }catch(Exception ex){

                }
            }
        });
        WebServiceInterface webserviceCallBackUserList = new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject responseSoapObject, SoapPrimitive soapPrimitive, String methodNameConst, int methodNameIndex) {
                // Only user-list methods 106 and 107 with a non-null status and body are parsed.
                // The parser reports back through onParse on this same callback object.
                if ((methodNameIndex == 106 || methodNameIndex == 107)
                        && status != null && responseSoapObject != null) {
                    final ParserGetUserListRecord parser = new ParserGetUserListRecord(responseSoapObject, methodNameIndex, this);
                    parser.execute();
                }
            }

            @Override
            public void onParse(int methodNameIndex, Response response) {
                if ((106 == methodNameIndex || methodNameIndex == 107)
                        && response != null) {
                    final ResponseGetUserListRecord userRecord = (ResponseGetUserListRecord) response;
                    if(userRecord != null && userRecord.getListUsers() != null){
                        // The list is cloned so the adapter holds its own ArrayList; the clone is
                        // shallow, so the User objects themselves are shared.
                        ArrayList<User> sortListUsers = (ArrayList<User>) userRecord.getListUsers().clone();
                        AutoCompleteTextViewCustomAdapterUser dataAdapter = new AutoCompleteTextViewCustomAdapterUser(getActivity(), sortListUsers);
                        edtUsername.setAdapter(dataAdapter);
                    }
                }
            }

            @Override
            public void onError(int sourceFrom, MobiException error) {

            }
        };
        // Requires MobiFragmentActivity.selectedResident to be set; users for that resident's
        // reference number fill the autocomplete through the callback above.
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getContext(), webserviceCallBackUserList, MobiFragmentActivity.selectedResident.getPatientReferenceNo(), true);

        calSelectedAssessmentDate = Calendar.getInstance();
        // The default date is shown in the user's configured date format, the same formatting used
        // when a date is picked.
        btnReviewDate.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

        btnReviewDate.setOnClickListener(onAssessmentDateClickListener);
        saveButton.setOnClickListener(saveListener);
        closeButton.setOnClickListener(closeListener);
        // The close icon and the cancel button share one listener that only dismisses.
        ivClose.setOnClickListener(closeListener);

        return myview;
    }


    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
    };
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dismiss() runs right after login() returns, unless validation stopped early with a
            // toast. Any result comes only through handleLoginSuccess.
            login(edtUsername.getText().toString(), edtPassword.getText().toString());
            if (!Strings.isEmptyOrWhitespace(edtUsername.getText().toString())
                    && !Strings.isEmptyOrWhitespace(edtPassword.getText().toString()))
                dismiss();

        }
    };


    void login(String username, String password) {
        // Cancels any earlier message so repeated taps show only the latest toast.
        if(toast!=null)
            toast.cancel();
        // Checks the username before the password and stops at the first blank. For example, a
        // username of "  " gives "Please enter User Name" and sends no request; a filled username
        // with a blank password gives "Please enter Password".
        if(Strings.isEmptyOrWhitespace(username))
        {
            toast = Toast.makeText(getContext(), "Please enter User Name", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        else if(Strings.isEmptyOrWhitespace(password))
        {
            toast = Toast.makeText(getContext(), "Please enter Password", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // Only the overload carrying a ResponseLoginUser acts; the no-argument success callback
        // and the failure callback do nothing here.
        WSHLogin.IWSHLogin iwshLogin = new WSHLogin.IWSHLogin() {
            @Override
            public void IWSHLoginSuccess() {
            }

            @Override
            public void IWSHLoginSuccess(ResponseLoginUser responseLoginUser) {
                handleLoginSuccess(responseLoginUser);
            }

            @Override
            public void IWSHLoginFailed() {
            }
        };
        WSHLogin.getInstance().validateLogin(getActivity(), iwshLogin, username, password, getString(R.string.message_invalidpassword));
    }

    void handleLoginSuccess(ResponseLoginUser responseLoginUser)
    {
        // Without a response or a target fragment, nothing is delivered and this method does not
        // dismiss.
        if(responseLoginUser == null)
            return;

        if (getTargetFragment() == null)
            return;

        Intent intent = new Intent();
        // Receivers must read these exact keys, including "Respresntative" as spelled.
        intent.putExtra("isLogin", true);
        intent.putExtra("ReviewBy", edtReviewBy.getText().toString());
        intent.putExtra("FollowingChange", edtFollowingChange.getText().toString());
        intent.putExtra("Respresntative", edtRespresntative.getText().toString());
        // The review date goes out in server format, converted from calSelectedAssessmentDate
        // rather than taken from the button text.
        intent.putExtra("ReviewDate", CommonUtils.converClienttoServer(calSelectedAssessmentDate));
        // User id, name and display name come from the login response, not from the stored user
        // that prefilled the field.
        intent.putExtra("userID", responseLoginUser.getUserId());
        intent.putExtra("userName", responseLoginUser.getUserName());
        intent.putExtra("userDisplayName", responseLoginUser.getUserDisplayName());
        // Calls the target's onActivityResult directly, with the request code set through
        // setTargetFragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = PBSAddReviewDialog.this; // shown in the plan's own fragments, which the picker does not search
            // ACTIION_ASSESSMENT_DATE is the tag handed back to onDateTimePicker1SetAction to
            // route the result; the picker opens on the currently selected date.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate, true, true);
        }
    };

    @Override
    public void onDateTimePicker1SetAction(Calendar selectionDateTime, String callerActionTag) {
        // Clears the static listener first, whatever the tag, so the picker no longer points at
        // this dialog.
        DateTimePicker1DialogFragment._listener = null;
        // The tag match ignores case; any other tag leaves both the date and the button text
        // unchanged.
        if (callerActionTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectionDateTime;
            btnReviewDate.setText(CommonUtils.getFormattedDate(selectionDateTime, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String callerActionTag) {
        // Cancelling only releases the static listener; the previously chosen date stays.
        DateTimePicker1DialogFragment._listener = null;
    }
}
