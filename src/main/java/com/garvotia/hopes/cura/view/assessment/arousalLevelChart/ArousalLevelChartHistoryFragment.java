/*
 * Shows a dialog that compares a resident's arousal level chart assessments from two chosen dates
 * side by side. newInstance writes the patient, the history and the level, behaviour, response and
 * user lists into an arguments bundle, and onCreate reads them back. onCreateDialog fills both
 * date spinners from the distinct assessment dates. Picking a date in an activated spinner stores
 * its sort value in date1 or date2 and calls generateData. generateData takes the first record for
 * each date and has getComparedData turn the pair into detail, reviewer and review-date rows, with
 * lookup helpers turning IDs into names.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.app.AlertDialog;
import android.app.Dialog;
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

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.ArousalLevelDetail;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.BehaviourDetail;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.ResponseDetail;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.SDMArousalLevelChartDCForm;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart.SDMArousalLevelChartDCFormList;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ArousalLevelChartHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    /**
     * The bundle keys below must match between newInstance, which writes them, and onCreate, which
     * reads them back.
     */
    public static String TAG = "ArousalLevelChartHistoryFragment";
    private static String theResidentBundle = "THE_RESIDENT";
    private static String HistoryListBundle = "EXTRA_ARGUMENT1";
    private static String ArousalLevelListBundle = "EXTRA_ARGUMENT2";
    private static String BehaviourListBundle = "EXTRA_ARGUMENT3";
    private static String ResponseListBundle = "EXTRA_ARGUMENT4";
    private static String UserListBundle = "EXTRA_ARGUMENT5";
    /**
     * Replaced on every generateData call rather than updated in place.
     */
    ArousalLevelChartHistoryAdapter adapter;
    /**
     * Holds all assessment records; the date spinners and generateData both read from it.
     */
    public ArrayList<SDMArousalLevelChartDCFormList> HistoryList;
    public ArrayList<ArousalLevelDetail> ArousalLevelList;
    public ArrayList<BehaviourDetail> BehaviourList;
    public ArrayList<ResponseDetail> ResponseList;
    CryptLib cryptLib;
    PatientProfile theResident;
    CSpinner spinAssessmentDate1;
    CSpinner spinAssessmentDate2;
    /**
     * Sort values of the dates picked in the first and second spinner; null until a selection is
     * made, which leaves that side of the comparison empty.
     */
    String date1, date2;
    ArrayList<UserModel> userModelList;
    ImageView ivClose;
    ListView listView;
    /**
     * Shared by both spinners and rebuilt by each getAssessmentDate call. Both spinners are bound
     * from the same history, so a position in either spinner indexes the same date in this list.
     */
    ArrayList<SpinnerTextValueData> arr;
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int position, long arg3) {
            // Selections are ignored until bindAssessmentDate1 has marked this spinner activated,
            // which happens only when there is at least one date.
            if (spinAssessmentDate1.isActivated) {
                date1 = arr.get(position).sortValue;
                generateData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Same as the first listener but fills date2, the comparison column.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int position, long arg3) {
            if (spinAssessmentDate2.isActivated) {
                date2 = arr.get(position).sortValue;
                generateData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Serializable lists let the fragment be rebuilt from its arguments, so callers should create
     * it through this factory instead of the constructor.
     */
    public static ArousalLevelChartHistoryFragment newInstance(PatientProfile thePatient, ArrayList<SDMArousalLevelChartDCFormList> HistoryListParam, ArrayList<ArousalLevelDetail> ArousalLevelListBundleParam, ArrayList<BehaviourDetail> BehaviourListParam,
                                                               ArrayList<ResponseDetail> ResponseListParam, ArrayList<UserModel> userModelList) {
        Bundle args = new Bundle();
        args.putSerializable(theResidentBundle, thePatient);
        args.putSerializable(HistoryListBundle, HistoryListParam);
        args.putSerializable(ArousalLevelListBundle, ArousalLevelListBundleParam);
        args.putSerializable(BehaviourListBundle, BehaviourListParam);
        args.putSerializable(ResponseListBundle, ResponseListParam);
        args.putSerializable(UserListBundle, userModelList);

        ArousalLevelChartHistoryFragment fragment = new ArousalLevelChartHistoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable(theResidentBundle);
        // Each list is read only if its key is present; a missing key leaves the field null, and
        // the helpers treat null as no data.
        if(getArguments().containsKey(HistoryListBundle)) {
            HistoryList = (ArrayList<SDMArousalLevelChartDCFormList>) getArguments().getSerializable(HistoryListBundle);
        }
        if(getArguments().containsKey(ArousalLevelListBundle)) {
            ArousalLevelList = (ArrayList<ArousalLevelDetail>) getArguments().getSerializable(ArousalLevelListBundle);
        }
        if(getArguments().containsKey(BehaviourListBundle)) {
            BehaviourList = (ArrayList<BehaviourDetail>) getArguments().getSerializable(BehaviourListBundle);
        }
        if(getArguments().containsKey(ResponseListBundle)) {
            ResponseList = (ArrayList<ResponseDetail>) getArguments().getSerializable(ResponseListBundle);
        }
        if(getArguments().containsKey(UserListBundle)) {
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable(UserListBundle);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_dailyoccurrences_history, null);

        spinAssessmentDate1 = (CSpinner) view.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) view.findViewById(R.id.spinAssessmentDate2);

        ivClose = view.findViewById(R.id.ivClose);
        listView = view.findViewById(R.id.listView);

        TextView lblHomeName = (TextView) view.findViewById(androidx.media.R.id.title);
        lblHomeName.setText(getResources().getString(R.string.arousal_level_chart_history));

        // Non-cancelable and not closed by outside touches, so the close icon handler below is the
        // only dismissal path built here.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Registering this fragment lets onCSpinnerActivated rebind the matching spinner when the
        // spinner reports activation.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        cryptLib = CryptHelper.getCryptLibObj();

        // Both spinners get their adapters before the listeners are attached, and each bind
        // rebuilds arr, so the listeners always index the latest date list.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Window size and gravity are set here rather than in onCreateDialog; the dialog spans the
        // full width and sits at the top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Activates the first spinner only when there is at least one date, so its listener stays
     * inert for an empty history.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> lst = getAssessmentDate();
        if (lst != null) {
            if (lst.size() > 0)
                spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter spinAdapt = new SpinnerSimpleTextAdapter(getActivity(), lst, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(spinAdapt);
    }

    /**
     * Unlike the first spinner, this one is not activated here; it keeps whatever isActivated
     * state it already has.
     */
    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> lst = getAssessmentDate();
        SpinnerSimpleTextAdapter spinAdapt = new SpinnerSimpleTextAdapter(getActivity(), lst, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(spinAdapt);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Builds one spinner entry per assessment record, showing the client-formatted date and
     * keeping the raw server string as the sort value. A null history gives an empty list.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {    //Get the unique dates list
        arr = new ArrayList<>();
        if (HistoryList != null) {
            for (SDMArousalLevelChartDCFormList item2 : HistoryList) {
                SpinnerTextValueData item = new SpinnerTextValueData();
                item.text = CommonUtils.convertServerDateTimeStringToClientString(item2.DateOfAssessment);
                item.sortValue = item2.DateOfAssessment;
                // contains relies on SpinnerTextValueData's equals, so duplicate removal only
                // works as far as that equality defines it.
                if (!arr.contains(item)) {
                    arr.add(item);
                }
            }
        }

        // Ordered by SortHelper.SimpleTextSortValueDescending, which decides where each date lands
        // in both spinners.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());

        return arr;
    }

    /**
     * Collects at most one record per side, because each loop stops at the first date match. For
     * example, with date1 set and date2 null, lst1 holds one record, lst2 is empty and compare is
     * false.
     */
    public void generateData() {
        ArrayList<SDMArousalLevelChartDCFormList> lst1 = new ArrayList<SDMArousalLevelChartDCFormList>();
        for (SDMArousalLevelChartDCFormList item : HistoryList) {
            if (date1 != null) {
                if (date1.equals(item.DateOfAssessment)) {
                    lst1.add(item);
                    break;
                }
            }
        }

        ArrayList<SDMArousalLevelChartDCFormList> lst2 = new ArrayList<SDMArousalLevelChartDCFormList>();
        for (SDMArousalLevelChartDCFormList item : HistoryList) {
            if (date2 != null) {
                if (date2.equals(item.DateOfAssessment)) {
                    lst2.add(item);
                    break;
                }
            }
        }

        // Tells the adapter whether a second column of data exists, based only on whether a record
        // was found for date2.
        boolean compare = false;
        if (lst2.size() > 0) {
            compare = true;
        }
        adapter = new ArousalLevelChartHistoryAdapter(getContext(), getComparedData(lst1, lst2), compare);
        listView.setAdapter(adapter);
    }

    /**
     * Loops up to the larger list size and adds three rows per index: details, reviewer name and
     * next review date. A side with no record at that index gets empty details, a reviewer lookup
     * for ID 0 and a null date. With one record on the left and none on the right, the result is
     * three rows.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMArousalLevelChartDCFormList> lst1, ArrayList<SDMArousalLevelChartDCFormList> lst2) {
        ArrayList<SimpleListViewData> lst = new ArrayList<>();

        if (lst1 != null && lst2 != null) {
            int count1 = lst1.size(), count2 = lst2.size();
            int sizeToLoop = (count1 > count2) ? count1 : count2;
            for (int i = 0; i < sizeToLoop; i++) {
                StringBuilder ArousalLevelDetails1 = new StringBuilder();
                StringBuilder ArousalLevelDetails2 = new StringBuilder();
                String nextReviewDate1 = null, nextReviewDate2 = null;
                int nextReviewBy1 = 0, nextReviewBy2 = 0;

                // Skips this block when the first list is shorter than the current index, leaving
                // the defaults set above.
                if (count1 > i) {
                    nextReviewDate1 = CommonUtils.convertServerDateTimeStringToClientString(lst1.get(i).NextReviewDate);
                    nextReviewBy1 = lst1.get(i).NextReviewBy;

                    if (lst1.get(i).ItemList != null) {
                        if (lst1.get(i).ItemList.size() > 0) {
                            for (SDMArousalLevelChartDCForm item : lst1.get(i).ItemList) {
                                // Each form item adds one block with the level name, the
                                // comma-joined behaviour and response names, and the free-text
                                // "other" fields. A null "other" field is printed as "null" by
                                // string concatenation.
                                ArousalLevelDetails1.append("Arousal Level :\n" + getLevelName(item.ArousalLevelID) + "\n\n" +
                                        "Behaviours :" + getSelectedBehaviours(item) + "\n" +
                                        "Other Behaviours :" + item.OtherBehaviours + "\n\n" +
                                        "Responses :" + getSelectedResponses(item) + "\n" +
                                        "Other Responses :" + item.OtherResponses + "\n\n");
                            }
                        }
                    }
                }

                if (count2 > i) {
                    nextReviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(lst2.get(i).NextReviewDate);
                    nextReviewBy2 = lst2.get(i).NextReviewBy;
                    if (lst2.get(i).ItemList != null) {
                        if (lst2.get(i).ItemList.size() > 0) {
                            for (SDMArousalLevelChartDCForm item : lst2.get(i).ItemList) {
                                ArousalLevelDetails2.append("Arousal Level :\n" + getLevelName(item.ArousalLevelID) + "\n\n" +
                                        "Behaviours :" + getSelectedBehaviours(item) + "\n" +
                                        "Other Behaviours :" + item.OtherBehaviours + "\n\n" +
                                        "Responses :" + getSelectedResponses(item) + "\n" +
                                        "Other Responses :" + item.OtherResponses + "\n\n");
                            }
                        }
                    }
                }

                // Every index produces the rows in the same order: detail, next review by, next
                // review date.
                SimpleListViewData item1 = new SimpleListViewData(R.string.detail, ArousalLevelDetails1.toString(), ArousalLevelDetails2.toString());
                SimpleListViewData item2 = new SimpleListViewData(R.string.next_review_by, getUserName(nextReviewBy1), getUserName(nextReviewBy2));
                SimpleListViewData item3 = new SimpleListViewData(R.string.next_review_date, nextReviewDate1, nextReviewDate2);
                lst.add(item1);
                lst.add(item2);
                lst.add(item3);
            }
        }

        return lst;
    }

    /**
     * Rebinding repopulates the spinner's adapter and also rebuilds the shared arr list.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Returns the display name of the first user whose ID matches, or their username if the
     * display name is empty. It returns an empty string when the list is null or no ID matches.
     */
    public String getUserName(int nextReviewBy) {
        String userName = "";
        if (userModelList != null) {
            for (UserModel item : userModelList) {
                if (item.UserID == nextReviewBy) {
                    if (!TextUtils.isEmpty(item.UserDisplayName)) {
                        userName = item.UserDisplayName;
                    } else {
                        userName = item.Username;
                    }

                    break;
                }
            }
        }

        return userName;
    }

    /**
     * Linear search returning the first matching level name, or an empty string if the list is
     * null or empty or nothing matches.
     */
    public String getLevelName(int levelId) {
        String levelName = "";
        if (ArousalLevelList != null && ArousalLevelList.size() > 0) {
            for (ArousalLevelDetail item : ArousalLevelList) {
                if (levelId == item.ArousalLevelID) {
                    levelName = item.ArousalLevelName;
                    break;
                }
            }
        }

        return levelName;
    }

    /**
     * Joins the names of the selected behaviours with commas and then trims the final comma. For
     * IDs [3, 7] it gives "name3,name7". An ID with no match adds an empty name, giving for
     * example ",name7".
     */
    public String getSelectedBehaviours(SDMArousalLevelChartDCForm item) {
        StringBuilder generatedValue = new StringBuilder();

        if (item.SelectedBehaviourIDs != null) {
            if (item.SelectedBehaviourIDs.size() > 0) {
                for (Integer Id : item.SelectedBehaviourIDs) {
                    int behaviourId = Id;
                    generatedValue.append(getBehaviour(behaviourId) + ",");
                }

                // drop the trailing separator
                generatedValue.setLength(generatedValue.length() - 1);
            }
        }

        return generatedValue.toString();
    }

    /**
     * Builds the same comma-joined string as getSelectedBehaviours, using response descriptions in
     * place of names.
     */
    public String getSelectedResponses(SDMArousalLevelChartDCForm item) {
        StringBuilder generatedValue = new StringBuilder();
        if (item.SelectedResponseIDs != null) {
            if (item.SelectedResponseIDs.size() > 0) {
                for (Integer Id : item.SelectedResponseIDs) {
                    int responseId = Id;
                    generatedValue.append(getResponse(responseId) + ",");
                }

                // drop the trailing separator
                generatedValue.setLength(generatedValue.length() - 1);
            }
        }

        return generatedValue.toString();
    }

    /**
     * Returns the name of the first behaviour with this ID, or an empty string when nothing
     * matches.
     */
    public String getBehaviour(int Id) {
        String behaviour = "";
        if (BehaviourList != null && BehaviourList.size() > 0) {
            for (BehaviourDetail item : BehaviourList) {
                if (Id == item.BehaviourID) {
                    behaviour = item.BehaviourName;
                    break;
                }
            }
        }

        return behaviour;
    }

    /**
     * Returns the description of the first response with this ID, or an empty string when nothing
     * matches.
     */
    public String getResponse(int Id) {
        String response = "";
        if (ResponseList != null && ResponseList.size() > 0) {
            for (ResponseDetail item : ResponseList) {
                if (Id == item.ResponseID) {
                    response = item.Description;
                    break;
                }
            }
        }

        return response;
    }

    /**
     * Maps true to "Yes" and false to "No".
     */
    public String convertBoolean(boolean flag) {
        return flag ? "Yes" : "No";
    }
}
