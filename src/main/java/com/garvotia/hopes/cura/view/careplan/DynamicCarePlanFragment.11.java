package com.garvotia.hopes.cura.view.careplan;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface
        , DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, IGeneralInfaces.iRefreshFragment
        , CSpinner.CSpinnerListener
        , LoginForEndorsementDialog.LoginForAcknowledgmentListener
        , ISpeachRecognizerHandler
        , CaptureSignatureDialog.ICaptureSignatureDialog
        , CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener
        , PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>
        , ConfirmByUserDialog.ConfirmByUserListener
        , DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner
{
    ViewGroup vg;
    LinearLayout consentLayout;
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> allListCopy;
    Button consent_button;

    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;
    public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;

    ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups;
    CarePlanRelativeConsentAdapter relativeConsentAdapter;
    String globalConsentWorkflowOptions, globalNextReviewEffectiveDate;
    private int mLoadedFormAssessmentID;

    private int currentSelectedSubSectionID;
    ArrayList<User> userList;

    EditText assessmentdatetime_edit_text;
    Button btnSaveReview;
    ImageView capturesignature_imageview;
    boolean isRequireEvaluation;
    boolean isRequireReview;
    public LinearLayout llEvaluation;
    ViewGroup lltReviewContainer;
    EditText nextreview_edit_text;
    Spinner nextreviewoption_spinner_view;
    CSpinner prepareby_spinner;
    EditText residentconsentdatetime_edit_text;
    Button review_button;
    CSpinner spinNextReviewBy;
    Calendar assessmentDateTimeCalendar;
    Calendar nextReviewDateTimeCalendar;
    Calendar residentConsentDateTimeCalendar;

    @Override
    public void onJSONResponse(ResponseStatus rStatus, String json
            , int RequestId) {
        // Responses can arrive after the fragment is detached. Returning here avoids touching
        // views or getActivity() without an activity.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (!WSHBase.isResponseValid(rStatus, json))
        {
            return;
        }
        switch (RequestId) {
            case 217:
                SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate obj = new Gson().fromJson(json, SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate.class);
                if (obj != null && obj.Result != null) {
                    dynamicCarePlanItem = obj.Result;
                    // The master's option and effective date are kept as load-time defaults. A
                    // plan without its own consent option restores the master from these.
                    if (dynamicCarePlanItem.CarePlanConsentMaster != null) {
                        // Kept as a string through concatenation and parsed back with
                        // convertInteger wherever it is used.
                        globalConsentWorkflowOptions = dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag + "";
                        globalNextReviewEffectiveDate = dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate;
                        careGiverGroups = dynamicCarePlanItem.CareGiverGroupList;
                    }
                    // A separate list, so later changes to CarePlanList do not change its
                    // membership. The header objects themselves are shared.
                    allListCopy = new ArrayList<>();
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : dynamicCarePlanItem.CarePlanList) {
                        allListCopy.add(item);
                    }
                    handleDataLoad();
                    bindCarePlanDocumentLayout();
                }
                break;
            case 266:
                SDMCarePlanContainer.SDMDynamicCarePlanHistoryGet.ParserGetTemplate res = new Gson().fromJson(json, SDMCarePlanContainer.SDMDynamicCarePlanHistoryGet.ParserGetTemplate.class);
                if (res != null && res.Result != null) {
                    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> itemList;
                    itemList = res.Result.CarePlanHistoryList;
                    if(itemList == null){
                        itemList = new ArrayList<>();
                    }
                    // The history is attached to the selected header so later visibility checks
                    // can read it from there. With no selection it is dropped, but the prefill
                    // still runs.
                    if(selectedCarePlanObject!= null){
                        selectedCarePlanObject.HistoryList = itemList;
                    }
                }
                preFillAssessment();
                break;
            case 220:
                displaySaveButton();
                ResponseModel.SaveRecordReturnsLong obj2 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj2 != null && obj2.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    CarePlanMainFragment.mNavigationToCarePlanName = "";
                    CarePlanMainFragment.mNavigationToCarePlanID = 0;
                    loadData(true);
                }
                break;
            case 240:
                displaySaveButton();
                ResponseModel.SaveRecordReturnsLong obj3 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj3 != null && obj3.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // The consent document upload starts from the same successful save result,
                    // before the data is reloaded.
                    uploadResidentConsentDocument();

                    loadData(true);
                }
                break;
            case 241:
                displaySaveButton();

                ResponseModel.SaveRecordReturnsLong obj4 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj4 != null && obj4.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // The signed review document is uploaded for the loaded assessment ID. The
                    // review inputs are hidden before reloading.
                    uploadReviewSignedDocument(mLoadedFormAssessmentID);
                    lltReviewContainer.setVisibility(View.GONE);
                    btnSaveReview.setVisibility(View.GONE);
                    loadData(true);
                }
                break;
            case 242:
                // The temporary album directory is cleared whatever result this response carries.
                AppUtils.clearTempAlbumDirContents(AppUtils.getTempAlbumDir());
                break;
            case 221:

                ResponseModel.SaveRecordReturnsLong obj5 = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (obj5 != null && obj5.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                    loadData(true);
                }
                break;
        }
    }

    @Override
    public void onJSONError(ResponseStatus rStatus, int RequestId,
                            MobiException excpError) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        switch (RequestId) {
            case 220: {
                displaySaveButton();
                break;
            }
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String KeyTag) {
        if (KeyTag.equalsIgnoreCase("ACTION_ASSESSMENT_DATE")) {
            assessmentDateTimeCalendar = cal;
            assessmentdatetime_edit_text.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
            // A new assessment date recomputes the next review date from the currently selected
            // review option.
            handleNextReviewTypeChanged();
        } else if (KeyTag.equalsIgnoreCase("ACTION_NEXT_REVIEW_DATE"))
        {
            nextReviewDateTimeCalendar = cal;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));

        }
        else if (KeyTag.equalsIgnoreCase("ACTION_RESIDENTCONSENTDATE")) {
            residentConsentDateTimeCalendar = cal;
            residentconsentdatetime_edit_text.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
        }
        else if (KeyTag.equalsIgnoreCase("TAG_AUTHORITYCONSENTDATETIME")) {
            if(relativeConsentAdapter!=null){
                relativeConsentAdapter.notifyConsentDateSelected(cal);
            }
        }
    }

    void handleNextReviewTypeChanged()
    {
        try
        {
            String nextReviewType = nextreviewoption_spinner_view.getSelectedItem().toString();

            Calendar calValue = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, nextReviewType);
            // A null result leaves the previous next-review date and text unchanged.
            if (calValue == null) return;

            nextReviewDateTimeCalendar = calValue;
            // Shown in the date-only format, while a next-review date picked directly is shown
            // with date and time.
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateFormat()));
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus rStatus, SoapObject response,
                           SoapPrimitive resultString, String OtherMasterInfo, int Request_ID) {
        if (!isAdded()) {
            return;
        }
        switch (Request_ID) {
            case 106:
                if (rStatus != null && response != null) {

                    // The SOAP result is parsed by ParserGetUserListRecord with this fragment as
                    // callback. The user list arrives in onParse under the same request ID.
                    new ParserGetUserListRecord(response, Request_ID, this).execute();
                }
                break;


        }
    }

    @Override
    public void onParse(int requestType, com.garvotia.hopes.cura.model.response.Response parserResponse) {
        if (!isAdded()) {
            return;
        }
        switch (requestType) {
            case 106:
                if (parserResponse != null) {
                    ResponseGetUserListRecord obj = (ResponseGetUserListRecord) parserResponse;
                    if (obj != null) {
                        userList = obj.getListUsers();
                        // Both user spinners are rebound once the list arrives. They are also
                        // rebound whenever either spinner is activated.
                        bindNextReviewBy();
                        bindPrepareBy();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int requestType, MobiException Excp) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {

        try {
            super.handleNetworkModeChanged();
            // Reloads with false, unlike the refresh and save paths, which pass true.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }



    @Override
    public void onCSpinnerActivated(CSpinner pSpinner) {
        if (pSpinner == spinNextReviewBy) {
            bindNextReviewBy();
        } else if (pSpinner == prepareby_spinner) {
            bindPrepareBy();
        }
    }

    @Override
    public void onLoginForAcknowledgmentAction(int action, int extraDataForUIAction, String usertype, String username) {
        // Only action 1 closes the case, passing along the user type that signed in.
        if (action == 1) {
            closeCase(usertype);
        }
    }

    @Override
    public void HandleRecognizedSpeach(String statement) {
        try{

            if(this.dynamicCarePlanItem == null || this.dynamicCarePlanItem.CarePlanList == null){
                return;
            }

            // The first plan whose name matches the spoken text is selected, and later matches are
            // ignored. Blank speech selects nothing.
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(statement)) {

                for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : this.dynamicCarePlanItem.CarePlanList) {
                    if(CommonFunctions.ifStringsSame(CommonFunctions.convertToString(item.CarePlanName), statement))
                    {
                        handleCarePlanSelected(item);
                        break;
                    }
                }
            }
        }
        catch (Exception err){
            ExceptionHelper.HandleException(err);
        }
    }

    @Override
    public void CaptureSignatureDialogDone(String SignFor, Intent data) {
        String imageFilePath = data.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");

        // Only the resident-consent signature is kept, as a file path tag on the image view that
        // later steps read.
        if (CommonFunctions.ifStringsSame(SignFor, "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT")) {
            capturesignature_imageview.setTag(R.string.tag_filepath, imageFilePath);
        }
    }

    @Override
    public void pickCarePlanRelativeConsentDateTime() {
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "DynamicCarePlanFragment",
                "TAG_AUTHORITYCONSENTDATETIME", getString(R.string.label_datetime),
                Calendar.getInstance());
    }


    @Override
    public void PageMenuLinksItemClicked(SDMCarePlanContainer.DataContractDynamicCarePlanHeader data) {
        if (!isAdded()) {
            return;
        }
        // The menu closes even when no item was passed.
        hideCarePlanMenuList();

        if (data == null) {
            return;
        }

        // A plan with its own positive consent option writes that option and its next-review date
        // into the shared consent master. Otherwise the master is reset to the load-time values
        // kept in the globals. With no master and no plan option, the consent layout is not
        // touched here.
        if(data.ConsentWorkflowOptions  > 0){
            if(dynamicCarePlanItem.CarePlanConsentMaster != null){
                try {
                    dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag  =  data.ConsentWorkflowOptions ;
                    dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate  =  data.NextReviewEffectiveDate ;
                    showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag,data.NextReviewEffectiveDate,data.HistoryList);
                }catch (Exception ex){
                    Log.d("DynamicCarePlanFragment",ex.getMessage(),ex);
                }
            }else {
                showConsentContentLayout(data.ConsentWorkflowOptions,data.NextReviewEffectiveDate,data.HistoryList);
            }
        }else{
            if(dynamicCarePlanItem.CarePlanConsentMaster != null){
                dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag  =  CommonUtils.convertInteger(globalConsentWorkflowOptions) ;
                dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate  =  globalNextReviewEffectiveDate ;
                showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag,dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate,data.HistoryList);
            }
        }

        spinNextReviewBy.setAdapter(null);

        handleCarePlanSelected(data);

        bindConsentMaster();
        // With no content view group yet and neither the review nor the consent button visible,
        // sub-section 1 opens straight away.
        if (vg == null) {
            if (review_button.getVisibility() != View.VISIBLE && consent_button.getVisibility() != View.VISIBLE) {
                toggleSubSection(1);
                displayContent();
            }
        }
    }

    void showConsentContentLayout(int consentFlag,String nextReviewDate, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList){

        // Starts hidden so the branches below only ever switch it on. An option outside 1 to 3, an
        // empty or null history, or consent already approved on the first entry leaves it hidden.
        consentLayout.setVisibility(View.GONE);
        // Only the first history entry is checked. With more than one entry, option 1 also
        // requires that entry to be marked as a substantial change before consent is asked for
        // again.
        if (consentFlag == 1) {
            if(historyList  == null || historyList.size() <= 0){
                consentLayout.setVisibility(View.GONE);
            }
            else if(historyList.size() == 1){
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);
                if (!isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);
                if (CommonFunctions.isTrue(historyModel.IsSubstantialChange) && !isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentFlag == 2) {

            if(historyList  == null || historyList.size() <= 0){
                consentLayout.setVisibility(View.GONE);
            }else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);

                // Consent is due when either the passed next-review date or the first history
                // entry's next-review date falls on today. A date that converts to null counts as
                // not today.
                boolean isToday = isTodayRequiredConsent(CommonUtils.convertServertoClient(nextReviewDate));

                boolean isToday2 = isTodayRequiredConsent(CommonUtils.convertServertoClient(historyModel.NextReviewDate));

                if ((isToday || isToday2) && !isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (consentFlag == 3) {

            if(historyList  == null || historyList.size() <= 0){
                consentLayout.setVisibility(View.GONE);
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  historyModel = historyList.get(0);
                if (!isConsentAlreadyGiven(historyModel.ConsentApproveFlag)) {
                    consentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {

            consentLayout.setVisibility(View.GONE);
        }


        // The save-consent button is re-evaluated only while sub-section 4 is current, so it
        // follows the consent layout visibility set above.
        if(currentSelectedSubSectionID == 4){
            displaySaveConsentButton();
        }
    }

    private void showReviewHeaderButton(int ConsentWorkflowOptions,ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList){

        // A zero or negative option falls back to the option captured from the consent master at
        // load, parsed back from its string form.
        if(ConsentWorkflowOptions <= 0){
            ConsentWorkflowOptions = CommonUtils.convertInteger(globalConsentWorkflowOptions);
        }

        boolean isShow = false;
        if (ConsentWorkflowOptions == 1) {
            if(historyList == null || historyList.size() <= 0){
                isShow = false;
            }
            else if(historyList.size() == 1){
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  lastHistoryModel;
                lastHistoryModel = historyList.get(0);
                if (isRequireReview && isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                    isShow = true;
                }
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  lastHistoryModel;

                lastHistoryModel = historyList.get(0);

                // With several entries and option 1, a change that is not substantial needs no
                // consent before review. A substantial one needs consent first.
                if (isRequireReview) {
                    if(CommonFunctions.isTrue(lastHistoryModel.IsSubstantialChange))
                    {
                        if (isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    }else{
                        if (!isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    }
                }
            }
        } else if (ConsentWorkflowOptions == 2) {

            if(historyList  == null || historyList.size() <= 0){
                isShow = false;
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastHistoryModel = historyList.get(0);

                Calendar cal;

                // The master's date may already hold the selected plan's date, written by
                // PageMenuLinksItemClicked. A blank date falls back to the one captured when the
                // data was loaded.
                if(Strings.isEmptyOrWhitespace(dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate)){
                    cal = CommonUtils.convertServertoClient(globalNextReviewEffectiveDate);
                }else{
                    cal = CommonUtils.convertServertoClient(dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate);
                }

                boolean isToday = isTodayRequiredConsent(cal);

                // On the due day, review waits until consent has been given. On any other day,
                // only an outstanding review is needed.
                if (isRequireReview) {
                    if (isToday) {
                        if (isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    } else {
                        if (!isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                            isShow = true;
                        }
                    }
                }
                else{
                    isShow = false;
                }
            }

        } else if (ConsentWorkflowOptions == 3) {

            if(historyList  == null || historyList.size() <= 0){
                isShow = false;
            }
            else {
                SDMCarePlanContainer.DataContractDynamicCarePlanHistory  lastHistoryModel = historyList.get(0);
                if (isRequireReview && isConsentAlreadyGiven(lastHistoryModel.ConsentApproveFlag) && !isReviewAlreadyGiven(lastHistoryModel.ReviewFlag)) {
                    isShow = true;
                }
            }

        } else if (ConsentWorkflowOptions == 4 || ConsentWorkflowOptions == 5) {
            // Options 4 and 5 skip the consent check. Only isRequireReview and the first entry's
            // review flag decide.
            if (isRequireReview && !isReviewAlreadyGiven(historyList.get(0).ReviewFlag)) {
                isShow = true;
            }
        }

        // This method only ever shows the evaluation section. It does not hide it when the review
        // button is hidden.
        if(isShow){
            review_button.setVisibility(View.VISIBLE);
            if (isRequireEvaluation) {
                llEvaluation.setVisibility(View.VISIBLE);
            }
        }else{
            review_button.setVisibility(View.GONE);
        }
    }

    boolean isConsentAlreadyGiven(String ConsentApproveFlag) {
        return CommonFunctions.isTrue(ConsentApproveFlag);
    }

    boolean isReviewAlreadyGiven(String ReviewFlag) {
        return CommonFunctions.isTrue(ReviewFlag);
    }

    /**
     * Compares calendar days against the current device time. A null date is treated as not due
     * today.
     */
    boolean isTodayRequiredConsent(Calendar cal){
        if(cal == null){
            return false;
        }
        return CommonUtils.isSameDay(Calendar.getInstance(), cal);
    }
}
