/*
 * Shows a full-screen dialog that puts two saved versions of a resident's "about me" answers side
 * by side. The caller passes the record list and a question position through newInstance, and
 * onCreate reads them back from the fragment arguments. initView builds the layout and binds the
 * two spinners only when the list has entries. A selection on either spinner runs loadHistory,
 * which picks the record at each spinner's position and has bindData rebuild every comparison row
 * from scratch. A right-hand value that differs from the left one gets a highlight background.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme;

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
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SeeChangesHistoryDialog extends DialogFragment {
    public static final String TAG = SeeChangesHistoryDialog.class.getSimpleName();
    /**
     * bindQuestion compares labels against this text, ignoring case, and skips any label that
     * matches it, so a placeholder never becomes a heading row.
     */
    public static final String DefaultText = "Click to edit";
    PatientProfile theResident;
    LinearLayout dynamicLayout;
    /**
     * Spinner positions index straight into this list, so the spinner adapter must list its
     * entries in the same order.
     */
    public ArrayList<RespondGetAboutMe.Record> historyList;

    Spinner left;
    Spinner right;
    /**
     * loadHistory sets both records before it calls bindData, and bindData calls methods on them
     * without a null check, so bindData must only run after loadHistory.
     */
    RespondGetAboutMe.Record leftData;
    RespondGetAboutMe.Record rightData;

    /**
     * A value of 0 shows all eight question blocks and 1 to 8 show a single block. Any other value
     * shows only the date row and the updated-by row.
     */
    int questionPosition;

    /**
     * The keys written here must match the ones onCreate reads. The resident is stored under
     * "pref_key_user_token" as it stands.
     */
    public static SeeChangesHistoryDialog newInstance(PatientProfile theResident, ArrayList<RespondGetAboutMe.Record> historyList, int questionPosition) {
        SeeChangesHistoryDialog frag = new SeeChangesHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", theResident);
        args.putSerializable("THE_LISTDATA", historyList);
        args.putInt("questionPosition", questionPosition);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        // A missing list becomes an empty one below, so the size check in initView never sees
        // null.
        historyList = (ArrayList<RespondGetAboutMe.Record>) getArguments().getSerializable("THE_LISTDATA");
        questionPosition = getArguments().getInt("questionPosition");
        if (historyList == null) historyList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        // Setting the window size here, once the dialog exists, makes it fill the screen instead
        // of wrapping its content.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    View initView(LayoutInflater inflater) {
        // The layout is inflated with no parent, so any layout parameters on its root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_dynamic_form_builder_history, null, false);
        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText(R.string.changes_history);
        // With an empty list the spinners get no adapter and no listener, so loadHistory never
        // runs. The dialog then shows only the title and the cancel button.
        if (historyList.size() > 0)
            bindView(view);
        return view;
    }

    void bindView(View view) {
        left = (Spinner) view.findViewById(R.id.left);
        right = (Spinner) view.findViewById(R.id.right);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.layout);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);

        ArrayList<String> arrayListDB = new ArrayList<>();

        for (RespondGetAboutMe.Record record : historyList) {
            // The spinner label for each record is its updated date in client format. Adapter
            // position i matches historyList index i, and loadHistory relies on this.
            String updatedDate = CommonUtils.convertServerDateTimeStringToClientDateTimeString(record.getUpdatedDate());
            arrayListDB.add(updatedDate);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, arrayListDB);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // One adapter backs both spinners, so a given position means the same record on either
        // side.
        left.setAdapter(dataAdapter);
        right.setAdapter(dataAdapter);
        left.setOnItemSelectedListener(listener);
        right.setOnItemSelectedListener(listener);

        // Starting both spinners at 0 compares the first record with itself, so no row is
        // highlighted until one of the selections changes.
        left.setSelection(0);
        right.setSelection(0);
    }

    /**
     * Both spinners share this listener. It ignores which spinner fired and at which position,
     * because loadHistory reads the current position of both.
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
     * loadHistory makes this visible and bindData hides it again once the rows are rebuilt.
     */
    LinearLayout progressLayout;

    void loadHistory() {
        progressLayout.setVisibility(View.VISIBLE);

        leftData = null;
        rightData = null;

        int leftPosition = left.getSelectedItemPosition();
        int rightPosition = right.getSelectedItemPosition();
        // Positions come from the shared adapter, which has one entry per record, so they are
        // valid indexes into historyList.
        leftData = historyList.get(leftPosition);
        rightData = historyList.get(rightPosition);

        bindData();
    }

    void bindData() {
        // Old rows are cleared first, so repeated selections replace the comparison instead of
        // stacking new rows below it.
        dynamicLayout.removeAllViews();

        // The first row shows each record's date under an explicit label. The answer rows added
        // later pass label id 0 and keep the layout's own label text.
        View view1 = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
        dynamicLayout.addView(view1);
        bindItem(view1, R.string.label_datetime, CommonUtils.convertServertoClientDateTimeStr(leftData.getDate()), CommonUtils.convertServertoClientDateTimeStr(rightData.getDate()));

        // questionPosition 0 shows every question, otherwise only the selected one
        if (questionPosition == 0 || questionPosition == 1) {
            // Each block adds a question heading, a text comparison row, an attachment heading and
            // a file row. Suffix n on the file getters pairs block n's answer with its own
            // attachment.
            bindQuestion(getString(R.string.about_me_label1));
            bindAnswerText(leftData.getWhatIsMostImportant(), rightData.getWhatIsMostImportant());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile1(), leftData.getGivenFileName1(), rightData.getMultiMediaFile1(), rightData.getGivenFileName1());
        }

        if (questionPosition == 0 || questionPosition == 2) {
            bindQuestion(getString(R.string.about_me_label2));
            bindAnswerText(leftData.getWhoIsMostImportant(), rightData.getWhoIsMostImportant());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile2(), leftData.getGivenFileName2(), rightData.getMultiMediaFile2(), rightData.getGivenFileName2());
        }

        if (questionPosition == 0 || questionPosition == 3) {
            bindQuestion(getString(R.string.about_me_label3));
            bindAnswerText(leftData.getHowToCommunicate(), rightData.getHowToCommunicate());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile3(), leftData.getGivenFileName3(), rightData.getMultiMediaFile3(), rightData.getGivenFileName3());
        }

        if (questionPosition == 0 || questionPosition == 4) {
            bindQuestion(getString(R.string.about_me_label4));
            bindAnswerText(leftData.getMyWellness(), rightData.getMyWellness());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile4(), leftData.getGivenFileName4(), rightData.getMultiMediaFile4(), rightData.getGivenFileName4());
        }

        if (questionPosition == 0 || questionPosition == 5) {
            bindQuestion(getString(R.string.about_me_label5));
            bindAnswerText(leftData.getPleaseDo(), rightData.getPleaseDo());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile5(), leftData.getGivenFileName5(), rightData.getMultiMediaFile5(), rightData.getGivenFileName5());
        }

        if (questionPosition == 0 || questionPosition == 6) {
            bindQuestion(getString(R.string.about_me_label6));
            bindAnswerText(leftData.getHowToSupport(), rightData.getHowToSupport());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile6(), leftData.getGivenFileName6(), rightData.getMultiMediaFile6(), rightData.getGivenFileName6());
        }

        if (questionPosition == 0 || questionPosition == 7) {
            bindQuestion(getString(R.string.about_me_label7));
            bindAnswerText(leftData.getAboutMe(), rightData.getAboutMe());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile7(), leftData.getGivenFileName7(), rightData.getMultiMediaFile7(), rightData.getGivenFileName7());
        }

        if (questionPosition == 0 || questionPosition == 8) {
            bindQuestion(getString(R.string.about_me_label8));
            bindAnswerText(leftData.getWriteBy(), rightData.getWriteBy());
            bindQuestion(getString(R.string.file_attachment));
            bindFileUpload(leftData.getMultiMediaFile8(), leftData.getGivenFileName8(), rightData.getMultiMediaFile8(), rightData.getGivenFileName8());
        }

        // The updated-by row is added for every questionPosition value, after whatever question
        // blocks were chosen.
        bindQuestion(getString(R.string.updated_by));
        bindAnswerText(leftData.getUpdatedBy(), rightData.getUpdatedBy());

        dynamicLayout.invalidate();
        progressLayout.setVisibility(View.GONE);
    }

    void bindQuestion(String question) {
        // A blank or placeholder label adds no heading, but the caller still adds the answer row
        // that follows it.
        if (Strings.isEmptyOrWhitespace(question) || question.equalsIgnoreCase(DefaultText))
            return;

        View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_question, null);
        dynamicLayout.addView(view);

        TextView question1 = (TextView) view.findViewById(R.id.textView);
        question1.setText(CommonUtils.convertString(question));
    }

    void bindAnswerText(String leftText, String rightText) {
        View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null);
        dynamicLayout.addView(view);
        // Label id 0 tells bindItem to leave the label text unchanged.
        bindItem(view, 0, CommonUtils.convertString(leftText), CommonUtils.convertString(rightText));
    }

    /**
     * Builds one attachment row. Both image views are hidden, and each side shows its file name as
     * link-coloured text only when both its URL and its name are non-blank. A click on either side
     * passes that side's URL and file name to ViewHelper.downloadAndViewFile.
     */
    void bindFileUpload(final String leftURL, final String leftFileName, final String rightURL, final String rightFileName) {
        View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null);
        dynamicLayout.addView(view);

        final LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        final LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        ImageView imageview1 = (ImageView) view.findViewById(R.id.image1);
        ImageView imageview2 = (ImageView) view.findViewById(R.id.image2);
        TextView answer1 = (TextView) view.findViewById(R.id.answer1);
        TextView answer2 = (TextView) view.findViewById(R.id.answer2);
        imageview1.setVisibility(View.GONE);
        imageview2.setVisibility(View.GONE);

        if (Strings.isEmptyOrWhitespace(leftURL) || Strings.isEmptyOrWhitespace(leftFileName)) {
            // INVISIBLE keeps the cell's space, unlike GONE, so the two columns stay aligned when
            // only one side has a file.
            answer1.setVisibility(View.INVISIBLE);
        } else {
            answer1.setVisibility(View.VISIBLE);
            answer1.setText(CommonUtils.convertString(leftFileName));
            answer1.setTextColor(getResources().getColor(R.color.link_color));
        }

        if (Strings.isEmptyOrWhitespace(rightURL) || Strings.isEmptyOrWhitespace(rightFileName)) {
            answer2.setVisibility(View.INVISIBLE);
        } else {
            answer2.setVisibility(View.VISIBLE);
            answer2.setText(CommonUtils.convertString(rightFileName));
            answer2.setTextColor(getResources().getColor(R.color.link_color));
        }

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.downloadAndViewFile(getActivity(), leftURL, leftFileName);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.downloadAndViewFile(getActivity(), rightURL, rightFileName);
            }
        });

        // The highlight compares only the URLs, so a file whose name changed but whose URL stayed
        // the same is not highlighted.
        if (!CommonUtils.isStringSame(leftURL, rightURL))
            layout2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
    }

    /**
     * The true check runs before the false check. An input that passes neither returns an empty
     * string.
     */
    String convertYesNo(String input) {
        if (CommonFunctions.isTrue(input))
            return "Yes";
        if (CommonFunctions.isFalse(input))
            return "No";
        return "";
    }

    void bindItem(View view, int labelID, String leftText, String rightText) {
        TextView label = (TextView) view.findViewById(R.id.label);
        TextView answer1 = (TextView) view.findViewById(R.id.answer1);
        TextView answer2 = (TextView) view.findViewById(R.id.answer2);
        // Only a positive resource id is applied, which is how bindAnswerText's 0 leaves the label
        // as inflated.
        if (labelID > 0)
            label.setText(labelID);

        // The comparison runs on the converted strings and ignores case, so "Tea" on the left and
        // "tea" on the right are not highlighted.
        leftText = CommonUtils.convertString(leftText);
        rightText = CommonUtils.convertString(rightText);
        answer1.setText(leftText);
        answer2.setText(rightText);
        if (!leftText.equalsIgnoreCase(rightText))
            answer2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));

    }

    /**
     * Each side shows either an image, taken from its URL, or a login id with a date. Tags set on
     * layout1 and layout2 record which kind each side holds, and showImageOrLogin reads them back
     * on click.
     */
    void bindItemSignature(View view, int labelID, String leftUrl, String leftLoginId, String leftLoginDate, String rightUrl, String rightLoginId, String rightLoginDate) {
        TextView label = (TextView) view.findViewById(R.id.label);
        ImageView imageview1 = (ImageView) view.findViewById(R.id.image1);
        ImageView imageview2 = (ImageView) view.findViewById(R.id.image2);
        TextView answer1 = (TextView) view.findViewById(R.id.answer1);
        TextView answer2 = (TextView) view.findViewById(R.id.answer2);

        final LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        final LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout2);

        label.setText(labelID);

        String id1 = CommonUtils.convertString(leftLoginId);
        String date1 = CommonUtils.convertString(leftLoginDate);
        String id2 = CommonUtils.convertString(rightLoginId);
        String date2 = CommonUtils.convertString(rightLoginDate);

        // Images for both sides load when either URL is non-blank. A difference highlights answer2
        // when the left URL is set, and layout2 when only the right URL is set.
        if (!Strings.isEmptyOrWhitespace(leftUrl)) {
            if (!leftUrl.equalsIgnoreCase(rightUrl))
                answer2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            loadImage(leftUrl, imageview1);
            loadImage(rightUrl, imageview2);
        } else if (!Strings.isEmptyOrWhitespace(rightUrl)) {
            if (!rightUrl.equalsIgnoreCase(leftUrl))
                layout2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            loadImage(leftUrl, imageview1);
            loadImage(rightUrl, imageview2);
        }

        // Ids are swapped for display names. The left-id branch formats dates with the time, while
        // the right-only branch formats the date alone.
        if (!Strings.isEmptyOrWhitespace(id1)) {
            if (!id1.equalsIgnoreCase(id2))
                layout2.setBackgroundColor(getResources().getColor(R.color.comparevaluediffent));
            id1 = MobiApplication.getUserDisplayName(id1);
            date1 = CommonUtils.convertServertoClientDateTimeStr(date1);
            id2 = MobiApplication.getUserDisplayName(id2);
            date2 = CommonUtils.convertServertoClientDateTimeStr(date2);

            answer1.setText(id1 + " \n" + date1);
            answer2.setText(id2 + " \n" + date2);

        } else if (!Strings.isEmptyOrWhitespace(id2)) {
            id1 = MobiApplication.getUserDisplayName(id1);
            date1 = CommonUtils.convertServertoClientDateStr(date1);
            id2 = MobiApplication.getUserDisplayName(id2);
            date2 = CommonUtils.convertServertoClientDateStr(date2);

            answer1.setText(id1 + " \n" + date1);
            answer2.setText(id2 + " \n" + date2);
        }

        // A URL takes precedence over a login. When a login is tagged, id1 and date1 already hold
        // the converted display name and date from the branches above.
        if (!Strings.isEmptyOrWhitespace(leftUrl)) {
            layout1.setTag(R.string.tag_is_image, true);
            layout1.setTag(R.string.tag_is_login, false);
            layout1.setTag(R.string.tag_serverImageURL, leftUrl);
        } else if (!Strings.isEmptyOrWhitespace(id1)) {
            layout1.setTag(R.string.tag_is_image, false);
            layout1.setTag(R.string.tag_is_login, true);
            layout1.setTag(R.string.tag_id, id1);
            layout1.setTag(R.string.tag_id_2, date1);
        }

        if (!Strings.isEmptyOrWhitespace(rightUrl)) {
            layout2.setTag(R.string.tag_is_image, true);
            layout2.setTag(R.string.tag_is_login, false);
            layout2.setTag(R.string.tag_serverImageURL, rightUrl);
        } else if (!Strings.isEmptyOrWhitespace(id2)) {
            layout2.setTag(R.string.tag_is_image, false);
            layout2.setTag(R.string.tag_is_login, true);
            layout2.setTag(R.string.tag_id, id2);
            layout2.setTag(R.string.tag_id_2, date2);
        }

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOrLogin(v);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOrLogin(v);
            }
        });
    }

    /**
     * Loads the URL into the view as a document, with no default image, no resizing and no cache,
     * on the image-download thread pool. Any exception is logged at debug level and leaves the
     * view as it was.
     */
    void loadImage(String url, ImageView view) {
        try {
            LoadEncryptedImage loadImg = new LoadEncryptedImage(getContext(), url, view);
            loadImg.isDocument = true;
            loadImg.showDefaultProfile = false;
            loadImg.hideAllDefaultImage = true;
            loadImg.isResizeImage = false;

            boolean useCache = false;
            loadImg.loadFromImageCache(useCache);
            loadImg.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

            view.invalidate();
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * The dialog is shown before its image view is looked up. view1 is the shown content, so
     * loading into it afterwards still updates the screen.
     */
    void showImage(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getLayoutInflater().inflate(R.layout.common_sign_image, null);
        builder.setView(view1);
        builder.setCancelable(true);
        builder.show();

        ImageView imageview1 = (ImageView) view1.findViewById(R.id.showImage);
        loadImage(url, imageview1);
    }

    /**
     * Casting a missing tag to Boolean and unboxing it throws a NullPointerException. The catch
     * logs it, so a tapped layout with no tags does nothing.
     */
    void showImageOrLogin(View v) {
        try {
            boolean isImage = (Boolean) v.getTag(R.string.tag_is_image);
            boolean isLogin = (Boolean) v.getTag(R.string.tag_is_login);

            if (isImage) {
                String imageURL = (String) v.getTag(R.string.tag_serverImageURL);
                showImage(imageURL);
            } else if (isLogin) {
                String userId = (String) v.getTag(R.string.tag_id);
                String date = (String) v.getTag(R.string.tag_id_2);
                // The alert is shown with an empty title, and its message puts the display name
                // and the date on separate lines.
                CommonUIFunctions.showAlertDialog(getContext(), "", userId + "\n" + date);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

}
