/*
 * Shows a dialog where the user picks up to two saved mental capacity assessments by date and
 * reads their answers side by side, grouped into seven expandable sections. newInstance stores the
 * toolkit record in the fragment arguments, and onCreate reads it back and keeps only the headers
 * flagged as coming from the log. onCreateDialog fills both date spinners from the non-draft
 * headers and then attaches selection listeners. Each accepted selection calls
 * bindAssessmentDetail, which calls getFormattedAssessmentData once per section header and hands
 * the rows to MentalCapacityHistoryAdapter. The shared state is mData together with each spinner's
 * isActivated flag, which decides whether a selection is read at all.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements CSpinnerListener so that both date spinners can call back into onCSpinnerActivated,
 * which rebinds the spinner that raised the call.
 */
public class DialogMentalCapacityHistory extends DialogFragment implements CSpinner.CSpinnerListener{
    public static final String TAG = "DialogMentalCapacityHistory";
    /**
     * Bundle key that newInstance writes and onCreate reads, so both must use this same constant.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Date picker for the first column; the detail list is built only when this spinner's
     * selection resolves to an assessment.
     */
    CSpinner spinAssessmentDate1;
    ExpandableListView lvData1;
    /**
     * Date picker for the comparison column; bindAssessmentDate2 does not derive its isActivated
     * flag from the list size, so it is only read here and passed on.
     */
    CSpinner spinAssessmentDate2;
    ImageView ivClose;
    /**
     * Holds the toolkit record from the arguments; it is null until onCreate runs, and afterwards
     * its header list contains only log entries.
     */
    SDMMentalCapacity.MentalCapacityToolkitDC mData = null;


    /**
     * Puts the record in the arguments rather than in a field, so it must be Serializable and is
     * available again when the fragment is re-created.
     */
    public static DialogMentalCapacityHistory newInstance(SDMMentalCapacity.MentalCapacityToolkitDC data) {
        DialogMentalCapacityHistory frag = new DialogMentalCapacityHistory();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, data);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dereferenced straight away with no null check, so the fragment must be created through
        // newInstance with non-null data.
        mData = (SDMMentalCapacity.MentalCapacityToolkitDC) getArguments().getSerializable(EXTRA_DATA);

        //Keep only the assessments that come from the log
        if (mData.AssessmentHeaderList != null) {
            // Builds a new list instead of removing from the old one inside the for-each loop,
            // which would throw ConcurrentModificationException. For example, headers A (from log)
            // and B (not from log) leave only [A].
            ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> finalList = new ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC>();
            for (SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC assmnt : mData.AssessmentHeaderList) {
                if (CommonFunctions.isTrue(assmnt.IsDataFromLog)) {
                    finalList.add(assmnt);
                }
            }
            // Later calls to getAssessmentDate sort this filtered list in place, so its order can
            // change after this point.
            mData.AssessmentHeaderList = finalList;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View root = inflater.inflate(R.layout.layout_mentalcapacityhistory, null);

        spinAssessmentDate1 = (CSpinner) root.findViewById(R.id.spinAssessmentDate1);
        lvData1 = (ExpandableListView) root.findViewById(R.id.lvData1);
        spinAssessmentDate2 = (CSpinner) root.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) root.findViewById(R.id.ivClose);
        // Registers this fragment with both spinners so that onCSpinnerActivated can tell them
        // apart by reference.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        AlertDialog.Builder bilder = new AlertDialog.Builder(getActivity());
        // Cancelling is turned off on the builder, and outside touches are turned off on the
        // created dialog; the close icon dismisses it explicitly.
        bilder.setView(root)
                .setCancelable(false);
        final AlertDialog alertDialog = bilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Adapters are set before the listeners are attached. Both listeners ignore selections
        // while their spinner's isActivated is false, so when no non-draft assessment exists the
        // list is never filled.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        // The close icon is the explicit dismiss path; it acts on the dialog built here, which is
        // captured as a final local.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        return alertDialog;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the window size and gravity below are applied again each time
        // the dialog returns to the foreground.
        super.onResume();
        // Full width, content height, placed at the top centre
        Window window = getDialog().getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Compares by reference to pick the spinner; rebinding rebuilds its date list and adapter from
     * the current mData.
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
     * Called only after both adapters are set in onCreateDialog.
     */
    private void attachListener() {

        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Either spinner's selection rebuilds the whole detail list, because bindAssessmentDetail
     * reads the current selection of both spinners.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Skips the rebuild while the spinner is not activated, so a spinner with nothing to
            // choose cannot trigger a lookup.
            if (!spinAssessmentDate1.isActivated) return;
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };


