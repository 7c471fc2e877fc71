/*
 * Embeds a single video slot: an image that records one video through the device's camera app and
 * then plays it. The slot's state lives in the image's tag ("0" empty, "1" recorded), and the file
 * path lives in mVideoPath. A tap on an empty slot asks for consent and then launches the capture
 * intent, and onActivityResult marks the slot recorded only if output arrived. A tap on a recorded
 * slot plays the video, and a long press opens a popup whose button clears the slot. Callers read
 * the result through getPickedVideo.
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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.io.Serializable;

public class VideoChooserContainer extends MobiFragment implements Consent1Dialog.Consent1DialogListener, RunTimePermissionHelper.IRunTimePermissionHelper {
	public static final String TAG = VideoChooserContainer.class.getSimpleName();

	public final static String BUNDLEARG_EDITABLESTATUS = "BUNDLEARG_EDITABLESTATUS";

	ImageView ivVideo;

	VideoChooserOptions editableStatus;
	/**
	 * Absolute path of the file the camera app was told to write. It is emptied whenever the slot
	 * is cleared.
	 */
	private String mVideoPath;
	/**
	 * The remove popup, kept so that a new long press can close one still on screen.
	 */
	Dialog dialog;

	/**
	 * Serializable so it can travel in the fragment's argument Bundle and come back after
	 * recreation.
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

	/**
	 * onCreate reads the options back from these arguments, so the fragment should be created
	 * through this method.
	 */
	public static VideoChooserContainer newInstance(VideoChooserOptions editableStatus) {
		VideoChooserContainer bottleSelectorContainerFragment = new VideoChooserContainer();

		Bundle args = new Bundle();
		args.putSerializable(BUNDLEARG_EDITABLESTATUS, editableStatus);
		bottleSelectorContainerFragment.setArguments(args);

		return bottleSelectorContainerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editableStatus = (VideoChooserOptions) getArguments().getSerializable(BUNDLEARG_EDITABLESTATUS);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View top = inflater.inflate(R.layout.videochoosercontainer, container, false);

		ivVideo = (ImageView) top.findViewById(R.id.ivVideo);
		ivVideo.setOnClickListener(videoButtonListener);
		ivVideo.setOnLongClickListener(videoButtonLongClickListener);

		// Every new view starts empty with tag "0", so the first tap asks for consent.
		clearVideoRecording();
		
		return top;
	}

	View.OnLongClickListener videoButtonLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Only a recorded slot (tag "1") opens the remove popup and consumes the long press.
			// Otherwise it returns false and leaves the press unconsumed.
			String videotag = CommonFunctions.convertToString(ivVideo.getTag());
			if (videotag == "1") {
				showRemoveDialog((int) (v.getX() - 20), (int) (v.getY() + 20.0));
				return true;
			}
			return false;
		}
	};
	private void recordVideo() {
		// Clears any earlier recording first, so an abandoned or failed capture leaves the slot
		// empty.
		clearVideoRecording();

		// Installs a process-wide VM policy with no checks enabled, before a file Uri is handed to
		// the camera app.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		File mediaFile = AppUtils.creatVideoFilePath();
		// If no file can be created, nothing is launched and the slot stays empty.
		if (mediaFile == null) return;

		Uri fileUri = MediaUtilFunctions.getFileUri(getContext(), mediaFile);
		mVideoPath = mediaFile.getAbsolutePath();

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// A quality of 0 asks the camera app for low-quality video.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		// With no app to handle the intent, nothing further happens. mVideoPath is already set,
		// but the tag stays "0".
		if (AppUtils.isIntentHandlerAvailable(intent)) {
			startActivityForResult(intent, Constants.INTENT_ACTIONS.ACTIONCODE_VIDEOCHOOSERCONTAINER_VIDEOCAPTURE);
		}
	}
	private void playVideo() {
		// Nothing plays when no path is stored.
		if (!CommonFunctions.isNullOrEmpty(mVideoPath)) {
			Dialog_MediaPlayer mediaPlayer = Dialog_MediaPlayer.newInstance(mVideoPath);
			mediaPlayer.show(getActivity().getSupportFragmentManager(), Dialog_MediaPlayer.class.getSimpleName());

		}
	}

	/**
	 * Opens a translucent popup with its top-left at the given point plus 25 pixels each way. From
	 * the long-press handler, a view at x 100, y 200 gives lp.x 105 and lp.y 245.
	 */
	public void showRemoveDialog(int itemx, int itemy) {
		// Cancels a popup that is still showing, so only one exists at a time.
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
				// Removing only resets the slot and forgets the path. Nothing here deletes the
				// file on disk.
				clearVideoRecording();
			}
		});
		dialog.show();
	}
	/**
	 * Resets the slot: camera icon, tag "0" and an empty path. Every return to the empty state
	 * goes through here.
	 */
	private void clearVideoRecording() {
		ivVideo.setBackgroundResource(R.drawable.ic_action_video);
		ivVideo.setTag("0");
		mVideoPath = "";
	}
	/**
	 * Returns null unless the slot is recorded, and also when any step throws, after handing the
	 * exception to ExceptionHelper. The Base64 copy is filled only when isRenameFile is true. Both
	 * names get a .3gp suffix: the display name comes from the name behind the file's content Uri,
	 * and the unique name from a generated id.
	 */
	public SharedDataModal.VideoPickedData getPickedVideo(boolean setDisplayFileName, boolean isRenameFile) {

		try {
			String videotag = CommonFunctions.convertToString(ivVideo.getTag());
			if (videotag == "1") {
				SharedDataModal.VideoPickedData videoData = new SharedDataModal.VideoPickedData();
				String videoPath = "";
				Uri videoPickedUri = MediaUtilFunctions.getImageContentUri(getActivity().getBaseContext(), new File(mVideoPath));

				if (isRenameFile) {
					videoData.videoInBase64 = CommonUtils.encodeVideoTobase64(videoPickedUri, MobiApplication.getAppContext());
				}
				File imgFile = new File(mVideoPath);
				videoPickedUri = MediaUtilFunctions.getImageContentUri(getActivity(), imgFile);
				videoPath = MediaUtilFunctions.getFileNameFromURLString(videoPickedUri.toString(), getActivity());

				videoData.displayFileName = CommonFunctions.convertToString(videoPath) + ".3gp";
				videoData.uniqueFileName = CommonFunctions.getUniqueID() + ".3gp";
				return videoData;
			}
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
		return null;
	}

	View.OnClickListener videoButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tag "0" shows a consent prompt and records only on Yes, while No does nothing. Any
			// other tag plays the stored video.
			String videotag = CommonFunctions.convertToString(ivVideo.getTag());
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
		// Results for other request codes are ignored.
		if (requestCode == Constants.INTENT_ACTIONS.ACTIONCODE_VIDEOCHOOSERCONTAINER_VIDEOCAPTURE) {
			try {
				// Only an OK result that carries a data Uri, or that left the output file at
				// mVideoPath, marks the slot as recorded. Anything else resets it.
				if (resultCode == Activity.RESULT_OK && ((data != null && data.getData() != null) || new File(mVideoPath).exists())) {
					ivVideo.setBackgroundResource(R.drawable.ic_action_play_over_video);
					ivVideo.setTag("1");
				} else {
					clearVideoRecording();
				}
			} catch (Exception e) {
				// If the check throws, the slot keeps the empty state that recordVideo set.
				ExceptionHelper.HandleException(e);
			}
		}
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
