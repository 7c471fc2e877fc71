/*
 * A dialog that records one petty cash expense for a resident, covering amount, date, purpose, who
 * purchased and who disbursed it, and an optional receipt taken by camera, picked from the gallery
 * or picked as a PDF. newInstance packs the resident and limits into arguments that onCreate reads
 * back, and bindView wires every widget and listener. Each picker first sets mNewImagePath, starts
 * an activity, and onActivityResult turns the result into mNewImageByte, fileExt and a preview in
 * the image view. The save button runs isValidData and then saveData, which builds the request
 * from the fields and the attachment bytes. saveCallBack handles the reply and, on success, closes
 * the dialog and calls onResume on the list fragment found in onCreate.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.pettyCash.PettyCashListFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

public class SaveReviewCommentDialog extends DialogFragment {

    /**
     * Used as the log tag when reading a picked PDF fails.
     */
    public static final String TAG = SaveReviewCommentDialog.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * camera, gallery and PDF results apart.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT =1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT =2;
    private static final int PHOTOEDITOR_SELECTPDF_INTENT = 3;

    private AppCompatButton save;
    private ProgressBar progress;

    private Button date,takePhoto,selectPhoto,selectPdf;
    private EditText disbursedBy,purchasedBy,purpose;
    private TextView warningPayment;
    private EditText paymentAmount;
    private ImageView image;

    /**
     * Read from the arguments in onCreate; saveData takes the patient reference number from it.
     */
    PatientProfile theResident;
    /**
     * Set to ".jpg" by ProcessPhoto and to ".pdf" by the PDF branch, and sent as FileExt; it stays
     * null until one of those runs.
     */
    String fileExt;
    /**
     * Path of the temporary file created before each pick; the camera writes into it and gallery
     * picks are copied into it; it is set to "" when a picked image has no file path or decoding
     * fails.
     */
    private String mNewImagePath;
    /**
     * The attachment bytes that saveData encodes; while null, an empty receipt string is sent.
     */
    private byte[] mNewImageByte;
    String OrginalPhotoName,loginUserDisplayName;
    /**
     * BalanceAmount blocks saving larger payments in isValidData, while MaximunSpendLimit only
     * toggles the warning label as the user types.
     */
    double BalanceAmount, MaximunSpendLimit;

    /**
     * Found in onCreate and told to resume after a successful save; stays null if no such fragment
     * is in the manager.
     */
    PettyCashListFragment parentFragment;

    /**
     * Values go through the argument bundle so they survive the fragment being re-created; the
     * keys must match the ones read in onCreate.
     */
    public static SaveReviewCommentDialog newInstance(PatientProfile theResident, String loginUserDisplayName, double BalanceAmount, double MaximunSpendLimit) {
        SaveReviewCommentDialog fragment = new SaveReviewCommentDialog();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", theResident);
        args.putString("loginUserDisplayName", loginUserDisplayName);
        args.putDouble("BalanceAmount", BalanceAmount);
        args.putDouble("MaximunSpendLimit", MaximunSpendLimit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to "" or 0; with MaximunSpendLimit at 0, any positive amount
        // shows the warning.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        loginUserDisplayName = getArguments().getString("loginUserDisplayName", "");
        BalanceAmount = getArguments().getDouble("BalanceAmount", 0);
        MaximunSpendLimit = getArguments().getDouble("MaximunSpendLimit", 0);

        // Takes the first PettyCashListFragment in this fragment manager's list and stops
        // searching there.
        List<Fragment> frags = getFragmentManager().getFragments();
        for (Fragment frag : frags) {
            if(frag instanceof PettyCashListFragment) {
                parentFragment = (PettyCashListFragment)frag;
                break;
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so back presses and outside touches do not close the dialog; the
        // close frame and the post-save dismiss do.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    View initView(LayoutInflater inflater) {
        // Inflated with no parent because the dialog window hosts the view.
        View view = inflater.inflate(R.layout.fragment_petty_cash_add_expense, null, false);

        View closeButton = view.findViewById(R.id.frameClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must run after inflation, since bindView looks up every widget by id in this view.
        bindView(view);

        return view;
    }

    void bindView(View view) {

        date = (Button)view.findViewById(R.id.date);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        paymentAmount = (EditText)view.findViewById(R.id.paymentAmount);
        warningPayment = (TextView)view.findViewById(R.id.warningPayment);
        purpose = (EditText)view.findViewById(R.id.purpose);
        purchasedBy = (EditText)view.findViewById(R.id.purchasedBy);
        disbursedBy = (EditText)view.findViewById(R.id.disbursedBy);

        takePhoto = (Button) view.findViewById(R.id.takePhoto);
        selectPhoto = (Button) view.findViewById(R.id.selectPhoto);
        selectPdf = (Button) view.findViewById(R.id.selectPdf);
        image = (ImageView) view.findViewById(R.id.image);
        save = view.findViewById(R.id.buttonStartCheckin);

        // The digits filter constrains what can be typed before the watcher below sees the text.
        paymentAmount.setFilters(new InputFilter[] { new CommonUtils.DigitsInputFilter(6,2, 999999D)});
        paymentAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Parses the field's whole text on each change. With a limit of 50.0, typing 60
                // shows "Maximum Spend Limit ( 50.0 )" and deleting back to 40 hides it again;
                // saving is not blocked by this check.
                if(CommonUtils.convertDouble(paymentAmount.getText().toString()) > MaximunSpendLimit){
                    warningPayment.setText("Maximum Spend Limit ( " + MaximunSpendLimit + " )");
                    warningPayment.setVisibility(View.VISIBLE);
                }else {
                    warningPayment.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both fields start with the logged-in user's name and stay editable.
        purchasedBy.setText(CommonUtils.convertString(loginUserDisplayName));
        disbursedBy.setText(CommonUtils.convertString(loginUserDisplayName));

        // The Calendar in the tag is what saveData sends; the button text is only its formatted
        // display.
        date.setTag(R.string.tag_calendar, Calendar.getInstance());
        date.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat()));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker callback reads the Calendar from the clicked view's tag and reformats
                // the label from it.
                CommonUtils.showDatePicker(getContext(), date, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = (Calendar)v.getTag(R.string.tag_calendar);
                        date.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
                    }
                }, true);
            }
        });


        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });
        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        selectPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPdf();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no file path, because nothing was picked, the gallery gave no file path or
                // decoding failed, the bitmap currently in the view is shown; otherwise the file
                // at mNewImagePath is shown.
                if(Strings.isEmptyOrWhitespace(mNewImagePath)) {
                    image.invalidate();
                    Bitmap bitmap = CommonUtils.getBitmapFromImageView(image);
                    CommonUtils.showLocalImageDialog(getActivity(), bitmap);
                }
                else
                    CommonUtils.showLocalImageDialog(getActivity(), mNewImagePath);

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation shows its own toast and stops the save when a field is wrong.
                if(isValidData())
                    saveData();
            }
        });

    }


    /**
     * The temporary file is created before the picker starts so onActivityResult has a target to
     * copy into; if creating it or starting the picker throws, nothing is shown.
     */
    void selectPhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        try
        {
            createImagePath();
            startActivityForResult(photoPickerIntent, PHOTOEDITOR_SELECTPHOTO_INTENT);
        }
        catch (Exception ex) {

        }
    }
    /**
     * Its side effect on mNewImagePath is what onActivityResult later reads; the returned File is
     * only used by the camera path.
     */
    private File createImagePath() throws Exception {
        File tempFile = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = tempFile.getAbsolutePath();
        return tempFile;
    }
    /**
     * When permission is missing, hasPermission returns false and the helper's callback calls
     * launchCamera again once the user grants it. The capture app writes the full image to the URI
     * of the new temporary file. Any exception here shows the "no camera application" message.
     */
    private void launchCamera() {
        try
        {
            RunTimePermissionHelper rh = new RunTimePermissionHelper();
            boolean hasPermission = rh.hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
                @Override
                public void runTimePermissionGranted(String permissionRefersTo) {
                    launchCamera();
                }
            }, getActivity(), Manifest.permission.CAMERA);
            if(!hasPermission)
                return;
            // Replaces the VM policy with one that has no detections before a file URI is handed
            // to another app, so StrictMode does not act on file URI exposure.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            Intent cameraImageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = createImagePath();
            Uri tmpUri = MediaUtilFunctions.getFileUri(getContext(), f);
            cameraImageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);

            // When no app can handle the capture intent, nothing is started and no message is
            // shown.
            if (AppUtils.isIntentHandlerAvailable(cameraImageCaptureIntent)) {
                startActivityForResult(cameraImageCaptureIntent, PHOTOEDITOR_TAKEPHOTO_INTENT);
            }

        } catch (Exception ex) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request."
                    + " Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }
    }
    /**
     * ACTION_GET_CONTENT with the openable category lets content providers supply the file, and
     * EXTRA_MIME_TYPES narrows the choice to application/pdf. The temporary PDF path also replaces
     * mNewImagePath.
     */
    void selectPdf() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("pdf/*");
        String[] mimeTypes = {"application/pdf"};
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        try
        {
            createPdfPath();
            startActivityForResult(photoPickerIntent, PHOTOEDITOR_SELECTPDF_INTENT);
        }
        catch (Exception ex) {

        }
    }
    private File createPdfPath() throws Exception {
        File tempFile = AppUtils.createPDFFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = tempFile.getAbsolutePath();

        return tempFile;
    }

    /**
     * Results other than RESULT_OK fall through every branch, so a cancelled pick keeps the
     * previous attachment. Exceptions not caught in a branch go to ExceptionHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            // The camera has already written its image to the path set in launchCamera.
            if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK)
                ProcessPhoto(mNewImagePath);
            else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                if(data == null)
                    return;

                Uri photoUri = data.getData();
                if (photoUri != null) {

                    // The lookup gives an empty result when the provider cannot map the URI to a
                    // file.
                    String filePath = MediaUtilFunctions.getRealPathFromURI(getActivity(), photoUri);

                    if (Strings.isEmptyOrWhitespace(filePath))
                    {
                        // Clearing the path makes a tap on the preview show the bitmap. The bytes
                        // are read back from what the view displays, and a name such as
                        // IMG_<millis>.jpg is made from the current time.
                        mNewImagePath = "";
                        if (image != null) {
                            image.setImageURI(photoUri);
                            image.invalidate();
                        }
                        Bitmap bmp = CommonUtils.getBitmapFromImageView(image);

                        mNewImageByte = CommonUtils.getBytesFromBitmap(bmp, getActivity());

                        OrginalPhotoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

                    }
                    else {
                        // copy the picked image to the new file to keep it consistent
                        MediaUtilFunctions.copyFile(filePath, mNewImagePath);

                        // The name comes from the source file, while the decoding below works on
                        // the copy.
                        OrginalPhotoName = MediaUtilFunctions.getFilenameFromFilePath(filePath);

                        ProcessPhoto(mNewImagePath);
                    }
                }
            }
            else if (requestCode == PHOTOEDITOR_SELECTPDF_INTENT && resultCode == Activity.RESULT_OK) {

                if(data == null)
                    return;

                Uri photoUri = data.getData();
                if (photoUri != null) {

                       // The whole PDF is read into memory, and try-with-resources closes the
                       // stream even when reading throws. On failure the assignment never happens,
                       // so any earlier attachment bytes remain.
                       try {

                           try (InputStream pdfStream = getContext().getContentResolver().openInputStream(photoUri)) {
                               mNewImageByte = getBytes(pdfStream);
                           }

                            OrginalPhotoName = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                            fileExt = ".pdf";
                            if (image != null) {
                                // The preview shows a PDF icon, not the document's content.
                                image.setImageResource(R.drawable.ic_pdf_black_24dp);
                                image.invalidate();
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, e.getMessage(), e);
                            Toast.makeText(getContext(), "Failed to read the selected PDF.", Toast.LENGTH_SHORT).show();
                        }

                }
            }
        }
        catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1. A 2500-byte stream
     * could arrive as 1024, 1024 and 452, giving a 2500-byte array. The caller closes the stream.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;

        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Decodes in two passes, first reading bounds only and then decoding with a sample size fitted
     * to the view. For a 4000x3000 photo in a 400x300 view, min(10, 10) = 10, which the decoder
     * rounds down to 8, giving 500x375. An unmeasured view (0 width or height) keeps the factor at
     * 1, and a photo smaller than the view gives 0, which the decoder treats as 1.
     */
    private void ProcessPhoto(String filePath) {
        // Set before decoding, so it stays ".jpg" even when decoding fails.
        fileExt = ".jpg";

        Bitmap bmp = null;
        try
        {
            final int w = image.getWidth();
            final int h = image.getHeight();

            BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
            bmpOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bmpOptions);

            final int photoW = bmpOptions.outWidth;
            final int photoH = bmpOptions.outHeight;

            int scaleFactor = 1;
            if ((w > 0) && (h > 0))
                scaleFactor = Math.min(photoW/w, photoH/h);

            bmpOptions.inJustDecodeBounds = false;
            bmpOptions.inSampleSize = scaleFactor; //down sample when creating image for screen
            bmpOptions.inPurgeable = true;
            bmp = BitmapFactory.decodeFile(filePath, bmpOptions);

            if (image != null) {
                image.setImageBitmap(bmp);
                image.invalidate();
            }

            mNewImageByte = CommonUtils.getBytesFromBitmap(bmp, getActivity());
        }
        catch (Exception ex) {
            // After a failure no receipt bytes are sent, and tapping the preview shows whatever
            // bitmap the view holds.
            mNewImageByte = null;
            mNewImagePath = "";
        }
    }

    /**
     * Cancels the previous toast so repeated taps do not queue messages, then returns false at the
     * first failing check. With a balance of 100, an amount of 120 fails the second check with a
     * long toast, and a blank or 0 amount fails the first.
     */
    boolean isValidData() {

        if(toast != null) {
            toast.cancel();
        }
        if(Strings.isEmptyOrWhitespace(paymentAmount.getText().toString()) || CommonUtils.convertDouble(paymentAmount.getText().toString()) <= 0) {
            toast = Toast.makeText(getContext(), "Please enter Payment Amount", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if(CommonUtils.convertDouble(paymentAmount.getText().toString()) > BalanceAmount) {
            toast = Toast.makeText(getContext(), "Payment Amount cannot exceed than Balance Amount ( " + BalanceAmount + " )", Toast.LENGTH_LONG);
            toast.show();
            return false;
        } else if(Strings.isEmptyOrWhitespace(purpose.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Purpose", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }else if(Strings.isEmptyOrWhitespace(purchasedBy.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Purchased By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }else if(Strings.isEmptyOrWhitespace(disbursedBy.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Disbursed By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    /*******************************************  Save Records To Server   ***************************************/
    void saveData() {
        // Hiding the button while the request is in flight keeps it from being tapped again.
        save.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);

        String encodedImageByte="";
        if(mNewImageByte != null){
            // The attachment is Base64-encoded, then that string is encrypted with CryptHelper;
            // with no attachment an empty string is sent.
            String base64ImageString = Base64.encodeToString(mNewImageByte, Base64.DEFAULT);
             encodedImageByte = CryptHelper.getCryptLibObj().encrypt(base64ImageString);
        }


        SDMPettyCash.SDMAddExpenseSave sdmAddExpenseSave = new SDMPettyCash.SDMAddExpenseSave(getContext());
        sdmAddExpenseSave.PatientReferenceNo = theResident.getPatientReferenceNo();
        // Converts the date from the Calendar stored in the button's tag, not from its text.
        sdmAddExpenseSave.TransactionDate = CommonUtils.convertClienttoServer((Calendar) date.getTag(R.string.tag_calendar));
        sdmAddExpenseSave.PaymentAmount = CommonUtils.convertDouble(paymentAmount.getText().toString());
        sdmAddExpenseSave.Purpose = CommonUtils.convertString(purpose.getText().toString());
        sdmAddExpenseSave.PurchasedBy = CommonUtils.convertString(purchasedBy.getText().toString());
        sdmAddExpenseSave.DisbursedBy = CommonUtils.convertString(disbursedBy.getText().toString());
        sdmAddExpenseSave.ReceiptEncryptedString = CommonUtils.convertString(encodedImageByte);
        sdmAddExpenseSave.FileExt = CommonUtils.convertString(fileExt);


        // The id 608 passed here is the one saveCallBack's switch matches.
        JSONWebService.doSavePettyCashAddExpense(608, saveCallBack, sdmAddExpenseSave);
    }

    /**
     * Holds the last validation toast so isValidData can cancel it.
     */
    Toast toast;
    JSONWebServiceInterface saveCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String json, int webserviceId) {
            // Returns before touching views or the activity once the fragment is detached.
            if(!isAdded() || status == null || !status.isSuccess()) { return; }
            switch (webserviceId) {
                case 608:
                    progress.setVisibility(View.GONE);
                    save.setVisibility(View.VISIBLE);
                    // The button stays disabled after a successful save, so the saved expense is
                    // not sent again.
                    save.setEnabled(false);

                    // A Result greater than 0 in the parsed reply counts as a successful save.
                    ResponseModel.SaveRecordReturnsLong saveRecordStr = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);

                    if(saveRecordStr.Result > 0){
                        AppUtils.showToastTransactionStatusMessage(getActivity(),"Saved Successfully.");
                        // After 1000 ms it hides the keyboard, dismisses the dialog and calls
                        // onResume on the list fragment found in onCreate.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                CommonUtils.hideKeyboard(getContext(), getView());
                                dismiss();
                                parentFragment.onResume();
                            }
                        }, 1000);
                    } else {
                        // Re-enabled so the user can try again after a rejected save.
                        save.setEnabled(true);
                        AppUtils.showToastTransactionStatusMessage(getActivity(),"Failed to save the data, Please try again.");
                    }
                    break;
            }

        }

        @Override
        public void onJSONParse(int webserviceId, Response cachedResponse) {

        }

        @Override
        public void onJSONError(ResponseStatus status, int webserviceId, MobiException ex) {
            // Restores the button and re-enables it so the save can be retried.
            if(!isAdded()) { return; }
            progress.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            save.setEnabled(true);
            AppUtils.showToastTransactionStatusMessage(getActivity(),"Failed to save the data, Please try again.");
        }

    };
}