    /**
     * Mirrors the first listener for the comparison spinner; it is gated on that spinner's own
     * isActivated flag.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (!spinAssessmentDate2.isActivated) return;
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };


    /**
     * Turns the flag on only when at least one non-draft date exists and never turns it back off.
     * For example, three dates set isActivated to true, and the adapter is built with three items
     * and that flag.
     */
    private void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> listAssessmentDate = getAssessmentDate();

        if (listAssessmentDate != null && listAssessmentDate.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter adm = new SpinnerSimpleTextAdapter(getActivity(),
                listAssessmentDate, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adm);
    }

    /**
     * Builds the adapter from the same date list as the first spinner, so both spinners offer
     * identical choices.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> listAssessmentDate = getAssessmentDate();
        SpinnerSimpleTextAdapter adm = new SpinnerSimpleTextAdapter(getActivity(),
                listAssessmentDate, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adm);
    }

    /**
     * Reads each spinner's selected value as a unique record identifier and resolves it to a
     * header through DataHelperMentalCapacity, but only for spinners that are activated; otherwise
     * that side stays null.
     */
    private void bindAssessmentDetail() {
        String selectedAssessmentIdentifier1 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        String selectedAssessmentIdentifier2 = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));

        SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC dataAssessment1 = null;
        SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC dataAssessment2 = null;

        if (spinAssessmentDate1.isActivated) {
            dataAssessment1 = DataHelperMentalCapacity.getDataByUniqueIdentifier(mData, selectedAssessmentIdentifier1);
        }
        if (spinAssessmentDate2.isActivated) {
            dataAssessment2 = DataHelperMentalCapacity.getDataByUniqueIdentifier(mData, selectedAssessmentIdentifier2);
        }

        Context context = getActivity();


        // The first assessment is required. Without it, the list is cleared, and the cast selects
        // ExpandableListView's setAdapter(ExpandableListAdapter) overload for the null argument.
        if (dataAssessment1 != null) {
            // Each call passes one header string from resources; getFormattedAssessmentData
            // matches the same resource strings, so a section only gets rows when these two uses
            // agree.
            ArrayList<SimpleListViewData> assessment = getFormattedAssessmentData(
                    mData.DynamicQuestions, dataAssessment1, dataAssessment2,
                    context.getString(R.string.header_mentalcapacity_assessment));
            ArrayList<SimpleListViewData> assessmentquestion = getFormattedAssessmentData(
                    mData.DynamicQuestions, dataAssessment1, dataAssessment2,
                    context.getString(R.string.header_mentalcapacity_assessmentquestion));
            ArrayList<SimpleListViewData> consultation = getFormattedAssessmentData(
                    mData.DynamicQuestions, dataAssessment1, dataAssessment2,
                    context.getString(R.string.header_mentalcapacity_consultation));
            ArrayList<SimpleListViewData> checklist = getFormattedAssessmentData(
                    mData.DynamicQuestions, dataAssessment1, dataAssessment2,
                    context.getString(R.string.header_mentalcapacity_checklistforconsultation));
            ArrayList<SimpleListViewData> relevantparties = getFormattedAssessmentData(
                    mData.DynamicQuestions, dataAssessment1, dataAssessment2,
                    context.getString(R.string.header_mentalcapacity_relevantparties));
            ArrayList<SimpleListViewData> riskassessment = getFormattedAssessmentData(
                    mData.DynamicQuestions, dataAssessment1, dataAssessment2,
                    context.getString(R.string.header_mentalcapacity_riskassessment));
            ArrayList<SimpleListViewData> review = getFormattedAssessmentData(
                    mData.DynamicQuestions, dataAssessment1, dataAssessment2,
                    context.getString(R.string.header_mentalcapacity_review));

            // dataAssessment1 is already non-null in this branch, so the adapter is in comparing
            // mode exactly when the second selection resolved to a header.
            boolean isComparing = dataAssessment1 != null && dataAssessment2 != null;
            MentalCapacityHistoryAdapter adapter = new MentalCapacityHistoryAdapter(getActivity(),
                    assessment, assessmentquestion, consultation,
                    checklist, relevantparties, riskassessment,
                    review, isComparing
                    );
            lvData1.setAdapter(adapter);
        } else {
            lvData1.setAdapter((ExpandableListAdapter)null);
        }
    }


    /**
     * Sorts mData's header list in place, skips drafts, and maps each remaining header to display
     * text (client-formatted date), value (identifier) and sortValue (raw server date). For
     * example, two finished headers and one draft give two items.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        ArrayList<SpinnerTextValueData> items = new ArrayList<SpinnerTextValueData>();

        if (mData != null && mData.AssessmentHeaderList != null) {
            Collections.sort(mData.AssessmentHeaderList, new SortHelper.MentalCompacity_LatestOnTopCompare());
            for (SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data : mData.AssessmentHeaderList) {
                if (CommonFunctions.isTrue(data.IsDraft)) {
                    continue;
                }

                SpinnerTextValueData temp = new SpinnerTextValueData();
                temp.text = CommonUtils.convertServerDateTimeStringToClientString(data.Assessment_DateOfAssessment);
                temp.value = CommonFunctions.convertToString(data.UniqueRecordIdentifier);
                temp.sortValue = data.Assessment_DateOfAssessment;
                items.add(temp);
            }
        }
        // The returned order comes from this sort on sortValue; Collections.sort is stable, so
        // ties keep the order from the header sort above.
        Collections.sort(items, new SortHelper.SimpleTextSortValueDescending());
        return items;
    }

    /**
     * Returns rows of label, first value and second value for the one section whose header text
     * equals requestedSection. It returns null when assessment1 or the context is null, and an
     * empty list when no header matches. The second column is "" whenever assessment2 is null.
     */
    private ArrayList<SimpleListViewData> getFormattedAssessmentData(
            List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dynamicData,
            SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC assessment1,
            SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC assessment2,
            String requestedSection) {

        ArrayList<SimpleListViewData> assessment = new ArrayList<SimpleListViewData>();
        if (assessment1 == null) return null;
        // Used only to decrypt names in the assessment and review sections; the other fields are
        // read as plain text.
        CryptLib _crypt = CryptHelper.getCryptLibObj();
        Context context = getActivity();
        if (context == null) return null;


        // Each section is a separate if rather than else-if, so a requested string that equalled
        // two headers would collect the rows of both.
        if (CommonFunctions.ifStringsSame(requestedSection, context.getString(R.string.header_mentalcapacity_assessment))) {

            String strDate1 = CommonUtils.convertServerDateTimeStringToClientString(assessment1.Assessment_DateOfAssessment);
            String strDate2 = "";
            if (assessment2 != null) {
                strDate2 = CommonUtils.convertServerDateTimeStringToClientString(assessment2.Assessment_DateOfAssessment);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.assessment_date), strDate1, strDate2));

            String strDecision1 = CommonFunctions.convertToString(assessment1.Assessment_WhatDecisionNeedstobeTaken);
            String strDecision2 = "";
            if (assessment2 != null) {
                strDecision2 = CommonFunctions.convertToString(assessment2.Assessment_WhatDecisionNeedstobeTaken);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_whatdecisionneedstobemade), strDecision1, strDecision2));

            // Decrypts the stored decision-maker name for display; the second column is decrypted
            // only when a second assessment exists.
            String strAccessorName1 = _crypt.decrypt(assessment1.Assessment_DecisionMakerAccessorName);
            String strAccessorName2 = "";
            if (assessment2 != null) {
                strAccessorName2 = _crypt.decrypt(assessment2.Assessment_DecisionMakerAccessorName);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_general_nameofdecisionmaker), strAccessorName1, strAccessorName2));
        }


        // Rows come from the question definitions filtered by section code. Each answer is looked
        // up by QuestionID in each assessment's answers, so both columns line up by question.
        if (CommonFunctions.ifStringsSame(requestedSection, context.getString(R.string.header_mentalcapacity_assessmentquestion))) {
            if (dynamicData != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> sectionquestions = DataHelperMentalCapacity.getSectionQuestion(dynamicData,
                        DataHelperMentalCapacity.QUESTION_SECTIONCODE_ASSESSMENT
                        );
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC questionData : sectionquestions) {
                    String answerData1 = DataHelperMentalCapacity.getAnswerText(assessment1.AllDynamicQuestionAnswers, questionData.QuestionID);
                    String answerData2 = "";
                    if (assessment2 != null) {
                        answerData2 = DataHelperMentalCapacity.getAnswerText(assessment2.AllDynamicQuestionAnswers, questionData.QuestionID);
                    }
                    assessment.add(new SimpleListViewData(CommonFunctions.convertToString(questionData.QuestionText), answerData1, answerData2));
                }
            }
        }


        if (CommonFunctions.ifStringsSame(requestedSection, context.getString(R.string.header_mentalcapacity_consultation))) {
            if (dynamicData != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> sectionquestions = DataHelperMentalCapacity.getSectionQuestion(dynamicData,
                        DataHelperMentalCapacity.QUESTION_SECTIONCODE_CONSULTATION
                );
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC questionData : sectionquestions) {
                    String answerData1 = DataHelperMentalCapacity.getAnswerText(assessment1.AllDynamicQuestionAnswers, questionData.QuestionID);
                    String answerData2 = "";
                    if (assessment2 != null) {
                        answerData2 = DataHelperMentalCapacity.getAnswerText(assessment2.AllDynamicQuestionAnswers, questionData.QuestionID);
                    }
                    assessment.add(new SimpleListViewData(CommonFunctions.convertToString(questionData.QuestionText), answerData1, answerData2));
                }
            }
        }


        // The two fixed rows come before the dynamic questions, and both fields go through the
        // server-to-client date conversion.
        if (CommonFunctions.ifStringsSame(requestedSection, context.getString(R.string.header_mentalcapacity_checklistforconsultation))) {

            String strCheckListDate1 = CommonUtils.convertServerDateTimeStringToClientString(assessment1.Checklist_DecisionConsultedUpon);
            String strCheckListDate2 = "";
            if (assessment2 != null) {
                strCheckListDate2 = CommonUtils.convertServerDateTimeStringToClientString(assessment2.Checklist_DecisionConsultedUpon);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_checklist_decisionbeingconsultedupon), strCheckListDate1, strCheckListDate2));

            String strChecklist1 = CommonUtils.convertServerDateTimeStringToClientString(assessment1.Checklist_InRelationTo);
            String strChecklist2 = "";
            if (assessment2 != null) {
                strChecklist2 = CommonUtils.convertServerDateTimeStringToClientString(assessment2.Checklist_InRelationTo);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_checklist_inrelationto), strChecklist1, strChecklist2));

            if (dynamicData != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> sectionquestions = DataHelperMentalCapacity.getSectionQuestion(dynamicData,
                        DataHelperMentalCapacity.QUESTION_SECTIONCODE_CHECKLIST
                );
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC questionData : sectionquestions) {
                    String answerData1 = DataHelperMentalCapacity.getAnswerText(assessment1.AllDynamicQuestionAnswers, questionData.QuestionID);
                    String answerData2 = "";
                    if (assessment2 != null) {
                        answerData2 = DataHelperMentalCapacity.getAnswerText(assessment2.AllDynamicQuestionAnswers, questionData.QuestionID);
                    }
                    assessment.add(new SimpleListViewData(CommonFunctions.convertToString(questionData.QuestionText), answerData1, answerData2));
                }
            }
        }


        if (CommonFunctions.ifStringsSame(requestedSection, context.getString(R.string.header_mentalcapacity_relevantparties))) {
            // Whether this row appears depends only on the first assessment's list; the second
            // assessment's list is passed to the helper as it is.
            if (assessment1.RelevantPartiesConsultedList != null) {
                String consulted1Data = DataHelperMentalCapacity.getPreviewNativeContent_RelevantPartiesConsulted(context, assessment1.RelevantPartiesConsultedList);

                String consulted2Data = "";
                if (assessment2 != null) {
                    consulted2Data = DataHelperMentalCapacity.getPreviewNativeContent_RelevantPartiesConsulted(context, assessment2.RelevantPartiesConsultedList);
                }
                assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_relevantparties_personbeingconsulted), consulted1Data, consulted2Data));
            }

            if (dynamicData != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> sectionquestions = DataHelperMentalCapacity.getSectionQuestion(dynamicData,
                        DataHelperMentalCapacity.QUESTION_SECTIONCODE_RELAVENTPARTIES
                );
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC questionData : sectionquestions) {
                    String answerData1 = DataHelperMentalCapacity.getAnswerText(assessment1.AllDynamicQuestionAnswers, questionData.QuestionID);
                    String answerData2 = "";
                    if (assessment2 != null) {
                        answerData2 = DataHelperMentalCapacity.getAnswerText(assessment2.AllDynamicQuestionAnswers, questionData.QuestionID);
                    }
                    assessment.add(new SimpleListViewData(CommonFunctions.convertToString(questionData.QuestionText), answerData1, answerData2));
                }
            }
        }



        // Row order in this section is the dynamic questions first, then additional info, options
        // considered, the final decision reason and the next-of-kin flag.
        if (CommonFunctions.ifStringsSame(requestedSection, context.getString(R.string.header_mentalcapacity_riskassessment))) {
            if (dynamicData != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> sectionquestions = DataHelperMentalCapacity.getSectionQuestion(dynamicData,
                        DataHelperMentalCapacity.QUESTION_SECTIONCODE_RISKASSESMENT
                );
                for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC questionData : sectionquestions) {
                    String answerData1 = DataHelperMentalCapacity.getAnswerText(assessment1.AllDynamicQuestionAnswers, questionData.QuestionID);
                    String answerData2 = "";
                    if (assessment2 != null) {
                        answerData2 = DataHelperMentalCapacity.getAnswerText(assessment2.AllDynamicQuestionAnswers, questionData.QuestionID);
                    }
                    assessment.add(new SimpleListViewData(CommonFunctions.convertToString(questionData.QuestionText), answerData1, answerData2));
                }
            }

            String additionalinfo1 = CommonFunctions.convertToString(assessment1.RiskAssessment_AdditionalInfo);
            String additionalinfo2 = "";
            if (assessment2 != null) {
                additionalinfo2 = CommonFunctions.convertToString(assessment2.RiskAssessment_AdditionalInfo);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_additionalinfo_considered), additionalinfo1, additionalinfo2));


            if (assessment1.RiskDifferentOptionsConsideredList != null) {

                String riskConsideredData1 = DataHelperMentalCapacity.getPreviewNativeContent_RiskAssessmentOptionsConsidered(context, assessment1.RiskDifferentOptionsConsideredList);

                String riskConsideredData2 = "";
                if (assessment2 != null) {
                    riskConsideredData2 = DataHelperMentalCapacity.getPreviewNativeContent_RiskAssessmentOptionsConsidered(context, assessment2.RiskDifferentOptionsConsideredList);
                }
                // Uses an empty label, so this row shows only the two formatted option summaries.
                assessment.add(new SimpleListViewData(
                        "",
                        riskConsideredData1, riskConsideredData2));
            }


            String reasonData1 = CommonFunctions.convertToString(assessment1.RiskAssessment_FinalDecisionReason);
            String reasonData2 = "";
            if (assessment2 != null) {
                reasonData2 = CommonFunctions.convertToString(assessment2.RiskAssessment_FinalDecisionReason);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_ifdecisionisoddwithanyconsulted), reasonData1, reasonData2));


            // Turns the flag into text via isTrue, so the value shown depends on that check rather
            // than on the raw field.
            String nokData1 = CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(assessment1.NokConsultedFlag));
            String nokData2 = "";
            if (assessment2 != null) {
                nokData2 = CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(assessment2.NokConsultedFlag));
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_nokbeenconsulted), nokData1, nokData2));

        }


        if (CommonFunctions.ifStringsSame(requestedSection, context.getString(R.string.header_mentalcapacity_review))) {

            // Decrypts the decision-maker name recorded in the review.
            String decisionMakerName1 = _crypt.decrypt(assessment1.Review_DecisionMakerName);
            String decisionMakerName2 = "";
            if (assessment2 != null) {
                decisionMakerName2 = _crypt.decrypt(assessment2.Review_DecisionMakerName);
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_decisionmaker), decisionMakerName1, decisionMakerName2));

            String reviewdate1 = CommonUtils.convertServerDateTimeStringToClientString(assessment1.Review_ReviewDate);
            String reviewerName1 = _crypt.decrypt(assessment1.Review_ReviewerName);
            // Combines the name and date, so name N and date D give "N (D)". A blank decrypted
            // name blanks the whole cell even when a review date exists.
            String reviewer1 = reviewerName1 + " (" + reviewdate1 + ")";
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(reviewerName1)) reviewer1 = "";

            String reviewer2 = "";
            if (assessment2 != null) {
                String reviewdate2 = CommonUtils.convertServerDateTimeStringToClientString(assessment2.Review_ReviewDate);
                String reviewerName2 = _crypt.decrypt(assessment2.Review_ReviewerName);
                String reviewerText2 = reviewerName2 + " (" + reviewdate2 + ")";
                // Applies the same blank-name rule for the second column, written as a positive
                // check that assigns the combined text only when the name is present.
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(reviewerName2)) reviewer2 = reviewerText2;
            }
            assessment.add(new SimpleListViewData(context.getString(R.string.mentalcapacity_reviewer), reviewer1, reviewer2));
        }

        // Non-null here; it is empty when requestedSection matched none of the seven headers.
        return assessment;
    }


}
