/*
 * Shows one resident's suicide assessment records in a list, with an Add button, a History button
 * and a spinner that sets how many past records to fetch. Loading runs in two stages on each
 * start: branch users come back as a SOAP reply with request code 106 and are parsed into userList
 * and userModelList, and only then does loadData request the assessments. The JSON reply with code
 * 526 fills SuicideAssessmentForms, DraftRecord and RiskLevelDetail and binds them to the list.
 * The entry and history screens are opened from these same fields. generateSaveForm copies a
 * loaded form into a save request.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSuicideAssessment;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SuicideListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = SuicideListFragment.class.getSimpleName();
    /**
     * Static, so its value is shared by every instance; it is passed to loadUser at each start and
     * set to false after a successful 526 reply.
     */
    public static boolean isForceLoad;
    /**
     * Record limit sent with every assessment load; starts at 10 and is replaced through
     * refreshFragment(int) when the spinner changes.
     */
    int lastHistoryCount = 10;

    PatientProfile theResident;
    /**
     * Only the first DraftRecord entry is used, to resume a draft in showEntryFragment.
     */
    public ArrayList<SDMSuicide.SuicideAssessmentForm> SuicideAssessmentForms, DraftRecord;
    public ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail;

    Button btnBack, btnAdd, btnHistory;
    ListView lvData;

    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;

    /**
     * The resident is stored in the arguments under "THE_RESIDENT" so that onCreate can read it
     * back, also when the system recreates the fragment.
     */
    public static SuicideListFragment newInstance(PatientProfile pp) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", pp);
        SuicideListFragment fragment = new SuicideListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was built through newInstance, otherwise getArguments()
        // returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_suicide_list, container, false);
        initView(v);

        handlePermission();
        return v;
    }

    void handlePermission(){
        // Only the button's enabled state is set here; onClick checks the same permission again at
        // tap time.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"), true);
    }


    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen reloads both users and assessments.
        loadUser(isForceLoad);


    }

    // Loads the branch users first; the assessment data is loaded once they are available.
    private void loadUser(boolean forceLoad){

        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus,
                                   SoapObject result, final SoapPrimitive result2,
                                   final String workDone, int requestCode) {

                // Replies can arrive after the fragment has left its activity, and touching
                // getActivity() or the views then would fail.
                if (!isAdded()) return;
                // Only a 106 reply that has both a status and a result is parsed; the parser
                // reports back to onParse on this same callback object.
                if (requestCode == 106 && responseStatus != null && result != null) {
                    new ParserGetUserListRecord(result, requestCode,
                            this).execute();
                }

            }

            @Override
            public void onParse(int requestCode, Response parsedResponse) {

                if (!isAdded()) return;
                hideProgressIndicator();

                if (106 == requestCode && parsedResponse != null) {
                    ResponseGetUserListRecord responseData = (ResponseGetUserListRecord) parsedResponse;
                    if(responseData==null){
                        return;
                    }

                    // If no user list is returned, the method stops here and no assessment load is
                    // started, so the list stays as it was.
                    userList = responseData.getListUsers();
                    if (userList == null) return;
                    userModelList = new ArrayList<UserModel>();
                    for (User user : userList) {
                        HashMap<String,String> mapUser=user.getMapUser();
                        // Each value is read from the user's string map; every field except
                        // UserName goes through a CommonFunctions conversion, while UserName is
                        // taken as it is and can be null.
                        String UserDisplayName= CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                        int UserID= CommonFunctions.getIntValue(mapUser.get("UserID"));
                        String UserPhotoURL= CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                        String IsInNextShift= CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                        String IsInGroup= CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                        String Username= mapUser.get("UserName");

                        UserModel userModel =new UserModel();
                        userModel.UserID =UserID;
                        userModel.UserDisplayName =UserDisplayName;
                        userModel.UserPhotoURL =UserPhotoURL;
                        userModel.IsInNextShift =IsInNextShift;
                        userModel.IsInGroup =IsInGroup;
                        userModel.Username =Username;

                        userModelList.add(userModel);
                    }

                    // The assessment load starts only after userModelList is filled, because the
                    // adapter built in onJSONResponse needs it.
                    loadData(true);


                }



            }

            // Errors are ignored, so no assessment load follows a failed user request.
            @Override
            public void onError(int requestCode, MobiException ex) {

            }
        },false);

    }

    /**
     * A new helper is created for each load, and its reply comes back through onJSONResponse or
     * onJSONError on this fragment.
     */
    public void loadData(boolean forceLoad) {
        showProgressIndicator();
        WSHSuicideAssessment wshSuicideAssessment = new WSHSuicideAssessment();
        wshSuicideAssessment.loadWSHSuicideAssessment(getActivity(), this, forceLoad, theResident, lastHistoryCount);
    }

    void initView(View v) {
        lvData = (ListView) v.findViewById(R.id.lvData);

        btnHistory = (Button) v.findViewById(R.id.btnHistory);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps made before the first load, or on an empty result, are ignored.
                if (SuicideAssessmentForms == null){
                    return;
                }

                if (SuicideAssessmentForms.size() == 0){
                    return;
                }

                // The tapped position indexes SuicideAssessmentForms directly, so the adapter has
                // to show that list in the same order; false is passed here, while
                // showEntryFragment passes true for a draft.
                SuicideEntryFragment fragment = new SuicideEntryFragment().newInstance(theResident, SuicideAssessmentForms.get(position), RiskLevelDetail, userList, false);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SuicideEntryFragment.TAG);
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        // The spinner position is mapped to a record count by CommonUtils.getLastHistoryCount, and
        // the list then reloads with that limit.
        Spinner spin = (Spinner) v.findViewById(R.id.spLastHistory);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Calendar.getInstance();
                Calendar.getInstance();
                refreshFragment(CommonUtils.getLastHistoryCount(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    /**
     * The count is stored before the reload, because loadData reads lastHistoryCount when it sends
     * the request.
     */
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // The permission is checked again at tap time, since it could have changed after
                // handlePermission ran.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(this.getContext());
                }else {
                    showEntryFragment();
                }
                break;
            case R.id.btnHistory:
                showHistory();
                break;
        }
    }

    void showHistory() {
        // If any list the history screen needs is still missing, a reload starts instead, and the
        // user has to tap again once it finishes.
        if (SuicideAssessmentForms == null || SuicideAssessmentForms.size() == 0 || userList == null || userModelList == null) {
            refreshFragment();
        } else {
            new SuicideHistoryFragment().newInstance(theResident, SuicideAssessmentForms, RiskLevelDetail, userModelList)
                    .show(getActivity().getSupportFragmentManager(), SuicideHistoryFragment.TAG);
        }
    }

    void showEntryFragment() {
        SuicideEntryFragment fragment = null;
        // An existing draft comes first: the first draft is reopened with the flag set to true;
        // otherwise a blank form opens.
        if (DraftRecord != null && DraftRecord.size() > 0) {
            fragment = new SuicideEntryFragment().newInstance(this.theResident, DraftRecord.get(0), RiskLevelDetail, userList, true);
        } else {
            fragment = new SuicideEntryFragment().newInstance(this.theResident, RiskLevelDetail, userList);
        }
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SuicideEntryFragment.TAG);
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonData, int requestCode) {
        // Same detach guard as for the SOAP callbacks.
        if (!isAdded()) return;
        hideProgressIndicator();

        switch (requestCode) {
            // 526 is the assessment load handled here; other request codes are ignored.
            case 526:
                if (responseStatus != null && responseStatus.isSuccess()) {
                    // Cleared as soon as the outer status reports success, even if the parsed body
                    // below turns out unusable.
                    isForceLoad = false;
                    SDMSuicide.SDMSuicideGet.ParserGetTemplate parser = new Gson().fromJson(jsonData, SDMSuicide.SDMSuicideGet.ParserGetTemplate.class);
                    // All three lists are replaced only when both the outer and the parsed status
                    // succeed; otherwise the previous data and adapter stay in place.
                    if (jsonData != null && parser != null && parser.Result != null && parser.Status != null && parser.Status.isSuccess()) {
                        SuicideAssessmentForms = parser.Result.SuicideAssessmentForms;
                        DraftRecord = parser.Result.DraftRecord;
                        RiskLevelDetail = parser.Result.RiskLevelDetail;

                        // A new adapter is built for each reply, using the userModelList from the
                        // most recent user load.
                        SuicideAdapter adapter = new SuicideAdapter(getContext(), SuicideAssessmentForms, userModelList);
                        lvData.setAdapter(adapter);
                    }
                }
                break;
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) return;
        // Only the progress indicator is hidden; the list keeps what it showed before.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    /**
     * Copies the form field by field into a save request; the patient reference comes from
     * theResident, not from the form. master.IsCarePlanUpdated goes to isCarePlanUpdated. A null
     * master throws on the first field read.
     */
    public SDMSuicide.SDMSuicideSave generateSaveForm(SDMSuicide.SuicideAssessmentForm master) {
        SDMSuicide.SDMSuicideSave save = new SDMSuicide.SDMSuicideSave(getActivity());
        save.PatientReferenceNo = this.theResident.getPatientReferenceNo();
        save.DateOfAssessment = master.DateOfAssessment;
        save.SuicidalBehaviours = master.SuicidalBehaviours;
        save.PsychiatricDisorders = master.PsychiatricDisorders;
        save.KeySymptoms = master.KeySymptoms;
        save.FamilyHistory = master.FamilyHistory;
        save.Precipitants = master.Precipitants;
        save.ChangeInTreatment = master.ChangeInTreatment;
        save.AccessToFirearms= master.AccessToFirearms;
        save.Internal = master.Internal;
        save.External = master.External;
        save.Ideation = master.Ideation;
        save.Plan = master.Plan;
        save.Behaviours = master.Behaviours;
        save.Intent = master.Intent;
        save.RiskLevel = master.RiskLevel;
        save.isCarePlanUpdated = master.IsCarePlanUpdated;
        save.SaveStatus = master.SaveStatus;
        save.NextReviewBy = master.NextReviewBy;
        save.NextReviewDate = master.NextReviewDate;

        return save;
    }
}
