/*
 * Records microphone audio to an AAC file in an MPEG-4 container and returns that file's path to
 * the caller. The Record button toggles between startRecording and stopRecording. When the
 * microphone permission is missing it asks for it first, and onRequestPermissionsResult starts
 * recording once it is granted. The recorder, the isRecording flag, the start time and the
 * repeating timer tick are shared state: startRecording sets them up and releaseRecorder tears
 * them down. Stopping, a failed start, cancel and onDestroy each call releaseRecorder.
 */
package com.garvotia.hopes.cura.view.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.R;

import java.io.File;
import java.util.Locale;

/**
 * Records a voice note. Record starts and stops the microphone; Save returns RESULT_OK with the
 * recorded file's absolute path under KEY_RECORDED_FILE_NAME; Cancel (or back) returns
 * RESULT_CANCELED and deletes the recording.
 */
public class AudioRecorderActivity extends AppCompatActivity {

    public static final String KEY_RECORDED_FILE_NAME = "KEY_RECORDED_FILE_NAME";
    /**
     * Matched in onRequestPermissionsResult so only the microphone request triggers a start.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    private MediaRecorder recorder;
    private File recordedFile;
    /**
     * True only between a successful start and the next releaseRecorder; the Record and Save
     * handlers use it to decide whether to stop first, and the timer tick reschedules itself only
     * while it holds.
     */
    private boolean isRecording;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not disturb the displayed
     * duration.
     */
    private long startedAt;
    private TextView txtTimer;
    private Button btnRecord;
    private Button btnSave;
    /**
     * Bound to the main looper, so each tick updates txtTimer on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Example: 125,000 ms since start gives 125 seconds, shown as "02:05".
            long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
            txtTimer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            if (isRecording) {
                // The tick repeats every 500 ms; releaseRecorder clears isRecording and removes
                // any pending tick, which ends the loop.
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnSave = (Button) findViewById(R.id.btnSave);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        // Save stays disabled until a stop leaves an existing file, which is what keeps
        // recordedFile non-null in the Save handler.
        btnSave.setEnabled(false);

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecording();
                } else if (ContextCompat.checkSelfPermission(AudioRecorderActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    // The answer arrives in onRequestPermissionsResult; a denial starts nothing
                    // and the screen stays idle.
                    ActivityCompat.requestPermissions(AudioRecorderActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving while still recording stops first, so the recorder finishes writing
                // before the path is handed back.
                if (isRecording) {
                    stopRecording();
                }
                Intent result = new Intent();
                result.putExtra(KEY_RECORDED_FILE_NAME, recordedFile.getAbsolutePath());
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before reading the first entry.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    private void startRecording() {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, and the
            // internal files folder is used then.
            File folder = getExternalFilesDir(null);
            if (folder == null) {
                folder = getFilesDir();
            }
            // A previous take that was not saved is deleted, so recording again leaves only the
            // newest file.
            if (recordedFile != null) {
                recordedFile.delete();
            }
            recordedFile = new File(folder, CommonFunctions.getUniqueID() + "_voice.m4a");
            // MediaRecorder needs this order (source, format, encoder and output file, then
            // prepare, then start) or it throws IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordedFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The state is set only after start succeeds; an exception above skips it and Save
            // stays disabled.
            isRecording = true;
            startedAt = SystemClock.elapsedRealtime();
            handler.post(timerTick);
            btnRecord.setText(R.string.label_stop);
            btnSave.setEnabled(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            releaseRecorder();
            Toast.makeText(this, R.string.message_recording_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example right
            // after start; the partial file is then deleted.
            recorder.stop();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            if (recordedFile != null) {
                recordedFile.delete();
            }
        }
        releaseRecorder();
        btnRecord.setText(R.string.label_record);
        // Save is enabled only when a file is left on disk after the stop.
        btnSave.setEnabled(recordedFile != null && recordedFile.exists());
    }

    private void releaseRecorder() {
        // Can run more than once: with recorder already null, a second call only clears the flag
        // and the pending ticks.
        isRecording = false;
        handler.removeCallbacks(timerTick);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void cancel() {
        releaseRecorder();
        if (recordedFile != null) {
            recordedFile.delete();
        }
        // Any recording is deleted before the canceled result, so the caller never receives a path
        // from this route.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel, so it discards the recording just as the Cancel button does.
        cancel();
    }

    @Override
    protected void onDestroy() {
        // Releases the microphone if the screen is destroyed mid-recording; no result is set here.
        releaseRecorder();
        super.onDestroy();
    }
}
