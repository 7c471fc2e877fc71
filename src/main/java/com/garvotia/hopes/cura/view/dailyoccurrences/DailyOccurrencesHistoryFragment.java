/*
 * Shows a dialog that compares two daily-occurrence assessments of one resident side by side. The
 * resident and the full assessment list arrive through fragment arguments. The dialog fills two
 * date spinners from the assessment dates, and each selection stores the chosen raw date and
 * rebuilds the list. generateData picks the first assessment for each date, and getComparedData
 * flattens the pair into ten label/value rows. DailyOccurrencesHistoryAdapter draws these rows,
 * showing the second column only when the second date matched an assessment. The shared field arr
 * backs both spinners' position lookups.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.StringSeparator;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DailyOccurrencesHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    PatientProfile theResident;
    public static String TAG = "DailyOccurrencesHistoryFragment";
    ImageView ivClose;
    ListView listView;
    /**
     * Replaced on every getAssessmentDate call. Both selection listeners index into it by
     * position, so it must line up with the list last given to the spinner being read. Both
     * spinner lists come from the same data sorted the same way, so positions agree.
     */
    ArrayList<SpinnerTextValueData> arr ;
    CSpinner spinAssessmentDate1,spinAssessmentDate2;
    /**
     * Raw server date strings taken from sortValue, not the formatted display text, so they
     * compare equal to DateAssessment in generateData; null until the matching spinner reports a
     * selection while activated.
     */
    String date1,date2;

    DailyOccurrencesHistoryAdapter adapter;
    ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> lstPatientDailyOccurenceDC;


    private static final String EXTRA_DATA = "EXTRA_DATA";



    /**
     * Builds and returns a separate fragment with the resident and list stored under the keys
     * onCreate reads; the instance it is called on is not changed.
     */
    public DailyOccurrencesHistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> lstPatientDailyOccurenceDC )
    {
        DailyOccurrencesHistoryFragment frag = new DailyOccurrencesHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT",  theResident);
        bundle.putSerializable(EXTRA_DATA,  lstPatientDailyOccurenceDC);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments having been set as newInstance does; getArguments returns null
        // for a fragment created without them, and this line then throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        lstPatientDailyOccurenceDC = (ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails>) getArguments().getSerializable(EXTRA_DATA);



    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);
        spinAssessmentDate1 = (CSpinner) v.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) v.findViewById(R.id.spinAssessmentDate2);

         ivClose =(ImageView)v.findViewById(R.id.ivClose);
         listView =(ListView)v.findViewById(R.id.listView);
        // Declared final so the close-icon click listener below can capture it.
        final  AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setView(v)
                .setCancelable(false);
        // Touches outside the dialog do not close it; the close icon dismisses it.
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Lets onCSpinnerActivated rebind a spinner's list when that spinner becomes activated.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;


        // Spinner 1 is marked activated here when any assessment dates exist. Spinner 2 keeps its
        // current activation state and is rebound through onCSpinnerActivated.
        bindAssessmentDate1();
        bindAssessmentDate2();

        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });


        return alertDialog;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Makes the dialog window span the full width and wrap its content's height, then applies
        // a fixed gravity value.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(49);
    }



    public void  bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> assessmentlist = getAssessmentDate();
        if (assessmentlist != null && assessmentlist.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        // The spinner's activation flag is passed into its adapter as well as being checked by the
        // selection listener.
        SpinnerSimpleTextAdapter assessmentAdapter = new SpinnerSimpleTextAdapter(getActivity(), assessmentlist, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(assessmentAdapter);
    }
    public void  bindAssessmentDate2(){
        ArrayList<SpinnerTextValueData> assessmentlist = getAssessmentDate();
        SpinnerSimpleTextAdapter assessmentAdapter = new SpinnerSimpleTextAdapter(getActivity(), assessmentlist, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(assessmentAdapter);
    }
    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
     }
     /**
      * Rebuilds the shared arr from every assessment. An entry is skipped when arr.contains finds
      * an equal one, so the result depends on how SpinnerTextValueData defines equality. With a
      * null assessment list the result is an empty list.
      */
     private ArrayList<SpinnerTextValueData> getAssessmentDate() {
            arr= new ArrayList<>();
            if(lstPatientDailyOccurenceDC!=null) {
                for (SDMDailyOccurrences.DailyOccurrencesDetails Data : lstPatientDailyOccurenceDC) {
                    SpinnerTextValueData spinAddValue = new SpinnerTextValueData();
                    // The display text is the date converted to client format, while sortValue
                    // keeps the server string used later for matching.
                    spinAddValue.text = CommonUtils.convertServerDateTimeStringToClientString(Data.DateAssessment);
                    spinAddValue.sortValue = Data.DateAssessment;
                    if (!arr.contains(spinAddValue)) {
                        arr.add(spinAddValue);
                    }
                }
            }
            // Ordered with SortHelper.SimpleTextSortValueDescending. This is the same ordering for
            // both spinners, which keeps their positions comparable.
            Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
            return arr;
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1= new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections are ignored until the spinner is activated, so an inactive spinner's
            // default selection neither sets a date nor rebuilds the list.
            if (spinAssessmentDate1.isActivated) {
                // For example, selecting position 0 takes the first entry of the sorted arr and
                // stores its raw server date.
                date1 = arr.get(position).sortValue;
                generateData();
            } else {
                return;
            }

        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2= new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (spinAssessmentDate2.isActivated) {
                date2 = arr.get(position).sortValue;
                generateData();
            } else {
                return;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Looks up the first assessment for each chosen date, so each list holds at most one entry. A
     * fresh adapter is then installed on every call. For example, with date1 matched and date2
     * still null, lst1 has one item and lst2 none, giving ten rows whose second column is hidden.
     * With only date2 matched, the rows come from lst2 alone and the first column is empty.
     */
    public void generateData(){
        ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> lst1 = new ArrayList<>();
        // Iterates lstPatientDailyOccurenceDC without a null check; this is reached only from a
        // selection on an activated spinner.
        for(SDMDailyOccurrences.DailyOccurrencesDetails dailyOccurrencesDetails:lstPatientDailyOccurenceDC){
            if(date1!=null && date1.equals(dailyOccurrencesDetails.DateAssessment)) {
                lst1.add(dailyOccurrencesDetails);
                break;
            }
        }
        ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> lst2 = new ArrayList<>();
        for(SDMDailyOccurrences.DailyOccurrencesDetails dailyOccurrencesDetails:lstPatientDailyOccurenceDC){
            if(date2!=null && date2.equals(dailyOccurrencesDetails.DateAssessment)) {
                lst2.add(dailyOccurrencesDetails);
                break;
            }
        }
        // Depends only on whether date2 matched; the first column is always shown.
        boolean has2Values = lst2.size()>0;
        adapter= new DailyOccurrencesHistoryAdapter(getContext(),getComparedData(lst1,lst2),has2Values);
        listView.setAdapter(adapter);
    }




    /**
     * Returns an empty list only when either argument is null. Otherwise it returns ten rows for
     * each index up to the longer list's length. For the shorter list, the string fields are null
     * and the involvement flag is false at those indexes. Two empty lists give zero rows.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> lstDailyOccurrencesData1, ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> lstDailyOccurrencesData2) {
        ArrayList<SimpleListViewData> finalData = new ArrayList<>();
        if(lstDailyOccurrencesData1==null || lstDailyOccurrencesData2==null)
            return finalData;
        String NextReviewDate1 = null, FamilyFriend1 = null, SpirutualFullfillment1 = null, ReligiousObservances1 = null, ActivitiesOfInterest1 = null, LikeActivities1 = null, GoalOutcome1 = null, AdditionalInfo1 = null, SupportPlanLabel1 = null;
        String NextReviewDate2 = null, FamilyFriend2 = null, SpirutualFullfillment2 = null, ReligiousObservances2 = null, ActivitiesOfInterest2 = null, LikeActivities2 = null, GoalOutcome2 = null, AdditionalInfo2 = null, SupportPlanLabel2 = null;
        boolean HasInvolved1 = false,HasInvolved2 = false;
        int numOfItems1 = lstDailyOccurrencesData1.size();
        int numOfItems2 = lstDailyOccurrencesData2.size();
        // For example, sizes 1 and 0 give one pass, producing ten rows with the second side
        // cleared.
        int maxItemsCount = numOfItems1 > numOfItems2 ? numOfItems1 : numOfItems2;

        for (int i = 0; i < maxItemsCount; i++) {
            if (numOfItems1 > i) {
                NextReviewDate1=CommonUtils.convertServerDateTimeStringToClientString(lstDailyOccurrencesData1.get(i).NextReviewDate);
                FamilyFriend1=lstDailyOccurrencesData1.get(i).FamilyFriend;
                SpirutualFullfillment1=lstDailyOccurrencesData1.get(i).SpirutualFullfillment;
                ReligiousObservances1=lstDailyOccurrencesData1.get(i).ReligiousObservances;
                ActivitiesOfInterest1=lstDailyOccurrencesData1.get(i).ActivitiesOfInterest;
                LikeActivities1=lstDailyOccurrencesData1.get(i).LikeActivities;
                GoalOutcome1=lstDailyOccurrencesData1.get(i).GoalOutcome;
                AdditionalInfo1=lstDailyOccurrencesData1.get(i).AdditionInformation;
                HasInvolved1=lstDailyOccurrencesData1.get(i).HasInvolved;
                // Support plans are joined by appending a ", " StringSeparator before each
                // SupportPlan. An assessment with no plans gives an empty string rather than null.
                StringBuilder stringBuilder = new StringBuilder();
                StringSeparator stringSeparator = new StringSeparator(", ");
                for(SDMDailyOccurrences.SupportPlanList patientDailyOccurrencesSupportPlanDC: lstDailyOccurrencesData1.get(i).lstPatientDailyOccurrencesSupportPlanDC){
                    stringBuilder.append(stringSeparator);
                    stringBuilder.append(patientDailyOccurrencesSupportPlanDC.SupportPlan);
                }
                SupportPlanLabel1 = stringBuilder.toString();
            } else {
                NextReviewDate1 = null;
                FamilyFriend1 = null;
                SpirutualFullfillment1 = null;
                ReligiousObservances1 = null;
                ActivitiesOfInterest1 = null;
                LikeActivities1 = null;
                GoalOutcome1 = null;
                AdditionalInfo1 = null;
                HasInvolved1 = false;
                SupportPlanLabel1 = null;
            }
            if (numOfItems2 > i) {
                NextReviewDate2=CommonUtils.convertServerDateTimeStringToClientString(lstDailyOccurrencesData2.get(i).NextReviewDate);
                FamilyFriend2=lstDailyOccurrencesData2.get(i).FamilyFriend;
                SpirutualFullfillment2=lstDailyOccurrencesData2.get(i).SpirutualFullfillment;
                ReligiousObservances2=lstDailyOccurrencesData2.get(i).ReligiousObservances;
                ActivitiesOfInterest2=lstDailyOccurrencesData2.get(i).ActivitiesOfInterest;
                LikeActivities2=lstDailyOccurrencesData2.get(i).LikeActivities;
                GoalOutcome2=lstDailyOccurrencesData2.get(i).GoalOutcome;
                AdditionalInfo2=lstDailyOccurrencesData2.get(i).AdditionInformation;
                HasInvolved2=lstDailyOccurrencesData2.get(i).HasInvolved;
                StringBuilder stringBuilder = new StringBuilder();
                StringSeparator stringSeparator = new StringSeparator(", ");
                for(SDMDailyOccurrences.SupportPlanList patientDailyOccurrencesSupportPlanDC: lstDailyOccurrencesData2.get(i).lstPatientDailyOccurrencesSupportPlanDC){
                    stringBuilder.append(stringSeparator);
                    stringBuilder.append(patientDailyOccurrencesSupportPlanDC.SupportPlan);
                }
                SupportPlanLabel2 = stringBuilder.toString();
            } else {
                NextReviewDate2 = null;
                FamilyFriend2 = null;
                SpirutualFullfillment2 = null;
                ReligiousObservances2 = null;
                ActivitiesOfInterest2 = null;
                LikeActivities2 = null;
                GoalOutcome2 = null;
                AdditionalInfo2 = null;
                HasInvolved2 = false;
                SupportPlanLabel2 = null;
            }

            SimpleListViewData NextReviewDateData =new SimpleListViewData(R.string.next_review_date,NextReviewDate1,NextReviewDate2);
            SimpleListViewData FamilyFriendsData =new SimpleListViewData(R.string.family_friends,FamilyFriend1,FamilyFriend2);
            SimpleListViewData SpirutualFullfillmentData =new SimpleListViewData(R.string.spirutual_fullfillment,SpirutualFullfillment1,SpirutualFullfillment2);
            SimpleListViewData ReligiousObservancesData =new SimpleListViewData(R.string.religious_observances,ReligiousObservances1,ReligiousObservances2);
            SimpleListViewData ActivitiesOfInterestData =new SimpleListViewData(R.string.activities_of_interest,ActivitiesOfInterest1,ActivitiesOfInterest2);
            SimpleListViewData LikeActivitiesData =new SimpleListViewData(R.string.question_activities,LikeActivities1,LikeActivities2);
            SimpleListViewData GoalOutcomeData =new SimpleListViewData(R.string.goals_outcomes,GoalOutcome1,GoalOutcome2);
            // The question text is rebuilt on every pass from the app context's string, with
            // [UserName] replaced by the resident's name. This requires theResident to be
            // non-null.
            String question= MobiApplication.getAppContext().getString(R.string.question_user_involvement).replace("[UserName]",theResident.getPatientName());
            // A missing assessment leaves the flag false, so that side reads "No" rather than
            // blank.
            SimpleListViewData HasInvolvedData =new SimpleListViewData(question,convertBoolean(HasInvolved1),convertBoolean(HasInvolved2));
            SimpleListViewData AdditionalInfoData =new SimpleListViewData(R.string.additonal_info,AdditionalInfo1,AdditionalInfo2);
            SimpleListViewData SupportPlanData =new SimpleListViewData(R.string.support_plan,SupportPlanLabel1,SupportPlanLabel2);


            // The order of these adds is the display order. AdditionalInfo comes before the
            // involvement question even though it is built after it.
            finalData.add(NextReviewDateData);
            finalData.add(FamilyFriendsData);
            finalData.add(SpirutualFullfillmentData);
            finalData.add(ReligiousObservancesData);
            finalData.add(ActivitiesOfInterestData);
            finalData.add(LikeActivitiesData);
            finalData.add(GoalOutcomeData);
            finalData.add(AdditionalInfoData);
            finalData.add(HasInvolvedData);
            finalData.add(SupportPlanData);
        }
        return finalData;
    }
    @Override
    public void onCSpinnerActivated(CSpinner mCSpinner) {
        if (mCSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        }
        else if (mCSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }

    }

    /**
     * Returns fixed English strings, not localized resources, unlike the row labels above.
     */
    public String convertBoolean(boolean value){
        if(value){
            return "Yes";
        }
        else{
            return "No";
        }
    }
}
