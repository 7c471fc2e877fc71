/*
 * Dialog fragment that records one voice clip, plays it back, lets the user remove it and passes
 * its path to a listener. The audio image view's tag holds the state. With "0" there is no clip,
 * and a tap asks for consent and then opens a recording dialog with start and stop buttons. With
 * "1" a clip exists: a tap plays it and a long press offers removal. startRecording and
 * stopRecording drive a MediaRecorder and a handler-driven timer label; a successful stop switches
 * to "1", shows the upload button and shows the file size. onResume resets to "0" and clicks the
 * audio view, so the consent prompt opens at once.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.File;
import java.io.Serializable;

public class AudioChooseContainerDialog extends MobiDialog implements Consent1Dialog.Consent1DialogListener, RunTimePermissionHelper.IRunTimePermissionHelper
{
	public static final String TAG = AudioChooseContainerDialog.class.getSimpleName();
	Button btnPositive;
	Button btnNegative;
	/**
	 * Set by the caller after creation; when null, the upload button only closes the dialog.
	 */
	public iAudioChooseContainerDialog mListener;
	TextView filesize_text_View;
	AlertDialog alertDialog;
	/**
	 * Captured in onAttach because onCreateDialog inflates and builds with it, and attach comes
	 * before dialog creation.
	 */
	Activity mActivity;
	ImageView ivAudio;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
	}

	public static final String BUNDLEARG_EDITABLESTATUS = "BUNDLEARG_EDITABLESTATUS";
	/**
	 * Serializable so the flags can travel in the arguments bundle built by newInstance and be
	 * read back in onCreate.
	 */
	public static class AudioChooserOptions implements Serializable
	{
		public boolean bCanAdd;
		public boolean bCanDelete;
		public boolean bCanEdit;

		public AudioChooserOptions(boolean bCanAdd, boolean bCanDelete, boolean bCanEdit)
		{
			this.bCanAdd = bCanAdd;
			this.bCanDelete = bCanDelete;
			this.bCanEdit = bCanEdit;
		}
	}
	AudioChooserOptions editableStatus;

	public static AudioChooseContainerDialog newInstance(AudioChooserOptions editableOptions)
	{
		AudioChooseContainerDialog frag = new AudioChooseContainerDialog();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLEARG_EDITABLESTATUS, editableOptions);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments is null unless the fragment came from newInstance, so other construction
		// fails here with a NullPointerException.
		editableStatus = (AudioChooserOptions) getArguments().getSerializable(BUNDLEARG_EDITABLESTATUS);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertLayout = li.inflate(R.layout.audiochoosercontainerdialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(alertLayout);

		alertDialog = builder.create();

		btnPositive = (Button) alertLayout.findViewById(R.id.btnPositive);
		btnNegative = (Button) alertLayout.findViewById(R.id.btnNegative);
		ivAudio = (ImageView) alertLayout.findViewById(R.id.ivAudio);
		filesize_text_View = (TextView) alertLayout.findViewById(R.id.filesize_text_View);

		attachListener();
		return alertDialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume discards any earlier clip; with the tag now "0", the simulated click below
		// opens the consent prompt.
		clearVoiceRecording();
		ivAudio.performClick();
		this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	private void attachListener()
	{
		btnPositive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					// The upload button is visible only after a successful stop, so mVoicePath
					// names the finished file at this point.
					mListener.AudioChooserhandleUploadClicked(mVoicePath);
				}
				closeDialog();
			}
		});


		btnNegative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeDialog();
			}
		});

		ivAudio.setOnClickListener(audioButtonListener);
		ivAudio.setOnLongClickListener(audioButtonLongClickListener);
	}

	private void closeDialog() 
	{
		if (alertDialog != null)
			alertDialog.dismiss();
	}

	public interface iAudioChooseContainerDialog
	{
		public void AudioChooserhandleUploadClicked(String imagePath); 
	}
	
	//********************************** AUDIO ***********************************/
	View.OnLongClickListener audioButtonLongClickListener = new View.OnLongClickListener()
	{
		public boolean onLongClick(View v)
		{
			if (CommonFunctions.convertToString(ivAudio.getTag()) == "1")
			{
				// The popup lands at the view's x plus 5 and y plus 45 after showRemoveDialog adds
				// 25 to each; for a view at (100, 200), lp gets (105, 245).
				showRemoveDialog((int) (v.getX() - 20.0F), (int) (v.getY() + 20.0)); 
				return true;
			}
			
			// Returning false leaves the long press unhandled when there is no clip.
			return false;
		}
	};
	
	View.OnClickListener audioButtonListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (CommonFunctions.convertToString(ivAudio.getTag()) == "0")
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(AudioChooseContainerDialog.this.getActivity());
				dialog.setTitle(getResources().getString(R.string.title_consent));
				dialog.setMessage(getResources().getString(R.string.consent_audio_recording)).setCancelable(true).setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{

					}
				}).setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int id)
					{
						// Consent only opens the recording dialog; recording begins when its Start
						// button is pressed.
						showVoiceRecordingDialog();
					}
				});
				final AlertDialog alertDialog = dialog.create();
				if (!alertDialog.isShowing())
				{
					alertDialog.show();
				}
			} else
			{
				showPlayVoiceDialog(mVoicePath);
			}

		}
	};
	
	/**
	 * Holds either the remove popup or the recording dialog, whichever opened last; stopRecording
	 * dismisses whatever it holds.
	 */
	Dialog dialog;
	public void showRemoveDialog(int x, int y)
	{
		// Any popup still showing is closed before a new one replaces the reference.
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}

		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = x + 25;
		lp.y = y + 25;
		// With top-left gravity, x is measured from the left edge and y from the top edge.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		dialog.setContentView(R.layout.item_body_map_image);

		Button btnRemove = (Button) dialog.findViewById(R.id.btnShowRemoveMenu);
		btnRemove.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// Removal returns the view to state "0" and clears the path.
				clearVoiceRecording();
			}
		});
		dialog.show();
	}

	private String mVoicePath ;

	public void showPlayVoiceDialog(String voicePath)
	{
		startPlaying(voicePath);
	}
	
	private void startPlaying(String voicePath)
	{
		MediaUtilFunctions mUtilityFunctions = new MediaUtilFunctions();
		// Playback uses the application context rather than the activity.
		mUtilityFunctions.playAudioFile(voicePath, getActivity().getApplicationContext());
	}

	private void showVoiceRecordingDialog()
	{
		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_body_map_voice_record);

		Button btnStart = (Button) dialog.findViewById(R.id.btnStart);
		timerValue = (TextView) dialog.findViewById(R.id.timerValue);
		btnStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabling Start stops a second recorder from being created while one is running;
				// stopping dismisses this dialog.
				btnStart.setEnabled(false);
				startRecording();
			}
		});
		Button btnStop = (Button) dialog.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopRecording();
			}
		});
		dialog.show();
	}

	private void clearVoiceRecording()
	{
		// Empty state: microphone icon, hidden upload button, blank size label, tag "0" and an
		// empty path.
		ivAudio.setBackgroundResource(R.drawable.voice_recorder);
		btnPositive.setVisibility(View.INVISIBLE);
		filesize_text_View.setText("");		
		ivAudio.setTag("0");
		mVoicePath = ("");
	}

	TextView timerValue;
	private long startTime = 0L;
	long timeInMilliseconds = 0L;
	long updatedTime = 0L;
	/**
	 * Time carried over from earlier stops; startRecording sets it to zero so each clip's timer
	 * starts at 0:00:000.
	 */
	long timeSwapBuff = 0L;
	private Handler customHandler = new Handler();
	private MediaRecorder mRecorder = null;

	/**
	 * Shows elapsed time as m:ss:mmm. With 75250 ms it shows 1:15:250: 75 seconds make 1 minute
	 * and 15 seconds, plus 250 ms. timeSwapBuff is reset to zero when a recording starts.
	 */
	private Runnable updateTimerThread = new Runnable()
	{
		public void run()
		{
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			int milliseconds = (int) (updatedTime % 1000);
			timerValue.setText("" + mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds));
			// Re-posting with no delay keeps the label refreshing on the main thread until
			// removeCallbacks stops it.
			customHandler.postDelayed(this, 0);
		}
	};
	
	
	private void startRecording()
	{
		try
		{
			// Clearing first means a failure below leaves the empty state rather than an old clip.
			clearVoiceRecording();

			File voicePathFile = AppUtils.createAudioFilePath();
			// Without a usable file path nothing is recorded and no error is shown.
			if (voicePathFile == null)
				return;

			mVoicePath = voicePathFile.getAbsolutePath();
			mRecorder = new MediaRecorder();
			// MediaRecorder requires the source, then the output format, then the encoder, all
			// before prepare.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioChannels(1);

			mRecorder.setOutputFile(mVoicePath);
			mRecorder.prepare();
			this.timeSwapBuff = 0L;
			this.startTime = SystemClock.uptimeMillis();
			// The timer starts before start(); if start throws, the catch removes the callback
			// again.
			customHandler.postDelayed(updateTimerThread, 0);
			mRecorder.start();
		} catch (Exception e)
		{
			// On any failure the timer stops, a partly built recorder is released and the user is
			// told to try again.
			customHandler.removeCallbacks(updateTimerThread);
			if (mRecorder != null)
			{
				mRecorder.release();
				mRecorder = null;
			}
			AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.errorinprocess_tryagain));
			ExceptionHelper.HandleException(e);
		}
	}

	@Override
	public void runTimePermissionGranted(String callerTag) 
	{
		// A granted permission goes straight to recording, without the consent prompt.
		startRecording();
	}
	
	private void stopRecording()
	{
		try
		{
			// Both a running recorder and a dialog are needed to finish a clip; otherwise the view
			// is reset to the empty state.
			if (mRecorder != null && dialog != null)
			{
				mRecorder.stop();
				mRecorder.release();
				// This adds the last elapsed time, so the timer total matches the label at the
				// moment of stopping.
				this.timeSwapBuff += timeInMilliseconds;
				customHandler.removeCallbacks(updateTimerThread);

				mRecorder = null;

				dialog.dismiss();
				ivAudio.setBackgroundResource(R.drawable.ic_action_volume_on);
				// Tag "1" switches taps to playback and enables the remove long press.
				ivAudio.setTag("1");
				btnPositive.setVisibility(View.VISIBLE);
				
				displayFileSize();
			}
			else
			{
				clearVoiceRecording();
			}
		} catch (IllegalStateException e)   // Recorder could not be stopped cleanly
		{
			// The recorder is released and the view goes back to the empty state.
			this.timeSwapBuff += timeInMilliseconds;
			customHandler.removeCallbacks(updateTimerThread);
			mRecorder.release();
			mRecorder = null;

			dialog.dismiss();
			clearVoiceRecording();
			
	    }catch (Exception e)
		{
	    	AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.errorinprocess_tryagain));
			ExceptionHelper.HandleException(e);
		}

	}
	
	private void displayFileSize()
	{
		try
		{
			// File.length gives 0 for a missing file; any exception here just leaves the size
			// label as it was.
			long length = new File(mVoicePath).length();
			String formattedFileSize = CommonFunctions.getFileSizeWithUnit(length);
			filesize_text_View.setText(getString(R.string.videocapture_filesize, formattedFileSize));
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// The timer is stopped first so it no longer writes to the label once the views are gone.
		customHandler.removeCallbacks(updateTimerThread);
		// Stop and release a recording that is still in progress
		if (mRecorder != null) 
		{
			try 
			{
				// stop can throw when recording never really started; it is caught so that release
				// below still runs.
				mRecorder.stop();
			}catch (Exception e)
			{
				ExceptionHelper.HandleException(e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	public void onConsent1DialogPositive(String callerTag)
	{

	}

	@Override
	public void onConsent1DialogNegative(String callerTag)
	{
	}

	/**
	 * Returns data only in state "1" and null otherwise or on any exception. Base64 content is
	 * built only when bGetAudioInBase64 is set. The display name comes from the file's content URI
	 * with ".3gp" appended, and the unique name is a fresh ID plus ".3gp".
	 */
	public SharedDataModal.AudioPickedData getPickedAudio(boolean bGetAudioInImageView, boolean bGetAudioInBase64)
	{
		try
		{
			if (CommonFunctions.convertToString(ivAudio.getTag()) == "1")
			{
				SharedDataModal.AudioPickedData data = new SharedDataModal.AudioPickedData();
				
				Uri contentUri = MediaUtilFunctions.getImageContentUri(this.getActivity(), new File(mVoicePath));
			
				if (bGetAudioInBase64)
				{
					data.audioInBase64 = CommonUtils.encodeVideoTobase64(contentUri, MobiApplication.getAppContext());

				}

				File fUri = new File(mVoicePath);
				data.displayFileName = CommonFunctions.convertToString(MediaUtilFunctions.getFileNameFromURLString(MediaUtilFunctions.getImageContentUri(this.getActivity(), fUri).toString(), getActivity()));
				data.displayFileName = (data.displayFileName) + (".3gp");

				data.uniqueFileName = (CommonFunctions.getUniqueID()) + (".3gp");
				return data;
			}
		}catch (Exception ex)
		{
			ExceptionHelper.HandleException(ex);
		}
		return null;
	}

}
