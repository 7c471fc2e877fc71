/*
 * Streams a video from a URL in a black, centred dialog while a separate progress dialog reports
 * connecting and buffering. onCreateDialog shows the progress dialog first and then wires the
 * VideoView listeners. Preparation starts playback and begins polling the position, completion
 * closes both dialogs, and an error shows a toast. A check run 12 seconds after creation shows the
 * same toast if preparation has not happened by then. isVideoPrepared is the flag shared between
 * the prepared listener and that check, and onDismiss makes sure the progress dialog does not
 * outlive this one.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

public class Dialog_MediaPlayer extends DialogFragment {

    private String videoURL = "";
    public static final String TAG = "Dialog_MediaPlayer";
    private ProgressDialog pDialog;
    VideoView videoView;
    MediaController mediaController;
    /**
     * Set only by the prepared listener; the 12-second check reads it.
     */
    boolean isVideoPrepared = false;

    public static Dialog_MediaPlayer newInstance(String videoURLIn) {

        Dialog_MediaPlayer dialog = new Dialog_MediaPlayer();
        Bundle args = new Bundle();

        args.putString("VideoURL", videoURLIn);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        videoURL = getArguments().getString("VideoURL");

        // Initialize progress dialog
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Connecting to media file...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);

        // Placed at the top so it does not cover the centred video dialog.
        pDialog.getWindow().setGravity(Gravity.TOP);
        pDialog.show();


        // The same Holo light theme is used for inflating the layout and for building the dialog.
        int theme = android.R.style.Theme_Holo_Light;
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), theme);

        LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_mediaplayer, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),theme);
        builder.setTitle("");
        builder.setCancelable(true);
        builder.setView(view).setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        // The window exists once create() has run, so sizing and background are set here, before
        // the dialog is shown.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        videoView = (VideoView) view.findViewById(R.id.playVideoView);

        try
        {
            // A URL that fails to parse or load leaves the VideoView with no source; it then never
            // prepares, and only the 12-second check reports the problem.
            Uri video = Uri.parse(videoURL);
            videoView.setVideoURI(video);

            // With no MediaController, no playback controls are shown.
            videoView.setMediaController(null);
            videoView.requestFocus();
        }
        catch (Exception ex)
        {

        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer medicaPlayer) {
                isVideoPrepared = true;
                videoView.start();
                // Playback has been requested, but the progress dialog stays open with "Buffering"
                // until the poll sees the position move past 0.
                pDialog.setMessage("Buffering");

                handlePlayerStartPlaying();

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                // After the fragment is detached, getActivity() would return null for the toast,
                // so the error is left alone.
                if (!isAdded()) {
                    return false; //fragment is no longer attached to the activity
                }
                displayVideoNotAvailableStatus();
                return false;
            }
        });

        // Starts the 12-second check that reports the video as unavailable if it has not been
        // prepared by then.
        handleVideoNotAvailableStatus();

        return alertDialog;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    void handleVideoNotAvailableStatus()
    {
        // Handler() binds to the looper of the calling thread, here the main thread, because it is
        // called from onCreateDialog.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isVideoPrepared)
                {
                    displayVideoNotAvailableStatus();
                }
            }

        }, 12000);
    }
    void displayVideoNotAvailableStatus()
    {
        // The 6000 value is passed on to AppUtils as the toast's duration.
        AppUtils.showToastMessageForDuration(getActivity(), "The uploading of this video file may not yet be completed, please try again later.", 6000);
    }

    void handlePlayerStartPlaying()
    {
        // A new Handler on the main looper, created from onPrepared. The Runnable reschedules
        // itself through this handler.
        final Handler h = new Handler();
        final int delay = 1000; //milliseconds

        // Polls every 1000 ms until the position passes 0, then hides the progress dialog. While
        // the position stays at 0 and the fragment is attached it keeps rescheduling itself.
        h.postDelayed(new Runnable(){
            public void run(){
                // Hide the progress dialog once playback has actually started
                if(videoView != null && videoView.getCurrentPosition() > 0)
                {
                    if(pDialog != null &&  pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                else if (isAdded()) {

                    h.postDelayed(this, delay);
                }
            }
        }, delay);
    }
}
