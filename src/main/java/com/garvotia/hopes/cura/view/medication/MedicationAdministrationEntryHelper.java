/*
 * Gets a second staff member to sign in as witness before a medication administration list is
 * saved. loadAuthorizationWitnessDialog checks online mode and the fragment's rights list, and
 * then opens a confirmation dialog. Its Proceed button opens a login dialog, whose username field
 * offers suggestions from the branch users web service. The login button validates the credentials
 * with WSHLogin. The witness is accepted only if they differ from the signed-in user and appear in
 * PRNMedicineChangeRights, and only then is entryFragment.saveData called. The static view and
 * dialog fields are set by showLoginWitnessDialog and read by handlePositiveClick and closeDialog,
 * so they always refer to the most recently opened login dialog.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.hopes.cura.MobiException;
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
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MedicationAdministrationEntryHelper {

    /**
     * Username field of the current login dialog, replaced on each showLoginWitnessDialog call and
     * read when the login button is pressed.
     */
    private static CustomAutoCompleteTextView edtUserName;
    private static EditText edtPassword;
    /**
     * Login dialog most recently built by showLoginWitnessDialog; closeDialog and the Cancel
     * button dismiss it.
     */
    private static AlertDialog alertDialog;

    //region Show Permission Dialog
    public static void loadAuthorizationWitnessDialog(final Context context,  final MedicationAdministrationEntryFragment entryFragment, final ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationSubmitList) {
        // Offline mode ends the flow silently, with no dialog or message.
        if (NetworkHelper.HasAppInOnlineMode == false) {
            return;
        }
        // A null list means the rights have not been loaded yet, so the loader is started instead
        // of a dialog.
        if (entryFragment.PRNMedicineChangeRights == null) {
            entryFragment.loadAccessedUsers(true);
        } else {
            // An empty list only adds a toast before the same dialog opens; the later rights check
            // in callWSLogin then finds no matching staff member.
            if (entryFragment.PRNMedicineChangeRights.size() == 0) {
                AppUtils.showToastTransactionStatusMessage(context, "This change requires witness authorisation");
                showAuthorizationWitnessDialog(context, entryFragment, medicationSubmitList);
            } else {
                showAuthorizationWitnessDialog(context, entryFragment, medicationSubmitList);
            }
        }
    }


    public static void showAuthorizationWitnessDialog(final Context context, final MedicationAdministrationEntryFragment entryFragment, final ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationSubmitList) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setTitle("Witness Authorisation");
        dialog.setMessage("Login required for Witness Person");
        // Proceed dismisses this confirmation first and then opens the separate login dialog.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showLoginWitnessDialog(context, entryFragment, medicationSubmitList);
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    public static void showLoginWitnessDialog(final Context context, final MedicationAdministrationEntryFragment entryFragment, final ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationSubmitList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_login_access, null);

        Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);
        // These static fields are overwritten here, so handlePositiveClick reads whichever login
        // dialog was opened last.
        edtUserName = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.edtUserName);
        edtPassword = (EditText) dialogView.findViewById(R.id.edtPassword);
        edtUserName.clearFocus();
        edtPassword.clearFocus();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handlePositiveClick(context, entryFragment, medicationSubmitList);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // alertDialog is read at click time, when it already holds the dialog built below.
                alertDialog.dismiss();
            }
        });


        builder.setView(dialogView);
        // The dialog is created after the listeners are attached; they only touch alertDialog when
        // clicked, by which time it is set.
        alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.login_to_access));
        alertDialog.show();

        // A threshold of 1 starts showing suggestions after the first typed character.
        edtUserName.setThreshold(1);
        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    User user = (User) parent.getAdapter().getItem(position);
                    if (user != null) {
                        // Only the "UserName" entry of the selected user's map is copied into the
                        // field; any exception while reading the item is swallowed, leaving the
                        // text as it was.
                        String uName = (String) user.getMapUser().get("UserName");
                        edtUserName.setText(CommonUtils.convertString(uName));
                    }
                } catch (Exception e) {
                }
            }
        });

        // Loads the branch users for the current resident's patient reference number to fill the
        // autocomplete; the login dialog is already shown, so suggestions appear only when the
        // response arrives.
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(context, new WebServiceInterface() {
                    @Override
                    public void onResponse(ResponseStatus webServiceResponseStatus, SoapObject result, SoapPrimitive resultString, String errorMessage, int taskCode) {
                        // Responses with any other task code are ignored.
                        if (taskCode == 106
                                || taskCode == 107) {

                            if (webServiceResponseStatus != null) {
                                if (result != null) {
                                    // The parser is given this same callback, so its result comes
                                    // back through onParse below.
                                    ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(result, taskCode,
                                            this);
                                    parserGetUserListRecord.execute();
                                }
                            }
                        }
                    }

                    @Override
                    public void onParse(int taskCode, Response parserResponse) {
                        if (106 == taskCode
                                || taskCode == 107) {
                            if (parserResponse != null) {
                                ResponseGetUserListRecord resultGetUserListRecord = (ResponseGetUserListRecord) parserResponse;

                                if ((resultGetUserListRecord != null)
                                        && (resultGetUserListRecord.getListUsers() != null)) {
                                    // The user list is cloned, so the adapter holds its own list
                                    // rather than the response's.
                                    ArrayList<User> listUsers = (ArrayList<User>) resultGetUserListRecord.getListUsers().clone();

                                    AutoCompleteTextViewCustomAdapterUser adapter = new AutoCompleteTextViewCustomAdapterUser(context,
                                            listUsers);
                                    edtUserName.setAdapter(adapter);
                                }
                            }
                        }
                    }

                    // Errors are ignored; the username field then simply has no suggestions.
                    @Override
                    public void onError(int taskCode, MobiException mobiException) {
                    }
                },
                entryFragment.theResident.getPatientReferenceNo(),
                true);
    }
    //endregion

    //region User Login

    private static void handlePositiveClick(Context context, MedicationAdministrationEntryFragment entryFragment, ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationSubmitList) {
        // Reads the fields bound by the latest showLoginWitnessDialog call.
        String userName = CommonFunctions.getEditTextValue(edtUserName);
        String password = CommonFunctions.getEditTextValue(edtPassword);
        callWSLogin(userName, password, context, entryFragment, medicationSubmitList);
    }


    public static void callWSLogin(String userName, String password, final Context context, final MedicationAdministrationEntryFragment entryFragment, final ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationSubmitList) {
        // Skips everything if the fragment is detached, because the progress indicator and saving
        // both need it.
        if (entryFragment.isAdded() == false) {
            return;
        }
        entryFragment.showProgressIndicator();

        // The invalid-password string is passed to WSHLogin, which uses it for its own failure
        // messaging.
        WSHLogin.getInstance().validateLogin(context, new WSHLogin.IWSHLogin() {
            @Override
            public void IWSHLoginFailed() {
                // On failure only the progress indicator is hidden; the login dialog stays open
                // for another try.
                if (entryFragment.isAdded() == false) {
                    return;
                }
                entryFragment.hideProgressIndicator();
            }

            @Override
            public void IWSHLoginSuccess(ResponseLoginUser theResponseLoginUser) {
                if (entryFragment.isAdded() == false) {
                    return;
                }
                entryFragment.hideProgressIndicator();

                if (theResponseLoginUser == null) {
                    return;
                }
                // The witness must be a different account, compared case-insensitively by user ID;
                // otherwise a toast is shown and the dialog stays open.
                String currentLoginUserId = SharedPreferenceUtils.getUserDetails(context).getUserId();
                if (currentLoginUserId.equalsIgnoreCase(theResponseLoginUser.getUserId())) {
                    Toast.makeText(context, R.string.witness_cannot_be_same_login_user, Toast.LENGTH_SHORT).show();
                    return;
                }
                // If rights were never loaded, the loader is started and nothing is saved in this
                // call.
                if (entryFragment.PRNMedicineChangeRights == null) {
                    entryFragment.loadAccessedUsers(true);
                } else {
                    boolean isUserHaveRights = false;
                    // Scans the whole rights list without stopping early; any StaffID equal to the
                    // witness's user ID, ignoring case, grants the right.
                    for (int n = 0; n < entryFragment.PRNMedicineChangeRights.size(); n++) {
                        if (theResponseLoginUser.getUserId().equalsIgnoreCase(entryFragment.PRNMedicineChangeRights.get(n).StaffID)) {
                            isUserHaveRights = true;
                        }
                    }
                    if (isUserHaveRights) {
                        closeDialog();
                        // The dialog closes before saving, and the witness user ID is converted to
                        // an integer for saveData.
                        entryFragment.saveData(medicationSubmitList,true,CommonUtils.convertInteger(theResponseLoginUser.getUserId()));
                    } else {
                        AppUtils.showToastTransactionStatusMessage(context, "You don't have access rights to save");
                    }
                }
            }

            // The no-argument success callback is left empty; only the overload carrying the login
            // response drives the flow.
            @Override
            public void IWSHLoginSuccess() {

            }
        }, userName, password, context.getString(R.string.message_invalidpassword));
    }
    //endregion


    //region Close Dialog
    static void closeDialog() {
        // alertDialog is null until a login dialog has been created.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    //endregion
}
