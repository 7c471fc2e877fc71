/*
 * Presents a dialog that cannot be cancelled by back press or an outside touch, for entering or
 * editing one resident's petty-cash expense: date, amount, purpose, purchaser, disburser and an
 * optional receipt photo or PDF. newInstance packs the resident, balance, spend limit and an
 * existing expense record into arguments, and onCreate unpacks them and looks up the list fragment
 * to refresh later. bindView prefills the form from that record and wires the pickers, and
 * onActivityResult turns a captured or picked receipt into bytes in mNewImageByte, with its
 * extension in fileExt. On save, isValidData gates saveData, which encrypts the Base64 receipt,
 * builds the request and posts it. saveCallBack restores the button and, on a positive result,
 * flags the list for refresh and dismisses after one second.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.garvotia.cura.common.kotlin.KtCameraHelper;
import com.garvotia.cura.common.kotlin.KtFileUtils;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receipt state is shared across callbacks: mNewImagePath is the local file a picked or taken
 * image is read from, or empty when the preview must come from the ImageView; mNewImageByte holds
 * the bytes to upload; fileExt holds their extension.
 */
public class PettyCashAddExpenseDialog extends DialogFragment {
    public final static String TAG = PettyCashAddExpenseDialog.class.getSimpleName();

    PatientProfile theResident;

    private Button takePhoto, selectPhoto, selectPdf, date;
    private ImageView image;
    private EditText paymentAmount, purpose, purchasedBy, disbursedBy;
    private TextView warningPayment;

    /**
     * Both come from the arguments. The spend limit only drives the warning label, while the
     * balance plus the record's own amount caps the amount in isValidData.
     */
    double BalanceAmount, MaximunSpendLimit;

    private ProgressBar progress;
    AppCompatButton save;

    /**
     * Set to the first PettyCashListFragment in the same fragment manager. It stays null if none
     * is found, which is why the success path checks it before flagging a refresh.
     */
    PettyCashListFragment parentFragment;

    /**
     * The record passed in prefills the form, and its TransactionID is copied into the saved
     * request so the save refers to the same transaction.
     */
    SDMPettyCash.SDMAddExpenseSave data;

    /**
     * Kept so isValidData can cancel the previous message before showing the next, and rapid taps
     * don't queue several toasts.
     */
    Toast toast;

    /**
     * Null means no receipt, in which case saveData sends an empty encrypted string.
     */
    public byte[] mNewImageByte;
    public String mNewImagePath;
    String fileExt;

