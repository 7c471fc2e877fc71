/*
 * Records a video from a chosen camera and returns the recorded file as the activity result.
 * onCreate binds the views and picks a default camera direction. The capture button either starts
 * a background MediaPrepareTask, which opens the camera, configures a MediaRecorder and starts it,
 * or stops the recorder, hands back the file Uri and finishes. onPause and the background task
 * both lock on the activity and share mPaused, so a prepare that begins after a pause does
 * nothing. The recorder is always released before the camera so the camera can be re-locked first.
 */
package com.garvotia.cura.common.view;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CameraHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CustomVideoCamera extends MobiFragmentActivity {
    private static final String TAG = "Recorder";
    private Camera mCamera;
    private TextureView mPreview;
    private MediaRecorder mMediaRecorder;
    private File mOutputFile;
    private boolean isRecording = false;
    private boolean mPaused = false;
    private Button captureButton;
    RadioButton quality_low_radio, quality_medium_radio, quality_high_radio;
    RadioGroup quality_group;
    RadioButton direction_front, direction_back;
    ViewGroup camera_settings;
    /**
     * Camera ID passed to CameraHelper.getDefaultCamera; it stays -1 when neither a front nor a
     * back camera is reported present.
     */
    private int cameraDirectionID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppActionBar().hide();
        setContentView(R.layout.customvideocamera);
        mPreview = findViewById(R.id.surface_view);
        captureButton = findViewById(R.id.button_capture);
        quality_low_radio = findViewById(R.id.quality_low_radio);
        quality_medium_radio = findViewById(R.id.quality_medium_radio);
        quality_high_radio = findViewById(R.id.quality_high_radio);
        quality_group = findViewById(R.id.quality_group);
        direction_front = findViewById(R.id.direction_front);
        direction_back = findViewById(R.id.direction_back);
        camera_settings = findViewById(R.id.camera_settings);
        setCameraSettings();
    }

    /**
     * Checks only the CAMERA permission; onResume uses the answer to decide whether to apply the
     * StrictMode policy.
     */
    boolean hasPermission() {
        return new RunTimePermissionHelper().hasPermission(null, this, Manifest.permission.CAMERA);
    }

    /**
     * Both radios start unchecked and disabled, and each is then enabled only if its camera is
     * present. The back camera is the default when both exist, so a phone with both cameras gets
     * direction_back checked and the back camera ID.
     */
    private void setCameraSettings() {
        direction_front.setChecked(false);
        direction_back.setChecked(false);
        direction_front.setEnabled(false);
        direction_back.setEnabled(false);
        boolean bFrontCameraPresent = CameraHelper.isFrontCameraPresent();
        boolean bBackCameraPresent = CameraHelper.isBackCameraPresent();
        if (bFrontCameraPresent)
            direction_front.setEnabled(true);
        if (bBackCameraPresent)
            direction_back.setEnabled(true);
        if (bBackCameraPresent) {
            direction_back.setChecked(true);
            cameraDirectionID = CameraHelper.getCameraID(false, true);
        } else if (bFrontCameraPresent) {
            direction_front.setChecked(true);
            cameraDirectionID = CameraHelper.getCameraID(true, false);
        }

        direction_front.setOnClickListener(listenerDirection);
        direction_back.setOnClickListener(listenerDirection);
    }

    /**
     * Reads both radios on each click rather than the clicked view, so the ID follows whichever
     * radio is now checked. A checked radio whose camera is missing leaves the previous ID
     * unchanged.
     */
    View.OnClickListener listenerDirection = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (direction_front.isChecked() && CameraHelper.isFrontCameraPresent())
                cameraDirectionID = CameraHelper.getCameraID(true, false);
            else if (direction_back.isChecked() && CameraHelper.isBackCameraPresent())
                cameraDirectionID = CameraHelper.getCameraID(false, true);
        }
    };

    /**
     * When stopping, a failed stop() deletes the partial file and shows an error toast instead of
     * returning a result, while a successful stop sets RESULT_OK with the file Uri and finishes.
     * When starting, the button stays disabled until MediaPrepareTask.onPostExecute enables it
     * again, so a second tap cannot launch a second prepare.
     */
    public void onCaptureClick(View v) {
        boolean bProcessFurther = true;
        if (isRecording) {
            // stop recording and release camera
            try {
                mMediaRecorder.stop();  // stop the recording
            } catch (RuntimeException e) {
                // RuntimeException is thrown when stop() is called immediately after start().
                // In this case the output file is not properly constructed and should be deleted.
                Log.d(TAG, "RuntimeException: stop() is called immediately after start()");
                //noinspection ResultOfMethodCallIgnored
                mOutputFile.delete();
                bProcessFurther = false;
            }
            releaseMediaRecorder(); // release the MediaRecorder object
            mCamera.lock();         // take camera access back from MediaRecorder
            if (bProcessFurther) {
                Intent intent = new Intent();
                intent.setData(MediaUtilFunctions.getFileUri(this, mOutputFile));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AppUtils.showToastTransactionStatusMessage(this, getString(R.string.message_someerrorwhileprocess));
            }

            // inform the user that recording has stopped
            setCaptureButtonText("Capture");
            isRecording = false;
            releaseCamera();
        } else {
            // initialize video camera
            captureButton.setEnabled(false);
            new MediaPrepareTask().execute(null, null, null);
        }
    }

    /**
     * Only the background icon changes. "Capture", in any case, shows the start icon and reveals
     * the settings panel; any other title shows the stop icon and hides the panel so direction and
     * quality cannot change while recording.
     */
    private void setCaptureButtonText(String title) {
        if (title.equalsIgnoreCase("Capture")) {
            captureButton.setBackground(getResources().getDrawable(R.drawable.ic_record_start));
            camera_settings.setVisibility(View.VISIBLE);
        } else {
            captureButton.setBackground(getResources().getDrawable(R.drawable.ic_record_stop));
            camera_settings.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Uses the same monitor as MediaPrepareTask.doInBackground, so setting mPaused and
        // releasing cannot interleave with a prepare in progress. The recorder goes first because
        // releaseMediaRecorder locks the camera, which must still be open.
        synchronized (this) {
            mPaused = true;
            // if we are using MediaRecorder, release it first
            releaseMediaRecorder();
            // release the camera immediately on pause event
            releaseCamera();
            // A recording cut short by a pause only resets the button state here; no activity
            // result is set.
            if (isRecording) {
                isRecording = false;
                setCaptureButtonText("Capture");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (this) {
            mPaused = false;
        }
        // A VmPolicy built with no detections replaces whatever VM policy the process had.
        if (hasPermission()) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * Does nothing when no recorder exists, so the stop path, onPause and failed prepares can all
     * call it. mCamera must be non-null whenever a recorder exists, because it is locked here.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // clear recorder configuration
            mMediaRecorder.reset();
            // release the recorder object
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Lock camera for later use i.e taking it back from MediaRecorder.
            // MediaRecorder doesn't need it anymore and we will release it if the activity pauses.
            mCamera.lock();
        }
    }

    /**
     * Nulling the field makes a second call, for example from onPause after the stop path, do
     * nothing.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // release the camera for other applications
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Opens the camera for cameraDirectionID and builds a prepared MediaRecorder on it, returning
     * false on any setup failure. On false the camera stays open. The caller releases any
     * recorder, and onPause or the next prepare releases the camera.
     */
    private boolean prepareVideoRecorder() {
        mCamera = CameraHelper.getDefaultCamera(cameraDirectionID);
        Camera.Parameters p = mCamera.getParameters();
        // Low, medium and high set JPEG and thumbnail quality to 1, 40 and 70; with no radio
        // checked the value stays 0.
        int qualityLevel = 0;
        if (quality_low_radio.isChecked())
            qualityLevel = 1;
        else if (quality_medium_radio.isChecked())
            qualityLevel = 40;
        else if (quality_high_radio.isChecked())
            qualityLevel = 70;
        p.setJpegQuality(qualityLevel);
        p.setJpegThumbnailQuality(qualityLevel);
        mCamera.setParameters(p);
        try {
            mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
        } catch (IOException t) {
            Log.e(TAG, "Surface texture is unavailable or unsuitable" + t.getMessage());
            return false;
        }

        mMediaRecorder = new MediaRecorder();

        // Step 1: Unlock and set camera to MediaRecorder
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);

        // Step 2: Set sources
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

        // Step 3: Set output format and encoders, or a CamcorderProfile
        if (quality_low_radio.isChecked()) {
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        } else {
            List<Camera.Size> localSizes = p.getSupportedPreviewSizes();
            List<Camera.Size> mSupportedVideoSizes = p.getSupportedVideoSizes();
            Camera.Size optimalSize = CameraHelper.getOptimalVideoSize(mSupportedVideoSizes,
                    localSizes, mPreview.getWidth(), mPreview.getHeight());

            // Use the same size for recording profile.
            CamcorderProfile profile = CamcorderProfile
                    .get(CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = optimalSize.width;
            profile.videoFrameHeight = optimalSize.height;

            mMediaRecorder.setProfile(profile);
        }

        // Step 4: Set output file
        Uri targetUri = getIntent().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (targetUri != null) {
            try {
                mOutputFile = AppUtils.createVideoFile(AppUtils.getExternalCacheDirectory());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // Without an EXTRA_OUTPUT Uri or a created file, prepare fails and onPostExecute
            // finishes the activity.
            if (mOutputFile == null) {
                return false;
            }
        } else {
            return false;
        }

        mMediaRecorder.setOutputFile(mOutputFile.getPath());

        // Step 5: Prepare configured MediaRecorder
        try {
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Runs the blocking camera and recorder setup off the UI thread. doInBackground holds the
     * activity monitor for the whole setup and checks mPaused first. onPostExecute, on the UI
     * thread, enables the capture button, ignores the result if paused, finishes on failure and
     * otherwise switches to the stop icon.
     */
    class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            synchronized (CustomVideoCamera.this) {
                if (mPaused) {
                    return false;
                }
                // Releases any camera left open by an earlier failed prepare before opening one
                // again.
                releaseCamera();
                // initialize video camera
                if (prepareVideoRecorder()) {
                    // Camera is available and unlocked, MediaRecorder is prepared,
                    // now you can start recording
                    mMediaRecorder.start();

                    // Set inside the lock, so onPause sees a value that agrees with the recorder
                    // state.
                    isRecording = true;
                    return true;
                } else {
                    // prepare didn't work, release the camera
                    releaseMediaRecorder();
                    return false;
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            captureButton.setEnabled(true);
            if (mPaused) {
                return;
            }
            if (!result) {
                CustomVideoCamera.this.finish();
            }
            setCaptureButtonText("Stop");
        }
    }

    /**
     * Prefix tested by isKIMApp. The test is a plain string prefix match, so any path that begins
     * with these characters counts.
     */
    final String KIN_PREFIX = "content://com.garvotia.hopes.cura.nextofkin.fileprovider";

    /**
     * Returns true only for a non-blank path that starts with KIN_PREFIX. Null, empty or
     * whitespace-only input returns false.
     */
    public boolean isKIMApp(String documentPath) {
        if (Strings.isEmptyOrWhitespace(documentPath)) {
            return false;
        }
        if (documentPath.startsWith(KIN_PREFIX)) {
            return true;
        }
        return false;
    }
}
