/*
 * Asks the caregiver to confirm they have the right resident and whether that resident is willing
 * to take the medication. onCreate reads the resident from the arguments, and onCreateDialog
 * inflates the layout, sets name-based labels, loads the photo and marks a critical resident with
 * a border. The Yes/No area stays hidden until the identity checkbox is ticked. A Yes or No press
 * builds a MedicationConsentData with one flag set, passes it to the static listener and dismisses
 * the dialog. When the app is offline, a separate warning is shown, and choosing Cancel there also
 * closes this dialog.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.view.ResidentConsentEvidenceContainer;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.io.Serializable;

public class Dialog_MedicationAdministrationConsent extends DialogFragment implements UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener{
	public static final String TAG = "Dialog_MedicationAdministrationConsent";
    /**
     * Action key sent with the offline warning so the confirmation callbacks can tell its answer
     * apart.
     */
    private final String ACTION_OFFLINEWARNING = "ACTION_OFFLINEWARNING";

	/**
	 * Static, so it is shared by every instance and must be assigned before Yes or No is pressed;
	 * if it is null the dialog just dismisses.
	 */
	public static IDialog_MedicationAdministrationConsent listener = null;
	
	/**
	 * handleConsentObtained sets only one of the two willingness flags; the identification flag
	 * and the evidence stay at false and null here.
	 */
	public static class MedicationConsentData implements Serializable
    {
    	public boolean consent_isCorrectlyIdentifiedResident;
    	public boolean consent_residentWillingToTakeMedication_Yes;
    	public boolean consent_residentWillingToTakeMedication_No;
		public ResidentConsentEvidenceContainer.ResidentConsentReturnData evidenceAttachments;
    	/**
    	 * True only when the Yes flag is set; No, or neither flag, gives false.
    	 */
    	public boolean isConsented()
    	{
    		if (consent_residentWillingToTakeMedication_Yes)
    			return true;
    		return false;
    	}
    }
	
	
	AlertDialog alertDialog;
	
	public static Dialog_MedicationAdministrationConsent newInstance(PatientProfile theResident) {
		Dialog_MedicationAdministrationConsent f = new Dialog_MedicationAdministrationConsent();

	    Bundle args = new Bundle();
	    // putSerializable requires PatientProfile to be Serializable; onCreate reads it back under
	    // the same key.
	    args.putSerializable("THE_RESIDENT", theResident);

	    f.setArguments(args);
	    return f;
	}
	PatientProfile theResident;
	CompoundButton.OnCheckedChangeListener listenerIdentifiedResident =  new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			toggleWishToTakeContainer();
		}
	};

	View.OnClickListener listenerPositiveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before onCreateDialog, and setLabels and bindData dereference theResident without a
		// null check, so this argument is required.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT"); 
	}

	CheckBox question_identifiedresident_checkbox;
	ImageView resident_image_view;
	ViewGroup resident_imageview_border;
	TextView question_residentwishtotake_label;
	ViewGroup residentwishtotake_container;
	
	Button btnWishToTake_Yes, btnWishToTake_No;
	ImageView ivClose;
    TextView reasonUnableToConsent;
    CheckBox chkUnableToConsent;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.medication_administration_consents, null);

        question_identifiedresident_checkbox = (CheckBox) view.findViewById(R.id.question_identifiedresident_checkbox);
        resident_image_view = (ImageView) view.findViewById(R.id.resident_image_view);
        resident_imageview_border = (ViewGroup) view.findViewById(R.id.resident_imageview_border);
        question_residentwishtotake_label = (TextView) view.findViewById(R.id.question_residentwishtotake_label);

        residentwishtotake_container = (ViewGroup) view.findViewById(R.id.residentwishtotake_container);
        btnWishToTake_Yes = ((Button) view.findViewById(R.id.btnWishToTake_Yes));
        btnWishToTake_No = ((Button) view.findViewById(R.id.btnWishToTake_No));
        ivClose = ((ImageView) view.findViewById(R.id.ivClose));
        final View layoutNoMCA = view.findViewById(R.id.layoutNoMCA);
        final View layoutWithMCA = view.findViewById(R.id.layoutWithMCA);
        chkUnableToConsent = view.findViewById(R.id.chkUnableToConsent);
        reasonUnableToConsent = view.findViewById(R.id.reasonUnableToConsent);
        view.findViewById(R.id.viewMCA).setOnClickListener(view1 -> {
            CommonUtils.showMCAFormsLink(requireContext(), theResident);
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
    	alertDialogBuilder.setView(view).setCancelable(false);
        
    	alertDialog = alertDialogBuilder.create();
    	alertDialog.setCanceledOnTouchOutside(false);
   
        // The fragment is made non-cancellable as well as the AlertDialog, so only Yes/No, the
        // close icon or the offline Cancel can end it.
        this.setCancelable(false);

        setLabels();
        attachListener();
        // bindData makes the Yes/No container visible, so the toggle call below must come after it
        // to hide the container again while the checkbox is unticked.
        bindData();
        checkAndDisplayOfflineWarning();
        toggleWishToTakeContainer();
        // Both MCA layouts are hidden whenever a resident is present.
        if(theResident != null){
            layoutNoMCA.setVisibility(View.GONE);
            layoutWithMCA.setVisibility(View.GONE);
        }
        return alertDialog;
    }
	private void checkAndDisplayOfflineWarning() {
        // The warning appears over this dialog, and its answer returns through the
        // onUtilityConfirm callbacks tagged with ACTION_OFFLINEWARNING.
        if(!NetworkHelper.HasAppInOnlineMode){
            UtilityConfirmationDialogFragment fragment = UtilityConfirmationDialogFragment.newInstance("",getString(R.string.medicationadministration_offlineconfirm), ACTION_OFFLINEWARNING, "Continue", "Cancel", this);
            fragment.show(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    private void attachListener() {
    	question_identifiedresident_checkbox.setOnCheckedChangeListener(listenerIdentifiedResident);

        btnWishToTake_Yes
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handleConsentObtained(true);
                    }
                });
        btnWishToTake_No
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handleConsentObtained(false);
                    }
                });
        ivClose
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Closes the whole host activity, not just the dialog; any exception,
                            // such as a detached fragment, goes to ExceptionHelper.
                            getActivity().finish();
                        } catch (Exception ex){
                            ExceptionHelper.HandleException(ex);
                        }
                    }
                });
    }
	
	/**
	 * Example: consent=false sets only the No flag, so isConsented() on the result returns false.
	 * The dialog is dismissed whether or not a listener is set.
	 */
	private void handleConsentObtained(boolean consent)
	{
		if (listener!=null)
		{
			MedicationConsentData consentData=new MedicationConsentData();
			if(consent)
				consentData.consent_residentWillingToTakeMedication_Yes=true;
			else
				consentData.consent_residentWillingToTakeMedication_No=true;

			listener.MedicationAdministrationObtainedConsent(consentData);
		}
		
		if(alertDialog!=null) alertDialog.dismiss();
	}
	
	/**
	 * Keeps the label and the Yes/No buttons visible exactly while the identity checkbox is
	 * ticked.
	 */
	private void toggleWishToTakeContainer()
	{
		if(question_identifiedresident_checkbox.isChecked())
		{
			residentwishtotake_container.setVisibility(View.VISIBLE);
			question_residentwishtotake_label.setVisibility(View.VISIBLE);
		}
		else
		{
			residentwishtotake_container.setVisibility(View.GONE);
			question_residentwishtotake_label.setVisibility(View.GONE);
		}

	}
	
	private void bindData()
	{
        resident_image_view.setImageResource(R.drawable.imageplaceholderperson);
        if(!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
            LoadEncryptedImage taskLoadImage = new LoadEncryptedImage(getActivity(), theResident.patientPhoto, resident_image_view);
            taskLoadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }

        // The border is white by default and turns maroon for a resident on the critical list.
        resident_imageview_border.setBackgroundResource(R.color.white);
        if (theResident.isInCriticalList())
            resident_imageview_border.setBackgroundResource(R.color.maroon);
        
        residentwishtotake_container.setVisibility(View.VISIBLE);
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void setLabels()
	{
		question_identifiedresident_checkbox.setText(CommonFunctions.getResidentNameReplacedText(getString(R.string.medicationadministration_question_identifiedresident), theResident.getPatientName()));
		question_residentwishtotake_label.setText(CommonFunctions.getResidentNameReplacedText(getString(R.string.medicationadministration_question_residentwishtotakemedicine), theResident.getPatientName()));
	}

	@Override
	public void onUtilityConfirmPositiveAction(String actionCommand) {
        if(CommonFunctions.ifStringsSame(actionCommand,ACTION_OFFLINEWARNING)){

        }
    }

	/**
	 * Cancel on the offline warning closes the consent dialog without calling the listener.
	 */
	@Override
	public void onUtilityConfirmNegativeAction(String actionCommand) {
        if(CommonFunctions.ifStringsSame(actionCommand,ACTION_OFFLINEWARNING)){
            if(alertDialog!=null) alertDialog.dismiss();
        }
    }

}
