/*
 * Offers the same one-video record-and-play slot inside a full-screen dialog. An Upload button
 * returns the recorded file's path through mListener, and a Cancel button only dismisses. The
 * first onResume taps the slot itself, so the consent prompt appears as soon as the dialog opens,
 * and Yes launches the camera app to write an MP4 file at mVideoPath. Once onActivityResult sees
 * output, the slot switches to play mode, Upload appears and the file size is shown. Clearing the
 * slot hides Upload and the size again. The state lives in the image's tag: "0" empty, "1"
 * recorded.
 */
package com.garvotia.cura.common.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.File;
import java.io.Serializable;

public class VideoChooserContainerDialog extends MobiDialog implements Consent1Dialog.Consent1DialogListener, RunTimePermissionHelper.IRunTimePermissionHelper {
	public static final String TAG = VideoChooserContainerDialog.class.getSimpleName();

	public final static String BUNDLEARG_EDITABLESTATUS = "BUNDLEARG_EDITABLESTATUS";

	ImageView ivVideo;
	Button btnPositive;
	Button btnNegative;
	AlertDialog alertDialog;
    /**
     * Shows the recorded file's size and stays blank while the slot is empty.
     */
    TextView filesize_text_View;

	/**
	 * Host activity captured in onAttach. onCreateDialog inflates and builds the dialog with it,
	 * relying on attach having come first in the fragment lifecycle.
	 */
	MobiFragmentActivity mActivity;

    /**
     * Makes the automatic first tap happen once per instance, so resuming after the camera app
     * returns does not prompt again.
     */
    boolean isAlreadyVideoRecordShowed = false;

	VideoChooserOptions editableStatus;
	private String mVideoPath;
	Dialog dialog;

	/**
	 * Set by the caller after creation. When it is null, Upload just closes the dialog.
	 */
	public iVideoChooserContainerDialog mListener;//Call back interface

	public interface iVideoChooserContainerDialog {
		public void VideoChooserhandleUploadClicked(String videoPath);
	}
	/**
	 * Serializable so it can travel in the argument Bundle, which onCreate reads.
	 */
	public static class VideoChooserOptions implements Serializable {
		public boolean bCanAdd;
		public boolean bCanDelete;
		public boolean bCanEdit;

		public VideoChooserOptions(boolean bCanAdd, boolean bCanDelete, boolean bCanEdit) {
			this.bCanAdd = bCanAdd;
			this.bCanDelete = bCanDelete;
			this.bCanEdit = bCanEdit;
		}
	}

