package com.garvotia.hopes.cura.view.finalwishes;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FinalWishesFragment extends MobiFragment {

	PatientProfile theResident;
	FinalWishesActivity parentActivity;
    EditText currentSelectedEditText;

    //region ResuscitationFragment
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener {
        public static TextView currentSelectedEditText;

        PatientProfile theResident;
        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement;

        boolean isResuscitationDocumentDownloadedFromServer,isResuscitationSignedDocumentDownloadedFromServer;
        String resuscitateDocumentPath, resuscitateSignedDocumentPath;
        TextView lblDNRAFileName;
        TextView lblLivingWillFileName;

        RadioGroup rdgAwareOfAdvanceDecision,rdgResidentAppointedWelfareAttorney;
        RadioButton rdoResuscitateResidentHaveCapacityYes, rdoResuscitateResidentHaveCapacityNo;
        RadioButton rdoAwareOfAdvanceDecisionrefusingYes, rdoAwareOfAdvanceDecisionrefusingNo;
        View lltAwareOfAdvanceRefusing, lltAppointedWelfaceAttorney;

        Calendar calHealthCarePersonRecording, nextReviewDateTimeCalendar1, reviewDateTimeCalender;
        EditText edtResuscitate_healthcarepersondate, edtNextReviewDate, edtReviewDateTime;

        void handleResuscitateDocumentSelectListener() {
            try {
                // An empty path means no document is attached, so the tap asks for consent and
                // opens the chooser. With a path, the tap previews the attached document instead.
                if(CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                    // While an endorsement warning is active, a true result from
                    // showEndorsementClearWarning abandons the tap before any dialog is built.
                    if(bEndorsementWaringInAction) {
                        boolean isClear = showEndorsementClearWarning();
                        if(isClear){
                            return;
                        }
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Consent");
                    alertDialogBuilder.setMessage(getString(R.string.consent_file_choose))
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showResuscitationFileChooser();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    if (!alertDialog.isShowing())
                        alertDialog.show();


                }
                else {

                    MediaUtilFunctions mediaCompat = new MediaUtilFunctions();
                    // The stored path is parsed as a Uri, so it must hold a URI string such as the
                    // one returned by the chooser.
                    mediaCompat.showDocPreview(Uri.parse(resuscitateDocumentPath), getActivity(), true,"");
                }
            } catch (Exception ex) {}
        }

        void handleResuscitateSignedDocumentListener() {
            try {
                // Same flow as the unsigned document, but it works on the signed-document path and
                // chooser.
                if(CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                    if(bEndorsementWaringInAction) {
                        boolean isClear = showEndorsementClearWarning();
                        if(isClear){
                            return;
                        }
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Consent");
                    alertDialogBuilder.setMessage(getString(R.string.consent_file_choose))
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showResuscitationSignedDocumentFileChooser();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    if (!alertDialog.isShowing())
                        alertDialog.show();

                }
                else {

                    MediaUtilFunctions mediaCompat = new MediaUtilFunctions();
                    mediaCompat.showDocPreview(Uri.parse(resuscitateSignedDocumentPath), getActivity(), true,"");
                }
            } catch (Exception ex) {}
        }

        void attachToggleEventHandler() {
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // One listener serves all four radio buttons. When capacity is anything but
                    // No, the follow-up groups are cleared so a hidden section never keeps an
                    // answer. For example, switching capacity to Yes clears both groups, and both
                    // sections end up hidden.
                    if(compoundButton==rdoResuscitateResidentHaveCapacityYes || compoundButton==rdoResuscitateResidentHaveCapacityNo) {
                        // onCheckedChanged fires for the button being unchecked as well as the one
                        // being checked, so the state is read from the No button rather than from
                        // the flag passed in.
                        if (rdoResuscitateResidentHaveCapacityNo.isChecked() == false) {
                            // clearCheck unchecks the advance-decision button, which fires this
                            // same listener again, so toggleDisplayItems can run more than once
                            // for one tap.
                            rdgAwareOfAdvanceDecision.clearCheck();
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    }
                    else if(compoundButton==rdoAwareOfAdvanceDecisionrefusingYes || compoundButton==rdoAwareOfAdvanceDecisionrefusingNo) {
                        // The welfare-attorney answer is kept only while refusing-No is checked,
                        // which matches the rule toggleDisplayItems uses to show that section.
                        if (rdoAwareOfAdvanceDecisionrefusingNo.isChecked() == false) {
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    }

                    // Runs after any clearing so visibility reflects the groups as they were just
                    // reset.
                    toggleDisplayItems();
                }
            };
            rdoResuscitateResidentHaveCapacityYes.setOnCheckedChangeListener(listener);
            rdoResuscitateResidentHaveCapacityNo.setOnCheckedChangeListener(listener);
            rdoAwareOfAdvanceDecisionrefusingYes.setOnCheckedChangeListener(listener);
            rdoAwareOfAdvanceDecisionrefusingNo.setOnCheckedChangeListener(listener);

            rdgResidentAppointedWelfareAttorney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDisplayItems();
                }
            });
        }

        /**
         * Both sections are hidden first, then each is shown only by its own No button. The two
         * checks are independent, so the attorney section relies on the listener having cleared
         * the advance-decision group.
         */
        void toggleDisplayItems() {
            lltAwareOfAdvanceRefusing.setVisibility(View.GONE);
            lltAppointedWelfaceAttorney.setVisibility(View.GONE);


            if(rdoResuscitateResidentHaveCapacityNo.isChecked()) {
                lltAwareOfAdvanceRefusing.setVisibility(View.VISIBLE);
            }
            if(rdoAwareOfAdvanceDecisionrefusingNo.isChecked()) {
                lltAppointedWelfaceAttorney.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A long press does nothing when no file is attached. Otherwise it offers removal through
         * the photo-holder menu.
         */
        void handleResuscitateDocumentLongPressListener(View v) {
            if(CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
            }
            else {
                if(bEndorsementWaringInAction) {
                    boolean isClear = showEndorsementClearWarning();
                    if(isClear){
                        return;
                    }
                }


                PopupMenu popup = new PopupMenu(getActivity(), v);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_photo_holder, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_photo_remove:
                                // Resetting the path to an empty string puts the select listener
                                // back into chooser mode on the next tap.
                                resuscitateDocumentPath = "";
                                lblDNRAFileName.setText("");
                                break;
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }

        }
        void handleResuscitateSignedDocumentLongPressListener(View v) {
            if(CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
            }
            else {
                if(bEndorsementWaringInAction) {
                    boolean isClear = showEndorsementClearWarning();
                    if(isClear){
                        return;
                    }
                }


                PopupMenu popup = new PopupMenu(getActivity(), v);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_photo_holder, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_photo_remove:
                                resuscitateSignedDocumentPath = "";
                                lblLivingWillFileName.setText("");
                                break;
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }

        }

        void uploadResuscitationDocument(String fileName)
        {
            // Without an attached document there is nothing to upload, and no request is sent.
            if(CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                return;
            }

            Uri thePhotoUri = Uri.parse(resuscitateDocumentPath);

            String patientReferenceNo = theResident.getPatientReferenceNo();
            try {
                InputStream is = getActivity().getContentResolver().openInputStream(thePhotoUri);

                // The whole file is read into memory, Base64 encoded and then encrypted. An empty
                // encoding stops the upload before any request is built.
                byte[] filesContents = CommonUtils.encodeDocument(is);
                String base64  = Base64.encodeToString(filesContents,
                        Base64.DEFAULT);
                if(CommonFunctions.isNullOrEmpty(base64)){
                    return;
                }
                String requestBase64  = CryptHelper.getCryptLibObj().encrypt(base64);

                RequestUploadDataInTextFileByModule requestUploadDocument = new RequestUploadDataInTextFileByModule(getActivity());
                requestUploadDocument.patientReferenceNo = patientReferenceNo;
                requestUploadDocument.fileName = fileName;
                // The module code is what tells the two documents apart. The signed document uses
                // a different code with the same patient and module ID.
                requestUploadDocument.relatedModuleCode = "FINALWISHRESUSCITATEDOCUMENT";
                requestUploadDocument.relatedModuleID = "0";
                requestUploadDocument.dataInTextFormat = requestBase64;
                // Callbacks for this upload arrive through this fragment's WebServiceInterface
                // methods.
                WebService.doUploadFileInTextByModule(54, this, requestUploadDocument);

            } catch (Exception ex) {
            }
        }

        void uploadResuscitationSignedDocument(String fileName)
        {
            if(CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                return;
            }

            Uri thePhotoUri = Uri.parse(resuscitateSignedDocumentPath);

            String patientReferenceNo = theResident.getPatientReferenceNo();
            try {
                InputStream is = getActivity().getContentResolver().openInputStream(thePhotoUri);

                byte[] filesContents = CommonUtils.encodeDocument(is);
                String base64  = Base64.encodeToString(filesContents,
                        Base64.DEFAULT);
                if(CommonFunctions.isNullOrEmpty(base64)){
                    return;
                }
                String requestBase64  = CryptHelper.getCryptLibObj().encrypt(base64);

                RequestUploadDataInTextFileByModule requestUploadDocument = new RequestUploadDataInTextFileByModule(getActivity());
                requestUploadDocument.patientReferenceNo = patientReferenceNo;
                requestUploadDocument.fileName = fileName;
                requestUploadDocument.relatedModuleCode = "FINALWISHRESUSCITATEFINALWISHDOCUMENT";
                requestUploadDocument.relatedModuleID = "0";
                requestUploadDocument.dataInTextFormat = requestBase64;
                WebService.doUploadFileInTextByModule(54, this, requestUploadDocument);

            } catch (Exception ex) {
            }
        }

        void handleResustitationFileChoose(String filePath) {
            // A newly picked local file replaces whatever came from the server, so the
            // downloaded-from-server flag is cleared.
            isResuscitationDocumentDownloadedFromServer = false;
            resuscitateDocumentPath = filePath;

            String fileName = MediaUtilFunctions.getFileNameFromURLString(filePath, getActivity());
            lblDNRAFileName.setText(fileName);
        }
        void handleResustitationSignedDocumentFileChoose(String filePath) {
            isResuscitationSignedDocumentDownloadedFromServer = false;
            resuscitateSignedDocumentPath = filePath;

            String fileName = MediaUtilFunctions.getFileNameFromURLString(filePath, getActivity());
            lblLivingWillFileName.setText(fileName);
        }

        public void showResuscitationFileChooser() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.setType("application/rtf,application/pdf"); // rtf, pdf
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                // The result goes to the hosting activity, not this fragment. Request code 2 keeps
                // this picker apart from the signed-document picker, which uses 3.
                getActivity().startActivityForResult(intent, 2);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }
        public void showResuscitationSignedDocumentFileChooser() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.setType("application/rtf,application/pdf"); // rtf, pdf
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                // Request code 3 marks the signed-document pick in the activity's result handling.
                getActivity().startActivityForResult(intent, 3);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }


        /**
         * currentSelectedEditText is static and shared by every instance. It must be assigned
         * before this is called, or setText throws.
         */
        public void setTextToEditText(String strValue) {

            currentSelectedEditText.setText(strValue);

            currentSelectedEditText.setCursorVisible(true);

        }

        public void serverDataDownLoadCompleted() {
            rebindFinalWish_ResuscitationRequest();
        }

        @Override
        public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responseData, String callingMethodName, int requesterID) {
        }
        @Override
        public void onParse(int requestType, Response response) {}
        @Override
        public void onError(int requesterID, MobiException error) {}



        @Override
        public void onDateTimePicker1SetAction(Calendar cal, String actionName) {
            // Action names are compared case-insensitively but must otherwise match the strings
            // used when the picker is opened, spelled exactly as here. The recording date keeps
            // the time, while both review dates are formatted as date only.
            if (actionName.equalsIgnoreCase("ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING")) {
                calHealthCarePersonRecording = cal;
                edtResuscitate_healthcarepersondate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
            } else if (actionName.equalsIgnoreCase("ACTION_NEXT_REVIEW_DATE1")) {
                nextReviewDateTimeCalendar1 = cal;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            } else if (actionName.equalsIgnoreCase("ACTION_REVIEW_DATE")) {
                reviewDateTimeCalender = cal;
                edtReviewDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            }
        }

        @Override
        public void onDateTimePicker1CancelAction(String actionName) {

        }

        /**
         * While true, removing or choosing a resuscitation document first goes through
         * showEndorsementClearWarning.
         */
        boolean bEndorsementWaringInAction = false;

        //region Endorsement management
        public void ConfirmByUserDone(int resultCode, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser usersDetails, String strSignFileName) {
            // A null user means the confirmation produced no user, so no endorsement is added.
            if(usersDetails==null){
                return;
            }

            try {
                // Only one endorsement is allowed per user name. A duplicate shows a message and
                // changes nothing.
                if (checkEndorsementAlreadyExists(usersDetails.getUserName())) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Endorsement already exists.", "", "OK");
                }
                else
                {
                    SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                    endorsement.endorsedByUserName = usersDetails.getUserName();
                    endorsement.endorsedByUserDisplayName = usersDetails.UserDisplayName;

                    // The endorsement is stamped with the current device time, not a time picked
                    // by the user.
                    endorsement.calEndorsedDateTime = Calendar.getInstance();
                    endorsement.endorsementMethod = method;
                    // A signature endorsement needs its sign file on disk. If the file is missing,
                    // the method returns without adding anything or showing a message.
                    if(method == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                        File signFile = new File(strSignFileName);
                        if (!signFile.exists()) {
                            return;
                        }
                        endorsement.filePath = signFile.getAbsolutePath();
                    }
                    else{
                        endorsement.filePath = "";
                    }


                    // The list is updated before rebinding so the new endorsement appears in the
                    // fields.
                    arrDNAEndorsement.add(endorsement);
                    rebindEndorsementFields(false);
                }


            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
        //endregion

        public ResuscitationFragment getInstance()
        {
            return this;
        }
    }
    //endregion ResuscitationFragment

    public interface PassToFragment {
        void setTextToEditText(String strValue);
    }

    //region OrganDonorFragment
    public static class OrganDonorFragment extends MobiFragment implements PassToFragment {
        public static final String TAG = "OrganDonorFragment";
        /**
         * Static, so all OrganDonorFragment instances share the one edit text last selected.
         */
        public static EditText currentSelectedEditText;
        PatientProfile theResident;
        FinalWishesActivity parentActivity;
        FinalWishesFragment finalWishesFragment;
        CryptLib _cryptLib;
        LayoutInflater mInflater;
        View layout1Item1, layout1Item2, layout1Item3;
        private TextView titleLastUpdated_BodyDonation;
        /**
         * Only the resident is set here. parentActivity and finalWishesFragment must be assigned
         * before any listener runs, because every listener dereferences them.
         */
        public static OrganDonorFragment newInstance(PatientProfile theResident) {
            OrganDonorFragment fragment = new OrganDonorFragment();
            fragment.theResident = theResident;
            return fragment;
        }

        LinearLayout relOrgandonor;
        TableLayout tblArragedBodyDonation1, tblArragedBodyDonation2, tblArragedBodyDonation4, tblArragedBodyDonation5, tblFuneralService1, tblFuneralService2;
        RadioButton rdoWouldLikeFuneralService, rdoWouldNotLikeFuneralService, rdoArrangedToDonateHave, rdoArrangedToDonateHavenot,
                rdoDoCarryOraganYes, rdoDoCarryOraganNo;

        RadioGroup rdgLikeFuneralService, rdgDonarCard, rdgBodyDonationArrangement;
        EditText editName, editTelNo, editOrganization, editAlternativeName, editAlternativeTelNo, editAlternativeOrganization
                , editWhereHeld, editOrganDonorCardName, editOrganDonorCardTel, editOrganDonorCardOrganization, editAlternativeOrganDonorCardName,
                editAlternativeOrganDonorCardTel, editAlternativeOrganDonorCardOrganization, editReligionSpiritualBeliefPhilosophy;
        RelativeLayout rlAnswer;
        TextView lblWhereHeld, lblReligionSpiritualBeliefPhilosophy;
        Button btnSave;
        TextView dynamicText1, dynamicText2, dynamicText3;

        View.OnClickListener onSaveBodyDonationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Disabled before saving so repeated taps do not submit again. Nothing in this
                    // listener enables the button again.
                    btnSave.setEnabled(false);
                    // Form values are copied into the data source before the activity saves, so
                    // the save sees the current edits.
                    rebindDataToDataSource();
                    parentActivity.onSaveFinalWishClick(1);
                    // Module 1 is taken off the update-required list only after the save call
                    // returns without throwing.
                    finalWishesFragment.removeFromUpdateRequiredModule(1);
                } catch (Exception ex) {
                }
            }
        };

        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any edit click marks module 1 as needing an update before the text is expanded.
                finalWishesFragment.addToUpdateRequiredModule(1);
                onExpandEditText(v, 1);
            }
        };

        View.OnClickListener validateDataChangeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks module 1 as changed without expanding anything.
                finalWishesFragment.addToUpdateRequiredModule(1);
            }
        };

    }

    //endregion

}
