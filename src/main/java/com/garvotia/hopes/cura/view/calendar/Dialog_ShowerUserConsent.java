/*
 * A confirmation dialog asks the user to tick two boxes confirming a resident's identity and
 * consent. onCreateDialog reads the resident reference number and the caller's tag from the
 * arguments, finds the calling fragment to use as the listener, builds a dialog that cannot be
 * cancelled, and starts a record lookup with request ID 4. onResponse passes the SOAP result to
 * ParserGetPatientRecord, whose onParse callback fills in the photo and the "name (reference)"
 * text and enables the positive button. Once enabled, the positive button reports 1 only when both
 * boxes are ticked. The negative button reports 0, and both buttons dismiss the dialog.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_ShowerUserConsent extends DialogFragment implements WebServiceInterface {
    public static final String TAG = "Dialog_ShowerUserConsent";

    /**
     * Filled from the argument bundle in onCreateDialog. It is the reference sent in the record
     * lookup.
     */
    public String residentRefNo = "";
    public String callingFragmentTag = "";
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    ImageView ivUserImage = null;
    TextView txtResidentDetail = null;
    Button positiveButton = null;

    CheckBox chkResidentIdentificationConfirmation, chkResidentConsentConfirmation;


    /**
     * Both values go into the argument bundle, so they survive fragment recreation. The keys must
     * match the ones read back in onCreateDialog.
     */
    public static Dialog_ShowerUserConsent newInstance(String residentReferenceNo, String callingFragmentTag) {
        Dialog_ShowerUserConsent frag = new Dialog_ShowerUserConsent();
        Bundle args = new Bundle();
        args.putString("PatientReferenceNo", residentReferenceNo);
        args.putString("callingFragmentTag", callingFragmentTag);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        residentRefNo = getArguments().getString("PatientReferenceNo");
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // The listener stays null for any tag other than the two checked below, so the buttons
        // then only dismiss. For the calendar tag, every fragment whose class name contains that
        // text is matched and the last match wins. Any fragment that is found must implement
        // Dialog_ShowerUserConsentListener for the cast to succeed.
        Dialog_ShowerUserConsentListener callingFragment = null;
        if (callingFragmentTag.equals("ToDoListResidentListFragment")) {
            callingFragment = (Dialog_ShowerUserConsentListener) fm.findFragmentByTag(callingFragmentTag);
        }else  if (callingFragmentTag.equals("CalendarShowerPlanUpdateFragment")) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && fragment.getClass() != null && fragment.getClass().toString().contains("CalendarShowerPlanUpdateFragment"))
                {
                    callingFragment = (Dialog_ShowerUserConsentListener) fragment;
                }
            }
        }
        // The inflater is wrapped in a Holo Light theme, so the custom layout matches the Holo
        // Light alert dialog built below.
        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_showeruserconsent, null);
        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        Button negativeButton = (Button) view.findViewById(R.id.btnNegative);
        // Stays disabled until the resident's details have loaded
        positiveButton.setEnabled(false);

        ivUserImage = (ImageView) view.findViewById(R.id.imgResidentToConfirm);
        txtResidentDetail = (TextView) view.findViewById(R.id.txtResidentDetail);

        chkResidentIdentificationConfirmation = (CheckBox) view.findViewById(R.id.chkResidentIdentificationConfirmation);
        chkResidentConsentConfirmation = (CheckBox) view.findViewById(R.id.chkResidentConsentConfirmation);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Confirmation");
        // Cancelling is switched off on both the builder and the DialogFragment, and touching
        // outside is disabled as well. Back presses and outside taps therefore do nothing, and
        // only the two buttons can close the dialog.
        builder.setView(view).setCancelable(false);
        setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(false);

        // The anonymous click listeners can capture only an effectively final variable, so the
        // looked-up listener is copied here.
        final Dialog_ShowerUserConsentListener finalCallingFragment = callingFragment;
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both boxes must be ticked. Otherwise an info message appears and the dialog
                // stays open, so the caller is never told 1 without both confirmations.
                if (chkResidentIdentificationConfirmation.isChecked() && chkResidentConsentConfirmation.isChecked()) {
                    if (finalCallingFragment != null) {
                        finalCallingFragment.onShowerUserConsentDialogDismissed(1);
                    }
                    alertDialog.dismiss();
                } else {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select the confirmation checkbox and try again.", "OK", "OK");
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalCallingFragment != null) {
                    finalCallingFragment.onShowerUserConsentDialogDismissed(0);
                }
                alertDialog.dismiss();
            }
        });


        // The lookup is only started here. Its result arrives later through onResponse and
        // onParse, after the dialog has already been returned and shown.
        loadResidentDetail(residentRefNo);
        setLabels();
        return alertDialog;
    }

    private void setLabels() {
        chkResidentConsentConfirmation.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.shower_cofirm_residentconsent));
        chkResidentIdentificationConfirmation.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.shower_cofirm_residentidentification));
    }

    /**
     * The ID 4 passed here must match the checks in onResponse and onParse. The other search
     * fields are null, so the lookup uses the reference number alone.
     */
    private void loadResidentDetail(String patientReferenceID) {
        RequestFindPatientRecord request = new RequestFindPatientRecord(getActivity(), patientReferenceID, null, null, null, null);
        WebService.doFindPatientRecord(4, this, request, true);

    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject createResult, SoapPrimitive element, String error, int requestID) {
        // A response with a different ID, a null status or a null result is ignored. In that case
        // the positive button stays disabled.
        if (requestID == 4 && status != null) {
            if (createResult != null) {
                new ParserGetPatientRecord(createResult, requestID, this, getActivity()).execute();
            }

        }
    }

    @Override
    public void onParse(int RequestID, Response parsedResponse) {
        if (4 == RequestID && parsedResponse != null) {
            ResponseGetPatientRecord responseGetRecord = (ResponseGetPatientRecord) parsedResponse;

            ArrayList<PatientProfile> listPatients = responseGetRecord.getListPatients();
            // Only the first record is shown. An empty list leaves the details blank and the
            // positive button disabled.
            if (listPatients.size() > 0) {
                try {
                    PatientProfile patientDtc = listPatients.get(0);
                    String photoUrl = patientDtc.patientPhoto;

                    // For example, a record named "X" with reference "R1" is displayed as "X
                    // (R1)".
                    String patientDetailsString = patientDtc.getPatientName() + " (" + patientDtc.getPatientReferenceNo() + ")";
                    // The placeholder is set first. It stays if there is no photo URL, and it is
                    // visible until the encrypted image loads on the image-download pool.
                    ivUserImage.setImageResource(R.drawable.imageplaceholderperson);
                    if (!CommonFunctions.isNullOrEmpty(photoUrl)) {
                        LoadEncryptedImage loadImage = new LoadEncryptedImage(getActivity(), photoUrl, ivUserImage);
                        loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    }
                    txtResidentDetail.setText(patientDetailsString);

                    // The button is enabled only after the details are filled in, so the user
                    // cannot confirm before seeing which resident is meant.
                    positiveButton.setEnabled(true);
                } catch (Exception e) {
                }
            }

        }
    }

    @Override
    public void onError(int req_ID, MobiException ex) {

    }

    /**
     * The caller receives 1 when the user confirms with both boxes ticked, and 0 when the user
     * presses the negative button.
     */
    public interface Dialog_ShowerUserConsentListener {
        void onShowerUserConsentDialogDismissed(int option);
    }

}
