/*
 * Lets a user attach a photo to a resident's medication summary, add a note, choose users to
 * notify and upload it. The photo comes from the camera, which writes to a fresh cache file, or
 * from the gallery, whose pick is copied into such a file. onActivityResult then decodes a
 * downscaled bitmap into the preview and keeps its bytes in mNewImageByte. Save needs those bytes;
 * it Base64-encodes and encrypts them, then posts them with the note, chosen user IDs and a file
 * name. createImagePath must set mNewImagePath before either picker starts, and the web-service
 * callback hides the loading overlay and, on success, dismisses and notifies the listener.
 */
package com.garvotia.hopes.cura.view.medication.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.garvotia.cura.common.view.Dialog_SelectUsers2;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MedicationSummaryImageEntryDialog extends DialogFragment {
    public static final String TAG = MedicationSummaryImageEntryDialog.class.getSimpleName();
    /**
     * Read back from the fragment arguments in onCreate; only its reference number is sent with
     * the upload.
     */
    PatientProfile theResident;
    /**
     * Found in onCreate by scanning the fragments of the same manager; if several implement the
     * interface the last one iterated wins, and it stays null if none does.
     */
    ImageEntryDialogListener listener;

    ImageView imageView;
    Button takePhoto;
    Button selectPhoto;
    EditText note;
    Button assignUsers;
    AppCompatButton selectedUsers;
    AppCompatButton save;
    LinearLayout loadingLayout;

    /**
     * Comma-separated IDs of the chosen users; passed back into the picker to preselect them and
     * sent as NotificationUserIDs. It is null until a selection arrives, and an empty string after
     * an empty one.
     */
    String alreadySelectedUserIDs;

    /**
     * Stored in mActionTaken after a successful result; ProcessPhoto resets mActionTaken to 0 on
     * failure.
     */
    public static int PHOTOEDITOR_PHOTOTAKEN = 2;
    public static int PHOTOEDITOR_PHOTOCHOOSEN = 3;
    /**
     * Request codes matched in onActivityResult; the select code shares the value 2 with
     * PHOTOEDITOR_PHOTOTAKEN, but the two are compared in different places.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;

    private int mActionTaken;
    /**
     * Absolute path of the cache file the photo is written or copied to; set by createImagePath
     * and blanked when decoding fails.
     */
    private String mNewImagePath;
    /**
     * Compressed image bytes that Save uploads; null until a photo is processed, so Save shows the
     * require-image toast instead.
     */
    private byte[] mNewImageByte;
    /**
     * File name of the gallery pick; null for camera photos, so convertFileName generates one.
     */
    String OrginalPhotoName;

    public MedicationSummaryImageEntryDialog() {

    }

    /**
     * The resident travels in the argument Bundle so it survives fragment recreation; onCreate
     * reads it under the same "theResident" key, so the dialog must be built through this factory.
     */
    public static MedicationSummaryImageEntryDialog getInstance(PatientProfile theResident){
        MedicationSummaryImageEntryDialog fragment = new MedicationSummaryImageEntryDialog();
        Bundle args = new Bundle();
        args.putSerializable("theResident", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("theResident");

        // Picks a listener from sibling fragments rather than the host activity; any fragment
        // implementing ImageEntryDialogListener qualifies.
        if (getFragmentManager() != null && getFragmentManager().getFragments() != null) {

            for (Fragment fragment : getFragmentManager().getFragments()) {

                if (fragment instanceof ImageEntryDialogListener) {
                    try {
                        listener = (ImageEntryDialogListener) fragment;
                    } catch (Exception e) {

                    }
                }
            }
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Back press and outside taps cannot close the dialog, so it closes only through the close
        // icon or after a successful save.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Kept in a field so repeated Save taps cancel the previous toast instead of queueing several.
     */
    Toast imageRequireToast;
    View generateCustomLayout(LayoutInflater inflater) {

        View customView = inflater.inflate(R.layout.medication_summary_image_entry_dialog, null);

        imageView = customView.findViewById(R.id.imageView);
        takePhoto = customView.findViewById(R.id.takePhoto);
        selectPhoto = customView.findViewById(R.id.selectPhoto);
        note = customView.findViewById(R.id.note);
        assignUsers = customView.findViewById(R.id.assignUsers);
        selectedUsers = customView.findViewById(R.id.selectedUsers);
        save = customView.findViewById(R.id.save);
        loadingLayout = customView.findViewById(R.id.loadingLayout);

        imageRequireToast = Toast.makeText(getContext(), R.string.medication_photo_entry_require_image, Toast.LENGTH_SHORT);

        customView.findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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

        assignUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUsers();
            }
        });

        selectedUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUsers();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading requires non-empty decoded bytes; otherwise the old toast is cancelled
                // and a fresh one shown.
                if (mNewImageByte != null && mNewImageByte.length > 0) {
                    uploadPhoto(mNewImageByte, note.getText().toString());
                } else {
                    imageRequireToast.cancel();
                    imageRequireToast = Toast.makeText(getContext(), R.string.medication_photo_entry_require_image, Toast.LENGTH_SHORT);
                    imageRequireToast.show();
                }
            }
        });

        return customView;
    }

    /**
     * Handed to the permission helper; when the camera permission is granted it re-runs
     * launchCamera.
     */
    RunTimePermissionHelper.IRunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper.IRunTimePermissionHelper() {
        @Override
        public void runTimePermissionGranted(String permissionName) {
            launchCamera();
        }
    };
    private void launchCamera() {
        try {
            RunTimePermissionHelper runtimePermissionHelper = new RunTimePermissionHelper();
            // Proceeds only when hasPermission returns true; otherwise the callback above is
            // relied on to start the camera later.
            if(runtimePermissionHelper.hasPermission(runTimePermissionHelper, getActivity(), Manifest.permission.CAMERA)) {
                // Installing a default, empty VM policy replaces the current one and so drops any
                // StrictMode VM checks, such as the one that flags passing a file-based URI to
                // another app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // createImagePath records the path in mNewImagePath, which onActivityResult later
                // decodes after the camera has written to it.
                File file = createImagePath();
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), file));

                // If no app can handle the capture intent nothing happens; only an exception leads
                // to the info dialog below.
                if (AppUtils.isIntentHandlerAvailable(takePhotoIntent)) {
                    startActivityForResult(takePhotoIntent, PHOTOEDITOR_TAKEPHOTO_INTENT);
                }
            }
        } catch (Exception e) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"","There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile","","OK", false);
        }
    }

    private File createImagePath() throws Exception{
        File file = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = file.getAbsolutePath();
        return file;
    }

    void selectPhoto() {
        Intent photoIntent = new Intent(Intent.ACTION_PICK);
        photoIntent.setType("image/*");
        try {
            // The target file is created before the gallery opens because onActivityResult copies
            // the picked image into mNewImagePath.
            createImagePath();
            startActivityForResult(photoIntent, PHOTOEDITOR_SELECTPHOTO_INTENT);
        } catch (Exception e) {
            //exception while selecting a photo from gallery
        }
    }

    void selectUsers() {
        // Preselects the users already chosen by passing their IDs, with this dialog's TAG so
        // results can be matched.
        Dialog_SelectUsers2 dialog_selectUsers2 = Dialog_SelectUsers2.newInstance(0, TAG, alreadySelectedUserIDs, true);
        // The result listener is assigned on the picker class itself, not the instance, before the
        // picker is shown.
        Dialog_SelectUsers2._listener = new Dialog_SelectUsers2.Dialog_SelectUsersListener() {
            @Override
            public void onUsersSelected(String TAG, ArrayList<UserModel> selectedUserModels) {


                // A null result leaves the previous selection and labels untouched.
                if(selectedUserModels == null)
                    return;

                MedicationSummaryImageEntryDialog.this.selectedUserModels = selectedUserModels;

                StringBuilder userIDs = new StringBuilder();
                StringBuilder userNames = new StringBuilder();
                // Separators go after every item except the last: for IDs 4, 7, 9 the index
                // reaches endIndex 2 only on the third item, giving "4,7,9" and names joined by ",
                // ".
                int startIndex = 0;
                int endIndex = selectedUserModels.size() - 1;

                for(UserModel userModel : selectedUserModels) {
                    userIDs.append(CommonFunctions.convertToString(Integer.valueOf(userModel.UserID)));
                    String displayName  = userModel.UserDisplayName;
                    // A blank display name falls back to the username so each user still shows in
                    // the label.
                    if(Strings.isEmptyOrWhitespace(displayName))
                        displayName = userModel.Username;
                    userNames.append(displayName);

                    if(startIndex != endIndex) {
                        userNames.append(", ");
                        userIDs.append(",");
                    }
                    startIndex++;
                }

                // Only results tagged for this dialog update the stored IDs and the button label.
                if (CommonFunctions.ifStringsSame(TAG, MedicationSummaryImageEntryDialog.TAG)) {
                    alreadySelectedUserIDs = userIDs.toString();

                    selectedUsers.setText(userNames.toString());
                    // An empty selection leaves an empty ID string and resets the label to the
                    // "select" text.
                    if(!Strings.isEmptyOrWhitespace(userNames.toString()))
                        selectedUsers.setText(userNames.toString());
                    else
                        selectedUsers.setText(R.string.select);
                }
            }
        };
        dialog_selectUsers2.show(getActivity().getSupportFragmentManager(), Dialog_SelectUsers2.TAG);

    }

    ArrayList<UserModel> selectedUserModels;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) {

                // Clearing the name makes the upload use a generated IMG_ timestamp name for
                // camera photos.
                OrginalPhotoName = null;

                ProcessPhoto(mNewImagePath);

                mActionTaken = PHOTOEDITOR_PHOTOTAKEN;

            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {

                    // The picked image is resolved to a file path and copied into the cache file,
                    // so both sources go through the same ProcessPhoto path.
                    String fileName = MediaUtilFunctions.getRealPathFromURI(getActivity(), selectedImage);

                    MediaUtilFunctions.copyFile(fileName, mNewImagePath);

                    OrginalPhotoName = MediaUtilFunctions.getFilenameFromFilePath(fileName);

                    ProcessPhoto(mNewImagePath);

                    mActionTaken = PHOTOEDITOR_PHOTOCHOOSEN;
                }
            }
        } catch (Exception e) {
            // Failures during copy or decode are passed to the shared handler and the previous
            // photo state is kept.
            ExceptionHelper.HandleException(e);
        }
    }

    private void ProcessPhoto(String filePath) {
        try {
            // Target size for downsampling; a view not yet laid out reports 0 and skips scaling
            // below.
            int targetW = imageView.getWidth();
            int targetH = imageView.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = 1;
            // Before layout the view reports 0x0; when either size is 0 the image decodes at full
            // size (sample size 1).
            if (targetW > 0 && targetH > 0) {
                // Example: a 4000x3000 photo in an 800x600 view gives min(5, 5) = 5, which
                // BitmapFactory rounds down to a power of two, sampling at 4. A photo smaller than
                // the view gives 0, which BitmapFactory treats as 1.
                scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            }

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;
            Bitmap bm = BitmapFactory.decodeFile(filePath, bmOptions);

            imageView.setImageBitmap(bm);
            // The upload uses these converted bytes, not the file on disk.
            mNewImageByte = CommonUtils.getBytesFromBitmap(bm, getActivity());

        } catch (Exception e) {
            // Clearing the bytes makes Save show the require-image toast instead of uploading a
            // stale image.
            mNewImageByte = null;
            mNewImagePath = "";
            mActionTaken = 0;
        }
    }

    private void uploadPhoto(byte[] photoToUpload, String notes) {

        if(photoToUpload == null)
            return;

        // The image is sent as Base64 text, encrypted by the shared crypt helper, in
        // EncryptedImageString.
        String base64String = Base64.encodeToString(photoToUpload, Base64.DEFAULT);

        String encryptedString = CryptHelper.getCryptLibObj().encrypt(base64String);

        RequestSavePatientMedicationsSummaryTab.SaveImageData imageData = new RequestSavePatientMedicationsSummaryTab.SaveImageData(getActivity());

        imageData.MedicationPhotoGalleryID = 0;
        imageData.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        imageData.Notes = notes;
        // Null IDs, when no users were ever chosen, go through convertToString before being sent.
        imageData.NotificationUserIDs = CommonFunctions.convertToString(alreadySelectedUserIDs);
        imageData.OrginalPhotoName = convertFileName(OrginalPhotoName);
        imageData.EncryptedImageString = CommonFunctions.convertToString(encryptedString);

        // Disables Save while the request is pending; the callback re-enables it on both response
        // and error.
        showProgressIndicator();

        // 557 is the request code the callback checks before parsing the response.
        JSONWebService.doSaveMedicationImage(557, callBack, imageData);
    }

    /**
     * Keeps a gallery file name; for a blank or null one it builds "IMG_" plus the current epoch
     * milliseconds plus ".JPG", e.g. IMG_1700000000000.JPG.
     */
    String convertFileName(String fileName) {
        if(Strings.isEmptyOrWhitespace(fileName)) {
            Calendar calendar = Calendar.getInstance();
            fileName = "IMG_" + calendar.getTimeInMillis() + ".JPG";
        }

        return fileName;
    }

    JSONWebServiceInterface callBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {

            hideProgressIndicator();

            if(requestCode == 557) {
                // The response is parsed as a long result; any value above 0, or exactly -3,
                // counts as saved, and everything else, including a null parse, counts as failed.
                ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                if (result != null && (result.Result > 0 || result.Result == -3)) {

                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                    // Dismissal and the listener call run 300 ms after the success toast is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if(listener != null)
                                listener.onUploadSuccessful();
                        }
                    }, 300);
                } else {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
                }
            }
        }

        @Override
        public void onJSONParse(int actionId, Response responseO) {

        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int actionId, MobiException throwable) {
            // Errors restore the Save button and show the same failure message as a rejected
            // response.
            hideProgressIndicator();
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }
    };

    /**
     * The overlay shows progress and Save is disabled so a second upload cannot start mid-request.
     */
    void showProgressIndicator() {
        loadingLayout.setVisibility(View.VISIBLE);
        save.setEnabled(false);
    }

    void hideProgressIndicator() {
        loadingLayout.setVisibility(View.GONE);
        save.setEnabled(true);
    }

    /**
     * Implemented by a fragment in the same fragment manager, which onCreate looks up; called once
     * after a successful save, after the dialog is dismissed.
     */
    public interface ImageEntryDialogListener {
        public void onUploadSuccessful();
    }
}
