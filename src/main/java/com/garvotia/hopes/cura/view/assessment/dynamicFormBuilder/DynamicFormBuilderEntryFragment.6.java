package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static final String TAG;
    private TextView attachmentFileName;
    private TextView attachmentFileSize;
    private ImageView attachmentImageView;
    private LinearLayout attachmentLayout;
    public String mNewImagePath;
    private SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;
    SDMDynamicFormBuilder.FormBuilderHistory data;
    LinearLayout dynamicLayout;
    ImageView selectedImageView;
    TextView selectedLoginBy;

    /**
     * The container view's id is the QuestionID, so a rebind finds and reuses the existing
     * container instead of adding a second one. Row views are still inflated and appended on every
     * call.
     */
    void bindTable(SDMDynamicFormBuilder.FormBuilderTemplate myData) {
        View formItemView = dynamicLayout.findViewById(myData.QuestionID);
        if (formItemView == null) {
            formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table, null);
            formItemView.setId(myData.QuestionID);
            dynamicLayout.addView(formItemView);
        }
        TextView textView = formItemView.findViewById(R.id.textView);
        LinearLayout rowsLayout = formItemView.findViewById(R.id.dynamicRowsLayout);
        // Table labels are always hidden. Only the cells built into the column layouts show text.
        textView.setVisibility(View.GONE);

        formItemView.setTag(myData.QuestionID);

        displayViewByCondition(myData.WhenFormControl, myData.HasValue, formItemView, myData);
        setDataForFinalizeDisplay(myData.WhenFormControl, myData.HasValue);

        // A null or empty row list leaves the container with no rows. A row with a null or empty
        // column list gets an empty column layout.
        if (myData.TableRowList != null && myData.TableRowList.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderTableRowList tmpTableRowList : myData.TableRowList) {
                View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table_columns, null);
                rowsLayout.addView(rowView);
                LinearLayout columnsLayout = rowView.findViewById(R.id.dynamicColumnsLayout);

                if (tmpTableRowList.ColumnList != null && tmpTableRowList.ColumnList.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderTemplate tmpTemplate : tmpTableRowList.ColumnList) {
                        buildTableTemplate(tmpTemplate, columnsLayout);
                    }
                }
            }
        }
    }

    void bindSurvey(SDMDynamicFormBuilder.FormBuilderTemplate surveyData) {
        View formItemView = dynamicLayout.findViewById(surveyData.QuestionID);
        if (formItemView == null) {
            formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
            formItemView.setId(surveyData.QuestionID);
            dynamicLayout.addView(formItemView);
        }
        TextView textView = formItemView.findViewById(R.id.textView);
        LinearLayout surveyLayout = formItemView.findViewById(R.id.dynamicSurveyLayout);
        ImageView infoImageView = formItemView.findViewById(R.id.info);
        // Required questions get " *" appended, and a null label becomes whatever convertString
        // returns.
        textView.setText(CommonFunctions.isTrue(surveyData.Required) ? CommonUtils.convertString(surveyData.Label) + " *" : CommonUtils.convertString(surveyData.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, surveyData);

        infoImageView.setTag(surveyData.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means no help text was set, and the click is then ignored.
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        // The info icon is hidden for null, empty or whitespace-only help text, so the tag check
        // above only matters if the visibility is changed elsewhere.
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(surveyData.HelpText) ? View.GONE : View.VISIBLE);

        formItemView.setTag(surveyData.QuestionID);

        displayViewByCondition(surveyData.WhenFormControl, surveyData.HasValue, formItemView, surveyData);
        setDataForFinalizeDisplay(surveyData.WhenFormControl, surveyData.HasValue);

        if (surveyData.SurveyQuestions != null && surveyData.SurveyQuestions.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderSurveyQuestions tmpSurveyQuestions : surveyData.SurveyQuestions) {
                View questionView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);
                surveyLayout.addView(questionView);
                TextView questionTextView = questionView.findViewById(R.id.question);
                RadioGroup radioGroup = questionView.findViewById(R.id.radioGroup);
                questionTextView.setText(CommonUtils.convertString(tmpSurveyQuestions.QuestionName));

                if (tmpSurveyQuestions.Options != null && tmpSurveyQuestions.Options.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderOptions tmpOption : tmpSurveyQuestions.Options) {
                        RadioButton radioButton = new RadioButton(getContext());
                        // The tag holds the bare option name, so the recorded answer never
                        // includes the score. For example, OptionName "Yes" with Score 2 shows
                        // "Yes (2) " but records "Yes".
                        radioButton.setTag(CommonUtils.convertString(tmpOption.OptionName));
                        String score = " (" + tmpOption.Score + ") ";
                        radioButton.setText(CommonUtils.convertString(tmpOption.OptionName) + score);
                        radioGroup.addView(radioButton);
                    }
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // SelectedOptions is rebuilt from scratch on every change by walking
                            // all question rows. It ends up with one entry per answered question,
                            // in layout order, and unanswered questions add nothing.
                            // surveyData.Answer must already be non-null by the time a button is
                            // checked.
                            surveyData.Answer.SelectedOptions = new ArrayList<>();
                            for (int i = 0; i < surveyLayout.getChildCount(); i++) {
                                RadioGroup tmpRadioGroup = surveyLayout.getChildAt(i).findViewById(R.id.radioGroup);
                                RadioButton tmpRadioButton = tmpRadioGroup.findViewById(tmpRadioGroup.getCheckedRadioButtonId());
                                if (tmpRadioButton != null && tmpRadioButton.getTag() != null) {
                                    String optionName = (String) tmpRadioButton.getTag();
                                    surveyData.Answer.SelectedOptions.add(new SDMDynamicFormBuilder.FormBuilderSelectedOptions(optionName));
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    void bindPanel(SDMDynamicFormBuilder.FormBuilderTemplate myData) {
        View formItemView = dynamicLayout.findViewById(myData.QuestionID);
        if (formItemView == null) {
            formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
            formItemView.setId(myData.QuestionID);
            dynamicLayout.addView(formItemView);
        }
        TextView textView = formItemView.findViewById(R.id.textView);
        LinearLayout rowsLayout = formItemView.findViewById(R.id.dynamicRowsLayout);
        textView.setText(CommonFunctions.isTrue(myData.Required) ? CommonUtils.convertString(myData.Label) + " *" : CommonUtils.convertString(myData.Label));
        // The label text is set with its required marker but then hidden, so it is never shown for
        // a panel.
        textView.setVisibility(View.GONE);

        formItemView.setTag(myData.QuestionID);

        displayViewByCondition(myData.WhenFormControl, myData.HasValue, formItemView, myData);
        setDataForFinalizeDisplay(myData.WhenFormControl, myData.HasValue);

        if (myData.TableRowList != null && myData.TableRowList.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderTableRowList tmpTableRowList : myData.TableRowList) {
                View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);
                rowsLayout.addView(rowView);
                LinearLayout columnsLayout = rowView.findViewById(R.id.dynamicColumnsLayout);

                if (tmpTableRowList.ColumnList != null && tmpTableRowList.ColumnList.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderTemplate tmpTemplate : tmpTableRowList.ColumnList) {
                        buildTableTemplate(tmpTemplate, columnsLayout);
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A denied or empty grant result does nothing. A granted one opens the signature dialog,
        // whose result comes back through case 100 of onActivityResult.
        if (requestCode == requestCodeWritePermission && permissions.length != 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 100: request code of the signature screen
            FormBuilderHelper.showSignDialog(this, requestCodeWritePermission, 100);
        }
    }

    /**
     * This is 0 until assigned, and onRequestPermissionsResult compares against it.
     */
    int requestCodeWritePermission;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2: { // image picked from the gallery
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri imageUri = data.getData();
                    String fileABSPath = MediaUtilFunctions.getRealPathFromURI(getActivity(), imageUri);
                    // With no real path, the image is shown straight from the URI and
                    // mNewImagePath is cleared. The bytes are then read back from the image view,
                    // so they are a re-encoded bitmap, not the original file bytes.
                    if (Strings.isEmptyOrWhitespace(fileABSPath)) {
                        mNewImagePath = "";
                        if (attachmentImageView != null) {
                            attachmentImageView.setImageURI(imageUri);
                            attachmentImageView.invalidate();
                        }
                        byte[] fileBytes = CommonUtils.getBytesFromBitmap(CommonUtils.getBitmapFromImageView(attachmentImageView), getActivity());
                        String photoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        attachmentFileName.setText(photoName);
                        String fileSizeText = CommonFunctions.getFileSizeWithUnit(fileBytes.length);
                        attachmentFileSize.setText(fileSizeText);
                        currentTemplate.Answer.uiFileName = photoName;
                        currentTemplate.Answer.uiFileBytes = fileBytes;
                    } else {
                        // With a real path, the picked file is copied to mNewImagePath first, so
                        // processPhoto decodes the copy rather than the source.
                        MediaUtilFunctions.copyFile(fileABSPath, mNewImagePath);
                        processPhoto(mNewImagePath);
                    }
                }
                break;
            }
            case 1: { // photo taken with the camera
                processPhoto(mNewImagePath);
                break;
            }
            case 3: { // file picked
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        byte[] fileBytes = MediaUtilFunctions.getBytes(getContext().getContentResolver().openInputStream(uri));
                        // Files of 10,240,000 bytes or more are rejected here, and the method
                        // returns before any answer field or attachment view has changed.
                        if (fileBytes.length >= 10240000) {
                            Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String fileABSPath = MediaUtilFunctions.getFilePathCompatibility(getActivity(), uri);
                        String ext = "";
                        // The extension source is the file path when one resolves, otherwise the
                        // content resolver's MIME type. Both pass through getFilenameFromFilePath.
                        if (Strings.isEmptyOrWhitespace(fileABSPath)) {
                            ext = getContext().getContentResolver().getType(uri);
                        } else {
                            ext = fileABSPath;
                        }
                        ext = MediaUtilFunctions.getFilenameFromFilePath(ext);
                        // This ensures a leading dot, so "pdf" becomes ".pdf" and ".pdf" stays
                        // unchanged.
                        if (!ext.startsWith(".")) {
                            ext = "." + ext;
                        }
                        String photoName = "FILE_" + Calendar.getInstance().getTimeInMillis() + ext;
                        // The match is case-sensitive, so ".JPG" or ".PNG" take the generic file
                        // icon branch below.
                        if (ext.endsWith(".jpg") || ext.endsWith(".jpeg") || ext.endsWith(".png")) {
                            if (attachmentImageView != null) {
                                attachmentImageView.setImageURI(uri);
                                attachmentImageView.invalidate();
                            }
                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setTag(R.string.tag_id_7, CommonUtils.getBitmapFromImageView(attachmentImageView));
                                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                                }
                            });
                        } else {
                            attachmentImageView.setImageResource(R.drawable.ic_file_black_24dp);
                            attachmentImageView.invalidate();
                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The path is resolved again at click time. An empty path or
                                    // no matching viewer app each produce their own toast.
                                    String fileABSPath = MediaUtilFunctions.getFilePathCompatibility(getContext(), uri);
                                    if (!Strings.isEmptyOrWhitespace(fileABSPath)) {
                                        Intent documentIntent = CommonUtils.getDocumentReaderIntent(new File(fileABSPath));
                                        if (documentIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                            startActivity(documentIntent);
                                        } else {
                                            Toast.makeText(getContext(), "No suitable app found to view the file!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "Cannot view the selected file!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        attachmentFileName.setVisibility(View.VISIBLE);
                        attachmentFileSize.setVisibility(View.VISIBLE);
                        attachmentFileName.setText(photoName);
                        String fileSizeText = CommonFunctions.getFileSizeWithUnit(fileBytes.length);
                        attachmentFileSize.setText(fileSizeText);
                        currentTemplate.Answer.uiFileName = photoName;
                        currentTemplate.Answer.uiFileBytes = fileBytes;
                        currentTemplate.Answer.FileExtension = ext;
                        // If encryption fails, the toast is shown, but uiFileName, uiFileBytes and
                        // FileExtension set above keep their new values.
                        try {
                            String file64String = android.util.Base64.encodeToString(fileBytes, android.util.Base64.DEFAULT);
                            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(file64String);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.getMessage(), e);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                break;
            }
            case 100: { // signature or login verification
                // Results can arrive after the views are gone, so nothing is touched unless the
                // fragment is added and both target views are still set.
                if (resultCode == Activity.RESULT_OK && data != null && isAdded() && selectedImageView != null && selectedLoginBy != null) {
                    boolean isLogin = data.getBooleanExtra("isLogin", false);
                    // Login and signature are mutually exclusive. Each branch fills its own view's
                    // tags and clears the other view's tags, so only one of them stays visible and
                    // tagged.
                    if (isLogin) {
                        String userid = data.getStringExtra("userID");
                        String loginWho = data.getStringExtra("userName");
                        String loginFullName = data.getStringExtra("userDisplayName");
                        Calendar cal = Calendar.getInstance();
                        String loginTime = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());

                        // The display name and the formatted login time go on separate lines.
                        selectedLoginBy.setText(loginFullName + "\n" + loginTime);
                        selectedLoginBy.setTag(R.string.tag_id, loginWho);
                        selectedLoginBy.setTag(R.string.tag_id_2, loginFullName);
                        selectedLoginBy.setTag(R.string.tag_id_3, cal);
                        selectedLoginBy.setVisibility(View.VISIBLE);

                        selectedImageView.setTag(R.string.tag_id, null);
                        selectedImageView.setTag(R.string.tag_id_2, null);
                        selectedImageView.setTag(R.string.tag_id_3, null);
                        selectedImageView.setTag(R.string.tag_id_4, null);
                        selectedImageView.setTag(R.string.tag_id_5, null);
                        selectedImageView.setVisibility(View.GONE);

                        currentTemplate.Answer.Verifiedby = loginWho;
                        currentTemplate.Answer.UpdatedBy = userid;
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(cal);

                        // A login verification carries no signature image, so the file name and
                        // bytes are cleared.
                        currentTemplate.Answer.uiFileName = "";
                        currentTemplate.Answer.uiFileBytes = null;
                        // The click shows loginTime as formatted when this result arrived, not the
                        // current time.
                        selectedLoginBy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUIFunctions.showAlertDialog(getContext(), "", loginTime);
                            }
                        });
                    } else {
                        String userid = data.getStringExtra("userID");
                        String loginWho = data.getStringExtra("userName");
                        String loginFullName = data.getStringExtra("userDisplayName");
                        Calendar cal = (Calendar) data.getSerializableExtra("calendar");
                        String signRemarks = data.getStringExtra("signature");
                        String filePath = data.getStringExtra("filePath");
                        CommonUIFunctions.displayImageFromFile(selectedImageView, filePath);

                        // The tag slots are tag_id for the user name, tag_id_2 for the display
                        // name, tag_id_3 for the Calendar, tag_id_4 for the signature remarks and
                        // tag_id_5 for the image file path.
                        selectedImageView.setTag(R.string.tag_id, loginWho);
                        selectedImageView.setTag(R.string.tag_id_2, loginFullName);
                        selectedImageView.setTag(R.string.tag_id_3, cal);
                        selectedImageView.setTag(R.string.tag_id_4, signRemarks);
                        selectedImageView.setTag(R.string.tag_id_5, filePath);
                        selectedImageView.setVisibility(View.VISIBLE);

                        selectedLoginBy.setTag(R.string.tag_id, null);
                        selectedLoginBy.setTag(R.string.tag_id_2, null);
                        selectedLoginBy.setTag(R.string.tag_id_3, null);
                        selectedLoginBy.setVisibility(View.GONE);

                        // BitmapFactory.decodeFile returns null when the file at filePath cannot
                        // be decoded.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                        byte[] bytes = CommonUtils.getBytesFromBitmap(bitmap, getActivity());

                        String photoName = "SIGN_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

                        currentTemplate.Answer.Verifiedby = loginWho;
                        currentTemplate.Answer.UpdatedBy = userid;
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(cal);
                        // The signature is encrypted as a data URI with a base64 prefix.
                        // processPhoto encrypts plain base64 with no prefix.
                        String imageBase64String = "data:image/png;base64," + CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
                        currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(imageBase64String);

                        currentTemplate.Answer.uiFileName = photoName;
                        currentTemplate.Answer.uiFileBytes = bytes;
                        selectedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tags are re-applied from the captured values on every click,
                                // because a later login result nulls them on this same view.
                                v.setTag(R.string.tag_id_2, loginFullName);
                                v.setTag(R.string.tag_id_3, cal);
                                v.setTag(R.string.tag_id_5, filePath);
                                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    /**
     * The file is decoded twice. The first bitmap is displayed and base64-encoded, and the second
     * supplies the byte array and the size shown.
     */
    private void processPhoto(String picturePath) {
        try {
            int targetW = attachmentImageView.getWidth();
            int targetH = attachmentImageView.getHeight();

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, bitmapOptions);
            attachmentImageView.setImageBitmap(bitmap);
            attachmentImageView.invalidate();
            Bitmap bmImg = BitmapFactory.decodeFile(picturePath);
            byte[] fileBytes = CommonUtils.getBytesFromBitmap(bmImg, getActivity());
            // The name is "IMG_" followed by the current time in epoch milliseconds, and the
            // extension is always ".jpg" whatever the source format.
            String photoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            // The answer fields are assigned in sequence, so a failure further on leaves the
            // earlier ones already changed.
            currentTemplate.Answer.uiFileBytes = fileBytes;
            currentTemplate.Answer.uiFileName = photoName;
            currentTemplate.Answer.FileExtension = ".jpg";

            String imageBase64 = CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(imageBase64);
            attachmentFileName.setVisibility(View.VISIBLE);
            attachmentFileSize.setVisibility(View.VISIBLE);
            attachmentFileName.setText(photoName);
            String fileSizeText = CommonFunctions.getFileSizeWithUnit(fileBytes.length);
            attachmentFileSize.setText(fileSizeText);
            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(R.string.tag_id_7, bitmap);
                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                }
            });
        } catch (Exception e) {
            mNewImagePath = "";
        }
    }

    /**
     * A new heading view is always inflated, with no lookup by QuestionID. Unlike the other
     * labels, it never gets the " *" marker.
     */
    void bindTableHeading(SDMDynamicFormBuilder.FormBuilderTemplate myData, LinearLayout dynamicColumnsLayout) {
        View formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_heading, null);
        dynamicColumnsLayout.addView(formItemView);
        TextView textView = formItemView.findViewById(R.id.textView);
        textView.setText(CommonUtils.convertString(myData.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView, myData);
    }

    void bindTableTextBox(SDMDynamicFormBuilder.FormBuilderTemplate myData, LinearLayout columnsLayout) {
        View formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_textview, null);
        columnsLayout.addView(formItemView);
        TextView textView = formItemView.findViewById(R.id.textView);
        EditText editText = formItemView.findViewById(R.id.editText);
        ImageView infoImageView = formItemView.findViewById(R.id.info);
        textView.setText(CommonFunctions.isTrue(myData.Required) ? CommonUtils.convertString(myData.Label) + " *" : CommonUtils.convertString(myData.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView, myData);

        editText.setHint(CommonUtils.convertString(myData.HintText));
        // The length limit comes from AllowedMaxCharacters. A value of 0 or less lets LengthFilter
        // reject every typed character.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(myData.AllowedMaxCharacters)});
        infoImageView.setTag(myData.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(myData.HelpText) ? View.GONE : View.VISIBLE);

        formItemView.setTag(myData.QuestionID);

        displayViewByCondition(myData.WhenFormControl, myData.HasValue, formItemView, myData);
        setDataForFinalizeDisplay(myData.WhenFormControl, myData.HasValue);

        // An existing answer pre-fills the text box. Otherwise a fresh Answer is created, so
        // myData.Answer is never null after this method.
        if (myData.Answer != null) {
            editText.setText(CommonUtils.convertString(myData.Answer.Value));
        } else {
            myData.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        // The listener is attached after setText. That way the pre-filled value does not reach the
        // TextWatcher callbacks as if it were an edit.
        FormBuilderHelper.bindTextChangeListener(editText, myData);
    }
}
