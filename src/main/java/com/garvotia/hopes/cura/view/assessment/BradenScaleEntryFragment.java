/*
 * Lets a user enter a Braden Scale assessment for one resident. It loads the question list and
 * earlier assessments through a web-service helper, shows them in a list under a date field, and
 * posts the chosen answers back. onCreateView finds the views, asks for data and sets the date to
 * now. Replies arrive in onJSONResponse: request type 245 picks an assessment to show, stores the
 * questions in arrData and binds the adapter, and type 246 confirms a save and reloads. The
 * selected and secondary assessments and the list-selection flag are static, so every instance
 * shares them until they are cleared.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBradenScale;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BradenScaleEntryFragment extends MobiFragment  implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static String TAG =BradenScaleEntryFragment.class.getSimpleName();
    public static int BRADEN_ENTRYSCREEN_EDIT = 2;
    EditText edtAssessmentDateTime ;
    ImageView imgAssessmentDate ;
    ListView lv ;
    /**
     * Holds the question rows from the last successful 245 reply and stays null until one arrives;
     * bindData and saveData both read it.
     */
    public ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> arrData;
    public BradenScaleQuestionsAdapter bradenScaleQuestionsAdapter;
    private Calendar calSelectedAssessmentDate = null;
    private PatientProfile theResident;
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private boolean mIsNewEntryMode = false;
    /**
     * Set by onJSONResponse only while isListItemSelected is false, cleared by clearData, and kept
     * through onDestroy, unlike the secondary assessment.
     */
    public static SDMBradenScale.DataContractAssessmentBradenScaleDetials selectedBradenScaleAssessment ;
   public static SDMBradenScale.DataContractAssessmentBradenScaleDetials secondaryBradenScaleAssessment ;
    /**
     * While true, a 245 reply keeps the current selections instead of choosing one from the reply;
     * onDestroy resets it to false.
     */
    public static boolean isListItemSelected ;
    RelativeLayout progressLayout;
    TextView txtviewLevelOfRisk,txtviewTotalScore;


    public BradenScaleEntryFragment() {
    }

    public static BradenScaleEntryFragment newInstance(PatientProfile theResident, boolean isNewEntryMode)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntryMode);



        BradenScaleEntryFragment fragment = new BradenScaleEntryFragment();
        fragment.setArguments(args);


        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Assumes the fragment was built by newInstance, because the keys and the Bundle itself
        // come from there.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bradenscale_entry, container, false);

        lv = (ListView)v.findViewById(R.id.lvData_entry);
        edtAssessmentDateTime = (EditText) v.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) v.findViewById(R.id.imgAssessmentDate);

        txtviewLevelOfRisk =(TextView) v.findViewById(R.id.txt_Assessmentlevelofrisk) ;
        txtviewTotalScore =(TextView)v.findViewById(R.id.txt_Assessmenttotalscore) ;
        progressLayout = (RelativeLayout)v.findViewById(R.id.progressLayout);


        // Cleared so that the first 245 reply binds the list; after a save this flag stops the
        // reload from rebinding.
        mDataSaved=false;

        // Runs after the views are found, since the reply handler may use lv, progressLayout and
        // the score views.
        loadData(NetworkHelper.HasAppInOnlineMode);

        initData();
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
rebindScreen();
        //hide period selection text view at the time of assessment entry
        List<Fragment> frags = getParentFragmentManager().getFragments();
        // Hides the period view of the first DetailedAssessmentFragment held by the parent
        // manager, then stops looking.
        for (Fragment f : frags) {
            if (f instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment p = (DetailedAssessmentFragment)f;
                if(p.period != null){
                    p.period.setVisibility(View.GONE);
                }

                break;
            }
        }
        return v;
    }
    /**
     * if an assessment is selected, reset the assessment date to now
     * */
    private void rebindScreen() {
        // With no selected assessment the date keeps the value initData gave it.
        if(BradenScaleEntryFragment.selectedBradenScaleAssessment == null){
            return;
        }
        calSelectedAssessmentDate=Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    public void loadData(boolean isLoadfromWeb){
        // Passes this fragment as the listener, so results come back through onJSONResponse or
        // onJSONError; onCreateView passes the online-mode flag, and a successful save passes
        // true.
        WSHBradenScale.getInstance().loadBradenScaleGetData(getActivity(), BradenScaleEntryFragment.this, isLoadfromWeb, theResident);



    }

    void initData(){
        calSelectedAssessmentDate=Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

    }
    public void clearData(){
        BradenScaleEntryFragment.selectedBradenScaleAssessment = null;
        BradenScaleEntryFragment.secondaryBradenScaleAssessment = null;

        // Rebinding after clearing gives the adapter null assessments; with no questions loaded,
        // bindData does nothing.
        bindData();
    }
    public void bindData(){

        // With no questions the adapter is not replaced and the progress layout stays visible.
        if(arrData != null && arrData.size()>0){
            bradenScaleQuestionsAdapter = new BradenScaleQuestionsAdapter(getActivity(), arrData, mIsNewEntryMode, BradenScaleEntryFragment.selectedBradenScaleAssessment,BradenScaleEntryFragment.secondaryBradenScaleAssessment,txtviewTotalScore,txtviewLevelOfRisk);

            lv.setAdapter(bradenScaleQuestionsAdapter);
            progressLayout.setVisibility(View.GONE);

            // A zero delay still runs after the current message, once the adapter is set; it
            // selects the last row, then a nested step 200 ms later smooth-scrolls to the position
            // given by the list's top padding.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv.setSelection(arrData.size()-1);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv.smoothScrollToPosition(lv.getPaddingTop());
                        }
                    }, 200);
                }
            }, 0);
        }
    }

    public void saveData()
    {
        // Only new-entry mode may save; otherwise the user gets a message and nothing is sent.
        if(mIsNewEntryMode == false){
            String strMsg = getString(R.string.message_cannoteditassessmentform);
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"", strMsg, "", "OK", false);
            return;
        }

        boolean isValid = validateData();
        if(!isValid){
            return;
        }

        // The indicator is hidden again in onJSONResponse or onJSONError.
        this.showProgressIndicator();

        //Create list of saved items
        ArrayList<SDMBradenScale.DataContractBradenScaleSelectedItems> arrListSaved = new ArrayList<>();
        // Builds one saved item per question, in list order, copying SelectedValue into
        // SelectedScore; six questions give a JSON array string of six items.
        for (int i = 0; i < arrData.size(); i++) {
            SDMBradenScale.DataContractBradenScaleQuestionList obj = arrData.get(i);
            SDMBradenScale.DataContractBradenScaleSelectedItems objSaved = new SDMBradenScale.DataContractBradenScaleSelectedItems();
            objSaved.QuestionID = obj.QuestionID;
            objSaved.SelectedOptionID = obj.SelectedOptionID;
            objSaved.SelectedScore = obj.SelectedValue;
            objSaved.LastBradenScaleItemID = obj.LastBradenScaleItemID;
            arrListSaved.add(objSaved);
        }
        String strBradenItems = new Gson().toJson(arrListSaved);





        SDMBradenScale.SDMAssessmentBradenScaleSave objSave = new SDMBradenScale.SDMAssessmentBradenScaleSave(getActivity());
        objSave.residentRefNo = theResident.getPatientReferenceNo();
        // The picked Calendar is converted to the server's form by CommonUtils before it is sent.
        objSave.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        objSave.bradenScaleSelectedItems = strBradenItems;
        // 246 is the request type that onJSONResponse matches to read the save result.
        JSONWebService.doSaveAssessmentBradenScale(246, BradenScaleEntryFragment.this, objSave);


    }
    @Override
    public void onDateTimePicker1SetAction(Calendar myCalendar, String tag) {
        // Only the assessment-date tag, matched without regard to case, updates the stored date
        // and the text field.
        if(tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
            calSelectedAssessmentDate = myCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(myCalendar, CommonFunctions.getUserDateFormat()));

        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }
    /* OnClick Listeners */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";


    /**
     * A bad date only marks the result invalid and checking goes on, so a bad date with an empty
     * score shows two toasts; the other two checks return at once.
     */
    boolean validateData() {
        boolean isValid = true;


        if(!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)){
            String inValidAssessmentDate = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), inValidAssessmentDate);
            isValid= false;
        }
        // Blocks the entry when an assessment already exists after the picked date, checked
        // through DataHelperMustNutrition's helper.
        boolean isInvalidAssessmentDate = DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate);
        if(isInvalidAssessmentDate){
            String strMsg = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"", strMsg, "", "OK", false);
            return false;
        }

        // An empty total-score text, which the adapter fills, is read as no option having been
        // chosen.
        if(Strings.isEmptyOrWhitespace(txtviewTotalScore.getText().toString())){
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select option");
            return false;
        }

        return isValid;
    }


    private boolean mDataSaved = false;
    /**
     * Kept in a field so that repeated saves show the same Toast object.
     */
    Toast t ;
    @Override
    public void onJSONResponse(ResponseStatus status, String response_data, int request_type) {
        // Replies that arrive after the fragment is detached are dropped, since getString,
        // getContext and the views need a host.
        if(isAdded() == false){
            return;
        }
        hideProgressIndicator();
        if(status != null && status.isSuccess()){
            if (request_type == 246) {
                ResponseModel.SaveRecordReturnsLong obj = new Gson().fromJson(response_data, ResponseModel.SaveRecordReturnsLong.class);
                // Only a Result above zero counts as saved; any other value shows nothing.
                if(obj.Result > 0){
                    if(t == null)
                        t = Toast.makeText(getContext(),"Saved Successfully.",Toast.LENGTH_SHORT);
                    t.show();
                    mDataSaved = true;
                    // Reloads from the web; because mDataSaved is now true, the reply updates
                    // arrData and the cache but does not rebind the list.
                    loadData(true);
                }
            }
            else if (request_type == 245) {
                SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate response=null;
                response = new Gson().fromJson(response_data, SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate.class);
                if (response_data != null && response.Result != null && response.Status.isSuccess() ) {
                    // Prefers the first assessment whose Type is "M" and otherwise takes the first
                    // one: types S, M choose the second entry, and S, S choose the first.
                    if(isListItemSelected == false){
                        selectedBradenScaleAssessment = null;
                        secondaryBradenScaleAssessment = null;
                        if(response.Result.AssessmentList != null && response.Result.AssessmentList.size()>0){
                            for (SDMBradenScale.DataContractAssessmentBradenScaleDetials obj  : response.Result.AssessmentList) {
                                if(obj.Type.equals("M")){
                                    selectedBradenScaleAssessment = obj;
                                    break;
                                }
                            }
                            if(BradenScaleEntryFragment.selectedBradenScaleAssessment == null) {
                                BradenScaleEntryFragment.selectedBradenScaleAssessment = response.Result.AssessmentList.get(0);
                            }
                        }
                    }

                    arrData = response.Result.QuestionList;

                    if (mDataSaved == false) {
                        bindData();
                    }

                    // Stores the raw reply for this request type and resident through
                    // WebServiceCacheSaveHelper.
                    WebServiceCacheSaveHelper.save_JSON(status, response_data, request_type, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int request_type, MobiException exError) {
        if(isAdded() == false){
            return;
        }
        // On error the indicator is hidden and no message is shown.
        hideProgressIndicator();
    }


    @Override
    public void onJSONParse(int request_type, Response response) {

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the list-selection flag and the secondary assessment, but leaves the selected
        // assessment set for the next instance.
        isListItemSelected = false;
        secondaryBradenScaleAssessment = null;
    }
}
