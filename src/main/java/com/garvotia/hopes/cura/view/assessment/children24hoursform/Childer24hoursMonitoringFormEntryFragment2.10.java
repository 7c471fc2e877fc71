package com.garvotia.hopes.cura.view.assessment.children24hoursform;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.Calendar;

/**
 * Fragment that edits the 24-hour children monitoring form: saves the form and
 * its list items, validates them, and handles the server responses.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {


    /**
     * Used as the fragment-manager tag for the info dialogs shown by the validators.
     */
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";


    /**
     * Each calendar stays null until its date is picked. The save code maps a null date to ""
     * where it checks for one.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    private Calendar calSelectedCompletedDate = null;
    private Calendar calSelectedDaySeniorDate = null;
    private Calendar calSelectedNightSeniorDate = null;



    Button btnSave;
    Button btnSaveDraft;
    Button btnSaveAsNew;
    Button btnClear;

    CSpinner spinNextReviewBy;

    Button earlyMorningBtnTime;
    Button morningActivitiesBtnTime;
    Button afterNoonBtnTime;

    EditText earlyMorningDetail;
    Spinner earlyMorningHandOverBy;
    ImageView earlyMorningImgHandOverSign;
    Spinner earlyMorningReceivedBy;
    FloatingActionButton earlyMorningSign;
    EditText earlyMorningReferLog;

    EditText morningActivitiesDetail;
    Spinner morningActivitiesHandOverBy;
    ImageView morningActivitiesImgHandOverSign;
    Spinner morningActivitiesReceivedBy;
    FloatingActionButton morningActivitiesSign;
    EditText morningActivitiesReferLog;

    EditText afterNoonDetail;
    Spinner afterNoonHandOverBy;
    ImageView afterNoonImgHandOverSign;
    Spinner afterNoonReceivedBy;
    ImageView afterNoonImgSign;
    EditText afterNoonReferLog;


    EditText weather;
    EditText amDetail;
    EditText noonDetail;
    EditText pmDetail;
    Spinner completedBy;
    ImageView completedByImgSign;
    Spinner daySenior;
    ImageView imgDaySign;
    Spinner nightSenior;
    ImageView imgNightSign;

    RadioButton earlyMorningYes;
    RadioButton earlyMorningNo;

    RadioButton morningActivitiesYes;
    RadioButton morningActivitiesNo;

    RadioButton afterNoonYes;
    RadioButton afterNoonNo;

    /**
     * Null until a 548 response loads the form. Each later reload replaces it.
     */
    SDMChildren24MonitoringForm.FormDetail FormDetail;


    PatientProfile theResident;
    /**
     * Holds the scroll offsets captured when form detail arrives, before the views are rebound.
     */
    int restoreScrollX =0;
    int restoreScrollY =0;

    ScrollView scrollView;

    boolean isSaveAsDraft = false;

    /**
     * Builds the whole form from the current view state and sends it as one request. The reply is
     * handled under request code 549.
     */
    void saveData(boolean isDraft) {
        // The 549 response handler reads this flag to choose which buttons to show. A second save
        // sent before the first reply arrives overwrites it.
        isSaveAsDraft = isDraft;


        showProgressIndicator();

        SDMChildren24MonitoringForm.SDMChildrenMonitoringFormSave newEntry = new SDMChildren24MonitoringForm.SDMChildrenMonitoringFormSave(getActivity());


        // "D" marks a draft and "Y" marks a final record.
        newEntry.ActiveStatus = (isDraft? "D" : "Y");
        newEntry.ChildrenMonitoringFormRecordID = 0;
        // Only a draft save reuses the loaded record ID. A final save always sends 0, even when a
        // form is already loaded.
        if (isDraft && FormDetail != null) {
            newEntry.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        }

        newEntry.PatientReferenceNo = theResident.getPatientReferenceNo();
        // Unlike the completed and senior dates below, the assessment date is passed without a
        // null check.
        newEntry.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);

        int selectedNextReviewByValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        // NextReviewBy and NextReviewDate are set only when a reviewer is chosen with a value
        // above 0. Otherwise they keep the request object's defaults.
        if (selectedNextReviewByValue > 0) {
            newEntry.NextReviewBy = selectedNextReviewByValue;
            newEntry.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);;
        }

        newEntry.EarlyMorningDateTime = getTime(earlyMorningBtnTime);
        newEntry.EarlyMorningDetail = earlyMorningDetail.getText().toString();
        newEntry.EarlyMorningIsRestrictedArea = getBoolean( earlyMorningYes, earlyMorningNo);
        newEntry.EarlyMorningHandoverBy = getSelectedSpinnerValue( earlyMorningHandOverBy);
        newEntry.EarlyMorningHandoverBySignature = getEncryptedSignature(earlyMorningImgHandOverSign);
        newEntry.EarlyMorningReceivedBy = getSelectedSpinnerValue(earlyMorningReceivedBy);
        newEntry.EarlyMorningReceivedBySignature =  getEncryptedSignature(earlyMorningSign);
        newEntry.EarlyMorningReferLog = earlyMorningReferLog.getText().toString();

        newEntry.MorningActivitiesDateTime = getTime(morningActivitiesBtnTime);
        newEntry.MorningActivitiesDetail = morningActivitiesDetail.getText().toString();
        newEntry.MorningActivitiesIsRestrictedArea =  getBoolean( morningActivitiesYes, morningActivitiesNo);
        newEntry.MorningActivitiesHandoverBy = getSelectedSpinnerValue( morningActivitiesHandOverBy);
        newEntry.MorningActivitiesHandoverBySignature = getEncryptedSignature(morningActivitiesImgHandOverSign);
        newEntry.MorningActivitiesReceivedBy = getSelectedSpinnerValue(morningActivitiesReceivedBy);
        newEntry.MorningActivitiesReceivedBySignature =  getEncryptedSignature(morningActivitiesSign);
        newEntry.MorningActivitiesReferLog = morningActivitiesReferLog.getText().toString();

        newEntry.AfterNoonDateTime = getTime(afterNoonBtnTime);
        newEntry.AfterNoonDetail = afterNoonDetail.getText().toString();
        newEntry.AfterNoonIsRestrictedArea =  getBoolean( afterNoonYes, afterNoonNo);
        newEntry.AfterNoonHandoverBy = getSelectedSpinnerValue( afterNoonHandOverBy);
        newEntry.AfterNoonHandoverBySignature = getEncryptedSignature(afterNoonImgHandOverSign);
        newEntry.AfterNoonReceivedBy = getSelectedSpinnerValue(afterNoonReceivedBy);
        newEntry.AfterNoonReceivedBySignature =  getEncryptedSignature(afterNoonImgSign);
        newEntry.AfterNoonReferLog = afterNoonReferLog.getText().toString();


        newEntry.Weather = weather.getText().toString();
        newEntry.AM = amDetail.getText().toString();
        newEntry.Noon = noonDetail.getText().toString();
        newEntry.PM = pmDetail.getText().toString();

        newEntry.CompletedBy = getSelectedSpinnerValue( completedBy);
        newEntry.CompletedBySignature = getEncryptedSignature(completedByImgSign);
        // A date that was never picked is sent as an empty string rather than a converted value.
        newEntry.CompletedDate = (calSelectedCompletedDate == null ? "" : CommonUtils.converClienttoServer(calSelectedCompletedDate));

        newEntry.DaySenior = getSelectedSpinnerValue(daySenior);
        newEntry.DaySeniorSignature = getEncryptedSignature(imgDaySign);
        newEntry.DaySeniorSignDate = (calSelectedDaySeniorDate == null ? "" : CommonUtils.converClienttoServer(calSelectedDaySeniorDate));

        newEntry.NightSenior = getSelectedSpinnerValue(nightSenior);
        newEntry.NightSeniorSignature = getEncryptedSignature(imgNightSign);
        newEntry.NightSeniorSignDate = (calSelectedNightSeniorDate == null ? "" : CommonUtils.converClienttoServer(calSelectedNightSeniorDate));


        // 549: save form request
        JSONWebService.doSaveChildren24HrsMonitoringForm(549,this, newEntry);

    }









    /**
     * Shows a dialog for the first failing rule and returns false. It returns true only when
     * dosage, giver and signature are all present.
     */
    boolean isValidMedicationGivenItem(SDMChildren24MonitoringForm.MedicationGivenList item) {
        // List items are saved under FormDetail.ChildrenMonitoringFormRecordID, so the form itself
        // must be saved and loaded first. A null FormDetail or an ID of 0 is rejected here.
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            if (Strings.isEmptyOrWhitespace(item.Dosage)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter dosage amount", TAG, "OK");
                return false;
            }
            if (item.GivenBy == 0) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select the Name", TAG, "OK");
                return false;
            }
            if (Strings.isEmptyOrWhitespace(item.GivenBySignatureURL)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Signature cannot be empty", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }



    /**
     * FormDetail is dereferenced without a null check. Call isValidMedicationGivenItem first,
     * because it guarantees a loaded form with a non-zero ID.
     */
    void saveMedicationGivenItem(SDMChildren24MonitoringForm.MedicationGivenList item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMMedicationGivenSave requestData = new SDMChildren24MonitoringForm.SDMMedicationGivenSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        // A null or whitespace-only value is sent as "". For example, "  " becomes "". Other text
        // passes through unchanged.
        requestData.DateTime = (Strings.isEmptyOrWhitespace(item.DateTime) ? "" : item.DateTime);
        requestData.Type = (Strings.isEmptyOrWhitespace(item.Type) ? "" : item.Type);
        requestData.Dosage = (Strings.isEmptyOrWhitespace(item.Dosage) ? "" : item.Dosage);
        requestData.GivenBy= item.GivenBy;
        requestData.GivenBySignature = (Strings.isEmptyOrWhitespace(item.GivenBySignatureURL) ? "" : item.GivenBySignatureURL);

        JSONWebService.doSaveMedicationGiven(550,this, requestData);

    }

    /**
     * Removes an item by its own record ID. The 551 reply triggers a reload of the form.
     */
    void removeMedicationGivenItem(int recordID) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMRemoveMedicationGiven item = new SDMChildren24MonitoringForm.SDMRemoveMedicationGiven(getActivity());
        item.RecordID = recordID;
        JSONWebService.doRemoveMedicationGiven(551, this, item);
    }





    boolean isValidTrackingItem(SDMChildren24MonitoringForm.BehavioursTrackingList item) {
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            if (Strings.isEmptyOrWhitespace(item.Name)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter 'Behaviours' value", TAG, "OK");
                return false;
            }
            // TotalScore must be non-zero on its own. Individual scores do not count if the total
            // was left at 0.
            if (item.TotalScore == 0) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter some value to calculate Total Score", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }


    boolean isValidAnxiousRating(SDMChildren24MonitoringForm.AnxiousRatingDetail item) {
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            // The rating is rejected only when all twelve scores are 0. A single non-zero score,
            // for example Score7 = 2, is enough to pass.
            if (item.Score1 == 0 && item.Score2 == 0 && item.Score3 == 0 && item.Score4 == 0 && item.Score5 == 0 &&
                    item.Score6 == 0 && item.Score7 == 0 && item.Score8 == 0 && item.Score9 == 0 && item.Score10 == 0 &&
                    item.Score11 == 0 && item.Score12 == 0) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter anxiety rating value", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }



    /**
     * Like the other item saves, this assumes FormDetail is loaded. Validate with
     * isValidTrackingItem before calling it.
     */
    void saveBehavioursTrackingItem(SDMChildren24MonitoringForm.BehavioursTrackingList item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMBehavioursTrackingSave requestData = new SDMChildren24MonitoringForm.SDMBehavioursTrackingSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        requestData.Name = (Strings.isEmptyOrWhitespace(item.Name) ? "" : item.Name);
        requestData.Score1 = item.Score1;
        requestData.Score2 = item.Score2;
        requestData.Score3 = item.Score3;
        requestData.Score4 = item.Score4;
        requestData.Score5 = item.Score5;
        requestData.Score6 = item.Score6;
        requestData.Score7 = item.Score7;
        requestData.Score8 = item.Score8;
        requestData.Score9 = item.Score9;
        requestData.Score10 = item.Score10;
        requestData.Score11 = item.Score11;
        requestData.Score12 = item.Score12;
        requestData.TotalScore = item.TotalScore;

        JSONWebService.doSaveBehavioursTracking(552,this, requestData);

    }

    /**
     * Removes a tracking item by record ID. The 553 reply triggers a reload.
     */
    void removeBehavioursTrackingItem(int recordID) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMRemoveBehavioursTracking item = new SDMChildren24MonitoringForm.SDMRemoveBehavioursTracking(getActivity());
        item.RecordID = recordID;
        JSONWebService.doRemoveBehavioursTracking(553, this, item);
    }





    /**
     * Both the meal and its time are required. Only null or whitespace-only strings are rejected.
     */
    boolean isValidFoodMenuItem(SDMChildren24MonitoringForm.FoodMenuList item) {
        if (FormDetail != null && FormDetail.ChildrenMonitoringFormRecordID != 0) {
            if (Strings.isEmptyOrWhitespace(item.Meal)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter meal", TAG, "OK");
                return false;
            }
            if (Strings.isEmptyOrWhitespace(item.UpdatedDate)) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter meal time", TAG, "OK");
                return false;
            }
            return true;
        }
        else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please save the form first", TAG, "OK");
            return false;
        }
    }


    /**
     * Uses the same form-ID requirement as the other item saves. Validate with isValidFoodMenuItem
     * first.
     */
    void saveFoodMenuItem(SDMChildren24MonitoringForm.FoodMenuList item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMSaveFoodMenuSave requestData = new SDMChildren24MonitoringForm.SDMSaveFoodMenuSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;
        requestData.Meal = convertString(item.Meal);
        requestData.MenuID= item.MenuID;
        requestData.UpdatedDate = convertString(item.UpdatedDate);
        com.garvotia.hopes.cura.R = convertString(com.garvotia.hopes.cura.R);
        requestData.Name = item.FoodMenuName;
        requestData.UpdatedBySignature = convertString(item.UpdatedBySignature);

        JSONWebService.doSaveFoodMenu(554,this, requestData);

    }

    /**
     * Removes a food menu item by record ID. The 555 reply triggers a reload.
     */
    void removeFoodMenuItem(int recordID) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMRemoveFoodMenu item = new SDMChildren24MonitoringForm.SDMRemoveFoodMenu(getActivity());
        item.RecordID = recordID;
        JSONWebService.doRemoveFoodMenu(555, this, item);
    }





    /**
     * Assumes FormDetail is loaded. Validate with isValidAnxiousRating before calling it.
     */
    void saveAnxiousRating(SDMChildren24MonitoringForm.AnxiousRatingDetail item) {
        showProgressIndicator();
        SDMChildren24MonitoringForm.SDMAnxiousRatingSave requestData = new SDMChildren24MonitoringForm.SDMAnxiousRatingSave(getActivity());

        requestData.RecordID = item.RecordID;
        requestData.ChildrenMonitoringFormRecordID = FormDetail.ChildrenMonitoringFormRecordID;

        requestData.Score1 = item.Score1;
        requestData.Score2 = item.Score2;
        requestData.Score3 = item.Score3;
        requestData.Score4 = item.Score4;
        requestData.Score5 = item.Score5;
        requestData.Score6 = item.Score6;
        requestData.Score7 = item.Score7;
        requestData.Score8 = item.Score8;
        requestData.Score9 = item.Score9;
        requestData.Score10 = item.Score10;
        requestData.Score11 = item.Score11;
        requestData.Score12 = item.Score12;


        // shares the behaviours tracking request code
        JSONWebService.doSaveAnxiousRating(552,this, requestData);

    }


    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestType) {
        // A reply can arrive after the fragment is detached. Returning early keeps the handler
        // from calling getActivity() or touching views that no longer belong to a screen.
        if(!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if(status!=null) {
            if(status.isSuccess()) {
                // 548: form detail loaded
                if ((requestType == 548)) {
                    Gson gson = new Gson();
                    SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet.ParserGetTemplate result = gson.fromJson(jsonString, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet.ParserGetTemplate.class);

                    // A response that parses with a null Result, or with an unsuccessful inner
                    // Status, leaves FormDetail unchanged.
                    if (jsonString != null) {
                        if (result.Result != null && result.Status.isSuccess()) {
                            FormDetail = result.Result;

                            // The scroll position is recorded before bindEditData rebuilds the
                            // views from the new FormDetail.
                            restoreScrollX = scrollView.getScrollX();
                            restoreScrollY = scrollView.getScrollY();

                            if (FormDetail != null) {

                                bindEditData();
                            }

                        }
                    }
                } else if ((requestType == 549)) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong result = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result above 0 is taken as the saved record ID. With 0 or less there is no
                    // toast and no reload, and the progress indicator has already been hidden.
                    if (result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                        // After a draft save, Save, Save Draft and Clear stay available. After a
                        // final save, only Save As New and Clear remain.
                        if (isSaveAsDraft) {
                            btnSaveAsNew.setVisibility(View.GONE);
                            btnSave.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnClear.setVisibility(View.VISIBLE);

                        }
                        else {
                            btnSaveAsNew.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnClear.setVisibility(View.VISIBLE);
                        }
                        // Tells the list fragment to reload so it shows the new or changed record.
                        Childer24hoursMonitoringFormListFragment.isReload = true;
                        // The reload uses the ID returned by the server. After a first save, this
                        // is how FormDetail gets a non-zero record ID, which the item validators
                        // require.
                        loadDetailData(true, (int) result.Result);
                    }
                } else if (requestType == 550 || requestType == 551 ||
                        requestType == 552 || requestType == 552 ||
                        requestType == 553 || requestType == 554 ||
                        requestType == 555) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong result = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                    if (result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        Childer24hoursMonitoringFormListFragment.isReload = true;
                        // Every item save or remove reloads the whole form under the current
                        // record ID, so the lists reflect the server state.
                        loadDetailData(true, FormDetail.ChildrenMonitoringFormRecordID);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestType, MobiException e) {
        if(!isAdded ()) {
            return;
        }
        hideProgressIndicator();

    }


    @Override
    public void onCSpinnerActivated(CSpinner spinView) {
        // The next-review list is bound only when its spinner is activated.
        if (spinView == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }







}
