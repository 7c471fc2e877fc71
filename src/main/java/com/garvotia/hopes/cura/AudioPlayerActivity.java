/*
 * Plays an audio source from a string list passed in the intent, in a full-window activity with a
 * transparent background, a play/pause image and a seek bar. mStartPlaying tracks whether mPlayer
 * exists, and onPlay uses it to choose between stopping and starting. While a player exists, a
 * Handler reposts a runnable every 100 ms to move the seek bar. Completion, onStop and a failed
 * prepare all end in stopPlaying, which releases the player and resets the bar and icon.
 */
package com.garvotia.hopes.cura;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotia.hopes.cura.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayerActivity extends AppCompatActivity {
    public static final String TAG = "AudioPlayerActivity";
    /**
     * Intent extra key for an ArrayList<String> of audio sources; only index 0 is ever played.
     */
    public static final String KEY_PLAY_LIST = "KEY_PLAY_LIST";
    ImageView imgPlayAction;
    SeekBar seekBarPlayer;

    ArrayList<String> listAudios;
    String currentPlayingAudio;

    /**
     * Null whenever nothing is playing: startPlaying creates a new player and stopPlaying releases
     * it and sets it back to null.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Passed to onPlay as "start": true makes it stop, false makes it play.
     */
    boolean mStartPlaying = false;

    /**
     * Built during construction on the UI thread, so the seek-bar runnable runs on the main
     * looper.
     */
    Handler seekHandler = new Handler();

    MediaPlayer.OnCompletionListener listenerOnCompletionPlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            stopPlaying();
            // Playback ended, so the next tap on the play button starts it again
            mStartPlaying = false;
        }
    };
    SeekBar.OnSeekBarChangeListener listenerOnSeekChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // change seeker:::
            if (mPlayer!=null) {
                // The bar's maximum is the duration in milliseconds, so the progress maps directly
                // onto a playback position.
                mPlayer.seekTo(seekBar.getProgress());
            }
        }
    };
    /**
     * Reposted by seekUpdation itself, which forms the 100 ms update loop.
     */
    Runnable ruunableSeekBar = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.activity_audio_player);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imgPlayAction = (ImageView) findViewById(R.id.imgPlayAction);
        seekBarPlayer = (SeekBar) findViewById(R.id.seekBarPlayer);

        try {
            listAudios = getIntent().getStringArrayListExtra(KEY_PLAY_LIST);
            // With a missing or empty list nothing is prepared, and mPlayer stays null until the
            // button is tapped.
            if (listAudios!=null && listAudios.size()>0) {
                currentPlayingAudio = listAudios.get(0);
                Logger.showFilteredLog(TAG, "currentPlayingAudio::: "+ currentPlayingAudio);
                // The flag is still false here, so onPlay starts playback at once; if prepare
                // threw an IOException, mPlayer is null again and the flag stays false.
                onPlay(mStartPlaying);
                mStartPlaying = mPlayer != null;
            }
            if (listAudios==null) {
                Logger.showFilteredLog(TAG, "listAudios::: NULL");
            }
        } catch (Exception ex) {
        }
        imgPlayAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: while playing, the flag is true, onPlay(true) releases the player and the
                // flag turns false; the next tap builds a new player, so playback restarts from
                // the beginning.
                onPlay(mStartPlaying);
                // Set after onPlay so the flag describes the new state.
                mStartPlaying = mPlayer != null;
            }
        });
    }

    @Override
    protected void onStop() {
        // Releasing here stops audio once the screen is hidden, and clearing the flag makes the
        // next tap start again.
        stopPlaying();
        mStartPlaying = false;
        super.onStop();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.audio_player, menu);
        return true;
    }

    private void onPlay(boolean start) {
        // The icon is set before the state changes; on the stop path resetPlayer sets the play
        // icon again.
        if (start) {
            imgPlayAction.setImageResource(R.drawable.ic_audio_play);
            stopPlaying();
        } else {
            imgPlayAction.setImageResource(R.drawable.ic_audio_pause);
            startPlaying();
        }
    }

    private void startPlaying() {
        // Each start makes a fresh player, so seeking or resuming never reuses a released
        // instance.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(currentPlayingAudio);

            mPlayer.setOnCompletionListener(listenerOnCompletionPlayer);
            // prepare() is synchronous and blocks the UI thread until the source is ready.
            mPlayer.prepare();
            mPlayer.start();

            // Sets the bar's range to the duration before the first position update, so progress
            // values fall inside it.
            seekBarPlayer.setMax(mPlayer.getDuration());
            seekBarPlayer.setOnSeekBarChangeListener(listenerOnSeekChange);
            seekUpdation();

        } catch (IOException e) {
            // Only IOException is handled here: the half-built player is released, the bar is
            // reset and a toast is shown.
            Logger.showFilteredLog(TAG, "startPlaying failed::: " + e.getMessage());
            stopPlaying();
            Toast.makeText(this, "Unable to play audio", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlaying() {
        if (mPlayer!=null) {
            // A released MediaPlayer can't be used again, so the reference is dropped right after.
            mPlayer.release();
            mPlayer = null;
        }
        resetPlayer();
    }

    private void resetPlayer() {
        // Removing the pending runnable ends the update loop at once, rather than leaving one more
        // tick against a cleared bar.
        seekHandler.removeCallbacks(ruunableSeekBar);
        seekBarPlayer.setMax(0);
        seekBarPlayer.setProgress(0);
        imgPlayAction.setImageResource(R.drawable.ic_audio_play);
    }

    public void seekUpdation() {
        // The loop also ends on its own once mPlayer is null; a 30-second clip gets about 300
        // updates.
        if(mPlayer != null){
            seekBarPlayer.setProgress(mPlayer.getCurrentPosition());
            seekHandler.postDelayed(ruunableSeekBar, 100);
        }
    }

}
