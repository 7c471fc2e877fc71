/*
 * Runs a full-screen login dialog that watches the front camera for one steady, frontal face,
 * photographs it, uploads the JPEG for facial authentication, and then checks a lock PIN against
 * the one the server returns. The detector's per-face tracker arms a 1.5-second hold check through
 * the shared isFacePositionLocked flag. From there control passes to takePicture, onPictureTaken,
 * uploadFileAndAuthenticate and the asynchronous uploader, which calls back into uploadSuccess or
 * uploadFailed. uploadSuccess decodes the JSON reply, maps error codes to messages, and on success
 * can keep the raw reply cached so that a PIN typed later is checked without another upload.
 * Success, and the face-service error codes, reach the caller through the static sListener.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.gson.Gson;
import com.garvotia.cura.common.CameraHelper;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.cura.common.view.FaceDetectorCameraOverlay;
import com.garvotia.cura.common.view.FaceDetectorCameraSurfacePreview;
import com.garvotia.cura.common.view.FaceGraphic;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DigitKeyboardDialog;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own callback for permission grants, camera picture and shutter events, upload
 * results and digit-keyboard input, so each of those flows re-enters this dialog's methods rather
 * than a separate listener object.
 */
public class LoginByFaceDetectionDialog extends MobiDialog implements RunTimePermissionHelper.IRunTimePermissionHelper, CameraSource.PictureCallback, CameraSource.ShutterCallback, iFileUploader, DigitKeyboardDialog.IDigitKeyboardDialog {
    public static final String TAG = LoginByFaceDetectionDialog.class.getSimpleName();

    /**
     * Request code handed to the Play services error dialog when services are unavailable.
     */
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Static, so it is shared by every instance; each call site checks it for null, and the one
     * call to FacialAuthFailed here passes null.
     */
    public static ILoginByFaceDetectionDialog sListener;
    /**
     * Stays null when permissions or the front camera are missing, and is set back to null if the
     * preview fails to start; startCameraSource does nothing while it is null.
     */
    private CameraSource mCameraSource = null;
    private FaceDetectorCameraSurfacePreview mPreview;
    private FaceDetectorCameraOverlay mGraphicOverlay;
    AlertDialog alertDialog;
    /**
     * Temporary JPEG written in onPictureTaken and read back by uploadFileAndAuthenticate through
     * its absolute path.
     */
    File localSaveFile;
    /**
     * Set after the first wrong PIN so that a second mismatch lets the dialog close instead of
     * offering another try.
     */
    private boolean PinAttempted = false;
    static final String EXTRA_SERVERURL  = "EXTRA_SERVERURL";
    static final String EXTRA_SERVERNAME = "EXTRA_SERVERNAME";
    private String mServerURL;
    private String mServerName;

    /**
     * Puts both values in the argument bundle that onCreate reads back with the same keys.
     */
    public static LoginByFaceDetectionDialog newInstance(String serverName, String serverUrl){
        Bundle args = new Bundle();
        args.putString(EXTRA_SERVERNAME, serverName);
        args.putString(EXTRA_SERVERURL, serverUrl);
        LoginByFaceDetectionDialog fragment = new LoginByFaceDetectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mServerURL = CommonFunctions.convertToString(getArguments().getString(EXTRA_SERVERURL));
        mServerName = CommonFunctions.convertToString(getArguments().getString(EXTRA_SERVERNAME));
    }

