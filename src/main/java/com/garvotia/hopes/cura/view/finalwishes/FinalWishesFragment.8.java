package com.garvotia.hopes.cura.view.finalwishes;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Hosts the final wishes screens. The resuscitation screen is the nested static class below.
 */
public class FinalWishesFragment extends MobiFragment {
    CryptLib _cryptLib;
    FinalWishesActivity parentActivity;
    TextView titleLastUpdated_Resuscitation;

    /**
     * Lets a caller hand a text value to a fragment through setTextToEditText.
     */
    public interface PassToFragment {
        void setTextToEditText(String text);
    }

    /**
     * Shows and edits the resuscitation part of the final wishes data. It also acts as its own
     * listener for web service results, the date-time picker and user confirmation dialogs.
     */
    public static class ResuscitationFragment extends MobiFragment  implements PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener , ConfirmByUserDialog.ConfirmByUserListener {


        CryptLib _cryptLib;
        RadioGroup rdgResuscitate, rdgResidentHaveCapacity, rdgResidentAppointedWelfareAttorney, rdgAwareOfAdvanceDecision;
        FinalWishesActivity parentActivity;
        TextView lblResuscitateDoesResidentHaveCapacity, lblResuscitateHasResidentAppointedAttorney, lblResuscitateSummaryOfCommunicationWithResident;
        EditText edtResuscitate_namesofmembersofmultidisciplinaryteam, edtResuscitate_summaryofcommunicationwithresident, edtResuscitate_summaryofmainclinicalproblem,
                edtResuscitate_healthcarepersonname, edtResuscitate_healthcarepersonposition, edtResuscitate_healthcarepersondate,edtReviewDateTime,edtNextReviewDate,
                edtResuscitate_summaryofcommunicationwithresidentrelative;
        RadioButton rdoResuscitateYes, rdoResuscitateNo;
        RadioButton rdoResuscitateResidentHaveCapacityYes, rdoResuscitateResidentHaveCapacityNo;
        RadioButton rdoResidentAppointedWelfareAttorneyYes, rdoResidentAppointedWelfareAttorneyNo;
        RadioButton rdoAwareOfAdvanceDecisionrefusingYes, rdoAwareOfAdvanceDecisionrefusingNo;
        TableRow rowLivingPowerOfAttorney;
        boolean isResuscitationSignedDocumentDownloadedFromServer,isResuscitationDocumentDownloadedFromServer;
        String resuscitateDocumentPath, resuscitateSignedDocumentPath;
        /**
         * Because the nested class is static, this field hides the outer field of the same name.
         * The rebind writes to this one.
         */
        private  TextView titleLastUpdated_Resuscitation;
        Calendar calHealthCarePersonRecording;
        Calendar reviewDateTimeCalender,nextReviewDateTimeCalendar1;
        TextView  linkTextGoToWill,nextReviewDate;
        TextView tab6TextView1,tab6TextView3,tab6TextView5,tab6TextView8,lblDNRAFileName,lblLivingWillFileName;
        /**
         * Holds the file names of documents loaded from the server. It is reset and refilled on
         * every rebind.
         */
        private ArrayList<String> checkForDeletedDocument;

        /**
         * Receives the endorsements built from server slots 1 to 3 during a rebind.
         */
        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement;

