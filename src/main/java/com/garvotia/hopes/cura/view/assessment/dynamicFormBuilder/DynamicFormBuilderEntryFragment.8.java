package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.graphics.Bitmap;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.Calendar;

/**
 * Builds one table row per form question. Each bind method inflates a row, adds it to the table,
 * fills it from the template and writes user input back into template.Answer.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    private String AllowedFileExtensions;
    private SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;
    int requestCodeWritePermission;
    private LinearLayout attachmentLayout;
    private ImageView attachmentImageView;
    private TextView attachmentFileName;
    private TextView attachmentFileSize;

    public static final String TAG;

    ImageView selectedImageView;
    TextView selectedLoginBy;

    /**
     * Phone row. The hint comes from the template's phone format if one is set, otherwise from its
     * hint text.
     */
    void bindTablePhone(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_phone, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final EditText phoneEditText = (EditText) questionLayout.findViewById(R.id.editText);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);
        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        // A non-blank PhoneNumberFormat always wins over HintText. HintText is used only when the
        // format is empty or whitespace.
        if (!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat)) {
            phoneEditText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
        } else if (!Strings.isEmptyOrWhitespace(template.HintText)) {
            phoneEditText.setHint(CommonUtils.convertString(template.HintText));
        }
        // The help text rides on the icon's tag so the click listener reads it from the view. A
        // null tag shows no dialog.
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        // The icon is hidden when the help text is blank, so the dialog can only open when there
        // is text to show.
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        // The row carries its QuestionID as a tag before it is passed to displayViewByCondition.
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // The saved value is set before the watcher is attached, so loading it does not write back
        // into the answer. With no answer, an empty one is created here because the watcher below
        // writes to template.Answer without a null check.
        if (template.Answer != null && template.Answer != null)
            phoneEditText.setText(CommonUtils.convertString(template.Answer.Value));
        else
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();

        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // The whole field text is stored on every change, as shown in the field. This
                // includes any characters the formatting watcher inserts.
                template.Answer.Value = phoneEditText.getText().toString();

            }
        });



    }

    /**
     * Number row. Its hint always comes from HintText.
     */
    void bindTableNumber(SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {

        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_number, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        EditText numberEditText = (EditText) questionLayout.findViewById(R.id.editText);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        numberEditText.setHint(CommonUtils.convertString(template.HintText));

        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // An empty answer is created first because bindTextChangeListener receives the template
        // and writes into its answer.
        if (template.Answer != null && template.Answer != null)
            numberEditText.setText(CommonUtils.convertString(template.Answer.Value));
        else
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        FormBuilderHelper.bindTextChangeListener(numberEditText, template);
    }

    /**
     * File upload row. An existing upload is shown from its download URL. The take-photo,
     * select-photo and select-file buttons pick a replacement.
     */
    void bindTableFileUpload(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_fileupload, null);
        tableLayout.addView(questionLayout);

        TextView labelTextView = (TextView) questionLayout.findViewById(R.id.textView);
        final LinearLayout contentLayout = (LinearLayout) questionLayout.findViewById(R.id.attachmentLayout);
        final ImageView imageView = questionLayout.findViewById(R.id.imageView);
        final TextView fileNameTextView = questionLayout.findViewById(R.id.fileName);
        final TextView fileSizeTextView = questionLayout.findViewById(R.id.fileSize);

        Button takePhotoButton = (Button) questionLayout.findViewById(R.id.takePhoto);
        Button selectPhotoButton = (Button) questionLayout.findViewById(R.id.selectPhoto);
        Button selectFileButton = (Button) questionLayout.findViewById(R.id.selectFile);

        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);
        // The label lists the allowed extensions as given. For example, label "Photo", extensions
        // ".jpg,.png" and Required gives "Photo\nAllowed File (.jpg,.png ) *".
        String labelText = CommonUtils.convertString(template.Label) + "\nAllowed File (" + template.AllowedFileExtensions + " )";


        labelTextView.setText(CommonFunctions.isTrue(template.Required) ? labelText + " *" : labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(labelTextView, template);
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Only a non-blank download URL counts as an existing upload. The file is fetched again so
        // the answer holds its encrypted content and can be resubmitted unchanged.
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL)) {
            fileNameTextView.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL)));
            if (CommonUtils.isImageFile(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL))) {
                // Images are decoded into the view, then re-encoded to Base64 and encrypted into
                // EncryptedFileString. This happens only when the load callback fires, so the
                // field stays unset until then.
                CommonUtils.loadImageView2(getContext(), template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
                    @Override
                    public void ImageDownloaded(String imagePath, Bitmap bitmap, Object object) {
                        String imageBase64 = CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
                        template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(imageBase64);
                    }
                });

            } else {
                imageView.setImageResource(R.drawable.ic_file_black_24dp);
                // Other file types keep a generic icon. The download callback supplies the content
                // already encrypted.
                CommonUtils.downloadFile(getContext(), template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
                    @Override
                    public void onDownloadFinish(String encryptedFileString) {
                        template.Answer.EncryptedFileString = encryptedFileString;
                    }
                });
            }

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this, template);
                }
            });
            // Any existing upload is marked with the ".jpg" extension, whatever the file name set
            // above. The name and size labels are then hidden.
            template.Answer.FileExtension = ".jpg";
            fileNameTextView.setVisibility(View.GONE);
            fileSizeTextView.setVisibility(View.GONE);

        }
        // All three buttons stash the template and this row's views in fields so the result for
        // request code 1, 2 or 3 can be applied to this row. The fields are shared, so only the
        // last clicked row is remembered.
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileNameTextView;
                attachmentFileSize = fileSizeTextView;
                FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this, 1);
            }
        });
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileNameTextView;
                attachmentFileSize = fileSizeTextView;
                FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this, 2);

            }
        });
        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileNameTextView;
                attachmentFileSize = fileSizeTextView;
                // The row's allowed extensions are kept in a field and passed to the file picker.
                AllowedFileExtensions = currentTemplate.AllowedFileExtensions;
                FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this, 3, AllowedFileExtensions);
            }
        });


    }

    /**
     * Signature row. A saved signature is shown as an image with its verifier. Tapping the sign
     * icon opens the signing dialog.
     */
    void bindTableSignature(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_signature, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final ImageView reviewImageView = (ImageView) questionLayout.findViewById(R.id.completeByImage);
        final TextView reveiwedByTextView = (TextView) questionLayout.findViewById(R.id.completeByLogin);
        ImageView startButton = (ImageView) questionLayout.findViewById(R.id.completeBySign);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);
        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the upload buttons, the template and target views go into shared fields so
                // the signing result updates the last tapped row.
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                selectedImageView = reviewImageView;
                selectedLoginBy = reveiwedByTextView;
                FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission, 100);
            }
        });
        // A saved signature's Value is encrypted, URL-safe Base64 image data. It is decrypted and
        // decoded here only for display.
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            reviewImageView.setVisibility(View.VISIBLE);
            reveiwedByTextView.setVisibility(View.VISIBLE);
            String decryptedImageValue = CryptHelper.getCryptLibObj().decrypt(template.Answer.Value);
            final Bitmap bitmap = CommonUtils.getBitmapFromBase64URLSafe(decryptedImageValue);
            reviewImageView.setImageBitmap(bitmap);
            reveiwedByTextView.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));
            // The verifier, the encrypted image and the assessment date are copied into the
            // answer. Resubmitting without re-signing then keeps the existing signature.
            template.Answer.Verifiedby = template.verifiedby;
            template.Answer.EncryptedFileString = template.Answer.Value;
            template.Answer.UpdatedDate = template.AssessmentDate;
            reviewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showLocalImageDialog(getActivity(), bitmap);
                }
            });
        } else if (!Strings.isEmptyOrWhitespace(template.verifiedby)) {
            // A verifier without a saved image still shows "Verified By" and is copied into the
            // answer.
            reveiwedByTextView.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));
            template.Answer.Verifiedby = template.verifiedby;
            template.Answer.UpdatedDate = template.AssessmentDate;
        }

    }

    /**
     * Time row. The answer holds "hour:minute" in 24-hour form without padding, for example 9:05
     * becomes "9:5".
     */
    void bindTableTimePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_timepicker, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final Button timePicker = (Button) questionLayout.findViewById(R.id.timePicker);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker reports the chosen time through the button's calendar tag.
                        // With no tag, the answer is left as it was.
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minutes = calendar.get(Calendar.MINUTE);
                            template.Answer.Value = hour + ":" + minutes;
                        }
                    }
                });
            }
        });
        // The saved "hour:minute" value is parsed back for display. A value without a colon or
        // with non-numeric parts is logged, and the button keeps its default text.
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            try {
                String[] timeVal = template.Answer.Value.split(":");
                int hour = Integer.valueOf(timeVal[0]);
                int minutes = Integer.valueOf(timeVal[1]);

                // Only hour and minute are set. The date part is today's and is not used by the
                // time format.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minutes);
                // The parsed time is stored under the same tag key the picker callback reads.
                timePicker.setTag(R.string.tag_calendar, calendar);
                timePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));

            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }


    }

    /**
     * Date row. The answer is stored in server date format and shown in the user's date format.
     */
    void bindTableDatePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_datepicker, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final Button datePicker = (Button) questionLayout.findViewById(R.id.datePicker);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.showDatePicker(getContext(), datePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                            // The picked date is converted to server format before it is saved, so
                            // saved and loaded values share one format.
                            String selectedDate = CommonUtils.convertClienttoServerDate(calendar);

                            template.Answer.Value = selectedDate;
                        }
                    }
                }, false);
            }
        });
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            try {
                // The saved value is parsed from server format. Any parse failure is logged, and
                // the button keeps its default text.
                Calendar calendar = CommonUtils.convertServertoClient2(template.Answer.Value);

                datePicker.setTag(R.string.tag_calendar, calendar);
                datePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));

            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }


    }

}
