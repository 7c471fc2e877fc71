/*
 * Shows a dialog that compares two GAF assessments of a resident side by side. The scale records,
 * description ranges and users arrive through the fragment arguments. Distinct assessment dates
 * from the scale records fill two date spinners, and picking a date in either one stores it and
 * rebuilds the list. generateData takes the first record for each chosen date, getComparedData
 * turns them into five labelled rows (code, detail, care plan flag, reviewer, review date), and
 * GAFHistoryAdapter displays them, showing the second column only when a record for the second
 * date exists.
 */
package com.garvotia.hopes.cura.view.gaf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.request.SDMGAF.GAFDescriptionList;
import com.garvotia.hopes.cura.model.request.SDMGAF.GAFScaleList;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GAFHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {

    public static String TAG = "GAFHistoryFragment";
    PatientProfile theResident;
    /**
     * Filled from the fragment arguments in onCreate, like the two lists below.
     */
    public ArrayList<GAFScaleList> GAFScaleList;
    public ArrayList<GAFDescriptionList> GAFDescriptionList;
    public ArrayList<UserModel> userModelList;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    ImageView ivClose;
    ListView listView;
    /**
     * Raw server date strings chosen in each spinner; null until a selection is made there.
     */
    String date1, date2;
    GAFHistoryAdapter adapter;
    /**
     * Most recent list built by getAssessmentDate; both selection listeners index into it by
     * spinner position, which lines up because both spinners are bound from the same source in the
     * same sorted order and each call replaces this list.
     */
    ArrayList<SpinnerTextValueData> arr;

    /**
     * Builds a separate fragment and passes the four lists as Serializable arguments; nothing on
     * the instance it is called on is read or changed.
     */
    public GAFHistoryFragment newInstance(PatientProfile theResident,
                                          ArrayList<GAFScaleList> GAFScaleList,
                                          ArrayList<GAFDescriptionList> GAFDescriptionList,
                                          ArrayList<UserModel> userModelList) {

        // Supply input as an argument.
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", GAFScaleList);
        args.putSerializable("EXTRA_ARGUMENT2", GAFDescriptionList);
        args.putSerializable("EXTRA_ARGUMENT3", userModelList);
        GAFHistoryFragment argumentFragment = new GAFHistoryFragment();
        argumentFragment.setArguments(args);
        return argumentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Remember to always call the super onCreate()
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance, so the arguments bundle holds all
        // four keys.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        GAFScaleList = (ArrayList<GAFScaleList>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        GAFDescriptionList = (ArrayList<GAFDescriptionList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT3");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_gaf_history,
                null);
        spinAssessmentDate1 = rootView.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = rootView.findViewById(R.id.spinAssessmentDate2);
        ivClose = rootView.findViewById(R.id.ivClose);
        listView = rootView.findViewById(R.id.listView);


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Both spinners report activation through onCSpinnerActivated, which rebinds whichever
        // spinner fired.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
        bindAssessmentDate1();
        bindAssessmentDate2();
        // Selection listeners are attached only after both spinner adapters have been set.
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
        // Each resume gives the window full width and content height, pinned to the top and
        // centred horizontally.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> rows = getAssessmentDate();
        // The first spinner is marked activated only when at least one date exists; the flag is
        // passed to its adapter and gates its selection listener.
        if (rows != null && rows.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), rows, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> rows = getAssessmentDate();
        // Unlike the first spinner, isActivated is not set here, so its current value is passed
        // on; selections are ignored while it is false.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), rows, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Selections made while the spinner is inactive leave date1 and the list unchanged.
            if (!spinAssessmentDate1.isActivated) {
                return;
            } else {
                // The position maps into arr, the sorted date list; sortValue is the raw server
                // string that generateData compares against DateOfAssessment.
                date1 = arr.get(pos).sortValue;
                generateData();
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (!spinAssessmentDate2.isActivated) {
                return;
            } else {
                date2 = arr.get(pos).sortValue;
                generateData();
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // Replaces the shared arr on every call, including rebinds triggered from
        // onCSpinnerActivated.
        arr = new ArrayList<SpinnerTextValueData>();
        if (GAFScaleList != null) {
            for (GAFScaleList model : GAFScaleList) {
                SpinnerTextValueData data = new SpinnerTextValueData();
                // The display text is the client-formatted date while sortValue keeps the server
                // string, so matching in generateData uses the unformatted value.
                data.text = CommonUtils.convertServerDateTimeStringToClientString(model.DateOfAssessment);
                data.sortValue = model.DateOfAssessment;
                // contains relies on SpinnerTextValueData's equality to decide which dates count
                // as repeats when several records share one assessment date.
                if (!arr.contains(data)) {
                    arr.add(data);
                }
            }
        }
        // Sorted before returning, so spinner positions follow this order rather than the order of
        // GAFScaleList.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    public void generateData() {
        ArrayList<GAFScaleList> arr1 = new ArrayList<GAFScaleList>();
        // Keeps only the first record whose DateOfAssessment equals date1, so arr1 holds zero or
        // one record; an unset date1 leaves it empty.
        for (GAFScaleList model : GAFScaleList) {
            if (date1 != null && date1.equals(model.DateOfAssessment)) {
                arr1.add(model);
                break;
            }
        }

        ArrayList<GAFScaleList> arr2 = new ArrayList<GAFScaleList>();
        for (GAFScaleList model : GAFScaleList) {
            if (date2 != null && date2.equals(model.DateOfAssessment)) {
                arr2.add(model);
                break;
            }
        }
        // Example: date1 chosen and date2 still null gives arr1 one record and arr2 none, so
        // has2Data is false and the adapter hides the second values.
        boolean has2Data = arr2.size() > 0 ? true : false;
        // A new adapter is created on each selection rather than updating the existing one.
        adapter = new GAFHistoryAdapter(getContext(), getComparedData(arr1, arr2), has2Data);
        listView.setAdapter(adapter);
    }

    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMGAF.GAFScaleList> arrGAF1, ArrayList<SDMGAF.GAFScaleList> arrGAF2) {
        ArrayList<SimpleListViewData> gafCompared = new ArrayList<SimpleListViewData>();
        if (arrGAF1 != null && arrGAF2 != null) {
            int GAFScaleList1Count = arrGAF1.size();
            int GAFScaleList2Count = arrGAF2.size();
            // Iterates to the length of the longer list, which with generateData's inputs is 0 or
            // 1; each iteration adds five rows.
            int maxCount = GAFScaleList1Count > GAFScaleList2Count ? GAFScaleList1Count : GAFScaleList2Count;
            for (int counter = 0; counter < maxCount; counter++) {
                // Defaults kept when a side has no record at this index: code 0, reviewer id 0,
                // and null detail, care plan and review date.
                String Value1NextReviewDate = null;
                int Value1GafCode = 0;
                String Value1GAFDetail = null;
                int Value1NextReviewBy = 0;
                String Value1IsCarePlan = null;

                if (GAFScaleList1Count > counter) {
                    Value1NextReviewDate = CommonUtils.convertServerDateTimeStringToClientString(arrGAF1.get(counter).NextReviewDate);
                    Value1GafCode = arrGAF1.get(counter).GAFCode;
                    Value1GAFDetail = getDetail(arrGAF1.get(counter).GAFCode);
                    Value1NextReviewBy = arrGAF1.get(counter).NextReviewBy;
                    Value1IsCarePlan = CommonFunctions.isTrue(arrGAF1.get(counter).IsCarePlan) ? "Yes" : "No";
                }
                String Value2NextReviewDate = null;
                int Value2GafCode = 0;
                String Value2GAFDetail = null;
                int Value2NextReviewBy = 0;
                String Value2IsCarePlan = null;
                if (GAFScaleList2Count > counter) {
                    Value2NextReviewDate = CommonUtils.convertServerDateTimeStringToClientString(arrGAF2.get(counter).NextReviewDate);
                    Value2GafCode = arrGAF2.get(counter).GAFCode;
                    Value2GAFDetail = getDetail(arrGAF2.get(counter).GAFCode);
                    Value2NextReviewBy = arrGAF2.get(counter).NextReviewBy;
                    Value2IsCarePlan = CommonFunctions.isTrue(arrGAF2.get(counter).IsCarePlan) ? "Yes" : "No";
                }

                // A missing side's code shows as "0", and its reviewer is looked up with id 0,
                // which yields an empty string unless some user has that id.
                SimpleListViewData gAFCode = new SimpleListViewData(R.string.gaf_code, String.valueOf(Value1GafCode), String.valueOf(Value2GafCode));
                SimpleListViewData gAFDetail = new SimpleListViewData(R.string.gaf_detail, Value1GAFDetail, Value2GAFDetail);
                SimpleListViewData carePlan = new SimpleListViewData(R.string.care_plan_updated, Value1IsCarePlan, Value2IsCarePlan);
                SimpleListViewData nextReviewBy = new SimpleListViewData(R.string.next_review_by, getUserName(Value1NextReviewBy), getUserName(Value2NextReviewBy));
                SimpleListViewData nextReviewDate = new SimpleListViewData(R.string.next_review_date, Value1NextReviewDate, Value2NextReviewDate);

                // Row order in the list is code, detail, care plan, reviewer, review date.
                gafCompared.add(gAFCode);
                gafCompared.add(gAFDetail);
                gafCompared.add(carePlan);
                gafCompared.add(nextReviewBy);
                gafCompared.add(nextReviewDate);
            }
        }
        return gafCompared;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Reference comparison picks which spinner to rebind; any other spinner is ignored.
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Returns the AssessmentDetail of the first description whose inclusive From..To range
     * contains the code, e.g. code 55 with a range 51 to 60 gives that range's detail; empty
     * string when nothing matches or the list is null or empty.
     */
    public String getDetail(int gafCode) {
        if (GAFDescriptionList != null && GAFDescriptionList.size() > 0) {
            for (GAFDescriptionList model : GAFDescriptionList) {
                if (gafCode >= model.From && gafCode <= model.To) {
                    return model.AssessmentDetail;
                }
            }
        }
        return "";
    }

    /**
     * Returns the first user with a matching UserID, by display name or by Username when the
     * display name is empty; an empty string when no user matches.
     */
    public String getUserName(int userId) {
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel model : userModelList) {
                if (model.UserID == userId) {
                    return TextUtils.isEmpty(model.UserDisplayName) ? model.Username : model.UserDisplayName;
                }
            }
        }
        return "";
    }

}