    /**
     * The keys written here must match those read in onCreate; the resident is stored under
     * "pref_key_user_token".
     */
    public static PettyCashAddExpenseDialog newInstance(PatientProfile patientData, double BalanceAmount, double MaximunSpendLimit, SDMPettyCash.SDMAddExpenseSave data) {

        PettyCashAddExpenseDialog f = new PettyCashAddExpenseDialog();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", patientData);
        args.putDouble("BalanceAmount", BalanceAmount);
        args.putDouble("MaximunSpendLimit", MaximunSpendLimit);
        args.putSerializable("data", data);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless the arguments were set, so these reads depend on the
        // dialog being built through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        BalanceAmount = getArguments().getDouble("BalanceAmount", 0);
        MaximunSpendLimit = getArguments().getDouble("MaximunSpendLimit", 0);
        data = (SDMPettyCash.SDMAddExpenseSave) getArguments().getSerializable("data");

        // The list fragment is found here so a successful save can set its isRefreshRequired flag
        // and call its onResume; the loop stops at the first match.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof PettyCashListFragment) {
                parentFragment = (PettyCashListFragment) f;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so from here on only the closeWindow button or a successful save closes
        // the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_petty_cash_add_expense, null, false);

        v.findViewById(R.id.closeWindow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        bindView(v);
        return v;
    }

    void bindView(View v) {
        date = v.findViewById(R.id.date);

        progress = v.findViewById(R.id.progress);

        paymentAmount = v.findViewById(R.id.paymentAmount);
        warningPayment = v.findViewById(R.id.warningPayment);
        purpose = v.findViewById(R.id.purpose);
        purchasedBy = v.findViewById(R.id.purchasedBy);
        disbursedBy = v.findViewById(R.id.disbursedBy);

        takePhoto = v.findViewById(R.id.takePhoto);
        selectPhoto = v.findViewById(R.id.selectPhoto);
        selectPdf = v.findViewById(R.id.selectPdf);
        image = v.findViewById(R.id.image);
        save = v.findViewById(R.id.save);

        paymentAmount.setFilters(new InputFilter[]{new CommonUtils.DigitsInputFilter(6, 2, 999999.0)});
        paymentAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The field is re-read rather than using charSequence. The label is a warning
                // only: with a limit of 500, typing 500.01 shows it and 500 hides it, but
                // isValidData does not check the limit, so the amount can still be saved.
                double amt = CommonUtils.convertDouble(paymentAmount.getText().toString());
                if (amt > MaximunSpendLimit) {
                    warningPayment.setText("Maximum Spend Limit ( " + MaximunSpendLimit + " )");
                    warningPayment.setVisibility(View.VISIBLE);
                } else {
                    warningPayment.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only positive amounts are prefilled, so a new record with amount 0 leaves the field
        // empty for typing.
        if (data.PaymentAmount > 0)
            paymentAmount.setText(CommonUtils.convertString(data.PaymentAmount));
        purpose.setText(CommonUtils.convertString(data.Purpose));
        purchasedBy.setText(CommonUtils.convertString(data.PurchasedBy));
        disbursedBy.setText(CommonUtils.convertString(data.DisbursedBy));

        // Falls back to the current time when the record's date cannot be converted. The Calendar
        // is stored in the button's tag under tag_calendar, and saveData reads the date from that
        // tag, not from the button text.
        Calendar c = CommonUtils.convertServertoClient(data.TransactionDate);
        if (c == null) {
            c = Calendar.getInstance();
        }
        date.setTag(R.string.tag_calendar, c);
        date.setText(CommonUtils.getFormattedDate(c, CommonFunctions.getUserDateTimeFormat()));

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback reads the Calendar back from the tag of the view it receives and
                // reformats the button text with the user's date-time format.
                CommonUtils.showDatePicker(getContext(), date, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar c = (Calendar) v.getTag(R.string.tag_calendar);
                        date.setText(CommonUtils.getFormattedDate(c, CommonFunctions.getUserDateTimeFormat()));
                    }
                }, true);

            }
        });


        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result arrives in onActivityResult under PHOTOEDITOR_TAKEPHOTO_INTENT, which
                // reads the captured photo from mNewImagePath.
                ViewHelper.takePhoto(PettyCashAddExpenseDialog.this);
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
                // With no file path, after a content-URI image or a PDF, the preview shows
                // whatever bitmap the ImageView holds; otherwise it opens the local file.
                if (Strings.isEmptyOrWhitespace(mNewImagePath)) {
                    image.invalidate();
                    CommonUtils.showLocalImageDialog(getActivity(), CommonUtils.getBitmapFromImageView(image));
                } else {
                    CommonUtils.showLocalImageDialog(getActivity(), mNewImagePath);
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveData runs only when every field check passes.
                if (isValidData())
                    saveData();
            }
        });

    }

    /**
     * The destination cache file is created first, so mNewImagePath is ready when the picker
     * returns. If that creation or the launch throws, the exception is swallowed and no picker
     * opens.
     */
    void selectPhoto() {
        // Build an intent to select our file.
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/jpeg", "image/png"});

        try {
            createImagePath();

            // Launches the Document manager, delivering you to the expected file destination.
            startActivityForResult(photoPickerIntent, PHOTOEDITOR_SELECTPHOTO_INTENT);
        } catch (Exception ex) {

        }
    }

    /**
     * Request codes that tell onActivityResult which of the three flows produced a result.
     */
    public static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
    private static final int PHOTOEDITOR_SELECTPDF_INTENT = 3;

    /**
     * Reserves a file in the external cache directory and records its path as the copy target for
     * a picked image.
     */
    private File createImagePath() throws Exception {
        File image = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Builds a prefix of "IMG_", a yyyyMMdd_HHmmss timestamp and an underscore. createTempFile
     * then adds a unique part and ".jpg" in the app's external pictures directory, and the
     * resulting path is recorded in mNewImagePath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mNewImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Reserves a PDF cache path before launching the picker, although the PDF result is read
     * straight from the content URI and the path is then cleared.
     */
    void selectPdf() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("pdf/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});
        try {
            createPdfPath();
            startActivityForResult(photoPickerIntent, PHOTOEDITOR_SELECTPDF_INTENT);
        } catch (Exception ex) {

        }
    }

    /**
     * Set to the picked file's name, or to a generated "IMG_" or "PDF_" name plus the current
     * milliseconds.
     */
    String OrginalPhotoName;

    /**
     * Same pattern as createImagePath, but the cache file is created for a PDF.
     */
    private File createPdfPath() throws Exception {
        File pdf = AppUtils.createPDFFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = pdf.getAbsolutePath();
        return pdf;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                fileExt = ".jpg";
                ProcessPhotoTaken(mNewImagePath);
            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                fileExt = ".jpg";
                if (data != null) {
                    Uri photo = data.getData();
                    if (photo != null) {
                        String newRealPath = MediaUtilFunctions.getRealPathFromURI(getActivity(), photo);
                        // When the URI has no file path, the image is shown from the URI and the
                        // bytes are taken back from the ImageView's bitmap. The path is cleared so
                        // the preview uses that bitmap.
                        if (Strings.isEmptyOrWhitespace(newRealPath)) {
                            mNewImagePath = "";
                            if (image != null) {
                                image.setImageURI(photo);
                                image.invalidate();
                            }
                            mNewImageByte = CommonUtils.getBytesFromBitmap(CommonUtils.getBitmapFromImageView(image), getActivity());
                            OrginalPhotoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        } else {
                            // Otherwise the source is copied into the reserved cache file and
                            // decoded from the copy, so later reads don't depend on the original
                            // file.
                            MediaUtilFunctions.copyFile(newRealPath, mNewImagePath);
                            OrginalPhotoName = MediaUtilFunctions.getFilenameFromFilePath(newRealPath);
                            ProcessPhoto(mNewImagePath);
                        }
                    }
                }
            } else if (requestCode == PHOTOEDITOR_SELECTPDF_INTENT && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri file = data.getData();
                    if (file != null) {
                        try {
                            // The whole PDF is read into memory through the content resolver, and
                            // try-with-resources closes the stream. A PDF icon then replaces the
                            // preview, and the empty path makes the preview show that icon.
                            try (InputStream in = getContext().getContentResolver().openInputStream(file)) {
                                mNewImageByte = getBytes(in);
                            }
                            OrginalPhotoName = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                            fileExt = ".pdf";
                            mNewImagePath = "";
                            image.setImageResource(R.drawable.ic_pdf_black_24dp);
                            image.invalidate();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. For example, a 2500-byte stream
     * is read as 1024, 1024 and 452 bytes. The stream is left open for the caller to close.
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
     * Decodes the file at full size, shows it, and re-encodes the bitmap into upload bytes. If an
     * exception is thrown, both the bytes and the path are cleared so no receipt is sent.
     */
    private void ProcessPhoto(String mCurrentPhotoPath) {
        fileExt = ".jpg";
        try {
            Bitmap bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;

            bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            image.setImageBitmap(bitmap);
            image.invalidate();

            mNewImageByte = CommonUtils.getBytesFromBitmap(bitmap, getActivity());
        } catch (Exception ex) {
            mNewImageByte = null;
            mNewImagePath = "";
        }
    }

    /**
     * The bytes are cleared first, so a photo that fails to decode leaves no receipt. Rotation
     * correction affects only the preview, and the uploaded bytes are the file's raw contents;
     * exceptions are swallowed.
     */
    private void ProcessPhotoTaken(String mCurrentPhotoPath) {
        fileExt = ".jpg";
        mNewImageByte = null;
        try {
            Bitmap incrementalbitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            if (incrementalbitmap != null) {
                Bitmap bitmap = KtCameraHelper.correctPhotoRotation(mCurrentPhotoPath, incrementalbitmap);
                image.setImageBitmap(bitmap);
                image.invalidate();

                File imgPhoto = new File(mCurrentPhotoPath);
                byte[] imagebytes = KtFileUtils.readBytes(requireContext(), imgPhoto);
                mNewImageByte = imagebytes;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The checks run in order and the first failure shows a toast and returns false. The cap is
     * the record's existing amount plus the balance: editing a 40 expense with a balance of 100
     * allows up to 140, while a new record with amount 0 allows 100.
     */
    boolean isValidData() {
        if (toast != null) toast.cancel();
        if (Strings.isEmptyOrWhitespace(paymentAmount.getText().toString()) || CommonUtils.convertDouble(paymentAmount.getText().toString()) <= 0) {
            toast = Toast.makeText(getContext(), "Please enter Payment Amount", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if ((CommonUtils.convertDouble(paymentAmount.getText().toString()) > (data.PaymentAmount + BalanceAmount))) {
            toast = Toast.makeText(getContext(), "Payment Amount cannot exceed than Balance Amount ( " + BalanceAmount + " )", Toast.LENGTH_LONG);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(purpose.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Purpose", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(purchasedBy.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Purchased By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(disbursedBy.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Disbursed By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Hiding the button and showing progress stops a second tap while the request is in flight;
     * both callbacks restore them.
     */
    void saveData() {
        save.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);

        // The receipt is Base64 encoded and then encrypted; with no receipt bytes, an empty string
        // is sent.
        String encryptedimagestring = "";
        if (mNewImageByte != null) {
            String base64imagestring = Base64.encodeToString(mNewImageByte, android.util.Base64.DEFAULT);
            encryptedimagestring = CryptHelper.getCryptLibObj().encrypt(base64imagestring);
        }

        SDMPettyCash.SDMAddExpenseSave saveddata = new SDMPettyCash.SDMAddExpenseSave(getContext());
        saveddata.TransactionID = data.TransactionID;
        saveddata.PatientReferenceNo = theResident.getPatientReferenceNo();
        // The date comes from the button's tag, which the date picker callback reads.
        saveddata.TransactionDate = CommonUtils.convertClienttoServer((Calendar) date.getTag(R.string.tag_calendar));
        saveddata.PaymentAmount = CommonUtils.convertDouble(paymentAmount.getText().toString());
        saveddata.Purpose = CommonUtils.convertString(purpose.getText().toString());
        saveddata.PurchasedBy = CommonUtils.convertString(purchasedBy.getText().toString());
        saveddata.DisbursedBy = CommonUtils.convertString(disbursedBy.getText().toString());
        saveddata.ReceiptEncryptedString = CommonUtils.convertString(encryptedimagestring);
        saveddata.FileExt = CommonUtils.convertString(fileExt);
        // 608 is the request type of the add-expense save call
        JSONWebService.doSavePettyCashAddExpense(608, saveCallBack, saveddata);
    }

    /**
     * Each handler first checks isAdded, so views are not touched after the dialog has been
     * detached.
     */
    JSONWebServiceInterface saveCallBack = new JSONWebServiceInterface() {

        @Override
        public void onJSONParse(int requestType, Response successResponseObj) {

        }

        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String responseJSONString, int requestType) {
            if (!isAdded()) return;

            if (responseStatus != null && responseStatus.isSuccess()) {
                // On success the progress spinner is hidden, but the button stays disabled so it
                // can't resubmit while the delayed dismiss is pending. The save counts as done
                // only when Result is greater than 0.
                if (requestType == 608) {
                    progress.setVisibility(View.GONE);
                    save.setVisibility(View.VISIBLE);
                    save.setEnabled(false);

                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong result = gson.fromJson(responseJSONString, ResponseModel.SaveRecordReturnsLong.class);
                    if (result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                        if (parentFragment != null)
                            parentFragment.isRefreshRequired = true;

                        // The one-second delay lets the success toast show before the keyboard is
                        // hidden, the list's onResume is called and the dialog is dismissed; any
                        // exception there is ignored.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CommonUtils.hideKeyboard(getContext(), getView());
                                    parentFragment.onResume();
                                    dismiss();
                                } catch (Exception ex) {
                                }
                            }
                        }, 1000);

                    } else {
                        // The button is re-enabled so the user can retry.
                        save.setEnabled(true);
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
                    }
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException ex) {
            // On a transport or parse error, the button is restored and enabled so the save can be
            // retried.
            if (!isAdded()) return;
            progress.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            save.setEnabled(true);
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }

    };

}
