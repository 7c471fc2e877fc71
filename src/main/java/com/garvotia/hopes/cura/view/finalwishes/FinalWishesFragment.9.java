package com.garvotia.hopes.cura.view.finalwishes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class FinalWishesFragment extends MobiFragment {
    PatientProfile theResident;
    FinalWishesActivity parentActivity;

    public interface PassToFragment {
        void setTextToEditText(String editText);
    }

    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface,
            DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener {
        FinalWishesActivity parentActivity;
        PatientProfile theResident;
        Button btnSave;

        RadioButton rdoResuscitateYes, rdoAwareOfAdvanceDecisionrefusingYes, rdoAwareOfAdvanceDecisionrefusingNo, rdoResuscitateResidentHaveCapacityYes, rdoResuscitateResidentHaveCapacityNo, rdoResidentAppointedWelfareAttorneyYes, rdoResidentAppointedWelfareAttorneyNo;

        TextView lblDNRAFileName, lblLivingWillFileName;

        EditText edtResuscitate_summaryofmainclinicalproblem, edtResuscitate_summaryofcommunicationwithresident;
        EditText edtResuscitate_summaryofcommunicationwithresidentrelative, edtResuscitate_namesofmembersofmultidisciplinaryteam, edtResuscitate_healthcarepersonname;
        EditText edtResuscitate_healthcarepersonposition, edtResuscitate_healthcarepersondate;
        Calendar calHealthCarePersonRecording;
        /**
         * File names that may be deleted on save; rebindDataToDataSource skips any still attached.
         */
        private ArrayList<String> checkForDeletedDocument;

        /**
         * An empty or null path means no document is attached.
         */
        String resuscitateDocumentPath;
        String resuscitateSignedDocumentPath;

        EditText edtResuscitate_reviewandendorsementname1, edtResuscitate_reviewandendorsementname2, edtResuscitate_reviewandendorsementname3;
        EditText edtResuscitate_reviewandendorsementdate1, edtResuscitate_reviewandendorsementdate2, edtResuscitate_reviewandendorsementdate3;
        Calendar assessmentDateTimeCalender;

        ImageView imgEnorsement1, imgEnorsement2, imgEnorsement3;
        LinearLayout ltEndorsement2, ltEndorsement3;
        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement;

        Spinner nextreviewoption_spinner_view;
        Calendar reviewDateTimeCalender;
        EditText edtReviewDateTime;
        EditText edtNextReviewDate;
        Calendar nextReviewDateTimeCalendar1;

        ImageView ivAddEndorsement;

        /**
         * Copies the screen into parentActivity.finalWishData, creating it if null. Any exception
         * is swallowed, so the data can be left partly updated and hasData_Resuscitation not set.
         */
        private void rebindDataToDataSource() {
            CryptLib aCryptToolClassObj = CryptHelper.getCryptLibObj();
            try {

                if (parentActivity.finalWishData == null) parentActivity.finalWishData = new FinalWishData();

                // Resuscitate
                if (rdoResuscitateYes.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 1;
                } else {
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 0;
                }
                // "Z" marks a question where neither radio button is checked; "Y" or "N" overwrite
                // it only when one is.
                parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Z";
                if (rdoResuscitateResidentHaveCapacityYes.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Y";
                } else if (rdoResuscitateResidentHaveCapacityNo.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "N";
                }
                if (rdoAwareOfAdvanceDecisionrefusingYes.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Y";
                } else if (rdoAwareOfAdvanceDecisionrefusingNo.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "N";
                }

                if (rdoResidentAppointedWelfareAttorneyYes.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Y";
                } else if (rdoResidentAppointedWelfareAttorneyNo.isChecked()) {
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "N";
                }

                parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary = CommonFunctions.getEditTextValue(edtResuscitate_summaryofmainclinicalproblem);
                parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary = CommonFunctions.getEditTextValue(edtResuscitate_summaryofcommunicationwithresident);
                parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary = CommonFunctions.getEditTextValue(edtResuscitate_summaryofcommunicationwithresidentrelative);
                parentActivity.finalWishData.Resuscitation_ContributorDetails = CommonFunctions.getEditTextValue(edtResuscitate_namesofmembersofmultidisciplinaryteam);

                parentActivity.finalWishData.Resuscitation_DNACPRName = CommonFunctions.getEditTextValue(edtResuscitate_healthcarepersonname);
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = CommonFunctions.getEditTextValue(edtResuscitate_healthcarepersonposition);
                // Emptiness is judged by the text box, but the stored value comes from the
                // calendar, so the two must be kept in step wherever the date is picked.
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtResuscitate_healthcarepersondate))) {
                    String dateStr = CommonUtils.converClienttoServer(calHealthCarePersonRecording);
                    parentActivity.finalWishData.Resuscitation_DNACPRDateTime = dateStr;
                } else parentActivity.finalWishData.Resuscitation_DNACPRDateTime = "";

                //Review Date
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtReviewDateTime))) {
                    String dateStr = CommonUtils.converClienttoServer(reviewDateTimeCalender);
                    parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = dateStr;
                } else parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = "";

                //Next Review Date
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtNextReviewDate))) {
                    String nextReviewDateStr = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar1);
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = nextReviewDateStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = "";

                //Endorsement
                //>Reset Reviewed By information
                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = "";

                parentActivity.finalWishData.Resuscitation_ReviewDateTime = "";

                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = "";

                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = "";

                //>Update Reviewed By information
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                    // Only the first three endorsements have slots; later entries are skipped.
                    for (int indexCount = 0; indexCount < arrDNAEndorsement.size(); indexCount++) {
                        SharedDataModal.ModalEndorsement theEndoresement = arrDNAEndorsement.get(indexCount);
                        String reviewedByDisplayName = CommonFunctions.convertToString(theEndoresement.endorsedByUserDisplayName);
                        String reviewedByUserName = CommonFunctions.convertToString(theEndoresement.endorsedByUserName);
                        String reviewedDateTime = CommonUtils.converClienttoServer(theEndoresement.calEndorsedDateTime);

                        if (indexCount == 0) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = reviewedByUserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = reviewedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = reviewedDateTime;

                        } else if (indexCount == 1) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = reviewedByUserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = reviewedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = reviewedDateTime;

                        } else if (indexCount == 2) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = reviewedByUserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = reviewedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = reviewedDateTime;
                        }
                    }
                }
                // Documents
                parentActivity.finalWishData.ResuscitationDNARFileName = "";
                parentActivity.finalWishData.ResuscitationLinvingPowerFileName = "";
                if (!CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                    // The DNAR flag is stored as 1/0 while the living-power flag uses "Y"/"N".
                    parentActivity.finalWishData.ResuscitationHasDNARDocument = 1;
                    parentActivity.finalWishData.ResuscitationDNARFileName = CommonFunctions.convertToString(lblDNRAFileName.getText());
                } else {
                    parentActivity.finalWishData.ResuscitationHasDNARDocument = 0;
                }

                if (!CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument = "Y";
                    parentActivity.finalWishData.ResuscitationLinvingPowerFileName = CommonFunctions.convertToString(lblLivingWillFileName.getText());
                } else {
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument = "N";
                }
                StringBuilder sb = new StringBuilder();
                // Each name in checkForDeletedDocument is queued for deletion unless it matches a
                // file still attached, which is why the file names must be set above first.
                // Example: ["a.pdf", "b.pdf"] with DNAR file "a.pdf" gives "b.pdf"; the trailing
                // comma is trimmed and no candidates give "".
                for (String aChecklist : checkForDeletedDocument) {
                    boolean isNotRelated = !(CommonFunctions.ifStringsSame(aChecklist, parentActivity.finalWishData.ResuscitationDNARFileName) || CommonFunctions.ifStringsSame(aChecklist, parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                    if (isNotRelated) {
                        sb.append(aChecklist);
                        sb.append(",");
                    }
                }
                parentActivity.finalWishData.DNARDeleteDocumentList = CommonFunctions.trimEnd(sb.toString(), ",");
                // Encrypt values
                parentActivity.finalWishData.Resuscitation_DNACPRName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_DNACPRName);
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition);

                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName);

                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = aCryptToolClassObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName);

                // A new unique ID is made on every call, and checkAndUpdateReviewedByDocument
                // reads it, so this method must run before the upload or the uploaded files will
                // not match the saved record.
                parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID = CommonFunctions.getUniqueID();
                parentActivity.finalWishData.hasData_Resuscitation = true;
            } catch (Exception ex) {
            }
        }

        /**
         * Uploads a file only for endorsements made by signing; the method returns quietly if the
         * list or the data object is null.
         */
        public void checkAndUpdateReviewedByDocument() {
            if (arrDNAEndorsement == null) return;
            if (parentActivity.finalWishData == null) return;

            int seqNo = 0;
            String userTokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));

            // seqNo counts every endorsement from 1, not only signed ones, so with [Confirm, Sign]
            // the signed file is uploaded as "<uniqueID>_2".
            for (SharedDataModal.ModalEndorsement anEndorsement : arrDNAEndorsement) {
                seqNo++;
                if (anEndorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    FinalWishDocumentUploader aDocumentUpload = new FinalWishDocumentUploader();

                    aDocumentUpload.handleUploadFileByDNARReviewer(userTokenID, parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID, anEndorsement.filePath,
                            parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID + "_" + seqNo,
                            Constants.ServerFileCollectionRelatedModuleCode.FINALWISH_DNAR_REVIEWEDBYCONFIRMATION,
                            String.valueOf(seqNo), theResident.getPatientReferenceNo());
                }
            }
        }

        /**
         * Returns true only when the warning dialog is shown; clearing then waits for "Continue",
         * and "Cancel" keeps the endorsements. Returns false when the list is empty, where save is
         * just made visible, or when the fields were cleared at once.
         */
        boolean showEndorsementClearWarning() {
            if (arrDNAEndorsement.size() <= 0) {
                btnSave.setVisibility(View.VISIBLE);
                return false;
            }
            // Ask for confirmation only when the user lacks the endorsement permission
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                clearEndorsementFields(true);
                initEndorsementWarningFields(false);
            } else {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Warning");

                alertDialogBuilder.setMessage("Any changes on this screen will require re-endorsement, the existing endorsement will be deleted")
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        })
                        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                clearEndorsementFields(true);
                                initEndorsementWarningFields(false);
                                return;
                            }
                        });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return true;
            }
            return false;
        }

        /**
         * An out-of-range position removes nothing, but the fields are still rebuilt.
         */
        private void removeEndorsement(int pos) {
            if (arrDNAEndorsement.size() > pos)
                arrDNAEndorsement.remove(pos);

            rebindEndorsementFields(false);
        }

        /**
         * Resets all three endorsement rows to the "add" state; tag 1 marks an add icon and tag 2,
         * set in rebindEndorsementFields, a remove icon.
         */
        private void clearEndorsementFields(boolean isClearList) {
            edtResuscitate_reviewandendorsementname1.setText("");
            edtResuscitate_reviewandendorsementname2.setText("");
            edtResuscitate_reviewandendorsementname3.setText("");

            edtResuscitate_reviewandendorsementdate1.setText("");
            edtResuscitate_reviewandendorsementdate2.setText("");
            edtResuscitate_reviewandendorsementdate3.setText("");
            
            imgEnorsement1.setImageResource(R.drawable.ic_endorse);
            imgEnorsement2.setImageResource(R.drawable.ic_endorse);
            imgEnorsement3.setImageResource(R.drawable.ic_endorse);

            imgEnorsement1.setTag(1);
            imgEnorsement2.setTag(1);
            imgEnorsement3.setTag(1);
            
            ltEndorsement2.setVisibility(View.GONE);
            ltEndorsement3.setVisibility(View.GONE);
            ivAddEndorsement.setVisibility(View.VISIBLE);

            // The next review date falls back to now whenever the rows are cleared.
            nextReviewDateTimeCalendar1 = Calendar.getInstance();
            
          // For users with the endorsement view permission, the list is replaced by a new empty
          // one below regardless of isClearList, so rebindEndorsementFields shows no rows for
          // them.
          if (isClearList) arrDNAEndorsement.clear();
            // Save is disabled and re-enabled only for users who both view endorsements and may
            // add to the DNAR menu.
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR")) {
                    CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
                }

                arrDNAEndorsement = new ArrayList<>();
            }
        }

        /**
         * Rebuilds the rows from arrDNAEndorsement after clearing them; save is enabled when at
         * least one endorsement remains.
         */
        private void rebindEndorsementFields(boolean isClearList) {
            clearEndorsementFields(isClearList);

            if (arrDNAEndorsement.size() > 0)
                CommonUIFunctions.ToggleButtonEnableState(btnSave, true);

            for (int indexCount = 0; indexCount < arrDNAEndorsement.size(); indexCount++) {
                SharedDataModal.ModalEndorsement theEndoresement = arrDNAEndorsement.get(indexCount);
                String reviewedByDisplayName = CommonFunctions.convertToString(theEndoresement.endorsedByUserDisplayName);
                String reviewedDateTime = CommonUtils.getFormattedDate(theEndoresement.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());

                if (indexCount == 0) {
                    edtResuscitate_reviewandendorsementname1.setText(reviewedByDisplayName);
                    edtResuscitate_reviewandendorsementdate1.setText(reviewedDateTime);
                    imgEnorsement1.setImageResource(R.drawable.ic_action_remove);
                    imgEnorsement1.setTag(2);
                } else if (indexCount == 1) {
                    edtResuscitate_reviewandendorsementname2.setText(reviewedByDisplayName);
                    edtResuscitate_reviewandendorsementdate2.setText(reviewedDateTime);
                    imgEnorsement2.setImageResource(R.drawable.ic_action_remove);
                    imgEnorsement2.setTag(2);
                    ltEndorsement2.setVisibility(View.VISIBLE);
                } else if (indexCount == 2) {
                    edtResuscitate_reviewandendorsementname3.setText(reviewedByDisplayName);
                    edtResuscitate_reviewandendorsementdate3.setText(reviewedDateTime);
                    imgEnorsement3.setImageResource(R.drawable.ic_action_remove);
                    imgEnorsement3.setTag(2);
                    ltEndorsement3.setVisibility(View.VISIBLE);
                    // Filling the third row hides the add button, capping the screen at three
                    // endorsements.
                    ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Match is exact and case-sensitive; entries with a null user name never match.
         */
        boolean checkEndorsementAlreadyExists(String userNameToCheck) {
            for (SharedDataModal.ModalEndorsement anEndorsement : arrDNAEndorsement) {
                if (anEndorsement.endorsedByUserName != null) {
                    if (anEndorsement.endorsedByUserName.equals(userNameToCheck)) return true;
                }
            }
            return false;
        }

        /**
         * The next review date is computed from the assessment date, not the review date; a null
         * result leaves the previous date and text unchanged.
         */
        void handleNextReviewTypeChanged() {
            try {
                String selectedNextReview = nextreviewoption_spinner_view.getSelectedItem().toString();
                Calendar nextReviewDt = CalculationCalendar.calcNextReview(assessmentDateTimeCalender, selectedNextReview);

                if (nextReviewDt == null) return;

                nextReviewDateTimeCalendar1 = nextReviewDt;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar1, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                // Errors here, such as no spinner selection or no assessment date, are reported
                // and leave the next review date unchanged.
                ExceptionHelper.HandleException(ex);
            }
        }
    }
}
