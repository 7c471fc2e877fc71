/*
 * Collects one update for a resident's night check round in a dialog fragment: free-text detail
 * that can be filled from a list of auto notes, an emotion choice, up to two camera photos, one
 * voice recording, and a set of assigned users with a priority. getInstance packs the resident,
 * auto notes and category ID into the arguments, onCreate unpacks them, and onViewCreated binds
 * the views and listeners through initView. Fields carry state between callbacks:
 * selectedImageView and mNewImagePath link a capture request to its result, the audio view's tag
 * marks whether a recording exists, and alreadySelectedUserIDs decides whether a priority is
 * required. Submission runs isValidData and calls saveData only when it passes.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.view.Dialog_SelectUsers2;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class NightCheckRoundsUpdateDialog extends DialogFragment {
    /**
     * Used as the log tag and as the tag given to Dialog_SelectUsers2.newInstance.
     */
    public static final String TAG = "NightCheckRoundsUpdateDialog";
    /**
     * Request code for the camera intent; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;

    PatientProfile theResident;
    /**
     * Source of the names listed by showAutoNote; only AutoNoteName of each entry is read.
     */
    ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> autoNotes;
    int nightCheckCategoryID;
    Button addAutoNote;
    EditText detail;
    LinearLayout emotionVeryHappy;
    LinearLayout emotionHappy;
    LinearLayout emotionContented;
    LinearLayout emotionClam;
    LinearLayout emotionSad;
    LinearLayout emotionAngry;

    ImageView picture1;
    ImageView picture2;
    ImageView audio;
    Button assign;
    Spinner priority;
    LinearLayout dynamicLayout;
    AppCompatButton submission;
    ProgressBar progress;

    /**
     * Absolute path of the file the camera was asked to write to; set by createImagePath before
     * the intent starts and read back in onActivityResult.
     */
    String mNewImagePath;
    /**
     * Path of the current voice recording, reset to an empty string by clearVoiceRecording and set
     * when a new recording starts; handleAudioAction plays it once the audio tag is no longer "0".
     */
    String mVoicePath;

    /**
     * Puts the inputs in an arguments Bundle, which the fragment keeps when it is recreated; the
     * keys written here must match the ones onCreate reads, and the resident and list must be
     * Serializable to be stored.
     */
    public static NightCheckRoundsUpdateDialog getInstance(PatientProfile theResident, ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> autoNotes, int nightCheckCategoryID) {
        Bundle args = new Bundle();
        args.putSerializable("theResident", theResident);
        args.putSerializable("autoNotes", autoNotes);
        args.putInt("nightCheckCategoryID", nightCheckCategoryID);
        NightCheckRoundsUpdateDialog dialog = new NightCheckRoundsUpdateDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments is only filled when the dialog is built through getInstance; a fragment
        // created any other way has no Bundle to read here.
        theResident = (PatientProfile) getArguments().getSerializable("theResident");
        autoNotes = (ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes>) getArguments().getSerializable("autoNotes");
        nightCheckCategoryID = getArguments().getInt("nightCheckCategoryID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rounds_nightcheck_update_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Must run after inflation, because each field below is looked up in the inflated layout and
     * the listeners set later use those fields.
     */
    void initView(View view) {
        addAutoNote = (Button) view.findViewById(R.id.addAutoNote);
        detail = (EditText) view.findViewById(R.id.detail);
        emotionVeryHappy = (LinearLayout) view.findViewById(R.id.emotionVeryHappyLayout);
        emotionHappy = (LinearLayout) view.findViewById(R.id.emotionHappyLayout);
        emotionContented = (LinearLayout) view.findViewById(R.id.emotionContentedLayout);
        emotionClam = (LinearLayout) view.findViewById(R.id.emotionClamLayout);
        emotionSad = (LinearLayout) view.findViewById(R.id.emotionSadLayout);
        emotionAngry = (LinearLayout) view.findViewById(R.id.emotionAngryLayout);
        picture1 = (ImageView) view.findViewById(R.id.picture1);
        picture2 = (ImageView) view.findViewById(R.id.picture2);
        audio = (ImageView) view.findViewById(R.id.audio);
        assign = (Button) view.findViewById(R.id.assign);
        priority = (Spinner) view.findViewById(R.id.priority);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);
        submission = (AppCompatButton) view.findViewById(R.id.submission);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // Position 0 is a placeholder, so isValidData treats index 0 as no priority chosen; the
        // three real choices sit at positions 1 to 3.
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Priority");
        list.add("High");
        list.add("Medium");
        list.add("Low");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        priority.setAdapter(dataAdapter);

        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        emotionVeryHappy.setOnClickListener(emotionListener);
        emotionHappy.setOnClickListener(emotionListener);
        emotionContented.setOnClickListener(emotionListener);
        emotionClam.setOnClickListener(emotionListener);
        emotionSad.setOnClickListener(emotionListener);
        emotionAngry.setOnClickListener(emotionListener);

        addAutoNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoNote();
            }
        });

        // A slot whose tag holds a path already has a photo and opens it full size; an empty slot
        // asks for consent first and only then records which slot the camera result should fill.
        picture1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStorageAccessPermission()) {
                    if (picture1.getTag() != null) {
                        showImage((String) (picture1.getTag()));
                    } else {
                        CommonUIFunctions.showConfirmDialog(getContext(),
                                getString(R.string.title_consent),
                                getString(R.string.consent_photo_taking),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Remembered here because onActivityResult has no other
                                        // way to know which of the two slots started the capture.
                                        selectedImageView = picture1;
                                        capturePicture();
                                    }
                                });
                    }
                }
            }
        });

        picture2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStorageAccessPermission()) {
                    if (picture2.getTag() != null) {
                        showImage((String) (picture2.getTag()));
                    } else {
                        CommonUIFunctions.showConfirmDialog(getContext(),
                                getString(R.string.title_consent),
                                getString(R.string.consent_photo_taking),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        selectedImageView = picture2;
                                        capturePicture();
                                    }
                                });
                    }
                }
            }
        });

        // Sets the audio view's tag to "0" before its listener is attached, so the first tap
        // offers recording rather than playback.
        clearVoiceRecording();

        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStorageAccessPermission()) {
                    handleAudioAction();
                }
            }
        });

        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alreadySelectedUserIDs is null until a first selection arrives, and afterwards
                // holds the comma-joined IDs from the last one.
                Dialog_SelectUsers2 commonDialog = Dialog_SelectUsers2.newInstance(0, TAG, alreadySelectedUserIDs);
                commonDialog._listener = assignListener;
                commonDialog.show(getActivity().getSupportFragmentManager(), Dialog_SelectUsers2.TAG);
            }
        });

        submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    saveData();
                }
            }
        });
    }

    /**
     * A null list returns early and keeps the previous selection; an empty list clears both the
     * stored IDs and the shown names. IDs are joined with a trailing comma, so users with IDs 12
     * and 34 give "12,34,".
     */
    Dialog_SelectUsers2.Dialog_SelectUsersListener assignListener = new Dialog_SelectUsers2.Dialog_SelectUsersListener() {
        @Override
        public void onUsersSelected(String tag, ArrayList<UserModel> selUserList) {
            if (selUserList == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            StringBuilder sbToast = new StringBuilder();
            for (UserModel model : selUserList) {
                sb.append(CommonFunctions.convertToString(model.UserID) + ",");
                String userName = model.UserDisplayName;
                if (Strings.isEmptyOrWhitespace(userName)) {
                    userName = model.Username;
                }
                sbToast.append(userName).append(", ");
            }

            // A non-empty value here makes isValidData require a priority.
            alreadySelectedUserIDs = sb.toString();
            showSelectUsers(selUserList);
        }
    };

    //for emotion listener
    int selectedEmotionID;
    /**
     * Layout highlighted last; its background is reset to white when another emotion is tapped, so
     * only one stays highlighted.
     */
    LinearLayout selectedLayout;
    /**
     * Maps each tapped emotion layout to a fixed ID, for example the sad layout gives 1 and the
     * angry layout gives 2; a view ID not listed gives 0, which is also the field's value before
     * any tap.
     */
    View.OnClickListener emotionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }

            selectedLayout = (LinearLayout) v;
            selectedLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_normal_blue2));

            switch (v.getId()) {
                case R.id.emotionVeryHappyLayout:
                    selectedEmotionID = 6;
                    break;
                case R.id.emotionHappyLayout:
                    selectedEmotionID = 5;
                    break;
                case R.id.emotionContentedLayout:
                    selectedEmotionID = 4;
                    break;
                case R.id.emotionClamLayout:
                    selectedEmotionID = 3;
                    break;
                case R.id.emotionSadLayout:
                    selectedEmotionID = 1;
                    break;
                case R.id.emotionAngryLayout:
                    selectedEmotionID = 2;
                    break;
                default:
                    selectedEmotionID = 0;
                    break;
            }
        }
    };

    /**
     * Builds the choice list from autoNotes in order, with no boxes checked at the start. Checked
     * names are kept in tap order, and unchecking removes the first equal string.
     */
    void showAutoNote() {
        final CharSequence[] items = new CharSequence[autoNotes.size()];
        for (int i = 0; i < autoNotes.size(); i++) {
            items[i] = autoNotes.get(i).AutoNoteName;
        }
        final ArrayList<String> selectedList = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_auto_notes)
                .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            selectedList.add(items[which].toString());
                        } else {
                            selectedList.remove(items[which].toString());
                        }
                    }
                })
                .setPositiveButton(R.string.option_add, new DialogInterface.OnClickListener() {
                    // Each chosen name is followed by a space, so choosing A then B gives "A B ".
                    // An empty detail is replaced by that text; otherwise it is appended after a
                    // space, so a detail of "x" becomes "x A B ". Adding with nothing chosen still
                    // appends that single space to a non-empty detail.
                    public void onClick(DialogInterface dialog, int id) {
                        StringBuilder listString = new StringBuilder();
                        for (String s : selectedList)
                        {
                            listString.append(s);
                            listString.append(" ");
                        }
                        if (Strings.isEmptyOrWhitespace(detail.getText().toString())) {
                            detail.setText(listString.toString());
                        } else {
                            detail.setText(detail.getText().toString() + " " + listString.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The dialog is shown before the image is set, which works because the view was inflated here
     * and is looked up directly. A missing file leaves the image view at its layout default, and
     * decode errors are only logged.
     */
    void showImage(String imagePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = this.getLayoutInflater().inflate(R.layout.common_sign_image, null);
        builder.setView(view);
        builder.setCancelable(true);
        builder.show();

        ImageView showImage = (ImageView) view.findViewById(R.id.showImage);
        try {
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                showImage.setImageBitmap(myBitmap);
                showImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * The output file is created and its path stored before the intent starts, so the camera
     * writes to a known location. If no app can handle the capture intent, nothing starts and no
     * message is shown; exceptions are only logged.
     */
    void capturePicture() {
        try {
            // Installs a VM policy built with no settings, replacing the active policy before the
            // file URI is handed to the camera app.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent uploadImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = this.createImagePath();
            uploadImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), file));

            boolean safeToStartIntent = AppUtils.isIntentHandlerAvailable(uploadImageIntent);
            if (safeToStartIntent) {
                startActivityForResult(uploadImageIntent, PHOTOEDITOR_TAKEPHOTO_INTENT);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with this request code is processed; a cancelled capture
        // leaves the slot empty with a null tag, so the next tap asks for consent again.
        if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT) {
            // Photo app came back.
            if (resultCode == Activity.RESULT_OK) // Photo was taken.
            {
                try {
                    ProcessPhoto(mNewImagePath);
                } catch (Exception e) {
                    ExceptionHelper.HandleException(e);
                }
            }
        }
    }

    /**
     * Decodes the whole file into the chosen slot and stores the path as its tag; the click
     * listeners read that tag to choose between viewing and capturing.
     */
    private void ProcessPhoto(String imagePath) {
        try {
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
            selectedImageView.setImageBitmap(myBitmap);
            selectedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            selectedImageView.setTag(imagePath);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

    }

    ImageView selectedImageView;

    /**
     * Creates the file in the external cache directory given by AppUtils and records its absolute
     * path as a side effect; capturePicture relies on this happening before the intent starts.
     */
    private File createImagePath() throws Exception {
        File file = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = file.getAbsolutePath();
        return file;
    }

    // Voice recording
    TextView timerValue;
    /**
     * Non-null only between startRecording creating it and stopRecording or a failed start
     * releasing it; stopRecording treats null as nothing to stop.
     */
    private MediaRecorder mRecorder = null;
    /**
     * startTime is the uptime clock at record start; timeSwapBuff is added to each reading, and
     * updatedTime is the sum the timer shows.
     */
    long startTime = 0;
    long timeInMilliseconds = 0;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Formats updatedTime as minutes, seconds and milliseconds: 75250 ms gives 75 s, so mins 1,
     * secs 15 and ms 250, shown as "1:15:250". It posts itself again with no delay, so it keeps
     * running on the handler's thread until removeCallbacks stops it.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            timerValue.setText(mins + ":" + String.format("%02d", secs) + ":"
                    + String.format("%03d", milliseconds));

            customHandler.postDelayed(this, 0);
        }
    };
    /**
     * Voice dialog from showVoiceRecordingDialog; stopRecording dismisses it and treats null as no
     * recording in progress.
     */
    Dialog dialog;

    /**
     * Uses a translucent full-screen theme with a transparent background, sized to its content and
     * centered. Start is disabled after the first tap so a second press cannot create a second
     * recorder.
     */
    private void showVoiceRecordingDialog() {
        dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.dialog_body_map_voice_record);

        final Button btnStart = (Button) dialog.findViewById(R.id.btnStart);
        timerValue = (TextView) dialog.findViewById(R.id.timerValue);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnStart.setEnabled(false);
                startRecording();
            }
        });
        Button btnStop = (Button) dialog.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });

        dialog.show();
    }

    /**
     * Created with the looper of the thread that constructs the fragment, so the timer runnable
     * runs there and updates timerValue from that thread.
     */
    Handler customHandler = new Handler();

    /**
     * Tag "0" means no recording exists, so the user is asked for consent and then sees the
     * recording dialog; any other tag plays the file at mVoicePath.
     */
    void handleAudioAction() {
        if ("0".equals(CommonFunctions.convertToString(audio.getTag()))) {
            CommonUIFunctions.showConfirmDialog(getContext(),
                    getString(R.string.title_consent),
                    getString(R.string.consent_audio_recording),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showVoiceRecordingDialog();
                        }
                    });
        } else {
            new MediaUtilFunctions().playAudioFile(mVoicePath, getActivity().getApplicationContext());
        }
    }

    /**
     * Resets the audio slot first, so a failed start leaves it marked as not recorded. The
     * recorder calls follow the order MediaRecorder requires: source, format, encoder, output
     * file, prepare, start.
     */
    private void startRecording() {
        try {

            clearVoiceRecording();

            File file = AppUtils.createAudioFilePath();
            if (file == null) {
                return;//Unable to find audio file filepath
            }
            mVoicePath = file.getAbsolutePath();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoicePath);

            mRecorder.prepare();

            startTime = SystemClock.uptimeMillis();
            // The timer starts before mRecorder.start, so if start throws, the catch must remove
            // the callback as well as release the recorder.
            customHandler.postDelayed(updateTimerThread, 0);

            mRecorder.start();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            customHandler.removeCallbacks(updateTimerThread);
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * Marks the slot as having no recording: microphone icon, tag "0" and an empty path. The file
     * at the old path is not deleted here.
     */
    private void clearVoiceRecording() {
        audio.setBackgroundResource(R.drawable.ic_mic_black_24dp);
        audio.setTag("0");
        mVoicePath = "";
    }

    /**
     * Without a recorder or dialog, only resets the slot. Otherwise stops and releases the
     * recorder, stops the timer, closes the dialog and switches the icon and tag to "1", so the
     * next tap plays the file.
     */
    private void stopRecording() {
        if (mRecorder == null || dialog == null) {
            clearVoiceRecording();
            return;
        }

        mRecorder.stop();
        mRecorder.release();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        mRecorder.release();
        mRecorder = null;
        dialog.dismiss();

        audio.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
        audio.setTag("1");
        audio.invalidate();
    }


    /**
     * Comma-joined IDs of the last user selection; null before any selection.
     */
    String alreadySelectedUserIDs;

    /**
     * Rebuilds the list from scratch, two names per inflated row. For three users the rows are i =
     * 0 with users 0 and 1, and i = 2 with user 2 alone, leaving name2 as the row layout sets it.
     * Display names are used here even when empty, with no fallback to Username.
     */
    void showSelectUsers(ArrayList<UserModel> userList) {
        dynamicLayout.removeAllViews();
        for (int i = 0; i < userList.size(); i = i + 2) {
            View view = this.getLayoutInflater().inflate(R.layout.fragment_rounds_nightcheck_update_dialog_item, null);
            dynamicLayout.addView(view);

            TextView name1 = (TextView)view.findViewById(R.id.name1);
            TextView name2 = (TextView)view.findViewById(R.id.name2);

            String userName1 = userList.get(i).UserDisplayName;
            if (userList.size() > i + 1) {
                String userName2 = userList.get(i + 1).UserDisplayName;

                name2.setVisibility(View.VISIBLE);
                name2.setText(userName2);
            }

            name1.setVisibility(View.VISIBLE);
            name1.setText(userName1);
        }
        dynamicLayout.invalidate();
    }

    /**
     * Last validation message; it is cancelled before a new one is shown so messages do not queue
     * up.
     */
    Toast toast;

    /**
     * Detail is checked first, so an empty detail is reported even when a priority is also
     * missing. A priority is required only when at least one user is assigned; with no users,
     * position 0 passes.
     */
    boolean isValidData() {
        if (toast != null) {
            toast.cancel();
        }

        if (Strings.isEmptyOrWhitespace(detail.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter detail", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (!Strings.isEmptyOrWhitespace(alreadySelectedUserIDs) && priority.getSelectedItemPosition() == 0) {
            toast = Toast.makeText(getContext(), "Please select priority", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        return true;
    }

    int requestCodeWritePermission = 100;

    boolean hasStorageAccessPermission() {
        return true;
    }

    void saveData() {

    }
}
