/*
 * Shows a dialog that compares two daily-living assessments picked by date. onCreate reads the
 * resident, the assessment records and the user list from the arguments bundle. onCreateDialog
 * then fills both date spinners with the distinct assessment dates, newest first. Picking a date
 * stores its raw server string in date1 or date2, and generateData then rebuilds the ListView by
 * passing the matched records through getComparedData into a CommonHistoryAdapter. The field arr
 * is shared by both spinners' listeners to turn a position back into a date, and each spinner's
 * isActivated flag decides whether its selections count.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DailyLivingHistoryDialogFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG = "DailyLivingHistoryDialogFragment";

    private static final String EXTRA_DATA = "EXTRA_DATA";

    TextView title;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    ImageView ivClose;
    /**
     * Assessment records from the arguments; generateData walks this list directly, so it must be
     * set before any date is picked.
     */
    ArrayList<SDMDailyLivingScale.DataContractAssessmentList> list;
    ArrayList<UserModel> userModelList;

    /**
     * Replaced on every getAssessmentDate call. Both spinners are built from the same records in
     * the same sorted order, so a position from either spinner means the same date in the current
     * arr.
     */
    ArrayList<SpinnerTextValueData> arr;
    ListView listView;
    CommonHistoryAdapter adapter;


    PatientProfile theResident;

    /**
     * An instance method, so callers create a throwaway fragment to call it on. The bundle keys
     * used here must match the ones onCreate reads.
     */
    public DailyLivingHistoryDialogFragment newInstance(PatientProfile theResident, ArrayList<SDMDailyLivingScale.DataContractAssessmentList> datalist, ArrayList<UserModel> userModelList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_DATA, datalist);
        args.putSerializable("EXTRA_ARGUMENT2", userModelList);

        DailyLivingHistoryDialogFragment fragment = new DailyLivingHistoryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The casts assume the bundle holds exactly the types newInstance stored under these keys.
        theResident = (PatientProfile) args.getSerializable("THE_RESIDENT");
        list = (ArrayList<SDMDailyLivingScale.DataContractAssessmentList>) args.getSerializable(EXTRA_DATA);
        userModelList=(ArrayList<UserModel>) args.getSerializable("EXTRA_ARGUMENT2");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because the AlertDialog supplies the window it will
        // sit in.
        View view = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);

        title = (TextView) view.findViewById(R.id.title);
        spinAssessmentDate1 = (CSpinner) view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) view.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        listView = (ListView) view.findViewById(R.id.listView);

        title.setText(getString(R.string.label_Daily_Living_Scale));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back and outside touches cannot cancel the dialog, so ivClose is the only way to dismiss
        // it from the UI.
        builder.setView(view).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // This lets CSpinner call onCSpinnerActivated, which rebinds the spinner that was
        // activated.
        spinAssessmentDate1.listener=this;
        spinAssessmentDate2.listener=this;

        // The adapters are set before the selection listeners are attached.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized here rather than in onCreateDialog because the dialog has been shown
        // by now. It is made full width and pinned to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    /**
     * Date 1 is activated as soon as at least one assessment date exists, and that flag is passed
     * on to the adapter. With no dates it stays as the CSpinner already had it.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> occurrences = getAssessmentDate();
        if (occurrences!=null && occurrences.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), occurrences, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    /**
     * Unlike date 1, this never sets isActivated itself, so its listener does nothing until the
     * CSpinner is activated by other means.
     */
    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> occurrences = getAssessmentDate();

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), occurrences, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }


    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }


    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections are ignored until the spinner is activated.
            if (!spinAssessmentDate1.isActivated) return;
            // sortValue is the raw server DateOfAssessment, so it can be compared directly against
            // the records in generateData.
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
            if (!spinAssessmentDate2.isActivated) return;
            date2 = arr.get(position).sortValue;

            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Builds one spinner item per assessment, showing the client-format date but keeping the
     * server string as sortValue. Duplicate dates are skipped only as far as
     * SpinnerTextValueData.equals treats them as equal. The result is stored in arr and also
     * returned, so the caller's adapter and the listeners share the same list.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        SpinnerTextValueData data;
        if (list != null) {
            for (SDMDailyLivingScale.DataContractAssessmentList item : list) {
                data = new SpinnerTextValueData();
                data.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment);
                data.sortValue = item.DateOfAssessment;

                if (!arr.contains(data)) {
                    arr.add(data);
                }
            }
        }
        // The items are sorted with SortHelper's descending text/sort-value comparator, so
        // position 0 is the first date in that order.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Raw server date strings; each stays null until its spinner makes an activated selection.
     */
    String date1, date2;
    public void generateData() {
        ArrayList<SDMDailyLivingScale.DataContractAssessmentList> firstDate=new ArrayList<>();
        // Only the first record whose date matches is taken (break). For example, if two
        // assessments share a date, only the one earlier in list is compared. A null date1 leaves
        // firstDate empty.
        for(SDMDailyLivingScale.DataContractAssessmentList item : list) {
            if (date1 != null && date1.equals(item.DateOfAssessment)) {
                firstDate.add(item);
                break;
            }
        }

        ArrayList<SDMDailyLivingScale.DataContractAssessmentList> secondDate=new ArrayList<>();
        for(SDMDailyLivingScale.DataContractAssessmentList item : list) {
            if (date2 != null && date2.equals(item.DateOfAssessment)) {
                secondDate.add(item);
                break;
            }
        }
        // Only true once date2 matches a record; until then the adapter hides the second column.
        boolean has2Values=secondDate.size()>0?true:false;
        adapter = new CommonHistoryAdapter(getContext(), getComparedData(firstDate, secondDate), has2Values);
        listView.setAdapter(adapter);

    }//generateData


    /**
     * Emits eleven rows for each index up to the larger list size. As generateData passes lists of
     * at most one record, the result is either 0 or 11 rows. For example, with one first record
     * and an empty second list, maxSize is 1 and the second column is filled with blanks.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMDailyLivingScale.DataContractAssessmentList> firstDate, ArrayList<SDMDailyLivingScale.DataContractAssessmentList> secondDate) {
        ArrayList<SimpleListViewData> data = new ArrayList<>();
        // A null list yields no rows at all, instead of being treated like an empty side.
        if (firstDate == null || secondDate == null) return data;

        int firstListSize = firstDate.size();
        int secondListSize = secondDate.size();

        String useTelephone1, shopping1, foodPreparation1, housekeeping1, laundry1, modeOfTransportation1, ownMedications1, handleFinances1,nextReviewDate1;
        String useTelephone2, shopping2, foodPreparation2, housekeeping2, laundry2, modeOfTransportation2, ownMedications2, handleFinances2, nextReviewDate2;
        int totalScore1, totalScore2, nextReviewBy1, nextReviewBy2;

        // Taking the larger size lets one side be empty while the other still fills the rows.
        int maxSize=firstListSize>secondListSize?firstListSize:secondListSize;

        for (int i = 0; i < maxSize; i++) {
            if (firstListSize > i) {
                useTelephone1 = firstDate.get(i).UseTelephoneQuesion;
                shopping1 = firstDate.get(i).ShoppingQuestion;
                foodPreparation1 = firstDate.get(i).FoodPreparationQuestion;
                housekeeping1 = firstDate.get(i).HouseKeepingQuesion;
                laundry1 = firstDate.get(i).LaundrQuesion;
                modeOfTransportation1 = firstDate.get(i).ModeOfTransportationQuestion;
                ownMedications1 = firstDate.get(i).OwnMedicationQuestion;
                handleFinances1 = firstDate.get(i).HandleFinancesQuesion;
                totalScore1 = firstDate.get(i).TotalScore;
                nextReviewDate1 = CommonUtils.convertServerDateTimeStringToClientString(firstDate.get(i).NextReviewDate);
                nextReviewBy1 = firstDate.get(i).NextReviewBy;
            } else {
                useTelephone1="";
                shopping1="";
                foodPreparation1="";
                housekeeping1="";
                laundry1="";
                modeOfTransportation1="";
                ownMedications1="";
                handleFinances1="";
                totalScore1=0;
                nextReviewDate1=null;
                nextReviewBy1=0;
            }


            if (secondListSize > i) {
                useTelephone2 = secondDate.get(i).UseTelephoneQuesion;
                shopping2 = secondDate.get(i).ShoppingQuestion;
                foodPreparation2 = secondDate.get(i).FoodPreparationQuestion;
                housekeeping2 = secondDate.get(i).HouseKeepingQuesion;
                laundry2 = secondDate.get(i).LaundrQuesion;
                modeOfTransportation2 = secondDate.get(i).ModeOfTransportationQuestion;
                ownMedications2 = secondDate.get(i).OwnMedicationQuestion;
                handleFinances2 = secondDate.get(i).HandleFinancesQuesion;
                totalScore2 = secondDate.get(i).TotalScore;
                nextReviewBy2 = secondDate.get(i).NextReviewBy;
                nextReviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(secondDate.get(i).NextReviewDate);
            } else {
                useTelephone2="";
                shopping2="";
                foodPreparation2="";
                housekeeping2="";
                laundry2="";
                modeOfTransportation2="";
                ownMedications2="";
                handleFinances2="";
                totalScore2=0;
                nextReviewDate2=null;
                nextReviewBy2=0;
            }
            // The telephone answer is passed as stored, while the other answers go through
            // CommonFunctions.convertToString.
            SimpleListViewData useTelephone=new SimpleListViewData(R.string.label_useTelephone, useTelephone1, useTelephone2);
            SimpleListViewData shoppingData=new SimpleListViewData(R.string.label_shopping, CommonFunctions.convertToString(shopping1), CommonFunctions.convertToString(shopping2));
            SimpleListViewData foodPreparationData=new SimpleListViewData(R.string.label_FoodPreparation, CommonFunctions.convertToString(foodPreparation1), CommonFunctions.convertToString(foodPreparation2));
            SimpleListViewData houseKeepingData=new SimpleListViewData(R.string.label_Housekeeping, CommonFunctions.convertToString(housekeeping1), CommonFunctions.convertToString(housekeeping2));
            SimpleListViewData laundryData=new SimpleListViewData(R.string.label_Laundry, CommonFunctions.convertToString(laundry1), CommonFunctions.convertToString(laundry2));
            SimpleListViewData modeOfTransportationData=new SimpleListViewData(R.string.label_ModeofTransportation, CommonFunctions.convertToString(modeOfTransportation1), CommonFunctions.convertToString(modeOfTransportation2));
            SimpleListViewData ownMedicationsData=new SimpleListViewData(R.string.label_ownMedications, CommonFunctions.convertToString(ownMedications1), CommonFunctions.convertToString(ownMedications2));
            SimpleListViewData handleFinancesData=new SimpleListViewData(R.string.label_handleFinances, CommonFunctions.convertToString(handleFinances1), CommonFunctions.convertToString(handleFinances2));
            SimpleListViewData totalScoreData=new SimpleListViewData(R.string.total_score, CommonFunctions.convertToString(totalScore1), CommonFunctions.convertToString(totalScore2));
            SimpleListViewData nextReviewDateData=new SimpleListViewData(R.string.next_review_date, nextReviewDate1, nextReviewDate2);
            SimpleListViewData nextReviewByData=new SimpleListViewData(R.string.next_review_by, getUserName(nextReviewBy1), getUserName(nextReviewBy2));


            // The rows are added in this fixed order, so the list always reads in the same
            // question order.
            data.add(useTelephone);
            data.add(shoppingData);
            data.add(foodPreparationData);
            data.add(houseKeepingData);
            data.add(laundryData);
            data.add(modeOfTransportationData);
            data.add(ownMedicationsData);
            data.add(handleFinancesData);
            data.add(totalScoreData);
            data.add(nextReviewDateData);
            data.add(nextReviewByData);
        }

        return data;
    }//getComparedData




    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if(spinner==spinAssessmentDate1){
            bindAssessmentDate1();
        }
        else if(spinner==spinAssessmentDate2){
            bindAssessmentDate2();
        }
    }

    /**
     * Returns the first user whose UserID matches. UserDisplayName is preferred, with a fallback
     * to Username when it is empty. An unknown id or an empty or null list gives "".
     */
    String getUserName(int userId){
        if(userModelList!=null && userModelList.size()>0){
            for(UserModel model:userModelList){
                if(model.UserID==userId){
                    String username=TextUtils.isEmpty(model.UserDisplayName) ? model.Username : model.UserDisplayName;
                    return username;
                }
            }
        }
        return "";
    }//getUserName

    /**
     * Maps true to "Yes" and false to "No".
     */
    public String convertBoolean(boolean boolValue){
        return boolValue?"Yes" : "No";
    }
}//class
