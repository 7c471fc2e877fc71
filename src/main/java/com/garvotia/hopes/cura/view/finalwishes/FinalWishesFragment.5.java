package com.garvotia.hopes.cura.view.finalwishes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class FinalWishesFragment extends MobiFragment {

    FinalWishesActivity parentActivity;
    PatientProfile theResident;

    public interface PassToFragment{
        public void setTextToEditText(String strToSet);
    }

    /**
     * Resuscitation/DNAR tab of final wishes. It covers the DNAR answer, up to three endorsements,
     * review dates and two document uploads.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment , WebServiceInterface ,
            DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener{

        public static final String TAG = "ResuscitationFragment";
        FinalWishesActivity parentActivity;
        PatientProfile theResident;
        public final static String ACTION_REVIEW_DATE = "ACTION_REVIEW_DATE";
        public static final String ACTION_NEXT_REVIEW_DATE3 = "ACTION_NEXT_REVIEW_DATE3";

        View lltQuestions;

        ScrollView mainScrollView;

        RadioGroup rdgResuscitate;
        RadioButton rdoResuscitateYes, rdoResuscitateNo;
        /**
         * Static, so one value is shared by every instance of this fragment.
         */
        public static TextView currentSelectedEditText;
        LinearLayout layout_nextreviewby;
        View lltQuestion1, lltQuestion2, lltQuestion3, lltQuestion4, lltQuestion5, lltQuestion6;
		
		EditText edtReviewDateTime;

        /** expanded view's variables **/
        View lltCanResuscitate, lltResidentHasCapacity, lltAwareOfAdvanceRefusing, lltAppointedWelfaceAttorney;
        RadioGroup rdgResidentHaveCapacity, rdgAwareOfAdvanceDecision, rdgResidentAppointedWelfareAttorney;
        RadioButton rdoResuscitateResidentHaveCapacityYes, rdoResuscitateResidentHaveCapacityNo;
        RadioButton rdoAwareOfAdvanceDecisionrefusingYes, rdoAwareOfAdvanceDecisionrefusingNo;
        RadioButton rdoResidentAppointedWelfareAttorneyYes, rdoResidentAppointedWelfareAttorneyNo;
        TextView lblResuscitateSummaryOfCommunicationWithResident, lblResuscitateSummaryOfCommunicationWithRelatives;
        EditText edtResuscitate_healthcarepersondate, edtResuscitate_healthcarepersonposition,
                edtResuscitate_healthcarepersonname, edtResuscitate_summaryofmainclinicalproblem,
                edtResuscitate_summaryofcommunicationwithresident, edtResuscitate_summaryofcommunicationwithresidentrelative,
                edtResuscitate_namesofmembersofmultidisciplinaryteam;
        EditText edtResuscitate_reviewandendorsementdate1, edtResuscitate_reviewandendorsementname1;
        EditText edtResuscitate_reviewandendorsementdate2, edtResuscitate_reviewandendorsementname2;
        EditText edtResuscitate_reviewandendorsementdate3, edtResuscitate_reviewandendorsementname3;

        ImageView imgNextReviewDate,imgEnorsement1, imgEnorsement2, imgEnorsement3,imgHealthcarepersondate;
        ImageView ivAddEndorsement;
        EditText edtNextReviewDate;
        LinearLayout reviewLayout, ltReviewEndorsement, ltEndorsement1, ltEndorsement2, ltEndorsement3;
        ImageView imgAssessmentReviewDate;

        //Start Upload
        ImageView ivSelectResuscitateDocument;
        TextView tab6TextView1;
		TextView lblResuscitateDoesResidentHaveCapacity;
        TextView tab6TextView3;
        TextView lblResuscitateAllOtherDecisionInResidentInterest;
        TextView tab6TextView5;
		TextView lblResuscitateHasResidentAppointedAttorney;
		
		
        TextView lblDNRAFileName;
        ImageView ivSelectResuscitateSignedDocument;
        TextView tab6TextView8;
        View ltDocumentUpload;
        TextView lblLivingWillFileName,linkTextGoToWill ;
        RelativeLayout relFuneral;
        //End Upload

        CryptLib _cryptLib;

        private TextView titleLastUpdated_Resuscitation;
        Button btnSave, btnEdit;
        EditText edtResuscitateSignedDocumentPath;

        LayoutInflater mInflater;
        private final int ENDORSEMENTOPTION_ENDORSE = 1;
        private final int ENDORSEMENTOPTION_REMOVEENDORSE = 2;
        private final int DIALOG_LOGINFORENDORESEMENT = 3;

        TextView lblLivingWill;
        View nextReviewLayout;
        TextView nextReviewDate;
        Spinner nextreviewoption_spinner_view;
        RelativeLayout rlAnswer;
        LinearLayout rlNextQuestion;

        /**
         * These are set when a document was loaded from the server. They stop save from uploading
         * it a second time.
         */
        boolean isResuscitationDocumentDownloadedFromServer = false;
        boolean isResuscitationSignedDocumentDownloadedFromServer = false;
        String resuscitateDocumentPath = "";
        String resuscitateSignedDocumentPath = "";
        Calendar calHealthCarePersonRecording = Calendar.getInstance();
        TableRow rowLivingPowerOfAttorney;

        /**
         * These calendars hold the last picked values. Each one is passed to its picker as the
         * starting date.
         */
        Calendar nextReviewDateTimeCalendar1 = Calendar.getInstance();

        /**
         * The resident is stored only in this field. No arguments bundle is set.
         */
        public static ResuscitationFragment newInstance(PatientProfile theResident) {
            ResuscitationFragment fragment = new ResuscitationFragment();
            fragment.theResident = theResident;
            return fragment;
        }


        //  ENDORSEMENT WORK STARTS HERE
        Calendar assessmentDateTimeCalender = Calendar.getInstance();
        Calendar reviewDateTimeCalender = Calendar.getInstance();

        boolean bEndorsementWaringInAction = false;

        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement = new ArrayList<SharedDataModal.ModalEndorsement>();

        Boolean canSave = true;

        private ArrayList<String> checkForDeletedDocument = new ArrayList<>();

        /**
         * This is the dialog id used at line 161. It is separate from DIALOG_LOGINFORENDORESEMENT
         * (3). It shares the value 1 with ENDORSEMENTOPTION_ENDORSE only by chance: one is a
         * dialog id and the other a view tag.
         */
        private final int DIALOG_LOGINFORENDORSEMENT = 1;

        /**
         * The view's tag chooses the action. ENDORSE opens a sign dialog limited to the
         * AllowedDNARReviewers list. REMOVEENDORSE clears the slot matching the tapped icon.
         * Nothing happens until finalWishData is loaded.
         */
        View.OnClickListener listenerEndorsement = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(parentActivity.finalWishData == null)
                    return;
                int iTag = CommonFunctions.getIntValue(view.getTag());
                if (iTag == ENDORSEMENTOPTION_ENDORSE) {
                    ConfirmByUserDialog.ReviewerRestriction restrictedUserToReviewEndorseDNAR =
                            ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(parentActivity.finalWishData.AllowedDNARReviewers),
                                    getString(R.string.message_userdonthavepermissionforreviewcareplan));

                    ConfirmByUserDialog cNoAssessUserFrag = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORENDORSEMENT,
                            getString(R.string.header_reviewedandendorsedby), restrictedUserToReviewEndorseDNAR, ConfirmByUserDialog.eConfirmByUserMethod.Sign);
                    cNoAssessUserFrag.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                    // mListener is static, so the dialog's result goes to whichever fragment
                    // assigned it last. This line runs on every open to point it back at this
                    // fragment.
                    ConfirmByUserDialog.mListener = ResuscitationFragment.this;

                } else if (iTag == ENDORSEMENTOPTION_REMOVEENDORSE) {
                    // Maps the three remove icons to slots 0, 1 and 2. Any other view stays at -1
                    // and is ignored.
                    int iTmpEquipID = -1;
                    if (view.getId() == imgEnorsement1.getId()){
                        iTmpEquipID = 0;
                    } else if (view.getId() == imgEnorsement2.getId()){
                        iTmpEquipID = 1;
                    } else if (view.getId() == imgEnorsement3.getId()){
                        iTmpEquipID = 2;
                    }
                    if (iTmpEquipID > -1) {
                        removeEndorsement(iTmpEquipID);
                    }
                }
            }
        };

        View.OnClickListener listenerEndorsementClearWarning = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showEndorsementClearWarning();
            }
        };

        View.OnClickListener listenerDateTime = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (view.getId() == imgHealthcarepersondate.getId()){
                    // The action string tells the picker result which field it belongs to. Each
                    // picker here uses its own string.
                    AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING", "", calHealthCarePersonRecording);
                }
            }
        };

        //  ENDORSEMENT WORK ENDS HERE

        View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgNextReviewDate.getId()){
                    // This action string differs from ACTION_NEXT_REVIEW_DATE3. It keeps this
                    // picker's result apart from that one.
                    AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTION_NEXT_REVIEW_DATE1", getString(R.string.next_review_date), nextReviewDateTimeCalendar1);
                }
            }
        };

        View.OnClickListener onReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgAssessmentReviewDate.getId()){
                    AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_REVIEW_DATE, getString(R.string.review_date), reviewDateTimeCalender);
                }
            }
        };
        /**
         * Shows endorsement slot 2, then slot 3. Once slot 3 is visible the add icon is hidden, so
         * there are never more than three slots.
         */
        View.OnClickListener onAddEndorsementListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (arrDNAEndorsement==null){
                    return;
                }

                if (ltEndorsement2.getVisibility() != View.VISIBLE){
                    ltEndorsement2.setVisibility(View.VISIBLE);
                } else if (ltEndorsement3.getVisibility()!=View.VISIBLE) {
                    ltEndorsement3.setVisibility(View.VISIBLE);
                    ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        };

        /**
         * Spinner reports its initial selection as well, so this handler can run when the view is
         * first shown and not only on user change.
         */
        AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        FinalWishesFragment finalWishesFragment;
        /**
         * Save is disabled first to block repeat taps. Every validation return turns it back on.
         * Checks run in order: DNAR answer, endorsement, next review date, review date. Only then
         * is data rebound, saved and uploaded.
         */
        View.OnClickListener onSaveResuscitationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    btnSave.setEnabled(false);

                    if (!(rdoResuscitateYes.isChecked() || rdoResuscitateNo.isChecked())){
                        String strInfoMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.hasdnarorderissued);
                        AppUtils.showToastTransactionValidationErrors(getActivity(), strInfoMessage);
                        btnSave.setEnabled(true);

                        return;
                    } else {
                        // When this permission check returns false, at least one endorsement must
                        // exist before saving. A null or empty list stops the save.
                        if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                            if (arrDNAEndorsement == null || arrDNAEndorsement.size() == 0) {
                                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getActivity().getString(R.string.alertmessage_endorsementrequired), "", "OK");

                                btnSave.setEnabled(true);
                                return;
                            }
                        }
                    }

                    // Only an empty field fails this check. Any text, even spaces, counts as a
                    // date.
                    if ("".equalsIgnoreCase(edtNextReviewDate.getText().toString())){
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter next review date", "", "OK");

                        btnSave.setEnabled(true);
                        return;
                    }
                    if ("".equalsIgnoreCase(edtReviewDateTime.getText().toString())){
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter review date", "", "OK");

                        btnSave.setEnabled(true);
                        return;
                    }
					
					// This copies the form into finalWishData. The save call below reads that
					// object, so this step must come first.
					rebindDataToDataSource();

                    // 6 identifies this section. The same number clears its update-required flag,
                    // and the two calls must keep it the same.
                    parentActivity.onSaveFinalWishClick(6);
                    finalWishesFragment.removeFromUpdateRequiredModule(6);

                    // Saving may leave this fragment detached. The uploads below need an attached
                    // fragment, so stop here if it is.
                    if (!isAdded()){
                        return;
                    }

                    if (parentActivity.finalWishData != null) {
                        // Only a file picked on this device is uploaded. A document that came from
                        // the server is not sent again.
                        if (!isResuscitationDocumentDownloadedFromServer) {
                            if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1) {
                                uploadResuscitationDocument(CommonFunctions.convertToString(lblDNRAFileName.getText()));
                            }
                        }
                        if (parentActivity.finalWishData != null) {
                            if (!isResuscitationSignedDocumentDownloadedFromServer && CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument)) {
                                uploadResuscitationSignedDocument(CommonFunctions.convertToString(lblLivingWillFileName.getText()));
                            }
                        }
                    }

                    checkAndUpdateReviewedByDocument();

                } catch (Exception ex) {

                }
            }
        };

        //Start Upload Document
        View.OnClickListener onResuscitationSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both select icons, and the view id decides which document is
                // chosen.
                if (view.getId() == R.id.ivSelectResuscitateDocument) {
                    handleResuscitateDocumentSelectListener();
                }else if( view.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentListener();
                }
            }
        };

        /**
         * Returns true only for the two document icons, which consumes the press. Any other view
         * returns false so normal handling continues.
         */
        View.OnLongClickListener onResuscitationLongPressListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (view.getId() == R.id.ivSelectResuscitateDocument) {
                    handleResuscitateDocumentLongPressListener(view);
                    return true;
                }else if( view.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentLongPressListener(view);
                    return true;
                }
                return false;
            }
        };
    }

}
