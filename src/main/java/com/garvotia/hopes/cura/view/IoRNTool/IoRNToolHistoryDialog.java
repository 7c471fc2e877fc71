/*
 * A full-screen dialog that compares two records side by side, a left one and a right one, row by
 * row, and tints the right-hand cell wherever the two differ. Loading is a chain: loadHistory
 * clears both records and calls loadLeftData, leftCallBack stores leftData and calls
 * loadRightData, and rightCallBack stores rightData and calls bindData, which rebuilds every row.
 * The progress layout stays visible until the chain reaches bindData or either callback fails.
 * Signature rows keep their image URL or login text in view tags, and showImageOrLogin reads those
 * tags back when a row is tapped.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Lifecycle: newInstance fills the arguments, onCreate reads them back, and onCreateView inflates
 * the layout. The two records are reached only through the spinner listener and the two
 * web-service callbacks.
 */
public class IoRNToolHistoryDialog extends DialogFragment {
    /**
     * Log tag used by loadImage and showImageOrLogin.
     */
    public static final String TAG = "IoRNToolHistoryDialog";
    /**
     * Read in onCreate from the "pref_key_user_token" argument. Unlike the two lists, it is not
     * replaced when null.
     */
    PatientProfile theResident;
    int rightRecordID =0;
    int leftRecordID= 0;

    /**
     * Both spinners share one adapter and one listener, so a change on either side reloads both
     * records.
     */
    Spinner left, right;
    /**
     * dynamicLayout receives every row that bindData builds, and progressLayout is shown while a
     * load chain is running.
     */
    LinearLayout dynamicLayout, progressLayout;
    /**
     * Replaced in onCreate from the arguments. It is never null after onCreate, because a missing
     * list becomes an empty one.
     */
    ArrayList<User> userList = new ArrayList<>();
    ArrayList<SDMStaffingModel.HistoryList> HistoryList=new ArrayList<SDMStaffingModel.HistoryList>();

