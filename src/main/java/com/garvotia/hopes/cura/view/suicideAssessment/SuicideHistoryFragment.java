/*
 * Shows a dialog that lets the user pick up to two suicide assessment dates and compares the
 * chosen assessments side by side. The resident, forms, risk details and users arrive through the
 * argument bundle built by newInstance and are read back in onCreate. onCreateDialog inflates the
 * layout, fills both date spinners from the forms' assessment dates, then attaches selection
 * listeners. Each selection stores a raw server date in date1 or date2 and calls generateData,
 * which finds the matching form for each date; getComparedData then turns the forms into label
 * rows with one value column per date for SuicideHistoryAdapter. The shared arr field maps spinner
 * positions back to dates, so it must hold the list built by the latest bind.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinner.CSpinnerListener so that onCSpinnerActivated is called back for both date
 * spinners, whose listener fields are set to this fragment in onCreateDialog.
 */
public class SuicideHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener{
    public static String TAG = "SuicideHistoryFragment";
    PatientProfile theResident;
    ArrayList<UserModel> userModelList;
    ArrayList<SDMSuicide.SuicideAssessmentForm> SuicideAssessmentForms;
    ArrayList<SDMSuicide.RiskLevelDetail>RiskLevelDetail;
    SuicideHistoryAdapter adapter;

    ImageView ivClose;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    ListView listView;

