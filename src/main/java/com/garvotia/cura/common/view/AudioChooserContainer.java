/*
 * Fragment holding a single audio icon that lets the user record, play back and remove one voice
 * note, and hands the recording back to the host as a SharedDataModal.AudioPickedData. The icon's
 * tag holds the state: "0" means nothing is recorded, and a tap asks for consent and then opens
 * the recording dialog. "1" means a file exists at mVoicePath; a tap plays it and a long press
 * offers removal. startRecording and stopRecording drive a MediaRecorder and a Handler-based timer
 * that share the fields of the voice record region, and onDestroyView tears both down.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.io.Serializable;

public class AudioChooserContainer extends MobiFragment  implements Consent1Dialog.Consent1DialogListener,RunTimePermissionHelper.IRunTimePermissionHelper{

    public static final String TAG = "AudioChooserContainer";
    ImageView ivAudio;
    public static final String BUNDLEARG_EDITABLESTATUS = "BUNDLEARG_EDITABLESTATUS";
    AudioChooserOptions editableStatus;

    /**
     * The options travel in the arguments Bundle so they come back when the system recreates the
     * fragment; onCreate reads them back and expects these arguments to be present.
     */
    public static AudioChooserContainer newInstance(AudioChooserOptions editableStatus){
        AudioChooserContainer dialog = new AudioChooserContainer();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLEARG_EDITABLESTATUS, editableStatus);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.editableStatus = (AudioChooserOptions)getArguments().getSerializable(BUNDLEARG_EDITABLESTATUS);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.audiochoosercontainer, container, false);


        ivAudio = (ImageView)layoutView.findViewById(R.id.ivAudio);
        ivAudio.setOnClickListener(audioButtonListener);
        ivAudio.setOnLongClickListener(audioButtonLongClickListener);

        // Every new view starts in the empty state, tag "0" with no path, even if a recording
        // existed before the view was recreated.
        clearVoiceRecording();
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        // Removing the timer first keeps updateTimerThread from writing to timerValue after the
        // view is gone, and releasing the recorder frees the microphone if the view is destroyed
        // mid-recording.
        customHandler.removeCallbacks(updateTimerThread);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroyView();
    }

    Dialog dialog;
    /**
     * Shows a small popup with a remove button near the pressed icon, cancelling any popup still
     * showing in the shared dialog field so only one is open. The long-click handler passes the
     * icon's x-20 and y+20, so the final offset is x+5 and y+45; an icon at (100, 200) gives (105,
     * 245).
     */
    public void showRemoveDialog(int x,int y) {

        if(dialog != null && dialog.isShowing())
        {
            dialog.cancel();
        }

        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, each moved by
        // 25.
        dialog.getWindow().getAttributes().x = x+25;
        dialog.getWindow().getAttributes().y = y+25;
        dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT ;
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(R.layout.item_body_map_image);

        Button btnShowRemoveMenu = (Button) dialog.findViewById(R.id.btnShowRemoveMenu);
        btnShowRemoveMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Removing cancels the popup and returns the icon to the empty state; only the
                // path is forgotten, and the file itself is not touched here.
                if(dialog != null && dialog.isShowing())
                {
                    dialog.cancel();
                }
                clearVoiceRecording();
            }
        });

        dialog.show();
    }

    /**
     * Playback is delegated to MediaUtilFunctions.playAudioFile, passing the application context
     * rather than the activity.
     */
    public void showPlayVoiceDialog(String voicePath){
        startPlaying(voicePath);
    }

    private void startPlaying(String voicePath){
        new MediaUtilFunctions().playAudioFile(voicePath,getActivity().getApplicationContext());
    }
    /**
     * Builds the recording dialog and stores it in the same dialog field the remove popup uses,
     * which stopRecording later dismisses. timerValue is bound to this dialog's text view, so the
     * timer has a target only while this dialog exists. Start is disabled on its first press so a
     * second recorder is not created while one runs.
     */
    private void showVoiceRecordingDialog() {
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_body_map_voice_record);
        final Button btnStart = (Button) dialog.findViewById(R.id.btnStart);

        timerValue = (TextView)dialog.findViewById(R.id.timerValue);

        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnStart.setEnabled(false);
                startRecording();
            }
        });
        Button btnStop = (Button) dialog.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopRecording();
            }
        });
        dialog.show();
    }


    /**
     * Resets to the empty state: recorder icon, tag "0" and empty path. The click, long-click and
     * getPickedAudio branches all test this tag string.
     */
    private void clearVoiceRecording(){
        ivAudio.setBackgroundResource(R.drawable.voice_recorder);
        ivAudio.setTag("0");
        mVoicePath = "";
    }

    //region Voice record
    private static final String ALBUMNAME = "BodyMap";
    /**
     * startTime is the uptime at which recording began; timeSwapBuff holds the summed durations of
     * earlier stopped recordings and is added to each displayed time.
     */
    private long startTime = 0L;
    TextView timerValue;

    long timeInMilliseconds = 0L;
    long updatedTime = 0L;
    long timeSwapBuff = 0L;
    private Handler customHandler = new Handler();
    private MediaRecorder mRecorder = null;
    private String mVoicePath;
    /**
     * Timer tick: elapsed = timeSwapBuff + (now - startTime), shown as
     * minutes:seconds:milliseconds; 75432 ms gives secs 75, mins 1, secs 15, ms 432, shown as
     * 1:15:432. It reposts itself with no delay until removeCallbacks runs in stopRecording, the
     * failure path or onDestroyView.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);

            timerValue.setText(mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds));

            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Resets the icon from outside this fragment; any exception, such as ivAudio still being null
     * before onCreateView, is ignored.
     */
    public void refreshPlaceHolder(){
        try {
            clearVoiceRecording();
        } catch (Exception ex) {

        }
    }
    /**
     * MediaRecorder needs source, format, encoder and output file set, then prepare, before start;
     * the timer is posted just before start. A null file from AppUtils leaves the cleared state
     * and returns with no recorder created.
     */
    private void startRecording() {
        try{
            clearVoiceRecording();
            File file = AppUtils.createAudioFilePath();
            if (file == null) {
                return;
            }
            mVoicePath = file.getAbsolutePath();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mVoicePath);
            mRecorder.prepare();
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            mRecorder.start();
        }catch(Exception ex){
            // On any failure the timer is stopped, the recorder released and nulled, the state
            // cleared and the dialog closed, so the next attempt starts fresh; the user sees a
            // retry message.
            customHandler.removeCallbacks(updateTimerThread);
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            clearVoiceRecording();
            if (dialog != null) {
                dialog.dismiss();
            }
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.errorinprocess_tryagain));
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Acts only when both a recorder and the dialog exist; otherwise it just clears the state.
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for example
     * when stop follows start almost at once; then the icon returns to the empty state instead of
     * showing the saved icon with tag "1".
     */
    private void stopRecording() {
        if (mRecorder != null && dialog!=null) {
            boolean stopped = true;
            try {
                mRecorder.stop();
            } catch (RuntimeException ex) {
                stopped = false;
            }
            mRecorder.release();
            // The finished duration is folded into timeSwapBuff, which later timer readings add
            // on.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
            mRecorder.release();
            mRecorder = null;
            dialog.dismiss();
            if (stopped) {
                ivAudio.setBackgroundResource(R.drawable.ic_action_volume_on);
                ivAudio.setTag("1");
            } else {
                clearVoiceRecording();
            }
        }
        else{
            clearVoiceRecording();
        }
    }

    /**
     * A long press is consumed only when a recording exists; for tag "0" returning false leaves
     * the event unconsumed.
     */
    View.OnLongClickListener audioButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            if(CommonFunctions.convertToString(ivAudio.getTag()) == "1") {
                showRemoveDialog((int)(view.getX()-20),(int)(view.getY()+20));
                return true;
            }
            return false;
        }
    };
    /**
     * With no recording, a consent AlertDialog appears and only Yes opens the recording dialog,
     * while No does nothing; with a recording, the tap plays mVoicePath.
     */
    View.OnClickListener audioButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CommonFunctions.convertToString(ivAudio.getTag()) == "0") {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.title_consent));
                builder.setMessage(getResources().getString(R.string.consent_audio_recording))
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //action to do if user press no button

                            }
                        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showVoiceRecordingDialog();
                            }
                        });
                AlertDialog alert = builder.create();
                if(!alert.isShowing())alert.show();


            } else {
                showPlayVoiceDialog(mVoicePath);
            }
        }
    };

    /**
     * A permission grant starts recording directly, without the consent prompt or the recording
     * dialog; stopRecording saves the result only when the dialog field is set.
     */
    @Override
    public void runTimePermissionGranted(String Permission) {
        startRecording();
    }

    /**
     * Returns null unless a recording exists, or when building the data throws. If both flags are
     * set only Base64 is filled, since getBase64 is tested first; with neither flag only the names
     * are set. The display name is the content URI's file name plus .3gp, and the unique name is a
     * fresh id plus .3gp.
     */
    public SharedDataModal.AudioPickedData getPickedAudio(boolean getByte,boolean getBase64){
        try {
            if (CommonFunctions.convertToString(ivAudio.getTag()) == "1") {
                SharedDataModal.AudioPickedData data = new SharedDataModal.AudioPickedData();

                File audioFile = new File(mVoicePath);
                Uri audioURI = MediaUtilFunctions.getImageContentUri(getActivity(),new File(mVoicePath));
                if(getBase64) {
                    data.audioInBase64 = CommonUtils.encodeVideoTobase64(audioURI,MobiApplication.getAppContext());
                }else if(getByte){
                    data.audioInByte = CommonUtils.encodeVideoTobase64Byte(audioURI.toString(),getActivity());
                }
                String rec = CommonFunctions.convertToString(MediaUtilFunctions.getFileNameFromURLString(MediaUtilFunctions.getImageContentUri(getActivity(),audioFile).toString(),getActivity()));
                data.displayFileName = rec + ".3gp";
                data.uniqueFileName = CommonFunctions.getUniqueID() + ".3gp";

                return data;
            }
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
        return null;
    }
    //endregion


    @Override
    public void onConsent1DialogPositive(String actionID) {

    }

    /**
     * Both consent callbacks are empty, so a Consent1Dialog answered for this fragment has no
     * effect on recording.
     */
    @Override
    public void onConsent1DialogNegative(String actionID) {

    }


    /**
     * Add, delete and edit flags for the chooser, Serializable so newInstance can put them in the
     * arguments Bundle.
     */
    public static class AudioChooserOptions implements Serializable {
        public boolean bCanAdd,bCanDelete,bCanEdit;
        public AudioChooserOptions(boolean bCanAdd, boolean bCanDelete, boolean bCanEdit) {
            this.bCanAdd = bCanAdd;
            this.bCanDelete = bCanDelete;
            this.bCanEdit = bCanEdit;
        }
    }
}
