/*
 * Runs a capture screen on the legacy android.hardware.Camera API: a live preview, a capture
 * button, then retake and done actions. mIsCapturing switches the screen between two modes. When
 * true, the preview is shown. When false, the captured JPEG is shown in an ImageView with retake
 * and done buttons. The camera is opened in onResume or when the front/back selection changes,
 * only if camera permission is held, and is released in onPause. Done writes the displayed image
 * to a cache file and returns its Uri as the result data, or RESULT_CANCELED if nothing was saved.
 */
package com.garvotia.cura.common.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CameraHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CustomImageCamera extends MobiFragmentActivity  implements Camera.PictureCallback, SurfaceHolder.Callback {
	
	public static final String EXTRA_CAMERA_DATA = "camera_data";
   
	/**
	 * Bundle key for mIsCapturing across recreation.
	 */
	private static final String KEY_IS_CAPTURING = "is_capturing";
    
	private Camera mCamera;
    private ImageView mCameraImage;
    private SurfaceView mCameraPreview;
    private Button mCaptureImageButton;
    private Button mDoneImageButton;

    /**
     * Raw JPEG bytes from the last capture; not saved to the Bundle.
     */
    private byte[] mCameraData;
    private boolean mIsCapturing;
    /**
     * Created anew on each initCamera, so changing camera direction makes a fresh file, and Done
     * writes into the latest one.
     */
    private File mOutputFile;

    ViewGroup camera_settings;
    RadioButton direction_front, direction_back;
    ViewGroup quality_container;
    
    private View.OnClickListener mCaptureImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captureImage();
        }
    };

    private View.OnClickListener mRecaptureImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupImageCapture();
        }
    };

    /**
     * The activity finishes either way, with a Uri only when a capture exists and the file write
     * succeeded.
     */
    private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCameraData != null && saveImageViewToFile()) {
                Intent intent = new Intent();
                intent.setData(MediaUtilFunctions.getFileUri(CustomImageCamera.this, mOutputFile));
                setResult(RESULT_OK, intent);
            }
            else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };

    /**
     * Writes the ImageView's drawing cache, meaning the image as the view renders it, not the
     * original camera bytes, as a JPEG at quality 100. fOut is nulled after a normal close so the
     * finally block only closes it on the error path.
     */
    private boolean saveImageViewToFile() {
    	boolean bResult = false;
		OutputStream fOut = null;
    	try {
			mCameraImage.buildDrawingCache();
			Bitmap bm = mCameraImage.getDrawingCache();
			fOut = new FileOutputStream(mOutputFile);
			bResult = bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			fOut = null;
    	}
    	catch(Exception e) {
    		ExceptionHelper.HandleException(e);
    		bResult = false;
    	}
    	finally {
    		if (fOut != null) {
    			try { fOut.close(); } catch (IOException e) { }
    		}
    	}
		return bResult;
    }
    
    /**
     * The screen starts in capture mode, with the image hidden and Done gone, so the first
     * surfaceChanged starts the preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		getAppActionBar().hide();
	    setContentView(R.layout.customimagecamera);

	    mCameraImage = (ImageView) findViewById(R.id.camera_image_view);
	    mCameraImage.setVisibility(View.INVISIBLE);
	    
	    mCameraPreview = (SurfaceView) findViewById(R.id.preview_view);
	    final SurfaceHolder holder = mCameraPreview.getHolder();
	    holder.addCallback(this);
	    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	
	    mCaptureImageButton = (Button) findViewById(R.id.button_capture);
	    mCaptureImageButton.setOnClickListener(mCaptureImageButtonClickListener);

	    mDoneImageButton = (Button) findViewById(R.id.button_done);
	    mDoneImageButton.setOnClickListener(mDoneButtonClickListener);
	    mDoneImageButton.setVisibility(View.GONE);

	    direction_front = (RadioButton) findViewById(R.id.direction_front);
	    direction_back = (RadioButton) findViewById(R.id.direction_back);
	    camera_settings =  (ViewGroup) findViewById(R.id.camera_settings);
	    quality_container = (ViewGroup) findViewById(R.id.quality_container);
	    quality_container.setVisibility(View.GONE);
	    setCameraSettings();

	    mIsCapturing = true;
	}

	/**
	 * Both radio buttons start disabled and unchecked, and only cameras that exist are enabled.
	 * The back camera is preferred. If neither exists, cameraDirectionID stays -1.
	 */
	private void setCameraSettings() {
		direction_front.setChecked(false);
		direction_back.setChecked(false);
		direction_front.setEnabled(false);
		direction_back.setEnabled(false);

		boolean bFrontCameraPresent = CameraHelper.isFrontCameraPresent();
		boolean bBackCameraPresent = CameraHelper.isBackCameraPresent();
		if(bFrontCameraPresent) direction_front.setEnabled(true);
		if(bBackCameraPresent) direction_back.setEnabled(true);
		if(bBackCameraPresent) {
			direction_back.setChecked(true);
			cameraDirectionID = CameraHelper.getCameraID(false, true);
		}
		else if(bFrontCameraPresent) {
			direction_front.setChecked(true);
			cameraDirectionID = CameraHelper.getCameraID(true, false);
		}

		direction_front.setOnClickListener(listenerDirection);
		direction_back.setOnClickListener(listenerDirection);
	}

	private int cameraDirectionID = -1;
	/**
	 * Reopens the camera for the checked direction, provided that camera exists.
	 */
	View.OnClickListener listenerDirection = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(direction_front.isChecked() && CameraHelper.isFrontCameraPresent()) {
				cameraDirectionID = CameraHelper.getCameraID(true, false);
				initCamera();
			}
			else if(direction_back.isChecked() && CameraHelper.isBackCameraPresent()) {
				cameraDirectionID = CameraHelper.getCameraID(false, true);
				initCamera();
			}
		}
	};


	@Override
    protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putBoolean(KEY_IS_CAPTURING, mIsCapturing);
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // In a recreated activity mCameraData starts null, so the default is capture mode and the
	    // capture branch below runs.
	    mIsCapturing = savedInstanceState.getBoolean(KEY_IS_CAPTURING, mCameraData == null);
	    if (mCameraData != null) {
	        setupImageDisplay();
	    } else {
	        setupImageCapture();
	    }
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
	
	    // Opens the camera only when none is held, for example after onPause released it.
	    if (mCamera == null) {
	        try {
	            initCamera();
	        } catch (Exception e) {
	        }
	    }
	}
    /**
     * Without permission this returns silently and leaves mCamera null, so capture does nothing.
     * The old camera is released before another is opened because one Camera cannot be held twice.
     * The preview starts only in capture mode, so a shown photo is not replaced.
     */
    private void initCamera() {
    	try {
    		if(!hasPermission()) return;
 
		    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		    StrictMode.setVmPolicy(builder.build());

    		mOutputFile = AppUtils.createImageFile( AppUtils.getExternalCacheDirectory());
    		releaseCamera();

    		mCamera = CameraHelper.getDefaultCamera(cameraDirectionID);
		    mCamera.setPreviewDisplay(mCameraPreview.getHolder());
		
		    if (mIsCapturing) {
		        mCamera.startPreview();
		    }
    	}
    	catch(Exception e) {
	    	  Toast.makeText(this, "Unable to open camera.", Toast.LENGTH_LONG).show();
	    	  ExceptionHelper.HandleException(e);
    	}
	}

    /**
     * True only for a non-blank path starting with the next-of-kin file provider content prefix.
     */
    public boolean isKIMApp(String sPath) throws IOException {
		return (! Strings.isEmptyOrWhitespace(sPath) && sPath.startsWith("content://com.garvotia.hopes.cura.nextofkin.fileprovider"));
	}

	final String KIN_PREFIX = "content://com.garvotia.hopes.cura.nextofkin.fileprovider";
    
   boolean hasPermission() {
       RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
       boolean bPermissionCamera = runTimePermissionHelper.hasPermission(null, this, Manifest.permission.CAMERA);
       return bPermissionCamera;
   }

		private void releaseCamera() {
	    if (mCamera != null) {
	        mCamera.release();
	        mCamera = null;
	    }
	}
	
	/**
	 * Releasing here frees the device camera while the activity is in the background; onResume
	 * reopens it.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if (mCamera != null) {
	        mCamera.release();
	        mCamera = null;
	    }
	}
	
	/**
	 * The camera delivers the JPEG here after takePicture, switching the screen into display mode.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {	
	    mCameraData = data;
	    mIsCapturing = false;
	    setupImageDisplay();
	}
	
	/**
	 * Rebinds the preview once the surface has a size, covering the case where the camera opened
	 * before the surface was ready.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    if (mCamera != null) {
	        try {
	            mCamera.setPreviewDisplay(holder);
	
	            if (mIsCapturing) {
	                mCamera.startPreview();
	            }
	        } catch (IOException e) {
	  	    	  Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
	        }
	    }
	}
	
	/**
	 * No camera means no capture. The result arrives through this activity's onPictureTaken as the
	 * JPEG callback.
	 */
	private void captureImage() {
	    if (mCamera == null) return;
	    mCamera.takePicture(null, null, this);
	}
	
	/**
	 * Returns to preview mode for a retake, swapping the capture button back to its capture
	 * listener and hiding Done.
	 */
	private void setupImageCapture() {
	    mCameraImage.setVisibility(View.INVISIBLE);
	    mCameraPreview.setVisibility(View.VISIBLE);
	    mIsCapturing = true;
	    if (mCamera != null) mCamera.startPreview();
	    mCaptureImageButton.setText("");
	    mCaptureImageButton.setOnClickListener(mCaptureImageButtonClickListener);
	    mDoneImageButton.setVisibility(View.GONE);
	}
	
	/**
	 * Decodes the full capture into the ImageView, stops the live preview, and turns the capture
	 * button into a retake button.
	 */
	private void setupImageDisplay() {
	    Bitmap bitmap = BitmapFactory.decodeByteArray(mCameraData, 0, mCameraData.length);
	    mCameraImage.setImageBitmap(bitmap);
	    
	    mCamera.stopPreview();

	    mCameraPreview.setVisibility(View.INVISIBLE);
	    mCameraImage.setVisibility(View.VISIBLE);
	    mCaptureImageButton.setText(R.string.retake_image);
	    mCaptureImageButton.setOnClickListener(mRecaptureImageButtonClickListener);
	    mDoneImageButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	    // Do nothing
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    // Do nothing
	}
}