    /**
     * Hold the raw server DateOfAssessment strings (the sortValue of the chosen entry), not the
     * display text, so generateData can compare them directly with each form's DateOfAssessment;
     * null until a selection is accepted.
     */
    String date1,date2;
    /**
     * Date list from the latest getAssessmentDate call, and both listeners index into it by
     * spinner position. Each bind rebuilds it from the same forms with the same sort, so a
     * position in either spinner refers to the same date.
     */
    ArrayList<SpinnerTextValueData> arr;
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections are dropped while the spinner is not activated; bindAssessmentDate1
            // activates it only when at least one date exists, so an empty spinner never leads to
            // a lookup in arr.
            if(!spinAssessmentDate1.isActivated) return;
            date1 = arr.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same guard as the first spinner, but bindAssessmentDate2 never sets isActivated, so
            // until the flag is true this spinner's selections are dropped and date2 stays null.
            if(!spinAssessmentDate2.isActivated) return;
            date2 = arr.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Packs the resident and the three lists into the argument bundle under the keys onCreate
     * reads, so they are restored when the fragment is recreated; the lists must be Serializable
     * ArrayLists. It is called on an instance but builds and returns a separate fragment, leaving
     * the receiver unchanged.
     */
    public SuicideHistoryFragment newInstance (PatientProfile theResident, ArrayList<SDMSuicide.SuicideAssessmentForm> SuicideAssessmentForms, ArrayList<SDMSuicide.RiskLevelDetail>RiskLevelDetail, ArrayList<UserModel> userModels) {
        SuicideHistoryFragment f = new SuicideHistoryFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", SuicideAssessmentForms);
        args.putSerializable("EXTRA_ARGUMENT2", RiskLevelDetail);
        args.putSerializable("EXTRA_ARGUMENT3", userModels);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THE_RESIDENT is read without a key check, while the three lists are optional; a missing
        // key leaves its field null, which getAssessmentDate and getUserName treat as no data.
        theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");
        if(this.getArguments().containsKey("EXTRA_ARGUMENT1")) {
            SuicideAssessmentForms = (ArrayList<SDMSuicide.SuicideAssessmentForm>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if(this.getArguments().containsKey("EXTRA_ARGUMENT2")) {
            RiskLevelDetail = (ArrayList<SDMSuicide.RiskLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        if(this.getArguments().containsKey("EXTRA_ARGUMENT3")) {
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated by hand and handed to an AlertDialog, so the dialog this fragment
        // returns uses this layout.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);

        spinAssessmentDate1=view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2=view.findViewById(R.id.spinAssessmentDate2);
        ivClose=view.findViewById(R.id.ivClose);
        listView=view.findViewById(R.id.listView);
        TextView tvTitle = view.findViewById(androidx.media.R.id.title);
        tvTitle.setText(R.string.suicide_history);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With setCancelable(false) here and setCanceledOnTouchOutside(false) below, dismissal is
        // left to the ivClose button.
        builder.setView(view)
                .setCancelable(false)
        ;
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Registered before binding so the spinners can report activation back to
        // onCSpinnerActivated.
        spinAssessmentDate1.listener=this;
        spinAssessmentDate2.listener=this;

        // Both binds run before attachListener, so arr already holds the date list when a
        // selection listener first reads it by position.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog!=null) {
                    alertDialog.dismiss();
                }
            }
        });

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog's window is sized and placed here, once the dialog exists: full width, height
        // fitted to content, pinned to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /**
     * Activates the first spinner when at least one date exists. The adapter receives the flag
     * when it is built, so a later change needs a rebind, which onCSpinnerActivated performs. Each
     * call replaces arr.
     */
    public void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> data = getAssessmentDate();
        if(data!=null && data.size()>0)
            spinAssessmentDate1.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), data, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    /**
     * Same as bindAssessmentDate1 except that isActivated is left untouched and its current value
     * is passed to the adapter.
     */
    public void bindAssessmentDate2(){
        ArrayList<SpinnerTextValueData> data = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), data, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener(){
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Maps each form to an entry whose text is the client-formatted date and whose sortValue is
     * the raw server date, skips an entry already in the list by equals, then sorts with
     * SimpleTextSortValueDescending. A null form list gives an empty list.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(){//Assessment Date
        arr=new ArrayList<>();
        if(SuicideAssessmentForms!=null) {
            for (SDMSuicide.SuicideAssessmentForm assessmentFormRecord:SuicideAssessmentForms) {
                SpinnerTextValueData theSpinnerTextValueData = new SpinnerTextValueData();
                theSpinnerTextValueData.text = CommonUtils.convertServerDateTimeStringToClientString(assessmentFormRecord.DateOfAssessment);
                theSpinnerTextValueData.sortValue = assessmentFormRecord.DateOfAssessment;
                if (!arr.contains(theSpinnerTextValueData)) {
                    arr.add(theSpinnerTextValueData);
                }
            }
        }
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Each loop stops at the first form whose DateOfAssessment equals the chosen date, so list1
     * and list2 hold at most one form each and later forms with the same date are not shown. A
     * null date leaves its list empty.
     */
    public void generateData(){
        ArrayList<SDMSuicide.SuicideAssessmentForm> list1 = new ArrayList<>();
        for (SDMSuicide.SuicideAssessmentForm assessmentFormRecord :SuicideAssessmentForms) {
            if(date1!=null && date1.equals(assessmentFormRecord.DateOfAssessment)){
                list1.add(assessmentFormRecord);
                break;
            }
        }
        ArrayList<SDMSuicide.SuicideAssessmentForm> list2 = new ArrayList<>();
        for (SDMSuicide.SuicideAssessmentForm assessmentFormRecord :SuicideAssessmentForms) {
            if(date2!=null && date2.equals(assessmentFormRecord.DateOfAssessment)){
                list2.add(assessmentFormRecord);
                break;
            }
        }

        // The second column is shown only when a form matched date2. For example, date1 set and
        // date2 null give list1 of size 1 and list2 of size 0, so showTwo is false and only first
        // values appear; date2 alone gives only second values with showTwo true.
        boolean showTwo = false;
        if(list2.size()>0){
            showTwo = true;
        }
        // A new adapter is built on every accepted selection, replacing the list's contents rather
        // than updating them in place.
        adapter = new SuicideHistoryAdapter(getContext(), getComparedData(list1, list2), showTwo);
        listView.setAdapter(adapter);
    }

    /**
     * Produces 18 label rows for each index up to the longer list's length. The side whose list is
     * shorter gets null values. For example, list1 of size 1 and list2 of size 0 give 18 rows,
     * each with only the first value set. Two empty lists give an empty result.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMSuicide.SuicideAssessmentForm> list1, ArrayList<SDMSuicide.SuicideAssessmentForm> list2) {
        ArrayList<SimpleListViewData> result = new ArrayList<>();
        // A null list yields an empty result rather than being treated as size zero.
        if (list1!=null && list2!=null){
            int listLength1=list1.size();
            int listLength2=list2.size();
            // listLength is the larger size, so sizes 1 and 0 give one iteration; when called from
            // generateData it is never more than 1.
            int listLength = listLength1;
            if (listLength1<listLength2) {
                listLength = listLength2;
            }

            for (int i=0; i< listLength; i++){
                // values stay empty for the side whose list is shorter
                String DateOfAssessment1 = null,DateOfAssessment2 = null,SuicidalBehaviours1=null,SuicidalBehaviours2=null,PsychiatricDisorders1=null,PsychiatricDisorders2=null,KeySymptoms1=null,KeySymptoms2=null,FamilyHistory1=null,FamilyHistory2=null,Precipitants1=null,Precipitants2=null,ChangeInTreatment1=null,ChangeInTreatment2=null,AccessToFirearms1=null,AccessToFirearms2=null,Internal1=null,Internal2=null,External1=null,External2=null,Ideation1=null,Ideation2=null,Plan1=null,Plan2=null,Behaviours1=null,Behaviours2=null,Intent1=null,Intent2=null,RiskLevel1=null,RiskLevel2=null,IsCarePlanUpdated1=null,IsCarePlanUpdated2=null,NextReviewDate1=null,NextReviewDate2=null;
                // NextReviewBy defaults to 0 for a missing side, and getUserName(0) returns an
                // empty string unless some user has UserID 0, so that row shows an empty string
                // where the other rows show null.
                int NextReviewBy1=0,NextReviewBy2=0;
                if((listLength1>i)) {
                    // Only the two dates pass through the server-to-client conversion; the other
                    // fields are shown as stored on the form.
                    DateOfAssessment1 = CommonUtils.convertServerDateTimeStringToClientString(list1.get(i).DateOfAssessment);
                    NextReviewDate1 =CommonUtils.convertServerDateTimeStringToClientString(list1.get(i).NextReviewDate);
                    SuicidalBehaviours1= list1.get(i).SuicidalBehaviours;
                    PsychiatricDisorders1= list1.get(i).PsychiatricDisorders;
                    KeySymptoms1=list1.get(i).KeySymptoms;
                    FamilyHistory1=list1.get(i).FamilyHistory;
                    Precipitants1= list1.get(i).Precipitants;
                    ChangeInTreatment1=list1.get(i).ChangeInTreatment;
                    AccessToFirearms1= list1.get(i).AccessToFirearms;
                    Internal1= list1.get(i).Internal;
                    External1= list1.get(i).External;
                    Ideation1= list1.get(i).Ideation;
                    Plan1= list1.get(i).Plan;
                    Behaviours1= list1.get(i).Behaviours;
                    Intent1= list1.get(i).Intent;
                    RiskLevel1= list1.get(i).RiskLevel;
                    IsCarePlanUpdated1= list1.get(i).IsCarePlanUpdated;
                    NextReviewBy1 = list1.get(i).NextReviewBy;
                }
                if((listLength2>i)){
                    DateOfAssessment2 = CommonUtils.convertServerDateTimeStringToClientString(list2.get(i).DateOfAssessment);
                    // Read and then converted in two steps; the result is the same as the one-line
                    // conversion used for the first side.
                    NextReviewDate2 =list2.get(i).NextReviewDate;
                    NextReviewDate2 =CommonUtils.convertServerDateTimeStringToClientString(NextReviewDate2);
                    SuicidalBehaviours2= list2.get(i).SuicidalBehaviours;
                    PsychiatricDisorders2= list2.get(i).PsychiatricDisorders;
                    KeySymptoms2=list2.get(i).KeySymptoms;
                    FamilyHistory2=list2.get(i).FamilyHistory;
                    Precipitants2= list2.get(i).Precipitants;
                    ChangeInTreatment2=list2.get(i).ChangeInTreatment;
                    AccessToFirearms2=list2.get(i).AccessToFirearms;
                    Internal2=list2.get(i).Internal;
                    External2=list2.get(i).External;
                    Ideation2= list2.get(i).Ideation;
                    Plan2= list2.get(i).Plan;
                    Behaviours2= list2.get(i).Behaviours;
                    Intent2=list2.get(i).Intent;
                    RiskLevel2=list2.get(i).RiskLevel;
                    IsCarePlanUpdated2= list2.get(i).IsCarePlanUpdated;
                    NextReviewBy2= list2.get(i).NextReviewBy;
                }

                // Row order here is display order: each index emits these 18 rows in sequence, so
                // index i fills positions 18*i to 18*i+17, e.g. index 0 fills 0 to 17.
                SimpleListViewData data0 = new SimpleListViewData(R.string.label_dateofassessment,DateOfAssessment1,DateOfAssessment2);
                SimpleListViewData data1 = new SimpleListViewData(R.string.suicidal_behaviour, SuicidalBehaviours1,SuicidalBehaviours2);
                SimpleListViewData data2 = new SimpleListViewData(R.string.current_disorders, PsychiatricDisorders1,PsychiatricDisorders2);
                SimpleListViewData data3 = new SimpleListViewData(R.string.key_symptoms, KeySymptoms1,KeySymptoms2);
                SimpleListViewData data4 = new SimpleListViewData(R.string.family_history, FamilyHistory1,FamilyHistory2);
                SimpleListViewData data5= new SimpleListViewData(R.string.precipitants, Precipitants1,Precipitants2);
                SimpleListViewData data6= new SimpleListViewData(R.string.treatment, ChangeInTreatment1,ChangeInTreatment2);
                SimpleListViewData data7= new SimpleListViewData(R.string.firearms, AccessToFirearms1,AccessToFirearms2);
                SimpleListViewData data8= new SimpleListViewData(R.string.internal, Internal1,Internal2);
                SimpleListViewData data9 = new SimpleListViewData(R.string.external, External1,External2);
                SimpleListViewData data10 = new SimpleListViewData(R.string.ideation, Ideation1,Ideation2);
                SimpleListViewData data11 = new SimpleListViewData(R.string.plan, Plan1,Plan2);
                SimpleListViewData data12 = new SimpleListViewData(R.string.behaviours, Behaviours1,Behaviours2);
                SimpleListViewData data13 = new SimpleListViewData(R.string.intent, Intent1,Intent2);
                SimpleListViewData data14 = new SimpleListViewData(R.string.risk_level, RiskLevel1,RiskLevel2);
                SimpleListViewData data15 = new SimpleListViewData(R.string.care_plan_updated, IsCarePlanUpdated1,IsCarePlanUpdated2);
                // Reviewer ids are turned into names at this point, using whatever userModelList
                // holds when this runs.
                SimpleListViewData data16 = new SimpleListViewData(R.string.next_review_by, getUserName(NextReviewBy1),getUserName(NextReviewBy2));
                SimpleListViewData data17= new SimpleListViewData(R.string.next_review_date, NextReviewDate1, NextReviewDate2);
                result.add(data0);
                result.add(data1);
                result.add(data2);
                result.add(data3);
                result.add(data4);
                result.add(data5);
                result.add(data6);
                result.add(data7);
                result.add(data8);
                result.add(data9);
                result.add(data10);
                result.add(data11);
                result.add(data12);
                result.add(data13);
                result.add(data14);
                result.add(data15);
                result.add(data16);
                result.add(data17);

            }
        }
        return result;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinnerView) {
        // Identity comparison picks the spinner that reported activation; rebinding rebuilds its
        // adapter with the current isActivated flag and also replaces arr.
        if(spinnerView==spinAssessmentDate1) {
            bindAssessmentDate1();
        }else if(spinnerView==spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }
    /**
     * Linear search that stops at the first user with this id. The display name is preferred, and
     * Username is used when it is empty. Returns an empty string if the list is null or no id
     * matches.
     */
    public String getUserName(int id){
        String UserName = "";
        if(userModelList!=null) {
            for (UserModel model:userModelList)
            if( model.UserID==id){
                if(!TextUtils.isEmpty(model.UserDisplayName)){
                    UserName = model.UserDisplayName;
                }else{
                    UserName = model.Username;
                }
                break;
            }
        }
        return UserName;
    }
    /**
     * Maps a boolean to the fixed labels Yes and No.
     */
    public String convertBoolean(boolean b){
        if(b){
            return "Yes";
        }else{
            return "No";
        }
    }
}
