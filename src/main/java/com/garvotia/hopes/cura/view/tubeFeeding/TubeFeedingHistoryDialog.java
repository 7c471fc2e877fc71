/*
 * Shows a full-screen dialog that compares two saved assessment records for one resident side by
 * side. The argument bundle supplies the resident and the history entries, and each entry becomes
 * a date in two spinners. Any change in either spinner clears the shared leftData and rightData
 * fields and fetches the left record. Its callback then fetches the right record, and only when
 * both have arrived does bindData build the group, question and answer rows. Values that differ
 * are marked by colouring the right-hand cell, and tapping a signature cell opens its image or its
 * login details from tags stored on the view.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentOfTheDay;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class TubeFeedingHistoryDialog extends DialogFragment {
    public final static String TAG = "TubeFeedingHistoryDialog";
    /**
     * Filled from the argument bundle in onCreate, so these survive the fragment being recreated.
     */
    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<SDMResidentOfTheDay.HistoryList> historyList;
    Spinner left;
    Spinner right;
    LinearLayout dynamicLayout;

    LinearLayout progressLayout;
    /**
     * Record IDs for the current pair of spinner positions, set in loadHistory and read by the two
     * load methods.
     */
    int leftRecordID;
    int rightRecordID;

    /**
     * Null means not yet loaded for the current selection. loadHistory clears both, leftCallBack
     * sets leftData before the right request starts, and rightCallBack sets rightData just before
     * bindData.
     */
    SDMResidentOfTheDay.DetailsDC leftData;
    SDMResidentOfTheDay.DetailsDC rightData;

    /**
     * One listener serves both spinners, so changing either side reloads both records rather than
     * only the side that changed.
     */
    AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadHistory();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Values travel in the argument bundle rather than in fields, so onCreate can read them back
     * after the system recreates the fragment; the keys must match those used in onCreate.
     */
    public static TubeFeedingHistoryDialog newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<SDMResidentOfTheDay.HistoryList> historyList) {
        TubeFeedingHistoryDialog frag = new TubeFeedingHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", theResident);
        args.putSerializable("USER_LIST", userList);
        args.putSerializable("THE_LISTDATA", historyList);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance, since getArguments is read
        // without a null check.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        historyList = (ArrayList<SDMResidentOfTheDay.HistoryList>) getArguments().getSerializable("THE_LISTDATA");
        // Null lists become empty so the size check in initView and the loop in bindView work
        // without null checks.
        if (userList == null) {
            userList = new ArrayList<>();
        }
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized here because the dialog window exists by this point; MATCH_PARENT in
        // both directions makes the dialog fill the screen.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the dialog's size comes from the window layout set in
        // onResume, not from this root's layout params.
        View view = inflater.inflate(R.layout.fragment_resident_of_the_day_history, null, false);

        view.findViewById(R.id.imageButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText(ResourceStringHelper.getResidentLabelUpdatedString(getContext(), R.string.resident_of_the_day_history));
        // With no history the spinners get no adapter or listener, so loadHistory never runs and
        // the dialog shows only its title and close button; left, right and the layouts stay null.
        if (historyList.size() > 0) {
            bindView(view);
        }
        return view;
    }

    void bindView(View view) {
        left = (Spinner) view.findViewById(R.id.left);
        right = (Spinner) view.findViewById(R.id.right);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);

        // One label per history entry in the same order, so a spinner position is also an index
        // into historyList, which loadHistory depends on.
        ArrayList<String> list = new ArrayList<>();
        for (SDMResidentOfTheDay.HistoryList item : historyList) {
            list.add(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateOfAssessment));
        }
        // Both spinners share this one adapter and so always offer the same dates.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        left.setAdapter(adapter);
        right.setAdapter(adapter);
        left.setOnItemSelectedListener(listener);
        right.setOnItemSelectedListener(listener);
        // Both sides start on the first entry, so the first comparison is that record against
        // itself and no cell is highlighted.
        left.setSelection(0);
        right.setSelection(0);
    }

    void loadHistory() {
        // The progress view stays visible until bindData finishes or a failure path in either
        // callback hides it.
        progressLayout.setVisibility(View.VISIBLE);
        // Clearing both before any request lets rightCallBack tell a reply for this selection from
        // one for an earlier selection.
        leftData = null;
        rightData = null;
        // For example, left at position 2 and right at 0 compare historyList.get(2).RecordID with
        // historyList.get(0).RecordID.
        int l = left.getSelectedItemPosition();
        int r = right.getSelectedItemPosition();
        leftRecordID = historyList.get(l).RecordID;
        rightRecordID = historyList.get(r).RecordID;
        // Only the left request starts here; the right one is chained from leftCallBack, so the
        // two requests for one selection never overlap.
        loadLeftData();
    }

    void loadLeftData() {
        // The reply comes back through leftCallBack.
        WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getActivity(), leftCallBack, true, theResident, leftRecordID);
    }

    void loadRightData() {
        WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getActivity(), rightCallBack, true, theResident, rightRecordID);
    }

    JSONWebServiceInterface leftCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String result, int requestID) {
            // The dialog may be dismissed before the reply arrives, and touching its views or
            // activity after that would fail, so late replies are ignored.
            if (!isAdded()) {
                return;
            }
            // A reply counts only if its status succeeded and its request ID is 602; anything else
            // hides the progress view, shows a toast and stops the chain.
            if (responseStatus == null || !responseStatus.isSuccess() || requestID != 602) {
                progressLayout.setVisibility(View.GONE);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
                return;
            }
            // Gson maps the whole body onto the template type, whose Result holds the details
            // record and whose Status carries the server's own success flag.
            SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate item = new Gson().fromJson(result, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
            // The transport can succeed while the body reports failure, so the parsed Status and
            // Result are checked as well.
            if (result == null || item.Result == null || !item.Status.isSuccess()) {
                progressLayout.setVisibility(View.GONE);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
                return;
            }
            // Stored before the right request starts, so the null check in rightCallBack accepts
            // this reply.
            leftData = item.Result;
            loadRightData();
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestID, MobiException ex) {
            if (!isAdded()) {
                return;
            }
            // An error ends the chain with leftData still null, so nothing is rendered and the
            // previous rows stay until the next selection.
            progressLayout.setVisibility(View.GONE);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        }

        @Override
        public void onJSONParse(int requestID, Response parsedResponseObj) {

        }
    };
    JSONWebServiceInterface rightCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String result, int requestID) {
            if (!isAdded()) {
                return;
            }
            // A response started before loadHistory cleared the left record belongs to an earlier
            // selection, so it is dropped.
            if (leftData == null) {
                return;
            }
            // Same failure rule as the left side: status failure or a request ID other than 602
            // stops here without binding.
            if (responseStatus == null || !responseStatus.isSuccess() || requestID != 602) {
                progressLayout.setVisibility(View.GONE);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
                return;
            }
            // Parsed the same way as the left reply.
            SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate item = new Gson().fromJson(result, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);
            if (result == null || item.Result == null || !item.Status.isSuccess()) {
                progressLayout.setVisibility(View.GONE);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
                return;
            }
            // Both records are now present, which bindData needs because it reads from both
            // without null checks.
            rightData = item.Result;
            bindData();
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestID, MobiException ex) {
            if (!isAdded()) {
                return;
            }
            progressLayout.setVisibility(View.GONE);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        }

        @Override
        public void onJSONParse(int requestID, Response parsedResponseObj) {

        }
    };

    void bindData() {
        // Cleared first so that repeated selections replace the rows instead of stacking them.
        dynamicLayout.removeAllViews();
        // Group headers and questions come from the left record's items, or from the right's if
        // the left has none. Answers are then read from both records with the same indices i and
        // j, so the two records are expected to have the same groups in the same order.
        ArrayList<SDMResidentOfTheDay.DynamicItems> tmpList = new ArrayList<>();
        if (leftData != null && leftData.DynamicItems != null) {
            tmpList = leftData.DynamicItems;
        } else if (rightData != null && rightData.DynamicItems != null) {
            tmpList = rightData.DynamicItems;
        }

        //top Add status comparison view
        View statusView = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
        dynamicLayout.addView(statusView);
        // The status row always comes first, before any group.
        bindItem(statusView, R.string.status, leftData.getStatusString(), rightData.getStatusString());

        for (int i = 0; i < tmpList.size(); i++) {
            //Grouping of items
            SDMResidentOfTheDay.DynamicItems dynamicItems = tmpList.get(i);
            // Each group adds one header row, followed by a question row and an answer container
            // for each of its items.
            View header = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_header, null);
            dynamicLayout.addView(header);
            ((TextView) header.findViewById(R.id.textView)).setText(CommonUtils.convertString(dynamicItems.Header));

            if (dynamicItems.Items != null) {
                for (int j = 0; j < dynamicItems.Items.size(); j++) {
                    View questionView = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_question, null);
                    View answerView = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_container, null);
                    dynamicLayout.addView(questionView);
                    dynamicLayout.addView(answerView);

                    ((TextView) questionView.findViewById(R.id.textView)).setText(CommonUtils.convertString(dynamicItems.Items.get(j).Question));
                    LinearLayout answerContainer = (LinearLayout) answerView.findViewById(R.id.containerDynamicLayout);

                    //show the answer of each item
                    View isCompletedView = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
                    View actionTakenView = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer, null);
                    View completedByView = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_signature, null);
                    View reviewedByView = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_history_item_answer_signature, null);
                    answerContainer.addView(isCompletedView);
                    answerContainer.addView(actionTakenView);
                    answerContainer.addView(completedByView);
                    answerContainer.addView(reviewedByView);

                    // Raw answer values become "Yes", "No" or an empty string before comparison,
                    // so two values that map to the same word are not highlighted.
                    bindItem(isCompletedView, R.string.is_completed, convertYesNo(leftData.DynamicItems.get(i).Items.get(j).AnswerItem.IsCompleted), convertYesNo(rightData.DynamicItems.get(i).Items.get(j).AnswerItem.IsCompleted));
                    bindItem(actionTakenView, R.string.common_action_taken, leftData.DynamicItems.get(i).Items.get(j).AnswerItem.ActionTaken, rightData.DynamicItems.get(i).Items.get(j).AnswerItem.ActionTaken);
                    bindItemSignature(completedByView, R.string.label_completedBy,
                            leftData.DynamicItems.get(i).Items.get(j).AnswerItem.CompletedBySignatureURL, leftData.DynamicItems.get(i).Items.get(j).AnswerItem.CompletedBy, leftData.DynamicItems.get(i).Items.get(j).AnswerItem.CompletedDate,
                            rightData.DynamicItems.get(i).Items.get(j).AnswerItem.CompletedBySignatureURL, rightData.DynamicItems.get(i).Items.get(j).AnswerItem.CompletedBy, rightData.DynamicItems.get(i).Items.get(j).AnswerItem.CompletedDate);
                    bindItemSignature(reviewedByView, R.string.reviewed_by,
                            leftData.DynamicItems.get(i).Items.get(j).AnswerItem.ReviewedBySignatureURL, leftData.DynamicItems.get(i).Items.get(j).AnswerItem.ReviewedBy, leftData.DynamicItems.get(i).Items.get(j).AnswerItem.ReviewedDate,
                            rightData.DynamicItems.get(i).Items.get(j).AnswerItem.ReviewedBySignatureURL, rightData.DynamicItems.get(i).Items.get(j).AnswerItem.ReviewedBy, rightData.DynamicItems.get(i).Items.get(j).AnswerItem.ReviewedDate);

                }
            }
        }

        // The progress view is hidden only after every row has been added.
        dynamicLayout.invalidate();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Values that CommonFunctions treats as neither true nor false, for example an empty answer,
     * display as an empty string.
     */
    String convertYesNo(String value) {
        if (CommonFunctions.isTrue(value)) return "Yes";
        if (CommonFunctions.isFalse(value)) return "No";
        return "";
    }

    /**
     * Fills one row with a label and the two sides' answers. Only the right cell is coloured when
     * they differ, and each row is freshly inflated, so there is no old colour to clear.
     */
    void bindItem(View view, int labelResID, String value_1, String value_2) {
        TextView label = view.findViewById(R.id.label);
        TextView answer1 = view.findViewById(R.id.answer1);
        TextView answer2 = view.findViewById(R.id.answer2);
        label.setText(labelResID);
        value_1 = CommonUtils.convertString(value_1);
        value_2 = CommonUtils.convertString(value_2);
        answer1.setText(value_1);
        answer2.setText(value_2);
        // The comparison ignores case after convertString, so "Done" against "done" is not
        // highlighted, while "Done" against an empty value is.
        if(!value_1.equalsIgnoreCase(value_2)){
            answer2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
        }
    }

    /**
     * Fills one signature row. The image URLs and the login IDs are compared separately, and
     * either mismatch colours the right cell; tags on each image container later decide what a tap
     * shows.
     */
    void bindItemSignature(View view, int labelResID, String imageURL_1, String loginID_1, String loginDate_1, String imageURL_2, String loginID_2, String loginDate_2) {
        TextView label = view.findViewById(R.id.label);
        ImageView img1 = view.findViewById(R.id.image1);
        ImageView img2 = view.findViewById(R.id.image2);
        TextView answer1 = view.findViewById(R.id.answer1);
        TextView answer2 = view.findViewById(R.id.answer2);
        RelativeLayout cont1 = view.findViewById(R.id.containerImage1);
        RelativeLayout cont2 = view.findViewById(R.id.containerImage2);
        label.setText(labelResID);
        loginID_1 = CommonUtils.convertString(loginID_1);
        loginDate_1 = CommonUtils.convertString(loginDate_1);
        loginID_2 = CommonUtils.convertString(loginID_2);
        loginDate_2 = CommonUtils.convertString(loginDate_2);

        // The first branch runs when the left URL has content and the second only when just the
        // right one does; when both are blank no image is loaded. When either has content, images
        // load into both slots, including a blank URL on the other side.
        if (!Strings.isEmptyOrWhitespace(imageURL_1)) {
            if(!imageURL_1.equalsIgnoreCase(imageURL_2)){
                answer2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            }
            loadImage(imageURL_1, img1);
            loadImage(imageURL_2, img2);
        } else if (!Strings.isEmptyOrWhitespace(imageURL_2)) {
            if(!imageURL_2.equalsIgnoreCase(imageURL_1)){
                answer2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            }
            loadImage(imageURL_1, img1);
            loadImage(imageURL_2, img2);
        }

        // From here on the login IDs and dates hold the display name and client date
        if (!Strings.isEmptyOrWhitespace(loginID_1)) {
            // The raw IDs are compared before they are turned into display names, so two IDs that
            // differ only in case count as the same person.
            if(!loginID_1.equalsIgnoreCase(loginID_2)){
                answer2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            }
            loginID_1 = MobiApplication.getUserDisplayName(loginID_1);
            loginDate_1 = CommonUtils.convertServertoClientDateStr(loginDate_1);
            loginID_2 = MobiApplication.getUserDisplayName(loginID_2);
            loginDate_2 = CommonUtils.convertServertoClientDateStr(loginDate_2);

            // Each cell shows the display name, then the converted date on a second line.
            answer1.setText(loginID_1 + " \n" + loginDate_1);
            answer2.setText(loginID_2 + " \n" + loginDate_2);
        } else if (!Strings.isEmptyOrWhitespace(loginID_2)) {
            if(!loginID_2.equalsIgnoreCase(loginID_1)){
                answer2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            }
            loginID_1 = MobiApplication.getUserDisplayName(loginID_1);
            loginDate_1 = CommonUtils.convertServertoClientDateStr(loginDate_1);
            loginID_2 = MobiApplication.getUserDisplayName(loginID_2);
            loginDate_2 = CommonUtils.convertServertoClientDateStr(loginDate_2);

            answer1.setText(loginID_1 + " \n" + loginDate_1);
            answer2.setText(loginID_2 + " \n" + loginDate_2);
        }

        // An image takes priority over a login on each side. When a side has neither, no tags are
        // set, and a tap on that container only logs the resulting exception in showImageOrLogin.
        if (!Strings.isEmptyOrWhitespace(imageURL_1)) {
            cont1.setTag(R.string.tag_is_image, true);
            cont1.setTag(R.string.tag_is_login, false);
            cont1.setTag(R.string.tag_serverImageURL, imageURL_1);
        } else if (!Strings.isEmptyOrWhitespace(loginID_1)) {
            cont1.setTag(R.string.tag_is_image, false);
            cont1.setTag(R.string.tag_is_login, true);
            cont1.setTag(R.string.tag_id, loginID_1);
            cont1.setTag(R.string.tag_id_2, loginDate_1);
        }
        if (!Strings.isEmptyOrWhitespace(imageURL_2)) {
            cont2.setTag(R.string.tag_is_image, true);
            cont2.setTag(R.string.tag_is_login, false);
            cont2.setTag(R.string.tag_serverImageURL, imageURL_2);
        } else if (!Strings.isEmptyOrWhitespace(loginID_2)) {
            cont2.setTag(R.string.tag_is_image, false);
            cont2.setTag(R.string.tag_is_login, true);
            cont2.setTag(R.string.tag_id, loginID_2);
            cont2.setTag(R.string.tag_id_2, loginDate_2);
        }

        // Both containers get a listener whether or not tags were set; the tags decide the action
        // when tapped.
        cont1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOrLogin(v);
            }
        });
        cont2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOrLogin(v);
            }
        });
    }

    /**
     * Starts an asynchronous download on the shared image pool and returns at once, so the image
     * appears later; errors while setting up the task are logged, not thrown.
     */
    void loadImage(String imageURL, ImageView imageView) {
        try {
            LoadEncryptedImage img = new LoadEncryptedImage(this.getContext(), imageURL, imageView);
            img.isDocument = true;
            img.showDefaultProfile = false;
            img.isResizeImage = false;
            img.loadFromImageCache(false);
            img.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            imageView.invalidate();
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * The dialog is shown before the image load starts, and the image fills in when the download
     * finishes.
     */
    void showImage(String serverURL) {
        AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()));
        View v = getLayoutInflater().inflate(R.layout.common_sign_image, null);
        builder.setView(v);
        builder.setCancelable(true);
        builder.show();

        ImageView imageView = (ImageView) v.findViewById(R.id.showImage);
        loadImage(serverURL, imageView);
    }

    /**
     * Reads the flags that bindItemSignature stored: an image container opens the image, and a
     * login container shows the name and date in an alert. A missing tag fails the Boolean
     * unboxing, which the catch logs.
     */
    void showImageOrLogin(View cont) {
        try {
            boolean is_image = (Boolean) cont.getTag(R.string.tag_is_image);
            boolean is_login = (Boolean) cont.getTag(R.string.tag_is_login);
            if (is_image) {
                String serverImageURL = (String) cont.getTag(R.string.tag_serverImageURL);
                showImage(serverImageURL);
            } else if (is_login) {
                String id = (String) cont.getTag(R.string.tag_id);
                String date = (String) cont.getTag(R.string.tag_id_2);
                CommonUIFunctions.showAlertDialog(getContext(), "", id + "\n" + date);
            }
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
    }
}
