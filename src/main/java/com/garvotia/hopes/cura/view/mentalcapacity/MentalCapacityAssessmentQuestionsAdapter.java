/*
 * Binds a list of yes/no assessment questions to rows, each with the question text, a yes and a no
 * checkbox, and an evidence field shown under the chosen answer. The constructor first tags every
 * question through DataHelperMentalCapacity so that getView can pick out special questions by
 * ClientQuestionIdentifer and change their layout. Answers and evidence are written straight back
 * into the question objects, so getUpdatedDataSource returns the same list with the user's input.
 * Answering the impairment question flips the visibility flags of its sub-questions and redraws
 * the list, and ClientIsRowBinding marks a row being bound so its evidence watchers ignore it.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;

import java.util.ArrayList;
import java.util.List;

public class MentalCapacityAssessmentQuestionsAdapter extends BaseAdapter implements CSpinner.CSpinnerListener {
    /**
     * Held by reference; row edits change these objects, and getUpdatedDataSource hands back this
     * same list.
     */
    private List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> mDynamicQuestions;
    /**
     * Choices for a decision maker spinner; read only in bindDecisionMaker, where null means
     * nothing is bound.
     */
    ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList;

    private LayoutInflater mInflater;
    private Context mContext;

    public MentalCapacityAssessmentQuestionsAdapter(Context context, List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dynamicQuestions, ArrayList<SpinnerTextValueImageData> caregiverTextValueList) {
        mContext = context;
        mDynamicQuestions = dynamicQuestions;
        mCaregiverTextValueList = caregiverTextValueList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Tagging runs once here, against the list as passed in, before any row is drawn.
        DataHelperMentalCapacity.assessmentQuestionsTagQuestionIdentification(mDynamicQuestions);
    }

    @Override
    public int getCount() {
        // A null question list shows as an empty list instead of failing on size().
        if(mDynamicQuestions == null){
            return 0;
        }
        return mDynamicQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return mDynamicQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each redraw builds
        // fresh views and attaches fresh listeners bound to this position's question.
        View rowView = mInflater.inflate(R.layout.item_mentalcapacityassessmentsectionquestion, null);
        final ViewGroup containerViewGroup = (ViewGroup) rowView.findViewById(R.id.container_viewgroup);
        final TextView questionTextView = (TextView) rowView.findViewById(R.id.question_text_view);

        final CheckBox yes_checkbox = (CheckBox) rowView.findViewById(R.id.yes_checkbox);
        final EditText recordevidence_yes_edit_text = (EditText) rowView.findViewById(R.id.recordevidence_yes_edit_text);

        final CheckBox no_checkbox = (CheckBox) rowView.findViewById(R.id.no_checkbox);
        final EditText recordevidence_no_edit_text = (EditText) rowView.findViewById(R.id.recordevidence_no_edit_text);

        final ViewGroup recordEvidence_yes_viewgroup = (ViewGroup) rowView.findViewById(R.id.recordEvidence_yes_viewgroup);
        final ViewGroup recordEvidence_no_viewgroup = (ViewGroup) rowView.findViewById(R.id.recordEvidence_no_viewgroup);
        final ViewGroup yesViewGroup = (ViewGroup) rowView.findViewById(R.id.yes_viewgroup);
        final ViewGroup noViewGroup = (ViewGroup) rowView.findViewById(R.id.no_viewgroup);

        final SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC data = (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC) getItem(position);
        // While this flag is true the evidence watchers skip writing back; it is cleared once
        // binding ends at the bottom of getView.
        data.ClientIsRowBinding = true;
        questionTextView.setText(Html.fromHtml(CommonFunctions.convertToString(data.QuestionText)));
        yes_checkbox.setText(Html.fromHtml(CommonFunctions.convertToString(data.QuestionYesText)));
        no_checkbox.setText(Html.fromHtml(CommonFunctions.convertToString(data.QuestionNoText)));
        recordevidence_yes_edit_text.setText(CommonFunctions.convertToString(data.ClientEvidenceForYesAnswer));
        recordevidence_no_edit_text.setText(CommonFunctions.convertToString(data.ClientEvidenceForNoAnswer));

        // Customise recording evidence for specific questions
        if(CommonFunctions.ifStringsSame(data.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY )){
            // INVISIBLE rather than GONE, so the no column still takes up its space in the row.
            noViewGroup.setVisibility(View.INVISIBLE);
            recordevidence_yes_edit_text.setHint(R.string.mentalcapacity_outcome);
        }
        if(CommonFunctions.ifStringsSame(data.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL )){
            // This question keeps only its yes evidence field, shown without a hint.
            yes_checkbox.setVisibility(View.GONE);
            noViewGroup.setVisibility(View.GONE);
            recordevidence_yes_edit_text.setHint("");
        }

        // Only true flags are applied, restoring a saved answer on the freshly inflated row.
        if(data.ClientIsYesSelected)
            yes_checkbox.setChecked(true);
        if(data.ClientIsNoSelected)
            no_checkbox.setChecked(true);


        View.OnClickListener onYesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the pair exclusive: no is set to the opposite of yes, so unchecking yes
                // checks no. For example, with yes checked, a second tap on yes leaves yes off and
                // no on, and both flags are saved to match.
                no_checkbox.setChecked(!yes_checkbox.isChecked());
                data.ClientIsYesSelected = yes_checkbox.isChecked();
                data.ClientIsNoSelected = no_checkbox.isChecked();
                toggleContents(yes_checkbox, no_checkbox, recordEvidence_yes_viewgroup, recordEvidence_no_viewgroup, data.ClientQuestionIdentifer);

                if(CommonFunctions.ifStringsSame(data.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION )){
                    // The helper updates the sub-questions' ClientVisibleStatus from the new yes
                    // state; notifyDataSetChanged then redraws all rows so the check near the end
                    // of getView shows or hides them.
                    DataHelperMentalCapacity.toggleImpairmentSubQuestionVisibilityData(mDynamicQuestions, data.ClientIsYesSelected);
                    notifyDataSetChanged();
                }
            }
        };
        yes_checkbox.setOnClickListener(onYesClickListener);
        no_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the yes handler, with no driving yes.
                yes_checkbox.setChecked(!no_checkbox.isChecked());
                data.ClientIsNoSelected = no_checkbox.isChecked();
                data.ClientIsYesSelected = yes_checkbox.isChecked();
                toggleContents(yes_checkbox, no_checkbox, recordEvidence_yes_viewgroup, recordEvidence_no_viewgroup, data.ClientQuestionIdentifer);

                if(CommonFunctions.ifStringsSame(data.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION )){
                    DataHelperMentalCapacity.toggleImpairmentSubQuestionVisibilityData(mDynamicQuestions, data.ClientIsYesSelected);
                    notifyDataSetChanged();
                }
            }
        });

        recordevidence_yes_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skip while the row is being bound so only text typed by the user is saved.
                if(data.ClientIsRowBinding)
                    return;
                data.ClientEvidenceForYesAnswer = CommonFunctions.getEditTextValue(recordevidence_yes_edit_text);
            }
        });

        recordevidence_no_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(data.ClientIsRowBinding)
                    return;
                data.ClientEvidenceForNoAnswer = CommonFunctions.getEditTextValue(recordevidence_no_edit_text);
            }
        });



        // Hide/show sub questions
        if(CommonFunctions.ifStringsSame(data.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION )){
            // Only impairment sub-questions follow ClientVisibleStatus; other rows keep their
            // container as inflated.
            if(data.ClientVisibleStatus){
                containerViewGroup.setVisibility(View.VISIBLE);
            }else{
                containerViewGroup.setVisibility(View.GONE);
            }
        }

        // Runs after saved answers are restored so the evidence groups match them on first
        // display.
        toggleContents(yes_checkbox, no_checkbox, recordEvidence_yes_viewgroup, recordEvidence_no_viewgroup, data.ClientQuestionIdentifer);

        // Cleared last; from here on the evidence watchers save typed text into the question.
        data.ClientIsRowBinding = false;
        return rowView;
    }

    /**
     * Hides both evidence groups, then shows the group of each checked box; the completed-detail
     * and fluctuating-capacity questions always show the yes group. Example: yes checked and no
     * unchecked shows only the yes group. Nothing changes when neither checkbox reports VISIBLE.
     */
    private void toggleContents(CheckBox yes_checkbox, CheckBox no_checkbox, ViewGroup eivg_recordEvidence_yes_viewgroup, ViewGroup eivg_recordEvidence_no_viewgroup, String questionIdentifier) {
        if(yes_checkbox.getVisibility() == View.VISIBLE || no_checkbox.getVisibility() == View.VISIBLE) {
            eivg_recordEvidence_yes_viewgroup.setVisibility(View.GONE);
            eivg_recordEvidence_no_viewgroup.setVisibility(View.GONE);
            if (yes_checkbox.isChecked())
                eivg_recordEvidence_yes_viewgroup.setVisibility(View.VISIBLE);
            if (no_checkbox.isChecked())
                eivg_recordEvidence_no_viewgroup.setVisibility(View.VISIBLE);

            if(CommonFunctions.ifStringsSame(questionIdentifier, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL )){
                eivg_recordEvidence_yes_viewgroup.setVisibility(View.VISIBLE);
            }
            if(CommonFunctions.ifStringsSame(questionIdentifier, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY )){
                eivg_recordEvidence_yes_viewgroup.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Builds a new SpinnerTextImageAdapter over the caregiver list in the given activated state;
     * does nothing if the spinner or the list is null.
     */
    private void bindDecisionMaker(CSpinner spinner, boolean isActivated) {
        if (spinner != null && mCaregiverTextValueList != null) {
            SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(mContext, mCaregiverTextValueList, isActivated);
            spinner.setAdapter(adapter);
        }
    }
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebinds the spinner with its current activated state each time it is activated.
        bindDecisionMaker(spinner, spinner.isActivated);
    }

    /**
     * Returns the same list passed to the constructor, now holding the answers and evidence
     * entered.
     */
    public List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> getUpdatedDataSource() {
        return mDynamicQuestions;
    }


}