	public static VideoChooserContainerDialog newInstance(VideoChooserOptions editableStatus) {
		VideoChooserContainerDialog fragment = new VideoChooserContainerDialog();

		Bundle args = new Bundle();
		args.putSerializable(BUNDLEARG_EDITABLESTATUS, editableStatus);
		fragment.setArguments(args);

		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editableStatus = (VideoChooserOptions) getArguments().getSerializable(BUNDLEARG_EDITABLESTATUS);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (MobiFragmentActivity) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated without a parent, because the AlertDialog supplies the window.
		final View top = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videochoosercontainerdialog, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
		alertDialogBuilder.setView(top);

		alertDialog = alertDialogBuilder.create();

		btnPositive = (Button) top.findViewById(R.id.btnPositive);
		btnNegative = (Button) top.findViewById(R.id.btnNegative);

		ivVideo = (ImageView) top.findViewById(R.id.ivVideo);
        filesize_text_View=(TextView)top.findViewById(R.id.filesize_text_View);
		// Listeners are attached and the slot is cleared only after every view is found.
		// clearVideoRecording touches the Upload button and the size text, so it needs them.
		attachListener();
		clearVideoRecording();
		return alertDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isAlreadyVideoRecordShowed) {
			// performClick runs the click listener at once, which shows the consent prompt. The
			// flag is set right after.
			ivVideo.performClick();
            isAlreadyVideoRecordShowed = true;
        }
		// Runs on each resume so the window fills the screen with its content pinned top and
		// centre.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	private void attachListener() {
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(mListener != null){
					// Upload is visible only in the recorded state, when mVideoPath names the
					// captured file.
					mListener.VideoChooserhandleUploadClicked(mVideoPath);//Call back to the activity with path
				}
				closeDialog();
			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		ivVideo.setOnClickListener(videoButtonListener);
		ivVideo.setOnLongClickListener(videoButtonLongClickListener);

	}
	/**
	 * Does nothing if onCreateDialog has not built the AlertDialog yet.
	 */
	private void closeDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	View.OnLongClickListener videoButtonLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Only a recorded slot (tag "1") opens the remove popup and consumes the long press.
			String videotag = CommonFunctions.convertToString(ivVideo.getTag());
			if (videotag == "1") {
				showRemoveDialog((int) (v.getX() - 20), (int) (v.getY() + 20.0));
				return true;
			}
			return false;
		}
	};
	private void recordVideo() {
		// Starts from an empty slot, so Upload stays hidden until a capture succeeds.
		clearVideoRecording();

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// Uses the MP4 variant of the path helper. A null file stops here with the slot empty.
		File mediaFile = AppUtils.creatVideoFilePath_Mp4();
		if (mediaFile == null) return;

		Uri fileUri = MediaUtilFunctions.getFileUri(getContext(), mediaFile);
		mVideoPath = mediaFile.getAbsolutePath();

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (AppUtils.isIntentHandlerAvailable(intent)) {
			startActivityForResult(intent, Constants.INTENT_ACTIONS.ACTIONCODE_VIDEOCHOOSERCONTAINER_VIDEOCAPTURE);
		} else {
			// Unlike the embedded container, a missing camera app is reported with a toast. The
			// slot stays empty.
			AppUtils.showToastAccessabilityMessage(MobiApplication.getAppContext(), getString(R.string.message_nocameraondevice));
		}
	}
	private void playVideo() {
		if (!CommonFunctions.isNullOrEmpty(mVideoPath)) {
			Dialog_MediaPlayer mediaPlayer = Dialog_MediaPlayer.newInstance(mVideoPath);
			mediaPlayer.show(getActivity().getSupportFragmentManager(), Dialog_MediaPlayer.class.getSimpleName());

		}
	}

	/**
	 * Places the remove popup with its top-left 25 pixels right and below the given point. From
	 * the long-press handler, a view at x 100, y 200 gives 105 and 245.
	 */
	public void showRemoveDialog(int itemx, int itemy) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}


		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = itemx + 25;
		lp.y = itemy + 25;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		dialog.setContentView(R.layout.item_body_map_image);
		Button btnShowRemoveMenu = (Button) dialog.findViewById(R.id.btnShowRemoveMenu);
		btnShowRemoveMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				// Clearing here also hides Upload and blanks the size text.
				clearVideoRecording();
			}
		});
		dialog.show();
	}
	/**
	 * Resets the icon, hides Upload, blanks the size, sets tag "0" and empties the path. It needs
	 * the views found in onCreateDialog.
	 */
	private void clearVideoRecording() {
		ivVideo.setBackgroundResource(R.drawable.ic_action_video);
		btnPositive.setVisibility(View.INVISIBLE);
		filesize_text_View.setText("");
		ivVideo.setTag("0");
		mVideoPath = "";
	}

	View.OnClickListener videoButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String videotag = CommonFunctions.convertToString(ivVideo.getTag());
			// Tag "0" asks for consent and records only on Yes. Any other tag plays the stored
			// video.
			if (videotag == "0") {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.title_consent));
				builder.setMessage(getResources().getString(R.string.consent_video_taking)).setCancelable(true).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						recordVideo();
					}
				});
				AlertDialog alert = builder.create();
				if (!alert.isShowing()) {
					alert.show();
				}
			} else {
				playVideo();
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.INTENT_ACTIONS.ACTIONCODE_VIDEOCHOOSERCONTAINER_VIDEOCAPTURE) {
			try {
				// Only an OK result that carries a data Uri, or that left the output file at
				// mVideoPath, shows Upload and the size. Anything else resets the slot.
				if (resultCode == Activity.RESULT_OK && ((data != null && data.getData() != null) || new File(mVideoPath).exists())) {
					ivVideo.setBackgroundResource(R.drawable.ic_action_play_over_video);
					ivVideo.setTag("1");
					btnPositive.setVisibility(View.VISIBLE);
                    // Reads the size from the file at mVideoPath, so it runs only once the result
                    // says output exists.
                    displayFileSize();
				} else {
					clearVideoRecording();
				}
			} catch (Exception e) {
				ExceptionHelper.HandleException(e);
			}
		}
	}
    /**
     * Formats the file's byte length with a unit into the size string. A missing file has length
     * 0. Any exception is swallowed and leaves the previous text in place.
     */
    private void displayFileSize() {
        try {
            File videoFile = new File(mVideoPath);
            String videoFileSize= CommonFunctions.getFileSizeWithUnit(videoFile.length());
            filesize_text_View.setText(getString(R.string.videocapture_filesize, videoFileSize));
        }catch(Exception e){}
    }
	@Override
	public void onConsent1DialogPositive(String sourceTag) {

	}

	@Override
	public void onConsent1DialogNegative(String sourceTag) {

	}
	/** RunTimePermission Interface Function **/
	public void runTimePermissionGranted(String permission) {
		// A granted camera permission starts recording directly, without the consent prompt.
		if (CommonFunctions.ifStringsSame(Manifest.permission.CAMERA, permission)) {
			recordVideo();
		}
	}
}
