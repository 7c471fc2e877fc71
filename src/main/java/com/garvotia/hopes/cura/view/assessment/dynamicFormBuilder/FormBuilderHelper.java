/*
 * Static helpers that back a dynamic assessment form screen, used mostly by
 * DynamicFormBuilderEntryFragment and FormBuilderTemplate entries. They check each answered
 * template against its type's rules, show signature, score and draft details in dialogs or
 * fragment views, and launch the camera, gallery, document picker and signature dialog. They also
 * turn multi-select user choices into a stored ID string and a display string. Several helpers
 * write straight into the fragment's public fields (selected user IDs and names, mNewImagePath),
 * so later steps such as the activity result handler depend on these calls having run first.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.ScoreInterpretationList;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import static com.google.android.gms.common.util.Strings.isEmptyOrWhitespace;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertInteger;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertString;
import static com.garvotia.hopes.cura.utils.CommonUtils.isValidEmail;
import static com.garvotia.hopes.cura.utils.CommonUtils.isValidPhoneNumberPattern;
import static com.garvotia.hopes.cura.utils.CommonUtils.removeLastString;

public class FormBuilderHelper implements Serializable {
    public static final String TAG = FormBuilderHelper.class.getSimpleName();

    /**
     * Returns false and shows a toast on the first rule a template breaks, and true otherwise. Any
     * Type not listed here always passes, and Type must be non-null, since a switch on a null
     * String throws NullPointerException. Any toast passed in is cancelled before the new one
     * shows, so repeated failures don't queue up messages.
     */
    public static boolean isValidateTemplate(Context context, Toast toast, FormBuilderTemplate formBuilderTemplate) {
        switch (formBuilderTemplate.Type) {
            case "NUMBER": {
                if (isTrue(formBuilderTemplate.Required) && isEmptyOrWhitespace(formBuilderTemplate.Answer.Value)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please enter Number", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                return true;
            }
            // A phone value is format-checked even when the field is optional, but only if it is
            // non-blank: a blank optional phone passes, while "12ab" fails whatever Required says.
            case "PHONE": {
                if (isTrue(formBuilderTemplate.Required) && isEmptyOrWhitespace(formBuilderTemplate.Answer.Value)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please enter valid Phone Number", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                } else if (!isEmptyOrWhitespace(formBuilderTemplate.Answer.Value) && !isValidPhoneNumberPattern(formBuilderTemplate.Answer.Value)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please enter valid Phone Number", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                return true;
            }
            // Email follows the same two-step rule as phone: blank fails only when Required is
            // set, and any non-blank value must also pass isValidEmail.
            case "EMAIL": {
                if (isTrue(formBuilderTemplate.Required) && isEmptyOrWhitespace(formBuilderTemplate.Answer.Value)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please enter valid Email Address", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                } else if (!isEmptyOrWhitespace(formBuilderTemplate.Answer.Value) && !isValidEmail(formBuilderTemplate.Answer.Value)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please enter valid Email Address", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                return true;
            }
            case "DATE": {
                if (isTrue(formBuilderTemplate.Required) && isEmptyOrWhitespace(formBuilderTemplate.Answer.Value)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please select Date", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                return true;
            }
            case "TIME": {
                if (isTrue(formBuilderTemplate.Required) && isEmptyOrWhitespace(formBuilderTemplate.Answer.Value)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please select Time", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                return true;
            }
            // A signature counts as present only when both Verifiedby and UpdatedDate are
            // non-blank; either one missing fails a required field.
            case "SIGNATURE": {
                if (isTrue(formBuilderTemplate.Required) && (isEmptyOrWhitespace(formBuilderTemplate.Answer.Verifiedby) || isEmptyOrWhitespace(formBuilderTemplate.Answer.UpdatedDate))) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please enter Signature", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                return true;
            }
            // For file fields the check is on the cached encrypted content, not the download URL,
            // so a required file counts as attached only once EncryptedFileString holds data.
            case "FILEPICKER": {
                if (isTrue(formBuilderTemplate.Required) && isEmptyOrWhitespace(formBuilderTemplate.Answer.EncryptedFileString)) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(context, "Please attach File", Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Shows a signature image in a dialog, reading its data from tags on the given view. The
     * dialog is shown before the image is loaded, which works because the inflated views stay live
     * and can still be filled in afterwards.
     */
    public static void showSignImage(Context context, LayoutInflater layoutInflater, View view) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        View v = layoutInflater.inflate(R.layout.common_sign_image, null);
        builder.setView(v);
        builder.setCancelable(true);
        builder.show();
        ImageView imageView = (ImageView) v.findViewById(R.id.showImage);
        TextView info = v.findViewById(R.id.info);
        // The signer and time line appears only when both tag_id_2 (a String) and tag_id_3 (a
        // Calendar) are set; otherwise the info view keeps its layout visibility.
        if (view.getTag(R.string.tag_id_2) != null && view.getTag(R.string.tag_id_3) != null) {
            info.setText((String) view.getTag(R.string.tag_id_2) + " at " + CommonUtils.getFormattedDate((Calendar) view.getTag(R.string.tag_id_3), CommonFunctions.getUserDateTimeFormat()));
            info.setVisibility(View.VISIBLE);
        }

        // The image source is picked in a fixed order: a local file path in tag_id_5 first, then a
        // remote URL in tag_id_6, then an in-memory Bitmap in tag_id_7. Only the first tag present
        // is used, so a view with both a path and a URL never downloads.
        if (view.getTag(R.string.tag_id_5) != null) {
            try {
                String localPath = (String) view.getTag(R.string.tag_id_5);
                File f = new File(localPath);
                // A path whose file no longer exists is skipped without error, which leaves the
                // image view empty.
                if (f.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    imageView.setImageBitmap(myBitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        } else if (view.getTag(R.string.tag_id_6) != null) {
            try {
                String url = (String) view.getTag(R.string.tag_id_6);
                // The remote image is fetched on the image-download pool with the image cache
                // bypassed and resizing off, and the loader writes into imageView itself.
                LoadEncryptedImage asyncWebService = new LoadEncryptedImage(context, url, imageView);
                asyncWebService.isDocument = true;
                asyncWebService.showDefaultProfile = false;
                asyncWebService.isResizeImage = false;
                asyncWebService.loadFromImageCache(false);

                asyncWebService.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }

        } else if (view.getTag(R.string.tag_id_7) != null) {
            try {
                Bitmap bitmap = (Bitmap) view.getTag(R.string.tag_id_7);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Shows who signed in and when, taken from the same tag_id_2 and tag_id_3 tags used by
     * showSignImage. If either tag is missing, or the formatting throws, the alert is still shown
     * but with an empty message.
     */
    public static void showLoginByInfo(Context context, View view) {
        String msg = "";
        if (view.getTag(R.string.tag_id_2) != null && view.getTag(R.string.tag_id_3) != null) {
            try {
                msg = (String) view.getTag(R.string.tag_id_2) + "\n" + CommonUtils.getFormattedDate((Calendar) view.getTag(R.string.tag_id_3), CommonFunctions.getUserDateTimeFormat());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }

        CommonUIFunctions.showAlertDialog(context, "", msg);
    }

    /**
     * A label is shown only when LabelRequired is true and the label holds real text. A blank
     * label or the placeholder "Click to edit" (in any case) is hidden.
     */
    public static void displayLabelRequiredVisibility(View view, FormBuilderTemplate formBuilderTemplate) {
        if (isTrue(formBuilderTemplate.LabelRequired)) {
            if (isEmptyOrWhitespace(formBuilderTemplate.Label) || "Click to edit".equalsIgnoreCase(formBuilderTemplate.Label)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Opens an answer's attachment. Image files, judged by the file name in the download URL, go
     * straight to an image dialog that uses the URL. Other files are downloaded once, and the
     * encrypted content is kept in Answer.EncryptedFileString so later calls reuse it. If there is
     * neither cached content nor a URL, nothing happens.
     */
    public static void showFileAttachment(
            final DynamicFormBuilderEntryFragment fragment,
            final FormBuilderTemplate template
    ) {
        if (CommonUtils.isImageFile(
                CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL)
        )) {
            CommonUtils.showImageDialog(fragment.getActivity(), template.Answer.FileDownloadURL, true);
        } else {
            if (isEmptyOrWhitespace(template.Answer.EncryptedFileString)) {
                if (!isEmptyOrWhitespace(template.Answer.FileDownloadURL)) {
                    CommonUtils.downloadFile(fragment.getContext(),
                            template.Answer.FileDownloadURL,
                            new LoadEncryptedFile.Listener() {
                                @Override
                                public void onDownloadFinish(String encryptedFileString) {
                                    // Storing the downloaded content on the template is what lets
                                    // the next call take the cached branch and skip the network.
                                    template.Answer.EncryptedFileString = encryptedFileString;
                                    displayCachedFile(fragment, template);
                                }
                            });
                }
            } else {
                displayCachedFile(fragment, template);
            }
        }
    }

    /**
     * Decrypts the cached content to a base64 string and hands it, with the file name from the
     * download URL, to EmployeeHandBookDocumentSaveHelper on the shared AsyncTask pool. The saved
     * file is then opened in an outside viewer. EncryptedFileString must already be filled, either
     * by showFileAttachment or by its download callback.
     */
    public static void displayCachedFile(
            final DynamicFormBuilderEntryFragment fragment,
            final FormBuilderTemplate template) {
        String base64FileString = CryptHelper.getCryptLibObj().decrypt(template.Answer.EncryptedFileString);
        String fileName = CommonUtils.getFileNameFromDownloadURL(
                template.Answer.FileDownloadURL);

        EmployeeHandBookDocumentSaveHelper employeeHandBookDocumentSaveHelper = new EmployeeHandBookDocumentSaveHelper(TAG, new EmployeeHandBookDocumentSaveHelper.IFileSavingListener() {
            @Override
            public void onSuccess(File destinationFile) {
                Intent intent = CommonUtils.getDocumentReaderIntent(destinationFile);
                // If the fragment is being removed, or no installed app can open the file, a toast
                // is shown instead of starting the viewer.
                if (fragment.isRemoving() || intent.resolveActivity(fragment.getContext().getPackageManager()) == null) {
                    Toast.makeText(fragment.getContext(), "No suitable app found to view the document!", Toast.LENGTH_SHORT).show();
                } else {
                    fragment.startActivity(intent);
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(fragment.getContext(), "Failed to download the file. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }, true);
        employeeHandBookDocumentSaveHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                base64FileString, fileName
        });
    }

    // Total Score & Score Interpretation
    @SuppressLint("SetTextI18n")
    public static void showTotalScoreInfo(int totalScore,
                                          TextView totalScoreTextView,
                                          TextView interpretationTextView,
                                          ArrayList<ScoreInterpretationList> scoreInterpretationList) {
        // Shows the total, then picks the first interpretation whose ScoreFrom..ScoreTo range
        // holds it, with both ends inclusive. For example, a total of 7 with ranges 0-5 and 6-10
        // matches the second. A total of 5 with overlapping ranges 0-5 and 5-9 takes the first in
        // list order. With no match, or a null list, the interpretation stays blank.
        totalScoreTextView.setText(convertString(totalScore));
        // The interpretation is cleared first so that a value from an earlier total doesn't linger
        // when the new total matches no range.
        interpretationTextView.setText("");

        if (scoreInterpretationList != null) {
            for (ScoreInterpretationList item : scoreInterpretationList) {
                if (totalScore >= item.ScoreFrom &&
                        totalScore <= item.ScoreTo) {
                    interpretationTextView.setText(convertString(item.Interpretation));
                    break;
                }
            }
        }
    }

    /**
     * Lists every score range and its meaning in a dialog. One row is inflated into the root
     * container for each list entry, in list order. The rows are added after show(), which works
     * because the container belongs to the live dialog view. A null list gives a dialog with no
     * rows.
     */
    public static void showScoreTable(FragmentActivity fragmentActivity, ArrayList<ScoreInterpretationList> scoreInterpretationList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

        LayoutInflater layoutInflater = fragmentActivity.getLayoutInflater();
        @SuppressLint("InflateParams") View root = layoutInflater.inflate(R.layout.common_dialog_score_info, null);

        LinearLayout subRoot = root.findViewById(R.id.root);

        builder.setView(root);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();


        if (scoreInterpretationList != null) {
            for (ScoreInterpretationList item : scoreInterpretationList) {
                @SuppressLint("InflateParams") View itemView = fragmentActivity.getLayoutInflater()
                        .inflate(R.layout.common_dialog_score_info_item, null);
                subRoot.addView(itemView);

                TextView fromScoreTextView = itemView.findViewById(R.id.from);
                TextView toScoreTextView = itemView.findViewById(R.id.to);
                TextView interpretationTextView = itemView.findViewById(R.id.info);

                fromScoreTextView.setText(convertString(item.ScoreFrom));
                toScoreTextView.setText(convertString(item.ScoreTo));
                interpretationTextView.setText(convertString(item.Interpretation));
            }
        }
    }

    /**
     * Collects the ticked users from the fragment's parallel arrays, which are indexed together.
     * For example, checkedNames [true, false, true] with userIds [4, 7, 9] builds "4;9;" and then
     * passes it to removeLastString with ";". The names are joined with ", " in the same way. The
     * arrays must be at least as long as checkedNames. When nothing is ticked, both stored strings
     * are set to empty, so the label falls back to "Select".
     */
    public static void bindSelectedNextReviewUsers(DynamicFormBuilderEntryFragment fragment) {
        StringBuilder userIDsBuilder = new StringBuilder();
        StringBuilder displaysNamesBuilder = new StringBuilder();
        for (int i = 0; i < fragment.checkedNames.length; i++) {
            if (fragment.checkedNames[i]) {
                userIDsBuilder.append(fragment.userIds[i]).append(";");
                displaysNamesBuilder.append(fragment.displayNames[i]).append(", ");
            }
        }

        if (userIDsBuilder.length() > 0) {
            fragment.selectedNextReviewByUserIDs = removeLastString(userIDsBuilder.toString(), ";");
            fragment.selectedNextReviewByUserNames = removeLastString(displaysNamesBuilder.toString(), ", ");
        } else {
            fragment.selectedNextReviewByUserIDs = "";
            fragment.selectedNextReviewByUserNames = "";
        }

        displayNextReviewByNames(fragment);
    }

    /**
     * Runs the same selection logic as bindSelectedNextReviewUsers and writes the result to the
     * same selectedNextReviewBy fields and label on the fragment.
     */
    public static void bindSelectedAssignTo(DynamicFormBuilderEntryFragment fragment) {
        StringBuilder userIDsBuilder = new StringBuilder();
        StringBuilder displaysNamesBuilder = new StringBuilder();
        for (int i = 0; i < fragment.checkedNames.length; i++) {
            if (fragment.checkedNames[i]) {
                userIDsBuilder.append(fragment.userIds[i]).append(";");
                displaysNamesBuilder.append(fragment.displayNames[i]).append(", ");
            }
        }

        if (userIDsBuilder.length() > 0) {
            fragment.selectedNextReviewByUserIDs = removeLastString(userIDsBuilder.toString(), ";");
            fragment.selectedNextReviewByUserNames = removeLastString(displaysNamesBuilder.toString(), ", ");
        } else {
            fragment.selectedNextReviewByUserIDs = "";
            fragment.selectedNextReviewByUserNames = "";
        }

        displayNextReviewByNames(fragment);
    }

    /**
     * Shows "Select" when no names are stored, and otherwise the stored names passed through
     * removeLastString. Any exception, such as a null label view, is logged and leaves the label
     * unchanged.
     */
    public static void displayNextReviewByNames(DynamicFormBuilderEntryFragment fragment) {
        try {
            if (isEmptyOrWhitespace(fragment.selectedNextReviewByUserNames)) {
                fragment.nextReviewBy.setText("Select");
            } else {
                fragment.nextReviewBy.setText(removeLastString(fragment.selectedNextReviewByUserNames, ", "));
                fragment.nextReviewBy.setText(removeLastString(fragment.selectedNextReviewByUserNames, ","));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Makes the draft banner visible before anything else, so the banner appears even if building
     * its text fails. The drafter ID is looked up as a number when it parses to a value above 0,
     * and as a string otherwise. A blank name is shown as " - ".
     */
    public static void showDraftInfo(String draftedByUserID, String draftedDateTime, DynamicFormBuilderEntryFragment fragment) {
        fragment.draftLayout.setVisibility(View.VISIBLE);
        try {
            String draftedBy = "";
            int userID = convertInteger(draftedByUserID);
            if (userID > 0) {
                draftedBy = MobiApplication.getUserDisplayName(userID);
            } else {
                draftedBy = MobiApplication.getUserDisplayName(draftedByUserID);
            }
            String draftedDate = CommonUtils.convertServertoClientDateTimeStr(draftedDateTime);

            if (isEmptyOrWhitespace(draftedBy)) {
                draftedBy = " - ";
            }

            fragment.draftInfo.setText("Drafted by " + draftedBy + " on " + draftedDate);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * The enabled state always changes. The blue or gray tint is applied only on API 23 and later,
     * where Context.getColorStateList(int) exists, so older devices get no tint change.
     */
    public static void updateFormCategoryEnableStatus(boolean isEnable, Spinner formCategory, Context context) {
        formCategory.setEnabled(isEnable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isEnable) {
                formCategory.setBackgroundTintList(context.getColorStateList(R.color.material_blue_color));
            } else {
                formCategory.setBackgroundTintList(context.getColorStateList(R.color.material_gray_color));
            }
        }
    }


    /**
     * Creates a new image file in the external cache and stores its absolute path on the fragment,
     * so the activity result handler can find where the captured or copied image belongs. If the
     * file can't be created, an exception is thrown.
     */
    public static File createImagePath(DynamicFormBuilderEntryFragment fragment) throws Exception {
        File imageFile = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        fragment.mNewImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Starts the camera with an output file from createImagePath. If no app can handle the capture
     * intent, nothing happens. Any exception, including a failure to create the file or build its
     * URI, shows the no-camera dialog.
     */
    public static void launchCamera(DynamicFormBuilderEntryFragment fragment, int reqCode) {
        try {
            // Replaces the process VM policy with one that has no detections enabled, so
            // StrictMode VM checks, such as file URI exposure, don't fire for the output URI
            // passed to the camera app below.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File out = createImagePath(fragment);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(fragment.requireContext(), out));
            if (AppUtils.isIntentHandlerAvailable(intent)) {
                fragment.startActivityForResult(intent, reqCode);
            }
        } catch (Exception e) {
            AppUtils.showInfoMessageDialog(fragment.getActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }
    }

    /**
     * A new image path is recorded before the gallery opens, so the result handler has a
     * destination ready. If that path can't be created, the picker is not launched and the error
     * is only logged.
     */
    public static void selectPhoto(DynamicFormBuilderEntryFragment fragment, int reqCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        try {
            createImagePath(fragment);
            fragment.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

    }

    public static void selectFile(DynamicFormBuilderEntryFragment fragment, int reqCode, String allowedFileExtension) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // With no allowed extensions given, a default set is offered: Word, PDF, JPEG and PNG.
        if (isEmptyOrWhitespace(allowedFileExtension)) {
            intent.setType("*/*");
            String[] mimeTypes = {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword", "application/pdf", "image/jpg", "image/jpeg", "image/png"};

            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            intent.setType("*/*");
            // The extension list is split on commas without trimming, so ".jpg,.pdf" maps to four
            // types (two image types for .jpg and one each... plus PDF), while ".jpg, .pdf" drops
            // the PDF because " .pdf" matches no case. Unknown extensions add nothing, and a list
            // with no known extension passes an empty array.
            String[] array = allowedFileExtension.split(",");
            ArrayList<String> mimeTypes = new ArrayList<>();
            for (String s : array) {
                if (s.toLowerCase().equalsIgnoreCase(".jpg")) {
                    mimeTypes.add("image/jpg");
                    mimeTypes.add("image/jpeg");
                } else if (s.toLowerCase().equalsIgnoreCase(".png")) {
                    mimeTypes.add("image/png");
                } else if (s.toLowerCase().equalsIgnoreCase(".gif")) {
                    mimeTypes.add("image/gif");
                } else if (s.toLowerCase().equalsIgnoreCase(".pdf")) {
                    mimeTypes.add("application/pdf");
                } else if (s.toLowerCase().equalsIgnoreCase(".bmp")) {
                    mimeTypes.add("image/bmp");
                } else if (s.toLowerCase().equalsIgnoreCase(".zip")) {
                    mimeTypes.add("application/zip");
                } else if (s.toLowerCase().equalsIgnoreCase(".doc")) {
                    mimeTypes.add("application/msword");
                } else if (s.toLowerCase().equalsIgnoreCase(".docx")) {
                    mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (s.toLowerCase().equalsIgnoreCase(".excel")) {
                    mimeTypes.add("application/excel");
                }
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[mimeTypes.size()]));
        }

        // The picker flow also records a fresh path in mNewImagePath before launching, just as
        // selectPhoto does. If that fails, the picker is not shown.
        try {
            createImagePath(fragment);
            fragment.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

    }


    /**
     * Shows the signature dialog for the fragment's resident, with the fragment as its target, so
     * the result comes back to the fragment under REQCODE_SIGNDIALOG_CALLBACK.
     */
    public static void showSignDialog(DynamicFormBuilderEntryFragment fragment, int position, int REQCODE_SIGNDIALOG_CALLBACK) {
        SignDialog signDialog = SignDialog.getInstance(fragment.theResident);
        signDialog.setTargetFragment(fragment, REQCODE_SIGNDIALOG_CALLBACK);
        signDialog.show(fragment.getFragmentManager(), SignDialog.TAG);
    }

    /**
     * Keeps the template's answer in step with the field: each text change copies the whole
     * current text into Answer.Value, which isValidateTemplate then reads.
     */
    public static void bindTextChangeListener(EditText editText, FormBuilderTemplate formBuilderTemplate) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formBuilderTemplate.Answer.Value = editText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
