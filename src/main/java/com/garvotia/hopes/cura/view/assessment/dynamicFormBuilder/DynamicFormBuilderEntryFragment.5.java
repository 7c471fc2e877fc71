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
 * Builds the dynamic form's rows inside dynamicLayout, one row per template. Each row's view id is
 * the template's QuestionID, so binding the same template again reuses its row instead of adding
 * another.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener{
    public static final String TAG;

    LinearLayout dynamicLayout;
    int requestCodeWritePermission;
    ImageView selectedImageView;
    TextView selectedLoginBy;

    private SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;

    boolean isDataBinding;
    private LinearLayout attachmentLayout;
    private ImageView attachmentImageView;
    private TextView attachmentFileName;
    private TextView attachmentFileSize;
    private String AllowedFileExtensions;

    void bindPhone(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Find-or-inflate keyed on QuestionID. This assumes QuestionIDs are unique within
        // dynamicLayout; two templates sharing an id would bind into the same row.
        View thisView = dynamicLayout.findViewById(template.QuestionID);
        if(thisView == null) {
            thisView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_phone, null);
            thisView.setId(template.QuestionID);
            dynamicLayout.addView(thisView);
        }
        TextView textView = thisView.findViewById(R.id.textView);
        final EditText editText = thisView.findViewById(R.id.editText);
        ImageView infoImageView = thisView.findViewById(R.id.info);

        // A trailing " *" marks a required question. The label's required styling is applied
        // separately by the helper.
        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        // The phone number format takes precedence over the plain hint text
        if(!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat)){
            editText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
        }else if(!Strings.isEmptyOrWhitespace(template.HintText)){
            editText.setHint(CommonUtils.convertString(template.HintText));
        }

        // The help text travels on the icon's tag, and the click reads it back from there. A null
        // tag shows no dialog, and an empty or whitespace help text hides the icon.
        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        thisView.setTag(template.QuestionID);
        // Conditional visibility is evaluated on every bind, after the row's tag is set to its
        // QuestionID.
        displayViewByCondition(template.WhenFormControl, template.HasValue, thisView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // The stored value is restored before the watcher is attached, so restoring it does not
        // run onTextChanged. An empty answer is created when there is none, because the watcher
        // below writes to template.Answer without a null check.
        if(template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        // The answer is the field's displayed text, so it includes any separators the formatting
        // watcher inserts while the user types.
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                template.Answer.Value = editText.getText().toString();
            }
        });

    }

    void bindNumber(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_number, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        EditText editText = view.findViewById(R.id.editText);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));
        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if(template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        // Number answers are written back through the shared helper rather than an inline watcher.
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    /**
     * Binds a file-upload row: shows any existing attachment, then wires camera, gallery and file
     * pickers that fill in the same answer.
     */
    void bindFileUpload(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_fileupload, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final LinearLayout contentLayout = view.findViewById(R.id.attachmentLayout);
        final ImageView imageView = view.findViewById(R.id.imageView);
        final TextView fileName = view.findViewById(R.id.textViewName);
        final TextView fileSize = view.findViewById(R.id.fileSize);
        Button takePhoto = view.findViewById(R.id.takePhoto);
        Button selectPhoto = view.findViewById(R.id.selectPhoto);
        Button selectFile = view.findViewById(R.id.selectFile);
        ImageView infoImageView = view.findViewById(R.id.info);

        // Allowed extensions are shown as given on a second line of the label, and the required
        // marker comes after them. For example, label "ID" with extensions "pdf,jpg" gives
        // "ID\nAllowed File (pdf,jpg ) *".
        String labelText = CommonUtils.convertString(template.Label) + "\n" + "Allowed File (" + template.AllowedFileExtensions + " )";
        labelText = CommonFunctions.isTrue(template.Required) ? labelText + " *" : labelText;

        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Existing attachment: show it and keep its encrypted content on the answer
        if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL)) {
            fileName.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL)));
            if(CommonUtils.isImageFile(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL))) {
                // Image attachments are decoded to a bitmap, re-encoded to base64 and then
                // encrypted. The stored string therefore comes from the re-encoded bitmap, not
                // from the original file bytes.
                CommonUtils.loadImageView2(getContext(), template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
                    @Override
                    public void ImageDownloaded(String url, Bitmap bmp, Object extraModel) {
                        String encryptedBase64 = CommonUtils.getBase64StringFromBitmap(bmp, getActivity());
                        template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(encryptedBase64);
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.ic_file_black_24dp);
                // Non-image files show a generic icon, and the callback's string is stored as is,
                // without the extra encryption step used for images.
                CommonUtils.downloadFile(getContext(), template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
                    @Override
                    public void onDownloadFinish(String bmp) {
                        template.Answer.EncryptedFileString = bmp;
                    }
                });

            }

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this, template);
                }
            });
            template.Answer.FileExtension = ".jpg";
        }

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result comes back later through the fragment, so the fragment
                // remembers which template and which row views to update. Only one pick can be
                // pending at a time, and the last button tapped wins. Request codes 1, 2 and 3
                // tell camera, gallery and file apart.
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileName;
                attachmentFileSize = fileSize;
                FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this,1);
            }
        });

        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileName;
                attachmentFileSize = fileSize;

                FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this,2);
            }
        });

        selectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileName;
                attachmentFileSize = fileSize;
                // The allowed extensions are kept on the fragment and also passed to the file
                // picker.
                AllowedFileExtensions = template.AllowedFileExtensions;
                FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this,3, AllowedFileExtensions);
            }
        });
    }

    /**
     * Binds a signature row. The signature is captured through a dialog, and the stored value is
     * an encrypted image.
     */
    void bindSignature(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_signature, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final ImageView completeByImage = view.findViewById(R.id.completeByImage);
        final TextView completeByLogin = view.findViewById(R.id.completeByLogin);
        ImageView completeBy = view.findViewById(R.id.completeBySign);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        completeBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pending-target pattern as the attachment buttons. The signature dialog
                // writes into selectedImageView and selectedLoginBy, using request code 100.
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission,100);
            }
        });

        // The stored answer value is the encrypted base64 signature image
        if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            completeByImage.setVisibility(View.VISIBLE);
            completeByLogin.setVisibility(View.VISIBLE);
            Bitmap bmp  = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(template.Answer.Value));
            completeByImage.setImageBitmap(bmp);
            completeByLogin.setText("Verified By "+ MobiApplication.getUserDisplayName(template.verifiedby));
            // The verifier, the date and the existing encrypted value are copied onto the answer.
            // An unchanged signature is therefore sent back with its original data.
            template.Answer.Verifiedby = template.verifiedby;
            template.Answer.EncryptedFileString =  template.Answer.Value;
            template.Answer.UpdatedDate = template.AssessmentDate;
            completeByImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showLocalImageDialog(getActivity(), bmp);
                }
            });
        } else {
            // Without a stored signature image, only the verifier's name is shown, and only when
            // one is present.
            if(!Strings.isEmptyOrWhitespace(template.verifiedby)) {
                completeByLogin.setText("Verified By "+ MobiApplication.getUserDisplayName(template.verifiedby));
                template.Answer.Verifiedby = template.verifiedby;
                template.Answer.UpdatedDate = template.AssessmentDate;
            }
        }

    }

    void bindTimePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_timepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final Button timePicker = view.findViewById(R.id.timePicker);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getTag(R.string.tag_calendar) != null){
                            Calendar cal = (Calendar) v.getTag(R.string.tag_calendar);
                            // HOUR_OF_DAY is 0–23, so the stored value is in 24-hour form whatever
                            // display format the user has. For example, 2:05 pm is stored as
                            // "14:05".
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            int min = cal.get(Calendar.MINUTE);
                            template.Answer.Value = CommonUtils.formatTime(hour) + ":" + CommonUtils.formatTime(min);
                            // Dependent controls are re-evaluated with the new value as soon as a
                            // time is picked.
                            if(isConditionalControl(template.ConditionalControlID)){
                                displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);
                            }
                        }
                    }
                });
            }
        });

        // Stored answer is "HH:mm"
        if(template.Answer != null &&  !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            // A value without ":" or with non-numeric parts throws here. The exception is logged,
            // and the button keeps no tag and no text.
            try {
                String[] timeArr = template.Answer.Value.split(":");
                int hour = (Integer.valueOf(timeArr[0]));
                int min = (Integer.valueOf(timeArr[1]));
                // Only hour and minute come from the answer. The date and seconds are today's,
                // which does not matter because only the time is displayed and stored.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, min);
                timePicker.setTag(R.string.tag_calendar, cal);
                // Displayed in the user's time format, while the answer keeps the 24-hour "HH:mm"
                // form.
                timePicker.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
                // Restoring a saved time also applies its conditions, passing isDataBinding so the
                // callee can tell binding apart from user edits.
                if(isConditionalControl(template.ConditionalControlID)){
                    displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    void bindDatePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_datepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final Button datePicker = view.findViewById(R.id.datePicker);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), datePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar cal = (Calendar) v.getTag(R.string.tag_calendar);
                            // Dates are stored in server format and shown in the user's date
                            // format. Loading converts back with convertServertoClient2.
                            template.Answer.Value = CommonUtils.convertClienttoServerDate(cal);
                        }
                    }
                },false);
            }
        });

        if(template.Answer != null &&  !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            // If the stored date cannot be parsed, the exception is logged and the button is left
            // without a date.
            try {
                Calendar cal = CommonUtils.convertServertoClient2(template.Answer.Value);
                datePicker.setTag(R.string.tag_calendar, cal);
                datePicker.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }
}