        /**
         * Refills every resuscitation widget from parentActivity.finalWishData. Nothing happens
         * when that data is null or hasData_Resuscitation is false. Any exception ends the rebind
         * silently, so widgets already set keep their new values while later ones keep the old.
         */
        void rebindFinalWish_ResuscitationRequest() {
            try {
                // The host is fetched and cast here on first use. A host that is not a
                // FinalWishesActivity throws, and the catch below ends the rebind.
                if (parentActivity == null) {
                    parentActivity = ((FinalWishesActivity) getActivity());
                }
                if (parentActivity.finalWishData != null) {
                    if (parentActivity.finalWishData.hasData_Resuscitation) {
                        // Labels and visibility are configured only when the enabled flag arrives
                        // as a non-blank string. Otherwise the layout keeps its current labels and
                        // visibility, and setLabels is not called.
                        if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_CanResuscitateEnabled)) {
                            // Each Enabled flag drives its label and, where one exists, its input
                            // together. For example, ClinicalProblemSummaryEnabled hides both
                            // tab6TextView5 and the clinical problem edit text.
                            tab6TextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_CanResuscitateEnabled) ?
                                    View.VISIBLE : View.GONE);
                            // A server label replaces the current text only when it is non-blank.
                            // An empty label leaves the existing text in place.
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_CanResuscitateLabel))
                                tab6TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_CanResuscitateLabel));
                            lblResuscitateDoesResidentHaveCapacity.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatusEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatusLabel))
                                lblResuscitateDoesResidentHaveCapacity.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatusLabel));
                            tab6TextView3.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatusEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatusLabel))
                                tab6TextView3.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatusLabel));
                            lblResuscitateHasResidentAppointedAttorney.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatusEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatusLabel))
                                lblResuscitateHasResidentAppointedAttorney.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatusLabel));
                            tab6TextView5.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryLabel))
                                tab6TextView5.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryLabel));
                            edtResuscitate_summaryofmainclinicalproblem.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            lblResuscitateSummaryOfCommunicationWithResident.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryLabel))
                                lblResuscitateSummaryOfCommunicationWithResident.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryLabel));
                            edtResuscitate_summaryofcommunicationwithresident.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummaryEnabled) ?
                                    View.VISIBLE : View.GONE);
                            tab6TextView8.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ContributorDetailsEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_ContributorDetailsLabel))
                                tab6TextView8.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_ContributorDetailsLabel));
                            edtResuscitate_namesofmembersofmultidisciplinaryteam.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ContributorDetailsEnabled) ?
                                    View.VISIBLE : View.GONE);
                            nextReviewDate.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDateEnabled) ?
                                    View.VISIBLE : View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDateLabel))
                                nextReviewDate.setText(CommonUtils.convertString(parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDateLabel));

                            // Runs after the server labels have been applied, and only inside this
                            // branch.
                            setLabels();
                        }
                        // Unlike the block above, the row visibility and link text are set on
                        // every rebind that has resuscitation data.
                        rowLivingPowerOfAttorney.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DNACPR_LivingPowerOfAttorneyEnabled) ?
                                View.VISIBLE : View.GONE);
                            SpannableString spannableString= CommonUIFunctions.getUnderlineSpannableString(CommonUtils.convertString(parentActivity.finalWishData.DNACPR_LivingPowerOfAttorneyLabel));
                        linkTextGoToWill.setText( spannableString);

                        // Emptied before the server file names are re-added at the document step,
                        // so repeated rebinds do not pile up names.
                        checkForDeletedDocument.clear();
                        // Groups and buttons are reset first, so an answer missing from the data
                        // shows as unselected rather than the previous binding's choice.
                        rdgResuscitate.clearCheck();
                        rdgResidentHaveCapacity.clearCheck();
                        rdgResidentAppointedWelfareAttorney.clearCheck();
                        rdgAwareOfAdvanceDecision.clearCheck();

                        rdoResuscitateYes.setChecked(false);
                        rdoResuscitateNo.setChecked(false);
                        rdoResuscitateResidentHaveCapacityYes.setChecked(false);
                        rdoResuscitateResidentHaveCapacityNo.setChecked(false);
                        rdoAwareOfAdvanceDecisionrefusingYes.setChecked(false);
                        rdoAwareOfAdvanceDecisionrefusingNo.setChecked(false);
                        rdoResidentAppointedWelfareAttorneyYes.setChecked(false);
                        rdoResidentAppointedWelfareAttorneyNo.setChecked(false);

                        // This field is numeric. 1 selects Yes and 0 selects No, while any other
                        // value, such as -1, leaves both unchecked.
                        if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 1) {
                            rdoResuscitateYes.setChecked(true);
                        } else if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 0) {
                            rdoResuscitateNo.setChecked(true);
                        }

                        // The string flags are three-state. A value that passes neither isTrue nor
                        // isFalse leaves both buttons of the pair unchecked.
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus)) {
                            rdoResuscitateResidentHaveCapacityYes.setChecked(true);
                        } else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus)) {
                            rdoResuscitateResidentHaveCapacityNo.setChecked(true);
                        }

                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus)) {
                            rdoAwareOfAdvanceDecisionrefusingYes.setChecked(true);
                        } else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus)) {
                            rdoAwareOfAdvanceDecisionrefusingNo.setChecked(true);
                        }

                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus)) {
                            rdoResidentAppointedWelfareAttorneyYes.setChecked(true);
                        } else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus)) {
                            rdoResidentAppointedWelfareAttorneyNo.setChecked(true);
                        }

                        edtResuscitate_summaryofmainclinicalproblem.setText(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary);
                        edtResuscitate_summaryofcommunicationwithresident.setText(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary);
                        edtResuscitate_summaryofcommunicationwithresidentrelative.setText(parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary);

                        edtResuscitate_namesofmembersofmultidisciplinaryteam.setText(parentActivity.finalWishData.Resuscitation_ContributorDetails);
                        // Name and position are stored encrypted and decrypted here. The summary
                        // and contributor fields above are shown as received.
                        edtResuscitate_healthcarepersonname.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRName));
                        edtResuscitate_healthcarepersonposition.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition));

                        String resuscitation_DNACPRDateTime = parentActivity.finalWishData.Resuscitation_DNACPRDateTime;
                        // An empty date leaves both the edit text and calHealthCarePersonRecording
                        // as they were.
                        if (!CommonFunctions.isNullOrEmpty(resuscitation_DNACPRDateTime)) {
                            calHealthCarePersonRecording = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_DNACPRDateTime);
                            // The recording time uses the user's date-time format. The two review
                            // dates below use the date-only format.
                            String resuscitation_DNACPRDateTimeString = CommonUtils.getFormattedDate(calHealthCarePersonRecording, CommonFunctions.getUserDateTimeFormat());
                            edtResuscitate_healthcarepersondate.setText(resuscitation_DNACPRDateTimeString);
                        }

                        String resuscitation_DNACPRReviewDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate;
                        String resuscitation_DNACPRNextReviewDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate;

                        // An empty review date leaves reviewDateTimeCalender and its edit text
                        // unchanged.
                        if (!CommonFunctions.isNullOrEmpty(resuscitation_DNACPRReviewDateTime)) {
                            reviewDateTimeCalender = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_DNACPRReviewDateTime);
                            String resuscitationDNACPRReviewDateTime = CommonUtils.getFormattedDate(reviewDateTimeCalender, CommonFunctions.getUserDateFormat());
                            edtReviewDateTime.setText(resuscitationDNACPRReviewDateTime);
                        }

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_DNACPRNextReviewDateTime)) {
                            nextReviewDateTimeCalendar1 = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_DNACPRNextReviewDateTime);
                            String resuscitationDNACPRNextReviewDateTime = CommonUtils.getFormattedDate(nextReviewDateTimeCalendar1, CommonFunctions.getUserDateFormat());
                            edtNextReviewDate.setText(resuscitationDNACPRNextReviewDateTime);
                        }else{
                            nextReviewDateTimeCalendar1=Calendar.getInstance();
                        }

                        // The three display names and user names are decrypted and passed through
                        // convertToString before the emptiness checks below.
                        String resuscitation_endorsedBy1DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName));
                        String resuscitation_endorsedBy2DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName));
                        String resuscitation_endorsedBy3DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName));

                        String resuscitation_endorsedBy1UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName));
                        String resuscitation_endorsedBy2UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName));
                        String resuscitation_endorsedBy3UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName));

                        String resuscitation_endorsedBy1ServerDateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime;
                        String resuscitation_endorsedBy2ServerDateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime;
                        String resuscitation_endorsedBy3ServerDateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime;


                        // Called once before the endorsement slots are appended and once after.
                        rebindEndorsementFields(true);

                        // A slot becomes an endorsement only when its date, display name and user
                        // name are all non-empty. Partial slots are skipped, and order follows
                        // slot number. For example, if slot 2 lacks a date, slots 1 and 3 are
                        // appended in that order.
                        if (!CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy1ServerDateTime) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy1DisplayName) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy1UserName)) {
                            Calendar calEndorsedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_endorsedBy1ServerDateTime);
                            SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                            modalEndorsement.endorsedByUserName = resuscitation_endorsedBy1UserName;
                            modalEndorsement.endorsedByUserDisplayName = resuscitation_endorsedBy1DisplayName;
                            modalEndorsement.calEndorsedDateTime=calEndorsedDateTime;
                            arrDNAEndorsement.add(modalEndorsement);
                        }

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy2ServerDateTime) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy2DisplayName) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy2UserName)) {
                            Calendar calEndorsedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_endorsedBy2ServerDateTime);
                            SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                            modalEndorsement.endorsedByUserName = resuscitation_endorsedBy2UserName;
                            modalEndorsement.endorsedByUserDisplayName = resuscitation_endorsedBy2DisplayName;
                            modalEndorsement.calEndorsedDateTime=calEndorsedDateTime;
                            arrDNAEndorsement.add(modalEndorsement);
                        }

                        if (!CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy3ServerDateTime) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy3DisplayName) && !CommonFunctions.isNullOrEmpty(resuscitation_endorsedBy3UserName)) {
                            Calendar calEndorsedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(resuscitation_endorsedBy3ServerDateTime);
                            SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                            modalEndorsement.endorsedByUserName = resuscitation_endorsedBy3UserName;
                            modalEndorsement.endorsedByUserDisplayName = resuscitation_endorsedBy3DisplayName;
                            modalEndorsement.calEndorsedDateTime=calEndorsedDateTime;
                            arrDNAEndorsement.add(modalEndorsement);
                        }

                        // This second call runs after the slots are appended, so it sees this
                        // rebind's endorsements.
                        rebindEndorsementFields(false);

                        // Both paths go back to empty on each rebind. A document flagged absent
                        // therefore leaves no earlier path behind.
                        resuscitateDocumentPath = "";
                        resuscitateSignedDocumentPath = "";

                        // The DNAR flag is compared numerically with 1, while the living power
                        // flag below is a string read through isTrue.
                        if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1) {
                            resuscitateDocumentPath = parentActivity.finalWishData.ResuscitationDNARFileURLString;
                            isResuscitationDocumentDownloadedFromServer = true;
                            lblDNRAFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                            // The server file name is recorded so that later code can compare it
                            // against the documents still present.
                            checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                        }else{
                            lblDNRAFileName.setText("");
                        }
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument)) {
                            resuscitateSignedDocumentPath = parentActivity.finalWishData.ResuscitationLinvingPowerFileURLString;
                            isResuscitationSignedDocumentDownloadedFromServer = true;
                            lblLivingWillFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                            checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                        } else{
                            lblLivingWillFileName.setText("");
                        }

                        // Endorsement fields are enabled only when both last-updated-by and
                        // last-updated-date are present. When either is empty, the title is not
                        // rewritten and keeps its previous text.
                        boolean isEndorse=true;
                        if(CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedBy) || CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedDate)) {
                            isEndorse=false;
                        } else {
                            String upadteDate = CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.ResuscitateLastUpdatedDate);
                            String updatedBy=FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.ResuscitateLastUpdatedBy);

                            // Builds text like "Last Updated on <client date> by <display name>".
                            String lblText = "Last Updated on "+upadteDate+" by "+updatedBy;
                            titleLastUpdated_Resuscitation.setText(lblText);
                        }

                        if(!isEndorse) {
                            initEndorsementWarningFields(false);
                        }else{
                            initEndorsementWarningFields(true);
                        }

                        // Runs last, after every radio button, field and document label has been
                        // bound.
                        toggleDisplayItems();
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