    /**
     * The argument keys here must match the ones onCreate reads. All three values are stored as
     * Serializable.
     */
    public static IoRNToolHistoryDialog newInstance(PatientProfile profile, ArrayList<User> UserList, ArrayList<SDMStaffingModel.HistoryList> theListHistory) {
        IoRNToolHistoryDialog dialogFragment = new IoRNToolHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", profile);
        args.putSerializable("USER_LIST", UserList);
        args.putSerializable("THE_LISTDATA", theListHistory);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance. Without arguments, getArguments
        // returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        HistoryList=(ArrayList<SDMStaffingModel.HistoryList>)getArguments().getSerializable("THE_LISTDATA");
        // Missing lists become empty ones so that later code can iterate them without null checks.
        if (userList == null) {
            userList = new ArrayList<>();
        }

        if (HistoryList == null) {
            HistoryList = new ArrayList<SDMStaffingModel.HistoryList>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view comes from initView.
        return initView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the window fills the screen again after being recreated. The
        // dialog window exists only once the dialog has been created, which is why this is not
        // done earlier.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }


    View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout parameters are not applied. The window
        // size is set in onResume instead.
        View v = inflater.inflate(R.layout.fragment_resident_of_the_day_history, null, false);
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((TextView)v.findViewById(R.id.title)).setText(ResourceStringHelper.getResidentLabelUpdatedString(getContext(), R.string.resident_of_the_day_history));
        return v;
    }

    /**
     * Finds the spinners and layouts, then gives both spinners the same ArrayAdapter over a single
     * list. Anything added to that list appears in both spinners.
     */
    void bindView(View v) {
        left = v.findViewById(R.id.left);
        right = v.findViewById(R.id.right);
        dynamicLayout = v.findViewById(R.id.dynamicLayout);
        progressLayout = v.findViewById(R.id.progressLayout);

        // Raw-typed list backing both spinners. It starts out empty.
        ArrayList list = new ArrayList<>();
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // The same adapter instance is used for left and right.
        left.setAdapter(adapter);
        right.setAdapter(adapter);

        left.setOnItemSelectedListener(listener);
        right.setOnItemSelectedListener(listener);

        left.setSelection(0);
        right.setSelection(0);

    }

    /**
     * Shared by both spinners. Any selection, on either side, restarts the whole load chain
     * through loadHistory.
     */
    AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            loadHistory();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Shows the progress layout and clears both records before starting the chain. The callbacks
     * then refill leftData first and rightData second, so bindData never runs with a record left
     * over from an earlier selection.
     */
    void loadHistory() {
        progressLayout.setVisibility(View.VISIBLE);
        leftData = null;
        rightData = null;

        int leftPosition = left.getSelectedItemPosition();
        int rightPosition = right.getSelectedItemPosition();

        loadLeftData();



    }

    void loadLeftData() {
          }

    void loadRightData() {
    }


    /**
     * Written only by leftCallBack and rightCallBack, and read by bindData.
     */
    SDMResidentOfTheDay.DetailsDC leftData, rightData;
    /**
     * Clears dynamicLayout and rebuilds it. The status row comes first, then a header for each
     * group, then for each question a question row and a container holding four answer rows. When
     * both records have the same number of groups, answers are paired by position; otherwise each
     * question is looked up by QuestionID in both records.
     */
    void bindData() {
        dynamicLayout.removeAllViews();
        ArrayList<SDMResidentOfTheDay.DynamicItems> list = new ArrayList<>();
        int leftSize = 0;
        int rightSize = 0;
        if (leftData != null && leftData.DynamicItems != null) {
            leftSize = leftData.DynamicItems.size();
        }

        if (rightData != null && rightData.DynamicItems != null) {
            rightSize = rightData.DynamicItems.size();
        }

        // Only the group counts are compared, not the contents. For example, left 3 groups and
        // right 3 groups gives true, while 3 and 2 gives false.
        boolean isSameRecord = (leftSize == rightSize);
        // The record with more groups drives the headers and questions, and a tie picks rightData.
        // For example, left 3 and right 2 iterates leftData, and the right side fills in only the
        // questions it can find by QuestionID.
        list = (leftSize > rightSize) ? leftData.DynamicItems : rightData.DynamicItems;


        // The status row is added before any group, comparing getStatusString of the two records.
        View v = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
        dynamicLayout.addView(v);
        bindItem(v, R.string.status, leftData.getStatusString(), rightData.getStatusString());


        // The null check in the loop condition lets a null group list produce no rows.
        for (int i = 0; list != null && i < list.size(); i++) {
            SDMResidentOfTheDay.DynamicItems dynamicItems = list.get(i);
            View header = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_header, null);
            dynamicLayout.addView(header);
            ((TextView) header.findViewById(R.id.textView)).setText(CommonUtils.convertString(dynamicItems.Header));

            // A group with no Items gets only its header row.
            if (dynamicItems.Items != null) {

                for (int j = 0; j < dynamicItems.Items.size(); j++) {
                    View question = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_question, null);
                    View answerContainer = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_container, null);
                    dynamicLayout.addView(question);
                    dynamicLayout.addView(answerContainer);
                    ((TextView) question.findViewById(R.id.textView)).setText(CommonUtils.convertString(dynamicItems.Items.get(j).Question));

                    // The four answer rows for this question are added into this container, not
                    // into dynamicLayout directly.
                    LinearLayout containerDynamicLayout = (LinearLayout) answerContainer.findViewById(R.id.containerDynamicLayout);


                    View isCompleted = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
                    View actionTaken = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
                    View completedBySignature = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_signature, null);
                    View reviewedBySignature = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_signature, null);


                    containerDynamicLayout.addView(isCompleted);
                    containerDynamicLayout.addView(actionTaken);
                    containerDynamicLayout.addView(completedBySignature);
                    containerDynamicLayout.addView(reviewedBySignature);

                    // Every answer string starts empty. A side that has no matching question
                    // therefore shows blank cells, and bindItem highlights the right cell when the
                    // other side has text.
                    String isCompletedStr = "";
                    String actionTakenStr = "";
                    String CompletedBySignatureURLURL = "";
                    String CompletedByStr = "";
                    String CompletedDateStr = "";
                    String ReviewedBySignatureURLURL = "";
                    String ReviewedByStr = "";
                    String ReviewedDateStr = "";

                    String RightIsCompletedStr = "";
                    String RightActionTakenStr = "";
                    String RightCompletedBySignatureURLURL = "";
                    String RightCompletedByStr = "";
                    String RightCompletedDateStr = "";
                    String RightReviewedBySignatureURLURL = "";
                    String RightReviewedByStr = "";
                    String RightReviewedDateStr = "";


