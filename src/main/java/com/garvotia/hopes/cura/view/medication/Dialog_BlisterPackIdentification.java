/*
 * Shows a dialog that checks a scanned barcode against the resident ID number the caller expects,
 * then looks up and shows whoever was actually scanned. onCreateDialog reads the arguments and
 * builds a non-cancellable AlertDialog with its confirm button disabled. It then launches an
 * external scanner through the host activity, so the scan result must be passed in through
 * handleBarCodeScanning. That method compares the values, enables the button and starts a patient
 * lookup, whose reply goes through onResponse, a parser and onParse to fill in the details. The
 * flag bIdentificationStatusSuccess connects the comparison to the button, which reports the
 * outcome to a listener fragment found by tag.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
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
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_BlisterPackIdentification extends DialogFragment implements WebServiceInterface {
	public static final String TAG = "Dialog_BlisterPackIdentification";
    public String callingFragmentTag = "";
    public String residentIdNo = "";
    public String residentRefNo="";
	TextView txtResidentName, txtResidentNRIC, txtResidentMatchStatus;
	ImageView imgPhoto;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Button positiveButton = null;
    ProgressBar progressBar = null;

	/**
	 * Stores the three values under keys that onCreateDialog reads back, so the key strings in
	 * both places must match.
	 */
	public static Dialog_BlisterPackIdentification newInstance(String callingFragmentTag, String residentIdNo, String PatientReferenceNo) {
        Dialog_BlisterPackIdentification f = new Dialog_BlisterPackIdentification();
        // Supply callingFragmentTag as an argument.
        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("residentIdNo", residentIdNo);
        args.putString("PatientReferenceNo", PatientReferenceNo);
        f.setArguments(args);

        return f;
    }
    /**
     * Implemented by the calling fragment: the success callback fires when the last scan matched
     * residentIdNo, the other fires when it did not.
     */
    public interface Dialog_BlisterPackIdentificationListener {
        void BlisterPackIdentificationSucess();
        void BlisterPackIdentificationWrong();
    }

	public Dialog_BlisterPackIdentification() {
        imageLoader = ImageLoader.getInstance();
        options = AppUtils.getDisplayImageLoaderOptions();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        residentRefNo= getArguments().getString("PatientReferenceNo");
        residentIdNo = getArguments().getString("residentIdNo");
        // Resolved once per dialog creation; if no fragment carries the tag or it does not
        // implement the interface, this is null and the button only dismisses.
        final Dialog_BlisterPackIdentificationListener listener = GetListener(callingFragmentTag);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_blisterpackidentification, null);

        positiveButton = (Button) view.findViewById(R.id.btnPositive);

        imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        txtResidentName = (TextView) view.findViewById(R.id.txtResidentName);
        txtResidentNRIC = (TextView) view.findViewById(R.id.txtResidentNRIC);
        txtResidentMatchStatus = (TextView) view.findViewById(R.id.txtResidentMatchStatus);

        // Both progress helpers null-check this field, so a layout without the view is tolerated.
        progressBar = (ProgressBar) view.findViewById(com.microsoft.identity.msal.R.id.progressBar);

        // Stays disabled until handleBarCodeScanning has a result, so nothing can be confirmed
        // before a scan.
        positiveButton.setEnabled(false);
        
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
    	alertDialogBuilder.setTitle("Blister pack Identification");
        alertDialogBuilder.setCancelable(false);
        // With cancel and outside-touch both turned off, the positive button is the only way this
        // dialog closes.
        alertDialogBuilder.setView(view).setCancelable(false);

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    // Reads the flag left by the most recent handleBarCodeScanning call.
                    if(bIdentificationStatusSuccess)
                        listener.BlisterPackIdentificationSucess();
                    else {
                        listener.BlisterPackIdentificationWrong();
                    }
                }
                alertDialog.dismiss();
            }
        });

        // The scan result comes back to the host activity's onActivityResult under
        // MEDICATION_ACTIVITYREF_BARCODE, not to this fragment, so it has to be forwarded to
        // handleBarCodeScanning.
        startBarcodeScan();
        return alertDialog;
    }
    private void startBarcodeScan() {
        showProgress();
        if (!isAdded())
            return;
        PackageManager manager = getActivity().getPackageManager();
        Intent mobileScanerIntent = new Intent("com.google.zxing.client.android.SCAN");
        // Asks whether any installed app handles the SCAN action; starting an unmatched intent
        // would throw ActivityNotFoundException.
        List<ResolveInfo> infos = manager.queryIntentActivities(mobileScanerIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = infos.size() > 0;
        if(isIntentSafe) {

            mobileScanerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            getActivity().startActivityForResult(mobileScanerIntent, MedicationActivity.MEDICATION_ACTIVITYREF_BARCODE); // starts barcode activity
        }
        else
            Toast.makeText(getContext(),"You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
        // Runs straight after the launch because the scan itself is asynchronous, so the bar is
        // visible only briefly here.
        hideProgress();
    }
	
    /**
     * Looks the fragment up by tag through AppUtils; a ClassCastException or any other failure is
     * swallowed and null is returned.
     */
    public Dialog_BlisterPackIdentificationListener GetListener(String calledTag)
    {
    	Dialog_BlisterPackIdentificationListener listener=null;
		try
		{
			Fragment f = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), calledTag);
			if(f!=null)
				listener= (Dialog_BlisterPackIdentificationListener)f;
		}catch(Exception ex){}
		
		return listener;
    }
    
    /**
     * Ignored once the fragment is detached. Old details are cleared first so a previous scan's
     * data does not linger.
     */
    public void handleBarCodeScanning(String mobileQRCodeResult)
    {
        if (!isAdded())
            return;
        clearResidentDetail();
        hideProgress();
        // Example: residentIdNo "A1" and a scan of "A1" gives the green success path; any other
        // scanned text gives the maroon one. The button is enabled either way so the user can
        // report both outcomes.
        if(CommonFunctions.ifStringsSame(residentIdNo, mobileQRCodeResult)) {
            txtResidentMatchStatus.setText("Resident Matched, Please proceed to deliver medicine");
            txtResidentMatchStatus.setTextColor(getResources().getColor(R.color.green_success));
            bIdentificationStatusSuccess=true;
            positiveButton.setEnabled(true);
        }
        else {
            txtResidentMatchStatus.setText("Resident not matched, Please scan the correct medicine.");
            txtResidentMatchStatus.setTextColor(getResources().getColor(R.color.maroon));
            bIdentificationStatusSuccess=false;
            positiveButton.setEnabled(true);
        }
        // The lookup uses the scanned value, so the details shown belong to the person scanned,
        // even when that is not the expected resident.
        callWebServiceFindPatient(mobileQRCodeResult);
    }
    void callWebServiceFindPatient(String mobileQRCodeResult) {
        if (!isAdded())
            return;
        showProgress();
        // service type: find patient record
        int mode = 4;
        // Only the scanned value is given as a search criterion; the other fields are null.
        RequestFindPatientRecord request = new RequestFindPatientRecord(getActivity(), null, null, mobileQRCodeResult, null,null);

        WebService.doFindPatientRecord(mode, this, request, true);
    }

    /**
     * Defaults to false until a scan has been compared.
     */
    boolean bIdentificationStatusSuccess;
	@Override
	public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responsePrimitive,
                           String jsonResponse, int serviceType) {
        if (!isAdded())
            return;
		switch (serviceType) {
        case 4:
        	if(status!=null && response!=null) {
        	// The parser is handed this fragment as its callback, so its result arrives in onParse
        	// with the same service type.
        	ParserGetPatientRecord process = new ParserGetPatientRecord(response, serviceType, this, getActivity());
	        process.execute();
        	}
        	break;

		}

	}

	@Override
	public void onParse(int serviceType, Response parsedResponseObject) {
        if (!isAdded())
            return;
		switch (serviceType) {
		
		case 4:
        	// A null parsed object leaves the screen as it is.
        	if (parsedResponseObject!=null) {
                hideProgress();
                ResponseGetPatientRecord response = (ResponseGetPatientRecord) parsedResponseObject;
                ArrayList<PatientProfile> residents = response.getListPatients();
                // Only the first match is shown; an empty list gives a toast instead of details.
                if (residents.size() > 0) {
                    PatientProfile resident = residents.get(0);
                    setDetails(resident);
                } else {
                    AppUtils.showToastMessageForDuration(getActivity(), "No records found.", 2);
                }
            }
      	break;

        }
	}

	@Override
	public void onError(int serviceType, MobiException exception) {
		// Any service failure only hides the progress bar; the match status from the comparison
		// stays on screen.
		hideProgress();
	}

    private void showProgress() {
        if (!isAdded())
            return;
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }
    private void hideProgress() {
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * The placeholder is set first so an earlier photo does not stay visible while the encrypted
     * photo loads on the image thread pool. A null resident leaves the fields cleared.
     */
    private void setDetails(PatientProfile resident) {
        if (!isAdded())
            return;
        if(resident != null) {
            imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
            if(!CommonFunctions.isNullOrEmpty(resident.patientPhoto)) {
                LoadEncryptedImage taskLoadImage = new LoadEncryptedImage(getActivity(), resident.patientPhoto, this.imgPhoto);
                taskLoadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            }
            txtResidentName.setText("Name : " + resident.getPatientName());
            txtResidentNRIC.setText("NRIC No. : " + resident.getNricNumber());
        }
    }

    private void clearResidentDetail() {
        txtResidentName.setText("");
        txtResidentNRIC.setText("");
        txtResidentMatchStatus.setText("");
        imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
    }
}
