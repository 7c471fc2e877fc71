/*
 * Collects a manual handling assessment for one resident and posts it to the web service. When the
 * view is created it requests the question list, which arrives in onJSONResponse under action 247.
 * That list is bound through ManualHandlingListAdapter, which is also handed the score label.
 * saveData validates the chosen date, turns the questions and their checked answers into a JSON
 * answer list, disables the parent DetailedAssessmentFragment's save buttons and sends action 248.
 * The 248 response or an error re-enables those buttons, and a positive result also flags the list
 * screen for reload and goes back.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.ScrollDisabledListView;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHManualHandling;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ManualHanlingEntryFragment extends MobiFragment implements JSONWebServiceInterface,DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
    public static final String TAG = "ManualHanlingEntryFragment";
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    /**
     * Assessment date shared by the picker, validation and save; initData sets it to now, and
     * rebindData or the picker callback replace it.
     */
    private Calendar calSelectedAssessmentDate=null;
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    public static final String EXTRA_RECORDID = "RecordID";

    public static int MANUALHANDLING_ENTRY_MODE = 2;

    int totalScore;

    /**
     * Static, so the list view can be reached outside this instance; each new view replaces it.
     */
    public static ScrollDisabledListView lv;

    private PatientProfile theResident;
    private boolean mIsNewEntryMode;
    /**
     * Id of an existing record; any value above zero makes saveData show the cannot-edit message
     * instead of saving.
     */
    public int RecordID;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    /**
     * Set after a successful save; while true, 247 responses still update arrData but no longer
     * rebind the list.
     */
    private boolean mDataSaved;

    /**
     * Questions from the 247 response; each entry carries its answers, whose checkedStatus flags
     * decide what saveData sends.
     */
    public ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData;
    public ManualHandlingListAdapter manualHandlingListAdapter;


    /**
     * Static details of an existing assessment, not set in this class; in edit mode rebindData
     * takes its date, and bindData hands it to the adapter.
     */
    public static SDMManualHandling.DataContractAssessmentManualHandlingDetails selectedAssessmentDetails;

    TextView txtviewTotalScore;

    /**
     * Packs the resident, mode and record id into the arguments, which onCreate reads back, so
     * they survive fragment re-creation.
     */
    public static ManualHanlingEntryFragment newInstance(PatientProfile theResident, boolean isNewEntryMode, int recordID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntryMode);
        args.putInt(EXTRA_RECORDID, recordID);
        ManualHanlingEntryFragment fragment = new ManualHanlingEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public ManualHanlingEntryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
        RecordID=getArguments().getInt(EXTRA_RECORDID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manualhandling_entry, container, false);

        lv= (com.garvotia.cura.common.view.ScrollDisabledListView) view.findViewById(R.id.lvManualHandlingList);
        edtAssessmentDateTime=view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate=view.findViewById(R.id.imgAssessmentDateTime);
        txtviewTotalScore = view.findViewById(R.id.txt_Assessmenttotalscore);

        // Reset on each view creation so the incoming question list gets bound.
        mDataSaved = false;
        // The fetch is asynchronous, so the list stays empty until the 247 response arrives.
        loadData(false);

        // initData defaults the date to today, and rebindData then replaces it with the stored
        // date for an existing assessment, so this order matters.
        initData();
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        rebindData();
        return view;
    }

    /**
     * forceReload is passed on to WSHManualHandling; the first display uses false.
     */
    public void loadData(final boolean forceReload)
    {
        showProgressIndicator();
        WSHManualHandling.getInstance().loadManualHandlingGetData(getActivity(), this, forceReload, theResident);
    }

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The current date is passed so the picker opens on it; the choice comes back through
            // onDateTimePicker1SetAction with this action tag.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    public void bindData()
    {
        // An empty or missing list leaves any earlier adapter in place; otherwise a new adapter is
        // built on each bind.
        if(arrData != null && arrData.size() > 0)
        {
             manualHandlingListAdapter = new ManualHandlingListAdapter(getActivity(),arrData
                    ,mIsNewEntryMode,selectedAssessmentDetails,txtviewTotalScore,0);
            lv.setAdapter(manualHandlingListAdapter);
        }
    }

    public void rebindData()
    {
        if(!mIsNewEntryMode && selectedAssessmentDetails!=null)
        {
            calSelectedAssessmentDate= CommonUtils.convertServerDateTimeStringToCalendar(selectedAssessmentDetails.DateofAssessment);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat()));

        }
    }

    void initData()
    {
        calSelectedAssessmentDate=Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat()));
    }

    public void saveData()
    {
        // Existing records are read-only here: nothing is validated or sent.
        if(RecordID>0)
        {
            String message = getString(R.string.message_cannoteditassessmentform);
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
            return;
        }
        else
        {

            // validateData shows its own message, so a failed check just returns.
            if(validateData() == false)
            {
                return;
            }

            if (arrData == null || arrData.isEmpty())
            {
                return;
            }

            // The indicator is hidden again in onJSONResponse or onJSONError.
            showProgressIndicator();


        // Example: a question whose answers scoring 2 and 3 are checked gives three entries: a
        // header with the question id, score 0 and the question's OtherRemarks, then one entry per
        // checked answer with its own id, score and remarks; totalScore ends at 5.
        ArrayList<SDMManualHandling.DataContractAnswerDetailList> AnswerDetailList = new ArrayList<>();
        totalScore = 0;

        for(int i = 0; i < arrData.size(); i++)
        {
            SDMManualHandling.DataContractManualHandlingListDeatils deatils = arrData.get(i);
            SDMManualHandling.DataContractAnswerDetailList DataContractAnswerHeader=new SDMManualHandling.DataContractAnswerDetailList();
            DataContractAnswerHeader.ManualHandlingID = 0;
            DataContractAnswerHeader.SettingID = arrData.get(i).QuestionID;
            DataContractAnswerHeader.ManualHandlingScore = 0;
            DataContractAnswerHeader.OtherRemarks = deatils.OtherRemarks;
            AnswerDetailList.add(DataContractAnswerHeader);

            for (int j = 0; j < deatils.objManualHandlingAnswer.size(); j++)
            {
                if (deatils.objManualHandlingAnswer.get(j).checkedStatus)
                {
                    SDMManualHandling.DataContractAnswerDetailList DataContractAnswerDetail = new SDMManualHandling.DataContractAnswerDetailList();

                    DataContractAnswerDetail.ManualHandlingID = 0;
                    DataContractAnswerDetail.SettingID = deatils.objManualHandlingAnswer.get(j).QuestionID;
                    DataContractAnswerDetail.ManualHandlingScore = deatils.objManualHandlingAnswer.get(j).Score;
                    DataContractAnswerDetail.OtherRemarks = deatils.objManualHandlingAnswer.get(j).Remarks;

                    totalScore = totalScore + deatils.objManualHandlingAnswer.get(j).Score;
                    AnswerDetailList.add(DataContractAnswerDetail);

                }
            }
        }
        // The answer list travels as a JSON string inside the save request, not as a nested
        // object.
        String jsonAnswerList = new Gson().toJson(AnswerDetailList);
                Log.d("gson",jsonAnswerList);
            SDMManualHandling.SDMAssessmentManualHandlingSave manualhandlingsave = new SDMManualHandling.SDMAssessmentManualHandlingSave(getActivity());
            manualhandlingsave.residentRefNo = theResident.getPatientReferenceNo();
            manualhandlingsave.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
            manualhandlingsave.TotalScore=totalScore;
            manualhandlingsave.ManualHandlingID= 0;
            manualhandlingsave.AnswerDetailList = jsonAnswerList;
            // arrData is non-empty here, so the first question's SettingID is taken for the whole
            // assessment.
            manualhandlingsave.settingID = arrData.get(0).SettingID;


            // Disable the parent's save buttons while the save request is running
            if (getParentFragmentManager() != null) {
                FragmentManager   fm = getParentFragmentManager();
                List<Fragment> y = fm.getFragments();
                // Only the first DetailedAssessmentFragment found is changed; either button may be
                // null and is then skipped.
                for (Fragment fragment : y) {
                    if (fragment instanceof DetailedAssessmentFragment) {
                        DetailedAssessmentFragment theAsFragment = ((DetailedAssessmentFragment)fragment);
                        if (theAsFragment.btnSave != null) {
                            theAsFragment.btnSave.setEnabled(false);
                        }
                        if (theAsFragment.btnSaveDraft != null) {
                            theAsFragment.btnSaveDraft.setEnabled(false);
                        }
                        break;
                    }   // End if
                }   // End for
            }   // End if

            // 248: save manual handling assessment
            JSONWebService.doSaveAssessmentManualHandling(248,this,manualhandlingsave);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String outputJSON, int actionID) {
        // Responses that arrive after the fragment is detached are dropped before any view or
        // getActivity call.
        if(!isAdded()) {return;}
        hideProgressIndicator();


        if(responseStatus != null && responseStatus.isSuccess())
        {
            // 247: get manual handling assessment
            if(actionID == 247)
            {

                SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(outputJSON, SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate.class);

                // A missing Result or a body status that is not success leaves the list as it was
                // and skips caching.
                if (outputJSON == null || parserGetTemplate.Result == null || parserGetTemplate.Status.isSuccess() == false) {
                    return;
                }

                arrData  = parserGetTemplate.Result.ManualHandlingList;
                if (!mDataSaved) {
                    bindData();
            }

            // Only a parsed 247 response with a successful body is cached, keyed to this resident.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, outputJSON, actionID, theResident, "0", false);

        }
            // 248: save manual handling assessment
            else if(actionID == 248)
            {

                ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(outputJSON, ResponseModel.SaveRecordReturnsLong.class);

                // Only a positive Result counts as saved. Any other value leaves the screen open
                // and re-enables the parent's buttons.
                if (result.Result > 0)
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    mDataSaved = true;


                    if (getParentFragmentManager() != null) {
                        FragmentManager fm = getParentFragmentManager();
                        List<Fragment> y = fm.getFragments();
                        for (Fragment fragment : y) {
                            if (fragment instanceof DetailedAssessmentFragment) {
                                DetailedAssessmentFragment theAsFragment = ((DetailedAssessmentFragment) fragment);
                                if (theAsFragment.btnSave != null) {
                                    theAsFragment.btnSave.setEnabled(true);
                                }
                                if (theAsFragment.btnSaveDraft != null) {
                                    theAsFragment.btnSaveDraft.setEnabled(true);
                                }
                                break;
                            }   // End if
                        }   // End for
                    }   // End if

                    // Tells the list screen to reload when shown again, so the new assessment
                    // appears there.
                    ManualHandlingListFragment.isForceLoad = true;
                    getActivity().onBackPressed();

                }
                else
                {
                    AppUtils.showToastTransactionValidationErrors(getActivity(), "Unable to save. Please try again.");
                    // The parent's buttons were disabled in saveData, so they are turned back on
                    // for another try.
                    setParentSaveButtonsEnabled(true);
                }
            }
        }
    }


    @Override
    public void onJSONError(ResponseStatus responseStatus, int actionID, MobiException me) {
        // Errors hide the indicator and re-enable the parent's save buttons; the screen keeps its
        // state so the user can try again.
        if(!isAdded()) {return;}
        hideProgressIndicator();
        // Only a save disables the parent's buttons, so only a failed 248 turns them back on; a
        // failed 247 just hides the indicator.
        if (actionID == 248) {
            setParentSaveButtonsEnabled(true);
        }
    }

    /**
     * Enables or disables Save and Save Draft on the first DetailedAssessmentFragment in the
     * parent manager; a null button is skipped.
     */
    private void setParentSaveButtonsEnabled(boolean enabled) {
        FragmentManager fm = getParentFragmentManager();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment theAsFragment = (DetailedAssessmentFragment) fragment;
                if (theAsFragment.btnSave != null) {
                    theAsFragment.btnSave.setEnabled(enabled);
                }
                if (theAsFragment.btnSaveDraft != null) {
                    theAsFragment.btnSaveDraft.setEnabled(enabled);
                }
                break;
            }
        }
    }


    @Override
    public void onJSONParse(int actionID, Response result) {

    }

    @Override public void onDateTimePicker1SetAction(Calendar dateTime, String tag)
    {
        // The tag is compared ignoring case; picker results with any other tag are ignored.
        if (tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
        {
            this.calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTime,CommonFunctions.getUserDateFormat()));
        }   // End if
    }   // End onDateTimePicker1SetAction


    @Override public void onDateTimePicker1CancelAction(String tag)
    {

    }   // End onDateTimePicker1CancelAction

    /**
     * A bad date only marks the result false and goes on to the next check, so both messages can
     * appear; an existing assessment after the chosen date returns false at once with a dialog.
     */
    boolean validateData()
    {
        boolean result = true;

        if(CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)==false)
        {
            String homeScreenMessage = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), homeScreenMessage);
            result=false;
        }

        if (DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate)) {
            // The message names the chosen date in the user's date format.
            String message = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
            return false;
        }
        // End if

        return result;
    }   // End validateData

}