    ImageView camera_image_view, info_faceauth_image_view;
    private EditText pinnumber_edit_text;
    private TextView pincontinue_textview;
    /**
     * Raw JSON of the last successful reply, kept while the dialog waits for a PIN; a non-blank
     * value lets DigitKeyboardEnteredValue and the continue link rerun the PIN check without
     * uploading again.
     */
    private String cachedResponseDataForPinAttempt = "";
    /**
     * Identifier passed to the digit keyboard and compared in its callbacks to tell that a value
     * belongs to the PIN field.
     */
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT = "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog builder supplies the window through
        // setView.
        View view = inflater.inflate(R.layout.dialog_loginbyfacedetection, null);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);

        mPreview = (FaceDetectorCameraSurfacePreview) view.findViewById(R.id.preview);
        mGraphicOverlay = (FaceDetectorCameraOverlay) view.findViewById(R.id.faceOverlay);
        camera_image_view = (ImageView) view.findViewById(R.id.camera_image_view);
        // The still image and the continue link start hidden; onPictureTaken swaps the still in
        // for the preview, and uploadSuccess shows the link when a PIN retry is allowed.
        camera_image_view.setVisibility(View.GONE);
        pinnumber_edit_text = (EditText) view.findViewById(R.id.pinnumber_edit_text);
        pincontinue_textview = (TextView) view.findViewById(R.id.pincontinue_textview);
        pincontinue_textview.setVisibility(View.GONE);
        info_faceauth_image_view = (ImageView)view.findViewById(R.id.info_faceauth_image_view);
        SpannableString s1 = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.option_continue));
        pincontinue_textview.setText(s1);

        // Built before the dialog is returned so that onResume finds mCameraSource ready to start;
        // if permissions are missing it stays null until runTimePermissionGranted.
        createCameraSource();
        builder.setView(view);
        alertDialog = builder.create();
        // Listeners are attached once the views are found; the PIN field starts in digit-keyboard
        // mode.
        attachListener();
        return alertDialog;
    }

    private void attachListener() {
        pincontinue_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank cache dismisses the dialog; the cached JSON is then passed to
                // uploadSuccess, which reruns the PIN comparison against whatever the field now
                // holds.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(cachedResponseDataForPinAttempt))
                {
                    closeDialog();
                }
                uploadSuccess(cachedResponseDataForPinAttempt);
            }
        });


        toggleDigitalKeyboardListener(true);

        info_faceauth_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Skips the click once the fragment is detached, when getString and
                    // getActivity are not usable; any exception while showing the info dialog is
                    // ignored.
                    if (!isAdded()) return;
                    String message = getString(R.string.info_facialauth);
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                } catch (Exception ignored) {}
            }
        });

    }

    /**
     * Always restores normal focus behaviour first. In digit-keyboard mode it then makes the field
     * unfocusable, so the system keyboard does not open and a tap shows DigitKeyboardDialog
     * instead. Passing false leaves a plain focusable EditText with no click listener.
     */
    private void toggleDigitalKeyboardListener(boolean isDigitalKeyboard) {

        pinnumber_edit_text.setFocusable(true);
        pinnumber_edit_text.setFocusableInTouchMode(true);
        pinnumber_edit_text.setOnClickListener(null);

        if (isDigitalKeyboard) {
            pinnumber_edit_text.setFocusable(false);
            pinnumber_edit_text.setFocusableInTouchMode(false);
            pinnumber_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true).show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    // The keyboard reports through a static listener, set on each tap so its
                    // callbacks reach this dialog instance.
                    DigitKeyboardDialog.mListener = LoginByFaceDetectionDialog.this;
                }
            });
        }
    }


    private void createCameraSource() {
        RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
        // Both checks pass this dialog as the helper's callback; if either permission is missing
        // the method returns with mCameraSource still null, and runTimePermissionGranted later
        // runs it again.
        boolean areButtonsVisible = runTimePermissionHelper.hasPermission(this, getActivity(), android.Manifest.permission.CAMERA);
        boolean isFileWritePermitted = runTimePermissionHelper.hasPermission(this, getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (areButtonsVisible == false || isFileWritePermitted == false) {
            return;
        }

        // Without a front camera the method shows a toast and leaves mCameraSource null, so no
        // preview starts.
        if (!CameraHelper.isFrontCameraPresent()) {
            Toast.makeText(getActivity(), "Requires front camera to use this feature.", Toast.LENGTH_LONG).show();
            return;
        }

        // A face detector tracks the most prominent face; each detected face gets a tracker
        // that draws it on the overlay and takes the picture once the face is held still.
        Context context = getActivity().getApplicationContext();
        // Accurate mode with landmarks but no eye or smile classification, limited to the most
        // prominent face, so the tracker factory is fed that one face.
        FaceDetector detector = new FaceDetector.Builder(context).setMode(FaceDetector.ACCURATE_MODE)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setProminentFaceOnly(true)
                .build();

        detector.setProcessor(
                new MultiProcessor.Builder<>(new LoginByFaceDetectionDialog.GraphicFaceTrackerFactory())
                        .build());

        // Only a warning is logged; construction carries on so the preview can still start.
        if (!detector.isOperational()) {
            // The detector cannot detect faces until its native library is available on the device.
            Log.w(TAG, "Face detector dependencies are not yet available.");
        }

        // Front-facing, with a requested 10 frames per second and a 320 by 240 preview; these are
        // requests, and the camera picks the nearest supported values.
        mCameraSource = new CameraSource.Builder(context, detector)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(10.0f)
                .setRequestedPreviewSize(320, 240)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full screen, anchored at the top, each time the fragment
        // resumes, then starts or restarts the camera preview.
        getDialog().getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        startCameraSource();
    }

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        // Missing or outdated Play services only show the platform's resolution dialog; the method
        // still goes on to start the preview.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                // Binds the source to the preview surface and the face overlay. On an IOException
                // the source is released and set to null, so later resumes skip starting it until
                // runTimePermissionGranted creates a new one.
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Stops the preview but keeps mCameraSource, so onResume can start it again.
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detector, and the
     * rest of the processing pipeline.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera source and its detector pipeline when the fragment is destroyed.
        stopCamera();
    }

    /**
     * Exceptions from release are swallowed, so a release error does not propagate out of
     * onDestroy or onPictureTaken.
     */
    private void stopCamera() {
        try {
            if (mCameraSource != null) {
                mCameraSource.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void runTimePermissionGranted(String permissionName) {
        // Called by the permission helper once a permission is granted; creating and then starting
        // here covers the case where onCreateDialog and onResume ran while the permission was
        // still missing.
        createCameraSource();
        startCameraSource();
    }

    /**
     * Raw JPEG bytes from the last capture, decoded into the bitmap that is shown and saved again.
     */
    private byte[] mCameraData;
    /**
     * Records whether the last takePicture call threw.
     */
    boolean isTakingPictureFailed;
    @Override
    public void onPictureTaken(byte[] bytes) {
        mCameraData = bytes;
        boolean isSaved = false;

        if (mPreview != null) {
            // The preview is stopped first, so no more frames reach the detector to arm another
            // capture while this one is handled.
            mPreview.stop();
        }

        // The decoded frame replaces the live preview in the layout, so the user sees the image
        // being sent.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mCameraData, 0, mCameraData.length);
        camera_image_view.setImageBitmap(bitmap);
        camera_image_view.setVisibility(View.VISIBLE);
        mPreview.setVisibility(View.GONE);

        try {
            File mediaStorageDir = AppUtils.getTempAlbumDir();
            localSaveFile  = AppUtils.createImageFile(mediaStorageDir);
            FileOutputStream fos = new FileOutputStream(localSaveFile);
            try {
                // Encoded again at JPEG quality 40 before upload, which keeps the file small; the
                // stream is closed in finally even when compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            isSaved = true;
            // The camera is released only after a successful save. On any exception the handler
            // shows the error and the method returns, so nothing is uploaded and the still image
            // stays on screen.
            stopCamera();
        } catch (Exception ex) {
            isSaved = false;
            ExceptionHelper.HandleAndShowException(ex);
            Log.d(TAG, ex.getMessage(), ex);
        }
        if (!isSaved) {
            return;
        }
        uploadFileAndAuthenticate();
    }





    /**
     * Sends the saved JPEG to the authentication service asynchronously. The result arrives in
     * uploadSuccess or uploadFailed because this dialog is passed as the uploader callback.
     */
    private void uploadFileAndAuthenticate() {

        if (localSaveFile == null) return;


        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mServerName)) {
            String message = getString(R.string.facialauthentication_progress, mServerName);
            AppUtils.showToastTransactionStatusMessage(getActivity(), message);
        }

        // A fresh unique name serves as both the given and the physical file name, so each attempt
        // uploads under a different name.
        String physicalFileName = CommonFunctions.getUniqueID() + ".jpg";
        String givenFileName = physicalFileName ;

        // Both this check and the null check above return before the progress indicator is shown,
        // so no spinner is left running when there is nothing to send.
        if (!localSaveFile.isFile()) return;

        // uploadSuccess hides this progress indicator in its finally block.
        showProgress();

        LoginFacialAuthenticator.LoginFacialAuthenticatorParam param = new LoginFacialAuthenticator.LoginFacialAuthenticatorParam();

        // The device ID is checked and created if needed before each upload, and travels with the
        // image.
        param.deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        param.toUploadFileLocalPath = localSaveFile.getAbsolutePath();

        param.givenFileName = givenFileName;
        param.physicalFileName = physicalFileName;
        LoginFacialAuthenticator loginFacialAuthenticator = new LoginFacialAuthenticator(param, this);
        loginFacialAuthenticator.execute();
    }


    /**
     * Maps a successful reply to the app's login model; a null input yields an empty
     * ResponseLoginUser rather than null. Numeric IDs become strings, and UserName, EmailAddress
     * and DisplayName are decrypted with the shared CryptLib. The mobile number is blanked, and
     * UserLockPin is copied as received without decrypting. TokenID comes from
     * AuthenticatedTokenID, which uploadSuccess fills from the status message before the listener
     * sees it.
     */
    public static ResponseLoginUser getLoginUserObject(LoginFacialAuthenticatorResponseData fileUploaderResponse) {

        ResponseLoginUser responseLoginUser = new ResponseLoginUser();
        if (fileUploaderResponse == null) {
            return responseLoginUser;
        }

        CryptLib _crypt = CryptHelper.getCryptLibObj();

        responseLoginUser.setUserId(CommonFunctions.convertToString(fileUploaderResponse.UserID));
        responseLoginUser.setUserName(_crypt.decrypt(fileUploaderResponse.UserName));
        responseLoginUser.setUserBranchID(CommonFunctions.convertToString(fileUploaderResponse.UserBranchID));
        responseLoginUser.setUserOrganizationID(CommonFunctions.convertToString(fileUploaderResponse.UserOrganizationID));
        responseLoginUser.setUserRoleID(CommonFunctions.convertToString(fileUploaderResponse.UserRoleID));
        responseLoginUser.setEmailAddress(_crypt.decrypt(fileUploaderResponse.EmailAddress));
        responseLoginUser.setMobileNumber("");

        responseLoginUser.TokenID = fileUploaderResponse.AuthenticatedTokenID;
        responseLoginUser.OrganizationName = fileUploaderResponse.OrganizationName;
        responseLoginUser.UserDisplayName = _crypt.decrypt(fileUploaderResponse.DisplayName);
        responseLoginUser.UserLockPin = fileUploaderResponse.UserLockPin;
        return responseLoginUser;
    }


    /**
     * Decides the outcome of an upload reply. closeDialog starts true, so every early return
     * dismisses the dialog in finally unless a branch clears it. Clearing it while errorMarked is
     * set also reveals the continue link for another PIN attempt. Progress is hidden on every
     * path, including exceptions.
     */
    @Override
    public void uploadSuccess(String response) {
        boolean errorMarked = false;
        boolean closeDialog = true;
        try {


            // A blank reply counts as a failed process; the dialog still closes through finally.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(response)) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to complete the process. Please try again");
                return;
            }

            Gson gson = new Gson();
            // Gson fills the public fields of the nested response classes by name; a reply without
            // a Status is treated as a processing error.
            LoginFacialAuthenticatorResponse loginFacialAuthenticatorResponse = gson.fromJson(response, LoginFacialAuthenticatorResponse.class);
            if (loginFacialAuthenticatorResponse == null || loginFacialAuthenticatorResponse.Status == null) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.errorinprocess_tryagain));
                return;
            }
            else
            {
                // Face-service error codes. Because && binds tighter than ||, FA_NOFACEDETECT
                // matches only on a failed status. FA_NORGSET, FA_ERRGETPERS and FA_NOUSER take
                // this branch whatever isSuccess returns. The listener is told of the failure with
                // a null argument, and the dialog closes.
                if (!loginFacialAuthenticatorResponse.Status.isSuccess() && CommonFunctions.ifStringsSame(loginFacialAuthenticatorResponse.Status.getMessage(), "FA_NOFACEDETECT")
                    || CommonFunctions.ifStringsSame(loginFacialAuthenticatorResponse.Status.getMessage(), "FA_NORGSET")
                    || CommonFunctions.ifStringsSame(loginFacialAuthenticatorResponse.Status.getMessage(), "FA_ERRGETPERS")
                        || CommonFunctions.ifStringsSame(loginFacialAuthenticatorResponse.Status.getMessage(), "FA_NOUSER")) {
                    errorMarked = true;
                    AppUtils.showToastLongTransactionStatusMessage(getActivity(), getString(R.string.faceapierror));
                    if (sListener != null)
                        sListener.FacialAuthFailed(null);
                    return;
                 }
            }

            // Account-state failures (locked, mobile login disabled, deactivated, licence check)
            // show their own message and then fall through. The later checks act only on success,
            // so these paths end by closing the dialog. Any other failure code shows a generic
            // retry message and returns.
            if (!loginFacialAuthenticatorResponse.Status.isSuccess()) {
                if (CommonFunctions.ifStringsSame(loginFacialAuthenticatorResponse.Status.getMessage(), "E001B"))
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Your account has been locked, Please seek administrator assistance");
                }
                else if (CommonFunctions.ifStringsSame(loginFacialAuthenticatorResponse.Status.getMessage(), "E001MD"))
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Mobile login has been disabled for this account, Please seek administrator assistance");
                }
                else if (CommonFunctions.ifStringsSame(loginFacialAuthenticatorResponse.Status.getMessage(), "E001IA"))
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Your account has been deactivated, Please seek administrator assistance");
                }
                else if (loginFacialAuthenticatorResponse.Status.getMessage().equals(WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED))
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), WebServiceException.ERROR_MESSAGE_LICENSEVALIDATIONFAILED);
                }
                else
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.errorinprocess_tryagain));
                    return;
                }
            }


            // A successful status must carry at least one result row; only the first row is used
            // below.
            if (loginFacialAuthenticatorResponse.Status.isSuccess() && (loginFacialAuthenticatorResponse.Result == null || loginFacialAuthenticatorResponse.Result.size() == 0)) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.errorinprocess_tryagain));
                return;
            }

            if (loginFacialAuthenticatorResponse.Status.isSuccess()) {
                LoginFacialAuthenticatorResponseData responseData = loginFacialAuthenticatorResponse.Result.get(0);

                // The PIN typed by the user is compared as plain text with the decrypted
                // UserLockPin from the reply.
                String enteredPIN = CommonFunctions.getEditTextValue(pinnumber_edit_text);
                CryptLib _crypt = CryptHelper.getCryptLibObj();
                String originalPIN = _crypt.decrypt(responseData.UserLockPin);
                // When no PIN is stored for the user, the login cannot be confirmed, so the dialog
                // closes with a message.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(originalPIN)) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_nopinsetupforvalidation));
                    errorMarked = true;
                    return;
                }
                else if ((CommonFunctions.isNullOrEmptyOrWhiteSpace(enteredPIN)))
                {
                    // When no PIN has been typed yet, the reply is cached and the dialog stays
                    // open. finally then shows the continue link so the user can enter the PIN and
                    // rerun this check.
                    AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.msg_enterlockpin));
                    cachedResponseDataForPinAttempt = response;
                    errorMarked = true;
                    closeDialog =false;//leave it open to get user to enter password
                    return;
                }
                else if (!CommonFunctions.ifStringsSame(originalPIN, enteredPIN))
                {
                    // Wrong PIN. The first mismatch keeps the dialog open with the reply cached
                    // and the continue link visible. PinAttempted is then true, so a second
                    // mismatch leaves closeDialog true and the dialog is dismissed. For example, a
                    // wrong PIN followed by another wrong PIN on the digit keyboard ends the
                    // attempt without a new upload.
                    AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_pinnotmatch));


                    // a second wrong PIN closes the dialog
                    if (!PinAttempted)
                    {
                        cachedResponseDataForPinAttempt = response;
                        closeDialog = false;// leave it open to get the user to continue
                        pincontinue_textview.setVisibility(View.VISIBLE);
                    }
                    PinAttempted = true;
                    return;
                }
                // PIN matched: the token is taken from the status message and written into the
                // result row before it reaches the listener; the dialog then closes in finally.
                if (sListener != null)
                {
                    responseData.AuthenticatedTokenID = loginFacialAuthenticatorResponse.Status.getMessage();
                    sListener.FacialAuthSuccess(responseData);
                }

            }

        } catch (Exception ex) {
            ExceptionHelper.HandleAndShowException(ex);
        }finally {
            hideProgress();
            if (closeDialog)
                closeDialog();
            else if (errorMarked)
            {
                pincontinue_textview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dismisses the AlertDialog built in onCreateDialog, and does nothing if it was never built.
     */
    private void closeDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Receives the value typed on the digit keyboard. For the PIN field it fills the text and,
     * when a reply is cached, reruns uploadSuccess straight away so the new PIN is checked against
     * that reply.
     */
    @Override
    public void DigitKeyboardEnteredValue(String identifier, String value) {
        if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            pinnumber_edit_text.setText(value);
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(cachedResponseDataForPinAttempt)) {
                uploadSuccess(cachedResponseDataForPinAttempt);
            }

        }
    }

    /**
     * Handles a request for the system keyboard: the field becomes focusable again without the
     * digit-keyboard click handler, and the soft keyboard opens on it.
     */
    @Override
    public void DigitKeyboardShowNormalKeyboard(String identifier) {
        if (!isAdded()) return;
        toggleDigitalKeyboardListener(false);
        if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)) {
            AppUtils.showKeyboard(getActivity(), pinnumber_edit_text);
        }
    }


    @Override
    public void uploadFailed() {
        closeDialog();
    }

    /**
     * Asks the camera for a still, with this dialog as both shutter and picture callback. Whether
     * or not the request throws, the lock flag is cleared on the main thread 300 ms later, so a
     * tracker can arm another capture if a face is still in view.
     */
    void takePicture() {
        try {
            mCameraSource.takePicture(this, this);
            isTakingPictureFailed = false;
        } catch (Exception ex) {
            isTakingPictureFailed = true;
            Log.d(TAG, ex.getMessage(), ex);
        }

        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFacePositionLocked = false;
                    }
                }, 300);
    }

    /**
     * Upload progress is ignored; the progress indicator shown before the upload covers the wait.
     */
    @Override
    public void uploading(long uploaded, long totalSize) {

    }

    /**
     * Passed to takePicture alongside the picture callback; no action is taken on shutter.
     */
    @Override
    public void onShutter() {
        return;
    }




    //==============================================================================================
    // Face Tracker
    //==============================================================================================

    /**
     * Factory for creating a face tracker to be associated with a new face.  The multiprocessor
     * uses this factory to create face trackers as needed -- one for each individual.
     */
    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {
        /**
         * Every tracker draws on the same overlay and shares the dialog-wide isFacePositionLocked
         * flag.
         */
        @Override
        public Tracker<Face> create(Face face) {
            return new GraphicFaceTracker(mGraphicOverlay);
        }
    }
    /**
     * Gate shared by all trackers and the delayed runnables: while true, onUpdate does not arm
     * another capture. It is cleared when a tracker is created, when a face is new, missing or
     * done, when a hold check fails, and 300 ms after takePicture.
     */
    boolean isFacePositionLocked = false;

    /**
     * Face tracker for each detected individual. This maintains a face graphic within the app's
     * associated face overlay.
     */
    private class GraphicFaceTracker extends Tracker<Face> {
        private FaceDetectorCameraOverlay mOverlay;
        private FaceGraphic mFaceGraphic;
        /**
         * Written on the detector's thread in onUpdate and read by the delayed check on the main
         * thread, hence volatile; onMissing sets it to null, which makes a pending check fail.
         */
        private volatile Face mLatestFace;

        /**
         * Creating a tracker resets the shared lock, so a newly seen face starts unarmed.
         */
        GraphicFaceTracker(FaceDetectorCameraOverlay overlay) {
            mOverlay = overlay;
            mFaceGraphic = new FaceGraphic(overlay);
            isFacePositionLocked = false;
        }

        /**
         * Start tracking the detected face instance within the face overlay.
         */
        @Override
        public void onNewItem(int faceId, Face item) {
            isFacePositionLocked = false;
            mFaceGraphic.setId(faceId);
        }

        /**
         * Update the position/characteristics of the face within the overlay.
         */
        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            // The graphic is added again on each update because onMissing removes it.
            mOverlay.add(mFaceGraphic);
            mFaceGraphic.updateFace(face);
            mLatestFace = face;
            Log.d(TAG, "face position current w : " + face.getWidth() + ", h : " + face.getHeight());

            // Arms a capture when the face is at least 100 by 100 and both Euler Y and Z angles
            // lie between -5 and 0 degrees. For example, width 120, height 140, Y -3 and Z -1 arm
            // it, but Y 2 or a width of 90 do not. The lock stops repeated updates from scheduling
            // more checks.
            if (face.getWidth() >= 100 && face.getHeight() >= 100
                    && face.getEulerY() >= -5 && face.getEulerY() <= 0
                    && face.getEulerZ() >= -5 && face.getEulerZ() <= 0
                    && !isFacePositionLocked)
            {
                Log.d(TAG, "face position locking... w : " + face.getWidth() + ", h : " + face.getHeight());
                Log.d(TAG, "face Eluer confirmed Y : " + face.getEulerY() + ", Z : " + face.getEulerZ());
                isFacePositionLocked = true;


                // After 1500 ms on the main thread, the latest face is checked against the same
                // limits. Only if it still passes is the picture taken; otherwise the lock is
                // released so later updates can arm again.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Face current = mLatestFace;
                        if (current != null && current.getWidth() >= 100 && current.getHeight() >= 100
                                && current.getEulerY() >= -5 && current.getEulerY() <= 0
                                && current.getEulerZ() >= -5 && current.getEulerZ() <= 0)
                        {


                            Log.d(TAG, "face positing locked! taking picture now!  w : " + current.getWidth() + ", h : " + current.getHeight());
                            takePicture();
                        }
                        else {
                            isFacePositionLocked = false;
                        }
                    }
                }, 1500);
            }
        }

        /**
         * Hide the graphic when the corresponding face was not detected.  This can happen for
         * intermediate frames temporarily (e.g., if the face was momentarily blocked from
         * view).
         */
        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            // Clearing mLatestFace makes any pending 1500 ms check fail, so a face that drops out
            // of view is not photographed.
            isFacePositionLocked = false;
            mLatestFace = null;
            mOverlay.remove(mFaceGraphic);
        }

        /**
         * Called when the face is assumed to be gone for good. Remove the graphic annotation from
         * the overlay.
         */
        @Override
        public void onDone() {
            // The face is gone for good, so the lock is released and the graphic removed from the
            // overlay.
            isFacePositionLocked = false;
            mOverlay.remove(mFaceGraphic);
        }
    }



    /**
     * JSON shape of the authentication reply as read by Gson: a status plus a list of result rows.
     */
    public static class LoginFacialAuthenticatorResponse
    {
        public ArrayList<LoginFacialAuthenticatorResponseData> Result;
        public ResponseStatus Status;
    }

    /**
     * One user row from the reply. UserName, EmailAddress, DisplayName and UserLockPin are passed
     * through CryptLib.decrypt where they are used. AuthenticatedTokenID is overwritten from the
     * status message before the listener sees it.
     */
    public static class LoginFacialAuthenticatorResponseData
    {
        public String AuthenticatedTokenID = "";
        public String OrganizationName = "";
        public String DisplayName = "";

        public int UserID;
        public String UserName;
        public int UserBranchID;
        public int UserOrganizationID;
        public int UserRoleID;
        public String EmailAddress;
        public String MobileNumber;
        public String UserType = "";
        public String ParentUserType = "";
        public int MobileUserLinkID;

        public String UserPermissions = "";
        public String UserLockPin = "";
    }


    /**
     * Callbacks to the screen that opened the dialog, reached through the static sListener; this
     * class passes null to FacialAuthFailed.
     */
    public interface ILoginByFaceDetectionDialog {
        public void FacialAuthSuccess(LoginFacialAuthenticatorResponseData responseData);
        public void FacialAuthFailed(LoginFacialAuthenticatorResponse loginFacialAuthenticatorResponseData);
    }




}
