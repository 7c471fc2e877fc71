/*
 * Displays a resident's admission approval assessment fetched from a web service. getInstance
 * stores the PatientProfile in the fragment arguments and onCreate reads it back. onCreateView
 * inflates the screen and calls loadData, which sends a request keyed by the resident reference
 * number under request code 540. onJSONResponse parses a matching successful reply with Gson into
 * the data field, sorts the question groups and their questions by sequence, calls bindData to
 * rebuild the view and then caches the raw JSON. bindData fills the last-updated label and the
 * pre-admission section, where each question group gets a title row followed by one three-column
 * row per question.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.treeview.holder.SimpleViewHolder;
import com.garvotia.cura.common.view.treeview.holder.SingleColumnCustomHolder;
import com.garvotia.cura.common.view.treeview.holder.ThreeColumnsCustomHolder;
import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.cura.common.view.treeview.view.AndroidTreeView;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives its own web service callbacks through JSONWebServiceInterface; only onJSONResponse acts
 * on a reply, while an error just hides the progress indicator.
 */
public class AdmissionApprovalAssessmentFragment extends MobiFragment implements JSONWebServiceInterface {

    public static String TAG = "AdmissionApprovalAssessmentFragment";

    PatientProfile theResident;
    /**
     * Parsed reply, null until the first successful response. Every bind method reads from it, so
     * bindData returns early while it is null.
     */
    SDMAssessmentContainer.AdmissionApprovalGetData data;

    /**
     * The inflater and container from onCreateView are kept so the bind methods can inflate rows
     * later, when the response arrives.
     */
    ViewGroup container;
    LayoutInflater inflater;

    boolean isForceLoad;

    TextView header1, header2, header3;
    TextView lblLastUpdated;
    LinearLayout lltDataContainer;

    /**
     * Hold the most recently inflated section views; each bind method replaces its field with a
     * fresh inflation.
     */
    View generalLayout,preAdmissionAssessmentLayout,admissionAssessmentLayout;


    /**
     * The resident goes into the fragment arguments under "EXTRA_ARGUMENT1", which onCreate reads
     * back, so it is still there when the fragment is recreated.
     */
    public static AdmissionApprovalAssessmentFragment getInstance(PatientProfile theResident) {
        AdmissionApprovalAssessmentFragment fragment = new AdmissionApprovalAssessmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ARGUMENT1", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theResident must be present, since loadData dereferences it to get the reference number.
        theResident = (PatientProfile) getArguments().getSerializable("EXTRA_ARGUMENT1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_admission_approval_assessment, container, false);

        this.inflater = inflater;
        this.container = container;

        // bindData writes into the views looked up here, so they are found before the request is
        // sent.
        initiView(myView);

        // Forces a fresh load each time the view is created.
        loadData(true);

        return myView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tView != null) {
            outState.putString("tState", tView.getSaveState());
        }
    }

    void initiView(View myView) {
        header1 = (TextView) myView.findViewById(R.id.header1);
        header2 = (TextView) myView.findViewById(R.id.header2);
        header3 = (TextView) myView.findViewById(R.id.header3);
        lblLastUpdated = (TextView) myView.findViewById(R.id.lblLastUpdated);
        lltDataContainer = (LinearLayout) myView.findViewById(R.id.lltDataContainer);
    }

    /**
     * Requests the assessment for the current resident. The reply comes back through
     * onJSONResponse with request code 540, which must match the case there. The force flag is
     * passed to the web service layer unchanged.
     */
    void loadData(boolean isForceLoad) {

        SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet request = new SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet(getContext());

        request.residentRefNo = theResident.getPatientReferenceNo();

        JSONWebService.doGetAdmissionApprovalAssessment(540, this,
                request, isForceLoad);

    }