                    // Positional pairing: the answer at group i and index j on the left is matched
                    // with group i and index j on the right. It applies only when the group counts
                    // match and j lies within the left group's Items.
                    if (isSameRecord && leftData.DynamicItems.get(i).Items != null && j < leftData.DynamicItems.get(i).Items.size()) {
                        SDMResidentOfTheDay.Items leftItem = leftData.DynamicItems.get(i).Items.get(j);
                        SDMResidentOfTheDay.Items rightItem = rightData.DynamicItems.get(i).Items.get(j);
                        isCompletedStr = leftItem.AnswerItem.IsCompleted;
                        RightIsCompletedStr = rightItem.AnswerItem.IsCompleted;

                        actionTakenStr = leftItem.AnswerItem.ActionTaken;
                        RightActionTakenStr = rightItem.AnswerItem.ActionTaken;

                        CompletedBySignatureURLURL = leftItem.AnswerItem.CompletedBySignatureURL;
                        CompletedByStr = leftItem.AnswerItem.CompletedBy;
                        CompletedDateStr = leftItem.AnswerItem.CompletedDate;

                        RightCompletedBySignatureURLURL = rightItem.AnswerItem.CompletedBySignatureURL;
                        RightCompletedByStr = rightItem.AnswerItem.CompletedBy;
                        RightCompletedDateStr = rightItem.AnswerItem.CompletedDate;

                        ReviewedBySignatureURLURL = leftItem.AnswerItem.ReviewedBySignatureURL;
                        ReviewedByStr = leftItem.AnswerItem.ReviewedBy;
                        ReviewedDateStr = leftItem.AnswerItem.ReviewedDate;

                        RightReviewedBySignatureURLURL = rightItem.AnswerItem.ReviewedBySignatureURL;
                        RightReviewedByStr = rightItem.AnswerItem.ReviewedBy;
                        RightReviewedDateStr = rightItem.AnswerItem.ReviewedDate;
                    } else {
                        // Fallback pairing. getDynamicItem searches all groups of each record for
                        // the current QuestionID, so questions are matched even when they sit in
                        // different groups or positions.
                        SDMResidentOfTheDay.Items leftItem = getDynamicItem(leftData.DynamicItems, dynamicItems.Items.get(j).QuestionID);

                        if (leftItem != null) {
                            isCompletedStr = leftItem.AnswerItem.IsCompleted;
                            actionTakenStr = leftItem.AnswerItem.ActionTaken;
                            CompletedBySignatureURLURL = leftItem.AnswerItem.CompletedBySignatureURL;
                            CompletedByStr = leftItem.AnswerItem.CompletedBy;
                            CompletedDateStr = leftItem.AnswerItem.CompletedDate;
                            ReviewedBySignatureURLURL = leftItem.AnswerItem.ReviewedBySignatureURL;
                            ReviewedByStr = leftItem.AnswerItem.ReviewedBy;
                            ReviewedDateStr = leftItem.AnswerItem.ReviewedDate;
                        }

                        SDMResidentOfTheDay.Items rightItem = getDynamicItem(rightData.DynamicItems, dynamicItems.Items.get(j).QuestionID);

                        if (rightItem != null) {
                            RightIsCompletedStr = rightItem.AnswerItem.IsCompleted;
                            RightActionTakenStr = rightItem.AnswerItem.ActionTaken;
                            RightCompletedBySignatureURLURL = rightItem.AnswerItem.CompletedBySignatureURL;
                            RightCompletedByStr = rightItem.AnswerItem.CompletedBy;
                            RightCompletedDateStr = rightItem.AnswerItem.CompletedDate;
                            RightReviewedBySignatureURLURL = rightItem.AnswerItem.ReviewedBySignatureURL;
                            RightReviewedByStr = rightItem.AnswerItem.ReviewedBy;
                            RightReviewedDateStr = rightItem.AnswerItem.ReviewedDate;
                        }
                    }
                    // Yes/No text is compared after conversion, so any two values that
                    // convertYesNo maps to "" count as equal.
                    bindItem(isCompleted, R.string.is_completed, convertYesNo(isCompletedStr), convertYesNo(RightIsCompletedStr));
                    bindItem(actionTaken, R.string.common_action_taken, actionTakenStr, RightActionTakenStr);
                    // The completed-by and reviewed-by signature rows each pass their own URL,
                    // login and date for both sides.
                    bindItemSignature(completedBySignature, R.string.label_completedBy, CompletedBySignatureURLURL, CompletedByStr, CompletedDateStr, RightCompletedBySignatureURLURL, RightCompletedByStr, RightCompletedDateStr);
                    bindItemSignature(reviewedBySignature, R.string.reviewed_by, ReviewedBySignatureURLURL, ReviewedByStr, ReviewedDateStr, RightReviewedBySignatureURLURL, RightReviewedByStr, RightReviewedDateStr);
                }
            }
        }

        // Final step of the chain: the rows are redrawn and the progress layout is hidden.
        dynamicLayout.invalidate();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Linear search over every group's Items. The first item whose QuestionID matches wins. It
     * returns null when the list is null or nothing matches.
     */
    public SDMResidentOfTheDay.Items getDynamicItem(ArrayList<SDMResidentOfTheDay.DynamicItems> list, int QuestionID) {
        SDMResidentOfTheDay.Items item = null;
        if (list != null) {
            for (SDMResidentOfTheDay.DynamicItems items : list) {
                if (items.Items != null) {
                    for (SDMResidentOfTheDay.Items questionAnswer : items.Items) {
                        if (questionAnswer.QuestionID == QuestionID) {
                            item = questionAnswer;
                            break;
                        }
                    }
                }

                // The inner break only leaves the Items loop. This second check stops the outer
                // loop once a match has been found.
                if (item != null) {
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Values that CommonFunctions.isTrue accepts map to "Yes" and values that isFalse accepts map
     * to "No". Anything else, including a value neither accepts, maps to "".
     */
    String convertYesNo(String value) {
        String str = "";
        if (CommonFunctions.isTrue(value)) {
            str = "Yes";
        } else if (CommonFunctions.isFalse(value)) {
            str = "No";
        }
        return str;
    }

    /**
     * Fills one label/left/right row. Only the right cell is ever tinted, and only when the texts
     * differ ignoring case. For example, "Yes" against "yes" gets no tint, while "Yes" against ""
     * is tinted.
     */
    void bindItem(View view, int labelTitleId, String leftTxt, String rightTxt) {
        TextView labelTitle = view.findViewById(R.id.label);
        TextView leftTextView = view.findViewById(R.id.answer1);
        TextView rightTextView = view.findViewById(R.id.answer2);
        labelTitle.setText(labelTitleId);


        // Both sides are normalised through CommonUtils.convertString before they are compared and
        // displayed.
        leftTxt = CommonUtils.convertString(leftTxt);
        rightTxt = CommonUtils.convertString(rightTxt);

        leftTextView.setText(leftTxt);
        rightTextView.setText(rightTxt);
        if (!leftTxt.equalsIgnoreCase(rightTxt)) {
            rightTextView.setBackgroundColor(this.getResources().getColor(R.color.comparevaluediffent));
        }
    }


    /**
     * Fills a signature row with an image and a "name, newline, date" text for each side, tints
     * the right side where the two differ, and stores tags that tell the tap handler what to show.
     * Login IDs and dates are normalised here, but image URLs are not.
     */
    void bindItemSignature(View view, int labelTitleId, String leftServerImageURL, String leftLoginID, String leftDateTime, String rightServerImageURL, String rightLoginID, String rightDateTime) {
        TextView labelTitle = view.findViewById(R.id.label);
        ImageView leftImage = view.findViewById(R.id.image1);
        ImageView rightImage = view.findViewById(R.id.image2);

        TextView leftLoginTxt = view.findViewById(R.id.answer1);
        TextView rightLoginTxt = view.findViewById(R.id.answer2);

        LinearLayout leftLoginClick = view.findViewById(R.id.leftClick);
        LinearLayout rightLoginClick = view.findViewById(R.id.rightClick);


        labelTitle.setText(labelTitleId);

        leftLoginID = CommonUtils.convertString(leftLoginID);
        leftDateTime = CommonUtils.convertString(leftDateTime);

        rightLoginID = CommonUtils.convertString(rightLoginID);
        rightDateTime = CommonUtils.convertString(rightDateTime);

        // Images are loaded only when at least one side has a URL, and then both sides are loaded,
        // including a side whose URL is empty. A URL mismatch tints rightLoginTxt in this branch
        // and rightLoginClick in the next one.
        if (!Strings.isEmptyOrWhitespace(leftServerImageURL)) {
            if (!leftServerImageURL.equalsIgnoreCase(rightServerImageURL))
                rightLoginTxt.setBackgroundColor(this.getResources().getColor(R.color.comparevaluediffent));
            loadImage(leftServerImageURL, leftImage);
            loadImage(rightServerImageURL, rightImage);
        } else if (!Strings.isEmptyOrWhitespace(rightServerImageURL)) {
            if (!rightServerImageURL.equalsIgnoreCase(leftServerImageURL))
                rightLoginClick.setBackgroundColor(this.getResources().getColor(R.color.comparevaluediffent));
            loadImage(leftServerImageURL, leftImage);
            loadImage(rightServerImageURL, rightImage);
        }

        // When a left login exists, both logins are turned into display names and both dates are
        // converted, and the right side is tinted if the raw IDs differ ignoring case.
        if (!Strings.isEmptyOrWhitespace(leftLoginID)) {
            if (!leftLoginID.equalsIgnoreCase(rightLoginID))
                rightLoginClick.setBackgroundColor(this.getResources().getColor(R.color.comparevaluediffent));
            leftLoginID = MobiApplication.getUserDisplayName(leftLoginID);
            leftDateTime = CommonUtils.convertServertoClientDateStr(leftDateTime);
            rightLoginID = MobiApplication.getUserDisplayName(rightLoginID);
            rightDateTime = CommonUtils.convertServertoClientDateStr(rightDateTime);
            leftLoginTxt.setText(leftLoginID + " \n" + leftDateTime);
            rightLoginTxt.setText(rightLoginID + " \n" + rightDateTime);
        } else if (!Strings.isEmptyOrWhitespace(rightLoginID)) {
            rightLoginClick.setBackgroundColor(this.getResources().getColor(R.color.comparevaluediffent));
            leftLoginID = MobiApplication.getUserDisplayName(leftLoginID);
            leftDateTime = CommonUtils.convertServertoClientDateStr(leftDateTime);
            rightLoginID = MobiApplication.getUserDisplayName(rightLoginID);
            rightDateTime = CommonUtils.convertServertoClientDateStr(rightDateTime);
            leftLoginTxt.setText(leftLoginID + " \n" + leftDateTime);
            rightLoginTxt.setText(rightLoginID + " \n" + rightDateTime);
        }

        // An image URL takes precedence over the login. If the login branch above ran, leftLoginID
        // and leftDateTime already hold the display name and the converted date, so those
        // converted values are what get tagged.
        if (!Strings.isEmptyOrWhitespace(leftServerImageURL)) {
            leftLoginClick.setTag(R.string.tag_is_image, true);
            leftLoginClick.setTag(R.string.tag_is_login, false);
            leftLoginClick.setTag(R.string.tag_serverImageURL, leftServerImageURL);
        } else if (!Strings.isEmptyOrWhitespace(leftLoginID)) {
            leftLoginClick.setTag(R.string.tag_is_image, false);
            leftLoginClick.setTag(R.string.tag_is_login, true);
            leftLoginClick.setTag(R.string.tag_id, leftLoginID);
            leftLoginClick.setTag(R.string.tag_id_2, leftDateTime);
        }

        // The right side follows the same precedence. When a side has neither a URL nor a login,
        // no tags are set on it.
        if (!Strings.isEmptyOrWhitespace(rightServerImageURL)) {
            rightLoginClick.setTag(R.string.tag_is_image, true);
            rightLoginClick.setTag(R.string.tag_is_login, false);
            rightLoginClick.setTag(R.string.tag_serverImageURL, rightServerImageURL);
        } else if (!Strings.isEmptyOrWhitespace(rightLoginID)) {
            rightLoginClick.setTag(R.string.tag_is_image, false);
            rightLoginClick.setTag(R.string.tag_is_login, true);
            rightLoginClick.setTag(R.string.tag_id, rightLoginID);
            rightLoginClick.setTag(R.string.tag_id_2, rightDateTime);
        }

        // Both click areas share showImageOrLogin, which relies only on the tags set above.
        leftLoginClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageOrLogin(view);
            }
        });


        rightLoginClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageOrLogin(view);
            }
        });

    }

    /**
     * First step of the chain. A response arriving after the fragment is detached is ignored.
     * Success requires a successful transport status, caller request ID 602, a parsed Result and a
     * successful inner Status. On success it stores leftData and starts the right-hand request;
     * any other outcome hides the progress layout and shows a toast.
     */
    JSONWebServiceInterface leftCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String responseModel, int callerRequestID) {
            if (!isAdded()) return;
            if (responseStatus != null && responseStatus.isSuccess()) {
                if (callerRequestID == 602) {
                    Gson gson = new Gson();
                    // Gson returns null for a null string, and the responseModel null check
                    // short-circuits before item is dereferenced.
                    SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate item = gson.fromJson(responseModel, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
                    if (responseModel != null && item.Result != null && item.Status.isSuccess()) {
                        leftData = item.Result;
                        loadRightData();
                        return;
                    }
                }
            }
            progressLayout.setVisibility(View.GONE);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int callerRequestID, MobiException e) {
            if (!isAdded()) return;

            progressLayout.setVisibility(View.GONE);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        }

        // Parsing happens in onJSONResponse instead, so this callback does nothing.
        @Override
        public void onJSONParse(int callerRequestID, Response response) {
        }
    };

    /**
     * Second step of the chain. It applies the same checks as leftCallBack, but on success it
     * stores rightData and calls bindData, which hides the progress layout.
     */
    JSONWebServiceInterface rightCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String responseModel, int callerRequestID) {
            if (!isAdded()) return;

            if (responseStatus != null && responseStatus.isSuccess()) {
                if (callerRequestID == 602) {
                    Gson gson = new Gson();
                    SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate item = gson.fromJson(responseModel, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
                    if (responseModel != null && item.Result != null && item.Status.isSuccess()) {
                        rightData = item.Result;
                        // leftData was set by the first callback before this request was started,
                        // so bindData sees both records.
                        bindData();
                        return;
                    }
                }
            }
            progressLayout.setVisibility(View.GONE);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int callerRequestID, MobiException e) {
            if (!isAdded()) return;

            progressLayout.setVisibility(View.GONE);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        }

        @Override
        public void onJSONParse(int callerRequestID, Response response) {
        }
    };



    /**
     * A new LoadEncryptedImage is created and configured on each call, then run on the shared
     * image-download pool. Any exception is logged at debug level and the ImageView is left as it
     * was.
     */
    void loadImage(String imageServerURL, ImageView image) {
        try {

            LoadEncryptedImage imageLoader = new LoadEncryptedImage(getContext(), imageServerURL, image);
            imageLoader.isDocument = true;
            imageLoader.showDefaultProfile = false;
            imageLoader.hideAllDefaultImage = true;
            imageLoader.isResizeImage = false;
            imageLoader.loadFromImageCache(false);
            imageLoader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);

            // Loading runs asynchronously, so this redraw happens before the image arrives.
            image.invalidate();

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);

        }
    }

    /**
     * Shows a cancelable dialog with the signature layout. dialogView is inflated before the
     * dialog is shown, so its ImageView can be found and filled afterwards.
     */
    void showImage(String imageServerURL) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.common_sign_image, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.show();
        ImageView img = (ImageView) dialogView.findViewById(R.id.showImage);
        loadImage(imageServerURL, img);
    }


    /**
     * Reads the tags set in bindItemSignature: an image opens showImage, and a login shows the
     * stored name and date in an alert. If a side had no tags, unboxing the null Boolean throws,
     * the catch logs it, and the tap does nothing.
     */
    void showImageOrLogin(View v) {
        try {
            boolean isImage = (boolean) v.getTag(R.string.tag_is_image);
            boolean isLogin = (boolean) v.getTag(R.string.tag_is_login);

            if (isImage) {
                String serverImageURL = (String) v.getTag(R.string.tag_serverImageURL);
                showImage(serverImageURL);
            } else if (isLogin) {
                String str1 = (String) v.getTag(R.string.tag_id);
                String str2 = (String) v.getTag(R.string.tag_id_2);
                // str1 and str2 hold the display name and the converted date stored under tag_id
                // and tag_id_2.
                CommonUIFunctions.showAlertDialog(getContext(), "", str1 + "\n" + str2);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


}
