package com.garvotia.hopes.cura.view.careplan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Validates and saves a dynamic care plan assessment, with its consent, review and attached
 * signature or document. Server results come back through the listener interfaces it implements.
 */
public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener
            , ISpeachRecognizerHandler , CaptureSignatureDialog.ICaptureSignatureDialog
            , CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener
            , PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>
            , ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner{
    /**
     * Where consent comes from. NONE and a null field are both treated as no choice.
     */
    private enum eConsentByAssessmentMaster {
        NONE,
        RESIDENT,
        AUTHORITY
    };

    TextView reviewbysaveid_hiddenview;

    EditText nextreview_edit_text;

    CSpinner spinNextReviewBy;
    CSpinner prepareby_spinner;
    Button btnSave;
    Button saveDraft;

    eConsentByAssessmentMaster consentByAssessmentMaster;

    Calendar nextReviewDateTimeCalendar;

    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;
    PatientProfile theResident;
    private int mLoadedFormAssessmentID;
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;

    int carePlanMasterID = 0;
    String userType;
    String selectedAckGroupIDs, selectedAckUserIDs, selectedAssignToUserIDs, selectedAssignToGroupIDs;

    /**
     * Searches only the direct children of parentGroup. Returns the first RadioGroup whose
     * answer-group tag equals 1, or null when the parent is null or no child matches.
     */
    private RadioGroup findAnswerRadioGroup(ViewGroup parentGroup) {
        RadioGroup rtnValue = null;
        if (parentGroup == null)
            return rtnValue;

        int totalChildCount = parentGroup.getChildCount();
        for (int childCtr = 0; childCtr < totalChildCount; childCtr++) {
            View childView = parentGroup.getChildAt(childCtr);
            if ((childView instanceof RadioGroup) && (CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccareplan_isanswerradiogroup)) == 1)) {
                rtnValue = (RadioGroup) childView;
                break;
            }
        }
        return rtnValue;
    }

    /**
     * Returns the first direct child RadioButton whose answer-ID tag equals answerID, or null when
     * the group is null or no button matches.
     */
    private RadioButton findAnswerRadioButton(RadioGroup parentAnswerRadioGroupControl, int answerID) {
        RadioButton rtnValue = null;
        if (parentAnswerRadioGroupControl == null)
            return rtnValue;

        int totalChildCount = parentAnswerRadioGroupControl.getChildCount();
        for (int childCtr = 0; childCtr < totalChildCount; childCtr++) {
            View childView = parentAnswerRadioGroupControl.getChildAt(childCtr);
            if ((childView instanceof RadioButton) && (answerID == CommonFunctions.getIntValue(childView.getTag(R.string.viewtag_dynamiccontrol_answerid)))) {
                rtnValue = (RadioButton) childView;
                break;
            }
        }
        return rtnValue;
    }

    private String mReviewUserSignDocumentPath;
    public EditText edtEvaluation;
    CheckBox IsSubstantialChange, isRequireAcknowledge;


    boolean isRequireReview;
    ImageView capturesignature_imageview, uploaddocument_imageview;

    CarePlanRelativeConsentAdapter relativeConsentAdapter;

    RadioButton createsignature_radiobutton, uploaddocument_radiobutton;
    Calendar assessmentDateTimeCalendar;
    Calendar reviewDateTimeCalendar;
    Calendar residentConsentDateTimeCalendar;

    /**
     * Shows a message for the first rule that fails and returns false. A null or NONE consent type
     * counts as not chosen, and only the rules for the chosen type are checked.
     */
    boolean validateConsent(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> validatePatientAuthorityList) {
        boolean rtnValue = true;

        String validationMessage = "";
        if (consentByAssessmentMaster == null || consentByAssessmentMaster == eConsentByAssessmentMaster.NONE) {
            validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_consentby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {
            // A consent method must be chosen and a file must be attached for it
            boolean attachmentExists = false;
            // A checked method alone is not enough. At least one of the two image views must also
            // hold a file path in its tag.
            if (createsignature_radiobutton.isChecked() || uploaddocument_radiobutton.isChecked()) {
                attachmentExists = true;
            }
            String selectedFilePath = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
            String selectedDocumentPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
            if (CommonFunctions.isNullOrEmpty(selectedFilePath) && CommonFunctions.isNullOrEmpty(selectedDocumentPath))
                attachmentExists = false;

            if (attachmentExists == false) {
                validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_attachment);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return false;
            }
        }
        // Authority consent needs at least one entry. Each entry needs a nonzero
        // MethodOfDiscussionID and a non-blank ConsentDateTime. Checking stops at the first bad
        // entry.
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) {
            if (validatePatientAuthorityList == null || validatePatientAuthorityList.size()== 0) {
                validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_authorizeperson);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return false;
            }
            for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent validateObject : validatePatientAuthorityList) {
                if (validateObject.MethodOfDiscussionID == 0) {
                    validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.careplan_relativeconsent_methodofdiscussion);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                    return false;
                }
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(validateObject.ConsentDateTime)) {
                    validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_datetime);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                    return false;
                }
            }
        }
        return rtnValue;
    };

    /**
     * The reviewer is read from a hidden text view, so it must be filled when a reviewer is
     * confirmed. A blank or whitespace value fails.
     */
    boolean validateReview() {
        boolean rtnValue = true;

        String validationMessage = "";
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview))) {
            validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_reviewer);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }
        return rtnValue;
    }

    /**
     * A failed date check sets the result to false but does not return, so the later-history check
     * still runs and may show its dialog as well. A missing preparer returns at once. Within the
     * else-if chain only the first failing check shows a message.
     */
    boolean validateData(boolean isFinalSave) {
        boolean allValidationsSuccess = true;

        if (selectedCarePlanObject == null) {
            return false;
        }

        if (CommonFunctions.isAssessmentDateToday(assessmentDateTimeCalendar) == false) {
            String validationMessage = "Date of Assessment must be today only ";
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            allValidationsSuccess = false;
        } else if (!CommonFunctions.isAssessmentDateValid(assessmentDateTimeCalendar)) {
            String  msg_InvalidAssessmentDate = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg_InvalidAssessmentDate);
            allValidationsSuccess = false;
        } else if (prepareby_spinner.isActivated == false){
            String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(),R.string.label_prepareby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return false;
        }


        // Saving is refused when the history already holds a dynamic assessment dated after the
        // chosen assessment date.
        boolean hasAnyFutureDynamicAssessmentCarePlan = DataHelperCarePlan.hasAnyDynamicAssementCarePlanAfterDate(assessmentDateTimeCalendar, selectedCarePlanObject.HistoryList);
        if (hasAnyFutureDynamicAssessmentCarePlan) {
            String message = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(assessmentDateTimeCalendar, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
            return false;
        }

        return allValidationsSuccess;
    }

    /**
     * Needs a history list, because the closed assessment is the latest one in it. Returns without
     * a message when either is missing. The endorser name is encrypted before it is sent.
     */
    private void closeCase(String endorsedBy) {
        if (selectedCarePlanObject == null || selectedCarePlanObject.HistoryList == null)
            return;
        String carePlanName = selectedCarePlanObject.CarePlanName;
        SDMCarePlanContainer.SDMDynamicCarePlanCloseCase _closeCaseInfo = new SDMCarePlanContainer.SDMDynamicCarePlanCloseCase(getActivity());
        _closeCaseInfo.PatientReferenceNo = theResident.getPatientReferenceNo();
        _closeCaseInfo.CarePlanID = selectedCarePlanObject.CarePlanID;
        _closeCaseInfo.AssessmentID = DataHelperCarePlan.getLatestAssessmentID(selectedCarePlanObject.HistoryList);
        _closeCaseInfo.EndorsedByUsername = CryptHelper.getCryptLibObj().encrypt(endorsedBy);
        _closeCaseInfo.CarePlanName = carePlanName;
        JSONWebService.doSaveDynamicCarePlanCloseCaseRecord(221, this, _closeCaseInfo);
    }
    /**
     * Opens the endorsement login with request code 1. The endorser comes back through the
     * LoginForAcknowledgmentListener this fragment implements.
     */
    private void closeCaseShowEndorsement() {
        if (selectedCarePlanObject == null) return;
        LoginForEndorsementDialog.newInstance(1, DynamicCarePlanFragment.class.getSimpleName(),  getResources().getString(R.string.label_witnesedBy)).show(getFragmentManager(), "LoginForEndorsement");

    }

    private void saveConsent() {
        if (isAdded() == false)
            return;

        if (selectedCarePlanObject == null) {
            String validationMessage = getString(R.string.message_selectcareplan);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }
        CarePlanRelativeConsentAdapter authorityAdapterObj = relativeConsentAdapter;

        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> validatePatientAuthorityList = null;
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> deletedPatientAuthorityList = null;
        if (authorityAdapterObj != null) {
            validatePatientAuthorityList =  authorityAdapterObj.getSelectedConsent();
            deletedPatientAuthorityList = authorityAdapterObj.getDeletedConsent();
        }
        String documentUniqueFileName = "";
        if (createsignature_radiobutton.isChecked()) {
            // The unique ID prefix makes the saved name differ on each save, e.g. "<id>_" + the
            // default signature file name. If neither radio button is checked, the name stays
            // empty.
            documentUniqueFileName = CommonFunctions.getUniqueID() + "_" + CaptureSignatureDialog.DEFAULT_FILENAME;
        } else if (uploaddocument_radiobutton.isChecked()) {
            String selectedDocumentPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
            documentUniqueFileName = CommonFunctions.getUniqueID() + "_" + MediaUtilFunctions.getFileNameFromURLString(selectedDocumentPath, getActivity());
        }
        // "Y" for RESIDENT, "N" for AUTHORITY, and empty when the consent type is NONE or null.
        String  consentByPatientFlag = "";
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) consentByPatientFlag = "Y";
        else if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) consentByPatientFlag = "N";
        // Kept so that uploadResidentConsentDocument sends the file under this same generated
        // name.
        mAttachmentSaveConsentFileName = documentUniqueFileName;

        SDMCarePlanContainer.SDMDynamicCareSaveConsent _assessmentInfo = new SDMCarePlanContainer.SDMDynamicCareSaveConsent(getActivity());
        _assessmentInfo.patientReferenceNo = theResident.getPatientReferenceNo();
        _assessmentInfo.carePlanID = selectedCarePlanObject.CarePlanID;
        _assessmentInfo.carePlanName = selectedCarePlanObject.CarePlanName;
        _assessmentInfo.carePlanMasterID = mLoadedFormAssessmentID;
        // The field keeps the master ID sent with the last consent save.
        carePlanMasterID = mLoadedFormAssessmentID;

        _assessmentInfo.consentByPatientFlag = consentByPatientFlag;
        _assessmentInfo.patientConsentDateTime = CommonUtils.converClienttoServer(residentConsentDateTimeCalendar);
        _assessmentInfo.patientAttachedDocumentName = documentUniqueFileName;
        _assessmentInfo.IsSubstantialChange = "";


        // Authority lists are sent as JSON only in this branch. Otherwise patientAuthorityList is
        // sent empty and deletedPatientAuthorityList is left unset.
        if (CommonFunctions.isFalse(consentByPatientFlag)) {
            Gson gson = new Gson();
            if (validatePatientAuthorityList != null) {
                _assessmentInfo.patientAuthorityList = gson.toJson(validatePatientAuthorityList);
            }

            if (deletedPatientAuthorityList != null) {
                _assessmentInfo.deletedPatientAuthorityList = gson.toJson(deletedPatientAuthorityList);
            }

        } else {
            _assessmentInfo.patientAuthorityList = "";
        }
        // Draft state here follows isRequireReview, not a final-save argument as in saveData.
        _assessmentInfo.IsDraft =  isRequireReview ? "Y" : "N";

        // Request codes: 220 care plan save, 221 close case, 240 consent, 241 review, 242 document
        // upload. Both consent and reviewer-sign uploads use 242 and differ only in
        // carePlanDocumentType.
        JSONWebService.doSaveDynamicCarePlanConsentRecord(240, this, _assessmentInfo);
    }


    private String mAttachmentSaveConsentFileName;

    /**
     * Only runs for RESIDENT consent. The file is read, Base64-encoded and then encrypted before
     * sending. Any exception is passed to ExceptionHelper and no request is sent, so the consent
     * record can exist without its document.
     */
    private void uploadResidentConsentDocument() {
        if (isAdded() == false) return;

        try {
            if (selectedCarePlanObject == null) {
                String validationMessage = getString(R.string.message_selectcareplan);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return;
            }
            if (consentByAssessmentMaster == null || consentByAssessmentMaster != eConsentByAssessmentMaster.RESIDENT) {
                return;
            }
            String documentOriginalName = "";
            File file = null;
            if (createsignature_radiobutton.isChecked()) {
                String selectedFilePath = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
                file = new File(selectedFilePath);
                documentOriginalName = MediaUtilFunctions.getFilenameFromFilePath(selectedFilePath);
            } else if (uploaddocument_radiobutton.isChecked()) {
                String selectedDocumentPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
                file = new File(selectedDocumentPath);
                documentOriginalName = MediaUtilFunctions.getFilenameFromFilePath(selectedDocumentPath);
            }

            // Reuses the name saveConsent stored, so the upload matches the document name on the
            // consent record. saveConsent must run first in the same session, or this name is
            // null.
            String documentSaveName = mAttachmentSaveConsentFileName;
            String base64DocumentContent = MediaUtilFunctions.getBase64ContentFromFile(file, getActivity());
            base64DocumentContent = CryptHelper.getCryptLibObj().encrypt(base64DocumentContent);

            SDMCarePlanContainer.SDMCarePlanDocumentSave documentSaveInfo = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getActivity());
            documentSaveInfo.documentOriginalName = documentOriginalName;
            documentSaveInfo.documentSaveName = documentSaveName;
            documentSaveInfo.fileContent = base64DocumentContent;
            documentSaveInfo.patientReferenceNo = theResident.getPatientReferenceNo();
            documentSaveInfo.carePlanDocumentType = "RESIDENTCONSENT";
            documentSaveInfo.carePlanMasterID = mLoadedFormAssessmentID;

            JSONWebService.doSaveDynamicCarePlanDocument(242, this, documentSaveInfo);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Sends the reviewer, review time and evaluation text. reviewByType is "S" for Sign, "U" for
     * Login, or empty when no method was recorded.
     */
    private void saveReview() {
        if (isAdded() == false)
            return;

        if (selectedCarePlanObject == null) {
            String validationMessage = getString(R.string.message_selectcareplan);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }
        boolean validateReturnValue = validateReview();
        if (!validateReturnValue)
            return;
        SDMCarePlanContainer.SDMDynamicCareSaveReview _assessmentInfo = new SDMCarePlanContainer.SDMDynamicCareSaveReview(getActivity());
        _assessmentInfo.patientReferenceNo = theResident.getPatientReferenceNo();
        _assessmentInfo.carePlanID = selectedCarePlanObject.CarePlanID;
        _assessmentInfo.carePlanMasterID = mLoadedFormAssessmentID;
        // The reviewer value is sent as held in the hidden view, with no encryption, unlike the
        // endorser in closeCase.
        _assessmentInfo.reviewByUsername = CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview);
        _assessmentInfo.reviewByDateTime = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
        _assessmentInfo.Evaluation = edtEvaluation.getText().toString();
        if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign)
            _assessmentInfo.reviewByType = "S";
        else if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Login)
            _assessmentInfo.reviewByType = "U";
        else _assessmentInfo.reviewByType = "";

        JSONWebService.doSaveDynamicCarePlanReviewRecord(241, this, _assessmentInfo);

    }

    /**
     * The saved file name comes from currentReviewID, so this runs only once the review has an ID.
     * It returns quietly when there is no sign path or the method is not Sign.
     */
    private void uploadReviewSignedDocument(int currentReviewID) {
        if (isAdded() == false) return;
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath))
            return;

        try {
            if (selectedCarePlanObject == null) {
                String validationMessage = getString(R.string.message_selectcareplan);
                AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
                return;
            }
            if (mReviewByUserMethod == null || mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign)
                return;

            File file = null;
            String selectedDocumentPath = CommonFunctions.convertToString(mReviewUserSignDocumentPath);
            file = new File(selectedDocumentPath);
            String documentOriginalName = MediaUtilFunctions.getFilenameFromFilePath(selectedDocumentPath);
            String documentUniqueFileName = DataHelperCarePlan.getDynamicCarePlanReviewSignFileName(currentReviewID);

            String documentSaveName = documentUniqueFileName;
            String base64DocumentContent = MediaUtilFunctions.getBase64ContentFromFile(file, getActivity());
            base64DocumentContent = CryptHelper.getCryptLibObj().encrypt(base64DocumentContent);

            SDMCarePlanContainer.SDMCarePlanDocumentSave documentSaveInfo = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getActivity());
            documentSaveInfo.documentOriginalName = documentOriginalName;
            documentSaveInfo.documentSaveName = documentSaveName;
            documentSaveInfo.fileContent = base64DocumentContent;
            documentSaveInfo.patientReferenceNo = theResident.getPatientReferenceNo();
            documentSaveInfo.carePlanDocumentType = "REVIEWERSIGN";
            documentSaveInfo.carePlanMasterID = mLoadedFormAssessmentID;

            JSONWebService.doSaveDynamicCarePlanDocument(242, this, documentSaveInfo);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Does nothing when the fragment is not attached. Validation runs before any request is built.
     */
    private void saveData(boolean isFinalSave) {
        if (isAdded() == false)
            return;

        if (selectedCarePlanObject == null) {
            String validationMessage = getString(R.string.message_selectcareplan);
            AppUtils.showToastTransactionValidationErrors(getActivity(), validationMessage);
            return;
        }

        boolean validateReturnValue = validateData(isFinalSave);
        if (!validateReturnValue)
            return;
        // The progress indicator starts only after validation passes, so a failed validation
        // leaves none showing.
        showProgressIndicator();

        int assessmentID = selectedCarePlanObject.CarePlanID;
        String assessmentName = selectedCarePlanObject.CarePlanName;


        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> selectedAnswerList = getSelectedAnswerList();
        Gson gson = new Gson();
        String answerDetailListStr = gson.toJson(selectedAnswerList);

        SDMCarePlanContainer.SDMDynamicCarePlanSave _assessmentInfo = new SDMCarePlanContainer.SDMDynamicCarePlanSave(getActivity());
        _assessmentInfo.PatientReferenceNo = theResident.getPatientReferenceNo();
        _assessmentInfo.AssessmentDate = CommonUtils.converClienttoServer(assessmentDateTimeCalendar);
        _assessmentInfo.CarePlanID = assessmentID;
        _assessmentInfo.CarePlanMasterID = mLoadedFormAssessmentID;
        _assessmentInfo.AnswerDetailList = answerDetailListStr;
        // The reviewer ID is the spinner's selected value converted to int.
        _assessmentInfo.NextReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        _assessmentInfo.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);

        _assessmentInfo.NextReviewByUserIDs = selectedAssignToUserIDs;
        _assessmentInfo.NextReviewByGroupIDs = selectedAssignToGroupIDs;

        // These overrides must follow the assignments above. An empty date text sends no
        // NextReviewDate even if the calendar is set, and an inactive reviewer spinner sends user
        // ID 0.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(nextreview_edit_text.getText().toString())) {
            _assessmentInfo.NextReviewDate = "";
        }
        if(spinNextReviewBy.isActivated == false) {
            _assessmentInfo.NextReviewByUserID = 0;
        }
        _assessmentInfo.CarePlanName = assessmentName;
        _assessmentInfo.IsSubstantialChange = IsSubstantialChange.isChecked() ? "Y" : "N";
        // Inverse of the argument: a final save sends "N", anything else is saved as a draft.
        _assessmentInfo.IsDraft =  isFinalSave ? "N" : "Y";

        // The preparer is sent as the spinner's selected code, not its value.
        _assessmentInfo.PreparedByUsername =  SpinnerTextValueData.getSelectedCode(prepareby_spinner);
        // Acknowledgement is only sent to the chosen users or groups when required
        _assessmentInfo.IsRequireAcknowledge = isRequireAcknowledge.isChecked() == false ? "N" :"Y";
        if(isRequireAcknowledge.isChecked() ) {
            _assessmentInfo.UserType= CommonUtils.convertString(userType);

            // "U" sends the acknowledgement user IDs and "G" the group IDs. Any other userType
            // still sends UserType but leaves AssignToIDs unset.
            if(CommonFunctions.ifStringsSame("U",userType)) {
                _assessmentInfo.AssignToIDs = CommonUtils.convertString(selectedAckUserIDs);
            } else if (CommonFunctions.ifStringsSame("G",userType)) {
                _assessmentInfo.AssignToIDs = CommonUtils.convertString(selectedAckGroupIDs);
            }
        }

        JSONWebService.doSaveDynamicCarePlanRecord(220, this, _assessmentInfo);
        // Both save buttons are hidden once the request is issued, so a second tap cannot resend
        // it. Nothing in this method shows them again.
        btnSave.setVisibility(View.GONE);
        saveDraft.setVisibility(View.GONE);

    }

}
