/*
 * Shows a full-screen dialog that compares two saved submissions of one dynamic form side by side.
 * newInstance packs the patient profile, user list, form menu object and history list into the
 * fragment arguments, and onCreate reads them back. initView inflates the layout and, when there
 * is at least one history entry, bindView fills two spinners with the entries' dates. Any
 * selection change on either spinner runs loadHistory, which picks the two records by spinner
 * position and passes them to bindData. bindData clears dynamicLayout and rebuilds it as a stack
 * of rows, each putting the left value beside the right one and tinting the right side when they
 * differ.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.graphics.Bitmap;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DynamicFormBuilderHistoryDialog extends DialogFragment {
    /**
     * Log tag used by loadImage and showImageOrLogin when they catch an exception.
     */
    public static final String TAG = "DynamicFormBuilderHistoryDialog";

    /**
     * These three fields and historyList are restored from the fragment arguments in onCreate, so
     * they hold the same data after the framework recreates the fragment.
     */
    PatientProfile theResident;
    ArrayList<User> userList;
    SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormObj;

    /**
     * Container that bindData empties and refills; every bind method appends its rows here, so
     * none of them can run before bindView has assigned it.
     */
    LinearLayout dynamicLayout;

    /**
     * Never null after onCreate. Spinner positions index straight into this list, because the
     * spinner adapter is built from it in the same order.
     */
    public ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> historyList;


    /**
     * Assigned in bindView only, so they stay null when the history is empty; in that case no
     * listener is attached and loadHistory never runs.
     */
    Spinner left;
    Spinner right;
    /**
     * Shown at the start of loadHistory and hidden again at the end of bindData.
     */
    LinearLayout progressLayout;

    /**
     * The two records being compared; both are replaced on every spinner selection and read by
     * bindData.
     */
    SDMDynamicFormBuilder.FormBuilderHistory leftData;
    SDMDynamicFormBuilder.FormBuilderHistory rightData;


    /**
     * Each value goes under its own key, and onCreate must read the same four keys; the casts on
     * the last two lines change nothing at run time.
     */
    public static DynamicFormBuilderHistoryDialog newInstance(PatientProfile theResident, ArrayList<User> userList, SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormObj, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> historyList) {
        DynamicFormBuilderHistoryDialog theDialog = new DynamicFormBuilderHistoryDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("pref_key_user_token", theResident);
        bundle.putSerializable("USER_LIST", userList);
        bundle.putSerializable("EXTRA_ARGUMENT1", (SDMDynamicFormBuilder.DataContractDynamicFormMenu) dynamicFormObj);
        bundle.putSerializable("THE_LISTDATA", (ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>) historyList);

        theDialog.setArguments(bundle);
        return theDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are expected to exist, since they are only set through newInstance.
        Bundle arg = getArguments();
        theResident = (PatientProfile) arg.getSerializable("pref_key_user_token");
        dynamicFormObj = (SDMDynamicFormBuilder.DataContractDynamicFormMenu) arg.getSerializable("EXTRA_ARGUMENT1");
        userList = (ArrayList<User>) arg.getSerializable("USER_LIST");
        historyList = (ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>) arg.getSerializable("THE_LISTDATA");

        // Missing lists become empty ones so later size checks and loops work; an empty history
        // list means bindView is skipped.
        if (userList == null) {
            userList = new ArrayList<User>();
        }
        if (historyList == null) {
            historyList = new ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view building is done in initView, which inflates without a parent.
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog window is resized here because it exists by the time onResume runs; without
        // this the dialog keeps its default, content-wrapping size.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }


    View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the window size set in onResume decides how large the
        // content appears.
        View v = inflater.inflate(R.layout.fragment_dynamic_form_builder_history, null, false);
        v.findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView theTitle = (TextView) v.findViewById(R.id.title);
        // The title is the form's menu name followed by the fixed word " History".
        theTitle.setText(CommonUtils.convertString(dynamicFormObj.MenuName) + " History");


        // With no history the spinners and rows are never set up, leaving only the title and close
        // button.
        if (historyList.size() > 0) {
            bindView(v);
        }

        return v;
    }


    void bindView(View v) {
        // Local spinners are looked up first and copied into the fields at the same step that
        // gives them their adapter.
        Spinner left = (Spinner) v.findViewById(R.id.left);
        Spinner right = (Spinner) v.findViewById(R.id.right);
        dynamicLayout = v.findViewById(R.id.dynamicLayout);
        progressLayout = (LinearLayout) v.findViewById(R.id.progressLayout);

        // One date string per history entry, in list order, so spinner position i always shows
        // historyList.get(i); three entries give positions 0, 1 and 2.
        ArrayList<String> dateList = new ArrayList<String>();
        for (SDMDynamicFormBuilder.FormBuilderHistory item : historyList) {
            dateList.add(CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.AssessmentDate));
        }


        // One adapter is shared by both spinners, so both offer the same dates in the same order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, dateList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        this.left = left;
        this.right = right;

        this.left.setAdapter(adapter);
        this.right.setAdapter(adapter);

        // Both spinners share one listener, set before selecting position 0, so the first
        // comparison is entry 0 against itself and shows no differences.
        this.left.setOnItemSelectedListener(listener);
        this.right.setOnItemSelectedListener(listener);
        this.left.setSelection(0);
        this.right.setSelection(0);

    }

    /**
     * The listener ignores which spinner fired and the position it reports; loadHistory rereads
     * both spinner positions, so a change on either side rebuilds the whole comparison.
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

    void loadHistory() {

        progressLayout.setVisibility(View.VISIBLE);

        leftData = null;
        rightData = null;

        // Selected positions map directly to historyList indices because of the shared adapter
        // order built in bindView.
        int leftIndex = left.getSelectedItemPosition();
        int rightIndex = right.getSelectedItemPosition();

        leftData = historyList.get(leftIndex);
        rightData = historyList.get(rightIndex);

        // bindData reads the fields just set, so they must be assigned before this call.
        bindData();
    }


    void bindData() {

        // Every selection rebuilds the rows from scratch; without this clear, each new selection
        // would append a second copy below the first.
        dynamicLayout.removeAllViews();

        // Each fixed row inflates its own answer layout, and bindItem fills the label and the two
        // values and tints the right value on difference.
        View itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
        dynamicLayout.addView(itemView);
        // The assessment date is shown with date and time, while the next review date below uses
        // the date-only conversion.
        bindItem(itemView, R.string.assessment_date2, CommonUtils.convertServertoClientDateTimeStr(leftData.AssessmentDate), CommonUtils.convertServertoClientDateTimeStr(rightData.AssessmentDate));


        itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
        dynamicLayout.addView(itemView);
        // The stored user IDs are turned into display names before comparing, so the comparison is
        // on names, not IDs.
        bindItem(itemView, R.string.nextreview_by, MobiApplication.getUserDisplayNames(leftData.NextReviewByUserIDs), MobiApplication.getUserDisplayNames(rightData.NextReviewByUserIDs));

        itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
        dynamicLayout.addView(itemView);
        bindItem(itemView, R.string.nextreview_date, CommonUtils.convertServertoClientDateStr(leftData.NextReviewDate), CommonUtils.convertServertoClientDateStr(rightData.NextReviewDate));

        // This row only depends on the left record: a category that exists only on the right side
        // adds no row.
        if (!Strings.isEmptyOrWhitespace(leftData.FormCategory)) {
            itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
            dynamicLayout.addView(itemView);
            bindItem(itemView, R.string.form_category, CommonUtils.convertString(leftData.FormCategory), CommonUtils.convertString(rightData.FormCategory));
        }


        // The template is walked by the left record's indices, and the right record is read at the
        // same index. Both records are therefore expected to share the template layout, and fields
        // the right side lacks are skipped.
        if (leftData.Template != null) {
            for (int i = 0; i < leftData.Template.size(); i++) {
                if (rightData.Template == null || i >= rightData.Template.size()) {
                    break;
                }

                // The left field's Type decides how both fields are rendered, so a right field of
                // another type is still shown as the left type.
                bindDynamicItem(leftData.Template.get(i).Type, leftData.Template.get(i), rightData.Template.get(i));
            }
        }


        // The same scoring flag also appends each option's score in bindAnswerDropDown, so totals
        // and option scores appear together.
        if (CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation)) {
            itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
            dynamicLayout.addView(itemView);
            bindItem(itemView, R.string.total_score, CommonUtils.convertString(leftData.TotalScore), CommonUtils.convertString(rightData.TotalScore));
        }


        // Once all rows are added the layout is redrawn and the progress indicator hidden.
        dynamicLayout.invalidate();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Each case adds a label row through bindQuestion, then an answer row: text-like types show
     * the raw Answer.Value, choice types list the selected options, HEADER shows only its label,
     * and TABLE and PANEL walk their cells through bindTable. A type not listed adds nothing. The
     * type must not be null, since a switch on a null String throws NullPointerException.
     */
    void bindDynamicItem(String type, SDMDynamicFormBuilder.FormBuilderTemplate leftData, SDMDynamicFormBuilder.FormBuilderTemplate rightData) {
        switch (type) {
            case "TEXTBOX": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "NUMBER": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "PHONE": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "EMAIL": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "TEXTAREA": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "DATE": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "TIME": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "RADIOBUTTON": {
                bindQuestion(leftData.Label);
                bindAnswerDropDown(leftData, rightData);
            }
            break;
            case "CHECKBOX": {
                bindQuestion(leftData.Label);
                bindAnswerDropDown(leftData, rightData);
            }
            break;
            case "DROPDOWNLIST": {
                bindQuestion(leftData.Label);
                bindAnswerDropDown(leftData, rightData);

            }
            break;
            case "HEADER": {
                bindQuestion(leftData.Label);
            }
            break;
            case "SIGNATURE": {
                bindQuestion(leftData.Label);
                bindSignature(leftData, rightData);
            }
            break;
            case "FILEPICKER": {
                bindQuestion(leftData.Label);
                bindFileUpload(leftData, rightData);
            }
            break;


            // Table and panel cells go through bindTableDynamicItem, which has no TABLE or PANEL
            // case, so a table nested in a table adds no rows.
            case "TABLE": {
                bindQuestion(leftData.Label);
                bindTable(leftData, rightData);
            }
            break;
            case "PANEL": {
                bindQuestion(leftData.Label);
                bindTable(leftData, rightData);
            }
            break;

        }
    }

    /**
     * Same dispatch as bindDynamicItem, used for table and panel cells, minus the TABLE and PANEL
     * cases; cells of those types, or of any unlisted type, produce no rows.
     */
    void bindTableDynamicItem(String type, SDMDynamicFormBuilder.FormBuilderTemplate leftData, SDMDynamicFormBuilder.FormBuilderTemplate rightData) {
        switch (type) {
            case "TEXTBOX": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "NUMBER": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "PHONE": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "EMAIL": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "TEXTAREA": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "DATE": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "TIME": {
                bindQuestion(leftData.Label);
                bindAnswerText(leftData, rightData);
            }
            break;
            case "RADIOBUTTON": {
                bindQuestion(leftData.Label);
                bindAnswerDropDown(leftData, rightData);
            }
            break;
            case "CHECKBOX": {
                bindQuestion(leftData.Label);
                bindAnswerDropDown(leftData, rightData);
            }
            break;
            case "DROPDOWNLIST": {
                bindQuestion(leftData.Label);
                bindAnswerDropDown(leftData, rightData);

            }
            break;
            case "HEADER": {
                bindQuestion(leftData.Label);
            }
            break;
            case "SIGNATURE": {
                bindQuestion(leftData.Label);
                bindSignature(leftData, rightData);
            }
            break;
            case "FILEPICKER": {
                bindQuestion(leftData.Label);
                bindFileUpload(leftData, rightData);
            }
            break;

        }
    }

    void bindQuestion(String questionTxt) {
        // A label row is added only for non-blank text that is not the placeholder "Click to edit"
        // in any letter case; otherwise the answer row follows with no heading.
        if (!Strings.isEmptyOrWhitespace(questionTxt) && !"Click to edit".equalsIgnoreCase(questionTxt)) {
            View itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_question, null);
            dynamicLayout.addView(itemView);

            TextView tv = (TextView) itemView.findViewById(R.id.textView);
            tv.setText(CommonUtils.convertString(questionTxt));
        }
    }

    /**
     * Holds the same placeholder text that bindQuestion compares against as a literal.
     */
    public final static String DefaultText = "Click to edit";

    /**
     * A field with no Answer compares as a missing value. Label id 0 tells bindItem to leave the
     * row's label alone, since the question row above already names the field.
     */
    void bindAnswerText(final SDMDynamicFormBuilder.FormBuilderTemplate leftData, SDMDynamicFormBuilder.FormBuilderTemplate rightData) {
        String left;
        String right;
        View itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
        dynamicLayout.addView(itemView);

        left = leftData.Answer != null ? leftData.Answer.Value : null;
        right = rightData.Answer != null ? rightData.Answer.Value : null;

        bindItem(itemView, 0, CommonUtils.convertString(left), CommonUtils.convertString(right));

    }

    /**
     * Joins the selected option names into one string per side, each followed by a newline; with
     * scoring on, options "Mild" scored 1 and "Severe" scored 3 give "Mild (1) \nSevere (3) \n".
     * The two joined strings are then compared, so the same options in a different order count as
     * a difference.
     */
    void bindAnswerDropDown(final SDMDynamicFormBuilder.FormBuilderTemplate leftData, SDMDynamicFormBuilder.FormBuilderTemplate rightData) {
        SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOptions = null;
        // Starting from empty strings means a side with no Answer or no selected options shows,
        // and compares as, an empty value.
        String left = "";
        String right = "";
        View itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
        dynamicLayout.addView(itemView);

        if (leftData.Answer != null && leftData.Answer.SelectedOptions != null) {
            for (int j = 0; j < leftData.Answer.SelectedOptions.size(); j++) {
                selectedOptions = leftData.Answer.SelectedOptions.get(j);
                left += selectedOptions.OptionName;
                // The form-level flag is checked once per option, so either every option shows its
                // score or none does.
                if (CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation)) {
                    left += " (" + selectedOptions.Score + ") ";
                }
                left += "\n";
            }
        }
        if (rightData.Answer != null && rightData.Answer.SelectedOptions != null) {
            for (int j = 0; j < rightData.Answer.SelectedOptions.size(); j++) {
                selectedOptions = rightData.Answer.SelectedOptions.get(j);
                right += selectedOptions.OptionName;
                if (CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation)) {
                    right += " (" + selectedOptions.Score + ") ";
                }
                right += "\n";
            }
        }

        bindItem(itemView, 0, CommonUtils.convertString(left), CommonUtils.convertString(right));
    }

    /**
     * This reuses the signature row layout and hides its verification text. A missing Answer is
     * treated as an empty URL. An image is loaded only when
     * its URL is not blank, and the right pane is highlighted when the two URLs differ.
     */
    void bindFileUpload(final SDMDynamicFormBuilder.FormBuilderTemplate leftData, final SDMDynamicFormBuilder.FormBuilderTemplate rightData) {
        View itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null);
        dynamicLayout.addView(itemView);

        LinearLayout leftView = (LinearLayout) itemView.findViewById(R.id.verified1);
        LinearLayout rightView = (LinearLayout) itemView.findViewById(R.id.verified2);
        ImageView image1 = (ImageView) itemView.findViewById(R.id.image1);
        ImageView image2 = (ImageView) itemView.findViewById(R.id.image2);
        TextView answer1 = (TextView) itemView.findViewById(R.id.answer1);
        TextView answer2 = (TextView) itemView.findViewById(R.id.answer2);
        // File rows carry no verification details, so both verification texts are removed from the
        // layout.
        answer1.setVisibility(View.GONE);
        answer2.setVisibility(View.GONE);

        // Kept final so the click listeners below can capture them; a blank URL still gets a
        // listener and opens the image dialog with that blank URL.
        final String leftUrl = CommonUtils.convertString(leftData.Answer != null ? leftData.Answer.FileDownloadURL : null);
        final String rightUrl = CommonUtils.convertString(rightData.Answer != null ? rightData.Answer.FileDownloadURL : null);

        // Tapping either image opens that side's file URL in the image dialog from CommonUtils.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showImageDialog(getActivity(),leftUrl,true);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showImageDialog(getActivity(),rightUrl,true);
            }
        });

        if (!Strings.isEmptyOrWhitespace(leftUrl)) {
            CommonUtils.loadImageView(getContext(), leftUrl, image1, true);
        }
        if (!Strings.isEmptyOrWhitespace(rightUrl)) {
            CommonUtils.loadImageView(getContext(), rightUrl, image2, true);
        }

        if(!CommonUtils.isStringSame(leftUrl,rightUrl)){
            rightView.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
        }
    }

    /**
     * The stored signature value is decrypted and then decoded from URL-safe Base64 into a bitmap.
     * A blank value leaves that image empty and without a click action. A missing Answer counts as
     * a blank value.
     */
    void bindSignature(final SDMDynamicFormBuilder.FormBuilderTemplate leftData, SDMDynamicFormBuilder.FormBuilderTemplate rightData) {
        View itemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null);
        dynamicLayout.addView(itemView);

        LinearLayout leftView = (LinearLayout) itemView.findViewById(R.id.verified1);
        LinearLayout rightView = (LinearLayout) itemView.findViewById(R.id.verified2);
        ImageView image1 = (ImageView) itemView.findViewById(R.id.image1);
        ImageView image2 = (ImageView) itemView.findViewById(R.id.image2);
        TextView answer1 = (TextView) itemView.findViewById(R.id.answer1);
        TextView answer2 = (TextView) itemView.findViewById(R.id.answer2);

        // The encrypted signature string is read from the field's Answer; the comparison at the
        // end uses these raw stored values, not the decoded images.
        String leftValue = leftData.Answer != null ? leftData.Answer.Value : null;
        String rightValue = rightData.Answer != null ? rightData.Answer.Value : null;

        if (!Strings.isEmptyOrWhitespace(leftValue)) {
            // The bitmap is decoded once here and captured by the click listener, so tapping shows
            // the same image without decoding again.
            final Bitmap bitmap = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(leftValue));
            image1.setImageBitmap(bitmap);
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showLocalImageDialog(getActivity(),bitmap);
                }
            });
        }

        if (!Strings.isEmptyOrWhitespace(rightValue)) {
            final Bitmap bitmap = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(rightValue));
            image2.setImageBitmap(bitmap);
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showLocalImageDialog(getActivity(),bitmap);
                }
            });
        }

        // Verification text needs both a verifier and an assessment date on the field itself; it
        // reads "Verified By <name>\n on <date>", and tapping it shows the name and date in an
        // alert.
        if (!Strings.isEmptyOrWhitespace(leftData.verifiedby) && !Strings.isEmptyOrWhitespace(leftData.AssessmentDate)) {
            final String by = MobiApplication.getUserDisplayName(leftData.verifiedby);
            final String date = CommonUtils.convertServertoClientDateTimeStr(leftData.AssessmentDate);

            answer1.setText("Verified By " + by + "\n" + " on " + date);
            answer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", by + "\n" + date);
                }
            });
        } else {
            // Without both values the text is removed from the layout rather than left empty.
            answer1.setVisibility(View.GONE);
        }

        if (!Strings.isEmptyOrWhitespace(rightData.verifiedby) && !Strings.isEmptyOrWhitespace(rightData.AssessmentDate)) {
            final String by = MobiApplication.getUserDisplayName(rightData.verifiedby);
            final String date = CommonUtils.convertServertoClientDateTimeStr(rightData.AssessmentDate);

            answer2.setText("Verified By " + by + "\n" + " on " + date);
            answer2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", by + "\n" + date);
                }
            });
        } else {
            answer2.setVisibility(View.GONE);
        }

        // The right pane is tinted when either the stored signature or the verifier differs;
        // differing assessment dates alone do not tint it.
        if(!CommonUtils.isStringSame(leftValue,rightValue)
            ||!CommonUtils.isStringSame(leftData.verifiedby,rightData.verifiedby)){
            rightView.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
        }
    }

    /**
     * Rows and columns follow the left record, and the right cell is read at the same row and
     * column. Rows the right table lacks are skipped, and each right row present must have as many
     * columns.
     */
    void bindTable(final SDMDynamicFormBuilder.FormBuilderTemplate leftData, final SDMDynamicFormBuilder.FormBuilderTemplate rightData) {
        if (leftData.TableRowList != null && leftData.TableRowList.size() > 0) {
            for (int i = 0; i < leftData.TableRowList.size(); i++) {
                if (rightData.TableRowList == null || i >= rightData.TableRowList.size()) {
                    break;
                }
                // A row with no columns adds nothing but still takes its index, so row i on the
                // left always pairs with row i on the right.
                if (leftData.TableRowList.get(i).ColumnList != null && leftData.TableRowList.get(i).ColumnList.size() > 0) {
                    for (int j = 0; j < leftData.TableRowList.get(i).ColumnList.size(); j++) {
                        SDMDynamicFormBuilder.FormBuilderTemplate leftColumn = leftData.TableRowList.get(i).ColumnList.get(j);
                        SDMDynamicFormBuilder.FormBuilderTemplate rightColumn = rightData.TableRowList.get(i).ColumnList.get(j);
                        // Each cell is rendered by the left cell's Type, through the table-only
                        // dispatch.
                        bindTableDynamicItem(leftColumn.Type,leftColumn,rightColumn);
                    }
                }
            }
        }
    }

    /**
     * Maps a value through CommonFunctions.isTrue and isFalse to "Yes" or "No"; anything that is
     * neither gives an empty string.
     */
    String convertYesNo(String val) {
        if (CommonFunctions.isTrue(val)) {
            return "Yes";
        } else if (CommonFunctions.isFalse(val)) {
            return "No";
        } else {
            return "";
        }
    }

    /**
     * Fills one answer row. A labelId of zero or less leaves the layout's label as it is. Values
     * are compared after convertString and without regard to letter case, so "yes" against "YES"
     * is not marked; only the right value gets the difference colour.
     */
    void bindItem(View v, int labelId, String left, String right) {

        TextView labelView = (TextView) v.findViewById(R.id.label);
        TextView leftView = (TextView) v.findViewById(R.id.answer1);
        TextView rightView = (TextView) v.findViewById(R.id.answer2);

        // Answer rows from bindAnswerText and bindAnswerDropDown pass 0 here, so only the fixed
        // rows in bindData set a label.
        if (labelId > 0) {
            labelView.setText(labelId);
        }

        left = CommonUtils.convertString(left);
        right = CommonUtils.convertString(right);

        leftView.setText(left);
        rightView.setText(right);

        if (!left.equalsIgnoreCase(right)) {
            rightView.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
        }
    }

    /**
     * Fills a signature row from explicit values: both signature images are loaded when either
     * side has one, login IDs are shown as display names with their dates, and each side's layout
     * is tagged so a tap in showImageOrLogin knows whether to open the image or show the login
     * text.
     */
    void bindItemSignature(View v, int labelId, String leftSign, String leftLoginId, String leftVerifiedDate, String rightSign, String rightLoginId, String rightVerifiedDate) {
        TextView labelView = (TextView) v.findViewById(R.id.label);
        ImageView leftSignView = (ImageView) v.findViewById(R.id.image1);
        ImageView rightSignView = (ImageView) v.findViewById(R.id.image2);
        TextView leftSignVerifiedText = (TextView) v.findViewById(R.id.answer1);
        TextView rightSignVerifiedText = (TextView) v.findViewById(R.id.answer2);
        LinearLayout leftSignViewLayout = (LinearLayout) v.findViewById(R.id.verified1);
        LinearLayout rightSignViewLayout = (LinearLayout) v.findViewById(R.id.verified2);

        labelView.setText(labelId);

        String leftLogin = CommonUtils.convertString(leftLoginId);
        String leftVDate = CommonUtils.convertString(leftVerifiedDate);
        String rightLogin = CommonUtils.convertString(rightLoginId);
        String rightVDate = CommonUtils.convertString(rightVerifiedDate);

        if (!Strings.isEmptyOrWhitespace(leftSign)) {
            if (!leftSign.equalsIgnoreCase(rightSign)) {
                rightSignVerifiedText.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            }
            loadImage(leftSign, leftSignView);
            loadImage(rightSign, rightSignView);
        } else if (!Strings.isEmptyOrWhitespace(rightSign)) {
            if (!rightSign.equalsIgnoreCase(leftSign)) {
                rightSignViewLayout.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            }
            loadImage(leftSign, leftSignView);
            loadImage(rightSign, rightSignView);
        }

        // The login comparison uses the raw IDs, before they are turned into display names below.
        if (!Strings.isEmptyOrWhitespace(leftLogin)) {
            if (!leftLogin.equalsIgnoreCase(rightLogin)) {
                rightSignViewLayout.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            }
            leftLogin = MobiApplication.getUserDisplayName(leftLogin);
            leftVDate = CommonUtils.convertServertoClientDateStr(leftVDate);
            rightLogin = MobiApplication.getUserDisplayName(rightLogin);
            rightVDate = CommonUtils.convertServertoClientDateStr(rightVDate);

            leftSignVerifiedText.setText(leftLogin + " \n" + leftVDate);
            rightSignVerifiedText.setText(rightLogin + " \n" + rightVDate);
        } else if (!Strings.isEmptyOrWhitespace(rightLogin)) {
            // When only the right side has a login, both sides are still converted and shown, so
            // the left side shows whatever the conversion returns for its empty ID.
            leftLogin = MobiApplication.getUserDisplayName(leftLogin);
            leftVDate = CommonUtils.convertServertoClientDateStr(leftVDate);
            rightLogin = MobiApplication.getUserDisplayName(rightLogin);
            rightVDate = CommonUtils.convertServertoClientDateStr(rightVDate);
            leftSignVerifiedText.setText(leftLogin + " \n" + leftVDate);
            rightSignVerifiedText.setText(rightLogin + " \n" + rightVDate);
        }

        // A signature takes precedence over a login, so a side with both is tagged as an image and
        // its tap opens the image.
        if (!Strings.isEmptyOrWhitespace(leftSign)) {
            leftSignViewLayout.setTag(R.string.tag_is_image, true);
            leftSignViewLayout.setTag(R.string.tag_is_login, false);
            leftSignViewLayout.setTag(R.string.tag_serverImageURL, leftSign);
        } else if (!Strings.isEmptyOrWhitespace(leftLogin)) {
            leftSignViewLayout.setTag(R.string.tag_is_image, false);
            leftSignViewLayout.setTag(R.string.tag_is_login, true);
            leftSignViewLayout.setTag(R.string.tag_id, leftLogin);
            leftSignViewLayout.setTag(R.string.tag_id_2, leftVDate);
        }

        if (!Strings.isEmptyOrWhitespace(rightSign)) {
            rightSignViewLayout.setTag(R.string.tag_is_image, true);
            rightSignViewLayout.setTag(R.string.tag_is_login, false);
            rightSignViewLayout.setTag(R.string.tag_serverImageURL, rightSign);
        } else if (!Strings.isEmptyOrWhitespace(rightLogin)) {
            rightSignViewLayout.setTag(R.string.tag_is_image, false);
            rightSignViewLayout.setTag(R.string.tag_is_login, true);
            rightSignViewLayout.setTag(R.string.tag_id, rightLogin);
            rightSignViewLayout.setTag(R.string.tag_id_2, rightVDate);
        }

        // Both listeners read the tags set above when tapped, so the tags must be set before a tap
        // can happen.
        leftSignViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOrLogin(v);
            }
        });
        rightSignViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOrLogin(v);
            }
        });

    }

    /**
     * Configures a LoadEncryptedImage task for the given URL and target view, then starts it on
     * the image download thread pool. Any exception while setting up or starting the task is
     * logged at debug level and the view is left unchanged.
     */
    void loadImage(String serverImageURL, ImageView userProfilePic) {
        try {
            LoadEncryptedImage task = new LoadEncryptedImage(getContext(), serverImageURL, userProfilePic);
            task.isDocument = true;
            task.showDefaultProfile = false;
            task.hideAllDefaultImage = true;
            task.isResizeImage = false;

            task.loadFromImageCache(false);
            task.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
            userProfilePic.invalidate();
        } catch (Exception exj) {
            Log.d(TAG, exj.getMessage(), exj);
        }
    }

    /**
     * The dialog is shown first and the image load is then started into the ImageView inside the
     * dialog's own view.
     */
    void showImage(String serverImageURL) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View signView = getLayoutInflater().inflate(R.layout.common_sign_image, null);
        builder.setView(signView);
        builder.setCancelable(true);
        builder.show();

        ImageView userProfilePic = (ImageView) signView.findViewById(R.id.showImage);
        loadImage(serverImageURL, userProfilePic);
    }

    /**
     * Reads the tags set by bindItemSignature. An untagged view returns null, and unboxing it
     * throws; the catch logs this and the tap does nothing. An image tag wins over a login tag,
     * and the login case shows the name and date in an alert.
     */
    void showImageOrLogin(View v) {
        try {
            boolean isImage = (Boolean) v.getTag(R.string.tag_is_image);
            boolean isLogin = (Boolean) v.getTag(R.string.tag_is_login);
            if (isImage) {
                showImage((String) v.getTag(R.string.tag_serverImageURL));
            } else if (isLogin) {
                String id = (String) v.getTag(R.string.tag_id);
                String id2 = (String) v.getTag(R.string.tag_id_2);
                CommonUIFunctions.showAlertDialog(getContext(), "", id + "\n" + id2);
            }
        } catch (Exception exj) {
            Log.e(TAG, exj.getMessage());
        }
    }
}
