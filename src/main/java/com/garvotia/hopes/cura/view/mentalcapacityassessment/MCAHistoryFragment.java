/*
 * Shows a dialog that compares two mental capacity assessments of one resident side by side.
 * Arguments stored by newInstance are read back in onCreate; onCreateDialog then fills both date
 * spinners from the distinct assessment dates and wires their selection listeners. Picking a date
 * stores that entry's raw server date in date1 or date2. generateData then looks up the matching
 * record for each side and passes the pair to getComparedData, which flattens them into captioned
 * rows of left and right values for MCAHistoryAdapter. Reviewer IDs in those rows are turned into
 * names through the user list passed in.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A non-cancelable dialog fragment that also listens for CSpinner activation, so that it can
 * rebind a spinner once that spinner becomes active.
 */
public class MCAHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG = "MCAHistoryFragment";

    ImageView ivClose;
    ListView listView;
    CSpinner spinAssessmentDate1, spinAssessmentDate2;
    /**
     * Starts as an empty list, but onCreate replaces it with the argument list, which may be null;
     * getName checks for both null and empty.
     */
    ArrayList<UserModel> userModels = new ArrayList<>();
    MCAHistoryAdapter adapter;
    /**
     * Raw server DateOfAssessment values (the spinner sortValue, not the display text), so
     * generateData can match them directly against the records.
     */
    String date1, date2;
    PatientProfile theResident;
    ArrayList<SDMMCA.MentalCapacityFormDetails> MentalCapacityFormDetails;
    /**
     * Replaced on every getAssessmentDate call. Both spinners build it from the same records in
     * the same sorted order, so a position from either spinner indexes the same date.
     */
    ArrayList<SpinnerTextValueData> assessmentDates;

    public MCAHistoryFragment() {
    }

    /**
     * An instance method that builds a separate, new fragment; the three values go into the
     * arguments bundle under the keys that onCreate reads back.
     */
    public MCAHistoryFragment newInstance(PatientProfile resident, ArrayList<SDMMCA.MentalCapacityFormDetails> MentalCapacityFormDetails, ArrayList<UserModel> userModels) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", resident);
        bundle.putSerializable("EXTRA_ARGUMENT1", MentalCapacityFormDetails);
        bundle.putSerializable("EXTRA_ARGUMENT2", userModels);
        MCAHistoryFragment fragment = new MCAHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance; the
        // casts assume the same types that newInstance stored.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        MentalCapacityFormDetails = (ArrayList<SDMMCA.MentalCapacityFormDetails>)
                getArguments().getSerializable("EXTRA_ARGUMENT1");
        userModels = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null parent is passed because the AlertDialog supplies the container, which is why the
        // lint warning is suppressed.
        @SuppressLint("InflateParams") View dialogue;
        dialogue = inflater.inflate(R.layout.fragment_mca_history, null);

        spinAssessmentDate1 = (CSpinner) dialogue.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) dialogue.findViewById(R.id.spinAssessmentDate2);

        ivClose = (ImageView) dialogue.findViewById(R.id.ivClose);
        listView = (ListView) dialogue.findViewById(R.id.listView);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // setCancelable(false) and setCanceledOnTouchOutside below leave the close icon as the
        // only way to dismiss the dialog.
        alertDialogBuilder.setView(dialogue).setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        /*set listener*/
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        //bind data
        bindAssessmentDate1();
        bindAssessmentDate2();

        // Attached after both adapters are set; each handler still ignores selections while its
        // spinner is not activated.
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
        // Sizing is applied in onResume because the dialog window exists only after onCreateDialog
        // has returned; the dialog spans the full width, wraps its height and is pinned to the
        // top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }



    public void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> assessmentDates = getAssessmentDate();

        // Only the first spinner is switched on automatically, and only when at least one date
        // exists; with no records it keeps its current state and shows an empty adapter.
        if (assessmentDates != null && assessmentDates.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), assessmentDates, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    public void bindAssessmentDate2(){
        ArrayList<SpinnerTextValueData> assessmentDates = getAssessmentDate();

        // Unlike the first spinner, this one is never activated here; it keeps whatever
        // isActivated state the CSpinner already has.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), assessmentDates, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections made while the spinner is inactive, including any that fire when the
            // adapter is first set, are ignored and leave date1 unchanged.
            if(!spinAssessmentDate1.isActivated)
                return;

            // Uses the shared assessmentDates field rather than the parent adapter; this works
            // because both spinners list the same dates in the same order.
            date1 = assessmentDates.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same guard as the first spinner, so date2 stays null until this spinner has been
            // activated.
            if(!spinAssessmentDate2.isActivated)
                return;

            date2 = assessmentDates.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // Rebuilds the field on each call; a null record list yields an empty list, which is still
        // sorted and returned.
        assessmentDates = new ArrayList<>();
        if (MentalCapacityFormDetails != null) {
            for (SDMMCA.MentalCapacityFormDetails item : MentalCapacityFormDetails) {
                SpinnerTextValueData sptv = new SpinnerTextValueData();
                // The formatted string is only the visible label; sortValue keeps the raw server
                // value that later matching depends on.
                sptv.text = CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment);
                sptv.sortValue = item.DateOfAssessment;
                // Duplicate dates are skipped only as far as SpinnerTextValueData's equals treats
                // two entries as equal; otherwise each record adds one entry.
                if (!assessmentDates.contains(sptv))
                    assessmentDates.add(sptv);
            }
        }
        // Sorted in descending order by sortValue through the shared SortHelper comparator.
        Collections.sort(assessmentDates, new SortHelper.SimpleTextSortValueDescending());
        return assessmentDates;
    }

    public void generateData() {
        ArrayList<SDMMCA.MentalCapacityFormDetails> list1 = new ArrayList<>();
        // Requires MentalCapacityFormDetails to be non-null. The break keeps only the first record
        // with that date, so each side holds at most one record.
        for (SDMMCA.MentalCapacityFormDetails details : MentalCapacityFormDetails) {
            if (date1 != null && date1.equals(details.DateOfAssessment)) {
                list1.add(details);
                break;
            }
        }

        ArrayList<SDMMCA.MentalCapacityFormDetails> list2 = new ArrayList<>();
        for (SDMMCA.MentalCapacityFormDetails details : MentalCapacityFormDetails) {
            if (date2 != null && date2.equals(details.DateOfAssessment)) {
                list2.add(details);
                break;
            }
        }

        // The right column shows only when date2 matched a record. For example, with date1 set and
        // date2 still null, list1 has 1 record, list2 has 0, and a single left-only block is
        // built.
        boolean showRight = list2.size() > 0;
        adapter = new MCAHistoryAdapter(getContext(), getComparedData(list1, list2), showRight);
        listView.setAdapter(adapter);
    }

    /**
     * Returns an empty list if either input is null. Otherwise it emits one block of 27 rows for
     * each index up to the longer list's size, using defaults for the side that has no record at
     * that index.
     */
    public  ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMMCA.MentalCapacityFormDetails> list1, ArrayList<SDMMCA.MentalCapacityFormDetails> list2) {
        ArrayList<SimpleListViewData> array = new ArrayList<>();

        if(list1 == null || list2 == null)
            return array;

        int maxSize1 = list1.size();
        int maxSize2 = list2.size();
        // With both lists empty the count is 0, so the adapter gets no rows at all.
        int count = maxSize1 > maxSize2 ? maxSize1 : maxSize2;

        for (int i = 0; i < count; i++) {
            // Defaults for a missing side: -1 becomes the text "-1" in the ID row and is looked up
            // as a user ID, so the review-by row shows "N/A" unless some user has UserID -1.
            int elecId1 = -1, elecId2 = -1, reviewByUserId1 = -1, reviewByUserId2 = -1;
            String impairment1 = null, impairment2 = null,
                    other1 = null, other2 = null, capacity1 = null, capacity2 = null,
                    communicateDecision1 = "", communicateDecision2 = "",
                    detail1 = null, detail2 = null, reviewDate1 = null, reviewDate2 = null, reviewByUserName1 = null, reviewByUserName2 = null,
                    assessorFullName1 = null, assessorFullName2 = null, assessorContactDetails1 = null, assessorContactDetails2 = null;

            // False defaults mean a missing side shows "No" in every flag row, and "Yes" in the
            // lack-capacity row, which negates hasCapacity.
            boolean isWashing1 = false, isFeeding1 = false, isChanging1 = false, isDressing1 = false,
                isUnderstandDecision1 = false, isRetainInfo1 = false, isDiscussDecision1 = false, hasCapacity1 = false;
            boolean isWashing2 = false, isFeeding2 = false, isChanging2 = false, isDressing2 = false,
                isUnderstandDecision2 = false, isRetainInfo2 = false, isDiscussDecision2 = false, hasCapacity2 = false;

            if (maxSize1 > i) {
                SDMMCA.MentalCapacityFormDetails sdm = list1.get(i);
                elecId1 = sdm.ElectronicRecordID;
                impairment1 = sdm.HasImpairment;
                isWashing1 = sdm.IsWashing;
                isFeeding1 = sdm.IsFeeding;
                isChanging1 = sdm.IsChanging;
                isDressing1 = sdm.IsDressing;
                other1 = sdm.Other;
                capacity1 = sdm.DecisionDetail;
                // These three answers arrive as strings and become booleans only when they equal
                // "Yes" ignoring case, so they can be shown as Yes or No below.
                isUnderstandDecision1 = convertString(sdm.IsUnderstandDecision);
                isRetainInfo1 = convertString(sdm.IsRetainInfo);
                isDiscussDecision1 = convertString(sdm.IsDiscussDecision);
                communicateDecision1 = sdm.IsCommunicate;
                hasCapacity1 = sdm.HasCapacity;
                detail1 = sdm.Detail;
                // The review date is formatted for display here, unlike the raw assessment dates
                // used for matching.
                reviewDate1 = CommonUtils.convertServerDateTimeStringToClientString(sdm.ReviewDate);
                assessorFullName1 = sdm.NameOfAssessor;
                reviewByUserId1 = sdm.ReviewByUserID;
                reviewByUserName1 = sdm.AssessorUsername;
                assessorContactDetails1 = sdm.ContactDetail;
            }
            if (maxSize2 > i) {
                SDMMCA.MentalCapacityFormDetails sdm = list2.get(i);
                elecId2 = sdm.ElectronicRecordID;
                impairment2 = sdm.HasImpairment;
                isWashing2 = sdm.IsWashing;
                isFeeding2 = sdm.IsFeeding;
                isChanging2 = sdm.IsChanging;
                isDressing2 = sdm.IsDressing;
                other2 = sdm.Other;
                capacity2 = sdm.DecisionDetail;
                isUnderstandDecision2 = convertString(sdm.IsUnderstandDecision);
                isRetainInfo2 = convertString(sdm.IsRetainInfo);
                isDiscussDecision2 = convertString(sdm.IsDiscussDecision);
                communicateDecision2 = sdm.IsCommunicate;
                hasCapacity2 = sdm.HasCapacity;
                detail2 = sdm.Detail;
                reviewDate2 = CommonUtils.convertServerDateTimeStringToClientString(sdm.ReviewDate);
                assessorFullName2 = sdm.NameOfAssessor;
                reviewByUserId2 = sdm.ReviewByUserID;
                reviewByUserName2 = sdm.AssessorUsername;
                assessorContactDetails2 = sdm.ContactDetail;
            }

            SimpleListViewData sId = new SimpleListViewData(R.string.mca_electronic_id, String.valueOf(elecId1), String.valueOf(elecId2), false);

            SimpleListViewData sImpairment = new SimpleListViewData(R.string.title_service_user, impairment1, impairment2, false);

            SimpleListViewData sWashing = new SimpleListViewData(R.string.washing, convertBoolean(isWashing1), convertBoolean(isWashing2), false);

            SimpleListViewData sFeeding = new SimpleListViewData(R.string.feeding, convertBoolean(isFeeding1), convertBoolean(isFeeding2), false);

            SimpleListViewData sChanging = new SimpleListViewData(R.string.changing_pads, convertBoolean(isChanging1), convertBoolean(isChanging2), false);

            SimpleListViewData sDressing = new SimpleListViewData(R.string.dressing, convertBoolean(isDressing1), convertBoolean(isDressing2), false);

            SimpleListViewData sOther = new SimpleListViewData(R.string.title_other, other1, other2, false);

            SimpleListViewData sCapacity = new SimpleListViewData(R.string.title_capacity, capacity1, capacity2, false);

            SimpleListViewData sUnderstandDesicion= new SimpleListViewData(R.string.title_relevant_decision, convertBoolean(isUnderstandDecision1), convertBoolean(isUnderstandDecision2), false);

            SimpleListViewData sRetainInfo = new SimpleListViewData(R.string.title_retain_decision, convertBoolean(isRetainInfo1), convertBoolean(isRetainInfo2), false);

            SimpleListViewData sDiscussDecision = new SimpleListViewData(R.string.title_discuss_pros, convertBoolean(isDiscussDecision1), convertBoolean(isDiscussDecision2), false);

            SimpleListViewData sCommunicateDecision = new SimpleListViewData(R.string.title_communicate_decision, communicateDecision1, communicateDecision2, false);

            SimpleListViewData sHasCapacity = new SimpleListViewData(R.string.has_capacity, convertBoolean(hasCapacity1), convertBoolean(hasCapacity2), false);

            // Derived rather than read from the record: it is always the opposite of the
            // has-capacity row for the same side.
            SimpleListViewData sLackCapacity = new SimpleListViewData(R.string.lack_capacity, convertBoolean(!hasCapacity1), convertBoolean(!hasCapacity2), false);

            SimpleListViewData sDetailOf = new SimpleListViewData(R.string.decision_below, detail1, detail2, false);

            SimpleListViewData sReviewDate = new SimpleListViewData(R.string.mca_review_on, reviewDate1, reviewDate2, false);

            SimpleListViewData sAssessor = new SimpleListViewData(R.string.assessorUserName, reviewByUserName1, reviewByUserName2, false);

            SimpleListViewData sReviewBy = new SimpleListViewData(R.string.mca_review_by, getName(reviewByUserId1), getName(reviewByUserId2), false);

            SimpleListViewData reviewByName = new SimpleListViewData(R.string.name_of_assessor, assessorFullName1, assessorFullName2, false);

            SimpleListViewData assessorContactNumber = new SimpleListViewData(R.string.contact_of_assessor, assessorContactDetails1, assessorContactDetails2, false);

            // One spacer instance is reused for all three section breaks in the block.
            SimpleListViewData sEmptyRow = new SimpleListViewData("", "", "", false);

            //header layout
            SimpleListViewData sDecisionCaption = new SimpleListViewData(R.string.tab_decision, "", "", true);
            // Caption rows pass true as the last argument and carry empty values on both sides.
            SimpleListViewData sPurposeCaption = new SimpleListViewData(R.string.tab_purpose, "", "", true);
            SimpleListViewData sActionCaption = new SimpleListViewData(R.string.tab_action, "", "", true);
            SimpleListViewData sReviewCaption = new SimpleListViewData(R.string.tab_review, "", "", true);

            // Fixed order: decision (caption, 8 rows, spacer), purpose (caption, 6 rows, spacer),
            // action (caption, 1 row, spacer), review (caption, 5 rows), giving 27 entries per
            // index.
            array.add(sDecisionCaption);
            array.add(sId);
            array.add(sImpairment);
            array.add(sWashing);
            array.add(sFeeding);
            array.add(sChanging);
            array.add(sDressing);
            array.add(sOther);
            array.add(sCapacity);
            array.add(sEmptyRow);

            array.add(sPurposeCaption);
            array.add(sUnderstandDesicion);
            array.add(sRetainInfo);
            array.add(sDiscussDecision);
            array.add(sCommunicateDecision);
            array.add(sHasCapacity);
            array.add(sLackCapacity);
            array.add(sEmptyRow);

            array.add(sActionCaption);
            array.add(sDetailOf);
            array.add(sEmptyRow);

            array.add(sReviewCaption);
            array.add(sReviewDate);
            array.add(sAssessor);
            array.add(sReviewBy);
            array.add(reviewByName);
            array.add(assessorContactNumber);
        }
        return array;
    }

    public boolean convertString(String str) {
        // Null or any other text gives false; for example "yes" gives true and "No" gives false.
        return "Yes".equalsIgnoreCase(str);
    }

    /**
     * Linear search that returns the first user whose UserID matches, preferring the display name
     * and falling back to Username when the display name is null or empty. Returns "N/A" when
     * nothing matches or the list is null or empty.
     */
    public String getName(int reviewByUserId) {
        if(userModels != null && userModels.size() > 0) {
            for (UserModel userModel : userModels) {
                if (userModel.UserID == reviewByUserId)
                    return TextUtils.isEmpty(userModel.UserDisplayName) ? userModel.Username : userModel.UserDisplayName;
            }
        }
        return "N/A";
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebinding the first spinner sets isActivated when dates exist and rebuilds its adapter
        // with that flag; the second is rebuilt with its current flag.
        if(spinner == spinAssessmentDate1) bindAssessmentDate1();
        else if(spinner == spinAssessmentDate2) bindAssessmentDate2();
    }

    public String convertBoolean(boolean b) {
        // Produces the same "Yes" text that convertString accepts, so values converted in either
        // direction match.
        return b ? "Yes" : "No";
    }
}