    /**
     * Wires the three header tabs, fills the last-updated label and replaces the data container's
     * contents with a newly bound pre-admission section.
     */
    void bindData(Bundle savedInstanceState) {
        if (data == null)
            return;

        // Each header click bolds the tapped header and resets the other two to normal, so exactly
        // one header looks selected; the listeners change only typefaces.
        header1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header1.setTypeface(header1.getTypeface(), Typeface.BOLD);
                // The other headers are rebuilt with Typeface.create(..., NORMAL) to clear the
                // bold style that an earlier click applied.
                header2.setTypeface(Typeface.create(header2.getTypeface(), Typeface.NORMAL));
                header3.setTypeface(Typeface.create(header3.getTypeface(), Typeface.NORMAL));
            }
        });

        header2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header1.setTypeface(Typeface.create(header1.getTypeface(), Typeface.NORMAL));
                header2.setTypeface(header2.getTypeface(), Typeface.BOLD);
                header3.setTypeface(Typeface.create(header3.getTypeface(), Typeface.NORMAL));
            }
        });


        header3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header1.setTypeface(Typeface.create(header1.getTypeface(), Typeface.NORMAL));
                header2.setTypeface(Typeface.create(header2.getTypeface(), Typeface.NORMAL));
                header3.setTypeface(header3.getTypeface(), Typeface.BOLD);
            }
        });

        String lastUpdatedDateTime = CommonFunctions.convertToString(data.LastUpdatedDate);

        // The label is only filled when the server sent a last-updated value. The server date
        // string is converted to the client format before it is combined with the updater's name.
        if (!CommonFunctions.isNullOrEmpty(lastUpdatedDateTime)) {

            String timeInfo = CommonUIFunctions.getLastUpdateContent(CommonUtils.convertServerDateTimeStringToClientString(lastUpdatedDateTime), CommonFunctions.convertToString(data.LastUpdatedBy));
            lblLastUpdated.setText(timeInfo);
        }

        // Clearing first stops repeated responses, such as those from a forced refresh or a
        // network change, from stacking a second copy of the section.
        lltDataContainer.removeAllViews();
        lltDataContainer.addView(bindPreAdmissionLayout(savedInstanceState));
    }


    /**
     * Inflates the general section and copies the four referral and admission text fields straight
     * from data, also keeping the view in generalLayout.
     */
    View bindGeneralLayout( ) {
        generalLayout = inflater.inflate(R.layout.fragment_admission_approval_item_general, null, false);
        TextView reason_for_referral, primary_issue, secondary_issues, reason_for_admission;

        reason_for_referral = (TextView)generalLayout.findViewById(R.id.reason_for_referral);
        primary_issue = (TextView)generalLayout.findViewById(R.id.primary_issue);
        secondary_issues = (TextView)generalLayout.findViewById(R.id.secondary_issues);
        reason_for_admission = (TextView)generalLayout.findViewById(R.id.reason_for_admission);

        reason_for_referral.setText(data.ReasonForReferral);
        primary_issue.setText(data.PrimaryIssue);
        secondary_issues.setText(data.SecondaryIssues);
        reason_for_admission.setText(data.ReasonForAdmission);

        return generalLayout;
    }

    View bindPreAdmissionLayout(Bundle savedInstanceState) {
        TextView assessmentDate,approved_by,remarks;
        LinearLayout dynamicQuestionsLayout;

        // Inflated with a null parent so the caller decides where it is attached; bindData adds it
        // to the data container.
        preAdmissionAssessmentLayout = inflater.inflate(R.layout.fragment_admission_approval_pre_admission, null, false);
        assessmentDate = (TextView)preAdmissionAssessmentLayout.findViewById(R.id.assessment_date);
        dynamicQuestionsLayout = (LinearLayout)preAdmissionAssessmentLayout.findViewById(R.id.dynamicQuestionsLayout);
        approved_by = (TextView)preAdmissionAssessmentLayout.findViewById(R.id.label_approvedBy);
        remarks = (TextView)preAdmissionAssessmentLayout.findViewById(R.id.lblRemarks);
        assessmentDate.setText(data.DateOfAssessment);
        // Cleared before binding so that only the question rows built below appear.
        dynamicQuestionsLayout.removeAllViews();
        // The one-argument overload builds plain rows directly into the layout rather than a tree.
        bindDynamicQuestions(dynamicQuestionsLayout);

        approved_by.setText(data.ApprovedBy);
        remarks.setText(data.Remarks);

        return preAdmissionAssessmentLayout;
    }

    private AndroidTreeView tView;

    void bindDynamicQuestions(LinearLayout container, Bundle savedInstanceState) {

        if (data.DynamicQuestions == null || data.DynamicQuestions.size() <= 0)
            return;

        TreeNode root = TreeNode.root();

        for(SDMAssessmentContainer.PreAdmissionAssessmentHistory dynamicQuestion : data.DynamicQuestions){

            TreeNode qnaContainer = new TreeNode(new SingleColumnCustomHolder.SingleColumnItem(dynamicQuestion.Name)).setViewHolder(new SimpleViewHolder(getActivity()));
            qnaContainer.setSelectable(true);
            addQnA(qnaContainer,dynamicQuestion.Questions);
            root.addChild(qnaContainer);

            if (savedInstanceState != null) {
                String state = savedInstanceState.getString("tState");
                if (!TextUtils.isEmpty(state)) {
                    tView.restoreState(state);
                }
            }
            break;
        }
    }

    /**
     * For each question group, in the order already sorted, adds a single-column title row and
     * then that group's question rows, all flat in the given container. Nothing is added when
     * there are no groups.
     */
    void bindDynamicQuestions(LinearLayout container) {

        if (data.DynamicQuestions == null || data.DynamicQuestions.size() <= 0)
            return;

        for(SDMAssessmentContainer.PreAdmissionAssessmentHistory dynamicQuestion : data.DynamicQuestions){
            View preAdmissionAssessmentDynamic = inflater.inflate(R.layout.layout_single_column, null, false);
            TextView lblQuestion = (TextView)preAdmissionAssessmentDynamic.findViewById(2131369148);
            lblQuestion.setText(dynamicQuestion.Name);
            container.addView(preAdmissionAssessmentDynamic);
            addQnA(container,dynamicQuestion.Questions);
        }
    }

    /**
     * Tree form: adds one node per question under the given group node, with the answer text built
     * by generateAnswerDetail.
     */
    void addQnA(TreeNode qnaContainer,ArrayList<SDMAssessmentContainer.Questions> questions ){

        if (questions != null && questions.size()>0) {
            for (SDMAssessmentContainer.Questions item : questions) {

                String question = item.Name;

                String answer = generateAnswerDetail(item.QuestionItems);

                TreeNode qnaNode = new TreeNode(new ThreeColumnsCustomHolder.ThreeColumnItem(question, answer)).setViewHolder(new ThreeColumnsCustomHolder(getActivity()));

                qnaContainer.addChild(qnaNode);

            }
        }
    }

    /**
     * Flat form: inflates one three-column row per question holding the question name, the
     * filtered answer and a details string built from the question items. A null or empty list
     * adds nothing.
     */
    void addQnA(LinearLayout qnaContainer,ArrayList<SDMAssessmentContainer.Questions> questions ){

        if (questions != null && questions.size()>0) {
            for (SDMAssessmentContainer.Questions item : questions) {

                String question = item.Name;
                View threeColumnLayout = inflater.inflate(R.layout.layout_three_column, null, false);

                // When the filter below rejects the answer, the answer column is never set and
                // keeps its layout text.
                String answer = "";
                String details = "";
                TextView qnaQuestion, qnaAnswer, qnaDetails;
                qnaQuestion = (TextView) threeColumnLayout.findViewById(2131369148);
                qnaAnswer = (TextView) threeColumnLayout.findViewById(2131369159);
                qnaDetails = (TextView) threeColumnLayout.findViewById(R.id.textView3);
                qnaQuestion.setText(question);
                // skip blank answers and "select" placeholders
                if (!Strings.isEmptyOrWhitespace(item.Answer) && !item.Answer.contains("select"))
                {
                    answer = item.Answer;
                    qnaAnswer.setText(answer);
                }

                // multi-select drop-downs have their own detail builder
                if ("MultiSelectDropDown".equalsIgnoreCase(item.Type))
                    details = generateMultiSelectDropDownAnswerDetail(item.QuestionItems);
                else
                    details = generateAnswerDetail(item.QuestionItems);


                qnaDetails.setText(details);

                qnaContainer.addView(threeColumnLayout);
            }
        }
    }

    /**
     * Joins every non-blank user input value of every item, each followed by a space, after a
     * leading space. For example, items whose inputs are "A", "  " and "B" give " A B ", and a
     * null or empty list gives " ".
     */
    String generateAnswerDetail(ArrayList<SDMAssessmentContainer.QuestionItems> items) {
        StringBuffer answer = new StringBuffer(" ");
        if (items != null && items.size() > 0) {
            for (SDMAssessmentContainer.QuestionItems item : items) {

                String checkedText = "";

                if (item.UserInputs != null && item.UserInputs.size() > 0) {

                    int inputCount = item.UserInputs.size();
                    for (SDMAssessmentContainer.UserInputs input : item.UserInputs) {

                        // Blank or whitespace-only values are skipped so they add no extra spaces.
                        if (Strings.isEmptyOrWhitespace(input.Value))
                            continue;

                        checkedText = input.Value;
                        answer.append(checkedText);
                        answer.append(" ");
                    }
                }
            }
        }
        return answer.toString();
    }

    /**
     * Builds the details for multi-select drop-downs: a leading space, then each non-blank input
     * value followed by a space, so the inputs "X" and "Y" give " X Y ".
     */
    String generateMultiSelectDropDownAnswerDetail(ArrayList<SDMAssessmentContainer.QuestionItems> items) {
        StringBuffer answer = new StringBuffer(" ");
        if (items != null && items.size() > 0) {
            for (SDMAssessmentContainer.QuestionItems item : items) {

                String checkedText = "";

                if (item.UserInputs != null && item.UserInputs.size() > 0) {

                    int inputCount = item.UserInputs.size();
                    for (SDMAssessmentContainer.UserInputs input : item.UserInputs) {

                        if (Strings.isEmptyOrWhitespace(input.Value))
                            continue;

                        checkedText = input.Value;
                        answer.append(checkedText);
                        answer.append(" ");
                    }
                }
            }
        }
        return answer.toString();
    }

    /**
     * Inflates the admission section and fills, in order, the admission decision, family approval,
     * initial approval rows, final approval, status update, status history rows, ward and
     * admission dates, and counsellor rows.
     */
    View bindAdmissionAssessmentLayout() {

        TextView can_admission, reason;

        admissionAssessmentLayout = inflater.inflate(R.layout.fragment_admission_approval_sub_item, null, false);
        can_admission = (TextView)admissionAssessmentLayout.findViewById(2131369148);
        reason = (TextView)admissionAssessmentLayout.findViewById(2131369159);

        // CanAdmission is shown as "Yes" or "No".
        can_admission.setText(data.CanAdmission ? "Yes" : "No");
        reason.setText(data.Reason);

        TextView family_approval, family_remarks, family_approved_by;

        family_approval = (TextView) admissionAssessmentLayout.findViewById(R.id.textView3);
        family_remarks = (TextView) admissionAssessmentLayout.findViewById(R.id.textView4);
        family_approved_by = (TextView) admissionAssessmentLayout.findViewById(R.id.textView5);

        family_approval.setText(data.FamilyApproval);
        family_remarks.setText(data.FamilyRemarks);
        family_approved_by.setText(data.FamilyApprovedBy);

        LinearLayout admissionApprovalLayout = (LinearLayout)admissionAssessmentLayout.findViewById(R.id.admissionApprovalLayout);

        bindAdmissionApprovalLayout(admissionApprovalLayout);

        TextView final_approval, final_remarks, final_approved_by;

        final_approval = (TextView) admissionAssessmentLayout.findViewById(R.id.textView6);
        final_remarks = (TextView)admissionAssessmentLayout. findViewById(R.id.textView7);
        final_approved_by = (TextView) admissionAssessmentLayout.findViewById(R.id.textView8);

        final_approval.setText(data.FinalApproval);
        final_remarks.setText(data.FinalRemarks);
        final_approved_by.setText(data.FinalApprovedBy);

        TextView updateStatus;

        updateStatus = (TextView) admissionAssessmentLayout.findViewById(R.id.textView9);
        updateStatus.setText(data.IRMSStatusUpdate);

        LinearLayout irmsHistoryLayout = (LinearLayout) admissionAssessmentLayout.findViewById(R.id.irmsHistoryLayout);

        bindIRMSHistoryLayout(irmsHistoryLayout);

        TextView wardbed, admission_date, admission_dateTime;

        wardbed = (TextView) admissionAssessmentLayout.findViewById(R.id.textView10);
        admission_date = (TextView) admissionAssessmentLayout.findViewById(R.id.textView11);
        admission_dateTime = (TextView) admissionAssessmentLayout.findViewById(R.id.textView12);

        wardbed.setText(data.WardBedAssignment);

        // Both dates are converted from the server format to the client display format.
        admission_date.setText(CommonUtils.convertServertoClientStr(data.ScheduledAdmissionDate));
        admission_dateTime.setText(CommonUtils.convertServertoClientStr(data.AdmissionDateTime));

        LinearLayout counsellor = (LinearLayout) admissionAssessmentLayout.findViewById(R.id.counsellorLayout);

        bindCounsellorLayout(counsellor);

        return admissionAssessmentLayout;
    }

    /**
     * Adds one inflated row per initial approval entry, showing status, approver, reason and
     * remarks; nothing is added for a null or empty list.
     */
    void bindAdmissionApprovalLayout(LinearLayout container) {

        if(data.InitialApprovalList == null || data.InitialApprovalList.size() <= 0)
            return;

        for(SDMAssessmentContainer.InitialApprovalList initialApprovalList : data.InitialApprovalList){

            View approvalLayout = inflater.inflate(R.layout.fragment_admission_approval_item, null, false);
            TextView status, approved_by, reason, remarks;
            status = (TextView) approvalLayout.findViewById(2131369148);
            approved_by = (TextView) approvalLayout.findViewById(2131369159);
            reason = (TextView) approvalLayout.findViewById(R.id.textView3);
            remarks = (TextView) approvalLayout.findViewById(R.id.textView4);

            status.setText(initialApprovalList.Status);
            approved_by.setText(initialApprovalList.ApprovedBy);
            reason.setText(initialApprovalList.Reason);
            remarks.setText(initialApprovalList.Remarks);
            container.addView(approvalLayout);

        }
    }

    /**
     * Adds one row per status history entry with outcome, sub-outcome, sub-sub-outcome and
     * remarks, using the same four-field item layout as the approval rows.
     */
    void bindIRMSHistoryLayout(LinearLayout container) {

        if (data.IRMSStatusHistory == null || data.IRMSStatusHistory.size() <= 0)
            return;

        for (SDMAssessmentContainer.IRMSStatusHistory irmsStatusHistory : data.IRMSStatusHistory) {
            View historyLayout = inflater.inflate(R.layout.fragment_admission_approval_item, null, false);
            TextView outcome, suboutcome, subsuboutcome, remark;

            outcome = (TextView) historyLayout.findViewById(2131369148);
            suboutcome = (TextView) historyLayout.findViewById(2131369159);
            subsuboutcome = (TextView) historyLayout.findViewById(R.id.textView3);
            remark = (TextView) historyLayout.findViewById(R.id.textView4);
            outcome.setText(irmsStatusHistory.OutCome);
            suboutcome.setText(irmsStatusHistory.SubOutcome);
            subsuboutcome.setText(irmsStatusHistory.SubsubOutcome);
            remark.setText(irmsStatusHistory.Remarks);
            container.addView(historyLayout);

        }
    }

    /**
     * Adds one row per counsellor, holding the primary flag, the name, the send-email flag and the
     * updater, in the same item layout.
     */
    void bindCounsellorLayout(LinearLayout container) {

        if (data.CounsellorList == null || data.CounsellorList.size() <= 0)
            return;

        for (SDMAssessmentContainer.CounsellorList counsellorList : data.CounsellorList) {
            View counsellorLayout = inflater.inflate(R.layout.fragment_admission_approval_item, null, false);
            TextView is_primary, name, is_send_email, updated_by;

            is_primary = (TextView) counsellorLayout.findViewById(2131369148);
            name = (TextView) counsellorLayout.findViewById(2131369159);
            is_send_email = (TextView) counsellorLayout.findViewById(R.id.textView3);
            updated_by = (TextView) counsellorLayout.findViewById(R.id.textView4);
            is_primary.setText(counsellorList.IsPrimary);
            name.setText(counsellorList.Counsellor);
            is_send_email.setText(counsellorList.IsSendEmail);
            updated_by.setText(counsellorList.UpdatedBy);
            container.addView(counsellorLayout);
        }
    }

    /**
     * Re-requests the assessment with a forced load.
     */
    public void refreshFragment(){
        isForceLoad = true;
        loadData(true);
    }

    /**
     * On a network mode change the data is reloaded without forcing, and any exception goes to
     * ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();

            loadData(false);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseJSON, int RequestCode) {

        // The reply can arrive after the fragment is detached; returning here keeps the code from
        // touching views or the activity while it is not attached.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        // A null status carries nothing to act on, so the reply is ignored once the indicator is
        // hidden.
        if (status == null) return;

        if (status.isSuccess()) {
            switch (RequestCode) {
                case 540:

                    SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet.ParserGetTemplate parRes = new Gson().fromJson(responseJSON, SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet.ParserGetTemplate.class);

                    // The transport status and the parsed payload status must both report success
                    // and Result must be present. Otherwise data keeps its previous value and the
                    // screen is not rebound.
                    if (parRes != null && parRes.Result != null && parRes.Status.isSuccess()) {
                        data = parRes.Result;

                        if(data!=null && data.DynamicQuestions!=null) {

                            // Sorting the groups, and then each group's questions, by sequence
                            // fixes the order in which bindDynamicQuestions lays out the rows.
                            Collections.sort(data.DynamicQuestions, new SDMAssessmentContainer.SortHistoryBySequence());

                            for(SDMAssessmentContainer.PreAdmissionAssessmentHistory historyItem : data.DynamicQuestions){
                                if(historyItem.Questions!=null){
                                    Collections.sort(historyItem.Questions, new SDMAssessmentContainer.SortQuestionsBySequence());
                                }
                            }
                        }

                        // Binding happens before caching, so the screen is already updated if
                        // saving the JSON throws.
                        bindData(null);
                        // Caches the raw reply under this request code and resident.
                        WebServiceCacheSaveHelper.save_JSON(status, responseJSON, RequestCode, theResident, "", false);
                    }
                    break;
            }
        }
    }

    /**
     * An error only hides the progress indicator, and the screen keeps whatever was bound before.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int RequestCode, MobiException exp) {
        hideProgressIndicator();
    }

    /**
     * Nothing is done here; the reply is parsed in onJSONResponse instead.
     */
    @Override
    public void onJSONParse(int RequestCode, Response parsedJSONResponse) {

    }
}
