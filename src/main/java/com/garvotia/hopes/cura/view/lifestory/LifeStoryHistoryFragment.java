/*
 * Shows a dialog that compares a resident's life story as recorded on two assessment dates picked
 * from two spinners. The history list comes in through the argument bundle, and getAssessmentDate
 * turns its distinct dates into spinner items. Each spinner's selection listener stores the raw
 * server date in date1 or date2 and calls generateData. generateData takes the first entry for
 * each date, and getComparedData turns the pair into labelled two-column rows for
 * LifeStoryHistoryAdapter. A spinner's selections are ignored until its isActivated flag is set,
 * and onCSpinnerActivated rebinds that spinner's adapter.
 */
package com.garvotia.hopes.cura.view.lifestory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class LifeStoryHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG = "LifeStoryHistoryFragment";

    PatientProfile theResident;
    public ArrayList<SDMLifeStory.LifeStoryDetail> lstPatientLifeStoryHistoryDC;
    ImageView ivClose;

    ListView listView;
    CSpinner spinAssessmentDate1,spinAssessmentDate2;
    /**
     * Spinner items from the most recent getAssessmentDate call. Both selection listeners index
     * into it by position, which works because both spinners are built from the same history list
     * in the same order.
     */
    ArrayList<SpinnerTextValueData> arr;

    /**
     * Raw server date strings of the two selections, compared with LifeStoryDetail.Date in
     * generateData; each stays null until its spinner reports an accepted selection.
     */
    String date1, date2;
    private LifeStoryHistoryAdapter adapter;

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1,
                                   int pos, long id) {
            // Selections that arrive while the spinner is not activated are dropped, so no
            // comparison is built from them, including the one Spinner reports after an adapter is
            // set.
            if (!spinAssessmentDate1.isActivated) return;
            date1 = arr.get(pos).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1,
                                   int pos, long id) {
            if (!spinAssessmentDate2.isActivated) return;
            date2 = arr.get(pos).sortValue;
            generateData();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Instance method that builds and returns a separate fragment rather than configuring this
     * one; it stores the resident, history list and medal list under fixed keys, and onCreate
     * reads back the first two.
     */
    public LifeStoryHistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMLifeStory.LifeStoryDetail> lstPatientLifeStoryHistoryDC, ArrayList<SDMLifeStory.PatientMedalDetailsList> PatientMedalDetailsList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", lstPatientLifeStoryHistoryDC);
        args.putSerializable("EXTRA_ARGUMENT2", PatientMedalDetailsList);
        LifeStoryHistoryFragment fragment = new LifeStoryHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        lstPatientLifeStoryHistoryDC = (ArrayList<SDMLifeStory.LifeStoryDetail>)getArguments().getSerializable("EXTRA_ARGUMENT1");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_lifestory_history, null);
        spinAssessmentDate1 = (CSpinner)v.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner)v.findViewById(R.id.spinAssessmentDate2);
        TextView tvTitle = (TextView)v.findViewById(androidx.media.R.id.title);
        tvTitle.setText(R.string.life_story_history);

        ivClose = (ImageView) v.findViewById(R.id.ivClose);
        listView = (ListView) v.findViewById(R.id.listView);

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        // Builder-level setCancelable(false) and setCanceledOnTouchOutside(false) keep outside
        // touches from closing the dialog; ivClose below dismisses it explicitly.
        ab.setView(v).setCancelable(false);
        final AlertDialog alertDialog = ab.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The listener is registered before binding so that onCSpinnerActivated can rebind a
        // spinner once it becomes activated.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;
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
        // Sizing is applied in onResume because the dialog and its window exist by then: full
        // width, height fitted to content, pinned to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Activates the first spinner only when there is at least one date, and passes the flag to the
     * adapter; with no dates the spinner stays inactive and its listener ignores selections.
     */
    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> itemsList = getAssessmentDate();
        if (itemsList != null && itemsList.size() > 0)
            spinAssessmentDate1.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), itemsList, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    /**
     * Unlike the first spinner, this method never sets isActivated, so selections on the second
     * spinner are ignored until that flag is set elsewhere and onCSpinnerActivated rebinds it.
     */
    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> itemsList = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), itemsList, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // Replaces the shared arr field on every call, so the returned list is the same object the
        // new spinner adapter holds and the listeners read.
        arr = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData item0;

        if (lstPatientLifeStoryHistoryDC != null) {
            for (SDMLifeStory.LifeStoryDetail c : lstPatientLifeStoryHistoryDC) {
                item0 = new SpinnerTextValueData();
                // text is the client display form of the date, while sortValue keeps the raw
                // server string that generateData matches against LifeStoryDetail.Date.
                item0.text = CommonUtils.convertServerDateTimeStringToClientString(c.Date);
                item0.sortValue = c.Date;

                // List.contains relies on SpinnerTextValueData.equals to skip repeated dates.
                if (!arr.contains(item0))
                    arr.add(item0);
            }
        }
        // Sorted with the SimpleTextSortValueDescending comparator after deduplication; a null
        // history list gives an empty result.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Rebuilds the comparison from the current date1 and date2. Each loop keeps only the first
     * entry whose Date equals the selection, so each side holds zero or one entry even when
     * several entries share a date.
     */
    public void generateData() {

        ArrayList<SDMLifeStory.LifeStoryDetail> arrDate1 = new ArrayList<SDMLifeStory.LifeStoryDetail>();
        for (SDMLifeStory.LifeStoryDetail item : lstPatientLifeStoryHistoryDC) {
            if (date1 != null && date1.equals(item.Date)) {
                arrDate1.add(item);
                break;
            }
        }
        ArrayList<SDMLifeStory.LifeStoryDetail> arrDate2 = new ArrayList<SDMLifeStory.LifeStoryDetail>();
        for (SDMLifeStory.LifeStoryDetail item : lstPatientLifeStoryHistoryDC) {
            if (date2 != null && date2.equals(item.Date)) {
                arrDate2.add(item);
                break;
            }
        }
        // The second column is shown only when date2 matched an entry. For example, with date1 set
        // and date2 still null, arrDate2 is empty and isShowDate2 is false.
        boolean isShowDate2 = arrDate2.size() > 0;
        // A new adapter replaces the previous one on every accepted selection change.
        adapter = new LifeStoryHistoryAdapter(getContext(), getComparedData(arrDate1, arrDate2), isShowDate2);
        this.listView.setAdapter(adapter);
    }

    /**
     * Produces a set of rows for each index up to the longer list's size; each row holds a label
     * resource and the two values, and a missing side leaves its value null. With the zero-or-one
     * lists from generateData there is at most one set: sizes 1 and 0 give size 1, with only the
     * left values filled.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMLifeStory.LifeStoryDetail> arrDate1, ArrayList<SDMLifeStory.LifeStoryDetail> arrDate2) {
        ArrayList<SimpleListViewData> arrResult = new ArrayList<SimpleListViewData>();
        // A null input gives an empty list rather than a partial comparison.
        if (arrDate1 == null || arrDate2 == null) return arrResult;

        String date1, born1, story1, history1, medal1;
        String date2, born2, story2, history2, medal2;
        int size1 = arrDate1.size();
        int size2 = arrDate2.size();
        int size = (size1 > size2 ? size1 : size2);
        for (int i = 0; i < size; i++) {
            // Reset on each pass so values from an earlier index never carry into a shorter side's
            // rows.
            date1 = null;born1 = null;story1 = null;history1 = null;medal1 = null;
            date2 = null;born2 = null;story2 = null;history2 = null;medal2 = null;

            if (size1 > i) {
                date1 = CommonUtils.convertServerDateTimeStringToClientString(arrDate1.get(i).Date);
                born1 = arrDate1.get(i).BlaceOfBirth;
                story1=arrDate1.get(i).LifeStoryDesc;
                history1=arrDate1.get(i).MilitaryHistory;
                StringBuilder sb = new StringBuilder();
                StringSeparator strSprt = new StringSeparator(", ");
                // medal1 stays null, not an empty string, when the medal list is null or empty.
                if (arrDate1.get(i).lstPatientMedalDetailHistory != null && arrDate1.get(i).lstPatientMedalDetailHistory.size() > 0) {
                    for (SDMLifeStory.PatientDetail f: arrDate1.get(i).lstPatientMedalDetailHistory) {
                        sb.append(strSprt).append(f.PatientMedalDetailDescription);
                    }
                    medal1 = sb.toString();
                }
            }
            if (size2 > i) {
                date2 = CommonUtils.convertServerDateTimeStringToClientString(arrDate2.get(i).Date);
                born2 = arrDate2.get(i).BlaceOfBirth;
                story2=arrDate2.get(i).LifeStoryDesc;
                history2=arrDate2.get(i).MilitaryHistory;

                StringBuilder sb2 = new StringBuilder();
                StringSeparator strSprt2 = new StringSeparator(", ");
                if (arrDate2.get(i).lstPatientMedalDetailHistory != null && arrDate2.get(i).lstPatientMedalDetailHistory.size() > 0) {
                    for (SDMLifeStory.PatientDetail f: arrDate2.get(i).lstPatientMedalDetailHistory) {
                        sb2.append(strSprt2).append(f.PatientMedalDetailDescription);
                    }
                    medal2 = sb2.toString();
                }
            }

            SimpleListViewData item0 = new SimpleListViewData(R.string.label_dateofassessment, date1, date2);
            SimpleListViewData item1 = new SimpleListViewData(R.string.place_of_birth, born1, born2);
            SimpleListViewData item2 = new SimpleListViewData(R.string.life_story, story1, story2);

            SimpleListViewData item3 = new SimpleListViewData(R.string.military_history, history1, history2);
            SimpleListViewData item4 = new SimpleListViewData(R.string.medals, medal1, medal2);
            arrResult.add(item0);
            arrResult.add(item1);
            arrResult.add(item2);
            // The military history and medals rows are left out when isCountryUK() is true, giving
            // three rows per index instead of five; the list screen hides the matching headers in
            // the same case.
            if (!MobiApplication.isCountryUK()) {
                arrResult.add(item3);
                arrResult.add(item4);
            }
        }
        return arrResult;
    }
    /**
     * Called through the listener set in onCreateDialog; rebinds the matching spinner so its
     * adapter receives the current isActivated value.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else  if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }
}
