/*
 * Runs the consent section of a care-plan screen inside a host fragment. The constructor binds the
 * views, makes a decrypted copy of the authority list, and shows either the resident panel or the
 * authority list, based on the consent settings. Resident consent is either a document chosen
 * through the system picker or a drawn signature. The chosen path is stored in the icon's view tag
 * under R.string.tag_filepath, where the validation and request builders read it back. The host
 * must forward onActivityResult here, date-picker callbacks are routed by action tag, and both
 * public request builders return null whenever a check fails.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the listener for three callbacks: the signature dialog result, date requests from the
 * authority-list adapter, and the shared date-time picker.
 */
public class CarePlanConsentController implements CaptureSignatureDialog.ICaptureSignatureDialog,
                                                  CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
                                                  DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

	/**
	 * Both action tags are passed to the date picker and come back in onDateTimePicker1SetAction,
	 * where a case-insensitive comparison picks the resident or authority branch.
	 */
	private static final String ACTION_RESIDENTCONSENTDATE = "ACTION_RESIDENTCONSENTDATE";
	private static final String ACTION_AUTHORITYCONSENTDATETIME = "TAG_AUTHORITYCONSENTDATETIME";


	/**
	 * Request code for the document picker; onActivityResult ignores any result that does not
	 * carry it.
	 */
	private static final int INTENT_RESIDENTCONSENT_UPLOADDOCUMENT = 1;

	
	/**
	 * Held weakly so the controller does not keep a destroyed fragment alive; isFormValid checks
	 * for a cleared reference before anything uses the fragment.
	 */
	WeakReference<Fragment> mFragment;
    PatientProfile theResident;
	
	String mTag;
	Context mContext;
	FragmentManager mFragmentManager;


    CryptLib mCryptLib;
	
	// Relative Consent Declaration
	ViewGroup relativeconsent_viewgroup;
	ListView relativeconsent_listview;
	TextView auth_consent_req_count_msg_text_view;
	
	// Resident Consent Declaration
	ViewGroup residentconsent_viewgroup;
	EditText residentconsentdatetime_edit_text;
	ImageView residentconsentdatetime_image_view;
	
	ViewGroup residentconsent_viewmode_viewgroup;
	TextView residentconsent_uploadeddocument_textview;
	ImageView residentconsent_uploadeddocument_edit_imageview;
	
	ViewGroup residentconsent_writemode_viewgroup;
	ImageView uploaddocument_imageview;
	ImageView capturesignature_imageview;
	RadioButton uploaddocument_radiobutton;
	RadioButton createsignature_radiobutton;
	TextView uploadfilename_textview;
	
	/**
	 * Passed to CaptureSignatureDialog.newInstance and compared again in
	 * CaptureSignatureDialogDone, so only a signature started by this controller is stored.
	 */
	private static final String SIGNFORFEATUREIDENFIER_RESIDENTCONSENT = "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT";
	
	
	
	/**
	 * Set only by toggleResidentRelativeConsent; validateConsent rejects NONE, and the request
	 * builders branch on RESIDENT or AUTHORITY.
	 */
	public enum eConsentByAssessmentMaster {
		NONE,
		RESIDENT,
		AUTHORITY
	}
	
	public enum eConsentSteps {
		Step1, Step2
	}

    /**
     * Starts at the current time; the constructor passes it through onDateTimePicker1SetAction so
     * the edit text shows a value before the user picks one.
     */
    Calendar residentConsentDateTimeCalendar = Calendar.getInstance();
    /**
     * Working list given to the adapter, built from the settings object's list but holding
     * decrypted names, so the settings object's own entries are not handed to the adapter.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> mRelativeConsentList = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent>();
	eConsentByAssessmentMaster consentByAssessmentMaster;
	SDMCarePlanContainer.PatientCarePlanConsentDC mConsentSettingMaster;



	// Constructor
	public CarePlanConsentController(Context context, View fragmentView, PatientProfile patientProfile, FragmentManager fragmentManager, Fragment fragment, String tag, SDMCarePlanContainer.PatientCarePlanConsentDC consentByAssessmentMaster) {
		// consentByAssessmentMaster must be non-null, because its authority list is read a few
		// lines down before any null check.
		theResident = patientProfile;

		mContext = context;
        // Must be assigned before copyRelativeList runs, because that method decrypts each name
        // with this object.
        mCryptLib = CryptHelper.getCryptLibObj();

		mFragmentManager = fragmentManager;
		mTag = tag;
		mFragment = new WeakReference<Fragment>(fragment);


        mRelativeConsentList = copyRelativeList(consentByAssessmentMaster.CarePlanConsentAuthorityList);
        mConsentSettingMaster =consentByAssessmentMaster;
		auth_consent_req_count_msg_text_view = (TextView)fragmentView.findViewById(R.id.auth_consent_req_count_msg_text_view);

		/*	Resident Rel Consent */
		relativeconsent_viewgroup = (ViewGroup)fragmentView.findViewById(R.id.relativeconsent_viewgroup);
		relativeconsent_listview = (ListView) fragmentView.findViewById(R.id.relativeconsent_listview);



		residentconsent_viewgroup = (ViewGroup)fragmentView.findViewById(R.id.residentconsent_viewgroup);
		residentconsentdatetime_edit_text = (EditText) fragmentView.findViewById(R.id.residentconsentdatetime_edit_text);
		residentconsentdatetime_image_view = (ImageView) fragmentView.findViewById(R.id.residentconsentdatetime_image_view);

		residentconsent_uploadeddocument_textview = (TextView) fragmentView.findViewById(R.id.residentconsent_uploadeddocument_textview);
		residentconsent_uploadeddocument_edit_imageview = (ImageView) fragmentView.findViewById(R.id.residentconsent_uploadeddocument_edit_imageview);

		residentconsent_viewmode_viewgroup = (ViewGroup)fragmentView.findViewById(R.id.residentconsent_viewmode_viewgroup);
		residentconsent_writemode_viewgroup = (ViewGroup)fragmentView.findViewById(R.id.residentconsent_writemode_viewgroup);


		uploaddocument_imageview = (ImageView)fragmentView.findViewById(R.id.uploaddocument_imageview);
		capturesignature_imageview = (ImageView)fragmentView.findViewById(R.id.capturesignature_imageview);
		uploaddocument_radiobutton = (RadioButton)fragmentView.findViewById(R.id.uploaddocument_radiobutton);
		createsignature_radiobutton = (RadioButton)fragmentView.findViewById(R.id.createsignature_radiobutton);
		uploadfilename_textview = (TextView)fragmentView.findViewById(R.id.uploadfilename_textview);
		residentconsent_uploadeddocument_edit_imageview.setVisibility(View.GONE);

		// Fills the date text from the starting calendar through the same path a picker result
		// takes.
		onDateTimePicker1SetAction(residentConsentDateTimeCalendar, ACTION_RESIDENTCONSENTDATE);

		attachListener();
		// Hides both consent panels and sets the mode to NONE; bindConsentMaster then shows the
		// panel the settings call for.
		toggleResidentRelativeConsent( false,  false);
		// Matches the icon visibility to whatever radio state the layout starts with.
		toggleResidentConsentDocumentOption(uploaddocument_radiobutton.isChecked(), createsignature_radiobutton.isChecked());

		bindConsentMaster();


	}
    /**
     * Copies only the decrypted AuthorityName and PatientAuthorityID, so every other field of each
     * copy keeps its default. A null input list throws from the for-each loop.
     */
    private ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> copyRelativeList(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList) {
	    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> copyList = new ArrayList<>();
	    for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent consent : relativeConsentList) {
	        SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent copyCurrent = new SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent();
	        copyCurrent.AuthorityName = mCryptLib.decrypt(consent.AuthorityName);
	        copyCurrent.PatientAuthorityID = consent.PatientAuthorityID;
            copyList.add(copyCurrent);
        }
	    return copyList;
    }

	/**
	 * Both attachment icons share one click listener and one long-press listener, and each
	 * listener branches on the view id.
	 */
	private void attachListener() {


		residentconsentdatetime_image_view.setOnClickListener(onResidentConsentDateClickListener);

		uploaddocument_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
		capturesignature_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
		uploaddocument_radiobutton.setOnClickListener(listenerResidentConsentUploadOption);
		createsignature_radiobutton.setOnClickListener(listenerResidentConsentSignOption);

		residentconsent_uploadeddocument_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No preview is opened once the fragment reference has been cleared.
				if(!isFormValid())
					return;

				// Reads the stored path from this view's own file-path tag and opens it in the
				// document previewer.
				String selectedImageUri = CommonFunctions.convertToString(residentconsent_uploadeddocument_textview.getTag(R.string.tag_filepath));
				MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
				mediaUtilFunctions.showDocPreview(Uri.parse(selectedImageUri), mContext, true, "");

			}
		});
		residentconsent_uploadeddocument_edit_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the resident panel from showing the uploaded file back to the
				// pick-or-sign controls.
				residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
				residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
			}
		});
		uploaddocument_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
		capturesignature_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
	}

	/**
	 * Resident consent wins when both flags are true. The authority branch also shows the required
	 * minimum count. The relative list is bound whenever settings exist, even in resident mode,
	 * where its panel stays hidden.
	 */
	private void bindConsentMaster(){
        toggleResidentRelativeConsent(false, false);
		auth_consent_req_count_msg_text_view.setText("");
        if (mConsentSettingMaster == null)
            return;
		if (CommonFunctions.isTrue(mConsentSettingMaster.IsPatientGiveConsent)) {
			toggleResidentRelativeConsent(true, false);
		} else if (CommonFunctions.isTrue(mConsentSettingMaster.IsPatientAuthorityGiveConsent)) {
			toggleResidentRelativeConsent(false, true);
			auth_consent_req_count_msg_text_view.setText(mContext.getString(R.string.careplanconsent_req_auth_pers_count, CommonFunctions.convertToString(mConsentSettingMaster.AuthorizedPersonMinCount)));
		}


		bindRelativeConsent();
	}
	
	View.OnClickListener onResidentConsentDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The picker reports to a static listener field, so it is pointed at this instance
			// just before each dialog opens; the last assignment wins if another screen also sets
			// it.
			DateTimePicker1DialogFragment._listener = CarePlanConsentController.this;
			AppUtils.showDateTimePicker1Dialog(mFragmentManager, "", ACTION_RESIDENTCONSENTDATE, mContext.getString(R.string.label_datetime),residentConsentDateTimeCalendar);
		}
	};
	
	// onClick Listener
    View.OnClickListener onResidentConsentDocumentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.uploaddocument_imageview) {
                handleResidentConsentUploadDocumentSelectListener(v);
            }
            else if(id == R.id.capturesignature_imageview) {
                handleResidentConsentSignListener(v);
            }
        }
    };

    View.OnClickListener listenerResidentConsentUploadOption = new View.OnClickListener() {
        public void onClick(View v) {
            // Ignores a click that leaves the button unchecked. The two radios are kept exclusive
            // by hand in toggleResidentConsentDocumentOption.
            if (uploaddocument_radiobutton.isChecked() == false)
                return;
            toggleResidentConsentDocumentOption(true, false);
        }
    };
    View.OnClickListener listenerResidentConsentSignOption = new View.OnClickListener() {
        public void onClick(View v) {
            if (createsignature_radiobutton.isChecked() == false)
                return;
            toggleResidentConsentDocumentOption(false, true);
        }
    };
    /**
     * Returns true for both attachment icons so the long press is consumed, and false for any
     * other view so it is not.
     */
    View.OnLongClickListener onResidentConsentDocumentLongPressListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
	        int id = v.getId();
	        if (id == R.id.uploaddocument_imageview) {
	        	handleResidentConsentDocumentLongPressListener(v);
	        	return true;
	        }
	        else if(id == R.id.capturesignature_imageview) {
                handleResidentConsentDocumentLongPressListener(v);
	        	return true;
	        }
			return false;
		}
	};

    /**
     * Offers a remove option only when something is attached. Removing clears the tag, which makes
     * validation fail until a new file or signature is supplied.
     */
    void handleResidentConsentDocumentLongPressListener(final View v) {
        String docPath = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
        if(CommonFunctions.isNullOrEmpty(docPath))
            return;

        PopupMenu popupMenu2 = new PopupMenu(mContext, v);
        popupMenu2.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu2.getMenu());
        popupMenu2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_photo_remove) {
                    v.setTag(R.string.tag_filepath, "");
                    int id = v.getId();
                    // Only the upload icon has a filename label to clear; the signature icon has
                    // none.
                    if (id == R.id.uploaddocument_imageview) {
                        uploadfilename_textview.setText("");

                    }
                }
                // Any menu choice is reported as handled; items other than remove simply close the
                // menu.
                return true;
            }
        });
        popupMenu2.show();
    }

    /**
     * An empty path opens a confirm dialog and then the system picker; an existing path opens a
     * preview instead. To replace an attachment, the user must first remove it through the
     * long-press menu.
     */
    private void handleResidentConsentUploadDocumentSelectListener(final View resulttag)
    {
        try
        {
            String selectedImageUri = CommonFunctions.convertToString(resulttag.getTag(R.string.tag_filepath));

            if(CommonFunctions.isNullOrEmpty(selectedImageUri))
            {

                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final AlertDialog alert;

                builder.setTitle("Consent");
                builder.setMessage(mContext.getString(R.string.consent_file_choose)).setCancelable(true).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        // A wildcard type combined with EXTRA_MIME_TYPES limits the picker to RTF
                        // and PDF files.
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/rtf", "application/pdf"});
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        try
                        {
                            // This check guards the dereference of the weak reference on the next
                            // line, because the fragment may be gone by the time the user taps
                            // Yes.
                            if(!isFormValid())
                                return;
                            // Launched from the fragment so the result comes back to it; the
                            // fragment must then pass it to onActivityResult with request code 1.
                            mFragment.get().startActivityForResult(intent, INTENT_RESIDENTCONSENT_UPLOADDOCUMENT);
                        }
                        catch(ActivityNotFoundException ex)
                        {

                        }
                    }
                });

                alert = builder.create();
                if (!alert.isShowing())
                    alert.show();
            }
            else {
                MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
                mediaUtilFunctions.showDocPreview(Uri.parse(selectedImageUri), mContext, true, "");
            }
        }
        catch(Exception ex)
        {

        }
    }

	/**
	 * Same pattern as the upload icon: with no stored signature the capture dialog opens with this
	 * controller as its listener, and the result arrives in CaptureSignatureDialogDone. Otherwise
	 * the saved image is previewed.
	 */
	private void handleResidentConsentSignListener(final View v)
	{
		String docPath = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));

		if(CommonFunctions.isNullOrEmpty(docPath))
		{
            CaptureSignatureDialog storedDialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_RESIDENTCONSENT, "");
            storedDialog.listener = this;
            storedDialog.show(mFragmentManager, CaptureSignatureDialog.TAG);
		}
		else
		{
            MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
            mediaUtilFunctions.showDocPreview(Uri.parse(docPath), mContext, true, "");
		}
	}


    /**
     * Hides both panels and resets the mode, then shows at most one panel. Resident takes
     * priority, and passing false twice leaves the mode at NONE.
     */
    private void toggleResidentRelativeConsent(boolean isResident, boolean isAuthority) {
		relativeconsent_viewgroup.setVisibility(View.GONE);
		residentconsent_viewgroup.setVisibility(View.GONE);
		consentByAssessmentMaster = eConsentByAssessmentMaster.NONE;
		if(isResident)
		{
			residentconsent_viewgroup.setVisibility(View.VISIBLE);
			consentByAssessmentMaster = eConsentByAssessmentMaster.RESIDENT;
		}
		else if(isAuthority)
		{
			relativeconsent_viewgroup.setVisibility(View.VISIBLE);
			consentByAssessmentMaster = eConsentByAssessmentMaster.AUTHORITY;
		}
	}

	
	/**
	 * Uses INVISIBLE rather than GONE, so hidden icons keep their layout space. With both
	 * arguments false, all three views stay hidden.
	 */
	private void toggleResidentConsentDocumentOption(boolean isUpload, boolean isCreate) {
		
		capturesignature_imageview.setVisibility(View.INVISIBLE);
		uploaddocument_imageview.setVisibility(View.INVISIBLE);
		uploadfilename_textview.setVisibility(View.INVISIBLE);
		
			if(isUpload)
			{
				uploaddocument_imageview.setVisibility(View.VISIBLE);
				// Clears the other radio by hand, which is what makes the two options mutually
				// exclusive.
				createsignature_radiobutton.setChecked(false);
				uploadfilename_textview.setVisibility(View.VISIBLE);		
				
			}
			else if(isCreate)
			{
				capturesignature_imageview.setVisibility(View.VISIBLE);
				uploaddocument_radiobutton.setChecked(false);
			}

	}


	/**
	 * Builds a new adapter on every call, with this controller as its listener for date requests.
	 * Detaching the old adapter first and then sizing the list from its items gives the ListView
	 * an explicit height.
	 */
	private void bindRelativeConsent() {
		if(mRelativeConsentList == null)
			return;
		relativeconsent_listview.setAdapter(null);
		relativeConsentAdapter = new CarePlanRelativeConsentAdapter(mContext, mRelativeConsentList, this);
		relativeconsent_listview.setAdapter(relativeConsentAdapter);
		ListViewHelper.setListViewHeightBasedOnItems(relativeconsent_listview);
	}

	/**
	 * Null until bindRelativeConsent runs; getSaveConsentRequest and the authority date callback
	 * both check it before use.
	 */
	CarePlanRelativeConsentAdapter relativeConsentAdapter;


	/**
	 * Validation rules by mode. NONE always fails. RESIDENT needs one radio checked and the
	 * path of the checked option non-empty. AUTHORITY needs a non-empty selected list,
	 * and every entry needs a non-zero MethodOfDiscussionID and a non-blank date. The approved
	 * count must also reach AuthorizedPersonMinCount.
	 */
	private boolean validateConsent(final ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> consentList) {


		if (consentByAssessmentMaster == null || consentByAssessmentMaster == eConsentByAssessmentMaster.NONE) {

			String transactionMessage = CommonFunctionValidations.getSelectRequestMessage(mContext, R.string.validation_consentby);
			AppUtils.showToastTransactionValidationErrors(mContext, transactionMessage);
			return false;
		}

		// Example: with Sign checked and no signature tag, isAttached is first set to true and
		// then reset to false, so the attachment message is shown.
		if(consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {
			boolean isAttached = false;
			if (createsignature_radiobutton.isChecked() || uploaddocument_radiobutton.isChecked())
				isAttached = true;
			String signatureFilePath = CommonFunctions.convertToString(this.capturesignature_imageview.getTag(R.string.tag_filepath));
			String uploadedocumentFilePath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
			if ((createsignature_radiobutton.isChecked() && CommonFunctions.isNullOrEmpty(signatureFilePath))
					|| (uploaddocument_radiobutton.isChecked() && CommonFunctions.isNullOrEmpty(uploadedocumentFilePath)))
				isAttached = false;

			if (isAttached == false) {
				String transactionMessage = CommonFunctionValidations.getSelectRequestMessage(mContext, R.string.validation_attachment);
				AppUtils.showToastTransactionValidationErrors(mContext, transactionMessage);
				return false;
			}
		}

		// Example: with a minimum of 2 and three selected entries, two of them approved, the check
		// passes; with one approved it fails, and the toast names 2. Each call shows only the
		// first problem found.
		if(consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) {


			int authPersonSignedCount = 0;

			// Stays 0 when there are no settings, so with no minimum any fully filled list passes.
			int minAuthoryCount = 0;
			if (mConsentSettingMaster != null)
				minAuthoryCount = mConsentSettingMaster.AuthorizedPersonMinCount;
			if (consentList == null || consentList.size() == 0) {
				String transactionMessage = CommonFunctionValidations.getSelectRequestMessage(mContext, R.string.validation_authorizeperson);
				AppUtils.showToastTransactionValidationErrors(mContext, transactionMessage);
				return false;
			}
			for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent consent : consentList) {
				if (consent.MethodOfDiscussionID == 0) {
					String transactionMessage = CommonFunctionValidations.getSelectRequestMessage(mContext, R.string.careplan_relativeconsent_methodofdiscussion);
					AppUtils.showToastTransactionValidationErrors(mContext, transactionMessage);
					return false;
				}
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(consent.ConsentDateTime)) {
					String transactionMessage = CommonFunctionValidations.getSelectRequestMessage(mContext, R.string.label_datetime);
					AppUtils.showToastTransactionValidationErrors(mContext, transactionMessage);
					return false;
				}
				if (CommonFunctions.isTrue(consent.IsApproved))
					authPersonSignedCount++;
			}
			if (authPersonSignedCount < minAuthoryCount) {
				String transactionMessage = mContext.getString(R.string.careplanconsent_req_auth_pers_count, CommonFunctions.convertToString(minAuthoryCount));
				AppUtils.showToastTransactionValidationErrors(mContext, transactionMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * Works in a fixed order: fragment check, collect the adapter's selected entries, validate,
	 * then build. It returns null when a check fails; validation failures have already shown their
	 * own toast.
	 */
	public SDMCarePlanContainer.SDMDynamicCareSaveBulkConsent getSaveConsentRequest(String carePlanEntryIDList) {
		if (isFormValid() == false)
			return null;
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> consentList = null;
		if (relativeConsentAdapter != null)
			consentList = relativeConsentAdapter.getSelectedConsent();

		if (validateConsent(consentList) == false)
			return null;

		String attachFileNamewithRandomCode = "";
		// The stored name is a unique ID, an underscore, and then the file name. Signatures use
		// the dialog's default file name rather than the name in the stored path.
		if (createsignature_radiobutton.isChecked()) {
			attachFileNamewithRandomCode = CommonFunctions.getUniqueID() + "_" + CaptureSignatureDialog.DEFAULT_FILENAME;
		} else if (uploaddocument_radiobutton.isChecked()) {
			String selectedImageUri = CommonFunctions.convertToString(this.uploaddocument_imageview.getTag(R.string.tag_filepath));
			attachFileNamewithRandomCode = CommonFunctions.getUniqueID() + "_" + MediaUtilFunctions.getFileNameFromURLString(selectedImageUri, mContext);
		}

		String consentByPatientFlag = "";
		if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {
			consentByPatientFlag = "Y";
		} else if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) {
			consentByPatientFlag = "N";
		}

		Gson gson = new Gson();
		SDMCarePlanContainer.SDMDynamicCareSaveBulkConsent model = new SDMCarePlanContainer.SDMDynamicCareSaveBulkConsent(mContext);
		model.patientReferenceNo = theResident.getPatientReferenceNo();

		model.CarePlanList = carePlanEntryIDList;

		model.consentByPatientFlag = consentByPatientFlag;
		// The resident consent date is always sent, even in authority mode, taken from the
		// calendar last set by the picker.
		model.patientConsentDateTime = CommonUtils.converClienttoServer(residentConsentDateTimeCalendar);
		model.patientAttachedDocumentName = attachFileNamewithRandomCode;
		// The selected authority entries are serialized with Gson only in the branch where isFalse
		// reports the flag as false; in every other case the list is sent as an empty string.
		if (CommonFunctions.isFalse(consentByPatientFlag) == true) {
			if (consentList != null)
				model.patientAuthorityList = gson.toJson(consentList);
		} else {
			model.patientAuthorityList = "";
		}

		return model;
	}

	/**
	 * Builds the upload request for a resident attachment only. It needs a live fragment and
	 * online mode, and returns null in authority or NONE mode.
	 */
	public SDMCarePlanContainer.SDMCarePlanDocumentSave getUploadResidentConsentDocumentRequest() {
		if (isFormValid() == false)
			return null;

		if (NetworkHelper.HasAppInOnlineMode == false) {
			AppUtils.showToastTransactionStatusMessage(mContext, mContext.getString(R.string.offlinedocumentuploadnotsupported));
			return null;
		}

		try {
			if (consentByAssessmentMaster != null && consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {

				String fileName = "";

				Uri sourceUri = null;

				// Both branches turn the stored tag string back into a URI and take its display
				// name as the original document name.
				if (createsignature_radiobutton.isChecked()) // (isSign)
				{
					sourceUri = Uri.parse(CommonFunctions.convertToString(this.capturesignature_imageview.getTag(R.string.tag_filepath)));
					fileName = MediaUtilFunctions.getFileNameFromURLString(sourceUri.toString(), mContext);
				} else if (uploaddocument_radiobutton.isChecked())
				{
					sourceUri = Uri.parse(CommonFunctions.convertToString(this.uploaddocument_imageview.getTag(R.string.tag_filepath)));
					fileName = MediaUtilFunctions.getFileNameFromURLString(sourceUri.toString(), mContext);
					CommonFunctions.prefixDotIfNotExists(MediaUtilFunctions.getFileExtensionFromURLString(sourceUri.toString(), mContext));
				}

				// Reads the whole file as Base64 and encrypts that text before it goes into the
				// request; any exception is passed to ExceptionHelper and yields null.
				String contentBase64 = MediaUtilFunctions.getBase64ContentFromURI(sourceUri, mContext);
				contentBase64 = CryptHelper.getCryptLibObj().encrypt(contentBase64);

				SDMCarePlanContainer.SDMCarePlanDocumentSave request = new SDMCarePlanContainer.SDMCarePlanDocumentSave(mContext);
				request.documentOriginalName = fileName;
				// Left empty here; only the original name and the encrypted content identify the
				// file.
				request.documentSaveName = "";
				request.fileContent = contentBase64;
				request.patientReferenceNo = theResident.getPatientReferenceNo();
				request.carePlanDocumentType = "RESIDENTCONSENT";


				return request;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			return null;
		}

	}

	@Override
	public void CaptureSignatureDialogDone(final String currentDialogTAG, final Intent returnIntent) {
		// returnIntent must be non-null. The path is saved into the sign icon's tag, which is
		// where validation and the upload builder look for it.
		String imagePath = returnIntent.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
		if(CommonFunctions.ifStringsSame(currentDialogTAG,SIGNFORFEATUREIDENFIER_RESIDENTCONSENT))
		{
			capturesignature_imageview.setTag(R.string.tag_filepath, imagePath);

		}
	}


    /**
     * The host fragment must call this from its own onActivityResult. Results with other request
     * codes, a cancelled picker or missing data are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
    	if (isFormValid() == false)
			return;

    	if(requestCode == CarePlanConsentController.INTENT_RESIDENTCONSENT_UPLOADDOCUMENT && resultCode == Activity.RESULT_OK && resultIntent != null)
        {
            Uri selectedImageUri = resultIntent.getData();
            String selectedImageUriString = selectedImageUri.toString();

            String selectedImageFileName = MediaUtilFunctions.getFileNameFromURLString(selectedImageUriString, mContext);


            // The URI string goes into the tag for later reading and preview, while the label
            // shows only the resolved file name.
            uploaddocument_imageview.setTag(R.string.tag_filepath, selectedImageUriString);
            uploadfilename_textview.setText(selectedImageFileName);
        }
    }

    /**
     * Fails once the weak fragment reference has been cleared or the context is null; callers
     * treat a false result as a reason to do nothing.
     */
    private boolean isFormValid() {
        if(mFragment.get() == null)
        	return false;
        if(mContext == null)
        	return false;
        
        return true;
    }
	
	
	/* pickCarePlanRelativeConsentDateTime : CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener  */
	@Override
	public void pickCarePlanRelativeConsentDateTime() {
		DateTimePicker1DialogFragment._listener = this;
		AppUtils.showDateTimePicker1Dialog(mFragmentManager, "", ACTION_AUTHORITYCONSENTDATETIME, mContext.getString(R.string.label_datetime), Calendar.getInstance());
	}

	@Override
	public void onDateTimePicker1SetAction(Calendar date, String tag) {

		if(tag.equalsIgnoreCase(ACTION_RESIDENTCONSENTDATE))
		{
			residentConsentDateTimeCalendar = date;
			String desc = CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat());
			residentconsentdatetime_edit_text.setText(desc);
		}
		else if(tag.equalsIgnoreCase(ACTION_AUTHORITYCONSENTDATETIME)) {
			if(relativeConsentAdapter != null)
				relativeConsentAdapter.notifyConsentDateSelected(date);
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String action) {

	}
}
