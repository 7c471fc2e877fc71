/*
 * Shows the medicines awaiting initial review, lets the user tick prescribed and blister-pack
 * items, and takes a reviewer user name and password. Confirming encrypts the password and posts
 * the selected IDs with the session token to the medication review JSON service under method code
 * 152. onJSONResponse then closes the dialog and reports either the combined reviewed IDs or a
 * failure through the static sListener. While the dialog is building, branch users are also loaded
 * over SOAP to fill the user name autocomplete. The static isShown flag is set in onCreateDialog
 * and onResume and cleared in onDestroyView.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.signdialog.AutoCompleteTextViewCustomAdapterUser;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_MedicationReview extends DialogFragment implements JSONWebServiceInterface {
    public static final String TAG = Dialog_MedicationReview.class.getSimpleName();
    /**
     * Static, so it reflects whichever instance last set or cleared it.
     */
    public static boolean isShown = false;

    private static final String EXTRA_MEDICATIONLIST = "EXTRA_MEDICATIONLIST";
    ArrayList<ConsumptionMedicineItem> mPendingInitialReviewMedicines;

    ListView lvMedicationList;
    CustomAutoCompleteTextView edtUserName;
    EditText edtPassword;
    MedicationReviewAdapter medSelectAdapter;

    /**
     * Shared by every instance. When it is null, a 152 response leaves the dialog open and nothing
     * is reported.
     */
    public static Dialog_MedicationReviewListener sListener;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);

    /**
     * The list travels as a Serializable argument, so it is available again when the framework
     * recreates the fragment.
     */
    public static Dialog_MedicationReview newInstance(ArrayList<ConsumptionMedicineItem> pendingInitialReviewMedicines) {
        Dialog_MedicationReview frag = new Dialog_MedicationReview();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MEDICATIONLIST, pendingInitialReviewMedicines);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing list becomes an empty one, so the adapter always receives a non-null list.
        mPendingInitialReviewMedicines = (ArrayList<ConsumptionMedicineItem>) getArguments().getSerializable(EXTRA_MEDICATIONLIST);
        if(mPendingInitialReviewMedicines == null) {
            mPendingInitialReviewMedicines = new ArrayList<>();
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_medicationreview, null);

        // These fields are declared further down the class but must be assigned here, before
        // handlePermission and the click listeners use them.
        positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialog.findViewById(R.id.btnNegative);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);

        edtUserName = (CustomAutoCompleteTextView) dialog.findViewById(R.id.edtUserName);
        edtPassword = (EditText) dialog.findViewById(R.id.edtPassword);
        lvMedicationList = (ListView) dialog.findViewById(R.id.lvMedicationList);
        // Set here as well as in onResume, so the flag is true as soon as the dialog is built.
        isShown = true;
        bindMedicationDetail();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Medication Review");
        builder.setCancelable(false);
        builder.setView(dialog)
                .setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Requires at least one ticked item in either list. The password is passed through the
        // shared CryptHelper encrypt call before it is sent.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (medSelectAdapter != null && (medSelectAdapter.getSelectedMedications().size() != 0 ||medSelectAdapter.getSelectedBlisterBackMedications().size() != 0)) {
                    String inputUsername = CommonFunctions.getEditTextValue(edtUserName);
                    String inputPassword = CommonFunctions.getEditTextValue(edtPassword);
                    inputPassword = CryptHelper.getCryptLibObj().encrypt(inputPassword);
                    callWSReview(inputUsername, inputPassword);
                } else {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_selectmedicaitionforreview));
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Must come after positiveButton is looked up, since it changes that button's
        // save-permission state.
        handlePermission();

        // A threshold of 1 makes suggestions appear after a single typed character.
        edtUserName.setThreshold(1);
        // Replaces the typed text with the "UserName" entry of the chosen user's map. Any
        // exception here is ignored, so the field keeps what was typed.
        edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    User selectUser = (User) parent.getAdapter().getItem(position);
                    if(selectUser != null) {
                        String value = (String) selectUser.getMapUser().get("UserName");
                        edtUserName.setText(CommonUtils.convertString(value));
                    }

                } catch (Exception e) {
                }
            }
        });

        // Load the branch users for the user name dropdown
        String selectedResidentID = "";
        // Falls back to an empty ID when no resident is selected in the host activity.
        if(MobiFragmentActivity.selectedResident != null) {
            selectedResidentID = MobiFragmentActivity.selectedResident.getPatientReferenceNo();
        }
        // Only method codes 106 and 107 with a non-null request are parsed; the parser reports
        // back through onParse on this same callback object.
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(requireContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapObjectRequest, SoapPrimitive soapPrimitiveResult, String result, int xmlMethodCode) {
                if ((xmlMethodCode == 106 ||
                        xmlMethodCode == 107) && responseStatus != null && soapObjectRequest != null) {
                    new ParserGetUserListRecord(soapObjectRequest, xmlMethodCode, this).execute();
                }
            }

            @Override
            public void onParse(int xmlMethodCode, Response parsedObject) {
                if (106 == xmlMethodCode ||
                        xmlMethodCode == 107) {
                    if (parsedObject != null) {
                        ResponseGetUserListRecord objRespose = (ResponseGetUserListRecord) parsedObject;
                        if(objRespose != null && objRespose.getListUsers() != null) {
                            ArrayList<User> userList = objRespose.getListUsers();
                            // The adapter is only set while the fragment is resumed. It receives a
                            // shallow copy of the user list rather than the parsed list itself.
                            if(isResumed()) {
                                ArrayList<User> tempList = (ArrayList<User>) userList.clone();
                                AutoCompleteTextViewCustomAdapterUser customAdapterUser = new AutoCompleteTextViewCustomAdapterUser(requireContext(), tempList);
                                edtUserName.setAdapter(customAdapterUser);
                            }
                        }
                    }
                }
            }

            // Errors are ignored, so the user name field simply has no suggestions.
            @Override
            public void onError(int xmlMethodCode, MobiException exception) {

            }
        },selectedResidentID,true);
        return alertDialog;
    }

    Button positiveButton = null;
    Button negativeButton = null;

    /**
     * The save flag is set only when the resident-menu add permission for medication consumption
     * is granted; displaySaveButton is called in every case.
     */
    private void handlePermission(){
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_CONSUMPTION")){
            PermissionButtonHelper.setHasSavePermissionFlag(positiveButton);
        }
        PermissionButtonHelper.displaySaveButton(positiveButton);
    }

    /**
     * Builds a JSON body in which each ID list is itself a JSON string. For example, selected
     * prescribed IDs 12 and 40 give "PatientMedicationIDs":"[12,40]". Each key is accumulated once
     * on a fresh object, so every value stays a single entry rather than an array.
     */
    void callWSReview(String inputUsername, String inputPassword) {
        if (!isAdded()) return;

        showProgress();
        if (medSelectAdapter == null || (medSelectAdapter.getSelectedMedications().size() == 0 && medSelectAdapter.getSelectedBlisterBackMedications().size() == 0)) return;
        Gson gson = new Gson();
        String jsonValueForSelectedPrescribedMedications = gson.toJson(medSelectAdapter.getSelectedMedications());
        String jsonValueForSelectedBlisterBackMedications = gson.toJson(medSelectAdapter.getSelectedBlisterBackMedications());
        JSONObject data = new JSONObject();
        try {
            data.accumulate("TokenID", SharedPreferenceUtils.getTokenId(getActivity()));
            data.accumulate("ClientTypeID", "1");
            data.accumulate("ReviewedUserName", inputUsername);
            data.accumulate("ReviewedPassword", inputPassword);
            data.accumulate("PatientMedicationIDs", jsonValueForSelectedPrescribedMedications);
            data.accumulate("BlisterPackMedicationIDs",jsonValueForSelectedBlisterBackMedications);
            String comment = data.toString();
            // Code 152 is what onJSONResponse and onJSONError match to recognise this request.
            JSONWebService.doMedicationReview(152, getActivity(), this, comment);
        } catch (JSONException e) {
        }


    }


    /**
     * Stretches the dialog window to full width and height, anchored to the top, and sets isShown
     * again after a resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL);
        isShown = true;
    }

    ProgressBar progressBar = null;

    /**
     * Skips the view change once the fragment is detached.
     */
    private void showProgress() {
        if (!isAdded()) return;

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJSONParse(int methodCode, Response parsedObject) {

    }

    /**
     * Only code 152 is handled. The dialog is dismissed before the result is checked, and success
     * needs both a success status and a Result above zero. The reported list holds the prescribed
     * IDs followed by the blister-pack IDs, e.g. [12, 40] and [7] give [12, 40, 7].
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseString, int methodCode) {
        if (!isAdded()) return;

        if (methodCode == 152) {
            hideProgress();
            if (sListener == null) return;
            dismiss();
            SaveRecordReturnsInt obj = new Gson().fromJson(responseString, SaveRecordReturnsInt.class);
            if (obj.Status.isSuccess() && obj.Result > 0) {
                if(medSelectAdapter == null) return;
                ArrayList<Integer> reviewedMedicationIDs = medSelectAdapter.getSelectedMedications();
                reviewedMedicationIDs.addAll(medSelectAdapter.getSelectedBlisterBackMedications());
                sListener.MedicationReviewDone(reviewedMedicationIDs);
            } else {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Medication review Failed. Please try again.");
                sListener.MedicationReviewFailed();
            }
        }
    }

    /**
     * The progress bar is hidden for any code, but the toast appears only for 152. The dialog
     * stays open so the user can try again.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int methodCode, MobiException mobiException) {
        if (!isAdded()) return;

        hideProgress();
        if (methodCode == 152) {
          AppUtils.showToastTransactionStatusMessage(getActivity(), "Medication review Failed. Please try again.");
        }
    }

    /**
     * The adapter keeps the ticked selections that the positive button and callWSReview read.
     */
    void bindMedicationDetail() {
        medSelectAdapter = new MedicationReviewAdapter(mPendingInitialReviewMedicines, getActivity());
        lvMedicationList.setAdapter(medSelectAdapter);
    }

    /**
     * Clears the static flag when the dialog's view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShown = false;
    }

    /**
     * Implemented by the host to receive the combined reviewed IDs on success, or a failure signal
     * otherwise.
     */
    public interface Dialog_MedicationReviewListener {
        void MedicationReviewDone(ArrayList<Integer> selectedMedicationIds);

        void MedicationReviewFailed();
    }

}
